/*
 * Draws a horizontal progress bar with rounded ends: first a full-width track in one colour, then
 * over it a bar from the left edge whose width is progress over max. The colours and the starting
 * progress and max come from XML attributes. Both shapes come from createRoundRectPath, with a
 * corner radius of half the view height. setProgress redraws at once, while setMax only changes
 * the value used at the next draw.
 */
package com.yl.ubike.widget.progressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.yl.ubike.R;

/**
 * 圆角进度条
 */
public class RoundCornerProgressBar extends View {
    private Paint paint;

    private int max;
    private int progress;
    private int progressColor;
    private int backgroundColor;

    public RoundCornerProgressBar(Context context) {
        this(context, null);
    }

    public RoundCornerProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerProgressBar);
        progressColor = a.getColor(R.styleable.RoundCornerProgressBar_rcpbColorFront,
                ContextCompat.getColor(context, R.color.btn_pressed));
        backgroundColor = a.getColor(R.styleable.RoundCornerProgressBar_rcpbColorTrack,
                ContextCompat.getColor(context, R.color.btn_normal));

        progress = a.getInt(R.styleable.RoundCornerProgressBar_rcpbCurrent, 0);
        max = a.getInt(R.styleable.RoundCornerProgressBar_rcpbTotal, 100);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int width = getWidth();
        final int height = getHeight();
        // Using half the height makes each end a semicircle whenever the bar is wider than it is
        // tall.
        final int radius = getHeight() / 2;
        // The whole track is painted in backgroundColor, then the part up to progress is painted
        // over it in progressColor.
        paint.setColor(backgroundColor);
        canvas.drawPath(
                createRoundRectPath(0, 0, width, height, radius, radius, false), paint);
        paint.setColor(progressColor);

        float progressWidth;
        // Progress at or past max fills the whole track; otherwise the width is proportional, so a
        // width of 200, progress 30 and max 100 give 200 * 0.3 = 60 px.
        if (progress >= max) {
            progressWidth = width;
        } else {
            progressWidth = width * ((float) progress / max);
        }

        // When progressWidth is less than twice the radius, createRoundRectPath cuts the
        // horizontal radius down to half of it, so a short bar still comes out as a small rounded
        // shape.
        canvas.drawPath(createRoundRectPath(0, 0, progressWidth, height,
                radius, radius, false), paint);
    }


    /**
     * Builds a rounded rectangle path starting at the right edge and running counterclockwise.
     * radiusX is the horizontal corner radius and radiusY the vertical one; when
     * squareBottomCorners is true only the top corners are rounded.
     */
    public Path createRoundRectPath(float left, float top, float right,
                                    float bottom, float radiusX, float radiusY,
                                    boolean squareBottomCorners) {
        // Make sure the radii are nonnegative
        if (radiusX < 0)
            radiusX = 0;
        if (radiusY < 0)
            radiusY = 0;

        float width = right - left;
        float height = bottom - top;

        // Don't over-draw the round rect
        if (radiusX > width / 2)
            radiusX = width / 2;
        if (radiusY > height / 2)
            radiusY = height / 2;

        // This is the length of each side left between its two corners; after the clamps above it
        // cannot be negative when width and height are not negative.
        final float widthMinusCorners = (width - (2 * radiusX));
        final float heightMinusCorners = (height - (2 * radiusY));

        Path path = new Path();
        // Each rQuadTo uses the box corner itself as its control point, which gives a
        // quarter-round corner; the relative moves walk across the top, down the left side, along
        // the bottom and back up the right side.
        path.moveTo(right, top + radiusY);
        path.rQuadTo(0, -radiusY, -radiusX, -radiusY);// top
        path.rLineTo(-widthMinusCorners, 0);
        path.rQuadTo(-radiusX, 0, -radiusX, radiusY);// left top
        path.rLineTo(0, heightMinusCorners);

        // With square bottom corners the path runs straight down, across the full width and back
        // up radiusY, so it ends at the same point as the rounded branch.
        if (squareBottomCorners) {
            path.rLineTo(0, radiusY);
            path.rLineTo(width, 0);
            path.rLineTo(0, -radiusY);
        } else {
            path.rQuadTo(0, radiusY, radiusX, radiusY);// left
            // bottom
            path.rLineTo(widthMinusCorners, 0);
            path.rQuadTo(radiusX, 0, radiusX, -radiusY); // right
            // bottom
        }
        path.rLineTo(0, -heightMinusCorners);
        path.close(); // Given close, last lineto can be removed.
        return path;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }
}
