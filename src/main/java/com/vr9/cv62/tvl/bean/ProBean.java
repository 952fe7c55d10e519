/*
 * A plain holder of an image resource id, a title and a content text. Only the image id can be
 * read back.
 */
package com.vr9.cv62.tvl.bean;

public class ProBean {
    private int src;
    private String title;
    private String content;

    public int getSrc() {
        return src;
    }

    public void setSrc(int src) {
        this.src = src;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
