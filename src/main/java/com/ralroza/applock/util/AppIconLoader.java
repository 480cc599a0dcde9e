/*
 * Loads an app's ApplicationInfo and icon off the main thread, then shows the icon in an optional
 * ImageView and notifies an optional listener. doInBackground delegates to loadIcon, which fills
 * in the given LockInfo in place. onPostExecute then hands that result to applyIcon on the main
 * thread.
 */
package com.ralroza.applock.util;

import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.ralroza.applock.MainApplication;
import com.ralroza.applock.model.LockInfo;

import java.lang.ref.WeakReference;

public class AppIconLoader extends AsyncTask<LockInfo, Void, LockInfo> {
    private IconListener listener;
    /**
     * Held weakly so a pending task does not keep a discarded view alive; null when no view was
     * given.
     */
    private WeakReference<ImageView> iconView;

    public interface IconListener {
        void onIconLoaded(LockInfo app);
    }

    public AppIconLoader(ImageView iconView, IconListener listener) {
        if (iconView != null) this.iconView = new WeakReference<>(iconView);
        this.listener = listener;
    }

    /**
     * Only the first LockInfo is used. A missing package or any other failure yields null, which
     * applyIcon then ignores.
     */
    protected LockInfo loadIcon(LockInfo... params) {
        if (params != null && params.length > 0) {
            try {
                // Goes through the MainApplication instance, so the application must already have
                // been created.
                ApplicationInfo info = MainApplication.getInstance().getPackageManager()
                        .getApplicationInfo(params[0].getPackageName(), Constants.MATCH_UNINSTALLED_PACKAGES);
                params[0].setAppInfo(info);
                params[0].setAppIcon(MainApplication.getInstance().getPackageManager().getApplicationIcon(info));
                return params[0];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    protected void applyIcon(LockInfo result) {
        if (result == null) return;
        if (iconView != null) {
            ImageView img = iconView.get();
            if (img != null) {
                img.setImageDrawable(result.getAppIcon());
            }
        }
        if (listener != null) {
            listener.onIconLoaded(result);
        }
    }

    @Override
    protected LockInfo doInBackground(LockInfo... params) {
        return loadIcon(params);
    }

    @Override
    protected void onPostExecute(LockInfo result) {
        applyIcon(result);
    }
}
