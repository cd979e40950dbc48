/*
 * Holds what an asset load needs: an executor, a callback, a name, a target file and a key that
 * depends on the API level. The constructor picks the key once from the running Android version.
 * openAssetStream opens an asset as a stream and tells the callback when the asset is stored
 * compressed. dispatch posts a status and result to the callback on the executor through a
 * DeferredCall.
 */
package assets.loader;

import android.content.res.AssetManager;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Executor;

public final class AssetFileLoader {
    public boolean closed = false;
    public final Executor executor;
    public  byte[] buffer;
    public final LoadCallback callback;
    public  AssetEntry[] entries;
    public final String name;
    public final byte[] key;
    public final File file;

    public AssetFileLoader(AssetManager assetManager, k.a_2 executor, LoadCallback callback, String name, File file2) {
        Object buffer = null;
        this.executor = executor;
        this.callback = callback;
        this.name = name;
        this.file = file2;
        int apiLevel = Build.VERSION.SDK_INT;
        // Levels 24 to 34 map to five key groups (24 and 25, 26, 27, 28 to 30, 31 to 34); below 24
        // or above 34 the key stays null.
        if (apiLevel >= 24) {
            if (apiLevel <= 34) {
                switch (apiLevel) {
                    case 24:
                    case 25:
                        buffer = AssetKeys.keyApi24;
                        break;
                    case 26:
                        buffer = AssetKeys.keyApi26;
                        break;
                    case 27:
                        buffer = AssetKeys.keyApi27;
                        break;
                    case 30:
                    case 28:
                    case 29:
                        buffer = AssetKeys.keyApi28;
                        break;
                    case 34:
                    case 31:
                    case 32:
                    case 33:
                        buffer = AssetKeys.keyApi31;
                        break;
                    default:
                        break;
                }
            }
        }
        this.key = (byte[]) buffer;
    }

    public final FileInputStream openAssetStream(AssetManager assetManager, String assetPath) throws IOException {
        FileInputStream inputStream = null;
        try {
            inputStream = assetManager.openFd(assetPath).createInputStream();
        } catch (FileNotFoundException ex) {
            String message = ex.getMessage();
            if (message != null && message.contains("compressed")) {
                callback.onCompressedAsset();
            }
        }
        return inputStream;
    }

    public final void dispatch(int status, Serializable result) {
        executor.execute(new DeferredCall(this, status, result, 0));
    }
}
