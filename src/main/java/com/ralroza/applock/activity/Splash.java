/*
 * First-run screen that either forwards straight to an unlock screen or walks the user through two
 * steps: granting usage access and creating a gesture. onCreate queues the app-list service and
 * then checks readiness. If ready, it may start LockService, opens the PIN or pattern unlock
 * screen for this app's own package and finishes. Otherwise it greys out any step already met.
 * Each step reports back through onActivityResult, which re-marks that step and calls
 * showStartButton; the start button appears only once usage access and a gesture both exist.
 */
package com.ralroza.applock.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralroza.applock.util.AppUtils;
import com.ralroza.applock.util.GestureStore;
import com.ralroza.applock.util.PasscodeStore;
import com.ralroza.applock.util.Preferences;
import com.ralroza.applock.util.ToastUtils;
import com.ralroza.applock.service.LoadAppListService;
import com.ralroza.applock.service.LockService;
import com.rohitsaini.applock.R;

public class Splash extends BaseActivity {
    /**
     * These codes tell the two results apart in onActivityResult; they only need to differ.
     */
    private static final int REQUEST_OPEN_SETTING = 13;
    private static final int REQUEST_CREATE_PASSWORD = 14;

    @BindView(R.id.iv_step_one_check)
    ImageView ivStepOneCheck;
    @BindView(R.id.iv_step_two_check)
    ImageView ivStepTwoCheck;
    @BindView(R.id.btn_start)
    Button btnStart;
    @BindView(R.id.btn_permission)
    Button btnPermission;
    @BindView(R.id.btn_create_password)
    Button btnCreatePassword;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Queued before the readiness check, so the app list loads on both paths.
        LoadAppListService.enqueue(this);

        //Check if everything is ready
        if (AppUtils.isUsageStatsGranted(this)
                && (GestureStore.hasGesture() || PasscodeStore.hasPasscode())) {
            //If app lock enabled then start LockService
            if (Preferences.getBoolean("app_lock_state", true)) {
                LockService.start(this);
            }
            //Start unlocking activity
            Intent intent = new Intent(this, (Preferences.getBoolean("use_pin"))
                    ? PinSelfUnlock.class : PatternSelfUnlock.class);
            intent.putExtra("lock_package_name", "com.ralroza.applock");
            startActivity(intent);
            // Finishing removes the splash, so pressing back on the unlock screen does not return
            // here.
            finish();
        } else {
            markPermissionStepDone();
            markPasswordStepDone();
        }
    }

    @OnClick
    void onBtnPermissionClicked() {
        // Below API 21 the click does nothing.
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                // Opened for a result so that coming back from settings runs onActivityResult with
                // REQUEST_OPEN_SETTING; the dialog is started afterwards so it opens on top.
                startActivityForResult(new Intent(
                        "android.settings.USAGE_ACCESS_SETTINGS"), REQUEST_OPEN_SETTING);
                if (Preferences.getBoolean("is_show_permission_dialog", true))
                    startActivity(new Intent(this, PermissionDialog.class));
            } catch (Exception ex) {
                // Reached when no activity handles the settings action and starting it throws.
                ToastUtils.show(R.string.msg_settings_not_open);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored: each step re-checks the real state, so leaving settings
        // without granting access keeps step one enabled.
        switch (requestCode) {
            case REQUEST_OPEN_SETTING:
                markPermissionStepDone();
                showStartButton();
                break;
            case REQUEST_CREATE_PASSWORD:
                markPasswordStepDone();
                showStartButton();
                break;
        }
    }

    /**
     * Only a stored gesture counts here, not a passcode; when one exists, the check icon is tinted
     * and the button is greyed, made unclickable and made unfocusable.
     */
    private void markPasswordStepDone() {
        if (GestureStore.hasGesture()) {
            ivStepTwoCheck.setColorFilter(ContextCompat.getColor(this, R.color.button_color_normal));
            btnCreatePassword.setBackgroundResource(R.drawable.button_bg_disabled);
            btnCreatePassword.setTextColor(ContextCompat.getColor(this, R.color.button_color_disabled));
            btnCreatePassword.setClickable(false);
            btnCreatePassword.setFocusable(false);
        }
    }

    /**
     * The same greying as the password step, but the condition is usage access being granted.
     */
    private void markPermissionStepDone() {
        if (AppUtils.isUsageStatsGranted(this)) {
            ivStepOneCheck.setColorFilter(ContextCompat.getColor(this, R.color.button_color_normal));
            btnPermission.setBackgroundResource(R.drawable.button_bg_disabled);
            btnPermission.setTextColor(ContextCompat.getColor(this, R.color.button_color_disabled));
            btnPermission.setClickable(false);
            btnPermission.setFocusable(false);
        }
    }

    private void showStartButton() {
        // This turns app locking on and starts LockService even before the user presses start.
        if (AppUtils.isUsageStatsGranted(this) && GestureStore.hasGesture()) {
            Preferences.putBoolean("app_lock_state", true);
            LockService.start(this);

            btnStart.setVisibility(View.VISIBLE);
        }
    }

    @OnClick
    public void onBtnCreatePasswordClicked() {
        startActivityForResult(new Intent(this, CreatePattern.class), REQUEST_CREATE_PASSWORD);
    }

    @OnClick
    public void onBtnStartClicked() {
        // The splash finishes so it is not left under the main screen.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
