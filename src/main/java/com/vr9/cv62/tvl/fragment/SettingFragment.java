/*
 * Drives the settings page: restores saved preferences into the screen when the view is created,
 * writes them back when switches change or a sound is saved, and turns row taps into new screens,
 * sharing, rating or the membership dialog. Preferences are kept in SpUtil under the keys
 * professionMusic, isStressSchema, isInvisiblePlay and isBannerClose. The sound picker is a bottom
 * sheet whose chosen index lives in selectedSound until its save button stores it and refreshes
 * tv_sound_name. Host methods are reached by casting the context to Main2Activity, so the fragment
 * must be attached to that activity or the cast throws.
 */
package com.vr9.cv62.tvl.fragment;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bafenyi.zh.bafenyilib.BFYMethod;
import com.bafenyi.zh.bafenyilib.config.BFYConfig;
import com.bafenyi.zh.bafenyilib.util.Enum.UrlType;
import com.ms.banner.Banner;
import com.sd.lib.switchbutton.FSwitchButton;
import com.vr9.cv62.tvl.AboutActivity;
import com.vr9.cv62.tvl.Main2Activity;
import com.vr9.cv62.tvl.R;
import com.vr9.cv62.tvl.adapter.SelectModeAdapter;
import com.vr9.cv62.tvl.base.BaseFragment;
import com.vr9.cv62.tvl.only_watch.OnlyWatchActivity;

import common.app.core.base.util.AppUtil;
import common.app.core.base.util.SpUtil;

import per.goweii.anylayer.AnimHelper;
import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.LayerManager;

/**
 * The public helpers below check their views for null because the binding's unbind sets these
 * fields back to null.
 */
public class SettingFragment extends BaseFragment {
    @BindView(R.id.banner_more)
    public Banner banner_more;
    @BindView(R.id.banner_ad_tip)
    public ImageView banner_ad_tip;
    @BindView(R.id.banner_ad_close)
    public ImageView banner_ad_close;
    @BindView(R.id.red_point)
    public TextView red_point;
    @BindView(R.id.tv_sound_name)
    public TextView tv_sound_name;
    @BindView(R.id.tv_into_pro)
    public TextView tv_into_pro;
    @BindView(R.id.cl_moreapp)
    public ConstraintLayout cl_moreapp;

    @BindView(R.id.csl_setting_pro)
    public ConstraintLayout csl_setting_pro;
    @BindView(R.id.cl_banner)
    public ConstraintLayout cl_banner;
    @BindView(R.id.sb_shock)
    public FSwitchButton sb_shock;
    @BindView(R.id.sb_play)
    public FSwitchButton sb_play;

    /**
     * Closes the picker if it is open, then shows the name at soundIndex. The index must be 0 to
     * 9, the bounds of soundNames, or the lookup throws. The label update is skipped once the
     * views have been unbound.
     */
    public void updateSoundName(int soundIndex) {
        if (soundDialog != null && soundDialog.isShow()) {
            soundDialog.dismiss();
        }
        if (tv_sound_name != null) {
            tv_sound_name.setText(soundNames[soundIndex]);
        }
    }

    // 更新内部记录的已选音效索引
    public void setSelectedSoundIndex(int soundIndex) {
        // Changes only the in-memory choice. Nothing is stored until the picker's save button
        // writes this value to professionMusic.
        selectedSound = soundIndex;
    }
    /**
     * Index into soundNames of the sound chosen in the open picker. It is reloaded from
     * professionMusic each time the picker binds, so an unsaved choice does not carry over to the
     * next opening.
     */
    public int selectedSound;
    /**
     * Display names in index order. The stored professionMusic value is used directly as an index
     * into this array, so its ten entries set the valid range of 0 to 9.
     */
    public String[] soundNames = {"牛铃音", "轻琴音", "电报音", "架子鼓", "中琴音", "马林巴琴", "木琴", "啄木鸟", "轻快板", "重快板"};
    /**
     * The last picker layer shown, kept so that updateSoundName and dismissSoundDialog can close
     * it. It stays set after dismissal, which is why callers also check isShow.
     */
    public AnyLayer soundDialog;
    /**
     * Adapter for the most recently bound picker list, created with the saved index and replaced
     * on each opening.
     */
    public SelectModeAdapter soundAdapter;

