/*
 * Binds the three view fields of AppLocked to views in the inflated layout and clears them again
 * on unbind. The constructor looks up each id and casts the view to the field's type. unbind
 * clears the stored target first, so a second call throws instead of clearing twice.
 */
package com.ralroza.applock.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rohitsaini.applock.R;

public class AppLocked_ViewBinding implements Unbinder {
    private AppLocked target;

    @UiThread
    public AppLocked_ViewBinding(AppLocked target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is absent or the view has another type, and it
        // names the field in the message.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AppLocked target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.tvEmpty = null;
        target.progressBar = null;
    }
}
