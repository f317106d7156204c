package com.meldeto.huilem.utils.pickerview.utils;

import com.meldeto.huilem.R;

public class PickerViewAnimateUtil
{
  private static final int INVALID = -1;

  /**
   * Only gravity 80 (Gravity.BOTTOM) has slide animations; every other gravity yields -1.
   */
  public static int getAnimationResource(int gravity, boolean isInAnimation)
  {
    switch (gravity)
    {
    // bottom gravity
    case 80:
      if (isInAnimation)
        return R.anim.slide_in_bottom;
      return R.anim.slide_out_bottom;
    default:
      return INVALID;
    }
  }
}
