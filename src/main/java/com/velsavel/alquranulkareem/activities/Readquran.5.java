package com.velsavel.alquranulkareem.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.MutableLiveData;

import app.adapters.AyatListAdapter;

import com.velsavel.alquranulkareem.QuranApp;
import com.velsavel.alquranulkareem.R;
import com.velsavel.alquranulkareem.net.DownloadService;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import fileshare.RootMapping;
import fileshare.RootMappings;
import helpers.ViewBindings;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import app.plugin.DownloadTask;
import quran.ui.QuranData;

 @SuppressLint("Range")
public class Readquran extends CommonActivity implements View.OnClickListener {



    SharedPreferences sp;

    WebView recitationView;

    ListView lv;

    public String myview;

    NestedScrollView sv;
    AyatListAdapter quranAdp;


    SeekBar seekbar;
    FloatingActionButton fab;
    ProgressDialog pd;
    CheckBox tafsirCheckBox;
    private HashMap<Integer, Boolean> mSelection;
    private MediaPlayer mp;
    TextView totalduration;
    AsyncTask<String, String, String> task;


    public int surano = 1;
    public int parano = 1;



    private final Handler mHandler = new Handler();

    TextView pageDisplay;

    MutableLiveData<Boolean> isSura = new MutableLiveData<>();



    String TAG = "ReadQuran";
    int pageStartAyat = 1;


    Void[] o = null;
    boolean isTafsirEnable = false;


     String onPath, storage;

    private CardView mFloatingTitleView;
    int currentsura = 1, currentpara = 1, currentaya = 1;
    boolean ispaused = false, playOnline = false, isStoped = true;
    String PLAY_URL = "https://everyayah.com/data/Abdul_Basit_Murattal_64kbps/";
    String DI_URL = "https://everyayah.com/data/Abdul_Basit_Murattal_64kbps/zips/";
    AlertDialog.Builder mybuilder1 = null;
    String  Filename ="";
    private DownloadService dSrv;

    boolean trOn = false;

