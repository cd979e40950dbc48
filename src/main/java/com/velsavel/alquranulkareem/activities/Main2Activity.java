/*
 * Runs the app's home screen: a grid of tiles that each open another screen, a banner slider, a
 * strip of external links, a resume-reading button and an overflow menu. onCreate opens the
 * "mainscreen" preferences (pf) and takes the theme manager (th) and toolbar from the base class.
 * onPostCreate then runs init, checks for an app update when online and asks for notification
 * permission. onResume rebuilds the resume button each time the screen returns. Banners and links
 * are each drawn from JSON cached in pf, then redrawn once a network fetch succeeds and refreshes
 * that cache.
 */
package com.velsavel.alquranulkareem.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import app.adapters.SliderPagerAdapter;
import app.quran.db.DataInstallTask;
import app.util.CompatHelper;

import com.velsavel.alquranulkareem.QuranApp;
import com.velsavel.alquranulkareem.R;
import com.velsavel.alquranulkareem.models.ImageLink;
import com.velsavel.alquranulkareem.models.LinkItem;
import com.velsavel.alquranulkareem.models.VersionInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import quran.ui.GotoDialog;
import quran.ui.GotoSelectListener;
import quran.ui.QuranData;
import quran.ui.ThemeManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Layout, toolbar title and back-button behaviour come from the overrides below, which the base
 * activity reads.
 */
public class Main2Activity extends BaseActivity {

    /**
     * Assigned in onCreate from getThemer(); init, setupResumeBtn and setupHeaderBar all
     * dereference it, so they only work once onCreate has run.
     */
    ThemeManager th;
    private Toolbar toolbar;
    CirclePageIndicator mIndicator;

    private SliderPagerAdapter mAdapter;
    private ViewPager viewPager;
    /**
     * Private "mainscreen" preferences holding two JSON caches: "homebannerlist" for the slider
     * and "bottomlinksjson" for the link strip.
     */
    SharedPreferences pf;

