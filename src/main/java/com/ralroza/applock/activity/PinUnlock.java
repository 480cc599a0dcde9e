/*
 * Lock screen shown over another app, unlocked by a four-digit PIN or a fingerprint. onCreate
 * reads the locked package name, loads that app's label and icon through PackageManager, and
 * registers a receiver for finish_unlock_this_app, which onDestroy unregisters. Dialpad presses
 * build inputPin, and at four digits PasscodeStore checks it. A correct PIN or a matching
 * fingerprint calls unlockAndFinish, while a wrong PIN resets after 500 ms. Back goes home without
 * unlocking. The prompt that both resets restore is the app's label, or the app name when lookup
 * failed.
 */
package com.ralroza.applock.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralroza.applock.util.AppUtils;
import com.ralroza.applock.util.Constants;
import com.ralroza.applock.util.PasscodeStore;
import com.ralroza.applock.util.Preferences;
import com.ralroza.applock.widget.DialpadView;
import com.ralroza.applock.widget.PasscodeView;
import com.rohitsaini.applock.R;

public class PinUnlock extends FingerprintActivity implements DialpadView.ButtonListener {
  @BindView(R.id.passcode_view)
  PasscodeView passcodeView;
  @BindView(R.id.dialpad_view)
  DialpadView dialpadView;
  @BindView(R.id.tv_lock_tip)
  TextView tvLockTip;
  @BindView(R.id.iv_fingerprint)
  ImageView ivFingerprint;
  @BindView(R.id.lock_icon)
  ImageView ivAppIcon;
  
  private StringBuilder inputPin = new StringBuilder("");
  private String lockPackageName;
  /**
   * Remains null when the package cannot be resolved; every prompt then falls back to
   * R.string.app_name.
   */
  private String appLabel;

  /**
   * Any finish_unlock_this_app broadcast closes this screen without unlocking the package.
   */
  private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      finish();
    }
  };

  private Handler handler = new Handler();
  /**
   * Runs 500 ms after a wrong PIN: it empties the input and dots, hides backspace and shows the
   * label prompt again.
   */
  private Runnable resetInputRunnable = new Runnable() {
    @Override
    public void run() {
      inputPin = new StringBuilder();
      passcodeView.setSelectedCount(0);
      dialpadView.setBackspaceVisible(false);
      tvLockTip.setText(TextUtils.isEmpty(appLabel) ? getString(R.string.app_name) : appLabel);
    }
  };

  private Runnable fingerprintResetRunnable = new Runnable() {
    @Override
    public void run() {
      ivFingerprint.setColorFilter(0xFF2D2F3A);
      tvLockTip.setText(TextUtils.isEmpty(appLabel) ? getString(R.string.app_name) : appLabel);
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_lock_pin);
    lockPackageName = getIntent().getStringExtra("lock_package_name");
    dialpadView.setOnButtonClickListener(this);
    ivFingerprint.setVisibility(Preferences.getBoolean("lock_fingerprint", true) &&
        hasEnrolledFingerprints() ? View.VISIBLE : View.GONE);
    // Lookup failures are caught and printed, so the screen still opens with the layout's default
    // icon and the app-name prompt.
    try {
      PackageManager packageManager = getPackageManager();
      ApplicationInfo applicationInfo = packageManager.getApplicationInfo(lockPackageName, Constants.MATCH_UNINSTALLED_PACKAGES);
      if (applicationInfo != null) {
        appLabel = packageManager.getApplicationLabel(applicationInfo).toString();
        ivAppIcon.setImageDrawable(packageManager.getApplicationIcon(applicationInfo));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    tvLockTip.setText(TextUtils.isEmpty(appLabel) ? getString(R.string.app_name) : appLabel);
    // Registered on this activity, so the matching unregister in onDestroy is required.
    registerReceiver(finishReceiver, new IntentFilter("finish_unlock_this_app"));
  }

  @Override
  public void onError() {
    // Pending resets are cancelled so only the newest runs; the icon is hidden, so PIN entry is
    // the only way left on this screen.
    ivFingerprint.setColorFilter(0xFFFE5479);
    tvLockTip.setText(R.string.fingerprint_cannot_be_used);
    ivFingerprint.removeCallbacks(fingerprintResetRunnable);
    ivFingerprint.postDelayed(fingerprintResetRunnable, 500);
    ivFingerprint.setVisibility(View.GONE);
  }

  @Override
  public void onSuccess() {
    ivFingerprint.setColorFilter(0xFFFFC200);
    unlockAndFinish();
  }

  @Override
  public void onFailure() {
    // The icon stays visible, so a new attempt is possible after the 500 ms reset.
    ivFingerprint.setColorFilter(0xFFFE5479);
    ivFingerprint.removeCallbacks(fingerprintResetRunnable);
    ivFingerprint.postDelayed(fingerprintResetRunnable, 500);
  }

  @Override
  public void onNumberClick(int number) {
    // Input is capped at four digits, and presses during the 500 ms error window are ignored. For
    // example, entering 5, 5, 5, 5 builds "5555", verifies it, and either unlocks or waits for the
    // reset.
    if (inputPin.length() < 4) {
      inputPin.append(number);
      passcodeView.setSelectedCount(inputPin.length());
      if (inputPin.length() == 4) {
        if (PasscodeStore.verifyPasscode(inputPin.toString())) {
          unlockAndFinish();
        } else {
          tvLockTip.setText(R.string.lock_need_to_unlock_wrong);
          handler.postDelayed(resetInputRunnable, 500);
        }
      }
    }
    // Recomputed on every press so backspace appears with the first digit.
    dialpadView.setBackspaceVisible(inputPin.length() > 0);
  }

  private void unlockAndFinish() {
    // Fingerprint listening stops first, then AppUtils.unlockPackage receives the package name
    // read in onCreate, and finally this screen closes.
    stopFingerprint();
    AppUtils.unlockPackage(lockPackageName);
    finish();
  }

  @Override
  public void onBackspaceClick() {
    // On an empty PIN nothing is removed; the backspace key is kept hidden.
    if (inputPin.length() > 0) {
      inputPin.deleteCharAt(inputPin.length() - 1);
      passcodeView.setSelectedCount(inputPin.length());
    }
    dialpadView.setBackspaceVisible(inputPin.length() > 0);
  }

  @Override
  public void onResetClick() {

  }

  @Override
  @OnClick
  public void onBackPressed() {
    AppUtils.goHome(this);
    finish();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    unregisterReceiver(finishReceiver);
  }
}
