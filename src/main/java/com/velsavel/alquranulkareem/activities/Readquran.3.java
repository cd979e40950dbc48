package com.velsavel.alquranulkareem.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.b0_2;

import app.adapters.AyatListAdapter;
import app.adapters.TafseerAdapter;
import app.quran.db.PluginDatabase;
import app.quran.db.QuranDbHelper;

import com.velsavel.alquranulkareem.QuranApp;
import com.velsavel.alquranulkareem.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

import h.b_2;
import h.c_2;
import java.io.IOException;
import java.util.HashMap;

import k1.a0_2;

import quran.ui.QuranData;
import quran.ui.ThemeManager;
import quran.ui.TimeFormat;

import util.text.PathBuilder;
import util.ui.PaddingUtils;
import widget.SheetState;
import s3.e_2;

@SuppressLint("Range")
public class Readquran extends CommonActivity implements OnClickListener {

    private final Handler mHandler = new Handler();
    public int surano = 1;
    public int parano = 1;
    SharedPreferences sp;
    HashMap<String, Integer> hmtaf;
    public String myview;
    public int bmaya = 0;
    LayoutInflater inflater;
    View bismillah;
    b0_2 isSura = new b0_2();
    ListView lv;
    ImageView makkiMadaniImage;
    TextView makkiMadaniText, total, pageDisplay;
    private QuranDbHelper db;
    TextView arabicTitle, sn;
    int pageStartAyat = 1;
    Void[] o = null;
    TextView currentduration, topAyat;
    private TextView toolbarTitle;
    RelativeLayout sd, bottom, zoomLay;
    ImageButton nextbtn, prevbtn, playbtn, pausebtn, repeatbtn, stopbtn;
    Button dragger;
    SeekBar seekbar;
    TafseerAdapter tadapter;
    ListView tafList;
    TimeFormat utils;
    b_2 tafCallback;
    private MediaPlayer mp;
    boolean isTfActionMode = false;
    boolean isrepeaton = false;
    boolean ispaused = false;
    boolean ispausedbyother = false;
    boolean playOnline = false;
    AudioManager am;
    OnAudioFocusChangeListener afChangeListener;
    ProgressDialog pd, pd2;
    Animation animslideup2, animslidedn2;
    DrawerLayout mDrawerLayout;
    PluginDatabase pDbHelper;
    AyatListAdapter quranAdp;
    AbsListView.OnScrollListener ayaListener, tfListener;
    ViewGroup.MarginLayoutParams topAyatMargin;
    private CardView mFloatingTitleView;
    private TextView mFloatingTitleText;
    private HashMap<Integer, Boolean> mSelection;
    private Toolbar toolbar;
    int xyz;

    boolean isStoped = true;
    int position_pointer = 1;

    c_2 actionMode = null;
    float mRatio = 1.0f;
    ThemeManager th;
    private TabLayout tabLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        th = new ThemeManager(this, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_readquran);
        ViewStub stub = findViewById(R.id.view_stub);
        stub.setLayoutResource(th.isNotLightTheme() ? R.layout.appbar_dark : R.layout.appbar_light);
        stub.inflate();
        toolbar = (Toolbar) findViewById(R.id.read_quran_toolbar);
        setSupportActionBar(toolbar);

        th.applyThemeFallback();
        initTabLayout();
        getSupportActionBar().q(true);
        setTitle("");
        ImageView cli = findViewById(R.id.calligraphy_bg_image);
        Drawable d = cli.getDrawable();
        // The background calligraphy is tinted white when the theme colour gives a value below 0.5
        // from b.
        if (c0.a_2.b(ThemeManager.themeColor) < 0.5)
            d.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

