/*
 * Keeps the current account in a static field, restored on demand from a JSON string in
 * PrefsStore. A separate loggedIn flag is changed only by setAccount and setUserId. An account
 * restored from storage leaves loggedIn false, so isLoggedIn stays false while
 * isMobileLoginAvailable may still offer automatic login from the saved mobile token.
 * onLoginSuccess sets, persists and announces an account, and setUserId(null) persists it without
 * its token.
 */
package com.brilatra.sdk.state;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.brilatra.sdk.account.AccountCache;
import com.brilatra.sdk.entity.AccountInfo;
import com.brilatra.sdk.util.PrefsStore;

/**
 * 当前登录账号; 未登录时为上次保存的账号, 用于再次自动登录
 */
public class LoginManager {

    private static final String KEY_LOGIN_ACCOUNT = "KEY_LOGIN_ACCOUNT";

    private static AccountInfo account;
    private static boolean loggedIn;

    public static boolean isLoggedIn() {
        return loggedIn && account != null;
    }

    public static synchronized AccountInfo getCurrentAccount() {
        // Reads storage only while nothing is in memory; a missing or empty stored string leaves
        // null, and the read is tried again on the next call.
        if (account == null) {
            String json = PrefsStore.getString(KEY_LOGIN_ACCOUNT, null);
            if (!TextUtils.isEmpty(json)) {
                account = new Gson().fromJson(json, AccountInfo.class);
            }
        }
        return account;
    }

    public static AccountInfo getAccount() {
        return getCurrentAccount();
    }

    /**
     * 设置当前登录账号, null为无登录账号
     */
    public static synchronized void setAccount(AccountInfo accountInfo) {
        account = accountInfo;
        loggedIn = accountInfo != null;
    }

    /**
     * 保存当前账号, 下次启动可直接登录
     */
    public static void saveAccount() {
        PrefsStore.putString(KEY_LOGIN_ACCOUNT, new Gson().toJson(getCurrentAccount()));
    }

    /**
     * 未登录, 且有启动参数带来的会话或上次手机登录保存的token时, 可直接登录
     */
    public static boolean isMobileLoginAvailable() {
        if (isLoggedIn()) {
            return false;
        }
        // A launch session wins over any saved account, whatever that account's login type is.
        if (SessionCache.hasSession()) {
            return true;
        }
        AccountInfo saved = getCurrentAccount();
        return saved != null && "mobile".equals(saved.getLoginType()) && !TextUtils.isEmpty(saved.getToken());
    }

    public static void onLoginSuccess(AccountInfo accountInfo) {
        // Saving must follow setAccount, because saveAccount serializes whatever getCurrentAccount
        // returns; the logging-in flag is cleared before the game is notified.
        setAccount(accountInfo);
        saveAccount();
        AccountCache.getInstance().refreshAccountLists();
        SdkState.setLoggingIn(false);
        CallbackNotifier.notifyLoginSuccess();
    }

    /**
     * 设置当前账号的用户id; null即退出登录: 结束登录, 清除保存的token(下次login显示登录界面), 通知游戏已登出
     */
    public static synchronized void setUserId(String userId) {
        getCurrentAccount().setUserId(userId);
        if (userId == null) {
            loggedIn = false;
            // Persisting the account without its token makes the token check in
            // isMobileLoginAvailable fail later, unless a launch session exists.
            account.setToken(null);
            saveAccount();
            CallbackNotifier.notifyAccountLogout();
        }
    }
}
