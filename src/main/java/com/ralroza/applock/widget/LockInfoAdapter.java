/*
 * Backs a RecyclerView list of apps to lock, which may also hold lock-all and unlock-all rows.
 * Visible items sit in a SortedList that puts those special rows first and orders the rest by app
 * name, ignoring case. A plain list, allItems, holds the unfiltered set: setFilter rebuilds the
 * visible list from it and clearFilter restores it, while the mutators keep both lists in step by
 * package name. Each row uses one of two holders chosen by getItemViewType, and clicks and long
 * clicks on any row go to one ItemClickListener together with that row's LockInfo.
 */
package com.ralroza.applock.widget;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.util.SortedList;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralroza.applock.MainApplication;
import com.ralroza.applock.util.Preferences;
import com.ralroza.applock.model.LockInfo;
import com.rohitsaini.applock.R;

import java.util.ArrayList;
import java.util.List;

public class LockInfoAdapter extends RecyclerView.Adapter {
    /**
     * Set by setFilter and cleared by clearFilter. highlightName reads it, so only rows bound
     * after a filter change show the new highlight.
     */
    private String filterText;
    private SortedList<LockInfo> items;
    /**
     * Source for setFilter and clearFilter. items may hold fewer entries, while allItems keeps
     * everything set or added.
     */
    private ArrayList<LockInfo> allItems;
    /**
     * May be null, in which case clicks do nothing and long clicks report as not handled.
     */
    private ItemClickListener itemClickListener;

