// Stand-in for the Leonids particle library, under the one-letter names its callers use:
// c(speed range), b(scale range), a(acceleration, angle), a(rotation range), a(fade-out time,
// interpolator), and b(view, count), which bursts the particles out of the view's centre.
package com.plattysoft.leonids;

import android.animation.TimeInterpolator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Random;

public class ParticleSystem {
    final Activity activity;
    final int maxParticles;
    final int drawable;
    final long timeToLive;
    final Random random = new Random();
    float minSpeed = 0.1f, maxSpeed = 0.1f, minScale = 1f, maxScale = 1f, minRotation, maxRotation;
    float acceleration;
    int accelerationAngle;
    long fadeOut;
    TimeInterpolator fadeInterpolator;

    public ParticleSystem(Activity activity, int maxParticles, int drawable, long timeToLive) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.drawable = drawable;
        this.timeToLive = timeToLive;
    }

    public ParticleSystem c(float minSpeed, float maxSpeed) {
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
        return this;
    }

    public ParticleSystem b(float minScale, float maxScale) {
        this.minScale = minScale;
        this.maxScale = maxScale;
        return this;
    }

    public ParticleSystem a(float acceleration, int angle) {
        this.acceleration = acceleration;
        this.accelerationAngle = angle;
        return this;
    }

    public ParticleSystem a(float minRotation, float maxRotation) {
        this.minRotation = minRotation;
        this.maxRotation = maxRotation;
        return this;
    }

    public ParticleSystem a(long fadeOut, TimeInterpolator interpolator) {
        this.fadeOut = fadeOut;
        this.fadeInterpolator = interpolator;
        return this;
    }

    float between(float min, float max) {
        return min + random.nextFloat() * (max - min);
    }

    public void b(View emitter, int count) {
        ViewGroup root = activity.findViewById(android.R.id.content);
        int[] at = new int[2], origin = new int[2];
        emitter.getLocationInWindow(at);
        root.getLocationInWindow(origin);
        float x = at[0] - origin[0] + emitter.getWidth() / 2f, y = at[1] - origin[1] + emitter.getHeight() / 2f;
        for (int i = 0; i < Math.min(count, maxParticles); i++) {
            ImageView particle = new ImageView(activity);
            particle.setImageResource(drawable);
            root.addView(particle, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            particle.setX(x);
            particle.setY(y);
            double angle = random.nextDouble() * 2 * Math.PI;
            float distance = between(minSpeed, maxSpeed) * timeToLive;
            // Only the vertical part of the acceleration, its sine, moves the particle here;
            // Leonids also applies the cosine part sideways.
            float fall = acceleration * timeToLive * timeToLive / 2 * (float) Math.sin(Math.toRadians(accelerationAngle));
            float scale = between(minScale, maxScale);
            particle.setScaleX(scale);
            particle.setScaleY(scale);
            // The fade begins once the flight ends, so a particle lives timeToLive plus fadeOut;
            // in Leonids the fade fills the last fadeOut milliseconds of timeToLive.
            particle.animate()
                    .translationXBy((float) Math.cos(angle) * distance)
                    .translationYBy((float) Math.sin(angle) * distance + fall)
                    .rotationBy(between(minRotation, maxRotation) * timeToLive / 1000f)
                    .setDuration(timeToLive)
                    .withEndAction(() -> particle.animate().alpha(0).setDuration(fadeOut)
                            .setInterpolator(fadeInterpolator).withEndAction(() -> root.removeView(particle)))
                    .start();
        }
    }
}
