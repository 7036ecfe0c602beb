/*
 * Custom view that draws a dial: a grey ring as the track, a green arc whose sweep is the current
 * progress out of 100, and a subtitle centred inside. setProgress and setSubTitle store the value
 * and invalidate, so onDraw repaints with it. animateProgressTo drives setProgress from a
 * ValueAnimator over 300 ms and passes start, each step and end on to a ProgressAnimationListener.
 */
package com.zalririx.dj_player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * The left deck's dial: progress 0-100 as an arc, with the subtitle inside, ellipsized to fit.
 */
public class CircularProgressBar extends View {

    public interface ProgressAnimationListener {
        void onAnimationStart();

        void onAnimationFinish();

        void onAnimationProgress(int progress);
    }

    /**
     * Track and arc share a 12-pixel stroke, so the arc lies exactly over the ring.
     */
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * Read by onDraw as a percent; nothing here limits it to 0-100.
     */
    private int progress;
    private String subTitle = "";

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(12);
        trackPaint.setColor(Color.DKGRAY);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(12);
        arcPaint.setColor(Color.rgb(0xaa, 0xd4, 0x50));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(28);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
        invalidate();
    }

    /**
     * Moves the shown progress from one value to another, telling the listener as it goes.
     */
    public void animateProgressTo(int from, int to, final ProgressAnimationListener listener) {
        // Each animation frame goes through setProgress, so the view repaints and progress already
        // holds the frame's value when the listener is told.
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setProgress((Integer) animation.getAnimatedValue());
                // The listener must not be null, since every callback calls it without a check.
                listener.onAnimationProgress(progress);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onAnimationStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onAnimationFinish();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by the full stroke width keeps the stroke, which is centred on the oval's
        // edge, inside the view.
        float inset = arcPaint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, 0, 360, false, trackPaint);
        // Starts at -90 degrees, the top, and sweeps clockwise: progress 25 gives 360 * 25 / 100 =
        // 90 degrees, a quarter of the ring.
        canvas.drawArc(bounds, -90, 360f * progress / 100, false, arcPaint);
        // Ascent is negative and descent positive, so subtracting their mean from the centre puts
        // the middle of the text at the middle of the view.
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        // a line that stays inside the ring, a stroke clear of it
        CharSequence fitted = TextUtils.ellipsize(subTitle, textPaint, bounds.width() - 2 * inset, TextUtils.TruncateAt.END);
        canvas.drawText(fitted.toString(), getWidth() / 2f, y, textPaint);
    }
}
