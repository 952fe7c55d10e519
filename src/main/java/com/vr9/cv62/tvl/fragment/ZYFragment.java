/*
 * Runs the rhythm tab's screen and its bound ZyService player. Taps and the seek bar write the
 * mode, BPM and selection to SpUtil, and applySettings copies those stored values into the player.
 * The fragment binds the service in onStart and registers itself as the tick listener. The
 * service's playing-changed reports then call startPlayback or resetPlayback, which switch the
 * play button, run the elapsed-time counter and log a HistoryRecord. Dialogs, the notification,
 * the beats tab and the history list are all reached through main().
 */
package com.vr9.cv62.tvl.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.vr9.cv62.tvl.Main2Activity;
import com.vr9.cv62.tvl.R;
import com.vr9.cv62.tvl.adapter.ZyBeatAdapter;
import com.vr9.cv62.tvl.adapter.ZyRhyAdapter;
import com.vr9.cv62.tvl.base.BaseFragment;
import com.vr9.cv62.tvl.bean.HistoryInfo;
import com.vr9.cv62.tvl.bean.HistoryRecord;
import com.vr9.cv62.tvl.service.GdService;
import com.vr9.cv62.tvl.service.ZyService;

import common.app.core.base.util.AppUtil;
import common.app.core.base.util.SpUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.litepal.LitePal;

/**
 * The rhythm tab: beats mode (1 to 16 beats a bar, accents in HistoryInfo) and rhythm-mode mode
 * (ten patterns, "isPhy"), with its own player, ZyService. It follows GdFragment's play-limit
 * rules and keeps GdFragment's names where it does the same thing.
 */
public class ZYFragment extends BaseFragment implements ServiceConnection, GdService.TickListener {

    /**
     * Set in onServiceConnected and null until then, so each use checks for null or checks
     * serviceBound.
     */
    public ZyService service;
    /**
     * Cleared by onServiceDisconnected. isServicePlaying and onDestroy check it before touching
     * the service.
     */
    public boolean serviceBound;
    /**
     * Set by selectItem when a list choice is held back behind the click-pause dialog, and
     * recomputed on each selectItem call.
     */
    public boolean locked;
    /**
     * Seconds of play, advanced by beatRunnable. It survives a suspend and is zeroed by a normal
     * stop.
     */
    public int beatCount;
    /**
     * Set by suspendPlaying so that the next resetPlayback keeps beatCount and the shown time.
     */
    public boolean suspended;
    public ZyBeatAdapter beatAdapter;
    public ZyRhyAdapter rhyAdapter;

    @BindView(R.id.tv_zy_beats)
    public TextView tv_zy_beats;
    @BindView(R.id.tv_zy_rhythm)
    public TextView tv_zy_rhythm;
    @BindView(R.id.rv_home_top)
    public RecyclerView rv_home_top;
    @BindView(R.id.tv_bpm)
    public TextView tv_bpm;
    @BindView(R.id.tv_profession_prestissimo)
    public TextView tv_profession_prestissimo;
    @BindView(R.id.seek_bar)
    public SeekBar seek_bar;
    @BindView(R.id.cl_home_play)
    public ConstraintLayout cl_home_play;
    @BindView(R.id.iv_rhythm_play)
    public ImageView iv_rhythm_play;
    @BindView(R.id.csl_seek_none)
    public ConstraintLayout csl_seek_none;
    @BindView(R.id.iv_get_times)
    public ImageView iv_get_times;
    @BindView(R.id.tv_times)
    public TextView tv_times;

    /**
     * Created without a looper argument, so it posts to the looper of the thread that builds the
     * fragment.
     */
    public Handler beatHandler = new Handler();
    public Runnable beatRunnable = new Runnable() {
        @Override
        public void run() {
            // startPlayback posts this with no delay, so the counter shows 1 at the start and n +
            // 1 after n seconds.
            beatCount++;
            main().setTimeText(AppUtil.formatTime(beatCount));
            main().updateNotification(0);
            // Re-posts itself every second. The loop ends only when beatHandler.removeCallbacks
            // runs, which happens in startPlayback, suspendPlaying, resetPlayback and onDestroy.
            beatHandler.postDelayed(this, 1000);
        }
    };

