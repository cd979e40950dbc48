package com.velsavel.alquranulkareem.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import app.adapters.AyatListAdapter;
import app.quran.db.AyaatDatabase;
import app.quran.db.QuranDbHelper;
import quran.ui.QuranData;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * getColumnIndex may return -1, and lint flags that. All column names read here are assumed to
 * exist.
 */
@SuppressLint("Range")
public class Readquran extends CommonActivity implements View.OnClickListener {
	String storage;
	Void[] o = null;

	boolean isTafsirEnable = false;
	int currentsura = 1;
	int currentpara = 1;
	int currentaya = 1;

	ListView lv;
	SharedPreferences sp;

	ProgressBar proBar;

	private MediaPlayer mp;
	boolean playOnline = false;
	String PLAY_URL = "https://everyayah.com/data/Abdul_Basit_Murattal_64kbps/";

	private QuranDbHelper db;

	ArrayList<AyaatDatabase> translationDbHelperArrayList;
	ArrayList<Cursor> translationCursorArrayList;
	ArrayList<String> dbnames;

	ProgressDialog pd;
	ProgressDialog pd2;
//downloading aya dialog var
	ProgressDialog pDialog = null;
	AsyncTask<String, String, String> task;
	String Filename = "";
	boolean error = false;

	public class par extends AsyncTask<Void, Void, Void> {

		private par() {}

		@Override
		public Void doInBackground(Void... arg0) {
			translationCursorArrayList = new ArrayList<Cursor>();
			dbnames = new ArrayList<String>();
			for (AyaatDatabase databaseHelper : translationDbHelperArrayList) {
				// Each translation query uses the same paraId filter and ORDER BY as the main
				// query, so its rows line up by position with the ayat list.
				translationCursorArrayList.add(databaseHelper.database.rawQuery(
						"SELECT text FROM aayaat WHERE paraId="+ currentpara +" ORDER BY surahId,ayatNumber", null));
				dbnames.add(databaseHelper.dbBaseName);
			}
			ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
			// maps each ayatId to its row position within the para
			db.ayatPositionMap = new HashMap<String, String>();
			Cursor cursor = db.database.rawQuery(
					"SELECT * FROM aayaat WHERE paraId=" + currentpara + " ORDER BY surahId,ayatNumber", null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				HashMap<String, String> map = new HashMap<String, String>();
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
				list.add(map);
				// Every row is appended to list in cursor order, so this position equals the
				// ayah's index in the adapter.
				db.ayatPositionMap.put(cursor.getString(cursor.getColumnIndex("ayatId")),
						String.valueOf(cursor.getPosition()));
				cursor.moveToNext();
			}
			cursor.close();
			// The adapter is only built here. It is attached to the ListView in onPostExecute on
			// the UI thread.
			quranAdp = new AyatListAdapter(Readquran.this, list, translationCursorArrayList,
					dbnames, false);
			return null;

		}

		@Override
		public void onPreExecute() {
			proBar.setVisibility(View.VISIBLE);

		}

		@Override
		public void onPostExecute(Void unused) {

			// The preference value plus ".db" names the tafsir database, for example "none.db"
			// when nothing is stored.
			updateCommentary(sp.getString("tafsirEnabled", "none")+ ".db", isTafsirEnable);
			lv.setAdapter(quranAdp);
			proBar.setVisibility(View.INVISIBLE);
			showbm();
		}

	}

	AyatListAdapter quranAdp;


