/*
 * Shows one banner at a time in a vertical, horizontally centered LinearLayout. It tries AdMob
 * first and requests a Facebook banner when AdMob fails to load. Each network's view is created
 * once and kept hidden while a request runs. Its own onAdLoaded makes it visible and hides the
 * other network's view. The showAds flag gates both loading and showing. The destroyed flag set by
 * destroy stops later loads and late callbacks from touching the views.
 */
package com.ralroza.firebase.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class BannerAds extends LinearLayout {
    private AdView adMobView;
    private com.facebook.ads.AdView facebookView;
    private boolean showAds = true;
    private boolean destroyed;

    public BannerAds(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        // Nothing loads when the stored AdsDate says ads are off or pro is purchased, and both
        // views then stay null until setShowAds is called.
        if (!AdsDateStore.getAdsDate(context).isShowAdsByDate() || AdsDateStore.isProPurchased(context))
            return;

        loadAdMob(context);
    }

    private void loadAdMob(final Context context) {
        if (!showAds || destroyed) {
            return;
        }

        // The view and its listener are built only on the first call; later calls reuse them and
        // only request a new ad.
        if (adMobView == null) {
            adMobView = new AdView(context);
            adMobView.setAdUnitId("YOUR_ADMOB_BANNER_AD_UNIT_ID");
            adMobView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
            addView(adMobView);

            adMobView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if (destroyed)
                        return;
                    // A load that finishes after setShowAds(false) leaves the view hidden.
                    if (showAds) {
                        adMobView.setVisibility(VISIBLE);
                    }
                    if (facebookView != null) {
                        facebookView.setVisibility(GONE);
                    }
                }

                @Override
                public void onAdClosed() {
                    loadAdMob(context);
                }

                // Falls back to the Facebook banner
                @Override
                public void onAdFailedToLoad(int i) {
                    // Each AdMob failure requests a Facebook banner, and the AdMob view stays in
                    // the layout, hidden.
                    loadFacebook(getContext());
                }
            });
        }

        // Hidden before each request so that no banner shows until onAdLoaded fires.
        adMobView.setVisibility(GONE);
        adMobView.loadAd(new AdRequest.Builder().build());
    }

    private void loadFacebook(final Context context) {
        if (!showAds || destroyed) {
            return;
        }

        if (facebookView == null) {
            facebookView = new com.facebook.ads.AdView(context, "YOUR_FACEBOOK_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
            addView(facebookView);

            facebookView.setAdListener(new com.facebook.ads.AbstractAdListener() {
                @Override
                public void onAdLoaded(Ad ad) {
                    if (destroyed)
                        return;
                    if (showAds) {
                        facebookView.setVisibility(VISIBLE);
                    }
                    if (adMobView != null) {
                        adMobView.setVisibility(GONE);
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // A click starts a new Facebook request, which first hides the current banner.
                    loadFacebook(context);
                }
            });
        }

        facebookView.setVisibility(GONE);
        facebookView.loadAd();
    }

    public void resume() {
        if (adMobView != null) {
            adMobView.resume();
        }
    }

    public void pause() {
        if (adMobView != null) {
            adMobView.pause();
        }
    }

    public void destroy() {
        // Set before the views are destroyed, so listener callbacks that arrive afterwards return
        // early.
        destroyed = true;

        if (adMobView != null) {
            adMobView.destroy();
        }

        if (facebookView != null) {
            facebookView.destroy();
        }
    }

    public void setShowAds(boolean showAds) {
        this.showAds = showAds;

        if (adMobView != null) {
            adMobView.setVisibility(showAds ? VISIBLE : GONE);
        }
        if (facebookView != null) {
            facebookView.setVisibility(showAds ? VISIBLE : GONE);
        }

        // loadAdMob returns at once when showAds is false. When it is true, a fresh AdMob request
        // starts and hides the AdMob view until it loads, even when the constructor skipped
        // loading.
        loadAdMob(getContext());
    }
}
