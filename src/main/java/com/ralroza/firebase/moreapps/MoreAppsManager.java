/*
 * Keeps a list of promoted apps as JSON in default shared preferences with the time it was saved,
 * and refreshes it from the "more_apps" node of Firebase Realtime Database at most once a week.
 * fetchMoreApps returns early when AdsDateStore says not to show more apps or reports a pro
 * purchase. Otherwise it reads the remote list, removes this app's own package and saves the rest,
 * or it reads the cache. The list then goes to the listener if it is not empty. openStoreListing
 * tries the market scheme first, then the web store URL.
 */
package com.ralroza.firebase.moreapps;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;

import com.ralroza.firebase.DateChecker;
import com.ralroza.firebase.ads.AdsDateStore;
import com.ralroza.firebase.model.MoreApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MoreAppsManager {
    // Refresh when nothing is cached yet or the cache is at least a week old.
    public static boolean needsRefresh(Context context) {
        String moreAppsJson = PreferenceManager.getDefaultSharedPreferences(context).getString("more_apps", "");
        if (!DateChecker.isNotEmpty(moreAppsJson)) {
            return true;
        }

        long currentTime = System.currentTimeMillis();
        // A missing timestamp defaults to exactly one week ago, so it counts as stale. The week is
        // 604,800,000 ms; a save three days ago gives 259,200,000 ms, which is under that, so no
        // refresh.
        long lastTime = currentTime - 7 * 24 * 3600 * 1000L;
        long previousTime = PreferenceManager.getDefaultSharedPreferences(context).getLong("last_call_more_apps_api", lastTime);
        if (currentTime - previousTime < 7 * 24 * 3600 * 1000L) {
            return false;
        }

        return true;
    }

    public static List<MoreApp> parseApps(String json) {
        try {
            // Gson returns null for an empty string, which becomes an empty list, as does any
            // parse error; callers never receive null.
            Type type = new TypeToken<List<MoreApp>>() {
            }.getType();
            List<MoreApp> activeApps = new Gson().fromJson(json, type);
            if (activeApps == null) {
                activeApps = new ArrayList<>();
            }
            return activeApps;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public static List<MoreApp> loadCachedApps(Context context) {
        String moreAppsJson = PreferenceManager.getDefaultSharedPreferences(context).getString("more_apps", "");
        return parseApps(moreAppsJson);
    }

    public static void saveApps(Context context, List<MoreApp> moreApps) {
        String json = new Gson().toJson(moreApps);
        saveAppsJson(context, json);
    }

    public static void saveAppsJson(Context context, String json) {
        long millis = System.currentTimeMillis();
        // The list and its save time are written in one edit, so needsRefresh measures from this
        // moment.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("more_apps", json)
                .putLong("last_call_more_apps_api", millis)
                .apply();
    }

    public static void openStoreListing(@NonNull Context context, String packageName) {
        try {
            // If no app handles the market scheme, startActivity throws and the web URL is tried;
            // a second failure is only printed.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (Exception e) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    public static void fetchMoreApps(final Context context, final OnMoreAppsLoadedListener listener) {
        // In these cases the listener is never called, not even with cached apps.
        if (!AdsDateStore.getAdsDate(context).isShowMoreAppsByDate() || AdsDateStore.isProPurchased(context)) {
            return;
        }

        if (needsRefresh(context)) {
            DatabaseReference firebaseDatabase = FirebaseDatabase.getInstance().getReference("more_apps");
            firebaseDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    try {
                        List<MoreApp> moreApps = dataSnapshot.getValue(new GenericTypeIndicator<List<MoreApp>>() {
                        });
                        // Null or empty remote data saves nothing and notifies nobody; the cache
                        // is not used as a fallback here.
                        if (moreApps != null && moreApps.size() > 0) {
                            // Don't advertise the running app itself.
                            for (int i = moreApps.size() - 1; i >= 0; --i) {
                                if (context.getPackageName().equals(moreApps.get(i).getPackageName())) {
                                    moreApps.remove(i);
                                }
                            }
                            // If every entry was this app, an empty list is saved with a fresh
                            // timestamp, and notifyListener skips it.
                            saveApps(context, moreApps);
                            notifyListener(moreApps, listener);
                        }
                    } catch (Exception e) {
                        // A conversion failure here, like a cancelled read below, falls back to
                        // whatever is cached.
                        List<MoreApp> moreApps = loadCachedApps(context);
                        notifyListener(moreApps, listener);
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    List<MoreApp> moreApps = loadCachedApps(context);
                    notifyListener(moreApps, listener);
                }
            });
        } else {
            List<MoreApp> moreApps = loadCachedApps(context);
            notifyListener(moreApps, listener);
        }
    }

    private static void notifyListener(List<MoreApp> moreApps, OnMoreAppsLoadedListener listener) {
        // Empty lists never reach the listener, whichever path produced them.
        if (listener != null && !moreApps.isEmpty()) {
            listener.onMoreAppsLoaded(moreApps);
        }
    }

    public interface OnMoreAppsLoadedListener {
        void onMoreAppsLoaded(List<MoreApp> moreApps);
    }
}
