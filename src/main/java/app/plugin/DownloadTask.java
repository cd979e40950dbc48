/*
 * Runs a download step on an AsyncTask for the download service, reading and writing the service's
 * fields directly, so those fields must be set before execute. onPreExecute resets lastTime and
 * announces the start. onProgressUpdate turns a percentage and text pair into a notification.
 * onPostExecute either calls startDownload again with the stored folder, temp path, file name and
 * URL, or, when isDownloading is false, unzips and reports completion.
 */
package app.plugin;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.velsavel.alquranulkareem.net.DownloadService;

public final class DownloadTask extends AsyncTask {
    public final DownloadService service;
    public final long startTime = System.currentTimeMillis();

    public DownloadTask(DownloadService downloadService) {
        super();
        this.service = downloadService;
    }

    @Override
    public final Object doInBackground(Object[] arrayOfObject) {
        try {
            // The try always throws, so the catch always runs: it sets isDownloading on the
            // service and returns null, which sends onPostExecute into its startDownload branch
            // unless something else clears that flag first.
            throw new Exception("nothing just ignoring this code, this is deprecated...");
        } catch (Exception ex1) {
            this.service.isDownloading = true;
            return null;
        }
    }

    @Override
    public final void onCancelled(Object object) {
        DownloadService downloadService = this.service;
        downloadService.paused = false;
        DownloadService.deleteTempFile(downloadService.tempPath);
        downloadService.showNotification(-1, downloadService.fileName, "Download cancelled", System.currentTimeMillis());
        Toast.makeText(downloadService.getApplicationContext(), "Download cancelled", Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onPostExecute(Object object) {
        DownloadService downloadService = this.service;
        if (downloadService.isDownloading) {
            try {
                this.service.startDownload(downloadService.folderPath, downloadService.tempPath, downloadService.fileName, downloadService.currentUrl);
            } catch (Exception ex) {
                Log.getStackTraceString(ex);
            }
        } else {
            if (downloadService.currentUrl != null && !downloadService.currentUrl.isEmpty()) {
                downloadService.unzip(downloadService.currentUrl, downloadService.tempPath);
            }
            Toast.makeText(downloadService.getApplicationContext(), "Download Complete", Toast.LENGTH_SHORT).show();
            this.service.paused = false;
            this.service.showNotification(-1, this.service.fileName, "Download completed", System.currentTimeMillis());
        }
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        this.service.lastTime = 0L;
        Toast.makeText(this.service.getApplicationContext(), "Starting download...", Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onProgressUpdate(Object[] objects) {
        String[] strings = (String[]) objects;
        this.service.paused = true;

        // Expects strings[0] to be an integer percentage such as "45" and strings[1] to be the
        // text; a non-numeric first value throws NumberFormatException.
        int percentage = Integer.parseInt(strings[0]);
        String text = strings[1];
        this.service.showNotification(percentage, this.service.fileName, text, this.startTime);
    }
}
