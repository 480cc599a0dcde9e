/*
 * Checks MoreAppsManager's fetch and cache, and MoreAppsDialog's network check. A fetch that finds
 * an empty list calls no listener and leaves a refresh due. A later fetch without the test
 * database falls back to the saved JSON and passes the parsed apps to the listener. The dialog
 * refuses to show while no network is active and shows once one is connected.
 */
package com.ralroza.firebase.moreapps;

import static com.ralroza.applock.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.ralroza.applock.MainApplication;
import com.ralroza.applock.TestSupport;
import com.ralroza.firebase.model.MoreApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {
    private MainApplication app;
    /**
     * Each listener call adds its list, so heard.get(0) is the first list delivered.
     */
    private final List<List<MoreApp>> heard = new ArrayList<>();
    private final MoreAppsManager.OnMoreAppsLoadedListener listener = new MoreAppsManager.OnMoreAppsLoadedListener() {
        @Override
        public void onMoreAppsLoaded(List<MoreApp> moreApps) {
            heard.add(moreApps);
        }
    };

    @Before
    public void setUp() throws Exception {
        app = TestSupport.resetApp();
    }

    @Test
    public void anUnreachableDatabaseFallsBackToTheCacheAndAnEmptyListStaysSilent() throws Exception {
        TestSupport.database("{'more_apps': []}");
        MoreAppsManager.fetchMoreApps(app, listener);
        idle();
        assertTrue(heard.isEmpty());
        // An empty result does not count as a refresh, so needsRefresh stays true.
        assertTrue(MoreAppsManager.needsRefresh(app));

        MoreAppsManager.saveAppsJson(app, "[{'appName': 'Game', 'packageName': 'com.example.game'}]");
        // A last-call time of zero keeps the next fetch from being skipped as recent.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("last_call_more_apps_api", 0).apply();
        // Clearing this property leaves the fetch without the test database, so any apps it
        // delivers must come from the saved JSON.
        System.clearProperty("firebase.database.file");
        MoreAppsManager.fetchMoreApps(app, listener);
        idle();
        assertEquals("com.example.game", heard.get(0).get(0).getPackageName());
    }

    @Test
    public void offlineTheDialogWaitsForTheNextBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MoreAppsDialog dialog = new MoreAppsDialog(activity, MoreAppsManager.parseApps(
                "[{'appName': 'Game', 'packageName': 'com.example.game'}]"));
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Each of the three tries fails while offline, and none of them opens the dialog.
        assertFalse(dialog.tryShow());
        assertFalse(dialog.tryShow());
        assertFalse(dialog.tryShow());
        assertFalse(dialog.isShowing());

        shadowOf(connectivity).setDefaultNetworkActive(true);
        // A connected Wi-Fi network info brings the device back online, so the next try shows the
        // dialog.
        shadowOf(connectivity).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        assertTrue(dialog.tryShow());
        assertTrue(dialog.isShowing());
    }
}
