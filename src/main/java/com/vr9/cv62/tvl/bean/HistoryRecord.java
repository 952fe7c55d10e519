package com.vr9.cv62.tvl.bean;

import org.litepal.LitePalSupport;

/**
 * One played setting in the history drawer. beatsSchema is "2" for the beats tab, "1" for the
 * rhythm tab's beats mode and "0" for its rhythm modes; idq is bpm + select + schema.
 */
public class HistoryRecord extends LitePalSupport {
    private int id;
    private String beatsSchema;
    private String bpm;
    private String selectId;
    private String idq;
    private String time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBeatsSchema() {
        return beatsSchema;
    }

    public void setBeatsSchema(String beatsSchema) {
        this.beatsSchema = beatsSchema;
    }

    public String getBpm() {
        return bpm;
    }

    public void setBpm(String bpm) {
        this.bpm = bpm;
    }

    public String getSelect() {
        return selectId;
    }

    public void setSelect(String select) {
        this.selectId = select;
    }

    public String getIdq() {
        return idq;
    }

    public void setIdq(String idq) {
        this.idq = idq;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
