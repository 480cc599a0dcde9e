/*
 * Fetches the app list from AppLockManager on a background thread and passes it to an optional
 * listener on the main thread. An optional Boolean argument selects which getAppList overload is
 * called. Both calls get a checker that forwards this task's cancellation state.
 */
package com.ralroza.applock.util;

import android.os.AsyncTask;

import com.ralroza.applock.model.LockInfo;

import java.util.List;

public class AppListLoader extends AsyncTask<Boolean, Void, List<LockInfo>> {
    private ListListener listener;

    public interface ListListener {
        void onListLoaded(List<LockInfo> apps);
    }

    public AppListLoader(ListListener listener) {
        this.listener = listener;
    }

    protected List<LockInfo> loadList(Boolean... params) {
        if (params != null && params.length > 0) {
            // The checker reports this task's isCancelled state to AppLockManager while the list
            // is built.
            return AppLockManager.getInstance().getAppList(params[0], new AppLockManager.CancelChecker() {
                @Override
                public boolean isCancelled() {
                    return AppListLoader.this.isCancelled();
                }
            });
        } else
            return AppLockManager.getInstance().getAppList(new AppLockManager.CancelChecker() {
                @Override
                public boolean isCancelled() {
                    return AppListLoader.this.isCancelled();
                }
            });
    }

    protected void deliverResult(List<LockInfo> apps) {
        if (listener != null) {
            listener.onListLoaded(apps);
        }
    }

    @Override
    protected List<LockInfo> doInBackground(Boolean... params) {
        return loadList(params);
    }

    /**
     * AsyncTask skips onPostExecute for a cancelled task, so a cancelled load never reaches the
     * listener.
     */
    @Override
    protected void onPostExecute(List<LockInfo> apps) {
        deliverResult(apps);
    }
}
