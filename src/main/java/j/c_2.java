package j;

import android.view.View;

import com.velsavel.alquranulkareem.QuranApp;

import app.adapters.AudioListAdapter;
import quran.ui.QuranData;

/**
 * Cancels a running recitation download (kind 2): removes it from the download manager and from
 * QuranApp.audioDownloads, then redraws the list.
 */
public final class c_2 implements View.OnClickListener {
    public final Object target;
    public final int kind;
    public final Object key;

    public c_2(Object target, int kind, Object key) {
        this.target = target;
        this.kind = kind;
        this.key = key;
    }

    @Override
    public void onClick(View view) {
        Long id = (Long) QuranApp.audioDownloads.downloads.get(key);
        if (id != null) {
            QuranData.downloadManager.remove(id);
        }
        QuranApp.audioDownloads.downloads.remove(key);
        ((AudioListAdapter) target).notifyDataSetChanged();
    }
}
