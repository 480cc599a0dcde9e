/*
 * Describes the lock entry for one installed app: package name, display name, locked flag, and the
 * ApplicationInfo and icon that AppIconLoader fills in later. It moves between screens as a
 * Parcelable. The sentinel entries built by lockAll and unlockAll use the same type and are told
 * apart only by their package names. Icons load on the thread pool. loadAppInfo also tells the
 * adapter to redraw this entry's row, while loadIcon hands the ImageView to the loader and only
 * caches the result.
 */
package com.ralroza.applock.model;

import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.ObjectsCompat;
import android.widget.ImageView;

import com.ralroza.applock.util.AppIconLoader;
import com.ralroza.applock.widget.LockInfoAdapter;

public class LockInfo implements Parcelable {
    public static final Parcelable.Creator<LockInfo> CREATOR = new Parcelable.Creator<LockInfo>() {
        public LockInfo createFromParcel(Parcel source) {
            return new LockInfo(source);
        }

        public LockInfo[] newArray(int size) {
            return new LockInfo[size];
        }
    };

    /**
     * isLockAll and isUnlockAll call equals on it, so it must be non-null.
     */
    private String packageName;
    private String appName;
    private boolean locked;
    private ApplicationInfo appInfo;
    /**
     * Not written to a parcel, so an unparcelled copy starts without an icon and loadIcon loads it
     * again.
     */
    private Drawable appIcon;

    public LockInfo(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; the icon is not restored.
     */
    protected LockInfo(Parcel source) {
        this.packageName = source.readString();
        this.appName = source.readString();
        // The flag is stored as one byte: 1 for locked and 0 otherwise.
        this.locked = source.readByte() != 0;
        this.appInfo = source.readParcelable(ApplicationInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int parcelableFlags) {
        dest.writeString(this.packageName);
        dest.writeString(this.appName);
        dest.writeByte(this.locked ? (byte) 1 : (byte) 0);
        // parcelableFlags is passed through to the ApplicationInfo.
        dest.writeParcelable(this.appInfo, parcelableFlags);
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public ApplicationInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(ApplicationInfo appInfo) {
        this.appInfo = appInfo;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LockInfo info = (LockInfo) o;
        // All five fields count, including the mutable locked flag and icon, so setLocked or a
        // finished icon load changes both equality and hashCode. An entry must not be changed
        // while it is a key in a hashed collection or while it is being looked up by equals.
        return locked == info.locked
                && ObjectsCompat.equals(packageName, info.packageName)
                && ObjectsCompat.equals(appName, info.appName)
                && ObjectsCompat.equals(appInfo, info.appInfo)
                && ObjectsCompat.equals(appIcon, info.appIcon);
    }

    @Override
    public int hashCode() {
        return ObjectsCompat.hash(packageName, appName, locked, appInfo, appIcon);
    }

    @Override
    public String toString() {
        return "LockInfo{" +
                "packageName='" + packageName + '\'' +
                ", appName='" + appName + '\'' +
                ", isLocked=" + locked +
                ", appInfo=" + appInfo +
                ", appIcon=" + appIcon +
                '}';
    }

    public void copyFrom(LockInfo lockInfo) {
        // Copies references, so the ApplicationInfo and the Drawable end up shared with the
        // source.
        packageName = lockInfo.packageName;
        appName = lockInfo.appName;
        locked = lockInfo.locked;
        appInfo = lockInfo.appInfo;
        appIcon = lockInfo.appIcon;
    }

    public void loadAppInfo(final LockInfoAdapter adapter) {
        // No ImageView is passed; the result is only stored here and then announced to the
        // adapter.
        new AppIconLoader(null, new AppIconLoader.IconListener() {
            @Override
            public void onIconLoaded(LockInfo lockInfo) {
                appInfo = lockInfo.appInfo;
                appIcon = lockInfo.appIcon;
                // The row index is taken when the load finishes, so it reflects the adapter's
                // order at that moment.
                adapter.notifyItemChanged(adapter.indexOf(LockInfo.this));
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
    }

    public void loadIcon(ImageView imageView) {
        // A cached icon is reused. Otherwise a load starts, even when appInfo is already set.
        if (appIcon != null) {
            imageView.setImageDrawable(appIcon);
        } else {
            new AppIconLoader(imageView, new AppIconLoader.IconListener() {
                @Override
                public void onIconLoaded(LockInfo lockInfo) {
                    // The imageView is handed to AppIconLoader above; this listener only caches
                    // the result for later binds.
                    appInfo = lockInfo.appInfo;
                    appIcon = lockInfo.appIcon;
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
        }
    }

    public boolean isLockAll() {
        // Sentinel rows are recognised only by their fixed package names.
        return packageName.equals("com.ralroza.applock.LOCK_ALL");
    }

    public boolean isUnlockAll() {
        return packageName.equals("com.ralroza.applock.UNLOCK_ALL");
    }

    public static LockInfo lockAll() {
        // The empty app name keeps getAppName non-null for a row that has no installed app behind
        // it.
        LockInfo lockInfo = new LockInfo("com.ralroza.applock.LOCK_ALL");
        lockInfo.setAppName("");
        return lockInfo;
    }

    public static LockInfo unlockAll() {
        LockInfo lockInfo = new LockInfo("com.ralroza.applock.UNLOCK_ALL");
        lockInfo.setAppName("");
        return lockInfo;
    }
}
