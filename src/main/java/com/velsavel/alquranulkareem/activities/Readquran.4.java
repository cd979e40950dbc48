package com.velsavel.alquranulkareem.activities;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.MutableLiveData;

import actionmode.ActionModeCallback;
import actionmode.FilterMode;

import app.adapters.AyatListAdapter;

import compat.ViewSupport;

import app.plugin.DownloadBinder;

import com.velsavel.alquranulkareem.QuranApp;
import com.velsavel.alquranulkareem.R;
import com.velsavel.alquranulkareem.net.DownloadService;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import quran.ui.QuranData;
import quran.ui.ThemeManager;

import tasks.TaskRunner;

@SuppressLint("Range")
public class Readquran extends CommonActivity implements View.OnClickListener {

  private Toolbar toolbar;
  public String myview;

  public int surano = 1; // 1 opens Al-Fatiha by default

  public int parano = 1; // 1 opens the first para by default
  public int bmaya =
      0; // ayat to jump to, taken from the opening intent
  ActionModeCallback arCallback;

  WebView tajwidWeb;
  CardView tajwidPanel;

  private ServiceConnection downloadConnection;
  private DownloadService dSrv;

  private Intent dIntent = null;
  private boolean dBound =
      false; // true while bound to the download service

  ThemeManager th;
  boolean trOn = false;
  private HashMap<Integer, Boolean> mSelection;
  TextView topAyat;
  ViewGroup.MarginLayoutParams topAyatMargin;
  private MediaPlayer mp;

  ListView lv;
  ListView tafList;
  SharedPreferences sp;
  int currentsura = 1, currentpara = 1, currentaya = 1;
  View panel;
  HashMap<String, Integer> hmtaf;
  String onPath;
  BottomSheetBehavior<CardView> bottomSheet;
  ImageView tajwidClose;
  AbsListView.OnScrollListener ayaListener;
  DrawerLayout mDrawerLayout;
  TextView pageDisplay;
  PopupWindow popupWindow;
  AyatListAdapter quranAdp;
  String storage;
  NestedScrollView sv;
  RelativeLayout zoomLay;
  MutableLiveData<Boolean> isSura = new MutableLiveData<>();
  /**
   * Restored from "lastStartAyat" when resuming, and reset to 1 on every sura or para change.
   */
  int pageStartAyat = 1;
  boolean isArActionMode = false;
  boolean playOnline = false;
  boolean isStoped = true;
  AlertDialog.Builder mybuilder1 = null;
  /**
   * List index of the ayat being acted on or played.
   */
  int position_pointer = 1;
  FilterMode actionMode = null;

  @Override
  @SuppressLint("NewApi")
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    // Home toggles the start drawer and closes the end drawer before opening it.
    if (id == android.R.id.home) {
      if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
        mDrawerLayout.closeDrawer(Gravity.START);
      } else {
        mDrawerLayout.closeDrawer(Gravity.END);
        mDrawerLayout.openDrawer(Gravity.START);
      }

