/*
 * Records a new unlock pattern in two passes: a first drawing of at least three cells is kept, and
 * a second identical drawing is saved through GestureStore before the screen finishes with
 * RESULT_OK. The pattern view reports each finished drawing to onPatternDetected, which reads the
 * stored pattern and the confirming flag to choose the message. Wrong input is shown briefly
 * before resetTask clears it, and the reset button discards the first drawing.
 */
package com.ralroza.applock.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralroza.applock.util.GestureStore;
import com.ralroza.applock.util.PasscodeStore;
import com.ralroza.applock.widget.LockPatternView;
import com.rohitsaini.applock.R;

import java.util.ArrayList;
import java.util.List;

public class CreatePattern extends BaseActivity implements LockPatternView.OnPatternListener {
    @BindView(R.id.tv_lock_tip)
    TextView tvLockTip;
    @BindView(R.id.lock_pattern_view)
    LockPatternView lockPatternView;
    @BindView(R.id.btn_reset)
    TextView tvReset;

    /**
     * Null until a first valid drawing is accepted; non-null means the screen is in the confirm
     * pass.
     */
    protected List<LockPatternView.Cell> pattern;
    private boolean confirming;
    /**
     * Posted 500 ms after wrong input; it leaves the view alone if a new drawing has already
     * started, and restores the prompt for the current pass.
     */
    private Runnable resetTask = new Runnable() {
        @Override
        public void run() {
            if (!lockPatternView.isPatternInProgress()) {
                lockPatternView.clearPattern();
                tvLockTip.setText(
                        confirming
                                ? R.string.lock_need_to_confirm
                                : R.string.lock_recording_intro_header);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lock_pattern);
        // With neither a gesture nor a passcode stored this is first-time setup, so the banner is
        // hidden.
        if (!GestureStore.hasGesture() && !PasscodeStore.hasPasscode()) {
            setAdsVisible(false);
        }

        tvLockTip.setText(R.string.lock_recording_intro_header);
        lockPatternView.setOnPatternListener(this);
    }

    @OnClick
    void onBtnBackClick() {
        onBackPressed();
    }

    @OnClick
    void onBtnResetClick() {
        confirming = false;
        tvLockTip.setText(R.string.lock_recording_intro_header);
        tvReset.setVisibility(View.INVISIBLE);
        pattern = null;
        lockPatternView.clearPattern();
    }

    @Override
    public void onPatternStart() {

    }

    @Override
    public void onPatternCleared() {

    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> cells) {
        // Example: two cells on the first pass show the too-short message; two cells while
        // confirming show the mismatch message instead.
        if (cells.size() < 3) {
            if (pattern == null) {
                tvLockTip.setText(R.string.lock_recording_incorrect_too_short);
            } else {
                tvLockTip.setText(R.string.lock_need_to_unlock_wrong);
                confirming = true;
            }
            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            lockPatternView.postDelayed(resetTask, 500);
        } else {
            if (pattern == null) {
                tvLockTip.setText(R.string.lock_need_to_confirm);
                tvReset.setVisibility(View.VISIBLE);

                // Keeps its own list instead of holding the one passed in, then clears the view
                // for the second drawing.
                pattern = new ArrayList<>();
                pattern.addAll(cells);
                lockPatternView.clearPattern();
            } else {
                // List.equals compares cell by cell in order, so the same cells drawn in another
                // order do not match.
                if (pattern.equals(cells)) {
                    GestureStore.saveGesture(pattern);
                    lockPatternView.clearPattern();

                    finishWithResult();
                } else {
                    confirming = true;
                    tvLockTip.setText(R.string.lock_need_to_unlock_wrong);
                    lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    lockPatternView.postDelayed(resetTask, 500);
                }
            }
        }
    }

    protected void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

    }
}
