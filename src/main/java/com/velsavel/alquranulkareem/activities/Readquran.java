/*
 * Shows the Quran one surah or para at a time, either as a scrolling list of ayat rows with
 * optional translations and a commentary pane, or as paged web views of plain Arabic text (the
 * "arfast" mode), and plays recitation audio for single ayat, whole surahs or whole paras. quran()
 * is the hub: it updates the headers and the tab, then runs one of four background tasks (ar, par,
 * arfast, parfast) that query the shared Quran database and either hand rows to an AyatListAdapter
 * or build HTML pages, after which showbm() restores a bookmark or the last position. All playback
 * goes through one MediaPlayer: playaya, playsura and playpara pick a local file, an online stream
 * or a download, the prepared listener starts playback, and the completion listener walks the list
 * through position_pointer. Fields such as surano, parano, pageStartAyat, myview and isSura are
 * shared by all of these paths and are saved to SharedPreferences in onPause, so a later
 * "continue" launch can reopen the same place.
 */
package com.velsavel.alquranulkareem.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.session.MediaSession;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.preference.PreferenceManager;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.RadioButton;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.content.ComponentName;
import android.net.Uri;
import android.os.IBinder;
import android.graphics.Bitmap;
import android.Manifest;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextPaint;
import android.text.format.Formatter;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.content.res.AssetFileDescriptor;
import android.media.session.PlaybackState;
import android.webkit.WebViewClient;

import app.adapters.AyatListAdapter;
import app.adapters.TafseerAdapter;
import app.quran.db.AyaatDatabase;
import app.quran.db.PluginDatabase;
import app.quran.db.QuranDbHelper;
import com.velsavel.alquranulkareem.R;
import com.velsavel.alquranulkareem.net.DownloadService;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import app.quran.db.TafseerDatabase;
import com.velsavel.alquranulkareem.QuranApp;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import app.plugin.DownloadBinder;
import app.plugin.DownloadTask;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.io.IOException;
import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.io.FileOutputStream;
import java.io.FileNotFoundException;
import java.io.OutputStream;

import quran.ui.QuranData;
import quran.ui.ThemeManager;
import quran.ui.TimeFormat;
import quran.ui.GotoDialog;
import quran.ui.GotoSelectListener;

import collection.IntegerMap;
import widget.SheetState;

/**
 * Reading and listening screen. It implements View.OnClickListener only for the floating title
 * card; onClick acts on that one view id. The Range lint check is silenced because the cursor
 * reads here pass getColumnIndex straight into a getter, and getColumnIndex returns -1 for a
 * missing column.
 */
