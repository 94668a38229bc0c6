// Stand-in for MPAndroidChart: draws one solid bar per entry, scaled to the largest value.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public class BarChart extends Chart<BarData> {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint();

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void groupBars(float fromX, float groupSpace, float barSpace) {
        getData().groupBars(fromX, groupSpace, barSpace);
        notifyDataSetChanged();
    }

    // Zooming, shadows, grid background, value labels and fitting are not part of the plain drawing.
    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawBarShadow(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setMaxVisibleValueCount(int count) {
    }

    public void setFitBars(boolean enabled) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        BarData data = getData();
        if (data == null) {
            return;
        }
        float halfWidth = data.getBarWidth() / 2f;
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = 0f;
        for (IDataSet<BarEntry> set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry entry = set.getEntryForIndex(i);
                minX = Math.min(minX, entry.getX() - halfWidth);
                maxX = Math.max(maxX, entry.getX() + halfWidth);
                maxY = Math.max(maxY, entry.getY());
            }
        }
        // Nothing is drawn when no value is above zero; otherwise only solid rectangles are drawn,
        // negative values at zero height, with no axes, labels or legend, whereas MPAndroidChart
        // draws negative bars below the zero line and renders its axes, grid and labels.
        if (maxY <= 0f) {
            return;
        }
        float scaleX = getWidth() / (maxX - minX);
        float height = getHeight();
        for (IDataSet<BarEntry> set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry entry = set.getEntryForIndex(i);
                paint.setColor(set.getColor(i));
                canvas.drawRect((entry.getX() - halfWidth - minX) * scaleX,
                        height - Math.max(entry.getY(), 0f) / maxY * height,
                        (entry.getX() + halfWidth - minX) * scaleX, height, paint);
            }
        }
    }
}
