/*
 * Shows a red-packet card that slides upward when the screen becomes visible, and records the user
 * as registered when the layout's close control calls finish(View).
 */
package com.yl.ubike.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yl.ubike.R;
import com.yl.ubike.base.MainApplication;
import com.yl.ubike.enums.RegisterStatus;

public class RedPaperActivity extends Activity {
    private FrameLayout cardLayout;
    private TextView numberText;
    private Animation cardAnimation;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_paper);
        cardLayout = findViewById(R.id.fl_red_paper_card);
        numberText = findViewById(R.id.tv_red_paper_num);
        // Moves from (0.1, 0.1) to (0, -80) in pixels over 1000 ms, so the card rises by about 80
        // pixels; setFillAfter keeps it at the end position.
        cardAnimation = new TranslateAnimation(0.1f, 0, 0.1f, -80);
        cardAnimation.setFillAfter(true);
        cardAnimation.setDuration(1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Attaches the animation on every resume and hides the soft keyboard for this window.
        cardLayout.setAnimation(cardAnimation);
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(cardLayout.getWindowToken(), 0);
    }

    /**
     * Sets the application register state to HasRegister before closing, so leaving by this
     * control counts as registered.
     */
    public void finish(View view) {
        MainApplication.getInstance().setRegisterState(RegisterStatus.HasRegister);
        finish();
    }

}
