/*
 * Sends signed form POST requests through one shared OkHttp client and reports the outcome to a
 * ResultCallback. post checks connectivity, copies the domain list and hands off to doPost. doPost
 * adds common parameters, appends an MD5 signature and enqueues the call. The anonymous Callback
 * maps failures and responses to a state code, or re-enters doPost with the next domain. Retries
 * remove the head of the same copied list, so each domain is tried at most once per request.
 */
package com.brilatra.sdk.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.brilatra.sdk.core.AppContext;
import com.brilatra.sdk.util.ErrorReporter;
import com.brilatra.sdk.util.Logger;
import com.brilatra.sdk.util.Md5Util;
import com.brilatra.sdk.util.ToastUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClient {

    /**
     * Shared by every request, so the 6000 ms connect timeout applies to all of them; read and
     * write timeouts keep OkHttp's defaults.
     */
    private static OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(6000L, TimeUnit.MILLISECONDS)
            .build();

    /**
     * Same as the full overload with the network-error toast switched on.
     */
    public static void post( String url, ArrayList<String> backupDomainList,  Map<String,String> map, final ResultCallback callback) {
    	post(  url,  backupDomainList, map, true, callback);
    }

    /**
     * @param url 路径
     * @param backupDomainList 域名列表, 第一个为当前域名, 其余为备用域名
     * @param map 请求参数
     * @param showNetErrorToast 出错是否toast提示
     * @param callback 回调的处理
     */
    public static void post(String url,
                             ArrayList<String> backupDomainList,
                             Map<String, String> map, boolean showNetErrorToast, final ResultCallback callback) {

        // With no connected network, the request is never sent and the callback gets state -1 at
        // once.
        if (!isNetworkAvailable()) {
            if (callback != null) {
                BaseResponse response = new BaseResponse();
                response.setState(-1);
                callback.onError(response);
            }
            if (showNetErrorToast) {
                // 展示提示信息
                String info = ResponseParser.getErrorMessage(-1);
                ToastUtil.show(info);
            }
            return;
        }

        try {
            // Retries remove entries from this copy, so the caller's list is left unchanged. Any
            // exception thrown while preparing the request is only printed here and never reaches
            // the callback.
            doPost(url, map, showNetErrorToast, callback, new ArrayList<>(backupDomainList));

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * @param path     请求路径
     * @param params   请求参数
     * @param isToast  出错是否toast提示
     * @param callback 回调的处理
     * @param domains  扩展参数,当domains.size()>1时, 回调失败时直接调用备用域名
     */
    private static void doPost(String path,
                               Map<String, String> params,
                               boolean isToast,
                               final ResultCallback callback,
                               ArrayList<String> domains) {

        // The head of the list is always the domain in use; retryNextDomain drops it before
        // calling back into doPost.
        String url = domains.get(0) + path;

        FormBody formBody = new FormBody.Builder().build();
        if (params != null) {
            // Common parameters and the signature are written into the caller's map itself. A
            // retry therefore re-signs a map that already holds "sign"; buildSignString skips that
            // key, so the new signature overwrites the old one.
            SessionInfo.addCommonParams(params);
            String signStr = buildSignString(params);
            // The sign key is appended straight after the joined pairs with no separator. For
            // example, {a=1, b=""} signs "a=1" followed by the key.
            signStr += SessionInfo.getSignKey();
            String sign = Md5Util.md5(signStr);
            Logger.debug("sign: " + sign);
            params.put("sign", sign);

            FormBody.Builder formEncodingBuilder = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                Logger.debug(entry.getKey() + "=" + entry.getValue());
                // Empty values are left out of the body, matching their exclusion from the signed
                // string.
                if (!TextUtils.isEmpty(entry.getValue())) {
                    formEncodingBuilder.add(entry.getKey(), entry.getValue());
                }
            }

            formBody = formEncodingBuilder.build();
        }

        try {
            if (Logger.isDebug()) {
                Logger.debug("请求Url: " + url + encodeParams(params, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        // The call runs asynchronously, so the callback methods below run on OkHttp's worker
        // thread and not on the calling thread.
        client.newCall(request).enqueue(new Callback() {

            /**
             * 判断是否存在可用的备用域名
             * @return true: 域名列表中除当前域名外还有备用域名
             *         false: 没有可用的备用域名
             */
            private boolean hasBackupDomain() {
                // The current domain is at index 0, so a backup exists only when the list holds
                // two or more entries.
                return domains.size() >= 2;
            }

            /**
             * 移除当前域名并使用下一个备用域名重新请求
             */
            private void retryNextDomain() {
                domains.remove(0);
                String retryUrl = domains.get(0) + path;
                Logger.warn("请求Api失败,切换到备用域名: " + retryUrl);
                // Each retry recurses with the shortened list. After the last domain fails, the
                // ordinary error path runs.
                doPost(path, params, isToast, callback, domains);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                Logger.debug("Callback.onFailure " + e.getClass().getName() + " : " + e.getMessage());
                int failState;

                // Timeouts are reported as -5 and are never retried on another domain. Only
                // UnknownHostException switches domains, and every other I/O failure becomes -4.
                if (e instanceof SocketTimeoutException) {
                    failState = -5;
                } else if (e instanceof UnknownHostException && hasBackupDomain()) {
                    retryNextDomain();
                    return;
                } else {
                    failState = -4;
                }

                if (isToast) {
                    // 展示提示信息
                    String info = ResponseParser.getErrorMessage(failState);
                    ToastUtil.show(info);
                }

                handleResult(null, failState, null, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole body as a string, which also closes it, before the status code
                // is checked.
                String result = response.body().string();
                int state;
                String msg = null;
                final int httpCode = response.code();
                Logger.info("http code: " + httpCode);
                if (httpCode == HttpURLConnection.HTTP_OK) {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        // A body without an integer "state" throws here, and the request is
                        // reported with -2.
                        state = jsonObj.getInt("state");
                        msg = jsonObj.optString("msg", null);
                    } catch (JSONException e) {
                        //解析异常情况回调代码定义为-2
                        e.printStackTrace();
                        state = -2;
                        // 上报错误信息
                        ErrorReporter.getInstance().report(e);
                    }
                } else {
                    // Any non-200 status is first retried on a backup domain. Only when none is
                    // left is it reported as -4 with a toast showing the code.
                    state = -4;
                    if (hasBackupDomain()) {
                        retryNextDomain();
                        return;
                    }

                    String errorInfo = "http code: " + httpCode;
                    if (isToast) {
                        // 展示提示信息
                        ToastUtil.show(errorInfo);
                    }
                }

                Logger.debug("result: " + result);
                Logger.info("result: " + result);
                handleResult(httpCode, state, msg, result);
            }

            /**
             * 请求成功与失败时，均有调用此方法处理结果
             *
             * @param httpCode http状态码, 请求失败时为null
             * @param state    状态码
             * @param msg      提示或错误信息
             * @param result   返回的json字串
             */
            private void handleResult(Integer httpCode, int state, String msg, String result) {
            	// Only state 1 counts as success. In that case the raw JSON string is passed on
            	// unchanged.
            	boolean success = state == 1;
                try {
                    if (callback != null) {
                        if (success) {
                            //代理回调
                            callback.onSuccess(result);
                        } else {
                            //代理回调
                            BaseResponse response = new BaseResponse();
                            // The HTTP code is set only for non-200 replies. It stays unset for
                            // network failures (null) and for 200 replies that carry an error
                            // state.
                            if (httpCode != null && httpCode != HttpURLConnection.HTTP_OK) {
                                response.setHttpCode(httpCode);
                            }

                            response.setState(state);
                            response.setMsg(msg);
                            callback.onError(response);
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    Logger.info("callback回调中发生异常: "+e1.getMessage());
                    ErrorReporter.getInstance().report(e1);
                }
            }

        });

    }
    /**
     * 构建请求参数用于签名
     *
     */
    private static String buildSignString(Map<String, String> params) {
        // Pairs are joined in the map's own iteration order without sorting, so the server must
        // rebuild the string in that same order.
        String result = "";
        Iterator<String> keys = params.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            String value = params.get(key);

            // 过滤空值和key为sign的参数
            if (!TextUtils.isEmpty(value) && !key.equals("sign")) {
                result += "&" + key + "=" + value;
            }
        }

        // Every kept pair is prefixed with "&", so only the first one has to be stripped. An
        // all-empty map yields "".
        if (result.startsWith("&")) {
            result = result.substring(1);
        }
        return result;
    }
    /****************************公共方法****************************/
    
    public static String encodeParams(Map<String, String> params, String paramsEncoding) throws UnsupportedEncodingException {
        StringBuilder encodedParams = new StringBuilder();
        for (String key : params.keySet()) {
            String value = params.get(key);
            // Pairs with an empty key or value are dropped. Kept pairs are URL-encoded, so {q="a
            // b"} becomes "q=a+b".
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                String encodeKey = URLEncoder.encode(key, paramsEncoding);
                String encodeValue = URLEncoder.encode(value, paramsEncoding);
                if (encodedParams.length() > 0) {
                    encodedParams.append("&");
                }
                encodedParams.append(encodeKey);
                encodedParams.append("=");
                encodedParams.append(encodeValue);
            }

        }
        return encodedParams.toString();
    }

    /**
     * 判断是否有网络
     */
    public static boolean isNetworkAvailable() {
        Context context = AppContext.getContext();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network. Only the CONNECTED
        // state counts as available.
        if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
            return true;
        }
        return false;
    }

    /**
     * onSuccess receives the raw response JSON. onError receives a BaseResponse holding the state,
     * the message and, for non-200 replies, the HTTP code.
     */
    public interface ResultCallback {
        void onSuccess(String result);
        void onError(BaseResponse baseResponse);
    }

}
