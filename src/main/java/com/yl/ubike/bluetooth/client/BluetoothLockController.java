/*
 * Runs one Bluetooth lock session as a singleton. It scans for a lock by IMEI through
 * BleLockClient, and once connected it fetches a token payload from the server, writes it to the
 * lock, and forwards every reply from the lock back to the server, whose decoded answer picks the
 * next step. The lockAction field chooses the flow (unlock, reconnect with a status query, or
 * reconnect for an H5 page), and the static state field records how far the unlock has got. Scan,
 * connect and token failures arrive through the listener and timeout methods, which rescan while
 * retryCount is above zero and otherwise close the session, reporting each failure tagged with the
 * current scan attempt.
 */
package com.yl.ubike.bluetooth.client;

import android.content.Context;

import com.yl.ubike.analytics.StringUtils;
import com.yl.ubike.analytics.ToastUtils;
import com.yl.ubike.base.MainApplication;
import com.yl.ubike.bluetooth.listener.ActionListener;
import com.yl.ubike.bluetooth.listener.ConnectionListener;
import com.yl.ubike.bluetooth.listener.LockStatusListener;
import com.yl.ubike.bluetooth.listener.TimeoutListener;
import com.yl.ubike.bluetooth.state.BleAction;
import com.yl.ubike.bluetooth.state.ConnectionState;
import com.yl.ubike.bluetooth.state.LockCommand;
import com.yl.ubike.bluetooth.state.LockStatus;
import com.yl.ubike.bluetooth.timeout.TimeoutCallback;
import com.yl.ubike.bluetooth.timeout.TimeoutManager;
import com.yl.ubike.bluetooth.timeout.TimeoutReason;
import com.yl.ubike.location.GpsLocationManager;
import com.yl.ubike.logging.Logger;
import com.yl.ubike.network.api.ApiRequests;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.request.InputExceptionRequestData;
import com.yl.ubike.network.data.request.ReturnBTTokenRequestData;
import com.yl.ubike.network.data.response.GetBTTokenResponse;
import com.yl.ubike.network.data.response.ReturnBTTokenResponse;
import com.yl.ubike.network.parse.ResponseCallback;
import com.yl.ubike.network.protocol.ResultStatus;
import com.yl.ubike.order.OrderMonitor;
import com.yl.ubike.prefs.UserPrefs;

/**
 * 车锁蓝牙管理操作类
 */
public class BluetoothLockController implements TimeoutCallback, ConnectionListener {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static BluetoothLockController instance;
    /**
     * Public and static, so every user of the class shares one value. The failure handlers compare
     * it to decide between rescanning, reporting or ignoring an event.
     */
    public static BleAction state = BleAction.START_ACTION;//状态机
    /**
     * Session listener; closeConnection notifies it through onSessionClosed before disconnecting.
     */
    private ActionListener callback;
    /**
     * Listener for the H5 reconnect flow. It gets onReconnected, onReconnectFailed or
     * onNoOrderImei.
     */
    private TimeoutListener h5Callback;
    /**
     * Receives lock status from connect() and from the server-decoded lock status replies.
     */
    private LockStatusListener connectCallback;
    /**
     * Selects which branch each callback takes once a token is accepted or a failure arrives.
     */
    private LockCommand lockAction = LockCommand.OPEN_LOCK;
    /**
     * Set by openLock and retryConnect and reused for rescans, unlock, power and device-input
     * requests. retryConnectForH5 leaves it unchanged.
     */
    private String imei;
    /**
     * Remaining rescans. Each rescan decrements it, and at zero the next failure closes the
     * session instead of rescanning.
     */
    private volatile int retryCount = 0;
    /**
     * One-based attempt number. It goes up after each rescan and is multiplied by 10000 in
     * reportException.
     */
    private volatile int scanAttempt = 1;

    private BleLockClient lockClient;


    /**
     * Registering here routes the client's connection events and all TimeoutManager events into
     * this single instance.
     */
    private BluetoothLockController(Context context) {
        this.lockClient = BleLockClient.getInstance(context);
        lockClient.setListener(this);
        TimeoutManager.setListener(this);
    }

