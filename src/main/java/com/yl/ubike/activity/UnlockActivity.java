/*
 * Runs the bike unlock screen. It asks the server to unlock the bike given by the carId extra,
 * then polls the order status every 5 seconds until it reads as unlocked, failed or out of polls.
 * For the WULIAN_BT lock type it also hands the server's lock data to the lock controller and
 * animates a progress bar whose end closes the attempt. For other types a one-shot timeout does
 * that instead. Each path ends in finishUnlock, which stops the poll, timeout and progress timers,
 * shows the result and starts a countdown back to the main page.
 */
package com.yl.ubike.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yl.ubike.R;
import com.yl.ubike.analytics.EventTracker;
import com.yl.ubike.analytics.ToastUtils;
import com.yl.ubike.base.BaseActivity;
import com.yl.ubike.base.MainApplication;
import com.yl.ubike.bluetooth.client.BluetoothLockController;
import com.yl.ubike.bluetooth.listener.ActionListener;
import com.yl.ubike.bluetooth.timeout.TimeoutManager;
import com.yl.ubike.enums.OrderStatus;
import com.yl.ubike.navigation.PageNavigator;
import com.yl.ubike.network.api.ApiRequests;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.request.UnlockBikeRequestData;
import com.yl.ubike.network.data.response.GetLockTypeResponseData;
import com.yl.ubike.network.data.response.PollingUnlockResponseData;
import com.yl.ubike.network.data.response.UnlockBikeResponseData;
import com.yl.ubike.network.parse.ResponseCallback;
import com.yl.ubike.network.protocol.ResultStatus;
import com.yl.ubike.network.protocol.WulianType;
import com.yl.ubike.order.OrderMonitor;
import com.yl.ubike.prefs.UserPrefs;
import com.yl.ubike.receiver.PushCallback;
import com.yl.ubike.widget.Rotate3dAnimation;
import com.yl.ubike.widget.progressbar.RoundCornerProgressBar;
import com.yl.ubike.widget.view.BubbleMovingView;

/**
 * 开锁页
 */
public class UnlockActivity extends BaseActivity implements ActionListener {

    /**
     * Milliseconds between progress ticks while the bar fills at its normal rate.
     */
    private static final int DEFAULT_DELAY = 100;

    /**
     * Milliseconds between ticks once the order id has arrived and the bar is under a quarter, or
     * once the poll has reported the lock open.
     */
    private static final int FAST_PROGRESS_DELAY = 20;

    public static PushCallback pollTrigger;

    /* 那辆车的号码传过来的 */
    private String carId;
    /**
     * Read from the intent and falls back to WULIAN_GPS when the extra is absent. WULIAN_BT
     * selects the progress bar, the lock controller and the deferred success handling in
     * pollRunnable.
     */
    private WulianType lockType;
    /**
     * May be null. showResult reads unlockTips from it, and it runs only while tipsText is
     * visible, which initViews sets only when this is non-null with welfareType RED_PACKET_CASH.
     */
    private GetLockTypeResponseData.LockInfo lockInfo;
    /* 开锁状态图标 */
    private ImageView stateImage;
    /* 默认的开锁状态进度 */
    private ProgressBar normalProgress;
    /* 蓝牙状态进度 */
    private RoundCornerProgressBar bluetoothProgress;
    /* 可点击的按钮 */
    private Button operateButton;
    /* 红包气泡 */
    private BubbleMovingView bubbleView;
    /* 文案 */
    private TextView tipsText;

    /**
     * Instance used only for pollUnlockStatus; requestUnlock calls the static unlockBike instead.
     */
    private ApiRequests requester = new ApiRequests();
    /**
     * Seconds. The server value from requestUnlock replaces it. It sets the normal progress rate,
     * the poll limit (unlockTimeout / 5 polls) and the non-WULIAN_BT timeout.
     */
    private int unlockTimeout = 60;
    /* 订单号 */
    private String orderId = "";
    /**
     * Counts polls answered with NONE. It starts at 1, so with unlockTimeout 60 the twelfth NONE
     * answer ends the attempt as failed.
     */
    private int pollCount = 1;

