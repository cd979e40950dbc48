/*
 * Shows one notification in full: its title, its HTML body and an optional image. The activity
 * reads all three from the launching intent's "title", "des" and "img" extras. An empty image
 * string hides the image view. Otherwise Universal Image Loader fetches and caches the image. The
 * shared ImageLoader singleton is set up the first time any screen needs it.
 */
package com.velsavel.alquranulkareem.activities;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velsavel.alquranulkareem.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import quran.ui.ThemeManager;

/**
 * Builds its whole view in onCreate and keeps no state beyond the theme helper.
 */
public class NotificationDetail extends AppCompatActivity {
    private ThemeManager themeHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The helper is built before super.onCreate, and applyTheme runs after it, so the theme is
        // set before setContentView inflates the layout.
        themeHelper = new ThemeManager(this);
        super.onCreate(savedInstanceState);
        themeHelper.applyTheme();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_notification_detail);
        String title = getIntent().getStringExtra("title");
        String desc = getIntent().getStringExtra("des");
        String img = getIntent().getStringExtra("img");
        TextView notification_title=(TextView)findViewById(R.id.notification_title);
        TextView notification_des=(TextView)findViewById(R.id.notification_desc);
        ImageView notification_img=(ImageView)findViewById(R.id.notification_image);
        notification_title.setText(title);
        // The description is parsed as HTML, so tags in the "des" extra are shown as formatting
        // and not as literal markup.
        notification_des.setText(Html.fromHtml(desc));
        if(img.isEmpty()){
            notification_img.setVisibility(View.GONE);
        }else {
            // These bitmap flags are passed into the loader's decoding options below, not used to
            // decode anything here.
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inPurgeable = true;
            bmOptions.inInputShareable = true;

            // Caches the image in memory and on disk, so reopening the same notification can skip
            // the network. The image is downsampled by a power-of-two factor to fit the view, and
            // EXIF rotation is ignored.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(false)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .decodingOptions(bmOptions)
                    .delayBeforeLoading(0)
                    .considerExifParams(false)
                    .displayer(new SimpleBitmapDisplayer())
                    .build();

            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).build();
            ImageLoader imageLoader = ImageLoader.getInstance();
            // ImageLoader is a process-wide singleton, so its configuration is applied only on
            // first use, and later screens reuse it as it stands.
            if (!imageLoader.isInited()) {
                imageLoader.init(config);
            }

            imageLoader.displayImage(img, notification_img, options);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The activity inflates no menu of its own, so the up arrow is the usual item to reach
        // here, and any selected item closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
