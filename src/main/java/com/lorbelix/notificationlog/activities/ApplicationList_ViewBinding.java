/*
 * Assigns the recyclerView and bar fields of an ApplicationList from views found by id under the
 * given root; findRequiredViewAsType fails when a view is missing or of another type.
 */
package com.lorbelix.notificationlog.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorbelix.notificationlog.R;

public class ApplicationList_ViewBinding
implements Unbinder {
    private ApplicationList target;

    public ApplicationList_ViewBinding(ApplicationList applicationList, View view) {
        this.target = applicationList;
        applicationList.recyclerView = Utils.findRequiredViewAsType(view, R.id.rv_create, "field 'recyclerView'", RecyclerView.class);
        applicationList.bar = Utils.findRequiredViewAsType(view, R.id.progressBar, "field 'bar'", ProgressBar.class);
    }

    public void unbind() {
        ApplicationList applicationList = this.target;
        if (applicationList == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes any later unbind hit the IllegalStateException above.
        this.target = null;
        applicationList.recyclerView = null;
        applicationList.bar = null;
    }
}
