/*
 * Settings screen that stores two switches in SpUtil and opens the score, feedback, share,
 * more-apps and about pages. It also sells or restores a pro upgrade through a bottom-sheet
 * dialog. The switches are restored from the keys they write, and the pro panel is hidden once
 * "isPro" is set or ads are off. The pro dialog builds a looping pager of three feature cards with
 * indicator dots, tracked by currentPosition. A successful purchase or restore shows a
 * confirmation dialog, saves "isPro" and closes the screen with result 101.
 */
package com.vr9.cv62.tvl;

import android.Manifest;
import android.animation.Animator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.bafenyi.zh.bafenyilib.BFYMethod;
import com.bafenyi.zh.bafenyilib.util.Enum.UrlType;
import com.sd.lib.switchbutton.FSwitchButton;
import com.vr9.cv62.tvl.View.LoopViewPager;
import com.vr9.cv62.tvl.adapter.ProAdapter;
import com.vr9.cv62.tvl.base.BaseActivity;
import com.vr9.cv62.tvl.bean.ProBean;

import common.app.core.base.util.AppUtil;
import common.app.core.base.util.SpUtil;
import app.pay.base.core.PayHelper;
import app.pay.base.core.PayCallback;
import g.n.a.a.c_2;

import java.util.ArrayList;
import java.util.List;

import per.goweii.anylayer.AnimHelper;
import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.LayerManager;

public class SettingActivity extends BaseActivity {

    /**
     * Time of the last accepted tap, shared by the about, feedback, share and more-apps rows, so a
     * quick tap on any one of them also blocks the others for 500 ms.
     */
    public long lastClickTime = 0;

    @BindView(R.id.sb_shock)
    public FSwitchButton sb_shock;//振动

    @BindView(R.id.sb_rect)
    public FSwitchButton sb_rect;//后台节拍器


    @BindView(R.id.rly_moreapp)
    public RelativeLayout rly_moreapp;

    @BindView(R.id.csl_setting_pro)
    public ConstraintLayout csl_setting_pro;

    /**
     * pro -版本
     */
    public AnyLayer anyLayer;

    /**
     * Index of the indicator dot that is currently enabled; onPageSelected disables this child
     * before enabling the new page's dot.
     */
    public int currentPosition = 0;

    @Override
    public int getLayout() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        rly_moreapp.setVisibility(View.GONE);
        // Every change of the switch is written to "backstage_play" at once, so no save step is
        // needed when the screen closes.
        sb_rect.setOnCheckedChangeCallback(new c_2.a() {
            @Override
            public void a(boolean isChecked, c_2 sb) {
                SpUtil.putBoolean("backstage_play", isChecked);
            }
        });

        // Restores the saved state, which is off when the key has never been written; the listener
        // is attached first and the same order is used for the shock switch.
        sb_rect.setChecked(SpUtil.getBoolean("backstage_play", false), false, false);

