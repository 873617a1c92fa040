/*
 * Turns SDK outcomes into events for the game. Each notify method picks an event id and hands it,
 * with its arguments, to ThreadUtil.runOnMain inside a Runnable that posts it to every
 * SDKEventReceiver subscribed to that id.
 */
package com.brilatra.sdk.state;

import com.brilatra.sdk.event.SDKEventReceiver;
import com.brilatra.sdk.util.ThreadUtil;

/**
 * 向游戏发送SDK事件, 接收方法在主线程执行
 */
public class CallbackNotifier {

    public static final int EVENT_INIT_SUCCESS = 1;
    public static final int EVENT_INIT_FAILED = 2;
    public static final int EVENT_LOGIN_SUCCESS = 4;
    public static final int EVENT_LOGIN_FAILED = 5;
    public static final int EVENT_PAY_SUCCESS = 6;
    public static final int EVENT_PAY_FAILED = 7;
    public static final int EVENT_PAY_CANCELLED = 8;
    public static final int EVENT_LOGOUT_SUCCESS = 13;
    public static final int EVENT_EXIT_SUCCESS = 15;
    public static final int EVENT_EXIT_CANCELLED = 16;

    public static void notifyInitSuccess() {
        post(EVENT_INIT_SUCCESS);
    }

    /**
     * 初始化失败, msg可为null
     */
    public static void notifyInitFailed(String msg) {
        // A null msg is still delivered as a one-element argument array holding null, not as an
        // empty array.
        post(EVENT_INIT_FAILED, msg);
    }

    /**
     * 登录成功, 事件数据为当前账号的token
     */
    public static void notifyLoginSuccess() {
        // The token is read when this method is called, not when the event is delivered, and a
        // logged-in account is required.
        post(EVENT_LOGIN_SUCCESS, LoginManager.getAccount().getToken());
    }

    public static void notifyLoginFailed(String msg) {
        post(EVENT_LOGIN_FAILED, msg);
    }

    public static void notifyPaySuccess() {
        post(EVENT_PAY_SUCCESS);
    }

    public static void notifyPayFailed() {
        post(EVENT_PAY_FAILED);
    }

    public static void notifyPayCancelled() {
        post(EVENT_PAY_CANCELLED);
    }

    /**
     * 退出游戏(退出框确定, 转游区服确定)
     */
    public static void notifyExitSuccess() {
        post(EVENT_EXIT_SUCCESS);
    }

    /**
     * 切换账号时的登出
     */
    public static void notifyAccountLogout() {
        post(EVENT_LOGOUT_SUCCESS);
    }

    public static void notifyExitCancelled() {
        post(EVENT_EXIT_CANCELLED);
    }

    /**
     * The parameters are final so the anonymous Runnable can capture them.
     */
    private static void post(final int event, final Object... args) {
        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                SDKEventReceiver.post(event, args);
            }
        });
    }
}