@SuppressLint("Range")
public class Readquran extends CommonActivity
        implements View.OnClickListener {

    static final float STEP = 100;
    /**
     * Dialog id passed to showDialog and dismissDialog by downloadAya; onCreateDialog matches it
     * to build the horizontal download progress dialog held in pDialog.
     */
    public static final int progress_bar_type = 0;
    /**
     * Written by the getFilesize and getayaFilesize worker threads with the reported content
     * length, and read back by the UI runnable they post to fill the size line of the confirm
     * dialog.
     */
    int remoteFileSize;
    AudioManager.OnAudioFocusChangeListener afChangeListener;
    AudioManager am;
    Animation animslidedn2;
    Animation animslideup2;
    /**
     * Action mode callbacks for selected rows of the ayat list; tafCallback below plays the same
     * role for the commentary list.
     */
    ActionMode.Callback arCallback;
    TextView arabicTitle;
    AbsListView.OnScrollListener ayaListener;
    View bismillah;
    RelativeLayout bottom;
    BottomSheetBehavior<CardView> bottomSheet;
    TextView currentduration;
    private DownloadService dSrv;
    private QuranDbHelper db;
    ArrayList<String> dbnames;
    private ServiceConnection downloadConnection;
    Button dragger;
    FloatingActionButton fab;
    HashMap<String, Integer> hmtaf;
    LayoutInflater inflater;
    ListView lv;
    /**
     * Finger distance and font ratio captured when the second finger goes down; handleZoom scales
     * from these base values, not from the previous move.
     */
    int mBaseDist;
    float mBaseRatio;
    DrawerLayout mDrawerLayout;
    private TextView mFloatingTitleText;
    private CardView mFloatingTitleView;
    /**
     * Selected list positions, shared by the ayat list and the commentary list; each long press
     * clears it before a new selection starts, so it never mixes rows of both lists.
     */
    private HashMap<Integer, Boolean> mSelection;
    ImageView makkiMadaniImage;
    TextView makkiMadaniText;
    private MediaSession mediaSession;
    private MediaPlayer mp;
    /**
     * Current view mode string, for example "ar" for the list or "arfast" for the paged web view;
     * toggleDrawer appends or removes "tf" to mark that the commentary pane is open, which is why
     * checks use contains("tf").
     */
    public String myview;
    ImageButton nextPage;
    ImageButton nextbtn;
    BroadcastReceiver onComplete;
    /**
     * URL of the last stream or download chosen by playsura, playpara or playthisaya.
     */
    String onPath;
    PluginDatabase pDbHelper;
    TextView pageDisplay;
    LinearLayout pageNav;
    View panel;
    ImageButton pausebtn;
    ProgressDialog pd;
    ProgressDialog pd2;
    ImageButton playbtn;
    PopupWindow popupWindow;
    /**
     * Raw Y of the previous touch event seen by checkMove; the next event compares against it.
     */
    float pre;
    ImageButton prePage;
    ImageButton prevbtn;
    ProgressBar proBar;
    AyatListAdapter quranAdp;
    WebView recitationView;
    ImageButton repeatbtn;
    RelativeLayout tafsirDrawer;
    SeekBar seekbar;
    TextView englishTitle;
    SharedPreferences sp;
    ImageButton stopbtn;
    String storage;
    NestedScrollView sv;
    private View swipe_next;
    private View swipe_prev;
    private TabLayout tabLayout;
    TafseerAdapter tadapter;
    ActionMode.Callback tafCallback;
    ListView tafList;
    CheckBox tafsirCheckBox;
    /**
     * Commentary entries for the rows on screen when commentary is shown inline instead of in the
     * side pane.
     */
    IntegerMap tafsirMap;
    ImageView tajwidClose;
    CardView tajwidPanel;
    WebView tajwidWeb;
    /**
     * Running ayah download; the Cancel button of pDialog cancels it, and the download loop checks
     * isCancelled between chunks.
     */
    AsyncTask<String, String, String> task;
    AbsListView.OnScrollListener tfListener;
    ThemeManager th;
    ActionBarDrawerToggle toggle;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    TextView topAyat;
    /**
     * Layout params of the floating ayah-number badge, captured once in onPostCreate and then
     * mutated by ayaListener to slide the badge up.
     */
    ViewGroup.MarginLayoutParams topAyatMargin;
    TextView total;
    TextView totalduration;
    ArrayList<Cursor> translationCursorArrayList;
    ArrayList<AyaatDatabase> translationDbHelperArrayList;
    TimeFormat utils;
    View bismillahRow;
    /**
     * Last commentary pane height set by dragging the handle; ACTION_UP applies it again.
     */
    int drawerHeight;
    RelativeLayout zoomLay;
    /**
     * Handler bound to the main thread at construction; it runs mUpdateTimeTask and is the one
     * whose callbacks are removed to stop polling.
     */
    private final Handler mHandler = new Handler();
    /**
     * Selected surah and para, both 1-based. quran() copies them into currentsura and currentpara,
     * which the playback and query code reads.
     */
    public int surano = 1;
    public int parano = 1;
    /**
     * List position to scroll to on first load; 0 means no bookmark.
     */
    public int bmaya = 0;
    /**
     * true for surah mode, false for para mode. isSuraObserver rebuilds the tabs on each change;
     * onPostCreate sets it before any code reads getValue().
     */
    MutableLiveData<Boolean> isSura = new MutableLiveData<>();
    String TAG = "ReadQuran";
    /**
     * 1-based row offset of the first row on the current page of the paged views; pages hold 10
     * rows, so it steps 1, 11, 21 and so on.
     */
    int pageStartAyat = 1;
    /**
     * Null varargs array passed to execute() of the loading tasks.
     */
    Void[] o = null;
    boolean isArActionMode = false;
    boolean isTfActionMode = false;
    boolean isTafsirEnable = false;
    /**
     * When set, a finished track restarts from 0 instead of advancing.
     */
    boolean isrepeaton = false;
    int currentsura = 1;
    int currentpara = 1;
    int currentaya = 1;
    /**
     * ispaused marks a user pause or a permanent focus loss; ispausedbyother marks a pause caused
     * by a transient focus loss.
     */
    boolean ispaused = false;
    boolean ispausedbyother = false;
    /**
     * True while the current track is a remote stream; the completion listener does nothing for
     * streams.
     */
    boolean playOnline = false;
    // Set while a whole surah or para recording plays, which ends by stopping.
    boolean fullAudio = false;
    /**
     * true when no track is loaded or after stop(). With ispaused it decides whether the play
     * button starts, pauses or resumes.
     */
    boolean isStoped = true;
    // Per-ayah recitations and each surah's archive of them, from the ayah_audio_url and
    // ayah_archive_url resources (set in onCreate).
    String PLAY_URL;
    String DI_URL;
    /**
     * Progress dialog built by onCreateDialog for ayah downloads.
     */
    ProgressDialog pDialog = null;
    /**
     * Confirm-download dialog prepared by the play methods; the size-check thread sets its message
     * and shows it once the remote size is known.
     */
    AlertDialog.Builder mybuilder1 = null;
    /**
     * Display name of the item being downloaded, used as a dialog message and as the download
     * title.
     */
    String Filename = "";
    /**
     * Adapter position of the ayah row being played; playnext and playprevious move it by one and
     * read the row's numbers from it.
     */
    int position_pointer = 1;
    /**
     * Set by the downloadAya worker when any exception ends the download; onPostExecute reads it
     * to choose the final toast.
     */
    boolean error = false;
    /**
     * The one live action mode, shared by the ayat and commentary callbacks; each callback clears
     * it in onDestroyActionMode.
     */
    ActionMode actionMode = null;
    /**
     * true until showbm first runs. While true, onResume does not reload, and the Goto dialog sets
     * it again so the next showbm scrolls to the chosen ayah.
     */
    boolean firstTime = true;
    /**
     * Ensures the "tafno" intent extra scrolls the commentary list only once.
     */
    boolean firstTimeTafsir = true;
    String arfnt = "";
    /**
     * Chooses the withKI folder and URL variant for whole surah or para audio when true, withoutKI
     * when false; set by translationOption.
     */
    boolean trOn = false;
    boolean isActiPaused = false;
    /**
     * Current Arabic font size used as the zoom level; starts from the stored size in onCreate.
     */
    float mRatio = 1.0F;
    /**
     * Touch start point and edge-view width recorded on ACTION_DOWN by handleHorizontalSwipe.
     */
    float prev_Y = 0.0F;
    float prev_X = 0.0F;
    int swipe_width = 0;
    /**
     * Download service intent and bound flag; dBound decides whether onDestroy unbinds.
     */
    private Intent dIntent = null;
    private boolean dBound = false;
    /**
     * Polls the player every 100 ms to update the time labels and seek bar while audio plays.
     */
    private final Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            long duration = Readquran.this.mp.getDuration();
            long position = Readquran.this.mp.getCurrentPosition();
            totalduration.setText(TimeFormat.formatDuration(duration));
            currentduration.setText(TimeFormat.formatDuration(position));
            // Both times are cut to whole seconds before dividing, for example 30 500 ms of 120
            // 000 ms gives 30 / 120 * 100 = 25 percent.
            int progress = (int) ((double) (int) (position / 1000L) / (int) (duration / 1000L) * 100.0);
            Readquran.this.seekbar.setProgress(progress);
            // The task reposts itself, so polling continues until some path calls removeCallbacks:
            // stop, seek tracking, a new stream, back press or onDestroy.
            Readquran.this.mHandler.postDelayed(this, 100L);
        }
    };
    /**
     * Long press on an ayah row starts a new selection. handleLongPress detaches this listener
     * while a second finger is down, so a pinch does not start selection.
     */
    AdapterView.OnItemLongClickListener lvLongPressListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View itemView, int i, long id) {
            // Finishing an old action mode first clears its checks before the new selection
            // starts.
            if (Readquran.this.actionMode != null) {
                Readquran.this.actionMode.finish();
            }
            if (Readquran.this.mSelection == null) {
                Readquran.this.mSelection = new HashMap<>();
            } else {
                Readquran.this.mSelection.clear();
            }
            // Further rows can join the selection.
            Readquran.this.lv.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
            // Adds the pressed row to mSelection and starts the action mode with arCallback.
            Readquran.this.onArListItemSelect(i);
            return true;
        }
    };
    /**
     * Rebuilds the tab strip on every surah or para mode change, 114 surah tabs or 30 para tabs.
     * Tabs are added unselected so building them does not fire onTabSelected; quran() then selects
     * the current tab through selectTab.
     */
    Observer<Boolean> isSuraObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean value) {
            if (Readquran.this.isSura.getValue()) {
                Readquran.this.tabLayout.removeAllTabs();
                String[] suraNames = QuranData.suraNames;
                for (int i = 0; i < 114; i++) {
                    String name = suraNames[i];
                    TabLayout.Tab tab = Readquran.this.tabLayout.newTab();
                    tab.setText(name);
                    Readquran.this.tabLayout.addTab(tab, false);
                }
            } else {
                Readquran.this.tabLayout.removeAllTabs();
                String[] paraNames = QuranData.paraNames;
                for (int i = 0; i < 30; i++) {
                    String name = paraNames[i];
                    TabLayout.Tab tab = Readquran.this.tabLayout.newTab();
                    tab.setText(name);
                    Readquran.this.tabLayout.addTab(tab, false);
                }
            }
        }
    };
    /**
     * Touch handling for the recitation web views: a swipe check always runs, then the gesture
     * goes to zoom or hides the zoom buttons; returning true keeps the event from the web view
     * itself.
     */
    private final View.OnTouchListener webViewTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            Readquran.this.handleHorizontalSwipe(event);
            // A two-finger gesture is treated as zoom. Any other touch hides the zoom buttons.
            if (event.getPointerCount() == 2) {
                Readquran.this.handleZoom(event);
                return true;
            }
            Readquran.this.zoomLay.setVisibility(View.GONE);
            return true;
        }
    };
    private boolean isScreenPaused = false;

    /**
     * Rebuilds the translation toggle panel from the plugin database, one row per installed
     * translation with a positive dbVer. Enabled ones are opened and collected in a fresh
     * translationDbHelperArrayList, which the loading tasks and updateTranslationCursors query. It
     * ends with a manage row and then rebuilds the commentary panel.
     */
    private void initPluginList() {
        ViewGroup group = findViewById(R.id.translation_panel);
        group.removeAllViews();
        translationDbHelperArrayList = new ArrayList<>();
        Cursor cursor = pDbHelper.db.rawQuery("SELECT dbName FROM translation WHERE dbVer>0", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            View view = inflater.inflate(R.layout.plugin_enable_item, null);
            String dbname = cursor.getString(cursor.getColumnIndex("dbName"));
            ((TextView) view.findViewById(R.id.plugin_enable_text)).setText(dbname.replace(".db", "").toUpperCase());
            CheckBox slideSwitch = (CheckBox) view.findViewById(R.id.plugin_enable_Checkbox);
            AyaatDatabase translationDbHelper = new AyaatDatabase(this, cursor.getString(cursor.getColumnIndex("dbName")));
            // The preference key is the base name plus "enable", for example "abcenable"; missing
            // keys count as disabled.
            if (sp.getBoolean(dbname.replace(".db", "") + "enable", false)) {
                slideSwitch.setChecked(true);
                translationDbHelper.openDatabase();
                translationDbHelperArrayList.add(translationDbHelper);
            } else {
                slideSwitch.setChecked(false);
            }
            // The fast view shows no translations, so in "arfast" a toggle changes neither the
            // open database list nor the stored preference.
            slideSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    if (Readquran.this.myview.equals("arfast")) {
                        return;
                    }
                    if (isChecked) {
                        translationDbHelper.openDatabase();
                        Readquran.this.translationDbHelperArrayList.add(translationDbHelper);
                    } else {
                        translationDbHelper.close();
                        Readquran.this.translationDbHelperArrayList.remove(translationDbHelper);
                    }
                    Readquran.this.sp.edit().putBoolean(dbname.replace(".db", "") + "enable", isChecked).commit();
                    // Re-queries every enabled translation for the current surah or para so the
                    // list updates without a full reload.
                    Readquran.this.updateTranslationCursors();
                }
            });
            // Clicking the row flips the checkbox, which runs the listener above.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Readquran.this.myview.equals("arfast")) {
                        return;
                    }
                    slideSwitch.setChecked(!slideSwitch.isChecked());
                }
            });
            cursor.moveToNext();
            group.addView(view);
            ThemeManager.wrapWithRippleLayout(view);
        }
        cursor.close();
        View view = inflater.inflate(R.layout.manage_plugin_item, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Readquran.this.startActivity(new Intent(Readquran.this, TranslationActivity.class));
            }
        });
        group.addView(view);
        ThemeManager.wrapWithRippleLayout(view);
        // The commentary panel is rebuilt together with the translation panel, so both reflect the
        // same plugin database state.
        initCommentaryPlugin();
    }

    /**
     * Tab positions are 0-based while surano and parano are 1-based. Selecting the tab already on
     * screen returns early, which also keeps the programmatic selectTab in quran() from loading
     * the same content twice.
     */
    private void initTabLayout() {
        this.tabLayout = (TabLayout) findViewById(R.id.quran_tabs);
        // The tab indicator is white on dark themes and black on light ones.
        tabLayout.setSelectedTabIndicatorColor(th.isNotLightTheme() ? Color.WHITE : Color.BLACK);
        TabLayout.OnTabSelectedListener listener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {}

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // myview is null until onPostCreate sets it, so selections before then are
                // ignored.
                if (myview == null) {
                    return;
                }
                if (isSura.getValue()) {
                    int position = tab.getPosition();
                    if (position == surano - 1) {
                        return;
                    }
                    surano = position + 1;
                } else {
                    int position = tab.getPosition();
                    if (position == parano - 1) {
                        return;
                    }
                    parano = position + 1;
                }
                // A newly chosen surah or para always opens on page 1, and the page label is
                // cleared until next or previous page sets it.
                pageStartAyat = 1;
                pageDisplay.setText("");
                quran(isSura.getValue(), myview);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}
        };
        tabLayout.addOnTabSelectedListener(listener);
    }

    /**
     * Binds the screen's views and wires their buttons. It runs from onCreate before sp and mp
     * exist; the handlers read them only when clicked.
     */
    private void initView() {
        swipe_next = findViewById(R.id.swipe_next);
        swipe_prev = findViewById(R.id.swipe_pre);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerlay);
        (toggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.listen, R.string.listen) {}).syncState();
        mDrawerLayout.setDrawerListener(toggle);
        prePage = (ImageButton) findViewById(R.id.prePage);
        nextPage = (ImageButton) findViewById(R.id.nextPage);
        pageDisplay = (TextView) findViewById(R.id.pageNoText);
        pageNav = (LinearLayout) findViewById(R.id.pagenav);
        prePage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Readquran.this.previousPage();
            }
        });
        nextPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Readquran.this.nextPage();
            }
        });
        proBar = (ProgressBar) findViewById(R.id.myProgress);
        playbtn = (ImageButton) findViewById(R.id.btn_play);
        pausebtn = (ImageButton) findViewById(R.id.btn_pause);
        nextbtn = (ImageButton) findViewById(R.id.btn_next);
        prevbtn = (ImageButton) findViewById(R.id.btn_prev);
        stopbtn = (ImageButton) findViewById(R.id.btn_stop);
        repeatbtn = (ImageButton) findViewById(R.id.btn_repeat);
        seekbar = (SeekBar) findViewById(R.id.seekBar1);
        currentduration = (TextView) findViewById(R.id.audiocurrenttime);
        totalduration = (TextView) findViewById(R.id.audiototaltime);
        lv = (ListView) findViewById(R.id.quranlist);
        ViewCompat.setNestedScrollingEnabled(lv, true);
        tafsirDrawer = (RelativeLayout) findViewById(R.id.tafsirdrawer);
        dragger = (Button) findViewById(R.id.handle);
        ViewCompat.setNestedScrollingEnabled(tafList = (ListView) findViewById(R.id.tafList), true);
        bottom = (RelativeLayout) findViewById(R.id.read_aud_bottom);
        sv = (NestedScrollView) findViewById(R.id.aaa);
        topAyat = (TextView) findViewById(R.id.topAyat);
        dragger.setBackgroundColor(ThemeManager.themeColor);
        (fab = (FloatingActionButton) findViewById(R.id.fab_play))
                .setSupportBackgroundTintList(ColorStateList.valueOf(ThemeManager.themeColor));
        // light theme colours get a black icon on the play button
        if (!(ColorUtils.calculateLuminance(ThemeManager.themeColor) < 0.5)) {
            fab.setSupportImageTintList(ColorStateList.valueOf(Color.BLACK));
        }
        zoomLay = (RelativeLayout) findViewById(R.id.zoomBtns);
        panel = findViewById(R.id.plugin_panel);
        View modeButton = findViewById(R.id.btnArfast);
        TextView btnTitle = (TextView) findViewById(R.id.quran_view_text);
        ImageView icon = (ImageView) findViewById(R.id.quran_view_icon);
        ThemeManager.wrapWithRippleLayout(modeButton);
        btnTitle.setTextColor(ThemeManager.themeColor);
        btnTitle.setShadowLayer(1.0F, 1.0F, 1.0F, Color.BLACK);
        modeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button toggles between "arfast" and "ar". Leaving arfast brings back the
                // plugin panel.
                if (Readquran.this.myview.equals("arfast")) {
                    Readquran.this.quran(isSura.getValue(), "ar");
                    Readquran.this.panel.setVisibility(View.VISIBLE);
                    Readquran.this.fab.show();
                    btnTitle.setText("Recitation Mode");
                    icon.setImageResource(R.drawable.ic_recite_mode_24dp);
                } else {
                    Readquran.this.mFloatingTitleView.setVisibility(View.GONE);
                    Readquran.this.pageStartAyat = 1;
                    Readquran.this.pageDisplay.setText("");
                    Readquran.this.quran(isSura.getValue(), "arfast");
                    Readquran.this.fab.hide();
                    Readquran.this.panel.setVisibility(View.GONE);
                    btnTitle.setText("Study Mode");
                    icon.setImageResource(R.drawable.ic_study_mode_24dp);
                }
            }
        });
        // The floating button has three states. Idle (not paused and stopped) starts playback;
        // playing pauses; paused and not stopped resumes through play().
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ispaused && isStoped) {
                    // In the list views playback starts with row 0; in the paged view there are no
                    // rows, so the user is asked for whole surah or para audio instead.
                    if (!myview.equals("arfast")) {
                        position_pointer = 0;
                        // The ayah and surah numbers are read from the row view the adapter builds
                        // for position 0, not from the row data.
                        currentaya = Integer.parseInt(((TextView) lv.getAdapter()
                                .getView(position_pointer, null, null).findViewById(R.id.ayano))
                                .getText().toString());
                        currentsura = Integer.parseInt(((TextView) lv.getAdapter()
                                .getView(position_pointer, null, null).findViewById(R.id.surano))
                                .getText().toString());
                        // Posted so the selection and playback start after any pending list
                        // layout.
                        Readquran.this.lv.post(new Runnable() {
                            @Override
                            public void run() {
                                Readquran.this.lv.clearFocus();
                                Readquran.this.lv.requestFocusFromTouch();
                                Readquran.this.lv.setSelection(Readquran.this.position_pointer);
                                Readquran.this.lv.setSelected(true);
                                Readquran.this.lv.requestFocus();
                                Readquran.this.playaya(Readquran.this.currentsura, Readquran.this.currentaya);
                            }
                        });
                    } else {
                        Readquran.this.translationOption();
                    }
                } else if (!ispaused) {
                    pause();
                } else if (!isStoped) {
                    play();
                }
            }
        });
        View plusButton = findViewById(R.id.plus);
        View minusButton = findViewById(R.id.minus);
        // Grows the Arabic size and each translation and commentary size by 5 while the value is
        // at most 100, so 100 becomes 105 and then stays. The commentary key is the tafsirEnabled
        // value plus "size", so with no commentary it is "nonesize". Translation and commentary
        // sizes change only after a load has filled dbnames.
        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    int i = Readquran.this.sp.getInt("arabicsize", 25);
                    if (i <= 100) {
                        i += 5;
                        Readquran.this.sp.edit().putInt("arabicsize", i).commit();
                    }
                    ArrayList<String> dbnames = Readquran.this.dbnames;
                    if (dbnames != null) {
                        for (String name : dbnames) {
                            int size = Readquran.this.sp.getInt(name + "size", 25);
                            if (size <= 100) {
                                size += 5;
                                Readquran.this.sp.edit().putInt(name + "size", size).commit();
                            }
                        }
                        int size = Readquran.this.sp.getInt(Readquran.this.sp.getString("tafsirEnabled", "none") + "size",
                                25);
                        if (size <= 100) {
                            size += 5;
                            Readquran.this.sp.edit()
                                    .putInt(Readquran.this.sp.getString("tafsirEnabled", "none") + "size", size).commit();
                        }
                    }
                    Readquran.this.refresh();
                } catch (Exception e) {}
            }
        });
        // Shrinks every size by 5 while it is at least 12, so 12 becomes 7 and then stays.
        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    int i = Readquran.this.sp.getInt("arabicsize", 25);
                    if (i >= 12) {
                        i -= 5;
                        Readquran.this.sp.edit().putInt("arabicsize", i).commit();
                    }
                    ArrayList<String> dbnames = Readquran.this.dbnames;
                    if (dbnames != null) {
                        for (String name : dbnames) {
                            int size = Readquran.this.sp.getInt(name + "size", 25);
                            if (size >= 12) {
                                size -= 5;
                                Readquran.this.sp.edit().putInt(name + "size", size).commit();
                            }
                        }
                        int size = Readquran.this.sp.getInt(Readquran.this.sp.getString("tafsirEnabled", "none") + "size",
                                25);
                        if (size >= 12) {
                            size -= 5;
                            Readquran.this.sp.edit()
                                    .putInt(Readquran.this.sp.getString("tafsirEnabled", "none") + "size", size).commit();
                        }
                    }
                    Readquran.this.refresh();
                } catch (Exception e) {}
            }
        });
        mFloatingTitleText = (TextView) findViewById(R.id.floating_title_text);
        (mFloatingTitleView = (CardView) findViewById(R.id.floating_title_view)).setOnClickListener(this);
        lv.setOnItemLongClickListener(lvLongPressListener);
    }
    /**
     * Shows the special-rule notice. The link in the message becomes clickable only after show(),
     * because the dialog's message view exists only then and needs LinkMovementMethod set on it.
     */
    private void showRulesInfo() {
    	AlertDialog.Builder rulesAlert = new AlertDialog.Builder(Readquran.this);
		rulesAlert.setTitle(Html.fromHtml("<font color=\"#ff0061\">ⓘ Special Rule</font>"));
		rulesAlert.setMessage(Html.fromHtml("This verse contains some special rules of Qira\'at, Please visit this <a href=\"https://quranapp.example/tracker/special-rules\">Link</a> for more details."));
		rulesAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			
		});
			final AlertDialog alert;
			alert = rulesAlert.create();
			alert.show();
		((TextView)alert.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
		
		}
    /**
     * With commentary on, the "tf" view loads the chosen commentary into the side list in the
     * background, while other views attach it inline to the current rows through tafsirMap. With
     * commentary off, or no commentary chosen, the pane is hidden and the inline map cleared.
     */
    private void updateCommentary(String dbName, boolean commentaryOn) {
        if (commentaryOn) {
            if (myview.contains("tf")) {
                // Tafsir view: clear the commentary and load it in the background
                quranAdp.tafsirStyle = "";
                quranAdp.tafsirMap = null;
                quranAdp.notifyDataSetChanged();
                new getTafsir().execute(new String[]{dbName});
            } else {
                showHideDrawer(false);
                TafseerDatabase tdb = new TafseerDatabase(Readquran.this, dbName);
                tdb.openDatabase();
                // Queries commentary for the ayatId range from the first to the last row on
                // screen.
                IntegerMap result = tdb.getTafseer(Integer.parseInt(quranAdp.ayats.get(0).get("ayatId")),	Integer.parseInt(quranAdp.ayats.get(quranAdp.ayats.size()-1).get("ayatId")));
                tafsirMap = result;
                if (result.items.size() == 0) {
                    // When the range finds nothing, a second query runs with the second row's
                    // ayatId as start and the first row's as end; this needs at least two rows.
                    tafsirMap = tdb.getTafseer(Integer.parseInt(quranAdp.ayats.get(1).get("ayatId")),	Integer.parseInt(quranAdp.ayats.get(0).get("ayatId")));
                }
                // The style key is the database name without ".db".
                quranAdp.tafsirStyle = dbName.replace(".db", "");
                quranAdp.tafsirMap = tafsirMap;
                quranAdp.notifyDataSetChanged();
                // The map is fully built before this, so the database can be closed.
                tdb.close();
            }
        } else {
            showHideDrawer(false);
            quranAdp.tafsirStyle = "";
            quranAdp.tafsirMap = null;
            quranAdp.notifyDataSetChanged();
        }

        quranAdp.notifyDataSetChanged();
    }
    /**
     * Opens one cursor per enabled translation for the current surah or para. The ORDER BY matches
     * the one the loading tasks use for the Arabic rows, so the Nth cursor row lines up with the
     * Nth list row.
     */
    private void updateTranslationCursors() {
        translationCursorArrayList = new ArrayList<>();
        dbnames = new ArrayList<>();
        if (isSura.getValue()) {
            for (AyaatDatabase trDb : translationDbHelperArrayList) {
                translationCursorArrayList.add(trDb.db.rawQuery("SELECT text FROM aayaat WHERE surahId=" + currentsura + " ORDER BY ayatNumber", null));
                dbnames.add(trDb.dbBaseName);
            }
        } else {
            for (AyaatDatabase trDb : translationDbHelperArrayList) {
                translationCursorArrayList.add(trDb.db.rawQuery("SELECT text FROM aayaat WHERE paraId=" + currentpara + " ORDER BY surahId,ayatNumber", null));
                dbnames.add(trDb.dbBaseName);
            }
        }
        quranAdp.translations = translationCursorArrayList;
        quranAdp.translationStyles = dbnames;
        quranAdp.notifyDataSetChanged();
        quranAdp.notifyDataSetChanged();
    }

    /**
     * Wraps Arabic text in a page for the recitation web views. The font comes from the
     * "arabicfont" preference, the part after "arabic/" being loaded from the asset fonts folder,
     * with qalam.otf when unset. The setSize script lets updateReciteLayout change the size
     * without reloading, and the body blocks text selection.
     */
    private String wrapHtml(String bodyText) {
        String arabicFont = sp.getString("arabicfont", "");
        // The stored path must contain "arabic/", for example ".../arabic/x.ttf" gives "x.ttf".
        arabicFont = arabicFont.isEmpty() ? "qalam.otf" : arabicFont.split("arabic/")[1];

        int arabicFontColorInt = sp.getInt("arabiccolor", Color.WHITE);
        String arabicFontColor;

        // A stored white means the theme default: white text on dark themes, black otherwise.
        if (arabicFontColorInt == Color.WHITE) {
            arabicFontColor = (th.isDarkTheme()) ? "#fff" : "#000";
        } else {
            // Other colours drop the alpha byte, for example 0xFF336699 gives "#336699".
            arabicFontColor = String.format("#%06X", (0xFFFFFF & arabicFontColorInt));
        }

        int arabicFontSizeInt = sp.getInt("arabicsize", 25);

        // Dark themes also paint the page background black.
        String dark = (th.isDarkTheme()) ? "background:black;" : "";

        return "<html><head>" +
                "<style type=\"text/css\">" +
                "@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/" + arabicFont + "\")}" +
                "body{" + dark + "font-family: MyFont;direction: rtl;text-align:justify;color:" + arabicFontColor + ";font-size:" + arabicFontSizeInt + "px;}" +
                "</style>" +
                "<script>" +
                "function setSize(x){ document.getElementById(\"bodyText\").style.fontSize = x;}" +
                "</script>" +
                "</head><body style=\"-moz-user-select: none; -webkit-user-select: none; -ms-user-select:none; user-select:none;-o-user-select:none;\" \n unselectable=\"on\"\n onselectstart=\"return false;\" \n onmousedown=\"return false;\"" +
                "id=\"bodyText\">" +
                bodyText +
                "</body></html>";
    }
    //copying the selected items to clipboard
    public void copyToclip() {
        // Selected positions are sorted first so the copied text follows list order whatever order
        // the selection map holds.
        String toParse = " ";
        List<Integer> selected = asSortedList(mSelection.keySet());

        for (Integer selectedID : selected) {
            toParse = toParse.concat(quranAdp.buildDisplayText(selectedID) + "\n\n");
        }
        String status;
        if (copyToClipboard(Readquran.this, toParse))
            status = "Copied to clipboard";
        else
            status = "Error";

        Toast.makeText(Readquran.this, status, Toast.LENGTH_SHORT).show();
    }

    /**
     * Starts a whole-para download. The target file is
     * storage/alquranulkareemv3/parah/withKI/N.mp3 when trOn is set and .../withoutKI/N.mp3
     * otherwise, the same path playpara checks before offering a download; the URL variant follows
     * trOn too.
     */
    public void downloadPara(int paraNumber) {
        Filename = QuranData.paraNames[paraNumber - 1];

        String urlWithoutKI = QuranData.getAudioUrl(paraNumber, false,trOn);

        String audioDirPara = storage + "/alquranulkareemv3/parah";
        String outputFileWithoutKI = audioDirPara + "/withoutKI/" + paraNumber + ".mp3";
        String outputFileWithKI = audioDirPara + "/withKI/" + paraNumber + ".mp3";

        if (trOn)
            outputFileWithoutKI = outputFileWithKI;

        Toast.makeText(Readquran.this, "Starting download...", Toast.LENGTH_SHORT).show();

        QuranData.startDownload(Filename, urlWithoutKI, outputFileWithoutKI);
    }

    /**
     * Same as downloadPara for a whole surah under the surah folder, with getAudioUrl asked for
     * the surah variant.
     */
    public void downloadSura (int suraNumber){
        Filename = QuranData.suraNames[suraNumber-1];

        String urlWithoutKI = QuranData.getAudioUrl(suraNumber, true,trOn);

        String audioDirSura = storage + "/alquranulkareemv3/surah";
        String outputFileWithoutKI = audioDirSura + "/withoutKI/" + suraNumber + ".mp3";
        String outputFileWithKI = audioDirSura + "/withKI/" + suraNumber + ".mp3";

        if (trOn)
            outputFileWithoutKI = outputFileWithKI;

        Toast.makeText(Readquran.this, "Starting download...", Toast.LENGTH_SHORT).show();

        QuranData.startDownload(Filename, urlWithoutKI, outputFileWithoutKI);

    }

    /**
     * Rebuilds the commentary panel: a checkbox that opens or closes the commentary pane, a NONE
     * radio, one radio per installed commentary, then a manage row. The radios live in separate
     * rows rather than a RadioGroup, so only one stays checked because each choice saves
     * tafsirEnabled and rebuilds the whole panel, which checks only the row matching the saved
     * value.
     */
    public void initCommentaryPlugin() {
        LinearLayout drawerHolder = (LinearLayout) findViewById(R.id.commentary_panel);
        drawerHolder.removeAllViews();
        View tafsirCheck = inflater.inflate(R.layout.tafsir_drawer_enable_item, null);
        tafsirCheckBox = (CheckBox) tafsirCheck.findViewById(R.id.tafsir_enable_Checkbox);
        // The checkbox mirrors whether "tf" is in myview.
        tafsirCheckBox.setChecked(myview.contains("tf"));
        tafsirCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Without a chosen commentary the checkbox changes state but the pane is left as
                // it is.
                if (isTafsirEnable) {
                    toggleDrawer();
                }

            }
        });
        tafsirCheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isTafsirEnable) {
                    toggleDrawer();
                }
            }
        });
        drawerHolder.addView(tafsirCheck);
        ThemeManager.wrapWithRippleLayout(tafsirCheck);
        Cursor commCursor = pDbHelper.db.rawQuery("SELECT dbName FROM commentary WHERE dbVer>0", null);
        commCursor.moveToFirst();
        View pluginCheck = inflater.inflate(R.layout.plugin_commentary_enable_item, null);
        ((TextView) pluginCheck.findViewById(R.id.plugin_enable_text)).setText("NONE");
        final RadioButton slideSwitch1 = (RadioButton) pluginCheck.findViewById(R.id.plugin_enable_Checkbox);
        // With no installed commentary the saved choice falls back to "none" and the pane is
        // hidden.
        if (commCursor.getCount() == 0) {
            sp.edit().putString("tafsirEnabled", "none").commit();
            isTafsirEnable = false;
            showHideDrawer(false);
        }
        if (sp.getString("tafsirEnabled", "none").equals("none")) {
            slideSwitch1.setChecked(true);
            isTafsirEnable = false;
        }
        slideSwitch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    sp.edit().putString("tafsirEnabled", "none").commit();
                    isTafsirEnable = false;
                    initCommentaryPlugin();
                    updateCommentary("", false);
                }
            }
        });

        // Tapping the row selects NONE; tapping it when already checked does nothing, since the
        // listener acts only on checking.
        pluginCheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!slideSwitch1.isChecked()) {
                    slideSwitch1.setChecked(true);
                }
            }
        });
        drawerHolder.addView(pluginCheck);
        ThemeManager.wrapWithRippleLayout(pluginCheck);
        while (!commCursor.isAfterLast()) {
            pluginCheck = inflater.inflate(R.layout.plugin_commentary_enable_item, null);
            final String dbname = commCursor.getString(commCursor.getColumnIndex("dbName"));
            ((TextView) pluginCheck.findViewById(R.id.plugin_enable_text)).setText(dbname.replace("_tafsir.db", "").toUpperCase());
            final RadioButton slideSwitch = (RadioButton) pluginCheck.findViewById(R.id.plugin_enable_Checkbox);
            if (sp.getString("tafsirEnabled", "none").equals(dbname.replace(".db", ""))) {
                slideSwitch.setChecked(true);
                isTafsirEnable = true;
            }
            slideSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    if (isChecked) {
                        // The choice is saved before the rebuild so the rebuilt panel checks this
                        // row.
                        sp.edit().putString("tafsirEnabled", dbname.replace(".db", "")).commit();
                        isTafsirEnable = true;
                        initCommentaryPlugin();
                        updateCommentary(dbname, true);
                    }
                }
            });

            pluginCheck.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!slideSwitch.isChecked()) {
                        slideSwitch.setChecked(true);
                    }
                }
            });
            drawerHolder.addView(pluginCheck);
            ThemeManager.wrapWithRippleLayout(pluginCheck);
            commCursor.moveToNext();
        }
        commCursor.close();
        View morePlugin = inflater.inflate(R.layout.manage_plugin_item,
                null);
        morePlugin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(Readquran.this,
                        CommentaryActivity.class));

            }
        });
        drawerHolder.addView(morePlugin);
        ThemeManager.wrapWithRippleLayout(morePlugin);
    }

    /**
     * Hides the audio bar; the slide-out animation's end listener sets it to GONE.
     */
    public void invisible() {
        bottom.startAnimation(animslidedn2);
        fab.show();
    }

    /** The rows the recitation pages of a para hold, its Bismillah rows included. */
    private int paraRows(int para) {
        return (int) DatabaseUtils.queryNumEntries(db.database, "aayaat", "paraId=?", new String[]{String.valueOf(para)});
    }

    /**
     * Called by checkMove when the finger moves more than 30 px down; shows the play button while
     * the audio bar is hidden.
     */
    public void moveUp() {
        if (bottom.getVisibility() != View.VISIBLE) {
            fab.show();
        }

    }

    /**
     * Advances the paged view by 10 rows. For a surah with 286 ayat there are 29 pages;
     * pageStartAyat goes 1, 11, 21 and on to 281 (page 281 / 10 + 1 = 29), and from there 291 >
     * 286 shows "Last Page". Para pages count rows with paraRows.
     */
    public void nextPage() {
        if (isSura.getValue()) {
            int currentpage = surano;
            int ayatKeCurrentSura = QuranData.suraVerseCounts[currentpage - 1];
            int totalPagesCurrentSura = ((ayatKeCurrentSura % 10) == 0) ? (ayatKeCurrentSura / 10)
                    : ((ayatKeCurrentSura / 10) + 1);

            if ((pageStartAyat + 10) <= ayatKeCurrentSura) {
                pageStartAyat = pageStartAyat + 10;
                currentpage = (pageStartAyat / 10) + 1;
                quran(isSura.getValue(), myview);
                pageDisplay.setText(currentpage + " / " + totalPagesCurrentSura);
            } else {
                Toast.makeText(Readquran.this, "Last Page", Toast.LENGTH_SHORT).show();
            }
        } else {
            int currentpage = parano;
            int ayatKeCurrentPara = paraRows(currentpage);
            int totalPagesCurrentPara = ((ayatKeCurrentPara % 10) == 0) ? (ayatKeCurrentPara / 10)
                    : ((ayatKeCurrentPara / 10) + 1);

            if ((pageStartAyat + 10) <= ayatKeCurrentPara) {
                pageStartAyat = pageStartAyat + 10;
                currentpage = (pageStartAyat / 10) + 1;
                quran(isSura.getValue(), myview);
                pageDisplay.setText(currentpage + " / " + totalPagesCurrentPara);
            } else {
                Toast.makeText(Readquran.this, "Last Page", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Back closes things in order: a visible tajwid sheet, the zoom buttons, the popup menu, the
     * right drawer, the left drawer; only then does it stop the player and leave. Any exception in
     * these checks, such as popupWindow not yet built by onPrepareOptionsMenu, falls back to
     * default back handling.
     */
    @Override
    public void onBackPressed() {
        try{
        int state = bottomSheet.getState();
        // Expanded, half expanded and collapsed all count as open. The back press is used up by
        // hiding the sheet.
        if (state == BottomSheetBehavior.STATE_EXPANDED || state == BottomSheetBehavior.STATE_HALF_EXPANDED
                || state == BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else {
            if (zoomLay.getVisibility() == View.VISIBLE)
                zoomLay.setVisibility(View.GONE);
            else if (popupWindow.isShowing())
                popupWindow.dismiss();
            else if (mDrawerLayout.isDrawerOpen(GravityCompat.END))
                mDrawerLayout.closeDrawer(GravityCompat.END);
            else if (mDrawerLayout.isDrawerOpen(GravityCompat.START))
                mDrawerLayout.closeDrawer(GravityCompat.START);
            else {
                // Polling stops before the player is released, since the update task reads the
                // player.
                mHandler.removeCallbacks(mUpdateTimeTask);
                try {
                    if (mp.isPlaying()) mp.stop();
                    mp.reset();
                    mp.release();
                } catch (Exception ignored) {
                }
                super.onBackPressed();
            }
        }
        }catch (Exception ignored){
            super.onBackPressed();
        }
    }

    /**
     * The floating card shows the name of the other division, so tapping it scrolls to the first
     * row whose para (in surah mode) or surah (in para mode) has that name. If no row matches, pos
     * ends at the row count.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.floating_title_view:
                int pos = 0;
                String searched = mFloatingTitleText.getText().toString();
                if (!isSura.getValue()) {
                    // Para mode: the floating title holds a sura name
                    for (HashMap<String, String> row : quranAdp.ayats) {
                        int surahId = Integer.parseInt(row.get("surahId"));
                        if (searched.equals(QuranData.suraNames[surahId - 1])) {
                            break;
                        }
                        pos++;
                    }
                } else {
                    // Sura mode: the floating title holds a para name
                    for (HashMap<String, String> row : quranAdp.ayats) {
                        int paraId = Integer.parseInt(row.get("paraId"));
                        if (searched.equals(QuranData.paraNames[paraId - 1])) {
                            break;
                        }
                        pos++;
                    }
                }
                lv.setSelection(pos + 1);
                lv.smoothScrollToPosition(pos);
                break;
        }
    }

    /**
     * Builds the screen and the player. th must exist before the layout choices below read it, and
     * setupMediaButtonHandler runs last so the session callbacks find every view and listener in
     * place.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        th = new ThemeManager(this, 0);
        super.onCreate(savedInstanceState);
        PLAY_URL = getString(R.string.ayah_audio_url);
        DI_URL = getString(R.string.ayah_archive_url);
        setContentView(R.layout.activity_readquran);
        ViewStub stub = findViewById(R.id.view_stub);
        // The app bar layout is chosen by theme before it is inflated into the stub.
        stub.setLayoutResource(th.isNotLightTheme() ? R.layout.appbar_dark : R.layout.appbar_light);
        stub.inflate();
        toolbar = (Toolbar) findViewById(R.id.read_quran_toolbar);
        setSupportActionBar(toolbar);

        th.applyThemeFallback();
        initTabLayout();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("");
        ImageView cli = findViewById(R.id.calligraphy_bg_image);
        Drawable d = cli.getDrawable();
        // The background calligraphy is tinted white when the theme colour's luminance is below
        // 0.5.
        if (ColorUtils.calculateLuminance(ThemeManager.themeColor) < 0.5)
            d.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

        toolbar.setBackgroundColor(Color.TRANSPARENT);
        arabicTitle = (TextView) findViewById(R.id.arabic_title);
        englishTitle = (TextView) findViewById(R.id.english_title);
        makkiMadaniImage = (ImageView) findViewById(R.id.makki_madani_img);
        makkiMadaniText = (TextView) findViewById(R.id.makki_text);
        total = (TextView) findViewById(R.id.verses_text);
        toolbarTitle = findViewById(R.id.toolbar_arabic_title);
        toolbarTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(GravityCompat.END);
            }
        });
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.toolbar_layout);
        collapsingToolbarLayout.setContentScrimColor(ThemeManager.themeColor);
        collapsingToolbarLayout.setStatusBarScrimColor(ThemeManager.themeColor);
        collapsingToolbarLayout.setBackgroundColor(ThemeManager.themeColor);
        AppBarLayout appBarLayout = findViewById(R.id.readquran_app_bar);
        // Shows the small toolbar title only once the header is collapsed past the bars. For a
        // scroll range of 900 px with 300 px of toolbar and tabs, the title is hidden while the
        // offset is under 600. The state field avoids resetting visibility on every offset change.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            private SheetState state;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int barsHeight = toolbar.getHeight() + tabLayout.getHeight();
                if (Math.abs(verticalOffset) < appBarLayout.getTotalScrollRange() - barsHeight) {
                    if (this.state != SheetState.EXPANDED)
                        toolbarTitle.setVisibility(View.GONE);
                    this.state = SheetState.EXPANDED;
                } else {
                    if (this.state != SheetState.IDLE)
                        toolbarTitle.setVisibility(View.VISIBLE);
                    this.state = SheetState.IDLE;
                }

            }
        });

        initView();
        pd = new ProgressDialog(this);
        pd.setIndeterminate(true);
        pd.setMessage("Loading...");
        pd.setCancelable(true);
        pd2 = new ProgressDialog(this);
        pd2.setIndeterminate(true);
        pd2.setMessage("Please wait..");
        pd2.setCancelable(false);

        // Both databases are shared instances owned by QuranApp, not opened here.
        db = QuranApp.quranDb;
        pDbHelper = QuranApp.pluginDb;


        sp = PreferenceManager.getDefaultSharedPreferences(this);
        // The zoom level starts from the stored Arabic size; its fallback here is 12 while other
        // readers of arabicsize fall back to 25.
        mRatio = sp.getInt("arabicsize", 12);
        utils = new TimeFormat();

        // One player serves every track; each new source is set after reset().
        mp = new MediaPlayer();
        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        bismillah = inflater.inflate(R.layout.bismil, null);


        animslidedn2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.abc_slide_out_bottom);
        animslideup2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.abc_slide_in_bottom);
        animslidedn2.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {


            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bottom.setVisibility(View.GONE);

            }
        });
        animslideup2.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                bottom.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {


            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        // setAnimation keeps only the last animation given; visible() and invisible() start the
        // animations explicitly.
        bottom.setAnimation(animslideup2);
        bottom.setAnimation(animslidedn2);


        seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override

            public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
                if (isStoped != true) {
                    mHandler.removeCallbacks(mUpdateTimeTask);
                    int totalDuration = mp.getDuration();
                    int currentPosition = utils.percentOf(progress, totalDuration);
                    currentduration.setText(utils.formatDuration(currentPosition));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekbar) {
                mHandler.removeCallbacks(mUpdateTimeTask);
            }

            // On release the player seeks to the chosen percentage of its duration and polling
            // restarts.
            @Override
            public void onStopTrackingTouch(SeekBar seekbar) {
                if (isStoped != true) {
                    mHandler.removeCallbacks(mUpdateTimeTask);
                    int totalDuration = mp.getDuration();
                    int currentPosition = utils.percentOf(seekbar.getProgress(), totalDuration);
                    mp.seekTo(currentPosition);
                    updateProgressBar();
                }
            }

        });


        // Decides what follows a finished track: nothing for streams, a restart when repeat is on,
        // and otherwise the next ayah or stop().
        mp.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                // Online playback never advances or repeats. playOnline is set by the playOnline
                // task and cleared when a local file or the asset is played.
                if (playOnline != true)
                {

                    if (isrepeaton) {
                        isStoped = false;
                        ispaused = false;
                        mp.seekTo(0);
                        seekbar.setProgress(0);
                        seekbar.setMax(100);
                        mp.start();
                        setPlayerActive();
                        updateProgressBar();
                        showPauseButton();
                    } else {
                        // Ayah by ayah, advances while position_pointer is below the last adapter
                        // index and stops at the end; a whole recording stops. Repeat mode
                        // overrides this and restarts the same audio from 0.
                        if (!fullAudio && position_pointer < lv.getAdapter().getCount() - 1)
                            playnext();
                        else stop();
                    }


                }
            }
        });

        // Buffering progress of a stream is shown as the seek bar's secondary progress.
        mp.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {

            @Override
            public void onBufferingUpdate(MediaPlayer player, int percent) {
                seekbar.setSecondaryProgress(percent);
                String txtperc = String.valueOf(percent);
            }
        });


        // Every successful prepare, local or remote, ends here: state flags are set, playback
        // starts from 0, the media session is marked playing and the progress dialog closes. The
        // local-file paths call prepare() and rely on this listener to start the audio.
        mp.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {

                isStoped = false;
                ispaused = false;

                mp.seekTo(0);
                seekbar.setProgress(0);
                seekbar.setMax(100);
                mp.start();
                setPlayerActive();
                pd.dismiss();
                updateProgressBar();
                showPauseButton();
                visible();
                //request audio focus

                am = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                // Focus is requested on every start; afChangeListener handles its loss.
                am.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
        });
        // A transient loss pauses without setting ispaused and marks ispausedbyother; regaining
        // focus only clears that mark. A permanent loss gives up focus and pauses as if the user
        // had pressed pause.
        afChangeListener = new OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                try {
                    if (mp == null) return;
                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT && !ispaused && !isStoped) {
                        mp.pause();
                        setPlayerInActive();
                        ispausedbyother = true;
                    } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN && ispausedbyother) {
                        ispausedbyother = false;
                    } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS && !ispaused) {
                        am.abandonAudioFocus(afChangeListener);
                        mp.pause();
                        setPlayerInActive();
                        ispaused = true;
                    }
                } catch (Exception e) {
                }
            }
        };

        //listener on error event
        mp.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                return false;
            }
        });


        playbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPlay();
            }
        });

        pausebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pause();
            }
        });
        nextbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proceedToNext();
            }
        });
        prevbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proceedToPrev();
            }
        });
        stopbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stop();
            }
        });
        repeatbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleRepeat();
            }
        });


        // Dragging the handle resizes the commentary pane from the bottom of the screen.
        final Display dis = getWindowManager().getDefaultDisplay();
        final Point size = new Point();
        dragger.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("NewApi")
            @TargetApi(13)
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                try {
                    // Older devices lack getSize and use the deprecated width and height getters.
                    dis.getSize(size);
                } catch (java.lang.NoSuchMethodError ignore) { // Older device
                    size.x = dis.getWidth();
                    size.y = dis.getHeight();
                }

                int screenHeight = size.y; // get the screen height in pixels
                // The handle cannot be dragged into the top 180 px of the screen.
                int minMargin = 180;
                int marginBottom = screenHeight - minMargin;

                RelativeLayout.LayoutParams relparams = (RelativeLayout.LayoutParams) v.getLayoutParams();

                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_MOVE:
                        int y = (int) event.getRawY();
                        // The panel height is measured from the bottom edge of the screen. For
                        // example, on a 1920px-high screen with rawY 1200, topY is 720, which is
                        // within 0..1740 (1920 - 180). With a 168px toolbar and 144px tabs, drawerHeight =
                        // 720 + 168 + 144 = 1032.
                        int topY = screenHeight - y;   // distance from the bottom of the screen
                        if (topY > 0 && topY < marginBottom) {
                            drawerHeight = topY + toolbar.getHeight() + tabLayout.getHeight();
                            relparams.bottomMargin = drawerHeight;
                            v.setLayoutParams(relparams);

                            ViewGroup.LayoutParams par = tafsirDrawer.getLayoutParams();
                            par.height = drawerHeight;

                            tafsirDrawer.requestLayout();
                        }
                        // Returning false during a move lets the handle's own touch handling see
                        // the move too.
                        return false;
                    case MotionEvent.ACTION_UP:
                        // On release the last computed height is applied again.
                        ViewGroup.LayoutParams parms = tafsirDrawer.getLayoutParams();
                        parms.height = drawerHeight;
                        tafsirDrawer.requestLayout();
                        break;

                    case MotionEvent.ACTION_DOWN:
                    default:
                        break;
                }
                return true;
            }
        });
        final ListView surahList = (ListView) findViewById(R.id.audiosuralist);
        final ListView paraList = (ListView) findViewById(R.id.audioparalist);
        final Button parabtn = (Button) findViewById(R.id.lsnParahbtn);
        final Button surabtn = (Button) findViewById(R.id.lsnSurahbtn);
        parabtn.setSelected(false);
        surabtn.setSelected(true);

        surabtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                surahList.setVisibility(View.VISIBLE);
                paraList.setVisibility(View.GONE);
                parabtn.setSelected(false);
                surabtn.setSelected(true);
            }
        });

        parabtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                paraList.setVisibility(View.VISIBLE);
                surahList.setVisibility(View.GONE);
                parabtn.setSelected(true);
                surabtn.setSelected(false);
            }
        });

        arabicTitle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerOpen(Gravity.END)) mDrawerLayout.closeDrawer(Gravity.END);
                else {
                    mDrawerLayout.closeDrawer(Gravity.START);
                    mDrawerLayout.openDrawer(Gravity.END);
                }
            }
        });
        final ArrayAdapter<String> suraListAdp = new ArrayAdapter<>(
                this, android.R.layout.simple_list_item_single_choice, QuranData.suraNames);
        final ArrayAdapter<String> paraListAdp = new ArrayAdapter<>(
                this, android.R.layout.simple_list_item_single_choice, QuranData.paraNames);

        surahList.setAdapter(suraListAdp);
        paraList.setAdapter(paraListAdp);

        if (th.isDarkTheme()) {
            surahList.setBackgroundColor(Color.BLACK);
            paraList.setBackgroundColor(Color.BLACK);
        }

        // Single-choice mode is set in a post so it applies after the lists are laid out.
        surahList.post(new Runnable() {
            @SuppressLint("NewApi")
            @Override
            public void run() {
                surahList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            }
        });

        paraList.post(new Runnable() {
            @SuppressLint("NewApi")
            @Override
            public void run() {
                paraList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            }
        });

        // Picking a surah in the drawer stops playback, drops any bookmark and page offset, and
        // loads after the drawer close has been posted.
        surahList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                isSura.setValue(true);
                surano = position + 1;


                try {
                    if (isStoped != true) stop();
                } catch (Exception e) {
                }
                // Loading is posted so it runs after the drawer close starts.
                mDrawerLayout.closeDrawer(Gravity.END);
                bmaya = 0;
                pageStartAyat = 1;
                pageDisplay.setText("");
                mDrawerLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        quran(isSura.getValue(), myview);
                    }
                });
                surahList.setItemChecked(position, true);
            }
        });

        paraList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                isSura.setValue(false);
                parano = position + 1;
                try {
                    if (isStoped != true) {
                        stop();
                    }
                } catch (Exception e) {
                }
                bmaya = 0;
                pageStartAyat = 1;
                pageDisplay.setText("");
                mDrawerLayout.closeDrawer(Gravity.END);
                mDrawerLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        quran(isSura.getValue(), myview);
                    }
                });
                paraList.setItemChecked(position, true);
            }
        });

        // Outside selection mode, tapping a commentary entry scrolls the ayat list to its ayah
        // using db.lookup, the ayatId to row position map the loading tasks build. The list's
        // scroll listener is removed first so that jump does not scroll the commentary list back.
        tafList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (!isTfActionMode) {
                    try {
                        lv.setOnScrollListener(null);
                        lv.setSelection(db.lookupInt(String.valueOf(tadapter.getAyatId(position))));
                    } catch (Exception e) {
                    }
                } else onTfListItemSelect(position);
            }
        });
        // Keeps the ayat list in step with the commentary list. It is attached when the commentary
        // list is touched and removed when the ayat list drives, so only the list touched last
        // leads.
        tfListener = new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


                try {
                    lv.setOnScrollListener(null);

                    int pos = db.lookupInt(String.valueOf(tadapter.getAyatId(firstVisibleItem)));
                    if (pos != lv.getFirstVisiblePosition()) lv.setSelection(pos);
                } catch (Exception e) {
                }
            }

        };

        // A touch on the commentary list makes it the leading list, hides the number badge and the
        // zoom buttons; returning false keeps normal scrolling.
        tafList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                checkMove(event);

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    tafList.setOnScrollListener(tfListener);
                    topAyat.setVisibility(View.INVISIBLE);
                    zoomLay.setVisibility(View.GONE);
                }

                return false;
            }


        });


        // Drives the floating ayah-number badge and the floating division title while the ayat
        // list scrolls, and scrolls the commentary list to the top row's entry when the pane is
        // open.
        ayaListener = new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    autoHideFloatingTitle();
                }
            }

            @SuppressLint("NewApi")
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                if (hmtaf != null && myview.contains("tf")) {
                    try {
                        // hmtaf maps an ayatId to the first commentary row for it; rows with no
                        // entry leave the commentary list where it is.
                        if (hmtaf.containsKey(String.valueOf(quranAdp.getAyatId(firstVisibleItem)))) {
                            tafList.setOnScrollListener(null);
                            int position = hmtaf.get(String.valueOf(quranAdp.getAyatId(firstVisibleItem)));

                            if (position != tafList.getFirstVisiblePosition())
                                tafList.setSelection(position);
                        }
                    } catch (Exception e) {
                    }
                }
                // With only the header row on screen the badge and title are hidden and that row
                // keeps its own number.
                if (firstVisibleItem == 0 && visibleItemCount == 1) {
                    topAyat.setVisibility(View.GONE);
                    mFloatingTitleView.setVisibility(View.GONE);
                    View child = lv.getChildAt(0);
                    View tv = child.findViewById(R.id.ayano);
                    tv.setVisibility(View.VISIBLE);

                    return;
                }
                // If reading the top row's number fails, the badge text falls back to the row
                // count.
                int y = quranAdp.ayats.size();
                int offset = 0;
                try {
                    y = quranAdp.getAyatNumber(firstVisibleItem);
                    View child2 = lv.getChildAt(1);

                    if (firstVisibleItem == 0 || y == 0) {
                        topAyat.setVisibility(View.GONE);
                        mFloatingTitleView.setVisibility(View.GONE);
                        View tv2 = child2.findViewById(R.id.ayano);
                        tv2.setVisibility(View.VISIBLE);
                        return;
                    }

                    View child1 = lv.getChildAt(0);

                    int height = topAyat.getHeight();

                    // The badge slides up as the second row approaches it. With a badge 60 px high
                    // and the second row's top at 70, offset is 40, which is not above 60, so
                    // topMargin = -(60 - 40) + 15 = -5.
                    offset = child2.getTop() - 30;
                    if (offset > height) {
                        topAyat.setVisibility(View.VISIBLE);
                        topAyatMargin.topMargin = 15;
                        topAyat.setLayoutParams(topAyatMargin);
                    } else {
                        topAyatMargin.topMargin = -(height - offset) + 15;
                        topAyat.setLayoutParams(topAyatMargin);
                        View tv2 = child2.findViewById(R.id.ayano);
                        tv2.setVisibility(View.VISIBLE);
                    }
                    // The top row's own number is hidden because the badge shows it.
                    View tv1 = child1.findViewById(R.id.ayano);
                    tv1.setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    topAyatMargin.topMargin = 15;
                    topAyat.setLayoutParams(topAyatMargin);
                    topAyat.setVisibility(View.VISIBLE);
                }

                try {
                    topAyat.setText(String.valueOf(y));
                    // In surah mode the title names the para; at the row where the para changes
                    // the badge and title hide so the row's own heading shows. In para mode the
                    // title names the surah.
                    if (isSura.getValue()) {
                        if (quranAdp.getParaId(firstVisibleItem) != quranAdp.getParaId(firstVisibleItem - 1)) {
                            topAyat.setVisibility(View.GONE);
                            mFloatingTitleView.setVisibility(View.GONE);
                            View child = lv.getChildAt(0);
                            View tv = child.findViewById(R.id.ayano);
                            tv.setVisibility(View.VISIBLE);
                        } else mFloatingTitleView.setVisibility(View.VISIBLE);
                        mFloatingTitleText.setText(QuranData.paraNames[quranAdp.getParaId(firstVisibleItem) - 1]);
                    } else {
                        mFloatingTitleView.setVisibility(View.VISIBLE);
                        mFloatingTitleText.setText(QuranData.suraNames[quranAdp.getSurahId(firstVisibleItem) - 1]);
                    }
                } catch (Exception ignore) {
                }
            }
        };


        // Action mode for selected commentary entries, offering select all, copy and share.
        tafCallback = new ActionMode.Callback() {

            int menuMulti;

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                isTfActionMode = true;
                actionMode = mode;
                menuMulti = th.themeType == 1 ? R.menu.cab_tafsir_multi_dark : R.menu.cab_tafsir_multi;
                menu.clear();
                MenuInflater inflater = mode.getMenuInflater();
                inflater.inflate(menuMulti, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return true;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

                switch (item.getItemId()) {
                    // The selection is cleared first so toggling every index selects all of them.
                    case R.id.selectall:
                        String msg;
                        mSelection.clear();
                        for (int index = 0; index < tafList.getCount(); index++) {
                            onTfListItemSelect(index);
                        }
                        break;
                    case R.id.cab_copy:
                        mode.finish();

                        // Entries are joined in sorted position order, each followed by a blank
                        // line.
                        msg = "\n";
                        for (Integer index : asSortedList(mSelection.keySet())) {
                            msg = new StringBuilder(msg).append(tadapter.getTafseerDisplay(index)).append("\n\n").toString();
                        }
                        String t;
                        if (copyToClipboard(getApplicationContext(), msg)) {
                            t = "Copied to clipboard";

                        } else {
                            t = "Error";
                        }
                        Toast.makeText(Readquran.this, t, Toast.LENGTH_SHORT).show();

                        return true;
                    case R.id.cab_share:
                        mode.finish();
                        msg = "\n";
                        for (Integer index : asSortedList(mSelection.keySet())) {
                            msg = new StringBuilder(msg).append(tadapter.getTafseerDisplay(index)).append("\n\n").toString();
                        }
                        Intent intent = new Intent(Intent.ACTION_SEND);

                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_SUBJECT, "Tafsir Khazainul Irfan:");
                        intent.putExtra(Intent.EXTRA_TEXT, msg + "Shared Using\nAl Quran ul Kareem Android App\nhttps://share.example/app");
                        startActivity(Intent.createChooser(intent, "Share via"));
                        return true;
                    default:
                        return false;
                }


                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                isTfActionMode = false;
                actionMode = null;
                tafList.clearChoices();

                for (int i = 0; i < lv.getCount(); i++) {
                    tafList.setItemChecked(i, false);
                }
                // Choice mode is reset in a post, after the checks above are cleared.
                tafList.post(new Runnable() {
                    @SuppressLint("NewApi")
                    @Override
                    public void run() {
                        tafList.setChoiceMode(ListView.CHOICE_MODE_NONE);
                    }
                });

            }

        };
        // Long press starts a fresh commentary selection, the same way the ayat list does.
        tafList.setOnItemLongClickListener(new OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {


                if (actionMode != null)
                    actionMode.finish();
                if (mSelection == null)
                    mSelection = new HashMap<>();
                else mSelection.clear();
                tafList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

                onTfListItemSelect(pos);
                return true;
            }
        });

        setupMediaButtonHandler();
    }

    /**
     * Prepares a remote audio URL on the background thread. On success, the prepared listener
     * starts playback and dismisses the progress dialog; on failure, onPostExecute dismisses it
     * and reports the error.
     */
    public class playOnline extends AsyncTask<String, String, String> {
        /**
         * Set only when prepare() returns without an exception; onPostExecute reads it.
         */
        boolean prepared;

        @Override
        public String doInBackground(final String... f_url) {

            // The runnable is run directly, so reset, setDataSource and the blocking prepare() all
            // run on the worker thread. Any exception leaves prepared false.
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    try {
                        playOnline = true;
                        mp.reset();
                        mp.setDataSource(f_url[0]);

                        try {
                            mp.prepare();
                            prepared = true;

                        } catch (IllegalStateException e) {
                        } catch (IOException e) {
                        } catch (IllegalArgumentException e) {
                        } catch (Exception e) {
                        }


                    } catch (Exception e) {
                    }
                }
            };

            r.run();
            return null;
        }


        @Override
        public void onProgressUpdate(String... f_url) {

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The update loop polls the player, so it stops before the worker resets it.
            // onPrepared starts it again.
            mHandler.removeCallbacks(mUpdateTimeTask);
            pd.show();

        }

        @Override
        public void onPostExecute(String rpath) {
            if (!prepared) {
                pd.dismiss();
                Toast.makeText(Readquran.this, "error connecting server", Toast.LENGTH_SHORT).show();
            }

        }

    }

  /**
   * Home toggles the left drawer, closing the right one first; the custom menu item shows the
   * popup built in onPrepareOptionsMenu.
   */
  @Override
  @SuppressLint("NewApi")
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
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

  /**
   * Completes setup after onCreate. The badge params and the isSura observer come first and isSura
   * gets a value before anything reads it; the intent is then read to choose surah, para, bookmark
   * and view mode, and the first load runs only after myview is set.
   */
  @SuppressLint("ClickableViewAccessibility")
  @Override
  public void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);

    topAyatMargin = ((ViewGroup.MarginLayoutParams) topAyat.getLayoutParams());

    isSura.observeForever(isSuraObserver);

    isSura.setValue(true);

    if (QuranApp.audioLinks == null) QuranApp.fetchAudio(this);

    downloadCallback();

    lv.setOnTouchListener(
        new View.OnTouchListener() {

          @Override
          public boolean onTouch(View view, MotionEvent event) {

            handleLongPress(event);
            handleHorizontalSwipe(event);

            if (event.getPointerCount() == 2) {
              handleZoom(event);
              return true;
            }
            checkMove(event);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
              lv.setOnScrollListener(ayaListener);
              zoomLay.setVisibility(View.GONE);
            }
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
            zoomLay.setVisibility(View.GONE);
            topAyat.setVisibility(View.GONE);

            return false;
          }
        });

    Uri data = getIntent().getData();

    if (data != null) {

      try {

        // A deep link names the place as the first query parameter "surah:ayah", for example
        // "?2:255" gives surano 2 and bmaya 255. Any parse failure keeps the defaults.
        surano = Integer.parseInt(data.getQueryParameterNames().toArray()[0].toString().split(":")[0]);
        // The sura is kept within 1 to 114 before the ayat is read, so a link without one still
        // opens a real sura.
        surano = surano > 114 ? 114 : surano < 1 ? 1 : surano;
        bmaya = Integer.parseInt(data.getQueryParameterNames().toArray()[0].toString().split(":")[1]);

        // bmaya is used as a list position. Surahs begin with an ayah-0 row, so ayah N sits at
        // position N; surah 9 begins at ayah 1, so its position is one less.
        bmaya = surano == 9 ? bmaya - 1 : bmaya;

        currentsura = surano;

        isSura.setValue(true);
      } catch (Exception e) {
      }
    }

    // Explicit surano or parano extras override the deep link; "continue" then overrides both with
    // the saved place and page.
    if (getIntent().hasExtra("surano")) {

      surano = getIntent().getIntExtra("surano", 1);

      currentsura = surano;

    } else if (getIntent().hasExtra("parano")) {
      isSura.setValue(false);
      parano = getIntent().getIntExtra("parano", 1);
      currentpara = parano;
    }

    if (getIntent().hasExtra("continue")) {

      isSura.setValue(sp.getBoolean("issura", true));

      if (isSura.getValue()) {
        surano = sp.getInt("lastSP", 1);

      } else {

        parano = sp.getInt("lastSP", 1);
      }
      pageStartAyat = sp.getInt("lastStartAyat", 1);
    }

    if (getIntent().hasExtra("bmaya")) {
      bmaya = getIntent().getIntExtra("bmaya", 0);
    }

    // The view mode comes from the extra or the last saved mode, "ar" when neither exists.
    myview = getIntent().hasExtra("view") ? getIntent().getStringExtra("view") : sp.getString("recentview", "ar");

    // Must follow the myview assignment, because the commentary panel reads myview.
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

    quran(isSura.getValue(), myview);
    // Action mode for selected ayat rows. The menu depends on how many rows are selected and is
    // reinflated on each prepare.
    arCallback =
        new ActionMode.Callback() {
          int menuSingle, menuMulti;

          // Pick the single and multi selection menus for the current theme
          @Override
          public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            isArActionMode = true;
            actionMode = mode;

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
          public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // More than one selected row shows the multi menu, otherwise the single menu;
            // onArListItemSelect invalidates the mode while the count is at most 2 so the menu
            // switches as the count crosses 1 and 2.
            menu.clear();

            int size = mSelection.size();

            mode.getMenuInflater()
                .inflate(size > 1 ? menuMulti : menuSingle, menu);
            return true;
          }

          // Called when the user selects a contextual menu item

          @Override
          public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Takes the first key the HashMap yields; the single-row actions below (bookmark,
            // play) use it.
            position_pointer = (int) mSelection.keySet().toArray()[0];
            switch (item.getItemId()) {
              // After confirmation, del removes the downloaded ayah files of the selected rows in
              // sorted order.
              case R.id.deleteA:

                mode.finish();
                final List<Integer> list = asSortedList(mSelection.keySet());

                AlertDialog.Builder sure = new AlertDialog.Builder(Readquran.this);
                sure.setTitle("SURE ?");

                sure.setPositiveButton(
                    "Ok",
                    new DialogInterface.OnClickListener() {

                      @Override
                      public void onClick(DialogInterface dialog, int id) {
                        new del().execute(new List[] {list});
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
                // The note screen gets surah, para, ayah and list position of the chosen row.
                HashMap<String, String> selected_ayat = quranAdp.ayats.get(position_pointer);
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

                // Numbers are read from a freshly built row view for the chosen position, then
                // playback starts in a post after the list selection.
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

                // Clearing first makes the toggle loop select every row.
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
          public void onDestroyActionMode(ActionMode mode) {

            for (int i = 0; i < lv.getCount(); i++) {
              lv.setItemChecked(i, false);
            }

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

    // Outside selection mode a tap scrolls the commentary list to the tapped ayah when the pane is
    // open; in selection mode it toggles the row. Either way a row whose text carries the
    // special-rule marker opens the rules notice.
    lv.setOnItemClickListener(
        new AdapterView.OnItemClickListener() {

          @Override
          public void onItemClick(AdapterView<?> view, View item, int pos, long id) {
            if (!isArActionMode) {

              try {
                if (hmtaf != null && myview.contains("tf")) {

                  if (hmtaf.containsKey(String.valueOf(quranAdp.getAyatId(pos)))) {
                    tafList.setOnScrollListener(null);

                    int index =
                        hmtaf.get(String.valueOf(quranAdp.getAyatId(pos)));

                    tafList.setSelection(index);

                  } else Toast.makeText(getApplicationContext(), "No Tafsir for this Ayat", Toast.LENGTH_SHORT).show();
                }
              } catch (Exception e) {
              }

            } else onArListItemSelect(pos);

            // The marker checked here is the same one shown in the notice's title.
            String ayatText = quranAdp.buildDisplayText(pos);

            if (ayatText.contains("\u24d8")) showRulesInfo();
          }
        });

    // Keeps a reference to the download service once bound; playthisaya hands whole-surah archive
    // downloads to it.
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

    // The service is both started and bound so it can outlive the binding. This runs once per
    // activity instance.
    if (dIntent == null) {
      dIntent = new Intent(getApplicationContext(), DownloadService.class);
      startService(dIntent);
      bindService(dIntent, downloadConnection, Context.BIND_AUTO_CREATE);
    }

    // for tajwid

    tajwidPanel = findViewById(R.id.tajwidpanel);

    // The tajwid rules sheet starts hidden; the menu opens it half expanded.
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
    // A "?dark" query is appended for dark themes when the local rules page loads.
    tajwidWeb.loadUrl("file:///android_asset/tajwidrules.html" + (th.isDarkTheme() ? "?dark" : ""));
    ViewCompat.setNestedScrollingEnabled(tajwidWeb, true);


    // First launch opens the left drawer once, the next launch the right drawer once; after both
    // keys exist neither opens.
    if (!sp.contains("leftDrawer")) {
      mDrawerLayout.openDrawer(Gravity.START);
      sp.edit().putBoolean("leftDrawer", true).commit();
    } else if (!sp.contains("rightDrawer")) {
      mDrawerLayout.openDrawer(Gravity.END);
      sp.edit().putBoolean("rightDrawer", true).commit();
    }
  }

  /**
   * Opens the next surah (up to 114) or para (up to 30), stopping playback first and starting on
   * page 1.
   */
  public void openNext() {

    if (isSura.getValue() ? surano < 114 : parano < 30) {
      if (!isStoped) stop();

      parano = !isSura.getValue() ? parano + 1 : parano;

      surano = isSura.getValue() ? surano + 1 : surano;

      pageStartAyat = 1;

      pageDisplay.setText("");

      quran(isSura.getValue(), myview);

    } else Toast.makeText(this, "This is Last!", Toast.LENGTH_SHORT).show();
  }

  /**
   * Mirror of openNext, down to surah 1 or para 1.
   */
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

  /**
   * Moves playback to the next row, reads its surah and ayah from a row view built for that
   * position, selects it and plays it. On the last row it only shows a toast.
   */
  public void playnext() {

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

  /**
   * Mirror of playnext, stopping at row 0.
   */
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

  /**
   * Plays a whole para from storage/alquranulkareemv3/parah/withKI or withoutKI by trOn, creating
   * the folders when the parah folder is missing. When the file is absent and the network is up, a
   * dialog offers streaming or downloading; offline, a notice. currentpara is set in every case.
   */
  public void playpara(final int para) {
    fullAudio = true;

    String onlinePath = storage + "/alquranulkareemv3/parah";
    String myFileName = onlinePath + "/withoutKI/" + para + ".mp3";

    if (trOn) {
      myFileName = onlinePath + "/withKI/" + para + ".mp3";
    }

    File myFile = new File(myFileName);

    File mySd = new File(onlinePath);

    File wKI = new File(onlinePath + "/withKI");
    File wOuKI = new File(onlinePath + "/withoutKI");

    if (!mySd.exists()) {
      mySd.mkdir();

      wKI.mkdir();
      wOuKI.mkdir();
    }

    if (!myFile.exists()) {
      AlertDialog.Builder builder;

      if (QuranData.isNetworkAvailable(getApplicationContext())) {
        // Audio links not yet fetched start a fetch and return; the user has to ask again.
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
                    new playOnline().execute(new String[] {onPath});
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

                      // The confirm dialog is shown by getFilesize once the remote size arrives,
                      // not here.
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
      // A local file is prepared synchronously; the prepared listener starts playback.
      playOnline = false;
      try {
        mp.reset();
        mp.setDataSource(myFileName);
        mp.prepare();
      } catch (Exception e) {
      }
    }

    currentpara = para;
  }

    /**
     * One selected row offers image or text sharing; several rows always share text in list order.
     */
    public void shareAyat() {
        if (mSelection.size() == 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(Readquran.this);
            String[] options = {"Image", "Text"};
            builder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            Toast.makeText(Readquran.this, "Please wait...", Toast.LENGTH_SHORT).show();
                            // The dialog callback already runs on the UI thread, so this runnable
                            // runs at once.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    int index = (int) mSelection.keySet().toArray()[0];
                                    String chapterNum = String.valueOf(quranAdp.getSurahId(index));
                                    String verseNum = String.valueOf(quranAdp.getAyatNumber(index));
                                    // getViewByPosition returns the on-screen row or builds one,
                                    // so an off-screen ayah can still be drawn.
                                    shareAyat(chapterNum, verseNum, getViewByPosition(index, lv));
                                }
                            });
                            break;
                        case 1:
                            Intent ishare = new Intent(android.content.Intent.ACTION_SEND);
                            ishare.setType("text/plain");
                            String shareBody = "Al Quran :\n";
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
     * Copies and sorts in natural order; used so selected positions are handled in list order
     * whatever order the HashMap gives.
     */
    public static <T extends Comparable<? super T>> List<T> asSortedList(Collection<T> c) {
        List<T> list = new ArrayList<T>(c);
        Collections.sort(list);
        return list;
    }

    /**
     * Stops playback and resets the audio controls; the player is stopped, not reset, so play
     * paths reset it before the next source.
     */
    public void stop() {
        try {
            invisible();
            mHandler.removeCallbacks(mUpdateTimeTask);
            seekbar.setProgress(0);
            mp.stop();
            fab.hide();
            showPlayButton();
            fab.show();
            totalduration.setText("0:00");
            isStoped = true;
            ispaused = false;
        } catch (Exception e) {

        }
    }

    /**
     * Flips the "tf" suffix, for example "ar" becomes "artf" and back, and ticks the checkbox to
     * match. The saved commentary name gets ".db" back, "abc_tafsir" becoming "abc_tafsir.db";
     * with no commentary chosen, updateCommentary only hides the pane.
     */
    public void toggleDrawer() {
        if (myview.contains("tf")) {
            tafsirCheckBox.setChecked(false);
            myview = myview.replace("tf", "");
        } else {
            tafsirCheckBox.setChecked(true);
            myview += "tf";
        }
        updateCommentary(sp.getString("tafsirEnabled",
                "none") + ".db", isTafsirEnable);
    }


    public void translationOption() {
        // Without storage permission the request is made and the method returns; the permission
        // result toast asks the user to try again.
        if (!isStoragePermissionGranted())
            return;
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        CharSequence[] k = {"With Translation", "Without Translation"};
        b.setItems(k, new
                DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        switch(which) {
                            // The choice sets trOn, which picks the withKI or withoutKI audio,
                            // then whole surah or para audio starts for the current mode.
                            case 0: trOn=true; break;
                            case 1: trOn=false; break;
                        }
                        if ((boolean) isSura.getValue()) {
                            playsura(currentsura);
                        } else {
                            playpara(currentpara);
                        }
                    }
                });
        b.create().show();
    }


    /**
     * Applies the stored size to the open recitation pages through their setSize script. The paged
     * para view adds several web views with the arfasttext id, so each child of the container is
     * checked.
     */
    public void updateReciteLayout() {
            LinearLayout ll = (LinearLayout) findViewById(R.id.newll);
            String call = "setSize(" + sp.getInt("arabicsize", 25) + ");";
            recitationView.evaluateJavascript(call, null);
            for (int i = 0; i < ll.getChildCount(); i++) {
                if (ll.getChildAt(i).getId() == R.id.arfasttext) {
                    WebView wb = (WebView) ll.getChildAt(i);
                    wb.evaluateJavascript(call, null);

                }
            }

    }

    /**
     * Steps the paged view back by 10 rows. From pageStartAyat 21 it goes to 11 and shows page 11
     * / 10 + 1 = 2; from 11 it goes to 1, page 1; at 1, 1 - 10 is not above 0, so "First Page"
     * shows.
     */
    public void previousPage() {

        int records = 0;
        int pagestart;
        int pages = 0;
        int page = 0;

        if ((boolean) isSura.getValue()) {
            records = QuranData.suraVerseCounts[surano - 1];
            pages = records / 10;
            if (records % 10 != 0)
                pages++;
            pagestart = pageStartAyat;
            if ((pagestart - 10) > 0) {
                page = pageStartAyat - 10;
                pageStartAyat = page;
                page = (page / 10) + 1;
                quran((boolean) isSura.getValue(), myview);
                pageDisplay.setText(page + " / " + pages);
                return;
            }
        } else {
            records = paraRows(parano);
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

    /**
     * Same flow as playpara for a whole surah under the surah folder; currentsura is set in every
     * case.
     */
    public void playsura(int aint) {
        fullAudio = true;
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
            f.mkdir();
            f1.mkdir();
            f2.mkdir();
        }
        if (!myfile.exists()) {
            AlertDialog.Builder b = null;
            if (QuranData.isNetworkAvailable(getApplicationContext())) {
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
                                        new playOnline().execute(new String[]{onPath});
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
            playOnline = false;
            try {
                mp.reset();
                mp.setDataSource(path);
                mp.prepare();
            } catch (Exception e) {

            }
        }
        currentsura = aint;

    }

    /**
     * Plays one ayah from zero-padded surah and ayah strings. The local file is
     * storage/alquranulkareemv3/everyayah/SSS/SSSAAA.mp3, for example surah 2 ayah 255 gives
     * everyayah/002/002255.mp3, and the stream URL is PLAY_URL plus "002255.mp3". A missing file
     * offers streaming, downloading this ayah, or downloading the surah's archive.
     */
    public void playthisaya(String aint,String bint) {
        if (!isStoragePermissionGranted()) {
            return;
        }

        String spath = storage + "/alquranulkareemv3/everyayah/" + aint;
        String path = spath + "/" + aint + bint + ".mp3";

        File myfile = new File(path);
        File f = new File(spath);

        // mkdirs creates the storage and everyayah folders too when absent.
        if (!f.exists()) {
            f.mkdirs();

        }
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
                                        // The dialog is shown here and again by the task's
                                        // onPreExecute.
                                        pd.show();
                                        playOnline = true;
                                        new playOnline().execute(new String[]{onPath});

                                        break;
                                    case 1:
                                        mybuilder1 = new AlertDialog.Builder(Readquran.this);
                                        mybuilder1.setTitle("Confirm Download ?");
                                        mybuilder1.setPositiveButton("Ok",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        playOnline=false;
                                                        task = new downloadAya();
                                                        task.execute(new String[]{onPath});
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
                                                        // The archive folder name pads currentsura to three
                                                        // digits, for example 7 gives "007" and 45 gives
                                                        // "045"; an ayah-0 row uses "001".
                                                        if (currentaya == 0) {

                                                            currentFolder = "001";
                                                        } else if (currentsura < 10) {

                                                            currentFolder = "00" + currentsura;
                                                        } else if (currentsura < 100) {

                                                            currentFolder = "0" + currentsura;
                                                        } else {
                                                            currentFolder = String.valueOf(currentsura);
                                                        }
                                                        Filename = QuranData.suraNames[currentsura - 1];
                                                        String DIFolder = DI_URL + currentFolder + ".zip";
                                                        String selectedsurah = storage + "/alquranulkareemv3/everyayah/" + currentFolder;
                                                        File f = new File(selectedsurah);
                                                        if (!f.exists()) {
                                                            f.mkdir();
                                                        }

                                                        String tempFile = selectedsurah + "/" + currentsura + ".zip";

                                                        // When dSrv.paused is false the service fields are
                                                        // set and a DownloadTask is started, after which
                                                        // paused is set to true; when it is already true the
                                                        // request goes through dSrv.startDownload.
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
                                        // The size check uses the archive named by the padded
                                        // surah string passed in.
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

            try { b.create().show(); } catch (Exception e) { }
        } else {
            try {
                playOnline = false;
                mp.reset();
                mp.setDataSource(path);
                mp.prepare();
            } catch (Exception e) {

            }
        }

    }

    /**
     * Renders the row to a PNG in the AlQuranImages folder under a name with surah, ayah and a
     * timestamp, and shares it through the FileProvider authority "<package>.provider" with read
     * permission granted. getBitmapFromView lays the row out again, so the list is refreshed
     * afterwards, and also when saving fails.
     */
    public void shareAyat(String surah, String ayat, View myview) {
        String path;
        Bitmap bit;
        File imageDir = new File(QuranData.getStoragePath(this) + "/"
                + "AlQuranImages");
        if (!imageDir.exists()) {
            imageDir.mkdir();
        }
        path = imageDir + "/" + "quran_" + surah + "_" + ayat + "_"
                + System.currentTimeMillis() + ".png";
        bit = getBitmapFromView(myview, surah + "-" + ayat);
        if (!saveImage(bit, path)) {
            quranAdp.notifyDataSetChanged();
            return;
        }

        Intent ishare = new Intent(android.content.Intent.ACTION_SEND);
        ishare.setType("image/png");
        Context context = getApplicationContext();
        String authority = getApplicationContext().getPackageName() + ".provider";
        File fileWithinMyDir = new File(path);
        Uri uri = FileProvider.getUriForFile(context, authority, fileWithinMyDir);
        ishare.putExtra(Intent.EXTRA_STREAM, uri);
        ishare.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        startActivity(Intent.createChooser(ishare, "Share Image"));
        quranAdp.notifyDataSetChanged();
    }

    /**
     * Hides the floating title 700 ms after scrolling stops.
     */
    private void autoHideFloatingTitle() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mFloatingTitleView.setVisibility(View.GONE);
            }
        }, 700);
    }

    /**
     * Restores the saved place: the scroll offset in the paged view after 100 ms, or the first
     * visible row in the list after 200 ms; a saved row of 0 is skipped. The delays give the
     * content time to lay out.
     */
    private void autoScrollToLastPosition() {
        if (myview.contains("fast")) {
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

	/**
	 * Play request from the bar button or the media session. It starts the same way as the
	 * floating button when idle; in any other state, while not stopped, it goes to play(), which
	 * resumes a paused track through startPaused.
	 */
	private void initPlay(){

		if(!ispaused && isStoped){
			if(!myview.equals("arfast")){
				position_pointer = 0;
				currentaya=Integer.parseInt(((TextView)lv.getAdapter().getView(position_pointer, null, null).findViewById(R.id.ayano)).getText().toString());
				currentsura=Integer.parseInt(((TextView)lv.getAdapter().getView(position_pointer, null, null).findViewById(R.id.surano)).getText().toString());
				lv.post(new Runnable() {
					
					@Override
					public void run() {
						lv.clearFocus();
						lv.requestFocusFromTouch();
						lv.setSelection(position_pointer);
						lv.setSelected(true);
						lv.requestFocus();
						playaya(currentsura, currentaya);

					}
				});
				
			}else{
				translationOption();
			}
		}
		else

		if(!isStoped){
			play();
		}
	}

	/**
	 * Toggles a row in the selection. The first selected row starts the action mode and the last
	 * removed row ends it; while the count is 2 or less the mode is invalidated so its menu
	 * switches between the single and multi layouts. The title shows the count.
	 */
	private void onArListItemSelect(int position) {
		if (mSelection.get(position) == null) {
			mSelection.put(position, true);
			lv.setItemChecked(position, true);

		} else {
			mSelection.remove(position);
			lv.setItemChecked(position, false);
		}
		boolean hasCheckedItems = mSelection.size() > 0; //check if it has selected items
		if (hasCheckedItems && actionMode == null) {
			// there are some selected rows, lets start actionMode
			actionMode = startSupportActionMode(arCallback);
		} else if (!hasCheckedItems && actionMode != null) {
			// there no selected rows, lets finish actionMode
			actionMode.finish();
		}
		if(actionMode != null && mSelection.size()<=2){
			actionMode.invalidate();
		}

		if (actionMode != null) {
			//set action mode title on item selection
			actionMode.setTitle(mSelection.size() + " ");
		}

	}


	/**
	 * Same toggling for the commentary list; its menu does not depend on the count, so there is no
	 * invalidate.
	 */
	private void onTfListItemSelect(int position) {

		if (mSelection.get(position) == null) {
			mSelection.put(position, true);
			tafList.setItemChecked(position, true);
		} else {
			mSelection.remove(position);
			tafList.setItemChecked(position, false);
		}

		boolean hasCheckedItems = mSelection.size() > 0; //check if it has selected items
		if (hasCheckedItems && actionMode == null) {
			// there are some selected rows, lets start actionMode
			actionMode = startSupportActionMode(tafCallback);

		} else if (!hasCheckedItems && actionMode != null) {
			// there no selected rows, lets finish actionMode
			actionMode.finish();
		}

		if (actionMode != null) {
			//set action mode title on item selection
			actionMode.setTitle(mSelection.size() + " ");
		}
	}

	/**
	 * In the paged view next means the next surah or para; in the list it means the next ayah.
	 */
	private void proceedToNext(){
		if (myview.equals("arfast")) {
			openNext();
		} else {
			playnext();
		}
	}
	private void proceedToPrev(){
		if (myview.equals("arfast")) {
			openPrev();
		} else {
			playprevious();
		}
	}
	/**
	 * Compares each move with the previous event's raw Y. From 500 to 540 (more than 30 px down)
	 * the play button shows; from 500 to 460 it hides. Down and up events only record the
	 * position.
	 */
	public void checkMove(MotionEvent event) {

		float currentY;

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			currentY = event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			currentY = event.getRawY();
			break;

		default:
			currentY = event.getRawY();
			if (pre + 30 < currentY) {
				moveUp();
			} else if (pre - 30 > currentY) {
				moveDown();
			}

			break;
		}

		pre = currentY;
	}

	/**
	 * Posted so the tabs rebuilt by isSuraObserver exist. Selecting the current tab returns early
	 * in onTabSelected, so this only moves the indicator.
	 */
	private void selectTab(final int position) {
		tabLayout.post(new Runnable() {
			@Override
			public void run() {
				final TabLayout.Tab tab = tabLayout.getTabAt(position);
				TabLayout tabLayout = tab.parent;
				if (tabLayout != null)
					tabLayout.selectTab(tab, true);
				else
					throw new IllegalArgumentException("Tab not attached to a TabLayout");
			}
		});

	}


	/**
	 * Returns false when anything about the clipboard call throws.
	 */
	public boolean copyToClipboard(Context context, String text) {
		try {
			ClipboardManager sdk = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData c=ClipData.newPlainText("Al Quran Ul Kareem", text);
			sdk.setPrimaryClip(c);
			return true;
		} catch (Exception e) {
			return false;
		}

	}

	public void deletemyFile(String filePath) {
		File file = new File(filePath);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Listens for the system download-complete broadcast and toasts when QuranData reports the
	 * download as SUCCESSFUL. The receiver is exported because the sender is outside this app;
	 * onDestroy unregisters it.
	 */
	public void downloadCallback(){
		final Context mContext=this;
		onComplete=new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent)
			{
				String status = QuranData.getDownloadStatus(intent.getLongExtra("extra_download_id", 0L));
				if (status.equals("FAILED")){
				}
				if (status.equals("SUCCESSFUL"))
					Toast.makeText(mContext, status, Toast.LENGTH_SHORT).show();
			}
		};
		mContext.registerReceiver(onComplete, new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE"), Context.RECEIVER_EXPORTED);

	}
	/**
	 * Loads a surah name image from assets, for example "2" loads "surah/s2.png"; any failure
	 * returns a fallback drawable.
	 */
	public Drawable getAssetImageSura(Context context, String sura_no) {
		AssetManager assets = context.getResources().getAssets();
		Bitmap bitmap=null;

		try {
			InputStream buffer = new BufferedInputStream((assets.open("surah/s" +sura_no+ ".png")));
			bitmap= BitmapFactory.decodeStream(buffer);
			buffer.close();
			return new BitmapDrawable(context.getResources(), bitmap);
		} catch (Exception e) {
			return getResources().getDrawable( R.drawable.mediacontroller_pause);
		}
	}

	public AssetManager getAssets() {
		return getResources().getAssets();
	}

	/**
	 * Draws the row into a bitmap 250 px taller than the view, with the watermark at view height +
	 * 50 and the caption baseline at the same height. For a 1080 x 400 view the bitmap is 1080 x
	 * 650 and the 700 x 200 watermark spans y 450 to 650.
	 */
	public Bitmap getBitmapFromView(View view, String surah) {
		//Define a bitmap taller than the view, leaving room for the watermark
		Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(),
				view.getHeight()+250, Bitmap.Config.ARGB_8888);
		//Bind a canvas to it
		Canvas canvas = new Canvas(returnedBitmap);
		//Fill the canvas with black
		canvas.drawColor(Color.BLACK);
		//Draw the view on the canvas
		view.layout(0,0,view.getMeasuredWidth(),view.getMeasuredHeight());
		view.draw(canvas);

		Bitmap ic_launcher = BitmapFactory.decodeResource(this.getResources(), R.drawable.quranapp_watermark);
		ic_launcher = Bitmap.createScaledBitmap(ic_launcher, 700, 200, false);

		canvas.drawBitmap(ic_launcher, 0, view.getHeight()+50, new Paint());

		TextPaint paint = new TextPaint();

		paint.setTextSize(50);
		paint.setStrokeWidth(10);
		paint.setColor(Color.WHITE);

		canvas.drawText("Al Quran : "+surah, 35, (view.getHeight()+50), paint);
		//Return the bitmap
		return returnedBitmap;
	}

	/**
	 * Distance between the first two pointers, for example (0,0) and (300,400) give 500.
	 */
	public int getDistance(MotionEvent me) {
		int x = (int) (me.getX(0) - me.getX(1));
		int y = (int) (me.getY(0) - me.getY(1));
		return (int) Math.sqrt(x * x + y * y);
	}

	/**
	 * Fetches the size of a whole surah or para file on a worker thread with a 30-second connect
	 * timeout, then on the UI thread fills the confirm dialog prepared by the caller with the
	 * Arabic name and formatted size and shows it. Timeouts and other failures show a toast
	 * instead.
	 */
	public void getFilesize(final int surah, final boolean sura) {

		final Context mContext = this;

		pd.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				String downloadurl = QuranData.getAudioUrl(surah, sura, trOn);
				final String path = sura ? QuranData.arabicSuraNames[surah-1] : QuranData.arabicJuzNames[surah-1];
				try {
					URL url = new URL(downloadurl);
					URLConnection connection = url.openConnection();
					connection.setConnectTimeout(30000);
					remoteFileSize=0;
					connection.connect();
					// The content length is -1 when the server does not report one. remoteFileSize hands
					// the value to the UI runnable.
					int fileLength = connection.getContentLength();
					remoteFileSize=fileLength;
					final String filename = path;

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pd.dismiss();
							mybuilder1.setMessage(filename + "\nSize: "
									+ Formatter.formatFileSize(getApplicationContext(), remoteFileSize));
							mybuilder1.create().show();
						}
					});

				}catch (SocketTimeoutException e) {
					pd.dismiss();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mContext, "connection time out", Toast.LENGTH_SHORT).show();
						}
					});

				}catch (Exception e) {
					pd.dismiss();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {

							Toast.makeText(mContext, "error connecting server", Toast.LENGTH_SHORT).show();
						}
					});

				}
			}
		}).start();
	}

	/**
	 * With the first visible row 20 and 8 children, rows 20 to 27 are on screen: position 23
	 * returns child 3, while position 30 gets a new view built by the adapter.
	 */
	public View getViewByPosition(int pos, ListView listView) {
		final int firstListItemPosition = listView.getFirstVisiblePosition();
		final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

		if (pos < firstListItemPosition || pos > lastListItemPosition) {
			return listView.getAdapter().getView(pos, null, listView);
		} else {
			final int childIndex = pos - firstListItemPosition;
			return listView.getChildAt(childIndex);
		}
	}

	/**
	 * Same as getFilesize for an ayah or surah-archive URL; the name shown is the current surah's.
	 */
	public void getayaFilesize(final String path) {

		final Context mContext=this;
		pd.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					final String filename = QuranData.arabicSuraNames[currentsura-1];
					URL url = new URL(path);
					URLConnection connection = url.openConnection();
					connection.setConnectTimeout(30000);
					remoteFileSize=0;
					connection.connect();
					int fileLength = connection.getContentLength();
					remoteFileSize=fileLength;

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pd.dismiss();
							mybuilder1.setMessage(filename + "\nSize: "
									+ Formatter.formatFileSize(getApplicationContext(), remoteFileSize));
							mybuilder1.create().show();
						}
					});

				}catch (SocketTimeoutException e) {
					pd.dismiss();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mContext, "connection time out", Toast.LENGTH_SHORT).show();
						}
					});

				}catch (Exception e) {
					pd.dismiss();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {

							Toast.makeText(mContext, "error connecting server", Toast.LENGTH_SHORT).show();
						}
					});

				}
			}
		}).start();
	}

	/**
	 * Slides the two edge views in as the finger moves sideways and opens the neighbour on
	 * release. With a width of 200 px, a 360 px drag right puts the previous view at -(200 - 180)
	 * = -20, above -30, so release opens the previous surah or para. Dragging left reveals next,
	 * any vertical drift of 100 px or more hides both, and updates stop once the drag reaches
	 * twice the width.
	 */
	public void handleHorizontalSwipe(MotionEvent me) {

		switch (me.getAction()) {
		case MotionEvent.ACTION_DOWN:
			prev_Y = me.getY();
			prev_X = me.getX();
			swipe_width = swipe_next.getWidth();
			swipe_prev.setTranslationX(-swipe_width);
			swipe_next.setTranslationX(swipe_width);
			break;

		case MotionEvent.ACTION_MOVE:
			int distance = (int) Math.abs(me.getX() - prev_X);
			float distanceY = Math.abs(me.getY() - prev_Y);
			if (distanceY < 100) {
				if (distance < swipe_width * 2) {
					if (me.getX() > prev_X) {

						swipe_prev.setTranslationX(-(swipe_width-distance/2));

					} else {
						swipe_next.setTranslationX((swipe_width-distance/2));
					}
				}
			} else {
				swipe_next.setTranslationX(swipe_width);
				swipe_prev.setTranslationX(-swipe_width);
			}
			break;

		case MotionEvent.ACTION_UP:
			if (swipe_next.getTranslationX()<30) {
				openNext();
			}
			if (swipe_prev.getTranslationX()>-30) {
				openPrev();
			}
			
			swipe_prev.setTranslationX(-swipe_width);
			swipe_next.setTranslationX(swipe_width);

			break;

		default:
			break;
		}
	}


	/**
	 * Detaches the long-press listener while a second finger is down so a pinch cannot start
	 * selection, and reattaches it on release.
	 */
	public void handleLongPress(MotionEvent me) {
		switch (me.getAction()) {
		case MotionEvent.ACTION_POINTER_2_DOWN:

			lv.setOnItemLongClickListener(null);
			break;

		case  MotionEvent.ACTION_UP:
			lv.setOnItemLongClickListener(lvLongPressListener);
			break;

		default:
			break;
		}

	}
	/**
	 * Scales the font by 2 to the power of the change in finger distance over 100 px from the
	 * pinch start. Starting at 25, spreading 100 px gives 50 and closing 100 px gives 12.5,
	 * clamped to 11..100. Each move saves mRatio + 1 as the new size, so 50 is stored as 51, and
	 * redraws.
	 */
	public void handleZoom(MotionEvent me) {
		final int action = me.getAction();
		int evcode = action & MotionEvent.ACTION_MASK;
		int dist = getDistance(me);

		if (evcode == MotionEvent.ACTION_POINTER_DOWN) {
			mBaseDist = dist;
			mBaseRatio = mRatio;
		} else {
			/** calculate new ratio */
			float ratio = (float) Math.pow(2, (double) (dist - mBaseDist) / 100);
			float zoom = mBaseRatio * ratio;
			if (zoom > 100) {
				zoom = 100;
			} else if (zoom < 11) {
				zoom = 11;
			}

			mRatio = zoom;
			setFontSize((int) (mRatio + 1.0f));
			refresh();
		}
	}
	
	/**
	 * From API 33 no storage permission is checked; from 23 to 32 write permission is checked and,
	 * if missing, requested with code 1 and false returned; below 23 it is granted at install.
	 */
	public boolean isStoragePermissionGranted() {
	     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	     	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
	     		return true;
			}
	         if (ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)
	                 == PackageManager.PERMISSION_GRANTED) {
	             return true;
	         } else {
	             ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
	             return false;
	         }
	     }
	    else {
	         return true;
	     }
	 }
	/**
	 * Called by checkMove when the finger moves more than 30 px up.
	 */
	public void moveDown() {
		fab.hide();
	}
	

	
	/**
	 * After a configuration change the commentary pane and handle go back to 400 px and open
	 * progress dialogs are dismissed.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dragger
				.getLayoutParams().width, dragger.getLayoutParams().height);
		
		RelativeLayout.LayoutParams rules = (RelativeLayout.LayoutParams) dragger
				.getLayoutParams();
		rules.bottomMargin = 400;
		dragger.setLayoutParams(rules);
		
		tafsirDrawer.getLayoutParams().height = 400;
		tafsirDrawer.requestLayout();
		tafsirDrawer.invalidate();
		
		if(pDialog!=null){pDialog.dismiss();}
		if(pd!=null){pd.dismiss();}
	}

	/**
	 * Builds the download progress dialog for progress_bar_type; its Cancel button cancels the
	 * running download task.
	 */
	@Override
	public Dialog onCreateDialog(int id) {
		switch (id) {
		case progress_bar_type:
			pDialog = new ProgressDialog(this);
			pDialog.setTitle("Downloading file...");
			pDialog.setMessage(Filename);
			pDialog.setIndeterminate(true);
			pDialog.setMax(100);
			pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pDialog.setCancelable(false);
			pDialog.setButton("Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (task != null){ task.cancel(true);}
				}
			});
			pDialog.show();
			return pDialog;
		default:
			return null;
		}
	}

	/**
	 * Light-themed bars get the black menu icons.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if(th.isNotLightTheme()){
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.readquranacti, menu);
			return true;
		}else{
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.readquranacti_black, menu);
			return true;
		}

	}

	/**
	 * Releases what the activity owns: the download receiver, the service binding, dialogs,
	 * translation databases, the player and the media session. The download service is stopped
	 * only when it is not marked paused.
	 */
	@Override
	public void onDestroy() {

		unregisterReceiver(onComplete);
		if(dIntent!=null){
			if(dBound){
				unbindService(downloadConnection);
			}

		}
		if (pDialog!=null){pDialog.dismiss();}
		if (pd!=null){pd.dismiss();}
		
		// The service is stopped only when it was bound and its download is not paused.
		try {
			if(dSrv != null && !dSrv.paused){
				dSrv.stopForeground(true);
				dSrv.stopSelf();

			}
		} catch (IllegalArgumentException e) {
		} catch (IllegalStateException ex) {
		}catch (NullPointerException ex) {
			dSrv.stopForeground(true);
			dSrv.stopSelf();
		}

		try {
			for (AyaatDatabase dbHelper : translationDbHelperArrayList) {
				dbHelper.close();
			}
		}catch (Exception ignored){}

		// The player is released with the screen, after the update loop that polls it stops.
		mHandler.removeCallbacks(mUpdateTimeTask);
		mp.release();
		if (am != null) am.abandonAudioFocus(afChangeListener);

		mediaSession.setActive(false);
		mediaSession.release();
		
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Saves the place, and marks the pause so the next showbm restores the position.
	 */
	@Override
	public void onPause() {
		isScreenPaused = true;
		saveReciteState();
		super.onPause();
	}

	/**
	 * Only a granted first permission changes the message to "Try again".
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		String message = "Please enable storage permission to download";
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
			message = "Try again";
		}

		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Rebuilds the popup menu each time the options menu is prepared, so its handlers see the
	 * current state.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View root = inflater.inflate(R.layout.custom_menu, null);

		root.findViewById(R.id.PreBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openPrev();
				popupWindow.dismiss();
			}
		});
		root.findViewById(R.id.gotoBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// GOTO is disable in fast load mode
				if (myview.contains("fast")) {
					Snackbar.make(mFloatingTitleView, "This feature works in study mode only",
							Snackbar.LENGTH_LONG).show();
				} else {
					// Going to a chosen ayah loads its surah, resets the page and sets firstTime
					// again so showbm scrolls to bmaya.
					GotoDialog dialog = new GotoDialog(Readquran.this);
					dialog.listener = new GotoSelectListener() {
						@Override
						public void onSelect(int sura, int ayat) {
							surano = sura;
							bmaya = ayat;
							pageStartAyat = 1;
							pageDisplay.setText("");

							firstTime = true;
							quran(true, myview);
						}
					};
				}
			}
		});
		root.findViewById(R.id.NextBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openNext();
				popupWindow.dismiss();
			}
		});
		CheckBox fastScroll = root.findViewById(R.id.readquran_fast_scroll_chk);
		fastScroll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Fast scroll applies to both lists together.
				lv.setFastScrollEnabled(isChecked);
				tafList.setFastScrollEnabled(isChecked);
			}
		});

		ListView listView = root.findViewById(R.id.menulistView);
		// The index of each item here is the case number handled below.
		String[] listItems = {"Play with Scroll", "Play Full Audio", "Zoom +/-", "Show/Hide Audio control", "Search",
				"Settings", "Text Customization", "Tajwid rules"};
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
				popupWindow.dismiss();
				switch (index) {
					case 0:
						if (!myview.equals("arfast")) {
							position_pointer = 0;
							currentaya = Integer.parseInt(((TextView) lv.getAdapter().getView(position_pointer, null, null).findViewById(R.id.ayano)).getText().toString());
							currentsura = Integer.parseInt(((TextView) lv.getAdapter().getView(position_pointer, null, null).findViewById(R.id.surano)).getText().toString());
							lv.post(() -> {
								lv.clearFocus();
								lv.requestFocusFromTouch();
								lv.setSelection(position_pointer);
								lv.setSelected(true);
								lv.requestFocus();
								playaya(currentsura, currentaya);
							});
						} else {
							Toast.makeText(Readquran.this,
									"Switch to Study Mode to play", Toast.LENGTH_SHORT).show();
						}
						break;
					case 1:
						translationOption();
						break;
					case 2:
						if (zoomLay.getVisibility() == View.VISIBLE)
							zoomLay.setVisibility(View.GONE);
						else
							zoomLay.setVisibility(View.VISIBLE);
						break;
					case 3:
						if (bottom.getVisibility() == View.VISIBLE)
							invisible();
						else
							visible();
						break;
					case 4: {
						Intent searchIntent = new Intent(Readquran.this, SearchActivity.class);
						startActivity(searchIntent);
						break;
					}
					case 5: {
						Context context = getApplicationContext();
						Intent setIntent = new Intent(context, SettingsActivity.class);
						startActivity(setIntent);
						break;
					}
					case 6: {
						Context context = getApplicationContext();
						Intent setIntent = new Intent(context, TextFontActivity.class);
						startActivity(setIntent);
						break;
					}
					// Opens the tajwid rules sheet at half its height.
					case 7:
						bottomSheet.setPeekHeight(tajwidPanel.getHeight() / 2);
						bottomSheet.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
						break;
				}
			}
		});
		listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, listItems));
		// A background drawable is set so touches outside can dismiss the popup.
		this.popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
		this.popupWindow.setOutsideTouchable(true);
		this.popupWindow.setFocusable(true);
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Recreates the screen when the theme changed, reloads settings, refreshes the storage path
	 * and plugin panels, and, except on the first resume, reloads the content so returning from
	 * settings or plugin screens shows their changes.
	 */
	@Override
	public void onResume() {
		super.onResume();

		if (th.isThemeChanged()) {
			finish();
			startActivity(getIntent());
		}

		QuranApp.separatePauseMarks = sp.getBoolean("separatePauseMarks", false);
		QuranApp.otherFontSupport = sp.getBoolean("isOtherFontSupport", false);

		// storage is first assigned here, so the download and playback paths rely on a resume
		// having run.
		storage = QuranData.getStoragePath(this);
		initPluginList();
		// On the first resume onPostCreate has just started the load, so nothing is reloaded.
		if (firstTime)
			return;
		try {
			if (myview.contains("arfast")) {

				if (myview != null)
					quran(isSura.getValue(), myview);

				updateReciteLayout();

			} else {

				quran(isSura.getValue(), myview);
				if (myview.contains("tf")) {
					updateCommentary(sp.getString("tafsirEnabled", "none") + ".db",
							isTafsirEnable);
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Lets headset and system media buttons drive playback: play, pause, next and previous go to
	 * the same methods as the on-screen controls. The session starts in the stopped state;
	 * setPlayerActive and setPlayerInActive switch it to playing or paused.
	 */
	@SuppressLint("NewApi")
	public void setupMediaButtonHandler() {

		MediaSession.Callback cb = new MediaSession.Callback() {

			@Override
			public void onPause() {
				super.onPause();
				pause();
			}

			@Override
			public void onPlay() {
				super.onPlay();
				Readquran.this.initPlay();
			}

			@Override
			public void onSkipToNext() {
				super.onSkipToNext();
				proceedToNext();
			}

			@Override
			public void onSkipToPrevious() {
				super.onSkipToPrevious();
				proceedToPrev();
			}
		};

		mediaSession = new MediaSession(getApplicationContext(), TAG);
		mediaSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS | MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);
		mediaSession.setCallback(cb);

		mediaSession.setActive(true);

		PlaybackState state = new PlaybackState.Builder()
				.setActions(PlaybackState.ACTION_PLAY
						| PlaybackState.ACTION_PLAY_PAUSE | PlaybackState.ACTION_PAUSE
						| PlaybackState.ACTION_SKIP_TO_NEXT | PlaybackState.ACTION_SKIP_TO_PREVIOUS)
				.setState(PlaybackState.STATE_STOPPED, 0, 1).build();

		mediaSession.setPlaybackState(state);
	}

	/**
	 * Marks the session as playing with the same action set as at setup.
	 */
	public void setPlayerActive(){
		PlaybackState state = new PlaybackState.Builder()
				.setActions(PlaybackState.ACTION_PLAY
						| PlaybackState.ACTION_PLAY_PAUSE | PlaybackState.ACTION_PAUSE
						| PlaybackState.ACTION_SKIP_TO_NEXT | PlaybackState.ACTION_SKIP_TO_PREVIOUS)
				.setState(PlaybackState.STATE_PLAYING, 0, 1).build();

		mediaSession.setPlaybackState(state);
	}

	/**
	 * Marks the session as paused.
	 */
	public void setPlayerInActive(){
		PlaybackState state = new PlaybackState.Builder()
				.setActions(PlaybackState.ACTION_PLAY
						| PlaybackState.ACTION_PLAY_PAUSE | PlaybackState.ACTION_PAUSE
						| PlaybackState.ACTION_SKIP_TO_NEXT | PlaybackState.ACTION_SKIP_TO_PREVIOUS)
				.setState(PlaybackState.STATE_PAUSED, 0, 1).build();

		mediaSession.setPlaybackState(state);
	}

	// refresh
	public void refresh() {
		// Exceptions are swallowed, for example when no adapter has been built yet.
		try {
			if (myview.contains("arfast"))
				updateReciteLayout();
			else {
				quranAdp.notifyDataSetChanged();
				if (myview.contains("tf")) {
					tadapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {

		}
	}

	/* quran */
	public void quran(boolean IsSura, String what) {
		mDrawerLayout.closeDrawer(Gravity.LEFT);
		// Selected positions belong to the old rows, so any action mode is ended before loading.
		if (actionMode != null) {
			actionMode.finish();
		}
		topAyat.setVisibility(View.INVISIBLE);
		myview = what;

		if (IsSura) {
			currentsura = surano;
			/** show sura action bar view **/
			selectTab(currentsura - 1);
			isSura.setValue(true);
			arabicTitle.setText(QuranData.arabicSuraNames[surano - 1]);
			toolbarTitle.setText(QuranData.arabicSuraNames[surano - 1]);
			makkiMadaniImage.setVisibility(View.GONE);
			makkiMadaniText.setVisibility(View.VISIBLE);
			englishTitle.setText("\u269c " + QuranData.suraNames[surano - 1] + " \u269c");
			total.setText("\u275d " + QuranData.suraMeanings[surano - 1].trim() + " \u275e\n"
					+ QuranData.suraVerseCounts[surano - 1] + " Verses");

			// A marker character in the surah type string marks a Makkah surah; other types show
			// Madinah.
			if ((QuranData.suraTypes[surano - 1]).contains("\u06a9")) {
				makkiMadaniText.setText("Revealed in Makkah");
				makkiMadaniImage.setImageResource(R.drawable.ic_makki);
			} else {
				makkiMadaniText.setText("Revealed in Madinah");
				makkiMadaniImage.setImageResource(R.drawable.ic_madani);
			}
			/** Sura action bar view handle end **/
			if (myview.equals("arfast")) {
				showHideDrawer(false);
				new arfast().execute(o);
			} else {
				((LinearLayout) findViewById(R.id.newll)).removeAllViews();
				pageNav.setVisibility(View.GONE);
				lv.setVisibility(View.VISIBLE);
				new ar().execute(o);
			}
		} else {
			isSura.setValue(false);
			/** show para action bar view **/
			makkiMadaniImage.setVisibility(View.GONE);
			makkiMadaniText.setVisibility(View.GONE);

			currentpara = parano;

			selectTab(currentpara - 1);
			arabicTitle.setText(QuranData.arabicJuzNames[parano - 1]);
			toolbarTitle.setText(QuranData.arabicJuzNames[parano - 1]);
			englishTitle.setText("Juz " + parano);

			total.setText(QuranData.paraVerseCounts[parano - 1] + " Verses");
			/** Para action bar view handle end **/

			if (myview.equals("arfast")) {
				showHideDrawer(false);
				new parfast().execute(o);
			} else {
				((LinearLayout) findViewById(R.id.newll)).removeAllViews();
				pageNav.setVisibility(View.GONE);
				lv.setVisibility(View.VISIBLE);
				new par().execute(o);
			}
		}
	}

	/**
	 * Called after every load. The first call scrolls to bmaya, or for a "continue" launch to the
	 * saved place with the app bar collapsed; later calls restore the place only after the screen
	 * was paused. The paged view also calls it from onPageFinished, and the firstTime flag keeps
	 * the bookmark scroll to one call.
	 */
	@SuppressLint("NewApi")
	public void showbm() {

		Intent i = getIntent();
		if (myview.contains("fast")) {
			fab.show();
		}
		if (firstTime) {

			firstTime = false;

			if (bmaya != 0) {

				lv.postDelayed(new Runnable() {

					public void run() {
						lv.clearFocus();
						lv.requestFocusFromTouch();
						lv.setSelection(bmaya);
						lv.setSelected(true);
						lv.requestFocus();
					}
				}, 200);
			} else if (i.hasExtra("continue")) {
				autoScrollToLastPosition();

				// collapse the app bar
				AppBarLayout appBarLayout = findViewById(R.id.readquran_app_bar);
				appBarLayout.setExpanded(false);
			}

		} else if (isScreenPaused) {
			isScreenPaused = false;
			autoScrollToLastPosition();
		}
	}

	/**
	 * Stores one size for the Arabic text, each translation and the chosen commentary; apply()
	 * writes without blocking.
	 */
	public void setFontSize(int surano) {

		sp.edit().putInt("arabicsize", surano).apply();

		if (dbnames != null) {
			for (String filename : dbnames) {
				sp.edit().putInt(filename + "size", surano).apply();
			}

			sp.edit()
					.putInt(sp.getString("tafsirEnabled", "none") + "size",
							surano).apply();
		}
	}

	/**
	 * The pane, its handle and its list always share one visibility.
	 */
	public void showHideDrawer(boolean showPanel) {
		int visibility = showPanel ? View.VISIBLE : View.GONE;
		tafsirDrawer.setVisibility(visibility);
		dragger.setVisibility(visibility);
		tafList.setVisibility(visibility);
	}

	/**
	 * Resumes a paused track; otherwise starts whole surah or para audio for the current mode.
	 */
	public void play() {
		showPauseButton();
		updateProgressBar();
		if (isSura.getValue()) {
			if (!ispaused)
				playsura(currentsura);
			else
				startPaused();
		} else {
			if (!ispaused)
				playpara(currentpara);
			else
				startPaused();
		}
	}

	/**
	 * Pauses the player and marks the pause as the user's.
	 */
	public void pause() {
		ispaused = true;
		mp.pause();
		setPlayerInActive();
		showPlayButton();

	}

	// plays the current aya; the file name is the sura and aya number, each padded to three digits
	public void playaya(int suraid, int ayaid) {
		// Marks an ayah track, so completion advances instead of stopping. The numbers come from
		// currentsura and currentaya, which callers set first; each is padded to three digits, for
		// example 2 and 255 give "002" and "255".
		fullAudio = false;
		int temp = currentsura;
		String sura = "";
		if (temp < 10)
			sura = "00" + temp;
		else if (temp < 100)
			sura = "0" + temp;
		else
			sura = temp + "";
		String aya = currentaya + "";
		temp = currentaya;
		if (temp < 10)
			aya = "00" + temp;
		else if (temp < 100)
			aya = "0" + temp;
		else
			aya = temp + "";

		// An ayah-0 row plays a bundled asset through its file descriptor, offset and length
		// rather than a downloaded file.
		if (currentaya == 0) {
			try {
				AssetFileDescriptor descriptor = getAssets().openFd(
						"001001.mp3");
				playOnline = false;
				mp.reset();
				mp.setDataSource(descriptor.getFileDescriptor(),
						descriptor.getStartOffset(), descriptor.getLength());
				descriptor.close();
				mp.prepare();

			} catch (Exception e) {

			}
		} else
			playthisaya(sura, aya);// calls play verse
	}

	/**
	 * Writes the bitmap as PNG and reports whether the write finished without an exception; the
	 * stream is closed by try-with-resources.
	 */
	public boolean saveImage(final Bitmap finalBitmap, String filePath) {

		boolean written = false;
		try (FileOutputStream out = new FileOutputStream(filePath)) {
			finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			new File(filePath).deleteOnExit();
			written = true;
		} catch (Exception e) {
			// never mind this Exception
		}

		return written;

	}

	/**
	 * Resumes from the paused position and marks the session as playing.
	 */
	public void startPaused() {
		try {
			mp.start();
			setPlayerActive();
			ispaused = false;
		} catch (Exception e) {

		}
	}

	/**
	 * Shows the pause icon on both the bar and the floating button, and makes sure the floating
	 * button is visible.
	 */
	public void showPauseButton() {
		pausebtn.setVisibility(View.VISIBLE);
		playbtn.setVisibility(View.GONE);
		fab.setImageResource(R.drawable.ic_pause);
		fab.show();
	}

	public void showPlayButton() {
		pausebtn.setVisibility(View.GONE);
		playbtn.setVisibility(View.VISIBLE);
		fab.setImageResource(R.drawable.ic_play);
	}

	/**
	 * Saves the mode, current surah or para, and view mode, plus the scroll and page start for the
	 * paged view or the first visible row for the list; onPostCreate reads these keys for a
	 * "continue" launch.
	 */
	public void saveReciteState() {

		if (isSura.getValue()) {
			sp.edit().putBoolean("issura", true).commit();
			sp.edit().putInt("lastSP", currentsura).commit();
		} else {
			sp.edit().putBoolean("issura", false).commit();
			sp.edit().putInt("lastSP", currentpara).commit();
		}

		sp.edit().putString("recentview", myview).commit();

		if (myview.contains("arfast")) {

			sp.edit().putInt("lastScroll", sv.getScrollY())
					.commit();
			sp.edit().putInt("lastStartAyat", pageStartAyat)
					.commit();

		} else {
			sp.edit().putInt("lastPosi", lv.getFirstVisiblePosition())
					.commit();
		}
	}

	/**
	 * Called from the download worker; shows the first value then the second, each formatted by
	 * Formatter.formatFileSize, on the UI thread.
	 */
	public void setpro(final long max, final int byteCount) {
		runOnUiThread(new Runnable() {
			public void run() {
				pDialog.setMessage(Formatter.formatFileSize(
						getApplicationContext(), max)
						+ " / "
						+ Formatter.formatFileSize(getApplicationContext(),
								byteCount));
			}
		});
	}
	

	/**
	 * The button's opacity shows the repeat state: full when on, 0.4 when off.
	 */
	public void toggleRepeat(){
		try {
			if (isrepeaton) {
				isrepeaton = false;
				repeatbtn.setAlpha(0.4f);
			} else {
				isrepeaton = true;
				repeatbtn.setAlpha(1f);
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * Starts the 100 ms polling loop.
	 */
	public void updateProgressBar() {
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}



	/**
	 * Slides the audio bar in only when it is GONE; the animation's start listener makes it
	 * visible.
	 */
	public void visible() {
		if (bottom.getVisibility() == View.GONE) {
			bottom.startAnimation(animslideup2);
			fab.hide();
		}
	}

	/**
	 * Loads a whole surah into the ayat list: translation cursors and rows are read in the same
	 * ayatNumber order so they line up, and db.lookup maps each ayatId to its row for the
	 * commentary sync.
	 */
	public class ar extends AsyncTask<Void, Void, Void> {

		private ar() {
		}

		@Override
		public void onPreExecute() {

			proBar.setVisibility(View.VISIBLE);
		}

		@Override
		public Void doInBackground(Void... params) {
			translationCursorArrayList = new ArrayList<>();
			dbnames = new ArrayList<>();

			for (AyaatDatabase db : translationDbHelperArrayList) {
				String sqlcomm = "SELECT text FROM aayaat WHERE surahId=" + currentsura + " ORDER BY ayatNumber";
				translationCursorArrayList.add(db.db.rawQuery(sqlcomm, null));
				dbnames.add(db.dbBaseName);

			}
			ArrayList<HashMap<String, String>> sura = new ArrayList<>();
			// db.lookup lives on the shared helper, so each load replaces the previous map.
			db.lookup = new HashMap<>();
			String sqlquery = "SELECT * FROM aayaat WHERE surahId=" + currentsura + " ORDER BY ayatNumber";
			Cursor cursor = db.database.rawQuery(sqlquery, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				HashMap<String, String> map = new HashMap<>();
				map.put("ayatId", cursor.getString(cursor.getColumnIndex("ayatId")));
				map.put("ayatNumber", cursor.getString(cursor.getColumnIndex("ayatNumber")));
				map.put("ayatSajdaHanafi", cursor.getString(cursor.getColumnIndex("ayatSajdaHanafi")));
				map.put("ayatSajdaShafai", cursor.getString(cursor.getColumnIndex("ayatSajdaShafai")));
				String text = cursor.getString(cursor.getColumnIndex("text"));
				map.put("text", QuranDbHelper.formatVerse(cursor.getInt(cursor.getColumnIndex("surahId")),
						cursor.getInt(cursor.getColumnIndex("ayatNumber")), text));
				map.put("surahId", cursor.getString(cursor.getColumnIndex("surahId")));
				map.put("paraId", cursor.getString(cursor.getColumnIndex("paraId")));
				map.put("surahRuku", cursor.getString(cursor.getColumnIndex("surahRuku")));
				map.put("paraRuku", cursor.getString(cursor.getColumnIndex("paraRuku")));
				map.put("manzilNo", cursor.getString(cursor.getColumnIndex("manzilNo")));
				map.toString();
				sura.add(map);
				// remembers the list position of each ayat
				db.lookup.put(cursor.getString(cursor.getColumnIndex("ayatId")), String.valueOf(cursor.getPosition()));
				cursor.moveToNext();
			}
			cursor.close();
			quranAdp = new AyatListAdapter(Readquran.this, sura, translationCursorArrayList, dbnames, true);

			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			// Opening with a "tafno" extra makes the named commentary the chosen one before it is
			// applied.
			if (getIntent().hasExtra("tafno")) {
				String tafsirName = getIntent().getStringExtra("dbname");
				sp.edit().putString("tafsirEnabled", tafsirName.replace(".db", "")).commit();
				isTafsirEnable = true;
			}

			// The new adapter exists already, so commentary is attached before the list shows it.
			updateCommentary(sp.getString("tafsirEnabled", "none") + ".db", isTafsirEnable);
			lv.setAdapter(quranAdp);
			proBar.setVisibility(View.INVISIBLE);
			showbm();

		}
	}

	/**
	 * Builds one page of the paged para view: 10 rows from offset pageStartAyat - 1, for example
	 * pageStartAyat 11 gives LIMIT 10,10. Text is gathered into a web view per surah run, with a
	 * header and a bismillah row added wherever a surah begins on the page.
	 */
	public class parfast extends AsyncTask<Void, Void, Void> {
		StringBuilder str;
		String mimeType = "text/html;charset=UTF-8";
		String encoding = "utf-8";

		private parfast() {
		}

		@Override
		public void onPreExecute() {
			proBar.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
		}

		@Override
		public Void doInBackground(Void... params) {
			str = new StringBuilder();
			ArrayList<HashMap<String, String>> fastsura = new ArrayList<>();
			db.lookup = new HashMap<>();
			String sqlquery = "SELECT * FROM aayaat WHERE paraId=" + parano + " ORDER BY surahId,ayatNumber LIMIT "
					+ (pageStartAyat - 1) + ",10";
			Cursor cursor = db.database.rawQuery(sqlquery, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				HashMap<String, String> map = new HashMap<>();
				map.put("ayatId", cursor.getString(cursor.getColumnIndex("ayatId")));
				map.put("ayatNumber", cursor.getString(cursor.getColumnIndex("ayatNumber")));
				map.put("ayatSajdaHanafi", cursor.getString(cursor.getColumnIndex("ayatSajdaHanafi")));
				map.put("ayatSajdaShafai", cursor.getString(cursor.getColumnIndex("ayatSajdaShafai")));
				String text = cursor.getString(cursor.getColumnIndex("text"));
				map.put("text", QuranDbHelper.formatVerse(cursor.getInt(cursor.getColumnIndex("surahId")),
						cursor.getInt(cursor.getColumnIndex("ayatNumber")), text));
				map.put("surahId", cursor.getString(cursor.getColumnIndex("surahId")));
				map.put("paraId", cursor.getString(cursor.getColumnIndex("paraId")));
				map.put("surahRuku", cursor.getString(cursor.getColumnIndex("surahRuku")));
				map.put("paraRuku", cursor.getString(cursor.getColumnIndex("paraRuku")));
				map.put("manzilNo", cursor.getString(cursor.getColumnIndex("manzilNo")));
				fastsura.add(map);
				cursor.moveToNext();
			}
			cursor.close();

			// The views are built on the UI thread. This runnable is queued before onPostExecute
			// is posted, so it runs first.
			runOnUiThread(() -> {
				recitationView = new WebView(Readquran.this);
				recitationView.setId(R.id.arfasttext);
				recitationView.getSettings().setJavaScriptEnabled(true);
				recitationView.setWebViewClient(new JavaScriptWebViewClient());
				recitationView.setOnTouchListener(webViewTouchListener);
				LinearLayout ll = findViewById(R.id.newll);
				ll.removeAllViews();
				View v = inflater.inflate(R.layout.arhead, null);

				for (int i = 0; i < fastsura.size(); i++) {
					String sv = fastsura.get(i).get("surahId");
					int ss = Integer.parseInt(sv);
					int ayano = Integer.parseInt(fastsura.get(i).get("ayatNumber"));

					// a new surah starts here: close the current web view and add a surah header
					if (ayano == 0 || (ss == 9 && ayano == 1)) {

						if (!str.toString().isEmpty()) {
							if (sp.getBoolean("coloredTajwid", false) == true) {
								str = new StringBuilder(QuranDbHelper.concateTanmen1(str.toString()));

							}

							String shtml = wrapHtml(str.toString());
							recitationView.loadDataWithBaseURL(null, shtml, mimeType, encoding, null);

							if (th.isDarkTheme()) {
								ll.setBackgroundColor(Color.BLACK);
								recitationView.setBackgroundColor(Color.BLACK);
							}

							ll.addView(recitationView);
							str = new StringBuilder();
							recitationView = new WebView(Readquran.this);
							recitationView.setId(R.id.arfasttext);
							recitationView.getSettings().setJavaScriptEnabled(true);
							recitationView.setWebViewClient(new JavaScriptWebViewClient());
							recitationView.setOnTouchListener(webViewTouchListener);
						}

						v = inflater.inflate(R.layout.arhead, null);
						ImageView img_val = v.findViewById(R.id.arhead_srno);
						ImageView imgsuname = v.findViewById(R.id.arhead_sn);
						TextView headsura = v.findViewById(R.id.arhead_sver);
						if (QuranData.suraTypes[ss - 1].contains("ک")) {
							img_val.setImageResource(R.drawable.ic_makki);
						} else {
							img_val.setImageResource(R.drawable.ic_madani);
						}

						imgsuname.setImageDrawable(getAssetImageSura(getApplicationContext(), sv));

						headsura.setText(sv + " "  + "(" + QuranData.suraVerseCounts[ss - 1] + ")");
						ll.addView(v);

						bismillahRow = inflater.inflate(R.layout.bismil, null);
						ll.addView(bismillahRow);

						// An ayah-0 row adds no text; the first ayah of surah 9 does.
						if (ayano == 1) {
							str.append(fastsura.get(i).get("text") + "  ");
						}
					} else {

						str.append(fastsura.get(i).get("text") + "  ");

					}

				}
				// The text left after the loop goes into the last web view, which is also the only
				// one when no surah begins on the page.
				if (sp.getBoolean("coloredTajwid", false) == true) {
					str = new StringBuilder(QuranDbHelper.concateTanmen1(str.toString()));

				}

				String shtml = wrapHtml(str.toString());
				recitationView.loadDataWithBaseURL(null, shtml, mimeType, encoding, null);
				if (th.isDarkTheme()) {
					ll.setBackgroundColor(Color.BLACK);
					recitationView.setBackgroundColor(Color.BLACK);
				}

				ll.addView(recitationView);

				fastsura.clear();

			});

			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			refresh();
			// The scroll to the top is posted so it runs after the new views are laid out.
			sv.postDelayed(new Runnable() {
				@Override
				public void run() {
					sv.scrollTo(0, 0);
				}
			}, 1L);
			showbm();
			proBar.setVisibility(View.INVISIBLE);
			topAyat.setVisibility(View.INVISIBLE);
			pageNav.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds one page of the paged surah view in a single web view. It reads 11 rows from offset
	 * pageStartAyat - 1 and drops the first: page 1 reads ayat 0 to 10 and keeps 1 to 10, and
	 * pageStartAyat 11 reads 10 to 20 and keeps 11 to 20. Surah 9 has no ayah 0, so its first page
	 * keeps all 11 rows.
	 */
	public class arfast extends AsyncTask<Void, Void, Void> {
		StringBuilder ayaat;

		private arfast() {
		}

		@Override
		public void onPreExecute() {
			lv.setVisibility(View.GONE);
			topAyat.setVisibility(View.INVISIBLE);
			proBar.setVisibility(View.VISIBLE);
			// The web view is created on the UI thread before the worker starts.
			recitationView = new WebView(Readquran.this);
		}

		@Override
		public Void doInBackground(Void... params) {

			ayaat = new StringBuilder();
			// This task reads through the shared QuranApp.quranDb rather than the db field, and
			// resets that helper's ayatPositions.
			QuranDbHelper helper = QuranApp.quranDb;
			ArrayList<HashMap<String, String>> ayaatArr = new ArrayList<>();
			helper.lookup = new HashMap<>();
			String sqlquery = "SELECT * FROM aayaat WHERE surahId=" + surano + " ORDER BY ayatNumber LIMIT "
					+ (pageStartAyat - 1) + ",11";
			Cursor cursor = helper.database.rawQuery(sqlquery, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				HashMap<String, String> map = new HashMap<>();
				map.put("ayatId", cursor.getString(cursor.getColumnIndex("ayatId")));
				map.put("ayatNumber", cursor.getString(cursor.getColumnIndex("ayatNumber")));
				map.put("ayatSajdaHanafi", cursor.getString(cursor.getColumnIndex("ayatSajdaHanafi")));
				map.put("ayatSajdaShafai", cursor.getString(cursor.getColumnIndex("ayatSajdaShafai")));
				String text = cursor.getString(cursor.getColumnIndex("text"));
				map.put("text", QuranDbHelper.formatVerse(cursor.getInt(cursor.getColumnIndex("surahId")),
						cursor.getInt(cursor.getColumnIndex("ayatNumber")), text));
				map.put("surahId", cursor.getString(cursor.getColumnIndex("surahId")));
				map.put("paraId", cursor.getString(cursor.getColumnIndex("paraId")));
				map.put("surahRuku", cursor.getString(cursor.getColumnIndex("surahRuku")));
				map.put("paraRuku", cursor.getString(cursor.getColumnIndex("paraRuku")));
				map.put("manzilNo", cursor.getString(cursor.getColumnIndex("manzilNo")));
				ayaatArr.add(map);
				cursor.moveToNext();
			}
			cursor.close();

			// the first row is skipped, except on the first page of surah 9
			if (pageStartAyat == 1 && currentsura != 9) {
				for (int i = 1; i < ayaatArr.size(); i++) {
					ayaat.append(ayaatArr.get(i).get("text") + " ");

				}
			} else if (pageStartAyat == 1 && currentsura == 9) {
				for (int i = 0; i < ayaatArr.size(); i++) {
					ayaat.append(ayaatArr.get(i).get("text") + " ");

				}
			} else {
				for (int i = 1; i < ayaatArr.size(); i++) {
					ayaat.append(ayaatArr.get(i).get("text") + " ");

				}
			}

			ayaatArr.clear();

			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			bismillahRow = inflater.inflate(R.layout.bismil, null);
			LinearLayout ll = findViewById(R.id.newll);
			if (th.isDarkTheme()) {
				ll.setBackgroundColor(Color.BLACK);
				recitationView.setBackgroundColor(Color.BLACK);
			}
			ll.removeAllViews();
			// The bismillah row is added only on page 1 of surahs other than 9.
			if (pageStartAyat == 1 && currentsura != 9) {
				ll.addView(bismillahRow);
			}

			// With coloured tajwid on, the text goes through QuranDbHelper.concateTanmen1 before
			// it is wrapped.
			if (sp.getBoolean("coloredTajwid", false) == true) {

				ayaat = new StringBuilder(QuranDbHelper.concateTanmen1(ayaat.toString()));
			}

			String fullPageHtml = wrapHtml(ayaat.toString());
			recitationView.getSettings().setJavaScriptEnabled(true);
			recitationView.setWebViewClient(new JavaScriptWebViewClient());
			recitationView.loadDataWithBaseURL(null, fullPageHtml, "text/html;charset=UTF-8", "utf-8", null);
			recitationView.setOnTouchListener(webViewTouchListener);

			ll.addView(recitationView);

			refresh();

			sv.postDelayed(new Runnable() {
				@Override
				public void run() {
					sv.scrollTo(0, 0);
				}
			}, 1L);
			showbm();
			proBar.setVisibility(View.INVISIBLE);
			pageNav.setVisibility(View.VISIBLE);
		}
	}
    /**
     * After each page load the stored size is applied and showbm runs, once the page has content.
     */
    public class JavaScriptWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            refresh();
            showbm();
        }
    }

	/**
	 * Loads the chosen commentary for the ayatId range of the rows on screen, with the same second
	 * query as updateCommentary when the range is empty, and builds the side list's adapter.
	 */
	public class getTafsir extends AsyncTask<String, Void, Void> {

		private getTafsir() {
		}

		@Override
		public void onPreExecute() {
			proBar.setVisibility(View.VISIBLE);
		}

		@Override
		public Void doInBackground(String... params) {
			final TafseerDatabase tdb = new TafseerDatabase(Readquran.this, params[0]);
			tdb.openDatabase();
			ArrayList<HashMap<String, String>> quranArraylist = new ArrayList<>();

			Cursor cat = tdb.getTafseerCursor(Integer.parseInt(quranAdp.ayats.get(0).get("ayatId")),
					Integer.parseInt(quranAdp.ayats.get(quranAdp.ayats.size() - 1).get("ayatId")));


			if (cat.getCount()==0) {

				cat = tdb.getTafseerCursor(Integer.parseInt(quranAdp.ayats.get(1).get("ayatId")), Integer.parseInt(quranAdp.ayats.get(0).get("ayatId")));

			}


			cat.moveToFirst();
			// hmtaf keeps the first commentary row of each ayatId; an ayah with entries at rows 4,
			// 5 and 6 maps to 4.
			hmtaf = new HashMap<>();
			int counter = 0;
			while (cat.isAfterLast() == false) {
				HashMap<String, String> map = new HashMap<>();

				map.put("ayatId",
						cat.getString(cat.getColumnIndex("ayatId")));
				map.put("tafseerNumber", cat.getString(cat.getColumnIndex("tafseerNumber")));
				// Stored text holds a literal backslash-r backslash-n pair, which becomes a real
				// newline.
				map.put("tafseerText", cat.getString(cat.getColumnIndex("tafseerText")).replace("\\r\\n", "\n"));
				quranArraylist.add(map);
				if (!hmtaf.containsKey(cat.getString(cat.getColumnIndex("ayatId")))) {
					hmtaf.put(cat.getString(cat.getColumnIndex("ayatId")), counter);

				}

				cat.moveToNext();
				counter++;
			}

			cat.close();
			tdb.close();




			// The adapter is built on the worker and attached in onPostExecute.
			tadapter = new TafseerAdapter(Readquran.this, quranArraylist, params[0].replace(".db", ""));

			return null;
		}

		@Override
		public void onPostExecute(Void result) {


			tafList.setAdapter(tadapter);
			proBar.setVisibility(View.INVISIBLE);
			showHideDrawer(true);
			Intent i = getIntent();
			// The "tafno" extra is a commentary row index given as a string. It is used once: the
			// commentary list selects it, the ayat list jumps to its ayah, and the app bar
			// collapses.
			if (i.hasExtra("tafno") && firstTimeTafsir) {
				firstTimeTafsir = false;
				int tafno = Integer.parseInt(i.getStringExtra("tafno"));

				tafList.post(() -> {
					tafList.clearFocus();
					tafList.requestFocusFromTouch();
					tafList.setSelection(tafno);
					tafList.setSelected(true);
					tafList.requestFocus();
					if (!isTfActionMode) {
						try {
							lv.setOnScrollListener(null);
							lv.setSelection(
									db.lookupInt(String.valueOf(tadapter.getAyatId(tafno))));
						} catch (Exception ignored) {

						}
					} else {
						onTfListItemSelect(tafno);
					}
					AppBarLayout appBarLayout = findViewById(R.id.readquran_app_bar);
					appBarLayout.setExpanded(false);

				});
			}

		}
	}

	/**
	 * Loads a whole para into the ayat list, unpaged, with rows and translation cursors in the
	 * same surah and ayah order.
	 */
	public class par extends AsyncTask<Void, Void, Void> {

		private par() {}

		@Override
		public Void doInBackground(Void... arg0) {
			translationCursorArrayList = new ArrayList<Cursor>();
			dbnames = new ArrayList<String>();
			for (AyaatDatabase databaseHelper : translationDbHelperArrayList) {
				translationCursorArrayList.add(databaseHelper.db.rawQuery(
						"SELECT text FROM aayaat WHERE paraId="+ currentpara +" ORDER BY surahId,ayatNumber", null));
				dbnames.add(databaseHelper.dbBaseName);
			}
			ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
			// maps each ayatId to its row position within the para
			db.lookup = new HashMap<String, String>();
			Cursor cursor = db.database.rawQuery(
					"SELECT * FROM aayaat WHERE paraId=" + currentpara + " ORDER BY surahId,ayatNumber", null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("ayatId", cursor.getString(cursor.getColumnIndex("ayatId")));
				map.put("ayatNumber", cursor.getString(cursor.getColumnIndex("ayatNumber")));
				map.put("ayatSajdaHanafi", cursor.getString(cursor.getColumnIndex("ayatSajdaHanafi")));
				map.put("ayatSajdaShafai", cursor.getString(cursor.getColumnIndex("ayatSajdaShafai")));
				String text = cursor.getString(cursor.getColumnIndex("text"));
				map.put("text", QuranDbHelper.formatVerse(cursor.getInt(cursor.getColumnIndex("surahId")),
						cursor.getInt(cursor.getColumnIndex("ayatNumber")), text));
				map.put("surahId", cursor.getString(cursor.getColumnIndex("surahId")));
				map.put("paraId", cursor.getString(cursor.getColumnIndex("paraId")));
				map.put("surahRuku", cursor.getString(cursor.getColumnIndex("surahRuku")));
				map.put("paraRuku", cursor.getString(cursor.getColumnIndex("paraRuku")));
				map.put("manzilNo", cursor.getString(cursor.getColumnIndex("manzilNo")));
				list.add(map);
				db.lookup.put(cursor.getString(cursor.getColumnIndex("ayatId")),
						String.valueOf(cursor.getPosition()));
				cursor.moveToNext();
			}
			cursor.close();
			quranAdp = new AyatListAdapter(Readquran.this, list, translationCursorArrayList,
					dbnames, false);
			return null;

		}

		@Override
		public void onPreExecute() {
			proBar.setVisibility(View.VISIBLE);

		}

		@Override
		public void onPostExecute(Void unused) {

			updateCommentary(sp.getString("tafsirEnabled", "none")+ ".db", isTafsirEnable);
			lv.setAdapter(quranAdp);
			proBar.setVisibility(View.INVISIBLE);
			showbm();
		}

	}

	/**
	 * Downloads the current ayah to everyayah/SSS/SSSAAA.mp3 in 1 KB chunks, publishing progress
	 * as a percent. An ayah-0 row is saved as 001001. Cancelling deletes the partial file, and any
	 * exception sets error.
	 */
	public class downloadAya extends AsyncTask<String, String, String> {

		@Override
		public String doInBackground(String... aurl) {
			error = false;
			try {

				String folderName_filename = "";
				String folderName = String.valueOf(currentsura);
				String fileNumber = String.valueOf(currentaya);
				if (currentaya == 0) {
					folderName = String.format("%03d", 1);
					fileNumber = String.format("%03d", 1);

				} else {
					if (currentsura < 10) {
						folderName = "00" + currentsura;

					} else if (currentsura < 100) {
						folderName = "0" + currentsura;

					}
					if (currentaya < 10) {
						fileNumber = "00" + currentaya;

					} else if (currentaya < 100) {
						fileNumber = "0" + currentaya;

					}
				}
				folderName_filename = folderName + fileNumber;
				Filename = QuranData.suraNames[currentsura - 1]
						+ "\n Ayah no " + currentaya;
				String url = PLAY_URL + folderName_filename + ".mp3";

				URL u = new URL(url);
				u.toString();

				URLConnection connection = u.openConnection();
				connection.connect();

				int lenghtOfFile = connection.getContentLength();

				InputStream input = new BufferedInputStream(u.openStream(), 8192);

				String folderlocation = storage + "/alquranulkareemv3/everyayah/"
						+ folderName + "/";
				String fileLocation = folderlocation + folderName_filename +
						".mp3";
				// If the surah folder does not exist, this throws FileNotFoundException. That sets
				// error, so onPostExecute reports a failed download.
				OutputStream output = new FileOutputStream(fileLocation);
				byte data[] = new byte[1024];
				long total = 0;
				int count = 0;
				while ((count = input.read(data)) != -1) {
					if (task.isCancelled()) {
						deletemyFile(fileLocation);
						break;
					} else {
						total += count;

						// Percent is bytes so far * 100 / file length, for example 256 000 of 1
						// 024 000 gives 25.
						publishProgress("" + (int) ((total * 100) / lenghtOfFile));
						setpro(total, lenghtOfFile);
						output.write(data, 0, count);
					}

				}

				output.flush();
				output.close();
				input.close();
			} catch (FileNotFoundException fileNotFoundException) {
				error = true;

			} catch (Exception e) {
				error = true;
			}
			return null;

		}

		/**
		 * The first progress value turns the dialog from indeterminate to a bar.
		 */
		@Override
		public void onProgressUpdate(String... progress) {
			pDialog.setIndeterminate(false);
			pDialog.setProgress(Integer.parseInt(progress[0]));

		}

		/**
		 * Runs instead of onPostExecute after a cancel.
		 */
		@Override
		public void onCancelled(String unused) {
			pDialog.setTitle("Cancelled");
			dismissDialog(progress_bar_type);
			Toast.makeText(Readquran.this, "Download cancelled", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onPostExecute(String unused) {
			if (!error) {
				pDialog.setTitle("Complete");
				dismissDialog(progress_bar_type);
				Toast.makeText(Readquran.this, "Download Complete", Toast.LENGTH_SHORT).show();
			} else {
				dismissDialog(progress_bar_type);
				Toast.makeText(Readquran.this, "Download failed", Toast.LENGTH_SHORT).show();
			}

		}

		/**
		 * Managed dialogs are built once and reused, so the title, message and mode are set again
		 * for every download.
		 */
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			showDialog(progress_bar_type);
			pDialog.setTitle("Downloading file...");
			pDialog.setMessage(Filename+"\nPlease wait...");
			pDialog.setIndeterminate(true);
			pDialog.setMax(100);

		}

	}

	/**
	 * Deletes the downloaded ayah files of the given list positions, showing each in the wait
	 * dialog.
	 */
	public class del extends AsyncTask<List<Integer>, String, String> {

		@Override
		public String doInBackground(List<Integer>... aurl) {
			StringBuilder build1 = new StringBuilder();
			String folderlocation = build1.append(storage)
					.append("/alquranulkareemv3/everyayah/").toString();

			for (Integer pos : aurl[0]) {
				// Position 0 is skipped.
				if (pos > 0) {
					int surah = quranAdp.getSurahId(pos);
					int aya = quranAdp.getAyatNumber(pos);
					String folderName = String.valueOf(surah);
					String fileNumber = String.valueOf(aya);
					if (surah < 10) {
						folderName = "00" + surah;

					} else if (surah < 100) {
						folderName = "0" + surah;

					}
					if (aya < 10) {
						fileNumber = "00" + aya;

					} else if (aya < 100) {
						fileNumber = "0" + aya;

					}
					// Paths use the same three-digit padding as downloads, for example surah 2
					// ayah 5 gives 002/002005.mp3.
					deletemyFile(folderlocation + folderName + "/" + folderName
							+ fileNumber + ".mp3");
					publishProgress("Deleting..." + surah + ":" + aya);
				}

			}
			return null;

		}

		@Override
		public void onProgressUpdate(String... progress) {
			pd2.setMessage(progress[0]);

		}

		@Override
		public void onPostExecute(String unused) {
			pd2.dismiss();
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			pd2.show();
		}

	}
}
