/*
 * Keeps ad-scheduling data and a pro flag in default SharedPreferences and refreshes the data from
 * Firebase Realtime Database. initialize starts MobileAds and then calls fetchAdsDate, which first
 * asks shouldFetchAdsDate and stores any non-null result through saveAdsDate. Reads go through
 * getAdsDate, which falls back to a fixed default AdsDate whenever the stored JSON can't be used.
 * The "ads_date" JSON and the "last_call_ads_date_api" timestamp are always written together, so
 * every save also restarts the one-week wait.
 */
package com.ralroza.firebase.ads;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;

import com.ralroza.firebase.DateChecker;
import com.ralroza.firebase.model.AdsDate;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

public class AdsDateStore {
    /**
     * One week in milliseconds: 7 × 24 × 3600 × 1000 = 604800000.
     */
    private static final long ONE_WEEK_TIME = 604800000L;

    public static void initialize(@NonNull Context context) {
        MobileAds.initialize(context, "YOUR_ADMOB_APP_ID");
        fetchAdsDate(context);
    }

    // Fetch again when no valid date is stored or the last fetch is at least a week old
    public static boolean shouldFetchAdsDate(Context context) {
        if (!DateChecker.isValid(PreferenceManager.getDefaultSharedPreferences(context)
                .getString("ads_date", "")))
            return true;

        long now = System.currentTimeMillis();
        // With no stored timestamp the default is exactly one week ago, so the comparison below
        // returns true. A last call 3 days ago gives 259200000, which is less than 604800000, so
        // no fetch happens.
        long latestCall = PreferenceManager.getDefaultSharedPreferences(context)
                .getLong("last_call_ads_date_api", now - ONE_WEEK_TIME);

        return now - latestCall >= ONE_WEEK_TIME;
    }

    public static AdsDate parseAdsDate(String json) {
        try {
            AdsDate adsDate = new Gson().fromJson(json, AdsDate.class);
            // A null result from Gson and any parse exception both give the same default AdsDate,
            // so callers never receive null.
            return adsDate == null ? new AdsDate("yyyy-MM-dd\'T\'HH:mm:ss\'Z\'", "2018-04-01T00:00:00Z",
                    "2018-04-01T00:00:00Z", "2018-04-01T00:00:00Z") : adsDate;
        } catch (Exception e) {
            return new AdsDate("yyyy-MM-dd\'T\'HH:mm:ss\'Z\'", "2018-04-01T00:00:00Z",
                    "2018-04-01T00:00:00Z", "2018-04-01T00:00:00Z");
        }
    }

    public static AdsDate getAdsDate(Context context) {
        return parseAdsDate(PreferenceManager.getDefaultSharedPreferences(context)
                .getString("ads_date", ""));
    }

    public static void saveAdsDate(Context context, AdsDate ads) {
        saveAdsDateJson(context, new Gson().toJson(ads));
    }

    /**
     * Stores the JSON without checking it and stamps the current time, which shouldFetchAdsDate
     * measures the week from.
     */
    public static void saveAdsDateJson(Context context, String json) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString("ads_date", json)
                .putLong("last_call_ads_date_api", System.currentTimeMillis())
                .apply();
    }

    public static void setProPurchased(Context context, boolean purchased) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean("is_pro_version_purchased", purchased)
                .apply();
    }

    public static boolean isProPurchased(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("is_pro_version_purchased", false);
    }

    public static void fetchAdsDate(final Context context) {
        if (!shouldFetchAdsDate(context)) return;

        FirebaseDatabase.getInstance().getReference("ads_public_date")
                .child(context.getPackageName().replaceAll("[\\s.]", ""))
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        try {
                            AdsDate adsDate = dataSnapshot.getValue(AdsDate.class);
                            // A missing node yields null and nothing is saved, so the old
                            // timestamp stays and the next fetchAdsDate call tries again.
                            if (adsDate != null) {
                                saveAdsDate(context, adsDate);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
    }
}
