/*
 * Fills the lock icon and label fields of a LockInfoAdapter.LockUnlockAllViewHolder by looking
 * each up by id in the row view and checking its type. unbind nulls both fields and drops the
 * holder, and a second call throws.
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

public class LockInfoAdapter$LockUnlockAllViewHolder_ViewBinding implements Unbinder {
  private LockInfoAdapter.LockUnlockAllViewHolder target;

  @UiThread
  public LockInfoAdapter$LockUnlockAllViewHolder_ViewBinding(
      LockInfoAdapter.LockUnlockAllViewHolder target, View source) {
    // Both views are required. A missing id or a wrong type throws while the holder is being
    // built.
    this.target = target;

    target.lockIcon = Utils.findRequiredViewAsType(source, R.id.lock_icon, "field 'lockIcon'", ImageView.class);
    target.lockUnlockAll = Utils.findRequiredViewAsType(source, R.id.lock_unlock_all, "field 'lockUnlockAll'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LockInfoAdapter.LockUnlockAllViewHolder target = this.target;
    // Detects a repeated unbind, since the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lockIcon = null;
    target.lockUnlockAll = null;
  }
}
