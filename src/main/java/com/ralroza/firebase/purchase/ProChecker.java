/*
 * Turns billing results into the stored pro flag and Listener calls. Creating the PurchaseManager
 * connects and queries purchase history. Each owned-SKU list that comes back sets AdsDateStore's
 * pro flag and triggers onProActive or onProInactive. This includes the empty list sent when
 * billing setup fails.
 */
package com.ralroza.firebase.purchase;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.ralroza.firebase.ads.AdsDateStore;

import java.util.List;

public class ProChecker {
    private PurchaseManager purchaseManager;
    private Listener listener;

    public ProChecker(@NonNull final Activity activity, Listener listener) {
        this.listener = listener;
        this.purchaseManager = new PurchaseManager(activity,
                "YOUR_BASE64_ENCODED_PUBLIC_KEY",
                new PurchaseManager.OwnedListener() {
                    @Override
                    public void onProductsOwned(List<String> productIds) {
                        // Any list without the pro SKU, an empty one included, clears the flag.
                        if (productIds.contains("com.ralroza.applock.pro")) {
                            AdsDateStore.setProPurchased(activity, true);
                            if (ProChecker.this.listener != null) {
                                ProChecker.this.listener.onProActive();
                            }
                        } else {
                            AdsDateStore.setProPurchased(activity, false);
                            if (ProChecker.this.listener != null) {
                                ProChecker.this.listener.onProInactive();
                            }
                        }
                    }
                });
    }

    public void checkProStatus() {
        // isConnected stays false until setup succeeds, so an early call reports onUnavailable
        // instead of waiting.
        if (!purchaseManager.isConnected()) {
            if (listener != null) {
                listener.onUnavailable();
            }
        } else {
            // Starts the purchase flow for the pro SKU; its result comes back through
            // PurchaseManager.onPurchasesUpdated to the owned listener above.
            purchaseManager.purchase("com.ralroza.applock.pro");
        }
    }

    public void dispose() {
        purchaseManager.endConnection();
    }

    public interface Listener {
        void onUnavailable();

        void onProActive();

        void onProInactive();
    }
}
