/*
 * A single shared monitor drives two self-rescheduling tasks on a Handler created by start: one
 * fetches the state of the stored order ID, the other uploads cached locations. Each task posts
 * its next run only from its response callback, so a task's runs never overlap, and stop() ends
 * both loops by dropping the handler. start also starts location updates and registers a Bluetooth
 * state receiver that reports a switched-off adapter and retries the lock connection when it is
 * switched on. State results go to one OrderListener, and a finished order clears the stored ID
 * and stops polling.
 */
package com.yl.ubike.order;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.yl.ubike.analytics.OrderStore;
import com.yl.ubike.analytics.StringUtils;
import com.yl.ubike.analytics.ToastUtils;
import com.yl.ubike.base.MainApplication;
import com.yl.ubike.enums.OrderStatus;
import com.yl.ubike.logging.Logger;
import com.yl.ubike.location.GpsLocationManager;
import com.yl.ubike.prefs.UserPrefs;
import com.yl.ubike.network.api.ApiRequests;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.other.OrderStateInfo;
import com.yl.ubike.network.data.request.InputExceptionRequestData;
import com.yl.ubike.network.data.request.UploadLocationRequestData;
import com.yl.ubike.network.data.response.FetchOrderStateInfoResponseData;
import com.yl.ubike.network.parse.ResponseCallback;
import com.yl.ubike.network.protocol.ResultStatus;

import java.util.ArrayList;

/**
 * 订单监控器，目前用来监控订单 每隔30s拉取一次订单信息
 */

public class OrderMonitor {
    /**
     * Both tasks wait this long between a response and their next run; clearOrder restores it.
     */
    public static final long DEFAULT_INTERVAL = 30 * 1000;
    public static final long MIN_INTERVAL = 5 * 1000;
    private long interval = DEFAULT_INTERVAL;

    private Handler handler;

    private ApiRequests api = new ApiRequests();


    /**
     * 订单ID，接口调用需要使用orderId
     */
    private String orderId = "";


    private OrderListener listener;

    private static OrderMonitor instance;

    private Context context;


    public static OrderMonitor getInstance(){
        if(instance == null){
            instance = new OrderMonitor();
        }
        return instance;
    }

    /**
     * Read each time a task reschedules, so a change applies from the next run of each loop.
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * Also persisted, so hasActiveOrder can recover the ID from preferences in a later check.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
        UserPrefs.setOrderId(orderId);
    }

    public boolean hasActiveOrder(){
        // Reloads the in-memory ID from preferences so the poll task uses the persisted value; an
        // empty stored ID counts as no order.
        orderId = UserPrefs.getOrderId();
        return !StringUtils.isEmpty(UserPrefs.getOrderId());
    }

    /**
     * 拉取状态时发现订单结束，要求清除订单ID 并且全局停止拉取
     */
    public void clearOrder() {
        orderId = "";
        UserPrefs.removeOrderId();
        // Resets the interval so a later order starts at the default pace; stop() then halts both
        // loops but does not unregister the Bluetooth receiver.
        setInterval(DEFAULT_INTERVAL);
        stop();
    }

    public void start(Context context) {
        // One registration at a time: the receiver of an earlier start is dropped first.
        unregister();
        this.context = context;
        // 启动gps定位
        GpsLocationManager.getInstance(context).start();

        // Runnables still queued on the handler of an earlier start are removed before a fresh
        // handler takes over.
        if (handler != null) {
            handler.removeCallbacks(pollOrderTask);
            handler.removeCallbacks(uploadLocationTask);
            handler = null;
        }
        handler = new Handler();
        // Both tasks run once right away, then reschedule themselves from their response
        // callbacks.
        handler.post(pollOrderTask);

        // 上报订单位置
        handler.post(uploadLocationTask);


        // 注册广播监听器
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        context.registerReceiver(stateReceiver, intentFilter);

    }

    public void stop() {
        // 停止gps定位
        GpsLocationManager.getInstance(MainApplication.getAppContext()).stop();
        // With handler null, a response arriving after stop no longer posts the next run, so each
        // loop ends after any request already in flight.
        if (handler != null) {
            handler.removeCallbacks(pollOrderTask);
            handler.removeCallbacks(uploadLocationTask);
            handler = null;
        }
    }

    public void setListener(OrderListener listener){
        this.listener = listener;
    }

    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override

