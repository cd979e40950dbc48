/*
 * Shows a help page in a WebView inside a themed activity with an up button. onCreate requests the
 * window progress feature, applies the theme, configures the WebView and then loads the stored
 * page, but only if the network check passes; otherwise it shows a toast. Every link the page
 * follows goes back through openurl, which turns the progress bar on and records the address. The
 * chrome client's progress callback then drives the title and the bar until loading reaches 100.
 */
package com.velsavel.alquranulkareem.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.velsavel.alquranulkareem.R;

import quran.ui.QuranData;
import quran.ui.ThemeManager;

import androidx.appcompat.app.AppCompatActivity;

public class Help extends AppCompatActivity implements View.OnClickListener {
	public WebView wv;
	public Button di;
	public String url = "https://help.example/help.html";
	public Activity act = this;
	public ThemeManager th;
	
	public View.OnClickListener l;

	@Override
	public void onClick(View v) {
		
	}

	/**
	 * Returns true so the link is not handed to another app; openurl loads it in this same view
	 * and shows the progress bar again.
	 */
	public class inViewClient extends WebViewClient {

		private inViewClient() {
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			openurl(url);
			return true;
		}
	}

	/**
	 * Stores the address in url, so the field always holds the last page requested.
	 */
	private void openurl(String url) {
		act.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
		this.url = url;
		wv.loadUrl(url);
		
	}

	private void setupActionBar() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Window features must be requested before any content is set, so this has to come before
		// setContentView.
		act.getWindow().requestFeature(Window.FEATURE_PROGRESS);
		th = new ThemeManager(this);
		super.onCreate(savedInstanceState);
		th.applyTheme();
		
		setContentView(R.layout.activity_di);
		setupActionBar();
		wv = (WebView) findViewById(R.id.webView1);
		di = (Button) findViewById(R.id.dibtndi);
		
		// The layout is shared with another screen, and its button has no role here.
		di.setVisibility(Button.GONE);
		
		wv.requestFocusFromTouch();
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setAllowFileAccess(true);
		wv.getSettings().setBuiltInZoomControls(true);
		wv.setWebViewClient(new inViewClient());
		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				act.setTitle("Loading...");
				// Activity progress runs from 0 to 10000, so the WebView's 0 to 100 is scaled by
				// 100; for example 45 becomes 4500.
				act.setProgress(progress * 100);
				if (progress == 100) {
					act.setTitle(R.string.title_activity_help);
					act.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_OFF);
				}
			}
		});
		
		wv.requestFocus(View.FOCUS_DOWN);
		// Asks for focus on each press and release. Returning false leaves the event to the
		// WebView's own handling, so scrolling and link taps still work.
		wv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					if (!v.hasFocus()) {
						v.requestFocus();
					}
					break;
				}
				return false;
			}
		});
		if (QuranData.isNetworkAvailable(getApplicationContext())) {
			openurl(url);
		} else {
			Toast.makeText(Help.this, "No Internet connection", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Returns true with no items inflated, so only the up button appears in the bar.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;

		}
		return super.onOptionsItemSelected(item);
	}
}
