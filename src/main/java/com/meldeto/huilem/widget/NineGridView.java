/*
 * Lays out views from a NineGridAdapter as square cells in rows of three. setAdapter builds the
 * children, onMeasure sizes the cells from the width, and onLayout places them. The "+N" label is
 * one TextView, reused across adapters and laid over the last cell. maxCount is package-visible,
 * so AverageGridView can lift the limit.
 */
package com.meldeto.huilem.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldeto.huilem.utils.NineGridAdapter;

import java.util.ArrayList;

/**
 * Square image cells from a NineGridAdapter, three to a row. At most nine are shown; when the
 * adapter has more, the ninth carries "+N" for the pictures left out.
 */
public class NineGridView extends ViewGroup {
    private static final int COLUMNS = 3;
    int maxCount = 9;
    private ArrayList<View> cells = new ArrayList<View>();
    private TextView moreView;
    private OnImageClickListener onImageClickListener;
    private int gap;
    private int cellSize;

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) (4 * getResources().getDisplayMetrics().density);
        moreView = new TextView(context);
        moreView.setGravity(Gravity.CENTER);
        moreView.setBackgroundColor(0x80000000);
        moreView.setTextColor(0xffffffff);
        moreView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
    }

    public void setAdapter(NineGridAdapter adapter) {
        // Detaches the old cells and the "+N" label, so both can be added again.
        removeAllViews();
        ArrayList<View> newCells = new ArrayList<View>();
        int count = Math.min(adapter.getCount(), maxCount);
        for (int i = 0; i < count; i++) {
            // Captured per cell, so a click reports that cell's index.
            final int index = i;
            // The previous cell at the same index is passed to the adapter for reuse.
            View cell = adapter.getView(i, i < cells.size() ? cells.get(i) : null);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onImageClickListener != null) {
                        onImageClickListener.onImageCilcked(index, v);
                    }
                }
            });
            newCells.add(cell);
            addView(cell);
        }
        cells = newCells;
        // For example, 12 pictures give 9 cells and the label "+3". The label is added after the
        // cells, so it draws on top.
        if (adapter.getCount() > count) {
            moreView.setText("+" + (adapter.getCount() - count));
            addView(moreView);
        }
    }

    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The gap is 4 dp, 8 px at density 2. With a width of 300 px and no padding, (300 - 16) /
        // 3 gives 94 px cells.
        cellSize = (width - getPaddingLeft() - getPaddingRight() - gap * (COLUMNS - 1)) / COLUMNS;
        int spec = MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(spec, spec);
        }
        // The label is not counted, since it shares the last cell. Nine cells give 3 rows and a
        // height of 3 × 94 + 2 × 8 = 298 px. No cells give a height of 0 plus padding.
        int rows = (cells.size() + COLUMNS - 1) / COLUMNS;
        int height = rows == 0 ? 0 : rows * cellSize + (rows - 1) * gap;
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            // "+N" lies over the last cell
            int position = Math.min(i, cells.size() - 1);
            // The column comes from position mod 3 and the row from position div 3, so cell 4 sits
            // in column 1, row 1.
            int left = getPaddingLeft() + position % COLUMNS * (cellSize + gap);
            int top = getPaddingTop() + position / COLUMNS * (cellSize + gap);
            getChildAt(i).layout(left, top, left + cellSize, top + cellSize);
        }
    }

    public interface OnImageClickListener {
        void onImageCilcked(int index, View view);
    }
}
