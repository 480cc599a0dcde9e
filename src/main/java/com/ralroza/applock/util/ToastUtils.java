package com.ralroza.applock.util;

import android.support.annotation.StringRes;
import android.widget.Toast;

import com.ralroza.applock.MainApplication;

public class ToastUtils {
    public static void show(@StringRes int resId) {
        Toast.makeText(MainApplication.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }
}
