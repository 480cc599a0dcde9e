/*
 * Checks purchase signature checking with a fresh 1024-bit RSA key pair in each test. sign makes a
 * SHA1withRSA signature of a purchase's JSON with the private key, and publicKey gives the Base64
 * form of the encoded public key. Purchases reach the code under test through the billing stub's
 * setOwnedPurchases. PurchaseManager must report only products whose signature verifies against
 * the key it is given. ProChecker, given no key by the test, ends with pro off, and
 * Security.verifyPurchase is also called directly.
 */
package com.ralroza.firebase.purchase;

import static com.ralroza.applock.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.ralroza.applock.TestSupport;
import com.ralroza.firebase.ads.AdsDateStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProTest {
    /**
     * Each purchase JSON holds only a productId; OTHER is paired with PRO's signature to make a
     * mismatch.
     */
    private static final String PRO = "{\"productId\": \"com.ralroza.applock.pro\"}";
    private static final String OTHER = "{\"productId\": \"com.ralroza.applock.other\"}";

    private KeyPair keys;
    private Activity activity;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keys = generator.generateKeyPair();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private String sign(String data) throws Exception {
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(data.getBytes("UTF-8"));
        // Base64.DEFAULT wraps long output with line breaks, so the verifier has to accept them.
        return Base64.encodeToString(signer.sign(), Base64.DEFAULT);
    }

    private String publicKey() {
        return Base64.encodeToString(keys.getPublic().getEncoded(), Base64.DEFAULT);
    }

    @Test
    public void theAppsPlaceholderKeyVerifiesNoPurchaseSoProStaysOff() throws Exception {
        // The purchase is correctly signed with this test's key, yet ProChecker must not turn pro
        // on.
        BillingClient.setOwnedPurchases(Arrays.asList(new Purchase(PRO, sign(PRO))));
        ProChecker checker = new ProChecker(activity, new ProChecker.Listener() {
            @Override
            public void onUnavailable() {
                heard.add("unavailable");
            }

            @Override
            public void onProActive() {
                heard.add("pro");
            }

            @Override
            public void onProInactive() {
                heard.add("not pro");
            }
        });
        checker.checkProStatus();
        idle();
        // Order matters here: onUnavailable comes first, then onProInactive, and onProActive is
        // not called.
        assertEquals(Arrays.asList("unavailable", "not pro"), heard);
        assertFalse(AdsDateStore.isProPurchased(activity));
    }

    @Test
    public void onlyPurchasesWhoseSignatureVerifiesAreOwned() throws Exception {
        // OTHER carries PRO's signature, so only the PRO purchase passes.
        BillingClient.setOwnedPurchases(Arrays.asList(new Purchase(PRO, sign(PRO)), new Purchase(OTHER, sign(PRO))));
        // The constructor alone starts the owned-products lookup, and the result arrives after
        // idle.
        new PurchaseManager(activity, publicKey(), new PurchaseManager.OwnedListener() {
            @Override
            public void onProductsOwned(List<String> productIds) {
                heard.addAll(productIds);
            }
        });
        idle();
        assertEquals(Arrays.asList("com.ralroza.applock.pro"), heard);
    }

    @Test
    public void securityChecksTheSignatureAgainstTheKey() throws Exception {
        assertTrue(Security.verifyPurchase(publicKey(), PRO, sign(PRO)));
        assertFalse(Security.verifyPurchase(publicKey(), OTHER, sign(PRO)));
        // A signature that is not valid Base64 gives false rather than an exception.
        assertFalse(Security.verifyPurchase(publicKey(), PRO, "not base64 %"));
        try {
            // This key text is not a usable encoded key, and for it verifyPurchase throws
            // IOException rather than returning false.
            Security.verifyPurchase("YOUR_BASE64_ENCODED_PUBLIC_KEY", PRO, sign(PRO));
            fail();
        } catch (IOException expected) {
        }
    }
}
