package com.velsavel.alquranulkareem.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.view.ActionMode;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.MutableLiveData;

import app.adapters.AyatListAdapter;
import app.adapters.TafseerAdapter;

import com.velsavel.alquranulkareem.QuranApp;
import com.velsavel.alquranulkareem.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import quran.ui.GotoDialog;
import quran.ui.GotoSelectListener;
import quran.ui.QuranData;
import quran.ui.ThemeManager;

import tasks.ViewBindings;

import utils.PaddingUtils;

@SuppressLint("Range")
public class Readquran extends CommonActivity implements
		View.OnClickListener {

	String TAG = "ReadQuran";
	int pageStartAyat = 1;// for arfast

	private CardView mFloatingTitleView;

	AyatListAdapter quranAdp;// for study
	public int surano = 1, parano = 1, bmaya = 0;
	TextView arabicTitle, makkiMadaniText, pageDisplay;
	TextView sn, total;// for zoom layout
	ImageView makkiMadaniImage;
	Void[] o = null;

	// for popup menu
	PopupWindow popupWindow;
	DrawerLayout mDrawerLayout;

	// for tajwid layout
	BottomSheetBehavior<CardView> bottomSheet;
	CardView tajwidPanel;

	/**
	 * Holds null until quran sets it. Unboxing it in play or saveReciteState before that throws.
	 */
	MutableLiveData<Boolean> isSura = new MutableLiveData<>();
	public String myview;
	Button dragger;
	RelativeLayout zoomLay, sd, bottom;
	// layout of page display
	LinearLayout pageNav;

	SharedPreferences sp;

	ListView lv;

	// TAFsir
	ListView tafList;
	LayoutInflater inflater;
	TafseerAdapter tadapter;
	boolean isTafsirEnable = false;

	// other layout
	TextView topAyat;

	// other data
	// current play data
	int currentsura = 1, currentpara = 1, currentaya = 1;
	boolean ispaused = false; // for call pause and Play
	ArrayList<String> dbnames;
	ProgressDialog pDialog = null;
	
	// media player
	private MediaPlayer mp;
	private MediaSession mediaSession;

	int position_pointer = 1;
	ActionMode actionMode = null;
	private TextView toolbarTitle;
	boolean firstTime = true;
	private boolean isScreenPaused = false;
	FloatingActionButton fab;
	String storage;
	ImageButton pausebtn, playbtn;
	ThemeManager th;
	NestedScrollView sv;

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		String message = "Please enable storage permission to download";
		// An empty result array is treated the same as a denial.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
			message = "Try again";
		}

		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View root = inflater.inflate(R.layout.custom_menu, null);

		root.findViewById(R.id.PreBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openPrev();
				popupWindow.dismiss();
			}
		});
		root.findViewById(R.id.gotoBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// GOTO is disable in fast load mode
				if (myview.contains("fast")) {
					Snackbar.make(mFloatingTitleView, "This feature works in study mode only",
							Snackbar.LENGTH_LONG).show();
				} else {
					GotoDialog dialog = new GotoDialog(Readquran.this);
					dialog.gotoListener = new GotoSelectListener() {
						@Override
						public void onSelect(int sura, int ayat) {
							surano = sura;
							bmaya = ayat;
							// Jumping to a sura resets paging. Setting firstTime lets showbm
							// scroll to bmaya once the new content has loaded.
							pageStartAyat = 1;
							pageDisplay.setText("");

							firstTime = true;
							quran(true, myview);
						}
					};
				}
			}
		});
		root.findViewById(R.id.NextBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openNext();
				popupWindow.dismiss();
			}
		});
		CheckBox fastScroll = root.findViewById(R.id.readquran_fast_scroll_chk);
		fastScroll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				lv.setFastScrollEnabled(isChecked);
				tafList.setFastScrollEnabled(isChecked);
			}
		});

		ListView listView = root.findViewById(R.id.menulistView);
		String[] listItems = {"Play with Scroll", "Play Full Audio", "Zoom +/-", "Show/Hide Audio control", "Search",
				"Settings", "Text Customization", "Tajwid rules"};
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
				popupWindow.dismiss();
				switch (index) {
					case 0:
						if (!myview.equals("arfast")) {
							position_pointer = 0;
							// Playback starts from list row 0. The sura and aya numbers are parsed
							// from the text of that row's views, so a row whose number fields are
							// not plain digits throws NumberFormatException here.
							currentaya = Integer.parseInt(((TextView) lv.getAdapter().getView(position_pointer, null, null).findViewById(R.id.ayano)).getText().toString());
							currentsura = Integer.parseInt(((TextView) lv.getAdapter().getView(position_pointer, null, null).findViewById(R.id.surano)).getText().toString());
							// Posted so the selection is applied after the list has handled
							// pending layout, then audio starts for the row read above.
							lv.post(() -> {
								lv.clearFocus();
								lv.requestFocusFromTouch();
								lv.setSelection(position_pointer);
								lv.setSelected(true);
								lv.requestFocus();
								playaya(currentsura, currentaya);
							});
						} else {
							PaddingUtils.showToast(Readquran.this,
									"Switch to Study Mode to play", Toast.LENGTH_SHORT);
						}
						break;
					case 1:
						translationOption();
						break;
					case 2:
						if (zoomLay.getVisibility() == View.VISIBLE)
							zoomLay.setVisibility(View.GONE);
						else
							zoomLay.setVisibility(View.VISIBLE);
						break;
					case 3:
						if (bottom.getVisibility() == View.VISIBLE)
							invisible();
						else
							visible();
						break;
					case 4: {
						Intent searchIntent = new Intent(Readquran.this, SearchActivity.class);
						startActivity(searchIntent);
						break;
					}
					case 5: {
						Context context = getApplicationContext();
						Intent setIntent = new Intent(context, SettingsActivity.class);
						startActivity(setIntent);
						break;
					}
					case 6: {
						Context context = getApplicationContext();
						Intent setIntent = new Intent(context, TextFontActivity.class);
						startActivity(setIntent);
						break;
					}
					case 7:
						// The peek height is half the panel's current height. It is 0 if the panel
						// has not been laid out yet.
						bottomSheet.setPeekHeight(tajwidPanel.getHeight() / 2);
						bottomSheet.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
						break;
				}
			}
		});
		listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, listItems));
		// A new window is built each time the menu is prepared. The click listeners read the
		// popupWindow field at click time, so they dismiss this latest window.
		this.popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background is set together with outside touchability so that touches outside the
		// window dismiss it.
		this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
		this.popupWindow.setOutsideTouchable(true);
		this.popupWindow.setFocusable(true);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Restarts the activity with the same intent so the new theme takes effect.
		if (th.isThemeChanged()) {
			finish();
			startActivity(getIntent());
		}

		QuranApp.separatePauseMarks = sp.getBoolean("separatePauseMarks", false);
		QuranApp.otherFontSupport = sp.getBoolean("isOtherFontSupport", false);

		storage = QuranData.getStoragePath(this);
		initPluginList();
		// firstTime stays true until showbm runs after the first load. Until then the content is
		// not reloaded here.
		if (firstTime)
			return;
		// Every exception is swallowed, including the unboxing of isSura before quran has ever set
		// it.
		try {
			if (myview.contains("arfast")) {

				if (myview != null)
					quran(isSura.getValue(), myview);

				updateReciteLayout();

			} else {

				quran(isSura.getValue(), myview);
				if (myview.contains("tf")) {
					updateCommentary(sp.getString("tafsirEnabled", "none") + ".db",
							isTafsirEnable);
				}
			}
		} catch (Exception e) {

		}
	}

	@SuppressLint("NewApi")
	public void setupMediaButtonHandler() {

		MediaSession.Callback cb = new MediaSession.Callback() {

			@Override
			public void onPause() {
				super.onPause();
				pause();
			}

			@Override
			public void onPlay() {
				super.onPlay();
				Readquran.this.initPlay();
			}

			@Override
			public void onSkipToNext() {
				super.onSkipToNext();
				proceedToNext();
			}

			@Override
			public void onSkipToPrevious() {
				super.onSkipToPrevious();
				proceedToPrev();
			}
		};

		mediaSession = new MediaSession(getApplicationContext(), TAG);
		// Both flags are set so that hardware media buttons and transport controls reach the
		// callback above.
		mediaSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS | MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);
		mediaSession.setCallback(cb);

		mediaSession.setActive(true);

		// Only the state differs between this and the two setters below. The position is always 0
		// and the speed is 1, and the same actions stay enabled so the buttons keep working.
		PlaybackState state = new PlaybackState.Builder()
				.setActions(PlaybackState.ACTION_PLAY
						| PlaybackState.ACTION_PLAY_PAUSE | PlaybackState.ACTION_PAUSE
						| PlaybackState.ACTION_SKIP_TO_NEXT | PlaybackState.ACTION_SKIP_TO_PREVIOUS)
				.setState(PlaybackState.STATE_STOPPED, 0, 1).build();

		mediaSession.setPlaybackState(state);
	}

	public void setPlayerActive(){
		PlaybackState state = new PlaybackState.Builder()
				.setActions(PlaybackState.ACTION_PLAY
						| PlaybackState.ACTION_PLAY_PAUSE | PlaybackState.ACTION_PAUSE
						| PlaybackState.ACTION_SKIP_TO_NEXT | PlaybackState.ACTION_SKIP_TO_PREVIOUS)
				.setState(PlaybackState.STATE_PLAYING, 0, 1).build();

		mediaSession.setPlaybackState(state);
	}

	public void setPlayerInActive(){
		PlaybackState state = new PlaybackState.Builder()
				.setActions(PlaybackState.ACTION_PLAY
						| PlaybackState.ACTION_PLAY_PAUSE | PlaybackState.ACTION_PAUSE
						| PlaybackState.ACTION_SKIP_TO_NEXT | PlaybackState.ACTION_SKIP_TO_PREVIOUS)
				.setState(PlaybackState.STATE_PAUSED, 0, 1).build();

		mediaSession.setPlaybackState(state);
	}

	// refresh
	public void refresh() {
		try {
			if (myview.contains("arfast"))
				updateReciteLayout();
			else {
				quranAdp.notifyDataSetChanged();
				if (myview.contains("tf")) {
					tadapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {

		}
	}

	/* quran */
	public void quran(boolean IsSura, String what) {
		mDrawerLayout.closeDrawer(Gravity.LEFT);
		if (actionMode != null) {
			actionMode.finish();
		}
		topAyat.setVisibility(View.INVISIBLE);
		myview = what;

		if (IsSura) {
			currentsura = surano;
			/** show sura action bar view **/
			selectTab(currentsura - 1);
			isSura.setValue(true);
			arabicTitle.setText(QuranData.suraTitles[surano - 1]);
			toolbarTitle.setText(QuranData.suraTitles[surano - 1]);
			makkiMadaniImage.setVisibility(View.GONE);
			makkiMadaniText.setVisibility(View.VISIBLE);
			sn.setText("\u269c " + QuranData.suraNames[surano - 1] + " \u269c");
			total.setText("\u275d " + QuranData.suraMeanings[surano - 1].trim() + " \u275e\n"
					+ QuranData.suraAyatCounts[surano - 1] + " Verses");

			// Any sura type containing this character is labelled Makkah. Every other value,
			// including an empty one, falls through to Madinah.
			if ((QuranData.suraTypes[surano - 1]).contains("\u06a9")) {
				makkiMadaniText.setText("Revealed in Makkah");
				makkiMadaniImage.setImageResource(R.drawable.ic_makki);
			} else {
				makkiMadaniText.setText("Revealed in Madinah");
				makkiMadaniImage.setImageResource(R.drawable.ic_madani);
			}
			/** Sura action bar view handle end **/
			if (myview.equals("arfast")) {
				showHideDrawer(false);
				ViewBindings.execute(new arfast(), o);
			} else {
				((LinearLayout) findViewById(R.id.newll)).removeAllViews();
				pageNav.setVisibility(View.GONE);
				lv.setVisibility(View.VISIBLE);
				ViewBindings.execute(new ar(), o);
			}
		} else {
			isSura.setValue(false);
			/** show para action bar view **/
			makkiMadaniImage.setVisibility(View.GONE);
			makkiMadaniText.setVisibility(View.GONE);

			currentpara = parano;

			selectTab(currentpara - 1);
			arabicTitle.setText(QuranData.paraTitles[parano - 1]);
			toolbarTitle.setText(QuranData.paraTitles[parano - 1]);
			sn.setText("Juz " + parano);

			total.setText(QuranData.paraAyatCounts[parano - 1] + " Verses");
			/** Para action bar view handle end **/

			if (myview.equals("arfast")) {
				showHideDrawer(false);
				ViewBindings.execute(new parfast(), o);
			} else {
				((LinearLayout) findViewById(R.id.newll)).removeAllViews();
				pageNav.setVisibility(View.GONE);
				lv.setVisibility(View.VISIBLE);
				ViewBindings.execute(new par(), o);
			}
		}
	}

	@SuppressLint("NewApi")
	public void showbm() {

		Intent i = getIntent();
		if (myview.contains("fast")) {
			fab.show();
		}
		if (firstTime) {

			firstTime = false;

			if (bmaya != 0) {

				// The 200 ms delay gives the list time to fill before bmaya is used as a row
				// position.
				lv.postDelayed(new Runnable() {

					public void run() {
						lv.clearFocus();
						lv.requestFocusFromTouch();
						lv.setSelection(bmaya);
						lv.setSelected(true);
						lv.requestFocus();
					}
				}, 200);
			} else if (i.hasExtra("continue")) {
				autoScrollToLastPosition();

				// collapse the app bar
				AppBarLayout appBarLayout = findViewById(R.id.readquran_app_bar);
				appBarLayout.setExpanded(false);
			}

		} else if (isScreenPaused) {
			isScreenPaused = false;
			autoScrollToLastPosition();
		}
	}

	/**
	 * Despite its name, the parameter is the font size. It is stored under the global key, under
	 * each database name plus "size", and under the enabled tafsir name plus "size"; the last two
	 * are written only when dbnames is set.
	 */
	public void setFontSize(int surano) {

		sp.edit().putInt("arabicsize", surano).apply();

		if (dbnames != null) {
			for (String filename : dbnames) {
				sp.edit().putInt(filename + "size", surano).apply();
			}

			sp.edit()
					.putInt(sp.getString("tafsirEnabled", "none") + "size",
							surano).apply();
		}
	}

	public void showHideDrawer(boolean showPanel) {
		int visibility = showPanel ? View.VISIBLE : View.GONE;
		sd.setVisibility(visibility);
		dragger.setVisibility(visibility);
		tafList.setVisibility(visibility);
	}

	public void play() {
		showPauseButton();
		updateProgressBar();
		// After a pause the existing player is resumed rather than restarted from the current sura
		// or para.
		if (isSura.getValue()) {
			if (!ispaused)
				playsura(currentsura);
			else
				startPaused();
		} else {
			if (!ispaused)
				playpara(currentpara);
			else
				startPaused();
		}
	}

	public void pause() {
		// Set before pausing so the next play() resumes instead of reloading.
		ispaused = true;
		mp.pause();
		setPlayerInActive();
		showPlayButton();

	}

	// plays the current aya; the file name is the sura and aya number, each padded to three digits
	public void playaya(int suraid, int ayaid) {
		int temp = currentsura;
		String sura = "";
		if (temp < 10)
			sura = "00" + temp;
		else if (temp < 100)
			sura = "0" + temp;
		else
			sura = temp + "";
		String aya = currentaya + "";
		temp = currentaya;
		if (temp < 10)
			aya = "00" + temp;
		else if (temp < 100)
			aya = "0" + temp;
		else
			aya = temp + "";

		// Aya 0 loads the bundled asset "001001.mp3" and only prepares it. Playback is not started
		// here, and any failure is ignored.
		if (currentaya == 0) {
			try {
				AssetFileDescriptor descriptor = getAssets().openFd(
						"001001.mp3");
				mp.reset();
				mp.setDataSource(descriptor.getFileDescriptor(),
						descriptor.getStartOffset(), descriptor.getLength());
				mp.prepare();

			} catch (Exception e) {

			}
		} else
			playthisaya(sura, aya);// calls play verse
	}

	/**
	 * Returns true only when no exception was thrown. The file is also scheduled for deletion when
	 * the VM exits.
	 */
	public boolean saveImage(final Bitmap finalBitmap, String filePath) {

		boolean written = false;
		try (FileOutputStream out = new FileOutputStream(filePath)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			new File(filePath).deleteOnExit();
			written = true;
		} catch (Exception e) {
			// never mind this Exception
		}

		return written;

	}

	public void startPaused() {
		try {
			mp.start();
			setPlayerActive();
			ispaused = false;
		} catch (Exception e) {

		}
	}

	public void showPauseButton() {
		pausebtn.setVisibility(View.VISIBLE);
		playbtn.setVisibility(View.GONE);
		fab.setImageResource(R.drawable.ic_pause);
		fab.show();
	}

	public void showPlayButton() {
		pausebtn.setVisibility(View.GONE);
		playbtn.setVisibility(View.VISIBLE);
		fab.setImageResource(R.drawable.ic_play);
	}

	/**
	 * commit writes synchronously, so the state is on disk when this returns.
	 */
	public void saveReciteState() {

		if (isSura.getValue()) {
			sp.edit().putBoolean("issura", true).commit();
			sp.edit().putInt("lastSP", currentsura).commit();
		} else {
			sp.edit().putBoolean("issura", false).commit();
			sp.edit().putInt("lastSP", currentpara).commit();
		}

		sp.edit().putString("recentview", myview).commit();

		// Fast mode restores from the scroll offset and the page's first aya. The list views
		// restore from the first visible row.
		if (myview.contains("arfast")) {

			sp.edit().putInt("lastScroll", sv.getScrollY())
					.commit();
			sp.edit().putInt("lastStartAyat", pageStartAyat)
					.commit();

		} else {
			sp.edit().putInt("lastPosi", lv.getFirstVisiblePosition())
					.commit();
		}
	}

	/**
	 * The dialog is updated on the UI thread, and pDialog must already exist. The message shows
	 * max first, then byteCount.
	 */
	public void setpro(final long max, final int byteCount) {
		runOnUiThread(new Runnable() {
			public void run() {
				pDialog.setMessage(Formatter.formatFileSize(
						getApplicationContext(), max)
						+ " / "
						+ Formatter.formatFileSize(getApplicationContext(),
								byteCount));
			}
		});
	}

}
