/*
 * Wraps one tafsir database file. openDatabase finds the file and opens it into the public db
 * handle, after which getTafseer, getTafseerCursor and searchSurah read its tafseer table.
 * getTafseer turns an inclusive ayat range into TafsirModel objects keyed by ayat number,
 * getTafseerCursor returns the same range as a raw cursor, and searchSurah scans one surah for a
 * query. close releases the handle from openDatabase, then the helper's own.
 */
package app.quran.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import quran.ui.TafsirModel;

public final class TafseerDatabase extends SQLiteOpenHelper {
    public SQLiteDatabase db;
    public final String dbName;
    public String dbPath;

    public TafseerDatabase(Context context, String name) {
        super(context, name, null, 1);
        this.dbName = name;
        name.replace(".db", "");
        // The path is built from the full name, ".db" suffix included.
        this.dbPath = context.getDatabasePath(name).getPath();
    }

    public final collection.IntegerMap getTafseer(int fromAyat, int toAyat) {
        // Both bounds are inclusive. Rows are ordered by ayat, then by tafsir number, so all
        // entries for one ayat arrive together.
        Cursor cursor = this.db.rawQuery("SELECT * FROM 'tafseer' WHERE ayatId>=" + fromAyat + " AND ayatId<=" + toAyat + " ORDER BY ayatId,tafseerNumber", null);
        cursor.moveToFirst();
        collection.IntegerMap tafseerMap = new collection.IntegerMap();
        int position = 0;
        while (true) {
            if (cursor.isAfterLast()) {
                break;
            }
            // ayatId must parse as an int. A non-numeric value throws NumberFormatException before
            // the cursor is closed.
            Integer ayatKey = Integer.valueOf(Integer.parseInt(cursor.getString(cursor.getColumnIndex("ayatId"))));
            String ayatId = cursor.getString(cursor.getColumnIndex("ayatId"));
            String tafseerId = cursor.getString(cursor.getColumnIndex("tafseerId"));
            String tafseerNumber = cursor.getString(cursor.getColumnIndex("tafseerNumber"));
            // Turns the four stored characters backslash, r, backslash, n into a real newline.
            String text = cursor.getString(cursor.getColumnIndex("tafseerText")).replace("\\r\\n", "\n");
            TafsirModel tafsirModel = new TafsirModel();
            tafsirModel.ayatId = ayatId;
            tafsirModel.tafsirId = tafseerId;
            tafsirModel.tafsirNumber = tafseerNumber;
            tafsirModel.tafsirText = text;
            // position is the row's 0-based index across the whole result. For range 5 to 6, with
            // two entries on ayat 5 and one on ayat 6, the positions are 0, 1 and 2.
            tafsirModel.position = position;
            // Each model is put under its ayat number, and several rows can carry the same key.
            tafseerMap.put(ayatKey, tafsirModel);
            cursor.moveToNext();
            position++;
        }
        cursor.close();
        return tafseerMap;
    }

    /**
     * The caller owns the returned cursor and must close it. Its columns come in the order
     * tafseerText, tafseerId, tafseerNumber, ayatId.
     */
    public final Cursor getTafseerCursor(int fromAyat, int toAyat) {
        return this.db.rawQuery("SELECT tafseerText,tafseerId,tafseerNumber,ayatId FROM tafseer WHERE ayatId>=" + fromAyat + " AND ayatId<=" + toAyat + " ORDER BY ayatId,tafseerNumber", null);
    }

    public final void openDatabase() {
        String path = this.dbPath;
        SQLiteDatabase database = null;

        try {
            try {
                // A missing file is turned into an exception, so "not found" and a failed open
                // both take the fallback below.
                if (new File(path).exists()) {
                    database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
                } else {
                    throw new FileNotFoundException(path);
                }
            } catch (Exception e) {
                // Fall back to the app's default database directory
                path = "/data/data/com.example.alquranulkareem/databases/" + this.dbName;
                // dbPath switches to the fallback even when that file is absent.
                this.dbPath = path;
                if (new File(path).exists()) {
                    database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
                }
            }
        } catch (SQLiteException e) {
        }
        if (database != null) {
            database.close();
        }
        if (database != null) {
            // The first handle only checked that the file opens. The helper then opens its own
            // copy, and db gets a separate read-write handle. If no file was found, db keeps its
            // earlier value.
            getWritableDatabase();
            this.db = SQLiteDatabase.openDatabase(this.dbPath, null, SQLiteDatabase.OPEN_READWRITE);
        }
    }

    @Override
    public final synchronized void close() {
        SQLiteDatabase database = this.db;
        if (database != null) {
            database.close();
        }
        super.close();
    }

    public final ArrayList searchSurah(String query, int surahId) {
        ArrayList results = new ArrayList();
        Cursor cursor = this.db.rawQuery(util.PaddingUtils.concat("select * from tafseer where surahId=", surahId, " order by tafseerNumber"), null);
        cursor.moveToFirst();
        int count = 0;
        while (!cursor.isAfterLast()) {
            String string = cursor.getString(cursor.getColumnIndex("tafseerText"));
            // Matches an exact-case substring or a case-insensitive regex match, and an empty
            // query matches every row. Only exact-case occurrences get the red tag.
            if (string.contains(query) || string.indexOf(query) > 0 || string.matches("(?i).*" + Pattern.quote(query) + ".*")) {
                HashMap hashMap = new HashMap();
                count++;
                // Counts matching rows only, starting at 1.
                hashMap.put("no", String.valueOf(count));
                hashMap.put("aya", string.replace(query, "<font color='red'>" + query + "</font>"));
                // "ayano" holds the tafsir number, not an ayat number.
                hashMap.put("ayano", cursor.getString(cursor.getColumnIndex("tafseerNumber")));
                hashMap.put("surano", cursor.getString(cursor.getColumnIndex("surahId")));
                results.add(hashMap);
            }
            cursor.moveToNext();
        }
        cursor.close();
        return results;
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }
}
