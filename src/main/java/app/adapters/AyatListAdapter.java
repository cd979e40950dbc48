/*
 * Builds each row of a scrolling ayat list: the Arabic text, a surah or juz header where one
 * starts, a sajda marker, a button for ayat that have rows in the matalib table, then one view per
 * translation cursor and any tafsir notes for the ayat. Translations come from cursors whose row
 * numbers line up with list positions. Tafsir comes from tafsirMap keyed by ayat id. getView
 * either inflates through inflateViews or takes the holder from a recycled view's tag, and both
 * paths leave the current row in the shared view and holder fields.
 */
package app.adapters;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsavel.alquranulkareem.QuranApp;
import com.velsavel.alquranulkareem.R;
import com.velsavel.alquranulkareem.activities.Readquran;

import app.quran.db.QuranDbHelper;
import quran.ui.QuranData;
import quran.ui.TafsirModel;
import quran.ui.TextStyler;
import quran.ui.ThemeManager;

import java.util.ArrayList;
import java.util.HashMap;

import collection.IntegerMap;
import androidx.preference.PreferenceManager;

public final class AyatListAdapter extends BaseAdapter {
	public final Activity activity;

	/**
	 * Maps an ayat id to its tafsir notes, cast to ArrayList<TafsirModel> when read; when null, no
	 * tafsir views are made or shown.
	 */
	public IntegerMap tafsirMap;

	/**
	 * Each map holds the ayat as strings under keys such as text, ayatId, surahId, ayatNumber,
	 * paraId, manzilNo and the two sajda flags.
	 */
	public final ArrayList<HashMap<String, String>> ayats;
	/**
	 * One cursor per translation; row n of each cursor belongs to list position n, because binding
	 * moves it with moveToPosition(position).
	 */
	public ArrayList<Cursor> translations;
	public ArrayList<String> translationStyles;
	public String tafsirStyle;

	/**
	 * Shared by every instance; each constructor replaces it with an inflater from its own
	 * activity.
	 */
	public static LayoutInflater inflater = null;

	public ListItemViews holder;
	public View view;
	/**
	 * When true, surah header rows keep the normal weight instead of bold.
	 */
	public final boolean compactHeader; // to style BismillaH subtitle
	public final QuranDbHelper quranDb = QuranApp.quranDb;
	public final SharedPreferences prefs;

	public AyatListAdapter(Readquran mainActivity,
	    ArrayList<HashMap<String, String>> ayats, ArrayList<Cursor> translations,
	    ArrayList<String> styles, boolean noBismillahFix) {

		this.activity = mainActivity;
		this.translations = translations;
		this.translationStyles = styles;
		this.ayats = ayats;
		this.compactHeader = noBismillahFix;

		SharedPreferences themePrefs = activity.getApplicationContext().getSharedPreferences("themes", 0);
		ThemeManager.themeColor = themePrefs.getInt("themecolor", ThemeManager.themeColor);
		inflater = (LayoutInflater) activity
		    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		prefs = PreferenceManager.getDefaultSharedPreferences(activity);
	}

	/**
	 * Makes a new row and holder: one view per translation cursor, thirteen tafsir views (indices
	 * 0 to 12) only if tafsirMap is already set, and the detached title views that getView
	 * inserts.
	 */
	public void inflateViews() {
		view = inflater.inflate(R.layout.quran_aya_ar, null);
		holder = new ListItemViews();

		holder.items = new ArrayList<TextView>();
		for (Cursor cursor : translations) {
			TextView item = (TextView) inflater.inflate(
			    R.layout.tranlation_text_view_item, null);
			holder.items.add(item);
		}

		if (tafsirMap != null) {
			holder.selectedItems = new ArrayList<TextView>();
			for (int i = 0; i <= 12; i++) {
				TextView item = (TextView) inflater.inflate(
				    R.layout.tranlation_text_view_item, null);
				holder.selectedItems.add(item);
			}
		}

		holder.container = inflater.inflate(R.layout.title_trans, null);
		holder.divider = inflater.inflate(R.layout.title_tafsir, null);

		holder.layout = (LinearLayout) (view.findViewById(R.id.ayat_container));
		holder.titleView = (TextView) (view.findViewById(R.id.ayano));
		holder.subtitleView = (TextView) (view.findViewById(R.id.artext));
		holder.statusView = (TextView) (view.findViewById(R.id.surano));
		holder.sizeView = (TextView) (view.findViewById(R.id.hanafi));
		holder.progressLabel = (TextView) (view.findViewById(R.id.ayatid));
		holder.actionRow = view.findViewById(R.id.bisml);
		holder.actionButton = (Button) (view.findViewById(R.id.similar_btn));
		holder.secondaryText = (TextView) (view
		    .findViewById(R.id.sura_para_arabic_title));
		holder.iconView = (ImageView) (view.findViewById(R.id.sura_makki));
		holder.primaryText = (TextView) (view.findViewById(R.id.sura_name));

		view.setTag(holder);
	}

	public int getCount() {
		return ayats.size();
	}

