package com.ralroza.applock;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.JobIntentService;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.ralroza.applock.model.LockInfo;
import com.ralroza.applock.util.AppLockManager;
import com.ralroza.applock.util.GestureStore;
import com.ralroza.applock.util.PasscodeStore;
import com.ralroza.applock.widget.LockPatternView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * What the tests share: a fresh app state, the phone's installed apps, and touch and wait helpers.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Robolectric keeps static fields between tests, so the stores, the local broadcasts and the
     * job queue are pointed at this test's app.
     */
    public static MainApplication resetApp() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        setStatic(GestureStore.class, "gestureFile");
        setStatic(PasscodeStore.class, "passcodeFile");
        setStatic(AppLockManager.class, "instance");
        setStatic(LocalBroadcastManager.class, "mInstance");
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
        GestureStore.init(app);
        PasscodeStore.init(app);
        BillingClient.setOwnedPurchases(Collections.emptyList());
        System.clearProperty("firebase.database.file");
        return app;
    }

    private static void setStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    public static void setUsageAccess(Context context, boolean granted) {
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, context.getApplicationInfo().uid, context.getPackageName(),
                granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_DEFAULT);
    }

    /**
     * Installs an app with a launcher activity on the phone.
     */
    public static void installApp(Context context, String packageName, String label) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        packageInfo.applicationInfo.nonLocalizedLabel = label;
        shadowOf(context.getPackageManager()).installPackage(packageInfo);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    public static LockInfo store(String packageName, String appName, boolean locked) {
        LockInfo lockInfo = new LockInfo(packageName);
        lockInfo.setAppName(appName);
        lockInfo.setLocked(locked);
        AppLockManager.getInstance().insertLockInfo(lockInfo);
        return lockInfo;
    }

    /**
     * Makes the Realtime Database stand-in read this JSON document.
     */
    public static void database(String json) throws Exception {
        File file = File.createTempFile("database", ".json");
        file.deleteOnExit();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(json);
        }
        System.setProperty("firebase.database.file", file.getPath());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /**
     * Waits for background threads (loaders, the lock service) while running the main looper.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(10);
            idle();
        }
    }

    /**
     * A click, then the main looper runs so Butter Knife's debouncing lets the next click through.
     */
    public static void tap(View view) {
        view.performClick();
        idle();
    }

    /**
     * Draws through the given cells (row * 3 + column) with touch events.
     */
    public static void drawPattern(LockPatternView view, int... cells) {
        float cellWidth = view.getWidth() / 3f;
        float cellHeight = view.getHeight() / 3f;
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i <= cells.length; i++) {
            int cell = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i, action,
                    (cell % 3 + 0.5f) * cellWidth, (cell / 3 + 0.5f) * cellHeight, 0));
        }
    }
}
