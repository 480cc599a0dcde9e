/*
 * Wires CreatePattern's views and buttons: the base binding runs first for the banner, then the
 * tip text, pattern view and reset button are looked up, and the reset and back buttons get
 * listeners calling the activity's handlers. unbind undoes this in reverse, clearing fields and
 * listeners before the base clears the banner.
 */
package com.ralroza.applock.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralroza.applock.widget.LockPatternView;
import com.rohitsaini.applock.R;

public class CreatePattern_ViewBinding extends BaseActivity_ViewBinding {
  private CreatePattern target;

  private View resetButton;

  private View backButton;

  @UiThread
  public CreatePattern_ViewBinding(CreatePattern target, View source) {
    super(target, source);

    this.target = target;

    // Required lookups throw if the layout lacks the view, unlike the optional banner lookup.
    target.tvLockTip = Utils.findRequiredViewAsType(source, R.id.tv_lock_tip, "field 'tvLockTip'", TextView.class);
    target.lockPatternView = Utils.findRequiredViewAsType(source, R.id.lock_pattern_view, "field 'lockPatternView'", LockPatternView.class);
    View view;
    // One lookup serves both the tvReset field and the click handler; the view is kept so unbind
    // can remove its listener.
    view = Utils.findRequiredView(source, R.id.btn_reset, "field 'tvReset' and method 'onBtnResetClick'");
    target.tvReset = Utils.castView(view, R.id.btn_reset, "field 'tvReset'", TextView.class);
    resetButton = view;
    // DebouncingOnClickListener lets repeated taps in quick succession reach the handler only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnResetClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBtnBackClick'");
    backButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    CreatePattern target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLockTip = null;
    target.lockPatternView = null;
    target.tvReset = null;

    resetButton.setOnClickListener(null);
    resetButton = null;
    backButton.setOnClickListener(null);
    backButton = null;

    // Base unbind comes last, after this binding's own target check and cleanup.
    super.unbind();
  }
}
