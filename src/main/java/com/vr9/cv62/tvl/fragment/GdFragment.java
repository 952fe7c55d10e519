/*
 * Drives a beat-player screen whose tempo is kept in SpUtil under "gdBPM" (30 to 250). The
 * fragment binds to GdService in onStart, and GdService reports play and pause through
 * onPlayingChanged, which calls startPlayback or resetPlayback. Those two methods start or stop
 * the second counter (beatRunnable) and the swing animation (intervalRunnable). The buttons, both
 * seek bars and selectItem write the tempo and the accent rows (HistoryGdInfo in LitePal) and push
 * them into the service. For users who are not pro, checkPlayAllowed and spendPlay meter each
 * start against "playCount", and tempo changes during play are diverted to the activity's
 * click-pause dialog.
 */
package com.vr9.cv62.tvl.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.vr9.cv62.tvl.Main2Activity;
import com.vr9.cv62.tvl.R;
import com.vr9.cv62.tvl.adapter.GdAdapter;
import com.vr9.cv62.tvl.base.BaseFragment;
import com.vr9.cv62.tvl.bean.HistoryGdInfo;
import com.vr9.cv62.tvl.bean.HistoryRecord;
import com.vr9.cv62.tvl.service.GdService;

import common.app.core.base.util.AppUtil;
import common.app.core.base.util.SpUtil;

import java.util.Calendar;
import java.util.List;

import org.litepal.LitePal;

public class GdFragment extends BaseFragment implements ServiceConnection, GdService.TickListener {

    /**
     * Set by onServiceConnected. It stays set after a disconnect, so callers test isServiceReady
     * rather than only null.
     */
    public GdService service;
    /**
     * Accent rows last read from LitePal and handed to the service before a start.
     */
    public List<HistoryGdInfo> emphasisList;
    /**
     * Last state from onPlayingChanged. intervalRunnable reads it so the swinging image is
     * highlighted only while playing.
     */
    public boolean playing;

    @BindView(R.id.iv_bpm_up)
    public ImageView iv_bpm_up;
    @BindView(R.id.iv_bpm_down)
    public ImageView iv_bpm_down;
    @BindView(R.id.tv_bpm)
    public TextView tv_bpm;
    @BindView(R.id.tv_profession_prestissimo)
    public TextView tv_profession_prestissimo;
    @BindView(R.id.seek_bar)
    public SeekBar seek_bar;
    @BindView(R.id.seekbar)
    public SeekBar seekbar;
    @BindView(R.id.rv_home_top)
    public RecyclerView rv_home_top;
    public GdAdapter adapter;
    @BindView(R.id.cl_home_play)
    public ConstraintLayout cl_home_play;
    @BindView(R.id.iv_rhythm_play)
    public ImageView iv_rhythm_play;
    @BindView(R.id.csl_seekbar)
    public ConstraintLayout csl_seekbar;
    @BindView(R.id.iv_classic_traditional)
    public ImageView iv_classic_traditional;
    @BindView(R.id.csl_seek_none)
    public ConstraintLayout csl_seek_none;
    @BindView(R.id.iv_get_times)
    public ImageView iv_get_times;
    @BindView(R.id.tv_times)
    public TextView tv_times;
    @BindView(R.id.ll_times)
    public LinearLayout ll_times;
    @BindView(R.id.tv_title)
    public TextView tv_title;
    @BindView(R.id.cl_guidle)
    public ConstraintLayout cl_guidle;

    /**
     * Seconds of play shown by the activity. It keeps running across a suspend and is zeroed by
     * any other stop in resetPlayback.
     */
    public int beatCount = 0;
    /**
     * Set only by suspendPlaying and consumed by the next resetPlayback, which then leaves
     * beatCount alone.
     */
    public boolean suspended;
    public Handler beatHandler = new Handler();
    /**
     * Ticks once a second while playing. requireContext throws when the fragment is detached, and
     * returning there without reposting ends the loop. The count is incremented before it is
     * shown, so the first post from startPlayback shows 1 at once.
     */
    public Runnable beatRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                requireContext();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            beatCount++;
            ((Main2Activity)requireActivity()).setTimeText(AppUtil.formatTime(beatCount));

            ((Main2Activity) requireActivity()).updateNotification(0);

