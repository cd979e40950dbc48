/*
 * Runs one of two background jobs, chosen by mode. Mode 0 reads a JSON array of SQL entries from
 * the app's files directory and runs each statement against the main Quran database, a verse
 * database or a tafsir database, picked by the entry's type. Any other mode copies every asset
 * under "fonts" to a folder on storage. Mode 0 keeps a strong reference to the context, mode 1
 * wraps it in a WeakReference, and the font branch unwraps it again on each use. Both branches
 * return null and report failures only through the log or not at all.
 */
package app.quran.db;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.velsavel.alquranulkareem.QuranApp;

import quran.ui.QuranData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DataInstallTask extends AsyncTask {
    /**
     * Names the value 0, which selects the SQL-install branch.
     */
    public static final int MODE_JSON = 0;
    public final int mode;
    public final Object context;

    public DataInstallTask(Context context, int mode) {
        this.mode = mode;
        switch (mode) {
            case 1:
                // Mode 1 holds the context weakly, and the font branch reads it back through
                // WeakReference.get().
                this.context = new WeakReference(context);
                return;
            default:
                this.context = context;
                return;
        }
    }

    /**
     * Returns every line followed by the platform line separator, so a file with the lines "a" and
     * "b" yields "a\nb\n" on Android. An empty file yields "". The reader is closed even when
     * reading throws.
     */
    public static String readFile(String path) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new FileReader(path));
        StringBuilder sb = new StringBuilder();
        String property = System.getProperty("line.separator");
        try {
            String readLine = bufferedReader.readLine();
            if (readLine != null) {
                sb.append(readLine);
                sb.append(property);
                String nextLine = bufferedReader.readLine();
                while (nextLine != null) {
                    sb.append(nextLine);
                    sb.append(property);
                    nextLine = bufferedReader.readLine();
                }
            }
            return sb.toString();
        } finally {
            bufferedReader.close();
        }
    }

    @Override
    public final Object doInBackground(Object[] params) {
        int index = 0;
        switch (this.mode) {
            case 0:
                {
                    QuranDbHelper quranData = QuranApp.quranDb;
                    // Runs the SQL statements listed in json.json against their target databases
                    try {
                        // The file must hold an array of objects, each with the string fields
                        // type, dbname and sql. If the file is absent, this branch does nothing.
                        String path = ((Context) this.context).getFilesDir() + "/json.json";
                        if (new File(path).exists()) {
                            String json = readFile(path);
                            JSONArray entries = new JSONArray(json);
                            while (index < entries.length()) {
                                JSONObject entry = entries.getJSONObject(index);
                                String type = entry.getString("type");
                                String dbName = entry.getString("dbname");
                                String sql = entry.getString("sql");
                                String statement = "";
                                if (sql != null) {
                                    // Escape double quotes inside the outermost quoted value
                                    int indexOf = sql.indexOf("\"");
                                    int lastIndexOf = sql.lastIndexOf("\"");
                                    String quoted = "";
                                    if (lastIndexOf > indexOf) {
                                        quoted = sql.substring(indexOf + 1, lastIndexOf);
                                    }
                                    statement = sql.replace(quoted, quoted.replace("\"", "\"\""));
                                }
                                // Type "1" targets the main Quran database, "2" a verse database
                                // file named by dbname, and any other value a tafsir database
                                // file.
                                if (type.equals("1")) {
                                    quranData.database.execSQL(statement);
                                } else if (type.equals("2")) {
                                    AyaatDatabase ayaatDatabase = new AyaatDatabase((Context) this.context, dbName);
                                    // A failure in a verse or tafsir statement is dropped and the
                                    // loop moves on. Each such database is opened and closed for
                                    // its single statement.
                                    try {
                                        ayaatDatabase.openDatabase();
                                        ayaatDatabase.db.execSQL(statement);
                                    } catch (Exception e) {
                                    } finally {
                                        ayaatDatabase.close();
                                    }
                                } else {
                                    TafseerDatabase tafseerDatabase = new TafseerDatabase((Context) this.context, dbName);
                                    try {
                                        tafseerDatabase.openDatabase();
                                        tafseerDatabase.db.execSQL(statement);
                                    } catch (Exception e) {
                                    } finally {
                                        tafseerDatabase.close();
                                    }
                                }
                                index++;
                            }
                        }
                    } catch (Exception exp) {
                        // A failure outside those inner blocks, such as bad JSON or an error in a
                        // type "1" statement, stops the loop and is logged. Statements that ran
                        // earlier stay applied.
                        Log.e("DataInstallTask", Log.getStackTraceString(exp));
                    }
                    return null;
                }
            default:
                // Copies the bundled Arabic fonts out of the assets
                try {
                    String[] list = ((Context) ((WeakReference) this.context).get()).getAssets().list("fonts");
                    String fontDir = QuranData.getStoragePath((Context) ((WeakReference) this.context).get()) + "/alquranulkareemv3/fonts/arabic/";
                    File file = new File(fontDir);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // Each asset is copied in 1024-byte chunks to a file of the same name, which
                    // replaces any earlier copy.
                    int fontCount = list.length;
                    while (index < fontCount) {
                        InputStream open = ((Context) ((WeakReference) this.context).get()).getAssets().open("fonts/" + list[index]);
                        String fontPath = fontDir + list[index];
                        FileOutputStream fileOutputStream = new FileOutputStream(fontPath);
                        byte[] buffer = new byte[1024];
                        while (true) {
                            int read = open.read(buffer);
                            // read returns -1 at the end of the stream, which closes both streams
                            // and moves on to the next font.
                            if (read > 0) {
                                fileOutputStream.write(buffer, 0, read);
                            } else {
                                fileOutputStream.flush();
                                fileOutputStream.close();
                                open.close();
                                index++;
                                break;
                            }
                        }
                    }
                    return null;
                } catch (Exception e) {
                    // Any failure ends the copy silently, including a context the weak reference
                    // no longer holds. Fonts already written stay on storage.
                    return null;
                }
        }
    }
}
