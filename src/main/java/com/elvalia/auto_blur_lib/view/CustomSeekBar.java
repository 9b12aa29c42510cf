/*
 * Draws a horizontal slider whose fill's right edge follows taps and drags, and reports a float
 * value to a single listener. onSizeChanged derives the paddings and the track and fill rectangles
 * from the view size, and it must run before the value means anything. After that, each tap or
 * drag moves progressRect.right, bounds it through clampProgressRect or canMoveBy, recomputes
 * progress with computeProgress, notifies the listener and redraws. onDraw also uses the value as
 * the moving thumb's radius, so the thumb grows as the fill lengthens.
 */
package com.elvalia.auto_blur_lib.view;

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

public final class CustomSeekBar
        extends View {

    public final Paint trackPaint;
    public final Paint progressPaint;
    public final Paint startThumbPaint;
    public final Paint endThumbPaint;
    public final Paint thumbShadowPaint;
    public float viewWidth;
    public float viewHeight;
    public final RectF trackRect;
    public final RectF progressRect;
    /**
     * Inset added inside both paddings, so the track runs from paddingStart + thumbOffset to
     * viewWidth - paddingEnd - thumbOffset.
     */
    public float thumbOffset;
    /**
     * Last computed value, which stays 0 until onSizeChanged runs; onDraw also uses it as the end
     * thumb's radius.
     */
    public float progress;
    /**
     * Both paddings are derived from the view height in onSizeChanged and serve as the lower and
     * upper ends of the value computeProgress reports.
     */
    public float paddingStart;
    public float paddingEnd;
    /**
     * Kotlin callback given the new progress after each tap, accepted drag step, resize and
     * updateLayout call, and when it is set.
     */
    public Function1<? super Float, Unit> onProgressChangeListener;
    public final GestureDetector gestureDetector;

    public CustomSeekBar(Context context) {
        this(context, null, 0);
    }

    public CustomSeekBar(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CustomSeekBar(Context context, AttributeSet attributeSet, int style) {
        super(context, attributeSet, style);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setColor(ContextCompat.getColor(context, R.color.white));
        this.trackPaint = paint;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        // Fixed 600-pixel horizontal gradient; onSizeChanged replaces it with one running
        // diagonally from the view's top-left corner to its bottom-right corner.
        paint.setShader(new LinearGradient(0.0f, 0.0f, 600.0f, 0.0f,
                ContextCompat.getColor(context, R.color.progressStartColor),
                ContextCompat.getColor(context, R.color.progressEndColor),
                Shader.TileMode.MIRROR));
        this.progressPaint = paint;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setColor(ContextCompat.getColor(context, R.color.progressStartColor));
        this.startThumbPaint = paint;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setColor(ContextCompat.getColor(context, R.color.white));
        this.endThumbPaint = paint;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setColor(ContextCompat.getColor(context, R.color.thumbShadowColor));
        this.thumbShadowPaint = paint;
        this.trackRect = new RectF();
        this.progressRect = new RectF();
        this.thumbOffset = 10.0f;
        this.gestureDetector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent motionEvent) {
                        // Only the x coordinate is checked; a tap moves the fill's right edge to
                        // the finger, then clamps it between 3 × paddingStart and the track end.
                        if (motionEvent != null &&
                                CustomSeekBar.this.isTouchInside(motionEvent)) {
                            progressRect.right = motionEvent.getX();
                            clampProgressRect();
                            progress = computeProgress();
                            Function1<? super Float, Unit> onProgressChangeListener =
                                    CustomSeekBar.this.onProgressChangeListener;
                            if (onProgressChangeListener != null) {
                                onProgressChangeListener.invoke(CustomSeekBar.this.progress);
                            }

                            invalidate();
                            return super.onDown(motionEvent);
                        }

                        return true;
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                            float distanceX, float distanceY) {
                        // distanceX is the previous x minus the current x, so subtracting it moves
                        // the edge with the finger; a step that would leave the bounds is dropped
                        // whole rather than clamped, so the fill stays where it was.
                        if (!CustomSeekBar.this.canMoveBy(distanceX)) {
                            return true;
                        } else {
                            progressRect.right -= distanceX;
                            progress = computeProgress();
                            Function1<? super Float, Unit> onProgressChangeListener =
                                    CustomSeekBar.this.onProgressChangeListener;
                            if (onProgressChangeListener != null) {
                                onProgressChangeListener.invoke(CustomSeekBar.this.progress);
                            }

                            invalidate();
                            return true;
                        }
                    }
                });
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas != null) {
            // Draw order matters: the fill and thumbs paint over the track, and the shadow circle,
            // 6 px wider than the thumb, is drawn just before the thumb so it shows as a ring
            // around it.
            canvas.drawRect(this.trackRect, this.trackPaint);
            // Radius 8 matches half the 16-pixel track height, rounding both track ends; the left
            // cap uses the fill's start colour so it blends into the fill.
            canvas.drawCircle(this.trackRect.left,
                    this.viewHeight / 2.0f, 8.0f, this.startThumbPaint);
            canvas.drawCircle(this.trackRect.right,
                    this.viewHeight / 2.0f, 8.0f, this.trackPaint);
            canvas.drawRect(this.progressRect, this.progressPaint);
            canvas.drawCircle(this.progressRect.right,
                    this.viewHeight / 2.0f, this.progress + 6.0f,
                    this.thumbShadowPaint);
            canvas.drawCircle(this.progressRect.right,
                    this.viewHeight / 2.0f, this.progress, this.endThumbPaint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = (float) w;
        this.viewHeight = (float) h;
        // The paddings scale with height: for example h = 64 gives paddingStart 10 and paddingEnd
        // about 26.67, so with w = 400 the track spans x 20 to about 363.33.
        this.paddingStart = (float) h / 6.4f;
        this.paddingEnd = (float) h / 2.4f;
        this.trackRect.left = this.paddingStart +
                0.0f + this.thumbOffset;
        this.trackRect.top = this.viewHeight / 2.0f - 8.0f;
        this.trackRect.right = this.viewWidth -
                this.paddingEnd - this.thumbOffset;
        this.trackRect.bottom = this.viewHeight / 2.0f + 8.0f;
        this.progressRect.left = this.paddingStart +
                0.0f + this.thumbOffset;
        this.progressRect.top = this.viewHeight /
                2.0f - 8.0f;
        // The fill starts at half the track's right coordinate, not at the track midpoint: in the
        // example above that is about 181.67, a fill 161.67 wide and a share of 0.471, so progress
        // ≈ 10 + 16.67 × 0.471 ≈ 17.85.
        this.progressRect.right = (this.viewWidth -
                this.paddingEnd - this.thumbOffset) / 2.0f;
        this.progressRect.bottom = this.viewHeight /
                2.0f + 8.0f;
        // Because the fill is reset here, every size change discards any dragged position and
        // reports the reset value.
        this.progress = this.computeProgress();
        this.progressPaint.setShader(new LinearGradient(0.0f, 0.0f, this.viewWidth, this.viewHeight,
                ContextCompat.getColor(this.getContext(), R.color.progressStartColor), ContextCompat.getColor(this.
                        getContext(), R.color.progressEndColor), Shader.TileMode.MIRROR));
        Function1<? super Float, Unit> onProgressChangeListener = this.onProgressChangeListener;
        if (onProgressChangeListener != null) {
            onProgressChangeListener.invoke(this.progress);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // When the detector reports an event as unhandled, the view still claims it by returning
        // true, which keeps later events of the same gesture coming; handled events fall through
        // to View's default handling.
        if (!this.gestureDetector.onTouchEvent(motionEvent)) {
            return true;
        }
        return super.onTouchEvent(motionEvent);
    }

    // Maps the filled share of the track to a value between paddingStart and paddingEnd.
    public final float computeProgress() {
        // A fill as wide as the track yields paddingEnd, and a fill half as wide yields the
        // midpoint between the two paddings.
        return this.paddingStart + (this.paddingEnd -
                this.paddingStart) * (this.progressRect.width() /
                this.trackRect.width());
    }

    /**
     * Tests the right edge that a drag step would produce; onScroll applies the step only when
     * this returns true.
     */
    public final boolean canMoveBy(float distance) {
        float newRight = this.progressRect.right - distance;
        // The lower bound here is twice paddingStart, and never left of the fill's start.
        // clampProgressRect uses three times.
        return newRight >= Math.max(this.paddingStart * 2.0f, this.progressRect.left) &&
                newRight <= this.viewWidth -
                        this.paddingEnd - this.thumbOffset;
    }

    /**
     * Only x is compared with the view's width; any y in the delivered event is accepted.
     */
    public final boolean isTouchInside(MotionEvent motionEvent) {
        boolean inside;
        float x = motionEvent.getX();
        if (x >= 0.0F && x <= this.viewWidth) {
            inside = true;
        } else {
            inside = false;
        }
        return inside;
    }

    /**
     * Bounds the fill's right edge after a tap; only right changes, and left stays at the track
     * start.
     */
    public final void clampProgressRect() {
        RectF rect = this.progressRect;
        float right = rect.right;
        // Past the track end (thumbOffset before paddingEnd), the fill snaps back to it.
        if (right > this.viewWidth - this.paddingEnd - this.thumbOffset) {
            rect.right =
                    this.viewWidth - this.paddingEnd - this.thumbOffset;
        } else if (right < this.paddingStart * 3.0f) {
            rect.right = this.paddingStart * 3.0f;
        }
    }

    /**
     * Resets the fill to the same starting position onSizeChanged uses, reports the new value and
     * redraws; it relies on the sizes and paddings from the last onSizeChanged.
     */
    public final void updateLayout() {
        RectF rect = this.progressRect;
        rect.left = this.paddingStart +
                0.0f + this.thumbOffset;
        rect.top = this.viewHeight

                / 2.0f - 8.0f;
        rect.right = (this.viewWidth -
                this.paddingEnd - this.thumbOffset) / 2.0f;
        rect.bottom = this.viewHeight /
                2.0f + 8.0f;
        this.progress = this.computeProgress();
        Function1<? super Float, Unit> onProgressChangeListener = this.onProgressChangeListener;
        if (onProgressChangeListener != null) {
            onProgressChangeListener.invoke(this.progress);
        }

        invalidate();
    }

    /**
     * Stores the callback and fires it at once with the current value, which is 0 if the view has
     * not been sized yet; passing null clears it.
     */
    public final void setOnProgressChangeListener(Function1<? super Float, Unit> onProgressChangeListener) {
        this.onProgressChangeListener = onProgressChangeListener;
        if (onProgressChangeListener != null) {
            onProgressChangeListener.invoke(this.progress);
        }

    }

}
