/*
 * Runs the app's main screen: it switches between three fragments (a beat player, a rhythm player
 * and settings), keeps a custom notification in step with whichever player is running, and records
 * and replays player settings from a history drawer. Playback for non-pro users is gated by a
 * counter kept in SharedPreferences under "playCount", where 10 is the used-up mark; reward videos
 * lower it and a purchase sets "isPro". Tab clicks, history taps, notification buttons (arriving
 * as local broadcasts), ad callbacks and payment callbacks all converge on switchFragment,
 * updateNotification and resetPlayers. State is split between fields such as currentMode,
 * notifyMode and the pause flags and SpUtil keys such as "loadZy", "needPlay*", "pqw" and
 * "isInvisiblePlay", which other screens and later calls read back. Several paths depend on call
 * order, such as parking a history record under "pqw" = "8" before the used-up dialog so that
 * showProDialog can replay it once the purchase succeeds.
 */
package com.vr9.cv62.tvl;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.bafenyi.zh.bafenyilib.BFYMethod;
import com.bafenyi.zh.bafenyilib.config.BFYConfig;
import com.bafenyi.zh.bafenyilib.util.Enum.UrlType;
import com.bfy.adlibrary.BFYAdMethod;
import com.bfy.adlibrary.impl.FullScreenVideoAdCallback;
import com.bfy.adlibrary.impl.RewardVideoAdCallBack;
import com.bfy.adlibrary.util.BFYAdUtil;
import com.fadai.particlesmasher.ParticleSmasher;
import com.plattysoft.leonids.ParticleSystem;
import com.tencent.bugly.crashreport.CrashReport;
import com.vr9.cv62.tvl.View.LoopViewPager;
import com.vr9.cv62.tvl.adapter.Gudle2Adapter;
import com.vr9.cv62.tvl.adapter.GudleAdapter;
import com.vr9.cv62.tvl.adapter.HistoryAdapter;
import com.vr9.cv62.tvl.adapter.ProAdapter;
import com.vr9.cv62.tvl.application.App;
import com.vr9.cv62.tvl.base.BaseActivity;
import com.vr9.cv62.tvl.bean.HistoryGdInfo;
import com.vr9.cv62.tvl.bean.HistoryInfo;
import com.vr9.cv62.tvl.bean.HistoryRecord;
import com.vr9.cv62.tvl.bean.ProBean;
import com.vr9.cv62.tvl.fragment.GdFragment;
import com.vr9.cv62.tvl.fragment.SettingFragment;
import com.vr9.cv62.tvl.fragment.ZYFragment;
import com.vr9.cv62.tvl.utils.NotificationBroadcastReceiver;
import com.vr9.cv62.tvl.wighet.CallingStateListener;
import com.vr9.cv62.tvl.wighet.ColumnarView;

import app.pay.base.core.PayCallback;
import app.pay.base.core.PayHelper;
import app.shared.base.core.dialog.LoadingDialog;
import app.shared.base.core.dialog.LoadingDialogHelper;
import common.app.core.base.util.AppUtil;
import app.shared.base.core.util.NotifyAction;
import common.app.core.base.util.SpUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.litepal.LitePal;

import per.goweii.anylayer.AnimHelper;
import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.LayerManager;

/**
 * The fragments list holds GdFragment, ZYFragment and SettingFragment in that order, so
 * currentMode, currentTab and notifyMode values 0 and 1 double as indices into it.
 */
public class Main2Activity extends BaseActivity {
    @BindView(R.id.red_point)
    TextView red_point;
    @BindView(R.id.iv_new_update)
    ImageView iv_new_update;
    @BindView(R.id.tb)
    FrameLayout tb;
    @BindView(R.id.rbt_main_beats)
    RadioButton rbt_main_beats;
    @BindView(R.id.rbt_main_rhythm)
    RadioButton rbt_main_rhythm;
    @BindView(R.id.rbt_main_setting)
    RadioButton rbt_main_setting;
    @BindView(R.id.iv_history)
    ImageView iv_history;
    @BindView(R.id.dl_2)
    DrawerLayout dl_2;
    @BindView(R.id.ll_history_none)
    LinearLayout ll_history_none;
    @BindView(R.id.rv_history)
    RecyclerView rv_history;
    @BindView(R.id.columnar)
    ColumnarView columnar;
    @BindView(R.id.ll_tips)
    LinearLayout ll_tips;
    @BindView(R.id.cl_show_ad_over_tips)
    ConstraintLayout cl_show_ad_over_tips;
    @BindView(R.id.iv_tips)
    ImageView iv_tips;
    @BindView(R.id.tv_tips)
    TextView tv_tips;
    /**
     * Toggled only through showIncludeLayout and hideIncludeLayout, both of which null-check it.
     */
    @BindView(R.id.include_layout)
    View include_layout;
    @BindView(R.id.csl_guide_click)
    ConstraintLayout csl_guide_click;
    @BindView(R.id.csl_guide_click_two)
    ConstraintLayout csl_guide_click_two;
    @BindView(R.id.csl_guide_click_three)
    ConstraintLayout csl_guide_click_three;
    @BindView(R.id.csl_guide_rhythm_three)
    ConstraintLayout csl_guide_rhythm_three;
    /**
     * Gets a GudleAdapter for the first-run guide in initView, and a Gudle2Adapter when the rhythm
     * tab opens before its own guide is finished.
     */
    @BindView(R.id.rv_home_top)
    RecyclerView rv_home_top;
    @BindView(R.id.iv_guide_one_finger)
    ImageView iv_guide_one_finger;
    @BindView(R.id.iv_guide_two_finger)
    ImageView iv_guide_two_finger;
    @BindView(R.id.iv_guide_three_finger)
    ImageView iv_guide_three_finger;
    @BindView(R.id.iv_guide_four_finger)
    ImageView iv_guide_four_finger;
    @BindView(R.id.btn_guide_one_sure)
    Button btn_guide_one_sure;
    @BindView(R.id.btn_guide_two_sure)
    Button btn_guide_two_sure;
    @BindView(R.id.btn_guide_three_sure)
    Button btn_guide_three_sure;
    @BindView(R.id.ban_click)
    ConstraintLayout ban_click;
    /**
     * Both guide adapters stay null unless their guide was shown in this activity instance.
     */
    public Gudle2Adapter gudle2Adapter;
    public GudleAdapter gudleAdapter;
    /**
     * Set to 0 by the click-pause dialog and to 4 by the used-up dialog, or to any value through
     * setBuyType; verifyPurchase and the pro sheet use it to pick event names, and values other
     * than 0, 4 and 6 record none outside the settings tab.
     */
    public int buyType = 0;
    /**
     * Assigned in initFragments; switchFragment needs it, so no tab switch may happen before
     * initView has run.
     */
    FragmentManager fragmentManager;
    ArrayList<Fragment> fragments;
    /**
     * Index of the fragment now shown; switchFragment hides fragments.get(currentTab), so it must
     * always match what is on screen.
     */
    private int currentTab = 0;
    /**
     * Static, so a built notification outlives this instance; initView checks it to refresh an
     * existing notification after the activity is recreated.
     */
    private static Notification notification;
    private static NotificationManager notificationManager;
    private RemoteViews notifyViews;
    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver notifyReceiver;
    private IntentFilter intentFilter;
    public GdFragment gdFragment = new GdFragment();
    public ZYFragment zyFragment = new ZYFragment();
    public SettingFragment settingFragment = new SettingFragment();
    /**
     * Selected tab: 0 beats, 1 rhythm, 2 settings. It can differ from notifyMode when the other
     * player keeps running.
     */
    private int currentMode = 0;
    /**
     * Player the notification controls: 0 for gdFragment, 1 for zyFragment, and 2 when settings
     * opens with nothing playing, which neither branch of updateNotification handles, leaving the
     * pause button untouched.
     */
    private int notifyMode = 0;
    private HistoryAdapter historyAdapter;
    private long lastBackTime;
    private AnyLayer proLayer, rewardLayer;
    /**
     * Index of the enabled indicator dot in the pro sheet; reset to 0 each time the sheet is
     * built, because the first dot starts enabled.
     */
    private int proPageIndex = 0;
    private ImageView roteImage;
    private CountDownTimer loadTimer;
    /**
     * playLimitAd marks a reward started from onAdRewardEarned and timesAdFlag one started from
     * the used-up dialog; together they pick the event ids in watchRewardForTime. allowPlay
     * decides whether applyHistoryRecord may restart a player.
     */
    private boolean playLimitAd, timesAdFlag, allowPlay, rewardPending;
    /**
     * 0 means buy and 1 means restore; onRequestPermissionsResult re-runs the matching call once
     * the phone-state permission is granted.
     */
    private int purchaseAction;
    /**
     * Shared by the terms and privacy links, so a tap on either within 500 ms of the other is
     * dropped.
     */
    private long lastClickTime = 0;
    /**
     * Set by pauseForCall for each player it suspended and consumed once by onResume, which
     * resumes that player.
     */
    private boolean phoneGdPaused, phoneZyPaused;
    private CallingStateListener callingListener;
    private LoadingDialog loadingDialog;
    private AnyLayer adLayer, soundLayer;
    private TextView unlimitedTimeView;
    private SoundPool soundPool;
    /**
     * soundIndex indexes soundNames and forms the suffix of the "watchAdSound" preference keys, so
     * it must stay within 0..9.
     */
    private int soundIndex, selectedSound;
    private List<HistoryRecord> historyRecords = new ArrayList<>();
    /**
     * Ten names for sound indices 0..9, read by the sound-unlock dialog and the unlock tip.
     */
    private String[] soundNames = new String[]{"牛铃音", "轻琴音", "电报音",
            "架子鼓", "中琴音", "马林巴琴", "木琴",
            "啄木鸟", "轻快板", "重快板"
    };
    /**
     * Last elapsed-time text given to setTimeText; the notification shows it for flags 0 and 88.
     */
    private String timeText = "00:00";
    private CountDownTimer countDownTimer;
    /**
     * Overwritten from the remote "adTimes" parameter whenever a reward video pays out, and shown
     * in the reward tip.
     */
    private int adTimes = 5;
    /**
     * Hold -1 until initView loads each clip; SoundPool.load works asynchronously, so a play right
     * after loading can return 0 and stay silent.
     */
    private int soundOneZeroThree = -1, soundTwoZeroThree = -1, soundKit = -1, soundMarbarin = -1,
            soundXylophone = -1, soundDb3 = -1, soundPiano3 = -1, soundBass3 = -1, soundQkb3 = -1,
            soundZkb3 = -1;
    /**
     * In-memory marks that onPause suspended a player; unlike the "isGdPlay" and "isZyPlay"
     * preferences, they are lost if the activity is recreated.
     */
    private boolean gdPausedByPause = false;
    private boolean zyPausedByPause = false;
    private ParticleSmasher particleSmasher;
    /**
     * Guards against stacking the used-up and click-pause dialogs; each is reset in its dialog's
     * onDismissed.
     */
    private boolean dataErrorShowing = false;
    private boolean clickPauseShowing = false;

    /**
     * Sets App.hasNewVersion, which onResume reads to keep red_point hidden, and swaps the red
     * point for the update icon.
     */
    private void showNewUpdate() {
        App.hasNewVersion = true;
        red_point.setVisibility(View.INVISIBLE);
        iv_new_update.setVisibility(View.VISIBLE);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_main2;
    }

