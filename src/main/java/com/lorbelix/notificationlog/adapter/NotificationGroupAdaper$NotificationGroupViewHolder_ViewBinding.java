/*
 * Fills the seven view fields of a NotificationGroupAdaper row holder from its inflated row and
 * clears them in unbind. Several fields are named differently from their view ids: date is read
 * from notif_time, title from notif_title, message from notif_message and icon from notif_icon.
 */
package com.lorbelix.notificationlog.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorbelix.notificationlog.R;

public class NotificationGroupAdaper$NotificationGroupViewHolder_ViewBinding implements Unbinder {
  private NotificationGroupAdaper.NotificationGroupViewHolder target;

  public NotificationGroupAdaper$NotificationGroupViewHolder_ViewBinding(NotificationGroupAdaper.NotificationGroupViewHolder target,
      View source) {
    this.target = target;

    target.app_name = Utils.findRequiredViewAsType(source, R.id.app_name, "field 'app_name'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.notif_time, "field 'date'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.notif_title, "field 'title'", TextView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.notif_message, "field 'message'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.notif_icon, "field 'icon'", ImageView.class);
    // viewBackground and viewForeground must both be RelativeLayouts in the row layout, or the
    // type check in findRequiredViewAsType throws.
    target.viewBackground = Utils.findRequiredViewAsType(source, R.id.view_background, "field 'viewBackground'", RelativeLayout.class);
    target.viewForeground = Utils.findRequiredViewAsType(source, R.id.view_foreground, "field 'viewForeground'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    NotificationGroupAdaper.NotificationGroupViewHolder target = this.target;
    // A second unbind throws, because target was set to null by the first. The fields are nulled
    // afterwards, so the holder keeps no views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.app_name = null;
    target.date = null;
    target.title = null;
    target.message = null;
    target.icon = null;
    target.viewBackground = null;
    target.viewForeground = null;
  }
}
