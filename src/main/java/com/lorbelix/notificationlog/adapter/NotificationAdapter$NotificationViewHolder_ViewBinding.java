/*
 * Fills the four view fields of a NotificationAdapter row holder from its inflated row and clears
 * them again. ButterKnife.bind, called in the holder's constructor, builds this class with the
 * holder and the row view, and unbind may run only once per instance.
 */
package com.lorbelix.notificationlog.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorbelix.notificationlog.R;

public class NotificationAdapter$NotificationViewHolder_ViewBinding implements Unbinder {
  private NotificationAdapter.NotificationViewHolder target;

  public NotificationAdapter$NotificationViewHolder_ViewBinding(NotificationAdapter.NotificationViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the row layout lacks the id or the view there has another
    // type, so a layout change fails at bind time rather than later.
    target.notifg_icon = Utils.findRequiredViewAsType(source, R.id.notifg_icon, "field 'notifg_icon'", ImageView.class);
    target.notifg_title = Utils.findRequiredViewAsType(source, R.id.notifg_title, "field 'notifg_title'", TextView.class);
    target.notifg_time = Utils.findRequiredViewAsType(source, R.id.notifg_time, "field 'notifg_time'", TextView.class);
    target.notifg_message = Utils.findRequiredViewAsType(source, R.id.notifg_message, "field 'notifg_message'", TextView.class);
  }

  @Override
  public void unbind() {
    NotificationAdapter.NotificationViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.notifg_icon = null;
    target.notifg_title = null;
    target.notifg_time = null;
    target.notifg_message = null;
  }
}