      return true;
    } else if (id == R.id.customMenu) {
      popupWindow.showAsDropDown(toolbar, 0, 0, Gravity.END);
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  public class playOnline extends AsyncTask<String, String, String> {

    @Override
    public String doInBackground(String... f_url) {

      // The final copy lets the anonymous Runnable read the argument.
      final String[] f_url1 = f_url;
      Runnable aRunnable =
          new Runnable() {
            public void run() {
              try {
                playOnline = true;
                mp.reset();

                mp.setDataSource(f_url1[0]);
                mp.prepare();

              } catch (Exception e) {
              }
            }
          };
      // run() is called directly, so prepare() blocks the background thread, not the UI.
      aRunnable.run();
      return null;
    }

    @Override
    public void onPreExecute() {
      super.onPreExecute();
      // The progress dialog is shown before the blocking prepare starts.
      pd.show();
    }

    @Override
    public void onPostExecute(String file_url) {}

    @Override
    public void onProgressUpdate(String... progress) {}
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);

    topAyatMargin = ((ViewGroup.MarginLayoutParams) topAyat.getLayoutParams());

    // The observer is registered before the first setValue so it receives the initial sura mode.
    isSura.observeForever(isSuraObserver);

    isSura.setValue(true);

    if (QuranApp.audioLinks == null) QuranApp.fetchAudio(this);

    downloadCallback();

    lv.setOnTouchListener(
        new View.OnTouchListener() {

          @Override
          public boolean onTouch(View view, MotionEvent event) {

            // Long press and swipe see every event, including two-finger ones.
            handleLongPress(event);
            handleHorizontalSwipe(event);

            // Two-finger events are consumed for zoom and never reach the list's own scrolling.
            if (event.getPointerCount() == 2) {
              handleZoom(event);
              return true;
            }
            checkMove(event);
            // Each new touch reattaches the ayat scroll listener and hides the zoom overlay.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
              lv.setOnScrollListener(ayaListener);
              zoomLay.setVisibility(View.GONE);
            }
            // Returning false leaves scrolling and item clicks to the ListView.
            return false;
          }
        });

    sv.setOnTouchListener(
        new View.OnTouchListener() {

          @Override
          public boolean onTouch(View view, MotionEvent event) {

            handleHorizontalSwipe(event);

            if (event.getPointerCount() == 2) {
              handleZoom(event);
              return true;
            }
            // Any single-finger touch on the scroll view hides the zoom overlay and the top ayat
            // label.
            zoomLay.setVisibility(View.GONE);
            topAyat.setVisibility(View.GONE);

            return false;
          }
        });

    Uri data = getIntent().getData();

    if (data != null) {

      try {

        // The deep link carries "sura:ayat" as the name of its first query parameter, so "?2:255"
        // gives sura 2 and ayat 255. Any missing part or non-number throws here, and the catch
        // below keeps the defaults.
        surano = Integer.parseInt(data.getQueryParameterNames().toArray()[0].toString().split(":")[0]);
        bmaya = Integer.parseInt(data.getQueryParameterNames().toArray()[0].toString().split(":")[1]);

        // Only the upper end is clamped. A sura above 114 opens sura 114, and nothing raises a
        // number below 1.
        surano = surano > 114 ? 114 : surano;

        // Only for sura 9 is the linked ayat shifted down by one, so "9:5" jumps to 4.
        bmaya = surano == 9 ? bmaya - 1 : bmaya;

        currentsura = surano;

        isSura.setValue(true);
      } catch (Exception e) {
      }
    }

    // Intent extras run after the deep link and override it. "surano" wins over "parano", and only
    // "parano" switches to para mode.
    if (getIntent().hasExtra("surano")) {

      surano = getIntent().getIntExtra("surano", 1);

      currentsura = surano;

    } else if (getIntent().hasExtra("parano")) {
      isSura.setValue(false);
      parano = getIntent().getIntExtra("parano", 1);
      currentpara = parano;
    }

    // Resume mode replaces the mode with the saved "issura" flag. "lastSP" holds a sura number or
    // a para number depending on that flag.
    if (getIntent().hasExtra("continue")) {

      isSura.setValue(sp.getBoolean("issura", true));

      if (isSura.getValue()) {
        surano = sp.getInt("lastSP", 1);

      } else {

        parano = sp.getInt("lastSP", 1);
      }
      pageStartAyat = sp.getInt("lastStartAyat", 1);
    }

    // An explicit "bmaya" extra overrides the ayat taken from a deep link.
    if (getIntent().hasExtra("bmaya")) {
      bmaya = getIntent().getIntExtra("bmaya", 0);
    }

    // Without a "view" extra, the last used view from preferences is reused, defaulting to "ar".
    myview = getIntent().hasExtra("view") ? getIntent().getStringExtra("view") : sp.getString("recentview", "ar");

    initPluginList();

    TextView quran_view_type_textview = findViewById(R.id.quran_view_text);

    ImageView quran_view_type_image = findViewById(R.id.quran_view_icon);

    if (myview.equals("arfast")) {

      quran_view_type_image.setImageResource(R.drawable.ic_study_mode_24dp);
      quran_view_type_textview.setText("Study mode");
      panel.setVisibility(View.GONE);

    } else {

      quran_view_type_image.setImageResource(R.drawable.ic_recite_mode_24dp);
      quran_view_type_textview.setText("Recitation Mode");
      panel.setVisibility(View.VISIBLE);
    }

    // This must run after surano, parano, isSura and myview are all settled, since it loads the
    // text from them.
    quran(isSura.getValue(), myview);
    arCallback =
        new ActionModeCallback() {
          int menuSingle, menuMulti;

          // Pick the single and multi selection menus for the current theme
          @Override
          public boolean onCreateActionMode(FilterMode mode, Menu menu) {
            isArActionMode = true;
            actionMode = mode;

            // A themeType of 1 selects the dark variants of both menus.
            menuSingle = th.themeType == 1 ? R.menu.cab_readquran_dark : R.menu.cab_readquran;

            menuMulti =
                th.themeType == 1
                    ? R.menu.cab_readquran_multi_dark
                    : R.menu.cab_readquran_multi;

            return true;
          }

          // Called each time the action mode is shown. Always called after
          // onCreateActionMode, but
          // may be called multiple times if the mode is invalidated.

          @Override
          public boolean onPrepareActionMode(FilterMode mode, Menu menu) {
            // This can run several times per mode, so the menu is cleared first to avoid duplicate
            // items. The multi menu is used once more than one row is selected.
            menu.clear();

            int size = mSelection.size();

            mode.getMenuInflater()
                .inflate(size > 1 ? menuMulti : menuSingle, menu);
            return true;
          }

          // Called when the user selects a contextual menu item

          @Override
          public boolean onActionItemClicked(FilterMode mode, MenuItem item) {
            // This needs a non-empty selection. With several rows, the pointer is whichever key
            // the HashMap yields first.
            position_pointer = (int) mSelection.keySet().toArray()[0];
            switch (item.getItemId()) {
              case R.id.deleteA:

                mode.finish();
                // The sorted copy is taken now, so the delete task gets the selection as it stood
                // when the dialog opened.
                final List<Integer> list = asSortedList(mSelection.keySet());

                AlertDialog.Builder sure = new AlertDialog.Builder(Readquran.this);
                sure.setTitle("SURE ?");

                sure.setPositiveButton(
                    "Ok",
                    new DialogInterface.OnClickListener() {

                      @Override
                      public void onClick(DialogInterface dialog, int id) {
                        TaskRunner.executeTask(new del(), new List[] {list});
                      }
                    });

                sure.setNegativeButton(
                    "Cancel",
                    new DialogInterface.OnClickListener() {

                      @Override
                      public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                      }
                    });

                AlertDialog al = sure.create();
                al.show();

                return true;

              case R.id.cab_bookmark:
                mode.finish();
                // Items are maps whose "surahId", "paraId" and "ayatNumber" values must parse as
                // integers.
                HashMap<String, String> selected_ayat =
                    (HashMap<String, String>) quranAdp.items.get(position_pointer);
                Intent addNoteIntent = new Intent(Readquran.this, AddNoteActivity.class);
                addNoteIntent.putExtra("SURA", Integer.parseInt(selected_ayat.get("surahId")));
                addNoteIntent.putExtra("PARA", Integer.parseInt(selected_ayat.get("paraId")));
                addNoteIntent.putExtra(
                    "AYA", Integer.parseInt(selected_ayat.get("ayatNumber")));
                addNoteIntent.putExtra("POSITION", position_pointer);
                addNoteIntent.putExtra("SCROLL_OFF", 0);
                addNoteIntent.putExtra("VIEW_TYPE", 1);
                addNoteIntent.putExtra("IS_SURA", isSura.getValue());
                startActivity(addNoteIntent);

                return true;

              case R.id.cab_play:
                mode.finish();

                // The sura and ayat numbers are read back from a freshly built row's ayano and
                // surano text views. Those views must hold plain integers.
                currentaya =
                    Integer.parseInt(
                        ((TextView)
                                lv
                                    .getAdapter()
                                    .getView(position_pointer, null, null)
                                    .findViewById(R.id.ayano))
                            .getText()
                            .toString());
                currentsura =
                    Integer.parseInt(
                        ((TextView)
                                lv
                                    .getAdapter()
                                    .getView(position_pointer, null, null)
                                    .findViewById(R.id.surano))
                            .getText()
                            .toString());

                // This is posted so the selection and playback run after the action mode has
                // finished.
                lv.post(
                    new Runnable() {
                      public void run() {
                        lv.clearFocus();
                        lv.setSelection(position_pointer);
                        lv.setSelected(true);
                        lv.requestFocusFromTouch();
                        lv.requestFocus();
                        playaya(currentsura, currentaya);
                      }
                    });
                return true;

              case R.id.cab_share:
                mode.finish();
                shareAyat();
                return true;

              case R.id.cab_copy:
                mode.finish();
                copyToclip();
                return true;

              case R.id.selectall:

                // Select all rebuilds the selection from empty, row by row.
                mSelection.clear();
                for (int i = 0; i < lv.getCount(); i++) {
                  onArListItemSelect(i);
                }
                return true;
            }
            return false;
          }

          // Called when the user exits the action mode

          @Override
          public void onDestroyActionMode(FilterMode mode) {

            for (int i = 0; i < lv.getCount(); i++) {
              lv.setItemChecked(i, false);
            }

            // The choice mode reset is posted so the unchecking above is applied first.
            lv.post(
                new Runnable() {
                  public void run() {
                    lv.setChoiceMode(ListView.CHOICE_MODE_NONE);
                  }
                });
            isArActionMode = false;
            actionMode = null;
          }
        };

    lv.setOnItemClickListener(
        new AdapterView.OnItemClickListener() {

          @Override
          public void onItemClick(AdapterView<?> view, View item, int pos, long id) {
            if (!isArActionMode) {

              try {
                // Tafsir sync needs the map loaded and a view name containing "tf". The map takes
                // the ayat id as a string and gives a tafsir list index.
                if (hmtaf != null && myview.contains("tf")) {

                  if (hmtaf.containsKey(String.valueOf(quranAdp.getAyatId(pos)))) {
                    // The scroll listener is removed so this programmatic jump doesn't trigger it.
                    tafList.setOnScrollListener(null);

                    int index =
                        hmtaf.get(String.valueOf(quranAdp.getAyatId(pos)));

                    tafList.setSelection(index);

                  } else Toast.makeText(getApplicationContext(), "No Tafsir for this Ayat", Toast.LENGTH_SHORT).show();
                }
              } catch (Exception e) {
              }

            } else onArListItemSelect(pos);

            String ayatText = quranAdp.buildDisplayText(pos);

            // The circled "i" marker in an ayat's text opens the tajwid rules panel.
            if (ayatText.contains("\u24d8")) showRulesInfo();
          }
        });

    downloadConnection =
        new ServiceConnection() {

          public void onServiceConnected(ComponentName className, IBinder binder) {
            DownloadBinder dBinder = (DownloadBinder) binder;
            dSrv = dBinder.service; // getting service instance
            dBound = true;
          }

          public void onServiceDisconnected(ComponentName arg0) {
            dBound = false;
          }

        };

    // The service is both started and bound so it can outlive the binding. Flag 1 is
    // BIND_AUTO_CREATE. This runs once per activity instance.
    if (dIntent == null) {
      dIntent = new Intent(getApplicationContext(), DownloadService.class);
      startService(dIntent);
      bindService(dIntent, downloadConnection, 1);
    }

    // for tajwid

    tajwidPanel = findViewById(R.id.tajwidpanel);

    bottomSheet = BottomSheetBehavior.from(tajwidPanel);

    bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);


    tajwidClose = findViewById(R.id.tajwidclose);

    tajwidClose.setBackgroundColor(ThemeManager.themeColor);
    tajwidClose.getBackground().setAlpha(100);

    tajwidClose.setOnClickListener(
        new View.OnClickListener() {


          @Override
          public void onClick(View p1) {

            bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
          }

        });

    tajwidWeb = findViewById(R.id.tajwidwebv);
    tajwidWeb.getSettings().setJavaScriptEnabled(true);
    // The "?dark" query lets the rules page match the dark theme.
    tajwidWeb.loadUrl("file:///android_asset/tajwidrules.html" + (th.isDarkTheme() ? "?dark" : ""));
    ViewSupport.setNestedScrollingEnabled(tajwidWeb, true);


    // The left drawer is shown on the first launch and the right drawer on the next, each only
    // once. commit writes synchronously.
    if (!sp.contains("leftDrawer")) {
      mDrawerLayout.openDrawer(Gravity.START);
      sp.edit().putBoolean("leftDrawer", true).commit();
    } else if (!sp.contains("rightDrawer")) {
      mDrawerLayout.openDrawer(Gravity.END);
      sp.edit().putBoolean("rightDrawer", true).commit();
    }
  }

  public void openNext() {

    // Suras run from 1 to 114 and paras from 1 to 30. Any playing audio is stopped, and the new
    // page starts at ayat 1.
    if (isSura.getValue() ? surano < 114 : parano < 30) {
      if (!isStoped) stop();

      parano = !isSura.getValue() ? parano + 1 : parano;

      surano = isSura.getValue() ? surano + 1 : surano;

      pageStartAyat = 1;

      pageDisplay.setText("");

      quran(isSura.getValue(), myview);

    } else Toast.makeText(this, "This is Last!", Toast.LENGTH_SHORT).show();
  }

  public void openPrev() {

    if (isSura.getValue() ? surano > 1 : parano > 1) {

      if (!isStoped) stop();

      parano = !isSura.getValue() ? parano - 1 : parano;

      surano = isSura.getValue() ? surano - 1 : surano;

      pageStartAyat = 1;

      pageDisplay.setText("");

      quran(isSura.getValue(), myview);

    } else Toast.makeText(this, "This is First!", Toast.LENGTH_SHORT).show();
  }

  public void playnext() {

    // position_pointer stays within 0 to count-1. The focus calls below reselect the row before
    // playback starts.
    if (position_pointer < lv.getAdapter().getCount() - 1) {
      position_pointer++;

      currentaya =
          Integer.parseInt(
              ((TextView)
                      lv
                          .getAdapter()
                          .getView(position_pointer, null, null)
                          .findViewById(R.id.ayano))
                  .getText()
                  .toString());

      currentsura =
          Integer.parseInt(
              ((TextView)
                      lv
                          .getAdapter()
                          .getView(position_pointer, null, null)
                          .findViewById(R.id.surano))
                  .getText()
                  .toString());

      lv.clearFocus();
      lv.requestFocusFromTouch();
      lv.setSelection(position_pointer);
      lv.setSelected(true);
      lv.requestFocus();

      playaya(currentsura, currentaya);
    } else Toast.makeText(this, "last ayat", Toast.LENGTH_SHORT).show();
  }

  public void playprevious() {

    if (position_pointer > 0) {
      position_pointer--;

      currentaya =
          Integer.parseInt(
              ((TextView)
                      lv
                          .getAdapter()
                          .getView(position_pointer, null, null)
                          .findViewById(R.id.ayano))
                  .getText()
                  .toString());

      currentsura =
          Integer.parseInt(
              ((TextView)
                      lv
                          .getAdapter()
                          .getView(position_pointer, null, null)
                          .findViewById(R.id.surano))
                  .getText()
                  .toString());

      lv.clearFocus();
      lv.requestFocusFromTouch();
      lv.setSelection(position_pointer);
      lv.setSelected(true);
      lv.requestFocus();

      playaya(currentsura, currentaya);
    } else Toast.makeText(this, "First ayat", Toast.LENGTH_SHORT).show();
  }

  public void playpara(final int para) {

    // Example: para 3 with trOn set resolves to storage/alquranulkareemv3/parah/withKI/3.mp3.
    String onlinePath = storage + "/alquranulkareemv3/parah";
    String myFileName = onlinePath + "/withoutKI/" + para + ".mp3";

    if (trOn) {
      myFileName = onlinePath + "/withKI/" + para + ".mp3";
    }

    File myFile = new File(myFileName);

    File mySd = new File(onlinePath);

    File wKI = new File(onlinePath + "/withKI");
    File wOuKI = new File(onlinePath + "/withoutKI");

    // Both subfolders are created only when the parah folder itself is missing.
    if (!mySd.exists()) {
      mySd.mkdir();

      wKI.mkdir();
      wOuKI.mkdir();
    }

    if (!myFile.exists()) {
      AlertDialog.Builder builder;

      if (QuranData.isOnline(getApplicationContext())) {
        // If links are not loaded yet, they are fetched and no dialog appears. currentpara is also
        // left unchanged.
        if (QuranApp.audioLinks == null) {
          QuranApp.fetchAudio(Readquran.this);
          return;
        }

        builder = new AlertDialog.Builder(Readquran.this);

        builder.setItems(
            R.array.player,
            new DialogInterface.OnClickListener() {

              @Override
              public void onClick(DialogInterface dialog, int id) {

                switch (id) {
                  case (0):
                    onPath =
                        QuranData.getAudioUrl(para, false, trOn);

                    playOnline = true;
                    TaskRunner.executeTask(new playOnline(), new String[] {onPath});
                    break;

                  case (1):
                    {
                      mybuilder1 = new AlertDialog.Builder(Readquran.this);

                      mybuilder1.setTitle("Confirm Download ?");

                      mybuilder1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                          playOnline = false;
                          downloadPara(para);
                        }
                      });

                      mybuilder1.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                          dialog.cancel();
                        }
                      });

                      getFilesize(para, false);
                    }

                    break;
                }
              }
            });

      } else {
        builder = new AlertDialog.Builder(Readquran.this);

        builder.setTitle("Sorry !!");
        builder.setMessage("No Internet Connection");

        builder.setPositiveButton(
            "Ok",
            new DialogInterface.OnClickListener() {

              @Override
              public void onClick(DialogInterface dialog, int id) {

                dialog.cancel();
              }
            });
      }

      builder.create().show();
    } else {
      // A local file is prepared synchronously, and any failure is swallowed.
      try {
        mp.reset();
        mp.setDataSource(myFileName);
        mp.prepare();
      } catch (Exception e) {
      }
    }

    // This is reached on every path except the early return while audio links load.
    currentpara = para;
  }
}
