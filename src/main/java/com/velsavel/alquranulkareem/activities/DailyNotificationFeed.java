/*
 * Shows the notifications stored in the "feed_tbl" table of NotificationDatabase as a list.
 * refresh() reads every row into AppNotification objects and replaces the adapter; it runs at
 * start and after each successful delete. Tapping a row opens NotificationDetail with its title,
 * description and image, and a long press asks for confirmation and then deletes the row by its
 * id. The database helper is opened in onCreate and closed in onDestroy.
 */
package com.velsavel.alquranulkareem.activities;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.adapters.NotificationAdapter;
import app.quran.db.NotificationDatabase;

import com.velsavel.alquranulkareem.R;
import com.velsavel.alquranulkareem.models.AppNotification;

import java.util.ArrayList;
import java.util.List;

import quran.ui.ThemeManager;

public class DailyNotificationFeed extends AppCompatActivity  {
    private ListView notificationList;
    private NotificationAdapter adatpter;
    private NotificationDatabase db;
    ThemeManager themeHelper;


    /**
     * Builds a non-cancelable dialog, so it can only be closed through its single OK button.
     */
    private void showMessageDialog(String title, String message){
        final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(DailyNotificationFeed.this);
        alertBuilder.setTitle(title);
        alertBuilder.setMessage(message);
        alertBuilder.setCancelable(false);
        alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = alertBuilder.create();
        alert.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // ThemeManager is created before super.onCreate, and applyTheme runs right after it, ahead
        // of setContentView.
        themeHelper = new ThemeManager(DailyNotificationFeed.this);
        super.onCreate(savedInstanceState);
        themeHelper.applyTheme();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Notifications");
        setContentView(R.layout.activity_daily_notification_feed);
        notificationList = (ListView) findViewById(R.id.notification_lv);
        db = new NotificationDatabase(this.getApplicationContext());

        // This row is added only while feed_tbl is empty, so reopening the screen adds no copies.
        // The 1 given as id is not stored, since only title, content, image and time go into the
        // values.
        AppNotification a=new AppNotification(1,"title ","description","img url","2pm");
        ContentValues cv=new ContentValues();
        cv.put("title",a.getTITLE());
        cv.put("content",a.getDESCRIPTION());
        cv.put("image",a.getIMAGE());
        cv.put("time",a.getTIME());
        SQLiteDatabase sqdb=db.getWritableDatabase();
        if (DatabaseUtils.queryNumEntries(sqdb, "feed_tbl") == 0)
            sqdb.insert("feed_tbl",null,cv);
        refresh();
        notificationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position matches the index in adatpter.notifications because the adapter is
                // built from the list that refresh() fills in row order.
                AppNotification notification = adatpter.notifications.get(position);
                Intent intent = new Intent(getApplicationContext(), NotificationDetail.class);
                intent.putExtra("title", notification.getTITLE());
                intent.putExtra("des", notification.getDESCRIPTION());
                intent.putExtra("img", notification.getIMAGE());
                startActivity(intent);
            }
        });
        notificationList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(DailyNotificationFeed.this);
                alertBuilder.setTitle("Delete !");
                alertBuilder.setMessage("Do you want to delete this notification?");
                alertBuilder.setCancelable(false);
                alertBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The id is read when Yes is pressed, from the adapter current at that
                        // time, and goes into the where clause as "id=<n>", so only that row is
                        // removed.
                        int notiId = adatpter.notifications.get(position).getNOTI_ID();
                        if (db.getWritableDatabase().delete("feed_tbl", "id=" + notiId, null) > 0) {
                            Toast.makeText(getApplicationContext(), "Deleted", Toast.LENGTH_SHORT).show();
                            // The list is rebuilt only when a row was actually deleted; a count of
                            // 0 just closes the dialog.
                            refresh();
                        }
                        dialog.dismiss();
                    }
                });
                alertBuilder.setNegativeButton("no", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = alertBuilder.create();
                alert.show();
                // Returning true consumes the long press, so no item click fires as well.
                return true;
            }
        });
    }
    /**
     * Reads columns by position, so feed_tbl must hold id, title, content, image and time in that
     * order. On an empty table moveToFirst leaves the cursor after the last row, the loop is
     * skipped and the list is empty.
     */
    public void refresh() {
        List<AppNotification> list = new ArrayList<>();
        Cursor cursor = db.getReadableDatabase().rawQuery("SELECT * FROM feed_tbl", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            list.add(new AppNotification(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4)));
            cursor.moveToNext();
        }
        cursor.close();
        adatpter = new NotificationAdapter(DailyNotificationFeed.this, list);
        notificationList.setAdapter(adatpter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // When the screen was opened with the "noti" extra, going back also starts Main2Activity,
        // so the user lands in the app rather than leaving it.
        if (getIntent().hasExtra("noti")) {
            Intent intent = new Intent(getApplicationContext(), Main2Activity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closed after super.onDestroy; refresh and the delete listener use db, so they must not
        // run after this point.
        db.close();
    }
    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        // Every menu item, including the up arrow, closes the screen.
        finish();
        return super.onOptionsItemSelected( item );
    }
}
