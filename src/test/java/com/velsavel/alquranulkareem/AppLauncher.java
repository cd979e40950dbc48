/*
 * Starts the launcher activity under Robolectric against the local content server and runs its
 * main-looper work for a while. It then draws the window into a bitmap and writes that bitmap out
 * as a PNG.
 */
package com.velsavel.alquranulkareem;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.velsavel.alquranulkareem.activities.CommonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubs.ContentServer;

/**
 * The README's start command: under Robolectric, starts the app and its launcher screen with the
 * content server running, and saves what shows to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {
    @Test
    public void start() throws Exception {
        // The server is started first, so the requests made while the activity is created reach a
        // live server.
        ContentServer.start();
        // The device creates Picasso's provider from the merged manifest; the host does it here.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Without a launcher intent for the package, CommonActivity is started instead. Otherwise
        // the class named by the launcher entry is loaded.
        Class<? extends Activity> screen = launch == null ? CommonActivity.class
                : Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start and resume; visible attaches the window so it can be drawn.
        Activity activity = Robolectric.buildActivity(screen, launch).setup().visible().get();
        // 100 rounds of idling with 20 ms sleeps take at least two seconds. This lets network
        // answers that arrive on other threads be posted to the main looper and handled before
        // drawing.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View root = activity.getWindow().getDecorView();
        int width = root.getResources().getDisplayMetrics().widthPixels;
        int height = root.getResources().getDisplayMetrics().heightPixels;
        // Measuring and laying out at the full display size gives every view a real size before
        // the draw. For 360 by 640 dp at the xhdpi factor of 2, that size is 720 by 1280 pixels.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            // PNG is lossless, so the quality of 100 has no effect. The target folder must already
            // exist for the stream to open.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + screen.getName() + "; screenshot: target/screenshot.png");
    }
}
