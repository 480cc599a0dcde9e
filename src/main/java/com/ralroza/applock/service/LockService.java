/*
 * A foreground service that polls for the app in front and shows an unlock screen for locked apps.
 * onCreate registers a screen on/off receiver, creates the notification channel and goes
 * foreground. onStartCommand starts one polling thread: every 300 ms it reads the foreground
 * package, locks again the package recorded under "last_load_package_name" once another app is in
 * front, and launches PinUnlock or PatternUnlock for locked packages. The running flag, shared by
 * the receiver, the thread and onDestroy, ends the loop; monitoring stops a second thread from
 * starting. Screen off locks the recorded package again and stops polling, and screen on resumes
 * it through start().
 */
package com.ralroza.applock.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.ralroza.applock.activity.PatternUnlock;
import com.ralroza.applock.activity.PinUnlock;
import com.ralroza.applock.util.AppLockManager;
import com.ralroza.applock.util.Preferences;
import com.rohitsaini.applock.R;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class LockService extends Service {
    private ActivityManager activityManager;
    /**
     * The polling thread's loop condition; cleared on screen off and in onDestroy, and set again
     * on screen on.
     */
    public boolean running = false;
    /**
     * True while a polling thread exists; set before the thread starts and cleared by the thread
     * only as it exits.
     */
    public boolean monitoring = false;
    // Screen on-off receiver
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // String.valueOf turns a null action into "null", which falls to default instead of
            // throwing in the switch.
            switch (String.valueOf(intent.getAction())) {
                case Intent.ACTION_SCREEN_ON:
                    running = true;
                    // running is set before the start command is sent; because the service is
                    // already alive, only onStartCommand runs, and it starts a thread only if the
                    // old one has exited.
                    start(context);
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    // Remove last start lock info
                    String lastLoadAppPackageName = Preferences.getString("last_load_package_name");
                    if (!TextUtils.isEmpty(lastLoadAppPackageName)) {
                        // Turning the screen off ends the unlocked session of the last opened
                        // package.
                        AppLockManager.getInstance().setLocked(lastLoadAppPackageName, true);
                        Preferences.remove("last_load_package_name");
                    }

                    running = false;
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        // Init activity manager
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // This must be true before the first onStartCommand, or the polling loop would exit at
        // once.
        running = true;

        // Start logic screen on-off
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, screenFilter);

        // Make a notification group, register with foreground service
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("com.ralroza.applock.channel", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(getString(R.string.protect_your_privacy));
            channel.setShowBadge(false);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
        }

        // Foreground service
        Notification notification = new NotificationCompat.Builder(this, "com.ralroza.applock.channel")
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.protect_your_privacy))
                .setSmallIcon(R.drawable.ic_menu_security)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setOngoing(true)
                .build();

        // 13 is the notification id; after startForegroundService the system expects
        // startForeground to be called promptly.
        startForeground(13, notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // start() is called from boot, package replacement and screen on; this guard keeps those
        // calls from starting more threads.
        if (!monitoring) {
            monitoring = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (running) {
                        // Get current foreground package
                        String packageName = getForegroundPackage();
                        String lastPackageName = Preferences.getString("last_load_package_name");

                        // Lock again last foreground package
                        if (!TextUtils.isEmpty(lastPackageName) && !lastPackageName.equals(packageName)
                                && !"com.ralroza.applock".equals(packageName)) {
                            // Once a different app is in front, the recorded package is locked
                            // again and the record is cleared; while this app itself is in front,
                            // the record is kept.
                            AppLockManager.getInstance().setLocked(lastPackageName, true);
                            Preferences.remove("last_load_package_name");
                        }

                        // The switch is read on every cycle, so turning locking off takes effect
                        // within one poll; empty names, this app and the home launcher are never
                        // locked.
                        if (Preferences.getBoolean("app_lock_state", true)
                                && !TextUtils.isEmpty(packageName)
                                && !"com.ralroza.applock".equals(packageName)
                                && !isHomeScreen(packageName)) {
                            // If this package is locked
                            if (AppLockManager.getInstance().isLocked(packageName)) {
                                // Show unlock screen
                                showUnlockScreen(packageName);
                            }
                        }

                        try {
                            // Sets the 300 ms poll interval.
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Cleared only after the loop ends; if screen on sets running back to true
                    // while this thread sleeps, the thread keeps going and start() sees monitoring
                    // still true.
                    monitoring = false;
                }
            }).start();
        }

        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    public String getForegroundPackage() {
        // Before Lollipop, the package of the top task's activity is read directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
            if (taskInfo != null && !taskInfo.isEmpty())
                return taskInfo.get(0).topActivity.getPackageName();
        } else {
            String currentApp = "";
            UsageStatsManager usm = (UsageStatsManager) getSystemService(USAGE_STATS_SERVICE);
            long time = System.currentTimeMillis();
            // Queries stats for the last 1,000,000 ms (about 16.7 minutes); the result is empty
            // without usage access, which gives "".
            List<UsageStats> appList = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 1000, time);

            // Most recently used package
            if (appList != null && appList.size() > 0) {
                SortedMap<Long, UsageStats> mySortedMap = new TreeMap<Long, UsageStats>();
                for (UsageStats usageStats : appList) {
                    mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
                }
                if (!mySortedMap.isEmpty()) {
                    // lastKey is the largest last-used time, so this is the most recently used
                    // package; on equal times the later list entry overwrote the earlier one.
                    currentApp = mySortedMap.get(mySortedMap.lastKey()).getPackageName();
                }
            }

            return currentApp;
        }
        // Reached only on the pre-Lollipop path when no task info came back.
        return "";
    }

    private boolean isHomeScreen(String packageName) {
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        PackageManager pm = getPackageManager();
        // The default home activity is resolved again on every call, so a change of launcher is
        // picked up.
        ResolveInfo launcher = pm.resolveActivity(i, PackageManager.MATCH_DEFAULT_ONLY);
        return packageName.equals(launcher.activityInfo.packageName);
    }

    private void showUnlockScreen(String packageName) {
        // When "use_pin" is enabled the PIN screen is used, otherwise the pattern screen; the
        // target package is passed as "lock_package_name".
        Intent intent = new Intent(this, Preferences.isEnabled("use_pin") ? PinUnlock.class : PatternUnlock.class);
        intent.putExtra("lock_package_name", packageName);
        // NEW_TASK is required to start an activity from a service context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loop stops at its next check; unregistering matches the registerReceiver call in
        // onCreate.
        running = false;
        unregisterReceiver(screenReceiver);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only through start and stop.
        return null;
    }

    public static void start(Context context) {
        // ContextCompat uses startForegroundService on O and later and startService below that,
        // which pairs with startForeground in onCreate.
        ContextCompat.startForegroundService(context, new Intent(context, LockService.class));
    }

    public static void stop(Context context) {
        // stopService leads to onDestroy, which ends polling.
        context.stopService(new Intent(context, LockService.class));
    }
}
