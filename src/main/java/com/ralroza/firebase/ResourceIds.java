package com.ralroza.firebase;

import com.rohitsaini.applock.R;

/**
 * The app's resource ids that the more-apps dialog and its adapter use, taken from R.
 */
public final class ResourceIds {
    public static final class layout {
        public static final int adapter_more_app_item = R.layout.adapter_more_app_item;
        public static final int dialog_more_apps = R.layout.dialog_more_apps;
    }

    public static final class id {
        public static final int ma_app_icon = R.id.ma_app_icon;
        public static final int ma_app_name = R.id.ma_app_name;
        public static final int ma_background = R.id.ma_background;
        public static final int iv_gift = R.id.iv_gift;
        public static final int recycler_view = R.id.recycler_view;
        public static final int btn_yes = R.id.btn_yes;
        public static final int btn_no = R.id.btn_no;
        public static final int tv_confirm_exit = R.id.tv_confirm_exit;
    }

    public static final class drawable {
        public static final int ma_dialog_bg_dark = R.drawable.ma_dialog_bg_dark;
    }
}
