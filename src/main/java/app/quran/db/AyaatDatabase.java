/*
 * Wraps one verse database file named at construction. openDatabase finds the file and opens it
 * into the public db handle, searchAyat scans one surah's rows for a query, and close releases
 * both that handle and the helper's own. openDatabase must have set db before searchAyat runs,
 * since the search reads db directly.
 */
package app.quran.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

public final class AyaatDatabase extends SQLiteOpenHelper {
    public SQLiteDatabase db;
    public final String dbName;
    public String dbPath;
    public final String dbBaseName;

    public AyaatDatabase(Context context, String name) {
        super(context, name, null, 1);
        this.dbName = name;
        // Every ".db" substring is removed, so a name such as "verses.db" becomes "verses".
        this.dbBaseName = name.replace(".db", "");
        this.dbPath = context.getDatabasePath(name).getPath();
    }

    public final void openDatabase() {
        String path = this.dbPath;
        SQLiteDatabase database = null;

        try {
            try {
                // A missing file is turned into an exception, so "not found" and a failed open
                // both take the same fallback below.
                if (new File(path).exists()) {
                    database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
                } else {
                    throw new FileNotFoundException(path);
                }
            } catch (Exception e) {
                // Fall back to the app's default database directory
                path = "/data/data/com.example.alquranulkareem/databases/" + this.dbName;
                // dbPath switches to the fallback location even when that file is absent, and
                // later opens use it.
                this.dbPath = path;
                if (new File(path).exists()) {
                    database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
                }
            }
        } catch (Exception e) {
        }
        // This first handle only checks that the file opens, and it is closed straight away.
        if (database != null) {
            database.close();
        }
        if (database != null) {
            // The helper opens its own copy by name, and the empty onCreate and onUpgrade leave
            // the tables alone. db then gets a separate read-write handle on dbPath. If neither
            // location held a file, db keeps its earlier value.
            getWritableDatabase();
            this.db = SQLiteDatabase.openDatabase(this.dbPath, null, SQLiteDatabase.OPEN_READWRITE);
        }
    }

    public final ArrayList searchAyat(String query, int surahId) {
        ArrayList results = new ArrayList();
        Cursor cursor = this.db.rawQuery(util.PaddingUtils.concat("select * from aayaat where surahId=", surahId, " order by ayatNumber"), null);
        cursor.moveToFirst();
        int count = 0;
        while (!cursor.isAfterLast()) {
            String string = cursor.getString(cursor.getColumnIndex("text"));
            // Matches an exact-case substring or, through the quoted (?i) regex, a
            // case-insensitive one. An empty query matches every row.
            if (string.contains(query) || string.indexOf(query) > 0 || string.matches("(?i).*" + Pattern.quote(query) + ".*")) {
                HashMap hashMap = new HashMap();
                // "no" counts matches only, starting at 1, not rows.
                count++;
                hashMap.put("no", String.valueOf(count));
                // Only exact-case occurrences get the red tag. For example, the query "allah"
                // matches the text "Allah" through the regex, but nothing in it is marked.
                hashMap.put("aya", cursor.getString(cursor.getColumnIndex("text")).replace(query, "<font color='red'>" + query + "</font>"));
                hashMap.put("ayano", cursor.getString(cursor.getColumnIndex("ayatNumber")));
                hashMap.put("surano", cursor.getString(cursor.getColumnIndex("surahId")));
                results.add(hashMap);
            }
            cursor.moveToNext();
        }
        cursor.close();
        return results;
    }

    @Override
    public final synchronized void close() {
        // Closes the handle opened by openDatabase before the helper's own one.
        SQLiteDatabase database = this.db;
        if (database != null) {
            database.close();
        }
        super.close();
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }
}
