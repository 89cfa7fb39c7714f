/*
 * Draws a pale halo of three concentric circles: thin rings at the inner and outer edges with a
 * wider, lighter band between them. The centre is half the width on both axes, and the radii are
 * fixed in dp. The view needs about 176dp of width and height for the outer ring to fit.
 */
package com.yl.ubike.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 淡色光环
 */

public class RingView extends View {

    private final Context context;

    private final Paint paint;

    public RingView(Context context) {
        this(context, null);
    }

    public RingView(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int center = getWidth() / 2;
        int radius = dpToPx(context, 83);
        int strokeWidth = dpToPx(context, 5);

        paint.setARGB(155, 167, 190, 206);
        paint.setStrokeWidth(2);
        canvas.drawCircle(center, center, radius, paint);

        paint.setARGB(255, 212, 225, 233);
        paint.setStrokeWidth(strokeWidth);
        // Offsetting by half the stroke puts the band's inner edge just outside the first ring. At
        // density 3, a radius of 249px and a stroke of 15px give 249 + 1 + 7 = 257.
        canvas.drawCircle(center, center, radius + 1 + strokeWidth / 2, paint);

        paint.setARGB(155, 167, 190, 206);
        paint.setStrokeWidth(2);
        canvas.drawCircle(center, center, radius + strokeWidth, paint);

        super.onDraw(canvas);
    }

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 83dp at density 1.5 is 124.5 +
        // 0.5, which becomes 125.
        return (int) ((dp * density) + 0.5f);
    }
}