        toolbar.setBackgroundColor(Color.TRANSPARENT);
        arabicTitle = (TextView) findViewById(R.id.arabic_title);
        sn = (TextView) findViewById(R.id.english_title);
        makkiMadaniImage = (ImageView) findViewById(R.id.makki_madani_img);
        makkiMadaniText = (TextView) findViewById(R.id.makki_text);
        total = (TextView) findViewById(R.id.verses_text);
        toolbarTitle = findViewById(R.id.toolbar_arabic_title);
        toolbarTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.r(GravityCompat.END);
            }
        });
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.toolbar_layout);
        collapsingToolbarLayout.setContentScrimColor(ThemeManager.themeColor);
        collapsingToolbarLayout.setStatusBarScrimColor(ThemeManager.themeColor);
        collapsingToolbarLayout.setBackgroundColor(ThemeManager.themeColor);
        AppBarLayout appBarLayout = findViewById(R.id.readquran_app_bar);
        appBarLayout.a(new e_2() {
            private SheetState state;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                int h = toolbar.getHeight(), th = tabLayout.getHeight();
                int ta = h + th;
                SheetState s;
                // The toolbar title appears only once the bar has scrolled to within toolbar+tab
                // height of fully collapsed. state remembers the last side, so visibility changes
                // only when the threshold is crossed.
                if (Math.abs(i) < appBarLayout.getTotalScrollRange() - ta) {
                    if (this.state != SheetState.EXPANDED)
                        toolbarTitle.setVisibility(View.GONE);
                    s = SheetState.EXPANDED;
                } else {
                    if (this.state != SheetState.IDLE)
                        toolbarTitle.setVisibility(View.VISIBLE);
                    s = SheetState.IDLE;
                }
                this.state = s;

            }
        });

        initView();
        pd = new ProgressDialog(this);
        pd.setIndeterminate(true);
        pd.setMessage("Loading...");
        // pd can be cancelled by the user while audio loads. pd2 cannot be cancelled.
        pd.setCancelable(true);
        pd2 = new ProgressDialog(this);
        pd2.setIndeterminate(true);
        pd2.setMessage("Please wait..");
        pd2.setCancelable(false);

        db = QuranApp.quranDatabase;
        pDbHelper = QuranApp.pluginDatabase;


        sp = getSharedPreferences(a0_2.b(this), 0);
        // The font size preference defaults to 12 when unset.
        mRatio = sp.getInt("arabicsize", 12);
        utils = new TimeFormat();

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
        bottom.setAnimation(animslideup2);
        bottom.setAnimation(animslidedn2);


        seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override

            public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
                // The seek bar is on a 0–100 scale (setMax(100) in onPrepared). While the user
                // drags, periodic updates are held back so the previewed time is not overwritten.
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

            @Override
            public void onStopTrackingTouch(SeekBar seekbar) {
                if (isStoped != true) {
                    mHandler.removeCallbacks(mUpdateTimeTask);
                    int totalDuration = mp.getDuration();
                    int currentPosition = utils.percentOf(seekbar.getProgress(), totalDuration);
                    // The seek happens only when the drag ends, and periodic updates restart after
                    // it.
                    mp.seekTo(currentPosition);
                    updateProgressBar();
                }
            }

        });


        mp.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                // Online playback never advances or repeats. playOnline is set by the playOnline
                // task and is not cleared in this class.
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
                        // Advances while position_pointer is below the last adapter index and
                        // stops at the end. Repeat mode overrides this and restarts the same audio
                        // from 0.
                        if (position_pointer < lv.getAdapter().getCount() - 1)
                            playnext();
                        else stop();
                    }


                }
            }
        });

        mp.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {

            @Override
            public void onBufferingUpdate(MediaPlayer player, int percent) {
                // The buffering percent shares the seek bar's 0–100 scale.
                seekbar.setSecondaryProgress(percent);
                String txtperc = String.valueOf(percent);
            }
        });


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
                // Focus is requested only after playback has started, on every preparation.
                am.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
        });
        // This field is read when onPrepared runs. It therefore only has to be assigned before the
        // first preparation completes, not before the prepared listener is registered.
        afChangeListener = new OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                try {
                    if (mp == null) return;
                    // A transient loss pauses and marks ispausedbyother. A later gain only clears
                    // that mark and does not resume playback. A permanent loss gives up focus and
                    // counts as a user pause (ispaused).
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
            // Returning false means the error is not handled, so MediaPlayer then calls the
            // completion listener.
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


        final Display dis = getWindowManager().getDefaultDisplay();
        final Point size = new Point();
        dragger.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("NewApi")
            @TargetApi(13)
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                try {
                    dis.getSize(size);
                } catch (java.lang.NoSuchMethodError ignore) { // Older device
                    size.x = dis.getWidth();
                    size.y = dis.getHeight();
                }

                int screenHeight = size.y; // get the screen height in pixels
                int minMargin = 180;
                int marginBottom = screenHeight - minMargin;

                RelativeLayout.LayoutParams relparams = (RelativeLayout.LayoutParams) v.getLayoutParams();

                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_MOVE:
                        int y = (int) event.getRawY();
                        // The panel height is measured from the bottom edge of the screen. For
                        // example, on a 1920px-high screen with rawY 1200, topY is 720, which is
                        // within 0..1740 (1920 - 180). With a 168px toolbar and 144px tabs, xyz =
                        // 720 + 168 + 144 = 1032.
                        int topY = screenHeight - y;   // distance from the bottom of the screen
                        if (topY > 0 && topY < marginBottom) {
                            xyz = topY + toolbar.getHeight() + tabLayout.getHeight();
                            relparams.bottomMargin = xyz;
                            v.setLayoutParams(relparams);

                            ViewGroup.LayoutParams par = sd.getLayoutParams();
                            par.height = xyz;

                            sd.requestLayout();
                        }
                        // Returning false on move lets the event continue to other handlers while
                        // the panel still resizes.
                        return false;
                    case MotionEvent.ACTION_UP:
                        // The release re-applies the last height computed during the drag.
                        ViewGroup.LayoutParams parms = sd.getLayoutParams();
                        parms.height = xyz;
                        sd.requestLayout();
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
                if (mDrawerLayout.n(Gravity.END)) mDrawerLayout.b(Gravity.END);
                else {
                    mDrawerLayout.b(Gravity.START);
                    mDrawerLayout.r(Gravity.END);
                }
            }
        });
        final ArrayAdapter<String> suraListAdp = new ArrayAdapter<>(
                this, android.R.layout.simple_list_item_single_choice, QuranData.surahNames);
        final ArrayAdapter<String> paraListAdp = new ArrayAdapter<>(
                this, android.R.layout.simple_list_item_single_choice, QuranData.paraNames);

        surahList.setAdapter(suraListAdp);
        paraList.setAdapter(paraListAdp);

        if (th.isDarkTheme()) {
            surahList.setBackgroundColor(Color.BLACK);
            paraList.setBackgroundColor(Color.BLACK);
        }

        surahList.post(new Runnable() {
            @SuppressLint("NewApi")
            @Override
            public void run() {
                // Single-choice mode is set in a posted task, after the list has been laid out
                // with its adapter.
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

        surahList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Surah numbers are 1-based list positions. Playing audio is stopped first, and
                // the bookmark and page start are reset to the start of the new surah.
                isSura.h(true);
                surano = position + 1;


                try {
                    if (isStoped != true) stop();
                } catch (Exception e) {
                }
                mDrawerLayout.b(Gravity.END);
                bmaya = 0;
                pageStartAyat = 1;
                pageDisplay.setText("");
                // The content load is posted so it runs after the drawer close call has been
                // handled.
                mDrawerLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        quran((Boolean) isSura.d(), myview);
                    }
                });
                surahList.setItemChecked(position, true);
            }
        });

        paraList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                isSura.h(false);
                // Para numbers are 1-based list positions, as with surahs.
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
                mDrawerLayout.b(Gravity.END);
                mDrawerLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        quran((Boolean) isSura.d(), myview);
                    }
                });
                paraList.setItemChecked(position, true);
            }
        });

        tafList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Outside action mode, a tap jumps the ayat list to the tapped tafsir's ayat. The
                // ayat list's scroll listener is detached first so that jump does not move the
                // tafsir list back. Inside action mode, a tap changes the selection instead.
                if (!isTfActionMode) {
                    try {
                        lv.setOnScrollListener(null);
                        lv.setSelection(db.lookupInt(String.valueOf(tadapter.getAyatId(position))));
                    } catch (Exception e) {
                    }
                } else onTfListItemSelect(position);
            }
        });
        tfListener = new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            // The two lists keep each other in step, so each listener detaches the other list's
            // scroll listener before moving it. Without that, moving one list would fire the
            // other's listener and they would keep repositioning each other. The tafsir list's
            // listener is attached again only on ACTION_DOWN in its touch handler.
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

        tafList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                checkMove(event);

                // Touching the tafsir list makes it the driving list. Its listener is reattached,
                // and the floating ayat number and zoom controls are hidden.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    tafList.setOnScrollListener(tfListener);
                    topAyat.setVisibility(View.INVISIBLE);
                    zoomLay.setVisibility(View.GONE);
                }

                return false;
            }


        });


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

                // hmtaf is keyed by the ayat id as a string and gives the row in the tafsir list.
                // Ayat ids with no entry leave the tafsir list where it is.
                if (hmtaf != null && myview.contains("tf")) {
                    try {
                        if (hmtaf.containsKey(String.valueOf(quranAdp.getAyatId(firstVisibleItem)))) {
                            tafList.setOnScrollListener(null);
                            int position = hmtaf.get(String.valueOf(quranAdp.getAyatId(firstVisibleItem)));

                            if (position != tafList.getFirstVisiblePosition())
                                tafList.setSelection(position);
                        }
                    } catch (Exception e) {
                    }
                }
                // Only one visible row at the top means the list shows nothing for the floating
                // number to stand in for. The row's own number is kept visible instead.
                if (firstVisibleItem == 0 && visibleItemCount == 1) {
                    topAyat.setVisibility(View.GONE);
                    mFloatingTitleView.setVisibility(View.GONE);
                    View child = lv.getChildAt(0);
                    View tv = child.findViewById(R.id.ayano);
                    tv.setVisibility(View.VISIBLE);

                    return;
                }
                int y = quranAdp.items.size();
                int offset = 0;
                try {
                    y = quranAdp.getAyatNumber(firstVisibleItem);
                    View child2 = lv.getChildAt(1);

                    // Rows with ayat number 0, or the very first row, get no floating number.
                    if (firstVisibleItem == 0 || y == 0) {
                        topAyat.setVisibility(View.GONE);
                        mFloatingTitleView.setVisibility(View.GONE);
                        View tv2 = child2.findViewById(R.id.ayano);
                        tv2.setVisibility(View.VISIBLE);
                        return;
                    }

                    View child1 = lv.getChildAt(0);

                    // The floating ayat number is pushed up by the second visible row as it nears
                    // the top. For example, with height 60 and a second row whose top is 70,
                    // offset is 40, so topMargin = -(60 - 40) + 15 = -5. Once that row's top
                    // passes 90, the offset exceeds 60 and the margin rests at 15.
                    int height = topAyat.getHeight();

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
                    View tv1 = child1.findViewById(R.id.ayano);
                    tv1.setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    topAyatMargin.topMargin = 15;
                    topAyat.setLayoutParams(topAyatMargin);
                    topAyat.setVisibility(View.VISIBLE);
                }

                try {
                    topAyat.setText(String.valueOf(y));
                    // Surah mode shows the para name in the floating title, and para mode shows
                    // the surah name. Ids are 1-based, hence the -1 index into the name arrays.
                    if ((Boolean) isSura.d()) {
                        // At the first row of a new para, the title is hidden so it does not
                        // overlap that row's own heading.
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
                        mFloatingTitleText.setText(QuranData.surahNames[quranAdp.getSurahId(firstVisibleItem) - 1]);
                    }
                } catch (Exception ignore) {
                }
            }
        };


        tafCallback = new b_2() {

            int menuMulti;

            @Override
            public boolean onCreateActionMode(c_2 mode, Menu menu) {
                isTfActionMode = true;
                actionMode = mode;
                menuMulti = th.themeType == 1 ? R.menu.cab_tafsir_multi_dark : R.menu.cab_tafsir_multi;
                menu.clear();
                MenuInflater inflater = mode.e();
                inflater.inflate(menuMulti, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(c_2 mode, Menu menu) {
                return true;
            }

            @Override
            public boolean onActionItemClicked(c_2 mode, MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.selectall:
                        String msg;
                        // Select all rebuilds the selection from empty, passing each tafsir row
                        // through onTfListItemSelect.
                        mSelection.clear();
                        for (int index = 0; index < tafList.getCount(); index++) {
                            onTfListItemSelect(index);
                        }
                        break;
                    case R.id.cab_copy:
                        mode.a();

                        msg = "\n";
                        // Entries are joined in list order, not in selection order. For example,
                        // two entries A and B give "\nA\n\nB\n\n".
                        for (Integer index : asSortedList(mSelection.keySet())) {
                            msg = PathBuilder.startWith(msg).append(tadapter.getTafseerDisplay(index)).append("\n\n").toString();
                        }
                        String t;
                        if (copyToClipboard(getApplicationContext(), msg)) {
                            t = "Copied to clipboard";

                        } else {
                            t = "Error";
                        }
                        PaddingUtils.showToast(Readquran.this, t, Toast.LENGTH_SHORT);

                        return true;
                    case R.id.cab_share:
                        mode.a();
                        msg = "\n";
                        for (Integer index : asSortedList(mSelection.keySet())) {
                            msg = PathBuilder.startWith(msg).append(tadapter.getTafseerDisplay(index)).append("\n\n").toString();
                        }
                        Intent intent = new Intent(Intent.ACTION_SEND);

                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_SUBJECT, "Tafsir Khazainul Irfan:");
                        // The share text is the joined entries followed by a fixed signature.
                        intent.putExtra(Intent.EXTRA_TEXT, msg + "Shared Using\nAl Quran ul Kareem Android App\nhttps://share.example/app");
                        startActivity(Intent.createChooser(intent, "Share via"));
                        return true;
                    default:
                        return false;
                }


                return true;
            }

            @Override
            public void onDestroyActionMode(c_2 mode) {
                isTfActionMode = false;
                actionMode = null;
                tafList.clearChoices();

                for (int i = 0; i < lv.getCount(); i++) {
                    tafList.setItemChecked(i, false);
                }
                // Choice mode is reset to none in a posted task, after the checks are cleared.
                tafList.post(new Runnable() {
                    @SuppressLint("NewApi")
                    @Override
                    public void run() {
                        tafList.setChoiceMode(ListView.CHOICE_MODE_NONE);
                    }
                });

            }

        };
        tafList.setOnItemLongClickListener(new OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {


                if (actionMode != null)
                    actionMode.a();
                // A long press always starts a fresh selection. Earlier picks are cleared and
                // multiple choice is switched on before the pressed row is selected.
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
     * Prepares a remote audio URL on the background thread. Errors are swallowed, so on failure
     * the cancelable progress dialog stays until the user dismisses it. On success, the prepared
     * listener starts playback and dismisses it.
     */
    public class playOnline extends AsyncTask<String, String, String> {

        @Override
        public String doInBackground(final String... f_url) {

            Runnable r = new Runnable() {
                @Override
                public void run() {
                    try {
                        playOnline = true;
                        // reset() is needed before setDataSource, because the player may still
                        // hold earlier audio.
                        mp.reset();
                        mp.setDataSource(f_url[0]);

                        try {
                            mp.prepare();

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
            pd.show();

        }

        @Override
        public void onPostExecute(String rpath) {


        }

    }
}
