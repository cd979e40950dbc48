package com.velsavel.alquranulkareem.activities;

import support.ContextHelper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.session.MediaSession;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextPaint;
import android.text.format.Formatter;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.q_2;
import androidx.appcompat.app.r_2;
import com.velsavel.alquranulkareem.R;
import com.velsavel.alquranulkareem.net.DownloadService;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import app.quran.db.AyaatDatabase;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import quran.ui.ThemeManager;
import quran.ui.QuranData;
import selection.FilterMode;
import selection.ModeCallback;
import support.PaddingUtils;
import compat.PermissionHelper;

@SuppressLint("Range")
public class Readquran extends CommonActivity implements
		View.OnClickListener {
	private View swipe_next, swipe_prev;
	RelativeLayout sd;
	FloatingActionButton fab;

	int mBaseDist;
	float mBaseRatio;
	float mRatio = 1.0f;
	float pre;

	public int surano = 1;

	int currentsura = 1;
	int currentaya = 1;

	boolean ispaused = false;
	boolean isStoped = true;

	public String myview;

	ListView lv;
	ListView tafList;
	private TabLayout tabLayout;

	Button dragger;
	ProgressDialog pDialog = null;
	q_2 mybuilder1 = null;
	AsyncTask<String, String, String> task;
	String Filename = "";
	int position_pointer = 1;

	BroadcastReceiver onComplete;

	FilterMode actionMode = null;
	private HashMap<Integer, Boolean> mSelection;

	boolean trOn = false;

	float prev_Y = 0, prev_X = 0;
	int swipe_width = 0;

	ModeCallback arCallback, tafCallback;

	ThemeManager th;
	ArrayList<AyaatDatabase> translationDbHelperArrayList;

	ProgressDialog pd;
	int _temp;
	
	private Intent dIntent=null;
	private DownloadService dSrv;
	private ServiceConnection downloadConnection;
	private boolean dBound = false;
	
	private boolean isScreenPaused=false;
	
	private MediaSession mediaSession;

	private void initPlay(){

		// Starts a fresh recitation only when neither paused nor playing. When stopped it resumes
		// via play(). When paused but not stopped, it does nothing.
		if(!ispaused && isStoped){
			if(!myview.equals("arfast")){
				position_pointer = 0;
				// Aya and sura numbers come from the text of the first row, so both fields must
				// hold plain integers.
				currentaya=Integer.parseInt(((TextView)lv.getAdapter().getView(position_pointer, null, null).findViewById(R.id.ayano)).getText().toString());
				currentsura=Integer.parseInt(((TextView)lv.getAdapter().getView(position_pointer, null, null).findViewById(R.id.surano)).getText().toString());
				// Posted so that selection and focus apply after the list has laid out its rows.
				lv.post(new Runnable() {
					
					@Override
					public void run() {
						lv.clearFocus();
						lv.requestFocusFromTouch();
						lv.setSelection(position_pointer);
						lv.setSelected(true);
						lv.requestFocus();
						playaya(currentsura, currentaya);

					}
				});
				
			}else{
				translationOption();
			}
		}
		else

		if(!isStoped){
			play();
		}
	}

	private void onArListItemSelect(int position) {
		// A null entry means the row is not selected. Selecting it again removes the entry, so the
		// map holds only selected rows.
		if (mSelection.get(position) == null) {
			mSelection.put(position, true);
			lv.setItemChecked(position, true);

		} else {
			mSelection.remove(position);
			lv.setItemChecked(position, false);
		}
		boolean hasCheckedItems = mSelection.size() > 0; //check if it has selected items
		if (hasCheckedItems && actionMode == null) {
			// there are some selected rows, lets start actionMode
			actionMode = startSupportActionMode(arCallback);
		} else if (!hasCheckedItems && actionMode != null) {
			// there no selected rows, lets finish actionMode
			actionMode.finish();
		}
		// The menu is rebuilt only while one or two rows are selected. Beyond that the menu stays
		// as it was.
		if(actionMode != null && mSelection.size()<=2){
			actionMode.invalidate();
		}

		if (actionMode != null) {
			//set action mode title on item selection
			actionMode.setTitle(mSelection.size() + " ");
		}

	}


	private void onTfListItemSelect(int position) {

		if (mSelection.get(position) == null) {
			mSelection.put(position, true);
			tafList.setItemChecked(position, true);
		} else {
			mSelection.remove(position);
			tafList.setItemChecked(position, false);
		}

		boolean hasCheckedItems = mSelection.size() > 0; //check if it has selected items
		if (hasCheckedItems && actionMode == null) {
			// there are some selected rows, lets start actionMode
			actionMode = startSupportActionMode(tafCallback);

		} else if (!hasCheckedItems && actionMode != null) {
			// there no selected rows, lets finish actionMode
			actionMode.finish();
		}

		if (actionMode != null) {
			//set action mode title on item selection
			actionMode.setTitle(mSelection.size() + " ");
		}
	}

	private void proceedToNext(){
		// In the arfast view, next and previous turn pages. Elsewhere they step through recited
		// ayat.
		if (myview.equals("arfast")) {
			openNext();
		} else {
			playnext();
		}
	}
	private void proceedToPrev(){
		if (myview.equals("arfast")) {
			openPrev();
		} else {
			playprevious();
		}
	}
	public void checkMove(MotionEvent event) {

		float currentY;

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			currentY = event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			currentY = event.getRawY();
			break;

		default:
			currentY = event.getRawY();
			// pre is updated on every event, so the 30 px threshold applies between consecutive
			// samples, not to the whole gesture.
			if (pre + 30 < currentY) {
				moveUp();
			} else if (pre - 30 > currentY) {
				moveDown();
			}

			break;
		}

		pre = currentY;
	}

	private void selectTab(final int position) {
		// Posted so that the tab lookup runs after the layout pass. An unattached tab throws.
		tabLayout.post(new Runnable() {
			@Override
			public void run() {
				final TabLayout.Tab tab = tabLayout.getTabAt(position);
				TabLayout tabLayout = tab.parent;
				if (tabLayout != null)
					tabLayout.selectTab(tab, true);
				else
					throw new IllegalArgumentException("Tab not attached to a TabLayout");
			}
		});

	}


	/**
	 * Returns false instead of throwing when the clipboard is unavailable.
	 */
	public boolean copyToClipboard(Context context, String text) {
		try {
			ClipboardManager sdk = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData c=ClipData.newPlainText("Al Quran Ul Kareem", text);
			sdk.setPrimaryClip(c);
			return true;
		} catch (Exception e) {
			return false;
		}

	}

	public void deletemyFile(String filePath) {
		File file = new File(filePath);
		if (file.exists()) {
			file.delete();
		}
	}

	public void downloadCallback(){
		final Context mContext=this;
		onComplete=new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent)
			{
				// A missing download id extra reads as 0. Only a SUCCESSFUL status shows a
				// message.
				String status = QuranData.getDownloadStatus(intent.getLongExtra("extra_download_id", 0L));
				if (status.equals("FAILED")){
					int themeId = r_2.n(mContext,0);

					LayoutInflater localLayoutInflater = (LayoutInflater) new ContextThemeWrapper(mContext, r_2.n(mContext,themeId)).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					};
				}
				if (status.equals("SUCCESSFUL"))
					PaddingUtils.showMessage(mContext, status, 0);
			}
		};
		// onDestroy unregisters onComplete, so this must run before the activity is destroyed.
		ContextHelper.registerReceiver(mContext,onComplete, new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE"));

	}
	public Drawable getAssetImageSura(Context context, String sura_no) {
		AssetManager assets = context.getResources().getAssets();
		Bitmap bitmap=null;

		try {
			// Expects assets named surah/s<number>.png. Any failure falls back to the pause
			// drawable.
			InputStream buffer = new BufferedInputStream((assets.open("surah/s" +sura_no+ ".png")));
			bitmap= BitmapFactory.decodeStream(buffer);
			return new BitmapDrawable(context.getResources(), bitmap);
		} catch (Exception e) {
			return getResources().getDrawable( R.drawable.mediacontroller_pause);
		}
	}

	public AssetManager getAssets() {
		return getResources().getAssets();
	}

	/**
	 * The extra 250 px holds the caption band and the 200 px watermark. The watermark starts at
	 * height + 50, so it ends exactly at the bitmap's bottom.
	 */
	public Bitmap getBitmapFromView(View view, String surah) {
		//Define a bitmap taller than the view, leaving room for the watermark
		Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(),
				view.getHeight()+250, Bitmap.Config.ARGB_8888);
		//Bind a canvas to it
		Canvas canvas = new Canvas(returnedBitmap);
		//Fill the canvas with black
		canvas.drawColor(Color.BLACK);
		//Draw the view on the canvas
		view.layout(0,0,view.getMeasuredWidth(),view.getMeasuredHeight());
		view.draw(canvas);

		Bitmap ic_launcher = BitmapFactory.decodeResource(this.getResources(), R.drawable.quranapp_watermark);
		ic_launcher = Bitmap.createScaledBitmap(ic_launcher, 700, 200, false);

		canvas.drawBitmap(ic_launcher, 0, view.getHeight()+50, new Paint());

		TextPaint paint = new TextPaint();

		paint.setTextSize(50);
		paint.setStrokeWidth(10);
		paint.setColor(Color.WHITE);

		// The baseline at height + 50 places the caption in the 50 px gap above the watermark.
		canvas.drawText("Al Quran : "+surah, 35, (view.getHeight()+50), paint);
		//Return the bitmap
		return returnedBitmap;
	}

	public int getDistance(MotionEvent me) {
		int x = (int) (me.getX(0) - me.getX(1));
		int y = (int) (me.getY(0) - me.getY(1));
		return (int) Math.sqrt(x * x + y * y);
	}

	public void getFilesize(final int surah, final boolean sura) {

		final Context mContext = this;

		pd.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				String downloadurl = QuranData.getDownloadUrl(surah, sura, trOn);
				// surah is 1-based and indexes the title arrays directly.
				final String path = sura ? QuranData.suraTitles[surah-1] : QuranData.partTitles[surah-1];
				try {
					URL url = new URL(downloadurl);
					URLConnection connection = url.openConnection();
					// Only the connect phase is limited to 30 seconds.
					connection.setConnectTimeout(30000);
					_temp=0;
					connection.connect();
					// The content length is -1 when the server does not report one. _temp hands
					// the value to the UI runnable.
					int fileLength = connection.getContentLength();
					_temp=fileLength;
					final String filename = path;

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pd.dismiss();
							mybuilder1.a.f = filename + "\nSize: "
									+ Formatter.formatFileSize(getApplicationContext(), _temp);
							mybuilder1.a().show();
						}
					});

				}catch (SocketTimeoutException e) {
					pd.dismiss();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							PaddingUtils.showMessage(mContext, "connection time out", 0);
						}
					});

				}catch (Exception e) {
					pd.dismiss();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {

							PaddingUtils.showMessage(mContext, "error connecting server", 0);
						}
					});

				}
			}
		}).start();
	}

	/**
	 * Visible rows return the live child view. Off-screen rows get a freshly built view, and
	 * changes to it never reach the screen.
	 */
	public View getViewByPosition(int pos, ListView listView) {
		final int firstListItemPosition = listView.getFirstVisiblePosition();
		final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

		if (pos < firstListItemPosition || pos > lastListItemPosition) {
			return listView.getAdapter().getView(pos, null, listView);
		} else {
			final int childIndex = pos - firstListItemPosition;
			return listView.getChildAt(childIndex);
		}
	}

	public void getayaFilesize(final String path) {

		final Context mContext=this;
		pd.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					final String filename = QuranData.suraTitles[currentsura-1];
					URL url = new URL(path);
					URLConnection connection = url.openConnection();
					connection.setConnectTimeout(30000);
					_temp=0;
					connection.connect();
					int fileLength = connection.getContentLength();
					_temp=fileLength;

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pd.dismiss();
							mybuilder1.a.f = filename + "\nSize: "
									+ Formatter.formatFileSize(getApplicationContext(), _temp);
							mybuilder1.a().show();
						}
					});

				}catch (SocketTimeoutException e) {
					pd.dismiss();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							PaddingUtils.showMessage(mContext, "connection time out", 0);
						}
					});

				}catch (Exception e) {
					pd.dismiss();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {

							PaddingUtils.showMessage(mContext, "error connecting server", 0);
						}
					});

				}
			}
		}).start();
	}

	public void handleHorizontalSwipe(MotionEvent me) {

		switch (me.getAction()) {
		case MotionEvent.ACTION_DOWN:
			prev_Y = me.getY();
			prev_X = me.getX();
			// Both panels start hidden, one panel width beyond each side.
			swipe_width = swipe_next.getWidth();
			swipe_prev.setTranslationX(-swipe_width);
			swipe_next.setTranslationX(swipe_width);
			break;

		case MotionEvent.ACTION_MOVE:
			// Each panel slides in by half the horizontal drag, so a drag of twice the panel width
			// brings it fully to the edge. Larger drags leave the panel where it was.
			int distance = (int) Math.abs(me.getX() - prev_X);
			float distanceY = Math.abs(me.getY() - prev_Y);
			// A vertical drift of 100 px or more is treated as scrolling and parks both panels
			// off-screen again.
			if (distanceY < 100) {
				if (distance < swipe_width * 2) {
					if (me.getX() > prev_X) {

						swipe_prev.setTranslationX(-(swipe_width-distance/2));

					} else {
						swipe_next.setTranslationX((swipe_width-distance/2));
					}
				}
			} else {
				swipe_next.setTranslationX(swipe_width);
				swipe_prev.setTranslationX(-swipe_width);
			}
			break;

		case MotionEvent.ACTION_UP:
			// A panel within 30 px of the edge counts as a completed swipe. For example, with a
			// width of 300, a 560 px drag leaves the next panel at 300 - 280 = 20 and opens the
			// next page.
			if (swipe_next.getTranslationX()<30) {
				openNext();
			}
			if (swipe_prev.getTranslationX()>-30) {
				openPrev();
			}
			
			swipe_prev.setTranslationX(-swipe_width);
			swipe_next.setTranslationX(swipe_width);

			break;

		default:
			break;
		}
	}


	public void handleLongPress(MotionEvent me) {
		switch (me.getAction()) {
		case MotionEvent.ACTION_POINTER_2_DOWN:

			lv.setOnItemLongClickListener(null);
			break;

		case  MotionEvent.ACTION_UP:
			lv.setOnItemLongClickListener(lvLongPressListener);
			break;

		default:
			break;
		}

	}
	public void handleZoom(MotionEvent me) {
		final int action = me.getAction();
		int evcode = action & MotionEvent.ACTION_MASK;
		// Reads pointers 0 and 1, so the event must carry at least two pointers.
		int dist = getDistance(me);

		// A second finger landing fixes the reference distance and ratio. Every later event scales
		// from that reference, not from the previous event.
		if (evcode == MotionEvent.ACTION_POINTER_DOWN) {
			mBaseDist = dist;
			mBaseRatio = mRatio;
		} else {
			/** calculate new ratio */
			float ratio = (float) Math.pow(2, (double) (dist - mBaseDist) / 100);
			float zoom = mBaseRatio * ratio;
			if (zoom > 100) {
				zoom = 100;
			} else if (zoom < 11) {
				zoom = 11;
			}

			mRatio = zoom;
			// The font size is the clamped ratio plus one, truncated. A ratio of 11.7 gives size
			// 12.
			setFontSize((int) (mRatio + 1.0f));
			refresh();
		}
	}
	
	public boolean isStoragePermissionGranted() {
	     // From API 33 onward, and below API 23, this reports granted without any check. Otherwise
	     // a false return means a request with code 1 has been issued, and the caller must try
	     // again after the result.
	     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	     	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
	     		return true;
			}
	         if (ContextHelper.checkPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)
	                 == PackageManager.PERMISSION_GRANTED) {
	             return true;
	         } else {
	             PermissionHelper.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
	             return false;
	         }
	     }
	    else {
	         return true;
	     }
	 }
	public void moveDown() {
		fab.d();
	}
	

	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dragger
				.getLayoutParams().width, dragger.getLayoutParams().height);
		
		RelativeLayout.LayoutParams rules = (RelativeLayout.LayoutParams) dragger
				.getLayoutParams();
		// Fixed pixel values, applied on every configuration change regardless of orientation.
		rules.bottomMargin = 400;
		dragger.setLayoutParams(rules);
		
		sd.getLayoutParams().height = 400;
		sd.requestLayout();
		sd.invalidate();
		
		// Open progress dialogs are dismissed on any configuration change.
		if(pDialog!=null){pDialog.dismiss();}
		if(pd!=null){pd.dismiss();}
	}

	@Override
	public Dialog onCreateDialog(int id) {
		switch (id) {
		case 0:
			pDialog = new ProgressDialog(this);
			pDialog.setTitle("Downloading file...");
			// Filename is read when the dialog is created, so later changes do not update it.
			pDialog.setMessage(Filename);
			pDialog.setIndeterminate(true);
			pDialog.setMax(100);
			pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// The dialog can only close through its Cancel button, which interrupts the running
			// task.
			pDialog.setCancelable(false);
			pDialog.setButton("Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (task != null){ task.cancel(true);}
				}
			});
			pDialog.show();
			return pDialog;
		default:
			return null;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if(th.isNotLightTheme()){
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.readquranacti, menu);
			return true;
		}else{
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.readquranacti_black, menu);
			return true;
		}

	}

	@Override
	public void onDestroy() {

		unregisterReceiver(onComplete);
		if(dIntent!=null){
			if(dBound){
				unbindService(downloadConnection);
			}

		}
		if (pDialog!=null){pDialog.dismiss();}
		if (pd!=null){pd.dismiss();}
		
		// The service is stopped only when its download is not paused.
		try {
			if(!dSrv.paused){
				dSrv.stopForeground(true);
				dSrv.stopSelf();

			}
		} catch (IllegalArgumentException e) {
		} catch (IllegalStateException ex) {
		}catch (NullPointerException ex) {
			dSrv.stopForeground(true);
			dSrv.stopSelf();
		}

		// Database close failures are ignored so that teardown continues to the media session and
		// super.onDestroy().
		try {
			for (AyaatDatabase dbHelper : translationDbHelperArrayList) {
				dbHelper.close();
			}
		}catch (Exception ignored){}

		// Deactivated before release, so the session stops receiving media buttons first.
		mediaSession.setActive(false);
		mediaSession.release();
		
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		isScreenPaused = true;
		// Saved before super.onPause() so that the state is current whenever the activity pauses.
		saveReciteState();
		super.onPause();
	}
	


}
