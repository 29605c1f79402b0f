package com.DD.dongapp.PagePic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * A grid that takes the full height of its content, so it can sit inside a scrolling parent
 * without scrolling itself.
 */
public class MyGridView extends GridView {

    public MyGridView(Context context, AttributeSet attrs) {
        // This is the only constructor, so the grid must be inflated from a layout.
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest size an AT_MOST spec can carry lets the grid measure every row.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        // Width keeps the parent's spec; only the height is opened up.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
