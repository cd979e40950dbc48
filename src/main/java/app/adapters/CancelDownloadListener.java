package app.adapters;

import android.view.View;

import com.velsavel.alquranulkareem.QuranApp;

import quran.ui.QuranData;

/**
 * Cancels a running recitation download (kind 2): removes it from the download manager and from
 * QuranApp.audioDownloads, then redraws the list.
 */
public final class CancelDownloadListener implements View.OnClickListener {
    public final Object target;
    public final int kind;
    public final Object key;

    public CancelDownloadListener(Object target, int kind, Object key) {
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
