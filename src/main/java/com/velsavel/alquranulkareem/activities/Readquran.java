package com.velsavel.alquranulkareem.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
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
import androidx.appcompat.app.q_2;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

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

import java.util.ArrayList;
import java.util.HashMap;

import tafsir.TafsirMap;
import quran.ui.QuranData;
import quran.ui.ThemeManager;
import quran.ui.TimeFormat;

/**
 * Lint's Range check is off for the whole class, so cursor column lookups here get no warning;
 * Cursor.getColumnIndex returns -1 for a column it does not find.
 */
@SuppressLint("Range")
public class Readquran extends CommonActivity
        implements View.OnClickListener {

    static final float STEP = 100;
    public static final int progress_bar_type = 0;
    int _temp;
    AudioManager.OnAudioFocusChangeListener afChangeListener;
    AudioManager am;
    Animation animslidedn2;
    Animation animslideup2;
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
    int mBaseDist;
    float mBaseRatio;
    DrawerLayout mDrawerLayout;
    private TextView mFloatingTitleText;
    private CardView mFloatingTitleView;
    private HashMap<Integer, Boolean> mSelection;
    ImageView makkiMadaniImage;
    TextView makkiMadaniText;
    private MediaSession mediaSession;
    private MediaPlayer mp;
    public String myview;
    ImageButton nextPage;
    ImageButton nextbtn;
    BroadcastReceiver onComplete;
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
    float pre;
    ImageButton prePage;
    ImageButton prevbtn;
    ProgressBar proBar;
    AyatListAdapter quranAdp;
    WebView recitationView;
    ImageButton repeatbtn;
    RelativeLayout sd;
    SeekBar seekbar;
    TextView sn;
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
    TafsirMap tafsirMap;
    ImageView tajwidClose;
    CardView tajwidPanel;
    WebView tajwidWeb;
    AsyncTask<String, String, String> task;
    AbsListView.OnScrollListener tfListener;
    ThemeManager th;
    ActionBarDrawerToggle toggle;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    TextView topAyat;
    ViewGroup.MarginLayoutParams topAyatMargin;
    TextView total;
    TextView totalduration;
    ArrayList<Cursor> translationCursorArrayList;
    ArrayList<AyaatDatabase> translationDbHelperArrayList;
    TimeFormat utils;
    View vi;
    int xyz;
    RelativeLayout zoomLay;
    private final Handler mHandler = new Handler();
    /**
     * Sura and para numbers are 1-based, while tab positions are 0-based; the tab at position p is
     * number p+1.
     */
    public int surano = 1;
    public int parano = 1;
    public int bmaya = 0;
    MutableLiveData isSura = new MutableLiveData();
    String TAG = "ReadQuran";
    int pageStartAyat = 1;
    Void[] o = null;
    boolean isArActionMode = false;
    boolean isTfActionMode = false;
    boolean isTafsirEnable = false;
    boolean isrepeaton = false;
    int currentsura = 1;
    int currentpara = 1;
    int currentaya = 1;
    boolean ispaused = false;
    boolean ispausedbyother = false;
    boolean playOnline = false;
    boolean isStoped = true;
    String PLAY_URL = "https://everyayah.com/data/Abdul_Basit_Murattal_64kbps/";
    String DI_URL = "https://everyayah.com/data/Abdul_Basit_Murattal_64kbps/zips/";
    ProgressDialog pDialog = null;
    q_2 mybuilder1 = null;
    String Filename = "";
    int position_pointer = 1;
    boolean error = false;
    ActionMode actionMode = null;
    boolean firstTime = true;
    boolean firstTimeTafsir = true;
    String arfnt = "";
    boolean trOn = false;
    boolean isActiPaused = false;
    float mRatio = 1.0F;
    float prev_Y = 0.0F;
    float prev_X = 0.0F;
    int swipe_width = 0;
    private Intent dIntent = null;
    private boolean dBound = false;
    private final Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            // mp must already hold a prepared player whenever this task is posted.
            long duration = Readquran.this.mp.getDuration();
            long position = Readquran.this.mp.getCurrentPosition();
            Readquran readquran = Readquran.this;
            TextView totalduration = readquran.totalduration;
            totalduration.setText(TimeFormat.formatDuration(duration));
            Readquran activity = Readquran.this;
            TextView currentduration = activity.currentduration;
            currentduration.setText(TimeFormat.formatDuration(position));
            // Progress is whole seconds played as a percent of whole seconds in the track. For
            // example, 45,500 ms of 120,000 ms gives 45/120*100 = 37.5, which is truncated to 37.
            int intValue = Double.valueOf((double) (long) (int) (position / 1000L) / (long) (int) (duration / 1000L) * 100.0)
                    .intValue();
            Readquran.this.seekbar.setProgress(intValue);
            // The task reposts itself every 100 ms on mHandler, so the time readout and seek bar
            // keep updating for as long as it stays queued.
            Readquran.this.mHandler.postDelayed(this, 100L);
        }
    };
    AdapterView.OnItemLongClickListener lvLongPressListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View itemView, int i, long id) {
            // Any open action mode is finished first, so a new long press always starts from an
            // empty selection.
            ActionMode actionMode = Readquran.this.actionMode;
            if (actionMode != null) {
                actionMode.finish();
            }
            if (Readquran.this.mSelection == null) {
                Readquran.this.mSelection = new HashMap<>();
            } else {
                Readquran.this.mSelection.clear();
            }
            // 2 is AbsListView.CHOICE_MODE_MULTIPLE, so further rows can join the selection.
            Readquran.this.lv.setChoiceMode(2);
            Readquran.this.onArListItemSelect(i);
            // Returning true consumes the long press, so no item click follows it.
            return true;
        }
    };
    Observer isSuraObserver = new Observer() {
        public void onChanged(Boolean value) {
            // The tabs are rebuilt from scratch: 114 sura names in sura mode, otherwise 30 para
            // names.
            if ((Boolean) Readquran.this.isSura.getValue()) {
                Readquran.this.tabLayout.removeAllTabs();
                String[] suraNames = QuranData.suraNames;
                for (int i = 0; i < 114; i++) {
                    String name = suraNames[i];
                    TabLayout layout = Readquran.this.tabLayout;
                    TabLayout.Tab tab = Readquran.this.tabLayout.newTab();
                    tab.setText(name);
                    // Tabs are added unselected, so rebuilding them does not fire onTabSelected
                    // and reload the text.
                    layout.addTab(tab, false);
                }
            } else {
                Readquran.this.tabLayout.removeAllTabs();
                String[] paraNames = QuranData.paraNames;
                for (int i = 0; i < 30; i++) {
                    String name = paraNames[i];
                    TabLayout layout = Readquran.this.tabLayout;
                    TabLayout.Tab tab = Readquran.this.tabLayout.newTab();
                    tab.setText(name);
                    layout.addTab(tab, false);
                }
            }
        }

        // The observer is registered raw, so this untyped overload is what LiveData calls; it
        // forwards to the Boolean version.
        @Override
        public void onChanged(Object value) {
            onChanged((Boolean) value);
        }
    };
    private final View.OnTouchListener webViewTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Swipe tracking sees every event, including the ones that go on to zoom.
            Readquran.this.handleHorizontalSwipe(event);
            // A two-finger gesture is treated as zoom. Any other touch hides the zoom buttons (8
            // is View.GONE).
            if (event.getPointerCount() == 2) {
                Readquran.this.handleZoom(event);
                return true;
            }
            Readquran.this.zoomLay.setVisibility(8);
            // Every event is consumed, so the WebView's own scrolling and zooming never receive
            // it.
            return true;
        }
    };
    private boolean isScreenPaused = false;

    /**
     * Rebuilds the translation panel with one switch row per installed translation, followed by a
     * "manage" row, then sets up the commentary plugin.
     */
    private void initPluginList() {
        ViewGroup group = (LinearLayout) findViewById(R.id.translation_panel);
        group.removeAllViews();
        translationDbHelperArrayList = new ArrayList<>();
        // Only translations with dbVer above 0 are listed. An empty result skips the loop, leaving
        // just the manage row.
        Cursor cursor = pDbHelper.db.rawQuery("SELECT dbName FROM translation WHERE dbVer>0", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            View view = inflater.inflate(R.layout.plugin_enable_item, null);
            String dbname = cursor.getString(cursor.getColumnIndex("dbName"));
            ((TextView) view.findViewById(R.id.plugin_enable_text)).setText(dbname.replace(".db", "").toUpperCase());
            CheckBox slideSwitch = (CheckBox) view.findViewById(R.id.plugin_enable_Checkbox);
            // A helper is made for every row, but it is opened and added to the active list only
            // when enabled.
            AyaatDatabase translationDbHelper = new AyaatDatabase(this, cursor.getString(cursor.getColumnIndex("dbName")));
            // The enabled flag is stored under the name without ".db" plus "enable"; the default
            // is off.
            if (sp.getBoolean(dbname.replace(".db", "") + "enable", false)) {
                slideSwitch.setChecked(true);
                translationDbHelper.openDatabase();
                translationDbHelperArrayList.add(translationDbHelper);
            } else {
                slideSwitch.setChecked(false);
            }
            // The listener is attached after the initial setChecked, so restoring the saved state
            // does not write the preference back or reopen the database.
            slideSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    // In arfast mode a toggle is ignored: the preference and the open-database
                    // list stay as they were.
                    if (Readquran.this.myview.equals("arfast")) {
                        return;
                    }
                    SharedPreferences.Editor editor;
                    String key;
                    boolean enabled;
                    if (isChecked) {
                        translationDbHelper.openDatabase();
                        Readquran.this.translationDbHelperArrayList.add(translationDbHelper);
                        editor = Readquran.this.sp.edit();
                        key = dbname.replace(".db", "") + "enable";
                        enabled = true;
                    } else {
                        translationDbHelper.close();
                        Readquran.this.translationDbHelperArrayList.remove(translationDbHelper);
                        editor = Readquran.this.sp.edit();
                        key = dbname.replace(".db", "") + "enable";
                        enabled = false;
                    }
                    // commit() writes synchronously, so the flag is stored before the cursors are
                    // rebuilt from the new list.
                    editor.putBoolean(key, enabled).commit();
                    Readquran.this.updateTranslationCursors();
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Readquran.this.myview.equals("arfast")) {
                        return;
                    }
                    // Tapping anywhere on the row flips the switch, which then runs the change
                    // listener above.
                    CompoundButton button = slideSwitch;
                    button.setChecked(!button.isChecked());
                }
            });
            cursor.moveToNext();
            group.addView(view);
            ThemeManager.wrapWithRippleLayout(view);
        }
        cursor.close();
        // The manage row always goes last, after all translation rows.
        View view = inflater.inflate(R.layout.manage_plugin_item, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Readquran.this.startActivity(new Intent(Readquran.this, TranslationActivity.class));
            }
        });
        group.addView(view);
        ThemeManager.wrapWithRippleLayout(view);
        initCommentaryPlugin();
    }

    private void initTabLayout() {
        this.tabLayout = (TabLayout) findViewById(R.id.quran_tabs);
        TabLayout tabLayout;
        int i;
        // The tab indicator is white (-1) on dark themes and opaque black (-16777216) on light
        // ones.
        if (th.isNotLightTheme()) {
            tabLayout = this.tabLayout;
            i = -1;
        } else {
            tabLayout = this.tabLayout;
            i = -16777216;
        }
        tabLayout.setSelectedTabIndicatorColor(i);
        TabLayout quranTabs = this.tabLayout;
        TabLayout.OnTabSelectedListener listener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {}

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Readquran readquran = Readquran.this;
                // Tab events before a view mode is chosen are ignored.
                if (readquran.myview == null) {
                    return;
                }
                Readquran activity;
                if ((Boolean) readquran.isSura.getValue()) {
                    int position = tab.getPosition();
                    activity = Readquran.this;
                    // Selecting the sura or para already shown does nothing, so the text is not
                    // reloaded.
                    if (position == activity.surano - 1) {
                        return;
                    }
                    activity.surano = position + 1;
                } else {
                    int position = tab.getPosition();
                    activity = Readquran.this;
                    if (position == activity.parano - 1) {
                        return;
                    }
                    activity.parano = position + 1;
                }
                // A new sura or para always opens at its first ayah, with the page label cleared.
                activity.pageStartAyat = 1;
                activity.pageDisplay.setText("");
                Readquran owner = Readquran.this;
                owner.quran((Boolean) owner.isSura.getValue(), Readquran.this.myview);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}
        };
        quranTabs.addOnTabSelectedListener(listener);
    }

    private void initView() {
        swipe_next = findViewById(R.id.swipe_next);
        swipe_prev = findViewById(R.id.swipe_pre);
        DrawerLayout layout = mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerlay);
        (toggle = new ActionBarDrawerToggle(this, layout, R.string.listen, R.string.listen) {}).syncState();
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
        ListView view = lv = (ListView) findViewById(R.id.quranlist);
        // Nested scrolling lets the list cooperate with the enclosing scrolling parent.
        ViewCompat.setNestedScrollingEnabled(view, true);
        sd = (RelativeLayout) findViewById(R.id.tafsirdrawer);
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
            fab.setSupportImageTintList(ColorStateList.valueOf(-16777216));
        }
        zoomLay = (RelativeLayout) findViewById(R.id.zoomBtns);
        panel = findViewById(R.id.plugin_panel);
        View modeButton = findViewById(R.id.btnArfast);
        TextView btnTitle = (TextView) findViewById(R.id.quran_view_text);
        ImageView icon = (ImageView) findViewById(R.id.quran_view_icon);
        ThemeManager.wrapWithRippleLayout(modeButton);
        btnTitle.setTextColor(ThemeManager.themeColor);
        btnTitle.setShadowLayer(1.0F, 1.0F, 1.0F, -16777216);
        modeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView iconView;
                int i;
                // This button toggles between "arfast" and "ar". Leaving arfast brings back the
                // plugin panel (0 is View.VISIBLE).
                if (Readquran.this.myview.equals("arfast")) {
                    Readquran readquran = Readquran.this;
                    readquran.quran((Boolean) readquran.isSura.getValue(), "ar");
                    Readquran.this.panel.setVisibility(0);
                    Readquran.this.fab.g(true);
                    btnTitle.setText("Recitation Mode");
                    iconView = icon;
                    i = R.drawable.ic_recite_mode_24dp;
                } else {
                    // Entering arfast hides the floating title and the plugin panel and restarts
                    // paging at ayah 1.
                    Readquran.this.mFloatingTitleView.setVisibility(8);
                    Readquran readquran = Readquran.this;
                    readquran.pageStartAyat = 1;
                    readquran.pageDisplay.setText("");
                    Readquran activity = Readquran.this;
                    activity.quran((Boolean) activity.isSura.getValue(), "arfast");
                    Readquran.this.fab.e(true);
                    Readquran.this.panel.setVisibility(8);
                    btnTitle.setText("Study Mode");
                    iconView = icon;
                    i = R.drawable.ic_study_mode_24dp;
                }
                iconView.setImageResource(i);
            }
        });
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Readquran readquran = Readquran.this;
                boolean ispaused = readquran.ispaused;
                // Playback state: if stopped and not paused, start from the top; if playing,
                // pause; if paused and not stopped, resume.
                if (!ispaused && readquran.isStoped) {
                    if (!readquran.myview.equals("arfast")) {
                        Readquran activity = Readquran.this;
                        // Playback starts at the first list row. Its ayah and sura numbers are
                        // read from the text of a freshly built row view, so the list must be
                        // non-empty and those fields must hold integers.
                        activity.position_pointer = 0;
                        activity.currentaya = Integer.parseInt(((TextView) activity.lv.getAdapter()
                                .getView(Readquran.this.position_pointer, null, null).findViewById(R.id.ayano))
                                .getText().toString());
                        Readquran owner = Readquran.this;
                        owner.currentsura = Integer.parseInt(((TextView) owner.lv.getAdapter()
                                .getView(Readquran.this.position_pointer, null, null).findViewById(R.id.surano))
                                .getText().toString());
                        // Selection and playback are posted so they run after the list has
                        // finished its current layout.
                        Readquran.this.lv.post(new Runnable() {
                            @Override
                            public void run() {
                                Readquran.this.lv.clearFocus();
                                Readquran.this.lv.requestFocusFromTouch();
                                Readquran readquran = Readquran.this;
                                readquran.lv.setSelection(readquran.position_pointer);
                                Readquran.this.lv.setSelected(true);
                                Readquran.this.lv.requestFocus();
                                Readquran activity = Readquran.this;
                                activity.playaya(activity.currentsura, activity.currentaya);
                            }
                        });
                    } else {
                        // In arfast mode the button opens translation options instead of playing.
                        Readquran.this.translationOption();
                    }
                } else if (!ispaused) {
                    readquran.pause();
                } else if (!readquran.isStoped) {
                    readquran.play();
                }
            }
        });
        View plusButton = (Button) findViewById(R.id.plus);
        View minusButton = (Button) findViewById(R.id.minus);
        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Text sizes step by 5. Growing is allowed only from 100 or less, so the
                    // largest reachable size is 105.
                    int i = Readquran.this.sp.getInt("arabicsize", 25);
                    if (i <= 100) {
                        i += 5;
                        Readquran.this.sp.edit().putInt("arabicsize", i).commit();
                    }
                    // Translation and tafsir sizes change only when dbnames is set. The tafsir key
                    // is the "tafsirEnabled" value plus "size", which is "nonesize" when none is
                    // set.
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
                    // refresh() sits inside the try, so any exception above skips it silently.
                    Readquran.this.refresh();
                } catch (Exception e) {}
            }
        });
        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Shrinking is allowed only from 12 or more. From the default of 25 the steps
                    // go 20, 15, 10 and then stop.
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
        // A long press on an Arabic row starts multi-selection through lvLongPressListener.
        lv.setOnItemLongClickListener(lvLongPressListener);
    }
}
