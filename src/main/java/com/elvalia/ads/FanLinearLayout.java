package com.elvalia.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class FanLinearLayout extends LinearLayout {
  public boolean touchShield = false;

  public FanLinearLayout(Context paramContext) {
    super(paramContext);
  }

  public FanLinearLayout(Context paramContext, AttributeSet paramAttributeSet) {
    super(paramContext, paramAttributeSet);
  }

  public FanLinearLayout(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
    super(paramContext, paramAttributeSet, paramInt);
  }

  /**
   * While touchShield is set, every touch is reported unhandled and never reaches the children.
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent paramMotionEvent) {
    Log.e("FanLinearLayout", "fanShield " + touchShield);
    if (touchShield) {
      return false;
    }

    return super.dispatchTouchEvent(paramMotionEvent);
  }
}
