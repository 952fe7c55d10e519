/*
 * Connects GdFragment's view fields to the views in an inflated layout and sends clicks on six of
 * them to the fragment's onViewClicked. The constructor looks up each id in the source view, casts
 * the view to the field's type and assigns it. If an id is missing or its type does not match, it
 * fails with an exception that names the field. Views with a click handler are also kept in this
 * object's own fields, so that unbind can clear the fragment's fields and detach those listeners.
 * The constructor must run before unbind, and unbind may run only once.
 */
package com.vr9.cv62.tvl.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vr9.cv62.tvl.R;

public class GdFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled in. unbind sets this to null, and that is how a second
   * unbind call is detected.
   */
  public GdFragment target;

  /**
   * Clickable views are held here as well as in the fragment, so unbind can remove their listeners
   * after the fragment's fields have been nulled.
   */
  public View clHomePlayView;

  public View ivGetTimesView;

  public View llTimesView;

  public View cslSeekNoneView;

  public View ivBpmDownView;

  public View ivBpmUpView;

  /**
   * Runs on the main thread after the layout with all listed ids has been inflated into source.
   * Every lookup is required, so a layout that lacks any one id makes binding throw, and the
   * fields after it stay unset.
   */
  @UiThread
  public GdFragment_ViewBinding(final GdFragment target, View source) {
    this.target = target;

    // Reused for each clickable view. The view is first found untyped so that the same reference
    // can be cast into the fragment field and also stored for unbind.
    View view;
    target.rv_home_top = Utils.findRequiredViewAsType(source, R.id.rv_home_top, "field 'rv_home_top'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.cl_home_play, "field 'cl_home_play' and method 'onViewClicked'");
    target.cl_home_play = Utils.castView(view, R.id.cl_home_play, "field 'cl_home_play'", ConstraintLayout.class);
    clHomePlayView = view;
    // Each click passes the clicked view to the fragment's single onViewClicked, so the fragment
    // tells the six sources apart by id. The debouncing listener drops any further bound click
    // until the main thread has handled the one already taken.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tv_bpm = Utils.findRequiredViewAsType(source, R.id.tv_bpm, "field 'tv_bpm'", TextView.class);
    target.tv_profession_prestissimo = Utils.findRequiredViewAsType(source, R.id.tv_profession_prestissimo, "field 'tv_profession_prestissimo'", TextView.class);
    // Two separate SeekBars are bound here: one from the seek_bar id and one from the seekbar id,
    // each into its own field.
    target.seek_bar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'seek_bar'", SeekBar.class);
    target.seekbar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'seekbar'", SeekBar.class);
    target.iv_rhythm_play = Utils.findRequiredViewAsType(source, R.id.iv_rhythm_play, "field 'iv_rhythm_play'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_times, "field 'll_times' and method 'onViewClicked'");
    target.ll_times = Utils.castView(view, R.id.ll_times, "field 'll_times'", LinearLayout.class);
    llTimesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tv_times = Utils.findRequiredViewAsType(source, R.id.tv_times, "field 'tv_times'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.iv_classic_traditional = Utils.findRequiredViewAsType(source, R.id.iv_classic_traditional, "field 'iv_classic_traditional'", ImageView.class);
    target.csl_seekbar = Utils.findRequiredViewAsType(source, R.id.csl_seekbar, "field 'csl_seekbar'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.csl_seek_none, "field 'csl_seek_none' and method 'onViewClicked'");
    target.csl_seek_none = Utils.castView(view, R.id.csl_seek_none, "field 'csl_seek_none'", ConstraintLayout.class);
    cslSeekNoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.cl_guidle = Utils.findRequiredViewAsType(source, R.id.cl_guidle, "field 'cl_guidle'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_bpm_down, "field 'iv_bpm_down' and method 'onViewClicked'");
    target.iv_bpm_down = Utils.castView(view, R.id.iv_bpm_down, "field 'iv_bpm_down'", ImageView.class);
    ivBpmDownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_bpm_up, "field 'iv_bpm_up' and method 'onViewClicked'");
    target.iv_bpm_up = Utils.castView(view, R.id.iv_bpm_up, "field 'iv_bpm_up'", ImageView.class);
    ivBpmUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_get_times, "field 'iv_get_times' and method 'onViewClicked'");
    target.iv_get_times = Utils.castView(view, R.id.iv_get_times, "field 'iv_get_times'", ImageView.class);
    ivGetTimesView = view;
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
    GdFragment target = this.target;
    // A second unbind finds target already null and throws instead of touching views that were
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields drops its references to the views, so any later use of them
    // fails on null instead of reaching a released layout.
    target.rv_home_top = null;
    target.cl_home_play = null;
    target.tv_bpm = null;
    target.tv_profession_prestissimo = null;
    target.seek_bar = null;
    target.seekbar = null;
    target.iv_rhythm_play = null;
    target.ll_times = null;
    target.tv_times = null;
    target.tv_title = null;
    target.iv_classic_traditional = null;
    target.csl_seekbar = null;
    target.csl_seek_none = null;
    target.cl_guidle = null;
    target.iv_bpm_down = null;
    target.iv_bpm_up = null;
    target.iv_get_times = null;

    // Removing each listener breaks the link that the anonymous listener holds from the view back
    // to the fragment. The stored reference here is then cleared too.
    clHomePlayView.setOnClickListener(null);
    clHomePlayView = null;
    llTimesView.setOnClickListener(null);
    llTimesView = null;
    cslSeekNoneView.setOnClickListener(null);
    cslSeekNoneView = null;
    ivBpmDownView.setOnClickListener(null);
    ivBpmDownView = null;
    ivBpmUpView.setOnClickListener(null);
    ivBpmUpView = null;
    ivGetTimesView.setOnClickListener(null);
    ivGetTimesView = null;
  }
}
