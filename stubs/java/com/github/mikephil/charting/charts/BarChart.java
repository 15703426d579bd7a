// Stand-in for MPAndroidChart 2.x, which no registry here serves: a View that draws the BarData it
// is given as groups of bars, one group per x label and one bar per series, scaled to the largest
// value, with the labels under the groups and the description in the bottom right corner.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class BarChart extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;
    private String description = "";
    private float phaseX = 1f;
    private float phaseY = 1f;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    /** Groups appear left to right over durationMillisX while the bars grow over durationMillisY. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        ValueAnimator x = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMillisX);
        x.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        ValueAnimator y = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMillisY);
        y.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        x.start();
        y.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textSize = paint.getTextSize();
        float left = getPaddingLeft();
        float bottom = getHeight() - getPaddingBottom() - 2 * textSize;
        float height = bottom - getPaddingTop();
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(description, getWidth() - getPaddingRight(), getHeight() - getPaddingBottom(), paint);
        // With no data, this stub leaves the chart blank apart from the description, whereas
        // MPAndroidChart draws its no-data text.
        if (data == null || data.getXVals().isEmpty() || data.getDataSets().isEmpty()) {
            return;
        }
        List<String> labels = data.getXVals();
        List<BarDataSet> sets = data.getDataSets();
        float max = 0;
        for (BarDataSet set : sets) {
            for (BarEntry entry : set.getEntries()) {
                max = Math.max(max, entry.getVal());
            }
        }
        float groupWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) labels.size();
        // half a bar of space on each side of a group
        float barWidth = groupWidth / (sets.size() + 1);
        int shown = (int) Math.ceil(labels.size() * phaseX);
        for (int s = 0; s < sets.size(); s++) {
            List<BarEntry> entries = sets.get(s).getEntries();
            for (int i = 0; i < entries.size(); i++) {
                BarEntry entry = entries.get(i);
                if (max <= 0 || entry.getVal() <= 0 || entry.getXIndex() < 0 || entry.getXIndex() >= shown) {
                    continue;
                }
                float barLeft = left + entry.getXIndex() * groupWidth + barWidth / 2 + s * barWidth;
                paint.setColor(sets.get(s).getColor(i));
                canvas.drawRect(barLeft, bottom - entry.getVal() / max * height * phaseY, barLeft + barWidth, bottom, paint);
            }
        }
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int g = 0; g < shown; g++) {
            canvas.drawText(labels.get(g), left + (g + 0.5f) * groupWidth, bottom + textSize, paint);
        }
    }
}
