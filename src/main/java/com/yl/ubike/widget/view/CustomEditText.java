/*
 * An edit text that draws a divider line along its bottom edge after the normal text drawing; the
 * divider paint is built once, in the three-argument constructor.
 */
package com.yl.ubike.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.yl.ubike.R;

/**
 * 自定义编辑text
 */
public class CustomEditText extends AppCompatEditText {

    private Paint dividerPaint;

    public CustomEditText(Context context) {
        this(context, null);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        // Passing the theme's editTextStyle attribute keeps the usual edit text styling when the
        // view is inflated from XML.
        this(context, attrs, R.attr.editTextStyle);
    }

    /**
     * Every constructor comes here, so the divider paint is always set up.
     */
    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        dividerPaint = new Paint();
        dividerPaint.setStyle(Paint.Style.STROKE);
        dividerPaint.setColor(ContextCompat.getColor(context, R.color.div));
        dividerPaint.setStrokeWidth(getResources().getDimension(R.dimen.length1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The line sits at y = getHeight(), the bottom edge, and is drawn on every onDraw, so it
        // follows any change in size.
        canvas.drawLine(0, getHeight(), getWidth(), getHeight(), dividerPaint);
    }
}
