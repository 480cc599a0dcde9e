/*
 * Wires CreatePin's views: after the base binding handles the banner, the tip text, PIN indicator
 * and dialpad are looked up as required views and the back button gets a listener calling
 * onBtnBackClick. unbind clears these fields, removes the listener, then lets the base clear the
 * banner.
 */
package com.ralroza.applock.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralroza.applock.widget.DialpadView;
import com.ralroza.applock.widget.PasscodeView;
import com.rohitsaini.applock.R;

public class CreatePin_ViewBinding extends BaseActivity_ViewBinding {
  private CreatePin target;

  private View backButton;

  @UiThread
  public CreatePin_ViewBinding(CreatePin target, View source) {
    super(target, source);

    this.target = target;

    target.tvLockTip = Utils.findRequiredViewAsType(source, R.id.tv_lock_tip, "field 'tvLockTip'", TextView.class);
    target.passcodeView = Utils.findRequiredViewAsType(source, R.id.passcode_view, "field 'passcodeView'", PasscodeView.class);
    target.dialpadView = Utils.findRequiredViewAsType(source, R.id.dialpad_view, "field 'dialpadView'", DialpadView.class);
    View view;
    // The view is kept in backButton so unbind can remove the listener set here.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBtnBackClick'");
    backButton = view;
    // DebouncingOnClickListener lets repeated taps in quick succession trigger onBtnBackClick only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    CreatePin target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLockTip = null;
    target.passcodeView = null;
    target.dialpadView = null;

    backButton.setOnClickListener(null);
    backButton = null;

    // Base unbind comes last, after this binding's own target check and cleanup.
    super.unbind();
  }
}
