/*
 * Shows one row per stored notification entry (app label, app icon, a fixed prompt and the
 * formatted time), capped at 30 rows, and opens LogsActivity for the tapped row's package. The
 * activity supplies the package manager for icons and receives the launch result. The list comes
 * from the constructor or setNotifications and is read both at bind time and at tap time. Each
 * holder wires its own click listener once, when it is created.
 */
package com.lorbelix.notificationlog.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorbelix.notificationlog.R;
import com.lorbelix.notificationlog.Utilities.Utils;
import com.lorbelix.notificationlog.helpers.AppInfoProvider;
import com.lorbelix.notificationlog.activities.LogsActivity;
import com.lorbelix.notificationlog.model.NotificationData;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

     private Activity activity;
     private List<NotificationData> notifications;

    public NotificationAdapter(Activity activity, List<NotificationData> notifications) {
        this.activity = activity;
        this.notifications = notifications;
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notificatiogrop_row, parent, false);
        return new NotificationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        // position is always below getItemCount, which never exceeds the list size, so get cannot
        // run past the end.
        NotificationData notificationData = notifications.get(position);
        holder.notifg_title.setText(AppInfoProvider.getInstance().getAppLabel(notificationData.getPackageName()));
        // getApplicationIcon throws NameNotFoundException when the package is no longer installed.
        // The row then shows the system's default icon.
        try {
            holder.notifg_icon.setImageDrawable(activity.getPackageManager().getApplicationIcon(notificationData.getPackageName()));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            holder.notifg_icon.setImageDrawable(activity.getPackageManager().getDefaultActivityIcon());
        }
        holder.notifg_message.setText("Tap to get more Logs");

        holder.notifg_time.setText(Utils.formatTime(notificationData.getCreatedAt()));
    }

    // Shows at most 30 groups
    @Override
    public int getItemCount() {
        // For example, 45 entries give 30 rows and 12 entries give 12 rows; entries past index 29
        // are never bound or tappable.
        if (notifications.size() < 30 ){
            return notifications.size();
        }
        return 30;
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder {

      @BindView(R.id.notifg_icon)
        ImageView notifg_icon;
      @BindView(R.id.notifg_title)
       TextView notifg_title;
      @BindView(R.id.notifg_time)
        TextView notifg_time;
      @BindView(R.id.notifg_message)
        TextView notifg_message;




        NotificationViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // The listener is set once per holder, not on each bind, so it looks up the row at tap
            // time through getAdapterPosition instead of capturing a position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent myIntent = new Intent(activity, LogsActivity.class);
                    myIntent.putExtra("packageName",notifications.get(getAdapterPosition()).getPackageName());
                    // Request code 123 is the code under which the result arrives in the
                    // activity's onActivityResult.
                    activity.startActivityForResult(myIntent, 123);
                }
            });
        }
    }

    public void setNotifications(List<NotificationData> notifications) {
        // The list is held by reference, not copied. notifyDataSetChanged rebinds every visible
        // row, and getItemCount applies the 30-row cap again.
        this.notifications = notifications;

        notifyDataSetChanged();
    }
}
