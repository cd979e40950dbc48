/*
 * Builds one row per audio file name. Each row shows one of three states: download progress with a
 * cancel icon, a delete icon, or a download icon. The state comes from the shared QuranApp
 * download map, keyed by QuranData.getAudioUrl for the 1-based row number, and from whether the
 * matching mp3 exists under baseDir. The delete icon hands the row position and this adapter to
 * ActionClickListener. DeleteDialogListener later reads fileNames, baseDir, withKi and context
 * back from this adapter, so those fields must keep their meaning.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velsavel.alquranulkareem.QuranApp;
import com.velsavel.alquranulkareem.R;

import java.io.File;

import quran.ui.QuranData;

public final class AudioListAdapter extends BaseAdapter {
    /**
     * Static, and every constructor reassigns it. It therefore holds the inflater from the context
     * of the most recently created adapter.
     */
    public static LayoutInflater inflater = null;
    public final String[] fileNames;
    /**
     * Not final, so getView and DeleteDialogListener each use its value at the time they run to
     * choose between the withKI and withoutKI folders.
     */
    public boolean withKi;
    public final boolean isSurahMode;
    public final Activity context;
    public final String baseDir;

    public AudioListAdapter(Activity context, String[] fileNames, boolean withKi, String baseDir, boolean isSurahMode) {
        this.context = context;
        this.fileNames = fileNames;
        this.withKi = withKi;
        this.baseDir = baseDir;
        this.isSurahMode = isSurahMode;
        AudioListAdapter.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return fileNames.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, rather than a row object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A recycled row is reused as it is. Every visibility is reset below so that state from
        // the previously shown row does not carry over.
        if (convertView == null)
            vi = inflater.inflate(R.layout.audiolist_item, null);
        TextView audTxt = (TextView) vi.findViewById(R.id.aud_txt);
        TextView progress_lbl = (TextView) vi.findViewById(R.id.download_progress_label);
        ProgressBar progress = (ProgressBar) vi.findViewById(R.id.download_progress);
        ProgressBar progress2 = (ProgressBar) vi.findViewById(R.id.download_progress_2);
        ImageView delAud = (ImageView) vi.findViewById(R.id.delete_aud);
        ImageView downloadAud = (ImageView) vi.findViewById(R.id.download_aud);
        ImageView cancel = (ImageView) vi.findViewById(R.id.download_cancel);
        // A new listener is created on each bind, so the position it captures always matches the
        // row currently shown.
        delAud.setOnClickListener(new ActionClickListener(position, 0, this));
        audTxt.setText(fileNames[position]);
        delAud.setVisibility(View.GONE);
        downloadAud.setVisibility(View.GONE);
        cancel.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);
        progress2.setVisibility(View.GONE);
        progress_lbl.setVisibility(View.GONE);
        final File file;
        // Storage keys and file names use 1-based numbers, so position 0 becomes number 1.
        String startedName = QuranData.getAudioUrl(position + 1, isSurahMode, withKi);
        if (QuranApp.audioDownloads.downloads.containsKey(startedName)) {
            Long downloaded = (Long) QuranApp.audioDownloads.downloads.get(startedName);
            int percent = QuranData.progressPercent(downloaded);
            progress_lbl.setText(percent + "%");
            // At 0 percent the second bar is shown instead of the first. From 1 upward the first
            // bar shows the value; for example, 37 sets its progress to 37.
            if (percent > 0) {
                progress2.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
                progress.setProgress(percent);
            } else {
                progress2.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
            }
            progress_lbl.setVisibility(View.VISIBLE);
            cancel.setVisibility(View.VISIBLE);
            // The cancel listener is given mode 2 and the same download key, which ties it to this
            // row's entry.
            cancel.setOnClickListener(new CancelDownloadListener(this, 2, startedName));
        } else {
            // Exactly 114 names selects the surah folder, and any other count selects parah.
            // DeleteDialogListener uses the same test, so the two must agree.
            if (fileNames.length == 114) {
                String path = baseDir + "/alquranulkareemv3/surah";
                File f = new File(path);
                if (!f.exists()) {
                    // mkdir creates only this one directory. The withKI and withoutKI subfolders
                    // are not created here.
                    f.mkdir();
                }
                if (withKi) {
                    file = new File(path + "/withKI/" + (position + 1) + ".mp3");
                } else {
                    file = new File(path + "/withoutKI/" + (position + 1) + ".mp3");
                }
            } else {
                String path = baseDir + "/alquranulkareemv3/parah";
                File f = new File(path);
                if (!f.exists()) {
                    f.mkdir();
                }
                if (withKi) {
                    file = new File(path + "/withKI/" + (position + 1) + ".mp3");
                } else {
                    file = new File(path + "/withoutKI/" + (position + 1) + ".mp3");
                }
            }
            // If the file exists the row shows delete, otherwise download. For example, position 4
            // with withKi set checks surah/withKI/5.mp3.
            if (file.exists()) {
                delAud.setVisibility(View.VISIBLE);
                downloadAud.setVisibility(View.GONE);
            } else {
                delAud.setVisibility(View.GONE);
                downloadAud.setVisibility(View.VISIBLE);
            }
        }
        return vi;
    }
}