    /**
     * Reposts notification id 1 only when neither player's service reports playing. The catch also
     * absorbs the NullPointerException raised when initNotification never ran and
     * notificationManager is still null.
     */
    public void notifyIfNeeded() {


        if (zyFragment != null) {
            if (gdFragment.isServicePlaying() || zyFragment.isServicePlaying()) {

            } else {
                try {
                    notificationManager.notify(1, notification);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (gdFragment.isServicePlaying()) {

            } else {
                try {
                    notificationManager.notify(1, notification);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


    }

    /**
     * Shrinks the finger to 80% around a pivot at 80% of its width and height over 800 ms, then
     * reverses, so one press cycle takes 1600 ms and repeats until clearAnimation.
     */
    private void startThreeFingerAnim() {
        AnimationSet animSet = new AnimationSet(true);
        ScaleAnimation scaleAnim = new ScaleAnimation(1f, 0.8f, 1f, 0.8f,
                Animation.RELATIVE_TO_SELF, 0.8f,
                Animation.RELATIVE_TO_SELF, 0.8f);
        scaleAnim.setDuration(800);
        scaleAnim.setRepeatCount(ScaleAnimation.INFINITE);
        scaleAnim.setRepeatMode(ScaleAnimation.REVERSE);
        scaleAnim.setInterpolator(this, android.R.anim.decelerate_interpolator);
        animSet.addAnimation(scaleAnim);
        iv_guide_three_finger.startAnimation(animSet);
    }

    /**
     * Slides the finger 150 px left from its own left edge over 2200 ms with the default restart
     * mode, so it jumps back after each pass; setAnimation lets it begin when the view is next
     * drawn.
     */
    private void startTwoFingerAnim() {
        Animation mAnimation = new TranslateAnimation(iv_guide_two_finger.getLeft(), iv_guide_two_finger.getLeft() - 150, iv_guide_two_finger.getTop(), iv_guide_two_finger.getTop());
        mAnimation.setRepeatCount(Animation.INFINITE);
        mAnimation.setDuration(2200);
        iv_guide_two_finger.setAnimation(mAnimation);
    }

    /**
     * Same 150 px leftward slide for the rhythm-tab guide, expressed as deltas from the view's own
     * position.
     */
    private void startFourFingerAnim() {
        Animation mAnimation = new TranslateAnimation(0, -150, 0, 0);
        mAnimation.setRepeatCount(Animation.INFINITE);
        mAnimation.setDuration(2200);
        iv_guide_four_finger.setAnimation(mAnimation);
    }

    /**
     * Slides the finger 150 px down over 2200 ms, repeating until btn_guide_two_sure clears it.
     */
    private void startOneFingerAnim() {
        Animation mAnimation = new TranslateAnimation(0, 0, 0, 150);
        mAnimation.setRepeatCount(Animation.INFINITE);
        mAnimation.setDuration(2200);
        iv_guide_one_finger.setAnimation(mAnimation);
    }

    public void showColumnar() {
        columnar.setVisibility(ColumnarView.VISIBLE);
    }

    /**
     * INVISIBLE rather than GONE keeps the chart's space in the layout.
     */
    public void hideColumnar() {
        columnar.setVisibility(ColumnarView.INVISIBLE);
    }

    /**
     * Each action string gets its own PendingIntent even though all use request code 0, because
     * the Intent's action takes part in PendingIntent matching; FLAG_UPDATE_CURRENT refreshes the
     * extras of an existing one.
     */
    private PendingIntent createActionIntent(@NonNull Context context, String action) {
        Log.e("13", "aa");
        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        intent.addCategory("android.intent.category.ALTERNATIVE");
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Sets playLimitAd so watchRewardForTime reports the ad8 and ad9 event ids, shows the spinner
     * tip, and after 1500 ms dismisses it and starts the reward video if iv_history is still
     * non-null.
     */
    public void onAdRewardEarned() {
        playLimitAd = true;
        youMAnalyze("007_.2.0.0_ad7");
        showAdTips("视频后领取次数");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (rewardLayer != null && rewardLayer.isShow()) {
                    rewardLayer.dismiss();
                }
                if (iv_history != null) {
                    watchRewardForTime();
                }
            }
        }, 1500);
    }

    /**
     * Only a real change refreshes the notification with flag 3, which redraws the center icon and
     * BPM text for the new player.
     */
    public void setNotifyMode(int mode) {
        if (notifyMode != mode) {
            notifyMode = mode;
            updateNotification(3);
        }
    }

    /**
     * Returns false so the view's own click handling still receives the events; only DOWN and UP
     * are handled, each with a 50 ms scale.
     */
    private void addPressScale(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.animate().scaleX(0.9f).scaleY(0.9f).setDuration(50).start();
                        break;
                    case MotionEvent.ACTION_UP:
                        view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(50).start();
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Applies a tapped history record; playback restarts only if a player was already running, and
     * allowPlay false blocks that restart for a non-pro user whose play limit is used up. With
     * nothing playing, the record's values are set but nothing starts.
     */
    public void applyHistoryRecord(HistoryRecord record) {
        allowPlay = true;
        dl_2.closeDrawers();
        if (gdFragment.isServicePlaying() || zyFragment.isServicePlaying()) {
            // An exact match with 10 counts as used up; initView clamps larger stored values down
            // to 10.
            boolean usedUp = SpUtil.getInt("playCount", 0) == 10;
            if (!SpUtil.getBoolean("isPro", false)) {
                if (AppUtil.isPlayLimitEnabled() && usedUp) {
                    allowPlay = false;
                }
            }
        }
        // Schema "2" is the beat player (tab 0), matching the records that onViewClicked writes
        // while gdFragment plays.
        if (record.getBeatsSchema().equals("2")) {
            if (currentMode == 1) {
                currentMode = 0;
                switchFragment(currentMode);
                updateTabChecks(true, false, false);
                currentTab = currentMode;
                updateNotification(3);
                Log.e("q38", "8");
            }
            // BPM and selection are applied before any restart, so resumePlayback starts with the
            // record's values; Integer.valueOf throws NumberFormatException if a stored string is
            // not numeric.
            gdFragment.setBpm2(Integer.valueOf(record.getBpm()));
            gdFragment.selectItem(Integer.valueOf(record.getSelect()), false);
            gdFragment.highlightItem(Integer.valueOf(record.getSelect()));
            // Pauses whichever player runs and then resumes the beat player, so switching from a
            // running rhythm player carries playback over.
            if (zyFragment != null && zyFragment.isServicePlaying()) {
                zyFragment.pauseIfPlaying();
                if (allowPlay) {
                    gdFragment.resumePlayback();
                }
            } else if (gdFragment.isServicePlaying()) {
                gdFragment.pauseIfPlaying();
                if (allowPlay) {
                    gdFragment.resumePlayback();
                }
            }
        }
        // Schema "1" is the rhythm player in beats mode; while "loadZy" is false the values are
        // parked in preferences, together with allowPlay and needPlay2, instead of being sent to
        // zyFragment.
        if (record.getBeatsSchema().equals("1")) {
            if (!SpUtil.getBoolean("loadZy", false)) {
                SpUtil.putBoolean("needPlay2", true);
                SpUtil.putBoolean("allowPlay", allowPlay);
                SpUtil.putBoolean("needPlayBeat", true);

                SpUtil.putInt("needPlaySelcet", Integer.valueOf(record.getSelect()));
                SpUtil.putInt("needPlayBpm", Integer.valueOf(record.getBpm()));
            }
            // Switching to the rhythm tab happens before the direct calls below, and
            // updateNotification(3) redraws the notification for the new tab.
            if (currentMode == 0) {
                currentMode = 1;
                switchFragment(currentMode);
                updateTabChecks(false, true, false);
                currentTab = currentMode;
                updateNotification(3);
                Log.e("q38", "9");
            }
            // Parking and the direct calls are exclusive: the record goes to zyFragment here only
            // once "loadZy" is true.
            if (SpUtil.getBoolean("loadZy", false)) {
                if (zyFragment == null) {
                    return;
                }
                // Beats-mode records select through selectBeatsMode; schema "0" uses selectPhyMode
                // instead.
                zyFragment.selectBeatsMode(Integer.valueOf(record.getSelect()));
                if (zyFragment != null) {
                    zyFragment.setBpm(Integer.valueOf(record.getBpm()));
                }
                // Same carry-over rule as the beat branch: a running player is paused and the
                // rhythm player resumes only when allowPlay is true.
                if (gdFragment != null && gdFragment.isServicePlaying()) {
                    gdFragment.pauseIfPlaying();
                    if (zyFragment != null && allowPlay) {
                        zyFragment.resumePlayback();
                    }
                } else if (zyFragment != null && zyFragment.isServicePlaying()) {
                    zyFragment.pauseIfPlaying();
                    if (allowPlay) {
                        zyFragment.resumePlayback();
                    }
                }
                if (zyFragment != null) {
                    zyFragment.selectItem(Integer.valueOf(record.getSelect()), false);
                }
            }
        }
        // Schema "0" mirrors schema "1" but stores needPlayBeat false and selects through
        // selectPhyMode; onViewClicked writes "0" when "isPhy" is true.
        if (record.getBeatsSchema().equals("0")) {
            if (!SpUtil.getBoolean("loadZy", false)) {
                Log.e("qzzz", "a31");
                SpUtil.putBoolean("needPlay2", true);
                // restoreAllowedPlay reads allowPlay back with false as the default.
                SpUtil.putBoolean("allowPlay", allowPlay);
                SpUtil.putBoolean("needPlayBeat", false);
                SpUtil.putInt("needPlaySelcet", Integer.valueOf(record.getSelect()));
                SpUtil.putInt("needPlayBpm", Integer.valueOf(record.getBpm()));
            }
            if (currentMode == 0) {
                currentMode = 1;
                switchFragment(currentMode);
                updateTabChecks(false, true, false);
                currentTab = currentMode;
                updateNotification(3);
                Log.e("q38", "10");
            }
            if (SpUtil.getBoolean("loadZy", false)) {
                if (zyFragment != null) {
                    zyFragment.selectPhyMode(Integer.valueOf(record.getSelect()));
                }
                if (zyFragment != null) {
                    zyFragment.setBpm(Integer.valueOf(record.getBpm()));
                }
                if (gdFragment != null && gdFragment.isServicePlaying()) {
                    gdFragment.pauseIfPlaying();
                    if (zyFragment != null && allowPlay) {
                        zyFragment.resumePlayback();
                    }
                } else if (zyFragment != null && zyFragment.isServicePlaying()) {
                    zyFragment.pauseIfPlaying();
                    if (allowPlay) {
                        zyFragment.resumePlayback();
                    }
                }
                if (zyFragment != null) {
                    zyFragment.selectItem(Integer.valueOf(record.getSelect()), false);
                }
            }
        }
    }

    /**
     * With isPlaying true, this only pauses whichever player is running and shows the paused
     * notification; if nothing plays, it returns without touching the notification. With isPlaying
     * false, it applies the record, switches tab if needed and starts playback whether or not
     * anything was playing. For the rhythm schemas, playback starts only once "loadZy" is set.
     */
    public void restoreHistoryRecord(HistoryRecord record, boolean isPlaying) {
        // Closing the drawer first keeps it from covering the used-up dialog or tab switch that
        // may follow.
        dl_2.closeDrawers();
        if (isPlaying) {
            if (gdFragment.isServicePlaying()) {
                gdFragment.pauseIfPlaying();
            } else if (zyFragment.isServicePlaying()) {
                zyFragment.pauseIfPlaying();
            } else {
                return;
            }
            // Flag 1 calls pauseIfPlaying again for the notifyMode player and resets the
            // notification's time to formatTime(0) with the start icon.
            updateNotification(1);
        } else {
            // Example: a non-pro user with the limit enabled and playCount 10 gets the used-up
            // dialog instead of playback.
            boolean usedUp = SpUtil.getInt("playCount", 0) == 10;
            if (!SpUtil.getBoolean("isPro", false)) {
                if (AppUtil.isPlayLimitEnabled() && usedUp) {
                    // The record is parked under the "history*" keys with "pqw" = "8" after 250
                    // ms; the pro dialog's confirm button reads them and calls this method again,
                    // and because "isPro" is true by then the check is skipped.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SpUtil.putString("pqw", "8");
                            SpUtil.putString("historyIsBeatsSchema", record.getBeatsSchema());
                            SpUtil.putString("historyselect", record.getSelect());
                            SpUtil.putString("historyBpm", record.getBpm());
                            SpUtil.putBoolean("serviceNeedPlaying", true);
                            // Source 0 is used for the beat schema and 1 for the rhythm schemas;
                            // both keep timesAdFlag true in showUsedUpDialog.
                            if (record.getBeatsSchema().equals("2")) {
                                showUsedUpDialog(0);
                            } else {
                                showUsedUpDialog(1);
                            }
                        }
                    }, 250);
                    return;
                }
            }
            // Unlike applyHistoryRecord, this path resumes the beat player whether or not anything
            // was playing.
            if (record.getBeatsSchema().equals("2")) {
                if (currentMode == 1) {
                    currentMode = 0;
                    switchFragment(currentMode);
                    updateTabChecks(true, false, false);
                    currentTab = currentMode;
                    updateNotification(3);
                    Log.e("q38", "11");
                }
                gdFragment.setBpm2(Integer.valueOf(record.getBpm()));
                gdFragment.selectItem(Integer.valueOf(record.getSelect()), false);
                gdFragment.highlightItem(Integer.valueOf(record.getSelect()));
                Log.e("faf", "aa");

                if (zyFragment != null && zyFragment.isServicePlaying()) {
                    zyFragment.pauseIfPlaying();
                } else if (gdFragment.isServicePlaying()) {
                    gdFragment.pauseIfPlaying();
                }
                gdFragment.resumePlayback();
            }
            // Pending values are flagged with needPlay rather than needPlay2, and no allowPlay key
            // is written.
            if (record.getBeatsSchema().equals("1")) {
                if (!SpUtil.getBoolean("loadZy", false)) {
                    Log.e("qzzz", "a31");
                    SpUtil.putBoolean("needPlay", true);
                    SpUtil.putBoolean("needPlayBeat", true);

                    SpUtil.putInt("needPlaySelcet", Integer.valueOf(record.getSelect()));
                    SpUtil.putInt("needPlayBpm", Integer.valueOf(record.getBpm()));
                }
                if (currentMode == 0) {
                    currentMode = 1;
                    switchFragment(currentMode);
                    updateTabChecks(false, true, false);
                    currentTab = currentMode;
                    updateNotification(3);
                    Log.e("q38", "12");
                }
                if (SpUtil.getBoolean("loadZy", false)) {
                    if (zyFragment != null) {
                        zyFragment.selectBeatsMode(Integer.valueOf(record.getSelect()));
                    }
                    if (zyFragment != null) {
                        zyFragment.setBpm(Integer.valueOf(record.getBpm()));
                    }
                    if (gdFragment != null && gdFragment.isServicePlaying()) {
                        gdFragment.pauseIfPlaying();
                    } else if (zyFragment != null && zyFragment.isServicePlaying()) {
                        zyFragment.pauseIfPlaying();
                    }
                    // Selection and restart always follow once "loadZy" is true, even if nothing
                    // was playing before.
                    if (zyFragment != null) {
                        zyFragment.selectItem(Integer.valueOf(record.getSelect()), false);
                        zyFragment.resumePlayback();
                    }
                }
            }
            // Same as schema "1" but with needPlayBeat false and selectPhyMode.
            if (record.getBeatsSchema().equals("0")) {
                if (!SpUtil.getBoolean("loadZy", false)) {
                    Log.e("qzzz", "a31");
                    SpUtil.putBoolean("needPlay", true);
                    SpUtil.putBoolean("needPlayBeat", false);
                    SpUtil.putInt("needPlaySelcet", Integer.valueOf(record.getSelect()));
                    SpUtil.putInt("needPlayBpm", Integer.valueOf(record.getBpm()));
                }
                if (currentMode == 0) {
                    currentMode = 1;
                    switchFragment(currentMode);
                    updateTabChecks(false, true, false);
                    currentTab = currentMode;
                    updateNotification(3);
                    Log.e("q38", "13");
                }
                if (SpUtil.getBoolean("loadZy", false)) {
                    if (zyFragment != null) {
                        zyFragment.selectPhyMode(Integer.valueOf(record.getSelect()));
                    }
                    if (zyFragment != null) {
                        zyFragment.setBpm(Integer.valueOf(record.getBpm()));
                    }
                    if (gdFragment != null && gdFragment.isServicePlaying()) {
                        gdFragment.pauseIfPlaying();
                    } else if (zyFragment != null && zyFragment.isServicePlaying()) {
                        zyFragment.pauseIfPlaying();
                    }
                    if (zyFragment != null) {
                        zyFragment.selectItem(Integer.valueOf(record.getSelect()), false);
                        zyFragment.resumePlayback();
                    }
                }
            }
        }
    }

    /**
     * Only stores the text; it reaches the notification on the next updateNotification call with
     * flag 0 or 88.
     */
    public void setTimeText(String timeText) {
        this.timeText = timeText;
    }

    public void refreshHistory(List<HistoryRecord> list) {
        historyAdapter.setRecords(list);
    }

    /**
     * true targets the rhythm player and false the beat player; each is paused only if its service
     * reports playing.
     */
    public void stopCurrentPlayback(boolean stopRhythm) {
        if (stopRhythm) {
            if (zyFragment != null && zyFragment.isServicePlaying()) {
                zyFragment.pauseIfPlaying();
            }
        } else {
            if (gdFragment.isServicePlaying()) {
                gdFragment.pauseIfPlaying();
            }
        }
    }

    /**
     * The history button is hidden on the settings tab; INVISIBLE keeps the toolbar layout
     * unchanged.
     */
    private void updateTabChecks(boolean beats, boolean rhythm, boolean setting) {
        rbt_main_beats.setChecked(beats);
        rbt_main_rhythm.setChecked(rhythm);
        rbt_main_setting.setChecked(setting);
        iv_history.setVisibility(setting ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * On payment success, showProDialog marks the user pro; the event logged depends on the tab
     * (settings always logs set_buy_success) and otherwise on buyType 6, 4 or 0.
     */
    private void verifyPurchase() {
        PayHelper.pay(this, AppUtil.getPrice(), new PayCallback() {

            @Override
            public void onSuccess() {

                showProDialog();
                if (currentMode == 2) {
                    AppUtil.onEvent(Main2Activity.this, "set_buy_success");
                    youMAnalyze("018_.2.0.0_paid3");
                } else {
                    if (buyType == 6) {
                        AppUtil.onEvent(Main2Activity.this, "ad_buy_success");
                        return;
                    }
                    if (buyType == 4) {
                        AppUtil.onEvent(Main2Activity.this, "times_buy_success");
                        return;
                    }
                    if (buyType == 0) {
                        AppUtil.onEvent(Main2Activity.this, "playing_buy_success");
                    }
                }
            }
        });
    }

    /**
     * Ids 0..9 map to the clips loaded in initView in this order; other ids play nothing. Each
     * call plays at full volume, priority 0, once, at normal rate, and with one stream allowed it
     * stops the sound still playing.
     */
    public void playSound(int id) {
        switch (id) {
            case 0:
                soundPool.play(soundOneZeroThree, 1, 1, 0, 0, 1);
                break;
            case 1:
                soundPool.play(soundTwoZeroThree, 1, 1, 0, 0, 1);
                break;
            case 2:
                soundPool.play(soundDb3, 1, 1, 0, 0, 1);
                break;
            case 3:
                soundPool.play(soundKit, 1, 1, 0, 0, 1);
                break;
            case 4:
                soundPool.play(soundPiano3, 1, 1, 0, 0, 1);
                break;
            case 5:
                soundPool.play(soundMarbarin, 1, 1, 0, 0, 1);
                break;
            case 6:
                soundPool.play(soundXylophone, 1, 1, 0, 0, 1);
                break;
            case 7:
                soundPool.play(soundBass3, 1, 1, 0, 0, 1);
                break;
            case 8:
                soundPool.play(soundQkb3, 1, 1, 0, 0, 1);
                break;
            case 9:
                soundPool.play(soundZkb3, 1, 1, 0, 0, 1);
                break;
        }
    }

    /**
     * Shows a non-cancelable layer with a spinning image; rewardLayer is set in bind so the
     * caller's delayed task can dismiss it, and dismissal stops the spin.
     */
    private void showAdTips(String message) {
        AnyLayer.with(this)
                .contentView(R.layout.dialog_ad_tips)
                .cancelableOnTouchOutside(false)
                .cancelableOnClickKeyBack(false)
                .onLayerDismissListener(new LayerManager.OnLayerDismissListener() {
                    @Override
                    public void onDismissing(AnyLayer anyLayer) {

                    }

                    @Override
                    public void onDismissed(AnyLayer anyLayer) {
                        if (roteImage != null) {
                            roteImage.clearAnimation();
                        }
                    }
                })
                .bindData(new LayerManager.IDataBinder() {
                    @Override
                    public void bind(AnyLayer anyLayer) {
                        rewardLayer = anyLayer;
                        roteImage = anyLayer.getView(R.id.iv_rote);
                        TextView tv_message = anyLayer.getView(R.id.tv_message);
                        tv_message.setText(message);
                        Animation rotateAnimation = AnimationUtils.loadAnimation(Main2Activity.this, R.anim.anim_rotate);
                        // setFillAfter keeps the last rotation frame instead of snapping back if
                        // the animation ends before the layer closes.
                        rotateAnimation.setFillAfter(true);
                        roteImage.startAnimation(rotateAnimation);
                    }
                })
                .show();
    }

    /**
     * Applies the values parked by a history tap while the rhythm fragment was not loaded; missing
     * keys fall back to selection 0 and BPM 60. Unlike restoreAllowedPlay, it always resumes the
     * rhythm player after pausing a running beat player.
     */
    public void restorePlayState(boolean isBeatsMode) {
        int selectId = SpUtil.getInt("needPlaySelcet", 0);
        int bpm = SpUtil.getInt("needPlayBpm", 60);
        if (isBeatsMode) {
            if (zyFragment != null) {
                zyFragment.selectBeatsMode(selectId);
            }
            if (zyFragment != null) {
                zyFragment.setBpm(bpm);
            }
            if (gdFragment != null && gdFragment.isServicePlaying()) {
                gdFragment.pauseIfPlaying();
            }
            // Stops before the selection and restart when zyFragment is null.
            if (zyFragment == null) return;
            zyFragment.selectItem(selectId, false);
            if (zyFragment != null) {
                zyFragment.resumePlayback();
            }
        } else {
            if (zyFragment != null) {
                zyFragment.selectPhyMode(selectId);
            }
            if (zyFragment != null) {
                zyFragment.setBpm(bpm);
            }

            if (gdFragment != null && gdFragment.isServicePlaying()) {
                gdFragment.pauseIfPlaying();
            }
            if (zyFragment == null) return;
            zyFragment.selectItem(selectId, false);
            if (zyFragment != null) {
                zyFragment.resumePlayback();
            }
        }


    }

    /**
     * No-op until initNotification has set the static notificationManager.
     */
    public void cancelNotifications() {
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    public void setSettingSound(int soundType) {
        settingFragment.setSelectedSoundIndex(soundType);
    }

    /**
     * Counterpart of restorePlayState for values parked by applyHistoryRecord: the rhythm player
     * restarts only if some player was running and the stored allowPlay is true.
     */
    public void restoreAllowedPlay(boolean isBeatsMode) {
        allowPlay = SpUtil.getBoolean("allowPlay", false);
        int selectId = SpUtil.getInt("needPlaySelcet", 0);
        int bpm = SpUtil.getInt("needPlayBpm", 60);
        if (isBeatsMode) {
            if (zyFragment != null) {
                zyFragment.selectBeatsMode(selectId);
            }
            if (zyFragment != null) {
                zyFragment.setBpm(bpm);
            }
            if (gdFragment != null && gdFragment.isServicePlaying()) {
                gdFragment.pauseIfPlaying();
                if (zyFragment != null && allowPlay) {
                    zyFragment.resumePlayback();
                }
            } else if (zyFragment != null && zyFragment.isServicePlaying()) {
                zyFragment.pauseIfPlaying();
                if (allowPlay) {
                    zyFragment.resumePlayback();
                }
            }
            // Here the selection is applied after any restart, while restorePlayState applies it
            // before resumePlayback.
            if (zyFragment == null) return;
            zyFragment.selectItem(selectId, false);

        } else {
            if (zyFragment != null) {
                zyFragment.selectPhyMode(selectId);
            }
            if (zyFragment != null) {
                zyFragment.setBpm(bpm);
            }

            if (gdFragment != null && gdFragment.isServicePlaying()) {
                gdFragment.pauseIfPlaying();
                if (zyFragment != null && allowPlay) {
                    zyFragment.resumePlayback();
                }
            } else if (zyFragment != null && zyFragment.isServicePlaying()) {
                zyFragment.pauseIfPlaying();
                if (allowPlay) {
                    zyFragment.resumePlayback();
                }
            }
            if (zyFragment == null) return;
            zyFragment.selectItem(selectId, false);

        }
    }

    /**
     * Builds a new list on each call but returns the same fragment instances held in the fields;
     * the order fixes the tab indices used everywhere else.
     */
    public ArrayList<Fragment> getFragmentList() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(gdFragment);
        fragments.add(zyFragment);
        fragments.add(settingFragment);
        return fragments;
    }

    public void setBuyType(int buyType) {
        this.buyType = buyType;
    }

    /**
     * Plays a reward video for a sound unlock, after a network check. A 5000 ms CountDownTimer
     * acts as a timeout: if the video has not shown by then, onFinish hides the loader and shows a
     * toast, and onShowRewardVideo cancels it.
     */
    private void showRewardAd(boolean isSoundUnlock) {
        if (!AppUtil.isNetworkAvailable(this)) {
            Toast toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            toast.setText("当前网络不可用，请连接网络");
            toast.show();
            return;
        }
        // isSoundUnlock only switches the event ids (ad13 to ad15 against ad10 to ad12) and
        // whether the settings sound dialog is dismissed; the unlock itself happens either way.
        youMAnalyze(isSoundUnlock ? "013_.2.0.0_ad13" : "010_.2.0.0_ad10");
        showLoading();
        loadTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long l) {
                Log.e("1910", "l: " + (l / 1000));
            }

            @Override
            public void onFinish() {
                dismissLoading();
                Toast.makeText(Main2Activity.this, "数据异常，请加载重试！",
                        Toast.LENGTH_SHORT).show();
            }
        };
        loadTimer.start();
        BFYAdMethod.showRewardVideoAd(this,
                true, BFYConfig.getAdServer()
                , BFYConfig.getOtherParamsForKey("adJson", ""),
                new RewardVideoAdCallBack() {
                    @Override
                    public void onGetReward(boolean b, int i, String s, int i2, String s1) {

                    }

                    @Override
                    public void onShowRewardVideo(boolean b) {
                        youMAnalyze(isSoundUnlock ? "014_.2.0.0_ad14" : "011_.2.0.0_ad11");
                        // The UI work runs through runOnUiThread so the dialog, loader and timer
                        // are touched on the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (soundLayer != null && soundLayer.isShow()) {
                                    soundLayer.dismiss();
                                }
                                // Suspends running players as for a phone call, so onResume later
                                // resumes them through phoneGdPaused and phoneZyPaused; each
                                // suspended player lowers playCount by 1 for a non-pro user with
                                // the limit enabled.
                                pauseForCall();
                                loadTimer.cancel();
                                dismissLoading();
                            }
                        });
                    }

