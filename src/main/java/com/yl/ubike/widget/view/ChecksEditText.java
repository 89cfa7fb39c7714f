/*
 * A ViewGroup whose four constructors just pass through to the platform ones; its onLayout is
 * empty, so any children it holds are never positioned.
 */
package com.yl.ubike.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class ChecksEditText extends ViewGroup {

    public ChecksEditText(Context context) {
        super(context);
    }

    public ChecksEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChecksEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument ViewGroup constructor exists only from API 21 on.
     */
    public ChecksEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }


}
