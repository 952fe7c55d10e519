/*
 * A plain holder of two int values, an alpha and a radius, each with a getter and a setter.
 */
package com.vr9.cv62.tvl.bean;

public class WaterInfo {
    private int alpha;
    private int radius;

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
