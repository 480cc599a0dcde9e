/*
 * Checks when banners and interstitials show, based on the AdsDate stored by AdsDateStore and on
 * the pro flag. An ads date in the future removes the banner's content, and so does a purchased
 * pro flag. fetchAdsDate loads the date from the test database and, once it has run, no other
 * fetch is due until the stored value is invalid. InterstitialAds reports each close through the
 * callback with an error flag.
 */
package com.ralroza.firebase.ads;

import static com.ralroza.applock.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.View;

import com.ralroza.applock.MainApplication;
import com.ralroza.applock.TestSupport;
import com.ralroza.applock.activity.CreatePattern;
import com.ralroza.applock.activity.PatternSelfUnlock;
import com.ralroza.firebase.DateChecker;
import com.ralroza.firebase.model.AdsDate;
import com.rohitsaini.applock.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * The quoted T and Z are literal characters in the date strings below.
     */
    private static final String FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    /**
     * One date is long past and one is far ahead, so the results don't depend on today's date.
     */
    private static final String PAST = "2020-01-01T00:00:00Z";
    private static final String FUTURE = "2999-01-01T00:00:00Z";

    private MainApplication app;
    private final List<Boolean> closed = new ArrayList<>();
    private final InterstitialAds.Callback callback = new InterstitialAds.Callback() {
        @Override
        public void onAdClosed(boolean adsError) {
            closed.add(adsError);
        }
    };

    @Before
    public void setUp() throws Exception {
        app = TestSupport.resetApp();
    }

    private BannerAds bannerOf(Class<? extends android.app.Activity> screen) {
        BannerAds banner = Robolectric.buildActivity(screen).setup().get().findViewById(R.id.banner_ads);
        idle();
        return banner;
    }

    @Test
    public void aBannerShowsUnlessTheDateOrProTurnsItOff() {
        BannerAds banner = bannerOf(PatternSelfUnlock.class);
        // The ad view is the banner's first child: it is visible on PatternSelfUnlock but gone on
        // CreatePattern under the same default state.
        assertEquals(View.VISIBLE, banner.getChildAt(0).getVisibility());
        assertEquals(View.GONE, bannerOf(CreatePattern.class).getChildAt(0).getVisibility());

        AdsDateStore.saveAdsDate(app, new AdsDate(FORMAT, FUTURE, PAST, PAST));
        // A future ads date removes the banner's children entirely rather than hiding them.
        assertEquals(0, bannerOf(PatternSelfUnlock.class).getChildCount());
        AdsDateStore.saveAdsDate(app, new AdsDate(FORMAT, PAST, PAST, PAST));
        // All the dates are in the past, so the empty banner here comes from the pro flag alone.
        AdsDateStore.setProPurchased(app, true);
        assertEquals(0, bannerOf(PatternSelfUnlock.class).getChildCount());
    }

    @Test
    public void theAdsDateIsFetchedFromTheDatabaseOnceAWeek() throws Exception {
        // The key is the package name with its dots removed: com.ralroza.applock becomes
        // comralrozaapplock. The format is in double quotes because it contains single quotes.
        TestSupport.database("{'ads_public_date': {'comralrozaapplock': {'format': \"" + FORMAT + "\", "
                + "'adsDate': '" + FUTURE + "', 'moreAppsDate': '" + PAST + "', 'otherDate': '" + PAST + "'}}}");
        AdsDateStore.fetchAdsDate(app);
        idle();
        assertFalse(AdsDateStore.getAdsDate(app).isShowAdsByDate());
        assertTrue(AdsDateStore.getAdsDate(app).isShowMoreAppsByDate());
        // A successful fetch means no further fetch is due right away.
        assertFalse(AdsDateStore.shouldFetchAdsDate(app));

        // A stored value with only a format is invalid, and that alone makes a new fetch due.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("ads_date", "{'format': 'yyyy'}").apply();
        assertTrue(AdsDateStore.shouldFetchAdsDate(app));
        // isValid needs each date to parse with the format, so "soon" fails under "yyyy" while
        // "2020" passes.
        assertFalse(DateChecker.isValid("{'format': 'yyyy', 'adsDate': 'soon', 'moreAppsDate': '2020', 'otherDate': '2020'}"));
        assertTrue(DateChecker.isValid("{'format': 'yyyy', 'adsDate': '2020', 'moreAppsDate': '2020', 'otherDate': '2020'}"));
    }

    @Test
    public void anInterstitialShowsOnceLoadedAndReportsItsClose() {
        InterstitialAds ads = new InterstitialAds(app);
        // Nothing has loaded yet, so the callback is called at once with adsError true.
        ads.showAd(0, callback);
        assertEquals(true, closed.get(0));

        // After idle an ad is ready; showing it reports a close without error, and another ad is
        // ready afterwards.
        idle();
        assertTrue(ads.isInterstitialReady());
        ads.showAd(0, callback);
        idle();
        assertEquals(false, closed.get(1));
        assertTrue(ads.isInterstitialReady());

        // With pro bought, showAd reports a close without error straight away.
        AdsDateStore.setProPurchased(app, true);
        ads.showAd(0, callback);
        assertEquals(false, closed.get(2));
        assertTrue(ads.isInterstitialReady());
    }
}
