/*
 * Binds PinSelfUnlock's fingerprint icon, tip text, passcode dots and dialpad from the inflated
 * layout, and sends btn_back taps to onBtnBackClick. The constructor runs after the base binding,
 * and each lookup fails with the quoted name when the view is missing or has the wrong type.
 * unbind nulls those four fields and the listener, and it throws if called twice.
 */
package com.ralroza.applock.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralroza.applock.widget.DialpadView;
import com.ralroza.applock.widget.PasscodeView;
import com.rohitsaini.applock.R;

public class PinSelfUnlock_ViewBinding extends BaseActivity_ViewBinding {
  private PinSelfUnlock target;

  private View btnBackView;

  @UiThread
  public PinSelfUnlock_ViewBinding(final PinSelfUnlock target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.ivFingerprint = Utils.findRequiredViewAsType(source, R.id.iv_fingerprint, "field 'ivFingerprint'", ImageView.class);
    target.tvLockTip = Utils.findRequiredViewAsType(source, R.id.tv_lock_tip, "field 'tvLockTip'", TextView.class);
    target.passcodeView = Utils.findRequiredViewAsType(source, R.id.passcode_view, "field 'passcodeView'", PasscodeView.class);
    target.dialpadView = Utils.findRequiredViewAsType(source, R.id.dialpad_view, "field 'dialpadView'", DialpadView.class);
    // The button is held in its own field so unbind can remove its listener later.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBtnBackClick'");
    btnBackView = view;
    // Debouncing passes on one tap and ignores rapid repeats.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local so the activity's fields can be cleared after the binding's own reference
    // is nulled.
    PinSelfUnlock target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivFingerprint = null;
    target.tvLockTip = null;
    target.passcodeView = null;
    target.dialpadView = null;

    // The listener is removed before the view reference is dropped so the button no longer holds
    // the activity.
    btnBackView.setOnClickListener(null);
    btnBackView = null;

    super.unbind();
  }
}
