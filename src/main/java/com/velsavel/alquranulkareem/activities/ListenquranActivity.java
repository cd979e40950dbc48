/*
 * Plays recitation audio for surahs and parahs, either from files already on local storage or
 * streamed from a URL, and offers to download files that are missing. A tap on a list row goes
 * through playsura or playpara, which build a file path from the storage root, the item number and
 * the translation switch. They then play that file at once, or show a choice between streaming
 * through the playOnline task and a confirmed download queued through QuranData. Playback state
 * lives in shared fields such as currentsura, currentpara, isSura, ispaused and playOnline, which
 * the buttons, the completion and audio focus listeners and the MediaSession callbacks all read
 * and change. A handler loop refreshes the time labels and seek bar during playback, and a
 * broadcast receiver registered in onPostCreate and removed in onDestroy refreshes both lists when
 * a download finishes.
 */
package com.velsavel.alquranulkareem.activities;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import app.adapters.AudioListAdapter;

import com.velsavel.alquranulkareem.QuranApp;
import com.velsavel.alquranulkareem.R;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

import quran.ui.QuranData;
import quran.ui.ThemeManager;
import quran.ui.TimeFormat;

public class ListenquranActivity extends CommonActivity {
    /**
     * Shown while a stream connects or while getFilesize asks the server for a size; onPrepared,
     * onPostExecute, getFilesize and onConfigurationChanged dismiss it.
     */
    ProgressDialog progressDialog;
    private MediaPlayer mediaPlayer;
    /**
     * Created on the UI thread, so mUpdateTimeTask runs there; every post and removal of that task
     * goes through this one handler.
     */
    private final Handler mHandler = new Handler();
    private ListView paraList, suraList;
    /**
     * Dialog id that onCreateDialog answers with the cancelable download progress dialog.
     */
    public static final int progress_bar_type = 0;
    SeekBar seekbar;
    AudioListAdapter adaptersura, adapterpara;
    ImageButton nextbtn, prevbtn, playbtn, pausebtn;
    ImageView coverImage;
    TextView currentduration, totalduration;
    MediaSession.Callback mediaSessionCallback = null;
    /**
     * Created by setupMediaButtonHandler at the end of onCreate and released in onDestroy;
     * setPlayerActive and setPlayerInActive write to it, so they must not run before onCreate has
     * finished.
     */
    MediaSession mediaSession;
    String TAG = "Al quran storage";
    String iurl = "";
    /**
     * When true, the completion listener moves on to the next item instead of rewinding to the
     * start.
     */
    boolean isrepeaton = false;
    /**
     * One-based numbers of the chosen surah (1 to 114) and parah (1 to 30); playnext and
     * playprevious step from these and wrap around at the ends.
     */
    int currentsura = 1, currentpara = 1;
    AudioManager audioManager;
    /**
     * ispaused tells play whether to resume the loaded player or load the current item again.
     * ispausedbyother marks a pause forced by a transient focus loss, so regained focus undoes
     * only that pause. isSura picks the list used by play, next and previous. playOnline marks a
     * streamed source, for which completion does nothing. isStoped stays true until onPrepared,
     * and while it is true the seek bar listener ignores changes.
     */
    boolean ispaused = false, ispausedbyother = false, isSura = true, playOnline = false, isaudioavail = true, isStoped = true;
    String onPath;
    LinearLayout pullDownLayout;
    String Filename = "";
    AsyncTask<String, String, String> task;
    SwitchCompat translationSwitch;
    private BroadcastReceiver onComplete;
    ProgressDialog pDialog = null;
    /**
     * Confirm-download builder made in the choice dialog; for parahs, getFilesize adds the size
     * message later and shows it on the UI thread.
     */
    AlertDialog.Builder mybuilder1 = null;
    TimeFormat utils;
    /**
     * Content length found by getFilesize; it is written on the worker thread and read in the
     * runnable posted to the UI thread. It is reset to 0 before connecting, and URLConnection
     * gives -1 when the server sends no length.
     */
    long _temp;
    String linktemp = "x";
    AudioManager.OnAudioFocusChangeListener afChangeListener;
    SharedPreferences prefs;
    /**
     * Polls the player every 100 ms and writes the total and current time labels and the seek bar
     * position.
     */
    private final Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            long totalDuration = mediaPlayer.getDuration();
            long currentDuration = mediaPlayer.getCurrentPosition();
            totalduration.setText(utils.formatDuration(totalDuration));
            currentduration.setText(utils.formatDuration(currentDuration));
            // Played share in percent, computed from whole seconds
            int progressPercent = (int) ((double) (int) (currentDuration / 1000) / (int) (totalDuration / 1000) * 100);
            // With 45000 ms played of 180000 ms this gives 45 / 180 * 100 = 25, so the bar, whose
            // max is 100, stands at 25.
            seekbar.setProgress(progressPercent);
            // The repost comes after setProgress because, once isStoped is false, setProgress
            // fires onProgressChanged, which removes pending runs of this task; posting afterwards
            // keeps the loop going.
            mHandler.postDelayed(this, 100);
        }
    };
    String storage;
    ThemeManager themeHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme helper exists before super.onCreate, and applyTheme runs before setContentView
        // so the layout is inflated with the chosen theme.
        themeHelper = new ThemeManager(this);
        super.onCreate(savedInstanceState);
        themeHelper.applyTheme();
        setContentView(R.layout.activity_listenquran);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Root folder that every local audio path in this class is built on.
        storage = QuranData.getStoragePath(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        playbtn = (ImageButton) findViewById(R.id.btn_play);
        pausebtn = (ImageButton) findViewById(R.id.btn_pause);
        nextbtn = (ImageButton) findViewById(R.id.btn_next);
        prevbtn = (ImageButton) findViewById(R.id.btn_prev);
        seekbar = (SeekBar) findViewById(R.id.seekBar1);
        currentduration = (TextView) findViewById(R.id.audiocurrenttime);
        totalduration = (TextView) findViewById(R.id.audiototaltime);
        utils = new TimeFormat();
        translationSwitch = (SwitchCompat) findViewById(R.id.translationswitch);
        // A single player serves both local files and streams; each new item calls reset on it
        // before setDataSource.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Indeterminate and cancelable; the same dialog is reused for every connection and size
        // query.
        progressDialog = new ProgressDialog(ListenquranActivity.this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Connecting...");
        progressDialog.setCancelable(true);
        seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            // While dragging, only the current-time label follows the thumb; the actual seek waits
            // for onStopTrackingTouch. Removing the update task keeps the loop from overwriting
            // the label mid-drag.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
                if (!isStoped) {
                    mHandler.removeCallbacks(mUpdateTimeTask);
                    int totalDuration = mediaPlayer.getDuration();
                    int currentPosition = utils.percentOf(progress, totalDuration);
                    currentduration.setText(utils.formatDuration(currentPosition));
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                mHandler.removeCallbacks(mUpdateTimeTask);
            }

            // The final 0 to 100 progress, mapped through utils.percentOf against the duration,
            // gives the position in milliseconds for seekTo, and then the update loop is
            // restarted.
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (!isStoped) {
                    mHandler.removeCallbacks(mUpdateTimeTask);
                    int totalDuration = mediaPlayer.getDuration();
                    int currentPosition = utils.percentOf(seekBar.getProgress(), totalDuration);
                    mediaPlayer.seekTo(currentPosition);
                    updateProgressBar();
                }
            }
        });

        // Reacts only to local files: with repeat on it plays the next item, otherwise it pauses,
        // rewinds to 0 and clears the bar so play starts the same file again. Streams ending leave
        // the state as it is.
        mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
            public void onCompletion(MediaPlayer arg0) {
                if (!playOnline) {
                    if (isrepeaton)
                        playnext();
                    else {
                        pause();
                        mediaPlayer.seekTo(0);
                        seekbar.setProgress(0);
                    }
                }
            }
        });
        // Buffered percent of a stream is shown as the seek bar's secondary progress, which lines
        // up because the bar's max is 100.
        mediaPlayer.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                seekbar.setSecondaryProgress(percent);
                String total = String.valueOf(percent);
            }
        });
        mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
            // For streams this starts playback, because the playOnline task only prepares. It also
            // closes the connecting dialog, swaps the buttons, clears isStoped so seeking works,
            // restarts the time loop and requests audio focus.
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer.start();
                setPlayerActive();
                progressDialog.dismiss();
                seekbar.setProgress(0);
                seekbar.setMax(100);
                updateProgressBar();
                pausebtn.setVisibility(View.VISIBLE);
                playbtn.setVisibility(View.GONE);
                isStoped = false;
                audioManager = (AudioManager) getApplicationContext().getSystemService(AUDIO_SERVICE);
                int result = audioManager.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
        });
        // Pauses and resumes around other apps' audio; it is registered only through the focus
        // request in onPrepared.
        afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            public void onAudioFocusChange(int focusChange) {
                try {
                    if (mediaPlayer != null) {
                        // A transient loss pauses only active, unpaused playback and marks it, so
                        // the matching gain resumes it; a pause made by the user is left alone.
                        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT && (!ispaused) && (!isStoped)) {
                            mediaPlayer.pause();
                            setPlayerInActive();
                            ispausedbyother = true;
                        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN && ispausedbyother) {
                            mediaPlayer.start();
                            setPlayerActive();
                            ispausedbyother = false;
                        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                            if ((!ispaused)) {
                                audioManager.abandonAudioFocus(afChangeListener);
                                mediaPlayer.pause();
                                setPlayerInActive();
                                setPlayerInActive();
                                ispaused = true;
                            }
                        }
                    }
                } catch (IllegalStateException ex) {
                }
            }
        };
        // Returning false lets the player go on to call the completion listener after an error.
        mediaPlayer.setOnErrorListener(new OnErrorListener() {
            public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
                return false;
            }
        });
        playbtn.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                play();
            }
        });
        pausebtn.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                pause();
            }
        });
        nextbtn.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                playnext();
            }
        });
        prevbtn.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                playprevious();
            }
        });
        // The two lists share one area; the buttons below switch which one is visible and mark the
        // chosen button, with surahs shown first.
        pullDownLayout = (LinearLayout) findViewById(R.id.pulldown);
        suraList = (ListView) findViewById(R.id.audiosuralist);
        paraList = (ListView) findViewById(R.id.audioparalist);
        final Button surabtn = (Button) findViewById(R.id.lsnSurahbtn);
        final Button parabtn = (Button) findViewById(R.id.lsnParahbtn);
        parabtn.setSelected(false);
        surabtn.setSelected(true);
        surabtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                suraList.setVisibility(View.VISIBLE);
                paraList.setVisibility(View.GONE);
                parabtn.setSelected(false);
                surabtn.setSelected(true);
            }
        });
        parabtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                paraList.setVisibility(View.VISIBLE);
                suraList.setVisibility(View.GONE);
                parabtn.setSelected(true);
                surabtn.setSelected(false);
            }
        });
        // Both adapters get the new withKi value and redraw. The same switch also decides the
        // withKI or withoutKI folder and the URL variant when the next item is played.
        translationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                adaptersura.withKi = translationSwitch.isChecked();
                adapterpara.withKi = translationSwitch.isChecked();
                adaptersura.notifyDataSetChanged();
                adapterpara.notifyDataSetChanged();
            }
        });
        // The last argument tells each adapter whether it lists surahs (true) or parahs (false);
        // both receive the storage root.
        adaptersura = new AudioListAdapter(ListenquranActivity.this, QuranData.suraNames, translationSwitch.isChecked(), storage, true);
        adapterpara = new AudioListAdapter(ListenquranActivity.this, QuranData.paraNames, translationSwitch.isChecked(), storage, false);
        suraList.setAdapter(adaptersura);
        paraList.setAdapter(adapterpara);
        suraList.setOnItemClickListener(new OnItemClickListener() {
            // Positions are zero-based, so row 0 plays surah 1. The play call is posted, so it
            // runs after the click handler returns. Without permission nothing plays, and the
            // answer to the permission request is handled in onRequestPermissionsResult.
            public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
                isSura = true;
                if (isStoragePermissionGranted()) {
                    pullDownLayout.post(new Runnable() {
                        public void run() {
                            playsura(position + 1);
                        }
                    });
                }
            }
        });
        paraList.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
                isSura = false;
                if (isStoragePermissionGranted()) {
                    pullDownLayout.post(new Runnable() {
                        public void run() {
                            playpara(position + 1);
                        }
                    });
                }
            }
        });
        // Runs last, so the media session exists before any playback can update its state.
        setupMediaButtonHandler();
    }

    /**
     * Schedules the first run after 100 ms; from then on the task reposts itself.
     */
    public void updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Level 33 and above, and anything below 23, pass at once. Between them, a missing
     * WRITE_EXTERNAL_STORAGE grant starts a request with code 1 and returns false, so the tapped
     * item is not played.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (Build.VERSION.SDK_INT >= 33) return true;
            if (ContextCompat.checkSelfPermission(ListenquranActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(ListenquranActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * The target path uses currentsura; playsura has already set it to this same number before the
     * dialog is answered. For surah 36 with translation the file is storage +
     * "/alquranulkareemv3/surah/withKI/36.mp3". The returned id is kept in QuranApp.audioDownloads
     * under the url.
     */
    public void downloadSura(int position) {
        Filename = QuranData.suraNames[position - 1];
        String temp, ch;
        boolean showTranslation = translationSwitch.isChecked();
        String url = QuranData.getAudioUrl(position, true, showTranslation);
        temp = storage + "/alquranulkareemv3/surah";
        ch = temp + "/withoutKI/" + currentsura + ".mp3";
        if (showTranslation)
            ch = temp + "/withKI/" + currentsura + ".mp3";
        Toast.makeText(getApplicationContext(), "Starting download...", Toast.LENGTH_SHORT).show();
        long dnlloadId = QuranData.enqueueDownload(Filename, url, ch);
        QuranApp.audioDownloads.put(url, dnlloadId);
    }

    /**
     * Same as downloadSura, but under the parah folder, with parah names and currentpara.
     */
    public void downloadPara(int position) {
        Filename = QuranData.paraNames[position - 1];

        String temp, ch;
        boolean showTranslation = translationSwitch.isChecked();
        String url = QuranData.getAudioUrl(position, false, showTranslation);
        temp = storage + "/alquranulkareemv3/parah";
        ch = temp + "/withoutKI/" + currentpara + ".mp3";
        if (showTranslation)
            ch = temp + "/withKI/" + currentpara + ".mp3";
        Toast.makeText(getApplicationContext(), "Starting download...", Toast.LENGTH_SHORT).show();
        long dnlloadId = QuranData.enqueueDownload(Filename, url, ch);
        QuranApp.audioDownloads.put(url, dnlloadId);
    }

    /**
     * Plays surah st (1 to 114) from storage + "/alquranulkareemv3/surah/withKI" or "/withoutKI"
     * according to the switch. When the file is missing it asks whether to stream or download, or
     * reports that there is no network.
     */
    public void playsura(final int st) {
        boolean showTranslation = translationSwitch.isChecked();
        String temp, ch;
        temp = storage + "/alquranulkareemv3/surah";
        ch = temp + "/withoutKI/" + st + ".mp3";
        if (showTranslation)
            ch = temp + "/withKI/" + st + ".mp3";
        File outFile = new File(ch);
        File file = new File(temp);
        File file2 = new File(temp + "/withKI");
        File file3 = new File(temp + "/withoutKI");
        // The three folders are made only when the surah folder is missing; mkdir makes one level,
        // so this relies on storage + "/alquranulkareemv3" already existing.
        if (!file.exists()) {
            file.mkdir();
            file2.mkdir();
            file3.mkdir();
        }
        if (!outFile.exists()) {
            AlertDialog.Builder mybuilder;
            if (QuranData.isNetworkAvailable(getApplicationContext())) {
                // Without the link table there is nothing to offer, so the links are fetched and
                // the method returns before currentsura is updated.
                if (QuranApp.audioLinks == null) {
                    QuranApp.fetchAudio(this);
                    return;
                } else {
                    mybuilder = new AlertDialog.Builder(ListenquranActivity.this);
                    // Choices come from R.array.player: index 0 streams the file, index 1 asks to
                    // confirm a download.
                    mybuilder.setItems(R.array.player, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    onPath = QuranData.getAudioUrl(st, true, translationSwitch.isChecked());
                                    playOnline = true;
                                    new playOnline().execute(new String[]{onPath});
                                    getSupportActionBar().setTitle(QuranData.suraNames[st - 1]);
                                    getSupportActionBar().setSubtitle(QuranData.suraVerseCounts[st - 1] + " Verses");
                                    break;
                                case 1:
                                    // For surahs the confirmation shows only the name and opens at
                                    // once, without a size lookup.
                                    mybuilder1 = new AlertDialog.Builder(ListenquranActivity.this);
                                    mybuilder1.setTitle("Confirm Download ?");
                                    mybuilder1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            playOnline = false;
                                            downloadSura(st);
                                        }
                                    });
                                    mybuilder1.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                                    mybuilder1.setMessage(QuranData.suraNames[st - 1]);
                                    mybuilder1.create().show();
                                    break;
                            }
                        }
                    });
                }
            } else {
                mybuilder = new AlertDialog.Builder(ListenquranActivity.this);
                mybuilder.setTitle("Sorry !!");
                mybuilder.setMessage("No Internet Connection");
                mybuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
            }
            // One show call serves both the choice dialog and the no-network dialog.
            mybuilder.create().show();

        } else {
            // Local files are prepared synchronously on the UI thread and started right away;
            // clearing ispaused makes a later play call load the item afresh instead of resuming.
            try {
                ispaused = false;
                playOnline = false;
                mediaPlayer.reset();
                mediaPlayer.setDataSource(ch);
                mediaPlayer.prepare();
                mediaPlayer.start();
                setPlayerActive();
                getSupportActionBar().setTitle(QuranData.suraNames[st - 1]);
                getSupportActionBar().setSubtitle(QuranData.suraVerseCounts[st - 1] + " Verses");
                seekbar.setProgress(0);
                seekbar.setMax(100);
                updateProgressBar();
            } catch (IllegalArgumentException e) {
            } catch (IllegalStateException e) {
            } catch (IOException e) {
            }
        }
        // After local playback ispaused is false; in the dialog branch it keeps its earlier value,
        // so there the title changes only if nothing was paused.
        if (!ispaused) {
            getSupportActionBar().setTitle(QuranData.suraNames[st - 1]);
            getSupportActionBar().setSubtitle(QuranData.suraVerseCounts[st - 1] + " Verses");

        }
        // Set even while a dialog is still open, so play, next, previous and downloadSura work
        // from this number.
        currentsura = st;
    }

    /**
     * Parah counterpart of playsura (1 to 30, under the parah folder); the only difference is the
     * download branch, which first looks up the file size.
     */
    public void playpara(final int st) {
        boolean showTranslation = translationSwitch.isChecked();
        String temp, ch;
        temp = storage + "/alquranulkareemv3/parah";
        ch = temp + "/withoutKI/" + st + ".mp3";
        if (showTranslation)
            ch = temp + "/withKI/" + st + ".mp3";
        File outFile = new File(ch);
        File file = new File(temp);
        File file2 = new File(temp + "/withKI");
        File file3 = new File(temp + "/withoutKI");
        if (!file.exists()) {
            file.mkdir();
            file2.mkdir();
            file3.mkdir();
        }
        if (!outFile.exists()) {
            AlertDialog.Builder mybuilder;
            if (QuranData.isNetworkAvailable(getApplicationContext())) {
                if (QuranApp.audioLinks == null) {
                    QuranApp.fetchAudio(this);
                    return;
                } else {
                    mybuilder = new AlertDialog.Builder(ListenquranActivity.this);
                    mybuilder.setItems(R.array.player, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    onPath = QuranData.getAudioUrl(st, false, translationSwitch.isChecked());
                                    playOnline = true;
                                    new playOnline().execute(new String[]{onPath});
                                    getSupportActionBar().setTitle(QuranData.paraNames[st - 1]);
                                    getSupportActionBar().setSubtitle(QuranData.paraVerseCounts[st - 1] + " Verses");
                                    break;
                                case 1:
                                    mybuilder1 = new AlertDialog.Builder(ListenquranActivity.this);
                                    mybuilder1.setTitle("Confirm Download ?");
                                    mybuilder1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            playOnline = false;
                                            downloadPara(st);
                                        }
                                    });
                                    mybuilder1.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                                    // The dialog is shown once the file size is known
                                    getFilesize(st, false);
                                    break;
                            }
                        }
                    });
                }
            } else {
                mybuilder = new AlertDialog.Builder(ListenquranActivity.this);
                mybuilder.setTitle("Sorry !!");
                mybuilder.setMessage("No Internet Connection");
                mybuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
            }
            mybuilder.create().show();
        } else {
            try {
                ispaused = false;
                playOnline = false;
                mediaPlayer.reset();
                mediaPlayer.setDataSource(ch);
                mediaPlayer.prepare();
                mediaPlayer.start();
                setPlayerActive();
                getSupportActionBar().setTitle(QuranData.paraNames[st - 1]);
                getSupportActionBar().setSubtitle(QuranData.paraVerseCounts[st - 1] + " Verses");
                seekbar.setProgress(0);
                seekbar.setMax(100);
                updateProgressBar();
            } catch (IllegalArgumentException e) {
            } catch (IllegalStateException e) {
            } catch (IOException e) {
            }
        }
        if (!ispaused) {
            getSupportActionBar().setTitle(QuranData.paraNames[st - 1]);
            getSupportActionBar().setSubtitle(QuranData.paraVerseCounts[st - 1] + " Verses");
        }
        currentpara = st;
    }

    /**
     * Prepares a stream off the UI thread. A failure never reaches onPrepared, so onPostExecute
     * closes progressDialog and reports it.
     */
    public class playOnline extends AsyncTask<String, String, String> {
        /**
         * Set only when prepare returns without throwing; onPostExecute reads it on the UI thread.
         */
        boolean prepared;

        @Override
        public String doInBackground(String... params) {
            try {
                playOnline = true;
                ispaused = false;
                mediaPlayer.reset();
                mediaPlayer.setDataSource(params[0]);
                mediaPlayer.prepare();
                prepared = true;
            } catch (IllegalArgumentException e) {
            } catch (IllegalStateException e) {
            } catch (IOException e) {
            }
            return null;
        }

        @Override
        public void onProgressUpdate(String... progress) {

        }

        @Override
        public void onPostExecute(String result) {
            if (!prepared) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "error connecting server", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The update loop polls the player, so it stops before the worker resets it.
            // onPrepared starts it again.
            mHandler.removeCallbacks(mUpdateTimeTask);
            try {
                progressDialog.show();
            } catch (Exception Ex) {
            }
        }
    }

    /**
     * Wraps 114 back to 1 for surahs and 30 back to 1 for parahs. setSelection runs after the play
     * call has set the current number, so index current - 1 scrolls to the new row: from surah 5,
     * playsura(6) runs and then setSelection(5).
     */
    public void playnext() {
        if (isSura) {
            if (currentsura < 114) {
                playsura(currentsura + 1);
                suraList.setSelection(currentsura - 1);
            } else {
                playsura(1);
                suraList.setSelection(0);
            }
        } else {
            if (currentpara < 30) {
                playpara(currentpara + 1);
                paraList.setSelection(currentpara - 1);
            } else {
                playpara(1);
                paraList.setSelection(0);
            }

        }
        if (isSura)
            suraList.setSelected(true);
        else
            paraList.setSelected(true);
    }

    /**
     * Steps back from the current number, wrapping 1 round to 114 or 30; unlike playnext it does
     * not scroll the list.
     */
    public void playprevious() {
        if (isSura) {
            if (currentsura > 1)
                playsura(currentsura - 1);
            else
                playsura(114);
        } else {
            if (currentpara > 1) {
                playpara(currentpara - 1);
            } else {
                playpara(30);
            }
        }
    }

    /**
     * Resumes the loaded player when ispaused is set; otherwise it reloads the current item
     * through playsura or playpara, which may again offer streaming or download.
     */
    public void play() {
        if (!isSura) {
            if (!ispaused)
                playpara(currentpara);
            else {
                pausebtn.setVisibility(View.VISIBLE);
                playbtn.setVisibility(View.GONE);
                mediaPlayer.start();
                ispaused = false;
                setPlayerActive();
                updateProgressBar();
            }
        } else {
            if (!ispaused)
                playsura(currentsura);
            else {
                pausebtn.setVisibility(View.VISIBLE);
                playbtn.setVisibility(View.GONE);
                mediaPlayer.start();
                ispaused = false;
                setPlayerActive();
                updateProgressBar();
            }
        }
    }

    /**
     * Marks the pause as the user's, so a later focus gain does not resume it, and lets play
     * resume instead of reloading.
     */
    public void pause() {
        ispaused = true;
        mediaPlayer.pause();
        setPlayerInActive();
        pausebtn.setVisibility(View.GONE);
        playbtn.setVisibility(View.VISIBLE);
    }

    /**
     * Removes the receiver registered in onPostCreate, stops the update loop before the player is
     * released, and then frees the player. Failures are ignored so the media session is still
     * released afterwards.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver(onComplete);
        try {
            mHandler.removeCallbacks(mUpdateTimeTask);
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
                mediaPlayer.release();
            } catch (Exception e) {
            }
            try {
                if (progressDialog != null)
                    progressDialog.dismiss();
            } catch (Exception Ex) {
            }
        } catch (Exception Ex) {
        }
        mediaSession.setActive(false);
        mediaSession.release();
        super.onDestroy();
    }

    /**
     * Deletes only when the path exists; the result of delete is not used.
     */
    public void deletemyFile(String filepath) {
        File file = new File(filepath);
        if (file.exists()) file.delete();
    }

    public void downloadCallback() {
        // Tracks finished downloads and refreshes the lists on success
        onComplete = new BroadcastReceiver() {
            public void onReceive(Context ctxt, Intent intent) {
                // EXTRA_DOWNLOAD_ID falls back to 0 when missing. The status text from QuranData
                // is compared with "CANCEL", "FAILED" and "SUCCESSFUL", so it must not be null.
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                String processedStatus = QuranData.getDownloadStatus(downloadId);
                if (processedStatus.equals("CANCEL")) {
                    QuranApp.audioDownloads.remove(downloadId);
                }
                if (processedStatus.equals("FAILED")) {
                    QuranApp.audioDownloads.remove(downloadId);
                    DialogInterface.OnClickListener pos = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    };
                }
                if (processedStatus.equals("SUCCESSFUL")) {
                    QuranApp.audioDownloads.remove(downloadId);
                    Toast.makeText(getApplicationContext(), "Download successful", Toast.LENGTH_SHORT).show();
                    // Redraws both lists so the downloaded item shows its new state.
                    adaptersura.notifyDataSetChanged();
                    adapterpara.notifyDataSetChanged();
                }
            }
        };
        // Exported, since ACTION_DOWNLOAD_COMPLETE is sent by the system download manager from
        // outside the app.
        registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        downloadCallback();
        if (QuranApp.audioLinks == null) {
            QuranApp.fetchAudio(this);
        }
    }

    /**
     * Routes media buttons and transport controls to the same play, pause, next and previous
     * methods that the screen's buttons call.
     */
    public void setupMediaButtonHandler() {
        mediaSessionCallback = new MediaSession.Callback() {
            @Override
            public void onPlay() {
                super.onPlay();
                play();
            }

            @Override
            public void onPause() {
                super.onPause();
                pause();
            }

            @Override
            public void onSkipToNext() {
                super.onSkipToNext();
                playnext();
            }

            @Override
            public void onSkipToPrevious() {
                super.onSkipToPrevious();
                playprevious();
            }
        };
        mediaSession = new MediaSession(getApplicationContext(), TAG);
        mediaSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS |
                MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mediaSession.setCallback(mediaSessionCallback);
        mediaSession.setActive(true);
        // Starts in STATE_STOPPED at position 0 and speed 1; the action bitmask lists the commands
        // controllers may send.
        PlaybackState playbackSession = new PlaybackState.Builder().setActions(PlaybackState.ACTION_PLAY |
                PlaybackState.ACTION_SKIP_TO_PREVIOUS | PlaybackState.ACTION_SKIP_TO_NEXT | PlaybackState.ACTION_PAUSE |
                PlaybackState.ACTION_PLAY_PAUSE).setState(PlaybackState.STATE_STOPPED, 0, 1f).build();
        mediaSession.setPlaybackState(playbackSession);
    }

    /**
     * Republishes the same actions in STATE_PAUSED; the position is reported as 0 here and in
     * setPlayerActive.
     */
    public void setPlayerInActive() {
        PlaybackState playbackSession = new PlaybackState.Builder().setActions(PlaybackState.ACTION_PLAY |
                PlaybackState.ACTION_SKIP_TO_PREVIOUS | PlaybackState.ACTION_SKIP_TO_NEXT | PlaybackState.ACTION_PAUSE |
                PlaybackState.ACTION_PLAY_PAUSE).setState(PlaybackState.STATE_PAUSED, 0, 1f).build();
        mediaSession.setPlaybackState(playbackSession);
    }

    /**
     * Republishes the same actions in STATE_PLAYING.
     */
    public void setPlayerActive() {
        PlaybackState playbackSession = new PlaybackState.Builder().setActions(PlaybackState.ACTION_PLAY |
                PlaybackState.ACTION_SKIP_TO_PREVIOUS | PlaybackState.ACTION_SKIP_TO_NEXT | PlaybackState.ACTION_PAUSE |
                PlaybackState.ACTION_PLAY_PAUSE).setState(PlaybackState.STATE_PLAYING, 0, 1f).build();
        mediaSession.setPlaybackState(playbackSession);
    }

    @Override
    public Dialog onCreateDialog(int id) {
        switch (id) {
            case progress_bar_type:
                pDialog = new ProgressDialog(ListenquranActivity.this);
                pDialog.setTitle("Downloading file...");
                pDialog.setMessage(Filename);
                pDialog.setIndeterminate(true);
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setCancelable(false);
                pDialog.setButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        task.cancel(true);
                        pDialog.setTitle("Canceled");
                        Toast.makeText(getApplicationContext(), "Canceled", Toast.LENGTH_SHORT).show();
                    }
                });
                pDialog.show();
                return pDialog;
        }
        return null;
    }

    /**
     * Shows the connecting dialog, reads the content length of the item's URL on a new thread, and
     * then, on the UI thread, adds name and size to mybuilder1 and shows it. mybuilder1 must
     * already be set up by the caller.
     */
    public void getFilesize(final int number, final boolean isSurah) {
        progressDialog.show();
        new Thread(new Runnable() {
            public void run() {
                String currentFilePath = QuranData.getAudioUrl(number, isSurah, translationSwitch.isChecked());
                String currentFileName = (isSurah) ? QuranData.suraNames[number - 1] : QuranData.paraNames[number - 1];

                try {
                    URL url = new URL(currentFilePath);
                    URLConnection urlConnection = url.openConnection();
                    // Only the connect timeout is set: 30 * 1000 = 30000 ms; a timeout ends in the
                    // SocketTimeoutException branch with its own message.
                    urlConnection.setConnectTimeout(30 * 1000);
                    _temp = 0;
                    urlConnection.connect();
                    // getContentLength returns an int, -1 when the length is unknown;
                    // Formatter.formatFileSize then formats that value, so 1048576 appears as
                    // about 1 MB.
                    _temp = urlConnection.getContentLength();
                    final String filename = currentFileName;
                    runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                progressDialog.dismiss();
                                mybuilder1.setMessage(filename + "\nSize: " + Formatter.formatFileSize(getApplicationContext(), _temp));
                                mybuilder1.create().show();
                            } catch (Exception ex) {
                            }
                        }
                    });

                } catch (SocketTimeoutException es) {
                    progressDialog.dismiss();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), "connection time out", Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Exception e) {
                    progressDialog.dismiss();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), "error connecting server", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Closes the connecting dialog on a configuration change so it does not stay open.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A grant only shows "Try again", since the tap that asked for permission was dropped; a
     * denial asks the user to enable storage access.
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            String text = "Try again";
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
        } else {
            String text = "Please enable storage permission to download";
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The up arrow closes the activity; false is returned for every item.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return false;
    }

}
