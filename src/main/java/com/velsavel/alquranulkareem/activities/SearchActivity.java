/*
 * Lets the user search the Arabic text, an installed translation or an installed commentary for a
 * typed query, either in every surah or in one chosen surah, and lists the matches. onCreate fills
 * the source spinner from the plugin database, builds the surah list and the suggestion box, and
 * wires the slide animations of the options panel; onPostCreate adds the spinner listener that
 * sets searchType and dbName. Submitting the query starts doSearch, which reads surano,
 * searchType, dbName and mSearchme, fills the shared searchResult list off the UI thread, and then
 * hands that list to a new SearchAdapter. Tapping a result opens a dialog whose Go To button
 * starts Readquran at that verse or commentary entry.
 */
package com.velsavel.alquranulkareem.activities;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import app.adapters.SearchAdapter;

import com.velsavel.alquranulkareem.QuranApp;
import com.velsavel.alquranulkareem.R;

import app.quran.db.AyaatDatabase;
import app.quran.db.PluginDatabase;
import app.quran.db.QuranDbHelper;
import app.quran.db.TafseerDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import quran.ui.TextStyler;
import quran.ui.ThemeManager;

public class SearchActivity extends AppCompatActivity {
	/**
	 * Surah filter taken from the surah list position: 0 is the "All" row, which makes doSearch
	 * loop over surahs 1 to 114, and any other value is the surah number itself, because row n of
	 * the list holds surah n.
	 */
	int surano = 0;
	boolean temp = false;
	/**
	 * Query captured when a search is submitted; doInBackground reads it on the worker thread.
	 */
	String mSearchme = null;
	SharedPreferences sp;
	ImageButton backbtn;
	AutoCompleteTextView searchbox;
	ProgressBar mpd;
	QuranDbHelper db;
	/**
	 * Filled by doSearch and then given to the adapter; each row is a map read by keys such as
	 * "surano" and "ayano" when the user jumps to a result.
	 */
	ArrayList<HashMap<String, String>> searchResult = new ArrayList<HashMap<String, String>>();
	HashMap<String, String> map = new HashMap<String, String>();
	int no = 0;
	ListView lv;
	SearchAdapter adapter;
	TextView result, currentsura;
	int size, font;
	Spinner spin;
	/**
	 * searchType and dbName are always set together by the spinner listener, and doInBackground
	 * switches on searchType to pick which database class opens dbName.
	 */
	int searchType;
	String dbName;

	public static final int progress_bar_type = 0;
	/**
	 * Values of searchType; doInBackground and the result dialog branch on them.
	 */
	public static final int ARABIC = 1;
	public static final int TRANSLATION = 2;
	public static final int COMMENTARY = 3;
	String searchin = "";

	ThemeManager th;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		
		// The theme manager is built first, and applyTheme runs before setContentView, so the
		// layout is inflated under whatever theme it applies.
		th=new ThemeManager(this);
		super.onCreate(savedInstanceState);
		th.applyTheme();
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		setContentView(R.layout.search_activity);
		setupActionBar();
		
		// The toolbar takes the current theme color.
		findViewById(R.id.toolbar).setBackgroundColor(th.themeColor);

		mpd = (ProgressBar) findViewById(R.id.mypdialog);
		lv = (ListView) findViewById(R.id.searchresultslist);

		result = (TextView) findViewById(R.id.search_progress_tv);
		currentsura = (TextView) findViewById(R.id.searchingsura);
		spin = (Spinner) findViewById(R.id.searchspinner);

		// Search sources: Arabic text plus installed translations and commentaries
		List<String> list = new ArrayList<String>();
		// Position 0 is always the Arabic source; the spinner listener treats any label that
		// contains neither "translation" nor "tafsir" as Arabic.
		list.add("Arabic ");
		PluginDatabase pdb = QuranApp.pluginDb;

