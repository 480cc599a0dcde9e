package com.ralroza.applock.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.rohitsaini.applock.R;

/**
 * A row of four PIN dots; the first selected count of them are filled.
 */
public class PasscodeView extends LinearLayout {
    public PasscodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < 4; i++) {
            View dot = new View(context);
            dot.setBackgroundResource(R.drawable.passcode_dot);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, size / 2, size / 2, size / 2);
            addView(dot, params);
        }
    }

    public void setSelectedCount(int count) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i < count);
        }
    }
}
