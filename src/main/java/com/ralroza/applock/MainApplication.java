package com.ralroza.applock;

import android.app.Application;

import com.ralroza.applock.util.GestureStore;
import com.ralroza.applock.util.PasscodeStore;
import com.ralroza.applock.util.Preferences;

public class MainApplication extends Application {
    private static MainApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set Application instance
        mInstance = this;
        // Initiate Utilities
        Preferences.init(this);
        GestureStore.init(this);
        PasscodeStore.init(this);
    }

    public static MainApplication getInstance() {
        return mInstance;
    }
}
