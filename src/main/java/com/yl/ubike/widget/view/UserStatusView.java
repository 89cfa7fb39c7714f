/*
 * Shows a three-step progress bar for authentication, deposit and bike use, built from an inflated
 * layout of icons, dividers and labels. The starting step comes from the userStatus XML attribute
 * and can be changed with setUserStatus, which restyles the views for each step reached. Styling
 * is only ever added, so switching to a lower status does not revert views already marked.
 */
package com.yl.ubike.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yl.ubike.R;

public class UserStatusView extends LinearLayout {

    /**
     * Values for the userStatus attribute and for setUserStatus. STATUS_REGISTERED selects no step
     * and leaves the layout as inflated.
     */
    public static final int STATUS_REGISTERED = 1;
    public static final int STATUS_AUTHENTICATED = 2;
    public static final int STATUS_DEPOSITED = 3;

    private ImageView authenticationIcon;
    private View authenticationDivider;

    private ImageView depositIcon;
    private View depositDividerLeft;
    private View depositDividerRight;
    private TextView depositText;

    private ImageView useBikeIcon;
    private View useBikeDividerLeft;
    private TextView useBikeText;

    private Context context;

    public UserStatusView(Context context) {
        this(context, null);
    }

    public UserStatusView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserStatusView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * The views are looked up before the attribute is read, because setUserStatus styles them
     * straight away.
     */
    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.include_user_status, this);

        authenticationIcon = findViewById(R.id.iv_authentication);
        authenticationDivider = findViewById(R.id.view_authentication_div_right);

        depositIcon = findViewById(R.id.iv_deposit);
        depositDividerLeft = findViewById(R.id.view_deposit_div_left);
        depositDividerRight = findViewById(R.id.view_deposit_div_right);
        depositText = findViewById(R.id.tv_deposit);

        useBikeIcon = findViewById(R.id.iv_use_bike);
        useBikeDividerLeft = findViewById(R.id.view_use_bik_div_left);
        useBikeText = findViewById(R.id.tv_use_bike);

        TypedArray array = this.context.obtainStyledAttributes(attrs, R.styleable.UserStatusView);
        // STATUS_AUTHENTICATED is used when the attribute is unset.
        int status = array.getInt(R.styleable.UserStatusView_userStatus, STATUS_AUTHENTICATED);
        setUserStatus(status);
        array.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setUserStatus(int status) {
        // Each status applies its own step plus every earlier one: STATUS_DEPOSITED runs the
        // authenticated styling first, then the deposit styling. Any other value falls to default
        // and changes nothing.
        switch (status) {

        case STATUS_AUTHENTICATED:
            showAuthenticatedStep();
            break;
        case STATUS_DEPOSITED:
            showAuthenticatedStep();
            showDepositStep();
            break;
        default:
            break;
        }

        this.invalidate();
    }

    /**
     * Marks authentication done and deposit as the current step, using the done icon, a coloured
     * divider and a dark deposit label.
     */
    private void showAuthenticatedStep() {
        authenticationIcon.setImageResource(R.mipmap.ic_user_status_done);
        authenticationDivider.setBackgroundColor(
                ContextCompat.getColor(context, R.color.btn_normal));

        depositIcon.setImageResource(R.mipmap.ic_user_status_doing);
        depositDividerLeft.setBackgroundColor(ContextCompat.getColor(context, R.color.btn_normal));
        depositText
                .setTextColor(ContextCompat.getColor(context, R.color.black_dark));
    }

    /**
     * Colours the divider past the deposit step and makes bike use the current step. It is called
     * only after showAuthenticatedStep, so the deposit side is already styled.
     */
    private void showDepositStep() {
        depositDividerRight.setBackgroundColor(
                ContextCompat.getColor(context, R.color.btn_normal));

        useBikeIcon.setImageResource(R.mipmap.ic_user_status_doing);
        useBikeDividerLeft.setBackgroundColor(
                ContextCompat.getColor(context, R.color.btn_normal));
        useBikeText.setTextColor(
                ContextCompat.getColor(context, R.color.black_dark));

    }
}
