package com.meldeto.huilem.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Every image cell of the adapter, three to a row.
 */
public class AverageGridView extends NineGridView {

    public AverageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxCount = Integer.MAX_VALUE;
    }
}
