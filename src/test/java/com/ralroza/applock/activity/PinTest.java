/*
 * Robolectric tests of creating a four-digit PIN on CreatePin and checking it on PinSelfUnlock and
 * PinUnlock, plus a fingerprint test that pauses and resumes the lock screen. Digits are tapped
 * through the dialpad's button ids, and entry progress is read as the number of selected children
 * in the PasscodeView. Robolectric has no "AndroidKeyStore" provider, so the fingerprint test
 * registers the in-memory TestKeyStore, Generator and Store classes for the duration of that test
 * only. Those three classes share one static map of keys, keyed by alias.
 */
package com.ralroza.applock.activity;

import static com.ralroza.applock.TestSupport.idleFor;
import static com.ralroza.applock.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.security.keystore.KeyGenParameterSpec;
import android.view.View;

import com.ralroza.applock.MainApplication;
import com.ralroza.applock.TestSupport;
import com.ralroza.applock.util.AppLockManager;
import com.ralroza.applock.util.PasscodeStore;
import com.ralroza.applock.widget.DialpadView;
import com.ralroza.applock.widget.PasscodeView;
import com.rohitsaini.applock.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class PinTest {
    /**
     * Button ids indexed by digit value, so DIGITS[7] is the id of the "7" button.
     */
    private static final int[] DIGITS = {R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4,
            R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9};

    private MainApplication app;

    @Before
    public void setUp() throws Exception {
        app = TestSupport.resetApp();
    }

    /**
     * digit - '0' turns each character into its index in DIGITS, e.g. '3' becomes 3; any character
     * other than '0' to '9' falls outside the array and throws.
     */
    private static void type(DialpadView dialpad, String pin) {
        for (char digit : pin.toCharArray()) tap(dialpad.findViewById(DIGITS[digit - '0']));
    }

    /**
     * Counts selected children, which gives the number of digits entered so far in the current
     * entry.
     */
    private static int dots(PasscodeView passcodeView) {
        int selected = 0;
        for (int i = 0; i < passcodeView.getChildCount(); i++) {
            if (passcodeView.getChildAt(i).isSelected()) selected++;
        }
        return selected;
    }

    @Test
    public void aPinEnteredTwiceIsSavedAndUnlocksTheApp() {
        CreatePin create = Robolectric.buildActivity(CreatePin.class).setup().get();
        View backspace = create.dialpadView.findViewById(R.id.btn_backspace);
        // The buttons show their digits, and backspace is hidden while nothing has been typed.
        assertEquals("1", create.dialpadView.<android.widget.Button>findViewById(R.id.btn_1).getText().toString());
        assertEquals(View.INVISIBLE, backspace.getVisibility());
        // Trace: "12" gives 2 dots, backspace leaves 1, and "234" makes four digits, "1234"; the
        // fourth digit ends the first entry, clears the dots and asks for confirmation.
        type(create.dialpadView, "12");
        assertEquals(2, dots(create.passcodeView));
        tap(backspace);
        assertEquals(1, dots(create.passcodeView));
        type(create.dialpadView, "234");
        assertEquals(0, dots(create.passcodeView));
        assertEquals(app.getString(R.string.passcode_need_to_confirm), create.tvLockTip.getText().toString());
        // A matching second entry saves the PIN; only that value verifies, and the screen reports
        // RESULT_OK.
        type(create.dialpadView, "1234");
        assertTrue(PasscodeStore.verifyPasscode("1234"));
        assertFalse(PasscodeStore.verifyPasscode("4321"));
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());

        PinSelfUnlock unlock = Robolectric.buildActivity(PinSelfUnlock.class).setup().get();
        type(unlock.dialpadView, "1234");
        assertEquals(MainActivity.class.getName(),
                shadowOf(unlock).getNextStartedActivity().getComponent().getClassName());
        assertTrue(unlock.isFinishing());
    }

    @Test
    public void aMismatchKeepsTheFirstPinAndResetStartsOver() {
        CreatePin create = Robolectric.buildActivity(CreatePin.class).setup().get();
        View reset = create.dialpadView.findViewById(R.id.btn_reset);
        // Once a first entry is held, the reset button becomes visible.
        type(create.dialpadView, "1111");
        assertEquals(View.VISIBLE, reset.getVisibility());
        // A different second entry shows the wrong tip; after 500 ms the dots clear and the
        // confirm tip returns, so "1111" is still the PIN to match.
        type(create.dialpadView, "2222");
        assertEquals(app.getString(R.string.lock_need_to_unlock_wrong), create.tvLockTip.getText().toString());
        idleFor(500);
        assertEquals(0, dots(create.passcodeView));
        assertEquals(app.getString(R.string.passcode_need_to_confirm), create.tvLockTip.getText().toString());

        // Reset goes back to the intro tip and hides itself; "3333" typed twice then replaces the
        // held "1111".
        tap(reset);
        assertEquals(app.getString(R.string.lock_recording_intro_header), create.tvLockTip.getText().toString());
        assertEquals(View.INVISIBLE, reset.getVisibility());
        type(create.dialpadView, "3333");
        type(create.dialpadView, "3333");
        assertTrue(PasscodeStore.verifyPasscode("3333"));
        assertFalse(PasscodeStore.verifyPasscode("1111"));
    }

    @Test
    public void onlyTheRightPinUnlocksAnotherApp() {
        TestSupport.installApp(app, "com.example.bank", "Bank");
        TestSupport.store("com.example.bank", "Bank", true);
        // The eight-digit passcode is saved first and then "2580" is saved over it; the test
        // expects four typed digits to be checked against "2580".
        PasscodeStore.savePasscode("25802580");
        PasscodeStore.savePasscode("2580");
        Intent intent = new Intent(app, PinUnlock.class).putExtra("lock_package_name", "com.example.bank");
        PinUnlock unlock = Robolectric.buildActivity(PinUnlock.class, intent).setup().get();
        assertEquals("Bank", unlock.tvLockTip.getText().toString());

        // A wrong PIN shows the wrong tip, which returns to the app label after 500 ms, and the
        // app stays locked.
        type(unlock.dialpadView, "0000");
        assertEquals(app.getString(R.string.lock_need_to_unlock_wrong), unlock.tvLockTip.getText().toString());
        idleFor(500);
        assertEquals("Bank", unlock.tvLockTip.getText().toString());
        assertTrue(AppLockManager.getInstance().isLocked("com.example.bank"));

        type(unlock.dialpadView, "2580");
        assertFalse(AppLockManager.getInstance().isLocked("com.example.bank"));
        assertTrue(unlock.isFinishing());
    }

    @Test
    public void aFingerprintStopsWhileTheLockScreenIsHiddenAndUnlocksWhenItIsBack() {
        TestSupport.installApp(app, "com.example.bank", "Bank");
        TestSupport.store("com.example.bank", "Bank", true);
        // The shadowed fingerprint manager reports hardware and one enrolled fingerprint, so the
        // unlock screen offers fingerprint entry.
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        // Registers the in-memory provider under the name "AndroidKeyStore" so that the key setup
        // for fingerprint use can run; the finally block removes it by that name so later tests
        // don't see it.
        Security.addProvider(new TestKeyStore());
        try {
            Intent intent = new Intent(app, PinUnlock.class).putExtra("lock_package_name", "com.example.bank");
            ActivityController<PinUnlock> controller = Robolectric.buildActivity(PinUnlock.class, intent).setup();
            assertEquals(View.VISIBLE, controller.get().ivFingerprint.getVisibility());

            // After pause and stop, the test expects the shadow to throw IllegalStateException on
            // a reported success, because the lock screen is no longer listening for a
            // fingerprint.
            controller.pause().stop();
            assertThrows(IllegalStateException.class, fingerprints::authenticationSucceeds);
            // Back in the foreground the screen listens again, and a success unlocks the app and
            // finishes the screen.
            controller.restart().start().resume();
            fingerprints.authenticationSucceeds();
            assertFalse(AppLockManager.getInstance().isLocked("com.example.bank"));
            assertTrue(controller.get().isFinishing());
        } finally {
            Security.removeProvider("AndroidKeyStore");
        }
    }

    /** The phone's "AndroidKeyStore", which Robolectric lacks: AES keys kept in memory by alias. */
    public static class TestKeyStore extends Provider {
        /**
         * Keys by alias, shared by Generator (which writes them) and Store (which reads them); the
         * map is static, so entries outlive a single test, and nothing here clears it.
         */
        static final Map<String, Key> KEYS = new HashMap<>();

        /**
         * Maps the KeyStore type "AndroidKeyStore" and the AES KeyGenerator to the nested classes
         * by name; the security framework creates them by reflection, which is why they are public
         * static classes with no-argument constructors.
         */
        public TestKeyStore() {
            super("AndroidKeyStore", 1.0, "in-memory keys");
            put("KeyStore.AndroidKeyStore", Store.class.getName());
            put("KeyGenerator.AES", Generator.class.getName());
        }
    }

    /**
     * AES key generator that takes its alias from the KeyGenParameterSpec passed to init and
     * stores each generated 16-byte key under that alias. The cast in the second init overload
     * throws ClassCastException for any other parameter type.
     */
    public static class Generator extends KeyGeneratorSpi {
        private String alias;

        @Override protected void engineInit(SecureRandom random) {}
        @Override protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
        }
        @Override protected void engineInit(int keySize, SecureRandom random) {}
        @Override protected SecretKey engineGenerateKey() {
            SecretKey key = new SecretKeySpec(new byte[16], "AES");
            TestKeyStore.KEYS.put(alias, key);
            return key;
        }
    }

    /**
     * Key store backed by TestKeyStore.KEYS: lookups, aliases and size read the map, and every
     * write, delete, load or store is a no-op. There are only key entries here and no
     * certificates, so the certificate methods return null or false.
     */
    public static class Store extends KeyStoreSpi {
        @Override public Key engineGetKey(String alias, char[] password) { return TestKeyStore.KEYS.get(alias); }
        @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
        @Override public Certificate engineGetCertificate(String alias) { return null; }
        @Override public Date engineGetCreationDate(String alias) { return null; }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {}
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {}
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) {}
        @Override public void engineDeleteEntry(String alias) {}
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(TestKeyStore.KEYS.keySet()); }
        @Override public boolean engineContainsAlias(String alias) { return TestKeyStore.KEYS.containsKey(alias); }
        @Override public int engineSize() { return TestKeyStore.KEYS.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return engineContainsAlias(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        @Override public void engineStore(OutputStream stream, char[] password) {}
        @Override public void engineLoad(InputStream stream, char[] password) {}
    }
}
