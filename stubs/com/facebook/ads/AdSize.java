// Stand-in for Facebook Audience Network (the served SDK does not run under Robolectric): the members this
// app calls.
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
