// Stand-in for the Android design support library, which no reachable registry serves. A row of
// text tabs; the selected one is drawn in the accent colour with a bar under it. Once set up with
// a ViewPager, tapping a tab turns to its page and turning a page selects its tab.
package android.support.design.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class TabLayout extends LinearLayout {

    public static final int MODE_FIXED = 1;

    private static final int SELECTED_COLOR = 0xff11c5ff;
    private static final int NORMAL_COLOR = 0xff666666;

    private final List<Tab> tabs = new ArrayList<>();
    private final Paint indicatorPaint = new Paint();
    private Tab selected;
    private ViewPager viewPager;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        indicatorPaint.setColor(SELECTED_COLOR);
    }

    /** Fixed mode, the only one the app uses, is how tabs are always laid out here. */
    public void setTabMode(int mode) {
    }

    public Tab newTab() {
        return new Tab();
    }

    public void addTab(Tab tab, boolean setSelected) {
        tab.position = tabs.size();
        tabs.add(tab);
        // Fixed mode: the tabs share the width equally.
        addView(tab.view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        if (setSelected) {
            selectTab(tab);
        } else {
            tab.view.setTextColor(NORMAL_COLOR);
        }
    }

    /**
     * Replaces the tabs with one per page, titled by the adapter's page titles, and keeps tab and
     * page in step. The pager's public page listener belongs to the app, so the tabs follow
     * pages through the pager's internal listener slot, which support-v4 keeps for title strips.
     */
    public void setupWithViewPager(ViewPager pager) {
        viewPager = pager;
        tabs.clear();
        removeAllViews();
        selected = null;
        PagerAdapter adapter = pager.getAdapter();
        // A pager with no adapter fails here with a NullPointerException, while the design library
        // throws IllegalArgumentException instead.
        for (int i = 0; i < adapter.getCount(); i++) {
            addTab(newTab().setText(adapter.getPageTitle(i)), i == pager.getCurrentItem());
        }
        try {
            Method internal = ViewPager.class.getDeclaredMethod("setInternalPageChangeListener",
                    ViewPager.OnPageChangeListener.class);
            internal.setAccessible(true);
            internal.invoke(pager, new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    selectTab(tabs.get(position));
                }
            });
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void selectTab(Tab tab) {
        if (selected != null) {
            selected.view.setTextColor(NORMAL_COLOR);
            selected.view.setSelected(false);
        }
        selected = tab;
        tab.view.setTextColor(SELECTED_COLOR);
        tab.view.setSelected(true);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (selected != null) {
            View v = selected.view;
            float bar = 3 * getResources().getDisplayMetrics().density;
            canvas.drawRect(v.getLeft(), getHeight() - bar, v.getRight(), getHeight(), indicatorPaint);
        }
    }

    public class Tab {

        final TextView view;
        int position;

        Tab() {
            view = new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            view.setPadding(24, 12, 24, 12);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(Tab.this);
                    if (viewPager != null) {
                        viewPager.setCurrentItem(position);
                    }
                }
            });
        }

        public Tab setText(CharSequence text) {
            view.setText(text);
            return this;
        }
    }
}
