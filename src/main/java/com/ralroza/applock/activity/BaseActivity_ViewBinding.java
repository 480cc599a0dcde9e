/*
 * Binds and unbinds the optional banner field of BaseActivity; subclass bindings call this
 * constructor first and this unbind last.
 */
package com.ralroza.applock.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralroza.firebase.ads.BannerAds;
import com.rohitsaini.applock.R;

public class BaseActivity_ViewBinding implements Unbinder {
  private BaseActivity target;

  @UiThread
  public BaseActivity_ViewBinding(BaseActivity target, View source) {
    this.target = target;

    // An optional lookup leaves the field null instead of failing when the layout lacks
    // banner_ads.
    target.mBannerAds = Utils.findOptionalViewAsType(source, R.id.banner_ads, "field 'mBannerAds'", BannerAds.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseActivity target = this.target;
    // Clearing target below makes a second unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBannerAds = null;
  }
}