	public Object getItem(int position) {
		return ayats.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View mView, ViewGroup parent) {
		view = mView;
		if (view == null) {
			inflateViews();
		} else {
			holder = (ListItemViews) view.getTag();
		}

		HashMap<String, String> ayat = ayats.get(position);
		int surahId = getSurahId(position);
		int paraId = getParaId(position);
		int ayatNumber = getAyatNumber(position);
		// Position 0 has no previous row and gets 0, as getParaId does for a negative position.
		int prevParaId = position > 0 ? getParaId(position - 1) : 0;
		activity.getApplicationContext();

		TextStyler.applyTextStyle(prefs, holder.subtitleView, "arabic");
		holder.subtitleView.setTypeface(holder.subtitleView.getTypeface(),
		    Typeface.NORMAL);
		// Example: if rows 4 and 5 are both in para 1, the header is hidden; if row 5 is in para
		// 2, it shows Juz 2 with arabicJuzNames[1] and paraVerseCounts[1].
		if (ayatNumber != 0 && position != 0) {
			// NOT First ayat in a Surah

			if (paraId == prevParaId) {
				holder.actionRow.setVisibility(View.GONE);
			} else {
				holder.actionRow.setVisibility(View.VISIBLE);
				holder.secondaryText.setText(QuranData.arabicJuzNames[paraId - 1]);
				holder.iconView.setVisibility(View.GONE);
				holder.primaryText.setText("Juz " + paraId + " | "
				    + QuranData.paraVerseCounts[paraId - 1] + " verses");
				holder.subtitleView.setTypeface(holder.subtitleView.getTypeface(),
				    Typeface.BOLD);
			}
		} else {
			// First ayat in a Surah

			holder.actionRow.setVisibility(View.VISIBLE);
			// A recycled juz header row may have hidden the icon.
			holder.iconView.setVisibility(View.VISIBLE);
			holder.secondaryText.setText(QuranData.arabicSuraNames[surahId - 1]);
			// The makki drawable is used only when the surah type equals this fixed string; any
			// other value gets the madani one.
			if (QuranData.suraTypes[surahId - 1].equals("\u0645\u064e\u06a9\u0650\u0651\u06cc\u0652")) {
				holder.iconView.setImageResource(R.drawable.ic_makki);
			} else {
				holder.iconView.setImageResource(R.drawable.ic_madani);
			}
			holder.primaryText.setText("Manzil No. " + ayat.get("manzilNo")
			    + "\n" + "\u2022" + "\nSura " + QuranData.suraNames[surahId - 1] + " | "
			    + QuranData.suraVerseCounts[surahId - 1] + " verses");
			if (!compactHeader)
				holder.subtitleView.setTypeface(holder.subtitleView.getTypeface(),
				    Typeface.BOLD);
		}

		String ayatText = ayat.get("text");
		// With coloredTajwid on, the text goes through concateTanmen1 before Html.fromHtml;
		// otherwise the stored text is parsed as is.
		String hm = prefs.getBoolean("coloredTajwid", false)
		    ? QuranDbHelper.concateTanmen1(ayatText) : ayatText;
		holder.subtitleView.setText(Html.fromHtml(hm));
		holder.statusView.setText(String.valueOf(surahId));
		holder.titleView.setText(String.valueOf(ayatNumber));
		holder.titleView.setVisibility(View.VISIBLE);
		holder.progressLabel.setText(ayat.get("ayatId"));
		String hanafi = ayat.get("ayatSajdaHanafi");
		String shafii = ayat.get("ayatSajdaShafai");
		// A 1 in either sajda field shows the marker and tints the outer view; the else branch
		// clears both for recycled rows. Both fields must be present, since contains is called on
		// each.
		if (hanafi.contains("1") || shafii.contains("1")) {
			holder.sizeView.setVisibility(View.VISIBLE);
			((View) holder.layout.getParent()).setBackgroundColor(0x50ff0000);
		} else {
			holder.sizeView.setVisibility(View.GONE);
			((View) holder.layout.getParent()).setBackgroundColor(0x00000000);
		}


		// Drops views from the previous binding; they are re-added in order: translation title,
		// translations, tafsir title, notes.
		holder.layout.removeAllViews();
		if (translations.size() > 0)
			holder.layout.addView(holder.container);

		// The button shows only when the matalib table has a row for this surah and ayat; the
		// cursor closes once counted, and a closed database hides the button.
		if (quranDb.database.isOpen()) {
			Cursor c = quranDb.database.rawQuery(
			    "SELECT * FROM 'matalib_ul_quran_detail' where surah_id=" + surahId
			        + " and ayat_number=" + ayatNumber + ";", null);
			boolean hasInfo = c.getCount() > 0;
			c.close();
			if (hasInfo) {
				holder.actionButton.setVisibility(View.VISIBLE);
				holder.actionButton.setOnClickListener(
				    new MatalibClickListener(this, surahId, ayatNumber));

			} else
				holder.actionButton.setVisibility(View.GONE);
		} else
			holder.actionButton.setVisibility(View.GONE);

		int idx = 0;
		String cs;
		for (Cursor cursor : translations) {
			TextView textView;
			try {
				textView = holder.items.get(idx);
			} catch (Exception ex) {
				// the recycled holder may have fewer views than translations
				holder.items = new ArrayList<TextView>();
				for (Cursor c : translations) {
					TextView item = (TextView) inflater.inflate(
					    R.layout.tranlation_text_view_item, null);
					holder.items.add(item);
				}
				textView = holder.items.get(idx);
			}
			cursor.moveToPosition(position);

			cs = cursor.getString(cursor.getColumnIndex("text"));
			// Every bracketed part turns red and italic: "a (b) c" becomes "a <font
			// color="red"><i> (b) </i></font> c" before parsing.
			cs = cs.replace("(", "<font color=\"red\"><i> (");
			cs = cs.replace(")", ") </i></font>");
			// One fixed character sequence is swapped for a shorter one; the tafsir text below
			// gets the same swap.
			cs = cs.replace("\u0627\u0644\u0644\u0651\u0670\u06c1", "\u0627\u0644\u0644\u06c1");

			textView.setText(Html.fromHtml((String) cs));
			// A missing or failing style, such as translationStyles being shorter than
			// translations, is ignored and the view is still added.
			try {
				TextStyler.applyTextStyleStrict(prefs, textView, translationStyles
				    .get(idx));
			} catch (Exception e) {
			}
			holder.layout.addView(textView);
			idx++;
		}

		ArrayList<TafsirModel> taM = tafsirMap != null
		    ? (ArrayList<TafsirModel>) tafsirMap.get(Integer.parseInt(ayat.get("ayatId"))) : null;

		if (taM != null) {
			// A row inflated before tafsirMap was set has no tafsir views, so thirteen are made
			// here.
			if (holder.selectedItems == null) {
				holder.selectedItems = new ArrayList<TextView>();
				for (int i = 0; i <= 12; i++) {
					TextView item = (TextView) inflater.inflate(
					    R.layout.tranlation_text_view_item, null);
					holder.selectedItems.add(item);
				}
			}
			holder.layout.addView(holder.divider);
			idx = 0;
			for (TafsirModel t : taM) {
				// Each note starts with its number in red italics, e.g. tafsirNumber 4 gives "( 4
				// )", followed by the note text.
				cs = new StringBuilder(
				    "<font color=\"red\"><i> ( ").append(t.tafsirNumber).append(" )</i></font>").toString();
				TextView ft = holder.selectedItems.get(idx++);
				ft.setText((Html
				    .fromHtml(new StringBuilder(cs)
				        .append("\n").append(t.tafsirText).toString()
				        .replace("\u0627\u0644\u0644\u0651\u0670\u06c1", "\u0627\u0644\u0644\u06c1"))));
				TextStyler.applyTextStyleStrict(prefs, ft, tafsirStyle);
				holder.layout.addView(ft);
			}

		}
		return view;
	}

