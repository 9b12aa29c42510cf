/*
 * A horizontal slider drawn as a cone that widens from a small rounded left end to a semicircle on
 * the right, with a circular thumb whose radius is the reported progress. onSizeChanged derives
 * all geometry from the view size, builds the outline, puts the thumb at a quarter of the width
 * and reports the first value. Touches then pass through a GestureDetector, where a tap jumps the
 * thumb and a drag moves it. Each move recomputes progress from thumbX, rebuilds the filled part,
 * notifies the listener and redraws. All geometry fields are zero until the first size change.
 */
package com.elvalia.auto_blur_lib.view;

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

public final class ConeSlider extends View {

    /**
     * fillPath covers the cone from its left end up to the thumb; outlinePath is the whole cone.
     */
    public final Path fillPath ;
    public final Path outlinePath ;
    
    public final Paint trackPaint ;
    public final Paint backgroundPaint ;
    public final Paint thumbPaint ;
    /**
     * Receives each new progress value, the thumb radius in pixels.
     */
    public Function1<? super  Float, Unit> progressListener;
    /**
     * Field initializers run after View's constructor, so getContext() already returns the context
     * here.
     */
    public final GestureDetector gestureDetector = new GestureDetector(this.getContext(), new SliderGestureListener());

    public ConeSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setDither(true);
        thumbPaint.setColor(
            this.getResources().getColor(R.color.vectorColor)
        );

        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setDither(true);
        trackPaint.setColor(
            this.getResources().getColor(R.color.backgroundColorLight)
        );

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setDither(true);
        backgroundPaint.setColor(
            this.getResources().getColor(R.color.backgroundColorLightLight)
        );