    /**
     * 初始化订单相关设置
     * @param scanDelay 第一阶段超时用
     * @param firstStageRetry 第一阶段重试用
     */
    public void initSession(ActionListener action, int scanDelay, int firstStageRetry) {
        this.callback = action;
        // The scan delay is handed to TimeoutManager, whose expiry comes back as onScanOverTime.
        TimeoutManager.setScanTimeout(scanDelay);

        // Example: firstStageRetry 2 gives up to two rescans, numbered attempts 2 and 3. A third
        // failure closes the session. Resetting scanAttempt restarts the numbering for the new
        // order.
        retryCount = firstStageRetry;
        scanAttempt = 1;
    }

    /**
     * Only the first call's context reaches the constructor. Later calls return the same instance
     * and ignore their argument.
     */
    public static BluetoothLockController getInstance(Context context) {
        if (instance == null) {
            instance = new BluetoothLockController(context);
        }
        return instance;
    }

    /**
     * imei and lockAction are stored before scanning because the asynchronous callbacks read both.
     */
    public void openLock(String imei) {
        this.imei = imei;
        this.lockAction = LockCommand.OPEN_LOCK;
        lockClient.startScan(imei);
    }

    /**
     * Same scan as openLock, but after the token step it queries lock status instead of unlocking.
     * Its failures close the session without rescanning.
     */
    public void retryConnect(String imei) {
        this.imei = imei;
        this.lockAction = LockCommand.RETRY_CONNECT;
        lockClient.startScan(imei);
    }

    public void retryConnectForH5(TimeoutListener callback) {
        h5Callback = callback;
        this.lockAction = LockCommand.H5_RETRY_CONNECT;
        // Any current link is dropped first. The stored order IMEI is used, not this.imei, and an
        // empty one ends at once with onNoOrderImei.
        disconnect();
        if (!StringUtils.isEmpty(UserPrefs.getOrderImei())) {
            lockClient.startScan(UserPrefs.getOrderImei());
        } else {
            if (h5Callback != null) {
                h5Callback.onNoOrderImei();
            }
        }

    }

    /**
     * The callback must be non-null, since the not-connected branch calls it directly. When
     * connected, the answer comes later, once the lock's reply is decoded as a
     * LOCK_STATUS_RESPONSE in sendDeviceInput.
     */
    public void connect(LockStatusListener callback) {
        this.connectCallback = callback;
        if (isConnected()) {
            requestLockStatus();
        } else {
            connectCallback.onLockStatusChanged(LockStatus.NO_CONNECTION);
        }
    }

    /**
     * 判断是否已与车锁建立连接
     */
    public boolean isConnected() {
        return lockClient.isConnected();
    }


    @Override
    public void onConnectionStateChanged(ConnectionState state) {
        // A new link immediately starts the token exchange.
        if (state == ConnectionState.CONNECT_STATE) {
            Logger.error("BlueTooth state CONNECT");
            requestToken();
        } else if (state == ConnectionState.DIS_CONNECT_STATE) {
            Logger.error("BlueTooth state DISCONNECT");
            // The parameter named state shadows the static field, so this.state is needed here to
            // read the BleAction value rather than the ConnectionState.
            if (this.state == BleAction.CONNECTING_DEVICE_ACTION) {
                // reportException runs before scanAttempt++, so the report carries the attempt
                // that just failed. With scanAttempt 1 the code gets +10000, and the counter then
                // becomes 2.
                if (retryCount > 0) {
                    Logger.error("BlueTooth ReScan Device~~~~~~~~");
                    lockClient.stopScanAndDisconnect();
                    lockClient.startScan(imei);
                    retryCount--;
                    reportException(TimeoutReason.CONNECT_FAIL);
                    scanAttempt++;
                } else {
                    // Out of retries, the session is closed and the final failure is still
                    // reported.
                    closeConnection();
                    reportException(TimeoutReason.CONNECT_FAIL);
                }
            } else {
                // Outside the connecting state, a disconnect ends a RETRY_CONNECT session but only
                // notifies the listener for an H5 retry, leaving its link state to the client.
                // OPEN_LOCK is not handled here.
                if (lockAction == LockCommand.RETRY_CONNECT) {
                    reportException(TimeoutReason.CONNECT_FAIL);
                    closeConnection();
                } else if (lockAction == LockCommand.H5_RETRY_CONNECT) {
                    if (h5Callback != null) {
                        h5Callback.onReconnectFailed();
                    }
                }
            }
        }
    }

