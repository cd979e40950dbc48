/*
 * Lists sajda ayat from a list of AyatInfo, one row each, showing a running index, the Arabic text
 * and a title made of para name, surah name and ayat number. Rows are reused through the
 * SajdaViewHolder kept in each view's tag, and the holder field keeps whichever row was bound
 * last.
 */
package app.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velsavel.alquranulkareem.R;
import com.velsavel.alquranulkareem.models.AyatInfo;

import quran.ui.QuranData;
import quran.ui.TextStyler;

import java.util.ArrayList;

import androidx.preference.PreferenceManager;

public final class SajdaAdapter extends BaseAdapter {
	public final ArrayList<AyatInfo> sajdas;

	public SajdaViewHolder holder;
	public final SharedPreferences prefs;
	public final Context context;

	public SajdaAdapter(Context context, ArrayList<AyatInfo> sajdas) {

		this.sajdas = sajdas;
		this.context = context;

		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	@Override
	public int getCount() {
		return sajdas.size();
	}

	@Override
	public Object getItem(int position) {
		return sajdas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		if (view == null) {
			LayoutInflater mInflater = LayoutInflater.from(context);
			view = mInflater.inflate(R.layout.sajda_item, null);
			holder = new SajdaViewHolder();
			holder.title = (TextView) view.findViewById(R.id.sajda_title);
			holder.index = (TextView) view.findViewById(R.id.sajda_index);
			holder.arabicText = (TextView) view.findViewById(R.id.artext);
			view.setTag(holder);
		} else {
			holder = (SajdaViewHolder) view.getTag();
		}

		AyatInfo sajda = sajdas.get(position);
		AyatInfo ayat = sajda;
		// The index is 1-based, so position 0 shows 1.
		holder.index.setText(String.valueOf(position + 1));
		holder.arabicText.setText(sajda.getAyatText());
		TextStyler.applyTextStyle(prefs, holder.arabicText, "arabic");
		// This is set after applyTextStyle, so 22 wins over any size that call set.
		holder.arabicText.setTextSize(22.0F);
		String[] surahNames = QuranData.suraNames;
		String[] paraNames = QuranData.paraNames;
		// getPara and getSura are 1-based: para 9 and sura 7 read paraNames[8] and surahNames[6].
		// Shafai rows get a suffix.
		if (ayat.isShafai())
			holder.title.setText(paraNames[ayat.getPara() - 1] + "  /  "
			    + surahNames[ayat.getSura() - 1] + " - " + ayat.getAyat() + " (Shafai)");
		else
			holder.title.setText(paraNames[ayat.getPara() - 1] + "  /  "
			    + surahNames[ayat.getSura() - 1] + " - " + ayat.getAyat());

		return view;
	}

}
