/*
 * Draws a bitmap centred in the view and, while rippling is on, rings around it that widen and
 * fade. XML attributes set the colour, image, ring count and gap, and onMeasure sizes the view
 * from them and resets the rings through initRipples. Each onDraw paints the bitmap; when
 * isStartRipple is true it then draws the rings, moves them out 2 px and asks for the next frame
 * 50 ms later, so the animation lasts only while that flag is set.
 */
package com.yl.ubike.widget.other;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.yl.ubike.R;

public class WaterRippleView extends View {

    private Paint paint;
    private Bitmap bitmap;
    private int maxOffset;

    /**
     * 水波纹个数
     */
    private int rippleCount;

    /**
     * 水波纹宽度，每个水波纹之间的间隔宽度
     */
    private int rippleWidth;

    /**
     * 各个水波纹半径与位置
     */
    private int[] rippleOffsets;

    private int measuredHeight, measuredWidth;

    /**
     * 是否开始水波纹
     */
    private boolean isStartRipple = false;

    public WaterRippleView(Context context) {
        this(context, null);
    }

    public WaterRippleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaterRippleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WaterRippleView);
        paint.setColor(a.getColor(R.styleable.WaterRippleView_rippleShade,
                ContextCompat.getColor(context, R.color.btn_normal)));

        // rippleSrc has to be a bitmap drawable, because its Bitmap is read directly and every
        // measure and draw depends on it.
        bitmap = ((BitmapDrawable) a.getDrawable(R.styleable.WaterRippleView_rippleSrc)).getBitmap();
        rippleCount = a.getInt(R.styleable.WaterRippleView_rippleNum, 2);
        rippleWidth = a.getDimensionPixelSize(R.styleable.WaterRippleView_rippleGap, 16);
        isStartRipple = a.getBoolean(R.styleable.WaterRippleView_rippleStart, false);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The desired size is the bitmap plus rippleCount gaps on each side, and it is used for
        // both width and height; for example 2 rings, a 16 px gap and a 60 px bitmap give (32 +
        // 30) * 2 = 124.
        int width = (rippleCount * rippleWidth + bitmap.getWidth() / 2) * 2;
        measuredWidth = resolveSize(width, widthMeasureSpec);
        measuredHeight = resolveSize(width, heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);

        // This is the room between the bitmap edge and the view edge: in the 124 px example it is
        // (124 - 60) / 2 = 32, the largest offset a ring reaches.
        maxOffset = (measuredWidth - bitmap.getWidth()) / 2;

        initRipples();
    }

    private void initRipples() {
        rippleOffsets = new int[rippleCount];
        // Ring i starts i steps of maxOffset / rippleCount below zero, so the rings set off one
        // after another; with maxOffset 100 and 2 rings the offsets are 0 and -50.
        for (int i = 0; i < rippleOffsets.length; i++) {
            // 起始半径不为0，不同水波纹层次之间区分开
            rippleOffsets[i] = -maxOffset / rippleCount * i;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawCenterBitmap(canvas);

        if (isStartRipple) {
            drawRipples(canvas);
            // 定时重绘，使水波纹持续扩散
            postInvalidateDelayed(50);
        }
    }


    /**
     * 画中间图片
     */
    private void drawCenterBitmap(Canvas canvas) {
        int left = (measuredWidth - bitmap.getWidth()) / 2;
        int top = (measuredHeight - bitmap.getHeight()) / 2;

        canvas.drawBitmap(bitmap, left, top, null);
    }

    /**
     * 画水波纹
     */
    private void drawRipples(Canvas canvas) {
        for (int offset : rippleOffsets) {
            // 偏移量为负的水波纹尚未开始，不绘制. With no room between the bitmap and the edge
            // (maxOffset 0 or less) no ring is drawn.
            if (offset >= 0 && maxOffset > 0) {
                // The stroke is offset px wide and centred on radius bitmapWidth/2 + offset/2, so
                // each ring fills the band from the bitmap's edge out to offset px beyond it.
                paint.setStrokeWidth(offset);

                // 不透明度逐渐降低
                int alpha = 255 - offset * 255 / maxOffset;
                // With offset 16 and maxOffset 32, alpha is 255 - 4080 / 32 = 255 - 127 = 128, and
                // it falls to 0 at maxOffset.
                paint.setAlpha(alpha);

                float cx, cy;
                cx = measuredWidth / 2;
                cy = measuredHeight / 2;
                int radius = bitmap.getWidth() / 2 + offset / 2;

                canvas.drawCircle(cx, cy, radius, paint);
            }
        }

        for (int i = 0; i < rippleOffsets.length; i++) {
            // Once a ring has started it cycles from 0 up to maxOffset; when it passes maxOffset
            // it restarts at 0, not at its negative starting value.
            rippleOffsets[i] += 2;
            // 扩大到最大时，缩小为半径为起始0开始画
            if (rippleOffsets[i] > maxOffset) {
                rippleOffsets[i] = 0;
            }
        }
    }

    public void startRipple() {
        isStartRipple = true;
        postInvalidate();
    }

    public void stopRipple() {
        isStartRipple = false;
        // Resetting the offsets makes the next startRipple begin again from the staggered layout.
        initRipples();
        postInvalidate();
    }
}