    public void shareAyat() {
        // Only a single selection offers an image. Any other count, including zero, shares text,
        // and an empty selection sends just the header and footer.
        if (mSelection.size() == 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(Readquran.this);
            String[] options = {"Image", "Text"};
            builder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            Toast.makeText(Readquran.this, "Please wait...", Toast.LENGTH_SHORT).show();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // With exactly one entry, the first key is the only selected
                                    // position.
                                    int index = (int) mSelection.keySet().toArray()[0];
                                    String chapterNum = String.valueOf(quranAdp.getSurahId(index));
                                    String verseNum = String.valueOf(quranAdp.getAyatNumber(index));
                                    shareAyat(chapterNum, verseNum, getViewByPosition(index, lv));
                                }
                            });
                            break;
                        case 1:
                            Intent ishare = new Intent(android.content.Intent.ACTION_SEND);
                            ishare.setType("text/plain");
                            String shareBody = "Al Quran :\n";
                            // Sorting puts the shared ayat in list order, whatever order they were
                            // selected in.
                            for (Integer i : asSortedList(mSelection.keySet())) {
                                shareBody = shareBody + quranAdp.buildDisplayText(i) + "\n\n";
                            }
                            ishare.putExtra(Intent.EXTRA_SUBJECT, "Al Quran with Kanzul imaan");
                            ishare.putExtra(Intent.EXTRA_TEXT, shareBody + "Shared Using\nAl Quran ul Kareem Android App\nhttps://quranapp.example/share");
                            startActivity(Intent.createChooser(ishare, "Share via"));
                            break;

                    }
                }
            });
            AlertDialog dlg = builder.create();
            dlg.show();
        } else {
            Intent ishare = new Intent(android.content.Intent.ACTION_SEND);
            ishare.setType("text/plain");
            String shareBody = "Al Quran :\n";
            for (Integer i : asSortedList(mSelection.keySet())) {
                shareBody = shareBody + quranAdp.buildDisplayText(i) + "\n\n";
            }
            ishare.putExtra(Intent.EXTRA_SUBJECT, "Al Quran with Kanzul imaan");
            ishare.putExtra(Intent.EXTRA_TEXT, shareBody + "Shared Using\nAl Quran ul Kareem Android App\nhttps://quranapp.example/share");
            startActivity(Intent.createChooser(ishare, "Share via"));
        }
    }

    /**
     * Sorts a copy, so the given collection is left untouched.
     */
    public static <T extends Comparable<? super T>> List<T> asSortedList(Collection<T> c) {
        List<T> list = new ArrayList<T>(c);
        Collections.sort(list);
        return list;
    }

    /**
     * An exception in any step silently skips the remaining steps, so the state flags may stay
     * unchanged.
     */
    public void stop() {
        try {
            invisible();
            mHandler.removeCallbacks(mUpdateTimeTask);
            seekbar.setProgress(0);
            mp.stop();
            fab.e(true);
            showPlayButton();
            fab.g(true);
            totalduration.setText("0:00");
            isStoped = true;
            ispaused = false;
        } catch (Exception e) {

        }
    }

    public void toggleDrawer() {
        // The "tf" marker inside myview records whether tafsir is shown, and the checkbox is kept
        // in step with it.
        if (myview.contains("tf")) {
            tafsirCheckBox.setChecked(false);
            myview = myview.replace("tf", "");
        } else {
            tafsirCheckBox.setChecked(true);
            myview += "tf";
        }
        // The database name is the preference value plus ".db". When nothing is stored it is
        // "none.db".
        updateCommentary(sp.getString("tafsirEnabled",
                "none") + ".db", isTafsirEnable);
    }


    public void translationOption() {
        if (!isStoragePermissionGranted())
            return;
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        CharSequence[] k = {"With Translation", "Without Translation"};
        b.setItems(k, new
                DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        switch(which) {
                            case 0: trOn=true; break;
                            case 1: trOn=false; break;
                        }
                        // isSura must hold a value before this runs, because unboxing null throws.
                        if ((boolean) isSura.getValue()) {
                            playsura(currentsura);
                        } else {
                            playpara(currentpara);
                        }
                    }
                });
        b.create().show();
    }


    public void updateReciteLayout() {
            LinearLayout ll = (LinearLayout) findViewById(R.id.newll);
            // The Arabic size defaults to 25. The same setSize call goes to the recitation view
            // and to every child of newll with the id arfasttext.
            String call = "setSize(" + sp.getInt("arabicsize", 25) + ");";
            recitationView.evaluateJavascript(call, null);
            for (int i = 0; i < ll.getChildCount(); i++) {
                if (ll.getChildAt(i).getId() == R.id.arfasttext) {
                    WebView wb = (WebView) ll.getChildAt(i);
                    wb.evaluateJavascript(call, null);

                }
            }

    }

    public void previousPage() {

        int records = 0;
        int pagestart;
        int pages = 0;
        int page = 0;

        // Pages hold 10 ayat each, so the count rounds up: 286 ayat give 28 full pages plus one
        // partial, 29 in total.
        if ((boolean) isSura.getValue()) {
            // surano is 1-based. The same holds for parano below.
            records = QuranData.suraAyahCounts[surano - 1];
            pages = records / 10;
            if (records % 10 != 0)
                pages++;
            pagestart = pageStartAyat;
            // Going back is possible only when the current start is 11 or more. The new start
            // moves back 10, and the page number is start / 10 + 1, so start 11 goes to start 1,
            // page 1.
            if ((pagestart - 10) > 0) {
                page = pageStartAyat - 10;
                pageStartAyat = page;
                page = (page / 10) + 1;
                quran((boolean) isSura.getValue(), myview);
                pageDisplay.setText(page + " / " + pages);
                return;
            }
        } else {
            records = QuranData.paraAyahCounts[parano - 1];
            pages = records / 10;
            if (records % 10 != 0)
                pages++;
            if ((pageStartAyat - 10) > 0) {
                page = pageStartAyat - 10;
                pageStartAyat = page;
                page = (page / 10) + 1;
                quran((boolean) isSura.getValue(), myview);
                pageDisplay.setText(page + " / " + pages);
                return;
            }
        }
        Toast.makeText(this, "First Page", Toast.LENGTH_SHORT).show();


    }

    public class playOnline extends AsyncTask<String, String, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            pd.show();
        }

        @Override
        public String doInBackground(String... f_url) {

            // The Runnable is called directly, so the blocking prepare() runs on the background
            // thread. Errors are swallowed and leave the player reset.
            Runnable abc = new Runnable() {
                @Override
                public void run() {
                        try {
                            playOnline = true;
                            mp.reset();
                            mp.setDataSource(f_url[0]);
                            mp.prepare();
                        } catch (Exception e) {

                        }
                    }

            };
            abc.run();
            return null;
        }

        @Override
        public void onProgressUpdate(String... progress) {

        }

        @Override
        public void onPostExecute(String file_url) {

        }

    }

    public void playsura(int aint) {
        // Audio is stored in withKI or withoutKI under surah, depending on trOn. Both folders are
        // created only when the surah folder itself is missing.
        String spath = storage + "/alquranulkareemv3/surah";
        String path, downloaddir;
        if (trOn) {
            downloaddir = spath + "/withKI";
        } else {
            downloaddir = spath + "/withoutKI";
        }
        path = downloaddir + "/" + aint + ".mp3";
        File myfile = new File(path);
        File f = new File(spath);
        File f1, f2;
        f1 = new File(spath + "/withKI");
        f2 = new File(spath + "/withoutKI");
        if (!f.exists()) {
            // mkdir creates a single level, so these calls only succeed if storage +
            // "/alquranulkareemv3" already exists.
            f.mkdir();
            f1.mkdir();
            f2.mkdir();
        }
        if (!myfile.exists()) {
            AlertDialog.Builder b = null;
            if (QuranData.isNetworkAvailable(getApplicationContext())) {
                // While the audio links are not loaded yet, a fetch starts and no dialog appears.
                // The user has to choose play again.
                if (QuranApp.audioLinks == null) {
                    QuranApp.fetchAudio(this);
                    return;
                }
                b = new AlertDialog.Builder(this);
                b.setItems(R.array.player, new
                        DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:

                                        onPath = QuranData.getAudioUrl(aint, true, trOn);
                                        playOnline = true;
                                        ViewBindings.executeTask(new playOnline(), new String[]{onPath});
                                        break;
                                    case 1:
                                        mybuilder1 = new AlertDialog.Builder(Readquran.this);
                                        mybuilder1.setTitle("Confirm Download ?");
                                        mybuilder1.setPositiveButton("Ok",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        playOnline = false;
                                                        downloadSura(aint);

                                                    }
                                                });

                                        mybuilder1.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        });

                                        // This case does not show mybuilder1 itself. It is left
                                        // ready for getFilesize.
                                        getFilesize(aint, true);
                                        break;
                                }
                            }
                        });

            } else {
                b = new AlertDialog.Builder(this);
                b.setTitle("Sorry !!");
                b.setMessage("No Internet Connection");
                b.setPositiveButton("Ok", new
                        DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
            }
            b.create().show();
        } else {
            try {
                mp.reset();
                mp.setDataSource(path);
                mp.prepare();
            } catch (Exception e) {

            }
        }
        // currentsura is updated even when only a dialog was shown and nothing started playing.
        currentsura = aint;

    }

    public void playthisaya(String aint,String bint) {
        if (!isStoragePermissionGranted()) {
            return;
        }

        // The file is everyayah/<aint>/<aint><bint>.mp3, with the two parts joined without a
        // separator. For example "002" and "255" give 002/002255.mp3.
        String spath = storage + "/alquranulkareemv3/everyayah/" + aint;
        String path = spath + "/" + aint + bint + ".mp3";

        File myfile = new File(path);
        File f = new File(spath);

        if (!f.exists()) {
            f.mkdirs();

        }
        // onPath is set before the existence check because the dialog callbacks below read it
        // later. The online file name follows the same <aint><bint>.mp3 pattern.
        onPath = PLAY_URL + aint+ "" + bint + ".mp3";
        if (!myfile.exists()) {
            AlertDialog.Builder b = null;

            if (QuranData.isNetworkAvailable(getApplicationContext())) {
                 b = new AlertDialog.Builder(this);
                b.setItems(R.array.player2, new
                        DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        pd.show();
                                        playOnline = true;
                                        ViewBindings.executeTask(new playOnline(), new String[]{onPath});

                                        break;
                                    case 1:
                                        mybuilder1 = new AlertDialog.Builder(Readquran.this);
                                        mybuilder1.setTitle("Confirm Download ?");
                                        mybuilder1.setPositiveButton("Ok",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        playOnline=false;
                                                        task = new downloadAya();
                                                        ViewBindings.executeTask(task, new String[]{onPath});
                                                    }
                                                });

                                        mybuilder1.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        });
                                        getayaFilesize(onPath);
                                        break;
                                    case 2:
                                        mybuilder1 = new AlertDialog.Builder(Readquran.this);
                                        mybuilder1.setTitle("Confirm Download ?");
                                        mybuilder1.setPositiveButton("Ok",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        playOnline=false;
                                                        String currentFolder;
                                                        // The folder name is currentsura padded to three
                                                        // digits, so 7 gives "007", 45 gives "045" and 114
                                                        // gives "114". When currentaya is 0 the folder is
                                                        // "001" whatever the surah is.
                                                        if (currentaya == 0) {

                                                            currentFolder = "001";
                                                        } else if (currentsura < 10) {

                                                            currentFolder = "00" + currentsura;
                                                        } else if (currentsura < 100) {

                                                            currentFolder = "0" + currentsura;
                                                        } else {
                                                            currentFolder = String.valueOf(currentsura);
                                                        }
                                                        // currentsura is 1-based, and index currentsura - 1
                                                        // must be inside suraFileNames.
                                                        Filename = QuranData.suraFileNames[currentsura - 1];
                                                        String DIFolder = DI_URL + currentFolder + ".zip";
                                                        String selectedsurah = storage + "/alquranulkareemv3/everyayah/" + currentFolder;
                                                        File f = new File(selectedsurah);
                                                        if (!f.exists()) {
                                                            f.mkdir();
                                                        }

                                                        String tempFile = selectedsurah + "/" + currentsura + ".zip";

                                                        // When dSrv.paused is false, the service fields are
                                                        // filled and a DownloadTask is started, then paused
                                                        // is set to true. Otherwise startDownload receives
                                                        // the same four values.
                                                        if (!dSrv.paused) {
                                                            dSrv.currentUrl = selectedsurah;

                                                            dSrv.folderPath = DIFolder;

                                                            dSrv.tempPath = tempFile;
                                                            dSrv.fileName = Filename;

                                                            if (!dSrv.paused) {
                                                                dSrv.downloadTask = new DownloadTask(dSrv).execute(dSrv.folderPath);
                                                                dSrv.paused = true;
                                                            } else {
                                                                Toast.makeText(dSrv.getApplicationContext(), "Try after download complete", Toast.LENGTH_SHORT).show();
                                                            }

                                                        } else {
                                                            dSrv.startDownload(DIFolder, tempFile, Filename, selectedsurah);
                                                        }

                                                    }
                                                });

                                        mybuilder1.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        });
                                        String DIFolder = DI_URL + aint + ".zip";

                                        getayaFilesize(DIFolder);
                                        break;

                                }
                            }
                        });

            }
            else {
                b = new AlertDialog.Builder(this);
                b.setTitle("Sorry !!");
                b.setMessage("No Internet Connection");
                b.setPositiveButton("Ok", new
                        DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
            }

            // Any exception from building or showing the dialog is discarded.
            try { b.create().show(); } catch (Exception e) { }
        } else {
            try {
                mp.reset();
                mp.setDataSource(path);
                mp.prepare();
            } catch (Exception e) {

            }
        }

    }

    public void shareAyat(String surah, String ayat, View myview) {
        String path;
        Bitmap bit;
        File imageDir = new File(QuranData.getStorageDir(this) + "/"
                + "AlQuranImages");
        if (!imageDir.exists()) {
            imageDir.mkdir();
        }
        // The millisecond timestamp keeps repeated shares of the same ayah from overwriting one
        // another.
        path = imageDir + "/" + "quran_" + surah + "_" + ayat + "_"
                + System.currentTimeMillis() + ".png";
        bit = getBitmapFromView(myview, surah + "-" + ayat);
        // If saving fails, the list is refreshed and nothing is shared.
        if (!saveImage(bit, path)) {
            quranAdp.notifyDataSetChanged();
            return;
        }

        Intent ishare = new Intent(android.content.Intent.ACTION_SEND);
        ishare.setType("image/png");
        Context context = getApplicationContext();
        String authority = getApplicationContext().getPackageName() + ".provider";
        File fileWithinMyDir = new File(path);
        RootMapping myFileProvider = RootMappings.load(0, context, authority);
        Uri uri;

        String path2;
        File file = fileWithinMyDir;
        String rootPath = null;
        try {
            // The canonical path resolves "..", "." and symbolic links before the prefix match, so
            // the root comparison sees the real location. Failure to resolve is rethrown unchecked
            // and ends the share.
            rootPath = file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException(
                    "Failed to resolve canonical path for " + file);
        }

        // Pick the most specific configured root that contains the image
        Map.Entry<String, File> mostSpecific = null;
        // The longest root path that contains the file wins. With roots "/data" and "/data/files",
        // a file under "/data/files" maps to the second root, so the URI keeps the most specific
        // key.
        for (Map.Entry<String, File> root : myFileProvider.roots.entrySet()) {
            path2 = root.getValue().getPath();

            if (RootMapping.belongsToRoot(rootPath, path2)
                    && (mostSpecific == null
                    || path2.length() > mostSpecific.getValue().getPath().length())) {
                mostSpecific = root;
            }
        }
        // No matching root throws IllegalArgumentException, which is not caught here. The image is
        // already saved at this point.
        if (mostSpecific == null) {
            throw new IllegalArgumentException(
                    "Failed to find configured root that contains " + rootPath);
        }


        path2 = mostSpecific.getValue().getPath();
        // The relative part starts after the root and its separator. Example: root "/data/files"
        // (11 chars) and file "/data/files/img/a.png" give splitIndex 12 and "img/a.png". A root
        // that already ends in "/" is cut at its full length.
        int splitIndex = path2.endsWith("/") ? path2.length() : path2.length() + 1;
        rootPath = rootPath.substring(splitIndex);


        String uriPath = (Uri.encode(mostSpecific.getKey()) + '/' + Uri.encode(rootPath, "/"));
        uri = new Uri.Builder().scheme("content").authority(myFileProvider.authority).encodedPath(uriPath).build();
        ishare.putExtra(Intent.EXTRA_STREAM, uri);
        // Without this flag the receiving app could not open the content URI.
        ishare.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        startActivity(Intent.createChooser(ishare, "Share Image"));
        quranAdp.notifyDataSetChanged();
    }

    private void autoHideFloatingTitle() {
        // The floating title hides 700 ms after this call.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mFloatingTitleView.setVisibility(View.GONE);
            }
        }, 700);
    }

    private void autoScrollToLastPosition() {
        // In the fast view the saved scroll offset is restored. Otherwise the saved list position
        // is restored, and position 0 is skipped.
        if (myview.contains("fast")) {
            // The delay lets the content be laid out before the scroll is applied.
            sv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sv.scrollTo(0, sp.getInt("lastScroll", 0));
                }
            }, 100);
        } else {
            int lastposi = sp.getInt("lastPosi", 0);
            if (lastposi != 0) {
                lv.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        lv.clearFocus();
                        lv.requestFocusFromTouch();
                        lv.setSelection(sp.getInt("lastPosi", 0));
                        lv.setSelected(true);
                        lv.requestFocus();
                    }
                }, 200);
            }
        }
    }

}
