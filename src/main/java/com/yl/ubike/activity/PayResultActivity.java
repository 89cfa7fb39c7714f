/*
 * Shows the result of paying for a ride. Price, distance, time, coupon and red pack data come from
 * intent extras read once in onCreate, and the account balance comes from a user-info request. It
 * sets up the order-finished ad banner and then either the popup ad or the red pack button and
 * dialog, and broadcasts WebFinishOrderActivity.FINISH_ACTION. Public handlers that take a View
 * open the order detail, the trip share or the red pack. Each resume disconnects the Bluetooth
 * lock controller, and destroy clears the ad manager's images.
 */
package com.yl.ubike.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yl.ubike.R;
import com.yl.ubike.base.BaseActivity;
import com.yl.ubike.url.UrlConfig;
import com.yl.ubike.dialog.DialogUtils;
import com.yl.ubike.dialog.RedPackDialog;
import com.yl.ubike.enums.JumpTarget;
import com.yl.ubike.ad.AdManager;
import com.yl.ubike.navigation.PageNavigator;
import com.yl.ubike.bluetooth.client.BluetoothLockController;
import com.yl.ubike.network.api.ApiRequests;
import com.yl.ubike.network.parse.ResponseCallback;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.response.FetchUserInfoResponseData;
import com.yl.ubike.network.protocol.ResultStatus;
import com.yl.ubike.analytics.DistanceFormatter;
import com.yl.ubike.analytics.EventTracker;
import com.yl.ubike.analytics.NumberFormatter;
import com.yl.ubike.analytics.StringUtils;
import com.yl.ubike.analytics.ToastUtils;

import java.util.List;

public class PayResultActivity extends BaseActivity {
    public static final String PARAM_PRICE = "KEY_PARAM_PRICE";//订单价格
    public static final String PARAM_DISTANCE = "KEY_PARAM_DISTANCE";//骑行距离
    public static final String PARAM_TIME = "KEY_PARAM_TIME";//骑行时间
    public static final String PARAM_ORDER_ID= "KEY_PARAM_ORDERID";//订单id
    public static final String PARAM_COUPON_ID= "KEY_PARAM_COUPON_ID";//优惠的id
    public static final String PARAM_COUPON_AMOUNT= "KEY_PARAM_COUPON_AMOUNT";//优惠的金额
    public static final String PARAM_REAL_AMOUNT= "KEY_PARAM_REAL_AMOUNT";//实际的金额
    public static final String PARAM_REDPACK_URL= "KEY_PARAM_REDPACK_URL";//红包链接

