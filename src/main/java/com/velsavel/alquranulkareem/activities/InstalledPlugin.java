/*
 * Lists the installed translation and commentary plugin apps, found by querying activities with
 * the MAIN action and a plugin category, and lets the user enable, disable or uninstall each one.
 * Tapping a disabled plugin starts that plugin's MainActivity for a result, passing it a shared
 * directory path. The result (12 for translation, 13 for commentary) names a database file, which
 * importDB copies into the app's database directory, records in the plugin database and deletes
 * from the shared directory. Tapping an enabled plugin asks for confirmation, then removes its
 * preference flag, its registry row and its database file. Both lists are rebuilt in onResume and
 * after each import or removal.
 */
package com.velsavel.alquranulkareem.activities;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.preference.PreferenceManager;

import com.velsavel.alquranulkareem.QuranApp;
import com.velsavel.alquranulkareem.R;
import com.velsavel.alquranulkareem.models.PluginInfo;

import quran.app.core.adapter.PluginListAdapter;
import quran.ui.QuranData;
import quran.ui.ThemeManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.quran.db.DataInstallTask;
import app.quran.db.PluginDatabase;

public class InstalledPlugin extends AppCompatActivity {
	public ListView tlv;
	public ListView clv;
	public ThemeManager th;
	public PluginListAdapter pld;
	public PluginListAdapter pld1;
	public PluginDatabase dbdb;
	/**
	 * Row tapped to enable a plugin, read back in onActivityResult to get that row's label and
	 * size. Both lists share this one field, and the request code decides which list it indexes.
	 */
	public int clickedPosi = 0;
	public String TAG = "Al quran storage";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		th = new ThemeManager(this);
		super.onCreate(savedInstanceState);
		th.applyTheme();
		setContentView(R.layout.activity_installed_plugin);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		tlv = (ListView) findViewById(R.id.translation_installed_plugin_listview);
		clv = (ListView) findViewById(R.id.Commentary_installed_plugin_listview);
		dbdb = QuranApp.pluginDb;

		loadTrans();
		loadTafsir();