	public class JavaScriptWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// The bookmark display is refreshed again after each page load.
			refresh();
			showbm();
		}

	}

	public class playOnline extends AsyncTask<String, String, String> {

		@Override
		public String doInBackground(String... aurl) {
			Runnable r = new Runnable() {
				public void run() {
					try {
						playOnline = true;
						mp.reset();
						mp.setDataSource(aurl[0]);
						mp.prepare();
					} catch (Exception e) {

					}
				}
			};
			// run() is called directly, so reset, setDataSource and the blocking prepare() happen
			// on this background thread. Exceptions are discarded.
			r.run();
			return null;

		}

		@Override
		public void onProgressUpdate(String... progress) {

		}

		@Override
		public void onPostExecute(String unused) {

		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			pd.show();
		}
	}

	public class downloadAya extends AsyncTask<String, String, String> {

		@Override
		public String doInBackground(String... aurl) {
			// This is reset on every run so an earlier failure does not suppress this download's
			// completion.
			error = false;
			try {

				String folderName_filename = "";
				String folderName = String.valueOf(currentsura);
				String fileNumber = String.valueOf(currentaya);
				// Ayah 0 maps to surah 1, ayah 1, so it fetches and saves 001/001001.mp3. For
				// example, surah 2 with ayah 0 gives that file, not 002000.
				if (currentaya == 0) {
					folderName = String.format("%03d", 1);
					fileNumber = String.format("%03d", 1);

				} else {
					// Surah and ayah numbers are zero-padded to three digits. Values of 100 or
					// more are used unchanged.
					if (currentsura < 10) {
						folderName = "00" + currentsura;

					} else if (currentsura < 100) {
						folderName = "0" + currentsura;

					}
					if (currentaya < 10) {
						fileNumber = "00" + currentaya;

					} else if (currentaya < 100) {
						fileNumber = "0" + currentaya;

					}
				}
				// Surah 2, ayah 5 gives "002005". The URL is PLAY_URL + "002005.mp3" and the local
				// file is storage/alquranulkareemv3/everyayah/002/002005.mp3.
				folderName_filename = folderName + fileNumber;
				// surahNames is zero-based, so currentsura must start at 1.
				Filename = QuranData.surahNames[currentsura - 1]
						+ "\n Ayah no " + currentaya;
				String url = PLAY_URL + folderName_filename + ".mp3";

				URL u = new URL(url);
				u.toString();

				URLConnection connection = u.openConnection();
				connection.connect();

				int lenghtOfFile = connection.getContentLength();

				InputStream input = new BufferedInputStream(u.openStream(), 8192);

				String folderlocation = storage + "/alquranulkareemv3/everyayah/"
						+ folderName + "/";
				String fileLocation = folderlocation + folderName_filename +
						".mp3";
				// If the surah folder does not exist, this throws FileNotFoundException. That sets
				// error, so onPostExecute skips the title, dismissal and toast.
				OutputStream output = new FileOutputStream(fileLocation);
				byte data[] = new byte[1024];
				long total = 0;
				int count = 0;
				while ((count = input.read(data)) != -1) {
					// Cancellation is read from the task field, not from this instance. Breaking
					// deletes the partial file but still lets the streams below be flushed and
					// closed.
					if (task.isCancelled()) {
						deletemyFile(fileLocation);
						break;
					} else {
						total += count;

						// The multiplication is done in long before dividing. For example, 512 of
						// 2048 bytes gives 25.
						publishProgress("" + (int) ((total * 100) / lenghtOfFile));
						setpro(total, lenghtOfFile);
						output.write(data, 0, count);
					}

				}

				output.flush();
				output.close();
				input.close();
			} catch (FileNotFoundException fileNotFoundException) {
				error = true;

			} catch (Exception e) {

			}
			return null;

		}

		@Override
		public void onProgressUpdate(String... progress) {
			pDialog.setIndeterminate(false);
			pDialog.setProgress(Integer.parseInt(progress[0]));

		}

		@Override
		public void onCancelled(String unused) {
			pDialog.setTitle("Cancelled");
			dismissDialog(0);
			Toast.makeText(Readquran.this, "Download cancelled", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onPostExecute(String unused) {
			if (!error) {
				pDialog.setTitle("Complete");
				dismissDialog(0);
				Toast.makeText(Readquran.this, "Download Complete", Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			showDialog(0);
			pDialog.setTitle("Downloading file...");
			pDialog.setMessage(Filename+"\nPlease wait...");
			pDialog.setIndeterminate(true);
			pDialog.setMax(100);

		}

	}

	/**
	 * Deletes the downloaded ayah audio for the given adapter positions and reports each
	 * surah:ayah in pd2.
	 */
	public class del extends AsyncTask<List<Integer>, String, String> {

		@Override
		public String doInBackground(List<Integer>... aurl) {
			StringBuilder build1 = new StringBuilder();
			String folderlocation = build1.append(storage)
					.append("/alquranulkareemv3/everyayah/").toString();

			for (Integer pos : aurl[0]) {
				// Position 0 and negative positions are skipped. Other positions map to the same
				// folder and file layout that downloadAya writes.
				if (pos > 0) {
					int surah = quranAdp.getSurahId(pos);
					int aya = quranAdp.getAyatNumber(pos);
					String folderName = String.valueOf(surah);
					String fileNumber = String.valueOf(aya);
					if (surah < 10) {
						folderName = "00" + surah;

					} else if (surah < 100) {
						folderName = "0" + surah;

					}
					if (aya < 10) {
						fileNumber = "00" + aya;

					} else if (aya < 100) {
						fileNumber = "0" + aya;

					}
					deletemyFile(folderlocation + folderName + "/" + folderName
							+ fileNumber + ".mp3");
					publishProgress("Deleting..." + surah + ":" + aya);
				}

			}
			return null;

		}

		@Override
		public void onProgressUpdate(String... progress) {
			pd2.setMessage(progress[0]);

		}

		@Override
		public void onPostExecute(String unused) {
			pd2.dismiss();
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			pd2.show();
		}

	}

}
