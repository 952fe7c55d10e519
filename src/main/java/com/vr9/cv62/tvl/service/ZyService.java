package com.vr9.cv62.tvl.service;

import com.vr9.cv62.tvl.bean.HistoryInfo;

import common.app.core.base.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The rhythm tab's engine. In beats mode it accents as the HistoryInfo rows say; in a rhythm mode
 * each beat is split by that mode's fixed pattern.
 */
public class ZyService extends GdService {
    static final float[] QUARTER = {0};
    static final float[] EIGHTHS = {0, 0.5f};
    static final float[] TRIPLET = {0, 1 / 3f, 2 / 3f};
    static final float[] SIXTEENTHS = {0, 0.25f, 0.5f, 0.75f};
    static final float[] EIGHTH_TWO_SIXTEENTHS = {0, 0.5f, 0.75f};
    static final float[] TWO_SIXTEENTHS_EIGHTH = {0, 0.25f, 0.5f};
    static final float[] DOTTED_EIGHTH_SIXTEENTH = {0, 0.75f};
    static final float[] SIXTEENTH_DOTTED_EIGHTH = {0, 0.25f};
    static final float[] SIXTEENTH_EIGHTH_SIXTEENTH = {0, 0.25f, 0.75f};
    static final float[] OFFBEAT_EIGHTH = {0.5f};

    /**
     * Where the clicks fall inside one beat, as fractions of it, for the ten modes in the order of
     * their icons.
     */
    public static final float[][] PATTERNS = {QUARTER, EIGHTHS, TRIPLET, SIXTEENTHS, EIGHTH_TWO_SIXTEENTHS,
            TWO_SIXTEENTHS_EIGHTH, DOTTED_EIGHTH_SIXTEENTH, SIXTEENTH_DOTTED_EIGHTH, SIXTEENTH_EIGHTH_SIXTEENTH,
            OFFBEAT_EIGHTH};

    private float[] pattern;

    public void setEmphasisInfo(List<HistoryInfo> rows) {
        List<Integer> tones = new ArrayList<>();
        for (HistoryInfo info : rows) {
            tones.add(info.getTone());
        }
        pattern = null;
        setTones(tones);
    }

    public void setRhythmMode(int mode) {
        pattern = PATTERNS[mode];
        setTones(new ArrayList<>());
    }

    @Override
    protected void playBeat(int tone, long interval) {
        if (pattern == null) {
            super.playBeat(tone, interval);
            return;
        }
        boolean stress = SpUtil.getBoolean("isStressSchema", false);
        for (float at : pattern) {
            handler.postDelayed(() -> click(stress && at == 0), (long) (at * interval));
        }
    }
}
