/*
 * Clips drawing to a rounded rectangle the size of the view and then lets ImageView draw. The
 * image is cut to that shape, but the background, which is drawn before onDraw, is not.
 */
package com.yl.ubike.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundedImageView extends ImageView {

    /**
     * Path x/y radius pairs, clockwise from top-left: 20px top-left, 10px top-right, square bottom
     * corners.
     */
    private float[] cornerRadii = { 20, 20, 10, 10, 0, 0, 0, 0 };

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 设置圆角
    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        int imageWidth = this.getWidth();
        int imageHeight = this.getHeight();
        RectF rect = new RectF(0, 0, imageWidth, imageHeight);
        path.addRoundRect(rect, cornerRadii, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
