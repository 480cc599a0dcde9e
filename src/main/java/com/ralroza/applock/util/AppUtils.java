/*
 * Static helpers used around the lock screens: checking the usage-access app-op, sending the user
 * to the home screen, and showing a per-app popup menu. Before a menu action launches Settings or
 * the chosen app, it goes through unlockPackage. That call marks the package unlocked in
 * AppLockManager and records its name in Preferences.
 */
package com.ralroza.applock.util;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;

import com.ralroza.applock.model.LockInfo;
import com.rohitsaini.applock.R;

public class AppUtils {
    /**
     * Checks the usage-stats app-op mode for this app's own uid and package; only MODE_ALLOWED
     * counts as granted.
     */
    public static boolean isUsageStatsGranted(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                ApplicationInfo applicationInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), 0);
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                if (appOpsManager != null) {
                    return appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                            applicationInfo.uid, applicationInfo.packageName)
                            == AppOpsManager.MODE_ALLOWED;
                }
            } catch (Exception ignored) {
            }
            // A lookup failure or a missing AppOpsManager falls through to true, so the result is
            // false only when a mode was read and differs from MODE_ALLOWED.
            return true;
        }
        // The usage-stats app-op does not exist below Lollipop, so it is treated as granted.
        return true;
    }

    public static void goHome(Activity activity) {
        // Back to home
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK lets the home activity start as its own task from any caller.
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        try {
            activity.startActivity(home);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        // The calling activity is finished even when no home activity could be started.
        activity.finish();
    }

    /**
     * app.getAppInfo() must already be set, as AppIconLoader does, because its flags are read
     * without a null check.
     */
    public static void showAppMenu(final Context context, View anchor, final LockInfo app) {
        PopupMenu menu = new PopupMenu(context, anchor);
        menu.inflate(R.menu.item_app_popup);
        // System apps lose the Uninstall entry.
        if ((app.getAppInfo().flags & ApplicationInfo.FLAG_SYSTEM) != 0)
            menu.getMenu().removeItem(R.id.action_uninstall);
        final String packageName = app.getPackageName();
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_app_info:
                        try {
                            // Settings is marked unlocked before its app-details screen is opened.
                            unlockPackage("com.android.settings");
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    case R.id.action_uninstall:
                        try {
                            // The uninstall screen is also handled by Settings, so it is unlocked
                            // the same way.
                            unlockPackage("com.android.settings");
                            Uri packageUri = Uri.parse("package:" + packageName);
                            Intent uninstallIntent =
                                    new Intent(Intent.ACTION_UNINSTALL_PACKAGE, packageUri);
                            context.startActivity(uninstallIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    case R.id.action_open_app:
                        try {
                            // The target app is unlocked before launch. A package with no launcher
                            // activity gives a null intent, and nothing is opened.
                            unlockPackage(packageName);
                            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                            if (intent != null) {
                                // CLEAR_TASK together with NEW_TASK starts the app in a fresh
                                // task, replacing any existing one.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                context.startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    // Unknown item ids return false so the click is not consumed.
                    default:
                        return false;
                }
            }
        });
        menu.show();
    }

    /**
     * Acts only when the package is currently locked. It stores the name under
     * last_load_package_name and then clears the lock flag; an unlocked package leaves Preferences
     * untouched.
     */
    public static void unlockPackage(String packageName) {
        if (AppLockManager.getInstance().isLocked(packageName)) {
            Preferences.putString("last_load_package_name", packageName);
            AppLockManager.getInstance().setLocked(packageName, false);
        }
    }
}
