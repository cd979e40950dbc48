/*
 * Shows a donation screen with four buttons, each starting UpgradeActivity with a different
 * product id, and a fifth button that opens a donation web page in a browser. startUpgradeActivity
 * is the shared path: without a network it shows a message dialog, and otherwise it checks that a
 * given package is installed and starts UpgradeActivity for request 1102. The two drawer handlers
 * offer the same launch behind a confirmation dialog. No result from request 1102 is handled here.
 */
package com.velsavel.alquranulkareem.activities;

import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.velsavel.alquranulkareem.R;

import quran.ui.QuranData;
import quran.ui.ThemeManager;

public class SendGiftActivity extends AppCompatActivity  {

	public ThemeManager th;
	public Button donate1, donate2, donate3, donate4, donateOther;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		th = new ThemeManager(this);
		super.onCreate(savedInstanceState);
		th.applyTheme();
		setContentView(R.layout.activity_send_gift);
		getSupportActionBar().setTitle("Send Gifts");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);		
		donate1 = (Button) findViewById(R.id.donate1);
		donate2 = (Button) findViewById(R.id.donate2);
		donate3 = (Button) findViewById(R.id.donate3);
		donate4 = (Button) findViewById(R.id.donate4);
		donateOther = (Button) findViewById(R.id.donateOther);
		donate1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startUpgradeActivity("al_quran_donation");
			}
		});
		
		
		donate2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startUpgradeActivity("al_quran_donation_2");
			}
		});
		
		donate3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startUpgradeActivity("al_quran_donation_3");
			}
		});
		donate4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startUpgradeActivity("al_quran_donation_4");
			}
		});
		
		donateOther.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// FLAG_ACTIVITY_NEW_TASK opens the page in its own task. If no app can handle
					// the view intent, the exception shows a toast instead.
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://apps.example/donate.html"));
					browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(browserIntent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(getApplicationContext(), "Can't open web browser", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	
	public void handleDonateDrawerAction(){
		showUpgradeDialog("Donate Us!", "You can support us by making some donations, so that we could able to keep the useful Android apps, like this app, on board.", "Donate", "al_quran_donation");
	}

	public void handleRemoveAdsDrawerAction(){
		showUpgradeDialog("Remove Ads!", "Pro version has no ads and a lot of features." , "Upgrade","al_quran_premium");
	}
	
	/**
	 * The dialog can't be cancelled, so the user must pick a button; the positive one launches the
	 * given product id, and the negative one just closes it.
	 */
	private void showUpgradeDialog(String title, String message,
			String posText, final String skuPackage) {
		AlertDialog.Builder dB = new AlertDialog.Builder(this);
		dB.setTitle(title);
		dB.setMessage(message);
		dB.setCancelable(false);
		dB.setPositiveButton(posText, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							
							startUpgradeActivity(skuPackage);
							arg0.dismiss();
						}
					});
		dB.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
					}
				});
		dB.create().show();
	}
	
	private void showMessageDialog(String title, String message) {
		AlertDialog.Builder dB = new AlertDialog.Builder(this);
		dB.setTitle(title);
		dB.setMessage(message);
		dB.setCancelable(false);
		dB.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
					}
				});
		dB.create().show();
	}
	
	private void startUpgradeActivity(String skuPackage){
		if (QuranData.isNetworkAvailable(getApplicationContext())) {
			try{
				PackageManager pm = getPackageManager();
		        // getPackageInfo throws when the package is not installed. The catch swallows that
		        // and any error from starting the activity, so the tap then does nothing visible.
		        pm.getPackageInfo("com.android.vending", 0);
				Intent i = new Intent(this, UpgradeActivity.class);
				i.putExtra("arg_sku_package", skuPackage);
				// The scale-up always starts from the center of donate1, whichever button was
				// tapped; a 300 by 120 button starts the animation at 150, 60 with zero size.
				startActivityForResult(i, 1102, ActivityOptions.makeScaleUpAnimation(donate1, donate1.getWidth()/2, donate1.getHeight()/2, 0, 0).toBundle());
			} catch (Exception e) {
			}
		} else {
			showMessageDialog("Message!", "No Internet Connection.");
		}
	}
	
	
	/**
	 * Home closes the screen and reports the item as handled; any other item goes to the
	 * superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case android.R.id.home:
	    	finish();
	    	break;
	    default:
	    	return super.onOptionsItemSelected(item);
	    }
	    return true;
	}
	
}