    /**
     * With an empty Bluetooth base URL it returns without changing state or notifying anyone. It
     * uses the stored order IMEI, not this.imei.
     */
    private void requestToken() {
        if (StringUtils.isEmpty(UserPrefs.getBtBaseUrl()))
            return;
        this.state = BleAction.TOKEN_REQUEST_ACTION;
        new ApiRequests().fetchBluetoothToken(UserPrefs.getBtXToken(), UserPrefs.getBtBaseUrl(), UserPrefs.getOrderImei(),
                UserPrefs.getOrderAuthCode(),null,
                new ResponseCallback() {

            @Override
            public void onResult(ResultStatus status, BaseResponseData data) {
                if (ResultStatus.SUCCESS == status) {
                    // A code 0 answer with an absent or empty data4Device sends nothing and starts
                    // no timer.
                    if (data.code == 0) {
                        GetBTTokenResponse response = (GetBTTokenResponse) data;
                        if (response.obj != null && !StringUtils.isEmpty(response.obj.data4Device)) {
                            lockClient.sendTokenRequest(response.obj.data4Device);
                            // The timer starts only after the payload is written. A TOKEN_RESPONSE
                            // cancels it; if it expires, onTokenRequestOverTime runs.
                            TimeoutManager.start(TimeoutReason.TOKEN_REQUEST_OVER_TIME);
                        }
                    } else {
                        reportException(TimeoutReason.GET_TOKEN_REQUEST_DATA_FAIL);
                        closeConnection();
                    }
                } else {
                    reportException(TimeoutReason.GET_TOKEN_REQUEST_DATA_FAIL);
                    closeConnection();
                }

            }

        });
    }


    /**
     * Posts one raw reply from the lock to the server, together with IMEI, auth code, device type
     * 0 and location when known. The decoded name in the answer drives the session forward.
     */
    public void sendDeviceInput(String bleInput) {
        ReturnBTTokenRequestData data = new ReturnBTTokenRequestData();
        data.imei = this.imei;
        data.authCode = UserPrefs.getOrderAuthCode();
        data.dataFromDevice = bleInput;
        //获取车子位置
        if (GpsLocationManager.hasLocation()) {
            data.lat = GpsLocationManager.getLatitude();
            data.lon = GpsLocationManager.getLongitude();
        }
        Logger.error("bleInput:  lat-" + data.lat + "   lng-" + data.lon);
        //设备类型
        data.mType = 0;

        // The request data is already built, but nothing is sent when the base URL is empty.
        if (StringUtils.isEmpty(UserPrefs.getBtBaseUrl()))
            return;
        new ApiRequests().sendBluetoothInput(UserPrefs.getBtXToken(), UserPrefs.getBtBaseUrl(), data, new ResponseCallback() {

            @Override
            public void onResult(ResultStatus status, BaseResponseData data) {
                if (ResultStatus.SUCCESS == status) {
                    if (data.code == 0) {
                        if (data instanceof ReturnBTTokenResponse) {
                            ReturnBTTokenResponse mResponse = ((ReturnBTTokenResponse) data);
                            // Names are matched exactly, including the suffix after the comma in
                            // the lock status replies.
                            if (mResponse.obj.name.equals("TOKEN_RESPONSE")) {

                                // The token was accepted, so its timeout is cancelled before
                                // branching on the flow that started the scan.
                                TimeoutManager.cancel(TimeoutReason.TOKEN_REQUEST_OVER_TIME);

                                if (lockAction == LockCommand.OPEN_LOCK) {
                                    requestUnlock();
                                } else if (lockAction == LockCommand.RETRY_CONNECT) {
                                    requestLockStatus();
                                } else if (lockAction == LockCommand.H5_RETRY_CONNECT) {
                                    if (h5Callback != null) {
                                        h5Callback.onReconnected();
                                    }
                                }
                            } else if (mResponse.obj.name.equals("UNLOCK_RESPONSE")) {

                                // Unlock confirmed: the execute timer is cancelled and state
                                // returns to START_ACTION. Because retryCount is now 0, a later
                                // failure handler closes the session rather than rescanning. The
                                // power payload is then requested.
                                TimeoutManager.cancel(TimeoutReason.EXECUTE_ORDER_TIME);
                                state = BleAction.START_ACTION;
                                retryCount = 0;
                                requestPower();
                            } else if (mResponse.obj.name.equals("LOCKED")) {
                                //上锁:设置高频订单刷新
                                OrderMonitor.getInstance().setInterval(OrderMonitor.MIN_INTERVAL);
                            } else if (mResponse.obj.name.equals("LOCK_STATUS_RESPONSE,closed")) {
                                //重连回复车锁关闭
                                reportException(TimeoutReason.RECONNECT_LOCKED_EXCEPTION);
                                if (connectCallback != null) {
                                    connectCallback.onLockStatusChanged(LockStatus.LOCKED);
                                }
                            } else if (mResponse.obj.name.equals("LOCK_STATUS_RESPONSE,open")) {
                                //重连回复车锁打开
                                ToastUtils.show("重连成功");
                                if (connectCallback != null) {
                                    connectCallback.onLockStatusChanged(LockStatus.OPENED);
                                }
                            }
                        }
                    } else if (data.code == -9999) {
                        //上报异常
                        if (state == BleAction.WAITTING_TOKEN_BACK_ACTION) {
                            reportException(TimeoutReason.FETCH_TOKEN_DATA_FAIL);
                        } else if (state == BleAction.WAITTING_UNLOCK_BACK_ACTION) {
                            reportException(TimeoutReason.FETCH_UNLOCK_DATA_FAIL);
                        }
                    } else {
                        // Any other non-zero code, or a failed request, ends the session without a
                        // report.
                        closeConnection();
                    }
                } else {
                    closeConnection();
                }
            }

        });
    }

