/*
 * Lists translation plugins and lets the user download, update or delete them. On create it
 * fetches the plugin catalogue over the network with Retrofit, upserts each entry into the plugin
 * database's translation table, and then rebuilds the list from that table. The list is also
 * rebuilt on resume and whenever a local PLUGINCHANGE broadcast arrives. Downloads go through
 * PluginService, which is both started and bound here, and row taps decide the action from which
 * of the row's download, update or delete views is visible.
 */
package com.velsavel.alquranulkareem.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import app.adapters.PluginAdapter;

import com.velsavel.alquranulkareem.QuranApp;
import com.velsavel.alquranulkareem.R;
import com.velsavel.alquranulkareem.models.PluginInfo;
import com.velsavel.alquranulkareem.net.PluginService;

import app.quran.db.PluginDatabase;

import java.io.File;
import java.util.List;

import quran.ui.QuranData;
import quran.ui.ThemeManager;

import app.plugin.PluginBinder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TranslationActivity extends AppCompatActivity {

    String TAG="TranslationActivity";
    ProgressBar bar;
    PluginDatabase database;
    LinearLayout layout;
    /**
     * Stays null until the binding completes and again after a disconnect; downloadPlugin checks
     * for this.
     */
    PluginService pluginService;
    ListView listView;
    TextView error;
    PluginAdapter pluginAdapter;
    PluginBinder binder;

    /**
     * Takes the service straight from the PluginBinder's field, so the cast assumes the binder
     * came from PluginService.
     */
    ServiceConnection connection=new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            binder= (PluginBinder) iBinder;
            pluginService= binder.service;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Clearing the reference makes downloadPlugin show its toast instead of calling a
            // service that is gone.
            pluginService=null;
        }
    };
    @Override
	public void onCreate(Bundle savedInstanceState) {
        ThemeManager themeManager=new ThemeManager(this);
        super.onCreate(savedInstanceState);
        themeManager.applyTheme();
        setContentView(R.layout.activity_translation);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        database= QuranApp.pluginDb;
        bar=findViewById(R.id.progressBar);
        layout=findViewById(R.id.translation_layout);
        listView=findViewById(R.id.plugin_lv);
        error=findViewById(R.id.plugin_error);
        // Tapping the error text runs retry again through ViewActionClickListener kind 1.
        error.setOnClickListener(new ViewActionClickListener(1, this));
        // The catalogue request does not depend on the service, so it starts before the bind
        // completes.
        retry();
        Intent serviceIntent=new Intent(this, PluginService.class);
        // The service is started as well as bound, so unbinding in onDestroy does not stop it by
        // itself.
        startService(serviceIntent);
        bindService(serviceIntent,connection,BIND_AUTO_CREATE);
        // Registered here and unregistered in onDestroy, so refresh broadcasts arrive for the
        // whole activity lifetime, including while it is paused.
        LocalBroadcastManager.getInstance(this).registerReceiver(pluginChangeReceiver,new IntentFilter("PLUGINCHANGE"));
    }

   BroadcastReceiver pluginChangeReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadFromDb();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the list from the database on every resume, so changes made while the user was
        // away are shown.
        loadFromDb();
    }
    public void setMyError(String message){
        // Hides the spinner so the error text and the spinner are never shown together.
        bar.setVisibility(View.GONE);
        error.setText(message);
        error.setVisibility(View.VISIBLE);
    }

    public void hideError(){
        error.setVisibility(View.GONE);
    }

    public void retry(){
        // Without a network the request is skipped, and the error text doubles as the retry
        // button.
        if(QuranData.isNetworkAvailable(getApplicationContext())){
          loadTranslationPLuginList();
        }else {
            setMyError("No Internet Connection\nclick to Retry");
        }
    }

    private void loadTranslationPLuginList(){
        hideError();
        bar.setVisibility(View.VISIBLE);
        QuranData
                .getApi()
                .getTranslations()
                .enqueue(new Callback<List<PluginInfo>>() {
                    @Override
                    public void onResponse(Call<List<PluginInfo>> call, Response<List<PluginInfo>> response) {
                       // A null body, as Retrofit gives for a non-2xx response, leaves the table
                       // and the list unchanged and only hides the spinner.
                       if(response.body()!=null){
                           List<PluginInfo> models=response.body();
                           for (int i=0;i<models.size();i++){
                               PluginInfo model=models.get(i);
                               String imgUrl=model.logo;
                               String title=model.label;
                               String pluginUrl=model.link;
                               String packageName=model.packageName;
                               String version=model.version;
                               String size=model.size;
                               String dbName=model.databaseFileName;
                               // Each catalogue entry is upserted into the translation table. The
                               // version must be a decimal integer string, because
                               // Integer.parseInt throws on anything else.
                               database.insertOrUpdatePlugin(
                                       "translation",
                                       title,
                                       packageName,
                                       pluginUrl,
                                       imgUrl,
                                       Integer.parseInt(version),
                                       size,
                                       dbName);
                           }
                           // The list is rebuilt once after all upserts, not once per row.
                           loadFromDb();
                       }
                       bar.setVisibility(View.GONE);
                    }
                    @Override
                    public void onFailure(Call<List<PluginInfo>> call, Throwable t) {
                        bar.setVisibility(View.GONE);
                        // The error view stays clickable, so tapping the failure message still
                        // triggers a retry.
                        setMyError(t.getLocalizedMessage());
                    }
                });
    }

    public void loadFromDb(){
        // Callers include the Retrofit callback and the broadcast receiver. runOnUiThread runs the
        // body on the main thread, at once if the call is already there.
        runOnUiThread(() -> {
            // Each call replaces the old adapter with a new one over a fresh cursor, with rows
            // sorted by title.
            pluginAdapter=new PluginAdapter(
                    TranslationActivity.this,
                    "translation",
                    database.db.rawQuery("SELECT * FROM translation ORDER BY title ASC",null)
            );
            listView.setAdapter(pluginAdapter);
            listView.setOnItemClickListener((adapterView, view, i, l) -> {
                // A visible download or update view starts a download, and a visible delete view
                // asks to disable the plugin. A row showing none of the three does nothing.
                if(view.findViewById(R.id.plugin_download).getVisibility()==View.VISIBLE || view.findViewById(R.id.plugin_update).getVisibility()==View.VISIBLE){
                    downloadPlugin(i);
                } else if(view.findViewById(R.id.plugin_delete).getVisibility()==View.VISIBLE){
                    disablePlugin(i);
                }
            });
        });

    }

    private void disablePlugin(int position){
        // The plugin is resolved from the position now, and the dialog callback captures that
        // object.
        PluginInfo pq = pluginAdapter.getPluginInfo(position);
        AlertDialog.Builder confirmBuilder=new AlertDialog.Builder(this);
        confirmBuilder.setTitle("Delete plugin ?");
        confirmBuilder.setNegativeButton("NO",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        confirmBuilder.setPositiveButton("YES",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                final ProgressDialog progressDialog=new ProgressDialog(TranslationActivity.this);
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.setTitle("Disabling...");
                progressDialog.show();
                PreferenceManager
                        .getDefaultSharedPreferences(getApplicationContext())
                        .edit()
                        .remove(pq.databaseFileName.replace(".db","")+"enable")
                        .apply();
                String path=getDatabasePath(pq.databaseFileName).getPath();
                File file=new File(path);
                // Resets the stored version for this package in the translation table. The
                // database file is then deleted from the app's database directory if it exists.
                database.resetDbVersion("translation",pq.packageName);
                if(file.exists()){
                    file.delete();
                }
                loadFromDb();
                // All of the work above runs synchronously on the main thread, so the progress
                // dialog is dismissed right after it is shown.
                progressDialog.dismiss();
            }
        });
        confirmBuilder.create().show();
    }

    private void downloadPlugin(int position) {
        // Returns early when a permission request has just been issued; onRequestPermissionsResult
        // then asks the user to tap again.
        if(!isStoragePermissionGranted()){
            return;
        }
        if(pluginService!=null){
            PluginInfo pluginInfo = pluginAdapter.getPluginInfo(position);
            pluginService.startDownload(pluginInfo);
            // Rebuilds the list right after the download is handed to the service.
            loadFromDb();
        } else {
            Toast.makeText(this, "service null", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        // Mirrors the bind and register calls in onCreate; the started service keeps running after
        // this.
        unbindService(connection);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pluginChangeReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home){
            finish();
            return true;
        }
        // Other menu items return false instead of being passed to super.
        return false;
    }

    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 33 (TIRAMISU) the storage permission is not checked and the method always
            // reports it as granted. On API 23 to 32 it is checked at runtime.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU){
                return true;
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The download is not resumed automatically. The toast either asks the user to try again
        // or to enable the permission.
        String msg=grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED ? "Try again" : "Please enable storage permission to install plugin";
        Toast.makeText(this,msg, Toast.LENGTH_SHORT).show();
    }
}
