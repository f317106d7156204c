/*
 * Splits an emoticon list into GridView pages held in a ViewPager. The indicator listener gets the
 * page count after setBuilder and is told of every page change. The IView gets key taps, key binds
 * and page changes. The indicator listener must be set before setBuilder to receive the initial
 * count.
 */
package com.meldeto.huilem.utils.emojicon;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.meldeto.huilem.adapter.CameraViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of emoticon keys; the last key of every page deletes.
 */
public class EmoticonsPageView extends ViewPager {
    private IView iView;
    private OnEmoticonsPageViewListener onIndicatorListener;
    /**
     * Holds the last selected page, so the indicator can be told which page it leaves.
     */
    private int oldPosition;

    public EmoticonsPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (onIndicatorListener != null) {
                    onIndicatorListener.playBy(oldPosition, position);
                }
                if (iView != null) {
                    iView.onPageChangeTo(position);
                }
                // Updated after both callbacks, so playBy still sees the previous page.
                oldPosition = position;
            }
        });
    }

    public void setBuilder(EmoticonsKeyboardBuilder builder) {
        // One slot per page is kept for delete. The 3 by 7 builder from EmoticonsUtils gives 20
        // emoji per page, and its 65 faces fill pages starting at 0, 20, 40 and 60, four pages in
        // all.
        int perPage = builder.row * builder.line - 1;
        ArrayList<View> pages = new ArrayList<View>();
        for (int start = 0; start < builder.emoticons.size(); start += perPage) {
            // The sublist is copied, so the padding below never touches the builder's list. The
            // last of those four pages gets 5 faces.
            final List<EmoticonBean> keys = new ArrayList<EmoticonBean>(
                    builder.emoticons.subList(start, Math.min(start + perPage, builder.emoticons.size())));
            // Blank keys pad a short page, e.g. 15 on that last page, so delete always sits in the
            // final cell.
            while (keys.size() < perPage) {
                keys.add(new EmoticonBean(0, ""));
            }
            keys.add(new EmoticonBean(EmoticonBean.FACE_TYPE_DEL, "\u232b"));
            GridView grid = new GridView(getContext());
            grid.setNumColumns(builder.line);
            grid.setAdapter(new KeyAdapter(keys));
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (iView != null) {
                        // Padding keys also reach the IView, with event type 0 and empty content.
                        iView.onItemClick(keys.get(position));
                    }
                }
            });
            pages.add(grid);
        }
        CameraViewPagerAdapter adapter = new CameraViewPagerAdapter();
        adapter.setViews(pages);
        setAdapter(adapter);
        // A new adapter starts on page 0, so the stored page is reset with it.
        oldPosition = 0;
        if (onIndicatorListener != null) {
            // An empty list yields no pages, and a count of 0 is reported.
            onIndicatorListener.emoticonsPageViewInitFinish(pages.size());
        }
    }

    public void setOnIndicatorListener(OnEmoticonsPageViewListener listener) {
        onIndicatorListener = listener;
    }

    public void setIViewListener(IView iView) {
        this.iView = iView;
    }

    private class KeyAdapter extends BaseAdapter {
        private List<EmoticonBean> keys;

        KeyAdapter(List<EmoticonBean> keys) {
            this.keys = keys;
        }

        @Override
        public int getCount() {
            return keys.size();
        }

        @Override
        public Object getItem(int position) {
            return keys.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are reused through convertView, so only new TextViews get the size and
            // padding.
            TextView key = (TextView) convertView;
            if (key == null) {
                key = new TextView(getContext());
                key.setGravity(Gravity.CENTER);
                key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                int padding = (int) (8 * getResources().getDisplayMetrics().density);
                key.setPadding(0, padding, 0, padding);
            }
            key.setText(keys.get(position).getContent());
            if (iView != null) {
                // Called on every bind, including rebinds of recycled views, so one key may be
                // reported many times.
                iView.onItemDisplay(keys.get(position));
            }
            return key;
        }
    }

    public interface OnEmoticonsPageViewListener {
        void emoticonsPageViewInitFinish(int count);

        void emoticonsPageViewCountChanged(int count);

        void playTo(int position);

        void playBy(int oldPosition, int newPosition);
    }
}
