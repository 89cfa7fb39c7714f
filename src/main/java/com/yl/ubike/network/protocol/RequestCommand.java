package com.yl.ubike.network.protocol;

/**
 * Command identifiers for API calls. RequestHelper passes the command to
 * ResponseParser.parseResponse together with the raw response body. No constant carries an
 * explicit value, so ordinals follow declaration order. Append new commands at the end rather than
 * inserting them, which keeps existing ordinals stable.
 */
public enum RequestCommand {
    MSG_SIGN_UP,
    MSG_JPUSH_TOKEN,
    MSG_POLLING_UNLOCK, // 轮询解析指令
    MSG_UPLOAD_LOCATION, // 上传位置

    MSG_FETCH_NEARBY_BIKES, // 查询 【当前】/【当前组】位置周围可用的单车 列表
    MSG_FETCH_VERIFICATION_CODE, // 获取验证码
    MSG_CHECK_PHONE, // 检测手机号是否已经注册
    MSG_FETCH_USER_INFO, // 获取用户信息
    MSG_FETCH_POPUPS, // 获取弹出框
    MSG_CLICK_POPUPS, // 点击事件上报
    MSG_SETUP, // 配置
    MSG_VERSION, // 版本升级

    /** 查询用户订单状态 */
    MSG_FETCH_USER_ORDER_STATE,
    /** 用户输入车牌号,解锁单车 */
    MSG_UNLOCK_BIKE,
    /** 解析车辆当前状态, 用户解锁单车时使用 */
    MSG_RESOLVE_COMMAND,
    /**
     * Constants without a comment have no meaning beyond the name; check their callers before
     * renaming or reusing one.
     */
    MSG_BLUETOOTH_POWER_INSTRUCTION,
    MSG_INPUT_EXCEPTION,
    MSG_REAL_NAME_AUTH, // 实名认证
    MSG_REAL_NAME_AUTH_FOREIGN, // 实名认证（港澳台员工）
    MSG_REFRESH_TOKEN, // 刷新 Token
    MSG_FETCH_CONSUME_RECORD_LIST, // 消费记录列表
    MSG_FETCH_CONSUME_EVENT_LIST, // 消费记录列表的事件
    MSG_FETCH_CONSUME_DETAIL_LIST, // 消费详情记录列表的事件
    MSG_EVENT_READ,
    MSG_EVENT_READ_STATUS,
    MSG_GET_BT_GETTOKEN,
    MSG_GET_BT_OPENLOCK,
    MSG_GET_BT_BATTERY, // 上报蓝牙电池电量
    MSG_FETCH_DEPOSIT_INFO, // 押金规则
    MSG_FETCH_OSS_INFO, // 获取oss相关如token
    MSG_FETCH_BREAK_RULES_INFO, // 骑行违章信息
    MSG_RECHARGE_BACK, // 充值退款
    MSG_REFUND_DEPOSIT, // 退押金
    MSG_CREATE_WECHAT_PAY_ORDER, // 微信充值
    MSG_REPORT_BREAK_RULES, // 上传违章信息
    MSG_RECHARGE_FOR_DEPOSIT, // 交押金
    MSG_RECHARGE, // 充值

    MSG_FETCH_ORDER_STATE_INFO, // 查询订单状态 (是否有预约,骑行,结算中的订单)
    MSG_FETCH_ORDER_PATH, // 获得骑行订单的路径信息
    MSG_CREATE_ALIPAY_ORDER, // 创建支付宝充值订单
    MSG_FEEDBACK, // 意见反馈
    MSG_APPOINTMENT_REQUEST, // 预约请求
    MSG_CANCEL_APPOINTMENT, // 取消预约
    MSG_FETCH_APPOINTMENT, // 获得预约信息
    MSG_FETCH_USER_STATUS, // 获取用户状态
    MSG_FETCH_ZHIMA_CREDIT_AUTH_INFO, // 获取 芝麻信用认证信息
    MSG_FETCH_ZHIMA_FREE_DEPOSIT, // 获取芝麻信用免押金资格
    MSG_GET_LOCK_TYPE, // 获取上次开锁的锁的类型
    MSG_FINISH_ORDER_BY_HAND, // 手动关锁并结束订单
    MSG_FETCH_COUPON_LIST, // 获取用户优惠券列表
    MSG_FETCH_COUPON_COUNT, // 获取用户优惠券数量
    MSG_FETCH_TRIP_RECORD, // 获取行程列表
    MSG_PARSE_BIKE_NUMBER, // 解析车牌号
    MSG_EXCHANGE_COUPON_CODE, // 兑换优惠码
    MSG_FETCH_AD_INFO_LIST, // 获取广告页
    MSG_FETCH_SHARE_CONTENT,// 获取分享信息
    MSG_FETCH_ALIPAY_APP_URL,// 支付宝支付h5，app回调使用
    MSG_FETCH_FREE_DEPOSIT_TYPE,// 免押类型
    MSG_FETCH_FREE_DEPOSIT_APP_CALLBACK, //  app返回后的回调
    MSG_FETCH_USER_INFO_APP_CALLBACK,// app返回后的回调

    MSG_UNBIND_ZHIMA, // 解绑芝麻信息
    MSG_LOGIN_WITH_WECHAT, // 微信快捷登录
    MSG_BIND_CELLPHONE_FROM_WECHAT, // 微信登录绑定手机
    MSG_REFUND_DEPOSIT_TIPS, // 退押金金额提示
    MSG_MY_RED_PACKET_INFO, // 获取红包相关信息
    MSG_MY_RED_PACKET_RECORD, // 获取已领红包记录
    MSG_RED_PACKET_WITHDRAW, // 红包提现
    MSG_RED_PACKET_TRANSFER, // 红包转余额下限
    MSG_RED_PACKET_BIKE_INFO, // 扫码获取单车模拟信息
    MSG_MEMBER_INFO, // 会员信息
    MSG_MAIN_NOTIFICATION_BAR_INFO, // 首页运营活动信息
    MSG_FREE_DEPOSIT_PRIVILEGE, // 免押特权信息
    MSG_MY_DEVICE_LIST,//我的设备列表
    MSG_FETCH_INVITE_RECORD_LIST, // 邀请记录
    MSG_INVITE_FRIEND_INFO, // 邀请好友信息
}
