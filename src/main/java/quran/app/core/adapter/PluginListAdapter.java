/*
 * Lists plugin apps for a ListView and checks each one against the plugin database table named by
 * type. Every row hides its download, update, delete and progress views. It shows the installed
 * mark only when that table holds a positive dbVer for the plugin's package, found by a fresh
 * query on each call.
 */
package quran.app.core.adapter;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsavel.alquranulkareem.R;
import com.velsavel.alquranulkareem.models.PluginInfo;

import java.util.ArrayList;

import app.quran.db.PluginDatabase;

/**
 * Rows for the installed plugin apps of one type ("translation" or "commentary"), each marked
 * installed while its database is enabled in that table.
 */
public final class PluginListAdapter extends BaseAdapter {
    public final Activity activity;
    public final ArrayList<PluginInfo> items;
    public final PluginDatabase database;
    public final String type;

    public PluginListAdapter(Activity activity, ArrayList<PluginInfo> items, PluginDatabase database, String type) {
        this.activity = activity;
        this.items = items;
        this.database = database;
        this.type = type;
    }

    /**
     * type and column are joined into the SQL text, while the package is a bound argument. The
     * first row's first value comes back as a string, or null when no row matches; the cursor is
     * closed either way.
     */
    private String column(int position, String column) {
        Cursor cursor = database.db.rawQuery("SELECT " + column + " FROM " + type + " WHERE package=?",
                new String[]{items.get(position).getPackageName()});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public boolean isPluginEnabled(int position) {
        String dbVer = column(position, "dbVer");
        // No row gives false; "3" gives true and "0" false; a value parseInt cannot read makes it
        // throw NumberFormatException.
        return dbVer != null && Integer.parseInt(dbVer) > 0;
    }

    public String getDatabaseName(int position) {
        return column(position, "dbName");
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id follows the position, not the plugin.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused as is, so every text and visibility below is set again on each
        // call.
        View row = view != null ? view : activity.getLayoutInflater().inflate(R.layout.plugin_item, parent, false);
        PluginInfo item = items.get(position);
        ((TextView) row.findViewById(R.id.plugin_title)).setText(item.getLabel() + " " + item.getVer());
        ((TextView) row.findViewById(R.id.plugin_size)).setText(item.getSize());
        ((ImageView) row.findViewById(R.id.plugin_icon)).setImageDrawable(item.getIcon());
        for (int id : new int[]{R.id.plugin_download, R.id.plugin_update, R.id.plugin_delete,
                R.id.plugin_download_progress, R.id.plugin_download_progress_indeterminate}) {
            row.findViewById(id).setVisibility(View.GONE);
        }
        row.findViewById(R.id.plugin_text_installed).setVisibility(isPluginEnabled(position) ? View.VISIBLE : View.GONE);
        return row;
    }
}
