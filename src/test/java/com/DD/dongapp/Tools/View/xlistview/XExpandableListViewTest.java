/*
 * Checks that the pull-to-refresh expandable list tells a tap from a slow pull. A tap on the only
 * group expands it, and a 200 px downward drag starting at the same point fires onRefresh once and
 * leaves the group expanded. Events go straight to the list's dispatchTouchEvent, with the main
 * looper advanced between them. A one-group adapter supplies rows of a fixed 100 px height.
 */
package com.DD.dongapp.Tools.View.xlistview;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class XExpandableListViewTest {

    /**
     * Set by the test and used by touch as the target of every event.
     */
    private XExpandableListView list;

    @Test
    public void slowPullOverAGroupRefreshesAndLeavesTheGroupAsItWas() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built with a null AttributeSet and installed as the activity's whole content view.
        list = new XExpandableListView(activity, null);
        list.setAdapter(new OneGroup());
        final int[] refreshes = {0};
        list.setXListViewListener(new XExpandableListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                refreshes[0]++;
            }

            @Override
            public void onLoadMore() {
            }
        });
        activity.setContentView(list);
        idle();

        // A tap at y 20 must land on the group, since the assertion expects it to expand.
        touch(MotionEvent.ACTION_DOWN, 20);
        touch(MotionEvent.ACTION_UP, 20);
        idle();
        assertTrue("a tap opens the group", list.isGroupExpanded(0));

        // The pull moves one pixel per event, with 10 ms of looper time after each, 200 px in all.
        // It must count as exactly one refresh and must not toggle the group closed.
        touch(MotionEvent.ACTION_DOWN, 20);
        for (int y = 21; y <= 220; y++) {
            touch(MotionEvent.ACTION_MOVE, y);
        }
        touch(MotionEvent.ACTION_UP, 220);
        idle();
        assertEquals(1, refreshes[0]);
        assertTrue("the pull left the group open", list.isGroupExpanded(0));
    }

    private void touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        // x stays at 50 for every event; each event is recycled after dispatch.
        MotionEvent ev = MotionEvent.obtain(now, now, action, 50, y, 0);
        list.dispatchTouchEvent(ev);
        ev.recycle();
        // Advancing 10 ms after each event lets posted callbacks and animations step between
        // moves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * One group with one child. Each view call builds a fresh TextView and ignores convertView,
     * and ids equal positions.
     */
    private static class OneGroup extends BaseExpandableListAdapter {

        private View row(ViewGroup parent, String text) {
            TextView view = new TextView(parent.getContext());
            view.setText(text);
            // A fixed 100 px row height gives the touch coordinates in the test a known layout.
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 100));
            return view;
        }

        @Override
        public int getGroupCount() {
            return 1;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return "节点";
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return "摄像头";
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            return row(parent, "节点");
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            return row(parent, "摄像头");
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
