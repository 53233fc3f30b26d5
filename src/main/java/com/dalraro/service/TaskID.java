/*
 * Names each kind of request as an enum constant, grouped by area of the app. The last constant is
 * marked as an in-page notice that sends no request. Because these are enum constants, they can
 * serve as keys in RetrofitHelper's call map, whose keys are typed Enum<?>.
 */
package com.dalraro.service;

/**
 * 请求任务 id：GeneralModel 按它选择接口，Presenter 按它分发返回
 */
public enum TaskID {
    /**
     * 注册登录
     */
    TASK_LOGIN_SMS,
    TASK_LOGIN,
    TASK_REGISTER_DETAIL,
    TASK_REGISTER_VERIFY_PHONE,
    TASK_REGISTER,
    TASK_FORGET,
    TASK_CHARGE_PASSWORD,
    TASK_BIND_PHONE,

    /**
     * 人脸识别相关
     */
    TASK_FACE_REGISTER,
    TASK_FACE_LOGIN,

    /**
     * 首页相关
     */
    TASK_RECEIVE_ORDER_OPEN,
    TASK_RECEIVE_ORDER_CLOSE,
    TASK_RECEIVE_ORDER_STATUS,
    TASK_DRIVER_INFO,
    TASK_HOMEPAGE_INFO,

    /**
     * 我的
     */
    TASK_FEEDBACK,
    TASK_UPDATE,
    TASK_BIND_WECHAT,
    TASK_UNBIND_WECHAT,
    TASK_CONTACT,
    TASK_CONTACT_UPDATE,
    TASK_WALLET,
    TASK_WALLET_DETAIL,
    TASK_WALLET_WITHDRAW,

    /**
     * 注册认证
     */
    TASK_UPLOAD_DRIVER,
    TASK_UPLOAD_FILE,

    /**
     * 订单相关
     */
    TASK_ORDER_LIST,
    TASK_ORDER_DETAIL_FINISHED,
    TASK_ORDER_DETAIL_UNFINISHED,
    TASK_ORDER_CANCEL,
    TASK_DEPART,
    TASK_TRIP_START,
    TASK_TRIP_END,

    /**
     * 页面内部通知，不发请求
     */
    TASK_NOTIFY_DATA_CHANGED
}
