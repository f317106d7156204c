/*
 * Shows a row of dots. init builds them and marks page 0, and playTo or playBy recolors them when
 * the page changes.
 */
package com.meldeto.huilem.utils.emojicon;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * One dot per emoticon page; the dot of the current page is dark.
 */
public class EmoticonsIndicatorView extends LinearLayout {

    public EmoticonsIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void init(int count) {
        setIndicatorCount(count);
        playTo(0);
    }

    public void setIndicatorCount(int count) {
        removeAllViews();
        // The dot size is 6 dp in pixels, e.g. 12 px at density 2, with half of that as the margin
        // on each side.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            // Each dot gets its own drawable, because playTo recolors it in place through the
            // child's background.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(0xffcccccc);
            View view = new View(getContext());
            view.setBackgroundDrawable(dot);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(view, params);
        }
    }

    public void playTo(int position) {
        // A position outside 0..count-1 leaves every dot in the light color.
        for (int i = 0; i < getChildCount(); i++) {
            ((GradientDrawable) getChildAt(i).getBackground()).setColor(i == position ? 0xff888888 : 0xffcccccc);
        }
    }

    public void playBy(int oldPosition, int newPosition) {
        // Only the new position matters, since playTo recolors every dot.
        playTo(newPosition);
    }
}
