package quran.ui;

import android.app.DownloadManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import java.io.File;

import com.velsavel.alquranulkareem.QuranApp;
import com.velsavel.alquranulkareem.R;

import app.plugin.ApiService;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's shared data and helpers: the content API, the network check and the download manager.
 */
public final class QuranData {
    public static DownloadManager downloadManager;
    private static ApiService api;

    /** The content API at the base URL that the resource api_base_url sets. */
    public static synchronized ApiService getApi() {
        if (api == null) {
            api = new Retrofit.Builder()
                    .baseUrl(QuranApp.instance.getString(R.string.api_base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return api;
    }

    /** The folder under which alquranulkareemv3 lives: the stored "newstorage", or the default. */
    public static String getStoragePath(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("newstorage", defaultStorage(context));
    }

    public static String defaultStorage(Context context) {
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getPath();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
