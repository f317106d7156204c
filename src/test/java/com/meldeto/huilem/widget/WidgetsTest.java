/*
 * Checks the region data and two custom widgets under Robolectric. The region table is walked
 * level by level, the way three picker wheels read it. An XListView is driven by autoRefresh, a
 * simulated drag and footer clicks while the listener calls are counted. A NineGridView is
 * measured at 600 px wide, first with 4 pictures and then with 12. The helpers touch, pictures and
 * layout build the gestures, the Attaches rows and the measure-then-layout pass.
 */
package com.meldeto.huilem.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.meldeto.huilem.AppTestBase;
import com.meldeto.huilem.R;
import com.meldeto.huilem.adapter.ImageAdapter;
import com.meldeto.huilem.domain.db.Attaches;
import com.meldeto.huilem.utils.pickerview.RegionInfo;
import com.meldeto.huilem.utils.pickerview.dao.RegionDAO;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The region data, the notice list's XListView and the picture grid. */
public class WidgetsTest extends AppTestBase {

    /** The three wheels as RegisterActivity fills them. */
    @Test
    public void regionLevelsFromShippedData() {
        // Level 1 gives 31 provinces, with 北京市 first. Each province must have cities and each city
        // must have districts, or one of the wheels would be empty.
        ArrayList<RegionInfo> provinces = RegionDAO.getProvencesOrCity(1);
        assertEquals(31, provinces.size());
        assertEquals("北京市", provinces.get(0).getPickerViewText());
        int cities = 0;
        for (RegionInfo p : provinces) {
            ArrayList<RegionInfo> cs = RegionDAO.getProvencesOrCityOnParent(p.getId());
            assertFalse(p.getPickerViewText(), cs.isEmpty());
            cities += cs.size();
            for (RegionInfo c : cs) {
                assertFalse(c.getPickerViewText(), RegionDAO.getProvencesOrCityOnParent(c.getId()).isEmpty());
            }
        }
        // Together, the per-province city lists must hold exactly as many entries as level 2 does.
        assertEquals(RegionDAO.getProvencesOrCity(2).size(), cities);
        RegionInfo beijing = RegionDAO.getProvencesOrCityOnParent(11).get(0);
        assertEquals("东城区", RegionDAO.getProvencesOrCityOnParent(beijing.getId()).get(0).getPickerViewText());
    }

    @Test
    public void xListViewRefreshAndLoadMoreReachListener() {
        Activity activity = start(Activity.class);
        XListView list = new XListView(activity, null);
        activity.setContentView(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            rows.add("通知" + i);
        }
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        // The array slots let the anonymous listener count its calls: slot 0 for onRefresh and
        // slot 1 for onLoadMore.
        final int[] calls = new int[2];
        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                calls[0]++;
            }

            @Override
            public void onLoadMore() {
                calls[1]++;
            }
        });
        // Runs the tasks queued on the main looper while the list was set up, before any gesture
        // is sent.
        shadowOf(Looper.getMainLooper()).idle();

        list.autoRefresh();
        assertEquals(1, calls[0]);
        // Ends the first refresh, so the drag below has to start a second one for the count to
        // reach 2.
        list.stopRefresh();
        // The drag goes down twice the header height, from y = 10 to y = 10 + pull; for a 60 px
        // header that would be 10 to 130.
        int pull = activity.getResources().getDimensionPixelSize(R.dimen.xlistview_header_height) * 2;
        touch(list, MotionEvent.ACTION_DOWN, 10);
        touch(list, MotionEvent.ACTION_MOVE, 10 + pull);
        touch(list, MotionEvent.ACTION_UP, 10 + pull);
        assertEquals(2, calls[0]);

        // the notice list hides load-more while it has fewer than 5 notices
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        // Before setPullLoadEnable(true), a footer click must not reach onLoadMore.
        footer.performClick();
        assertEquals(0, calls[1]);
        list.setPullLoadEnable(true);
        footer.performClick();
        // This second click comes while the first load is still running, so it must not call
        // onLoadMore again; stopLoadMore below ends that load and the next click counts.
        footer.performClick();
        assertEquals(1, calls[1]);
        list.stopLoadMore();
        footer.performClick();
        assertEquals(2, calls[1]);
    }

    private static void touch(View v, int action, float y) {
        long t = SystemClock.uptimeMillis();
        // x stays at 50 and the meta state at 0, so only the action and y change between calls;
        // recycle returns the event to the pool once it has been dispatched.
        MotionEvent e = MotionEvent.obtain(t, t, action, 50, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** As ClassMessageListAdapter fills a quick-picture row. */
    @Test
    public void nineGridLaysOutAdapterCells() {
        Activity activity = start(Activity.class);
        ViewGroup row = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.notice_item_quick_pic_sender, null);
        NineGridView grid = (NineGridView) row.findViewById(R.id.gd_pic_all);
        final int[] tapped = {-1};
        grid.setOnImageClickListener(new NineGridView.OnImageClickListener() {
            @Override
            public void onImageCilcked(int index, View view) {
                tapped[0] = index;
            }
        });

        grid.setAdapter(new ImageAdapter(activity, pictures(4)));
        layout(grid);
        assertEquals(4, grid.getChildCount());
        View first = grid.getChildAt(0);
        View fourth = grid.getChildAt(3);
        int size = first.getWidth();
        assertEquals(size, first.getHeight());
        // The fourth cell has the same left edge as the first and sits below it, so it starts a
        // new row; fourth.getTop() - first.getBottom() is the row spacing.
        assertEquals(first.getLeft(), fourth.getLeft());
        assertTrue(first.getBottom() < fourth.getTop());
        // With two rows and no bottom padding, the grid is exactly as tall as the bottom of its
        // last cell.
        assertEquals(fourth.getBottom(), grid.getMeasuredHeight());
        grid.getChildAt(2).performClick();
        assertEquals(2, tapped[0]);

        grid.setAdapter(new ImageAdapter(activity, pictures(12)));
        layout(grid);
        // Twelve pictures give nine cells plus a tenth child: a TextView laid over the ninth cell
        // that shows the 3 pictures left over, 12 - 9.
        assertEquals(10, grid.getChildCount());
        TextView more = (TextView) grid.getChildAt(9);
        assertEquals("+3", more.getText().toString());
        assertEquals(grid.getChildAt(8).getLeft(), more.getLeft());
        assertEquals(grid.getChildAt(8).getTop(), more.getTop());
        // The height is three rows of square cells plus two gaps, with the size and the gap taken
        // from the four-picture layout at the same 600 px width.
        assertEquals(3 * size + 2 * (fourth.getTop() - first.getBottom()), grid.getMeasuredHeight());
    }

    private static List<Attaches> pictures(int n) {
        List<Attaches> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            list.add(new Attaches("N1", "image", "p" + i + ".jpg", "" + i, "b"));
        }
        return list;
    }

    private static void layout(View v) {
        // The width is exactly 600 px and the height is unspecified, so the grid's own row count
        // decides getMeasuredHeight before layout places the children.
        v.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, 600, v.getMeasuredHeight());
    }
}
