/*
 * Shows three swipeable tabs: surahs, paras and bookmarks. A search field in the action bar
 * filters the surah and para lists together. The two list fragments store their adapters in static
 * fields, and the activity's text watcher filters through those fields. For that reason the
 * fragments must have been created before any text is typed. A tap on a surah or para opens
 * Readquran at that surah or para. The activity also starts on the tab given in the intent's "tab"
 * extra, and recreates itself after a theme change.
 */
package com.velsavel.alquranulkareem.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.adapters.SuraAdapter;

import com.velsavel.alquranulkareem.R;
import com.google.android.material.tabs.TabLayout;

import app.quran.ui.BookmarksFragment;

import java.util.ArrayList;
import java.util.HashMap;

import quran.ui.QuranData;
import quran.ui.ThemeManager;

public class SuraParaNotesActivity extends AppCompatActivity {
    /**
     * Assigned in SurahFragment.onCreateView and read by the search watcher, so it is null until
     * that fragment's view exists.
     */
    static SuraAdapter surahAdapter;
    /**
     * Assigned in ParahFragment.onCreateView, and used for filtering in the same way as
     * surahAdapter.
     */
    static SuraAdapter parahAdapter;
    AppCompatEditText searchEditText;
    ThemeManager themeHelper;
    SuraParaPagerAdapter mSuraParaPagerAdapter;
    ViewPager mViewPager;
    /**
     * True while the custom search bar is shown. The back button and the up arrow check it to
     * close the search before the screen.
     */
    boolean searchVisible = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        themeHelper = new ThemeManager(this);
        super.onCreate(savedInstanceState);
        themeHelper.applyTheme();
        setContentView(R.layout.activity_parahlist);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0.0F);
        // The search bar is inflated as the action bar's custom view but starts hidden, and show()
        // and hide() toggle it.
        getSupportActionBar().setCustomView(R.layout.search_bar);
        getSupportActionBar().setDisplayShowCustomEnabled(false);
        searchEditText = (AppCompatEditText) getSupportActionBar().getCustomView().findViewById(R.id.redit);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change in the text filters both lists, so switching tabs shows results for
                // the same query.
                surahAdapter.filter.filter(s);
                parahAdapter.filter.filter(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mSuraParaPagerAdapter = new SuraParaPagerAdapter(getSupportFragmentManager());
        mViewPager = findViewById(R.id.pager);
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(mSuraParaPagerAdapter);
        TabLayout tabLayout = findViewById(R.id.sura_para_tabs);
        tabLayout.setBackgroundColor(ThemeManager.themeColor);
        tabLayout.setupWithViewPager(mViewPager, false);
        // This overrides the earlier value of 3. With three pages, a limit of 2 still keeps every
        // page alive from any position, so both adapters exist once the pager is laid out.
        mViewPager.setOffscreenPageLimit(2);
        // Opened from the home screen's bookmarks tile, it starts on that tab.
        mViewPager.setCurrentItem(getIntent().getIntExtra("tab", 0));
        ColorStateList colorStateList;
        if (themeHelper.isNotLightTheme()) {
            searchEditText.setSupportBackgroundTintList(ColorStateList.valueOf(Color.WHITE));
            tabLayout.setSelectedTabIndicatorColor(Color.WHITE);

            // The selected tab text is solid white, and unselected tabs use white at alpha 155 of
            // 255, about 61% opacity. The light branch below does the same with black.
            colorStateList = new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}}, new int[]{Color.WHITE, Color.argb(155, 255, 255, 255)});
        } else {
            searchEditText.setSupportBackgroundTintList(ColorStateList.valueOf(Color.BLACK));
            tabLayout.setSelectedTabIndicatorColor(Color.BLACK);

            colorStateList = new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}}, new int[]{Color.BLACK, Color.argb(155, 0, 0, 0)});
        }
        tabLayout.setTabTextColors(colorStateList);
        tabLayout.setSelectedTabIndicatorHeight(5);
    }

    public void hide() {
        // Clearing the text runs the watcher with an empty query, which resets both filtered lists
        // to their full contents.
        searchVisible = false;
        getSupportActionBar().setDisplayShowCustomEnabled(false);
        searchEditText.setText("");
        searchEditText.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard using the field's window token; focus has already been cleared just
        // above.
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }

    @Override
    public void onBackPressed() {
        if (searchVisible) {
            hide();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Non-light themes inflate parahlist, and the light theme inflates parahlist_dark; both
        // menus provide the search, continue and settings items handled below.
        if (themeHelper.isNotLightTheme()) {
            getMenuInflater().inflate(R.menu.parahlist, menu);

        } else {
            getMenuInflater().inflate(R.menu.parahlist_dark, menu);

        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // While searching, the up arrow only closes the search bar and does not leave the screen.
        if (id == android.R.id.home) {
            if (searchVisible) {
                hide();
            } else {
                finish();
            }
            return true;
        } else if (id == R.id.search) {
            if (searchVisible) {
                hide();
            } else {
                show();
            }
            return true;
        } else if (id == R.id.continu) {
            Intent c = new Intent(this, Readquran.class);
            // Asks the reader to resume from its saved position, instead of passing a surah or
            // para number.
            c.putExtra("continue", true);
            startActivity(c);

            return true;
        } else if (id == R.id.settings) {
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class ParahFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(
                    R.layout.fragment_parahlist, container, false);
            ArrayList<HashMap<String, String>> menuItems = new ArrayList<HashMap<String, String>>();
            HashMap map = new HashMap<String, String>();

            // Builds one row for each of the 30 paras, with indices 0 to 29. The "no" key keeps
            // the zero-based index as a string, so the row still knows its para after filtering.
            for (int i = 0; i <= 29; i++) {
                map = new HashMap<String, String>();
                map.put("en", QuranData.paraNames[i]);
                map.put("an", QuranData.paraVerseCounts[i] + " verses");
                map.put("no", "" + i);

                menuItems.add(map);
            }
            ListView lv = (ListView)
                    rootView.findViewById(R.id.myparahlist);
            // The false flag tells SuraAdapter this is the para list, as opposed to the surah list
            // built with true.
            parahAdapter = new SuraAdapter(getActivity(), menuItems, false);
            lv.setAdapter(parahAdapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent i = new Intent(getActivity(), Readquran.class);
                    // The row is read from visibleSuras, the filtered list, so the tap position
                    // matches what is shown. The stored zero-based index plus 1 gives the para
                    // number; for example, stored "4" opens para 5.
                    i.putExtra("parano", Integer.parseInt((String) ((HashMap) parahAdapter.visibleSuras.get(position)).get("no")) + 1);
                    ParahFragment.this.startActivity(i);
                }
            });
            return rootView;
        }
    }

    public static class SurahFragment extends Fragment {

        private ListView listView;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(
                    R.layout.fragment_parahlist, container, false);
            ArrayList<HashMap<String, String>> menuItems = new ArrayList<HashMap<String, String>>();
            HashMap map = new HashMap<String, String>();

            // Builds one row for each of the 114 surahs, with indices 0 to 113.
            for (int i = 0; i <= 113; i++) {
                map = new HashMap<String, String>();
                // Keeps the trimmed text after the first dot, so for a value like "2. Name" the
                // label is "Name". Each entry must contain a dot, or the [1] index throws.
                map.put("en", QuranData.suraNames[i].split("[.]")[1].trim());
                map.put("an", QuranData.suraVerseCounts[i] + " verses");
                map.put("no", "" + i);
                menuItems.add(map);
            }
            listView = (ListView)
                    rootView.findViewById(R.id.myparahlist);
            surahAdapter = new SuraAdapter(getActivity(), menuItems, true);
            listView.setAdapter(surahAdapter);
            listView.setTextFilterEnabled(true);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent i = new Intent(getActivity(), Readquran.class);
                    // As in the para list, the filtered row's zero-based "no" plus 1 gives the
                    // surah number passed as "surano".
                    i.putExtra("surano", Integer.parseInt((String) ((HashMap) surahAdapter.visibleSuras.get(position)).get("no")) + 1);
                    SurahFragment.this.startActivity(i);
                }
            });
            return rootView;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (themeHelper.isThemeChanged()) {
            // Posts recreate to the main thread's queue instead of calling it during onResume, so
            // it runs after this callback returns.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    recreate();
                }
            }, 1);
        }
    }

    public void show() {
        searchVisible = true;
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Requests the soft keyboard before the field takes focus, so the user can type straight
        // after the search bar appears.
        imm.showSoftInput(searchEditText, 0);
        searchEditText.requestLayout();
        searchEditText.requestFocus();
        searchEditText.requestFocusFromTouch();
    }

    /**
     * FragmentPagerAdapter keeps the created fragments in the fragment manager, so getItem runs
     * only when a page's fragment doesn't exist yet.
     */
    public class SuraParaPagerAdapter extends FragmentPagerAdapter {

        public SuraParaPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Fragment getItem(int i) {
            // The order of the cases sets which tab index the "tab" extra selects: 0 for surahs, 1
            // for paras and 2 for bookmarks.
            switch (i) {
                case 0:
                    return new SurahFragment();
                case 1:
                    return new ParahFragment();
                case 2:
                    return new BookmarksFragment();
            }
            // Positions outside 0 to 2 return null, but getCount keeps the pager within that
            // range.
            return null;
        }

        @Override
        public CharSequence getPageTitle(int i) {
            switch (i) {
                case 0:
                    return "SURAH";
                case 1:
                    return "PARAH";
                case 2:
                    return "BOOKMARKS";
            }
            return null;
        }
    }
}
