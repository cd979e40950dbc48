package com.velsavel.alquranulkareem.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;

import app.adapters.AyatListAdapter;
import app.adapters.TafseerAdapter;

import com.velsavel.alquranulkareem.QuranApp;
import com.velsavel.alquranulkareem.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import app.quran.db.AyaatDatabase;
import app.quran.db.QuranDbHelper;
import app.quran.db.TafseerDatabase;
import java.util.ArrayList;
import java.util.HashMap;

import quran.ui.QuranData;
import quran.ui.ThemeManager;

/**
 * getColumnIndex returns -1 for an absent column, so every column read below must exist in aayaat.
 */
@SuppressLint("Range")
public class Readquran extends CommonActivity implements View.OnClickListener{

	ListView tafList;
	ListView lv;
	AyatListAdapter quranAdp;
	TafseerAdapter tadapter;
	TextView topAyat;
	WebView recitationView;
	LinearLayout pageNav;
	RelativeLayout bottom;
	FloatingActionButton fab;
	Animation animslideup2;
	LayoutInflater inflater;
	ThemeManager th;
	ImageButton repeatbtn;
	ProgressBar proBar;
	NestedScrollView sv;
	View vi;
	ArrayList<AyaatDatabase> translationDbHelperArrayList;
	ArrayList<Cursor> translationCursorArrayList;
	ArrayList<String> dbnames;
	private final Handler mHandler = new Handler();

	public int surano = 1;
	public int parano = 1;
	int pageStartAyat = 1;
	Void[] o = null;
	SharedPreferences sp;
	boolean isTfActionMode = false;
	private QuranDbHelper db;
	boolean isTafsirEnable = false;
	boolean isrepeaton = false;
	int currentsura = 1;

	boolean firstTimeTafsir = true;
	

	public void toggleRepeat(){
		// If setAlpha throws, the flag has already flipped, so the button's look and the repeat
		// state can disagree.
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

	public void updateProgressBar() {
		// mUpdateTimeTask runs once, 100 ms from now, on the main thread.
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}



	public void visible() {
		// The slide-up animation runs only while the bottom bar is GONE, so repeated calls do not
		// restart it.
		if (bottom.getVisibility() == View.GONE) {
			bottom.startAnimation(animslideup2);
			fab.d();
		}
	}



	HashMap<String, Integer> hmtaf;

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

			// These translation cursors stay open because they are handed to the adapter, one per
			// translation and in the same order as dbnames.
			for (AyaatDatabase db : translationDbHelperArrayList) {
				String sqlcomm = "SELECT text FROM aayaat WHERE surahId=" + currentsura + " ORDER BY ayatNumber";
				translationCursorArrayList.add(db.db.rawQuery(sqlcomm, null));
				dbnames.add(db.dbBaseName);

			}
			ArrayList<HashMap<String, String>> sura = new ArrayList<>();
			db.ayatPositions = new HashMap<>();
			String sqlquery = "SELECT * FROM aayaat WHERE surahId=" + currentsura + " ORDER BY ayatNumber";
			Cursor cursor = db.database.rawQuery(sqlquery, null);
			// An empty result leaves the cursor after the last row, so the loop is skipped and the
			// adapter gets an empty list.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				HashMap<String, String> map = new HashMap<>();
				map.put("ayatId", cursor.getString(cursor.getColumnIndex("ayatId")));
				map.put("ayatNumber", cursor.getString(cursor.getColumnIndex("ayatNumber")));
				map.put("ayatSajdaHanafi", cursor.getString(cursor.getColumnIndex("ayatSajdaHanafi")));
				map.put("ayatSajdaShafai", cursor.getString(cursor.getColumnIndex("ayatSajdaShafai")));
				String text = cursor.getString(cursor.getColumnIndex("text"));
				map.put("text", QuranDbHelper.formatAyatText(cursor.getInt(cursor.getColumnIndex("surahId")),
						cursor.getInt(cursor.getColumnIndex("ayatNumber")), text));
				map.put("surahId", cursor.getString(cursor.getColumnIndex("surahId")));
				map.put("paraId", cursor.getString(cursor.getColumnIndex("paraId")));
				map.put("surahRuku", cursor.getString(cursor.getColumnIndex("surahRuku")));
				map.put("paraRuku", cursor.getString(cursor.getColumnIndex("paraRuku")));
				map.put("manzilNo", cursor.getString(cursor.getColumnIndex("manzilNo")));
				map.toString();
				sura.add(map);
				// remembers the list position of each ayat
				db.ayatPositions.put(cursor.getString(cursor.getColumnIndex("ayatId")), String.valueOf(cursor.getPosition()));
				cursor.moveToNext();
			}
			cursor.close();
			quranAdp = new AyatListAdapter(Readquran.this, sura, translationCursorArrayList, dbnames, true);

			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			if (getIntent().hasExtra("tafno")) {
				String tafsirName = getIntent().getStringExtra("dbname");
				// The tafsir name is stored without ".db" and read back with it appended. For
				// example, "x.db" is saved as "x" and passed on as "x.db". If nothing was stored,
				// the default "none" gives "none.db".
				sp.edit().putString("tafsirEnabled", tafsirName.replace(".db", "")).commit();
				isTafsirEnable = true;
			}

