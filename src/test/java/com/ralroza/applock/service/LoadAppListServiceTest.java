/*
 * Runs LoadAppListService's work twice against a changing package manager to check that the stored
 * list follows the installed apps. The first run adds each installed app but leaves out this app
 * itself. The second run drops an uninstalled package, takes a changed label, keeps an existing
 * lock flag and adds a new app unlocked.
 */
package com.ralroza.applock.service;

import static com.ralroza.applock.TestSupport.installApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralroza.applock.MainApplication;
import com.ralroza.applock.TestSupport;
import com.ralroza.applock.util.AppLockManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadAppListServiceTest {
    @Test
    public void theFirstRunFillsTheListAndLaterRunsFollowThePhone() throws Exception {
        MainApplication app = TestSupport.resetApp();
        installApp(app, "com.example.mail", "Mail");
        installApp(app, "com.example.bank", "Bank");
        LoadAppListService service = Robolectric.buildService(LoadAppListService.class).create().get();
        // Calling onHandleWork directly runs the work on the test thread, so the store can be
        // checked right after.
        service.onHandleWork(new Intent());
        AppLockManager store = AppLockManager.getInstance();
        assertEquals(2, store.getAllLockInfos().size());
        assertEquals("Bank", store.getLockInfo("com.example.bank").getAppName());
        // This app's own package is present in the test environment but must not appear in the
        // list.
        assertNull(store.getLockInfo(app.getPackageName()));

        // Mail is locked before the second run to show that taking the new label "Email" keeps the
        // flag.
        store.setLocked("com.example.mail", true);
        shadowOf(app.getPackageManager()).deletePackage("com.example.bank");
        installApp(app, "com.example.mail", "Email");
        installApp(app, "com.example.chat", "Chat");
        service.onHandleWork(new Intent());
        assertNull(store.getLockInfo("com.example.bank"));
        assertEquals("Email", store.getLockInfo("com.example.mail").getAppName());
        assertTrue(store.isLocked("com.example.mail"));
        assertFalse(store.getLockInfo("com.example.chat").isLocked());
    }
}
