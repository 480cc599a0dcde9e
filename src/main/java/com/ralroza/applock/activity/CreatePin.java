/*
 * Records a four-digit PIN in two passes: dialpad digits build up input, the first four are kept
 * as firstPin, and four more equal digits are saved through PasscodeStore before finishing with
 * RESULT_OK. A mismatch shows an error, and resetTask, posted on handler, clears the entry after
 * 500 ms while confirming keeps the confirm prompt. The dot indicator and backspace button follow
 * the length of input after each change.
 */
package com.ralroza.applock.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralroza.applock.util.PasscodeStore;
import com.ralroza.applock.widget.DialpadView;
import com.ralroza.applock.widget.PasscodeView;
import com.rohitsaini.applock.R;

public class CreatePin extends BaseActivity implements DialpadView.ButtonListener {
    @BindView(R.id.tv_lock_tip)
    TextView tvLockTip;
    @BindView(R.id.passcode_view)
    PasscodeView passcodeView;
    @BindView(R.id.dialpad_view)
    DialpadView dialpadView;

    private StringBuilder input = new StringBuilder("");
    private String firstPin;
    private boolean confirming;
    /**
     * Handler() binds to the looper of the thread building the activity, so resetTask runs there.
     */
    private Handler handler = new Handler();
    private Runnable resetTask = new Runnable() {
        @Override
        public void run() {
            input = new StringBuilder();
            passcodeView.setSelectedCount(0);
            dialpadView.setBackspaceVisible(false);
            tvLockTip.setText(
                    confirming
                            ? R.string.passcode_need_to_confirm
                            : R.string.lock_recording_intro_header);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lock_pin);
        dialpadView.setOnButtonClickListener(this);
    }

    @OnClick
    void onBtnBackClick() {
        onBackPressed();
    }

    @Override
    public void onNumberClick(int number) {
        // Digits beyond four are ignored; during the 500 ms after a mismatch input stays full, so
        // taps then do nothing.
        if (input.length() < 4) {
            input.append(number);
            passcodeView.setSelectedCount(input.length());
            if (input.length() == 4) {
                // Example: tapping 1, 2, 3, 4 stores "1234" and empties input; then 1, 2, 3, 5
                // mismatches and is cleared, while 1, 2, 3, 4 saves.
                if (firstPin == null) {
                    tvLockTip.setText(R.string.passcode_need_to_confirm);
                    dialpadView.setResetVisible(true);
                    passcodeView.setSelectedCount(0);
                    firstPin = input.toString();
                    input = new StringBuilder();
                } else {
                    if (firstPin.equals(input.toString())) {
                        PasscodeStore.savePasscode(input.toString());
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        confirming = true;
                        tvLockTip.setText(R.string.lock_need_to_unlock_wrong);
                        handler.postDelayed(resetTask, 500);
                    }
                }
            }
        }
        dialpadView.setBackspaceVisible(input.length() > 0);
    }

    @Override
    public void onResetClick() {
        confirming = false;
        input = new StringBuilder();
        // Dropping firstPin sends the next four digits back to the first pass.
        firstPin = null;
        tvLockTip.setText(R.string.lock_recording_intro_header);
        dialpadView.setResetVisible(false);
        dialpadView.setBackspaceVisible(false);
        passcodeView.setSelectedCount(0);
    }

    @Override
    public void onBackspaceClick() {
        if (input.length() > 0) {
            input.deleteCharAt(input.length() - 1);
            passcodeView.setSelectedCount(input.length());
        }
        // Recomputed even when nothing was deleted, so the button hides once input is empty.
        dialpadView.setBackspaceVisible(input.length() > 0);
    }
}
