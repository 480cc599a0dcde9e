package com.ralroza.applock.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralroza.applock.MainApplication;
import com.ralroza.applock.model.LockInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The stored app list: one row per package with its name and lock state. Rows are read back
 * without appInfo and appIcon, which LockInfo.loadIcon fills in later.
 */
public class AppLockManager {
    private static final String TABLE = "lock_info";
    private static final String PACKAGE_NAME = "package_name";
    private static final String APP_NAME = "app_name";
    private static final String LOCKED = "locked";

    private static AppLockManager instance;
    private final SQLiteOpenHelper helper;

    public interface CancelChecker {
        boolean isCancelled();
    }

    private AppLockManager(Context context) {
        helper = new SQLiteOpenHelper(context, "applock.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (" + PACKAGE_NAME + " TEXT PRIMARY KEY, "
                        + APP_NAME + " TEXT, " + LOCKED + " INTEGER NOT NULL DEFAULT 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized AppLockManager getInstance() {
        if (instance == null)
            instance = new AppLockManager(MainApplication.getInstance());
        return instance;
    }

    public void insertLockInfo(LockInfo lockInfo) {
        insertLockInfos(Collections.singletonList(lockInfo));
    }

    /**
     * A package that is already stored keeps its row.
     */
    public void insertLockInfos(List<LockInfo> lockInfos) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (LockInfo lockInfo : lockInfos) {
                ContentValues values = new ContentValues();
                values.put(PACKAGE_NAME, lockInfo.getPackageName());
                values.put(APP_NAME, lockInfo.getAppName());
                values.put(LOCKED, lockInfo.isLocked() ? 1 : 0);
                db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void deleteLockInfo(LockInfo lockInfo) {
        deleteLockInfos(Collections.singletonList(lockInfo));
    }

    public void deleteLockInfos(List<LockInfo> lockInfos) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (LockInfo lockInfo : lockInfos) {
                db.delete(TABLE, PACKAGE_NAME + " = ?", new String[]{lockInfo.getPackageName()});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public LockInfo getLockInfo(String packageName) {
        List<LockInfo> result = query(PACKAGE_NAME + " = ?", new String[]{packageName}, null);
        return result.isEmpty() ? null : result.get(0);
    }

    public List<LockInfo> getAllLockInfos() {
        return query(null, null, null);
    }

    public List<LockInfo> getAppList(CancelChecker checker) {
        return query(null, null, checker);
    }

    public List<LockInfo> getAppList(boolean locked, CancelChecker checker) {
        return query(LOCKED + " = ?", new String[]{locked ? "1" : "0"}, checker);
    }

    public void updateAppName(String packageName, String appName) {
        ContentValues values = new ContentValues();
        values.put(APP_NAME, appName);
        update(packageName, values);
    }

    public void setLocked(String packageName, boolean locked) {
        ContentValues values = new ContentValues();
        values.put(LOCKED, locked ? 1 : 0);
        update(packageName, values);
    }

    public boolean isLocked(String packageName) {
        LockInfo lockInfo = getLockInfo(packageName);
        return lockInfo != null && lockInfo.isLocked();
    }

    private void update(String packageName, ContentValues values) {
        helper.getWritableDatabase().update(TABLE, values, PACKAGE_NAME + " = ?", new String[]{packageName});
    }

    /**
     * Stops reading, and returns what it has, once the checker says cancelled.
     */
    private List<LockInfo> query(String selection, String[] args, CancelChecker checker) {
        List<LockInfo> result = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query(TABLE,
                new String[]{PACKAGE_NAME, APP_NAME, LOCKED}, selection, args, null, null, null);
        try {
            while (cursor.moveToNext() && (checker == null || !checker.isCancelled())) {
                LockInfo lockInfo = new LockInfo(cursor.getString(0));
                lockInfo.setAppName(cursor.getString(1));
                lockInfo.setLocked(cursor.getInt(2) != 0);
                result.add(lockInfo);
            }
        } finally {
            cursor.close();
        }
        return result;
    }
}
