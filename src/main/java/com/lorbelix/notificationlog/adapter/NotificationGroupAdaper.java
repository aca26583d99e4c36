/*
 * Lists stored notifications one per row with app label, icon, title, text and time. Tapping a row
 * opens a dialog for that entry, whose background follows the app icon's colour and whose positive
 * button launches that app. The list passed in is shared, and removeItem and addItem change it in
 * place and then notify the RecyclerView of the single position. The list must therefore be
 * mutable, and the caller sees each change. The activity supplies the package manager, the layout
 * inflater and the dialog context.
 */
package com.lorbelix.notificationlog.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorbelix.notificationlog.R;
import com.lorbelix.notificationlog.Utilities.Utils;
import com.lorbelix.notificationlog.helpers.AppInfoProvider;
import com.lorbelix.notificationlog.model.NotificationData;

import java.util.List;

public class NotificationGroupAdaper extends RecyclerView.Adapter<NotificationGroupAdaper.NotificationGroupViewHolder> {

     private Activity activity;
     private List<NotificationData> notifications;

    public NotificationGroupAdaper(Activity activity, List<NotificationData> notifications) {
        this.activity = activity;
        this.notifications = notifications;
    }

    @Override
    public NotificationGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_row, parent, false);
        return new NotificationGroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NotificationGroupViewHolder holder, int position) {
        NotificationData notificationData = notifications.get(position);


        holder.app_name.setText(AppInfoProvider.getInstance().getAppLabel(notificationData.getPackageName()));
        // If the package is uninstalled, the row shows the system's default icon.
        try {
            holder.icon.setImageDrawable(activity.getPackageManager().getApplicationIcon(notificationData.getPackageName()));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            holder.icon.setImageDrawable(activity.getPackageManager().getDefaultActivityIcon());
        }
        holder.title.setText(notificationData.getTitle());
        holder.message.setText(notificationData.getText());

        holder.date.setText(Utils.formatTime(notificationData.getCreatedAt()));



        // A new listener replaces the previous one on every bind. It reads the position at tap
        // time, so a recycled or shifted holder still opens the entry it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A row being removed or animated out has no position, and the tap is ignored.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                LayoutInflater li = activity.getLayoutInflater();
                // Inflated with a null parent because the AlertDialog supplies the container, so
                // layout params on the root view are not applied.
                View v = li.inflate(R.layout.view_dialog, null);
                builder.setView(v);
                final RelativeLayout box = v.findViewById(R.id.box);
                final ImageView icon_box = v.findViewById(R.id.icon_box);
                final TextView title_box = v.findViewById(R.id.title_box);
                final TextView message_box = v.findViewById(R.id.message_box);

                // selected is captured once, so the launch button opens the app of the tapped
                // entry even if the list changes while the dialog is open.
                final NotificationData selected = notifications.get(holder.getAdapterPosition());

                title_box.setText(selected.getTitle());
                message_box.setText(selected.getText());

                // On NameNotFoundException the rest of the block is skipped. The dialog still opens
                // with the texts, default background and the launch button.
                try {
                    Drawable drawable = activity.getPackageManager().getApplicationIcon(selected.getPackageName());

                    // The icon, bitmap or adaptive, is drawn into a bitmap. The dialog background
                    // takes the icon's dominant colour.
                    Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
                    // The drawable paints only within its bounds, so the bounds are set to the
                    // full bitmap before drawing.
                    drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    drawable.draw(new Canvas(bitmap));
                    int bgColor = Utils.getDominantColor(bitmap);

                    box.setBackgroundColor(bgColor);

                    icon_box.setImageDrawable(drawable);

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                builder.setPositiveButton("Lanuch App", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Utils.launchApp(activity, selected.getPackageName());
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();

            }
        });
    }

    /**
     * Every list entry is shown; unlike NotificationAdapter, no row cap applies.
     */
    @Override
    public int getItemCount() {
        return notifications.size();
    }

    public class NotificationGroupViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.app_name)
        TextView app_name;
      @BindView(R.id.notif_time)
       TextView date;
      @BindView(R.id.notif_title)
        TextView title;
      @BindView(R.id.notif_message)
        TextView message;
      @BindView(R.id.notif_icon)
        ImageView icon;

      /**
       * Unlike the other fields, these two are public, so code outside the adapter can reach the
       * row's background and foreground layouts.
       */
      @BindView(R.id.view_background)
        public RelativeLayout viewBackground;
      @BindView(R.id.view_foreground)
        public RelativeLayout viewForeground;

       NotificationGroupViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public void removeItem(int position) {
        // position must lie within the list, or remove throws IndexOutOfBoundsException.
        // notifyItemRemoved lets the RecyclerView animate just this row and shift the rows below
        // it.
        notifications.remove(position);
        // notify the item removed by position
        notifyItemRemoved(position);
    }

    public void addItem(NotificationData notificationData, int position) {
        // position may equal the list size, which appends the item. Later entries shift up by one,
        // and notifyItemInserted tells the RecyclerView so.
        notifications.add(position, notificationData);
        // notify item added by position
        notifyItemInserted(position);
    }
}