        this.outlinePath = new Path();
        this.fillPath = new Path();
    }

    public  float trackOffset;
    public  float trackLength;
    public  float width;
    public  float height;
    public float progress;
    public float endRadius;
    public  float thumbX;
    public float centerY;
    public final RectF trackRect = new RectF();


    // The thumb radius, reported as progress, grows linearly along the cone.
    public final float computeProgress() {
        // Progress is the cone's half-height at thumbX: distance from the virtual tip (trackOffset
        // left of endRadius) over the tip-to-large-end length, times centerY. Example, width 600
        // and height 120: endRadius 10, centerY 60, trackOffset 108, trackLength 638; thumbX 150
        // gives (140 + 108) / 638 * 60 ≈ 23.3, and thumbX 540 gives 60.
        return ((this.thumbX - this.endRadius) + this.trackOffset) / this.trackLength * this.centerY;
    }

    public final boolean isWithinRange(float distance) {
        // Valid thumbX runs from 2 * endRadius to width - centerY, the large end's centre; a
        // scroll step that would leave this range is dropped, not clamped.
        return this.thumbX - distance >= 2.0f * this.endRadius && this.thumbX - distance <= this.width - this.centerY;
    }

    public final boolean isInsideTrack(MotionEvent motionEvent) {
        // Only x is tested.
        float x = motionEvent.getX();
        if (x >= 0.0f && x <= this.width) {
            return true;
        }
        return false;
    }

    public final void clampThumbX() {
        // Keeps thumbX in the same range as isWithinRange; with the sizes above a tap at 590
        // becomes 540 and a tap at 5 becomes 20.
        if (this.thumbX > this.width - this.centerY) {
            this.thumbX = this.width - this.centerY;
        } else if (this.thumbX < ((float) 2) * this.endRadius) {
            this.thumbX = ((float) 2) * this.endRadius;
        }
    }

    public final void updateFillPath() {
        this.fillPath.rewind();
        // Starts like the outline with the left half of the small end, then ends in a vertical
        // edge at thumbX as tall as the thumb's diameter.
        this.fillPath.arcTo(this.trackRect, 90.0f, 180.0f);
        this.fillPath.lineTo(this.thumbX, this.centerY - this.progress);
        this.fillPath.lineTo(this.thumbX, this.centerY + this.progress);
        this.fillPath.close();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas != null) {
            canvas.drawPath(this.outlinePath, this.backgroundPaint);
            canvas.drawPath(this.fillPath, this.trackPaint);
            // The two circles give the thumb a 2-pixel ring in the track colour around the thumb
            // colour.
            canvas.drawCircle(this.thumbX, this.centerY, this.progress, this.trackPaint);
            canvas.drawCircle(this.thumbX, this.centerY, this.progress - 2.0f, this.thumbPaint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        this.width = (float) w;
        this.height = (float) h;
        // Example: height 120 gives endRadius 10, so the small end is 20 pixels tall, and centerY
        // 60, the large end's radius.
        this.endRadius = this.height / 12.0f;
        this.centerY = this.height / 2.0f;
        this.trackRect.left = 0.0f;
        this.trackRect.top = this.centerY - this.endRadius;
        this.trackRect.right = 2.0f * this.endRadius;
        this.trackRect.bottom = this.centerY + this.endRadius;

        // Offset of the cone's virtual tip to the left of the rounded start
        this.trackOffset = 2.0f * this.endRadius * (this.width - this.centerY) / (this.height - 2.0f * this.endRadius);
        // Length from the virtual tip to the large end's centre, where progress reaches centerY;
        // example 540 - 10 + 108 = 638. A zero height makes trackOffset 0 / 0, which is NaN.
        this.trackLength = (this.width - this.centerY) - this.endRadius + this.trackOffset;
        this.outlinePath.rewind();
        this.outlinePath.arcTo(this.trackRect, 90.0f, 180.0f);
        // Top edge of the cone, from the small end's top to the top of the large semicircle.
        this.outlinePath.lineTo(this.width - this.centerY, 0.0f);
        // Right half of a circle of radius centerY, drawn top to bottom; close() then adds the
        // bottom edge back to the start.
        this.outlinePath.arcTo(new RectF(this.width - this.height, 0.0f, this.width, this.height), -90.0f, 180.0f);
        this.outlinePath.close();
        // Each size change resets the thumb to a quarter of the width and reports the new
        // progress.
        this.thumbX = this.width / 4.0f;
        this.progress = computeProgress();
        updateFillPath();
        Function1<? super Float, Unit> listener = this.progressListener;
        if (listener != null) {
            listener.invoke(this.progress);
        }
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent event) {
        // A false result from the detector is answered with true, which keeps the gesture's later
        // events coming to this view; a true result goes to View's default handling.
        if (!gestureDetector.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    public final void setOnProgressChangeListener(
        Function1<? super Float, Unit> onProgressChangeListener) {
        progressListener = onProgressChangeListener;
        // A new listener gets the current value at once; before the first size change that value
        // is 0.
        if (onProgressChangeListener != null) {
            onProgressChangeListener.invoke(this.progress);
        }
    }

    private final class SliderGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            if (motionEvent == null || !isInsideTrack(motionEvent)) {
                return true;
            }
            // A tap jumps the thumb to the finger and clamps it, while scrolling checks the range
            // before moving.
            thumbX = motionEvent.getX();
            clampThumbX();
            progress = computeProgress();
            updateFillPath();
            Function1<? super Float, Unit> listener = progressListener;
            if (listener != null) {
                listener.invoke(progress);
            }
            invalidate();
            return super.onDown(motionEvent);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!isWithinRange(distanceX)) {
                return true;
            }
            // distanceX is the previous x minus the current x, so subtracting it moves the thumb
            // with the finger.
            thumbX -= distanceX;
            progress = computeProgress();
            updateFillPath();
            Function1<? super Float, Unit> listener = progressListener;
            if (listener != null) {
                listener.invoke(progress);
            }
            invalidate();
            return true;
        }
    }

    // Default-argument constructor: mask bit 2 drops the attributes, bit 4 the default style.
    public ConeSlider(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // Example: the one-argument constructor passes 6 (bits 2 and 4), so attrs becomes null and
        // defStyleAttr 0.
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public ConeSlider(Context context) {
        this(context, null, 0, 6, null);
    }

    public ConeSlider(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }
}
