/*
 * Draws a horizontal cone-shaped slider and reports a float value to a listener as the user taps
 * or drags it. onSizeChanged builds the geometry from the view size, places the thumb at a quarter
 * of the width and reports the first value. Touches go through a GestureDetector: onDown jumps the
 * thumb to the touch point, and onScroll moves it by the drag distance. Each touch change follows
 * the same order: set thumbX, recompute progress, rebuild fillPath, notify the listener, then
 * invalidate to redraw.
 */
package com.elvalia.auto_blur_lib.ui.blur.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.elvalia.auto_blur_lib.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ConeSlider extends View {



    // Half-height of the cone at the thumb's position
    public final float computeProgress() {
        // Maps thumbX linearly across usableLength and scales by centerY, reaching exactly centerY
        // at the right limit. For example, a 400x120 view gives radius 10, centerY 60, insetOffset
        // 68 and usableLength 398, so thumbX 100 gives (100-10+68)/398*60 ≈ 23.8.
        return ((this.thumbX - this.radius) + this.insetOffset) / this.usableLength * this.centerY;
    }


    public final boolean canMoveTo(float delta) {
        // delta is the GestureDetector scroll distance, which is positive when the finger moves
        // left, so it is subtracted. The allowed range matches clampThumbX: 2*radius to viewWidth
        // - centerY.
        float newThumbX = this.thumbX - delta;
        return newThumbX >= 2.0f * this.radius && newThumbX <= this.viewWidth - this.centerY;
    }


    public final boolean isTouchOn(MotionEvent e) {
        // Only the x coordinate is checked; any y inside the view's touch area counts.
        return e.getX() >= 0.0f && e.getX() <= this.viewWidth;
    }


    public final void clampThumbX() {
        // Keeps the thumb between the left cap at 2*radius and the centre of the right end circle
        // at viewWidth - centerY, where progress reaches centerY.
        if (this.thumbX > this.viewWidth - this.centerY) {
            this.thumbX = this.viewWidth - this.centerY;
        } else if (this.thumbX < 2.0f * this.radius) {
            this.thumbX = 2.0f * this.radius;
        }
    }


    public final void updateFillPath() {
        this.fillPath.rewind();
        // The left half-circle runs from the bottom (90°) through the left to the top. Straight
        // edges then go to the thumb at centerY ± progress, and close() returns to the start,
        // giving the filled part of the cone.
        this.fillPath.arcTo(this.arcBounds, 90.0f, 180.0f);
        this.fillPath.lineTo(this.thumbX, this.centerY - this.progress);
        this.fillPath.lineTo(this.thumbX, this.centerY + this.progress);
        this.fillPath.close();
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas != null) {
            // Draw order matters: first the light full cone, then the fill and thumb disc over it,
            // then a vectorPaint disc 2 pixels smaller inside the thumb.
            canvas.drawPath(this.backgroundPath, this.lightPaint);
            canvas.drawPath(this.fillPath, this.backgroundPaint);
            canvas.drawCircle(this.thumbX, this.centerY, this.progress, this.backgroundPaint);
            canvas.drawCircle(this.thumbX, this.centerY, this.progress - 2.0f, this.vectorPaint);
        }
    }


    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = (float) w;
        this.viewHeight = (float) h;
        // The left cap's radius is a twelfth of the height, and the right end is a full-height
        // circle, so the outline widens from 2*radius to viewHeight.
        this.radius = this.viewHeight / 12.0f;
        this.centerY = this.viewHeight / 2.0f;
        this.arcBounds.left = 0.0f;
        this.arcBounds.top = this.centerY - this.radius;
        this.arcBounds.right = 2.0f * this.radius;
        this.arcBounds.bottom = this.centerY + this.radius;
        // For a 400x120 view this is 340*20/100 = 68, and usableLength becomes 340-10+68 = 398.
        this.insetOffset = (this.viewWidth - this.centerY) * (2 * this.radius) / (this.viewHeight - (2 * this.radius));
        this.usableLength = (this.viewWidth - this.centerY) - this.radius + this.insetOffset;
        this.backgroundPath.rewind();
        this.backgroundPath.arcTo(this.arcBounds, 90.0f, 180.0f);
        // The top edge runs to the top of the right end circle, whose bounds are the rightmost
        // viewHeight square. The arc then sweeps around the right side, and close() draws the
        // bottom edge back to the left cap.
        this.backgroundPath.lineTo(this.viewWidth - this.centerY, 0.0f);
        this.backgroundPath.arcTo(new RectF(this.viewWidth - this.viewHeight, 0.0f, this.viewWidth, this.viewHeight), -90.0f, 180.0f);
        this.backgroundPath.close();
        // The start position, a quarter of the width, is set without clampThumbX.
        this.thumbX = this.viewWidth / 4.0f;
        this.progress = computeProgress();
        updateFillPath();
        // The listener receives the initial value here, and again after each touch change.
        Function1<? super Float, Unit> listener = this.progressListener;
        if (listener != null) {
            listener.invoke(this.progress);
        }
    }


    @Override // android.view.View
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent event) {
        // When the detector does not handle the event, the view still returns true, so it keeps
        // receiving the rest of the gesture; a handled event is passed on to View.onTouchEvent.
        if (!this.gestureDetector.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    public final void setOnProgressChangeListener(Function1<? super Float, Unit> onProgressChangeListener) {
        Intrinsics.checkParameterIsNotNull(onProgressChangeListener, "onProgressChangeListener");
        // The new listener immediately receives the current progress, which is 0 before the first
        // onSizeChanged.
        this.progressListener = onProgressChangeListener;
        Function1<? super Float, Unit> listener = this.progressListener;
        if (listener != null) {
            listener.invoke(this.progress);
        }
    }


    public ConeSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");
        // Three anti-aliased, dithered paints come from color resources: vectorPaint for the inner
        // thumb disc, backgroundPaint for the fill and thumb, and lightPaint for the cone outline.
        Paint vector = new Paint(Paint.ANTI_ALIAS_FLAG);
        vector.setDither(true);
        vector.setColor(getResources().getColor(R.color.vectorColor));
        this.vectorPaint = vector;
        Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
        background.setDither(true);
        background.setColor(getResources().getColor(R.color.backgroundColorLight));
        this.backgroundPaint = background;
        Paint light = new Paint(Paint.ANTI_ALIAS_FLAG);
        light.setDither(true);
        light.setColor(getResources().getColor(R.color.backgroundColorLightLight));
        this.lightPaint = light;
        this.backgroundPath = new Path();
        this.fillPath = new Path();
        this.arcBounds = new RectF();
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                // Touches outside 0..viewWidth are consumed without moving the thumb.
                if (e == null || !ConeSlider.this.isTouchOn(e)) {
                    return true;
                }
                ConeSlider.this.thumbX = e.getX();
                // Unlike in onScroll, a tap outside the range is clamped, not rejected, so tapping
                // left of the cap puts the thumb at 2*radius.
                ConeSlider.this.clampThumbX();
                ConeSlider.this.progress = ConeSlider.this.computeProgress();
                ConeSlider.this.updateFillPath();
                Function1 listener = ConeSlider.this.progressListener;
                if (listener != null) {
                    listener.invoke(ConeSlider.this.progress);
                }
                ConeSlider.this.invalidate();
                return super.onDown(e);
            }


            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // A drag step that would leave the range is dropped whole, so the thumb can stop
                // short of a limit by up to one step's distance.
                if (!ConeSlider.this.canMoveTo(distanceX)) {
                    return true;
                }
                ConeSlider.this.thumbX = ConeSlider.this.thumbX - distanceX;
                ConeSlider.this.progress = ConeSlider.this.computeProgress();
                ConeSlider.this.updateFillPath();
                Function1 listener = ConeSlider.this.progressListener;
                if (listener != null) {
                    listener.invoke(ConeSlider.this.progress);
                }
                ConeSlider.this.invalidate();
                return true;
            }
        });
    }

    public ConeSlider(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // Mask bit 2 replaces attrs with null and bit 4 replaces defStyleAttr with 0; the one- and
        // two-argument constructors pass 6 and 4.
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public ConeSlider(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public ConeSlider(Context context) {
        this(context, null, 0, 6, null);
    }

    /**
     * Both are set in onSizeChanged and stay 0 until the view is first sized.
     */
    public float usableLength;
    public float insetOffset;

    public final Paint vectorPaint;

    public final Paint backgroundPaint;

    public final Paint lightPaint;

    public final Path backgroundPath;

    public final Path fillPath;

    public final RectF arcBounds;

    public final GestureDetector gestureDetector;

    /**
     * The thumb centre's x in pixels, kept within 2*radius..viewWidth - centerY by the touch
     * handlers.
     */
    public float thumbX;

    /**
     * The last value from computeProgress, which is also the thumb disc's radius in onDraw.
     */
    public float progress;

    public float centerY;

    public float viewWidth;

    public float viewHeight;

    public float radius;

    /**
     * Null until setOnProgressChangeListener is called; each place that notifies it checks for
     * null first.
     */
    public Function1<? super Float, Unit> progressListener;
}
