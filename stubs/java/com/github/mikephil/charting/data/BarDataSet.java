// Stand-in for MPAndroidChart 2.x, which no registry here serves: a labelled series of bars and
// its colours (bar i takes colour i, round the list).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;

public class BarDataSet {

    private final ArrayList<BarEntry> entries;
    private final String label;
    private int[] colors = {Color.GRAY};

    public BarDataSet(ArrayList<BarEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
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

    public String getLabel() {
        return label;
    }

    public int getColor(int index) {
        return colors[index % colors.length];
    }
}
