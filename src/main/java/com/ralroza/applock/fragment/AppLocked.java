/*
 * Shows the apps marked locked and lets the user unlock them. An AppListLoader fills a
 * LockInfoAdapter in the background and an unlock-all entry is appended to the result. After that,
 * local broadcasts from elsewhere in the app keep the list in step, and each unlock made here is
 * sent back out as an ACTION_LOCKED_FRAGMENT_ITEM_CHANGED broadcast. The receiver is registered
 * once the views are bound and removed before they are unbound. Whenever the list changes,
 * updateEmptyState switches between the list and the empty text and shows or hides the search
 * item.
 */
package com.ralroza.applock.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.ralroza.applock.MainApplication;
import com.ralroza.applock.activity.MainActivity;
import com.ralroza.applock.model.LockInfo;
import com.ralroza.applock.util.AppListLoader;
import com.ralroza.applock.util.AppUtils;
import com.ralroza.applock.widget.LockInfoAdapter;
import com.rohitsaini.applock.R;

import java.util.List;

public class AppLocked extends BaseFragment implements AppListLoader.ListListener,
        LockInfoAdapter.ItemClickListener {
    /**
     * Created in setupViews, so it is null until the view exists; the receiver and the menu code
     * rely on it having been set.
     */
    private LockInfoAdapter adapter;
    /**
     * The running AppListLoader, or null once it finishes or is cancelled; cancelLoading uses it
     * so that an earlier load does not also fill the adapter.
     */
    private AsyncTask loadTask;
    /**
     * Null until onCreateOptionsMenu runs, which is why updateEmptyState checks it before toggling
     * visibility.
     */
    private MenuItem searchItem;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.tv_empty)
    TextView tvEmpty;

    /**
     * Keeps the list in step with lock changes made elsewhere; it is registered only between
     * setupViews and onDestroyView, so the adapter and views are bound whenever it runs.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Switching on a null string throws NullPointerException, so an intent without an
            // action is dropped first.
            if (TextUtils.isEmpty(action)) return;

            switch (action) {
                case "com.ralroza.applock.ACTION_TOGGLE_LOCK":
                    // Only redraws the rows; no entry is added or removed.
                    adapter.notifyDataSetChanged();
                    break;
                case "com.ralroza.applock.ACTION_AZ_FRAGMENT_ITEM_CHANGED": {
                    LockInfo lockInfo = intent.getParcelableExtra("lock_info");
                    // Mirrors a change made in the other list: an app that became unlocked leaves
                    // this list, and one that became locked joins it.
                    if (!lockInfo.isLocked()) adapter.removeItem(lockInfo);
                    else adapter.addItem(lockInfo, false);
                    updateEmptyState();
                    break;
                }
                case "com.ralroza.applock.ACTION_APP_INSTALLED": {
                    LockInfo lockInfo = intent.getParcelableExtra("lock_info");
                    // A newly installed app appears here only if it is already marked locked.
                    if (lockInfo.isLocked()) {
                        adapter.addItem(lockInfo, true);
                        updateEmptyState();
                    }
                    break;
                }
                case "com.ralroza.applock.ACTION_APP_REMOVED": {
                    LockInfo lockInfo = intent.getParcelableExtra("lock_info");
                    // An uninstalled app is removed whatever its lock state.
                    adapter.removeItem(lockInfo);
                    updateEmptyState();
                    break;
                }
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called for this fragment and the search item is
        // never set up.
        setHasOptionsMenu(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_app_list;
    }

    @Override
    protected void setupViews() {
        // The adapter is built before the receiver is registered because onReceive uses it as soon
        // as a broadcast arrives.
        adapter = new LockInfoAdapter();
        adapter.setItemClickListener(this);
        mRecyclerView.setAdapter(adapter);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ralroza.applock.ACTION_AZ_FRAGMENT_ITEM_CHANGED");
        filter.addAction("com.ralroza.applock.ACTION_TOGGLE_LOCK");
        filter.addAction("com.ralroza.applock.ACTION_APP_INSTALLED");
        filter.addAction("com.ralroza.applock.ACTION_APP_REMOVED");
        // LocalBroadcastManager keeps these broadcasts inside this process.
        LocalBroadcastManager.getInstance(MainApplication.getInstance()).registerReceiver(receiver, filter);

        loadApps();
    }

    @Override
    public void onListLoaded(List<LockInfo> infoList) {
        // Cleared first so a later cancelLoading does not act on a finished task.
        loadTask = null;
        // Extra entry at the end that unlocks every listed app at once
        infoList.add(LockInfo.unlockAll());
        adapter.setItems(infoList);
        progressBar.setVisibility(View.GONE);
        // Runs after the progress bar is hidden so that either the list or the empty text becomes
        // the visible view.
        updateEmptyState();
    }

    @Override
    public void onDestroyView() {
        // Loading is stopped and the receiver removed before super.onDestroyView, which unbinds
        // the views these callbacks touch.
        cancelLoading();
        LocalBroadcastManager.getInstance(MainApplication.getInstance()).unregisterReceiver(receiver);
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        searchItem = menu.findItem(R.id.action_search);
        final MenuItem showAdItem = menu.findItem(R.id.action_show_ad);

        // Attached only while the search item is expanded, so typing filters the list only in
        // search mode.
        final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to SearchView's default handling; filtering
                // already happens on each change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                adapter.setFilter(newText);
                // Filtered results start at the top instead of at the old scroll position.
                mRecyclerView.scrollToPosition(0);
                return true;
            }
        };

        final SearchView searchView = (SearchView) searchItem.getActionView();
        // Lets the expanded search field take the full toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                searchView.setOnQueryTextListener(queryListener);
                showAdItem.setVisible(false);
                if (getActivity() != null)
                    ((MainActivity) getActivity()).enterSelectionMode();
                // Entering search hides the empty text and resets the filter to null before any
                // query is typed.
                tvEmpty.setVisibility(View.GONE);
                adapter.setFilter(null);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                searchView.setOnQueryTextListener(null);
                showAdItem.setVisible(true);
                if (getActivity() != null)
                    ((MainActivity) getActivity()).exitSelectionMode();
                // Collapsing drops the filter and recomputes the empty state, since the list may
                // have changed during the search.
                adapter.clearFilter();
                updateEmptyState();
                return true;
            }
        });

        // The adapter check guards a menu that is built before setupViews has run.
        searchItem.setVisible(adapter != null && !adapter.areAllLocked());
    }

    /**
     * Hides the list and the search item when adapter.areAllLocked() reports true, and shows them
     * otherwise; it is called after every change to the list.
     */
    private void updateEmptyState() {
        if (adapter.areAllLocked()) {
            mRecyclerView.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
            if (searchItem != null) searchItem.setVisible(false);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);
            if (searchItem != null) searchItem.setVisible(true);
        }
    }

    @Override
    public void onItemClick(View view, LockInfo info) {
        // Example: three app rows plus the unlock-all row make four items. The loop broadcasts
        // three times, skipping the lock-all and unlock-all sentinels, and removeUnlocked runs
        // once all three are marked unlocked.
        if (info.isUnlockAll()) {
            // getItemCount stays fixed during the loop because the broadcasts carry an action that
            // this fragment's receiver does not listen for.
            for (int i = 0; i < adapter.getItemCount(); i++) {
                LockInfo infoItem = adapter.getItem(i);
                if (!infoItem.isLockAll() && !infoItem.isUnlockAll()) broadcastLockChange(infoItem);
            }
            adapter.removeUnlocked();
            updateEmptyState();
        } else {
            // The row is removed before broadcastLockChange clears its locked flag; equals and
            // hashCode in LockInfo include that flag, so the object compares differently once the
            // flag is flipped.
            adapter.removeItem(info);
            broadcastLockChange(info);
            updateEmptyState();
        }
    }

    private void broadcastLockChange(LockInfo info) {
        // Mutates the item itself, so every holder of this same object sees it as unlocked.
        info.setLocked(false);
        // sendBroadcastSync delivers to the registered receivers before returning, so the other
        // lists are updated before the caller continues.
        LocalBroadcastManager.getInstance(MainApplication.getInstance())
                .sendBroadcastSync(new Intent("com.ralroza.applock.ACTION_LOCKED_FRAGMENT_ITEM_CHANGED")
                        .putExtra("lock_info", info));
    }

    @Override
    public boolean onItemLongClick(View view, LockInfo info) {
        // A detached fragment has no context for the menu, so the long press is left unconsumed.
        if (getContext() == null) return false;

        // A long press on the unlock-all row acts like a tap; other rows open the app menu.
        if (info.isUnlockAll()) onItemClick(view, info);
        else AppUtils.showAppMenu(getContext(), view, info);

        return true;
    }

    private void loadApps() {
        cancelLoading();
        // The progress bar stays alone on screen until onListLoaded replaces it.
        progressBar.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        tvEmpty.setVisibility(View.GONE);
        loadTask = new AppListLoader(this).execute(true);
    }

    private void cancelLoading() {
        if (loadTask != null) {
            // cancel(true) also interrupts the worker thread if it is already running.
            if (!loadTask.isCancelled()) loadTask.cancel(true);
            loadTask = null;
        }
    }
}
