/*
 * Binds SettingFragment's view fields to an inflated layout and sends taps on nine views to its
 * onViewClicked. Each required id is looked up in source and cast to the field's type. If a view
 * is missing or of the wrong type, this throws with a message naming the field or method. Five
 * clickable views (iv_knowledge, cl_score, cl_share, cl_about and rly_sound) have no fragment
 * field and are reached only through this object, which keeps every clickable view so that unbind
 * can remove its listener. unbind must follow the constructor and may run only once.
 */
package com.vr9.cv62.tvl.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ms.banner.Banner;
import com.sd.lib.switchbutton.FSwitchButton;
import com.vr9.cv62.tvl.R;

public class SettingFragment_ViewBinding implements Unbinder {
  /**
   * unbind clears this field, and a null value marks the binding as released.
   */
  public SettingFragment target;

  public View bannerAdCloseView;

  public View tvIntoProView;

  public View clMoreAppView;

  public View cslSettingProView;

  public View ivKnowledgeView;

  public View clScoreView;

  public View clShareView;

  public View clAboutView;

  public View rlySoundView;

  /**
   * Runs on the main thread with source holding the inflated settings layout. Binding stops at the
   * first missing id, because the lookup throws and leaves the remaining fields unset.
   */
  @UiThread
  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    this.target = target;

    View view;
    target.cl_banner = Utils.findRequiredViewAsType(source, R.id.cl_banner, "field 'cl_banner'", ConstraintLayout.class);
    target.banner_ad_tip = Utils.findRequiredViewAsType(source, R.id.banner_ad_tip, "field 'banner_ad_tip'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.banner_ad_close, "field 'banner_ad_close' and method 'onViewClicked'");
    target.banner_ad_close = Utils.castView(view, R.id.banner_ad_close, "field 'banner_ad_close'", ImageView.class);
    bannerAdCloseView = view;
    // Each listener forwards the clicked view, so onViewClicked picks the action by its id. The
    // debouncing base class drops a click that arrives before the main thread has handled the
    // previous one, in addition to the fragment's own time checks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.red_point = Utils.findRequiredViewAsType(source, R.id.red_point, "field 'red_point'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_into_pro, "field 'tv_into_pro' and method 'onViewClicked'");
    target.tv_into_pro = Utils.castView(view, R.id.tv_into_pro, "field 'tv_into_pro'", TextView.class);
    tvIntoProView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.sb_shock = Utils.findRequiredViewAsType(source, R.id.sb_shock, "field 'sb_shock'", FSwitchButton.class);
    target.sb_play = Utils.findRequiredViewAsType(source, R.id.sb_play, "field 'sb_play'", FSwitchButton.class);
    target.banner_more = Utils.findRequiredViewAsType(source, R.id.banner_more, "field 'banner_more'", Banner.class);
    view = Utils.findRequiredView(source, R.id.cl_moreapp, "field 'cl_moreapp' and method 'onViewClicked'");
    target.cl_moreapp = Utils.castView(view, R.id.cl_moreapp, "field 'cl_moreapp'", ConstraintLayout.class);
    clMoreAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.csl_setting_pro, "field 'csl_setting_pro' and method 'onViewClicked'");
    target.csl_setting_pro = Utils.castView(view, R.id.csl_setting_pro, "field 'csl_setting_pro'", ConstraintLayout.class);
    cslSettingProView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tv_sound_name = Utils.findRequiredViewAsType(source, R.id.tv_sound_name, "field 'tv_sound_name'", TextView.class);
    // Only the click is bound for this id. The fragment has no field for it, so the view reference
    // lives only here.
    view = Utils.findRequiredView(source, R.id.iv_knowledge, "method 'onViewClicked'");
    ivKnowledgeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_score, "method 'onViewClicked'");
    clScoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_share, "method 'onViewClicked'");
    clShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_about, "method 'onViewClicked'");
    clAboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rly_sound, "method 'onViewClicked'");
    rlySoundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingFragment target = this.target;
    // Calling unbind twice throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears all eleven fragment fields so the fragment stops referencing the views. Its helper
    // methods check some of these fields for null afterwards.
    target.cl_banner = null;
    target.banner_ad_tip = null;
    target.banner_ad_close = null;
    target.red_point = null;
    target.tv_into_pro = null;
    target.sb_shock = null;
    target.sb_play = null;
    target.banner_more = null;
    target.cl_moreapp = null;
    target.csl_setting_pro = null;
    target.tv_sound_name = null;

    // Detaching each listener removes the link that the anonymous listener holds from the view to
    // the fragment. The references kept here are then dropped.
    bannerAdCloseView.setOnClickListener(null);
    bannerAdCloseView = null;
    tvIntoProView.setOnClickListener(null);
    tvIntoProView = null;
    clMoreAppView.setOnClickListener(null);
    clMoreAppView = null;
    cslSettingProView.setOnClickListener(null);
    cslSettingProView = null;
    ivKnowledgeView.setOnClickListener(null);
    ivKnowledgeView = null;
    clScoreView.setOnClickListener(null);
    clScoreView = null;
    clShareView.setOnClickListener(null);
    clShareView = null;
    clAboutView.setOnClickListener(null);
    clAboutView = null;
    rlySoundView.setOnClickListener(null);
    rlySoundView = null;
  }
}
