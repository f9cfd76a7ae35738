/*
 * Binds the splash activity's jump views from a layout root and wires the jump row's click to
 * target.onViewClicked(). The constructor writes view references straight into the activity's
 * fields. It keeps the clicked view locally so that unbind() can detach its listener after
 * clearing those fields.
 */
package com.lorvevia.ergedd.ui.phone.splash.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

/**
 * Holds the activity until unbind(); a null value marks the bindings as cleared.
 */
public class BaseSplashActivity_ViewBinding implements Unbinder {
  private BaseSplashActivity target;

  /**
   * Retained separately so unbind() can remove the click listener even after the target's field is
   * nulled.
   */
  private View rlayoutJumpSplashView;

  @UiThread
  public BaseSplashActivity_ViewBinding(BaseSplashActivity target) {
    // Uses the window's decor view as the search root, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseSplashActivity_ViewBinding(final BaseSplashActivity target, View source) {
    this.target = target;

    target.rlayoutJumpSplashText = Utils.findRequiredViewAsType(source, R.id.rlayout_jump_splash_text, "field 'rlayoutJumpSplashText'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.rlayout_jump_splash, "field 'rlayoutJumpSplash' and method 'onViewClicked'");
    target.rlayoutJumpSplash = Utils.castView(view, R.id.rlayout_jump_splash, "field 'rlayoutJumpSplash'", LinearLayout.class);
    rlayoutJumpSplashView = view;
    // DebouncingOnClickListener drops rapid repeat taps before forwarding to onViewClicked().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
    target.rlayoutJumpSplashForGDT = Utils.findRequiredView(source, R.id.rlayout_jump_splash_for_gdt, "field 'rlayoutJumpSplashForGDT'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseSplashActivity target = this.target;
    // A second unbind() fails here instead of silently re-clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlayoutJumpSplashText = null;
    target.rlayoutJumpSplash = null;
    target.rlayoutJumpSplashForGDT = null;

    rlayoutJumpSplashView.setOnClickListener(null);
    rlayoutJumpSplashView = null;
  }
}
