/*
 * Wraps fingerprint authentication on API 23 and above and reports the outcome through
 * AuthCallback. startListening first checks for enrolled fingerprints. It then creates an AES key
 * in the Android keystore that requires user authentication, initializes a CBC cipher with that
 * key, and starts FingerprintManager.authenticate with the cipher; stopListening cancels the
 * signal. On older releases every public method returns early or reports false, and
 * fingerprintManager stays null.
 */
package com.ralroza.applock.util;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.support.annotation.NonNull;

import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class FingerprintHelper {
    private KeyStore keyStore;
    private Cipher cipher;
    private FingerprintManager fingerprintManager;
    /**
     * Non-null and not cancelled while a scan is running; startListening checks this to avoid
     * starting a second scan.
     */
    private CancellationSignal cancellationSignal;
    private AuthCallback callback;

    public interface AuthCallback {
        void onSuccess();

        void onFailure();

        void onError();
    }

    public FingerprintHelper(@NonNull Context context, AuthCallback callback) {
        // Below API 23 both the manager and the callback are left unset.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;

        fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);

        this.callback = callback;
    }

    public void startListening() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        // Nothing here cancels the signal after an error or a success, so further calls do nothing
        // until stopListening has run.
        if (cancellationSignal != null && !cancellationSignal.isCanceled()) return;

        // All three steps must succeed, in this order, because initCipher reads the keyStore that
        // initKey sets. If any step fails, no scan starts and no callback fires.
        if (hasFingerprints() && initKey() && initCipher()) {
            cancellationSignal = new CancellationSignal();
            // The CryptoObject ties the scan to the authentication-bound key. The flags are 0, and
            // the null handler makes callbacks arrive on the main looper.
            fingerprintManager.authenticate(new FingerprintManager.CryptoObject(cipher), cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    if (callback != null) callback.onError();
                }

                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    if (callback != null) callback.onSuccess();
                }

                @Override
                public void onAuthenticationFailed() {
                    // Reported for a finger that does not match; the scan keeps running
                    // afterwards.
                    if (callback != null) callback.onFailure();
                }
            }, null);
        }
    }

    public void stopListening() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        // With no running scan, or one already cancelled, this does nothing.
        if (cancellationSignal != null && !cancellationSignal.isCanceled()) cancellationSignal.cancel();
    }

    private static final String KEY_NAME = "Sample Studio";

    /**
     * Generates a new AES key under KEY_NAME on every call. It returns false if the keystore or
     * generator cannot be obtained or if generation fails.
     */
    private boolean initKey() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false;

        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (Exception e) {
            return false;
        }
        KeyGenerator keyGenerator;
        try {
            keyGenerator = KeyGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (Exception e) {
            return false;
        }
        try {
            // load(null) initializes the Android keystore, which needs no stream or password.
            keyStore.load(null);
            // Requiring user authentication means the key can be used only through the
            // authenticated CryptoObject scan.
            keyGenerator.init(new
                    KeyGenParameterSpec.Builder(KEY_NAME, KeyProperties.PURPOSE_ENCRYPT |
                    KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(
                            KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            keyGenerator.generateKey();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Builds an AES/CBC/PKCS7 cipher and initializes it for encryption with the key from initKey.
     * keyStore must already have been set by initKey.
     */
    private boolean initCipher() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false;

        try {
            cipher = Cipher.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES + "/"
                            + KeyProperties.BLOCK_MODE_CBC + "/"
                            + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException |
                NoSuchPaddingException e) {
            return false;
        }

        try {
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey(KEY_NAME,
                    null);
            // Any failure here, such as a missing or unusable key, returns false, and
            // startListening then does not scan.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean hasFingerprints() {
        // Requires both detected hardware and at least one enrolled fingerprint.
        return isHardwareAvailable() && fingerprintManager.hasEnrolledFingerprints();
    }

    public boolean isHardwareAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && fingerprintManager != null &&
                fingerprintManager.isHardwareDetected();
    }
}
