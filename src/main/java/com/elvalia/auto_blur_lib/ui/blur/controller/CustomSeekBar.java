/*
 * Draws a horizontal slider whose value is also the thumb's radius: progress runs from h/6.4 up to
 * h/2.4 as the filled bar grows across the track. onSizeChanged derives every dimension from the
 * view size and places the fill's right edge halfway along. Taps and drags go through a
 * GestureDetector, move progressRect.right, recompute progress, notify the listener and redraw.
 * progressRect.right is the state that the gestures, calculateProgress and onDraw all share.
 */
package com.elvalia.auto_blur_lib.ui.blur.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.elvalia.auto_blur_lib.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CustomSeekBar extends View {
    private final Paint trackPaint;
    private final Paint progressPaint;
    private final Paint startDotPaint;
    private final Paint thumbPaint;
    private final Paint thumbShadowPaint;

    private final RectF trackRect;
    private final RectF progressRect;
    private final GestureDetector gestureDetector;

    private float viewHeight;
    private float viewWidth;
    /**
     * Gap of 10 px between startX and the track's left end, and between the track's right end and
     * endMargin.
     */
    private float thumbOffset;
    /**
     * Both startX (h/6.4) and endMargin (h/2.4) pad the track and also bound progress: startX is
     * its lowest value and endMargin its highest.
     */
    private float startX;
    private float endMargin;
    /**
     * Current value, which onDraw also uses as the thumb radius in pixels.
     */
    private float progress;

    /**
     * Receives progress after every change and once more when it is registered.
     */
    private Function1<? super Float, Unit> progressChangeListener;

    public CustomSeekBar(@NotNull Context context, @Nullable AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);

        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setDither(true);
        trackPaint.setColor(ContextCompat.getColor(context,R.color.white));

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setDither(true);
        // Spans the first 600 px until onSizeChanged replaces it with a gradient sized to the
        // view.
        progressPaint.setShader(new LinearGradient(0.0F, 0.0F, 600.0F, 0.0F, ContextCompat.getColor(context,R.color.progressStartColor), ContextCompat.getColor(context,R.color.progressEndColor), Shader.TileMode.MIRROR));

        startDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        startDotPaint.setDither(true);
        startDotPaint.setColor(ContextCompat.getColor(context,R.color.progressStartColor));

        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setDither(true);
        thumbPaint.setColor(ContextCompat.getColor(context,R.color.white));

        thumbShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbShadowPaint.setDither(true);
        thumbShadowPaint.setColor(ContextCompat.getColor(context,R.color.thumbShadowColor));

        trackRect = new RectF();
        progressRect = new RectF();
        thumbOffset = 10.0F;

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                if (e == null) {
                    return true;
                }
                // A tap anywhere within the view's width jumps the fill edge to the finger, and
                // the vertical position is ignored.
                if (isEventInBounds(e)) {
                    progressRect.right = e.getX();
                    clampProgressRectToBounds();
                    progress = calculateProgress();
                    if (progressChangeListener != null) {
                        progressChangeListener.invoke(progress);
                    }
                    invalidate();
                    // The base onDown returns false, so the detector reports this tap as unhandled
                    // and onTouchEvent returns true on its own.
                    return super.onDown(e);
                }

                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // A move that would leave the range is dropped whole instead of clamped, so a fast
                // drag can stop short of either end.
                if (!isWithinScrollRange(distanceX)) {
                    return true;
                }
                // distanceX is the previous x minus the current x. Dragging 15 px right gives -15,
                // and the edge moves right by 15.
                progressRect.right -= distanceX;
                progress = calculateProgress();
                if (progressChangeListener != null) {
                    progressChangeListener.invoke(progress);
                }
                invalidate();
                return true;
            }
        });
    }

    public CustomSeekBar(@NotNull Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CustomSeekBar(@NotNull Context context) {
        this(context, null, 0);
    }

    private float calculateProgress() {
        // Maps the fill/track width ratio linearly onto [startX, endMargin]. With h=64 and w=600:
        // startX=10, endMargin≈26.67, track 20..563.33 (width 543.33), initial fill width 261.67,
        // ratio ≈0.482, so progress ≈ 10 + 16.67*0.482 ≈ 18.03.
        return startX + (endMargin - startX) * (progressRect.width() / trackRect.width());
    }

    private boolean isWithinScrollRange(float distanceX) {
        float newProgressRight = progressRect.right - distanceX;
        // Drags may go down to 2*startX, which is lower than the 3*startX floor that taps are
        // clamped to.
        return newProgressRight >= (2 * startX ) && newProgressRight <= viewWidth - endMargin - thumbOffset;
    }

    private boolean isEventInBounds(MotionEvent event) {
        float eventX = event.getX();
        return (0.0F <= eventX && eventX <= viewWidth);
    }

    private void clampProgressRectToBounds() {
        if (progressRect.right > viewWidth - endMargin - thumbOffset) {
            // Past the track's right end (thumbOffset before the end margin), it snaps to it.
            progressRect.right = viewWidth - endMargin - thumbOffset;
        } else if (progressRect.right < (3 * startX)) {
            // With h=64, a tap left of x=30 sets the edge to 30.
            progressRect.right = 3 * startX ;
        }
    }

    /**
     * Restores the default half-track fill and notifies the listener, using the stored sizes, so
     * it relies on onSizeChanged having run.
     */
    public void updateProgressRect() {
        progressRect.left = startX + 0.0F + thumbOffset;
        progressRect.top = (viewHeight / 2) - 8;
        progressRect.right = (viewWidth - endMargin - thumbOffset) / 2F;
        progressRect.bottom = (viewHeight / 2) + 8;
        progress = calculateProgress();
        if (progressChangeListener != null) {
            progressChangeListener.invoke(progress);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas == null) {
            return;
        }
        canvas.drawRect(trackRect, trackPaint);
        // Radius 8 equals the track's half-height (16 px tall), which rounds both ends; the start
        // dot takes the gradient's start colour.
        canvas.drawCircle(trackRect.left, viewHeight / 2, 8.0F, startDotPaint );
        canvas.drawCircle(trackRect.right, viewHeight / 2, 8.0F, trackPaint);
        canvas.drawRect(progressRect, progressPaint);
        // The shadow is 6 px larger and is drawn first, so it shows as a ring behind the thumb;
        // both grow as progress rises.
        canvas.drawCircle(progressRect.right, viewHeight / 2, progress + 6.0F, thumbShadowPaint);
        canvas.drawCircle(progressRect.right, viewHeight / 2, progress, thumbPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // h=64 gives startX=10 and endMargin≈26.67.
        startX = (float) h / 6.4F;
        endMargin = (float) h / 2.4F;
        trackRect.left = startX + 0.0F + thumbOffset;
        trackRect.top = (h / 2F) - 8;
        trackRect.right = viewWidth - endMargin - thumbOffset;
        trackRect.bottom = (h / 2F) + 8;
        progressRect.left = startX + 0.0F + thumbOffset;
        progressRect.top = (h / 2F) - 8;
        progressRect.right = (w - endMargin - thumbOffset) / 2F;
        progressRect.bottom = (h / 2F) + 8;
        progress = calculateProgress();
        // The gradient runs diagonally from the top-left to the bottom-right corner and mirrors
        // beyond it.
        progressPaint.setShader(new LinearGradient(0.0F, 0.0F, viewWidth, viewHeight, ContextCompat.getColor(getContext(), R.color.progressStartColor), ContextCompat.getColor(getContext(), R.color.progressEndColor), Shader.TileMode.MIRROR));
        if (progressChangeListener != null) {
            progressChangeListener.invoke(progress);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the detector reports the event unhandled, the view still consumes it; otherwise
        // View's default handling runs.
        if (!gestureDetector.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setOnProgressChangeListener(@NotNull Function1<? super Float, Unit> onProgressChangeListener) {
        progressChangeListener = onProgressChangeListener;
        // Fires immediately with the current value, which is 0 before the first size change.
        onProgressChangeListener.invoke(progress);
    }
}
