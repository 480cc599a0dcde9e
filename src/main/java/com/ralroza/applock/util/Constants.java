/*
 * Shared PackageManager flag that also matches uninstalled packages.
 */
package com.ralroza.applock.util;

import android.content.pm.PackageManager;

public class Constants {
    public static final int MATCH_UNINSTALLED_PACKAGES = PackageManager.MATCH_UNINSTALLED_PACKAGES;
}
