package com.quarara.your.resource.BasicSetup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that is as tall as all its rows, so it can sit inside a scrolling parent and show
 * every row.
 */
public class ExpandableHeightListview extends ListView {

    public ExpandableHeightListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest height a MeasureSpec can carry, so every row is measured.
        int expandSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
        // Inside a scroll view the parent's height spec is UNSPECIFIED, and ListView then sizes
        // itself to one row. AT_MOST makes it add up every row, so no rows are recycled.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
