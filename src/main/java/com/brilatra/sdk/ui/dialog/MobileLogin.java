/*
 * Sends a LoginRequest through ApiClient and reacts when it ends. On any finish it closes the
 * login screen if that screen is the current activity. On error it clears the logging-in flag and
 * reports the failure message to the game.
 */
package com.brilatra.sdk.ui.dialog;

import android.app.Activity;

import com.brilatra.sdk.core.AppContext;
import com.brilatra.sdk.http.ApiClient;
import com.brilatra.sdk.http.request.LoginRequest;
import com.brilatra.sdk.net.handler.LoginResponseHandler;
import com.brilatra.sdk.state.CallbackNotifier;
import com.brilatra.sdk.state.SdkState;
import com.brilatra.sdk.ui.activity.AtyLoginRegister;
import com.brilatra.sdk.util.ThreadUtil;

/**
 * 手机号登录(密码或token)
 */
public class MobileLogin {

    public void login(LoginRequest request) {
        ApiClient.getInstance().login(request, new LoginResponseHandler(request) {
            @Override
            protected void onFinish() {
                final Activity activity = AppContext.getCurrentActivity();
                // The instanceof check keeps a login started elsewhere from closing an unrelated
                // activity; finish is run on the main thread.
                if (activity instanceof AtyLoginRegister) {
                    ThreadUtil.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            activity.finish();
                        }
                    });
                }
            }

            @Override
            protected void onError(int code, String message) {
                SdkState.setLoggingIn(false);
                CallbackNotifier.notifyLoginFailed(message);
            }
        });
    }
}
