/*
 * Shows the phone-and-password form and, when the login button is pressed, builds a mobile
 * LoginRequest and hands it to MobileLogin, which closes this screen when the request ends.
 */
package com.brilatra.sdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.brilatra.sdk.core.AppContext;
import com.brilatra.sdk.http.request.LoginRequest;
import com.brilatra.sdk.state.SdkState;
import com.brilatra.sdk.ui.dialog.MobileLogin;
import com.brilatra.sdk.util.ResourceUtil;

/**
 * 登录界面: 手机号和密码登录
 */
public class AtyLoginRegister extends Activity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AtyLoginRegister.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered as the current activity so that MobileLogin.onFinish can recognize and close
        // this screen.
        AppContext.setCurrentActivity(this);
        // The layout and view ids are looked up by name through ResourceUtil in the host package,
        // so those resource names must exist there.
        setContentView(ResourceUtil.getResourceId("R.layout.ml_activity_login"));
        final EditText phone = (EditText) findViewById(ResourceUtil.getResourceId("R.id.ml_et_phone"));
        final EditText password = (EditText) findViewById(ResourceUtil.getResourceId("R.id.ml_et_password"));
        findViewById(ResourceUtil.getResourceId("R.id.ml_btn_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marked before the request is sent; MobileLogin.onError clears it again.
                SdkState.setLoggingIn(true);
                LoginRequest request = new LoginRequest();
                request.setLoginType("mobile");
                // The phone number is trimmed, but the password is sent exactly as typed, spaces
                // included.
                request.setUsername(phone.getText().toString().trim());
                request.setPassword(password.getText().toString());
                new MobileLogin().login(request);
            }
        });
    }
}