        public void onReceive(Context context, Intent intent) {
            // A missing state extra defaults to MIN_VALUE, which matches no case and is ignored,
            // as are the turning-on and turning-off states.
            int btStatus = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE);
            switch (btStatus) {
                case BluetoothAdapter.STATE_OFF:
                    ToastUtils.show("请保持蓝牙连接~~~");

                    // report input exception
                    InputExceptionRequestData requestData = new InputExceptionRequestData();
                    requestData.imei = UserPrefs.getOrderImei();
                    requestData.authCode = UserPrefs.getOrderAuthCode();
                    // Exception code 1 is sent with the order's stored IMEI and auth code; the
                    // reply is only logged, whatever its status.
                    requestData.exception = 1;
                    new ApiRequests().reportInputException(UserPrefs.getBtXToken(), UserPrefs.getBtBaseUrl(),requestData, new ResponseCallback() {
                        @Override
                        public void onResult(ResultStatus status, BaseResponseData response) {
                            Logger.error("exception 1");
                        }
                    });

                    break;

                // Asks the lock controller to reconnect to the stored order IMEI once the adapter
                // is back on.
                case BluetoothAdapter.STATE_ON:
                    // 蓝牙开启
                    MainApplication.getLockController().retryConnect(UserPrefs.getOrderImei());
                    break;
            }
        }
    };


    /**
     * 订单监听器
     */
    public interface OrderListener {
        // 无订单
        void onNoOrder();

        // 订单进行中
        void onOrderDoing(OrderStateInfo stateInfo);

        // 订单已完成
        void onOrderFinished(OrderStateInfo stateInfo);
    }

    public void unregister(){
        // Only a "Receiver not registered" error is swallowed, so calling this before any
        // registration or a second time does not throw; other IllegalArgumentExceptions propagate.
        if(stateReceiver != null && context != null){
            try {
                context.unregisterReceiver(stateReceiver);
            }catch (IllegalArgumentException e) {
                if (!e.getMessage().contains("Receiver not registered")) {
                    throw e;
                }
            }
        }
    }

    /**
     * 状态回调
     */
    private ResponseCallback stateCallback = new ResponseCallback() {
        @Override
        public void onResult(ResultStatus status, BaseResponseData response) {
            // Transport failures, non-success codes and other response types all fall through to
            // the reschedule at the end, so polling keeps going.
            if (ResultStatus.SUCCESS == status) {
                if (response.isSuccessCode()) {
                    // 处理订单信息
                    if (response instanceof FetchOrderStateInfoResponseData) {
                        FetchOrderStateInfoResponseData data = (FetchOrderStateInfoResponseData)response;
                        OrderStatus orderStatus = data.obj.getOrderState();
                        // 保存锁类型
                        UserPrefs.setLockType(data.obj.lockType);

                        if (orderStatus != null) {
                            // For a finished order, the listener call, receiver removal and
                            // OrderStore cleanup run only while an ID is still held, so a response
                            // arriving after the ID was cleared does not reach the listener;
                            // clearOrder runs in either case.
                            if (OrderStatus.FINISHED_NORMAL == orderStatus ||
                                    OrderStatus.FINISHED_EXCEPTION == orderStatus) {
                                // 订单结束
                                // 结束后 清除订单ID 并且全局停止拉取
                                if(listener != null && !StringUtils.isEmpty(orderId)){
                                    listener.onOrderFinished(data.obj);
                                    try {
                                        context.unregisterReceiver(stateReceiver);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                    OrderStore.clear();
                                }

                                clearOrder();
                                // Returning skips the reschedule below, so a finished order ends
                                // the poll loop.
                                return;
                            } else if (OrderStatus.DOING_EXCEPTION == orderStatus ||
                                    OrderStatus.DOING_NORMAL == orderStatus) {
                                // 订单进行中，异常状态和正常状态都按照进行中处理
                                // 订单进行中
                                if(listener != null){
                                    listener.onOrderDoing(data.obj);
                                }
                            } else if (OrderStatus.OPEN_ORDER_ERROR == orderStatus ||
                                    OrderStatus.NONE == orderStatus) {
                                // A failed order opening and no order both map to onNoOrder; any
                                // other state, or a null state, notifies nobody but polling
                                // continues.
                                if(listener != null){
                                    listener.onNoOrder();
                                }
                            }
                        }
                    }
                }
            }

            if (handler != null) {
                handler.postDelayed(pollOrderTask, interval);
            }
        }
    };

    private Runnable pollOrderTask = new Runnable() {
        @Override
        public void run() {
            // With an empty ID no request is made, and since only stateCallback reschedules, the
            // poll loop stops until the next start.
            if(!StringUtils.isEmpty(orderId)){
                api.fetchOrderState(orderId, null, stateCallback);
            }
        }
    };

    /**
     * 上报用户行程的任务
     */
    private Runnable uploadLocationTask = new Runnable() {
        @Override
        public void run() {
            // Sends a copy of the whole cached location list. Only the sent locations leave the
            // cache, after a successful upload, so locations from a failed attempt go out again
            // with the next one and those cached meanwhile with a later one.
            final UploadLocationRequestData data = new UploadLocationRequestData(orderId, new ArrayList<>(OrderStore.locations));
            api.uploadLocation(data, new ResponseCallback() {
                @Override
                public void onResult(ResultStatus status, BaseResponseData response) {
                    if(ResultStatus.SUCCESS == status){
                        if(response.isSuccessCode()){
                            // 成功则清除已上报的缓存
                            OrderStore.locations.removeAll(data.locations);
                        }
                    }

                    // Rescheduled after every reply, successful or not, for as long as the monitor
                    // is running.
                    if(handler != null){
                        handler.postDelayed(uploadLocationTask, interval);
                    }
                }
            });
        }
    };

}
