package com.velsavel.alquranulkareem.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.velsavel.alquranulkareem.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    /** The reader binds the download service; the host hands it the real one. */
    static void bindDownloadService() {
        com.velsavel.alquranulkareem.net.DownloadService service =
                Robolectric.buildService(com.velsavel.alquranulkareem.net.DownloadService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(RuntimeEnvironment.getApplication(), com.velsavel.alquranulkareem.net.DownloadService.class), service.binder);
    }

    static Readquran open(Intent intent) {
        bindDownloadService();
        Readquran reader = Robolectric.buildActivity(Readquran.class, intent).setup().get();
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException ignored) { }
        }
        return reader;
    }

    @Test
    public void opensASurah() {
        Readquran reader = open(new Intent(RuntimeEnvironment.getApplication(), Readquran.class).putExtra("surano", 1));
        ListView verses = reader.findViewById(R.id.quranlist);
        assertEquals(8, verses.getAdapter().getCount());
    }
}
