package com.ralroza.firebase.model;

/**
 * One app of the more-apps list, mapped from JSON.
 */
public class MoreApp {
    private String appName;
    private String packageName;
    private String iconUrl;

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
