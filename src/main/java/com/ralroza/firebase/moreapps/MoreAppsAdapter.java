/*
 * Fills a RecyclerView with at most six apps shuffled from a given list, showing each app's name
 * and its icon loaded through Glide, with a gift drawable as placeholder and error image. Taps go
 * to the listener given at construction. reload swaps the items for the apps cached by
 * MoreAppsManager, shuffled again. setItemTextColor stores a color for the name views.
 */
package com.ralroza.firebase.moreapps;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralroza.firebase.model.MoreApp;
import com.rohitsaini.applock.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class MoreAppsAdapter extends RecyclerView.Adapter<MoreAppsAdapter.AppViewHolder> {
    private Context context;
    private List<MoreApp> items = new ArrayList<>();
    private OnAppClickListener listener;
    private Random random = new Random();
    /**
     * Null until setItemTextColor is called, and read only in the AppViewHolder constructor, so
     * only holders created after it is set take the color.
     */
    private Integer textColor;

    public MoreAppsAdapter(@NonNull Context context, @NonNull List<MoreApp> items, OnAppClickListener listener) {
        this.context = context;
        this.listener = listener;
        addApps(items);
    }

    // Shows at most six apps, picked at random.
    private void addApps(List<MoreApp> apps) {
        if (apps != null) {
            // Shuffles the caller's list in place, so its order changes too. Ten apps yield the
            // first six after the shuffle, and four yield all four. A null list adds nothing.
            Collections.shuffle(apps);
            items.addAll(apps.size() > 6 ? apps.subList(0, 6) : apps);
        }
    }

    public void reload() {
        // Clearing first makes this a replacement rather than an append; an empty or unparsable
        // cache leaves the list empty.
        items.clear();
        List<MoreApp> apps = MoreAppsManager.loadCachedApps(context);
        addApps(apps);

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AppViewHolder(LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.adapter_more_app_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AppViewHolder holder, int position) {
        final MoreApp app = items.get(position);
        holder.name.setText(app.getAppName());
        // Values 1 to 3, so each bind picks ma_gift_1, ma_gift_2 or ma_gift_3 anew.
        int icon = random.nextInt(3) + 1;
        Resources resources = context.getResources();
        int resId = resources.getIdentifier("ma_gift_" + icon, "drawable", context.getPackageName());
        Glide.with(context)
                .load(app.getIconUrl())
                .apply(new RequestOptions().centerCrop().placeholder(resId).error(resId))
                .into(holder.icon);

        // A new click listener is set on every bind and captures this position's app; a null
        // adapter listener makes taps do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAppClick(app);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItemTextColor(@ColorInt int color) {
        this.textColor = color;
        notifyDataSetChanged();
    }

    class AppViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        AppViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.ma_app_icon);
            name = itemView.findViewById(R.id.ma_app_name);

            if (textColor != null) {
                name.setTextColor(textColor);
            }
        }
    }

    public interface OnAppClickListener {
        void onAppClick(MoreApp app);
    }
}
