package com.velsavel.alquranulkareem.activities;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.MutableLiveData;

import app.adapters.AyatListAdapter;
import commentary.TafsirMap;
import app.quran.db.AyaatDatabase;
import app.quran.db.PluginDatabase;
import app.quran.db.TafseerDatabase;
import com.velsavel.alquranulkareem.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import helpers.PaddingUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import quran.ui.QuranData;
import quran.ui.ThemeManager;

import tafsir.TafsirEntryMap;
import utils.ViewBindings;

/**
 * Suppresses the lint check on getColumnIndex results passed straight to getString.
 */
@SuppressLint("Range")
public class Readquran extends CommonActivity implements View.OnClickListener {

	//A private Handler Object for the media player
	private final Handler mHandler = new Handler();

	//SharedPrefrence
	SharedPreferences sp;

	/**
	 * The sura number is 1-based and indexes the QuranData arrays as surano - 1.
	 */
	public int surano = 1;
	/**
	 * The para number is 1-based and indexes the QuranData arrays as parano - 1.
	 */
	public int parano = 1;

	/**
	 * True means sura mode and false means para mode. It is read with getValue() and unboxed, so
	 * it must be set before use.
	 */
	MutableLiveData<Boolean> isSura = new MutableLiveData<>();

	//Inflater for the drawer items
	LayoutInflater inflater;

	//Shows the current page number
	TextView pageDisplay;

	//Current page position used to display next page
	int pageStartAyat = 1;

	//Check tafsir enable for drawer item click
	boolean isTafsirEnable = false;

	//Quran data for tafsir
	TafsirMap tafsirMap;

	// Checkbox for tafsir enable
	CheckBox tafsirCheckBox;

	PopupWindow popupWindow;
	ArrayList<String> dbnames;
	// quran adapter
	AyatListAdapter quranAdp;
	//The listview
	ListView lv;

	String storage;

	ArrayList<AyaatDatabase> translationDbHelperArrayList;
	ArrayList<Cursor> translationCursorArrayList;
	PluginDatabase pDbHelper;
	
	//Selected ayat positions
	private HashMap<Integer, Boolean> mSelection;

	boolean trOn=false;
	
	//For Downloader
	String Filename = "";

    //Current Sura and Para
    int currentsura=1, currentpara=1;

    //Main Layout
    DrawerLayout mDrawerLayout;
    ImageButton nextPage;
    RelativeLayout bottom;
    public String myview;
    FloatingActionButton fab;
    Animation  animslidedn2;
    private TextView mFloatingTitleText;

