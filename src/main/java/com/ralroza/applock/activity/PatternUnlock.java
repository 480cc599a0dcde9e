/*
 * Lock screen shown over another app, unlocked by the saved pattern or a fingerprint. onCreate
 * reads the locked package name from the intent and loads that app's label and icon through
 * PackageManager. It also registers a receiver for the finish_unlock_this_app broadcast, which
 * closes the screen, and onDestroy unregisters it. A correct pattern or a matching fingerprint
 * calls unlockAndFinish, which passes the package to AppUtils.unlockPackage. Back, from either the
 * system key or the button, sends the user home instead. The app's label, or the app name when no
 * label was found, is the idle prompt that both reset runnables restore.
 */
package com.ralroza.applock.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralroza.applock.util.AppUtils;
import com.ralroza.applock.util.Constants;
import com.ralroza.applock.util.GestureStore;
import com.ralroza.applock.util.Preferences;
import com.ralroza.applock.widget.LockPatternView;
import com.rohitsaini.applock.R;

import java.util.List;

public class PatternUnlock extends FingerprintActivity implements LockPatternView.OnPatternListener {
  @BindView(R.id.lock_pattern_view)
  LockPatternView lockPatternView;
  @BindView(R.id.tv_lock_tip)
  TextView tvLockTip;
  @BindView(R.id.iv_fingerprint)
  ImageView ivFingerprint;
  @BindView(R.id.lock_icon)
  ImageView ivAppIcon;
  
  private String lockPackageName;
  /**
   * Stays null if the package lookup fails, and then every prompt falls back to R.string.app_name.
   */
  private String appLabel;

  /**
   * Any finish_unlock_this_app broadcast closes this screen without calling unlockPackage.
   */
  private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      finish();
    }
  };

  /**
   * Runs 500 ms after a wrong pattern; it clears the grid and restores the label only if the user
   * has not begun a new stroke.
   */
  private Runnable resetPatternRunnable = new Runnable() {
    @Override
    public void run() {
      if (!lockPatternView.isPatternInProgress()) {
        lockPatternView.clearPattern();
        tvLockTip.setText(TextUtils.isEmpty(appLabel) ? getString(R.string.app_name) : appLabel);
      }
    }
  };

  /**
   * Restores the neutral icon tint and the label prompt after a fingerprint error or failure.
   */
  private Runnable fingerprintResetRunnable = new Runnable() {
    @Override
    public void run() {
      ivFingerprint.setColorFilter(0xFF2D2F3A);
      tvLockTip.setText(TextUtils.isEmpty(appLabel) ? getString(R.string.app_name) : appLabel);
    }
  };

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_lock_pattern);
    lockPackageName = getIntent().getStringExtra("lock_package_name");
    lockPatternView.setOnPatternListener(this);
    ivFingerprint.setVisibility(Preferences.getBoolean("lock_fingerprint", true) &&
        hasEnrolledFingerprints() ? View.VISIBLE : View.GONE);
    // A package that cannot be found is caught and printed, so the screen still opens with the
    // layout's default icon and the app-name prompt.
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
    // The receiver is registered on this activity, so onDestroy must unregister it to avoid
    // leaking it.
    registerReceiver(finishReceiver, new IntentFilter("finish_unlock_this_app"));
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
    // Earlier resets are removed so only the latest runs, 500 ms later; the icon is hidden, so
    // only the pattern remains usable on this screen.
    ivFingerprint.setColorFilter(0xFFFE5479);
    tvLockTip.setText(R.string.fingerprint_cannot_be_used);
    ivFingerprint.removeCallbacks(fingerprintResetRunnable);
    ivFingerprint.postDelayed(fingerprintResetRunnable, 500);
    ivFingerprint.setVisibility(View.GONE);
  }

  @Override
  public void onSuccess() {
    // Tints the icon, then takes the same unlock path as a correct pattern.
    ivFingerprint.setColorFilter(0xFFFFC200);
    unlockAndFinish();
  }

  @Override
  public void onFailure() {
    // The icon stays visible, so another fingerprint attempt is possible after the 500 ms reset.
    ivFingerprint.setColorFilter(0xFFFE5479);
    ivFingerprint.removeCallbacks(fingerprintResetRunnable);
    ivFingerprint.postDelayed(fingerprintResetRunnable, 500);
  }

  /**
   * The view binding also calls this from btn_back; both paths go to the home screen and finish
   * without calling unlockPackage.
   */
  @OnClick
  @Override
  public void onBackPressed() {
    AppUtils.goHome(this);
    finish();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Pairs with the registerReceiver call in onCreate; calling super first does not affect
    // unregistering.
    unregisterReceiver(finishReceiver);
  }

  @Override
  public void onPatternDetected(List<LockPatternView.Cell> pattern) {
    // A wrong pattern is shown in the Wrong mode with the error tip until resetPatternRunnable
    // runs 500 ms later.
    if (GestureStore.verifyGesture(pattern)) {
      unlockAndFinish();
    } else {
      tvLockTip.setText(R.string.lock_need_to_unlock_wrong);
      lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
      lockPatternView.postDelayed(resetPatternRunnable, 500);
    }
  }

  /**
   * Steps run in order: fingerprint listening stops, AppUtils.unlockPackage receives the package
   * name read in onCreate, and then this screen finishes.
   */
  private void unlockAndFinish() {
    stopFingerprint();
    AppUtils.unlockPackage(lockPackageName);
    finish();
  }
}
