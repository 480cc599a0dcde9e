/*
 * Connects PermissionDialog's btn_ok to its close method through a debouncing click listener, and
 * detaches it on unbind. No fields of the activity are bound, so unbind only clears the listener
 * and this binding's own references, and it throws if called twice.
 */
package com.ralroza.applock.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rohitsaini.applock.R;

public class PermissionDialog_ViewBinding extends BaseActivity_ViewBinding {
  private PermissionDialog target;

  private View btnOkView;

  @UiThread
  public PermissionDialog_ViewBinding(final PermissionDialog target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The lookup fails with the quoted method name if the layout has no btn_ok.
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'close'");
    btnOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    // A second call throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    btnOkView.setOnClickListener(null);
    btnOkView = null;

    super.unbind();
  }
}
