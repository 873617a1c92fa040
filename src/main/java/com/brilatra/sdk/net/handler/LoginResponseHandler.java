/*
 * Callback for the login request. On success it parses the reply, builds an AccountInfo from the
 * response and the request, registers it with LoginManager and calls the subclass's onFinish.
 * Every failure, including a malformed reply, ends in the subclass's onError followed by a toast.
 */
package com.brilatra.sdk.net.handler;

import com.brilatra.sdk.entity.AccountInfo;
import com.brilatra.sdk.http.BaseResponse;
import com.brilatra.sdk.http.HttpClient;
import com.brilatra.sdk.http.ResponseParser;
import com.brilatra.sdk.net.model.LoginResult;
import com.brilatra.sdk.http.request.LoginRequest;
import com.brilatra.sdk.state.LoginManager;
import com.brilatra.sdk.state.SessionCache;
import com.brilatra.sdk.util.Logger;
import com.brilatra.sdk.util.ToastUtil;

import org.json.JSONException;

/**
 * Turns a successful login answer into the logged-in account. The account is built from the
 * response plus the credentials in the request.
 */
public abstract class LoginResponseHandler implements
        HttpClient.ResultCallback {

    /**
     * Must be the same request that was sent to the server, since its credentials are copied into
     * the account.
     */
    private LoginRequest params;

    public LoginResponseHandler(LoginRequest params) {
        this.params = params;
    }

    @Override
    public void onSuccess(String data) {
        // 直接登录
        try {
            // parseResult throws JSONException when data, userId or token is missing, which jumps
            // straight to the catch without clearing the session.
            LoginResult loginResult = ResponseParser
                    .parseResult(data);
            // The old session is cleared before the new account is handed to LoginManager.
            SessionCache.clear();
            AccountInfo accountInfo = new AccountInfo();
            // userId and token come from the parsed result; a mobile missing from the reply leaves
            // the phone null.
            accountInfo.setUserId(loginResult.getUserId());
            accountInfo.setToken(loginResult.getToken());
            accountInfo.setMobile(loginResult.getMobile());
            // Account, password, login type and channel come from the request, not from the
            // response.
            accountInfo.setAccount(params.getAccount());
            accountInfo.setPassword(params
                    .getPassword());
            accountInfo.setLoginType(params
                    .getLoginType());
            accountInfo.setChannel(params.getChannel());
            accountInfo.setBindPhone(loginResult.isBindPhone());
            accountInfo.setVoucherOwned(loginResult.isVoucherOwned());
            accountInfo.setVerified(loginResult.isVerified());
            accountInfo.setNewVoucher(loginResult.isNewVoucher());
            // Shares the result's servers list, which is null when the reply had none.
            accountInfo.setServers(loginResult.getServers());
            Logger.debug("user.isNewVoucher():" + accountInfo.isNewVoucher());
            // Called before onFinish, so any work LoginManager does on the new account precedes
            // the subclass's completion step.
            LoginManager.onLoginSuccess(accountInfo);
            // onFinish runs only on success. On a JSONException, onError runs instead with code
            // -2. Other exceptions are not caught here.
            onFinish();
        } catch (JSONException e) {
            e.printStackTrace();
            // Only the code is set here, so the message passed to the subclass and to the toast is
            // null.
            BaseResponse baseResponse = new BaseResponse();
            baseResponse.setCode(-2);
            onError(baseResponse);
        }
    }

    @Override
    public void onError(BaseResponse response) {
        // The subclass is notified first, then the server message is shown as a toast.
        onError(response.getCode(), response.getMessage());
        ToastUtil.show(response.getMessage());
    }

    protected abstract void onFinish();

    protected abstract void onError(int code, String message);
}
