/*
 * Binder returned to bound clients that gives them the plugin service instance it wraps.
 */
package app.plugin;

import android.os.Binder;

import com.velsavel.alquranulkareem.net.PluginService;

public final class PluginBinder extends Binder {
    public final PluginService service;

    public PluginBinder(PluginService service) {
        this.service = service;
    }
}
