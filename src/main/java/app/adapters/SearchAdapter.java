/*
 * Shows search results, each a map of strings, as rows of result number, matched text parsed as
 * HTML, and a surah reference. No constructor sets the fields, so results, prefs, activity, query,
 * searchType and the static inflater must be assigned before the list asks for views. searchType
 * picks label and styling: 1 applies Arabic styling, 2 and 3 size the text with the query, and 3
 * labels the number as commentary.
 */
package app.adapters;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velsavel.alquranulkareem.R;

import quran.ui.QuranData;
import quran.ui.TextStyler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class SearchAdapter extends BaseAdapter {
	public SearchViewHolder holder;
	public static LayoutInflater inflater;
	public ArrayList<HashMap<String, String>> results;
	public String query;
	public Activity activity;
	public SharedPreferences prefs;
	public int searchType;

	@Override
	public int getCount() {
		return results.size();
	}

	@Override
	public Object getItem(final int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
	    final ViewGroup parent) {
		// A fresh row builds its holder once and caches it in the tag.
		if (convertView == null) {
			holder = new SearchViewHolder();
			convertView = inflater.inflate(R.layout.search_item, null);

			holder.resNumber = (TextView) convertView.findViewById(R.id.resno);
			holder.restText = (TextView) convertView
			    .findViewById(R.id.searchrestext);
			holder.supaText = (TextView) convertView
			    .findViewById(R.id.searchressupa);

			convertView.setTag(holder);
		} else {
			holder = (SearchViewHolder) convertView.getTag();
		}
		Map<String, String> hanafi = new HashMap<String, String>();
		hanafi = results.get(position);
		holder.resNumber.setText(hanafi.get("no"));
		holder.restText.setText(Html.fromHtml(hanafi.get("aya")));
		final SharedPreferences prefs = this.prefs;
		String[] surahNames = QuranData.suraNames;
		// surano is 1-based, so "2" reads surahNames[1]. For any searchType other than 1, 2 or 3
		// nothing here runs, and a recycled row keeps its old reference and style.
		switch (this.searchType) {
		case 1:
			holder.supaText
			    .setText(surahNames[Integer.parseInt(hanafi.get("surano")) - 1]
			        + " | verse - " + hanafi.get("ayano"));
			activity.getApplicationContext();
			TextStyler.applyArabicStyle(prefs, holder.restText);
			break;
		case 2:
			holder.supaText
			    .setText(surahNames[Integer.parseInt(hanafi.get("surano")) - 1]
			        + " | verse - " + hanafi.get("ayano"));
			TextStyler.applyTextSize(prefs, holder.restText, query);
			break;
		case 3:
			holder.supaText
			    .setText(surahNames[Integer.parseInt(hanafi.get("surano")) - 1]
			        + " | commentary - " + hanafi.get("ayano"));
			TextStyler.applyTextSize(prefs, holder.restText, query);
			break;
		}

		return convertView;
	}
}
