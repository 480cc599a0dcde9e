/*
 * Finds AppAz's list, empty-text and progress views by id in the fragment's root view and stores
 * them in its fields; unbind nulls them again. No click handlers are bound, so unbind only clears
 * fields.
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

public class AppAz_ViewBinding implements Unbinder {
  private AppAz target;

  @UiThread
  public AppAz_ViewBinding(AppAz target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view has another type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppAz target = this.target;
    // target is nulled on the first call, so unbinding twice fails here.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mRecyclerView = null;
    target.tvEmpty = null;
    target.progressBar = null;
  }
}
