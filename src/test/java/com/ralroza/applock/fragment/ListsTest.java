/*
 * Robolectric tests of the two lists in MainActivity's pager, all apps (AppAz) and locked apps
 * (AppLocked), which share lock state through AppLockManager. Locking or unlocking in one list
 * updates the other, and each list has a header row for locking or unlocking everything. The tests
 * also cover the settings menu toggles stored in Preferences, search filtering and its interplay
 * with the tab strip and paging, and the long-press app menu. Each test stores apps and then waits
 * in open() for the lists to fill before touching rows.
 */
package com.ralroza.applock.fragment;

import static com.ralroza.applock.TestSupport.idle;
import static com.ralroza.applock.TestSupport.store;
import static com.ralroza.applock.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralroza.applock.MainApplication;
import com.ralroza.applock.TestSupport;
import com.ralroza.applock.activity.CreatePattern;
import com.ralroza.applock.activity.CreatePin;
import com.ralroza.applock.activity.MainActivity;
import com.ralroza.applock.service.LockService;
import com.ralroza.applock.util.Preferences;
import com.ralroza.applock.util.AppLockManager;
import com.ralroza.applock.widget.LockInfoAdapter;
import com.rohitsaini.applock.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    private MainApplication app;
    private MainActivity main;
    /**
     * Set by open() from the fragment manager; the all-apps list is the first fragment and the
     * locked list the second.
     */
    private AppAz allApps;
    private AppLocked lockedApps;

    @Before
    public void setUp() throws Exception {
        app = TestSupport.resetApp();
    }

    /**
     * The lists fill asynchronously, so waitFor polls until both adapters reach the expected
     * counts, header rows included; e.g. three stored apps with one locked give open(4, 2).
     */
    private void open(final int allCount, final int lockedCount) throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        allApps = (AppAz) main.getSupportFragmentManager().getFragments().get(0);
        lockedApps = (AppLocked) main.getSupportFragmentManager().getFragments().get(1);
        waitFor(() -> adapter(allApps.mRecyclerView).getItemCount() == allCount
                && adapter(lockedApps.mRecyclerView).getItemCount() == lockedCount);
    }

    private static LockInfoAdapter adapter(RecyclerView recyclerView) {
        return (LockInfoAdapter) recyclerView.getAdapter();
    }

    /**
     * Idles first so the list lays out its rows; findViewHolderForAdapterPosition returns null for
     * a row that hasn't been laid out.
     */
    private static View row(RecyclerView recyclerView, int position) {
        idle();
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Returns the drawable resource id that the row's lock icon was created from, which shows
     * checked, unchecked or disabled state.
     */
    private static int lockIcon(RecyclerView recyclerView, int position) {
        ImageView icon = row(recyclerView, position).findViewById(R.id.lock_icon);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theAllAppsTabLocksOneOrAllAndTheLockedTabFollows() throws Exception {
        store("com.example.mail", "Mail", false);
        store("com.example.bank", "bank", false);
        store("com.example.chat", "Chat", true);
        open(4, 2);
        LockInfoAdapter all = adapter(allApps.mRecyclerView);
        // Row 0 is the lock-all header, and names sort without regard to case: "bank", then
        // "Chat", then "Mail" fill positions 1 to 3, and only Chat (position 2) is checked.
        assertTrue(all.getItem(0).isLockAll());
        assertEquals("bank", all.getItem(1).getAppName());
        assertEquals("Mail", all.getItem(3).getAppName());
        assertEquals(R.drawable.cb_lock_checked, lockIcon(allApps.mRecyclerView, 2));
        assertEquals(R.drawable.cb_lock_normal, lockIcon(allApps.mRecyclerView, 1));

        // Locking bank from the all-apps list grows the locked list from 2 to 3 rows and checks
        // bank's icon.
        row(allApps.mRecyclerView, 1).performClick();
        assertTrue(AppLockManager.getInstance().isLocked("com.example.bank"));
        assertEquals(3, adapter(lockedApps.mRecyclerView).getItemCount());
        assertEquals(R.drawable.cb_lock_checked, lockIcon(allApps.mRecyclerView, 1));

        // The lock-all header locks the rest; the locked list becomes 3 apps plus its header, 4
        // rows.
        row(allApps.mRecyclerView, 0).performClick();
        assertTrue(AppLockManager.getInstance().isLocked("com.example.mail"));
        assertEquals(4, adapter(lockedApps.mRecyclerView).getItemCount());
    }

    @Test
    public void theLockedTabUnlocksOneOrAllAndTheAllAppsTabFollows() throws Exception {
        store("com.example.mail", "Mail", true);
        store("com.example.bank", "Bank", true);
        store("com.example.chat", "Chat", false);
        open(4, 3);
        LockInfoAdapter locked = adapter(lockedApps.mRecyclerView);
        assertTrue(locked.getItem(0).isUnlockAll());
        assertEquals("Bank", locked.getItem(1).getAppName());

        // Unlocking Bank from the locked list removes its row (3 to 2) and unchecks it in the
        // all-apps list.
        row(lockedApps.mRecyclerView, 1).performClick();
        assertFalse(AppLockManager.getInstance().isLocked("com.example.bank"));
        assertEquals(2, locked.getItemCount());
        assertEquals(R.drawable.cb_lock_normal, lockIcon(allApps.mRecyclerView, 1));

        // Unlock-all empties the locked list and shows its empty text; Mail at position 3 in the
        // all-apps list is now unlocked.
        row(lockedApps.mRecyclerView, 0).performClick();
        assertFalse(AppLockManager.getInstance().isLocked("com.example.mail"));
        assertEquals(View.VISIBLE, lockedApps.tvEmpty.getVisibility());
        assertFalse(adapter(allApps.mRecyclerView).getItem(3).isLocked());
    }

    @Test
    public void theSettingsMenuWritesWhatTheAppReads() throws Exception {
        store("com.example.mail", "Mail", true);
        // One app plus the header row in each list.
        open(2, 2);
        MenuBuilder menu = new MenuBuilder(main);
        main.onCreateOptionsMenu(menu);
        MenuItem appLock = menu.findItem(R.id.action_app_lock);
        // App lock is on by default; turning it off writes false, stops LockService and shows
        // locked apps with the disabled icon, and turning it back on restarts the service.
        assertTrue(appLock.isChecked());
        main.onOptionsItemSelected(appLock);
        assertFalse(Preferences.getBoolean("app_lock_state", true));
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(R.drawable.cb_lock_checked_disabled, lockIcon(allApps.mRecyclerView, 1));
        main.onOptionsItemSelected(appLock);
        assertTrue(Preferences.getBoolean("app_lock_state", false));
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Vibrate and fingerprint default to on, so one selection of each writes false.
        main.onOptionsItemSelected(menu.findItem(R.id.action_vibrate));
        assertFalse(Preferences.getBoolean("lock_vibrate", true));
        main.onOptionsItemSelected(menu.findItem(R.id.action_fingerprint));
        assertFalse(Preferences.getBoolean("lock_fingerprint", true));

        // Choosing PIN opens CreatePin, and "use_pin" is set only when that screen returns
        // RESULT_OK.
        main.onOptionsItemSelected(menu.findItem(R.id.action_use_pin));
        Intent createPin = shadowOf(main).getNextStartedActivity();
        assertEquals(CreatePin.class.getName(), createPin.getComponent().getClassName());
        shadowOf(main).receiveResult(createPin, Activity.RESULT_CANCELED, null);
        assertFalse(Preferences.getBoolean("use_pin"));
        main.onOptionsItemSelected(menu.findItem(R.id.action_use_pin));
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertTrue(Preferences.getBoolean("use_pin"));

        // A rebuilt menu shows PIN as checked, and choosing it again opens CreatePattern to switch
        // back to a pattern.
        menu = new MenuBuilder(main);
        main.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.action_use_pin).isChecked());
        main.onOptionsItemSelected(menu.findItem(R.id.action_use_pin));
        assertEquals(CreatePattern.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchFiltersWhileTheTabTitlesAreHiddenAndClosesOnAPageChange() throws Exception {
        store("com.example.mail", "Mail", true);
        store("com.example.bank", "Bank", true);
        open(3, 3);
        idle();
        Menu menu = ((Toolbar) main.findViewById(R.id.action_bar)).getMenu();
        MenuItem search = menu.findItem(R.id.action_search);
        View tabs = main.findViewById(R.id.tab_strip);

        // Expanding search hides the tab strip and the show-ad item.
        search.expandActionView();
        assertEquals(View.GONE, tabs.getVisibility());
        assertFalse(menu.findItem(R.id.action_show_ad).isVisible());
        ((SearchView) search.getActionView()).setQuery("AI", false);
        // "AI" matches only "Mail", ignoring case, and the filtered list has no header row, so the
        // count is 1.
        LockInfoAdapter all = adapter(allApps.mRecyclerView);
        assertEquals(1, all.getItemCount());
        assertEquals("Mail", all.getItem(0).getAppName());

        // Collapsing search restores the tab strip and the full list, including its header.
        search.collapseActionView();
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals(3, all.getItemCount());

        // Changing page while a query is active closes the search: the tabs return and both lists
        // are back to their full 3 rows.
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("ma", false);
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(1);
        idle();
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals(3, all.getItemCount());
        assertEquals(3, adapter(lockedApps.mRecyclerView).getItemCount());
        // A click in the locked list still reaches the all-apps list after the page change; Bank
        // at position 1 shows as unlocked there.
        row(lockedApps.mRecyclerView, 1).performClick();
        assertFalse(AppLockManager.getInstance().isLocked("com.example.bank"));
        assertFalse(all.getItem(1).isLocked());
    }

    @Test
    public void aLongPressOpensTheAppMenu() throws Exception {
        // The app is installed so its package info can be loaded; that info also arrives
        // asynchronously, hence the second waitFor.
        TestSupport.installApp(app, "com.example.mail", "Mail");
        store("com.example.mail", "Mail", true);
        open(2, 2);
        waitFor(() -> adapter(allApps.mRecyclerView).getItem(1).getAppInfo() != null);

        // The long press is consumed and opens a popup list of three actions; the first opens the
        // system app-details screen for the row's package.
        assertTrue(row(allApps.mRecyclerView, 1).performLongClick());
        ListView items = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals(3, items.getAdapter().getCount());
        items.performItemClick(null, 0, 0);
        Intent info = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        assertEquals("package:com.example.mail", info.getDataString());
    }
}