        sb_shock.setOnCheckedChangeCallback(new c_2.a() {
            @Override
            public void a(boolean isChecked, c_2 sb) {
                SpUtil.putBoolean("vibrator_switch", isChecked);
            }
        });
        sb_shock.setChecked(SpUtil.getBoolean("vibrator_switch", false), false, false);
        // The pro entry is hidden once the user is pro or when ads are disabled, and it is never
        // shown again on this screen.
        if (SpUtil.getBoolean("isPro", false)
                || !AppUtil.isShowAd()) {
            csl_setting_pro.setVisibility(View.GONE);

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("1909", "requestCode: " + requestCode);
        // Acts only when the first permission in the result is READ_PHONE_STATE; purchaseAction
        // chooses whether the buy or the restore flow is run again after it is granted.
        if (permissions.length > 0 && permissions[0].equals(Manifest.permission.READ_PHONE_STATE)) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (purchaseAction == 0) {
                    buyPro();
                } else {
                    restorePurchase();
                }
            } else {
                // On denial nothing is retried; a toast tells the user that phone permission is
                // needed.
                Toast.makeText(this, "需要获取手机权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @OnClick({R.id.iv_setting_close, R.id.rly_moreapp, R.id.rly_feedback,
            R.id.rly_share, R.id.csl_setting_pro, R.id.rly_score, R.id.rly_l_about})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Score and close run with no 500 ms check and leave lastClickTime unchanged.
            case R.id.rly_score:
                AppUtil.clickFeedback();
                BFYMethod.score(SettingActivity.this);
                break;
            case R.id.rly_l_about:
                // Example: about is tapped at t=1000 ms and again at t=1300 ms; 300 < 500, so the
                // second tap returns without opening anything and without moving lastClickTime.
                if (System.currentTimeMillis() - lastClickTime < 500) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                AppUtil.clickFeedback();
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.csl_setting_pro:
                showProDialog();
                break;
            case R.id.rly_feedback:
                if (System.currentTimeMillis() - lastClickTime < 500) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                AppUtil.clickFeedback();
                BFYMethod.openUrl(SettingActivity.this, UrlType.UrlTypeFeedBack);
                break;
            case R.id.rly_share:
                if (System.currentTimeMillis() - lastClickTime < 500) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                AppUtil.clickFeedback();
                BFYMethod.share(SettingActivity.this);
                break;
            case R.id.rly_moreapp:
                if (System.currentTimeMillis() - lastClickTime < 500) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                AppUtil.clickFeedback();
                BFYMethod.openUrl(SettingActivity.this, UrlType.UrlTypeMoreApp);
                break;
            case R.id.iv_setting_close:
                AppUtil.clickFeedback();
                finish();
                break;
        }
    }

    /**
     * PurchaseAction = 0 购买pro
     * PurchaseAction = 1 恢复购买
     */
    public int purchaseAction = 0;

    /**
     * Logs the tap event, then starts payment at AppUtil.getPrice(); only the success callback
     * logs the purchase event and unlocks pro.
     */
    public final void buyPro() {
        AppUtil.onEvent(this, "click_setting_pro");
        PayHelper.pay(this, AppUtil.getPrice(), new PayCallback() {
            @Override
            public void onSuccess() {
                AppUtil.onEvent(SettingActivity.this, "buy_setting_pro");
                showProSuccessDialog();
            }
        });
    }

    /**
     * Restores an earlier purchase; on success it runs the same unlock path as a new purchase.
     */
    public final void restorePurchase() {


        PayHelper.restore(this, new PayCallback() {
            @Override
            public void onSuccess() {
                showProSuccessDialog();
            }
        });
    }

    /**
     * Shows a modal confirmation that cannot be closed by tapping outside, and marks the user as
     * pro.
     */
    public final void showProSuccessDialog() {
        AnyLayer.with(this)
                .contentView(R.layout.dialog_vip_pro)
                .backgroundColorInt(ContextCompat.getColor(this, R.color.update_bg))
                .cancelableOnTouchOutside(false)
                .onClick(R.id.btn_update, (anyLayer, v) -> {
                    // The result is set before finish so the calling screen receives code 101 when
                    // this one closes.
                    setResult(101);
                    finish();
                    anyLayer.dismiss();
                }).show();
        // Runs right after show(), so the pro flag is saved even if the user never presses the
        // dialog button.
        SpUtil.putBoolean("isPro", true);
    }

    /**
     * 购买pro
     */
    public void showProDialog() {
        currentPosition = 0;/// 这里是设置index 要重置为0
        // A new list for each opening; bindData fills it with the three feature cards and sizes
        // the dot row from it.
        List<ProBean> beans = new ArrayList<>();
        (anyLayer = AnyLayer.with(this))
                .contentView(R.layout.dialog_pro_vip)
                .backgroundColorInt(ContextCompat.getColor(this, R.color.update_bg))
                .cancelableOnTouchOutside(true)
                .gravity(Gravity.BOTTOM)
                .contentAnim(new LayerManager.IAnim() {
                    @Override
                    public Animator inAnim(View target) {
                        return AnimHelper.createBottomInAnim(target);
                    }

                    @Override
                    public Animator outAnim(View target) {
                        return AnimHelper.createBottomOutAnim(target);
                    }
                })
                .onClickToDismiss(R.id.rl_vip_close)
                .bindData(new LayerManager.IDataBinder() {
                    @Override
                    public void bind(AnyLayer anyLayer) {
                        // The views come from the layer's own content view, so they exist only
                        // inside this binder.
                        LoopViewPager vp_pro = anyLayer.getView(R.id.vp_pro);
                        LinearLayout ll_point_group = anyLayer.getView(R.id.ll_point_group);
                        TextView tv_price = anyLayer.getView(R.id.tv_price);
                        TextView tv_original_price = anyLayer.getView(R.id.tv_original_price);
                        // The original price gets a yuan sign, and the current price is turned
                        // into text by concatenation.
                        tv_original_price.setText("¥" + AppUtil.getOriginalPrice());
                        tv_price.setText(AppUtil.getPrice() + "");
                        ProBean proBean = new ProBean();
                        proBean.setSrc(R.mipmap.icon_pro_one);
                        proBean.setTitle(getResources().getString(R.string.pro_one));
                        proBean.setContent(getResources().getString(R.string.pro_one_tip));
                        beans.add(proBean);

                        ProBean proBean2 = new ProBean();
                        proBean2.setSrc(R.mipmap.icon_pro_two);
                        proBean2.setTitle(getResources().getString(R.string.pro_two));
                        proBean2.setContent(getResources().getString(R.string.pro_two_tip));
                        beans.add(proBean2);

                        ProBean proBean3 = new ProBean();
                        proBean3.setSrc(R.mipmap.icon_pro_three);
                        proBean3.setTitle(getResources().getString(R.string.pro_three));
                        proBean3.setContent(getResources().getString(R.string.pro_three_tip));
                        beans.add(proBean3);
                        // Cards are added in order one, two, three, so dot i matches card i.
                        vp_pro.setAdapter(new ProAdapter(beans, SettingActivity.this));
                        vp_pro.setLooperPic(true);
                        //模拟指示点
                        for (int i = 0; i < beans.size(); i++) {
                            //循环加入灰色的点
                            ImageView point = new ImageView(SettingActivity.this);
//设置灰色点的背景为shape中的点
                            point.setBackgroundResource(R.drawable.point_selector);
//父控件是线性的布局，所有布局也要是线性的
                            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(15, 15);
                            // Every dot is 15×15 pixels with a 10 pixel bottom margin; only the
                            // first dot starts enabled, and the others are disabled with a 30
                            // pixel left gap.
                            if (i == 0) {
                                point.setEnabled(true);
                            } else {
                                //但凡加了margin的都不是第0个
                                point.setEnabled(false);
                                //点的左边间距
                                param.leftMargin = 30;
                            }
                            //给点设置底部间距
                            param.bottomMargin = 10;
                            //将新的参数给点点点布局
                            point.setLayoutParams(param);
                            //给LinearLayout添加对应的小圆点
                            ll_point_group.addView(point);

                        }
                        vp_pro.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int i, float v, int i1) {

                            }

                            @Override
                            public void onPageSelected(int i) {
                                //把之前的禁用，获取最新的点，启用
                                ll_point_group.getChildAt(currentPosition).setEnabled(false);
                                // Example: swiping from card 0 to card 1 disables child 0, enables
                                // child 1 and sets currentPosition to 1.
                                ll_point_group.getChildAt(i).setEnabled(true);
                                currentPosition = i;
                            }

                            @Override
                            public void onPageScrollStateChanged(int i) {

                            }
                        });


                    }
                })
                .onClick(R.id.ll_pro_bottom, (anyLayer, v) -> {
                    // The sheet closes before payment starts, and purchaseAction is set first so a
                    // later permission result retries buying.
                    anyLayer.dismiss();
                    purchaseAction = 0;
                    buyPro();

                })
                .onClick(R.id.iv_pro_back, (anyLayer, v) -> anyLayer.dismiss())
                .onClick(R.id.tv_pro_restore, (anyLayer, v) -> {
                    // The sheet stays open during restore; purchaseAction = 1 makes a later
                    // permission result retry the restore.
                    purchaseAction = 1;
                    restorePurchase();
                })
                .onClick(R.id.tv_terms_of_use, (anyLayer, v) -> {
                    // The terms and privacy links open while the sheet stays on screen.
                    BFYMethod.openUrl(SettingActivity.this, UrlType.UrlTypeUserAgreement);

                })
                .onClick(R.id.tv_privacy, (anyLayer, v) -> {
                    BFYMethod.openUrl(SettingActivity.this, UrlType.UrlTypePrivacy);
                })
                .show();
    }

}
