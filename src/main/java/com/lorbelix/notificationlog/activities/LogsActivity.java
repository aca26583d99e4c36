/*
 * Shows the stored notifications of one package, named by the packageName intent extra, in a list
 * where a left swipe deletes the entry through NotificationDao and a Snackbar offers to restore
 * it. onCreate fills entries through MainActivity.addFiltered before handing that list to
 * NotificationGroupAdaper. The public static instance and addEntry let new entries for the same
 * package be placed at the top while the screen is open. Deleting the last entry sets
 * MainActivity.needsRefresh and undo clears it again. Leaving the screen always goes through the
 * shared interstitial.
 */
package com.lorbelix.notificationlog.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lorbelix.notificationlog.R;
import com.lorbelix.notificationlog.Utilities.AppController;
import com.lorbelix.notificationlog.adapter.NotificationDao;
import com.lorbelix.notificationlog.adapter.NotificationGroupAdaper;
import com.lorbelix.notificationlog.callbacks.Task;
import com.lorbelix.notificationlog.helpers.AppInfoProvider;
import com.lorbelix.notificationlog.helpers.SwipeCallback;
import com.lorbelix.notificationlog.model.NotificationData;

import java.util.ArrayList;
import java.util.List;

public class LogsActivity
extends AppCompatActivity
implements SwipeCallback.SwipeListener {
    @BindView(R.id.adView)
    AdView adView;
    private NotificationGroupAdaper adapter;
    private NotificationDao database;
    private List<NotificationData> entries;
    /**
     * Points at a live Activity between onCreate and onDestroy, so any code that reads it must
     * allow for null.
     */
    public static LogsActivity instance;
    /**
     * addEntry calls equals on this value, so the intent must supply the extra.
     */
    String packageName;
    @BindView(R.id.rv_log_history)
    RecyclerView rv_log_history;

    public LogsActivity() {
        this.entries = new ArrayList<NotificationData>();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.logactivity);
        ButterKnife.bind(this);
        this.adView.loadAd(new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build());
        LogsActivity.instance = this;
        this.packageName = this.getIntent().getStringExtra("packageName");
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // getAppLabel returns null for a package it cannot resolve, which makes the title "null
        // Logs".
        this.getSupportActionBar().setTitle(AppInfoProvider.getInstance().getAppLabel(this.packageName) + " Logs");
        this.database = new NotificationDao(this);
        // entries is filled before the adapter is created, so the first layout already shows the
        // stored rows.
        MainActivity.addFiltered(this.entries, this.database, false, this.packageName);
        this.adapter = new NotificationGroupAdaper(this, this.entries);
        this.rv_log_history.setHasFixedSize(true);
        this.rv_log_history.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        this.rv_log_history.setItemAnimator(new DefaultItemAnimator());
        this.rv_log_history.setLayoutManager(new LinearLayoutManager(this));
        this.rv_log_history.setAdapter(this.adapter);
        // Drag directions are 0 and the only swipe direction is LEFT, so rows cannot be reordered
        // and a right swipe does nothing.
        SwipeCallback swipeCallback = new SwipeCallback(0, ItemTouchHelper.LEFT, this);
        new ItemTouchHelper(swipeCallback).attachToRecyclerView(this.rv_log_history);
    }

    @Override
    public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        if (viewHolder instanceof NotificationGroupAdaper.NotificationGroupViewHolder) {
            // The item and its position are read before removeItem so that undo can put it back at
            // the same index; e.g. swiping the third row stores 2 and undo re-adds the item at 2.
            final NotificationData notificationData = this.entries.get(viewHolder.getAdapterPosition());
            final int removedPosition = viewHolder.getAdapterPosition();
            // The row is deleted at once, not when the Snackbar times out, so undo has to write it
            // back.
            this.database.deleteById((int)notificationData.getId());
            this.adapter.removeItem(viewHolder.getAdapterPosition());
            // needsRefresh is set only when this deletion empties the list.
            if (this.entries.isEmpty()) {
                MainActivity.needsRefresh = true;
            }
            Snackbar snackbar = Snackbar.make(this.rv_log_history, notificationData.getTitle() + " removed from List!", Snackbar.LENGTH_LONG);
            snackbar.setAction("UNDO", new View.OnClickListener(){

                @Override
                public void onClick(View view) {
                    // Undo saves the whole NotificationData object again and re-adds it at the
                    // stored index; needsRefresh is cleared because the list has an item again.
                    LogsActivity.this.database.saveNotification(notificationData);
                    LogsActivity.this.adapter.addItem(notificationData, removedPosition);
                    MainActivity.needsRefresh = false;
                }
            });
            snackbar.setActionTextColor(Color.YELLOW);
            snackbar.show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Every item is reported as handled; only home has an action, and it goes through
        // onBackPressed and therefore through the interstitial.
        switch (menuItem.getItemId()) {
            default: {
                break;
            }
            case android.R.id.home: {
                this.onBackPressed();
                break;
            }
        }
        return true;
    }

    public void addEntry(NotificationData notificationData) {
        // Entries for other packages are ignored; a matching entry goes to index 0, the top, and
        // the whole list is redrawn.
        if (this.packageName.equals(notificationData.getPackageName())) {
            this.entries.add(0, notificationData);
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // Back always goes through the interstitial. finish runs either at once or after the ad's
        // onAdClosed() callback, as decided in showInterstitialAd.
        AppController.showInterstitialAd(new Task(){

            @Override
            public void execute() {
                LogsActivity.this.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only this screen clears its link; a log screen opened since then keeps its place.
        if (LogsActivity.instance == this) {
            LogsActivity.instance = null;
        }
    }

}
