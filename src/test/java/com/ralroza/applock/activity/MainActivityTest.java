/*
 * Robolectric tests of the main screen's back-press flow and its remove-ads menu item, each
 * starting from the state that TestSupport.resetApp() leaves. The first test feeds a "more_apps"
 * list in through TestSupport.database, counts back presses across fresh activity instances, and
 * follows the dialog click out to a market link. The second test reports a pro purchase as owned
 * through BillingClient.setOwnedPurchases, starts the purchase from the options menu, and expects
 * the ads to stay.
 */
package com.ralroza.applock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.ralroza.applock.MainApplication;
import com.ralroza.applock.TestSupport;
import com.ralroza.firebase.ads.AdsDateStore;
import com.ralroza.firebase.moreapps.MoreAppsManager;
import com.rohitsaini.applock.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainApplication app;

    @Before
    public void setUp() throws Exception {
        app = TestSupport.resetApp();
    }

    @Test
    public void everyThirdBackShowsTheMoreAppsDialogAndAnAppOpensItsListing() throws Exception {
        TestSupport.database("{\"more_apps\": ["
                + "{\"appName\": \"Game\", \"packageName\": \"com.example.game\", \"iconUrl\": \"\"},"
                + "{\"appName\": \"Lock\", \"packageName\": \"com.ralroza.applock\", \"iconUrl\": \"\"}]}");
        // A new activity is built on each pass, so the back-press count has to outlive the
        // activity: the first two presses just finish, and the third one shows the dialog.
        for (int i = 0; i < 2; i++) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.onBackPressed();
            assertTrue(main.isFinishing());
        }
        assertEquals(1, MoreAppsManager.loadCachedApps(app).size());

        // Third press: the activity stays open and shows the more-apps dialog instead of
        // finishing.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        assertFalse(main.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView apps = dialog.findViewById(R.id.recycler_view);
        // The loop is idled so the dialog's list is filled and laid out before the count is read
        // and a view holder is looked up.
        TestSupport.idle();
        assertEquals(1, apps.getAdapter().getItemCount());
        apps.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping the single row starts a market "details" link built from that row's package
        // name, then finishes the activity.
        assertEquals("market://details?id=com.example.game",
                shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(main.isFinishing());
    }

    @Test
    public void removeAdsStartsThePurchaseAndTheUnpaidBillingKeepsTheAds() throws Exception {
        // A purchase with the pro product id and a signature string is reported as already owned;
        // the test expects the app not to count it as paid, either at start or after the purchase
        // flow.
        BillingClient.setOwnedPurchases(Collections.singletonList(
                new Purchase("{\"productId\": \"com.ralroza.applock.pro\"}", "c2lnbmVk")));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();
        assertFalse(AdsDateStore.isProPurchased(main));

        // The options menu is inflated into a standalone MenuBuilder so the remove-ads item can be
        // found and passed straight to onOptionsItemSelected.
        MenuBuilder menu = new MenuBuilder(main);
        main.onCreateOptionsMenu(menu);
        main.onOptionsItemSelected(menu.findItem(R.id.action_remove_ads));
        TestSupport.idle();
        // The purchase flow ends with no toast and no pro flag, and the banner's first child is
        // still visible.
        assertEquals(0, ShadowToast.shownToastCount());
        assertFalse(AdsDateStore.isProPurchased(main));
        assertEquals(View.VISIBLE, main.mBannerAds.getChildAt(0).getVisibility());
    }
}
