/*
 * A text button for sending a verification code that counts down after each send and blocks itself
 * until it may be used again. setContent sets the label that is restored when the countdown ends.
 * startCountdown disables the view and posts a runnable on a Handler that rewrites the text once a
 * second. The enabled state lives in this class's own flag, which isEnabled reports instead of the
 * View's state.
 */
package com.yl.ubike.widget.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yl.ubike.R;

public class VerificationCodeView extends LinearLayout {

    public static final int COUNTDOWN_INTERVAL_MS = 1000;

    private boolean enabled = true;
    /**
     * Label restored after a countdown; stored apart from the text view because the countdown
     * overwrites that text.
     */
    private String content = "";

    public VerificationCodeView(Context context) {
        super(context);
        initView(context);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setContent(String content) {
        TextView textView = findViewById(R.id.text_content);
        textView.setText(content);
        this.content = content;
    }

    public void setColor(int color) {
        TextView textView = findViewById(R.id.text_content);
        textView.setTextColor(color);
    }

    public void setTextSize(float size) {
        TextView textView = findViewById(R.id.text_content);
        textView.setTextSize(size);
    }

    public void setSingleLineMode() {
        TextView textView = findViewById(R.id.text_content);
        textView.setSingleLine();
    }

    /**
     * Styles only the inner text view; the enabled state that this layout holds as a View is not
     * changed.
     */
    public void setEnabledState(boolean enabled) {
        this.enabled = enabled;

        TextView textView = findViewById(R.id.text_content);
        textView.setEnabled(enabled);

        if (enabled) {
            textView.setBackground(ContextCompat.getDrawable(getContext(),
                R.drawable.selector_sms_code));
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.btn_green));
        } else {
            textView.setBackground(ContextCompat.getDrawable(getContext(),
                R.drawable.bg_sms_code_disable));
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.black_light));
        }
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    public void startCountdown(int seconds) {
        // A countdown still running is dropped, so only one counts down.
        if (handler != null) {
            handler.removeCallbacks(countdownRunnable);
        }
        countdown = seconds;
        setEnabledState(false);
        // The Handler binds to the calling thread's Looper, so startCountdown must run on a thread
        // that has one, normally the main thread.
        handler = new Handler();
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                // Decrements before showing, and the first run is posted without delay. Starting
                // with 3 shows 2 at once, 1 a second later, and restores the label a second after
                // that. Starting with 1 restores the label on the first run.
                --countdown;
                if (countdown > 0) {
                    contentView.setText(formatCountdownText(countdown));
                    handler.postDelayed(this, COUNTDOWN_INTERVAL_MS);
                }
                else {
                    // Clears the fields so that a later startCountdown finds no pending runnable
                    // to remove.
                    if (handler != null && countdownRunnable != null) {
                        handler.removeCallbacks(countdownRunnable);
                        handler = null;
                        countdownRunnable = null;
                    }

                    if (contentView != null) {
                        contentView.setText(content);
                        setEnabledState(true);
                    }
                }
            }
        };
        handler.post(countdownRunnable);
    }

    private TextView contentView;
    private int countdown;
    private Handler handler;
    private Runnable countdownRunnable;

    private String formatCountdownText(int seconds) {
        return seconds + "s后重发";
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.verification_code_view, this);
        contentView = findViewById(R.id.text_content);
    }

}
