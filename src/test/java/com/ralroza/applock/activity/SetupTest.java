/*
 * Robolectric tests of the Splash setup flow and what it does on later launches. setUp turns usage
 * access off, so Splash starts in its setup state, where the usage-access grant and a saved
 * pattern both have to be in place before Start appears. The tests also check that later launches
 * skip setup and go straight to the app's own unlock screen, that the PermissionDialog closes
 * itself and is shown only once, and that a device with no usage-access settings screen gets a
 * toast.
 */
package com.ralroza.applock.activity;

import static com.ralroza.applock.TestSupport.setUsageAccess;
import static com.ralroza.applock.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ralroza.applock.MainApplication;
import com.ralroza.applock.TestSupport;
import com.ralroza.applock.service.LockService;
import com.ralroza.applock.util.GestureStore;
import com.ralroza.applock.util.Preferences;
import com.ralroza.applock.widget.LockPatternView.Cell;
import com.rohitsaini.applock.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SetupTest {
    private MainApplication app;

    @Before
    public void setUp() throws Exception {
        app = TestSupport.resetApp();
        // Without usage access, Splash shows its permission and password steps instead of
        // forwarding on.
        setUsageAccess(app, false);
    }

    @Test
    public void bothStepsStartTheLockAndOpenTheMainScreen() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        ShadowActivity screen = shadowOf(splash);
        // Start stays hidden until both steps are done.
        assertEquals(View.GONE, splash.btnStart.getVisibility());

        tap(splash.btnPermission);
        // The dialog is started last, above the settings screen.
        assertEquals(PermissionDialog.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
        // After the dialog, the usage-access settings intent was started; access is granted before
        // the result comes back, and a CANCELED result is enough, since Splash checks the access
        // itself.
        Intent settings = screen.getNextStartedActivity();
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS", settings.getAction());
        setUsageAccess(app, true);
        screen.receiveResult(settings, Activity.RESULT_CANCELED, null);
        // With access granted, the permission button is no longer clickable, but Start is still
        // hidden because no password exists yet.
        assertFalse(splash.btnPermission.isClickable());
        assertEquals(View.GONE, splash.btnStart.getVisibility());

        tap(splash.btnCreatePassword);
        Intent create = screen.getNextStartedActivity();
        assertEquals(CreatePattern.class.getName(), create.getComponent().getClassName());
        // The gesture is saved directly instead of being drawn, and then CreatePattern's RESULT_OK
        // is sent back; that shows Start and starts LockService.
        GestureStore.saveGesture(Arrays.asList(Cell.of(0, 0), Cell.of(1, 1), Cell.of(2, 2)));
        screen.receiveResult(create, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, splash.btnStart.getVisibility());
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        tap(splash.btnStart);
        assertEquals(MainActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aLaterLaunchOpensTheAppsOwnUnlockScreen() {
        // With access granted and a gesture saved, Splash forwards at once to the pattern
        // self-unlock, passing its own package in "lock_package_name", and finishes.
        setUsageAccess(app, true);
        GestureStore.saveGesture(Arrays.asList(Cell.of(0, 0), Cell.of(1, 1), Cell.of(2, 2)));
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent unlock = shadowOf(splash).getNextStartedActivity();
        assertEquals(PatternSelfUnlock.class.getName(), unlock.getComponent().getClassName());
        assertEquals("com.ralroza.applock", unlock.getStringExtra("lock_package_name"));
        assertTrue(splash.isFinishing());

        // With "use_pin" set, the same launch goes to the PIN self-unlock instead.
        Preferences.putBoolean("use_pin", true);
        splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals(PinSelfUnlock.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePermissionDialogClosesByItselfAndIsNotShownAgain() {
        PermissionDialog dialog = Robolectric.buildActivity(PermissionDialog.class).setup().get();
        // The dialog is still open at 2900 ms and finishes after 100 ms more, so it closes itself
        // at 3000 ms.
        TestSupport.idleFor(2900);
        assertFalse(dialog.isFinishing());
        TestSupport.idleFor(100);
        assertTrue(dialog.isFinishing());

        // Once the dialog has been shown, a later tap starts only the settings screen; the null
        // shows that no second dialog was queued.
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        tap(splash.btnPermission);
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS", shadowOf(splash).getNextStartedActivity().getAction());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aPhoneWithoutUsageAccessSettingsShowsAToast() {
        // checkActivities(true) makes Robolectric refuse intents that no activity resolves, so the
        // settings intent fails and Splash shows its toast.
        shadowOf(app).checkActivities(true);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        tap(splash.btnPermission);
        assertEquals(app.getString(R.string.msg_settings_not_open), ShadowToast.getTextOfLatestToast());
    }
}
