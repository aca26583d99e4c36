/*
 * Assigns the rv_log_history and adView fields of a LogsActivity from views found by id under the
 * given root, failing in findRequiredViewAsType when either is missing or of the wrong type.
 * unbind nulls both fields and forgets the target, so a second call throws IllegalStateException.
 */
package com.lorbelix.notificationlog.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.lorbelix.notificationlog.R;

public class LogsActivity_ViewBinding
    implements Unbinder {

    private LogsActivity target;

    public LogsActivity_ViewBinding(LogsActivity logsActivity, View view) {
        target = logsActivity;
        logsActivity.rv_log_history = Utils.findRequiredViewAsType(view, R.id.rv_log_history, "field 'rv_log_history'", RecyclerView.class);
        logsActivity.adView = Utils.findRequiredViewAsType(view, R.id.adView, "field 'adView'", AdView.class);
    }

    public void unbind() {
        LogsActivity logsActivity = target;
        if (logsActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            target = null;
            logsActivity.rv_log_history = null;
            logsActivity.adView = null;
            return;
        }
    }
}
