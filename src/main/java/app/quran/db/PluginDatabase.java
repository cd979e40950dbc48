/*
 * Keeps plugin app records in a table whose name the caller passes in, inside a plugins.db file.
 * It offers upsert, version and delete operations through the public db handle. No method here
 * assigns db, so a handle must be placed in it before any query method runs.
 * copyDatabaseFromAssets overwrites the file at pluginDbPath with the bundled asset.
 */
package app.quran.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class PluginDatabase extends SQLiteOpenHelper {
    /**
     * Static, and rewritten by every constructor, so it holds the path from the most recently
     * built instance.
     */
    public static String pluginDbPath = "";
    public SQLiteDatabase db;
    public final Context context;

    public PluginDatabase(Context context) {
        super(context, "plugins.db", null, 1);
        this.context = context;
        pluginDbPath = context.getDatabasePath("plugins.db").getPath();
    }

    public final void insertOrUpdatePlugin(String table, String title, String packageName, String link, String logo, int newAppVer, String size, String dbName) {
        // The table name is joined into the SQL text, while every value is bound as a parameter.
        Cursor cursor = this.db.rawQuery("SELECT * FROM " + table + " WHERE package=?", new String[]{packageName});
        cursor.moveToFirst();
        // If any row has this package, every such row is updated; otherwise a new row is inserted.
        if (cursor.getCount() > 0) {
            this.db.execSQL("UPDATE " + table + " SET title=?, link=?, logo=?, newAppVer=?, size=?, dbName=? WHERE package=?", new Object[]{title, link, logo, newAppVer, size, dbName, packageName});
        } else {
            this.db.execSQL("INSERT INTO " + table + " (title,package,link,logo,newAppVer,size,dbName) values(?,?,?,?,?,?,?)", new Object[]{title, packageName, link, logo, newAppVer, size, dbName});
        }
        cursor.close();
    }

    /** Records an installed plugin app's database as enabled at version dbVer. */
    public final void addPlugin(String table, String title, String packageName, int dbVer, String dbName, String size) {
        // dbVer is passed as newAppVer, and link and logo become empty strings even when the row
        // already existed. The update that follows also stores dbVer in its own column.
        insertOrUpdatePlugin(table, title, packageName, "", "", dbVer, size, dbName);
        this.db.execSQL("UPDATE " + table + " SET dbVer=? WHERE package=?", new Object[]{dbVer, packageName});
    }

    /** Deletes a plugin app's record. */
    public final void removePlugin(String table, String packageName) {
        this.db.execSQL("DELETE FROM " + table + " WHERE package=?", new Object[]{packageName});
    }

    public final void copyDatabaseFromAssets() throws IOException {
        InputStream open = this.context.getAssets().open("plugins.db");
        // Opening the output stream empties any existing file at this path, so earlier plugin
        // records are replaced by the asset's contents.
        FileOutputStream fileOutputStream = new FileOutputStream(pluginDbPath);
        byte[] buffer = new byte[1024];
        while (true) {
            int read = open.read(buffer);
            if (read > 0) {
                fileOutputStream.write(buffer, 0, read);
            } else {
                fileOutputStream.flush();
                fileOutputStream.close();
                open.close();
                return;
            }
        }
    }

    public final void resetDbVersion(String table, String packageName) {
        // Sets only the dbVer column, for every row of this package.
        this.db.execSQL("UPDATE " + table + " SET dbVer=0 WHERE package=?", new Object[]{packageName});
    }

    @Override
    public final synchronized void close() {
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
