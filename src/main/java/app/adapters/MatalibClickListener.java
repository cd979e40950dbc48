/*
 * Click handler for an ayat row in AyatListAdapter: it looks up the matalib id for the stored
 * surah and ayat numbers, then that id's heading, and opens MatalibDetailActivity with both.
 */
package app.adapters;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.velsavel.alquranulkareem.activities.MatalibDetailActivity;

public final class MatalibClickListener implements View.OnClickListener
{
	public final int ayatNumber;
	public final int surahNumber;
	public final AyatListAdapter owner;

	public MatalibClickListener(AyatListAdapter adapter, int surahNumber, int ayatNumber)
	{
		this.owner = adapter;
		this.surahNumber = surahNumber;
		this.ayatNumber = ayatNumber;
	}

	@Override
	public void onClick(View v)
	{
		AyatListAdapter owner = this.owner;
		Intent intent = new Intent(owner.activity,MatalibDetailActivity.class);
		SQLiteDatabase db = owner.quranDb.database;
		String query = "SELECT matalib_id FROM 'matalib_ul_quran_detail' where surah_id="+surahNumber+" and ayat_number="+ayatNumber+";";
		Cursor c = db.rawQuery(query,null);
		// Only the first matching row is read; the id comes back as text and is parsed to an int
		// below.
		c.moveToFirst();
		String notemp = c.getString(0);
		c.close();
		int matalib_id = Integer.parseInt(notemp);
		intent.putExtra("matalib_id",matalib_id);
	
		String query3 = "SELECT heading FROM 'matalib_ul_quran' where matalib_id="+matalib_id+";";
		Cursor c1 = db.rawQuery(query3,null);
		c1.moveToFirst();
		String title = c1.getString(0);
		c1.close();
	
		// The extras are matalib_id as an int and heading as a string.
		intent.putExtra("heading",title);
		owner.activity.startActivity(intent);
	
	}
}
