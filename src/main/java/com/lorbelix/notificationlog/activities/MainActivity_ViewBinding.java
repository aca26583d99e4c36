/*
 * Fills MainActivity's rv_notifications from the given view on construction and empties it in
 * unbind; a missing view or one of the wrong type makes the required lookup throw, naming the
 * field.
 */
package com.lorbelix.notificationlog.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorbelix.notificationlog.R;

/**
 * Looks up the list by id in the given view and assigns it to the activity's field.
 */
public class MainActivity_ViewBinding
implements Unbinder {
    private MainActivity target;

    public MainActivity_ViewBinding(MainActivity mainActivity, View view) {
        this.target = mainActivity;
        mainActivity.rv_notifications = Utils.findRequiredViewAsType(view, R.id.rv_notifications, "field 'rv_notifications'", RecyclerView.class);
    }

    public void unbind() {
        MainActivity mainActivity = this.target;
        if (mainActivity == null) {
            // A second unbind throws, because the first one set target to null.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        mainActivity.rv_notifications = null;
    }
}