		// Only translations whose dbVer is above 0 are listed; a file name such as "xyz.db" is
		// shown as "xyz translation", and the spinner listener turns that label back into
		// "xyz.db".
		Cursor cur = pdb.db.rawQuery(
				"SELECT dbName FROM translation WHERE dbVer>0", null);
		// On an empty cursor moveToFirst leaves it after the last row, so the loop adds nothing.
		cur.moveToFirst();

		while (!cur.isAfterLast()) {
			list.add(cur.getString(cur.getColumnIndex("dbName")).replace(
					".db", " translation"));
			cur.moveToNext();
		}
		cur.close();

		// Commentary files such as "xyz_tafsir.db" are shown as "xyz tafsir", which the spinner
		// listener maps back to "xyz_tafsir.db".
		cur = pdb.db.rawQuery(
				"SELECT dbName FROM commentary WHERE dbVer>0", null);
		cur.moveToFirst();

		while (!cur.isAfterLast()) {
			list.add(cur.getString(cur.getColumnIndex("dbName")).replace(
					"_tafsir.db", " tafsir"));
			cur.moveToNext();
		}
		cur.close();

		List<String> list2 = list.subList(0, list.size());
		spin.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, list2));

		// Row index matches surah number, with row 0 ("All") standing for surano 0.
		String[] sura = { "All", "1. AL-FATIHA", "2. AL-BAQARA",
				"3. AL-IMRAN", "4. AL-NISA", "5. AL-MAIDA", "6. AL-ANAAM",
				"7. AL-ARAF", "8. AL-ANFAL", "9. AL-TAUBA", "10.  YUNUS",
				"11. HUD", "12. YUSUF", "13. AL-RAAD", "14. IBRAHIM",
				"15. AL-HIJR", "16. AN-NAHL", "17. BANI-ISRAEL", "18. AL-KAHF",
				"19. AL-MARYAM", "20. AL-TAHA", "21. AL-AMBIA", "22. AL-HAJJ",
				"23. AL-MOMINOON", "24. AL-NOOR", "25. AL-FURQAN",
				"26. AL-SHUA'RA", "27. AL-NAML", "28. AL-QASAS", "29. AL-ANKABUT",
				"30. AL-RUM", "31. LUQMAN", "32. AL-SAJDA", "33. AL-AHZAB",
				"34. SHEBA", "35. FATIR", "36. YASIN", "37. AL-SAFFAT",
				"38. AL-SAD", "39. AL-ZUMAR", "40. AL-MOMIN", "41. HA MIM-SAJDAH",
				"42. AL-SHURA", "43. AL-ZUKHRUF", "44. AL-DOKHAN",
				"45. AL-JATHIAH", "46. AL-AHQAF", "47. MUHAMMED", "48. AL-FATH",
				"49. AL-HUJURAT", "50. QAF", "51. AL-ZARIAT", "52. AL-TUR",
				"53. AL-NAJM", "54. AL-QAMAR", "55. AL-RAHMAN", "56. AL-WAQIAH",
				"57. AL-HADID", "58. AL-MUJADILAH", "59. AL-HASHR",
				"60. AL-MUMTAHINAH", "61. AL-SAFF", "62. AL-JUMA'H",
				"63. AL-MUNAFIQOON", "64. AL-TAGHABUN", "65. AL-TALAQ",
				"66. AL-TAHRIM", "67. AL-MULK", "68. AL-QALAM", "69. AL-HAQQAH",
				"70. AL-MAARIJ", "71. NUH", "72. AL-JINN", "73. AL-MOZZAMMIL",
				"74. AL-MUDDATHTHIR", "75. AL-QIYAMAH", "76. AL-DAHR",
				"77. AL-MURSALAT", "78. AL-NABA", "79. AL-NAZIA'T", "80. ABASA",
				"81. AL-TAKWEER", "82. AL-INFITAR", "83. AL-MUTAFFIFEEN",
				"84. AL-INSHIQAQ", "85. AL-BUROOJ", "86. AL-TARIQ", "87. AL-AA'LA",
				"88. AL-GHASHIYAH", "89. AL-FAJR", "90. AL-BALAD", "91. AL-SHAMS",
				"92. AL-LAYL", "93. AL-DUHA", "94. AL-INSHIRAH", "95. AL-TEEN",
				"96. AL-ALAQ", "97. AL-QADR", "98. AL-BAYYINAH", "99. AL-ZILZAL",
				"100. AL-A'ADIYAT", "101. AL-QARIA'H", "102. AL-TAKATHUR",
				"103. AL-A'SR", "104. AL-HUMAZAH", "105. AL-FEEL",
				"106. AL-QURAISH", "107. AL-MAO'ON", "108. AL-KAUSAR",
				"109. AL-KAFIROON", "110. AL-NASR", "111. AL-LAHAB", "112. AL-IKHLAS",
				"113. AL-FALAQ", "114. AL-NAAS" };

		ImageButton expand = (ImageButton) findViewById(R.id.expandbtn);
		final View opt = findViewById(R.id.mysearchoOption);
		// The keyboard stays hidden when the screen opens, even though the search box is on
		// screen.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		final ListView sulist = (ListView) findViewById(R.id.searchsulist);
		sulist.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_single_choice, sura));

		// Choice mode and the check on row 0 are posted so they run once the list is attached,
		// making "All" appear selected to match the starting surano of 0.
		sulist.post(new Runnable() {

			@Override
			public void run() {
				sulist.setChoiceMode((AbsListView.CHOICE_MODE_SINGLE));
				sulist.setItemChecked(0, true);

			}
		});
		sp = PreferenceManager.getDefaultSharedPreferences(this);

		backbtn = (ImageButton) findViewById(R.id.backbtn);
		searchbox = (AutoCompleteTextView) findViewById(R.id.searchbox);

		backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});

		// Suggestion words for the search box; with a threshold of 1 the dropdown can open after
		// the first typed character.
		String[] words = {"Allah", "Muhammad", "\u0627\u0644\u0644\u0647", "fast", "\u0646\u0645\u0627\u0632", "Madina",
				"\u0627\u0644\u0643\u0644\u0628", "\u0641\u064a\u0644", " \u0622\u062f\u0645", "\u0646\u0648\u062d ",
				"\u0627\u062f\u0631\u06cc\u0633", "\u0635\u0627\u0644\u062d", "\u06c1\u0648\u062f",
				" \u0627\u0628\u0631\u0627\u06c1\u06cc\u0645", "\u0644\u0648\u0637 ",
				"\u0627\u0633\u0645\u0627\u0639\u06cc\u0644", "\u0627\u0633\u062d\u0627\u0642",
				"\u06cc\u0639\u0642\u0648\u0628", "\u06cc\u0648\u0633\u0641", "\u0645\u0648\u0633\u06cc",
				"\u06c1\u0627\u0631\u0648\u0646 ", "\u0632\u06a9\u0631\u06cc\u0627 ", "\u06cc\u062d\u06cc\u06cc",
				"\u0627\u0644\u06cc\u0633\u0639", "\u0630\u0648\u0627\u0644\u06a9\u0641\u0644",
				"\u062f\u0627\u0624\u062f", " \u0633\u0644\u06cc\u0645\u0627\u0646", "\u0627\u06cc\u0648\u0628",
				"\u0627\u0644\u06cc\u0627\u0633", "\u06cc\u0648\u0646\u0633", " \u0634\u0639\u06cc\u0628",
				" \u0639\u06cc\u0633\u06cc", "\u0645\u062d\u0645\u062f", "\u0627\u0644\u0646\u0628\u064a",
				"\u0631\u0633\u0648\u0644", "\u0641\u0631\u0639\u0648\u0646",
				"\u0627\u0644\u0646\u0645\u0631\u0648\u062f", "\u0627\u0644\u0634\u064a\u0637\u0627\u0646",
				"\u0644\u064a\u0644", "\u064a\u0648\u0645", "\u0645\u0633\u0644\u0645", "\u0645\u0634\u0631\u0643",
				"\u0641\u062c\u0631", "\u0627\u0644\u0643\u0647\u0641", "\u0635\u0648\u0645",
				"\u0627\u0644\u062d\u062c", "\u0627\u0644\u0632\u0643\u0627\u0629", "\u0635\u0644\u0627\u0629",
				"\u0627\u0644\u0645\u062f\u064a\u0646\u0629", "\u0645\u0643\u0629", "\u0645\u0631\u064a\u0645",
				"\u062c\u0646", "\u0634\u062c\u0631\u0629", "\u062c\u0628\u0644", "\u0633\u0645\u0627\u0621",
				"\u0627\u0631\u0636", "\u0627\u0644\u0631\u062d\u0645\u0646", "\u0627\u0644\u0631\u062d\u064a\u0645",
				"\u0631\u062d\u0645\u0629", "\u0627\u0644\u0643\u0639\u0628\u0629",
				"\u0627\u0644\u0627\u0642\u0635\u0649", "\u0628\u062d\u0631", "\u0631\u0628",
				"\u0643\u0630\u0628\u0629", "\u062d\u0642\u064a\u0642\u0629", "\u0628\u0634\u0631\u064a",
				"\u0645\u0633\u062c\u062f", "\u0638\u0644\u0645", "\u0627\u0644\u0645\u0644\u0643",
				"\u0627\u0644\u0639\u0638\u064a\u0645", "\u0627\u0644\u062c\u0646\u0629", "\u062c\u0647\u0646\u0645",
				"\u0627\u0644\u062e\u0644\u0642", "\u062a\u0628\u0627\u0631\u0643", "\u0633\u0644\u0648\u06cc",
				"\u0628\u0639\u0648\u0636", "\u0630\u0628\u0627\u0628", "\u0646\u062d\u0644",
				"\u0639\u0646\u06a9\u0628\u0648\u062a", "\u062c\u0631\u0627\u062f", "\u0647\u062f\u0647\u062f",
				"\u063a\u0631\u0627\u0628", "\u0627\u0628\u0627\u0628\u06cc\u0644", "\u0646\u0645\u0644",
				"\u0641\u0631\u0627\u0634", "\u0642\u0645\u0651\u0644", "\u0642\u0631\u062f\u0647",
				"\u0628\u063a\u0627\u0644", "\u0636\u0623\u0646", "\u0645\u0639\u0632", "\u063a\u0646\u0645",
				"\u0646\u0639\u062c\u0647", "\u0630\u0626\u0628", "\u0628\u0639\u06cc\u0631", "\u062c\u0645\u0644",
				"\u0642\u0633\u0648\u0631\u0629", "\u062e\u06cc\u0644", "\u062c\u06cc\u0627\u062f",
				"\u0635\u0627\u0641\u0646\u0627\u062a", "\u0628\u0642\u0631", "\u0639\u062c\u0644",
				"\u062d\u06cc\u0629", "\u062b\u0639\u0628\u0627\u0646", "\u062d\u0645\u0627\u0631",
				"\u062d\u0645\u06cc\u0631", "\u062e\u0646\u0632\u06cc\u0631", "\u06a9\u0644\u0628",
				"\u0646\u0648\u0646", "\u062d\u0648\u062a", "\u0636\u0641\u0627\u062f\u0639",
				"\u0628\u062d\u06cc\u0631\u0647", "\u0633\u0627\u0626\u0628", "\u062d\u0627\u0645",
				"\u0648\u0635\u06cc\u0644\u0647", "\u0634\u0645\u0633", "\u0627\u0644\u0642\u0645\u0631", "prayer",
				"worship"};
		ArrayAdapter<String> adapterr = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, words);
		searchbox.setAdapter(adapterr);
		searchbox.setThreshold(1);
		// Defaults match spinner position 0, so a search started before the spinner is touched
		// goes to the Arabic text in quran.db.
		searchType = ARABIC;
		dbName = "quran.db";
		getApplicationContext();
		TextStyler.applyTextStyle(sp, searchbox, "arabic");
		searchbox.setTextSize(15);
		
		// Picking a surah only stores its position; it takes effect when the next search starts.
		sulist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				view.setSelected(true);
				surano = position;
				sulist.setItemChecked(position, true);

			}
		});
		

		final Animation animslidedn = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slidedown);
		final Animation animslideup = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slideup);

		// Sliding down opens the options panel and, at the start of the animation, hides the
		// result text and list so the two never show together.
		animslidedn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				result.setVisibility(View.INVISIBLE);
				lv.setVisibility(View.INVISIBLE);
				opt.setVisibility(View.VISIBLE);
				sulist.setVisibility(View.VISIBLE);
				spin.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				
			}

		});
		
		
		// Sliding up swaps back only when the animation ends: the options, surah list and spinner
		// go GONE and the results become visible.
		animslideup.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				opt.setVisibility(View.GONE);
				sulist.setVisibility(View.GONE);
				spin.setVisibility(View.GONE);
				result.setVisibility(View.VISIBLE);
				lv.setVisibility(View.VISIBLE);

			}
		});

		// The expand button toggles the panel: slide down when it is GONE, otherwise slide up.
		expand.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				opt.startAnimation(opt.getVisibility() == View.GONE ? animslidedn
						: animslideup);

			}
		});
		// The panel opens on launch, so the results area stays hidden until the first search.
		opt.startAnimation(animslidedn);

		searchbox.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Search, Go and Done keyboard actions and the hardware search key all submit;
				// event is null for plain keyboard actions, hence the null check.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
						|| actionId == EditorInfo.IME_ACTION_GO
						|| actionId == EditorInfo.IME_ACTION_DONE) {

					mSearchme = null;
					mSearchme = searchbox.getText().toString();
					// An empty query shows a toast and starts no search.
					if (mSearchme.length() > 0) {
						result.setText("Searching Please Wait...");
						// Old results are cleared before the new task runs, so nothing from the
						// previous query is left behind.
						map.clear();
						searchResult.clear();
						// The options panel is collapsed only when it is open, so the slide-up
						// listener then reveals the results.
						if (opt.getVisibility() == View.VISIBLE) {
							opt.startAnimation(animslideup);
						}
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								searchbox.getWindowToken(), 0);
						result.setVisibility(View.VISIBLE);
						lv.setVisibility(View.VISIBLE);
						// A fresh task is made for each search because an AsyncTask instance can
						// be executed only once.
						new doSearch().execute(new String[0]);
					}else{Toast.makeText(getApplicationContext(), "Write Something", Toast.LENGTH_SHORT).show();}
				}
				// Returning false leaves the event unconsumed, so the text box's default action
				// handling still runs.
				return false;
			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {

				final LayoutInflater _li = getLayoutInflater();
				final View layout = _li.inflate(R.layout.search_item2, null);
				TextView readr = (TextView) layout.findViewById(R.id.searchrestext2);
				// The dialog repeats the tapped row's text, number and surah-verse label, copied
				// from the row's own views.
				readr.setText(((TextView) view.findViewById(R.id.searchrestext)).getText());

				// Arabic results use the Arabic style; other sources are styled by the database
				// name without ".db", the same key the adapter receives as its query.
				if (searchType == ARABIC) {
					getApplicationContext();
					TextStyler.applyArabicStyle(sp, readr);
				} else {
					TextStyler.applyTextSize(sp, readr,dbName.replace(".db", ""));
				}

				// adapter.results is the searchResult list handed over in onPostExecute, so
				// position indexes the same row that was tapped.
				final HashMap<String, String> model = adapter.results.get(position);
				((TextView) layout.findViewById(R.id.resno2)).setText(((TextView) view.findViewById(R.id.resno)).getText().toString());
				((TextView) layout.findViewById(R.id.searchressupano2)).setText(((TextView) view.findViewById(R.id.searchressupa)).getText().toString());

				AlertDialog.Builder dia=new AlertDialog.Builder(SearchActivity.this);
				dia.setView(layout);
				dia.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();

					}
				});
				dia.setNegativeButton("Go To", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int whichButton) {

								int sura = Integer.parseInt(model.get("surano"));
								Intent next = new Intent(getApplicationContext(), Readquran.class);
								String ayar = "ar";
								// For a commentary hit the raw "ayano" string goes out as "tafno"
								// together with the database name, and the view is "tf"; otherwise
								// "ayano" is parsed as a verse number and the view is "ar".
								if(searchType == COMMENTARY){
									next.putExtra("tafno", model.get("ayano"));
									next.putExtra("dbname", dbName);
									ayar = "tf";
								}else {
									int aya = Integer.parseInt(model.get("ayano"));
									next.putExtra("bmaya", aya);
									// Only surah 9 shifts the verse down by one: an "ayano" of 5
									// there sends bmaya 4, while in any other surah 5 stays 5.
									if (sura == 9) {
										next.putExtra("bmaya", aya - 1);
									}
								}
								next.putExtra("view", ayar);
								next.putExtra("surano",sura);
								startActivity(next);
							}
				});
				dia.create().show();

			}
		});
	}

	/**
	 * Runs one search: onPreExecute and onPostExecute work on the UI thread, and doInBackground
	 * runs the database queries on a worker thread, reporting each surah through publishProgress.
	 */
	public class doSearch extends AsyncTask<String, String, String> {

		@Override
		public void onProgressUpdate(String... values) {
			// values[0] is the surah number passed to publishProgress in the loop below.
			result.setText("Searching in surah number " + values[0]);

		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// The box stays disabled for the whole search and is enabled again in onPostExecute.
			searchbox.setEnabled(false);
			currentsura.setVisibility(View.VISIBLE);
			mpd.setVisibility(View.VISIBLE);
			result.setVisibility(View.VISIBLE);
			// The list is detached while searchResult is filled off the UI thread, and a new
			// adapter is attached only when the search ends.
			lv.setAdapter(null);
			searchResult.clear();

		}

		@Override
		public String doInBackground(String... params) {

			switch (searchType) {

				case ARABIC:
					db = QuranApp.quranDb;
					// For "All", 114 queries run, one per surah in order, each after a progress
					// update, and their rows are appended; for one surah the returned list takes
					// the place of searchResult.
					if (surano == 0) {
						for (int i = 1; i <= 114; i++) {
							publishProgress(String.valueOf(i));
							searchResult.addAll(db.searchVerses( mSearchme, i));
						}

					} else {
						searchResult = db.searchVerses(mSearchme, surano);

					}
					break;
				case TRANSLATION:
					// The translation database is opened for this search only and closed once the
					// queries finish.
					AyaatDatabase ayaatDB = new AyaatDatabase(SearchActivity.this, dbName);
					ayaatDB.openDatabase();

					if (surano == 0) {
						for (int i = 1; i <= 114; i++) {
							publishProgress(String.valueOf(i));
							searchResult.addAll(ayaatDB.searchAyat(mSearchme, i));
						}
					} else {
						searchResult = ayaatDB.searchAyat(mSearchme, surano);
					}
					ayaatDB.close();
					break;
				case COMMENTARY:
					// The commentary database is likewise opened per search and closed afterwards.
					TafseerDatabase tafDB = new TafseerDatabase(SearchActivity.this, dbName);
					tafDB.openDatabase();

					if (surano == 0) {
						for (int i = 1; i <= 114; i++) {
							publishProgress(String.valueOf(i));
							searchResult.addAll(tafDB.searchSurah(mSearchme, i));
						}
					} else {
						searchResult = tafDB.searchSurah(mSearchme, surano);
					}
					tafDB.close();
					break;
			}

			// All results travel through searchResult; the null return only reaches
			// onPostExecute's unused parameter.
			return null;
		}

		// Shows the result count and list, then hides the progress views
		@Override
		public void onPostExecute(String file_url) {

			super.onPostExecute(file_url);
			// An empty result shows search hints in place of a count, e.g. "12 Results found."
			// when twelve rows came back.
			if (searchResult.size() == 0) {
				result.setText("Sorry, Nothing found"+ "\n Hints: " + "\n\t-Use Urdu keyboard for Arabic verse, urdu translation and tafsir"+"\n\t-Try few Alphabets and words");
			} else {
				result.setText(searchResult.size()+ " Results found.");
			}

			// Each search gets a new adapter; inflater is a static field on SearchAdapter, so it
			// is set through the class.
			SearchAdapter searchAdapter = new SearchAdapter();
			searchAdapter.activity = SearchActivity.this;
			searchAdapter.results = searchResult;
			searchAdapter.searchType = searchType;
			SearchAdapter.inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The query handed to the adapter is the database name without ".db", for example
			// "quran" for the Arabic source.
			searchAdapter.query = dbName.replace(".db", "");
			searchAdapter.prefs = sp;
			// Kept in a field so the result click handler and onResume can reach it.
			adapter = searchAdapter;
			lv.setAdapter(adapter);
			currentsura.setVisibility(View.GONE);
			mpd.setVisibility(View.GONE);
			searchbox.setEnabled(true);
		}

	}

	@Override
	public void finish() {
		// Every exit, whether by the back button, the home item or a direct call, ends with the
		// same fade-out transition.
		super.finish();
		overridePendingTransition(0, android.R.anim.fade_out);
	}

	/**
	 * Set up the {@link android.app.ActionBar}.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setupActionBar() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.search_activity, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home closes the screen; Settings opens SettingsActivity and then still falls through to
		// the superclass result.
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
			return true;
		} else if (id == R.id.action_settings) {
			startActivity(new Intent(this,SettingsActivity.class));
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The support action bar is hidden, so the layout's own toolbar and back button stay the
		// visible controls.
		getSupportActionBar().hide();
		spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// The source is decided from the selected label's text; any exception while
					// reading it or styling the box is caught and ignored, leaving the previous
					// searchType and dbName in place.
					String seltrans = (((TextView) view
							.findViewById(android.R.id.text1)).getText())
							.toString();
					// "xyz translation" gives TRANSLATION with "xyz.db" and style key "xyz"; "xyz
					// tafsir" gives COMMENTARY with "xyz_tafsir.db" and style key "xyz_tafsir";
					// any other label selects the Arabic text.
					if (seltrans.contains("translation")) {
						searchType = TRANSLATION;
						dbName = seltrans.replace(" translation", ".db");
						TextStyler.applyTextStyleStrict(sp, searchbox, seltrans.replace(" translation", ""));
					} else if (seltrans.contains("tafsir")) {
						searchType = COMMENTARY;
						dbName = seltrans.replace(" tafsir", "_tafsir.db");
						TextStyler.applyTextStyleStrict(sp, searchbox, seltrans.replace(" tafsir", "_tafsir"));
					} else {
						searchType = ARABIC;
						dbName = "quran.db";
						getApplicationContext();
						TextStyler.applyTextStyle(sp, searchbox, "arabic");
					}
					// Color and size are set after the style call, so the box always shows black
					// text at size 15 whatever the chosen source.
					searchbox.setTextColor(Color.BLACK);

					searchbox.setTextSize(15);
				} catch (Exception e) {
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		try {
			// Refreshes the shown results on return, for example after settings change; before the
			// first search adapter is null and the exception is caught.
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
		}

		// When the theme changed while away, recreate is posted with a 1 ms delay and not called
		// straight from onResume, so this callback finishes first.
		if (th.isThemeChanged()) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					recreate();
				}
			},1);
		}
	}
}