    /**
     * Logs the open event, then shows a layer anchored to the bottom over a black background that
     * a tap outside cannot close. The close icon dismisses it without saving, while the save
     * button stores the choice first.
     */
    public final void showSoundPicker() {
        // 埋点：设置-选择音效
        AppUtil.onEvent(requireContext(), "new_child_1");
        AnyLayer.with(requireContext())
                .contentView(R.layout.dialog_select_effect)
                .backgroundColorInt(ContextCompat.getColor(requireContext(), R.color.black))
                .cancelableOnTouchOutside(false)
                .gravity(Gravity.BOTTOM)
                .onClickToDismiss(R.id.iv_sound_close)
                .contentAnim(new LayerManager.IAnim() {
                    // Slides the sheet in from the bottom edge and back out to it.
                    @Nullable
                    @Override
                    public Animator inAnim(@NonNull View view) {
                        return AnimHelper.createBottomInAnim(view);
                    }

                    @Nullable
                    @Override
                    public Animator outAnim(@NonNull View view) {
                        return AnimHelper.createBottomOutAnim(view);
                    }
                })
                .bindData(new LayerManager.IDataBinder() {
                    // Runs when the layer's view is ready. It records the layer, reloads the saved
                    // index and attaches a fresh vertical list with its own adapter.
                    @Override
                    public void bind(@NonNull AnyLayer layer) {
                        soundDialog = layer;
                        selectedSound = SpUtil.getInt("professionMusic", 0);
                        RecyclerView recyclerView = layer.getView(R.id.rv_sound);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
                        layoutManager.setOrientation(RecyclerView.VERTICAL);
                        recyclerView.setLayoutManager(layoutManager);
                        soundAdapter = new SelectModeAdapter(requireContext(), selectedSound);
                        recyclerView.setAdapter(soundAdapter);
                    }
                })
                .onClick(R.id.iv_sound_save, new LayerManager.OnLayerClickListener() {
                    @Override
                    public void onClick(@NonNull AnyLayer layer, @NonNull View v) {
                        // Stores the pending index and refreshes the label before closing. For
                        // example, choosing index 3 stores 3 and shows soundNames[3].
                        SpUtil.putInt("professionMusic", selectedSound);
                        tv_sound_name.setText(soundNames[selectedSound]);
                        layer.dismiss();
                    }
                }).show();
    }

    // 初始化视图
    @Override
    public void finishCreateView(Bundle state) {
        // The more-apps row is always hidden when the view is created.
        cl_moreapp.setVisibility(View.GONE);
        // The membership row is hidden for users already marked pro or when ads are off. Otherwise
        // it stays visible until hideSettingPro is called.
        if (SpUtil.getBoolean("isPro", false) || !AppUtil.isShowAd()) {
            csl_setting_pro.setVisibility(View.GONE);
        }
        addScaleTouch(tv_into_pro);

        // Restores the saved sound name. A stored index outside 0 to 9 would throw here.
        tv_sound_name.setText(soundNames[SpUtil.getInt("professionMusic", 0)]);
        // Switch states are restored before the callbacks below are attached, so restoring them
        // cannot write back to preferences or change notifications.
        sb_shock.setChecked(SpUtil.getBoolean("isStressSchema", false), false, false);
        sb_play.setChecked(SpUtil.getBoolean("isInvisiblePlay", false), false, false);

        sb_shock.setOnCheckedChangeCallback((newState, switchButton) -> SpUtil.putBoolean("isStressSchema", newState));
        // Turning background play off cancels the host's notifications on the UI thread. Turning
        // it on calls the host's notifyIfNeeded.
        sb_play.setOnCheckedChangeCallback((checked, switchButton) -> {
            SpUtil.putBoolean("isInvisiblePlay", checked);
            if (!checked)
                ((Main2Activity) requireContext()).runOnUiThread(() -> ((Main2Activity) requireContext()).cancelNotifications());
            else {
                ((Main2Activity) requireContext()).notifyIfNeeded();
            }
        });
    }