	/**
	 * Builds the same position as plain text: starred Arabic text, translation lines, tafsir notes
	 * when present, a reference and a rule line.
	 */
	public String buildDisplayText(int position) {
		HashMap<String, String> ayat = ayats.get(position);
		StringBuilder txt = new StringBuilder();
		txt.append("\u2605 " + ayat.get("text"));
		if (translations.size() != 0)
			txt.append("\n\n\u2606 Kanzul Iman Translation:");
		Cursor tr;
		for (Cursor cursor : translations) {
			tr = cursor;
			tr.moveToPosition(position);
			txt.append("\n\u25c6 " + tr.getString(tr.getColumnIndex("text")));
		}

		if (tafsirMap != null) {
			ArrayList<TafsirModel> taM = (ArrayList<TafsirModel>) tafsirMap.get(Integer
			    .parseInt(ayat.get("ayatId")));
			if (taM != null) {
				txt.append("\n\n\u2606 Tafsir e Khazain ul Irfan:");
				for (TafsirModel t : taM) {
					txt
					    .append("\n" + "( " + t.tafsirNumber + " fa )" + "\n"
					        + t.tafsirText);
				}
			}
		}

		// The name is split on periods and the second piece kept, so each name needs a period; the
		// reference ends with the raw surahId and ayatNumber strings, e.g. "2:255".
		txt.append("\n(" + QuranData.suraNames[getSurahId(position) - 1].split(
		    "[.]")[1] + " - " + ayat.get("surahId") + ":" + ayat.get("ayatNumber")
		    + " )");
		txt.append("\n____________________");

		return txt.toString();
	}

	public int getAyatNumber(int position) {
		return Integer.parseInt(ayats.get(position).get("ayatNumber"));
	}

	public int getSurahId(int position) {
		return Integer.parseInt(ayats.get(position).get("surahId"));
	}

	public int getAyatId(int position) {
		return Integer.parseInt(ayats.get(position).get("ayatId"));
	}

	public int getParaId(int position) {
		return position < 0 ? 0 : Integer.parseInt(ayats.get(position).get(
		    "paraId"));
	}
}