    ThemeManager th;
    BottomSheetBehavior<CardView> bottomSheet;
    RelativeLayout zoomLay;
    private MediaPlayer mp;
    private void showRulesInfo() {
    	AlertDialog.Builder mioaopioAlert = new AlertDialog.Builder(Readquran.this);
		mioaopioAlert.setTitle(Html.fromHtml("<font color=\"#ff0061\">ⓘ Special Rule</font>"));
		mioaopioAlert.setMessage(Html.fromHtml("This verse contains some special rules of Qira\'at, Please visit this <a href=\"https://quranapp.example/tracker/special-rules\">Link</a> for more details."));
		mioaopioAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			
		});
			final AlertDialog alert;
			alert = mioaopioAlert.create();
			alert.show();
		((TextView)alert.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
		
		}
    private void updateCommentary(String dbName, boolean commentaryOn) {
        if (commentaryOn) {
            // In the "tf" view the old commentary is cleared at once and the new one is loaded by
            // getTafsir off the main thread. Other views query synchronously.
            if (myview.contains("tf")) {
                // Tafsir view: clear the commentary and load it in the background
                quranAdp.commentaryName = "";
                quranAdp.tafsirMap = null;
                quranAdp.refresh();
                ViewBindings.execute(new getTafsir(), new String[]{dbName});
            } else {
                showHideDrawer(false);
                TafseerDatabase tdb = new TafseerDatabase(Readquran.this, dbName);
                tdb.openDatabase();
                // The commentary is fetched for the range from the first to the last ayatId on the
                // current page, so ayatList must not be empty.
                TafsirEntryMap result = tdb.getTafseer(Integer.parseInt((String) quranAdp.ayatList.get(0).get("ayatId")),	Integer.parseInt((String) quranAdp.ayatList.get(quranAdp.ayatList.size()-1).get("ayatId")));
                tafsirMap = result;
                // If the range returns nothing, a second query is run with the first two rows'
                // ids. This needs at least two rows on the page.
                if (result.items.size() == 0) {
                    tafsirMap = tdb.getTafseer(Integer.parseInt((String) quranAdp.ayatList.get(1).get("ayatId")),	Integer.parseInt((String) quranAdp.ayatList.get(0).get("ayatId")));
                }
                quranAdp.commentaryName = dbName.replace(".db", "");
                quranAdp.tafsirMap = tafsirMap;
                quranAdp.refresh();
                tdb.close();
            }
        } else {
            showHideDrawer(false);
            quranAdp.commentaryName = "";
            quranAdp.tafsirMap = null;
            quranAdp.refresh();
        }

        quranAdp.notifyDataSetChanged();
    }
    private void updateTranslationCursors() {
        translationCursorArrayList = new ArrayList<>();
        dbnames = new ArrayList<>();
        if (isSura.getValue()) {
            for (AyaatDatabase trDb : translationDbHelperArrayList) {
                // There is one cursor per translation database, in the same order as dbnames, so
                // the adapter can pair each cursor with its name. isSura must hold a value here,
                // since it is unboxed.
                translationCursorArrayList.add(trDb.db.rawQuery("SELECT text FROM aayaat WHERE surahId=" + currentsura + " ORDER BY ayatNumber", null));
                dbnames.add(trDb.dbBaseName);
            }
        } else {
            for (AyaatDatabase trDb : translationDbHelperArrayList) {
                // A para can span several suras, so rows are ordered by sura and then ayah.
                translationCursorArrayList.add(trDb.db.rawQuery("SELECT text FROM aayaat WHERE paraId=" + currentpara + " ORDER BY surahId,ayatNumber", null));
                dbnames.add(trDb.dbBaseName);
            }
        }
        quranAdp.translationCursors = translationCursorArrayList;
        quranAdp.translationNames = dbnames;
        quranAdp.refresh();
        quranAdp.notifyDataSetChanged();
    }

    private String wrapHtml(String bodyText) {
        String arabicFont = sp.getString("arabicfont", "");
        // The stored font is a path containing "arabic/", and only the part after it is used as
        // the asset file name. An empty preference selects qalam.otf.
        arabicFont = arabicFont.isEmpty() ? "qalam.otf" : arabicFont.split("arabic/")[1];

        int arabicFontColorInt = sp.getInt("arabiccolor", Color.WHITE);
        String arabicFontColor;

        // White is the default and follows the theme: white on dark, black on light.
        if (arabicFontColorInt == Color.WHITE) {
            arabicFontColor = (th.isDarkTheme()) ? "#fff" : "#000";
        } else {
            // The mask drops alpha, since CSS "#RRGGBB" has no alpha. For example, 0xFF1E88E5
            // becomes "#1E88E5".
            arabicFontColor = String.format("#%06X", (0xFFFFFF & arabicFontColorInt));
        }

        int arabicFontSizeInt = sp.getInt("arabicsize", 25);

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
        // The copied text always starts with a single space, and each ayah is followed by a blank
        // line.
        String toParse = " ";
        // Keys are sorted, so the copied text follows ayah order whatever order the rows were
        // selected in.
        List<Integer> selected = asSortedList(mSelection.keySet());

        for (Integer selectedID : selected) {
            toParse = toParse.concat(quranAdp.buildDisplayText(selectedID) + "\n\n");
        }
        String status;
        if (copyToClipboard(Readquran.this, toParse))
            status = "Copied to clipboard";
        else
            status = "Error";

        PaddingUtils.showToast(Readquran.this, status, Toast.LENGTH_SHORT);
    }

    public void downloadPara(int paraNumber) {
        // paraNumber is 1-based and indexes paraNames as paraNumber - 1.
        Filename = QuranData.paraNames[paraNumber - 1];

        String urlWithoutKI = QuranData.getAudioUrl(paraNumber, false,trOn);

        String audioDirPara = storage + "/alquranulkareemv3/parah";
        String outputFileWithoutKI = audioDirPara + "/withoutKI/" + currentpara + ".mp3";
        String outputFileWithKI = audioDirPara + "/withKI/" + currentpara + ".mp3";

        // With trOn set, the file goes to the withKI folder. getAudioUrl received the same trOn,
        // so URL and folder agree.
        if (trOn)
            outputFileWithoutKI = outputFileWithKI;

        PaddingUtils.showToast(Readquran.this, "Starting download...", Toast.LENGTH_SHORT);

        QuranData.startDownload(Filename, urlWithoutKI, outputFileWithoutKI);
    }

    public void downloadSura (int suraNumber){
        // suraNumber is 1-based. The true passed to getAudioUrl selects sura audio, and false in
        // downloadPara selects para audio.
        Filename = QuranData.suraNames[suraNumber-1];

        String urlWithoutKI = QuranData.getAudioUrl(suraNumber, true,trOn);

        String audioDirSura = storage + "/alquranulkareemv3/surah";
        String outputFileWithoutKI = audioDirSura + "/withoutKI/" + currentsura + ".mp3";
        String outputFileWithKI = audioDirSura + "/withKI/" + currentsura + ".mp3";

        if (trOn)
            outputFileWithoutKI = outputFileWithKI;

        PaddingUtils.showToast(Readquran.this, "Starting download...", Toast.LENGTH_SHORT);

        QuranData.startDownload(Filename, urlWithoutKI, outputFileWithoutKI);

    }

    public void initCommentaryPlugin() {
        LinearLayout drawerHolder = (LinearLayout) findViewById(R.id.commentary_panel);
        // The panel is cleared first because this method runs again after every selection.
        drawerHolder.removeAllViews();
        View tafsirCheck = inflater.inflate(R.layout.tafsir_drawer_enable_item, null);
        tafsirCheckBox = (CheckBox) tafsirCheck.findViewById(R.id.tafsir_enable_Checkbox);
        tafsirCheckBox.setChecked(myview.contains("tf"));
        tafsirCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // The drawer toggles only while a commentary is selected.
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
        // Each option in this panel is inflated on its own. Choosing one rebuilds the whole panel
        // through initCommentaryPlugin, and that rebuild is what unchecks the others.
        Cursor commCursor = pDbHelper.db.rawQuery("SELECT dbName FROM commentary WHERE dbVer>0", null);
        commCursor.moveToFirst();
        View pluginCheck = inflater.inflate(R.layout.plugin_commentary_enable_item, null);
        ((TextView) pluginCheck.findViewById(R.id.plugin_enable_text)).setText("NONE");
        final RadioButton slideSwitch1 = (RadioButton) pluginCheck.findViewById(R.id.plugin_enable_Checkbox);
        // With no commentary database left, the stored choice falls back to "none", so a removed
        // commentary is never restored as checked.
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

        pluginCheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The radio is checked only when it is not checked already, so tapping the current
                // choice does not rebuild or reload anything.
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
            // The preference holds the database name without ".db". The label strips "_tafsir.db"
            // and is uppercased, so "x_tafsir.db" is stored as "x_tafsir" and shown as "X".
            if (sp.getString("tafsirEnabled", "none").equals(dbname.replace(".db", ""))) {
                slideSwitch.setChecked(true);
                isTafsirEnable = true;
            }
            slideSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    if (isChecked) {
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

    public void invisible() {
        bottom.startAnimation(animslidedn2);
        fab.g(true);
    }

    public void moveUp() {
        if (bottom.getVisibility() != View.VISIBLE) {
            fab.g(true);
        }

    }

    public void nextPage() {
        if (isSura.getValue()) {
            int currentpage = surano;
            int ayatKeCurrentSura = QuranData.suraAyatCounts[currentpage - 1];
            // This is ceiling division into pages of 10, so 286 ayat give 29 pages and 280 give
            // 28.
            int totalPagesCurrentSura = ((ayatKeCurrentSura % 10) == 0) ? (ayatKeCurrentSura / 10)
                    : ((ayatKeCurrentSura / 10) + 1);

            // Pages hold 10 ayat. A new page starts only if its first ayah exists. With 20 ayat,
            // pageStartAyat goes 1 to 11 (page 11/10+1 = 2), and the next step to 21 shows "Last
            // Page".
            if ((pageStartAyat + 10) <= ayatKeCurrentSura) {
                pageStartAyat = pageStartAyat + 10;
                currentpage = (pageStartAyat / 10) + 1;
                quran(isSura.getValue(), myview);
                pageDisplay.setText(currentpage + " / " + totalPagesCurrentSura);
            } else {
                PaddingUtils.showToast(Readquran.this, "Last Page", Toast.LENGTH_SHORT);
            }
        } else {
            int currentpage = parano;
            int ayatKeCurrentPara = QuranData.paraAyatCounts[currentpage - 1];
            int totalPagesCurrentPara = ((ayatKeCurrentPara % 10) == 0) ? (ayatKeCurrentPara / 10)
                    : ((ayatKeCurrentPara / 10) + 1);

            if ((pageStartAyat + 10) <= ayatKeCurrentPara) {
                pageStartAyat = pageStartAyat + 10;
                currentpage = (pageStartAyat / 10) + 1;
                quran(isSura.getValue(), myview);
                pageDisplay.setText(currentpage + " / " + totalPagesCurrentPara);
            } else {
                PaddingUtils.showToast(Readquran.this, "Last Page", Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onBackPressed() {
        try{
        int state = bottomSheet.getState();
        // The numbers are BottomSheetBehavior states: 3 expanded, 6 half expanded and 4 collapsed
        // all count as open, and 5 hides the sheet. The back press is used up by hiding it.
        if (state == 3 || state == 6 || state == 4) {
            bottomSheet.setState(5);
        } else {
            // When the sheet is closed, one back press closes one thing, in this order: zoom
            // layer, popup, end drawer, start drawer. Only when all of them are closed does the
            // activity leave.
            if (zoomLay.getVisibility() == View.VISIBLE)
                zoomLay.setVisibility(View.GONE);
            else if (popupWindow.isShowing())
                popupWindow.dismiss();
            else if (mDrawerLayout.isDrawerOpen(GravityCompat.END))
                mDrawerLayout.closeDrawer(GravityCompat.END);
            else if (mDrawerLayout.isDrawerOpen(GravityCompat.START))
                mDrawerLayout.closeDrawer(GravityCompat.START);
            else {
                // The pending update task is removed before the player is released. Player errors
                // are swallowed so that leaving is never blocked.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.floating_title_view:
                // pos ends at the first row whose name matches the floating title. If no row
                // matches, it equals the list size.
                int pos = 0;
                String searched = mFloatingTitleText.getText().toString();
                if (!isSura.getValue()) {
                    // Para mode: the floating title holds a sura name
                    for (HashMap<String, String> row : quranAdp.ayatList) {
                        int surahId = Integer.parseInt((String) row.get("surahId"));
                        if (searched.equals(QuranData.suraNames[surahId - 1])) {
                            break;
                        }
                        pos++;
                    }
                } else {
                    // Sura mode: the floating title holds a para name
                    for (HashMap<String, String> row : quranAdp.ayatList) {
                        int paraId = Integer.parseInt((String) row.get("paraId"));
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

}
