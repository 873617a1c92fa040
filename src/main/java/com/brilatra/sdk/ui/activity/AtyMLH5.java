/*
 * Loads a URL in a JavaScript-enabled WebView and, for the pay type, turns the page's payResult
 * call, or an exit without one, into exactly one pay callback to the game. payResultReported is
 * read and written only on the main thread and lets the first of payResult and onDestroy win. The
 * finish() after a reported result reaches onDestroy, which then stays quiet.
 */
package com.brilatra.sdk.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brilatra.sdk.state.CallbackNotifier;
import com.brilatra.sdk.util.ThreadUtil;

/**
 * H5页面; type为4时是支付页面, 页面通过js接口mlsdk.payResult(paid)报告支付结果
 */
public class AtyMLH5 extends Activity {

    public static final int TYPE_PAY = 4;
    public static final String JS_INTERFACE = "mlsdk";

    private int type;
    private boolean payResultReported;

    public static void start(Activity activity, int type, String url) {
        Intent intent = new Intent(activity, AtyMLH5.class);
        intent.putExtra("type", type);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives 0, so the page never acts as a pay page.
        type = getIntent().getIntExtra("type", 0);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // Exposes this activity's @JavascriptInterface methods to the page under the name mlsdk.
        webView.addJavascriptInterface(this, JS_INTERFACE);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    /**
     * 支付页面报告支付结果后关闭页面
     */
    @JavascriptInterface
    public void payResult(final boolean paid) {
        // JavaScript interface calls arrive off the main thread, so the flag is handled on the
        // main thread, as onDestroy does.
        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (type != TYPE_PAY || payResultReported) {
                    return;
                }
                payResultReported = true;
                if (paid) {
                    CallbackNotifier.notifyPaySuccess();
                } else {
                    CallbackNotifier.notifyPayFailed();
                }
                finish();
            }
        });
    }

    /**
     * 没有支付结果就离开支付页面视为取消支付
     */
    @Override
    protected void onDestroy() {
        if (type == TYPE_PAY && !payResultReported) {
            payResultReported = true;
            CallbackNotifier.notifyPayCancelled();
        }
        super.onDestroy();
    }
}
