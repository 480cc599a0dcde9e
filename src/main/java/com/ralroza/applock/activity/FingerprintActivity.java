/*
 * Base for screens that accept a fingerprint: it creates a FingerprintHelper with itself as the
 * callback, starts listening in onStart when the lock_fingerprint preference (true by default) is
 * on and shouldUseFingerprint agrees, and stops in onStop and onDestroy. Subclasses override
 * shouldUseFingerprint and the empty onError, onSuccess and onFailure hooks.
 */
package com.ralroza.applock.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ralroza.applock.util.FingerprintHelper;
import com.ralroza.applock.util.Preferences;

public abstract class FingerprintActivity extends BaseActivity
        implements FingerprintHelper.AuthCallback {

    private FingerprintHelper fingerprintHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fingerprintHelper = new FingerprintHelper(this, this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (Preferences.getBoolean("lock_fingerprint", true) && shouldUseFingerprint()) {
            fingerprintHelper.startListening();
        }
    }

    /**
     * Subclasses return false to skip listening even when the preference is on.
     */
    protected boolean shouldUseFingerprint() {
        return true;
    }

    protected void stopFingerprint() {
        // Guarded because the helper is only set once onCreate has run.
        if (fingerprintHelper != null) {
            fingerprintHelper.stopListening();
        }
    }

    protected boolean hasEnrolledFingerprints() {
        return fingerprintHelper != null && fingerprintHelper.hasFingerprints();
    }

    protected boolean isFingerprintHardwareAvailable() {
        return fingerprintHelper != null && fingerprintHelper.isHardwareAvailable();
    }

    @Override
    protected void onStop() {
        // Listening stops while the screen is hidden; onStart starts it again.
        stopFingerprint();

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        stopFingerprint();

        super.onDestroy();
    }

    @Override
    public void onError() {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onFailure() {

    }
}