                    @Override
                    public void onCloseRewardVideo(boolean b) {
                        if (b) {
                            // Uses the current soundIndex, which onSoundUnlocked or
                            // showSoundUnlockDialog must have set; showSoundUnlockDialog reads
                            // these keys to find the next locked sound.
                            SpUtil.putBoolean("watchAdSound" + soundIndex, true);
                            // Taps are blocked for 1000 ms before the unlock tip plays; the tip is
                            // skipped if ban_click is null by then.
                            ban_click.setVisibility(View.VISIBLE);
                            if (isSoundUnlock) {
                                settingFragment.dismissSoundDialog();
                            }
                            youMAnalyze(isSoundUnlock ? "015_.2.0.0_ad15" : "012_.2.0.0_ad12");
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (ban_click != null) {
                                        ban_click.setVisibility(View.INVISIBLE);
                                        showUnlockSound();
                                    }
                                }
                            }, 1000);
                        } else {
                            AppUtil.showToast(Main2Activity.this.activity, "未看完，不能获得奖励！");
                        }
                    }

                    @Override
                    public void onErrorRewardVideo(boolean b, String s, int i,
                                                   boolean b1) {

                    }
                });

    }

    public void hideIncludeLayout() {
        if (include_layout != null) {
            include_layout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Stores the index first, because the ad's close callback and showUnlockSound read the field;
     * after the 1500 ms tip the video starts with isSoundUnlock true.
     */
    public void onSoundUnlocked(int soundIndex) {
        this.soundIndex = soundIndex;
        showAdTips("视频后解锁音效");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (rewardLayer != null && rewardLayer.isShow()) {
                    rewardLayer.dismiss();
                }
                if (iv_guide_four_finger != null) {
                    showRewardAd(true);
                }
            }
        }, 1500);
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }

    }

    /**
     * Shows the play-limit dialog at most once at a time. Source 2, used by initView's startup
     * check, clears timesAdFlag so the ad1 to ad3 event ids are used; the other sources keep it
     * true (ad4 to ad6). Clearing playLimitAd keeps the reward path from using the ad8 and ad9
     * ids.
     */
    public void showUsedUpDialog(int playSource) {
        if (dataErrorShowing) {
            return;
        }
        dataErrorShowing = true;
        playLimitAd = false;
        timesAdFlag = true;
        if (playSource == 2) {
            timesAdFlag = false;
        }
        youMAnalyze(timesAdFlag ? "004_.2.0.0_ad4" : "001_.2.0.0_ad1");
        AppUtil.onEvent(this, "times_error");
        AnyLayer.with(this)
                .contentView(R.layout.dialog_data_error)
                .cancelableOnTouchOutside(false)
                .cancelableOnClickKeyBack(false)
                .backgroundColorInt(ContextCompat.getColor(Main2Activity.this, R.color.update_bg))
                .onClick(R.id.iv_data_error_close, new LayerManager.OnLayerClickListener() {
                    @Override
                    public void onClick(AnyLayer anyLayer, View view) {
                        anyLayer.dismiss();
                    }
                })
                .bindData(new LayerManager.IDataBinder() {
                    @Override
                    public void bind(AnyLayer anyLayer) {
                        // Kept so watchRewardForTime can close this dialog when the video shows,
                        // when the timeout fires, or when there is no network.
                        adLayer = anyLayer;
                        ConstraintLayout btn_get_pro = anyLayer.getView(R.id.btn_get_pro);

                        addPressScale(btn_get_pro);
                        ConstraintLayout btn_free_time = anyLayer.getView(R.id.btn_unlimited_time);
                        addPressScale(btn_free_time);
                        unlimitedTimeView = anyLayer.getView(R.id.tv_unlimited_time);
                        // Cancels and clears any countdown left from an earlier showing before
                        // this one is used.
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                    }
                })
                .onLayerDismissListener(new LayerManager.OnLayerDismissListener() {
                    @Override
                    public void onDismissing(AnyLayer anyLayer) {

                    }

                    @Override
                    public void onDismissed(AnyLayer anyLayer) {
                        // Resetting the guard here lets a later call show the dialog again.
                        dataErrorShowing = false;
                        if (countDownTimer != null) {

                            countDownTimer.cancel();
                        }
                    }
                })
                .onClick(R.id.btn_get_pro, (anyLayer, view) -> {
                    anyLayer.dismiss();
                    // buyType 4 makes the pro sheet and verifyPurchase log the times_* events.
                    buyType = 4;
                    showProVipDialog();
                    AppUtil.onEvent(Main2Activity.this, "times_click_pro");

                })
                .onClick(R.id.btn_unlimited_time, (anyLayer, view) -> {
                    // The dialog stays open while the video loads; watchRewardForTime dismisses it
                    // when the video shows or the load fails.
                    watchRewardForTime();
                    if (unlimitedTimeView != null) {
                        unlimitedTimeView.setText("免费使用");
                    }
                    if (countDownTimer != null) {

                        countDownTimer.cancel();

                    }
                })
                .show();

        AppUtil.onEvent(Main2Activity.this, "show_used_up_dialog");
    }

    /**
     * 初始化Fragment
     */
    private void initFragments() {
        // currentTab is 0 here, so only the beat fragment is added now; the others are added the
        // first time switchFragment reaches them.
        fragments = getFragmentList();
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction
                .replace(R.id.tb, fragments.get(currentTab));
        transaction.commit();
        updateTabChecks(true, false, false);
    }

    /**
     * 切换Fragment
     */
    private void switchFragment(int position) {
        // Hides the current fragment and shows or first adds the target in one transaction.
        // commitAllowingStateLoss lets switches triggered from ad or payment callbacks after
        // onSaveInstanceState go through instead of throwing. currentTab is updated last, so it
        // still names the old fragment while the transaction is built.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment fragment = fragments.get(position);
        if (fragment.isAdded()) {
            ft.hide(fragments.get(currentTab)).show(fragment);
        } else {
            ft.hide(fragments.get(currentTab)).add(R.id.tb, fragment);
        }
        ft.commitAllowingStateLoss();
        currentTab = position;

    }

    /**
     * Builds and posts notification id 1 with a custom layout whose close and play/pause buttons
     * send broadcasts. It returns early when no NotificationManager exists, leaving notifyViews
     * null, which turns updateNotification into a no-op.
     */
    private void initNotification() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "1";
            // Creating a channel that already exists does not change its importance, sound or
            // vibration; the id "1" must match the one given to the builder below.
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, "notification channel", NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setImportance(NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setDescription("notification description");
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(false);
            mChannel.setVibrationPattern(new long[]{0});
            mChannel.setSound(null, null);
            notificationManager.createNotificationChannel(mChannel);
        }
        // NEW_TASK with CLEAR_TOP makes a tap on the notification bring back the existing activity
        // instead of stacking another copy.
        Intent intent = new Intent(this, Main2Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        //实例化了PendingIntent，这个类封装了有关延迟执行的信息
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        //获取RemoteViews类的实例（通知栏的自定义布局）
        notifyViews = new RemoteViews(getPackageName(), R.layout.notification_control);
        //关闭按钮点击时发送 notification_close 广播
        notifyViews.setOnClickPendingIntent(R.id.iv_notify_close, createActionIntent(this, "notification_close"));
        // The first BPM text always comes from "gdBPM" with default 30; updateNotification(3)
        // later replaces it with the active player's value.
        notifyViews.setTextViewText(R.id.tv_notify_beats, "BPM·" + SpUtil.getInt("gdBPM", 30));
        // When the beat player cannot play, the pause button gets the default icon and no click
        // intent in this method, and the "done" text replaces the BPM text.
        if (gdFragment.canPlayNow()) {

            if (gdFragment.isServicePlaying()) {
                notifyViews.setImageViewResource(R.id.iv_notify_pause, R.mipmap.icon_notify_pause);
                notifyViews.setOnClickPendingIntent(R.id.iv_notify_pause, createActionIntent(this, "notification_pause"));
            } else {
                notifyViews.setImageViewResource(R.id.iv_notify_pause, R.mipmap.icon_notify_start);
                notifyViews.setOnClickPendingIntent(R.id.iv_notify_pause, createActionIntent(this, "notification_start"));
            }

            notifyViews.setViewVisibility(R.id.tv_notify_beats, View.VISIBLE);
            notifyViews.setViewVisibility(R.id.tv_notify_done, View.GONE);
        } else {
            notifyViews.setViewVisibility(R.id.tv_notify_beats, View.GONE);
            notifyViews.setViewVisibility(R.id.tv_notify_done, View.VISIBLE);
            notifyViews.setImageViewResource(R.id.iv_notify_pause, R.mipmap.icon_notify_play_default);


        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "1");
        builder.setAutoCancel(false)
                //点击跳转，参数就是之前pendingIntent对象了
                .setContentIntent(pendingIntent)
                //构建通知的建立时间
                .setWhen(System.currentTimeMillis())
                .setOngoing(false)
                //声音震动仅在第一次进入时才有，后续不会震动或响铃
                .setOnlyAlertOnce(true)
                .setVibrate(new long[]{0})
                .setDefaults(16)
                .setSound(null)
                .setCustomBigContentView(notifyViews)
                .setSmallIcon(R.mipmap.ic_launcher_round);
        notification = builder.build();
        // Assigning rather than OR-ing replaces every flag the builder set, so the posted
        // notification carries only FLAG_ONGOING_EVENT even though setOngoing(false) was
        // requested.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        try {
            notificationManager.notify(1, notification);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * First redraws the play/pause button for the notifyMode player, then applies flag: 0 updates
     * the time, 1 pauses and resets the time, 2 starts if allowed, 3 redraws the center icon and
     * BPM, 88 suspends, -1 pauses and closes; any other value only redraws. It then posts the
     * notification and cancels it again unless background play is on and the app is not finishing.
     * Nothing runs, not even the pauses for flags 1 and -1, while notifyViews is null.
     */
    public void updateNotification(int flag) {
        Log.e("a3q0", "" + flag);
        if (notifyViews != null) {
            // notifyMode 2 matches neither branch, so the button keeps its previous icon and
            // intent.
            if (notifyMode == 0) {

                if (gdFragment.canPlayNow()) {

                    if (gdFragment.isServicePlaying()) {
                        notifyViews.setImageViewResource(R.id.iv_notify_pause, R.mipmap.icon_notify_pause);
                        notifyViews.setOnClickPendingIntent(R.id.iv_notify_pause, createActionIntent(this, "notification_pause"));
                    } else {
                        Log.e("a3q1", "a3");
                        notifyViews.setImageViewResource(R.id.iv_notify_pause, R.mipmap.icon_notify_start);
                        notifyViews.setOnClickPendingIntent(R.id.iv_notify_pause, createActionIntent(this, "notification_start"));

                    }
                    notifyViews.setViewVisibility(R.id.tv_notify_beats, View.VISIBLE);
                    notifyViews.setViewVisibility(R.id.tv_notify_done, View.GONE);
                } else {
                    notifyViews.setViewVisibility(R.id.tv_notify_beats, View.GONE);


                    notifyViews.setViewVisibility(R.id.tv_notify_done, View.VISIBLE);
                    notifyViews.setImageViewResource(R.id.iv_notify_pause, R.mipmap.icon_notify_play_default);


                }
            } else if (notifyMode == 1) {


                if (zyFragment.canPlayNow()) {

                    if (zyFragment.isServicePlaying()) {
                        notifyViews.setImageViewResource(R.id.iv_notify_pause, R.mipmap.icon_notify_pause);
                        notifyViews.setOnClickPendingIntent(R.id.iv_notify_pause, createActionIntent(this, "notification_pause"));
                    } else {
                        Log.e("a3q1", "a4");

                        notifyViews.setImageViewResource(R.id.iv_notify_pause, R.mipmap.icon_notify_start);
                        notifyViews.setOnClickPendingIntent(R.id.iv_notify_pause, createActionIntent(this, "notification_start"));

                    }
                    notifyViews.setViewVisibility(R.id.tv_notify_beats, View.VISIBLE);
                    notifyViews.setViewVisibility(R.id.tv_notify_done, View.GONE);
                } else {
                    notifyViews.setViewVisibility(R.id.tv_notify_beats, View.GONE);

                    notifyViews.setViewVisibility(R.id.tv_notify_done, View.VISIBLE);
                    notifyViews.setImageViewResource(R.id.iv_notify_pause, R.mipmap.icon_notify_play_default);


                }
            }
            // The close intent is set again on every call, since RemoteViews changes only take
            // effect with the next notify.
            notifyViews.setOnClickPendingIntent(R.id.iv_notify_close, createActionIntent(this, "notification_close"));


            if (flag == 0) {
                notifyViews.setTextViewText(R.id.tv_notify_time, timeText);
            } else if (flag == 1) {
                Log.e("asd13", "c");
                if (notifyMode == 0) {
                    gdFragment.pauseIfPlaying();
                } else if (notifyMode == 1) {
                    zyFragment.pauseIfPlaying();
                }
                Log.e("2003", "notification_start");
                notifyViews.setTextViewText(R.id.tv_notify_time, AppUtil.formatTime(0));
                if (gdFragment.canPlayNow()) {
                    Log.e("a3q1", "a5");

                    notifyViews.setImageViewResource(R.id.iv_notify_pause, R.mipmap.icon_notify_start);
                } else {
                    notifyViews.setViewVisibility(R.id.tv_notify_beats, View.GONE);
                    notifyViews.setViewVisibility(R.id.tv_notify_done, View.VISIBLE);
                    notifyViews.setImageViewResource(R.id.iv_notify_pause, R.mipmap.icon_notify_play_default);

                }
                notifyViews.setOnClickPendingIntent(R.id.iv_notify_pause, createActionIntent(this, "notification_start"));
                notifyViews.setOnClickPendingIntent(R.id.iv_notify_close, createActionIntent(this, "notification_close"));
            } else if (flag == 2) {
                // the pause state is only shown once playback has actually started
                boolean started = false;
                if (notifyMode == 0) {
                    if (!gdFragment.checkPlayAllowed()) {
                        notifyViews.setViewVisibility(R.id.tv_notify_beats, View.GONE);
                        notifyViews.setViewVisibility(R.id.tv_notify_done, View.VISIBLE);
                        notifyViews.setImageViewResource(R.id.iv_notify_pause, R.mipmap.icon_notify_play_default);
                        notifyViews.setOnClickPendingIntent(R.id.iv_notify_pause, createActionIntent(this, "notification_start"));
                        notifyViews.setOnClickPendingIntent(R.id.iv_notify_close, createActionIntent(this, "notification_close"));
                        SpUtil.putBoolean("serviceNeedPlaying", false);
                        showUsedUpDialog(0);
                    } else {
                        Log.e("adww", "133");
                        gdFragment.startPlaying();
                        started = true;
                    }
                } else if (notifyMode == 1) {


                    if (!zyFragment.checkPlayAllowed()) {
                        notifyViews.setViewVisibility(R.id.tv_notify_beats, View.GONE);
                        notifyViews.setViewVisibility(R.id.tv_notify_done, View.VISIBLE);
                        notifyViews.setImageViewResource(R.id.iv_notify_pause, R.mipmap.icon_notify_play_default);
                        notifyViews.setOnClickPendingIntent(R.id.iv_notify_pause, createActionIntent(this, "notification_start"));
                        notifyViews.setOnClickPendingIntent(R.id.iv_notify_close, createActionIntent(this, "notification_close"));
                        SpUtil.putBoolean("serviceNeedPlaying", false);
                        showUsedUpDialog(1);
                    } else {
                        Log.e("adww", "134");
                        zyFragment.startPlaying();
                        started = true;
                    }
                }
                if (started) {
                    notifyViews.setImageViewResource(R.id.iv_notify_pause, R.mipmap.icon_notify_pause);
                    notifyViews.setOnClickPendingIntent(R.id.iv_notify_pause, createActionIntent(this, "notification_pause"));
                    notifyViews.setOnClickPendingIntent(R.id.iv_notify_close, createActionIntent(this, "notification_close"));
                }
            } else if (flag == 3) {
                // Flag 3: the beat player always shows the same center icon and "gdBPM"; the
                // rhythm player shows a per-mode icon only when "isPhy" is true.
                if (notifyMode == 0) {


                    notifyViews.setImageViewResource(R.id.iv_notify_center, R.mipmap.icon_splasha2);

                    notifyViews.setTextViewText(R.id.tv_notify_beats, "BPM·" + SpUtil.getInt("gdBPM", 30));
                } else if (notifyMode == 1) {
                    if (SpUtil.getBoolean("isPhy", false)) {
                        // "rhythm_mode" values 0..9 pick the ten icons; any other value leaves the
                        // previous icon in place.
                        switch (SpUtil.getInt("rhythm_mode", 0)) {
                            case 0:
                                notifyViews.setImageViewResource(R.id.iv_notify_center, R.mipmap.icon_mode_one_black);
                                break;
                            case 1:
                                notifyViews.setImageViewResource(R.id.iv_notify_center, R.mipmap.icon_mode_two_black);
                                break;
                            case 2:
                                notifyViews.setImageViewResource(R.id.iv_notify_center, R.mipmap.icon_mode_three_black);
                                break;
                            case 3:
                                notifyViews.setImageViewResource(R.id.iv_notify_center, R.mipmap.icon_mode_four_black);
                                break;
                            case 4:
                                notifyViews.setImageViewResource(R.id.iv_notify_center, R.mipmap.icon_mode_five_black);
                                break;
                            case 5:
                                notifyViews.setImageViewResource(R.id.iv_notify_center, R.mipmap.icon_mode_six_black);
                                break;
                            case 6:
                                notifyViews.setImageViewResource(R.id.iv_notify_center, R.mipmap.icon_mode_seven_black);
                                break;
                            case 7:
                                notifyViews.setImageViewResource(R.id.iv_notify_center, R.mipmap.icon_mode_eight_black);
                                break;
                            case 8:
                                notifyViews.setImageViewResource(R.id.iv_notify_center, R.mipmap.icon_mode_nine_black);
                                break;
                            case 9:
                                notifyViews.setImageViewResource(R.id.iv_notify_center, R.mipmap.icon_mode_ten_black);
                                break;
                        }
                    } else {
                        notifyViews.setImageViewResource(R.id.iv_notify_center, R.mipmap.icon_splasha2);
                    }
                    notifyViews.setTextViewText(R.id.tv_notify_beats, "BPM·" + SpUtil.getInt("zyBPM", 60));
                }


            } else if (flag == 88) {
                if (notifyMode == 0) {
                    gdFragment.suspendPlaying();
                } else if (notifyMode == 1) {
                    zyFragment.suspendPlaying();
                }
                Log.e("2003", "notification_start");
                notifyViews.setTextViewText(R.id.tv_notify_time, timeText);
                Log.e("a3q1", "a6");

                notifyViews.setImageViewResource(R.id.iv_notify_pause, R.mipmap.icon_notify_start);
                notifyViews.setOnClickPendingIntent(R.id.iv_notify_pause, createActionIntent(this, "notification_start"));
                notifyViews.setOnClickPendingIntent(R.id.iv_notify_close, createActionIntent(this, "notification_close"));
            }
            // Without a built notification nothing is posted; if notify throws, the method returns
            // before the close and cancel steps below.
            if (notification != null) {
                try {
                    notificationManager.notify(1, notification);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

            }
            // The close action posts first and only then pauses and cancels, so the cancel also
            // removes the notification just posted. A running player reports its stop on a later
            // pass of the main loop, and that report posts again: the second cancel follows it.
            if (flag == -1) {


                if (notifyMode == 0) {
                    gdFragment.pauseIfPlaying();
                } else if (notifyMode == 1) {
                    zyFragment.pauseIfPlaying();
                }

                notificationManager.cancelAll();
                new Handler().post(() -> notificationManager.cancelAll());

            }
            // With background play ("isInvisiblePlay") off, everything just posted is cancelled,
            // so the notification only stays visible while that setting is on.
            if (!SpUtil.getBoolean("isInvisiblePlay", false)) {
                notificationManager.cancelAll();
            }
            //isFinish
            if (SpUtil.getBoolean("isFinish", false)) {
                notificationManager.cancelAll();
            }

        }
    }

    /**
     * The update button sets "banAd" and opens the app store; the other button clears "isJupsh" so
     * checkJumpDialog never shows this dialog again.
     */
    private void showJumpDialog() {
        AnyLayer.with(this)
                .contentView(R.layout.dialog_jupsh_layout)
                .cancelableOnClickKeyBack(false)
                .backgroundColorInt(ContextCompat.getColor(Main2Activity.this, R.color.dialog_bg))
                .onClick(R.id.btn_update, (anyLayer, view) -> {
                    SpUtil.putBoolean("banAd", true);
                    AppUtil.openAppStore(Main2Activity.this);
                    anyLayer.dismiss();

                })
                .onClick(R.id.btn_unlimited_time, (anyLayer, view) -> {

                    SpUtil.putBoolean("isJupsh", false);

                    anyLayer.dismiss();

                })
                .show();


    }

    /**
     * Runs the base class setup, then schedules the jump-dialog check 200 ms later.
     */
    @Override
    public void initAnylayerShow() {
        super.initAnylayerShow();
        checkJumpDialog();
    }

    /**
     * Sets up the whole screen in a fixed order: version flag, first-run preference defaults,
     * history trimming, fragments, the startup play-limit check, payment, guides, call listener,
     * notification receiver, history list, notification and sounds. The fragments must exist
     * before anything that calls switchFragment or reads gdFragment's state.
     */
    @Override
    public void initView(Bundle savedInstanceState) {

        getSwipeBackLayout().setEnableGesture(false);
        CrashReport.initCrashReport(App.getContext(), "YOUR_BUGLY_APP_ID", false);
        // Both values come from remote config as strings; Integer.parseInt throws
        // NumberFormatException if either is not numeric.
        int updateVersion = Integer.parseInt(BFYConfig.getUpdateVersion());
        int appVersionCode = Integer.parseInt(BFYConfig.getAppVersionCode());
        if (updateVersion > appVersionCode) {
            showNewUpdate();
        } else {
            App.hasNewVersion = false;

        }
        // Clearing "isFinish" keeps updateNotification from cancelling the notification just
        // because an earlier session was exited with the back key.
        SpUtil.putBoolean("firstOpenApp", true);
        SpUtil.putBoolean("isFinish", false);
        // "aq8" marks a one-time seed: both players' BPM start at 60 and one HistoryGdInfo and one
        // HistoryInfo row with tone 1 and num "0" are saved.
        if (!SpUtil.getBoolean("aq8", false)) {
            SpUtil.putInt("gdBPM", 60);
            SpUtil.putInt("zyBPM", 60);
            SpUtil.putBoolean("aq8", true);
            HistoryGdInfo historyGdInfo = new HistoryGdInfo();
            historyGdInfo.setTone(1);
            historyGdInfo.setNum("0");
            historyGdInfo.save();
            HistoryInfo historyInfo = new HistoryInfo();
            historyInfo.setTone(1);
            historyInfo.setNum("0");
            historyInfo.save();
        }
        // Drops pending-play flags from an earlier session so parked history values are not
        // replayed by mistake.
        SpUtil.putBoolean("needPlay", false);
        SpUtil.putBoolean("needPlay2", false);
        // Runs once: playCount starts at 10 minus the remote "firstCount". Example: firstCount "3"
        // gives 7, three below the used-up mark; the default "0" gives 10, already used up.
        if (!SpUtil.getBoolean("getAd", false)) {
            SpUtil.putBoolean("getAd", true);
            int firstCount = Integer.valueOf(BFYConfig.getOtherParamsForKey("firstCount", "0"));
            SpUtil.putInt("playCount", 10 - firstCount);

        }

        loadingDialog = LoadingDialogHelper.create(Main2Activity.this, "loading...");
        particleSmasher = new ParticleSmasher(this);
        // keep only the latest 30 history records
        if (LitePal.findAll(HistoryRecord.class).size() > 30) {
            // findLast returns the record with the highest id. Example: lastId 45 gives deleteUpTo
            // 15, removing ids up to 15, which leaves exactly 30 rows only when ids are
            // consecutive.
            int lastId = LitePal.findLast(HistoryRecord.class).getId();
            int deleteUpTo = lastId - 30;
            LitePal.deleteAll(HistoryRecord.class, "id <= ?", "" + deleteUpTo);

        }
        // Locked closed, the drawer cannot be swiped open, but iv_history can still open it with
        // openDrawer.
        dl_2.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        initFragments();
        // Reset each launch, so history taps park their values in preferences until "loadZy" is
        // set true.
        SpUtil.putBoolean("loadZy", false);
        // Clamps the counter, for example 13 becomes 10, so the exact equality checks against 10
        // elsewhere still match.
        if (SpUtil.getInt("playCount", 0) > 10) {
            SpUtil.putInt("playCount", 10);
        }
        // Once the guide is done and ads are not disabled: at 10 the used-up dialog opens with
        // source 2, and with the red-packet switch "on" only when the stored date string equals
        // the current one; below 10 the sound-unlock offer is shown instead.
        if (SpUtil.getBoolean("isGuideShow", false) && !AppUtil.isAdFree()) {
            if (SpUtil.getInt("playCount", 0) == 10) {

                if (AppUtil.getRedPacketSwitch().equals("on")) {
                    if (BFYAdUtil.getValue(this, "bfy_current_date").equals(BFYAdUtil.getCurrentTime())) {
                        showUsedUpDialog(2);
                    } else {

                        Log.e("asfaf1", "次数0时,展示了红包");
                    }
                } else {
                    showUsedUpDialog(2);

                }

            } else {
                showSoundUnlockDialog();
            }
        }
        columnar.setEnable(true);
        PayHelper.init(App.getContext(), this, "YOUR_PAY_APP_ID", "YOUR_PAY_APP_SECRET", AppUtil.getChannel(), AppUtil.getAppVersion(), AppUtil.getPrice(), true, new PayCallback() {
            @Override
            public void onSuccess() {
                showProDialog();
            }
        });
        showFullScreenAd();
        addPressScale(iv_history);
        addPressScale(btn_guide_one_sure);
        addPressScale(btn_guide_two_sure);
        addPressScale(btn_guide_three_sure);
        // First run only: shows the guide overlay with its adapter and sliding finger;
        // btn_guide_one_sure moves the guide on.
        if (!SpUtil.getBoolean("isGuideShow", false)) {
            csl_guide_click.setVisibility(View.VISIBLE);
            gudleAdapter = new GudleAdapter(this);
            rv_home_top.setAdapter(gudleAdapter);
            startTwoFingerAnim();

        }


        // States 2 and 3 from the listener pause playback through pauseForCall; other states are
        // ignored.
        callingListener = new CallingStateListener(this);
        callingListener.setOnCallStateChangedListener(new CallingStateListener.OnCallStateChangedListener() {
            @Override
            public void onCallStateChanged(int state, String number) {
                if (state == 3 || state == 2) {
                    pauseForCall();
                }
            }
        });
        callingListener.startListener();
        // Maps the "action" extra of local broadcasts to notification flags: pause to 1, close to
        // -1, start to 2. A missing extra or any other value is ignored; the receiver is
        // unregistered in onDestroy.
        broadcastManager = LocalBroadcastManager.getInstance(this);
        intentFilter = new IntentFilter();
        intentFilter.addAction(NotifyAction.BROADCAST_ACTION);
        notifyReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e("2002", "homeOnReceive11: ");
                String actionName = intent.getStringExtra("action");
                if (actionName != null) {
                    Log.e("2002", "homeOnReceive: " + actionName);
                    if ("notification_pause".equals(actionName)) {
                        updateNotification(1);


                    } else if ("notification_close".equals(actionName)) {
                        updateNotification(-1);

                    } else if ("notification_start".equals(actionName)) {
                        updateNotification(2);

                    }


                }
            }
        };
        broadcastManager.registerReceiver(notifyReceiver, intentFilter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        layoutManager.setOrientation(RecyclerView.VERTICAL);

        rv_history.setLayoutManager(layoutManager);

        // The stored records are reversed before they go to the adapter.
        if (LitePal.findAll(HistoryRecord.class) != null) {
            historyRecords = LitePal.findAll(HistoryRecord.class);
        }
        Collections.reverse(historyRecords);
        historyAdapter = new HistoryAdapter(this, historyRecords);
        rv_history.setAdapter(historyAdapter);

        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
        //注意这里的areNotificationsEnabled()只能校验API 19或以上的，19以下的方法只能返回true
        boolean isOpened = notificationManagerCompat.areNotificationsEnabled();
        // The notification is built only when notifications are enabled; otherwise notifyViews
        // stays null until onActivityResult retries with request code 0.
        if (isOpened) {
            initNotification();
        }
        // With background play off, or with "isKilled" set, any notification left from before is
        // removed.
        if (!SpUtil.getBoolean("isInvisiblePlay", false) || SpUtil.getBoolean("isKilled", false)) {
            notificationManagerCompat.cancelAll();
        }
        // The static notification may survive from an earlier instance; if it exists, "newCrete"
        // is set and the notification is redrawn for the current mode.
        if (notification != null) {
            SpUtil.putBoolean("newCrete", true);
            updateNotification(3);

        }
        // The builder is used on API 21 and above and the older constructor below that; both allow
        // one stream, so each playSound call cuts off the one before.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            soundPool = new SoundPool.Builder().setMaxStreams(1).setAudioAttributes(
                    new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build()
            ).build();
        } else {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        }
        soundOneZeroThree = soundPool.load(this, R.raw.one_zero_three, 1);
        soundTwoZeroThree = soundPool.load(this, R.raw.two_zero_three, 1);
        soundKit = soundPool.load(this, R.raw.kit_stress, 1);
        soundMarbarin = soundPool.load(this, R.raw.marbarin_stress, 1);
        soundXylophone = soundPool.load(this, R.raw.xylophone_stress_one, 1);
        soundDb3 = soundPool.load(this, R.raw.db3, 1);
        soundPiano3 = soundPool.load(this, R.raw.piano3, 1);
        soundBass3 = soundPool.load(this, R.raw.bass3, 1);
        soundQkb3 = soundPool.load(this, R.raw.qkb3, 1);
        soundZkb3 = soundPool.load(this, R.raw.zkb3, 1);


    }

    public void stopGdPlayback() {
        if (gdFragment != null) {
            gdFragment.pauseIfPlaying();
        }
    }

    /**
     * Resets both flags first so onResume only resumes players that are running right now. Each
     * running player is suspended, the notification switches to the paused state with flag 88, and
     * a "isPhone*Play" key is saved; for a non-pro user with the limit on, playCount drops by 1
     * per player, so with both running it drops by 2.
     */
    private void pauseForCall() {
        phoneGdPaused = false;
        phoneZyPaused = false;
        SpUtil.putBoolean("isPhoneGdPlay", false);
        SpUtil.putBoolean("isPhoneZyPlay", false);
        if (gdFragment.isServicePlaying()) {
            gdFragment.suspendPlaying();
            updateNotification(88);
            phoneGdPaused = true;
            SpUtil.putBoolean("isPhoneGdPlay", true);
            if (!SpUtil.getBoolean("isPro", false)) {

                if (AppUtil.isPlayLimitEnabled()) {

                    SpUtil.putInt("playCount", SpUtil.getInt("playCount", 0) - 1);
                }
            }

        }

        if (zyFragment.isServicePlaying()) {
            zyFragment.suspendPlaying();
            updateNotification(88);
            phoneZyPaused = true;
            SpUtil.putBoolean("isPhoneZyPlay", true);
            if (!SpUtil.getBoolean("isPro", false)) {

                if (AppUtil.isPlayLimitEnabled()) {

                    SpUtil.putInt("playCount", SpUtil.getInt("playCount", 0) - 1);
                }
            }
        }

    }

    public void stopZyPlayback() {
        if (zyFragment != null) {
            zyFragment.pauseIfPlaying();
        }
    }

    /**
     * Also reached from onRequestPermissionsResult when purchaseAction is 1; success opens the
     * same pro dialog as a purchase.
     */
    private void restorePurchase() {
        PayHelper.restore(this, new PayCallback() {
            @Override
            public void onSuccess() {
                showProDialog();
            }
        });
    }

    /**
     * Called after a purchase and after a reward so both players re-read the pro state and play
     * limit.
     */
    public void resetPlayers() {
        gdFragment.refreshProState();
        if (zyFragment != null) {
            zyFragment.refreshProState();
        }
    }

    /**
     * Delayed 200 ms after the base layer setup; "isJupsh" defaults to true, so the dialog keeps
     * appearing until its second button clears the key.
     */
    private void checkJumpDialog() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (BFYMethod.isShowNotification(Main2Activity.this)) {
                    if (SpUtil.getBoolean("isJupsh", true)) {
                        showJumpDialog();
                    }
                }

            }
        }, 200);

    }

    /**
     * Request code 0 rebuilds the notification if notifications were enabled in the meantime.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
            //注意这里的areNotificationsEnabled()只能校验API 19或以上的，19以下的方法只能返回true
            boolean isOpened = notificationManagerCompat.areNotificationsEnabled();
            if (isOpened) {
                initNotification();
            }
        }
    }

    /**
     * Cancels the notification, stops the call listener, unregisters the notification receiver and
     * releases the SoundPool, each only if it was created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
        if (callingListener != null) {
            callingListener.stopListener();
        }
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(notifyReceiver);
        }
        if (soundPool != null) {
            soundPool.release();
        }
    }

    /**
     * Back is always consumed. Example: presses at 0 ms and 1500 ms exit, while presses at 0 ms
     * and 2500 ms only show the toast again. Before finish, "isFinish" is set, which makes
     * updateNotification cancel everything.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - lastBackTime > 2000) {
                Toast.makeText(Main2Activity.this, "再按一次退出", Toast.LENGTH_SHORT).show();
                lastBackTime = System.currentTimeMillis();
            } else {
                SpUtil.putBoolean("isFinish", true);
                finish();

            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs only when background play ("isInvisiblePlay") is off. Each running player is suspended,
     * the notification switches to paused with flag 88, and both an in-memory flag and an
     * "is*Play" key are set; playCount drops by 1 per player for a non-pro user with the limit on.
     */
    @Override
    public void onPause() {
        super.onPause();
        gdPausedByPause = false;
        zyPausedByPause = false;
        SpUtil.putBoolean("isGdPlay", false);
        SpUtil.putBoolean("isZyPlay", false);
        if (!SpUtil.getBoolean("isInvisiblePlay", false)) {
            if (gdFragment.isServicePlaying()) {
                gdFragment.suspendPlaying();
                updateNotification(88);
                gdPausedByPause = true;
                SpUtil.putBoolean("isGdPlay", true);


                if (!SpUtil.getBoolean("isPro", false)) {

                    if (AppUtil.isPlayLimitEnabled()) {
                        SpUtil.putInt("playCount", SpUtil.getInt("playCount", 0) - 1);
                    }
                }

            }

            if (zyFragment.isServicePlaying()) {
                zyFragment.suspendPlaying();
                updateNotification(88);
                zyPausedByPause = true;
                SpUtil.putBoolean("isZyPlay", true);
                if (!SpUtil.getBoolean("isPro", false)) {

                    if (AppUtil.isPlayLimitEnabled()) {

                        SpUtil.putInt("playCount", SpUtil.getInt("playCount", 0) - 1);

                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A granted phone-state permission re-runs what was asked for: purchaseAction 0 buys and 1
        // restores. Only the first requested permission is checked.
        if (permissions.length > 0 && permissions[0].equals("android.permission.READ_PHONE_STATE")) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (purchaseAction == 0) {
                    verifyPurchase();
                } else {
                    restorePurchase();
                }
            } else {
                Toast.makeText(this, "需要获取手机权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Example for a non-pro user with the limit on and the beat player running at playCount 6:
     * onPause leaves 5; here "isGdPlay" adds 1 (6) and gdPausedByPause subtracts 1 (5) before
     * resuming. If the activity was recreated, only the preference-based +1 runs, since the
     * in-memory flags start false.
     */
    @Override
    public void onResume() {
        super.onResume();
        // red_point is hidden when a new version is flagged or when the stored privacy-policy
        // value equals the remote one.
        if (App.hasNewVersion || SpUtil.getString("PrivacyPolicy", "").equals(BFYConfig.getOtherParamsForKey("PrivacyPolicy", ""))) {
            red_point.setVisibility(View.GONE);
        }
        if (SpUtil.getBoolean("isGdPlay", false) || SpUtil.getBoolean("isZyPlay", false)) {
            SpUtil.putInt("playCount", SpUtil.getInt("playCount", 0) + 1);

        }
        if (gdPausedByPause) {
            gdPausedByPause = false;
            SpUtil.putInt("playCount", SpUtil.getInt("playCount", 0) - 1);
            if (!gdFragment.isServicePlaying())
                gdFragment.resumePlayback();
        }
        if (zyPausedByPause) {
            zyPausedByPause = false;
            SpUtil.putInt("playCount", SpUtil.getInt("playCount", 0) - 1);
            if (!zyFragment.isServicePlaying()) {

                zyFragment.resumePlayback();
            }
        }


        // The phone-pause pair follows the same pattern as the onPause pair above: the preference
        // adds 1, the in-memory flag subtracts 1 and resumes the player.
        if (SpUtil.getBoolean("isPhoneGdPlay", false) || SpUtil.getBoolean("isPhoneZyPlay", false)) {
            SpUtil.putInt("playCount", SpUtil.getInt("playCount", 0) + 1);
            SpUtil.putBoolean("isPhoneZyPlay", false);
            SpUtil.putBoolean("isPhoneGdPlay", false);

        }
        if (phoneGdPaused) {
            phoneGdPaused = false;
            SpUtil.putInt("playCount", SpUtil.getInt("playCount", 0) - 1);
            if (!gdFragment.isServicePlaying())
                gdFragment.resumePlayback();
        }
        if (phoneZyPaused) {
            phoneZyPaused = false;
            SpUtil.putInt("playCount", SpUtil.getInt("playCount", 0) - 1);
            if (!zyFragment.isServicePlaying()) {

                zyFragment.resumePlayback();
            }
        }
    }

    /**
     * Handles the guide buttons, the three tabs and the history button. The first-run guide goes
     * from csl_guide_click to csl_guide_click_two to csl_guide_rhythm_three, and its last button
     * sets "isGuideShow". The rhythm-tab guide goes from csl_guide_click to csl_guide_click_three
     * and sets "qwqq".
     */
    @OnClick({R.id.rl_main_beats, R.id.rl_main_rhythm, R.id.rl_main_setting, R.id.iv_history, R.id.btn_guide_one_sure,
            R.id.btn_guide_two_sure, R.id.btn_guide_three_sure, R.id.csl_guide_click_two, R.id.csl_guide_click, R.id.ban_click,
            R.id.csl_guide_rhythm_three, R.id.btn_rhythm_guide_three_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_guide_one_sure:

                // The same button ends the first step of both guides: before "isGuideShow" it
                // continues the first-run guide, and afterwards it leads into the rhythm guide's
                // press animation.
                if (!SpUtil.getBoolean("isGuideShow", false)) {
                    csl_guide_click.setVisibility(View.GONE);
                    iv_guide_two_finger.clearAnimation();
                    csl_guide_click_two.setVisibility(View.VISIBLE);
                    gdFragment.showGuideStep();
                    startOneFingerAnim();
                    gdFragment.startGuideAnim();
                } else {
                    csl_guide_click.setVisibility(View.GONE);
                    iv_guide_four_finger.clearAnimation();
                    csl_guide_click_three.setVisibility(View.VISIBLE);
                    startThreeFingerAnim();
                }
                break;
            case R.id.btn_guide_two_sure:
                csl_guide_click_two.setVisibility(View.GONE);
                iv_guide_one_finger.clearAnimation();
                csl_guide_rhythm_three.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_guide_three_sure:
                csl_guide_click_three.setVisibility(View.GONE);
                iv_guide_three_finger.clearAnimation();
                SpUtil.putBoolean("qwqq", true);
                break;
            case R.id.btn_rhythm_guide_three_sure:
                csl_guide_rhythm_three.setVisibility(View.GONE);
                SpUtil.putBoolean("isGuideShow", true);
                gdFragment.finishGuide();
                break;
            // notifyMode follows the rhythm player while it is running, so the notification keeps
            // controlling the player that plays rather than the visible tab.
            case R.id.rl_main_beats:
                if (currentTab != 0) {
                    youMAnalyze("019_.2.0.0_function1");
                }
                currentMode = 0;
                if (zyFragment != null && zyFragment.isServicePlaying()) {
                    notifyMode = 1;
                } else {
                    notifyMode = 0;
                }
                switchFragment(currentMode);
                updateTabChecks(true, false, false);
                currentTab = currentMode;
                updateNotification(3);
                Log.e("q38", "6");
                break;
            case R.id.rl_main_rhythm:
                if (currentTab != 1) {
                    youMAnalyze("020_.2.0.0_function2");
                }
                if (gdFragment != null && gdFragment.isServicePlaying()) {
                    notifyMode = 0;
                } else {
                    notifyMode = 1;
                }
                currentMode = 1;
                switchFragment(currentMode);
                updateTabChecks(false, true, false);
                currentTab = currentMode;
                updateNotification(3);

                // The rhythm guide reuses csl_guide_click with the second adapter and the
                // four-finger slide until btn_guide_three_sure sets "qwqq".
                if (!SpUtil.getBoolean("qwqq", false)) {
                    csl_guide_click.setVisibility(View.VISIBLE);
                    gudle2Adapter = new Gudle2Adapter(this);
                    rv_home_top.setAdapter(gudle2Adapter);
                    iv_guide_two_finger.setVisibility(View.INVISIBLE);
                    iv_guide_four_finger.setVisibility(View.VISIBLE);
                    startFourFingerAnim();
                }
                break;
            // With nothing playing, notifyMode becomes 2; unlike the other tabs, no notification
            // refresh follows.
            case R.id.rl_main_setting:
                if (gdFragment != null && gdFragment.isServicePlaying()) {
                    notifyMode = 0;
                } else if (zyFragment != null && zyFragment.isServicePlaying()) {
                    notifyMode = 1;
                } else {
                    notifyMode = 2;
                }
                currentMode = 2;
                switchFragment(currentMode);
                updateTabChecks(false, false, true);
                currentTab = currentMode;
                break;
            // Opening the drawer clears "pqw" to "-1", so a later purchase replays nothing, and
            // sets "allowHistoryClick".
            case R.id.iv_history:
                SpUtil.putString("pqw", "-1");
                dl_2.openDrawer(Gravity.END);
                SpUtil.putBoolean("allowHistoryClick", true);

                if (SpUtil.getBoolean("twoPlay", false)) {
                    ll_history_none.setVisibility(View.INVISIBLE);
                    rv_history.scrollToPosition(0);

                } else {
                    ll_history_none.setVisibility(View.VISIBLE);

                }
                // The key idq joins BPM, selection and schema; example: gdBPM 120 and gdSelect 3
                // give "12032". Note the BPM default here is 60, while the notification uses 30.
                if (gdFragment.isServicePlaying()) {

                    String bpm = SpUtil.getInt("gdBPM", 60) + "";
                    String select = SpUtil.getInt("gdSelect", 0) + "";
                    String idq = bpm + select + "2";
                    List<HistoryRecord> list = LitePal.where("idq = ?", idq).find(HistoryRecord.class);
                    // An empty result means the running setting is not in history and the adapter
                    // is paused; otherwise, unless it is already the newest record, it is deleted
                    // and saved again so it becomes newest with a fresh time and id.
                    if (list != null && list.size() == 0) {
                        if (historyAdapter != null) {
                            historyAdapter.pause();
                        }
                    } else {
                        if (!LitePal.findLast(HistoryRecord.class).getIdq().equals(idq)) {
                            Calendar calendar = Calendar.getInstance();
                            int year = calendar.get(Calendar.YEAR);//年
                            int month = calendar.get(Calendar.MONTH) + 1;//月（从0开始）
                            int date = calendar.get(Calendar.DAY_OF_MONTH);//日
                            int hour = calendar.get(Calendar.HOUR_OF_DAY);//时
                            int minute = calendar.get(Calendar.MINUTE);//分
                            // Format is month.day.year hour:minute with only the minute
                            // zero-padded; for example, hour 9 and minute 5 give "9:05", and hour
                            // 14 and minute 30 give "14:30".
                            String time = month + "." + date + "." + year + " " + hour + ":" + (minute >= 0 && minute < 10 ? "0" : "") + minute;

                            LitePal.deleteAll(HistoryRecord.class, "idq = ? ", idq);

                            HistoryRecord record = new HistoryRecord();
                            record.setBeatsSchema("2");
                            record.setBpm(bpm);
                            record.setSelect(select);
                            record.setIdq(bpm + select + "2");

                            record.setTime(time);
                            // Ids come from the "historyId" counter, which is incremented after
                            // each save.
                            record.setId(SpUtil.getInt("historyId", 0));
                            SpUtil.putInt("historyId", SpUtil.getInt("historyId", 0) + 1);
                            record.save();


                                                        historyAdapter.setRecords(LitePal.findAll(HistoryRecord.class));
                        }
                        historyAdapter.play();
                    }
                } else {
                    // The rhythm player's schema is "0" when "isPhy" is true and "1" otherwise,
                    // matching the branches of applyHistoryRecord.
                    if (zyFragment.isServicePlaying()) {

                        String bpm = SpUtil.getInt("zyBPM", 60) + "";
                        String select = SpUtil.getInt("zySelect", 0) + "";
                        String zytype;
                        if (SpUtil.getBoolean("isPhy", false)) {
                            zytype = "0";
                        } else {
                            zytype = "1";
                        }
                        String idq = bpm + select + zytype;
                        List<HistoryRecord> list = LitePal.where("idq = ?", idq).find(HistoryRecord.class);
                        if (list != null && list.size() == 0) {
                            if (historyAdapter != null) {
                                historyAdapter.pause();
                            }

                        } else {
                            if (!LitePal.findLast(HistoryRecord.class).getIdq().equals(idq)) {
                                Calendar calendar = Calendar.getInstance();
                                int year = calendar.get(Calendar.YEAR);//年
                                int month = calendar.get(Calendar.MONTH) + 1;//月（从0开始）
                                int date = calendar.get(Calendar.DAY_OF_MONTH);//日
                                int hour = calendar.get(Calendar.HOUR_OF_DAY);//时
                                int minute = calendar.get(Calendar.MINUTE);//分
                                String time = month + "." + date + "." + year + " " + hour + ":" + (minute >= 0 && minute < 10 ? "0" : "") + minute;
                                LitePal.deleteAll(HistoryRecord.class, "idq = ? ", idq);
                                HistoryRecord record = new HistoryRecord();
                                record.setBeatsSchema(zytype);
                                record.setBpm(bpm);
                                record.setSelect(select);
                                record.setIdq(bpm + select + zytype);
                                record.setTime(time);
                                record.setId(SpUtil.getInt("historyId", 0));
                                SpUtil.putInt("historyId", SpUtil.getInt("historyId", 0) + 1);
                                record.save();
                                                                historyAdapter.setRecords(LitePal.findAll(HistoryRecord.class));
                            }
                            historyAdapter.play();
                        }
                    } else {
                        if (historyAdapter != null) {
                            historyAdapter.pause();
                        }
                    }
                }


                break;
        }
    }

    /**
     * The tip scales from 30% to full size in 500 ms; a particle burst from iv_tips starts at 100
     * ms, and 500 ms after the scale ends the tip is smashed. Callers hide the overlay at 2100 ms.
     */
    private void playAdOverAnimation() {
        cl_show_ad_over_tips.setVisibility(View.VISIBLE);
        ObjectAnimator oa1 = ObjectAnimator.ofFloat(ll_tips, "scaleX", 0.3f, 1.0f);
        ObjectAnimator oa2 = ObjectAnimator.ofFloat(ll_tips, "scaleY", 0.3f, 1.0f);
        oa1.setDuration(500);
        oa2.setDuration(500);
        AnimatorSet as = new AnimatorSet();
        as.play(oa1).with(oa2);
        as.start();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (cl_show_ad_over_tips == null) {
                    return;
                }
                // The burst is skipped once the overlay view is gone; the system allows 130
                // particles of the circle drawable, each living 450 ms.
                ParticleSystem ps = new ParticleSystem(Main2Activity.this, 130, R.drawable.circle_white_8, 450L);
                ps.c(0.2f, 0.35f);
                ps.b(0.8f, 1.3f);
                ps.a(0.0001f, 90);
                ps.a(90f, 180f);
                ps.a(200L, new AccelerateInterpolator());
                ps.b(iv_tips, 100);
            }
        }, 100);
        as.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The smash runs only while the overlay is still visible and ll_tips has
                        // been laid out with a non-zero size.
                        if (cl_show_ad_over_tips != null && cl_show_ad_over_tips.getVisibility() == View.VISIBLE) {
                            if (particleSmasher == null) {
                                return;
                            }
                            if (ll_tips != null && ll_tips.getWidth() > 0 && ll_tips.getHeight() > 0) {
                                g.f.a.a smashEffect = particleSmasher
                                        .d(ll_tips);
                                smashEffect.a(1);
                                smashEffect.a(1.3f);
                                smashEffect.b(6.0f);
                                smashEffect.d();
                            }
                        }

                    }
                }, 500);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public void showIncludeLayout() {
        if (include_layout != null) {
            include_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the shared loader only if it is not already showing, so repeated ad requests do not
     * stack it.
     */
    private void showLoading() {
        if (loadingDialog != null) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }

    }

    /**
     * Saves the unlocked index as "professionMusic", tells the settings fragment, and shows
     * "unlock" text with soundNames[soundIndex]; the hide task runs after 2100 ms even when the
     * tip was not shown.
     */
    private void showUnlockSound() {
        if (cl_show_ad_over_tips != null) {
            SpUtil.putInt("professionMusic", soundIndex);
            settingFragment.updateSoundName(soundIndex);
            String name = soundNames[soundIndex];
            tv_tips.setText("解锁新音效-" + name);
            playAdOverAnimation();


        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (particleSmasher != null && ll_tips != null) {
                    particleSmasher.c(ll_tips);
                }
                if (cl_show_ad_over_tips != null) {

                    cl_show_ad_over_tips.setVisibility(View.INVISIBLE);
                    ll_tips.clearAnimation();
                }
            }
        }, 2100);
    }

    /**
     * 弹订阅Dialog
     */
    private void showProDialog() {
        // Shows the thank-you dialog and, without waiting for its button, marks the user pro,
        // refreshes both players, moves off the settings tab and redraws the notification. The
        // button then unlocks both fragments and replays the action parked in "pqw": "1" replays
        // the rhythm player, "2" re-selects "clickItem", and "8" replays the parked history
        // record.
        AnyLayer.with(this)
                .contentView(R.layout.dialog_vip_pro)
                .backgroundColorInt(ContextCompat.getColor(this, R.color.update_bg))
                .cancelableOnTouchOutside(false)
                .bindData(new LayerManager.IDataBinder() {
                    @Override
                    public void bind(AnyLayer anyLayer) {

                        Button btn_update = anyLayer.getView(R.id.btn_update);
                        addPressScale(btn_update);
                    }
                })
                .onClick(R.id.btn_update, (anyLayer, view) -> {

                    if (proLayer != null && proLayer.isShow()) {
                        proLayer.dismiss();

                    }
                    if (zyFragment != null) {
                        zyFragment.onProUnlocked();
                    }
                    if (gdFragment != null) {
                        gdFragment.onProUnlocked();
                    }
                    // currentMode can no longer be 2 here, because the code below the dialog
                    // already moved the settings tab to the beat tab.
                    if (currentMode == 1) {
                        if (SpUtil.getString("pqw", "-1").equals("1")) {
                            zyFragment.replayAfterPro();
                        }
                    }
                    if (SpUtil.getString("pqw", "-1").equals("2")) {
                        int click = SpUtil.getInt("clickItem", 0);
                        if (currentMode == 0) {

                            gdFragment.selectItem(click, true);
                            gdFragment.highlightAndScroll(click);
                        } else if (currentMode == 1) {

                            zyFragment.selectItem(click, true);
                            zyFragment.highlightAndScroll(click);
                        }
                    }
                    if (SpUtil.getString("pqw", "-1").equals("8")) {
                        HistoryRecord record = new HistoryRecord();

                        record.setBeatsSchema(SpUtil.getString("historyIsBeatsSchema", "2"));
                        record.setBpm(SpUtil.getString("historyBpm", "60"));
                        record.setSelect(SpUtil.getString("historyselect", "0"));
                        // "isPro" is already true, so restoreHistoryRecord skips its used-up check
                        // and plays the record.
                        restoreHistoryRecord(record, false);


                    }
                    anyLayer.dismiss();
                })
                .show();


        // Leaves the settings tab for the beat tab, since the settings fragment's pro entry is
        // hidden below.
        if (currentMode == 2) {
            currentMode = 0;
            switchFragment(currentMode);
            updateTabChecks(true, false, false);
            currentTab = currentMode;

        }
        updateNotification(3);


        SpUtil.putBoolean("isPro", true);
        resetPlayers();
        if (settingFragment != null) {
            settingFragment.hideSettingPro();
        }
    }

    /**
     * Returns at once when ads are disabled; the callbacks are empty, so the outcome of the ad
     * does not change this screen.
     */
    public void showFullScreenAd() {
        if (AppUtil.isAdFree()) {
            return;
        }
        Log.e("asfasf", "1");
        BFYAdMethod.showFullScreenVideoAd(this, BFYConfig.getAdServer()
                , BFYConfig.getOtherParamsForKey("adJson", ""),
                new FullScreenVideoAdCallback() {
                    @Override
                    public void error(boolean isNetAvailable, String type, int code) {


                    }

                    @Override
                    public void OnClose() {

                    }

                    @Override
                    public void onRewardSuccessShow() {

                    }
                });

    }

    /**
     * The pro button sets buyType 0 before the pro sheet opens, so the purchase logs playing_*
     * events; the other button stops the player of the current tab.
     */
    public void showClickPauseDialog() {
        if (clickPauseShowing) {
            return;
        }
        clickPauseShowing = true;
        AppUtil.onEvent(Main2Activity.this, "playing_dialog");
        AnyLayer.with(this)
                .contentView(R.layout.dialog_click_pause)
                .cancelableOnTouchOutside(false)
                .backgroundColorInt(ContextCompat.getColor(Main2Activity.this, R.color.update_bg))
                .onClickToDismiss(R.id.iv_data_error_close)
                .bindData(new LayerManager.IDataBinder() {
                    @Override
                    public void bind(AnyLayer anyLayer) {
                        ConstraintLayout btn_get_pro = anyLayer.getView(R.id.btn_get_pro);
                        addPressScale(btn_get_pro);
                        Button btn_free_time = anyLayer.getView(R.id.btn_unlimited_time);
                        addPressScale(btn_free_time);
                    }
                })
                .onLayerDismissListener(new LayerManager.OnLayerDismissListener() {
                    @Override
                    public void onDismissing(AnyLayer anyLayer) {

                    }

                    @Override
                    public void onDismissed(AnyLayer anyLayer) {
                        clickPauseShowing = false;
                    }
                })
                .onClick(R.id.btn_get_pro, (anyLayer, view) -> {
                    anyLayer.dismiss();
                    buyType = 0;

                    AppUtil.onEvent(Main2Activity.this, "playing_click_pro");
                    showProVipDialog();
                })
                .onClick(R.id.btn_unlimited_time, (anyLayer, view) -> {
                    anyLayer.dismiss();
                    if (currentMode == 0) {
                        stopGdPlayback();
                    } else if (currentMode == 1) {
                        stopZyPlayback();

                    }
                    AppUtil.onEvent(Main2Activity.this, "dialog_click_pause");
                })
                .show();

        AppUtil.onEvent(Main2Activity.this, "show_click_pause_dialog");
    }

    /**
     * 弹订阅Dialog
     */
    public void showProVipDialog() {
        // Builds a bottom sheet with a looping pager of three ProBean pages and one indicator dot
        // per page. Buying sets purchaseAction 0 and closes the sheet; restoring sets 1 and keeps
        // the sheet open.
        proPageIndex = 0;
        List<ProBean> proBeans = new ArrayList<>();
        proLayer = AnyLayer.with(this);
        proLayer.contentView(R.layout.dialog_pro_vip)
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
                        TextView tv_pro_restore = anyLayer.getView(R.id.tv_pro_restore);
                        addPressScale(tv_pro_restore);
                        RelativeLayout ll_pro_bottom = anyLayer.getView(R.id.ll_pro_bottom);
                        addPressScale(ll_pro_bottom);
                        LoopViewPager vpPro = anyLayer.getView(R.id.vp_pro);
                        LinearLayout ll_point_group = anyLayer.getView(R.id.ll_point_group);
                        TextView tv_price = anyLayer.getView(R.id.tv_price);
                        TextView tv_original_price = anyLayer.getView(R.id.tv_original_price);
                        tv_original_price.setText("¥" + AppUtil.getOriginalPrice());
                        tv_price.setText(AppUtil.getPrice() + "");
                        ProBean proBean = new ProBean();
                        proBean.setSrc(R.mipmap.icon_pro_one);
                        proBean.setTitle(getResources().getString(R.string.pro_one));
                        proBean.setContent(getResources().getString(R.string.pro_one_tip));
                        proBeans.add(proBean);

                        ProBean proBean2 = new ProBean();
                        proBean2.setSrc(R.mipmap.icon_pro_two);
                        proBean2.setTitle(getResources().getString(R.string.pro_two));
                        proBean2.setContent(getResources().getString(R.string.pro_two_tip));
                        proBeans.add(proBean2);

                        ProBean proBean3 = new ProBean();
                        proBean3.setSrc(R.mipmap.icon_pro_three);
                        proBean3.setTitle(getResources().getString(R.string.pro_three));
                        proBean3.setContent(getResources().getString(R.string.pro_three_tip));
                        proBeans.add(proBean3);


                        ProAdapter proAdapter = new ProAdapter(proBeans, Main2Activity.this);
                        vpPro.setAdapter(proAdapter);
                        vpPro.setLooperPic(true);

                        // Dots are 15 by 15 px with a 10 px bottom margin; every dot after the
                        // first gets a 30 px left margin and starts disabled.
                        for (int i = 0; i < proBeans.size(); i++) {
                            ImageView imageView = new ImageView(Main2Activity.this);
                            imageView.setBackgroundResource(R.drawable.point_selector);
                            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(15, 15);
                            if (i == 0) {
                                imageView.setEnabled(true);
                            } else {
                                imageView.setEnabled(false);
                                linearParams.leftMargin = 30;
                            }
                            linearParams.bottomMargin = 10;
                            imageView.setLayoutParams(linearParams);
                            ll_point_group.addView(imageView);
                        }
                        vpPro.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int i, float v, int i1) {

                            }

                            @Override
                            public void onPageSelected(int i) {
                                // Disables the previous dot and enables the new one, so exactly
                                // one dot stays enabled as long as proPageIndex stays in step.
                                ll_point_group.getChildAt(proPageIndex).setEnabled(false);
                                ll_point_group.getChildAt(i).setEnabled(true);
                                proPageIndex = i;
                            }

                            @Override
                            public void onPageScrollStateChanged(int i) {

                            }
                        });
                    }
                })
                .onClick(R.id.ll_pro_bottom, (anyLayer, view) -> {
                    // purchaseAction is set before verifyPurchase so a permission result re-runs
                    // the purchase; the returns below only skip later event calls, since the
                    // purchase has already started.
                    purchaseAction = 0;
                    anyLayer.dismiss();
                    verifyPurchase();
                    if (currentMode == 2) {
                        youMAnalyze("017_.2.0.0_paid2");
                    } else {
                        if (buyType == 6) {
                            AppUtil.onEvent(Main2Activity.this, "ad_click_buy");
                            return;
                        }
                        if (buyType == 4) {
                            AppUtil.onEvent(Main2Activity.this, "times_click_buy");
                            return;
                        }
                        if (buyType == 0) {
                            AppUtil.onEvent(Main2Activity.this, "playing_click_buy");
                        }
                    }

                })
                .onClick(R.id.iv_pro_back, (anyLayer, view) -> {
                    anyLayer.dismiss();

                })
                .onClick(R.id.tv_pro_restore, (anyLayer, view) -> {
                    purchaseAction = 1;
                    restorePurchase();
                })
                .onClick(R.id.tv_terms_of_use, (anyLayer, view) -> {
                    // A tap within 500 ms of the last link tap is dropped.
                    if ((System.currentTimeMillis() - lastClickTime) < 500) return;
                    lastClickTime = System.currentTimeMillis();
                    BFYMethod.openUrl(this, UrlType.UrlTypeUserAgreement);
                })
                .onClick(R.id.tv_privacy, (anyLayer, view) -> {
                    if ((System.currentTimeMillis() - lastClickTime) < 500) return;
                    lastClickTime = System.currentTimeMillis();
                    BFYMethod.openUrl(this, UrlType.UrlTypePrivacy);
                })
                .show();
    }

    /**
     * Plays a reward video that grants extra plays. Without network it shows a toast and closes
     * the used-up dialog. Otherwise a 4000 ms timeout hides the loader, closes that dialog and
     * shows an error toast unless the video shows first.
     */
    private void watchRewardForTime() {
        if (!AppUtil.isNetworkAvailable(this)) {
            Toast toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            toast.setText("当前网络不可用，请连接网络");
            toast.show();
            if (adLayer != null && adLayer.isShow()) {
                adLayer.dismiss();
            }
            return;
        }
        showLoading();
        loadTimer = new CountDownTimer(4000, 1000) {
            @Override
            public void onTick(long l) {
                Log.e("1910", "l: " + (l / 1000));
            }

            @Override
            public void onFinish() {
                dismissLoading();
                rewardPending = false;
                if (adLayer != null && adLayer.isShow()) {
                    adLayer.dismiss();
                }
                Toast.makeText(Main2Activity.this, "数据异常，请重试！",
                        Toast.LENGTH_SHORT).show();
            }
        };
        loadTimer.start();
        BFYAdMethod.showRewardVideoAd(this, true, BFYConfig.getAdServer(),
                AppUtil.getAdJson(), new RewardVideoAdCallBack() {
                    @Override
                    public void onGetReward(boolean b, int i, String s, int i2, String s1) {
                        Log.d("video_ad", "onGetReward: ");
                    }

                    @Override
                    public void onShowRewardVideo(boolean b) {
                        Log.d("video_ad", "onShowRewardVideo: " + b);
                        if (adLayer != null && adLayer.isShow()) {
                            adLayer.dismiss();
                        }
                        // Event ids: ad8 and ad9 for rewards from onAdRewardEarned, ad5 and ad6
                        // for the used-up dialog, and ad2 and ad3 for the startup check with
                        // source 2.
                        youMAnalyze(playLimitAd ? "008_.2.0.0_ad8" : timesAdFlag ? "005_.2.0.0_ad5" : "002_.2.0.0_ad2");
                        // Both players are paused while the video plays, and neither is resumed
                        // here.
                        if (gdFragment.isServicePlaying()) {
                            gdFragment.pauseIfPlaying();

                        }
                        if (zyFragment != null && zyFragment.isServicePlaying()) {
                            zyFragment.pauseIfPlaying();
                        }
                        selectedSound = 0;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                loadTimer.cancel();
                            }
                        });

                    }

                    @Override
                    public void onCloseRewardVideo(boolean b) {
                        Log.d("video_ad", "rewardVerify: ");
                        rewardPending = false;
                        if (b) {
                            youMAnalyze(playLimitAd ? "009_.2.0.0_ad9" : timesAdFlag ? "006_.2.0.0_ad6" : "003_.2.0.0_ad3");
                            // The count is clamped to 10 before the reward is subtracted; example:
                            // 12 is clamped to 10 and, with adTimes 5, stored as 5. The remote
                            // "adTimes" must be numeric or Integer.valueOf throws.
                            int playCount = SpUtil.getInt("playCount", 0);
                            if(playCount>10){
                                playCount = 10;
                            }
                            adTimes = Integer.valueOf(BFYConfig.getOtherParamsForKey("adTimes", "5"));
                            SpUtil.putInt("playCount", playCount - adTimes);
                            if (ban_click != null) {
                                ban_click.setVisibility(View.VISIBLE);
                            }

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (ban_click != null) {
                                        ban_click.setVisibility(View.INVISIBLE);
                                    }
                                    showAdRewardTips();
                                }
                            }, 1000);
                        } else {
                            AppUtil.showToast(Main2Activity.this.activity, "未看完，不能获得奖励！");
                        }
                    }

                    @Override
                    public void onErrorRewardVideo(boolean b, String s, int i, boolean b1) {
                        Log.d("video_ad", "isNetAvailable: " + b);
                        Log.d("video_ad", "type: " + s);
                        Log.d("video_ad", "code: " + i);
                        Log.d("video_ad", "isLater: " + b1);
                    }
                });
    }

    /**
     * Refreshes both players and the notification so the lowered count takes effect, then shows
     * the reward tip, which hides after 2100 ms.
     */
    private void showAdRewardTips() {
        resetPlayers();
        updateNotification(3);
        tv_tips.setText("成功领取" + adTimes + "次次数");
        playAdOverAnimation();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (particleSmasher != null && ll_tips != null) {
                    particleSmasher.c(ll_tips);
                }
                if (cl_show_ad_over_tips != null) {
                    cl_show_ad_over_tips.setVisibility(View.INVISIBLE);
                    ll_tips.clearAnimation();
                }
            }
        }, 2100);
    }

    /**
     * Offers the first still-locked sound. Index 0 is never checked and always counts as unlocked,
     * while 1 to 9 are locked until their "watchAdSound" key is true.
     */
    private void showSoundUnlockDialog() {
        soundIndex = 0;
        List<Boolean> soundList = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            soundList.add(true);
        }
        if (!SpUtil.getBoolean("watchAdSound" + 1, false)) {
            Log.e("wzv13", "aaaa");
            soundList.set(1, false);
        }
        if (!SpUtil.getBoolean("watchAdSound" + 2, false)) {
            Log.e("wzv13", "bbbb");
            soundList.set(2, false);
        }

        if (!SpUtil.getBoolean("watchAdSound" + 3, false)) {
            soundList.set(3, false);
        }
        if (!SpUtil.getBoolean("watchAdSound" + 4, false)) {
            soundList.set(4, false);
        }
        if (!SpUtil.getBoolean("watchAdSound" + 5, false)) {
            soundList.set(5, false);
        }
        if (!SpUtil.getBoolean("watchAdSound" + 6, false)) {
            soundList.set(6, false);
        }
        if (!SpUtil.getBoolean("watchAdSound" + 7, false)) {
            soundList.set(7, false);
        }
        if (!SpUtil.getBoolean("watchAdSound" + 8, false)) {
            soundList.set(8, false);
        }
        if (!SpUtil.getBoolean("watchAdSound" + 9, false)) {
            soundList.set(9, false);
        }
        // pick the first sound that is still locked
        for (int i = 0; i < 10; i++) {
            // Example: with watchAdSound1 true and watchAdSound2 false, soundIndex becomes 2.
            if (!soundList.get(i)) {
                soundIndex = i;
                Log.e("wzv13", "ccc" + i);
                break;
            }
        }
        // soundIndex still 0 means every sound from 1 to 9 is unlocked, so no dialog is shown.
        if (soundIndex == 0) {
            return;
        }
        AnyLayer.with(this)
                .contentView(R.layout.dialog_get_sound_2)
                .cancelableOnTouchOutside(false)
                .backgroundColorInt(ContextCompat.getColor(this, R.color.dialog_bg))
                .bindData(new LayerManager.IDataBinder() {
                    @Override
                    public void bind(AnyLayer layer) {
                        soundLayer = layer;
                        TextView tvSoundName = layer.getView(R.id.tv_sound_name);
                        tvSoundName.setText("TOP 1 " + soundNames[soundIndex]);

                    }
                })
                .onClick(R.id.btn_get_pro, new LayerManager.OnLayerClickListener() {
                    // Starts the video with isSoundUnlock false, so the ad10 to ad12 event ids are
                    // used, yet a finished video still sets "watchAdSound" for soundIndex and
                    // shows the unlock tip.
                    @Override
                    public void onClick(AnyLayer anyLayer, View view) {
                        showAdTips("视频后解锁音效");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (rewardLayer != null && rewardLayer.isShow()) {
                                    rewardLayer.dismiss();
                                }
                                if (iv_guide_one_finger != null) {
                                    showRewardAd(false);
                                }
                            }
                        }, 1500);
                    }
                })
                .onClickToDismiss(R.id.iv_data_error_close)
                .show();
    }
}
