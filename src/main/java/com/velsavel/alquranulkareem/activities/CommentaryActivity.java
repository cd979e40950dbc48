/*
 * Lists the commentary (tafsir) plugins and lets the user install, update or remove them. On
 * create, retry() fetches the catalog through the Retrofit API when the network is up and upserts
 * every entry into the "commentary" table of the plugin database. loadFromDb() then rebuilds the
 * list from that table, sorted by title. Downloads go through a PluginService that is both started
 * and bound, so pluginService is usable only after onServiceConnected. The list is also rebuilt on
 * every onResume, after each download or removal, and whenever a local "PLUGINCHANGE" broadcast
 * arrives.
 */
package com.velsavel.alquranulkareem.activities;

import android.Manifest;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import app.adapters.PluginAdapter;
import app.plugin.PluginBinder;
import app.quran.db.PluginDatabase;

import com.velsavel.alquranulkareem.QuranApp;
import com.velsavel.alquranulkareem.R;
import com.velsavel.alquranulkareem.models.PluginInfo;
import com.velsavel.alquranulkareem.net.PluginService;

import java.io.File;
import java.util.List;

import kotlin.io.FilesKt;

import quran.ui.QuranData;
import quran.ui.ThemeManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentaryActivity extends AppCompatActivity {
    ProgressBar bar;
    LinearLayout layout;
    PluginAdapter pluginAdapter;
    TextView error;
    ListView pluginList;
    /**
     * Set from the binder in onServiceConnected and cleared in onServiceDisconnected, so it is
     * null until binding completes; downloadPlugin checks for this before use.
     */
    PluginService pluginService;
    PluginDatabase database;
    PluginBinder binder;

    BroadcastReceiver onCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // DownloadManager puts the id of the finished download in EXTRA_DOWNLOAD_ID; 0 is used
            // when the extra is missing.
            long refid = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            String status=QuranData.getDownloadStatus(refid);
            if(status.equals("FAILED")){
                AlertDialog.Builder builder = new AlertDialog.Builder(CommentaryActivity.this);
                DialogInterface.OnClickListener mclick = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };

                    }
        }
    };
    /**
     * Registered through LocalBroadcastManager, so only "PLUGINCHANGE" intents sent inside this
     * app process reach it; each one rebuilds the list from the database.
     */
    BroadcastReceiver pluginChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadFromDb();
        }
    };

    ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder handed back by PluginService is cast to PluginBinder, whose service field
            // gives direct access to the running service instance.
            binder = (PluginBinder) service;
            pluginService = binder.service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            pluginService = null;
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The ThemeManager is built before super.onCreate and the theme is applied right after it,
        // ahead of setContentView, so the inflated views pick up the chosen theme.
        ThemeManager themeHelper = new ThemeManager(CommentaryActivity.this);

        super.onCreate(savedInstanceState);
        themeHelper.applyTheme();
        setContentView(R.layout.activity_translation);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Commentary(Tafsir)");

        database=QuranApp.pluginDb;
        bar=(ProgressBar)findViewById(R.id.progressBar);
        layout=(LinearLayout)findViewById(R.id.translation_layout);
        pluginList=(ListView)findViewById(R.id.plugin_lv);
        error=(TextView)findViewById(R.id.plugin_error);
        error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retry();
            }
        });
        // The catalog fetch does not need the service, so it runs before binding; the error view
        // calls retry() again when tapped.
        retry();
        Intent serviceIntent = new Intent(CommentaryActivity.this, PluginService.class);
        // Starting the service as well as binding it lets the service outlive the unbind in
        // onDestroy.
        startService(serviceIntent);
        bindService(serviceIntent, connection, BIND_AUTO_CREATE);
        // The download-complete broadcast is sent by the system download service rather than by
        // this app, which is why the receiver is registered as exported.
        registerReceiver(onCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);
        LocalBroadcastManager lbc = LocalBroadcastManager.getInstance(this);
        lbc.registerReceiver(pluginChangeReceiver, new IntentFilter("PLUGINCHANGE"));
    }

    /**
     * Fetches the catalog asynchronously; on Android, Retrofit delivers onResponse and onFailure
     * on the main thread, so the views can be touched there.
     */
    private void loadCommentaryPluginList(){
        hideError();
        bar.setVisibility(View.VISIBLE);
        Call<List<PluginInfo>> call=QuranData.getApi().getCommentary();
        call.enqueue(new Callback<List<PluginInfo>>() {
            @Override
            public void onResponse(Call<List<PluginInfo>> call, Response<List<PluginInfo>> response) {
                // A null body, as for a non-2xx response, skips the update and only hides the
                // progress bar, leaving the previous list and no error text.
                if(response.body()!=null){
                    List<PluginInfo> list = (response.body());
                    // The catalog size is stored under "length" in the "trplugins" preferences
                    // before the rows are written.
                    getApplicationContext().getSharedPreferences("trplugins",0).edit().putInt("length",list.size()).apply();
                    for(int i=0;i<list.size();i++){
                        PluginInfo info=list.get(i);
                        String logo=info.logo;
                        String lang=info.label;
                        String authority=info.link;
                        String pkgname=info.packageName;
                        String ver=info.version;
                        String size=info.size;
                        String fileName=info.databaseFileName;
                        // The version string must hold a decimal integer: "3" becomes 3, while a
                        // non-numeric value makes parseInt throw NumberFormatException inside this
                        // callback.
                        database.insertOrUpdatePlugin("commentary", lang, pkgname, authority, logo, Integer.parseInt(ver), size, fileName);
                    }
                    // Rebuilt once, after all entries are written.
                    loadFromDb();

                }
                bar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<List<PluginInfo>> call, Throwable t) {
                bar.setVisibility(View.GONE);
                // The failure message goes into the tappable error view, so a tap retries the
                // fetch.
                setMyError(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Asks for confirmation, then removes an installed plugin's local state: its enable flag, its
     * database file and its fonts directory. It also resets the plugin's stored version so the row
     * offers a download again. position is the row index in the current pluginAdapter.
     */
    private void disablePlugin(int position){
        final PluginInfo model=pluginAdapter.getPluginInfo(position);
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(CommentaryActivity.this);
        alertBuilder.setTitle("Delete plugin ?");
        DialogInterface.OnClickListener negativeListener=new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        alertBuilder.setNegativeButton("NO",negativeListener);
        DialogInterface.OnClickListener positiveListener=new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ProgressDialog prgDialog = new ProgressDialog(CommentaryActivity.this);
                prgDialog.setIndeterminate(true);
                prgDialog.setCancelable(false);
                prgDialog.setTitle("Disabling...");
                prgDialog.show();
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // The flag key is the database file name with ".db" removed plus "enable", so
                // "tafsir.db" gives "tafsirenable"; replace removes every ".db" in the name, not
                // only a trailing one.
                prefs.edit()
                        .remove(model.databaseFileName.replace(".db","")+"enable")
                        .apply();
                final String dbPath = getDatabasePath(model.databaseFileName).getPath();
                final File file = new File(dbPath);
                // Resetting the version in the plugin table means the row no longer shows the
                // plugin as installed once loadFromDb runs.
                database.resetDbVersion("commentary",model.packageName);
                if(file.exists()) {
                    file.delete();
                }
                String fontsDirPath = pluginService.getFontsDirectory(model);
                // deleteRecursively removes the directory and its contents and reports failure by
                // returning false rather than throwing; the result is ignored.
                FilesKt.deleteRecursively(new File(fontsDirPath));
                loadFromDb();
                prgDialog.dismiss();
            }
        };
        alertBuilder.setPositiveButton("YES",positiveListener);
        AlertDialog alert = alertBuilder.create();
        alert.show();
    }

    /**
     * Returns true when writing storage needs no runtime grant (below API 23, or API 33 and up) or
     * is already granted. Otherwise it starts the permission request with code 1 and returns
     * false, so the caller must stop and wait for the result.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return true;
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else {
            return true;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code is not checked. On a grant the user is told to try again, because the
        // download that triggered the request was abandoned.
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            Toast.makeText(this, "Try again", Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(this
                    , "Please enable storage permission to install plugin"
                    , Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the action bar's up button is handled; it closes the screen.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }
    private void downloadPlugin(int position){
        // When the permission is still being requested nothing starts, and the user must tap the
        // row again after granting.
        if (!isStoragePermissionGranted())
            return;
        if(pluginService!=null) {
            PluginInfo model = pluginAdapter.getPluginInfo(position);
            pluginService.startDownload(model);
            // Reloaded right after starting, so the row shows the plugin table's current state.
            loadFromDb();
        }else
            Toast.makeText(this, "service null", Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onResume(){
        super.onResume();
        // Rebuilding on resume picks up installs or removals made while the activity was in the
        // background.
        loadFromDb();
    }
    public void setMyError(String msg) {
        // Also hides the progress bar, since both the failure path and the offline path call this.
        bar.setVisibility(View.GONE);
        error.setText(msg);
        error.setVisibility(View.VISIBLE);
    }


    public void hideError() {
        error.setVisibility(View.GONE);
    }
    public void retry(){
        // Offline, it shows the error text instead of calling the API; tapping that text calls
        // retry() again.
        if(QuranData.isNetworkAvailable(getApplicationContext()))
            loadCommentaryPluginList();
        else
            setMyError("No Internet Connection\nclick to Retry");
    }


    @Override
    public void onDestroy() {
        // Undoes each binding and registration made in onCreate; the started service keeps running
        // after the unbind.
        unbindService(connection);
        unregisterReceiver(onCompleteReceiver);
        LocalBroadcastManager lbc = LocalBroadcastManager.getInstance(this);
        lbc.unregisterReceiver(pluginChangeReceiver);
        super.onDestroy();
    }

    /**
     * Builds a fresh adapter over a new cursor on the "commentary" table on each call. It posts to
     * the UI thread because receivers and dialog listeners call it as well.
     */
    public void loadFromDb(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pluginAdapter=new PluginAdapter(CommentaryActivity.this,"commentary", database.db.rawQuery("SELECT * FROM commentary ORDER BY title ASC",null));
                pluginList.setAdapter(pluginAdapter);
                pluginList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The action is chosen from the icon the row currently shows: a visible
                        // download or update icon starts a download, otherwise a visible delete
                        // icon offers removal, and a row showing neither does nothing.
                        if(view.findViewById(R.id.plugin_download).getVisibility()==View.VISIBLE||view.findViewById(R.id.plugin_update).getVisibility()==View.VISIBLE)
                            downloadPlugin(position);
                        else if(view.findViewById(R.id.plugin_delete).getVisibility()==View.VISIBLE)
                            disablePlugin(position);
                    }
                });
            }
        });
    }
}
