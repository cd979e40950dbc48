/*
 * Creates and owns the notification_db file, which has one feed_tbl table with an autoincrement id
 * and text columns for title, content, image and time.
 */
package app.quran.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class NotificationDatabase extends SQLiteOpenHelper {
    public NotificationDatabase(Context context) {
        super(context, "notification_db", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE feed_tbl(id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT,content TEXT,image TEXT,time TEXT);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // When called for an older stored version, the table is dropped and recreated, so every
        // saved feed row is lost.
        if (oldVersion < newVersion) {
            database.execSQL("DROP TABLE IF EXISTS feed_tbl;");
            database.execSQL("CREATE TABLE feed_tbl(id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT,content TEXT,image TEXT,time TEXT);");
        }
    }
}
