/*
 * Routes asynchronous completions by a numeric kind: Play Services task results arrive through
 * onComplete, and Retrofit call results through onResponse or onFailure. Both Retrofit paths
 * ignore kind and first hide the loader of the first activity in the target array. A successful
 * response also caches the body as JSON in shared preferences and sets it as the app-wide audio
 * links.
 */
package app.callback;


import com.velsavel.alquranulkareem.QuranApp;
import com.velsavel.alquranulkareem.activities.CommonActivity;
import com.velsavel.alquranulkareem.models.QuranText;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.velsavel.alquranulkareem.SettingsStore;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acknowledges a topic subscription (kind 0), or handles the audio links download (kind 3).
 */
public final class CallbackDispatcher<T> implements OnCompleteListener<T>, Callback<T> {
    public final int kind;
    public final Object target;

    public CallbackDispatcher(int kind, Object target) { this.kind = kind; this.target = target; }

    @Override public void onFailure(Call<T> call, Throwable e) {
        switch (this.kind) {
            default:
                // Whatever the kind, target must be a CommonActivity array here; an empty array
                // just skips hiding the loader, and any other target type fails the cast.
                if (((CommonActivity[]) this.target).length > 0) {
                    ((CommonActivity[]) this.target)[0].hideLoader();
                }

                return;
    }   }

    @Override public void onResponse(Call<T> call, Response<T> response) {
        switch (this.kind) {
            default:
                if (((CommonActivity[]) this.target).length > 0) {
                    ((CommonActivity[]) this.target)[0].hideLoader();
                }

                // The raw OkHttp response counts as successful only for status codes 200 to 299,
                // so error responses leave both the cache and the in-memory links untouched.
                if (response.raw().isSuccessful()) {
                    // Cache the downloaded audio links as JSON and keep them in memory
                    QuranText links = (QuranText) response.body();
                    SettingsStore settings = QuranApp.settingsStore;
                    String json = settings.gson.toJson(links);
                    // apply() writes the preference asynchronously, and the in-memory field is set
                    // right after without waiting for the write.
                    settings.preferences.edit().putString("KEYAUDIOLINKS", json).apply();
                    QuranApp.audioLinks = links;
                }

                return;
    }   }

    @Override public void onComplete(Task<T> task) {
        switch (this.kind) {
            case 0:
                // For kind 0 the task's success is queried and the method returns; every other
                // kind returns without action.
                task.isSuccessful();
                return;
    }   }
}