    /**
     * Fetches a payload and writes it with sendData. A failed request or a response of another
     * type is ignored, with no report or close.
     */
    private void requestPower(){

        ApiRequests.requestBluetoothPower(UserPrefs.getBtXToken(), UserPrefs.getBtBaseUrl(),
                imei, UserPrefs.getOrderAuthCode(), new ResponseCallback() {
                    @Override
                    public void onResult(ResultStatus status, BaseResponseData data) {
                        if (ResultStatus.SUCCESS == status) {
                            if(data instanceof GetBTTokenResponse){
                                GetBTTokenResponse response=(GetBTTokenResponse)data;
                                lockClient.sendData(response.obj.data4Device,false);
                            }
                        }

                    }

                });

    }

    /**
     * 和车锁建立连接后，调用此方法去查询是上锁还是开锁
     */
    private void requestLockStatus() {
        // Uses the stored order IMEI. The payload goes out through sendUnlockRequest, and the
        // lock's reply returns through onDataReceived as a LOCK_STATUS_RESPONSE. Failures are
        // dropped silently.
        new ApiRequests().fetchBluetoothLockStatus(UserPrefs.getBtXToken(), UserPrefs.getBtBaseUrl(), UserPrefs.getOrderImei(),
                UserPrefs.getOrderAuthCode(), "", new ResponseCallback() {
                    @Override
                    public void onResult(ResultStatus status, BaseResponseData data) {
                        if (ResultStatus.SUCCESS == status) {
                            if (data.code == 0) {
                                GetBTTokenResponse response = (GetBTTokenResponse) data;
                                if (!StringUtils.isEmpty(response.obj.data4Device)) {
                                    lockClient.sendUnlockRequest(response.obj.data4Device);
                                }
                            }
                        }

                    }

                });
    }

