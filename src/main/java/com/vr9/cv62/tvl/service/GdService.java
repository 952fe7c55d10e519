package com.vr9.cv62.tvl.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.vr9.cv62.tvl.R;
import com.vr9.cv62.tvl.bean.HistoryGdInfo;

import common.app.core.base.util.SpUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The metronome engine of the beats tab: one click per beat every 60000 / bpm ms, cycling
 * through the accent rows, in the sound chosen by "professionMusic". The beat length is stored as
 * "gdInterval" for the pendulum. The listener hears of each beat on the main thread, and of each
 * start and stop just after it happens.
 */
public class GdService extends Service {

    public interface TickListener {
        void onBeat(int beat);

        void onPlayingChanged(boolean playing, int beat);
    }

    public class LocalBinder extends Binder {
        public GdService getService() {
            return GdService.this;
        }
    }

    /**
     * The ten sounds, in the order of Main2Activity.playSound.
     */
    static final int[] SOUNDS = {R.raw.one_zero_three, R.raw.two_zero_three, R.raw.db3, R.raw.kit_stress,
            R.raw.piano3, R.raw.marbarin_stress, R.raw.xylophone_stress_one, R.raw.bass3, R.raw.qkb3, R.raw.zkb3};

    private final IBinder binder = new LocalBinder();
    protected final Handler handler = new Handler(Looper.getMainLooper());
    public SoundPool soundPool;
    private final int[] soundIds = new int[SOUNDS.length];
    private TickListener tickListener;
    private List<Integer> tones = Collections.singletonList(1);
    private int bpm = 60;
    private int beat;
    private boolean playing;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long interval = 60000L / bpm;
            SpUtil.putLong("gdInterval", interval);
            playBeat(tones.get(beat), interval);
            if (tickListener != null) {
                tickListener.onBeat(beat);
            }
            beat = (beat + 1) % tones.size();
            handler.postDelayed(this, interval);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        soundPool = new SoundPool.Builder().setMaxStreams(4).setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build()).build();
        for (int i = 0; i < SOUNDS.length; i++) {
            soundIds[i] = soundPool.load(this, SOUNDS[i], 1);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        soundPool.release();
        super.onDestroy();
    }

    public void setTickListener(TickListener tickListener) {
        this.tickListener = tickListener;
    }

    public void setEmphasisList(List<HistoryGdInfo> emphasisList) {
        List<Integer> rows = new ArrayList<>();
        for (HistoryGdInfo info : emphasisList) {
            rows.add(info.getTone());
        }
        setTones(rows);
    }

    /**
     * The tone of each beat of the bar; 2 is the accent.
     */
    protected void setTones(List<Integer> rows) {
        tones = rows.isEmpty() ? Collections.singletonList(1) : rows;
        if (beat >= tones.size()) {
            beat = 0;
        }
    }

    /**
     * Takes effect from the next beat.
     */
    public void setBpm(int bpm) {
        this.bpm = bpm;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void play() {
        if (playing) return;
        playing = true;
        beat = 0;
        handler.post(tick);
        reportPlaying();
    }

    public void pause() {
        if (!playing) return;
        playing = false;
        handler.removeCallbacksAndMessages(null);
        reportPlaying();
    }

    private void reportPlaying() {
        boolean nowPlaying = playing;
        int nowBeat = beat;
        handler.post(() -> {
            if (tickListener != null) {
                tickListener.onPlayingChanged(nowPlaying, nowBeat);
            }
        });
    }

    /**
     * One click for the beat; the accent (tone 2) is louder and higher while "isStressSchema" is
     * on.
     */
    protected void playBeat(int tone, long interval) {
        click(tone == 2 && SpUtil.getBoolean("isStressSchema", false));
    }

    protected void click(boolean accent) {
        float volume = accent ? 1f : 0.6f;
        soundPool.play(soundIds[SpUtil.getInt("professionMusic", 0)], volume, volume, 1, 0, accent ? 1.5f : 1f);
    }
}
