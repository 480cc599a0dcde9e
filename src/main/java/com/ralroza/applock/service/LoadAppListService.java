/*
 * Brings the stored LockInfo records in line with the launchable apps on the device, as queued
 * background work. onHandleWork queries launcher activities and drops this app's own package. On
 * the first run (flag "lock_is_init_db" unset) it inserts one unlocked record per distinct
 * package, sets the flag and stops. On later runs it compares the stored list with the query:
 * records whose package no longer resolves are deleted, the rest get their labels refreshed or are
 * deleted if their info can't be read, and packages with no record are inserted unlocked.
 */
package com.ralroza.applock.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;

import com.ralroza.applock.model.LockInfo;
import com.ralroza.applock.util.AppLockManager;
import com.ralroza.applock.util.Constants;
import com.ralroza.applock.util.Preferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LoadAppListService extends JobIntentService {
    /**
     * Set in onCreate, which runs before onHandleWork receives any work.
     */
    private PackageManager packageManager;

    public static void enqueue(Context context) {
        // 6794 is this service's fixed job id; the intent is empty because each run rescans
        // everything, whatever triggered it.
        enqueueWork(context, LoadAppListService.class, 6794, new Intent());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        packageManager = getPackageManager();
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // Get list launcher application packageManager
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Returns one entry per launcher activity, so an app with two launcher activities appears
        // twice; the contains checks below guard against duplicate records.
        List<ResolveInfo> resolvedPackages = packageManager.queryIntentActivities(mainIntent, 0);

        // Ignore AppLock's app
        int size = resolvedPackages.size() - 1;
        // The loop walks backwards so that remove(i) only shifts entries it has already checked.
        for (int i = size; i >= 0; i--) {
            if (resolvedPackages.get(i).activityInfo.packageName.equals("com.ralroza.applock")) {
                resolvedPackages.remove(i);
            }
        }

        // If database have not been initialized
        if (!Preferences.isEnabled("lock_is_init_db")) {
            // An exception from any lookup skips the whole batch insert, and the flag below is set
            // in either case.
            try {
                List<LockInfo> lockInfos = new ArrayList<>();

                // Store in database
                for (ResolveInfo resolvedPackage : resolvedPackages) {
                    // Checking against the list being built gives one record per package, even
                    // when the query returned several activities for it.
                    if (!containsLockedPackage(lockInfos, resolvedPackage.activityInfo.packageName)) {
                        LockInfo lockInfo = new LockInfo(resolvedPackage.activityInfo.packageName);
                        ApplicationInfo appInfo = packageManager.getApplicationInfo(resolvedPackage.activityInfo.packageName, Constants.MATCH_UNINSTALLED_PACKAGES);
                        lockInfo.setLocked(false);
                        lockInfo.setAppName(packageManager.getApplicationLabel(appInfo).toString());
                        lockInfos.add(lockInfo);
                    }
                }

                AppLockManager.getInstance().insertLockInfos(lockInfos);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Mark this app as already config database
            Preferences.putBoolean("lock_is_init_db", true);
            // Returning here stops the first run from also running the comparison below.
            return;
        }

        // Get list app from database
        List<LockInfo> installedLockedApps = AppLockManager.getInstance().getAllLockInfos();

        List<LockInfo> removedLockedApps = new ArrayList<>();
        List<LockInfo> newInstalledLockedApps = new ArrayList<>();

        // Check uninstalled apps
        for (int i = installedLockedApps.size() - 1; i >= 0; i--) {
            // A backward index loop keeps earlier indices valid after remove(i); each stored
            // record with no matching launcher entry moves to removedLockedApps.
            if (!containsResolvedPackage(resolvedPackages, installedLockedApps.get(i).getPackageName())) {
                removedLockedApps.add(installedLockedApps.get(i));
                installedLockedApps.remove(i);
            }
        }

        // Remove all these removed apps
        AppLockManager.getInstance().deleteLockInfos(removedLockedApps);

        // Check name's changes
        Iterator<LockInfo> iterator = installedLockedApps.iterator();
        // An explicit iterator lets failed records be removed with iterator.remove() during the
        // walk.
        while (iterator.hasNext()) {
            LockInfo installedApp = iterator.next();
            // Get app name from package name
            String appName;
            try {
                ApplicationInfo appInfo = packageManager.getApplicationInfo(installedApp.getPackageName(), Constants.MATCH_UNINSTALLED_PACKAGES);
                appName = packageManager.getApplicationLabel(appInfo).toString();

                // The database is written only when the label has really changed.
                if (!appName.equals(installedApp.getAppName())) {
                    installedApp.setAppName(appName);
                    AppLockManager.getInstance().updateAppName(installedApp.getPackageName(), appName);
                }
            } catch (Exception e) {
                // When the package info can't be read, the record is deleted and dropped from
                // installedLockedApps, so the next loop treats that package as not stored.
                AppLockManager.getInstance().deleteLockInfo(installedApp);
                iterator.remove();
            }
        }

        // Check for new installed apps
        try {
            for (ResolveInfo resolvedPackage : resolvedPackages) {
                // Each resolved package with no surviving record becomes a new unlocked entry, and
                // all of them are inserted in one batch afterwards.
                if (!containsLockedPackage(installedLockedApps, resolvedPackage.activityInfo.packageName)) {
                    LockInfo lockInfo = new LockInfo(resolvedPackage.activityInfo.packageName);
                    ApplicationInfo appInfo = packageManager.getApplicationInfo(resolvedPackage.activityInfo.packageName, Constants.MATCH_UNINSTALLED_PACKAGES);
                    lockInfo.setLocked(false);
                    lockInfo.setAppName(packageManager.getApplicationLabel(appInfo).toString());
                    newInstalledLockedApps.add(lockInfo);
                }
            }

            // Add new locked apps
            AppLockManager.getInstance().insertLockInfos(newInstalledLockedApps);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A linear scan, so the removal pass makes up to stored × resolved comparisons.
     */
    private boolean containsResolvedPackage(List<ResolveInfo> resolvedPackages, String packageName) {
        for (ResolveInfo resolvedPackage : resolvedPackages) {
            if (resolvedPackage.activityInfo.packageName.equals(packageName))
                return true;
        }

        return false;
    }

    private boolean containsLockedPackage(List<LockInfo> lockInfos, String packageName) {
        for (LockInfo lockInfo : lockInfos) {
            // packageName is the receiver of equals, so a stored record with a null package name
            // simply fails to match.
            if (packageName.equals(lockInfo.getPackageName()))
                return true;
        }

        return false;
    }
}