    /**
     * Closes the picker only if one was shown and is still open; otherwise it does nothing.
     */
    public void dismissSoundDialog() {
        if (soundDialog != null && soundDialog.isShow()) {
            soundDialog.dismiss();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting;
    }

    /**
     * Hides the membership row. It does nothing once the views have been unbound.
     */
    public void hideSettingPro() {
        if (csl_setting_pro != null) {
            csl_setting_pro.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the nine clickable ids. The shared lastClickTime guards every case except
     * iv_knowledge, which uses isFastClick instead.
     */
    @OnClick({R.id.iv_knowledge, R.id.banner_ad_close, R.id.cl_about, R.id.cl_moreapp, R.id.cl_score, R.id.cl_share, R.id.csl_setting_pro, R.id.tv_into_pro, R.id.rly_sound})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_knowledge:
                if (isFastClick()) {
                    return;
                }
                startActivity(new Intent(requireContext(), OnlyWatchActivity.class));
                break;
            case R.id.banner_ad_close:
                // The closed state is stored so that onResume keeps the banner hidden on later
                // visits.
                SpUtil.putBoolean("isBannerClose", true);
                cl_banner.setVisibility(View.GONE);
                break;
            case R.id.cl_about:
                // Shared throttle: a click less than 500 ms after the last accepted one is ignored
                // and does not move the timestamp. With an accepted click at 1000 ms, a click at
                // 1300 ms is dropped and one at 1600 ms goes through. Because the timestamp is
                // shared, tapping About right after Share is also dropped.
                if (System.currentTimeMillis() - lastClickTime < 500) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                startActivity(new Intent(requireContext(), AboutActivity.class));
                break;
            case R.id.rly_sound:
                if (System.currentTimeMillis() - lastClickTime < 500) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                showSoundPicker();
                break;
            case R.id.cl_moreapp:
                if (System.currentTimeMillis() - lastClickTime < 500) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                /// 更多应用
                BFYMethod.openUrl(((Main2Activity) requireContext()), UrlType.UrlTypeMoreApp);
                break;
            case R.id.cl_score:
                if (System.currentTimeMillis() - lastClickTime < 500) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                BFYMethod.score(requireContext());
                break;
            case R.id.cl_share:
                ///超过500ms再响应，避免短期内重复点击
                if (System.currentTimeMillis() - lastClickTime < 500) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                BFYMethod.share(requireContext());
                break;
            case R.id.tv_into_pro:
            case R.id.csl_setting_pro:
                // Membership taps use a longer 800 ms window against the same shared timestamp.
                if (System.currentTimeMillis() - lastClickTime < 800) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                // Records the tap for analytics before the host shows the membership dialog.
                youMAnalyze("016_.2.0.0_paid1");
                ((Main2Activity) requireContext()).showProVipDialog();
                // 埋点：设置-点击开通会员
                AppUtil.onEvent(requireContext(), "set_click_vip");
                break;
        }
    }

    /**
     * Time of the last accepted click, in milliseconds from System.currentTimeMillis. It starts at
     * 0, so the first click passes the time check.
     */
    public long lastClickTime = 0L;


    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the stored banner close on every resume. Once the close flag is stored, this
        // fragment does not show the banner again.
        boolean bannerIsClose = SpUtil.getBoolean("isBannerClose", false);
        if (bannerIsClose) {
            cl_banner.setVisibility(View.GONE);
        }
        // The red dot is hidden once the locally stored PrivacyPolicy value equals the one
        // BFYConfig returns for the same key. While they differ, the dot is left as it is.
        if (SpUtil.getString("PrivacyPolicy", "").equals(BFYConfig.getOtherParamsForKey("PrivacyPolicy", ""))) {
            red_point.setVisibility(View.GONE);
        }

    }
}
