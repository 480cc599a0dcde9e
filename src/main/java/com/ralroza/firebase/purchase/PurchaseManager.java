/*
 * Wraps a Play Billing client: it connects, reports which in-app SKUs are owned with a verified
 * signature, and launches purchase flows. The constructor connects and then queries purchase
 * history. History results and purchase updates both go through onPurchasesUpdated, which rebuilds
 * ownedSkus and hands it to the OwnedListener. Billing calls go through whenConnected, which
 * starts a new connection first when the connected flag is false. A failed setup reports an empty
 * owned list and does not run the pending work.
 */
package com.ralroza.firebase.purchase;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.BillingClient.SkuType;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PurchaseManager implements PurchasesUpdatedListener {
    private boolean connected;
    private final Activity activity;
    private BillingClient billingClient;
    private final String publicKey;
    private final OwnedListener listener;
    /**
     * Reused across updates: it is cleared and refilled each time, and the listener receives this
     * same list instance.
     */
    private List<String> ownedSkus = new ArrayList<>();

    public PurchaseManager(Activity activity, String publicKey, OwnedListener listener) {
        this.activity = activity;
        this.publicKey = publicKey;
        this.listener = listener;
        this.billingClient = BillingClient.newBuilder(this.activity).setListener(this).build();

        startConnection(new Runnable() {
            @Override
            public void run() {
                queryOwnedPurchases();
            }
        });
    }

    @Override
    public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchaseList) {
        // Non-OK codes and null lists change nothing and do not call the listener.
        if (responseCode == BillingResponse.OK && purchaseList != null) {
            ownedSkus.clear();
            for (Purchase purchase : purchaseList) {
                addPurchase(purchase);
            }
            listener.onProductsOwned(ownedSkus);
        }
    }

    // Only purchases with a valid signature count as owned
    private void addPurchase(Purchase purchase) {
        if (!verifySignature(purchase.getOriginalJson(), purchase.getSignature())) {
            return;
        }

        ownedSkus.add(purchase.getSku());
    }

    private boolean verifySignature(String signedData, String signature) {
        // A key containing the marker text throws a RuntimeException instead of returning, and it
        // propagates out of onPurchasesUpdated. An IOException from Security counts as not
        // verified.
        if (!publicKey.contains("CONSTRUCT_YOUR")) {
            try {
                return Security.verifyPurchase(publicKey, signedData, signature);
            } catch (IOException e) {
                return false;
            }
        } else {
            throw new RuntimeException("Please update your app's public key at: "
                    + "BASE_64_ENCODED_PUBLIC_KEY");
        }
    }

    public void purchase(String productSku) {
        purchaseOfType(productSku, SkuType.INAPP);
    }

    public void purchaseOfType(String productSku, String skuType) {
        // A null old SKU makes this a plain purchase, not a replacement of an owned SKU.
        launchBillingFlow(productSku, null, skuType);
    }

    public void launchBillingFlow(final String productSku, final String oldProductSku, final String skuType) {
        whenConnected(new Runnable() {
            public void run() {
                billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSku(productSku)
                        .setType(skuType).setOldSku(oldProductSku).build());
            }
        });
    }

    public void queryOwnedPurchases() {
        whenConnected(new Runnable() {
            @Override
            public void run() {
                billingClient.queryPurchaseHistoryAsync(SkuType.INAPP, new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(int responseCode, List<Purchase> purchasesList) {
                        // History results reuse the update path, so they are verified the same way
                        // and replace ownedSkus.
                        onPurchasesUpdated(responseCode, purchasesList);
                    }
                });
            }
        });
    }

    private void whenConnected(final Runnable runnable) {
        // When the flag is false, a new connection starts and the runnable runs only if setup
        // returns OK; otherwise it is dropped.
        if (connected) {
            runnable.run();
        } else {
            startConnection(runnable);
        }
    }

    public void startConnection(final Runnable runnable) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int resultCode) {
                if (resultCode == BillingResponse.OK) {
                    connected = true;
                    if (runnable != null) {
                        runnable.run();
                    }
                } else if (listener != null) {
                    // Setup failure reports no owned products, which ProChecker treats as pro
                    // inactive.
                    listener.onProductsOwned(Collections.<String>emptyList());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Clearing the flag makes the next whenConnected call start a new connection.
                connected = false;
            }
        });
    }

    public void endConnection() {
        // The client is ended and set to null only when isReady reports true; otherwise it is kept
        // unchanged.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public interface OwnedListener {
        void onProductsOwned(List<String> productIds);
    }
}
