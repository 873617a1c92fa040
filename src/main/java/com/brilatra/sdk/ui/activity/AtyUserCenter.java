/*
 * Shows the current account name and user id, read through LoginManager.getAccount, in a single
 * TextView that fills the screen.
 */
package com.brilatra.sdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.brilatra.sdk.entity.AccountInfo;
import com.brilatra.sdk.state.LoginManager;
import com.brilatra.sdk.util.ResourceUtil;

/**
 * 用户中心: 当前登录账号及用户id
 */
public class AtyUserCenter extends Activity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AtyUserCenter.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountInfo account = LoginManager.getAccount();
        TextView info = new TextView(this);
        // The string resource is found by name and formatted with the account and then the user id
        // as its two arguments.
        info.setText(getString(ResourceUtil.getResourceId("R.string.ml_user_center_account"), account.getAccount(), account.getUserId()));
        setContentView(info);
    }
}
