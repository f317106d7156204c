package com.meldeto.huilem.utils.pickerview.utils;

import android.view.Gravity;

import com.meldeto.huilem.R;

public class PickerViewAnimateUtil
{
  private static final int INVALID = -1;

  /**
   * Only Gravity.BOTTOM has slide animations; every other gravity yields -1.
   */
  public static int getAnimationResource(int gravity, boolean isInAnimation)
  {
    switch (gravity)
    {
    // bottom gravity
    case Gravity.BOTTOM:
      if (isInAnimation)
        return R.anim.slide_in_bottom;
      return R.anim.slide_out_bottom;
    default:
      return INVALID;
    }
  }
}
