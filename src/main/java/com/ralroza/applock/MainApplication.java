/*
 * Holds the process-wide Application instance. On creation it sets up the preference, gesture and
 * passcode stores and the ads date store before any component uses them.
 */
package com.ralroza.applock;

import android.app.Application;

import com.ralroza.applock.util.GestureStore;
import com.ralroza.applock.util.PasscodeStore;
import com.ralroza.applock.util.Preferences;
import com.ralroza.firebase.ads.AdsDateStore;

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
        // Fetches the ads date when it is due
        AdsDateStore.initialize(this);
    }

    /**
     * Returns null until onCreate has run.
     */
    public static MainApplication getInstance() {
        return mInstance;
    }
}
