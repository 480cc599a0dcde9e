/*
 * On boot, queues a refresh of the stored app list and, unless the "app_lock_state" preference is
 * off (it defaults to on), starts the foreground lock-monitoring service.
 */
package com.ralroza.applock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralroza.applock.service.LoadAppListService;
import com.ralroza.applock.service.LockService;
import com.ralroza.applock.util.Preferences;

public class BootBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Load app list from phone
        LoadAppListService.enqueue(context);

        // If Applock enabled, start service
        if (Preferences.getBoolean("app_lock_state", true)) {
            // The lock switch is checked only after the refresh is queued, so the list is kept
            // current even when locking is off.
            LockService.start(context);
        }
    }
}
