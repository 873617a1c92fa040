/*
 * Keeps the userId and token from launch extras in a static AccountInfo until clear() is called;
 * LoginManager checks hasSession to allow automatic login.
 */
package com.brilatra.sdk.state;

import android.os.Bundle;
import android.text.TextUtils;

import com.brilatra.sdk.entity.AccountInfo;

/**
 * 游戏启动Intent中带来的登录会话(userId, token), 用一次后清除
 */
public class SessionCache {

    private static AccountInfo session;

    public static void saveExtras(Bundle extras) {
        if (extras == null) {
            return;
        }
        String userId = extras.getString("userId");
        String token = extras.getString("token");
        // Both values must be non-empty; otherwise any session from an earlier call is kept
        // unchanged.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token)) {
            session = new AccountInfo();
            session.setUserId(userId);
            session.setToken(token);
        }
    }

    public static boolean hasSession() {
        return session != null;
    }

    public static AccountInfo getSession() {
        return session;
    }

    public static void clear() {
        session = null;
    }
}
