/*
 * Sets the SDK up and runs its account, payment and role flows. doInit chooses the server set from
 * manifest meta-data, reads the app id and key, and splits the channel string into mcId and scId.
 * It stores these in SessionInfo and sends an init request. The response may replace the channel
 * ids, put a logo URL at the front of the server list, and either show an update dialog or mark
 * init complete. Login, pay, role submission, logout and exit each record the current activity in
 * AppContext and branch on LoginManager's login state. The params given to init are kept so
 * retryInit and retryInitAfterLogin can run doInit again.
 */
package com.brilatra.sdk.core;

import android.app.Activity;
import android.os.Process;
import android.text.TextUtils;

import com.brilatra.sdk.account.AccountCache;
import com.brilatra.sdk.entity.AccountInfo;
import com.brilatra.sdk.entity.ServerInfo;
import com.brilatra.sdk.http.ApiClient;
import com.brilatra.sdk.http.BaseResponse;
import com.brilatra.sdk.http.HttpClient;
import com.brilatra.sdk.http.ResponseParser;
import com.brilatra.sdk.http.SessionInfo;
import com.brilatra.sdk.http.request.InitRequest;
import com.brilatra.sdk.http.request.LoginRequest;
import com.brilatra.sdk.http.request.LogoutRequest;
import com.brilatra.sdk.net.model.AppDetail;
import com.brilatra.sdk.open.GameParamInfo;
import com.brilatra.sdk.open.PayInfo;
import com.brilatra.sdk.open.SDKOrientation;
import com.brilatra.sdk.open.SDKParams;
import com.brilatra.sdk.open.UserExtraData;
import com.brilatra.sdk.state.CallbackNotifier;
import com.brilatra.sdk.state.InitTracker;
import com.brilatra.sdk.state.LoginManager;
import com.brilatra.sdk.state.SdkConfig;
import com.brilatra.sdk.state.SdkState;
import com.brilatra.sdk.state.SessionCache;
import com.brilatra.sdk.ui.activity.AtyLoginRegister;
import com.brilatra.sdk.ui.activity.AtyMLH5;
import com.brilatra.sdk.ui.dialog.BaseDialog;
import com.brilatra.sdk.ui.dialog.ConfirmDialog;
import com.brilatra.sdk.ui.dialog.MobileLogin;
import com.brilatra.sdk.ui.dialog.UpdateDialog;
import com.brilatra.sdk.util.AppUtil;
import com.brilatra.sdk.util.ChannelUtil;
import com.brilatra.sdk.util.ClickUtil;
import com.brilatra.sdk.util.ErrorReporter;
import com.brilatra.sdk.util.HashUtils;
import com.brilatra.sdk.util.Logger;
import com.brilatra.sdk.util.ManifestUtil;
import com.brilatra.sdk.util.Md5Util;
import com.brilatra.sdk.util.PermissionHelper;
import com.brilatra.sdk.util.ResourceUtil;
import com.brilatra.sdk.util.ThreadUtil;
import com.brilatra.sdk.util.ToastUtil;
import com.brilatra.sdk.util.ValidateUtil;

import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;

public class SdkDelegate implements SdkOperations, PermissionHelper.Callback {

    /**
     * Built with this delegate as its PermissionHelper.Callback. Both the permission check and the
     * permission-result handling go through this one instance.
     */
    private PermissionHelper permissionHelper = new PermissionHelper(this);

    /**
     * Holds the params from the last init call, so the retry methods can run doInit again without
     * the host passing them in. It is null until init runs.
     */
    private SDKParams sdkParams;

