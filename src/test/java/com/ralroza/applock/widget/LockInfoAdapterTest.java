/*
 * Checks LockInfoAdapter's ordering, filtering and removal on four rows: three apps and the
 * lock-all marker from LockInfo.lockAll. setItems puts the marker first and sorts the apps by
 * name, ignoring case. A filter narrows the visible rows and highlights the match in the bound
 * name, while updateItem still changes rows the filter hides; the change appears once the filter
 * is cleared.
 */
package com.ralroza.applock.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralroza.applock.TestSupport;
import com.ralroza.applock.model.LockInfo;
import com.rohitsaini.applock.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LockInfoAdapterTest {
    private LockInfoAdapter adapter;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        adapter = new LockInfoAdapter();
        // The input is unsorted, with the marker second and a lowercase "bank", so the order
        // checks below test the adapter's sort and its case handling.
        adapter.setItems(new ArrayList<>(Arrays.asList(app("maps", "Google Maps"), LockInfo.lockAll(),
                app("bank", "bank"), app("chat", "Chat"))));
    }

    private static LockInfo app(String packageName, String name) {
        LockInfo lockInfo = new LockInfo("com.example." + packageName);
        lockInfo.setAppName(name);
        return lockInfo;
    }

    @Test
    public void theMarkerRowLeadsAndAppsSortByNameIgnoringCase() {
        assertTrue(adapter.getItem(0).isLockAll());
        assertEquals("bank", adapter.getItem(1).getAppName());
        assertEquals("Chat", adapter.getItem(2).getAppName());
        assertEquals("Google Maps", adapter.getItem(3).getAppName());
    }

    @Test
    public void aFilterKeepsMatchingAppsHighlightsTheLastMatchAndHiddenRowsStillUpdate() {
        // Ignoring case, only "Google Maps" contains "ma", and the marker is hidden too, which
        // leaves one row.
        adapter.setFilter("ma");
        assertEquals(1, adapter.getItemCount());
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        LockInfoAdapter.LockInfoViewHolder holder = (LockInfoAdapter.LockInfoViewHolder) adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 0);
        Spanned name = (Spanned) ((TextView) holder.itemView.findViewById(R.id.app_name)).getText();
        TextAppearanceSpan span = name.getSpans(0, name.length(), TextAppearanceSpan.class)[0];
        // "Google " is seven characters long, so the span covers "Ma" from 7 to 9.
        assertEquals(7, name.getSpanStart(span));
        assertEquals(9, name.getSpanEnd(span));
        LockInfo lockedBank = app("bank", "bank");
        lockedBank.setLocked(true);
        // The filter hides bank, yet updating it leaves the count at 1; after clearFilter it shows
        // up locked as row 1.
        adapter.updateItem(lockedBank);
        assertEquals(1, adapter.getItemCount());

        // An empty filter string shows no rows, unlike clearFilter, which brings back all four.
        adapter.setFilter("");
        assertEquals(0, adapter.getItemCount());
        adapter.clearFilter();
        assertEquals(4, adapter.getItemCount());
        assertTrue(adapter.getItem(1).isLocked());
    }

    @Test
    public void removingUnlockedAppsKeepsOnlyTheMarkerRows() {
        // Every app row is unlocked, so only the marker remains, and areAllLocked is true for a
        // list with no apps.
        adapter.removeUnlocked();
        assertEquals(1, adapter.getItemCount());
        assertTrue(adapter.areAllLocked());
    }
}
