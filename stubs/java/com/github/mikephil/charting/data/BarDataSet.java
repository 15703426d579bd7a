// Stand-in for MPAndroidChart 2.x, which no registry here serves: a series of bars and its
// colours (bar i takes colour i, round the list); the chart shows no legend, so the label is not kept.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;

public class BarDataSet {

    private final ArrayList<BarEntry> entries;
    private int[] colors = {Color.GRAY};

    public BarDataSet(ArrayList<BarEntry> entries, String label) {
        this.entries = entries;
    }

    public void setColor(int color) {
        colors = new int[]{color};
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public ArrayList<BarEntry> getEntries() {
        return entries;
    }

    public int getColor(int index) {
        return colors[index % colors.length];
    }
}
