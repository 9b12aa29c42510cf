/*
 * A LinearLayout that rejects every touch, for itself and its children, while touchShield is true,
 * and logs the flag for each event.
 */
package com.elvalia.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class FanLinearLayout extends LinearLayout {
  public boolean touchShield = false;

  public FanLinearLayout(Context context) {
    super(context);
  }

  public FanLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public FanLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    Log.e("FanLinearLayout", "fanShield " + touchShield);
    // Returning false on the down event drops the whole gesture, so its later events are not
    // delivered here.
    if (touchShield) {
      return false;
    }

    return super.dispatchTouchEvent(event);
  }
}
