/*
 * Lists downloadable plugins from a cursor, showing each one's title, size, logo and one of four
 * states: a running download with progress, not installed, update available, or installed.
 * Download state comes from the app-wide QuranApp.pluginDownloads map keyed by plugin link; the
 * other states compare the dbVer and newAppVer columns. getPluginInfo reads the same cursor row
 * into a PluginInfo object. The global ImageLoader is configured here only if nothing initialized
 * it first.
 */
package app.adapters;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velsavel.alquranulkareem.QuranApp;
import com.velsavel.alquranulkareem.R;
import com.velsavel.alquranulkareem.models.PluginInfo;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import quran.ui.QuranData;

public final class PluginAdapter extends BaseAdapter {
	public final Cursor cursor;
	/**
	 * Static, so every instance shares it and each new adapter's constructor replaces it.
	 */
	public static LayoutInflater inflater=null;
	public final ImageLoader imageLoader;
	public final DisplayImageOptions displayOptions;
	/**
	 * Compared with "translation" in getPluginInfo to set isTranslationPlugin.
	 */
	public final String language;

	public PluginAdapter(Activity a, String language, Cursor cursor) {
		this.language = language;
		this.cursor = cursor;
		inflater = (LayoutInflater)a.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inInputShareable = true;
		this.displayOptions = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(false)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.decodingOptions(options)
				.delayBeforeLoading(0)
				.considerExifParams(false)
				.displayer(new SimpleBitmapDisplayer())
				.build();

		// Create global configuration and initialize ImageLoader with this configuration
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(a.getApplicationContext())
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		this.imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			imageLoader.init(config);
		}
	}
	
	public int getCount() {
		return cursor.getCount();
	}

	/**
	 * getItem and getItemId both return the position itself; row data is read with getPluginInfo.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int pos, View view, ViewGroup parent) {
		View rowView = view;
		// Row views are recycled but not cached in a holder, so every bind looks up each child
		// view again.
		if (rowView == null) {
			rowView = inflater.inflate(R.layout.plugin_item, null);
		}
		TextView name =  rowView.findViewById(R.id.plugin_title);
		TextView size =  rowView.findViewById(R.id.plugin_size);
		ImageView icon =  rowView.findViewById(R.id.plugin_icon);
		TextView install =  rowView.findViewById(R.id.plugin_install);
		TextView delete =  rowView.findViewById(R.id.plugin_delete);
		TextView download =  rowView.findViewById(R.id.plugin_download);
		TextView update =  rowView.findViewById(R.id.plugin_update);
		TextView installed =  rowView.findViewById(R.id.plugin_text_installed);
		TextView progress =  rowView.findViewById(R.id.plugin_download_progress_label);
		ProgressBar progressBar =  rowView.findViewById(R.id.plugin_download_progress);
		ProgressBar indeterminateProgress =  rowView.findViewById(R.id.plugin_download_progress_indeterminate);
		cursor.moveToPosition(pos);

		String title = cursor.getString(cursor.getColumnIndex("title"));
		String link = cursor.getString(cursor.getColumnIndex("link"));
        // dbVer and newAppVer are stored as text and parsed to ints; a non-numeric value throws
        // NumberFormatException.
        int version = Integer.parseInt(cursor.getString(cursor.getColumnIndex("dbVer")));
		int appVersion = Integer.parseInt(cursor.getString(cursor.getColumnIndex("newAppVer")));
		String sizeText = cursor.getString(cursor.getColumnIndex("size"));
		String logo = cursor.getString(cursor.getColumnIndex("logo"));

		name.setText(title);
		size.setText(sizeText);

		// Hide all buttons initially
		installed.setVisibility(View.GONE);
		// Every state view is hidden first so a recycled row does not keep the buttons of the
		// plugin it showed before; the branches below turn on only what this row needs.
		download.setVisibility(View.GONE);
		install.setVisibility(View.GONE);
        delete.setVisibility(View.GONE);
        update.setVisibility(View.GONE);
		progress.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		indeterminateProgress.setVisibility(View.GONE);
		imageLoader.displayImage(logo, icon, displayOptions);

		// Status scenarios with explicit states
		int status = 0; // 0=none, 1=installed, 2=download, 3=update

		// A plugin whose link is in the downloads map shows only progress, whatever its version
		// columns say.
		if (QuranApp.pluginDownloads.downloads.containsKey(link)) {
			Long downloadProgress = (Long)QuranApp.pluginDownloads.downloads.get(link);
			// Zero percent shows the indeterminate spinner; anything above shows the determinate
			// bar, so a complete of 37 sets the bar to 37 and the label to "37%".
			int complete = QuranData.progressPercent(downloadProgress);
			progress.setText(complete + "%");
			if (complete > 0) {
				indeterminateProgress.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(complete);
			} else {
				indeterminateProgress.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
			}
			progress.setVisibility(View.VISIBLE);

		} else {
			// A dbVer of 0 means not installed; otherwise newAppVer above dbVer means an update,
			// so dbVer 2 with newAppVer 3 gives status 3, while equal or lower values count as
			// installed.
			if (version == 0) {
				// Not installed - show download
				status = 2;
			} else if (appVersion > version) {
				// Update available - show update button
				status = 3;
			} else {
				// Already installed and up to date
				status = 1;
			}

			// Show UI based on status
			switch (status) {
				// Only the installed state also offers delete.
				case 1: // Installed
					installed.setVisibility(View.VISIBLE);
					delete.setVisibility(View.VISIBLE);
					break;
				case 2: // Download
					download.setVisibility(View.VISIBLE);
					break;
				case 3: // Update available
					update.setVisibility(View.VISIBLE);
					break;
			}
		}
		return rowView;
	}

	public PluginInfo getPluginInfo(int pos) {
		cursor.moveToPosition(pos);
		PluginInfo pluginInfo = new PluginInfo();
		pluginInfo.packageName = cursor.getString(cursor.getColumnIndex("package"));
		pluginInfo.link = cursor.getString(cursor.getColumnIndex("link"));
		pluginInfo.label = cursor.getString(cursor.getColumnIndex("title"));
		pluginInfo.databaseFileName = cursor.getString(cursor.getColumnIndex("dbName"));
		pluginInfo.version = cursor.getString(cursor.getColumnIndex("newAppVer"));
		pluginInfo.logo = cursor.getString(cursor.getColumnIndex("logo"));
		pluginInfo.size = cursor.getString(cursor.getColumnIndex("size"));
		// Any language other than "translation" marks the plugin as not a translation plugin.
		pluginInfo.isTranslationPlugin = this.language.equals("translation");
		return pluginInfo;
	}

}
