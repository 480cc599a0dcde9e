/*
 * A vertical keypad of ten digit buttons plus a backspace and a reset button, built from the
 * dialpad_view layout and styled by XML attributes, which reports presses to one ButtonListener.
 * Each constructor runs init, which reads the attributes, inflates the layout, reads the
 * lock_vibrate preference and only then binds the views through ButterKnife. The button fields are
 * therefore usable only once construction has finished. Each press may give haptic feedback and is
 * then routed by view id: a digit passes the number parsed from its content description, and the
 * other two buttons call their own callbacks.
 */
package com.ralroza.applock.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralroza.applock.util.Preferences;
import com.rohitsaini.applock.R;

import java.util.List;

public class DialpadView extends LinearLayout {
    /**
     * Filled by the binding in order btn_0 to btn_9. init and setTheme walk it to set text, color
     * and background, and each button's own content description supplies its digit.
     */
    @BindViews({R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4,
            R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9})
    List<Button> btnNumbers;
    @BindView(R.id.btn_backspace)
    ImageButton btnBackspace;
    @BindView(R.id.btn_reset)
    ImageButton btnReset;
    /**
     * Null until setOnButtonClickListener is called. While it is null, presses still vibrate but
     * report nothing.
     */
    private ButtonListener listener;
    /**
     * Read once in init, so a later change to the lock_vibrate preference affects only dialpads
     * created afterwards.
     */
    private boolean vibrateOnPress = true;

    /**
     * A dialpad built in code gets no attributes, so init applies the defaults: digits shown,
     * reset and backspace hidden, all colored white.
     */
    public DialpadView(Context context) {
        super(context);
        init(context, null);
    }

    public DialpadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DialpadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * The four-argument super constructor exists only from Lollipop on, which is why this one is
     * marked for that level.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DialpadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        // Defaults for the no-attributes case, matching the fallbacks passed to getBoolean and
        // getColor below.
        boolean showNumbers = true;
        boolean showReset = false;
        boolean showBackspace = false;
        // One color is used for the number text and both icon buttons
        int color = Color.WHITE;

        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.DialpadView);
            showNumbers = attributes.getBoolean(R.styleable.DialpadView_dialpadShowNumbers, true);
            showReset = attributes.getBoolean(R.styleable.DialpadView_dialpadShowReset, false);
            showBackspace = attributes.getBoolean(R.styleable.DialpadView_dialpadShowBackspace, false);

            color = attributes.getColor(R.styleable.DialpadView_dialpadColor, Color.WHITE);

            // The TypedArray must be recycled once read. Every value has already been copied into
            // a local, so nothing reads it afterwards.
            attributes.recycle();
        }

        // Inflates the children straight into this view. This must come before ButterKnife.bind,
        // because the binding looks for required buttons and throws if they are not there.
        inflate(context, R.layout.dialpad_view, this);

        // If reading the preference throws, the trace is printed and vibration stays at its
        // default of true.
        try {
            vibrateOnPress = Preferences.getBoolean("lock_vibrate", vibrateOnPress);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ButterKnife.bind(this);

        for (Button button : btnNumbers) {
            // The shown digit is the content description, the same value onButtonClicked parses.
            // When numbers are hidden, only the text is emptied, so the button still takes
            // presses.
            button.setText(showNumbers ? button.getContentDescription() : "");
            button.setTextColor(color);
        }

        // INVISIBLE rather than GONE keeps the hidden button's space, so the other keys do not
        // shift.
        btnBackspace.setVisibility(showBackspace ? VISIBLE : INVISIBLE);
        btnBackspace.setColorFilter(color);

        btnReset.setVisibility(showReset ? VISIBLE : INVISIBLE);
        btnReset.setColorFilter(color);
    }

    @OnClick(value = {R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4,
            R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9,
            R.id.btn_reset, R.id.btn_backspace})
    void onButtonClicked(View v) {
        // Both flags make the feedback happen even when the system or this view has haptics turned
        // off, so only vibrateOnPress decides.
        if (vibrateOnPress) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING |
                            HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
        }

        switch (v.getId()) {
            case R.id.btn_0:
            case R.id.btn_1:
            case R.id.btn_2:
            case R.id.btn_3:
            case R.id.btn_4:
            case R.id.btn_5:
            case R.id.btn_6:
            case R.id.btn_7:
            case R.id.btn_8:
            case R.id.btn_9:
                if (listener != null) {
                    // The digit comes from the content description, not the id. A description of
                    // "7" gives 7; a description that is not a whole number makes parseInt throw.
                    int num = Integer.parseInt(String.valueOf(v.getContentDescription()));
                    listener.onNumberClick(num);
                }
                break;
            case R.id.btn_backspace:
                if (listener != null) {
                    listener.onBackspaceClick();
                }
                break;
            case R.id.btn_reset:
                if (listener != null) {
                    listener.onResetClick();
                }
                break;
        }
    }

    /**
     * Overrides the dialpadColor attribute for the digit text only. The icon buttons keep their
     * own filter.
     */
    public void setNumberTextColor(int color) {
        for (Button button : btnNumbers) {
            button.setTextColor(color);
        }
    }

    /**
     * Tints only the reset icon, replacing the color set in init.
     */
    public void setResetColor(int color) {
        btnReset.setColorFilter(color);
    }

    public void setBackspaceColor(int color) {
        btnBackspace.setColorFilter(color);
    }

    /**
     * Like the attribute, hiding uses INVISIBLE, so the layout keeps the button's slot.
     */
    public void setBackspaceVisible(boolean visible) {
        btnBackspace.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setResetVisible(boolean visible) {
        btnReset.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setOnButtonClickListener(ButtonListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up a drawable named "gesture_pin_" plus the theme number, so theme 2 asks for
     * gesture_pin_2, and sets it as every digit's background. If the lookup throws, gesture_pin_1
     * is used. Digit text is shown only for theme 1 and emptied otherwise. This overrides
     * dialpadShowNumbers, while colors and the other two buttons are left unchanged.
     */
    public void setTheme(int theme) {
        boolean showNumber = theme == 1;
        int pinTheme;
        try {
            pinTheme = getResources().getIdentifier("gesture_pin_" + theme,
                    "drawable", getContext().getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            pinTheme = R.drawable.gesture_pin_1;
        }

        for (Button button : btnNumbers) {
            button.setText(showNumber ? button.getContentDescription() : "");
            button.setBackgroundResource(pinTheme);
        }
    }

    /**
     * The callbacks come from click handlers, so they run on the UI thread, after any haptic
     * feedback.
     */
    public interface ButtonListener {
        void onNumberClick(int number);

        void onBackspaceClick();

        void onResetClick();
    }
}
