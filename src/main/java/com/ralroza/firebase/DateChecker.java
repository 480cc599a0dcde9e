package com.ralroza.firebase;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralroza.firebase.model.AdsDate;

public class DateChecker {
    public static boolean isNotEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }

    /**
     * Valid when the JSON parses into an AdsDate whose dates parse with its format.
     */
    public static boolean isValid(String adsDateJson) {
        try {
            AdsDate adsDate = new Gson().fromJson(adsDateJson, AdsDate.class);
            return adsDate != null && adsDate.isValid();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager == null ? null : manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
