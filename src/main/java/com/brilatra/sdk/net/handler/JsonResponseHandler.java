/*
 * Turns the raw string that an HttpClient request returns into a typed value for subclasses. The
 * string goes to parse, and the parsed result goes to onSuccess(T). If parse throws, onError2 gets
 * a BaseResponse instead: code -2 for a JSONException and -3 for any other exception. Server
 * errors reach onError2 unchanged, and onFinish runs last on both paths.
 */
package com.brilatra.sdk.net.handler;

import com.brilatra.sdk.http.BaseResponse;
import com.brilatra.sdk.http.HttpClient;
import com.brilatra.sdk.util.ErrorReporter;

import org.json.JSONException;

public abstract class JsonResponseHandler<T> implements HttpClient.ResultCallback {

    /**
     * [注意]finish方法在请求成功或失败时都会被调用！
     */
    @Override
    public final void onSuccess(String data) {
        try {
            T result = parse(data);
            try {
                // Exceptions from the subclass's handler are printed and reported, not turned into
                // an error, so onError2 never follows a successful parse.
                onSuccess(result);
            } catch (Exception e) {
                e.printStackTrace();
                ErrorReporter.getInstance().report(e);
            }
        } catch (Exception e) {
            e.printStackTrace();
            BaseResponse baseResponse = new BaseResponse();
            if (e instanceof JSONException) {
                baseResponse.setCode(-2);
            } else {
                baseResponse.setCode(-3);
            }
            onError2(baseResponse);
        }
        onFinish();
    }

    @Override
    public final void onError(BaseResponse response) {
        onError2(response);
        onFinish();
    }

    protected void onFinish() {
    }

    protected abstract void onError2(BaseResponse response);

    protected abstract void onSuccess(T data);

    protected abstract T parse(String bodyJson);
}
