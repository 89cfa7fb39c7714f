/*
 * Bounces its image drawable around inside the view. The first measure caches the bitmap and the
 * sizes, and every measure puts the image back at the bottom centre. Each draw paints the image,
 * steps it 6 px on both axes and redraws 12 ms later.
 */
package com.yl.ubike.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 移动的泡泡
 */
public class BubbleMovingView extends AppCompatImageView {

    private int x, y, dx = 6, dy = 6;

    private Bitmap bitmap;
    private int viewWidth, viewHeight;
    private int bitmapWidth, bitmapHeight;

    public BubbleMovingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (bitmap == null) {
            bitmap = ((BitmapDrawable) getDrawable()).getBitmap();

            // The desired size passed in is 0, so only an exact size spec gives the view a nonzero
            // width or height.
            viewWidth = resolveSize(viewWidth, widthMeasureSpec);
            viewHeight = resolveSize(viewHeight, heightMeasureSpec);
            setMeasuredDimension(viewWidth, viewHeight);

            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
        }

        x = (viewWidth - bitmapWidth) / 2;
        y = viewHeight - bitmapHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, x, y, null);

        updatePosition();
        postInvalidateDelayed(12);
    }

    private void updatePosition() {
        // A direction flips when the next step would touch or cross an edge; with a 300 px view
        // and a 60 px image, x turns back at 234 because 234 + 6 + 60 reaches 300.
        if ((x + dx) <= 0 || (x + dx + bitmapWidth) >= viewWidth) {
            dx = -dx;
        }

        if ((y + dy) <= 0 || (y + dy + bitmapHeight) >= viewHeight) {
            dy = -dy;
        }

        x += dx;
        y += dy;
    }
}
