/*
 * Lists installed non-system applications with one switch per app, backed by the package's blocked
 * state in NotificationDao. AppLoaderTask gathers the apps and their current isBlocked results off
 * the main thread and sorts them by label, ignoring case. Only then does it install an adapter,
 * which reads the shared appList field. Toggling a switch, or tapping its row, updates the row's
 * NotificationData and calls blockPackage or unblockPackage.
 */
package com.lorbelix.notificationlog.activities;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorbelix.notificationlog.R;
import com.lorbelix.notificationlog.adapter.NotificationDao;
import com.lorbelix.notificationlog.model.NotificationData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class ApplicationList
extends AppCompatActivity {
    NotificationDao database;
    /**
     * Filled on the background thread and read by the adapter on the main thread; the adapter is
     * set only after loading ends, so the two never touch the list at the same time.
     */
    List<NotificationData> appList = new ArrayList<NotificationData>();
    @BindView(R.id.progressBar)
    ProgressBar bar;
    @BindView(R.id.rv_create)
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.app_list);
        ButterKnife.bind(this);
        this.database = new NotificationDao(this);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        this.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration(){

            @Override
            public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(rect, view, parent, state);
                rect.set(0, 0, 0, 0);
            }
        });
        // Loading starts on every onCreate, so a recreated activity loads the list again.
        new AppLoaderTask().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the up arrow has an action, but every item is reported as handled by returning
        // true.
        if (menuItem.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }
        return true;
    }

    private class AppLoaderTask
    extends AsyncTask<Void, Void, List<NotificationData>> {

        @Override
        protected List<NotificationData> doInBackground(Void... params) {
            PackageManager packageManager = ApplicationList.this.getPackageManager();
            // Of each ApplicationInfo only packageName, flags and the label are read.
            Iterator<ApplicationInfo> iterator = packageManager.getInstalledApplications(PackageManager.GET_META_DATA).iterator();
            while (iterator.hasNext()) {
                ApplicationInfo applicationInfo = iterator.next();
                String packageName = applicationInfo.packageName;
                // Skip system applications
                if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) continue;
                // Each row is built from the label, the package name and the package's current
                // isBlocked result.
                ApplicationList.this.appList.add(new NotificationData(applicationInfo.loadLabel(packageManager).toString(), packageName, ApplicationList.this.database.isBlocked(packageName)));
            }
            // Both labels are lowercased before comparing; e.g. "Zoom", "alarm" and "Maps" sort as
            // alarm, Maps, Zoom, where a case-sensitive compare would put alarm last.
            // Collections.sort is stable, so labels that differ only in case keep their
            // install-list order.
            Collections.sort(ApplicationList.this.appList, new Comparator<NotificationData>(){

                @Override
                public int compare(NotificationData first, NotificationData second) {
                    return this.compareLabels(first, second);
                }

                public int compareLabels(NotificationData first, NotificationData second) {
                    return first.getTitle().toLowerCase().compareTo(second.getTitle().toLowerCase());
                }
            });
            // This is the same field the adapter reads later.
            return ApplicationList.this.appList;
        }

        @Override
        protected void onPostExecute(List<NotificationData> list) {
            super.onPostExecute(list);
            // The adapter below reads appList directly, not the list parameter.
            ApplicationList.this.bar.setVisibility(View.GONE);
            ApplicationList.this.recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>(){

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    if (holder instanceof AppViewHolder) {
                        // Final so that the switch listener below updates this row's own object.
                        final NotificationData notificationData = ApplicationList.this.appList.get(position);
                        AppViewHolder appViewHolder = (AppViewHolder)holder;
                        try {
                            appViewHolder.iconView.setImageDrawable(ApplicationList.this.getPackageManager().getApplicationIcon(notificationData.getPackageName()));
                        }
                        catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                            // A package removed since loading has no icon, so the platform's
                            // default activity icon is shown instead.
                            appViewHolder.iconView.setImageDrawable(ApplicationList.this.getPackageManager().getDefaultActivityIcon());
                        }
                        appViewHolder.labelView.setText(notificationData.getTitle());
                        // Recycled holders still carry the previous row's listener, so it is
                        // cleared before setChecked; otherwise binding would block or unblock the
                        // old row's package.
                        appViewHolder.enabledSwitch.setOnCheckedChangeListener(null);
                        appViewHolder.enabledSwitch.setChecked(notificationData.isDismissed());
                        appViewHolder.enabledSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                                // The row object is updated as well, so a view that is rebound to
                                // this position later shows the new state.
                                notificationData.setDismissed(checked);
                                if (checked) {
                                    ApplicationList.this.database.blockPackage(notificationData.getPackageName());
                                } else {
                                    ApplicationList.this.database.unblockPackage(notificationData.getPackageName());
                                }
                            }

                        });
                    }
                }

                @Override
                public int getItemCount() {
                    return ApplicationList.this.appList.size();
                }

                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
                    // Every row uses the same layout; viewType is ignored.
                    return new AppViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.create_row, viewGroup, false));
                }

                class AppViewHolder
                extends RecyclerView.ViewHolder {
                    ImageView iconView;
                    TextView labelView;
                    Switch enabledSwitch;

                    AppViewHolder(View view) {
                        super(view);
                        this.iconView = view.findViewById(R.id.iv_app);
                        this.labelView = view.findViewById(R.id.tv_app);
                        this.enabledSwitch = view.findViewById(R.id.sw_app);
                        // Tapping anywhere on the row flips the switch, which fires the listener
                        // set in onBindViewHolder and so writes to the database too.
                        view.setOnClickListener(new View.OnClickListener(){

                            @Override
                            public void onClick(View view) {
                                if (AppViewHolder.this.enabledSwitch.isChecked()) {
                                    AppViewHolder.this.enabledSwitch.setChecked(false);
                                } else {
                                    AppViewHolder.this.enabledSwitch.setChecked(true);
                                }
                            }
                        });
                    }
                }

            });
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the main thread before doInBackground, so the bar is visible
            // while apps load and onPostExecute hides it.
            ApplicationList.this.bar.setVisibility(View.VISIBLE);
        }

    }

}