    /**
     * requireActivity throws when the fragment is detached, and the cast requires the host to be
     * Main2Activity.
     */
    public Main2Activity main() {
        return (Main2Activity) requireActivity();
    }

    /**
     * Limits apply only when "isPro" is unset and AppUtil turns play limits on.
     */
    public boolean limited() {
        return !SpUtil.getBoolean("isPro", false) && AppUtil.isPlayLimitEnabled();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_zy;
    }

    @Override
    public void finishCreateView(Bundle savedInstanceState) {
        SpUtil.putBoolean("loadZy", true);
        beatAdapter = new ZyBeatAdapter(requireContext());
        rhyAdapter = new ZyRhyAdapter(requireContext());
        // Restores the views from the stored mode and tempo. 60 BPM is used when no tempo has been
        // stored yet.
        showMode(SpUtil.getBoolean("isPhy", false));
        showBpm(SpUtil.getInt("zyBPM", 60));
        addScaleTouch(cl_home_play);
        if (AppUtil.shouldHideGetTimes()) {
            iv_get_times.setVisibility(View.GONE);
        }
        seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Ignores progress set in code by showBpm, which updates both texts itself.
                if (fromUser) {
                    // The bar runs backwards from 250: progress 130 shows 250 − 130 = 120 BPM.
                    tv_bpm.setText((250 - progress) + "");
                    tv_profession_prestissimo.setText(main().gdFragment.getTempoName(250 - progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The tempo is stored and sent to the player only when the drag ends, not at each
                // step.
                setBpm(250 - seekBar.getProgress());
            }
        });
        refreshProState();
    }

    public void showMode(boolean phy) {
        tv_zy_beats.setSelected(!phy);
        tv_zy_rhythm.setSelected(phy);
        // Swaps the list's adapter, so one RecyclerView shows either the patterns or the beat
        // counts.
        rv_home_top.setAdapter(phy ? rhyAdapter : beatAdapter);
    }

    public void showBpm(int bpm) {
        tv_bpm.setText(bpm + "");
        // The inverse of the seek-bar mapping: 60 BPM puts the thumb at progress 190.
        seek_bar.setProgress(250 - bpm);
        tv_profession_prestissimo.setText(main().gdFragment.getTempoName(bpm));
    }

