/*
 * Backs a list with one row per cursor record, showing a running number, surah name, ayat number,
 * and a correct and a wrong word with their translations. The cursor and context fields are set
 * from outside and must be assigned before the list asks for a count or a view. Each row's child
 * views are found once per inflated view and cached in a HidayatViewHolder stored as the view's
 * tag.
 */
package app.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velsavel.alquranulkareem.R;

import quran.ui.QuranData;
import quran.ui.TextStyler;

import androidx.preference.PreferenceManager;

public final class HidayatAdapter extends BaseAdapter
{
	public Context context;
	public Cursor cursor;

	/**
	 * Holds the holder of the most recently bound row; each getView call overwrites it.
	 */
	public HidayatViewHolder holder;
	@Override
	public int getCount() {
		return this.cursor.getCount();
	}

	@Override
	public Object getItem(int pos) {
		return null;
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}
		
	  @Override
		public View getView(int pos, View view, ViewGroup group)
		{
	    	if(view == null)
	    	{
	    		holder = new HidayatViewHolder();
	    		view = LayoutInflater.from(context).inflate(R.layout.hidayat_item, null);
	    		holder.numberView =  view.findViewById(R.id.hidayatNo);
	    		holder.surahNameView =  view.findViewById(R.id.suraNameHidayat);
	    		holder.ayatNumberView =  view.findViewById(R.id.ayatNotv);
	    		holder.trueTransView =  view.findViewById(R.id.trueTrans);
	    		holder.falseTransView =  view.findViewById(R.id.falseTrans);
	    		holder.trueTextView =  view.findViewById(R.id.trueText);
	    		holder.falseTextView =  view.findViewById(R.id.falseText);
				// The Arabic font is applied once, when a row view is inflated, and not again when
				// that view is rebound.
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
				TextStyler.applyArabicFont(preferences, holder.trueTextView);
				TextStyler.applyArabicFont(preferences, holder.falseTextView);
	    		view.setTag(holder);
	    	}
	    	else
	    	{
	    		holder = (HidayatViewHolder)view.getTag();
	    	}
			cursor.moveToPosition(pos);
	    	// Row numbers are one-based, so position 0 shows 1.
	    	holder.numberView.setText(String.valueOf(pos+1));
	    	int surah = Integer.parseInt(cursor.getString(cursor.getColumnIndex("surah_id")));
			int ayah = Integer.parseInt(cursor.getString(cursor.getColumnIndex("ayat_number")));
	    	// surah_id is one-based, so surah 1 reads suraNames[0].
	    	holder.surahNameView.setText(QuranData.suraNames[surah-1]);
	    	holder.ayatNumberView.setText(String.valueOf(ayah));	
	    	String trueText = cursor.getString(cursor.getColumnIndex("correct_word"));
	    	// The same two character replacements are made in both words before they are shown.
	    	trueText = trueText.replace("ه","ہ").replace("\u0654","ئ");
	    	String falseText = cursor.getString(cursor.getColumnIndex("wrong_word"));
	    	falseText = falseText.replace("ه","ہ").replace("\u0654","ئ");
	    	String trueTrans = cursor.getString(cursor.getColumnIndex("correct_word_trans"));
	    	String falseTrans = cursor.getString(cursor.getColumnIndex("wrong_word_trans"));
	    	holder.trueTransView.setText(trueTrans);
	    	holder.falseTransView.setText(falseTrans);
	    	holder.trueTextView.setText(trueText);
	    	holder.falseTextView.setText(falseText);
	    	
		   
		    return view;
		}
}
