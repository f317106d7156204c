/*
 * A ListView that adds pull-to-refresh and load-more. A downward drag at the top of the list
 * stretches a zero-height header row, and releasing it past its full height starts a refresh. A
 * tap on the footer, or the list coming to rest on its last row while auto load is on, starts a
 * load. The pullRefreshing and pullLoading flags block a second onRefresh or onLoadMore until the
 * listener calls stopRefresh or stopLoadMore. The Scroller only animates the header height, and
 * computeScroll applies each frame of that animation.
 */
package com.meldeto.huilem.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.meldeto.huilem.R;

/**
 * ListView with one header row for pull-to-refresh and a footer for loading more: a tap on the
 * footer, or with auto load the list coming to rest at its end, calls onLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * The finger's travel is divided by this factor before it is added to the header height, so a
     * 90 px drag grows the header by 50 px.
     */
    private static final float OFFSET_RADIO = 1.8f;
    /**
     * A value of -1 means no touch point has been recorded yet, so the first MOVE after a reset
     * counts as a zero delta.
     */
    private float lastY = -1;
    private Scroller scroller;
    private IXListViewListener listener;

    private View header;
    private View headerContent;
    private View headerProgress;
    private TextView headerHint;
    /**
     * The full header height in pixels. It is the point a drag must pass for the hint to switch to
     * ready, and the height the header holds while a refresh runs.
     */
    private int headerHeight;
    /**
     * The header's current height, kept in step with its layout params by setHeaderHeight and
     * never below zero.
     */
    private int visibleHeight;
    private boolean enablePullRefresh = true;
    private boolean pullRefreshing;

    private View footer;
    private View footerContent;
    private View footerProgress;
    private TextView footerHint;
    private boolean enablePullLoad;
    private boolean enableAutoLoad;
    private boolean pullLoading;
    /**
     * Set once the footer is in the list, so later setAdapter calls do not add it a second time.
     */
    private boolean footerAdded;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context, new DecelerateInterpolator());
        // The view registers itself as its own scroll listener so that onScrollStateChanged can
        // see when the list stops at its end.
        super.setOnScrollListener(this);
        LayoutInflater inflater = LayoutInflater.from(context);

        header = inflater.inflate(R.layout.xlistview_header, this, false);
        headerContent = header.findViewById(R.id.xlistview_header_content);
        headerProgress = header.findViewById(R.id.xlistview_header_progress);
        headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint);
        headerHeight = getResources().getDimensionPixelSize(R.dimen.xlistview_header_height);
        // The header starts collapsed. It is added as a non-selectable row, so list selection
        // skips it.
        setHeaderHeight(0);
        addHeaderView(header, null, false);

        footer = inflater.inflate(R.layout.xlistview_footer, this, false);
        footerContent = footer.findViewById(R.id.xlistview_footer_content);
        footerProgress = footer.findViewById(R.id.xlistview_footer_progress);
        footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    /**
     * The footer goes in with the first adapter, after the footers the caller added before.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (!footerAdded) {
            footerAdded = true;
            // The footer is added before super.setAdapter, so the adapter set next is wrapped with
            // this footer already included.
            addFooterView(footer, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
        // INVISIBLE only hides the header's content. The header row itself stays in the list at
        // whatever height setHeaderHeight gives it.
        headerContent.setVisibility(enable ? VISIBLE : INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
        // GONE removes the footer content from layout, so a disabled footer takes no room in the
        // list.
        footerContent.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setAutoLoadEnable(boolean enable) {
        enableAutoLoad = enable;
    }

    /**
     * Shows the header refreshing and calls onRefresh, as a pull would.
     */
    public void autoRefresh() {
        if (!pullRefreshing) {
            // The header jumps straight to full height with no animation, then startRefresh sets
            // the loading hint and calls onRefresh.
            setHeaderHeight(headerHeight);
            startRefresh();
        }
    }

    /**
     * Puts the header back to its hidden, pull-ready state.
     */
    public void setHeaderRefreshing() {
        // Any slide that is still running is stopped, so computeScroll cannot overwrite the zero
        // height set below.
        scroller.forceFinished(true);
        pullRefreshing = false;
        setHeaderHint(R.string.xlistview_header_hint_normal, false);
        setHeaderHeight(0);
    }

    public void stopRefresh() {
        if (pullRefreshing) {
            pullRefreshing = false;
            setHeaderHint(R.string.xlistview_header_hint_normal, false);
            // pullRefreshing is cleared first, so resetHeaderHeight slides the header to 0 rather
            // than to its full height.
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (pullLoading) {
            pullLoading = false;
            footerProgress.setVisibility(GONE);
            footerHint.setText(R.string.xlistview_footer_hint_normal);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The delta is the raw screen distance moved since the last event; a positive
                // value means the finger moved down.
                float deltaY = lastY == -1 ? 0 : ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header only grows or shrinks while the list shows its first row, and only if
                // the header is already open or the finger moves down. This lets an upward move
                // close an open header.
                if (enablePullRefresh && !pullRefreshing && getFirstVisiblePosition() == 0
                        && (visibleHeight > 0 || deltaY > 0)) {
                    // Worked example: visibleHeight 30 and a deltaY of 36 give 30 + 36 / 1.8 = 50.
                    // A negative total is clamped to 0 in setHeaderHeight.
                    setHeaderHeight((int) (visibleHeight + deltaY / OFFSET_RADIO));
                    setHeaderHint(visibleHeight > headerHeight ? R.string.xlistview_header_hint_ready
                            : R.string.xlistview_header_hint_normal, false);
                    // This keeps the list pinned to its first row, so the drag stretches the
                    // header instead of scrolling the rows.
                    setSelection(0);
                }
                break;
            // This branch covers UP, CANCEL and every other action. Releasing with the header
            // taller than its full height starts a refresh.
            default:
                lastY = -1;
                if (enablePullRefresh && !pullRefreshing && getFirstVisiblePosition() == 0
                        && visibleHeight > headerHeight) {
                    startRefresh();
                }
                // This runs after every release. Because startRefresh has already set
                // pullRefreshing, the header slides to full height during a refresh and to 0
                // otherwise.
                resetHeaderHeight();
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // While the slide runs, each frame copies the scroller's current y into the header height
        // and requests another frame.
        if (scroller.computeScrollOffset()) {
            setHeaderHeight(scroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer rows, so the last position is the footer itself.
        // Loading starts when the list comes to rest with the footer on screen.
        if (scrollState == SCROLL_STATE_IDLE && enableAutoLoad && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    private void startRefresh() {
        pullRefreshing = true;
        setHeaderHint(R.string.xlistview_header_hint_loading, true);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Nothing happens if loading is disabled or a load is already running. The listener must
        // call stopLoadMore before another load can start.
        if (enablePullLoad && !pullLoading) {
            pullLoading = true;
            footerProgress.setVisibility(VISIBLE);
            footerHint.setText(R.string.xlistview_footer_hint_loading);
            if (listener != null) {
                listener.onLoadMore();
            }
        }
    }

    private void setHeaderHint(int hint, boolean progress) {
        headerHint.setText(hint);
        headerProgress.setVisibility(progress ? VISIBLE : GONE);
    }

    private void setHeaderHeight(int height) {
        // A negative height from an upward drag is clamped to 0.
        visibleHeight = Math.max(height, 0);
        LayoutParams params = (LayoutParams) header.getLayoutParams();
        params.height = visibleHeight;
        header.setLayoutParams(params);
    }

    /**
     * Slides the header to its full height while refreshing, otherwise out of sight.
     */
    private void resetHeaderHeight() {
        int finalHeight = pullRefreshing ? headerHeight : 0;
        // The slide covers the gap in 400 ms; from 150 px with no refresh running, the change is
        // -150. The heights themselves are applied in computeScroll.
        scroller.startScroll(0, visibleHeight, 0, finalHeight - visibleHeight, 400);
        invalidate();
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
