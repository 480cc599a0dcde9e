/*
 * Fragment that lists installed apps with a lock toggle each, plus a trailing lock-all row and a
 * search action. setupViews builds the adapter, registers a local receiver for lock changes,
 * installs and removals, and then starts AppListLoader. onListLoaded fills the adapter when the
 * loader calls it back. Clicks flip a lock in AppLockManager and announce the change with
 * ACTION_AZ_FRAGMENT_ITEM_CHANGED. The receiver handles changes coming the other way. The empty
 * text and the search item follow adapter.areAllLocked. onDestroyView pairs with setupViews: it
 * cancels loading and unregisters the receiver.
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
import com.ralroza.applock.util.AppListLoader;
import com.ralroza.applock.util.AppUtils;
import com.ralroza.applock.util.AppLockManager;
import com.ralroza.applock.activity.MainActivity;
import com.ralroza.applock.model.LockInfo;
import com.ralroza.applock.widget.LockInfoAdapter;
import com.rohitsaini.applock.R;

import java.util.List;

public class AppAz extends BaseFragment
        implements AppListLoader.ListListener, LockInfoAdapter.ItemClickListener {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    private LockInfoAdapter adapter;
    private MenuItem searchItem;
    //Action listener
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Intents without an action are dropped; any action not listed below falls through the
            // switch unhandled.
            if (TextUtils.isEmpty(action))
                return;
            switch (action) {
                case "com.ralroza.applock.ACTION_LOCKED_FRAGMENT_ITEM_CHANGED": {
                    final LockInfo lockInfo = intent.getParcelableExtra("lock_info");
                    // An item arriving from the locked list is always set unlocked in the manager,
                    // whatever its own flag says; then its row is refreshed.
                    AppLockManager.getInstance().setLocked(lockInfo.getPackageName(), false);
                    adapter.updateItem(lockInfo);
                    break;
                }
                case "com.ralroza.applock.ACTION_TOGGLE_LOCK":
                    // A lock toggle may affect any row, so every row is redrawn.
                    adapter.notifyDataSetChanged();
                    break;
                case "com.ralroza.applock.ACTION_APP_INSTALLED": {
                    final LockInfo app = intent.getParcelableExtra("lock_info");
                    adapter.addItem(app, true);
                    break;
                }
                case "com.ralroza.applock.ACTION_APP_REMOVED": {
                    final LockInfo app = intent.getParcelableExtra("lock_info");
                    adapter.removeItem(app);
                    break;
                }
            }
        }
    };
    /**
     * Kept so cancelLoading can stop the loader; nulled when the list arrives or the load is
     * cancelled.
     */
    private AsyncTask loadTask;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_app_list;
    }

    @Override
    protected void setupViews() {
        adapter = new LockInfoAdapter();
        adapter.setItemClickListener(this);
        mRecyclerView.setAdapter(adapter);
        //Register action listener
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ralroza.applock.ACTION_LOCKED_FRAGMENT_ITEM_CHANGED");
        intentFilter.addAction("com.ralroza.applock.ACTION_TOGGLE_LOCK");
        intentFilter.addAction("com.ralroza.applock.ACTION_APP_INSTALLED");
        intentFilter.addAction("com.ralroza.applock.ACTION_APP_REMOVED");
        // The application's LocalBroadcastManager is used both here and for unregistering in
        // onDestroyView, so senders must post to that same instance.
        LocalBroadcastManager.getInstance(MainApplication.getInstance()).registerReceiver(actionReceiver, intentFilter);

        // Loading starts only after the adapter exists, because onListLoaded writes into it.
        loadApps();
    }

    @Override
    public void onListLoaded(List<LockInfo> appList) {
        // Cleared first so a later cancelLoading does not try to cancel a task that has already
        // finished.
        loadTask = null;
        //Append item
        appList.add(LockInfo.lockAll());
        //Set data
        adapter.setItems(appList);
        //Hide progress bar
        progressBar.setVisibility(View.GONE);
        //Update empty view
        updateEmptyView();
    }

    @Override
    public void onDestroyView() {
        // Any running load is stopped before the views are released.
        cancelLoading();
        //Unregister broadcast
        LocalBroadcastManager.getInstance(MainApplication.getInstance()).unregisterReceiver(actionReceiver);
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        searchItem = menu.findItem(R.id.action_search);
        final MenuItem showAdMenuItem = menu.findItem(R.id.action_show_ad);
        final SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                adapter.setFilter(newText);
                // Jumps back to the top so the first match is visible after each keystroke.
                mRecyclerView.scrollToPosition(0);
                return true;
            }
        };
        //Search action
        final SearchView searchView = (SearchView) searchItem.getActionView();
        // Integer.MAX_VALUE lets the expanded SearchView take all the width the toolbar offers.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                // The query listener is attached only while search is expanded, so typing filters
                // only then.
                searchView.setOnQueryTextListener(queryTextListener);
                showAdMenuItem.setVisible(false);
                if (getActivity() != null)
                    ((MainActivity) getActivity()).enterSelectionMode();
                tvEmpty.setVisibility(View.GONE);
                adapter.setFilter(null);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                searchView.setOnQueryTextListener(null);
                showAdMenuItem.setVisible(true);
                if (getActivity() != null)
                    ((MainActivity) getActivity()).exitSelectionMode();
                // On collapse the filter is cleared, and the empty view is recomputed because
                // expanding had hidden it.
                adapter.clearFilter();
                updateEmptyView();
                return true;
            }
        });

        // The menu can be built before setupViews has created the adapter, hence the null check;
        // search is hidden when every app is locked.
        searchItem.setVisible(adapter != null && !adapter.areAllLocked());
    }

    /**
     * When all apps are locked, the list and search are hidden and the empty text is shown;
     * otherwise the reverse. searchItem is null until the menu has been created.
     */
    private void updateEmptyView() {
        if (adapter.areAllLocked()) {
            mRecyclerView.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
            if (searchItem != null)
                searchItem.setVisible(false);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);
            if (searchItem != null)
                searchItem.setVisible(true);
        }
    }

    @Override
    public void onItemClick(View view, LockInfo lockInfo) {
        // Lock-all walks every row, skips the lock-all and unlock-all rows, and lets lockItem lock
        // only rows not yet locked, each with its own broadcast.
        if (lockInfo.isLockAll()) {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                LockInfo item = adapter.getItem(i);
                if (item.isLockAll() || item.isUnlockAll())
                    continue;
                lockItem(item, i);
            }
        } else {
            // Flip the lock: a locked item becomes unlocked in both the model and the manager, the
            // change is broadcast, and then its row is refreshed.
            boolean tempLock = lockInfo.isLocked();
            lockInfo.setLocked(!tempLock);
            AppLockManager.getInstance().setLocked(lockInfo.getPackageName(), !tempLock);
            LocalBroadcastManager.getInstance(MainApplication.getInstance())
                    .sendBroadcastSync(new Intent("com.ralroza.applock.ACTION_AZ_FRAGMENT_ITEM_CHANGED").putExtra("lock_info", lockInfo));
            adapter.updateItem(lockInfo);
        }
    }

    private void lockItem(LockInfo lockInfo, int position) {
        if (!lockInfo.isLocked()) {
            lockInfo.setLocked(true);
            AppLockManager.getInstance().setLocked(lockInfo.getPackageName(), true);
            LocalBroadcastManager.getInstance(MainApplication.getInstance())
                    .sendBroadcastSync(new Intent("com.ralroza.applock.ACTION_AZ_FRAGMENT_ITEM_CHANGED").putExtra("lock_info", lockInfo));
            // The loop already knows the position, so the row is refreshed by index.
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public boolean onItemLongClick(View view, LockInfo lockInfo) {
        // The app menu needs a context; without one the long press is not consumed.
        if (getContext() == null)
            return false;
        if (lockInfo.isLockAll()) {
            // A long press on the lock-all row acts the same as a tap.
            onItemClick(view, lockInfo);
        } else {
            AppUtils.showAppMenu(getContext(), view, lockInfo);
        }
        return true;
    }

    private void loadApps() {
        // A previous load is cancelled first, so only one task can deliver a list.
        cancelLoading();
        // The progress bar shows alone until onListLoaded reveals the list or the empty text.
        progressBar.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        tvEmpty.setVisibility(View.GONE);
        loadTask = new AppListLoader(this).execute();
    }

    private void cancelLoading() {
        if (loadTask != null) {
            // cancel(true) also interrupts the task's thread if it is running.
            if (!loadTask.isCancelled())
                loadTask.cancel(true);
            loadTask = null;
        }
    }
}
