/*
 * Checks AppLockManager's stored rows and GestureStore's pattern handling. Storing a package that
 * is already present keeps the first row. getAppList filters by lock state and returns nothing
 * once its cancel check answers true. A gesture survives the round trip through its string form
 * and verifies only with the same cells in the same order.
 */
package com.ralroza.applock.util;

import static com.ralroza.applock.TestSupport.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralroza.applock.TestSupport;
import com.ralroza.applock.model.LockInfo;
import com.ralroza.applock.widget.LockPatternView.Cell;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
    }

    @Test
    public void theAppStoreListsByStateKeepsStoredRowsAndStopsWhenCancelled() {
        store("com.example.mail", "Mail", true);
        store("com.example.bank", "Bank", false);
        // This second store has a new name and the unlocked state, and it must not replace the
        // first row, as the later checks of isLocked and the name "Mail" show.
        store("com.example.mail", "Mail again", false);
        AppLockManager manager = AppLockManager.getInstance();
        assertTrue(manager.isLocked("com.example.mail"));
        // A package that was never stored counts as unlocked rather than failing.
        assertFalse(manager.isLocked("com.example.unknown"));

        List<LockInfo> locked = manager.getAppList(true, () -> false);
        assertEquals(1, locked.size());
        assertEquals("Mail", locked.get(0).getAppName());
        // The lambda is the cancel check: false lets both rows through, while true yields an empty
        // list.
        assertEquals(2, manager.getAppList(() -> false).size());
        assertEquals(0, manager.getAppList(() -> true).size());
    }

    @Test
    public void aSavedGestureMatchesOnlyTheSameCellsInTheSameOrder() {
        List<Cell> pattern = Arrays.asList(Cell.of(0, 0), Cell.of(1, 1), Cell.of(2, 1));
        assertEquals(pattern, GestureStore.stringToPattern(GestureStore.patternToString(pattern)));
        GestureStore.saveGesture(pattern);
        assertTrue(GestureStore.verifyGesture(Arrays.asList(Cell.of(0, 0), Cell.of(1, 1), Cell.of(2, 1))));
        // The same three cells in reverse order must fail, so order is part of the match.
        assertFalse(GestureStore.verifyGesture(Arrays.asList(Cell.of(2, 1), Cell.of(1, 1), Cell.of(0, 0))));
    }
}