            beatHandler.postDelayed(this, 1000); // Update every second
        }
    };

    /**
     * On the play button, checkPlayAllowed runs before the toggle, and it returns true without
     * counting while playing, so only a start spends a play. On the tempo buttons, a user who is
     * not pro and has the limit on cannot change tempo while playing: "pqw" is set to "0" and the
     * click-pause dialog is shown instead.
     */
    @OnClick({R.id.ll_times, R.id.cl_home_play, R.id.iv_bpm_down, R.id.iv_bpm_up, R.id.iv_get_times, R.id.csl_seek_none})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_times:
                ((Main2Activity) requireContext()).setBuyType(8);
                ((Main2Activity) requireContext()).showProVipDialog();
                return;
            case R.id.cl_home_play:
                if (service == null) return;
                // Marks this start as not coming from the click-pause dialog, unlike the "0" and
                // "2" marks written before that dialog.
                SpUtil.putString("pqw","-1");
                if (checkPlayAllowed()) {
                    ((Main2Activity) requireContext()).stopCurrentPlayback(true);
                    if (service != null) {
                        // The accent rows are reloaded on each press so that changes from
                        // selectItem reach the service before a play.
                        emphasisList = LitePal.findAll(HistoryGdInfo.class);
                        if (isServiceReady()) {
                            service.setEmphasisList(emphasisList);
                        }
                    }
                    if (isServiceReady()) {
                        if (service.isPlaying()) {
                            service.pause();
                        } else {
                            // Cancels any pending swing before play; startPlayback posts
                            // intervalRunnable again once the service reports playing.
                            if (intervalHandler != null) {
                                intervalHandler.removeCallbacks(intervalRunnable);
                            }
                            if (service != null) {
                                service.setBpm(SpUtil.getInt("gdBPM", 60));
                                service.play();
                            }
                            ((Main2Activity) requireActivity()).setNotifyMode(0);
                            ((Main2Activity) requireActivity()).updateNotification(2);
                        }
                    }
                } else {
                    // The play was refused by spendPlay, so the activity's used-up dialog is shown
                    // and the stored playing wish is cleared.
                    SpUtil.putBoolean("serviceNeedPlaying", false);
                    ((Main2Activity) requireActivity()).showUsedUpDialog(0);
                }
                break;
            case R.id.iv_bpm_down:
                if (!SpUtil.getBoolean("isPro", false) && AppUtil.isPlayLimitEnabled()) {
                    if (service.isPlaying()) {
                        SpUtil.putString("pqw","0");
                        ((Main2Activity) requireContext()).showClickPauseDialog();
                        return;
                    }
                }
                int bpmDown = SpUtil.getInt("gdBPM", 60);
                // The tempo only decreases above the floor of 30. Example: 60 becomes 59 and the
                // seek bar moves to 250 - 59 = 191.
                if (bpmDown > 30) {
                    bpmDown--;
                    tv_bpm.setText(bpmDown + "");
                    seek_bar.setProgress(250 - bpmDown);
                    tv_profession_prestissimo.setText(getTempoName(bpmDown));
                    SpUtil.putInt("gdBPM", bpmDown);
                    if (service != null) {
                        service.setBpm(bpmDown);
                    }
                    ((Main2Activity) requireContext()).updateNotification(3);
                } else {
                    Toast.makeText(requireContext(), "BPM已经最低了", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_bpm_up:
                if (!SpUtil.getBoolean("isPro", false) && AppUtil.isPlayLimitEnabled()) {
                    if (service.isPlaying()) {
                        SpUtil.putString("pqw","0");
                        ((Main2Activity) requireContext()).showClickPauseDialog();
                        return;
                    }
                }
                int bpmUp = SpUtil.getInt("gdBPM", 60);
                // The tempo only increases below the ceiling of 250, where seek_bar progress
                // reaches 0.
                if (bpmUp < 250) {
                    bpmUp++;
                    tv_bpm.setText(bpmUp + "");
                    seek_bar.setProgress(250 - bpmUp);
                    tv_profession_prestissimo.setText(getTempoName(bpmUp));
                    SpUtil.putInt("gdBPM", bpmUp);
                    if (service != null) {
                        service.setBpm(bpmUp);
                    }
                    ((Main2Activity) requireContext()).updateNotification(3);
                } else {
                    Toast.makeText(requireContext(), "BPM已经最高了", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_get_times:
                ((Main2Activity) requireContext()).onAdRewardEarned();
                break;
            case R.id.csl_seek_none:
                SpUtil.putString("pqw","0");
                ((Main2Activity) requireContext()).showClickPauseDialog();
                break;
        }
    }

    /**
     * Maps a tempo to an Italian tempo term through consecutive upper bounds. Examples: 30 and 40
     * give "Grave", 60 gives "Adagio", 120 gives "Allegro" and 200 gives "Prestissimo". A value
     * above 500 matches no branch and keeps the initial "Grave".
     */
    public final String getTempoName(int bpm) {
        String tempoName = "Grave";
        if (bpm <= 40) {
            tempoName = "Grave";
        } else if (bpm > 40 && bpm <= 45) {
            tempoName = "Lento";
        } else if (bpm > 45 && bpm <= 50) {
            tempoName = "Largo";
        } else if (bpm > 50 && bpm <= 55) {
            tempoName = "Larghetto";
        } else if (bpm > 55 && bpm <= 65) {
            tempoName = "Adagio";
        } else if (bpm > 65 && bpm <= 69) {
            tempoName = "Adagietto";
        } else if (bpm > 69 && bpm <= 72) {
            tempoName = "Andante moderato";
        } else if (bpm > 72 && bpm <= 77) {
            tempoName = "Andante";
        } else if (bpm > 77 && bpm <= 83) {
            tempoName = "Andantino";
        } else if (bpm > 83 && bpm <= 85) {
            tempoName = "Marcia moderato";
        } else if (bpm > 85 && bpm <= 97) {
            tempoName = "Moderato";
        } else if (bpm > 97 && bpm <= 109) {
            tempoName = "Allegretto";
        } else if (bpm > 109 && bpm <= 132) {
            tempoName = "Allegro";
        } else if (bpm > 132 && bpm <= 140) {
            tempoName = "Vivace";
        } else if (bpm > 140 && bpm <= 150) {
            tempoName = "Vivacissimo";
        } else if (bpm > 150 && bpm <= 167) {
            tempoName = "Allegrissimo";
        } else if (bpm > 167 && bpm <= 177) {
            tempoName = "Presto";
        } else if (bpm > 177 && bpm <= 500) {
            tempoName = "Prestissimo";
        }

        return tempoName;
    }
    /**
     * Applies a tempo released on seek_bar. It does the same updates as the tempo buttons but has
     * no range check and no limit gate.
     */
    public void setBpm2(int bpm) {
        tv_bpm.setText(bpm+"");
        seek_bar.setProgress(250-bpm);
        tv_profession_prestissimo.setText(getTempoName(bpm));
        SpUtil.putInt("gdBPM", bpm);
        if (service != null) {
            service.setBpm(bpm);
        }
        ((Main2Activity)requireContext()).updateNotification(3);
    }

    /**
     * Half the swing in degrees. Each swing goes from +28 to -28 or back.
     */
    public final float getRotateAngle() {
        return 28;
    }

    /**
     * The last swings built, kept in fields. Each call replaces them.
     */
    public Animation rotateRightAnimation = null;
    public Animation rotateLeftAnimation = null;

    /**
     * The pivot sits at half the width and 98% of the height of the view, so the view swings about
     * a point near its bottom. It plays once, so each swing is restarted by intervalRunnable.
     */
    public Animation createRotateRight(long duration) {
        rotateRightAnimation = new RotateAnimation(getRotateAngle(), -getRotateAngle(),
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.98f);
        rotateRightAnimation.setRepeatCount(0);
        rotateRightAnimation.setDuration(duration);
        return rotateRightAnimation;
    }

    public Animation createRotateLeft(long duration) {
        rotateLeftAnimation = new RotateAnimation(-getRotateAngle(), getRotateAngle(),
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.98f);
        rotateLeftAnimation.setRepeatCount(0);
        rotateLeftAnimation.setDuration(duration);
        return rotateLeftAnimation;
    }

    /**
     * Posts one swing per "gdInterval" milliseconds (default 1000). It is started in startPlayback
     * and removed on stop, before each play and in onDestroy.
     */
    public Handler intervalHandler = new Handler();
    /**
     * The repost delay is read again on each run, so a new "gdInterval" takes effect from the next
     * swing. It stops itself once the fragment is detached.
     */
    public Runnable intervalRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                requireContext();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            Log.e("2004", "11111111111: "+SpUtil.getLong("gdInterval", 1000L));
            toggleClassicImage(playing);

            intervalHandler.postDelayed(this, SpUtil.getLong("gdInterval", 1000L));
        }
    };

    /**
     * When a user who is not pro has the limit on and the player is running, the choice is parked:
     * "pqw" becomes "2", "clickItem" stores the position, the dialog is shown and locked is set.
     * Otherwise the accent rows are rebuilt as position + 1 rows numbered 0 to position. Example:
     * position 3 gives tones 2,1,1,1, and position 0 gives a single row with tone 1. startPlayback
     * later reads the row count minus one back as the selection.
     */
    public void selectItem(int position, boolean showPauseDialog) {
        if (!SpUtil.getBoolean("isPro", false) && AppUtil.isPlayLimitEnabled() && showPauseDialog) {
            if (service.isPlaying()) {
                SpUtil.putString("pqw","2");
                SpUtil.putInt("clickItem", position);
                ((Main2Activity) requireContext()).showClickPauseDialog();
                locked = true;
                return;
            }
        }
        locked = false;
        SpUtil.putInt("gdSelect", position);
        LitePal.deleteAll(HistoryGdInfo.class);
        for (int i = 0; i < position + 1; i++) {
            HistoryGdInfo info = new HistoryGdInfo();
            info.setTone(position == 0 ? 1 : i == 0 ? 2 : 1);
            info.setNum(i + "");
            info.save();
        }
        if (isServiceReady()) {
            service.setEmphasisList(LitePal.findAll(HistoryGdInfo.class));
            Log.e("aqq", LitePal.findAll(HistoryGdInfo.class).size() + "");
        }
    }

    /**
     * Alternates the direction of each swing through the stored "right" flag, using "gdInterval"
     * as the duration so that one swing fills the gap until intervalRunnable runs next.
     */
    public void toggleClassicImage(boolean highlight) {
        if (csl_seekbar == null) return;

        // 提前计算旋转方向
        boolean isRight = SpUtil.getBoolean("right", false);
        // A stored true gives the left swing (-28 to +28), and the flag is then flipped for the
        // next call.
        Animation animation = isRight
                ? createRotateLeft(SpUtil.getLong("gdInterval", 1000L))
                : createRotateRight(SpUtil.getLong("gdInterval", 1000L));

        csl_seekbar.startAnimation(animation);
        SpUtil.putBoolean("right", !isRight);

        // 在主线程切换图片
        new Thread(() -> {
            // The image swap is posted back to the UI thread from a short-lived thread. It is
            // skipped if the fragment was detached in between.
            try {
                requireContext();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            requireActivity().runOnUiThread(() -> {
                if (iv_classic_traditional != null) {
                    iv_classic_traditional.setImageResource(
                            highlight ? R.mipmap.bg_traditional_highlight : R.mipmap.bg_traditional
                    );
                }
            });
        }).start();
    }

    /**
     * Only marks the item in the adapter. highlightAndScroll also brings it into view.
     */
    public void highlightItem(int position) {
        if (adapter != null) {
            adapter.select(position);
        }
    }
    public void highlightAndScroll(int position){
        if (adapter != null) {
            adapter.select(position);
            rv_home_top.scrollToPosition(position);
        }
    }
    /**
     * Written only by selectItem: true while a selection waits behind the click-pause dialog, and
     * false once one is applied.
     */
    public boolean locked;

    /**
     * Whether the last selectItem was held back behind the click-pause dialog.
     */
    public boolean isLocked() {
        return locked;
    }

    /**
     * Shows the guide highlight of the second guide step, blinking.
     */
    public void startGuideAnim() {
        if (cl_guidle == null) return;
        cl_guidle.setVisibility(View.VISIBLE);
        // Opacity fades from 1 to 0.3 over 800 ms and back, without end, so one pulse lasts 1600
        // ms until finishGuide clears it.
        Animation blink = new AlphaAnimation(1f, 0.3f);
        blink.setDuration(800);
        blink.setRepeatMode(Animation.REVERSE);
        blink.setRepeatCount(Animation.INFINITE);
        cl_guidle.startAnimation(blink);
    }

    /**
     * Clears the endless blink from startGuideAnim before hiding the view.
     */
    public void finishGuide(){
        if (cl_guidle != null) {
            cl_guidle.clearAnimation();
            cl_guidle.setVisibility(View.GONE);
        }
    }
    /**
     * Shows the remaining-plays banner in place of the title only when the play limit applies and
     * more than 6 plays are counted. INVISIBLE keeps the layout space for either view.
     */
    public void refreshProState() {
        if (SpUtil.getBoolean("isPro", false) || !AppUtil.isPlayLimitEnabled()) {
            ll_times.setVisibility(View.INVISIBLE);
            tv_title.setVisibility(View.VISIBLE);
            return;
        }

        int playCount = SpUtil.getInt("playCount", 0);

        if (SpUtil.getBoolean("getAd", false)) {
            if (playCount > 6) {
                ll_times.setVisibility(View.VISIBLE);
                // The text reads "N uses left, upgrade now", where N is counted from 10 when
                // "getAd" is set. Example: playCount 8 gives 10 - 8 = 2.
                tv_times.setText("还有" + (10 - playCount) + "次使用，马上去升级 >");
                tv_title.setVisibility(View.INVISIBLE);
                return;
            }
        } else {
            if (playCount > 6) {
                ll_times.setVisibility(View.VISIBLE);
                tv_times.setText("还有" + (5 - playCount) + "次使用，马上去升级 >");
                tv_title.setVisibility(View.INVISIBLE);
                return;
            }
        }

        ll_times.setVisibility(View.INVISIBLE);
        tv_title.setVisibility(View.VISIBLE);
    }

    /**
     * Removes the play-limit overlay and the reward button once the user is pro.
     */
    public void onProUnlocked() {
        if (csl_seek_none != null) {
            csl_seek_none.setVisibility(View.GONE);
        }
        if (iv_get_times != null) {
            iv_get_times.setVisibility(View.GONE);
        }
    }
    /**
     * Only makes seek_bar visible. hideSeekBar hides it again while keeping its space.
     */
    public void showGuideStep() {
        if (seek_bar == null) return;
        seek_bar.setVisibility(View.VISIBLE);
    }

    public void hideSeekBar() {
        if (seek_bar == null) return;
        seek_bar.setVisibility(View.INVISIBLE);
    }

    /**
     * Screens taller than 2100 px use the full layout and shorter ones use the compact layout.
     * With no stored height, the default 2350 picks the full one.
     */
    @Override
    public int getLayoutId() {
        if (SpUtil.getInt("screenHeight", 2350) > 2100) {
            return R.layout.fragment_gd;
        } else {
            return R.layout.fragment_gd_duan;
        }
    }

    @Override
    public void finishCreateView(Bundle savedInstanceState) {
        SpUtil.putString("pqw","-1");
        adapter = new GdAdapter(requireContext());
        rv_home_top.setAdapter(adapter);
        addScaleTouch(cl_home_play);
        // Both seek bars run reversed: progress = 220 - bpm + 30 = 250 - bpm, so 60 bpm sits at
        // 190 and 250 bpm at 0.
        int bpm = SpUtil.getInt("gdBPM", 60);
        tv_bpm.setText(bpm + "");
        tv_profession_prestissimo.setText(getTempoName(bpm));
        seek_bar.setProgress(220 - bpm + 30);
        seekbar.setProgress(220 - bpm + 30);
        addScaleTouch(iv_bpm_down);
        addScaleTouch(iv_bpm_up);
        addScaleTouch(iv_get_times);
        if (AppUtil.shouldHideGetTimes()) {
            iv_get_times.setVisibility(View.GONE);
        }
        // While dragging, seek_bar only updates the labels. The tempo is stored and sent to the
        // service once, on release, through setBpm2.
        seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.e("1908", "seekBarProgress: " + progress);
                if (tv_bpm != null) {
                    int bpm = 220 - progress + 30;
                    tv_bpm.setText(bpm + "");
                    tv_profession_prestissimo.setText(getTempoName(bpm));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.e("1908", "onStopTrackingTouch: " + seekBar.getProgress());
                setBpm2(250 - seekBar.getProgress());
            }
        });
        // The second bar mirrors its progress into seek_bar, which also fires the label update
        // there. On release it stores the tempo and sends it to the service itself; both formulas
        // give 250 - progress.
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.e("1908", "seekbar: " + progress);
                if (seek_bar != null) {
                    seek_bar.setProgress(progress);
                    int bpm = 220 - progress + 30;
                    tv_bpm.setText(bpm + "");
                    tv_profession_prestissimo.setText(getTempoName(bpm));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.e("1908", "onStopTrackingTouch: " + seekBar.getProgress());
                SpUtil.putInt("gdBPM", 250 - seekBar.getProgress());
                if (service != null) {
                    service.setBpm(220 - seekBar.getProgress() + 30);
                }
                ((Main2Activity)requireContext()).updateNotification(3);
            }
        });
        // The banner state is set once here. Other code calls refreshProState again when the
        // counts change.
        refreshProState();
        int select = SpUtil.getInt("gdSelect", 0);
        // Brings item select - 3 into view, so the saved selection is shown with a few earlier
        // items before it.
        if (select > 3) {
            rv_home_top.scrollToPosition(select - 3);
        }
    }
    /**
     * Checks readiness first, so it returns false before a bind or after a disconnect, even with a
     * playing service.
     */
    public boolean isServicePlaying() {
        return isServiceReady() && service != null && service.isPlaying();
    }
    /**
     * Sets suspended before the pause, so the resetPlayback that follows the stop keeps beatCount
     * for the resume. The beat loop stops here, and the current time stays on screen.
     */
    public void suspendPlaying() {
        Log.e("asd13", "a");
        if (isServiceReady() && service.isPlaying()) {
            suspended = true;
            service.pause();
            beatHandler.removeCallbacks(beatRunnable);
            csl_seek_none.setVisibility(View.GONE);
            ((Main2Activity)requireActivity()).setTimeText(AppUtil.formatTime(beatCount));
        }
    }

    /**
     * Unlike suspendPlaying, this leaves suspended unset, so the stop that follows also zeroes the
     * time.
     */
    public void pauseIfPlaying() {
        Log.e("asd13", "b");
        if (isServiceReady() && service != null && service.isPlaying()) {
            service.pause();
        }
    }
    /**
     * Same gates as checkPlayAllowed but with no counting and no clamping. Only a count of exactly
     * 10 blocks it, and only with the reward.
     */
    public boolean canPlayNow() {
        // A running player always passes. An idle one is judged by hasPlaysLeft, which counts
        // nothing.
        if (isServiceReady() && service.isPlaying()) {
            return true;
        }
        return hasPlaysLeft();
    }

    /**
     * The limit part of canPlayNow, for an idle player on either tab.
     */
    public static boolean hasPlaysLeft() {
        // Pro users and a disabled limit pass before any count is read.
        if (SpUtil.getBoolean("isPro", false)) {
            return true;
        }
        if (!AppUtil.isPlayLimitEnabled()) {
            return true;
        }
        if (SpUtil.getBoolean("getAd", false)) {
            if (SpUtil.getInt("playCount", 0) == 10) return false;
        }
        return true;
    }

    /**
     * Restores the idle play button, stops the swing and both loops and hides the overlay. Every
     * step checks for detachment first, because this can arrive from the service after the view is
     * gone.
     */
    @Override
    public void resetPlayback() {
        try {
            requireContext();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        cl_home_play.setBackgroundResource(R.drawable.bg_red_21);
        iv_rhythm_play.setImageResource(R.mipmap.icon_play);
        // The plain image is set by a fresh swing that the clearAnimation just below cancels at
        // once, so only the image swap remains.
        toggleClassicImage(false);
        if (csl_seekbar != null) {
            csl_seekbar.clearAnimation();
        }
        if (intervalHandler != null) {
            intervalHandler.removeCallbacks(intervalRunnable);
        }
        if (beatHandler != null) {
            beatHandler.removeCallbacks(beatRunnable);
        }
        // The overlay is hidden on a suspend as well. Only the reset of the counter depends on
        // suspended.
        csl_seek_none.setVisibility(View.GONE);
        // A suspend keeps the elapsed time for the resume; any other stop resets the counter
        // shown by beatRunnable.
        if (suspended) {
            suspended = false;
            return;
        }
        // Any stop that is not a suspend zeroes the counter and refreshes the time and the
        // notification.
        beatCount = 0;
        ((Main2Activity)requireActivity()).setTimeText(AppUtil.formatTime(0));
        ((Main2Activity)requireActivity()).updateNotification(0);
    }
    /**
     * Starts play from outside the play button, after stopping the other tab's playback through
     * the activity. It calls no checkPlayAllowed and spends no play. The button and the loops
     * change in startPlayback once onPlayingChanged(true) arrives.
     */
    public void startPlaying() {
        try {
            requireContext();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        ((Main2Activity) requireContext()).stopZyPlayback();

        if (service != null) {
            emphasisList = LitePal.findAll(HistoryGdInfo.class);
            if (isServiceReady()) {
                service.setEmphasisList(emphasisList);
            }
        }
        // Does nothing if the player is already running, so repeated calls leave play unchanged.
        if (isServiceReady() && !service.isPlaying()) {
            if (intervalHandler != null) {
                intervalHandler.removeCallbacks(intervalRunnable);
            }
            // The overlay shows at once here and again in startPlayback.
            if (!SpUtil.getBoolean("isPro", false) && AppUtil.isPlayLimitEnabled()) {
                csl_seek_none.setVisibility(View.VISIBLE);
            }
            if (service != null) {
                service.setBpm(SpUtil.getInt("gdBPM", 60));
            }
            service.play();
        }
    }
    /**
     * Stops both loops, pauses a running service and unbinds only while bound. The service pointer
     * itself is left in place.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (intervalHandler != null) {
            intervalHandler.removeCallbacks(intervalRunnable);
        }
        if (beatHandler != null) {
            beatHandler.removeCallbacks(beatRunnable);
        }
        if (isServiceReady() && service.isPlaying()) {
            service.pause();
        }
        if (isServiceReady()) {
            requireActivity().unbindService(this); // Disconnect from the service
        }
    }

    /**
     * Casts the binder to GdService.LocalBinder and registers this fragment for play-state
     * callbacks. It marks the fragment bound before the "newCrete" check, because isServicePlaying
     * and pauseIfPlaying need isServiceReady.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        GdService.LocalBinder basicBinder = (GdService.LocalBinder) binder;
        service = basicBinder.getService();
        service.setTickListener(this);
        serviceBound = true;
        // While "newCrete" is set, a service found already playing at connect time is paused.
        if (SpUtil.getBoolean("newCrete", false)) {
            if (isServicePlaying()) {
                pauseIfPlaying();
                Log.e("q38", "4");
            }
        }
    }
    /**
     * Clears the bound flag only. isServiceReady then fails even though service is kept.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        serviceBound = false;
    }

    /**
     * Beat callbacks are ignored here. The screen reacts only to play-state changes.
     */
    @Override
    public void onBeat(int beat) {

    }

    @Override
    public void onPlayingChanged(boolean playing, int beat) {
        // Stored before the dispatch, so intervalRunnable picks the highlighted image from the
        // first swing.
        this.playing = playing;
        if (playing) {
            startPlayback();
        } else {
            resetPlayback();
        }
    }
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected.
     */
    public boolean serviceBound = false; // Track service binding
    /**
     * Both parts are needed: bound without a service cannot occur, but a service kept after a
     * disconnect can.
     */
    public final boolean isServiceReady() {
        return serviceBound && service != null;
    }
    /**
     * Restarts play with the stored tempo and the current accent rows. A running service passes
     * checkPlayAllowed without counting and is paused first, so the restart does not spend a play;
     * starting an idle one does.
     */
    public void resumePlayback() {
        if (!checkPlayAllowed()) {
            return;
        }
        if (service != null && service.isPlaying()) {
            service.pause();
        }
        if (service != null) {
            emphasisList = LitePal.findAll(HistoryGdInfo.class);
            if (isServiceReady()) {
                service.setEmphasisList(emphasisList);
            }
        }
        if (serviceBound) {
            if (intervalHandler != null) {
                intervalHandler.removeCallbacks(intervalRunnable);
            }
            if (service != null) {
                service.setBpm(SpUtil.getInt("gdBPM", 60));
            }
            service.play();
            ((Main2Activity)requireActivity()).setNotifyMode(0);
            ((Main2Activity)requireActivity()).updateNotification(2);
            Log.e("a313", "55");
        }
    }

    /**
     * A running player is allowed without spending. An idle one spends through spendPlay.
     */
    public boolean checkPlayAllowed() {
        if (isServiceReady() && service.isPlaying()) {
            return true;
        }
        return spendPlay();
    }

    /**
     * The limit part of checkPlayAllowed, for an idle player on either tab.
     */
    public static boolean spendPlay() {
        // Pro users and a disabled limit are never counted.
        if (SpUtil.getBoolean("isPro", false)) {
            return true;
        }
        if (!AppUtil.isPlayLimitEnabled()) {
            return true;
        }
        // With "getAd", up to 10 plays are allowed. A count at or above 10 is clamped to 10 and
        // refused.
        if (SpUtil.getBoolean("getAd", false)) {
            if (SpUtil.getInt("playCount", 0) >= 10) {
                SpUtil.putInt("playCount", 10);
                return false;
            }
        } else {
            // Without "getAd", the limit is "initTime" (default 2). Example: counts 0 and 1 pass
            // and are raised to 1 and 2, and the third start finds 2 and is refused.
            if (SpUtil.getInt("playCount", 0) == SpUtil.getInt("initTime", 2)){
                return false;
            }
        }
        // Each allowed start is counted here, before play actually starts.
        SpUtil.putInt("playCount", SpUtil.getInt("playCount", 0) + 1);
        return true;
    }

    /**
     * Binds on each start, and the connection arrives later in onServiceConnected. A failed bind
     * is only logged, and the fragment then works without a service.
     */
    @Override
    public void onStart() {
        try {
            Intent intent = new Intent(requireActivity(), GdService.class);
            requireActivity().bindService(intent, this, GdService.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onStart();
    }

    /**
     * Runs when the service reports playing. It sets up the pause button, re-sends the stored
     * tempo, starts the swing and the second loop, marks "twoPlay" and records a history entry for
     * this tempo and selection.
     */
    @Override
    public void startPlayback(){
        try {
            requireContext();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        ((Main2Activity)requireContext()).setNotifyMode(0);
        AppUtil.onEvent(requireContext(),"gd_play");
        ((Main2Activity)requireContext()).resetPlayers();
        cl_home_play.setBackgroundResource(R.drawable.bg_pasue);
        iv_rhythm_play.setImageResource(R.mipmap.icon_pause);
        if (service != null) {service.setBpm(SpUtil.getInt("gdBPM", 60));}
        // post rather than postDelayed, so the first swing and the first second tick run right
        // away.
        if (intervalHandler != null) {intervalHandler.post(intervalRunnable);}
        if (beatHandler != null) {beatHandler.post(beatRunnable);}
        //Show the restriction overlay for non-pro users
        if (!SpUtil.getBoolean("isPro", false) && AppUtil.isPlayLimitEnabled()){
            // The overlay blocks the seek bar for limited users while playing.
            csl_seek_none.setVisibility(View.VISIBLE);
        }
        SpUtil.putBoolean("twoPlay", true);

        //Save playback history
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the + 1 below.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        month = month + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // Pads minutes to two digits. Example: 9 h and 5 min give "9:05". The full time reads
        // month.day.year followed by that.
        String clockTime = "" + hour + ":" + (minute < 10 && minute >= 0 ? "0" : "") + minute;
        String finalTime = "" + month + "." + day + "." + year + " " + clockTime;
        String bpmSave = SpUtil.getInt("gdBPM", 60) + "";
        // The selection is the accent row count minus one, matching selectItem's position. No rows
        // give -1, which is stored as 0.
        String selectSave = "" + (LitePal.findAll(HistoryGdInfo.class).size() - 1);
        if (selectSave.equals("-1")) {
            selectSave = "0";
        }
        // The key joins tempo, selection and "2". Example: 60 bpm, selection 3 gives "6032".
        // Deleting by that key first keeps one record per pair, with the newest time.
        LitePal.deleteAll(HistoryRecord.class, "idq = ? ", bpmSave + selectSave + "2");
        final HistoryRecord info = new HistoryRecord();
        info.setBeatsSchema("2");
        info.setBpm(bpmSave);
        info.setSelect(selectSave);
        info.setIdq(bpmSave + selectSave + "2");
        info.setTime(finalTime);
        // Ids come from the "historyId" counter, which is raised after each use.
        info.setId(SpUtil.getInt("historyId", 0));
        SpUtil.putInt("historyId", SpUtil.getInt("historyId", 0) + 1);
        info.save();
        List<HistoryRecord> list = LitePal.findAll(HistoryRecord.class);

        // Writes the selection back so that the scroll in finishCreateView matches the last play.
        // The whole history list is then passed to the activity.
        SpUtil.putInt("gdSelect", Integer.valueOf(selectSave));
        ((Main2Activity)requireContext()).refreshHistory(list);
    }
}
