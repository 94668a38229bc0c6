/*
 * Custom view that fills its area with a colour taken from a resource id and gives it a curved
 * bottom edge. The constructors read the XML attributes into fields and create the paint, path and
 * points once. onSizeChanged records the view size, and every onDraw rebuilds the rectangle and
 * curve from those fields before drawing them. The arc height is read in dp and stored in pixels.
 */
package com.daldario.calculator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public class ArcView extends View {

    private Path path;
    private Paint paint;
    private PointF startPoint;
    private PointF controlPoint;
    private PointF endPoint;

    private boolean fullHeight = false;
    private int arcHeight = 80;
    private int arcColor = R.color.colorPrimary;

    private int viewWidth;
    private int viewHeight;

    public ArcView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public ArcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(context, attrs);
    }

    //DP converter
    private int dpToPx(Context context, float valueInDp) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values, so 80 dp
        // at density 2.0 gives 160.5, stored as 160.
        return (int) (valueInDp * displayMetrics.density + 0.5f);
    }

    private void buildPath() {
        path.reset();  // clear path
        path.moveTo(0f, 0f);   // reset path start

        if (fullHeight) {
            path.addRect(0, 0, viewWidth, viewHeight, Path.Direction.CCW);
        } else {
            path.addRect(0, 0, viewWidth, viewHeight - arcHeight, Path.Direction.CCW);
        }
        startPoint.x = 0;
        startPoint.y = fullHeight ? viewHeight : viewHeight - arcHeight;

        endPoint.x = viewWidth;
        endPoint.y = fullHeight ? viewHeight : viewHeight - arcHeight;

        // Integer division, so a width of 101 puts the control point at x 50.
        controlPoint.x = viewWidth / 2;
        // A quadratic curve's midpoint lies halfway between the average of its ends and its
        // control point. With height 200 and arcHeight 80, the ends sit at 120 and the control
        // point at 280, so the middle of the curve reaches 0.25*120 + 0.5*280 + 0.25*120 = 200,
        // exactly the bottom edge. With fullHeight the control point at 120 puts the middle at
        // 160, above the bottom.
        controlPoint.y = fullHeight ? viewHeight - arcHeight : viewHeight + arcHeight;
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = attrs == null ? null :
                context.obtainStyledAttributes(attrs, R.styleable.ArcView);

        if (typedArray != null) {
            fullHeight = typedArray.getBoolean(R.styleable.ArcView_fullHeight, fullHeight);
            // The attribute is in dp and converted here; when attrs is null, this line never runs
            // and arcHeight keeps its initial value unconverted.
            arcHeight = dpToPx(context, typedArray.getInteger(R.styleable.ArcView_arcHeight, arcHeight));
            arcColor = typedArray.getResourceId(R.styleable.ArcView_color, arcColor);
            typedArray.recycle();
        }

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(arcColor));

        path = new Path();
        startPoint = new PointF();
        controlPoint = new PointF();
        endPoint = new PointF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        buildPath();
        paint.setColor(getResources().getColor(arcColor));
        path.moveTo(startPoint.x, startPoint.y);
        path.quadTo(controlPoint.x, controlPoint.y, endPoint.x, endPoint.y);
        // A FILL paint closes the curve's contour along the straight line between its ends, so the
        // area between that line and the curve is painted too.
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        viewWidth = width;
        viewHeight = height;
    }
}
