/*
 * Shows a four-step guide in which each step has a dot, a button and a bike icon, with three line
 * views between the dots. setUserStatus colours the dots and lines to mark done, current and
 * pending steps. It enables only the current step's button and shows only that step's bike icon.
 * Every button click goes to the single OnGuideClickListener, which is not told which button was
 * pressed.
 */
package com.yl.ubike.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.yl.ubike.R;
import com.yl.ubike.analytics.ColorUtils;
import com.yl.ubike.enums.UserStatus;
import com.yl.ubike.userinfo.UserSession;

public class UserGuideView extends RelativeLayout {

    private View dotView1;
    private View dotView2;
    private View dotView3;
    private View dotView4;

    private View lineView1;
    private View lineView2;
    private View lineView3;

    private Button button1;
    private Button button2;
    private Button button3;
    private Button button4;

    private View bikeIcon1;
    private View bikeIcon2;
    private View bikeIcon3;
    private View bikeIcon4;

    public UserGuideView(Context context) {
        super(context);
        initView(context);
    }

    public UserGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UserGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates into this layout, so every lookup below depends on IDs in that resource. A
        // button not found there is null and fails at setOnClickListener.
        LayoutInflater.from(context).inflate(R.layout.user_guide_view, this);
        dotView1 = findViewById(R.id.view_dot_1);
        dotView2 = findViewById(R.id.view_dot_2);
        dotView3 = findViewById(R.id.view_dot_3);
        dotView4 = findViewById(R.id.view_dot_4);

        lineView1 = findViewById(R.id.view_line_1);
        lineView2 = findViewById(R.id.view_line_2);
        lineView3 = findViewById(R.id.view_line_3);

        button1 = findViewById(R.id.btn_1);
        button2 = findViewById(R.id.btn_2);
        button3 = findViewById(R.id.btn_3);
        button4 = findViewById(R.id.btn_4);

        bikeIcon1 = findViewById(R.id.bike_icon_1);
        bikeIcon2 = findViewById(R.id.bike_icon_2);
        bikeIcon3 = findViewById(R.id.bike_icon_3);
        bikeIcon4 = findViewById(R.id.bike_icon_4);

        button1.setOnClickListener(clickListener);
        button2.setOnClickListener(clickListener);
        button3.setOnClickListener(clickListener);
        button4.setOnClickListener(clickListener);
    }

    /**
     * Can be set at any time, because clickListener reads the field on each click.
     */
    public void setOnBtnClickListener(OnGuideClickListener listener) {
        this.listener = listener;
    }

    private OnGuideClickListener listener;

    public void setUserStatus(UserStatus status) {
        // The session's verified flag takes precedence over the argument: while it is true, step 2
        // is shown whatever status is passed. Step 1 is done (solid), step 2 is current (hollow),
        // and steps 3 and 4 are pending; only button 2 is enabled and only bike icon 2 is visible.
        if (UserSession.isVerified()) {
            dotView1.setBackgroundResource(R.drawable.user_guide_circle_solid);

            dotView2.setBackgroundResource(R.drawable.user_guide_circle_hollow);

            dotView3.setBackgroundResource(R.drawable.user_guide_circle_disable);

            dotView4.setBackgroundResource(R.drawable.user_guide_circle_disable);

            lineView1.setBackgroundColor(ColorUtils.getColor(R.color.common_main_theme));
            lineView2.setBackgroundColor(ColorUtils.getColor(R.color.user_guide_circle_disable));
            lineView3.setBackgroundColor(ColorUtils.getColor(R.color.user_guide_circle_disable));

            button1.setEnabled(false);
            button2.setEnabled(true);
            button3.setEnabled(false);
            button4.setEnabled(false);

            bikeIcon1.setVisibility(INVISIBLE);
            bikeIcon2.setVisibility(VISIBLE);
            bikeIcon3.setVisibility(INVISIBLE);
            bikeIcon4.setVisibility(INVISIBLE);
        } else if (UserStatus.HasRealName == status) {

            dotView1.setBackgroundResource(R.drawable.user_guide_circle_solid);

            dotView2.setBackgroundResource(R.drawable.user_guide_circle_solid);

            dotView3.setBackgroundResource(R.drawable.user_guide_circle_hollow);

            dotView4.setBackgroundResource(R.drawable.user_guide_circle_disable);

            lineView1.setBackgroundColor(ColorUtils.getColor(R.color.common_main_theme));
            lineView2.setBackgroundColor(ColorUtils.getColor(R.color.common_main_theme));
            lineView3.setBackgroundColor(ColorUtils.getColor(R.color.user_guide_circle_disable));

            button1.setEnabled(false);
            button2.setEnabled(false);
            button3.setEnabled(true);
            button4.setEnabled(false);

            bikeIcon1.setVisibility(INVISIBLE);
            bikeIcon2.setVisibility(INVISIBLE);
            bikeIcon3.setVisibility(VISIBLE);
            bikeIcon4.setVisibility(INVISIBLE);
        }
    }

    public interface OnGuideClickListener {
        void onGuideClick();
    }

    /**
     * Shared by all four buttons; while the listener is null, clicks do nothing.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onGuideClick();
            }
        }
    };
}
