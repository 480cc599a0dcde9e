/*
 * Connects the PinUnlock screen's views to the activity's fields and sends back-button clicks to
 * its onBackPressed, then undoes all of it in unbind. The constructor first lets the base binding
 * bind its part, then looks up each view by id in the source view. The back button is kept in a
 * field so unbind can detach its listener. unbind clears the fields, removes that listener and
 * only then hands over to the base binding.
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

public class PinUnlock_ViewBinding extends BaseActivity_ViewBinding {
  private PinUnlock target;

  private View btnBackView;

  @UiThread
  public PinUnlock_ViewBinding(final PinUnlock target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // text only names the field in that error.
    target.ivFingerprint = Utils.findRequiredViewAsType(source, R.id.iv_fingerprint, "field 'ivFingerprint'", ImageView.class);
    target.tvLockTip = Utils.findRequiredViewAsType(source, R.id.tv_lock_tip, "field 'tvLockTip'", TextView.class);
    target.ivAppIcon = Utils.findRequiredViewAsType(source, R.id.lock_icon, "field 'ivAppIcon'", ImageView.class);
    target.passcodeView = Utils.findRequiredViewAsType(source, R.id.passcode_view, "field 'passcodeView'", PasscodeView.class);
    target.dialpadView = Utils.findRequiredViewAsType(source, R.id.dialpad_view, "field 'dialpadView'", DialpadView.class);
    View view;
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
    PinUnlock target = this.target;
    // target is nulled on the first call, so a second unbind fails here instead of silently doing
    // nothing.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.ivFingerprint = null;
    target.tvLockTip = null;
    target.ivAppIcon = null;
    target.passcodeView = null;
    target.dialpadView = null;

    // The listener captures the activity, so leaving it on the button would keep the activity
    // reachable from the view.
    btnBackView.setOnClickListener(null);
    btnBackView = null;

    // The base binding is cleared last, after this class's own fields and listener.
    super.unbind();
  }
}
