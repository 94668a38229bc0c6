// Stand-in for MPAndroidChart: draws one slice per entry (clockwise from the top); a tap selects the slice under it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

public class PieChart extends Chart<PieData> {

    private static final float START_ANGLE = 270f;

    private boolean drawHole = true;
    private int holeColor = 0xFFFFFFFF;
    private float holeRadiusPercent = 50f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setHoleRadius(float percent) {
        holeRadiusPercent = percent;
    }

    // Rotation by touch, slices under the hole and entry labels are not part of the plain drawing.
    public void setRotationEnabled(boolean enabled) {
    }

    public void setDrawSlicesUnderHole(boolean enabled) {
    }

    public void setDrawEntryLabels(boolean enabled) {
    }

    private IPieDataSet dataSet() {
        PieData data = getData();
        return data == null || data.getDataSetCount() == 0 ? null : data.getDataSetByIndex(0);
    }

    private float total(IPieDataSet set) {
        float total = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            total += set.getEntryForIndex(i).getY();
        }
        return total;
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        IPieDataSet set = dataSet();
        // With no data this stub draws nothing, whereas MPAndroidChart draws its no-data text in
        // that case.
        if (set == null || total(set) <= 0f) {
            return;
        }
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius();
        RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
        float angle = START_ANGLE;
        float total = total(set);
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = set.getEntryForIndex(i).getY() / total * 360f;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, paint);
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, r * holeRadiusPercent / 100f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return false;
        }
        performClick();
        IPieDataSet set = dataSet();
        if (selectionListener == null || set == null || total(set) <= 0f) {
            return true;
        }
        float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
        if (Math.hypot(dx, dy) > radius()) {
            selectionListener.onNothingSelected();
            return true;
        }
        // Angle of the tap measured clockwise from where the first slice starts.
        float tapAngle = (float) ((Math.toDegrees(Math.atan2(dy, dx)) - START_ANGLE + 720f) % 360f);
        float total = total(set);
        float end = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry entry = set.getEntryForIndex(i);
            end += entry.getY() / total * 360f;
            if (tapAngle < end || i == set.getEntryCount() - 1) {
                // A repeated tap on the same slice reports it again here, whereas MPAndroidChart
                // reports nothing selected when the highlighted slice is tapped a second time.
                selectionListener.onValueSelected(entry, new Highlight(i, entry.getY(), 0));
                break;
            }
        }
        return true;
    }
}
