/*
 * Shows a more-apps dialog over an activity, gated by a counter in default shared preferences so
 * it appears only on every showEveryCount-th call and only when DateChecker.isNetworkAvailable
 * reports true. The first shown call builds the AlertDialog, finds its views and applies theme,
 * gift and color options; later calls reload the adapter from cache and show the same dialog. The
 * yes button dismisses and finishes the activity, and no cancels. App taps come back from the
 * adapter through onAppClick, which either forwards them or opens the store listing and by default
 * finishes the activity.
 */
package com.ralroza.firebase.moreapps;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralroza.firebase.DateChecker;
import com.ralroza.firebase.model.MoreApp;
import com.ralroza.firebase.moreapps.MoreAppsAdapter.OnAppClickListener;
import com.rohitsaini.applock.R;

import java.util.List;
import java.util.Random;

public class MoreAppsDialog implements View.OnClickListener, OnAppClickListener {
    private final Activity activity;
    private AlertDialog dialog;
    private MoreAppsAdapter adapter;
    /**
     * These style options are read only when tryShow first builds the dialog; later shows reuse
     * the built views without applying them again.
     */
    private boolean darkTheme;
    private Drawable dialogBackground;
    private Drawable giftImage;
    private Drawable buttonBackground;
    private Integer buttonTextColor;
    private Integer confirmTextColor;
    private OnAppClickListener appClickListener;
    /**
     * When true, tryShow picks giftIndex from 1 to 5, replacing any preset value; a giftIndex of
     * -1 means no gift drawable is chosen.
     */
    private boolean randomGift = true;
    private boolean finishOnInstall = true;
    private String openCountKey = "more_apps_open_count";
    private int showEveryCount = 3;
    private int giftIndex = -1;

    public MoreAppsDialog(@NonNull Activity activity, @NonNull List<MoreApp> moreApps) {
        this.activity = activity;
        this.adapter = new MoreAppsAdapter(this.activity, moreApps, this);
    }

    /**
     * Returns true only when the dialog was shown. Each call bumps a stored open counter. With
     * showEveryCount 3, calls one and two return false, and the third resets the counter to 0 and
     * shows, as does any stored count already past it. A count of zero or less never matches, so
     * the dialog never appears.
     */
    public boolean tryShow() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        preferences.edit().putInt(getOpenCountKey(), preferences.getInt(getOpenCountKey(), 0) + 1).apply();

        if (getShowEveryCount() <= 0 || preferences.getInt(getOpenCountKey(), 0) < getShowEveryCount()) {
            return false;
        } else {
            preferences.edit().putInt(getOpenCountKey(), 0).apply();
        }

        // The counter was already reset to 0 above. Writing showEveryCount - 1 here means the next
        // call lands on showEveryCount again: with the default of 3, 2 is stored and the next call
        // reaches 3.
        if (!DateChecker.isNetworkAvailable(activity)) {
            // Try again on the next open.
            preferences.edit().putInt(getOpenCountKey(), getShowEveryCount() - 1).apply();
            return false;
        }

        boolean isLandscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape) {
            // Portrait is forced before showing; the cancel listener set further down puts
            // landscape back.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (dialog == null) {
            dialog = new AlertDialog.Builder(activity)
                    .setView(R.layout.dialog_more_apps)
                    .create();
            // The title feature must be requested before show(), and show() must come before the
            // lookups, since the AlertDialog installs its layout when first shown and findViewById
            // finds nothing before that.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();

            ConstraintLayout bg = dialog.findViewById(R.id.ma_background);
            ImageView iv_gift = dialog.findViewById(R.id.iv_gift);
            RecyclerView recyclerView = dialog.findViewById(R.id.recycler_view);
            Button btn_yes = dialog.findViewById(R.id.btn_yes);
            Button btn_no = dialog.findViewById(R.id.btn_no);
            TextView tv_confirm_exit = dialog.findViewById(R.id.tv_confirm_exit);

            if (darkTheme) {
                bg.setBackgroundResource(R.drawable.ma_dialog_bg_dark);
            }

            recyclerView.setAdapter(adapter);
            recyclerView.setHasFixedSize(true);

            btn_yes.setOnClickListener(this);
            btn_no.setOnClickListener(this);

            if (randomGift) {
                giftIndex = new Random().nextInt(5) + 1;
            }

            if (giftIndex != -1) {
                Resources resources = activity.getResources();
                // The gift image and both button backgrounds come from drawables sharing the
                // index, so 4 gives ma_gift_4 and ma_button_4.
                iv_gift.setImageResource(resources.getIdentifier("ma_gift_" + giftIndex, "drawable", activity.getPackageName()));
                int buttonResId = resources.getIdentifier("ma_button_" + giftIndex, "drawable", activity.getPackageName());
                btn_yes.setBackgroundResource(buttonResId);
                btn_no.setBackgroundResource(buttonResId);
            }

            // Explicit drawables and colors are applied after the dark theme and gift choices, so
            // they take precedence over them.
            if (dialogBackground != null) {
                ViewCompat.setBackground(bg, dialogBackground);
            }

            if (giftImage != null) {
                iv_gift.setImageDrawable(giftImage);
            }

            if (buttonBackground != null) {
                ViewCompat.setBackground(btn_yes, buttonBackground);
                ViewCompat.setBackground(btn_no, buttonBackground);
            }

            if (buttonTextColor != null) {
                btn_yes.setTextColor(buttonTextColor);
                btn_no.setTextColor(buttonTextColor);
            }

            if (confirmTextColor != null) {
                tv_confirm_exit.setTextColor(confirmTextColor);
                adapter.setItemTextColor(confirmTextColor);
            }
        } else {
            // The reused dialog keeps its styling, but the adapter re-reads and reshuffles the
            // cached apps, so the list may differ from the one passed to the constructor.
            adapter.reload();
            dialog.show();
        }

        if (isLandscape) {
            // Restore landscape once the dialog is dismissed without leaving.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            });

        } else {
            // Cleared because the dialog is reused; a listener left from an earlier landscape call
            // would otherwise force landscape on a portrait activity.
            dialog.setOnCancelListener(null);
        }

        return true;
    }

    /**
     * False before the first tryShow that gets past its checks, since the dialog is built there.
     */
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void cancel() {
        if (dialog != null) {
            dialog.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons are registered here. cancel, unlike dismiss, fires the cancel
        // listener, so the no button restores landscape while yes leaves the activity.
        if (v.getId() == R.id.btn_yes) {
            dismiss();
            activity.finish();
        } else {
            cancel();
        }
    }

    public void setAppClickListener(OnAppClickListener appClickListener) {
        this.appClickListener = appClickListener;
    }

    @Override
    public void onAppClick(MoreApp app) {
        // A set listener replaces the default entirely: no store listing is opened and nothing is
        // finished.
        if (appClickListener != null) {
            appClickListener.onAppClick(app);
        } else {
            MoreAppsManager.openStoreListing(activity, app.getPackageName());
            if (finishOnInstall) {
                dismiss();
                activity.finish();
            }
        }
    }

    public String getOpenCountKey() {
        return openCountKey;
    }

    public void setShowEveryCount(int count) {
        this.showEveryCount = count;
    }

    public int getShowEveryCount() {
        return showEveryCount;
    }

    public void setFinishOnInstall(boolean finish) {
        this.finishOnInstall = finish;
    }
}
