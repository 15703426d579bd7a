// Stand-in for MPAndroidChart 2.x, which no registry here serves: a set of colours for bars.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {

    /**
     * These are not the library's own COLORFUL_COLORS values.
     */
    public static final int[] COLORFUL_COLORS = {
            Color.rgb(220, 60, 60), Color.rgb(245, 150, 30), Color.rgb(240, 210, 40),
            Color.rgb(50, 120, 220), Color.rgb(150, 70, 190)
    };
}
