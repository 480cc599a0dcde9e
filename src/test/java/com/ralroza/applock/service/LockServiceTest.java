/*
 * Drives LockService with fake usage stats to check which foreground app gets covered by
 * PatternUnlock and when an unlocked app is locked again. inFront adds a usage record one second
 * newer than the last, so the latest call names the app in front. setUp registers a home activity
 * so the launcher package can be told apart. The service reacts while the test thread waits, so
 * tests use waitFor or sleep, and tearDown waits for monitoring to stop before the next test.
 */
package com.ralroza.applock.service;

import static com.ralroza.applock.TestSupport.store;
import static com.ralroza.applock.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ralroza.applock.MainApplication;
import com.ralroza.applock.TestSupport;
import com.ralroza.applock.activity.PatternUnlock;
import com.ralroza.applock.util.AppLockManager;
import com.ralroza.applock.util.AppUtils;
import com.ralroza.applock.util.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowUsageStatsManager;

@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {
    private MainApplication app;
    private ServiceController<LockService> service;
    /**
     * Starts a minute in the past so that records a second apart stay before the current time; for
     * example, the third inFront call stamps now minus 57 seconds.
     */
    private long time = System.currentTimeMillis() - 60000;

    @Before
    public void setUp() throws Exception {
        app = TestSupport.resetApp();
        // Registers a launcher activity in com.example.home with the MAIN action and the HOME and
        // DEFAULT categories, so a home-screen query resolves to that package; the second test
        // stores it as locked and expects no unlock screen.
        ComponentName home = new ComponentName("com.example.home", "com.example.home.Home");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(home);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(home, filter);
    }

    @After
    public void tearDown() throws Exception {
        // Tests that never start the service leave the field null and skip the wait.
        if (service == null) return;
        service.destroy();
        // Waiting for monitoring to turn false keeps the destroyed service's work from running
        // into the next test's reset app.
        waitFor(() -> !service.get().monitoring);
    }

    private void inFront(String packageName) {
        // The first, last and last-used times are all the same instant, and each call is one
        // second newer than the one before.
        time += 1000;
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(
                UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                        .setPackageName(packageName).setFirstTimeStamp(time).setLastTimeStamp(time)
                        .setLastTimeUsed(time).build());
    }

    private Intent nextUnlockScreen() throws Exception {
        // An array holds the result because the lambda can only assign to an element of an
        // effectively final local.
        final Intent[] started = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so this both waits for the start
        // and consumes it.
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void aLockedAppInFrontIsCoveredAndLockedAgainWhenAnotherComesUp() throws Exception {
        store("com.example.mail", "Mail", true);
        inFront("com.example.mail");
        service = Robolectric.buildService(LockService.class).create().startCommand(0, 1);
        Intent unlock = nextUnlockScreen();
        assertEquals(PatternUnlock.class.getName(), unlock.getComponent().getClassName());
        assertEquals("com.example.mail", unlock.getStringExtra("lock_package_name"));

        // Once mail is unlocked, bringing another app forward must lock mail again and clear
        // last_load_package_name.
        AppUtils.unlockPackage("com.example.mail");
        inFront("com.example.chat");
        waitFor(() -> AppLockManager.getInstance().isLocked("com.example.mail"));
        assertNull(Preferences.getString("last_load_package_name"));
    }

    @Test
    public void theHomeScreenAndADisabledLockAreLeftAlone() throws Exception {
        store("com.example.home", "Home", true);
        store("com.example.mail", "Mail", true);
        inFront("com.example.home");
        service = Robolectric.buildService(LockService.class).create().startCommand(0, 1);
        // When no screen should open there is nothing to wait for, so the test sleeps 700 ms and
        // then checks that nothing was started.
        Thread.sleep(700);
        assertNull(shadowOf(app).getNextStartedActivity());

        // Setting app_lock_state to false turns the whole lock off, so even a locked app in front
        // is not covered.
        Preferences.putBoolean("app_lock_state", false);
        inFront("com.example.mail");
        Thread.sleep(700);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void screenOffLocksTheUnlockedAppAgainAndScreenOnRestarts() throws Exception {
        store("com.example.mail", "Mail", true);
        inFront("com.example.mail");
        service = Robolectric.buildService(LockService.class).create().startCommand(0, 1);
        nextUnlockScreen();
        AppUtils.unlockPackage("com.example.mail");
        // The short wait shows that the unlock holds while mail is still the newest record.
        Thread.sleep(400);
        assertFalse(AppLockManager.getInstance().isLocked("com.example.mail"));

        // Screen off must relock the app at once, clear last_load_package_name and stop
        // monitoring; screen on must then start LockService again.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        TestSupport.idle();
        assertTrue(AppLockManager.getInstance().isLocked("com.example.mail"));
        assertNull(Preferences.getString("last_load_package_name"));
        waitFor(() -> !service.get().monitoring);

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        TestSupport.idle();
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void bootStartsTheLockAndTheAppListSync() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        TestSupport.idle();
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // 6794 is the job id that the boot handling must leave pending.
        assertNotNull(((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(6794));

        // With the lock disabled, boot must start no service.
        Preferences.putBoolean("app_lock_state", false);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        TestSupport.idle();
        assertNull(shadowOf(app).getNextStartedService());
    }
}
