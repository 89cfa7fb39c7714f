/*
 * Confirms a completed recharge by showing the credited amount from the "amount" extra, then
 * returns to the main page after a three-second countdown unless useBike leaves sooner. A Timer
 * thread decrements countdown once a second and posts an empty message. The handler then rewrites
 * the text on the main thread and opens the main page when the count reaches 0.
 */
package com.yl.ubike.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.yl.ubike.R;
import com.yl.ubike.analytics.EventTracker;
import com.yl.ubike.base.BaseActivity;
import com.yl.ubike.navigation.PageNavigator;

import java.util.Timer;
import java.util.TimerTask;

public class RechargeSuccessActivity extends BaseActivity
{
    private int countdown = 3;

    private float amount = 0;

    private TextView amountText;

    private Timer timer;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            amountText.setText(amount + "元已到账，" + countdown + "s后回到首页");

            if (countdown == 0) {
                PageNavigator.startMain(RechargeSuccessActivity.this, false);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_success);

        amount = getIntent().getFloatExtra("amount", 0);
        amountText = findViewById(R.id.tv_recharge_success_note);
        amountText.setText("亲，" + amount + " 元已到账，" + countdown + "秒后回到首页");

        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Ticks at 1, 2 and 3 seconds give 2, 1 and 0; at 0 the timer cancels itself, and
                // the last message triggers navigation.
                countdown -= 1;

                if (countdown == 0)
                    timer.cancel();

                handler.sendMessage(new Message());
            }
        }, 1000, 1000);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // A page closed before the countdown ends leaves home to whoever closed it.
        timer.cancel();
        // Dropping queued messages stops a pending tick from navigating after the page is gone.
        handler.removeCallbacksAndMessages(null);
    }

    public void useBike(View v)
    {
        EventTracker.trackRechargeSuccessUseBikeNow(context);
        PageNavigator.startMain(this, false);
    }
}
