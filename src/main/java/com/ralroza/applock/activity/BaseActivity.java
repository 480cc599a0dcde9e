/*
 * Base for the app's screens that handles ads. It creates an interstitial helper in onCreate,
 * binds views with ButterKnife each time a layout is set, and passes resume, pause and destroy on
 * to an optional banner view. Subclasses must call setContentView before using bound fields; the
 * public helpers toggle the banner, preload an interstitial or show one.
 */
package com.ralroza.applock.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralroza.firebase.ads.BannerAds;
import com.ralroza.firebase.ads.InterstitialAds;
import com.rohitsaini.applock.R;

import java.util.Random;

public abstract class BaseActivity extends AppCompatActivity {
    private InterstitialAds adHelper;
    /**
     * Optional binding: it stays null when the layout has no banner_ads view, which is why each
     * use is null-checked.
     */
    @Nullable
    @BindView(R.id.banner_ads)
    BannerAds mBannerAds;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adHelper = new InterstitialAds(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding right after the layout is inflated fills the @BindView fields of the runtime
        // subclass as well.
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mBannerAds != null) {
            mBannerAds.resume();
        }
    }

    @Override
    protected void onPause() {
        if (mBannerAds != null) {
            mBannerAds.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mBannerAds != null) {
            mBannerAds.destroy();
        }
        adHelper.destroyFacebook();
        super.onDestroy();
    }

    public Random getRandom() {
        return adHelper.getRandom();
    }

    public void setAdsVisible(boolean visible) {
        if (mBannerAds != null) {
            mBannerAds.setShowAds(visible);
        }
    }

    public void loadAds() {
        // Refreshes only when no interstitial is ready, so repeated calls do not reload one
        // already loaded.
        if (!adHelper.isInterstitialReady()) {
            adHelper.refresh();
        }
    }

    public void showAd(int type, InterstitialAds.Callback callback) {
        adHelper.showAd(type, callback);
    }
}