			updateCommentary(sp.getString("tafsirEnabled", "none") + ".db", isTafsirEnable);
			lv.setAdapter(quranAdp);
			proBar.setVisibility(View.INVISIBLE);
			showbm();

		}
	}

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
			db.ayatPositions = new HashMap<>();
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
				map.put("text", QuranDbHelper.formatAyatText(cursor.getInt(cursor.getColumnIndex("surahId")),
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

			// Views and WebViews must be built on the main thread. This runnable is posted before
			// doInBackground returns, so it runs ahead of onPostExecute on the main looper.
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

						// The pending text is flushed only if it is non-empty, so a page that
						// begins at a surah start adds no blank web view above the header.
						if (!str.toString().isEmpty()) {
							if (sp.getBoolean("coloredTajwid", false) == true) {
								str = new StringBuilder(QuranDbHelper.colorTajwid(str.toString()));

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
						// Surah ids start at 1 while the QuranData arrays start at 0, so ss - 1 is
						// used as the index.
						if (QuranData.suraPlaces[ss - 1].contains("ک")) {
							img_val.setImageResource(R.drawable.ic_makki);
						} else {
							img_val.setImageResource(R.drawable.ic_madani);
						}

						imgsuname.setImageDrawable(getAssetImageSura(getApplicationContext(), sv));

						headsura.setText(sv + " "  + "(" + QuranData.suraVerses[ss - 1] + ")");
						ll.addView(v);

						vi = inflater.inflate(R.layout.bismil, null);
						ll.addView(vi);

						if (ayano == 1) {
							str.append(fastsura.get(i).get("text") + "  ");
						}
					} else {

						str.append(fastsura.get(i).get("text") + "  ");

					}

				}
				// Tajwid colouring is applied to the raw text before it is wrapped in HTML, both
				// for each flushed surah and for the final segment.
				if (sp.getBoolean("coloredTajwid", false) == true) {
					str = new StringBuilder(QuranDbHelper.colorTajwid(str.toString()));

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
			// The scroll to the top is posted so that it runs after the newly added views have
			// been laid out.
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

	public class arfast extends AsyncTask<Void, Void, Void> {
		StringBuilder ayaat;

		private arfast() {
		}

		@Override
		public void onPreExecute() {
			lv.setVisibility(View.GONE);
			topAyat.setVisibility(View.INVISIBLE);
			proBar.setVisibility(View.VISIBLE);
			// The web view is created here because onPreExecute runs on the main thread and
			// doInBackground does not.
			recitationView = new WebView(Readquran.this);
		}

		@Override
		public Void doInBackground(Void... params) {

			ayaat = new StringBuilder();
			// This task reads through the shared QuranApp.dbHelper rather than the db field, and
			// resets that helper's ayatPositions.
			QuranDbHelper helper = QuranApp.dbHelper;
			ArrayList<HashMap<String, String>> ayaatArr = new ArrayList<>();
			helper.ayatPositions = new HashMap<>();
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
				map.put("text", QuranDbHelper.formatAyatText(cursor.getInt(cursor.getColumnIndex("surahId")),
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
			vi = inflater.inflate(R.layout.bismil, null);
			LinearLayout ll = findViewById(R.id.newll);
			if (th.isDarkTheme()) {
				ll.setBackgroundColor(Color.BLACK);
				recitationView.setBackgroundColor(Color.BLACK);
			}
			ll.removeAllViews();
			// The bismil view goes above the text only on a surah's first page, and never for
			// surah 9.
			if (pageStartAyat == 1 && currentsura != 9) {
				ll.addView(vi);
			}

			if (sp.getBoolean("coloredTajwid", false) == true) {

				ayaat = new StringBuilder(QuranDbHelper.colorTajwid(ayaat.toString()));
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
     * Page content loads asynchronously, so refresh and showbm run again once each web view
     * finishes. A para page with several surahs triggers this once per web view.
     */
    public class JavaScriptWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            refresh();
            showbm();
        }
    }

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

			// Tafseer rows are requested for the ayatId range from the first to the last ayat in
			// the list. If that range is empty, the retry reads entries 1 and 0, so the list must
			// hold at least two ayat.
			Cursor cat = tdb.getTafseerCursor(Integer.parseInt(quranAdp.ayaatList.get(0).get("ayatId")),
					Integer.parseInt(quranAdp.ayaatList.get(quranAdp.ayaatList.size() - 1).get("ayatId")));


			if (cat.getCount()==0) {

				cat = tdb.getTafseerCursor(Integer.parseInt(quranAdp.ayaatList.get(1).get("ayatId")), Integer.parseInt(quranAdp.ayaatList.get(0).get("ayatId")));

			}


			cat.moveToFirst();
			hmtaf = new HashMap<>();
			int counter = 0;
			while (cat.isAfterLast() == false) {
				HashMap<String, String> map = new HashMap<>();

				map.put("ayatId",
						cat.getString(cat.getColumnIndex("ayatId")));
				map.put("tafseerNumber", cat.getString(cat.getColumnIndex("tafseerNumber")));
				// This turns literal backslash-r backslash-n sequences stored in the text into
				// real newlines.
				map.put("tafseerText", cat.getString(cat.getColumnIndex("tafseerText")).replace("\\r\\n", "\n"));
				quranArraylist.add(map);
				// hmtaf keeps the row index of the first tafseer entry for each ayatId. Later rows
				// for the same ayat do not overwrite it, while counter still counts every row.
				if (!hmtaf.containsKey(cat.getString(cat.getColumnIndex("ayatId")))) {
					hmtaf.put(cat.getString(cat.getColumnIndex("ayatId")), counter);

				}

				cat.moveToNext();
				counter++;
			}

			cat.close();
			tdb.close();




			tadapter = new TafseerAdapter(Readquran.this, quranArraylist, params[0].replace(".db", ""));

			return null;
		}

		@Override
		public void onPostExecute(Void result) {


			tafList.setAdapter(tadapter);
			proBar.setVisibility(View.INVISIBLE);
			showHideDrawer(true);
			Intent i = getIntent();
			// firstTimeTafsir makes the jump to the tafno from the intent happen only once, even
			// if the tafsir is loaded again.
			if (i.hasExtra("tafno") && firstTimeTafsir) {
				firstTimeTafsir = false;
				int tafno = Integer.parseInt(i.getStringExtra("tafno"));

				// The selection is posted so that it runs after the list has taken the new
				// adapter.
				tafList.post(() -> {
					tafList.clearFocus();
					tafList.requestFocusFromTouch();
					tafList.setSelection(tafno);
					tafList.setSelected(true);
					tafList.requestFocus();
					if (!isTfActionMode) {
						try {
							// The list's scroll listener is removed before the jump and is not
							// restored here. If the lookup throws, the ayat list keeps its
							// position.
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

}
