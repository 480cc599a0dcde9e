/*
 * Connects Splash's two step icons and three buttons by id and sends each button's clicks to its
 * handler in Splash; unbind reverses this. Each button is looked up once, and that one view is
 * cast into the field and also gets the listener. The view is kept in a field so unbind can remove
 * its listener. A missing view or a view of the wrong type makes the lookups throw.
 */
package com.ralroza.applock.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rohitsaini.applock.R;

public class Splash_ViewBinding extends BaseActivity_ViewBinding {
  private Splash target;

  private View btnStartView;

  private View btnPermissionView;

  private View btnCreatePasswordView;

  @UiThread
  public Splash_ViewBinding(final Splash target, View source) {
    super(target, source);

    this.target = target;

    target.ivStepOneCheck = Utils.findRequiredViewAsType(source, R.id.iv_step_one_check, "field 'ivStepOneCheck'", ImageView.class);
    target.ivStepTwoCheck = Utils.findRequiredViewAsType(source, R.id.iv_step_two_check, "field 'ivStepTwoCheck'", ImageView.class);
    View view;
    // The text names both the field and the method, so a failed lookup reports every use of this
    // id.
    view = Utils.findRequiredView(source, R.id.btn_start, "field 'btnStart' and method 'onBtnStartClicked'");
    // castView only checks the type of the view already found; it does not search again.
    target.btnStart = Utils.castView(view, R.id.btn_start, "field 'btnStart'", Button.class);
    btnStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnStartClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_permission, "field 'btnPermission' and method 'onBtnPermissionClicked'");
    target.btnPermission = Utils.castView(view, R.id.btn_permission, "field 'btnPermission'", Button.class);
    btnPermissionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnPermissionClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_create_password, "field 'btnCreatePassword' and method 'onBtnCreatePasswordClicked'");
    target.btnCreatePassword = Utils.castView(view, R.id.btn_create_password, "field 'btnCreatePassword'", Button.class);
    btnCreatePasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnCreatePasswordClicked();
      }
    });
  }

  @Override
  public void unbind() {
    Splash target = this.target;
    // A second unbind throws because target is nulled the first time.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.ivStepOneCheck = null;
    target.ivStepTwoCheck = null;
    target.btnStart = null;
    target.btnPermission = null;
    target.btnCreatePassword = null;

    // Removing the listeners stops the buttons from keeping the Splash reachable through its
    // handlers.
    btnStartView.setOnClickListener(null);
    btnStartView = null;
    btnPermissionView.setOnClickListener(null);
    btnPermissionView = null;
    btnCreatePasswordView.setOnClickListener(null);
    btnCreatePasswordView = null;

    // The base binding is released last.
    super.unbind();
  }
}