    private float price;
    private double distance;
    private int time;
    private String orderId;
    private long couponId;
    private double couponAmount;
    private double realAmount;
    private String redPackUrl;
    /**
     * Created on first use and then reused, so repeated opens go through the same fragment.
     */
    private RedPackDialog redPackDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);
        // Missing extras fall back to 0 for numbers and null for the order id and red pack URL. A
        // couponId of 0 is read as no coupon.
        price = getIntent().getFloatExtra(PARAM_PRICE, 0);
        distance = getIntent().getDoubleExtra(PARAM_DISTANCE, 0);
        time = getIntent().getIntExtra(PARAM_TIME, 0);
        orderId= getIntent().getStringExtra(PARAM_ORDER_ID);
        couponId=getIntent().getLongExtra(PARAM_COUPON_ID, 0L);
        couponAmount=getIntent().getDoubleExtra(PARAM_COUPON_AMOUNT, 0d);
        realAmount=getIntent().getDoubleExtra(PARAM_REAL_AMOUNT,0d);
        redPackUrl=getIntent().getStringExtra(PARAM_REDPACK_URL);

        showPriceStatus(price);
        showDistance(distance);
        showTime(time);
        loadBalance();
        //添加广告栏.
        showAdBanner();
        // Sent on every onCreate, including when the activity is recreated.
        sendBroadcast(new Intent(WebFinishOrderActivity.FINISH_ACTION));
    }


    private void showAdBanner() {
        // The banner needs both the ad flag and a loaded image. Without an image the view keeps
        // its layout content and gets no click handler.
        if (AdManager.getInstance().hasOrderFinishedAd()) {
            if (AdManager.getInstance().getOrderFinishedImage() != null) {
                ImageView adImageView = findViewById(R.id.iv_order_ad);
                adImageView.setImageBitmap(AdManager.getInstance().getOrderFinishedImage());
                adImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventTracker.trackOrderFinishAd(context);
                        PageNavigator.handleAdClick(context, AdManager.getInstance().getOrderFinishedAdInfo());
                    }
                });
            }
        }

        // The popup ad takes precedence. The red pack button and dialog appear only when there is
        // no popup and the red pack URL is non-empty.
        if (AdManager.getInstance().hasOrderFinishedPopup()) {
            DialogUtils.showAdDialog(context, AdManager.getInstance().getOrderFinishedPopupImage(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageNavigator.handleAdClick(context, AdManager.getInstance().getOrderFinishedPopupInfo());
                }
            });

        }else if(!TextUtils.isEmpty(redPackUrl)){
            findViewById(R.id.ib_red_packet).setVisibility(View.VISIBLE);
            showRedPackDialog();
        }
    }

    /**
     * Fetches user info for the balance. A non-SUCCESS status shows nothing; a failing result code
     * shows the server message.
     */
    private void loadBalance() {

        ApiRequests.fetchUserInfo(null, new ResponseCallback() {
            @Override
            public void onResult(ResultStatus responseStatus, BaseResponseData rawData) {
                if (ResultStatus.SUCCESS == responseStatus) {
                    if (rawData.isSuccessCode()) {
                        showMoney(((FetchUserInfoResponseData) rawData).obj.balance);
                    } else {
                        ToastUtils.show(rawData.getMsg());
                    }
                }
            }
        });
    }


    private void showMoney(float money) {
        TextView textView = findViewById(R.id.tv_money);
        textView.setText(NumberFormatter.formatDecimal(money) + "元");
    }

    private void showPriceStatus(float price) {
        TextView textView = findViewById(R.id.tv_pay_status);
        TextView priceTextView = findViewById(R.id.text_price);
        // With no coupon, only the price text is set and the status keeps its layout text. With a
        // coupon, the status shows the raw couponAmount (2.0 prints as "已经优惠2.0元"), while the
        // price line shows realAmount through NumberFormatter.
        if(couponId==0L){
            priceTextView.setText(NumberFormatter.formatDecimal(price));
        }else{
            textView.setText(String.format("已经优惠%1$s元", couponAmount));
            priceTextView.setText(String.format("实付%1$s元", NumberFormatter.formatDecimal(realAmount)));
        }

    }

    private void showDistance(double distance) {
        TextView distanceTextView = findViewById(R.id.text_distance);
        distanceTextView.setText(StringUtils.formatDistance(distance, 1) + "公里");
    }

    private void showTime(int time) {
        TextView timeTextView = findViewById(R.id.text_time);
        timeTextView.setText(time + "分钟");
    }

    public void goOrderDetail(View view) {
        Intent intent = new Intent(this, OrderDetailActivity.class);
        // Same key that OrderDetailActivity reads the order id from.
        intent.putExtra("orderId", orderId);
        this.startActivity(intent);
    }

    /**
     * Logs the event, then shares the red pack link with a fixed title and description.
     */
    public void showRedPackShare() {
        EventTracker.trackOrderResultRedbagShare(context);
        PageNavigator.startShare(context, JumpTarget.OrderFinishedRedPack.getCode(),
                "畅途出行红包在此，抢完去骑车，可以抵扣车费呦！", "告别每天跑去赶地铁，扫码就能骑走，随时随地都能享受轻松畅快的骑行，领券后还能免费骑车。", redPackUrl);

    }

    public void share(View v) {
        // Uses the distance from the intent extra, so no network response is needed first.
        List<String> shortAndLongUnit = DistanceFormatter.splitDistance(distance);
        PageNavigator.startShare(context, JumpTarget.TripRecord.getCode(), shortAndLongUnit.get(0),
                shortAndLongUnit.get(1), UrlConfig.getShareUrl() + orderId,
                null, orderId);
    }

    public void onClickRedPack(View v) {
        EventTracker.trackOrderResultOpenRedbag(context);
        showRedPackDialog();
    }

    private void showRedPackDialog() {
        if (redPackDialog == null) {
            redPackDialog = RedPackDialog.newInstance();
        }
        Dialog dialog = redPackDialog.getDialog();
        // Shows the fragment only when it has no dialog yet or its dialog is hidden, so a second
        // call while it is open does not show it twice.
        if (dialog == null || !dialog.isShowing()) {
            redPackDialog.show(getSupportFragmentManager(), "RedPackDialogFragment");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first.
        BluetoothLockController.getInstance(context).disconnect();
    }

    @Override
    protected void onDestroy() {
        // Ad images are cleared before the superclass teardown runs.
        AdManager.getInstance().clearImages();
        super.onDestroy();
    }

}
