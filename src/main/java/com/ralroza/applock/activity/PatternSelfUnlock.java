/*
 * Lock screen that guards this app itself with the saved pattern or a fingerprint, and opens
 * MainActivity on success. onCreate wires LockPatternView to this listener. It shows the
 * fingerprint icon only when the lock_fingerprint preference (default true) is on and fingerprints
 * are enrolled. A finished pattern is checked with GestureStore.verifyGesture, and the onError,
 * onSuccess and onFailure callbacks handle fingerprint results. Wrong input tints the icon or
 * marks the pattern wrong, and a runnable posted after 500 ms restores the idle prompt.
 */
package com.ralroza.applock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralroza.applock.util.GestureStore;
import com.ralroza.applock.util.Preferences;
import com.ralroza.applock.widget.LockPatternView;
import com.rohitsaini.applock.R;

import java.util.List;

public class PatternSelfUnlock extends FingerprintActivity implements LockPatternView.OnPatternListener {
  @BindView(R.id.lock_pattern_view)
  LockPatternView lockPatternView;
  @BindView(R.id.tv_lock_tip)
  TextView tvLockTip;
  @BindView(R.id.iv_fingerprint)
  ImageView ivFingerprint;
  
  private String lockPackageName;

  /**
   * Runs 500 ms after a wrong pattern; it clears the grid only if no new stroke has begun, so a
   * quick retry is not wiped while it is being drawn.
   */
  private Runnable resetPatternRunnable = new Runnable() {
    @Override
    public void run() {
      if (!lockPatternView.isPatternInProgress()) {
        lockPatternView.clearPattern();
        tvLockTip.setText(R.string.lockscreen_access_pattern_start);
      }
    }
  };
  
  /**
   * Returns the fingerprint icon to its neutral tint and the prompt to the pattern hint after an
   * error or a failure.
   */
  private Runnable fingerprintResetRunnable = new Runnable() {
    @Override
    public void run() {
      ivFingerprint.setColorFilter(0xFF2D2F3A);
      tvLockTip.setText(R.string.lockscreen_access_pattern_start);
    }
  };

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_lock_pattern);
    lockPackageName = getIntent().getStringExtra("lock_package_name");
    tvLockTip.setText(R.string.lockscreen_access_pattern_start);
    lockPatternView.setOnPatternListener(this);
    ivFingerprint.setVisibility(Preferences.getBoolean("lock_fingerprint", true) &&
        hasEnrolledFingerprints() ? View.VISIBLE : View.GONE);
  }

  @Override
  public void onPatternStart() {

  }

  @Override
  public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

  }

  @Override
  public void onPatternCleared() {

  }

  @Override
  public void onError() {
    // Pending resets are removed before a new one is posted, so repeated events leave one reset
    // 500 ms after the last; the icon is then hidden, and fingerprint stays unavailable on this
    // screen.
    ivFingerprint.setColorFilter(0xFFFE5479);
    tvLockTip.setText(R.string.fingerprint_cannot_be_used);
    ivFingerprint.removeCallbacks(fingerprintResetRunnable);
    ivFingerprint.postDelayed(fingerprintResetRunnable, 500);
    ivFingerprint.setVisibility(View.GONE);
  }

  @Override
  public void onSuccess() {
    // Tints the icon before leaving, then goes through the same exit as a correct pattern.
    ivFingerprint.setColorFilter(0xFFFFC200);
    openMainActivity();
  }

  @Override
  public void onFailure() {
    // Unlike onError, the icon stays visible, so the user can try the fingerprint again once the
    // 500 ms reset has run.
    ivFingerprint.setColorFilter(0xFFFE5479);
    ivFingerprint.removeCallbacks(fingerprintResetRunnable);
    ivFingerprint.postDelayed(fingerprintResetRunnable, 500);
  }

  @OnClick
  void onBtnBackClicked() {
    onBackPressed();
  }

  @Override
  public void onPatternDetected(List<LockPatternView.Cell> pattern) {
    // A correct pattern leaves at once; otherwise the grid shows the Wrong mode and the tip text
    // until resetPatternRunnable clears it.
    if (GestureStore.verifyGesture(pattern)) {
      openMainActivity();
    } else {
      tvLockTip.setText(R.string.lock_need_to_unlock_wrong);
      lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
      lockPatternView.postDelayed(resetPatternRunnable, 500);
    }
  }

  /**
   * Fingerprint listening is stopped first, then MainActivity starts and this screen finishes, so
   * pressing back there does not return to the lock.
   */
  private void openMainActivity() {
    stopFingerprint();
    startActivity(new Intent(this, MainActivity.class));
    finish();
  }
}
