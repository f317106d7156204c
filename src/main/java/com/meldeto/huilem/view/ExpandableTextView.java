/*
 * A vertical layout of the content text and a toggle label. setText and toggle taps set a flag,
 * and the next onMeasure counts the full lines and chooses the cut and the label.
 */
package com.meldeto.huilem.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldeto.huilem.R;

/**
 * Text cut to MAX_COLLAPSED_LINES lines, with "全文"/"收起" below it when it is longer. Touches on
 * the text fall through to this view, so its long-click listener sees them.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {
    private static final int MAX_COLLAPSED_LINES = 6;
    private TextView tvContent;
    private TextView tvToggle;
    private boolean collapsed = true;
    /**
     * Set by setText and onClick. Only then does onMeasure recount; otherwise the last choice of
     * lines and label stands.
     */
    private boolean relayout;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tvContent = new TextView(context);
        tvToggle = new TextView(context);
        tvToggle.setTextColor(0xff4a6790);
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        tvToggle.setPadding(0, padding, 0, padding);
        tvToggle.setOnClickListener(this);
        tvToggle.setVisibility(GONE);
        // textSize and textColor are read from this view's own XML attributes. The size goes to
        // both texts, the color only to the content.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textSize, android.R.attr.textColor});
        if (a.hasValue(0)) {
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(0, 0));
            tvToggle.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(0, 0));
        }
        if (a.hasValue(1)) {
            tvContent.setTextColor(a.getColorStateList(1));
        }
        a.recycle();
        addView(tvContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(tvToggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(CharSequence text) {
        relayout = true;
        // New text always starts collapsed.
        collapsed = true;
        tvContent.setText(text);
        requestLayout();
    }

    public CharSequence getText() {
        return tvContent.getText();
    }

    @Override
    public void onClick(View v) {
        collapsed = !collapsed;
        relayout = true;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!relayout) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        relayout = false;
        tvToggle.setVisibility(GONE);
        // The first pass measures with no line limit, so getLineCount gives the full count.
        tvContent.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With six lines or fewer, the toggle stays hidden and one pass is enough.
        if (tvContent.getLineCount() <= MAX_COLLAPSED_LINES) {
            return;
        }
        if (collapsed) {
            // For example, 10 lines collapsed shows 6 lines with the expand label, and expanded
            // shows all 10 with the collapse label.
            tvContent.setMaxLines(MAX_COLLAPSED_LINES);
        }
        tvToggle.setText(collapsed ? R.string.expandable_expand : R.string.expandable_collapse);
        tvToggle.setVisibility(VISIBLE);
        // Measured again because the line limit and the toggle's visibility changed the heights.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