		// ACTION_DELETE with a package: URI opens the system uninstall prompt for the plugin in
		// the long-pressed row.
		tlv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(Intent.ACTION_DELETE);
				intent.setData(Uri.parse("package:" + pld.items.get(arg2).getPackageName()));
				startActivity(intent);
				return true;
			}
		});

		clv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(Intent.ACTION_DELETE);
				intent.setData(Uri.parse("package:" + pld1.items.get(arg2).getPackageName()));
				startActivity(intent);
				return true;
			}
		});

		// The result is unused. On denial, onRequestPermissionsResult issues the request again
		// unless the user chose not to be asked.
		isStoragePermissionGranted();
	}

	/**
	 * Below API 23, permissions are granted at install time, so only newer systems check and
	 * request at runtime, with request code 1.
	 */
	public boolean isStoragePermissionGranted() {
		if (Build.VERSION.SDK_INT >= 23) {
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				return true;
			} else {
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
				return false;
			}
		} else {
			return true;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			String permission = permissions[0];
			int result = grantResults[0];
		} else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			// After "don't ask again" each request is refused at once, so it is repeated only
			// while the system can still show it.
			isStoragePermissionGranted();
		}
	}

	/**
	 * Called on the UI thread from onCreate and onResume, so the runnable runs at once. Each call
	 * builds a fresh adapter and replaces pld, and the click listeners read pld at click time, so
	 * they always see the latest list.
	 */
	public void loadTrans() {
		runOnUiThread(new Runnable() {
			public void run() {
				PackageManager pm;
				pm = getPackageManager();
				ArrayList<PluginInfo> installedString = new ArrayList<>();
				List<ResolveInfo> info;
				Intent ii = new Intent("android.intent.action.MAIN", null);
				ii.addCategory("com.velsavel.alquranulkareem.translation.PLUGIN");
				info = pm.queryIntentActivities(ii, 0);
				// One try covers the whole loop, so a lookup that fails for one package ends the
				// loop. Plugins added before it still show, and the ones after it are left out.
				try {
					for (ResolveInfo a : info) {
						String packageName = a.activityInfo.packageName;
						// The size shown is the length of the plugin's installed package file,
						// formatted as a short size string with a space appended.
						installedString.add(new PluginInfo(a.loadLabel(pm).toString(), a.activityInfo.loadIcon(pm),
								Formatter.formatShortFileSize(getApplicationContext(),
										new File(pm.getApplicationInfo(packageName, 0).publicSourceDir).length())
										+ " ",
								pm.getPackageInfo(packageName, 0).versionName, packageName));
					}
				} catch (Exception e) {
					
				}
				pld = new PluginListAdapter(InstalledPlugin.this, installedString, dbdb, "translation");
				tlv.setAdapter(pld);
				// An enabled row is disabled using the database name the adapter holds for it. A
				// disabled row starts the plugin with request code 12, and its position is saved
				// for the result.
				tlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						String packageName = pld.items.get(arg2).getPackageName();
						if (pld.isPluginEnabled(arg2)) {
							disablePlugin(packageName, pld.getDatabaseName(arg2), "translation");
						} else {
							enablePlugin(packageName, 12);
							clickedPosi = arg2;
						}
					}
				});
			}
		});
	}

	/**
	 * Same steps as loadTrans, but for the commentary category, with pld1, clv and request code
	 * 13.
	 */
	public void loadTafsir() {
		runOnUiThread(new Runnable() {
			public void run() {
				PackageManager pm;
				pm = getPackageManager();
				ArrayList<PluginInfo> installedString = new ArrayList<>();
				List<ResolveInfo> info;
				Intent ii = new Intent("android.intent.action.MAIN", null);
				ii.addCategory("com.velsavel.alquranulkareem.commentary.PLUGIN");
				info = pm.queryIntentActivities(ii, 0);
				try {
					for (ResolveInfo a : info) {
						String packageName = a.activityInfo.packageName;
						installedString.add(new PluginInfo(a.loadLabel(pm).toString(), a.activityInfo.loadIcon(pm),
								Formatter.formatShortFileSize(getApplicationContext(),
										new File(pm.getApplicationInfo(packageName, 0).publicSourceDir).length())
										+ " ",
								pm.getPackageInfo(packageName, 0).versionName, packageName));
					}
				} catch (Exception e) {
					
				}
				pld1 = new PluginListAdapter(InstalledPlugin.this, installedString, dbdb, "commentary");
				clv.setAdapter(pld1);
				clv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						String packageName = pld1.items.get(arg2).getPackageName();
						if (pld1.isPluginEnabled(arg2)) {
							disablePlugin(packageName, pld1.getDatabaseName(arg2), "commentary");
						} else {
							enablePlugin(packageName, 13);
							clickedPosi = arg2;
						}
					}
				});
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The array order must match the indexes doInBackground reads: path, dbName, package,
		// version as text, type, label, size. If the plugin sets no dbVer, the version is 0.
		if (requestCode == 12) {
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					String path = data.getStringExtra("path");
					String dbName = data.getStringExtra("dbName");
					String packageName = data.getStringExtra("package");
					int dbVersion = data.getIntExtra("dbVer", 0);
					if (path != null) {
						// Label and size come from the row at clickedPosi in the list's current
						// adapter, which was filled by the reload in onResume after the plugin
						// screen closed.
						new importDB().execute(new String[] { path, dbName, packageName, "" + dbVersion, "translation",
								((PluginListAdapter) tlv.getAdapter()).items.get(clickedPosi).getLabel(),
								((PluginListAdapter) tlv.getAdapter()).items.get(clickedPosi).getSize() });
					}
				}
			}
		} else if (requestCode == 13) {

			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					String path = data.getStringExtra("path");
					String dbName = data.getStringExtra("dbName");
					String packageName = data.getStringExtra("package");
					int dbVersion = data.getIntExtra("dbVer", 0);
					if (path != null) {
						new importDB().execute(new String[] { path, dbName, packageName, "" + dbVersion, "commentary",
								((PluginListAdapter) clv.getAdapter()).items.get(clickedPosi).getLabel(),
								((PluginListAdapter) clv.getAdapter()).items.get(clickedPosi).getSize() });
					}
				}
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// With no break or return, the home case still falls through to the super call after
		// finish.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Rebuilding on every return, for example from the uninstall prompt, drops plugins that were
	 * removed while away.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (tlv != null) {
			loadTrans();
		}
		if (clv != null) {
			loadTafsir();
		}
	}

	/**
	 * onPreExecute shows a dialog the user can't cancel, doInBackground copies and registers the
	 * database, and onPostExecute shows a toast on a 0 result, reloads both lists and closes the
	 * dialog. A 1 means success.
	 */
	public class importDB extends AsyncTask<String, Void, Integer> {
		public ProgressDialog pd;

		@Override
		public Integer doInBackground(String... params) {
			try {
				Thread.sleep(300);
			} catch (Exception er) {
			}
			String path;
			String dbName;
			String packageName;
			int dbVersion;
			try {
				path = params[0];
				dbName = params[1];
				packageName = params[2];
				// The version arrives as text, for example "3", and is parsed back to 3.
				dbVersion = Integer.parseInt(params[3]);
				File pluginDir = new File(QuranData.getStoragePath(InstalledPlugin.this) + "/" + ".alquranulkareemv2");
				// The database name must be a bare file name, and the source must resolve inside
				// the shared plugin directory; if either test fails, the task returns 0 and copies
				// nothing. For example, dbName "../x.db" fails because its last segment is "x.db".
				if (!isPlainFileName(dbName) || !isInsideDir(pluginDir, new File(path))) {
					return 0;
				}
				InputStream input = new FileInputStream(path);
				// The database is written at the app's database path for that name, and any
				// existing file there is overwritten.
				String outPutString = getDatabasePath(dbName).getPath();
				OutputStream output = new FileOutputStream(outPutString);
				byte[] buffer = new byte[1024];
				int length;
				// Copies in chunks of up to 1024 bytes until read returns -1 at end of file.
				while ((length = input.read(buffer)) > 0) {
					output.write(buffer, 0, length);
				}
				output.flush();
				output.close();
				input.close();
				// The source is removed only after the copy has been flushed and closed.
				File f = new File(path);
				if (f.exists()) {
					f.delete();
				}
				dbdb.addPlugin(params[4], params[5], packageName, dbVersion, dbName, params[6]);
				new DataInstallTask(InstalledPlugin.this, 0).execute(new Void[0]);
				return 1;
			} catch (IOException e) {
				return 0;
			}
		}

		/**
		 * getName keeps only the last path segment, so any name containing a separator fails the
		 * equality test; "a/b.db" gives "b.db". The checks for "." and ".." reject names that
		 * would refer to directories.
		 */
		private boolean isPlainFileName(String name) {
			return name != null && !name.isEmpty() && !name.equals(".") && !name.equals("..")
					&& name.equals(new File(name).getName());
		}

		/**
		 * Canonical paths resolve ".." and symbolic links before comparing. The trailing separator
		 * stops a sibling such as a directory whose name only begins with the same text from
		 * passing, and the directory itself does not count as inside.
		 */
		private boolean isInsideDir(File dir, File file) throws IOException {
			String dirPath = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(dirPath);
		}

		@Override
		public void onPostExecute(Integer result) {
			if (result == 0) {
				Toast.makeText(InstalledPlugin.this, "Error", Toast.LENGTH_LONG).show();
			}
			// onResume is called directly to rebuild both lists, so the new enabled state shows.
			onResume();
			pd.dismiss();
		}

		@Override
		public void onPreExecute() {
			pd = new ProgressDialog(InstalledPlugin.this);
			pd.setIndeterminate(true);
			pd.setCancelable(false);
			pd.setMessage("Enabling...");
			pd.show();
		}
	}

	/**
	 * The intent's action is the package name, and its component is that package's MainActivity;
	 * for example "org.x.p" becomes "org.x.p/org.x.p.MainActivity". The shared directory is
	 * created if needed and sent as "setpath" so the plugin knows where to write. An empty name
	 * starts nothing.
	 */
	private void enablePlugin(String packageName, int requestCode) {
		if (packageName.isEmpty()) {
			return;
		}
		Intent i = new Intent(packageName);
		i.setComponent(
				ComponentName.unflattenFromString(packageName + "/" + packageName + ".MainActivity"));
		String dirPath = QuranData.getStoragePath(this)+"/" + ".alquranulkareemv2";
		File dir = new File(dirPath);
        if (!dir.exists()) {
        	dir.mkdirs();
        }
		i.putExtra("setpath", dirPath);
		startActivityForResult(i, requestCode);
	}

	private void disablePlugin(final String packageName, final String dbname, final String pluginType) {
		AlertDialog.Builder aleret = new AlertDialog.Builder(this);
		aleret.setTitle("Disable plugin ?");
		aleret.setNegativeButton("NO", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
					}
				});
		aleret.setPositiveButton("YES", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						final ProgressDialog pd = new ProgressDialog(InstalledPlugin.this);
						pd.setIndeterminate(true);
						pd.setCancelable(false);
						pd.setTitle("Disabling...");
						pd.show();

						// The preference key is the database name with ".db" removed, plus
						// "enable"; for example "abc.db" gives "abcenable". replace removes every
						// occurrence of ".db", not only the suffix.
						PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().remove( dbname.replace(".db", "") + "enable").apply();
						String pathName = getDatabasePath(dbname).getPath();
						File f1 = new File(pathName);
						dbdb.removePlugin(pluginType, packageName);
						if (f1.exists()) {
							f1.delete();
						}
						// Removal runs on the UI thread, so the progress dialog closes right after
						// the lists are rebuilt.
						onResume();
						pd.dismiss();
					}
				});
		aleret.show();
	}
}