    /**
     * Runs in this order: save the extras, pick the environment, check the app id and key, parse
     * the channel, set orientation, fill SessionInfo, send the init request. An early return skips
     * everything after it, including the init tracking at the end.
     */
    private void doInit(Activity activity, SDKParams sdkParams) {
        Logger.info("init sdk  param-->" + sdkParams);
        //保存游戏Activity启动Intent中包含的参数
        SessionCache.saveExtras(activity.getIntent().getExtras());
        // Only "outer_test" or "inner_test", in any case, selects a test set. Any other value, or
        // no value, selects production.
        String environment = ManifestUtil.getMetaData(activity,"MLW_ENVIRONMENT");
        if ("outer_test".equalsIgnoreCase(environment)) { //外网测试环境
            ApiClient.serverUrls = Environment.OUTER_TEST;
            ApiClient.baseUrl = "https://test.sdk-api.example/";
            Logger.info("外网测试环境");
        }else if("inner_test".equalsIgnoreCase(environment)){ //内网测试环境
            ApiClient.serverUrls = Environment.INNER_TEST;
            ApiClient.baseUrl = "https://test.sdk-api.example/";
            Logger.info("内网测试环境");
        }else { //生产环境
            ApiClient.serverUrls = Environment.PRODUCTION;
            ApiClient.baseUrl = "https://sdk-api.example/";
            Logger.info("外网正式环境");
        }
        final SDKParams initParams = new SDKParams(sdkParams);
        // The lookup gets a fresh GameParamInfo as its default, so getAppId and getAppKey below
        // always have an object to call.
        GameParamInfo gameParamInfo = initParams.get("gameParams", new GameParamInfo());
        // The gameParams values are passed as the defaults for the manifest lookups.
        String appId = ManifestUtil.getMetaData(activity, "MLW_APP_ID", gameParamInfo.getAppId());
        String appSign = ManifestUtil.getMetaData(activity, "MLW_APP_KEY", gameParamInfo.getAppKey());
        // If either value is empty, init ends with a toast. No request is sent, and neither
        // onInitComplete nor notifyInitFailed is reached from here.
        if (ValidateUtil.isEmpty(appId) || ValidateUtil.isEmpty(appSign)) {
            ToastUtil.showError("appId和appSign不能为空,请检查参数");
            return;
        }

        String mcId = null;
        String scId = null;
        try {
            // The channel string is read as two "key=value" pairs split by ";". For "a=1;b=2",
            // mcId is "1" and scId is "2". A malformed string throws inside the try and is only
            // logged. If only the second pair is bad, mcId stays set and scId stays null.
            String channelInfo = ChannelUtil.getChannelInfo(activity);
            if (!TextUtils.isEmpty(channelInfo)) {
                mcId = channelInfo.split(";")[0].split("=")[1];
                scId = channelInfo.split(";")[1].split("=")[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.info("mcId: " + mcId);
        Logger.info("scId: " + scId);

        //SDK是否为横排
        if (gameParamInfo.getOrientation() != null){
            SdkState.setLandscape(gameParamInfo.getOrientation() == SDKOrientation.LANDSCAPE);
        }else {
            SdkState.setLandscape(!"PORTRAIT".equalsIgnoreCase(ManifestUtil.getMetaData(activity, "MLW_ORIENTATION")));
        }
        // These values are set before the request is sent; the response below may overwrite scId
        // and mcId.
        SessionInfo.setAppKey(appSign);
        SessionInfo.setAppId(appId);
        SessionInfo.setScId(scId);
        SessionInfo.setMcId(mcId);
        InitRequest initRequest = new InitRequest();
        // Device details are added to the request only while the account cache says they have not
        // been collected.
        if (!AccountCache.getInstance().isDeviceInfoCollected()) {
            AppUtil.collectDeviceInfo(initRequest);
        }
        ApiClient.getInstance().sendInitRequest(initRequest, new HttpClient.ResultCallback() {
            @Override
            public void onSuccess(String content) {
                try {
                    AppDetail appDetail = ResponseParser.parse(content);
                    String newScId = appDetail.getScId();
                    String newMcId = appDetail.getMcId();
                    AppDetail.MerchantInfo merchant = appDetail.getMerchant();
                    SdkState.setMerchant(merchant);
                    SdkConfig.setOpen(appDetail.isOpen());
                    // Ids from the server replace the channel ids only when they are non-empty. An
                    // empty value keeps the ids from the channel string.
                    if (!TextUtils.isEmpty(newScId)) {
                        SessionInfo.setScId(newScId);
                    }
                    if (!TextUtils.isEmpty(newMcId)) {
                        SessionInfo.setMcId(newMcId);
                    }

                    String logoUrl = appDetail.getLogoUrl();
                    // Only a value starting with "http" is used. It goes in at index 0 of
                    // ApiClient.serverUrls, and the contains check stops a retried init from
                    // adding it twice.
                    if (!TextUtils.isEmpty(logoUrl)) {
                        if (logoUrl.startsWith("http")) {
                            if (!ApiClient.serverUrls.contains(logoUrl)) {
                                ApiClient.serverUrls.add(0, logoUrl);
                            }
                        }
                    }

                    final AppDetail.VersionInfo versionInfo = appDetail.getVersion();
                    // When an update is needed, the dialog is shown on the main thread over the
                    // current activity. onInitComplete is not called on that path.
                    if (versionInfo.isNeedUpdate()) {
                        ThreadUtil.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                new UpdateDialog(AppContext.getCurrentActivity(),versionInfo).show();
                            }
                        });
                    }else {
                        SdkState.onInitComplete();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    CallbackNotifier.notifyInitFailed("SDK初始化结果数据解析失败!");
                }
            }
            @Override
            public void onError(BaseResponse errorResponse) {
                CallbackNotifier.notifyInitFailed(null);
            }
        });
        // Tracking runs as soon as the request has been sent, without waiting for the response.
        InitTracker.reportInit();
        Tracker.getInstance().trackInit();
    }

    @Override
    public void init(final Activity activity, SDKParams sdkParams) {
        // AppContext and the error reporter are set up and the params are saved before the
        // permission check starts. doInit runs directly only if onPermissionCheck throws, and it
        // uses the current activity from AppContext.
        AppContext.init(activity);
        AppContext.setCurrentActivity(activity);
        ErrorReporter.getInstance().init(activity);
        this.sdkParams = sdkParams;
        try {
            onPermissionCheck(activity);
        } catch (Exception e) {
            e.printStackTrace();
            doInit(AppContext.getCurrentActivity(), this.sdkParams);
        }
    }

    @Override
    public synchronized void login(final Activity activity, SDKParams sdkParams) {
        AppContext.setCurrentActivity(activity);
        if (ClickUtil.isFastClick()) {
            return; // 防止登录快速重复调用
        }
        if (!SdkState.isInitialized()) {
            ToastUtil.showWarning("SDK还未初始化完成,请稍后再调用login!!!");
            return;
        }
        if (LoginManager.isLoggedIn()) {
            Logger.info("已是登录状态,不再调出登录界面,直接回调登录成功!");
            CallbackNotifier.notifyLoginSuccess();
            return; // 防止重复在登录状态下调用login
        }else if (LoginManager.isMobileLoginAvailable()){ //手机已登录过,直接使用手机登录方式
            SdkState.setLoggingIn(true);
            LoginRequest loginRequest = new LoginRequest();
            loginRequest.setLoginType("mobile");
            // A cached session takes priority and always sets autoLogin to true. Otherwise the
            // current account supplies the name, the token and its own autoLogin flag.
            if (SessionCache.hasSession()) {
                loginRequest.setUsername(SessionCache.getSession().getUserId());
                loginRequest.setToken(SessionCache.getSession().getToken());
                loginRequest.setAutoLogin(true);
            }else {
                AccountInfo account = LoginManager.getCurrentAccount();
                loginRequest.setUsername(account.getUserName());
                loginRequest.setToken(account.getToken());
                loginRequest.setAutoLogin(account.isAutoLogin());
            }
            new MobileLogin().login(loginRequest);
        }else {
            AtyLoginRegister.start(activity);
        }
        Tracker.getInstance().trackLogin();
    }

    @Override
    public void pay(final Activity activity, final SDKParams sdkParams) {
        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                AppContext.setCurrentActivity(activity);
                final PayInfo payInfo = sdkParams.get("PAY_INFO", null);
                boolean validInfo = ValidateUtil.isValidPayInfo(payInfo);
                if (validInfo) {
                    if (LoginManager.isLoggedIn()) {
                        // Sets the shared landscape flag to false before the pay page opens.
                        // Nothing in this method sets it back.
                        SdkState.setLandscape(false);
                        String baseUrl = ApiClient.baseUrl+"pay/menu.do?";
                        String appKey = SessionInfo.getAppKey();
                        // The sign is the MD5 of the query string of every param except sign, with
                        // the app key appended. The URL is then built from the same params plus
                        // the sign. Both strings come from TreeMaps, so keys appear in the same
                        // sorted order, for example appId before money.
                        String sign = Md5Util.md5(HashUtils.toQueryString(buildPayParams(payInfo, "")) + appKey);
                        String url = baseUrl+HashUtils.toQueryString(buildPayParams(payInfo, sign));

                        Logger.debug("H5支付页面Url:"+url);
                        Logger.debug("treeMap2Str:"+HashUtils.toQueryString(buildPayParams(payInfo, "")));
                        Logger.debug("sign:"+sign);
                        AtyMLH5.start(activity,AtyMLH5.TYPE_PAY,url);
                    } else {
                        ToastUtil.showWarning("请先登录");
                    }
                }
                Tracker.getInstance().trackPay(validInfo);
            }
        });
    }

    /**
     * Passing an empty sign leaves the "sign" key out. This lets the same method build both the
     * string to sign and the final URL params. The key order comes from the TreeMap, not from the
     * order of these put calls.
     */
    private TreeMap<String, String> buildPayParams(PayInfo payInfo,String sign) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("appPackage", AppContext.getContext().getPackageName());
        map.put("appName", AppUtil.getAppName());
        map.put("cpOrderId", payInfo.getOrderID());
        map.put("money", String.valueOf(payInfo.getPrice()));
        map.put("userId", LoginManager.getAccount().getUserId());//用户Id
        map.put("userName", LoginManager.getAccount().getUserName());
        map.put("zoneId", payInfo.getServerId());//区服id
        map.put("zoneName", payInfo.getServerName());//区服名称
        map.put("notifyUrl", payInfo.getPayNotifyUrl());
        map.put("extension", payInfo.getExtension());//自定义参数
        map.put("productId", payInfo.getProductId());
        map.put("productName", payInfo.getProductName());//商品名
        map.put("productDesc", payInfo.getProductDesc());//商品描述
        map.put("roleName", payInfo.getRoleName());//用户游戏角色名称
        map.put("roleId", payInfo.getRoleId());//角色id
        map.put("platformId", SessionInfo.getPlatformId());//平台ID
        map.put("appId", SessionInfo.getAppId());//游戏的appId
        map.put("hasVoucherFunction", String.valueOf(SdkConfig.hasVoucherFunction()));//代金券
        map.put("hasShareEvent", String.valueOf(SdkConfig.hasShareEvent()));
        map.put("deviceId", SessionInfo.getDeviceId());
        map.put("mcId", SessionInfo.getMcId());
        map.put("scId", SessionInfo.getScId());
        if (!TextUtils.isEmpty(sign)) {
            map.put("sign", sign);
        }
        return map;
    }

    @Override
    public synchronized void submitRoleData(final Activity activity,SDKParams sdkParams) {
        AppContext.setCurrentActivity(activity);
        final UserExtraData data = sdkParams.get("EXTRA_INFO", null);
        Logger.info("提交角色数据: "+data.toString());

        if (!LoginManager.isLoggedIn()) {
            return;
        }

        if (data.getDataType() != null && data.getDataType().intValue() == 6) {
            return;
        }

        // This flag is set before the server, role and dataType checks, so it stays set even when
        // they fail.
        if (data.getDataType() != null && (data.getDataType().intValue() == 2 || data.getDataType().intValue() == 1)) {
            SdkState.setRoleSubmitting(true);
        }

        if (ValidateUtil.isEmpty(data.getServerID())) {
            ToastUtil.showError("submitRoleData: serverId不能为空!");
            return;
        }
        if (ValidateUtil.isEmpty(data.getServerName())) {
            ToastUtil.showError("submitRoleData: serverName不能为空!");
            return;
        }
        // Any exception while checking the server list is only logged, and the flow goes on to the
        // remaining checks and the upload.
        try {
            List<ServerInfo> serverList = LoginManager.getAccount().getServers();
            boolean transferred = false;
            String serverName = data.getServerName();
            String serverId = data.getServerID();
            if (serverList != null && serverList.size() > 0) {
                for (int i = 0; i < serverList.size(); i++) {
                    ServerInfo zoneInfo = serverList.get(i);
                    String zoneId = zoneInfo.getServerId();
                    // A server counts as matched only when both its name and its id equal the
                    // submitted ones.
                    if (serverName.equals(zoneInfo.getServerName()) && serverId.equals(zoneId)) {
                        transferred = true;
                        break;
                    }
                }
            }
            if (transferred) {
                ThreadUtil.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // Cancel only dismisses the dialog; the method has already returned, so no
                        // role data is uploaded for this call.
                        new ConfirmDialog.Builder(activity)
                            .setMessage("【当前区服已申请转游，不可登录，请选择其他区服体验游戏】")
                            .setCancelable(true)
                            .setPositiveText("确定")
                            .setCallback(new ConfirmDialog.Callback() {
                                @Override
                                public void onConfirm(BaseDialog dialog) {
                                    // When logged in, a logout request is sent first. exitProcess
                                    // runs whether that request succeeds or fails.
                                    if (!LoginManager.isLoggedIn()) {
                                        exitProcess();
                                        return;
                                    }
                                    LogoutRequest logoutRequest = new LogoutRequest();
                                    logoutRequest.setUserId(LoginManager.getAccount().getUserId());
                                    ApiClient.getInstance().sendLogoutRequest(logoutRequest, new HttpClient.ResultCallback() {
                                        @Override
                                        public void onSuccess(String content) {
                                            exitProcess();
                                        }
                                        @Override
                                        public void onError(BaseResponse errorResponse) {
                                            exitProcess();
                                        }
                                    });
                                }

                                @Override
                                public void onCancel(BaseDialog dialog) {
                                    dialog.dismiss();
                                }

                                // Clears the account and tells the host the exit succeeded. Then
                                // it finishes every activity that is not already finishing and
                                // kills this process. Any exception along the way is only logged.
                                private void exitProcess() {
                                    try {
                                        Tracker.getInstance().trackLogoutFinish();
                                        LoginManager.setAccount(null);
                                        CallbackNotifier.notifyExitSuccess();
                                        for (Activity activity : AppContext.getActivities()) {
                                            if (activity != null && !activity.isFinishing()) {
                                                activity.finish();
                                            }
                                        }
                                        Process.killProcess(Process.myPid());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            }).build().show();
                    }
                });
                return ;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        // These checks come after the server check, so the dialog can appear even when roleId or
        // roleName is missing.
        if (ValidateUtil.isEmpty(data.getRoleID())) {
            ToastUtil.showError("submitRoleData: roleId不能为空!");
            return;
        }
        if (data.getDataType() == null) {
            ToastUtil.showError("submitRoleData: dataType没有设置!");
            return;
        }
        if (ValidateUtil.isEmpty(data.getRoleName())) {
            ToastUtil.showError("submitRoleData: roleName不能为空!");
            return;
        }

        // On a worker thread it uploads the data, stores the server name on the account, saves the
        // account and tracks, in that order.
        new Thread(){
            @Override
            public void run() {
                ApiClient.getInstance().uploadRoleData(data);
                LoginManager.getAccount().setServerName(data.getServerName());
                LoginManager.saveAccount();
                Tracker.getInstance().trackRoleData(data);
            }
        }.start();
    }

    @Override
    public void logout(Activity activity,SDKParams sdkParams) {
        AppContext.setCurrentActivity(activity);
        if (!LoginManager.isLoggedIn()) {
            ToastUtil.showWarning("请先登录");
            return;
        }
        Tracker.getInstance().trackLogoutFinish();
        LoginManager.setUserId(null);
    }

    @Override
    public void exit(final Activity activity, final SDKParams sdkParams) {
        AppContext.setCurrentActivity(activity);
        new ConfirmDialog.Builder(activity).setMessage(AppContext.getContext().getString(ResourceUtil.getResourceId("R.string.ml_tip_exit_game")))
            .setCallback(new ConfirmDialog.Callback() {
                @Override
                public void onConfirm(BaseDialog dialog) {
                    if (!LoginManager.isLoggedIn()) {
                        Tracker.getInstance().trackLogoutFinish();
                        CallbackNotifier.notifyExitSuccess();
                        return;
                    }
                    LogoutRequest logoutRequest = new LogoutRequest();
                    logoutRequest.setUserId(LoginManager.getAccount().getUserId());
                    ApiClient.getInstance().sendLogoutRequest(logoutRequest, new HttpClient.ResultCallback() {
                        @Override
                        public void onSuccess(String content) {
                            exitProcess();
                        }
                        @Override
                        public void onError(BaseResponse errorResponse) {
                            exitProcess();
                        }

                        private void exitProcess() {
                            Tracker.getInstance().trackLogoutFinish();
                            LoginManager.setAccount(null);
                            CallbackNotifier.notifyExitSuccess();
                        }
                    });
                }

                @Override
                public void onCancel(BaseDialog dialog) {
                    CallbackNotifier.notifyExitCancelled();
                    dialog.dismiss();
                }
            }).build().show();
        Tracker.getInstance().trackExit();
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // The result is handed to the helper before the tracking call.
        permissionHelper.handlePermissionResult(activity, requestCode, permissions, grantResults);
        Tracker.getInstance().trackPermissionResult();
    }

    @Override
    public void onPermissionCheck(Activity activity) {
        // The activity is recorded before the check, so callbacks that read AppContext see this
        // activity.
        AppContext.setCurrentActivity(activity);
        permissionHelper.checkPermissions(activity);
    }

    @Override
    public void retryInit() {
        final Activity activity = AppContext.getCurrentActivity();
        doInit(activity, this.sdkParams);
    }

    @Override
    public void retryInitAfterLogin() {
        final Activity activity = AppContext.getCurrentActivity();
        doInit(activity, this.sdkParams);
    }
}
