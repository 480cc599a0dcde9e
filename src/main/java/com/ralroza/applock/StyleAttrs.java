package com.ralroza.applock;

import com.rohitsaini.applock.R;

/**
 * Styleable attribute arrays that widgets read, taken from R.
 */
public final class StyleAttrs {
    public static final class Styleable {
        public static final int[] DialpadView = R.styleable.DialpadView;
    }
}