    @OnClick({R.id.tv_zy_beats, R.id.tv_zy_rhythm, R.id.cl_home_play, R.id.iv_bpm_down, R.id.iv_bpm_up, R.id.iv_get_times, R.id.csl_seek_none})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_zy_beats:
            case R.id.tv_zy_rhythm:
                // Both mode buttons reuse the last stored selection rather than starting at 0.
                int select = SpUtil.getInt("zySelect", 0);
                if (view.getId() == R.id.tv_zy_beats) {
                    selectBeatsMode(select);
                } else {
                    // Rhythm mode has positions 0 to 9. A beats selection of 12 (a 13-beat bar)
                    // therefore falls back to pattern 0.
                    select = select > 9 ? 0 : select;
                    selectPhyMode(select);
                }
                // Runs after the mode flag is stored, so selectItem's "isPhy" check takes the
                // branch for the new mode.
                selectItem(select, true);
                break;
            case R.id.cl_home_play:
                // Play taps are ignored until the service has connected.
                if (service == null) return;
                // Reset on every play tap. Only the refused branch below changes it again.
                SpUtil.putString("pqw", "-1");
                // While the player runs, checkPlayAllowed is true without spending a play, so a
                // pausing tap is never refused.
                if (checkPlayAllowed()) {
                    main().stopCurrentPlayback(false);
                    if (service.isPlaying()) {
                        service.pause();
                    } else {
                        // Pushes the stored tempo and the accents or pattern to the player before
                        // it starts.
                        applySettings();
                        service.play();
                        main().setNotifyMode(1);
                        main().updateNotification(2);
                    }
                } else {
                    // pqw "1" lets a purchase from the used-up dialog replay this tab.
                    SpUtil.putString("pqw", "1");
                    SpUtil.putBoolean("serviceNeedPlaying", false);
                    main().showUsedUpDialog(1);
                }
                break;
            case R.id.iv_bpm_down:
            case R.id.iv_bpm_up:
                // During limited playback a tempo change is refused, and the click-pause dialog is
                // shown instead with pqw set to "0".
                if (limited() && isServicePlaying()) {
                    SpUtil.putString("pqw", "0");
                    main().showClickPauseDialog();
                    return;
                }
                // Steps the stored tempo by one: 60 with the up button gives 61.
                int bpm = SpUtil.getInt("zyBPM", 60) + (view.getId() == R.id.iv_bpm_up ? 1 : -1);
                // Keeps the tempo within 30 to 250. From 250, an up tap computes 251, which is
                // refused with a toast and nothing is stored.
                if (bpm < 30 || bpm > 250) {
                    Toast.makeText(requireContext(), bpm < 30 ? "BPM已经最低了" : "BPM已经最高了", Toast.LENGTH_SHORT).show();
                    return;
                }
                setBpm(bpm);
                break;
            case R.id.iv_get_times:
                main().onAdRewardEarned();
                break;
            case R.id.csl_seek_none:
                // csl_seek_none is made visible during limited playback, so any tap on it opens
                // the click-pause dialog.
                SpUtil.putString("pqw", "0");
                main().showClickPauseDialog();
                break;
        }
    }

    /**
     * Hands the stored BPM and the accents or pattern of the current mode to the player.
     */
    public void applySettings() {
        // Reads SpUtil rather than the views, so it works even when the screen's views are
        // unbound.
        service.setBpm(SpUtil.getInt("zyBPM", 60));
        if (SpUtil.getBoolean("isPhy", false)) {
            service.setRhythmMode(SpUtil.getInt("rhythm_mode", 0));
        } else {
            // In beats mode the player receives all HistoryInfo rows, which selectItem last
            // rewrote.
            service.setEmphasisInfo(LitePal.findAll(HistoryInfo.class));
        }
    }

    public void setBpm(int bpm) {
        // Stored first, so applySettings and a later screen restore see the new tempo.
        SpUtil.putInt("zyBPM", bpm);
        // tv_bpm is null before binding and after unbind. In that case only the stored value, the
        // player and the notification are updated.
        if (tv_bpm != null) {
            showBpm(bpm);
        }
        if (service != null) {
            service.setBpm(bpm);
        }
        main().updateNotification(3);
    }

    /**
     * Changes only the stored mode and the highlight. onViewClicked follows it with selectItem,
     * which stores the selection and rewrites the accents.
     */
    public void selectBeatsMode(int select) {
        SpUtil.putBoolean("isPhy", false);
        if (tv_bpm != null) {
            showMode(false);
            beatAdapter.selectItem(select);
        }
    }

    public void selectPhyMode(int select) {
        SpUtil.putBoolean("isPhy", true);
        if (tv_bpm != null) {
            showMode(true);
            rhyAdapter.selectItem(select);
        }
    }

    /**
     * Beats mode: position + 1 beats a bar, the first accented. Rhythm mode: the pattern at
     * position. During limited playback the choice is held back behind the click-pause dialog.
     */
    public void selectItem(int position, boolean showPauseDialog) {
        // True only for a user tap (showPauseDialog) during limited playback.
        locked = showPauseDialog && limited() && isServicePlaying();
        if (locked) {
            SpUtil.putString("pqw", "2");
            // While locked, only pqw "2" and the requested position are stored. The mode,
            // selection and player stay as they were.
            SpUtil.putInt("clickItem", position);
            main().showClickPauseDialog();
            return;
        }
        SpUtil.putInt("zySelect", position);
        if (SpUtil.getBoolean("isPhy", false)) {
            SpUtil.putInt("rhythm_mode", position);
        } else {
            // The rows are replaced, not edited. For position 3, four rows are saved with tones 2,
            // 1, 1, 1 and nums "0" to "3".
            LitePal.deleteAll(HistoryInfo.class);
            for (int i = 0; i <= position; i++) {
                HistoryInfo info = new HistoryInfo();
                // Position 0 is a single beat with tone 1, so a one-beat bar has no accent.
                info.setTone(position != 0 && i == 0 ? 2 : 1);
                info.setNum(i + "");
                info.save();
            }
        }
        // A connected player gets the new settings at once. Otherwise they wait in storage for the
        // next applySettings.
        if (service != null) {
            applySettings();
        }
        main().updateNotification(3);
    }

    /**
     * Unlike selectItem, this only highlights and scrolls. Nothing is stored, locked or sent to
     * the player.
     */
    public void highlightAndScroll(int position) {
        if (rv_home_top != null) {
            if (SpUtil.getBoolean("isPhy", false)) {
                rhyAdapter.selectItem(position);
            } else {
                beatAdapter.selectItem(position);
            }
            rv_home_top.scrollToPosition(position);
        }
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * False until the service connects, so before that the tab counts as idle.
     */
    public boolean isServicePlaying() {
        return serviceBound && service != null && service.isPlaying();
    }

    public void pauseIfPlaying() {
        if (isServicePlaying()) {
            service.pause();
        }
    }

    /**
     * Without counting a play: whether the player may run now.
     */
    public boolean canPlayNow() {
        // GdFragment.hasPlaysLeft is asked only when the player is idle, and no play is spent.
        return isServicePlaying() || GdFragment.hasPlaysLeft();
    }

    /**
     * Whether the player may start; starting from idle spends one play.
     */
    public boolean checkPlayAllowed() {
        // The || short-circuits, so spendPlay runs, and a play is spent, only when the player is
        // idle.
        return isServicePlaying() || GdFragment.spendPlay();
    }

    /**
     * Starts the player, when it is idle, with the current settings.
     */
    public void startPlaying() {
        // The beats tab is stopped in every case, even when the return below skips starting this
        // player. No play is spent here.
        main().stopGdPlayback();
        if (isServicePlaying() || !serviceBound) return;
        if (limited()) {
            csl_seek_none.setVisibility(View.VISIBLE);
        }
        applySettings();
        service.play();
    }

    public void resumePlayback() {
        // When unbound or refused, this returns with nothing changed. When idle, a play is spent.
        if (!serviceBound || !checkPlayAllowed()) {
            return;
        }
        main().stopGdPlayback();
        // GdService.play returns early while playing, so pausing first lets the new settings start
        // from beat 0.
        service.pause();
        applySettings();
        service.play();
        main().setNotifyMode(1);
        main().updateNotification(2);
    }

    /**
     * Stops the player and the time counter but keeps the elapsed time shown.
     */
    public void suspendPlaying() {
        // The pause triggers a playing-changed report and so resetPlayback. The suspended flag
        // makes that one call keep the time.
        if (isServicePlaying()) {
            suspended = true;
            service.pause();
            beatHandler.removeCallbacks(beatRunnable);
            main().setTimeText(AppUtil.formatTime(beatCount));
        }
    }

    public void refreshProState() {
        if (tv_times == null) return;
        // The allowance is 10 plays after "getAd", otherwise 5, minus the plays used. With "getAd"
        // set and 3 plays used, it shows 7.
        int left = (SpUtil.getBoolean("getAd", false) ? 10 : 5) - SpUtil.getInt("playCount", 0);
        // Empty for pro users or when limits are off.
        tv_times.setText(limited() ? "还有" + left + "次使用，马上去升级 >" : "");
    }

    public void onProUnlocked() {
        // A null csl_seek_none means the views are unbound, so both views are skipped and
        // refreshProState returns early too.
        if (csl_seek_none != null) {
            csl_seek_none.setVisibility(View.GONE);
            iv_get_times.setVisibility(View.GONE);
        }
        refreshProState();
    }

    /**
     * After a purchase from this tab's used-up dialog, plays what was asked for.
     */
    public void replayAfterPro() {
        resumePlayback();
    }

    @Override
    public void startPlayback() {
        // Ignores reports that arrive while the fragment is detached or its views are unbound.
        if (!isAdded() || cl_home_play == null) return;
        super.startPlayback();
        main().setNotifyMode(1);
        main().resetPlayers();
        cl_home_play.setBackgroundResource(R.drawable.bg_pasue);
        iv_rhythm_play.setImageResource(R.mipmap.icon_pause);
        // Removing the runnable before posting means repeated start reports never run two counters
        // at once.
        beatHandler.removeCallbacks(beatRunnable);
        beatHandler.post(beatRunnable);
        if (limited()) {
            csl_seek_none.setVisibility(View.VISIBLE);
        }
        SpUtil.putBoolean("twoPlay", true);
        String bpm = SpUtil.getInt("zyBPM", 60) + "";
        String select = SpUtil.getInt("zySelect", 0) + "";
        // Here the schema is "0" for rhythm mode and "1" for beats mode. The beats tab uses "2".
        String schema = SpUtil.getBoolean("isPhy", false) ? "0" : "1";
        // The key joins the values as text: BPM 60, select 3 and beats mode give "6031". Any
        // earlier row with that key is deleted, so a setting is listed once.
        LitePal.deleteAll(HistoryRecord.class, "idq = ?", bpm + select + schema);
        HistoryRecord record = new HistoryRecord();
        record.setBeatsSchema(schema);
        record.setBpm(bpm);
        record.setSelect(select);
        record.setIdq(bpm + select + schema);
        // Month.day.year hour:minute, using the US locale so the digits are ASCII.
        record.setTime(new SimpleDateFormat("M.d.yyyy H:mm", Locale.US).format(new Date()));
        // The id comes from the stored "historyId" counter, which is then raised by one for the
        // next record.
        record.setId(SpUtil.getInt("historyId", 0));
        SpUtil.putInt("historyId", SpUtil.getInt("historyId", 0) + 1);
        record.save();
        // The drawer is refilled from every stored record after each save.
        main().refreshHistory(LitePal.findAll(HistoryRecord.class));
    }

    @Override
    public void resetPlayback() {
        // Ignores reports that arrive while the fragment is detached or its views are unbound.
        if (!isAdded() || cl_home_play == null) return;
        super.resetPlayback();
        main().hideColumnar();
        cl_home_play.setBackgroundResource(R.drawable.bg_red_21);
        iv_rhythm_play.setImageResource(R.mipmap.icon_play);
        beatHandler.removeCallbacks(beatRunnable);
        // Hidden on every stop. startPlayback shows it again under limits.
        csl_seek_none.setVisibility(View.GONE);
        // A suspend keeps the counter and the shown time for this one stop, and the flag is
        // cleared here.
        if (suspended) {
            suspended = false;
            return;
        }
        // A normal stop zeroes the counter, shows time 0 and refreshes the notification.
        beatCount = 0;
        main().setTimeText(AppUtil.formatTime(0));
        main().updateNotification(0);
    }

    @Override
    public void onBeat(int beat) {
        // Each beat only asks Main2Activity to show its bars; the beat index goes unused.
        main().showColumnar();
    }

    @Override
    public void onPlayingChanged(boolean playing, int beat) {
        if (playing) {
            startPlayback();
        } else {
            resetPlayback();
        }
    }

    @Override
    public void onStart() {
        // The connection arrives later through onServiceConnected. BIND_AUTO_CREATE creates the
        // service if it is not already running.
        requireActivity().bindService(new Intent(requireActivity(), ZyService.class), this, ZyService.BIND_AUTO_CREATE);
        super.onStart();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The binder is GdService's LocalBinder. Its service must be a ZyService, or the cast
        // throws.
        service = (ZyService) ((GdService.LocalBinder) binder).getService();
        // From here on, the service's start, stop and beat reports reach this fragment.
        service.setTickListener(this);
        serviceBound = true;
        // Plays what a history row asked for before this tab was opened.
        if (SpUtil.getBoolean("needPlay", false)) {
            // Each flag is cleared before it is acted on, so a pending play is restored only once.
            SpUtil.putBoolean("needPlay", false);
            main().restorePlayState(SpUtil.getBoolean("needPlayBeat", true));
        } else if (SpUtil.getBoolean("needPlay2", false)) {
            SpUtil.putBoolean("needPlay2", false);
            main().restoreAllowedPlay(SpUtil.getBoolean("needPlayBeat", true));
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        serviceBound = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        beatHandler.removeCallbacks(beatRunnable);
        if (serviceBound) {
            // The listener is cleared before pause, so the playing-changed report that pause posts
            // finds no listener and never reaches this destroyed fragment.
            service.setTickListener(null);
            service.pause();
            requireActivity().unbindService(this);
        }
    }
}
