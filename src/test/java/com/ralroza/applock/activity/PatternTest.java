/*
 * Robolectric tests of drawing, confirming and checking a lock pattern on CreatePattern,
 * PatternSelfUnlock and PatternUnlock. A pattern is saved only after two matching drawings; wrong
 * or short drawings show a tip that reverts after 500 ms of idle time. The unlock tests use that
 * saved gesture, either to open MainActivity or to clear the lock on another app that was stored
 * as locked. Cells are passed to TestSupport.drawPattern as plain indices.
 */
package com.ralroza.applock.activity;

import static com.ralroza.applock.TestSupport.drawPattern;
import static com.ralroza.applock.TestSupport.idleFor;
import static com.ralroza.applock.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ralroza.applock.MainApplication;
import com.ralroza.applock.TestSupport;
import com.ralroza.applock.util.AppLockManager;
import com.ralroza.applock.util.GestureStore;
import com.ralroza.applock.util.Preferences;
import com.rohitsaini.applock.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PatternTest {
    private MainApplication app;

    @Before
    public void setUp() throws Exception {
        app = TestSupport.resetApp();
    }

    /**
     * Resolves a string resource through the application so that expected tips match the text the
     * activities load.
     */
    private String text(int resId) {
        return app.getString(resId);
    }

    @Test
    public void aPatternDrawnTwiceIsSavedAndUnlocksTheApp() {
        CreatePattern create = Robolectric.buildActivity(CreatePattern.class).setup().get();
        // First drawing of four cells; nothing is saved yet, and the tip asks for the pattern
        // again.
        drawPattern(create.lockPatternView, 0, 1, 2, 5);
        assertEquals(text(R.string.lock_need_to_confirm), create.tvLockTip.getText().toString());
        // The same four cells a second time save the gesture, set RESULT_OK and finish the screen.
        drawPattern(create.lockPatternView, 0, 1, 2, 5);
        assertTrue(GestureStore.hasGesture());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        assertTrue(create.isFinishing());

        PatternSelfUnlock unlock = Robolectric.buildActivity(PatternSelfUnlock.class).setup().get();
        // Three cells that differ from the saved four show the wrong-pattern tip, and the tip
        // returns to the start text after 500 ms.
        drawPattern(unlock.lockPatternView, 0, 1, 2);
        assertEquals(text(R.string.lock_need_to_unlock_wrong), unlock.tvLockTip.getText().toString());
        idleFor(500);
        assertEquals(text(R.string.lockscreen_access_pattern_start), unlock.tvLockTip.getText().toString());
        // The saved pattern opens MainActivity and finishes the self-unlock screen.
        drawPattern(unlock.lockPatternView, 0, 1, 2, 5);
        assertEquals(MainActivity.class.getName(),
                shadowOf(unlock).getNextStartedActivity().getComponent().getClassName());
        assertTrue(unlock.isFinishing());
    }

    @Test
    public void tooShortMismatchAndResetShowTheirTips() {
        CreatePattern create = Robolectric.buildActivity(CreatePattern.class).setup().get();
        drawPattern(create.lockPatternView, 0, 1);
        assertEquals(text(R.string.lock_recording_incorrect_too_short), create.tvLockTip.getText().toString());
        idleFor(500);
        assertEquals(text(R.string.lock_recording_intro_header), create.tvLockTip.getText().toString());

        drawPattern(create.lockPatternView, 0, 1, 2);
        // A second drawing of 3,4,5 after 0,1,2 is a mismatch; after 500 ms the tip asks for
        // confirmation again, so the first drawing is still held.
        drawPattern(create.lockPatternView, 3, 4, 5);
        assertEquals(text(R.string.lock_need_to_unlock_wrong), create.tvLockTip.getText().toString());
        idleFor(500);
        assertEquals(text(R.string.lock_need_to_confirm), create.tvLockTip.getText().toString());

        // Reset drops the held first drawing and hides itself; the next drawing becomes a new
        // first drawing, so nothing is saved.
        tap(create.tvReset);
        assertEquals(text(R.string.lock_recording_intro_header), create.tvLockTip.getText().toString());
        assertEquals(View.INVISIBLE, create.tvReset.getVisibility());
        drawPattern(create.lockPatternView, 3, 4, 5);
        assertEquals(text(R.string.lock_need_to_confirm), create.tvLockTip.getText().toString());
        assertFalse(GestureStore.hasGesture());
    }

    @Test
    public void theRightPatternUnlocksAnotherAppAndBackGoesHome() {
        // The app is installed and stored as locked so that PatternUnlock can show its label and
        // clear its lock.
        TestSupport.installApp(app, "com.example.mail", "Mail");
        TestSupport.store("com.example.mail", "Mail", true);
        drawAndSave(0, 3, 6);
        // The "lock_package_name" extra names the app to unlock; the tip shows that app's label
        // ("Mail") and not a prompt.
        Intent intent = new Intent(app, PatternUnlock.class).putExtra("lock_package_name", "com.example.mail");

        PatternUnlock unlock = Robolectric.buildActivity(PatternUnlock.class, intent).setup().get();
        assertEquals("Mail", unlock.tvLockTip.getText().toString());
        drawPattern(unlock.lockPatternView, 0, 3, 6);
        // A correct drawing clears the lock and records the package under
        // "last_load_package_name".
        assertFalse(AppLockManager.getInstance().isLocked("com.example.mail"));
        assertEquals("com.example.mail", Preferences.getString("last_load_package_name"));
        assertTrue(unlock.isFinishing());

        unlock = Robolectric.buildActivity(PatternUnlock.class, intent).setup().get();
        // On a fresh unlock screen the back button sends a home-category intent and finishes,
        // leaving the app locked behind it.
        tap(unlock.findViewById(R.id.btn_back));
        assertTrue(shadowOf(unlock).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(unlock.isFinishing());
    }

    /**
     * Saves a gesture by drawing the same cells twice on a new CreatePattern, just as the first
     * test does step by step.
     */
    private void drawAndSave(int... cells) {
        CreatePattern create = Robolectric.buildActivity(CreatePattern.class).setup().get();
        drawPattern(create.lockPatternView, cells);
        drawPattern(create.lockPatternView, cells);
    }
}
