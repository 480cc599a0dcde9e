/*
 * Preloads a full-screen ad and shows it on request with a random chance, using AdMob first and a
 * Facebook ad when AdMob fails to load. showAd stores the caller's Callback in a field. Both
 * networks' dismissal listeners call that stored Callback with false and then reload their own ad
 * for the next showAd. refresh gates loading on the stored AdsDate and the pro flag, while showAd
 * checks only the pro flag. The Callback gets true only when an ad was due but neither network had
 * one loaded.
 */
package com.ralroza.firebase.ads;

import android.content.Context;
import android.support.annotation.NonNull;

import com.facebook.ads.Ad;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

public class InterstitialAds {
    private InterstitialAd admobInterstitial;
    private com.facebook.ads.InterstitialAd facebookInterstitial;
    private Callback callback;
    private Context context;
    private Random random = new Random();

    public InterstitialAds(@NonNull Context context) {
        this.context = context;
        refresh();
    }

    public void refresh() {
        if (!AdsDateStore.getAdsDate(context).isShowAdsByDate() || AdsDateStore.isProPurchased(context))
            return;

        loadAdMob();
    }

    public boolean isInterstitialReady() {
        // && binds tighter than ||, so this is true when either network has a loaded ad.
        return admobInterstitial != null && admobInterstitial.isLoaded() || facebookInterstitial != null && facebookInterstitial.isAdLoaded();
    }

    public void showAd(int chance, Callback callback) {
        // Replaces any earlier Callback, so a dismissal after this call notifies the new one.
        this.callback = callback;
        if (!AdsDateStore.isProPurchased(context)) {
            if (!shouldShow(chance)) {
                if (this.callback != null) {
                    this.callback.onAdClosed(false);
                }
            } else if (!tryShowAdMob() && !tryShowFacebook()) {
                if (this.callback != null) {
                    this.callback.onAdClosed(true);
                }
            }
        } else if (this.callback != null) {
            this.callback.onAdClosed(false);
        }
    }

    private void loadAdMob() {
        // Created once; later calls, such as the one after each dismissal, only request a new ad.
        if (admobInterstitial == null) {
            admobInterstitial = new InterstitialAd(context);
            admobInterstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
            admobInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    if (callback != null) {
                        callback.onAdClosed(false);
                    }
                    loadAdMob();
                }

                // Falls back to the Facebook interstitial
                @Override
                public void onAdFailedToLoad(int i) {
                    loadFacebook();
                }
            });
        }

        admobInterstitial.loadAd(new AdRequest.Builder().build());
    }

    private void loadFacebook() {
        if (facebookInterstitial == null) {
            facebookInterstitial = new com.facebook.ads.InterstitialAd(context, "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID");
            facebookInterstitial.setAdListener(new com.facebook.ads.AbstractAdListener() {

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    if (callback != null) {
                        callback.onAdClosed(false);
                    }
                    loadFacebook();
                }
            });
        }

        facebookInterstitial.loadAd();
    }

    private boolean tryShowAdMob() {
        if (admobInterstitial != null && admobInterstitial.isLoaded()) {
            admobInterstitial.show();
            return true;
        }
        return false;
    }

    private boolean tryShowFacebook() {
        // Returns the result of show() itself, so a loaded Facebook ad that fails to display
        // counts as not shown.
        return facebookInterstitial != null && facebookInterstitial.isAdLoaded() && facebookInterstitial.show();
    }

    // Shows on roughly one call in (chance + 1); always when chance is 0
    private boolean shouldShow(int chance) {
        // nextInt(chance + 1) yields 0 to chance and only the top value wins, so chance 3 shows
        // with probability 1/4. A negative chance gives nextInt a bound of 0 or less, which throws
        // IllegalArgumentException.
        return chance == 0 || random.nextInt(chance + 1) == chance;
    }

    public Random getRandom() {
        return random;
    }

    /**
     * Releases only the Facebook interstitial.
     */
    public void destroyFacebook() {
        if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
        }
    }

    public interface Callback {
        void onAdClosed(boolean adsError);
    }
}
