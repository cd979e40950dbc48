/*
 * Screen with one button that opens a fixed companion app if it can be launched, or its store page
 * otherwise. The up arrow closes the screen, and sbt enables or disables the button.
 */
package com.velsavel.alquranulkareem.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.velsavel.alquranulkareem.R;

import quran.ui.ThemeManager;

public class MadaniChannel extends AppCompatActivity {
    ThemeManager themeHelper;
    String link="x";

    private void setupActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        themeHelper=new ThemeManager(this);
        super.onCreate(savedInstanceState);
        themeHelper.applyTheme();
        setContentView(R.layout.activity_madani_channel);
        setupActionBar();

        Button mvid = (Button) findViewById(R.id.mvid);

        mvid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getLaunchIntentForPackage returns null when the package has no launchable
                // activity, which selects the store fallback.
                Intent intent = getPackageManager().getLaunchIntentForPackage("com.dawateislami.madanichannel");
                if(null != intent)     // It will check app is installed or not
                {
                    intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                else                     // Bring user to the market
                {
                    // A market: URI opens the package's store page. NEW_TASK is added on both
                    // paths.
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("market://details?id=com.dawateislami.madanichannel"));
                }
                startActivity(intent);    // Open that app
            }
        });

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id==android.R.id.home)
        {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Looks the button up on every call, so it works only after setContentView has run in
     * onCreate.
     */
    public void sbt(boolean enable)
    {
        Button mvid = (Button) findViewById(R.id.mvid);
        mvid.setEnabled(enable);
    }
}
