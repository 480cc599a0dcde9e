package com.ralroza.applock.util;

import android.os.Build;

public class Constants {
    public static final int BUFFER_SIZE;

    static {
        BUFFER_SIZE = 0x2000; // 8K
        int sdkInt = Build.VERSION.SDK_INT;
    }
}
