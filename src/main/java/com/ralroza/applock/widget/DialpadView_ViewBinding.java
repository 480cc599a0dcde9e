/*
 * Connects a DialpadView to its inflated children by looking each required button up by id and
 * storing the backspace, the reset button and the ten digit buttons in the dialpad's fields. Every
 * one of the twelve buttons gets a debouncing click listener that forwards to onButtonClicked,
 * which then tells the buttons apart by id. A reference to each clicked view is kept so that
 * unbind can detach its listener later. unbind works only once: it clears the dialpad's fields and
 * all twelve listeners and then drops the target, so a second call throws.
 */
package com.ralroza.applock.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rohitsaini.applock.R;

public class DialpadView_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled in unbind. Its being null is how a second unbind is
   * detected.
   */
  private DialpadView target;

  /**
   * A view reference is kept per clickable button solely so unbind can remove its listener. The
   * dialpad's own fields are nulled first and cannot be used for that.
   */
  private View viewBackspace;

  private View viewReset;

  /**
   * One of ten digit view slots, filled in the constructor in order 1 to 9 and then 0, and cleared
   * in the same order by unbind.
   */
  private View viewBtn1;

  private View viewBtn2;

  private View viewBtn3;

  private View viewBtn4;

  private View viewBtn5;

  private View viewBtn6;

  private View viewBtn7;

  private View viewBtn8;

  private View viewBtn9;

  private View viewBtn0;

  @UiThread
  public DialpadView_ViewBinding(final DialpadView target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source. The quoted text names the field
    // and method in that error. castView then checks that the view really is an ImageButton before
    // it is stored.
    view = Utils.findRequiredView(source, R.id.btn_backspace, "field 'btnBackspace' and method 'onButtonClicked'");
    target.btnBackspace = Utils.castView(view, R.id.btn_backspace, "field 'btnBackspace'", ImageButton.class);
    viewBackspace = view;
    // The debouncing listener drops repeat clicks that arrive before it re-enables itself on the
    // next pass of the main thread, so a quick double tap usually reaches onButtonClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_reset, "field 'btnReset' and method 'onButtonClicked'");
    target.btnReset = Utils.castView(view, R.id.btn_reset, "field 'btnReset'", ImageButton.class);
    viewReset = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClicked(v);
      }
    });
    // The digit buttons are bound here only for clicks. Their field assignment happens once, as a
    // list, after all ten listeners are set.
    view = Utils.findRequiredView(source, R.id.btn_1, "method 'onButtonClicked'");
    viewBtn1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_2, "method 'onButtonClicked'");
    viewBtn2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_3, "method 'onButtonClicked'");
    viewBtn3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_4, "method 'onButtonClicked'");
    viewBtn4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_5, "method 'onButtonClicked'");
    viewBtn5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_6, "method 'onButtonClicked'");
    viewBtn6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_7, "method 'onButtonClicked'");
    viewBtn7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_8, "method 'onButtonClicked'");
    viewBtn8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_9, "method 'onButtonClicked'");
    viewBtn9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClicked(v);
      }
    });
    // btn_0 comes last among the click bindings, although it is first in the list below.
    view = Utils.findRequiredView(source, R.id.btn_0, "method 'onButtonClicked'");
    viewBtn0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClicked(v);
      }
    });
    // Builds btnNumbers in order btn_0 to btn_9, each checked to be a Button, so the list index
    // matches the digit order that DialpadView walks.
    target.btnNumbers = Utils.listOf(Utils.findRequiredViewAsType(source, R.id.btn_0, "field 'btnNumbers'", Button.class), Utils.findRequiredViewAsType(source, R.id.btn_1, "field 'btnNumbers'", Button.class), Utils.findRequiredViewAsType(source, R.id.btn_2, "field 'btnNumbers'", Button.class), Utils.findRequiredViewAsType(source, R.id.btn_3, "field 'btnNumbers'", Button.class), Utils.findRequiredViewAsType(source, R.id.btn_4, "field 'btnNumbers'", Button.class), Utils.findRequiredViewAsType(source, R.id.btn_5, "field 'btnNumbers'", Button.class), Utils.findRequiredViewAsType(source, R.id.btn_6, "field 'btnNumbers'", Button.class), Utils.findRequiredViewAsType(source, R.id.btn_7, "field 'btnNumbers'", Button.class), Utils.findRequiredViewAsType(source, R.id.btn_8, "field 'btnNumbers'", Button.class), Utils.findRequiredViewAsType(source, R.id.btn_9, "field 'btnNumbers'", Button.class));
  }

  /**
   * Subclasses overriding this must call it, because it is what detaches the listeners.
   */
  @Override
  @CallSuper
  public void unbind() {
    DialpadView target = this.target;
    // A second call finds target already null and throws. The same happens for a binding whose
    // target was never set.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the dialpad's fields before touching the listeners means the dialpad no longer
    // refers to any bound button once unbind returns.
    target.btnBackspace = null;
    target.btnReset = null;
    target.btnNumbers = null;

    // Each listener is removed and its reference dropped, so the buttons no longer hold a callback
    // into the dialpad.
    viewBackspace.setOnClickListener(null);
    viewBackspace = null;
    viewReset.setOnClickListener(null);
    viewReset = null;
    viewBtn1.setOnClickListener(null);
    viewBtn1 = null;
    viewBtn2.setOnClickListener(null);
    viewBtn2 = null;
    viewBtn3.setOnClickListener(null);
    viewBtn3 = null;
    viewBtn4.setOnClickListener(null);
    viewBtn4 = null;
    viewBtn5.setOnClickListener(null);
    viewBtn5 = null;
    viewBtn6.setOnClickListener(null);
    viewBtn6 = null;
    viewBtn7.setOnClickListener(null);
    viewBtn7 = null;
    viewBtn8.setOnClickListener(null);
    viewBtn8 = null;
    viewBtn9.setOnClickListener(null);
    viewBtn9 = null;
    viewBtn0.setOnClickListener(null);
    viewBtn0 = null;
  }
}
