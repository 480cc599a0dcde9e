/*
 * Binds PatternUnlock's fingerprint icon, app icon, tip text and pattern view from the inflated
 * layout, and sends btn_back taps to the overridden onBackPressed. The constructor runs after the
 * base binding, and each lookup fails with the quoted name when the view is absent or has the
 * wrong type. unbind nulls the four fields and the button's listener, and throws if it is called a
 * second time.
 */
package com.ralroza.applock.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralroza.applock.widget.LockPatternView;
import com.rohitsaini.applock.R;

public class PatternUnlock_ViewBinding extends BaseActivity_ViewBinding {
  private PatternUnlock target;

  private View btnBackView;

  @UiThread
  public PatternUnlock_ViewBinding(final PatternUnlock target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.ivFingerprint = Utils.findRequiredViewAsType(source, R.id.iv_fingerprint, "field 'ivFingerprint'", ImageView.class);
    target.ivAppIcon = Utils.findRequiredViewAsType(source, R.id.lock_icon, "field 'ivAppIcon'", ImageView.class);
    target.tvLockTip = Utils.findRequiredViewAsType(source, R.id.tv_lock_tip, "field 'tvLockTip'", TextView.class);
    target.lockPatternView = Utils.findRequiredViewAsType(source, R.id.lock_pattern_view, "field 'lockPatternView'", LockPatternView.class);
    // Tapping the button calls onBackPressed, so it behaves exactly like the system back key and
    // leaves to the home screen.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBackPressed'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackPressed();
      }
    });
  }

  @Override
  public void unbind() {
    // The reference is taken into a local before the field is cleared so the activity's view
    // fields can still be nulled.
    PatternUnlock target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivFingerprint = null;
    target.ivAppIcon = null;
    target.tvLockTip = null;
    target.lockPatternView = null;

    // Detaching the listener before dropping the view stops the button from keeping the activity
    // reachable; super.unbind runs last.
    btnBackView.setOnClickListener(null);
    btnBackView = null;

    super.unbind();
  }
}
