/*
 * Handles Retrofit answers in one of two ways, chosen by kind. With kind 0 it reads the raw body
 * as text, rewrites json.json in the app files directory with it and then starts a
 * DataInstallTask. With any other kind, on a successful answer, it saves the TajwidConfig body as
 * Gson JSON in preferences and also sets QuranApp.replacements. Failed calls are ignored.
 */
package app.util;


import com.velsavel.alquranulkareem.QuranApp;
import com.velsavel.alquranulkareem.models.TajwidConfig;
import com.velsavel.alquranulkareem.SettingsStore;

import app.quran.db.DataInstallTask;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.BufferedSource;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Server answers: kind 0 stores the ayat updates as json.json and applies them; kind 1 keeps the
 * tajweed replacements.
 */
public class CompatHelper implements Callback {
    /**
     * Set by the constructor and read on every answer: 0 selects the file path, and any other
     * value selects the replacements path.
     */
    public int kind;

    public CompatHelper(int kind) {
        this.kind = kind;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
    }

    @Override
    public void onResponse(Call call, Response response) {
        switch (this.kind) {
            case 0:

                try {
                    ResponseBody body = (ResponseBody) response.body();
                    BufferedSource source = body.source();
                    String json = null;
                    try {
                        MediaType contentType = body.contentType();
                        // UTF-8 is used when the answer has no content type, declares no charset,
                        // or names one that charset() rejects with IllegalArgumentException.
                        Charset charset = StandardCharsets.UTF_8;
                        if (contentType != null) {
                            try {
                                Charset declared = contentType.charset();
                                if (declared != null) {
                                    charset = declared;
                                }
                            } catch (IllegalArgumentException unused) {

                                charset = StandardCharsets.UTF_8;
                            }
                        }

                        // The whole body is read into memory before json.json is touched, so a
                        // failed read leaves the old file in place.
                        json = source.readString(charset);

                        if (source != null) {
                            source.close();
                        }
                        //здесь имеем строку из json

                        String destPath = QuranApp.instance.getFilesDir() + "/json.json";
                        File file = new File(destPath);
                        if (file.exists()) {
                            file.delete();
                        }
                        FileWriter fileWriter = new FileWriter(file);
                        fileWriter.write(json);
                        fileWriter.flush();
                        fileWriter.close();

                    } catch (Throwable th) {
                        if (source != null) {
                            try {
                                source.close();
                            } catch (Throwable th2) {
                                th.addSuppressed(th2);
                            }
                        }
                        throw th;
                    }
                } catch (Exception es) {

                    es.printStackTrace();
                    // An error answer or a failed write leaves no fresh json.json to install.
                    return;
                }

                // Reached only when the file was written without an exception, because the catch
                // above returns.
                DataInstallTask dataInstaller = new DataInstallTask(QuranApp.instance, 0);
                dataInstaller.execute(new Void[0]);

                break;
            default:
                // Any kind other than 0 lands here, and an unsuccessful answer changes neither
                // preferences nor QuranApp.replacements.
                if (response.raw().isSuccessful()) {
                    TajwidConfig replacements = (TajwidConfig) response.body();

                    SettingsStore prefs = QuranApp.settingsStore;
                    String body = prefs.gson.toJson(replacements);
                    // apply() saves in the background, while QuranApp.replacements is assigned
                    // right after, so the in-memory config changes at once.
                    prefs.preferences.edit().putString("KEY_REPLACEMENTS", body).apply();
                    QuranApp.replacements = replacements;
                }
        }
    }

}
