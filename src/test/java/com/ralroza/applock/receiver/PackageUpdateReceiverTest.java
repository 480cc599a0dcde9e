/*
 * Checks how package broadcasts change the stored lock list. Installing an unknown package stores
 * it unlocked and opens NewAppInstallLocker, whose positive button locks it. Installing a known
 * package only takes the new label, and a full removal deletes the row. Each change is also
 * expected as a local broadcast, which setUp's receiver collects into heard in arrival order. The
 * last test sends this app's own replaced broadcast and expects LockService to be started.
 */
package com.ralroza.applock.receiver;

import static com.ralroza.applock.TestSupport.installApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.ralroza.applock.MainApplication;
import com.ralroza.applock.TestSupport;
import com.ralroza.applock.activity.NewAppInstallLocker;
import com.ralroza.applock.model.LockInfo;
import com.ralroza.applock.service.LockService;
import com.ralroza.applock.util.AppLockManager;
import com.rohitsaini.applock.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PackageUpdateReceiverTest {
    private MainApplication app;
    /**
     * JUnit makes a new test instance for each test, so heard starts empty in each one and index 0
     * is that test's first collected broadcast.
     */
    private final List<Intent> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = TestSupport.resetApp();
        // Only the two app-defined actions that the assertions check are collected; any other
        // local broadcast is not added to heard.
        IntentFilter filter = new IntentFilter("com.ralroza.applock.ACTION_APP_INSTALLED");
        filter.addAction("com.ralroza.applock.ACTION_APP_REMOVED");
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, filter);
    }

    /**
     * Robolectric registers manifest receivers without their data filters, so a package broadcast
     * goes to the receiver that the package manager resolves from the manifest.
     */
    private void send(String action, String packageName) throws Exception {
        // The package: scheme puts the package name in the intent's data, as the platform's
        // package broadcasts do.
        Intent intent = new Intent(action, Uri.parse("package:" + packageName));
        // Takes the first resolved receiver, so this throws if no manifest receiver matches the
        // action.
        String receiver = app.getPackageManager().queryBroadcastReceivers(intent, 0).get(0).activityInfo.name;
        ((BroadcastReceiver) Class.forName(receiver).newInstance()).onReceive(app, intent);
        TestSupport.idle();
    }

    @Test
    public void aNewAppIsStoredAndTheUserIsAskedToLockIt() throws Exception {
        // The app must be installed before the broadcast, because the dialog text checked below
        // ends with its label "Game".
        installApp(app, "com.example.game", "Game");
        send(Intent.ACTION_PACKAGE_ADDED, "com.example.game");
        assertFalse(AppLockManager.getInstance().getLockInfo("com.example.game").isLocked());
        // The started intent is passed to buildActivity below, so the activity gets the same
        // extras the receiver put in it.
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(NewAppInstallLocker.class.getName(), ask.getComponent().getClassName());

        NewAppInstallLocker locker = Robolectric.buildActivity(NewAppInstallLocker.class, ask).setup().get();
        // The dialog is the one the activity showed during setup. Its text is the message
        // resource, a space, the label and a question mark, for example "<message> Game?".
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.msg_lock_new_app) + " Game?",
                ((TextView) dialog.findViewById(R.id.tv_lock_new_app)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertTrue(AppLockManager.getInstance().isLocked("com.example.game"));
        // The first collected broadcast must already carry a locked LockInfo under lock_info, so
        // it reflects the state after the click.
        assertTrue(((LockInfo) heard.get(0).getParcelableExtra("lock_info")).isLocked());
        assertTrue(locker.isFinishing());
    }

    @Test
    public void aKnownAppIsRenamedWithoutAskingAndARemovedAppIsDeleted() throws Exception {
        // Storing the package as locked first makes it known, so this install counts as an update:
        // no prompt, the name becomes "Game 2" and the lock is kept.
        TestSupport.store("com.example.game", "Game", true);
        installApp(app, "com.example.game", "Game 2");
        send(Intent.ACTION_PACKAGE_ADDED, "com.example.game");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("Game 2", AppLockManager.getInstance().getLockInfo("com.example.game").getAppName());
        assertTrue(AppLockManager.getInstance().isLocked("com.example.game"));
        assertEquals("com.ralroza.applock.ACTION_APP_INSTALLED", heard.get(0).getAction());

        // The removal must delete the row entirely, so getLockInfo gives null, and it must add a
        // second broadcast, ACTION_APP_REMOVED, after the install one.
        send(Intent.ACTION_PACKAGE_FULLY_REMOVED, "com.example.game");
        assertNull(AppLockManager.getInstance().getLockInfo("com.example.game"));
        assertEquals("com.ralroza.applock.ACTION_APP_REMOVED", heard.get(1).getAction());
    }

    @Test
    public void thisAppsOwnUpdateRestartsTheLock() {
        // MY_PACKAGE_REPLACED carries no package data, so it goes through sendBroadcast instead of
        // send.
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        TestSupport.idle();
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