    public LockInfoAdapter() {
        // The callback turns each SortedList change into the matching RecyclerView notification,
        // so the list updates in place without a full refresh.
        items = new SortedList<>(LockInfo.class, new SortedList.Callback<LockInfo>() {
            @Override
            public void onInserted(int position, int count) {
                notifyItemRangeInserted(position, count);
            }

            @Override
            public void onRemoved(int position, int count) {
                notifyItemRangeRemoved(position, count);
            }

            @Override
            public void onMoved(int fromPosition, int toPosition) {
                notifyItemMoved(fromPosition, toPosition);
            }

            @Override
            public int compare(LockInfo o1, LockInfo o2) {
                // Any two special rows compare as equal, and a special row sorts before an app.
                // Apps order by name ignoring case, so "calendar" comes before "Camera", because l
                // precedes m.
                if (o1.isLockAll() || o1.isUnlockAll()) return o2.isLockAll() || o2.isUnlockAll() ? 0 : -1;

                if (o2.isLockAll() || o2.isUnlockAll()) return 1;

                return o1.getAppName().compareToIgnoreCase(o2.getAppName());
            }

            @Override
            public void onChanged(int position, int count) {
                notifyItemChanged(position, count);
            }

            @Override
            public boolean areContentsTheSame(LockInfo oldItem, LockInfo newItem) {
                // Relies on LockInfo.equals to decide whether a row's content changed.
                return oldItem.equals(newItem);
            }

            @Override
            public boolean areItemsTheSame(LockInfo item1, LockInfo item2) {
                // Identity is the package name. When an added item compares equal to an existing
                // one with the same package, SortedList replaces that entry instead of inserting a
                // second one.
                return item1.getPackageName().equals(item2.getPackageName());
            }
        });
        allItems = new ArrayList<>();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is a lock-all or unlock-all row and type 0 is an app. onCreateViewHolder and the
        // casts in onBindViewHolder depend on this mapping.
        if (getItem(position).isLockAll() || getItem(position).isUnlockAll()) {
            return 1;
        }
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 0) {
            return new LockInfoViewHolder(inflater.inflate(R.layout.item_app, parent, false));
        } else {
            return new LockUnlockAllViewHolder(inflater.inflate(R.layout.item_lock_unlock_all, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LockInfo info = getItem(position);

        if (info.isLockAll() || info.isUnlockAll()) {
            bindLockUnlockAllHolder((LockUnlockAllViewHolder) holder, info);
        } else {
            bindLockInfoHolder((LockInfoViewHolder) holder, info);
        }

        // Listeners are set again on every bind and capture that bind's info, so a recycled view
        // always reports the item it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, info);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning false when no listener is set leaves the long press unconsumed.
                return itemClickListener != null && itemClickListener.onItemLongClick(view, info);
            }
        });
    }

    private void bindLockInfoHolder(LockInfoViewHolder holder, LockInfo info) {
        holder.appName.setText(highlightName(info.getAppName()));

        info.loadIcon(holder.appIcon);

        // A locked app shows one of two checked icons, depending on the app_lock_state preference
        // (true when unset). An unlocked app shows the normal icon.
        if (info.isLocked()) {
            boolean isLockEnable = Preferences.getBoolean("app_lock_state", true);
            if (isLockEnable) {
                holder.lockIcon.setImageResource(R.drawable.cb_lock_checked);
            } else {
                holder.lockIcon.setImageResource(R.drawable.cb_lock_checked_disabled);
            }
        } else {
            holder.lockIcon.setImageResource(R.drawable.cb_lock_normal);
        }
    }

    private void bindLockUnlockAllHolder(LockUnlockAllViewHolder holder, LockInfo info) {
        // A lock-all row gets the checked icon and the lock_all text. Any other row reaching here
        // is treated as unlock-all.
        if (info.isLockAll()) {
            holder.lockIcon.setImageResource(R.drawable.cb_lock_checked);
            holder.lockUnlockAll.setText(R.string.lock_all);
            holder.lockUnlockAll.setTextColor(0xffffc200);
        } else {
            holder.lockIcon.setImageResource(R.drawable.cb_lock_normal);
            holder.lockUnlockAll.setText(R.string.unlock_all);
            holder.lockUnlockAll.setTextColor(0x7f747785);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public LockInfo getItem(int position) {
        return items.get(position);
    }

    /**
     * Returns true for an empty list, or when every visible row is a lock-all or unlock-all row. A
     * single app row makes it false.
     */
    public boolean areAllLocked() {
        if (getItemCount() == 0) {
            return true;
        }

        for (int i = 0; i < getItemCount(); i++) {
            if (!getItem(i).isLockAll() && !getItem(i).isUnlockAll()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Replaces both lists. The batch merges the clear and addAll into fewer notifications, and the
     * SortedList sorts the new items as they go in.
     */
    public void setItems(List<LockInfo> items) {
        allItems.clear();
        allItems.addAll(items);
        this.items.beginBatchedUpdates();
        this.items.clear();
        this.items.addAll(items);
        this.items.endBatchedUpdates();
    }

    private Spannable highlightName(String appName) {
        Spannable spannable = new SpannableString(appName);
        if (!TextUtils.isEmpty(filterText)) {
            // Matches regardless of case in the name itself and marks the last occurrence. For
            // "Google Maps" with filter "ma", the match is at 7 and the span covers 7 to 9.
            int startIndex = appName.length() - filterText.length();
            while (startIndex >= 0 && !appName.regionMatches(true, startIndex, filterText, 0, filterText.length())) startIndex--;
            if (startIndex >= 0) {
                // A single empty state set matches every view state, so the accent color applies
                // whatever the row's state.
                ColorStateList colorStateList =
                        new ColorStateList(
                                new int[][]{
                                        new int[]{}
                                },
                                new int[] {
                                        ContextCompat.getColor(MainApplication.getInstance(), R.color.colorAccent)
                                }
                        );
                // Null family and link color leave those unchanged, and a size of -1 keeps the
                // text size. Only the bold style and the color change.
                final TextAppearanceSpan highlightSpan =
                        new TextAppearanceSpan(
                                null, Typeface.BOLD, -1, colorStateList, null);

                spannable.setSpan(
                        highlightSpan,
                        startIndex,
                        startIndex + filterText.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    public void setFilter(String text) {
        // filterText keeps the caller's casing. Matching here upper-cases both sides, so "map"
        // finds "Google Maps", and highlightName matches ignoring case.
        this.filterText = text;
        items.beginBatchedUpdates();
        items.clear();
        // An empty or null filter leaves the visible list empty, and special rows never pass a
        // filter.
        if (!TextUtils.isEmpty(text)) {
            text = text.toUpperCase();
            for (LockInfo info : allItems) {
                if (!info.isUnlockAll() && !info.isLockAll() && info.getAppName().toUpperCase().contains(text)) {
                    items.add(info);
                }
            }
        }
        items.endBatchedUpdates();
    }

    /**
     * Shows every item in allItems again, special rows included, and removes the highlight on rows
     * bound afterwards.
     */
    public void clearFilter() {
        this.filterText = null;
        items.beginBatchedUpdates();
        items.clear();
        items.addAll(allItems);
        items.endBatchedUpdates();
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void addItem(LockInfo info, boolean updateName) {
        // Presence is checked only in the visible list by package name. An item missing from the
        // view is added there, and to allItems only if that list lacks its package too.
        if (indexOf(info) == -1) {
            items.add(info);
            if (indexInAllItems(info) == -1) {
                allItems.add(info);
            }
        } else if (updateName) {
            // For an item already visible, updateName hands the adapter to loadAppInfo on info.
            // Nothing else about the row changes here.
            info.loadAppInfo(this);
        }
    }

    public void removeItem(LockInfo info) {
        // Walking from the end means each removeItemAt does not shift the indices still to be
        // checked. Every entry with the same package name is removed from both lists.
        for (int i = getItemCount() - 1; i >= 0; i--) {
            if (getItem(i).getPackageName().equals(info.getPackageName())) {
                items.removeItemAt(i);
            }
        }

        for (int i = allItems.size() - 1; i >= 0; i--) {
            if (allItems.get(i).getPackageName().equals(info.getPackageName())) {
                allItems.remove(i);
            }
        }
    }

    /**
     * Removes every app row from the visible list, keeps lock-all and unlock-all rows, and empties
     * allItems entirely, so a later clearFilter shows nothing.
     */
    public void removeUnlocked()  {
        items.beginBatchedUpdates();
        for (int i = getItemCount() - 1; i >= 0; i--) {
            if (!getItem(i).isLockAll() && !getItem(i).isUnlockAll()) {
                items.removeItemAt(i);
            }
        }
        allItems.clear();
        items.endBatchedUpdates();
    }

    private int indexInAllItems(LockInfo info) {
        for (int i = 0; i < allItems.size(); i++) {
            if (allItems.get(i).getPackageName().equals(info.getPackageName())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Linear scan over the visible list only, by package name, returning -1 when absent. An item
     * hidden by the filter gives -1 even though it is in allItems.
     */
    public int indexOf(LockInfo info) {
        for (int i = 0; i < getItemCount(); i++) {
            if (getItem(i).getPackageName().equals(info.getPackageName())) {
                return i;
            }
        }
        return -1;
    }

    public void updateItem(LockInfo info) {
        int index = indexOf(info);
        // updateItemAt replaces the entry and, if its name now sorts elsewhere, moves it and
        // notifies the view.
        if (index != -1) items.updateItemAt(index, info);

        // Entries in allItems are updated in place via copyFrom, so a later clearFilter or
        // setFilter shows the new state.
        for (LockInfo appInfo : allItems) {
            if (appInfo.getPackageName().equals(info.getPackageName())) {
                appInfo.copyFrom(info);
            }
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, LockInfo info);

        /**
         * The return value is passed back as the long-click result, so true consumes the press.
         */
        boolean onItemLongClick(View view, LockInfo info);
    }

    class LockInfoViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.app_icon) ImageView appIcon;
        @BindView(R.id.lock_icon) ImageView lockIcon;
        @BindView(R.id.app_name) TextView appName;

        LockInfoViewHolder(View itemView) {
            super(itemView);
            // Fills the three fields through the matching binding class. Each view is required, so
            // a row layout missing one throws here.
            ButterKnife.bind(this, itemView);
        }
    }

    class LockUnlockAllViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.lock_icon) ImageView lockIcon;
        @BindView(R.id.lock_unlock_all) TextView lockUnlockAll;

        LockUnlockAllViewHolder(View itemView) {
            super(itemView);
            // Binds the lock icon and label. Both ids must exist in item_lock_unlock_all.
            ButterKnife.bind(this, itemView);
        }
    }
}