    /*是否开锁成功，蓝牙锁的结果是通过轮询接口获取的*/
    private boolean unlocked = false;
    /* 无红包情况下延迟3秒回首页 */
    private int countdown = 6;
    /**
     * Rewritten on every progress tick before the next message is queued.
     */
    private int progressDelay = DEFAULT_DELAY;
    /**
     * Each message advances the bar once and queues the next, so one chain runs from initViews
     * until finishUnlock or onDestroy removes it. For WULIAN_BT, reaching max is the only end
     * besides the poll and session callbacks, because that path starts no timeout.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int progress = bluetoothProgress.getProgress();
            int max = bluetoothProgress.getMax();
            boolean fastMode = false;
            // 已获取订单号且进度不足四分之一时开启快速模式
            if (!TextUtils.isEmpty(orderId) && max / 4 > progress) {
                fastMode = true;
            }
            if (progress >= max) {
                // Reports whatever the poll has set so far and queues no further tick, ending the
                // chain.
                finishUnlock(unlocked);
            } else {
                // Fast mode has priority in the increment. An unlocked bar still under a quarter
                // gains 200 per tick, not 2000.
                if (unlocked || fastMode) {
                    progressDelay = FAST_PROGRESS_DELAY;
                } else {
                    progressDelay = DEFAULT_DELAY;
                }

                if (fastMode) {
                    // 200 every 20 ms takes the bar from 0 to 25000 of 100000 in 125 ticks, about
                    // 2.5 seconds.
                    bluetoothProgress.setProgress(progress + 200);
                } else {
                    if (unlocked) {
                        // 开锁成功后加快速度走完剩余的进度
                        bluetoothProgress.setProgress(progress + 2000);
                    } else {
                        // The final three quarters of the bar fill over unlockTimeout seconds. With
                        // max 100000 and unlockTimeout 60: 100000/4*3 = 75000, /60 = 1250 a second,
                        // /10 = 125 every 100 ms, and 600 ticks cover the remaining 75000.
                        int each = max / 4 * 3 / unlockTimeout / 10;
                        bluetoothProgress.setProgress(progress + each);
                    }
                }
                // Reschedules itself. finishUnlock and onDestroy remove the queued message.
                this.sendEmptyMessageDelayed(0, progressDelay);
            }
        }
    };
    // 倒计时
    private TextView countdownText;
    /**
     * Intent extra key for the Serializable LockInfo read in onCreate.
     */
    public static final String LOCK_INFO_KEY = "lockInfo";
    /**
     * Message code for the countdown. requestUnlock removes it to stop the automatic return to the
     * main page.
     */
    public static final int MSG_COUNTDOWN = 1000;
    /**
     * Decrements before showing. Starting from 6, the text reads 6 (set by finishUnlock), then 5
     * to 1, and the sixth message opens the main page. Starting from 3, the main page opens after
     * three seconds.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            countdown--;
            if (countdown > 0) {
                updateCountdownText();
                startCountdown();
            } else {
                // Queues no further message, so the countdown stops here. This page is not
                // finished.
                PageNavigator.startMain(context, false);
            }
        }
    };
    private RelativeLayout successRedPacketLayout;
    private RelativeLayout failRedPacketLayout;

    private TextView stateText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock);
        disableStatusBarTint();

        // Sent to the server as the request's number.
        carId = getIntent().getStringExtra("carId");
        lockType = WulianType.fromCode(getIntent().getIntExtra("lockType", WulianType.WULIAN_GPS.getCode()));
        lockInfo = (GetLockTypeResponseData.LockInfo) getIntent().getSerializableExtra(LOCK_INFO_KEY);

        // initViews also sends the unlock request. The push trigger is set up right after, before
        // that asynchronous request can answer.
        initViews();
        initPollTrigger();
    }

    private void initViews() {
        stateImage = findViewById(R.id.iv_unlock_state);
        normalProgress = findViewById(R.id.pb_unlock_doing_normal);
        bluetoothProgress = findViewById(R.id.pb_unlock_doing_bluetooth);
        stateText = findViewById(R.id.tv_unlock_state);
        countdownText = findViewById(R.id.tv_unlock_countdown);
        operateButton = findViewById(R.id.btn_operate);
        bubbleView = findViewById(R.id.bmv_red_packet);
        successRedPacketLayout = findViewById(R.id.rl_success_red_packet);
        failRedPacketLayout = findViewById(R.id.rl_fail_red_packet);
        tipsText = findViewById(R.id.tv_bluetooth_tips);

        // Only this red-packet case shows the bubble and tips. Every other case shortens the
        // countdown to 3 seconds.
        if (lockInfo != null && "RED_PACKET_CASH".equals(lockInfo.welfareType)) {
            bubbleView.setVisibility(View.VISIBLE);
            tipsText.setVisibility(View.VISIBLE);
            tipsText.setText(lockInfo.unlockTips.start);
        } else {
            countdown = 3;
        }

        // The bar's max of 100000 is the base for the tick arithmetic in progressHandler. Ticking
        // starts before the server has answered, at the rate from the default unlockTimeout.
        if (WulianType.WULIAN_BT == lockType) {
            normalProgress.setVisibility(View.GONE);
            bluetoothProgress.setVisibility(View.VISIBLE);
            bluetoothProgress.setMax(100000);
            progressHandler.sendEmptyMessageDelayed(0, progressDelay);
        }
        requestUnlock();
    }

    /**
     * Chains the stages by listeners. The content layout turns 0 to 90 degrees (accelerating, 800
     * ms), the top image is swapped to the opened one, and the layout turns 90 to 180 degrees
     * (decelerating, 800 ms). The coin animation then plays and reveals the tips and light when it
     * ends. setFillAfter keeps each turn's end pose between stages.
     */
    private void playSuccessAnimation() {
        successRedPacketLayout.setVisibility(View.VISIBLE);
        final Animation redPacketAnim = AnimationUtils.loadAnimation(context, R.anim.unlock_succes_red_packet);
        redPacketAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                findViewById(R.id.iv_success_redpacket_coin).setVisibility(View.VISIBLE);
                findViewById(R.id.iv_success_redpacket_logo).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tipsText.setVisibility(View.VISIBLE);
                findViewById(R.id.iv_success_redpacket_light).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        final LinearLayout contentLayout = findViewById(R.id.ll_content);
        final ImageView redPacketTop = findViewById(R.id.iv_test);
        // Half the content width, passed to both Rotate3dAnimation instances.
        int width = contentLayout.getWidth() / 2;

        Animation.AnimationListener secondTurnListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                findViewById(R.id.iv_success_redpacket_coin).startAnimation(redPacketAnim);
            }
        };

        final Rotate3dAnimation secondTurn = new Rotate3dAnimation(90, 180, width, 0.0f, 0.0f, false);
        secondTurn.setDuration(800);
        secondTurn.setFillAfter(true);
        secondTurn.setInterpolator(new DecelerateInterpolator());
        secondTurn.setAnimationListener(secondTurnListener);

        Animation.AnimationListener firstTurnListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Swapped at the end of the first turn, before the second turn starts.
                redPacketTop.setImageResource(R.mipmap.ic_red_packet_top_opened);
                contentLayout.startAnimation(secondTurn);
            }
        };

        Rotate3dAnimation firstTurn = new Rotate3dAnimation(0, 90, width, 0.0f, 0.0f, true);
        firstTurn.setDuration(800);
        firstTurn.setFillAfter(true);
        firstTurn.setInterpolator(new AccelerateInterpolator());
        firstTurn.setAnimationListener(firstTurnListener);
        contentLayout.startAnimation(firstTurn);
    }

    /**
     * The image's drawable must be an AnimationDrawable, or the cast throws ClassCastException.
     */
    private void playFailAnimation() {
        failRedPacketLayout.setVisibility(View.VISIBLE);
        ImageView failRedPacketView = findViewById(R.id.iv_failed_red_packet);

        AnimationDrawable ad = (AnimationDrawable) failRedPacketView.getDrawable();
        ad.start();
    }

    private Handler pollHandler = new Handler();

    /**
     * A single pass per run; only the NONE branch schedules another. Any other status stops
     * polling without a result. The progress bar or the timeout then ends the attempt.
     */
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            requester.pollUnlockStatus(null, orderId, new ResponseCallback() {
                @Override
                public void onResult(ResultStatus resultStatus, BaseResponseData responseData) {
                    if (ResultStatus.SUCCESS == resultStatus) {
                        if (responseData.isSuccessCode()) {
                            int status = ((PollingUnlockResponseData) responseData).obj.status;
                            if (status == OrderStatus.DOING_NORMAL.getCode()) {
                                // For WULIAN_BT, success only speeds the bar. finishUnlock(true)
                                // then runs from progressHandler when the bar reaches max.
                                if (lockType == WulianType.WULIAN_BT) {
                                    unlocked = true;
                                } else {
                                    finishUnlock(true);
                                }
                            } else if (status == OrderStatus.NONE.getCode()) {
                                if (pollCount >= unlockTimeout / 5) {
                                    finishUnlock(false);
                                } else {
                                    // Only the NONE branch reposts, so each answered poll leads to
                                    // at most one more.
                                    pollHandler.postDelayed(pollRunnable, 5000);
                                }
                                pollCount++;
                            } else if (status == OrderStatus.OPEN_ORDER_ERROR.getCode()) {
                                finishUnlock(false);
                                ToastUtils.show(responseData.getMsg());
                            }
                        } else {
                            // The server answered with a non-success code.
                            ToastUtils.show(responseData.getMsg());
                            finishUnlock(false);
                        }
                    } else {
                        // The request itself failed.
                        finishUnlock(false);
                    }
                }
            });
        }
    };

    /**
     * finishUnlock nulls this handler and its runnable after removing the callback, hence the null
     * checks there.
     */
    private Handler timeoutHandler = new Handler();

    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            finishUnlock(false);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TimeoutManager.cancelAll();
        countdownHandler.removeCallbacksAndMessages(null);
        progressHandler.removeCallbacksAndMessages(null);
        pollHandler.removeCallbacksAndMessages(null);
        pollTrigger = null;
        // Covers leaving the page before any result, when finishUnlock never ran.
        if (!unlocked) {
            UserPrefs.removeOrderId();
            UserPrefs.clearBluetoothLockData();
        }
    }

    private void openDepositPage() {
        PageNavigator.startDeposit(this);
    }

    /**
     * 请求开锁
     */
    private void requestUnlock() {
        UnlockBikeRequestData requestData = new UnlockBikeRequestData();
        requestData.number = carId;
        // On success the order id and timeout are kept and registered with OrderMonitor. WULIAN_BT
        // stores the lock credentials and opens the lock, with this page as the session listener.
        // Other types start the timeout. Either way the first poll runs at once.
        ApiRequests.unlockBike(requestData, new ResponseCallback() {
            @Override
            public void onResult(ResultStatus resultStatus, BaseResponseData responseData) {
                if (ResultStatus.SUCCESS == resultStatus) {
                    if (responseData.isSuccessCode()) {
                        UnlockBikeResponseData data = (UnlockBikeResponseData) responseData;
                        orderId = data.obj.orderId;
                        // From here on the progress rate and the poll limit use the server's
                        // value.
                        unlockTimeout = data.obj.unlockTimeout;
                        OrderMonitor.getInstance().setOrderId(orderId);

                        if (WulianType.WULIAN_BT == lockType) {
                            UserPrefs.setOrderImei(data.obj.imei);
                            UserPrefs.setOrderAuthCode(data.obj.serverAuthCode);
                            UserPrefs.setBtXToken(UserPrefs.getToken());
                            UserPrefs.setBtBaseUrl(data.obj.serverAddr);
                            BluetoothLockController lockController = MainApplication.getLockController();
                            // Passes this page as the listener, so onSessionClosed and onError
                            // arrive here.
                            lockController.initSession(UnlockActivity.this, data.obj.scanTimeout, data.obj.scanRetry);
                            lockController.openLock(data.obj.imei);
                        } else {
                            startTimeout(unlockTimeout);
                        }
                        pollHandler.post(pollRunnable);
                    } else {
                        ToastUtils.show(responseData.msg);
                        finishUnlock(false);
                        // The order matters: finishUnlock(false) has just queued a countdown
                        // message, and removing it afterwards keeps the page from returning to the
                        // main page while the deposit page opens for code 10044.
                        if (10044 == responseData.code) {
                            openDepositPage();
                            countdownHandler.removeMessages(MSG_COUNTDOWN);
                        }
                    }
                } else {
                    finishUnlock(false);
                }
            }
        });
    }

    @Override
    public void onSessionClosed() {
        // The listener's closed callback is treated as a failed unlock.
        finishUnlock(false);
    }

    @Override
    public void onError() {

    }

    /**
     * 根据开锁结果显示后续结果
     *
     * @param success 是否开锁成功
     */
    private void showResult(boolean success) {
        bubbleView.setVisibility(View.GONE);

        // The tips text is set before the animation; the success animation makes it visible at its
        // end.
        tipsText.setText(success ? lockInfo.unlockTips.success : lockInfo.unlockTips.fail);

        if (success) {
            playSuccessAnimation();
        } else {
            playFailAnimation();
        }
    }

    /**
     * 完成开锁
     *
     * @param success 是否开锁成功
     */
    private void finishUnlock(boolean success) {
        unlocked = success;
        // A failed unlock drops the stored order id and lock data. onDestroy repeats this when
        // the page closes without success.
        if (!unlocked) {
            UserPrefs.removeOrderId();
            UserPrefs.clearBluetoothLockData();
        }
        // 显示红包的成功或失败结果
        if (tipsText.getVisibility() == View.VISIBLE) {
            showResult(success);
        }

        normalProgress.setVisibility(View.GONE);
        bluetoothProgress.setVisibility(View.GONE);
        countdownText.setVisibility(View.VISIBLE);
        operateButton.setVisibility(View.VISIBLE);

        if (timeoutHandler != null && timeoutRunnable != null) {
            timeoutHandler.removeCallbacks(timeoutRunnable);
            timeoutHandler = null;
            timeoutRunnable = null;
        }

        if (pollHandler != null && pollRunnable != null) {
            pollHandler.removeCallbacks(pollRunnable);
        }
        progressHandler.removeMessages(0);

        // Shows the starting value before the first countdown message decrements it.
        updateCountdownText();

        if (unlocked) {
            stateImage.setImageResource(R.mipmap.ic_unlock_success);
            stateText.setText("开锁成功");
            operateButton.setText("立刻前往首页");
        } else {
            stateImage.setImageResource(R.mipmap.ic_unlock_failed);
            stateText.setText("开锁失败");
            operateButton.setText("别灰心，再来一次");
        }

        startCountdown();
    }

    /**
     * 开始倒计时
     */
    private void startCountdown() {
        // Queues one message; countdownHandler queues the next while countdown stays above zero.
        countdownHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
    }

    /**
     * 更新倒计时
     */
    private void updateCountdownText() {
        // For example, a countdown of 3 gives "3 秒后回到首页".
        countdownText.setText(String.format("%1$s 秒后回到首页", countdown));
    }

    public void onClickOperate(View view) {
        if (unlocked) {
            EventTracker.trackUnlockSuccessGoHomeNow(context);
            PageNavigator.startMain(context, false);
        } else {
            EventTracker.trackUnlockFailGoHomeNow(context);
            // Closing the page runs onDestroy, which removes the pending countdown messages.
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes Back, so the page can be left only through the button or the countdown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initPollTrigger() {
        // Static, so a push receiver can reach the live page. Each onCreate replaces it with a
        // callback bound to the newest instance, and onDestroy clears it.
        pollTrigger = new PushCallback() {
            @Override
            public void onPushEvent() {
                // Removing first keeps a push from starting a second poll chain alongside the one
                // already queued.
                pollHandler.removeCallbacks(pollRunnable);
                pollHandler.post(pollRunnable);
            }
        };
    }

    private void startTimeout(int timeout) {
        // Converts seconds to milliseconds, for example 60 to 60000.
        timeoutHandler.postDelayed(timeoutRunnable, timeout * 1000);
    }

}
