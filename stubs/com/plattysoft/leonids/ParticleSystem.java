package com.plattysoft.leonids;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.plattysoft.leonids.modifiers.ScaleModifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Stand-in for the Leonids particle library, which no registry serves: a small working
 * replacement with the members this app calls. oneShot() bursts particles of one drawable from
 * the centre of a view over the activity's content; each flies with its own speed under one
 * acceleration, turns, scales by the modifiers and fades out before its time to live ends, and
 * the layer goes away with them. Speeds are in dp per millisecond, acceleration in dp per ms².
 */
public class ParticleSystem {
    private final Activity activity;
    private final int maxParticles;
    private final Drawable drawable;
    private final long timeToLive;
    private final float density;
    private final Random random = new Random();
    private final List<ScaleModifier> modifiers = new ArrayList<>();
    private float minSpeedX, maxSpeedX, minSpeedY, maxSpeedY;
    private float accelerationX, accelerationY;
    private int minRotation, maxRotation;
    private float rotationSpeed;
    private long fadeOut;

    public ParticleSystem(Activity activity, int maxParticles, int drawableResId, long timeToLive) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.drawable = activity.getDrawable(drawableResId);
        this.timeToLive = timeToLive;
        this.density = activity.getResources().getDisplayMetrics().density;
    }

    public ParticleSystem setSpeedByComponentsRange(float speedMinX, float speedMaxX, float speedMinY, float speedMaxY) {
        minSpeedX = speedMinX * density;
        maxSpeedX = speedMaxX * density;
        minSpeedY = speedMinY * density;
        maxSpeedY = speedMaxY * density;
        return this;
    }

    /** angle in degrees, clockwise from the x axis (90 points down). */
    public ParticleSystem setAcceleration(float acceleration, int angle) {
        accelerationX = (float) (acceleration * density * Math.cos(Math.toRadians(angle)));
        accelerationY = (float) (acceleration * density * Math.sin(Math.toRadians(angle)));
        return this;
    }

    public ParticleSystem setInitialRotationRange(int minAngle, int maxAngle) {
        minRotation = minAngle;
        maxRotation = maxAngle;
        return this;
    }

    /** degrees per second */
    public ParticleSystem setRotationSpeed(float rotationSpeed) {
        this.rotationSpeed = rotationSpeed;
        return this;
    }

    public ParticleSystem setFadeOut(long millis) {
        fadeOut = millis;
        return this;
    }

    public ParticleSystem addModifier(ScaleModifier modifier) {
        modifiers.add(modifier);
        return this;
    }

    /** Emits numParticles (at most maxParticles) at once from the centre of emitter. */
    public void oneShot(View emitter, int numParticles) {
        final ViewGroup content = activity.findViewById(android.R.id.content);
        int[] at = new int[2];
        int[] origin = new int[2];
        emitter.getLocationInWindow(at);
        content.getLocationInWindow(origin);
        float x = at[0] - origin[0] + emitter.getWidth() / 2f;
        float y = at[1] - origin[1] + emitter.getHeight() / 2f;

        final Layer layer = new Layer(activity);
        for (int i = 0; i < Math.min(numParticles, maxParticles); i++) {
            layer.particles.add(new float[]{x, y, between(minSpeedX, maxSpeedX), between(minSpeedY, maxSpeedY),
                    between(minRotation, maxRotation)});
        }
        content.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(timeToLive);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            layer.age = animation.getCurrentPlayTime();
            layer.invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                content.removeView(layer);
            }
        });
        animator.start();
    }

    private float between(float min, float max) {
        return min + random.nextFloat() * (max - min);
    }

    /** The layer the particles are drawn on; each particle is {x, y, speedX, speedY, rotation}. */
    private class Layer extends View {
        final List<float[]> particles = new ArrayList<>();
        long age;

        Layer(Activity activity) {
            super(activity);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float t = Math.min(age, timeToLive);
            int alpha = fadeOut > 0 && t > timeToLive - fadeOut ? (int) (255 * (timeToLive - t) / fadeOut) : 255;
            float scale = 1f;
            for (ScaleModifier modifier : modifiers) {
                scale = modifier.scaleAt((long) t);
            }
            int halfW = drawable.getIntrinsicWidth() / 2, halfH = drawable.getIntrinsicHeight() / 2;
            drawable.setBounds(-halfW, -halfH, halfW, halfH);
            drawable.setAlpha(alpha);
            for (float[] p : particles) {
                canvas.save();
                canvas.translate(p[0] + p[2] * t + accelerationX * t * t / 2, p[1] + p[3] * t + accelerationY * t * t / 2);
                canvas.rotate(p[4] + rotationSpeed * t / 1000f);
                canvas.scale(scale, scale);
                drawable.draw(canvas);
                canvas.restore();
            }
        }
    }
}
