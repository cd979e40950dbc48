/*
 * Binder returned to bound clients; it hands them the download service it was built with, so they
 * call its methods directly.
 */
package app.plugin;

import android.os.Binder;

import com.velsavel.alquranulkareem.net.DownloadService;

public final class DownloadBinder extends Binder {
    public final DownloadService service;

    public DownloadBinder(DownloadService downloadService) {
        super();
        this.service = downloadService;
    }
}
