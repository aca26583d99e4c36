/*
 * Builds the launcher list from NotificationDao through the static addFiltered and hands it to
 * NotificationAdapter, reloading on create, on each filter change, after clearing and on each
 * local broadcast. The static selectedFilter, startDate and endDate keep the filter outside any
 * instance, so a new instance and every caller of addFiltered see the same choice. The receiver
 * also passes the broadcast's NotificationData to LogsActivity.instance when one is open. onCreate
 * binds views and sets the adapter before the first load, and onDestroy unregisters the receiver
 * that onCreate registers.
 */
package com.lorbelix.notificationlog.activities;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.DatePicker;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorbelix.notificationlog.R;
import com.lorbelix.notificationlog.Utilities.Utils;
import com.lorbelix.notificationlog.adapter.NotificationAdapter;
import com.lorbelix.notificationlog.adapter.NotificationDao;
import com.lorbelix.notificationlog.model.NotificationData;
import com.lorbelix.notificationlog.services.HandleNotificationV7;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Launcher screen: one row per app that posted, under selectedFilter. It reloads on every stored
 * notification and when a log screen reports that an app has no entries left.
 */
public class MainActivity
extends AppCompatActivity {
    /**
     * Values 0 to 4 as handled in addFiltered; the default 0 lists everything, and nothing stores
     * the value, so a new process starts at 0 again.
     */
    public static int selectedFilter;
    /**
     * Both hold the d-M-yyyy form of Utils.formatDate, are set only by pickDateRange and are read
     * only by filter 4; endDate is already one day past the last picked day.
     */
    public static String startDate;
    public static String endDate;
    /**
     * Set elsewhere to ask for a reload; onActivityResult reads it only for request code 123 and
     * clears it before reloading.
     */
    public static boolean needsRefresh;
    private NotificationAdapter adapter;
    private NotificationDao database;
    @BindView(R.id.rv_notifications)
    RecyclerView rv_notifications;
    private final BroadcastReceiver receiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            // The whole list is reloaded from the store rather than patched, so the new entry's
            // row follows the current filter; the extra's key is the same string as the action.
            MainActivity.this.loadNotifications();
            if (LogsActivity.instance != null) {
                LogsActivity.instance.addEntry((NotificationData)intent.getSerializableExtra("com.lorbelix.notificationlog.model"));
            }
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.mainactivity);
        ButterKnife.bind(this);
        this.database = new NotificationDao(this);
        this.adapter = new NotificationAdapter(this, new ArrayList<NotificationData>());
        this.rv_notifications.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        this.rv_notifications.setLayoutManager(new LinearLayoutManager(this));
        this.rv_notifications.setAdapter(this.adapter);
        // The adapter is already attached when this first load runs and when the receiver is
        // registered, so every reload finds it in place.
        this.loadNotifications();
        LocalBroadcastManager.getInstance(this).registerReceiver(this.receiver, new IntentFilter("com.lorbelix.notificationlog.model"));
        // Checked on every creation: while this package is not an enabled notification listener,
        // the listener settings screen opens over this one.
        if (!NotificationManagerCompat.getEnabledListenerPackages(this).contains(this.getPackageName())) {
            this.startActivity(HandleNotificationV7.createSettingsIntent());
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super, so the process-wide manager stops holding this destroyed
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.receiver);
        super.onDestroy();
    }

    /**
     * One row per package, chosen by selectedFilter as the log screen chooses its entries.
     */
    void loadNotifications() {
        List<NotificationData> list = new ArrayList<NotificationData>();
        MainActivity.addFiltered(list, this.database, true, null);
        this.adapter.setNotifications(list);
    }

    /**
     * Adds what selectedFilter picks of pkg's notifications (all packages when pkg is null), one
     * row per package when group is set.
     */
    static void addFiltered(List<NotificationData> entries, NotificationDao database, boolean group, String pkg) {
        // Filter 1 uses day offset 0 and filter 2 uses offset -1. Filter 3 passes midnight of
        // offsets +1 and -6, a seven-day span, with the end first, matching the endDate and
        // startDate order of filter 4. Any other value adds nothing.
        switch (MainActivity.selectedFilter) {
            case 0: {
                entries.addAll(database.getNotifications(group, pkg));
                break;
            }
            case 1: {
                entries.addAll(database.getNotificationsByDate(Utils.formatDate(Utils.daysFromToday(0)), group, pkg));
                break;
            }
            case 2: {
                entries.addAll(database.getNotificationsByDate(Utils.formatDate(Utils.daysFromToday(-1)), group, pkg));
                break;
            }
            case 3: {
                entries.addAll(database.getNotificationsByWeek(Utils.formatDate(Utils.daysFromToday(1)), Utils.formatDate(Utils.daysFromToday(-6)), group, pkg));
                break;
            }
            case 4: {
                // Filter 4 reads the static dates, which setFilter(4) only gets after both dialogs
                // have set them; as the last case it needs no break.
                entries.addAll(database.getNotificationsByWeek(MainActivity.endDate, MainActivity.startDate, group, pkg));
            }
        }
    }

    /**
     * The shared field is written first because loadNotifications reads it rather than taking a
     * parameter.
     */
    private void setFilter(int filter) {
        MainActivity.selectedFilter = filter;
        this.loadNotifications();
    }

    /**
     * Asks the first and the last day. The end is stored as the day after, so that both days are
     * included, as filter 3 passes tomorrow.
     */
    private void pickDateRange() {
        // One Calendar serves both dialogs; set changes only the date fields and keeps the current
        // time of day, which formatDate then drops.
        final Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener(){

            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                calendar.set(year, month, day);
                MainActivity.startDate = Utils.formatDate(calendar.getTimeInMillis());
                // The end dialog opens on the start day just picked, and only after the start has
                // been chosen.
                new DatePickerDialog(MainActivity.this, new DatePickerDialog.OnDateSetListener(){

                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // The lenient Calendar carries day + 1 past a month's end, so a month's
                        // last day becomes the first of the next month, and a year's last day the
                        // first of the next year.
                        calendar.set(year, month, day + 1);
                        MainActivity.endDate = Utils.formatDate(calendar.getTimeInMillis());
                        // Reached only from the second dialog; cancelling it leaves the filter
                        // unchanged, with startDate already set to the new start.
                        MainActivity.this.setFilter(4);
                    }
                }, year, month, day).show();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.filter_all: {
                this.setFilter(0);
                break;
            }
            case R.id.filter_today: {
                this.setFilter(1);
                break;
            }
            case R.id.filter_yesterday: {
                this.setFilter(2);
                break;
            }
            case R.id.filter_week: {
                this.setFilter(3);
                break;
            }
            case R.id.filter_range: {
                // The filter stays as it was until both range dialogs are done.
                this.pickDateRange();
                break;
            }
            case R.id.block_apps: {
                this.startActivity(new Intent(this, ApplicationList.class));
                break;
            }
            case R.id.clear_all: {
                // The list is reloaded so the emptied store shows at once.
                this.database.clearAll();
                this.loadNotifications();
                break;
            }
            default: {
                return super.onOptionsItemSelected(menuItem);
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 123 is the request code used when a row opens the log screen; needsRefresh is cleared
        // first, so a later result alone does not reload again.
        if (requestCode == 123 && MainActivity.needsRefresh) {
            MainActivity.needsRefresh = false;
            this.loadNotifications();
        }
    }

}
