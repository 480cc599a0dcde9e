/*
 * Binds PatternSelfUnlock's fingerprint icon, tip text and pattern view from the inflated layout,
 * routes taps on btn_back to onBtnBackClicked, and undoes all of this on unbind. The constructor
 * runs after the base binding, and each lookup fails with the quoted field or method name if the
 * view is missing or has the wrong type. unbind clears target, so a second call throws.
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

public class PatternSelfUnlock_ViewBinding extends BaseActivity_ViewBinding {
  private PatternSelfUnlock target;

  private View btnBackView;

  @UiThread
  public PatternSelfUnlock_ViewBinding(final PatternSelfUnlock target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.ivFingerprint = Utils.findRequiredViewAsType(source, R.id.iv_fingerprint, "field 'ivFingerprint'", ImageView.class);
    target.tvLockTip = Utils.findRequiredViewAsType(source, R.id.tv_lock_tip, "field 'tvLockTip'", TextView.class);
    target.lockPatternView = Utils.findRequiredViewAsType(source, R.id.lock_pattern_view, "field 'lockPatternView'", LockPatternView.class);
    // The debouncing listener passes on one tap and ignores taps that follow in quick succession,
    // so a burst of taps gives one back press.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBtnBackClicked'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnBackClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // The field is copied to a local before it is nulled so the activity's view fields can still
    // be cleared below.
    PatternSelfUnlock target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivFingerprint = null;
    target.tvLockTip = null;
    target.lockPatternView = null;

    // The listener is removed before the reference is dropped so the button no longer holds the
    // activity; the base unbind runs last.
    btnBackView.setOnClickListener(null);
    btnBackView = null;

    super.unbind();
  }
}
