/*
 * Inflates a layout holding one text view and runs a countdown in it that ticks once a second.
 * startCountdown shows the starting number; a runnable posted on a Handler then lowers it each
 * second and posts itself again while the count stays above zero. When the count reaches zero it
 * drops the handler and runnable and shows "0".
 */
package com.yl.ubike.widget.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yl.ubike.R;

/**
 * 倒计时显示view
 */

public class AdCountView extends RelativeLayout {

    public static final int DELAY_MILLIS = 1000;
    private int count;

    private TextView countText;

    private Handler handler;
    private Runnable countdownRunnable;

    public AdCountView(Context context) {
        super(context);
        initView(context);
    }

    public AdCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AdCountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ad_count_view, this);
        countText = findViewById(R.id.text_count);
    }

    public void startCountdown(int count) {
        this.count = count;
        countText.setText("" + this.count);

        // new Handler() binds to the calling thread's Looper, so startCountdown must run on a
        // thread that has one, normally the UI thread.
        handler = new Handler();
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                AdCountView.this.count--;

                // Starting from 3, the text reads 3, 2, 1 and then 0 after three seconds; a start
                // of 0 or less shows that number, then 0 a second later.
                if (AdCountView.this.count > 0) {
                    countText.setText("" + AdCountView.this.count);
                    handler.postDelayed(this, DELAY_MILLIS);
                } else {
                    if (handler != null && countdownRunnable != null) {
                        handler.removeCallbacks(countdownRunnable);
                        handler = null;
                        countdownRunnable = null;
                    }

                    if (countText != null) {
                        countText.setText("0");
                    }
                }
            }
        };

        handler.postDelayed(countdownRunnable, DELAY_MILLIS);
    }
}
