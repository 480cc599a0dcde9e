/*
 * Fills the three view fields of a LockInfoAdapter.LockInfoViewHolder, the app icon, the lock icon
 * and the app name, by looking each up by id in the row view and checking its type. unbind nulls
 * the holder's fields and drops the holder, and a second call throws.
 */
package com.ralroza.applock.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rohitsaini.applock.R;

public class LockInfoAdapter$LockInfoViewHolder_ViewBinding implements Unbinder {
  private LockInfoAdapter.LockInfoViewHolder target;

  @UiThread
  public LockInfoAdapter$LockInfoViewHolder_ViewBinding(LockInfoAdapter.LockInfoViewHolder target,
      View source) {
    // Each lookup throws if the id is missing or the view is of the wrong type, so a row layout
    // must contain all three.
    this.target = target;

    target.appIcon = Utils.findRequiredViewAsType(source, R.id.app_icon, "field 'appIcon'", ImageView.class);
    target.lockIcon = Utils.findRequiredViewAsType(source, R.id.lock_icon, "field 'lockIcon'", ImageView.class);
    target.appName = Utils.findRequiredViewAsType(source, R.id.app_name, "field 'appName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LockInfoAdapter.LockInfoViewHolder target = this.target;
    // target being null marks the bindings as already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appIcon = null;
    target.lockIcon = null;
    target.appName = null;
  }
}