    /**
     * 请求开锁数据并发送给车锁
     */
    public void requestUnlock() {
        // state moves to WAITTING_UNLOCK_BACK_ACTION only after the payload is written.
        // onExecuteOrderTime and the -9999 branch rely on that value.
        this.state = BleAction.UNLOCK_REQUEST_ACTION;
        new ApiRequests().requestBluetoothOpenLock(UserPrefs.getBtXToken(), UserPrefs.getBtBaseUrl(), imei, UserPrefs
                .getOrderAuthCode(), "", new ResponseCallback() {

            @Override
            public void onResult(ResultStatus status, BaseResponseData data) {
                if (ResultStatus.SUCCESS == status) {
                    if (data.code == 0) {
                        if (data instanceof GetBTTokenResponse) {
                            GetBTTokenResponse mResponse = (GetBTTokenResponse) data;
                            if (!StringUtils.isEmpty(mResponse.obj.data4Device)) {
                                state = BleAction.WAITTING_UNLOCK_BACK_ACTION;
                                lockClient.sendUnlockRequest(mResponse.obj.data4Device);
                                Logger.error("open data sent");
                            }
                            Logger.debug("getToken:" + data.getMsg());
                        }
                    } else {
                        // A non-zero code and a failed request both report the same reason and
                        // close.
                        reportException(TimeoutReason.GET_UNLOCK_REQUEST_DATA_FAIL);
                        closeConnection();
                    }
                } else {
                    reportException(TimeoutReason.GET_UNLOCK_REQUEST_DATA_FAIL);
                    closeConnection();
                }
            }

        });
    }

    /**
     * 关闭连接
     */
    public void closeConnection() {
        // The session listener hears about the close before the client stops scanning and
        // disconnects. With no listener, only the disconnect happens.
        if (callback != null) {
            callback.onSessionClosed();
        }
        lockClient.stopScanAndDisconnect();
    }

    @Override
    public void onDataReceived(String data) {
        // Every reply from the lock is forwarded unchanged to the server for decoding.
        sendDeviceInput(data);
    }

    @Override
    public void disconnect() {
        // Drops the link only if one exists. retryConnectForH5 calls it before rescanning.
        lockClient.disconnectIfConnected();
    }

    @Override
    public void onScanFailed() {
        Logger.error("scanFail~~~~~~~~");
        // The retry decision is keyed on lockAction here, while onConnectFail keys it on state.
        // Only OPEN_LOCK rescans.
        if (lockAction == LockCommand.OPEN_LOCK) {
            if (retryCount > 0) {
                Logger.error("BlueTooth ReScan Device~~~~~~~~");
                lockClient.stopScanAndDisconnect();
                lockClient.startScan(imei);
                retryCount--;
                reportException(TimeoutReason.SCAN_OVER_TIME);
                scanAttempt++;
            } else {
                closeConnection();
                reportException(TimeoutReason.SCAN_OVER_TIME);
            }
        } else if (lockAction == LockCommand.RETRY_CONNECT) {
            reportException(TimeoutReason.SCAN_OVER_TIME);
            closeConnection();
        } else if (lockAction == LockCommand.H5_RETRY_CONNECT) {
            // The H5 listener is told first, then closeConnection also notifies the session
            // listener.
            if (h5Callback != null) {
                h5Callback.onReconnectFailed();
            }
            closeConnection();
        }
    }

    @Override
    public void onScanOverTime() {
        Logger.error("scanDeviceOverTime~~~~~~~~");
        // Same retry rules as onScanFailed for OPEN_LOCK and RETRY_CONNECT.
        if (lockAction == LockCommand.OPEN_LOCK) {
            if (retryCount > 0) {
                Logger.error("BlueTooth ReScan Device~~~~~~~~");
                lockClient.stopScanAndDisconnect();
                lockClient.startScan(imei);
                retryCount--;
                reportException(TimeoutReason.SCAN_OVER_TIME);
                scanAttempt++;
            } else {
                closeConnection();
                reportException(TimeoutReason.SCAN_OVER_TIME);
            }
        } else if (lockAction == LockCommand.RETRY_CONNECT) {
            reportException(TimeoutReason.SCAN_OVER_TIME);
            closeConnection();
        } else if (lockAction == LockCommand.H5_RETRY_CONNECT) {
            if (h5Callback != null) {
                h5Callback.onReconnectFailed();
            }
            // On a scan timeout an H5 retry only stops the scan, while onScanFailed for the
            // same action closes the connection.
            lockClient.stopScan();
        }
    }