    /**
     * Runs on every onResume, so the label follows the latest saved reading position; each run
     * attaches a fresh click listener that opens Readquran with "continue" set to true.
     */
    private void setupResumeBtn() {
        final View resumeRecite = findViewById(R.id.quick_resume_btn);
        try {
            // Any exception from styling is swallowed so that the click listener below is still
            // attached.
            th.applyRipple(resumeRecite.findViewById(R.id.resume_child));
        } catch (Exception ignored) {
        }
        resumeRecite.findViewById(R.id.resume_child).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getApplicationContext(),
                        Readquran.class);
                intent.putExtra("continue", true);
                startActivity(intent);
            }
        });

        // The resume position is read from the app's default preferences file, not from pf; mode 0
        // is MODE_PRIVATE.
        SharedPreferences resumePrefs = getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this), 0);

        // The labels are only set when "issura" has been saved, so until then the layout's own
        // text stays.
        if (resumePrefs.contains("issura")) {

            // "lastSP" is stored 1-based, so 1 becomes index 0. The "issura" flag picks the Arabic
            // surah name when true and the para name when false.
            String tempName = (resumePrefs.getBoolean("issura", true)) ? QuranData.arabicSuraNames
                    [resumePrefs.getInt("lastSP", 1) - 1] : QuranData.paraNames
                    [resumePrefs.getInt("lastSP", 1) - 1];

            TextView currentSura = (TextView) findViewById(R.id.bmname);
            TextView currentSuraName = (TextView) findViewById(R.id.bmsura);

            currentSura.setText("Resume Recitation");
            currentSuraName.setText(tempName);

        }
        // The button is only ever made visible here, 500 ms after setup; nothing in this class
        // hides it again.
        resumeRecite.postDelayed(new Runnable() {

            @Override
            public void run() {
                resumeRecite.setVisibility(View.VISIBLE);
            }
        }, 500);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_main2;
    }

    @Override
    public String getToolbarTitle() {
        return "Quran";
    }

    @Override
    public boolean backEnable() {
        return false;
    }


    boolean firstLaunch = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // pf is opened before super.onCreate; init, reached later from onPostCreate, both reads
        // and writes it.
        pf = getApplicationContext().getSharedPreferences("mainscreen", MODE_PRIVATE);
        super.onCreate(savedInstanceState);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        // Both fields are read only after super.onCreate has returned; setupHeaderBar dereferences
        // toolbar, so this must come before init.
        th = getThemer();
        toolbar = super.toolbar;
    }

    /**
     * Init runs here, after the base class has finished onCreate. The update check only runs when
     * a network is available; the permission request always runs.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        init();

        if (QuranData.isNetworkAvailable(getApplicationContext())) checkForAppUpdate();
        checkNotificationPermission();
    }

    /**
     * POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so older devices
     * skip the request. The request code is 1.
     */
    private void checkNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this,android.Manifest.permission.POST_NOTIFICATIONS)!=PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(this,new String[]{android.Manifest.permission.POST_NOTIFICATIONS},1);
            }
        }
    }

    /**
     * On first start this runs after onPostCreate, so the views init sets up already exist.
     */
    @Override
    public void onResume() {
        super.onResume();
        setupResumeBtn();
    }

    /**
     * Order matters: the header is wired first, cached banners are shown at once, and a network
     * response later replaces them. The auto-scroll, tiles, theming, links, rating prompt and font
     * install follow.
     */
    public void init() {
        setupHeaderBar();

        viewPager = (ViewPager) findViewById(R.id.mypager);
        // The pager stays hidden until a non-empty banner list arrives, either from the cache or
        // from the network.
        viewPager.setVisibility(View.GONE);
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

        // The cached list is shown before the request goes out, so the slider appears even
        // offline.
        if(pf.contains("homebannerlist"))
        setPagerAd();

        if (QuranData.isNetworkAvailable(getApplicationContext())) {
            // Retrofit on Android delivers these callbacks on the main thread, so the views can be
            // changed directly. A successful response builds a new adapter, and an empty list
            // hides both the pager and the indicator.
            QuranData.getApi().getHomeScreenItems().enqueue(new Callback<List<ImageLink>>() {
                @Override
                public void onResponse(Call<List<ImageLink>> call, Response<List<ImageLink>> response) {
                    if (response.isSuccessful()) {
                        List<ImageLink> bannerlist = response.body();
                        if (bannerlist != null) {
                            mAdapter = new SliderPagerAdapter(getSupportFragmentManager(), bannerlist);
                            // The offscreen limit equals the list size, so every banner page is
                            // kept alive. With 4 banners, up to 4 pages are retained on each side
                            // of the current one.
                            viewPager.setOffscreenPageLimit(bannerlist.size());
                            viewPager.setAdapter(mAdapter);
                            mIndicator.setViewPager(viewPager);
                            mIndicator.setFillColor(ThemeManager.themeColor);
                            mIndicator.setVisibility(bannerlist.size()>0?View.VISIBLE:View.GONE);
                            viewPager.setVisibility(bannerlist.size()>0?View.VISIBLE:View.GONE);

                            Gson gson = new Gson();
                            String json = gson.toJson(bannerlist);
                            // This JSON is what setPagerAd reads the next time init runs.
                            pf.edit().putString("homebannerlist",json).apply(); //cacheing the data
                        }
                    }
                }

                // On failure the cached banners, if any, stay on screen.
                @Override
                public void onFailure(Call<List<ImageLink>> call, Throwable t) {

                }
            });


            // Two further fetches are handed to CompatHelper, which gets a different int argument
            // for each; the response handling lives in that class.
            QuranData.getApi().getAyatUpdates().enqueue(new CompatHelper(0));

                // Audio is only fetched when a network is available, the same as the other
                // requests in this block.
                QuranApp.fetchAudio();

            QuranData.getApi().getReplacements().enqueue(new CompatHelper(1));

        }

        //Version Migrator: move the data folder to its new location and update the saved font path
        try {
            // Runs on every launch while the old folder still exists. The result of renameTo is
            // not checked, but the saved font path is rewritten anyway, for example
            // ".../.alquranulkareemv2/fonts/arabic/a.ttf" becomes
            // ".../alquranulkareemv3/fonts/arabic/a.ttf".
            File oldLocation = new File(QuranData.getStoragePath(this) + "/.alquranulkareemv2");
            if (oldLocation.exists()) {
                File newLocation = new File(QuranData.getStoragePath(this) + "/alquranulkareemv3/");
                oldLocation.renameTo(newLocation);
                // A missing key yields "", and an empty path is left unsaved instead of writing an
                // empty preference.
                String mypath = (QuranApp.settingsStore.preferences.contains("arabicfont")
                        ? QuranApp.settingsStore.preferences.getString("arabicfont", "") : "")
                        .replace("/.alquranulkareemv2/", "/alquranulkareemv3/");
                if (!mypath.isEmpty()) {
                    QuranApp.settingsStore.preferences.edit().putString("arabicfont", mypath).apply();
                }
            }

            // The marker file is created on each launch while it is absent. If the folder itself
            // does not exist, createNewFile throws, and the catch below ignores it.
            File nomedia = new File(QuranData.getStoragePath(this) + "/alquranulkareemv3/.nomedia");
            if (!nomedia.exists()) nomedia.createNewFile();
        } catch (Exception ignored) { }
        //End version migrator


        viewPager.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The first advance happens 7 s after init. If no adapter is set by then,
                // getAdapter() returns null and the exception is caught before the repost, so
                // auto-scrolling never starts. With 3 banners the order runs 0, 1, 2, 0, and so
                // on.
                try{
                    // This steps through every banner and then jumps back to 0.
                    if(viewPager.getCurrentItem()<viewPager.getAdapter().getCount()-1){
                        viewPager.setCurrentItem(viewPager.getCurrentItem()+1,true);
                    }else{
                        viewPager.setCurrentItem(0,true );
                    }
                    // The runnable reposts itself, so each later step comes 15 s after the
                    // previous one, for as long as no exception occurs.
                    viewPager.postDelayed(this,15000);
                }catch (Exception ignored){
                }
            }
        }, 7000);

        ((ImageView)findViewById(R.id.ImageView01))
                .getDrawable().setColorFilter(th.getContrastColor(), PorterDuff.Mode.MULTIPLY);
        ((ImageView)findViewById(R.id.imageView2))
                .getDrawable().setColorFilter(th.getContrastColor(), PorterDuff.Mode.MULTIPLY);
        // Each tile builds its intent with the application context, which only supplies the
        // package for the target component. startActivity is the activity's own method, so no
        // new-task flag is needed.
        LinearLayout main_quran = (LinearLayout) findViewById(
                R.id.main_quran);
        main_quran.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getApplicationContext(),
                        SuraParaNotesActivity.class);
                startActivity(intent);
            }
        });

        LinearLayout main_listen = (LinearLayout) findViewById(R.id.main_listen);
        main_listen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getApplicationContext(),
                        ListenquranActivity.class);
                startActivity(intent);
            }
        });

        LinearLayout main_search = (LinearLayout) findViewById(R.id.main_search);
        main_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getApplicationContext(),
                        SearchActivity.class);
                startActivity(intent);
            }
        });

        LinearLayout main_intention = (LinearLayout) findViewById(R.id.main_intention);
        main_intention.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getApplicationContext(),
                        Niyyat.class);
                startActivity(intent);
            }
        });

        LinearLayout main_tajweed = (LinearLayout) findViewById(R.id.main_tajweed);
        main_tajweed.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getApplicationContext(),
                        TajweedActivity.class);
                startActivity(intent);
            }
        });

        LinearLayout main_matalib = (LinearLayout) findViewById(R.id.main_matalib);
        main_matalib.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getApplicationContext(),
                        MatalibActivity.class);
                startActivity(intent);
            }
        });

        LinearLayout main_auqaf = (LinearLayout) findViewById(R.id.main_auqaf);
        main_auqaf.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getApplicationContext(),
                        AuqafActivity.class);
                startActivity(intent);
            }
        });

        LinearLayout main_advise = (LinearLayout) findViewById(R.id.main_advise);
        main_advise.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getApplicationContext(),
                        AdviseActivity.class);
                startActivity(intent);
            }
        });

        LinearLayout main_fatiha = (LinearLayout) findViewById(R.id.main_fatiha);
        main_fatiha.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getApplicationContext(),
                        FatihaActivity.class);
                startActivity(intent);
            }
        });

        LinearLayout main_dua = (LinearLayout) findViewById(R.id.main_dua);
        main_dua.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getApplicationContext(),
                        DuaActivity.class);
                startActivity(intent);
            }
        });

        LinearLayout main_sajda = (LinearLayout) findViewById(R.id.main_sajda);
        main_sajda.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getApplicationContext(),
                        SajdaActivity.class);
                startActivity(intent);
            }
        });

        LinearLayout main_rabbana = (LinearLayout) findViewById(R.id.main_rabbana);
        main_rabbana.setOnClickListener(view -> {
            Intent intent = new Intent(getApplicationContext(), RabbanaActivity.class);
            startActivity(intent);
        });

        LinearLayout main_bookmark = (LinearLayout) findViewById(R.id.main_bookmark);
        main_bookmark.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getApplicationContext(),
                        SuraParaNotesActivity.class);
                // The Quran index opens on its third tab, the bookmarks.
                intent.putExtra("tab", 2);
                startActivity(intent);
            }
        });

        // The listener is attached to the dialog after it is built. A chosen surah and aya open
        // Readquran at that position with "view" set to "ar".
        LinearLayout main_goto = (LinearLayout) findViewById(R.id.main_goto);
        main_goto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                GotoDialog gotoDialog = new GotoDialog(Main2Activity.this);
                gotoDialog.listener = new GotoSelectListener() {
                    @Override
                    public void onSelect(int mSural, int mAya) {
                    Intent intent = new Intent(Main2Activity.this, Readquran.class);
                    intent.putExtra("surano", mSural);
                    intent.putExtra("bmaya", mAya);
                    intent.putExtra("view", "ar");
                    startActivity(intent);
                    }
                };

            }
        });

        LinearLayout main_translation = (LinearLayout) findViewById(R.id.main_translation);
        main_translation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getApplicationContext(),
                        TranslationActivity.class);
                startActivity(intent);
            }
        });

        LinearLayout main_commentary = (LinearLayout) findViewById(R.id.main_commentary);
        main_commentary.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getApplicationContext(),
                        CommentaryActivity.class);
                startActivity(intent);
            }
        });

        LinearLayout main_theme = (LinearLayout) findViewById(R.id.main_theme);
        main_theme.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getApplicationContext(),
                        ThemesActivity.class);
                startActivity(intent);
            }
        });

        LinearLayout main_textfont = (LinearLayout) findViewById(R.id.main_textfont);
        main_textfont.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getApplicationContext(),
                        TextFontActivity.class);
                startActivity(intent);
            }
        });
        LinearLayout main_settings = (LinearLayout)findViewById(R.id.main_settings);
        main_settings.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {
                        Intent intent = new Intent(getApplicationContext(),
                                SettingsActivity.class);
                        startActivity(intent);
                    }
                });
        // Opens the help page in whatever app handles web links, the same target the overflow
        // menu's help item uses.
        LinearLayout main_help = (LinearLayout)findViewById(R.id.main_help);
        main_help.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://helpdesk.example/quran/help"));
                        startActivity(intent);
                    }
                });


        // Ripple and icon tint are applied once per init; setupHeaderBar and setBottomLinks style
        // their own views separately.
        th.applyRipple(main_quran);
        th.applyRipple(main_listen);
        th.applyRipple(main_search);
        th.applyRipple(main_intention);
        th.applyRipple(main_tajweed);
        th.applyRipple(main_matalib);
        th.applyRipple(main_auqaf);
        th.applyRipple(main_sajda);
        th.applyRipple(main_rabbana);
        th.applyRipple(main_advise);
        th.applyRipple(main_fatiha);
        th.applyRipple(main_dua);
        th.applyRipple(main_bookmark);
        th.applyRipple(main_goto);
        th.applyRipple(main_translation);
        th.applyRipple(main_commentary);
        th.applyRipple(main_theme);
        th.applyRipple(main_textfont);
        th.applyRipple(main_settings);
        th.applyRipple(main_help);

        th.tintIcon(main_quran);
        th.tintIcon(main_listen);
        th.tintIcon(main_search);
        th.tintIcon(main_intention);
        th.tintIcon(main_tajweed);
        th.tintIcon(main_matalib);
        th.tintIcon(main_auqaf);
        th.tintIcon(main_advise);
        th.tintIcon(main_fatiha);
        th.tintIcon(main_dua);
        th.tintIcon(main_sajda);
        th.tintIcon(main_rabbana);
        th.tintIcon(main_bookmark);
        th.tintIcon(main_goto);
        th.tintIcon(main_translation);
        th.tintIcon(main_commentary);
        th.tintIcon(main_textfont);
        th.tintIcon(main_settings);
        th.tintIcon(main_help);

        th.tintText((TextView) findViewById(R.id.title0));
        th.tintText((TextView) findViewById(R.id.title1));
        th.tintText((TextView) findViewById(R.id.title2));
        th.tintText((TextView) findViewById(R.id.title4));
        th.tintText((TextView) findViewById(R.id.title5));
        th.tintText((TextView) findViewById(R.id.title6));

        th.tintText((TextView) findViewById(R.id.title7));


        ((ImageView)findViewById(R.id.bmno))
                .getDrawable().setColorFilter(th.getContrastColor(), PorterDuff.Mode.MULTIPLY);

        // Draws the cached links at once and requests fresh ones; see loadBottomLinks.
        loadBottomLinks();

        //ask for rating


        SharedPreferences prefs = getSharedPreferences("apprater", 0);
        // The launch counter grows on every init while "dontshowagain" is false. A rating dialog
        // then needs at least 3 launches and 7 days since the first recorded launch.
        SharedPreferences.Editor editor = prefs.edit();

        if(!prefs.getBoolean("dontshowagain", false)) {
            long launch_count = prefs.getLong("launch_count", 0);
            launch_count++;
            editor.putLong("launch_count", launch_count);

            // Get date of first launch
            Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
            // 0 means no first-launch time is stored yet, so the current time is saved.
            if (date_firstLaunch == 0) {
                date_firstLaunch = System.currentTimeMillis();
                editor.putLong("date_firstlaunch", date_firstLaunch);
            }

            // Wait at least 7 days before opening
            if (launch_count >= 3) {
                // 7 * 86,400,000 = 604,800,000 ms, which fits in an int. With a first launch on
                // day 0, a third launch on day 2 shows nothing and a launch on day 8 shows the
                // dialog. From then on it shows on every launch while "dontshowagain" stays false.
                if (System.currentTimeMillis() >= date_firstLaunch +
                        (7 * (1000 * 60 * 60 * 24))) {
                    QuranData.showRateDialog(this);
                }
            }

            // commit writes the counter and the first-launch time together, synchronously.
            editor.commit();
        }

        int installMode = DataInstallTask.MODE_JSON;
        File fontDir = new File(QuranData.getStoragePath(this)
                + "/alquranulkareemv3/fonts/arabic/");
        // File.list() returns null when the folder is missing or not a directory, so both null and
        // an empty array start the install task.
        String[] fileNames = fontDir.list();

        // Install the Arabic fonts when none are present yet
        if (fileNames == null || fileNames.length == 0) {
            DataInstallTask task = null;
            task = new DataInstallTask(this, 1);
            task.execute(new String[0]);
        }
    }

    /**
     * The strip is drawn from the cache at the end of this method, then drawn again after a
     * successful fetch has rewritten "bottomlinksjson". Online it can therefore be built twice,
     * and a failed fetch leaves the cached links in place.
     */
    private void loadBottomLinks() {
        if (QuranData.isNetworkAvailable(getApplicationContext())) {
            QuranData.getApi().getBottomLinks().enqueue(new Callback<List<LinkItem>>() {
                @Override
                public void onResponse(Call<List<LinkItem>> call, Response<List<LinkItem>> response) {
                    String message = response.message();
                    if (response.isSuccessful()) {
                        List<LinkItem> links = response.body();
                        if (links != null) {
                            Gson gson = new Gson();
                            String json = gson.toJson(links);
                            pf.edit().putString("bottomlinksjson", json).apply();
                            setBottomLinks();
                        }
                    }
                }

                @Override
                public void onFailure(Call<List<LinkItem>> call, Throwable t) {

                }
            });
        }
        setBottomLinks();
    }

    /**
     * Rebuilds the whole strip from "bottomlinksjson" and never uses a list passed in.
     * runOnUiThread runs the code at once when already on the main thread, and queues it
     * otherwise.
     */
    public void setBottomLinks() {

        Main2Activity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final LinearLayout parent = (LinearLayout)findViewById(R.id.main_linkLayout);
                // Clearing first stops a second call, such as the one after the network refresh,
                // from adding duplicate rows.
                parent.removeAllViews();

                LayoutInflater inflater = (LayoutInflater) getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE
                );


                Gson gson = new Gson();
                Type listType = new TypeToken<ArrayList<LinkItem>>(){}.getType();
                // With nothing cached, the default "[]" gives an empty list and an empty strip;
                // the null check covers JSON that parses to null.
                List<LinkItem> allLinks = gson.fromJson(pf.getString("bottomlinksjson","[]"), listType);;

                if (allLinks != null) {
                    for (int i = 0; i < allLinks.size(); i++) {
                        final LinkItem model = allLinks.get(i);
                        // The row is inflated with no parent, so its root layout params are not
                        // applied until addView gives it the parent's defaults.
                        View v = inflater.inflate(R.layout.link_item, null);

                        ((TextView) v.findViewById(R.id.linkLabel)).setText(model.label);
                        // Selecting the label lets a TextView set for marquee ellipsizing scroll
                        // its text.
                        v.findViewById(R.id.linkLabel).setSelected(true);

                        th.applyRipple(v.findViewById(R.id.linkItem));

                        v.findViewById(R.id.linkItem).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A missing or malformed link, or no app able to open it, only
                                // makes the tap do nothing, because every exception is swallowed.
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(model.link));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);

                                } catch (Exception ignored) {
                                }

                            }
                        });

                        // Picasso loads the logo asynchronously into the row, which is already
                        // added to the strip.
                        Picasso.get().load(model.logo).into(((ImageView)v.findViewById(R.id.linkLogo)));
                        parent.addView(v);
                    }
                }
            }
        });
    }
    /**
     * Does the same as the network path in init, minus the caching. The else branch only runs when
     * the cached JSON parses to null.
     */
    private void setPagerAd(){
        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<ImageLink>>(){}.getType();
        List<ImageLink> item = gson.fromJson(pf.getString("homebannerlist","[]"), listType);

        if (item!=null){
            mAdapter = new SliderPagerAdapter(getSupportFragmentManager(), item);
            viewPager.setOffscreenPageLimit(item.size());
            viewPager.setAdapter(mAdapter);
            mIndicator.setViewPager(viewPager);
            mIndicator.setFillColor(ThemeManager.themeColor);

            viewPager.setVisibility(item.size()>0?View.VISIBLE:View.GONE);
            mIndicator.setVisibility(item.size()>0?View.VISIBLE:View.GONE);
        }else{
            viewPager.setVisibility(View.GONE);
            mIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the overflow icon for a dark or light theme, makes a tap on the toolbar open search,
     * and hooks the overflow button to a popup menu.
     */
    private void setupHeaderBar() {
        final ImageView overFlowBtn = (ImageView) findViewById(R.id.home_menu_dots);

        int overflowIcon = th.isDarkTheme()?R.mipmap.ic_menu_overflow_white:R.mipmap.ic_menu_overflow_black;
        overFlowBtn.setImageResource(overflowIcon);
        th.applyRipple(overFlowBtn);



        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
                startActivity(intent);
            }
        });



        // The popup is built once and reused on every tap; its items are inflated after the click
        // listener is set, which works because show() only runs on a tap.
        final PopupMenu menu = new PopupMenu(this, overFlowBtn);


        overFlowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.show();
            }
        });
        menu.inflate(R.menu.home_main_menu);

        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                int action = menuItem.getItemId();
                openAction(action);
                return true;
            }
        });

    }



    /**
     * Maps a menu id to an intent and starts it once at the end. The home id finishes this screen,
     * rate shows its dialog directly, and any unknown id returns without starting anything.
     */
    private void openAction(int action) {
        if(action== android.R.id.home){
            finish();
            return;
        }
        Intent i;
        if(action== R.id.continu){
            i = new Intent(this,Readquran.class);
            i.putExtra("continue",true);
        }

        else if (action== R.id.help) {
            i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://helpdesk.example/quran/help"));
        }
        else if (action== R.id.about) {
            i = new Intent(this,
                    Aboutapp.class);
        } else if (action== R.id.settings) {
            i = new Intent(getApplicationContext(),
                    SettingsActivity.class);
        }

        else if (action== R.id.action_share) {
            // Shares a plain-text message with the app's store link through whatever apps accept
            // ACTION_SEND.
            i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, "Al Quran ul Kareem");
            i.putExtra(Intent.EXTRA_TEXT,
                    "Al Quran ul Kareem Android App with Kanzul Iman translation and Tafsir Khazain ul Irfan\n "
                            +
                            "https://play.google.com/store/apps/details?id=com.velsavel.alquranulkareem");

        } else if (action== R.id.rate) {
            QuranData.showRateDialog(this);
            return;

        }else
            return;

        startActivity(i);
    }

    /**
     * Compares the installed versionCode with the server's latestver. For example, installed 40
     * against latest 41 shows the dialog, while 41 shows nothing. The dialog cannot be cancelled,
     * so the user must choose update or exit.
     */
    public void checkForAppUpdate(){
        QuranData.getApi().getAppUpdate().enqueue(new Callback<VersionInfo>() {
            @Override
            public void onResponse(Call<VersionInfo> call, Response<VersionInfo> response) {
                if(response.isSuccessful()){
                    final VersionInfo info = response.body();
                    // A null body makes info.latestver throw, and that exception, like a failed
                    // package lookup, is swallowed, so no dialog appears.
                    try {
                        PackageInfo pinfo = getPackageManager()
                                .getPackageInfo("com.velsavel.alquranulkareem", 0);
                        int mycode = pinfo.versionCode;

                        if (mycode < info.latestver) {

                            AlertDialog.Builder updateDialog = new AlertDialog.Builder(
                                Main2Activity.this);

                            updateDialog.setTitle("New Update found !");
                            // The server text is rendered as HTML, so markup in it shows as
                            // formatting.
                            updateDialog.setMessage(Html.fromHtml(info.text));
                            updateDialog.setCancelable(false);

                            updateDialog.setPositiveButton("update",
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog,
                                            int which) {

                                        // The market: scheme opens the store app; when no app
                                        // handles it, the web store page is opened instead.
                                        try {

                                            Intent i = new Intent(
                                                Intent.ACTION_VIEW,
                                                Uri.parse("market://details?id=com.velsavel.alquranulkareem"));
                                            startActivity(i);
                                        } catch (ActivityNotFoundException ae) {
                                            Intent i = new Intent(
                                                Intent.ACTION_VIEW,
                                                Uri.parse("https://play.google.com/store/apps/details?id=com.velsavel.alquranulkareem"));
                                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(i);
                                        }
                                    }
                                });
                            updateDialog.setNegativeButton("exit",
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog,
                                            int which) {

                                        dialog.dismiss();
                                        // Choosing exit closes this home screen as well as the
                                        // dialog.
                                        Main2Activity.this.finish();

                                    }
                                });
                            updateDialog.create().show();

                        }
                    } catch (Exception ignored) {
                    }

                }
            }

            @Override
            public void onFailure(Call<VersionInfo> call, Throwable t) {

            }
        });


    }
}
