/*
 * Keeps the stored lock records in step with package install and removal broadcasts. When this app
 * itself is replaced, it does what boot does: it queues a full list refresh and, if locking is on,
 * restarts the lock service. For other packages it reads the package name from the intent's data
 * URI and looks up the stored LockInfo through AppLockManager. On install it either inserts a new
 * record and offers to lock it, or refreshes the name of an existing record; on full removal it
 * deletes the record. Listeners inside the app are told synchronously through
 * LocalBroadcastManager, with the LockInfo as the "lock_info" extra.
 */
package com.ralroza.applock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.ralroza.applock.activity.NewAppInstallLocker;
import com.ralroza.applock.model.LockInfo;
import com.ralroza.applock.service.LoadAppListService;
import com.ralroza.applock.service.LockService;
import com.ralroza.applock.util.AppLockManager;
import com.ralroza.applock.util.Constants;
import com.ralroza.applock.util.Preferences;

public class PackageUpdateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // This guard means the equals check and the switch below never see a null action.
        if (TextUtils.isEmpty(action))
            return;

        // Own-package replacement is handled first and returns early, so it never reaches the data
        // check or the per-package switch.
        if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(action)) {
            // Update app list from phone
            LoadAppListService.enqueue(context);

            // If Applock enabled, start service
            if (Preferences.getBoolean("app_lock_state", true)) {
                LockService.start(context);
            }

            return;
        }

        // The remaining actions name their package in a "package:" URI; with no URI there is
        // nothing to act on.
        if (intent.getData() == null)
            return;

        // Get app package name
        final String packageName = intent.getData().getEncodedSchemeSpecificPart();
        // For a URI such as package:com.example.app the scheme-specific part is com.example.app;
        // an empty part stops here.
        if (TextUtils.isEmpty(packageName))
            return;

        PackageManager packageManager = context.getPackageManager();

        // Looked up once, before the switch; null means no stored record, which decides insert
        // versus update on add and means nothing to do on removal.
        LockInfo lockInfo = AppLockManager.getInstance().getLockInfo(packageName);
        // Only ADDED and FULLY_REMOVED have cases; any other action matches no case and does
        // nothing.
        switch (intent.getAction()) {
            case Intent.ACTION_PACKAGE_ADDED:
                // Add app to list if installed
                // Exclude app without launcher activity (eg: system app)
                if (packageManager.getLaunchIntentForPackage(packageName) != null) {
                    // Get app information
                    ApplicationInfo appInfo = null;
                    try {
                        // If the lookup fails, the trace is printed and appInfo stays null, so the
                        // icon check below skips the package.
                        appInfo = packageManager.getApplicationInfo(packageName, Constants.MATCH_UNINSTALLED_PACKAGES);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    // If app have icon, add to list app lock
                    if (appInfo != null && packageManager.getApplicationIcon(appInfo) != null) {
                        String appName = packageManager.getApplicationLabel(appInfo).toString();

                        // A package with no record is new: it is stored first and only then
                        // offered for locking.
                        if (lockInfo == null) {
                            // Make lock info and store into database
                            lockInfo = new LockInfo(packageName);
                            lockInfo.setAppName(appName);
                            lockInfo.setAppInfo(appInfo);

                            AppLockManager.getInstance().insertLockInfo(lockInfo);

                            if (Preferences.getBoolean("app_lock_state", true)) {
                                // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context
                                // is not an Activity; the locker screen receives the LockInfo that
                                // was just inserted.
                                context.startActivity(new Intent(context, NewAppInstallLocker.class)
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        .putExtra("lock_info", lockInfo));
                            }
                        } else {
                            // Update app name if changed
                            if (!lockInfo.getAppName().equals(appName)) {
                                lockInfo.setAppName(appName);
                                AppLockManager.getInstance().updateAppName(packageName, appName);
                            }

                            // sendBroadcastSync runs the registered local receivers before
                            // returning, so they see the refreshed name while this receiver is
                            // still running.
                            LocalBroadcastManager.getInstance(context)
                                    .sendBroadcastSync(new Intent("com.ralroza.applock.ACTION_APP_INSTALLED")
                                            .putExtra("lock_info", lockInfo));
                        }
                    }
                }
                break;
            // FULLY_REMOVED is sent only when the package and its data are gone, not during an
            // update, so a record survives an app update.
            case Intent.ACTION_PACKAGE_FULLY_REMOVED:
                // Remove installed app if exist in database
                if (lockInfo != null) {
                    // The record is deleted before the broadcast, and the same object is sent so
                    // that listeners can drop it from their own lists.
                    AppLockManager.getInstance().deleteLockInfo(lockInfo);

                    LocalBroadcastManager.getInstance(context)
                            .sendBroadcastSync(new Intent("com.ralroza.applock.ACTION_APP_REMOVED")
                                    .putExtra("lock_info", lockInfo));
                }
                break;
        }
    }
}
