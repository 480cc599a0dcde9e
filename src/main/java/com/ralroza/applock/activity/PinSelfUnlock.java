/*
 * Lock screen that guards this app itself with a four-digit PIN or a fingerprint, and opens
 * MainActivity on success. Dialpad presses arrive through onNumberClick and onBackspaceClick.
 * These grow or shrink inputPin and keep the PasscodeView dot count and the backspace key in step
 * with its length. At four digits PasscodeStore checks the PIN; a wrong PIN shows an error, and
 * the handler resets the input 500 ms later. Fingerprint callbacks tint the icon and restore the
 * prompt after 500 ms.
 */
package com.ralroza.applock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralroza.applock.util.PasscodeStore;
import com.ralroza.applock.util.Preferences;
import com.ralroza.applock.widget.DialpadView;
import com.ralroza.applock.widget.PasscodeView;
import com.rohitsaini.applock.R;

public class PinSelfUnlock extends FingerprintActivity implements DialpadView.ButtonListener {
  @BindView(R.id.passcode_view)
  PasscodeView passcodeView;
  @BindView(R.id.dialpad_view)
  DialpadView dialpadView;
  @BindView(R.id.tv_lock_tip)
  TextView tvLockTip;
  @BindView(R.id.iv_fingerprint)
  ImageView ivFingerprint;
  
  /**
   * Holds at most four digits; the reset runnable replaces it with an empty builder.
   */
  private StringBuilder inputPin = new StringBuilder("");
  private Handler handler = new Handler();
  private String lockPackageName;

  /**
   * Runs 500 ms after a wrong PIN and empties the dots, hides backspace and restores the PIN hint.
   */
  private Runnable resetInputRunnable = new Runnable() {
    @Override
    public void run() {
      inputPin = new StringBuilder();
      passcodeView.setSelectedCount(0);
      dialpadView.setBackspaceVisible(false);
      tvLockTip.setText(R.string.lockscreen_access_pin_start);
    }
  };
  
  private Runnable fingerprintResetRunnable = new Runnable() {
    @Override
    public void run() {
      ivFingerprint.setColorFilter(0xFF2D2F3A);
      tvLockTip.setText(R.string.lockscreen_access_pin_start);
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_lock_pin);
    lockPackageName = getIntent().getStringExtra("lock_package_name");
    dialpadView.setOnButtonClickListener(this);
    tvLockTip.setText(R.string.lockscreen_access_pin_start);
    ivFingerprint.setVisibility(Preferences.getBoolean("lock_fingerprint", true) &&
        hasEnrolledFingerprints() ? View.VISIBLE : View.GONE);
  }

  @Override
  public void onNumberClick(int number) {
    // Digits beyond four are ignored, including in the 500 ms before a wrong PIN is reset. For
    // example, presses 1, 2, 3, 4 give "1234" and trigger the check; a fifth press before the
    // reset only refreshes the backspace key.
    if (inputPin.length() < 4) {
      inputPin.append(number);
      passcodeView.setSelectedCount(inputPin.length());
      if (inputPin.length() == 4) {
        if (PasscodeStore.verifyPasscode(inputPin.toString())) {
          openMainActivity();
        } else {
          tvLockTip.setText(R.string.lock_need_to_unlock_wrong);
          handler.postDelayed(resetInputRunnable, 500);
        }
      }
    }
    // Runs on every press, so backspace appears as soon as one digit exists.
    dialpadView.setBackspaceVisible(inputPin.length() > 0);
  }

  @Override
  public void onBackspaceClick() {
    // On an empty PIN nothing is removed and the key is simply kept hidden.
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
  public void onError() {
    // Earlier fingerprint resets are removed so one runs 500 ms after the latest event; the icon
    // is hidden, leaving PIN entry as the only way in.
    ivFingerprint.setColorFilter(0xFFFE5479);
    tvLockTip.setText(R.string.fingerprint_cannot_be_used);
    ivFingerprint.removeCallbacks(fingerprintResetRunnable);
    ivFingerprint.postDelayed(fingerprintResetRunnable, 500);
    ivFingerprint.setVisibility(View.GONE);
  }

  @Override
  public void onSuccess() {
    // Tints the icon, then takes the same exit as a correct PIN.
    ivFingerprint.setColorFilter(0xFFFFC200);
    openMainActivity();
  }

  @Override
  public void onFailure() {
    // The icon stays visible, so the user can retry the fingerprint after the reset.
    ivFingerprint.setColorFilter(0xFFFE5479);
    ivFingerprint.removeCallbacks(fingerprintResetRunnable);
    ivFingerprint.postDelayed(fingerprintResetRunnable, 500);
  }

  @OnClick
  void onBtnBackClick() {
    onBackPressed();
  }

  /**
   * Fingerprint listening is stopped first; finishing after starting MainActivity keeps the lock
   * off the back stack.
   */
  private void openMainActivity() {
    stopFingerprint();
    startActivity(new Intent(this, MainActivity.class));
    finish();
  }
}
