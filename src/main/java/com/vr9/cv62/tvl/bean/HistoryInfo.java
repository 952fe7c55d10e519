/*
 * A LitePal row for one beat of the rhythm tab's bar. selectItem stores tone 2 for the accent and
 * the beat's index as num.
 */
package com.vr9.cv62.tvl.bean;

import org.litepal.LitePalSupport;

public class HistoryInfo extends LitePalSupport {
    private int tone;
    private String num;

    public int getTone() {
        return tone;
    }

    public void setTone(int tone) {
        this.tone = tone;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