    @Override
    public void onTokenRequestOverTime() {
        Logger.error("deviceTokenRequestOverTime~~~~~~~~");
        if (lockAction == LockCommand.OPEN_LOCK) {
            // An unlock token timeout acts only while state is WAITTING_TOKEN_BACK_ACTION. Once
            // retries are spent, it closes without a report.
            if (state == BleAction.WAITTING_TOKEN_BACK_ACTION) {
                if (retryCount > 0) {
                    Logger.error("BlueTooth ReTry to get token~~~~~~~~");
                    lockClient.stopScanAndDisconnect();
                    lockClient.startScan(imei);
                    retryCount--;
                    reportException(TimeoutReason.TOKEN_REQUEST_OVER_TIME);
                    scanAttempt++;
                } else {
                    closeConnection();
                }
            }
        } else if (lockAction == LockCommand.RETRY_CONNECT) {
            // For RETRY_CONNECT this timeout is reported as SCAN_OVER_TIME before closing.
            reportException(TimeoutReason.SCAN_OVER_TIME);
            closeConnection();
        } else if (lockAction == LockCommand.H5_RETRY_CONNECT) {
            if (h5Callback != null) {
                h5Callback.onReconnectFailed();
            }
        }

    }

    @Override
    public void onConnectFail() {
        Logger.error("connectDeviceFail~~~~~~~~");
        // Rescans only while state is CONNECTING_DEVICE_ACTION. On the final failure, an H5
        // retry's listener is notified before the session closes.
        if (state == BleAction.CONNECTING_DEVICE_ACTION) {
            if (retryCount > 0) {
                Logger.error("BlueTooth ReScan Device~~~~~~~~");
                lockClient.stopScanAndDisconnect();
                lockClient.startScan(imei);
                retryCount--;
                reportException(TimeoutReason.CONNECT_FAIL);
                scanAttempt++;
            } else {
                if (lockAction == LockCommand.H5_RETRY_CONNECT) {
                    if (h5Callback != null) {
                        h5Callback.onReconnectFailed();
                    }
                }
                closeConnection();
                reportException(TimeoutReason.CONNECT_FAIL);
            }
        } else {
            // Outside the connecting state, only a RETRY_CONNECT session reacts to a connect
            // failure.
            if (lockAction == LockCommand.RETRY_CONNECT) {
                reportException(TimeoutReason.CONNECT_FAIL);
                closeConnection();
            }
        }
    }

    /**
     * Does nothing. The closed-lock case is reported from sendDeviceInput instead.
     */
    @Override
    public void onReconnectLockedException() {
    }

    @Override
    public void onCloseBtException() {
        reportException(TimeoutReason.CLOSE_BT_EXCEPTION);
    }

    @Override
    public void onExecuteOrderTime() {
        // The execute timeout counts only while waiting for the unlock reply. In any other state
        // it is ignored.
        if (state == BleAction.WAITTING_UNLOCK_BACK_ACTION) {
            closeConnection();
            reportException(TimeoutReason.EXECUTE_ORDER_TIME);
        }
    }

    /**
     * Posts a failure code for the stored order IMEI and auth code. The server's answer is
     * ignored.
     */
    private void reportException(TimeoutReason timeoutReason) {
        InputExceptionRequestData data = new InputExceptionRequestData();
        data.exception = timeoutReason.getCode();
        //扫描、连接及取数据相关异常加上（扫描批次*10000）
        if (timeoutReason == TimeoutReason.SCAN_OVER_TIME || timeoutReason == TimeoutReason.CONNECT_FAIL
                || timeoutReason == TimeoutReason.TOKEN_REQUEST_OVER_TIME
                || timeoutReason == TimeoutReason.GET_TOKEN_REQUEST_DATA_FAIL
                || timeoutReason == TimeoutReason.FETCH_TOKEN_DATA_FAIL
                || timeoutReason == TimeoutReason.GET_UNLOCK_REQUEST_DATA_FAIL
                || timeoutReason == TimeoutReason.FETCH_UNLOCK_DATA_FAIL) {
            // Example: if getCode() returned 5 while scanAttempt is 3, the reported exception is 5
            // + 30000 = 30005. Other reasons are sent unchanged.
            data.exception = timeoutReason.getCode() + (scanAttempt * 10000);
        }
        data.authCode = UserPrefs.getOrderAuthCode();
        data.imei = UserPrefs.getOrderImei();
        Logger.error("----蓝牙异常：code - " + data.exception);
        new ApiRequests().reportInputException(UserPrefs.getBtXToken(), UserPrefs.getBtBaseUrl(), data, new ResponseCallback() {

            @Override
            public void onResult(ResultStatus status, BaseResponseData data) {
            }
        });
    }

}
