/*
 * Drives the SDK as a game would in Robolectric tests. The constructor starts the backend stub and
 * a game activity and resets static login state; start builds HGameThirdSDKImpl from a JSON config
 * and calls init; and the login helpers click through the real login screen. Every
 * HGameResultCallback method records its name in calls, which waitFor polls while idling the main
 * looper so that posted SDK work runs.
 */
package com.brilatra.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.brilatra.sdk.backend.SdkBackendStub;
import com.brilatra.sdk.core.AppContext;
import com.brilatra.sdk.state.LoginManager;
import com.brilatra.sdk.state.SessionCache;
import com.brilatra.sdk.ui.activity.AtyLoginRegister;
import com.brilatra.sdk.util.ResourceUtil;
import com.zenvivel.hgame.thirdsdk.HGameResultCallback;
import com.zenvivel.hgame.thirdsdk.HGameThirdSDKImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Plays the game and the HGame host for the tests: a game activity, the adapter and a callback that records. */
public class GameHost implements HGameResultCallback {

    /**
     * The backend stub is started with these config values; start() may pass a different key.
     */
    public static final String APP_ID = "1001";
    public static final String APP_KEY = "test-app-key";

    public final Activity game;
    public final List<String> calls = new ArrayList<>();
    /**
     * Set by the most recent onLoginSuccess.
     */
    public String token;
    public HGameThirdSDKImpl sdk;

    public GameHost() throws Exception {
        this(new Intent());
    }

    /** A fresh game activity started by the given intent, holding the phone-state permission, with no one logged in. */
    public GameHost(Intent launch) throws Exception {
        SdkBackendStub.start(APP_ID, APP_KEY);
        SdkBackendStub.offerUpdate(null, null, null);
        SdkBackendStub.transferServers();
        game = Robolectric.buildActivity(Activity.class, launch).setup().get();
        // Holding READ_PHONE_STATE makes collectDeviceInfo fill the device fields instead of
        // returning early.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        AppContext.init(game);
        // LoginManager and SessionCache keep static state across tests, so each host starts logged
        // out with no launch session.
        LoginManager.setAccount(null);
        SessionCache.clear();
    }

    /** Creates the adapter with the given key, as the host does, and calls init(). */
    public void start(String appKey) {
        // appKey is inserted verbatim into the JSON text, so it must not contain quotes or
        // backslashes.
        sdk = new HGameThirdSDKImpl(game, this, "{\"APP_ID\":\"" + APP_ID + "\",\"APP_KEY\":\"" + appKey + "\"}");
        sdk.init();
    }

    /** start() and wait for an init result. */
    public GameHost init(String appKey) {
        start(appKey);
        // Returns as soon as either init callback is recorded, whichever one it is.
        waitFor(() -> calls.contains("onInitSuccess") || calls.contains("onInitFail"));
        return this;
    }

    /** login() after the SDK's fast-click interval has passed. */
    public void login() throws InterruptedException {
        // 600 ms is longer than the 500 ms that ClickUtil treats as a fast click.
        Thread.sleep(600);
        sdk.login();
        // Runs what login posted to the main looper, which loginOnScreen needs before it looks for
        // a started activity.
        idle();
    }

    /** Logs in through the login screen that login() opens and waits for the answer. */
    public AtyLoginRegister loginOnScreen(String phone, String password) throws InterruptedException {
        login();
        // Robolectric does not launch started activities on its own, so the intent that login()
        // started is built into a real AtyLoginRegister here.
        AtyLoginRegister screen = Robolectric.buildActivity(AtyLoginRegister.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        ((EditText) screen.findViewById(ResourceUtil.getResourceId("R.id.ml_et_phone"))).setText(phone);
        ((EditText) screen.findViewById(ResourceUtil.getResourceId("R.id.ml_et_password"))).setText(password);
        // Counting the calls before the click lets any new callback, success or failure, end the
        // wait.
        int before = calls.size();
        screen.findViewById(ResourceUtil.getResourceId("R.id.ml_btn_login")).performClick();
        waitFor(() -> calls.size() > before);
        return screen;
    }

    public static void idle() {
        // Runs every task queued on the paused main looper, which is where ThreadUtil.runOnMain
        // posts work from other threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        // Idling and then sleeping 20 ms lets background replies arrive and their posted work run;
        // after ten seconds the final assert fails the test with "timed out".
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Synchronized so that concurrent callbacks cannot corrupt the list.
     */
    private synchronized void record(String call) {
        calls.add(call);
    }

    public void onInitSuccess() { record("onInitSuccess"); }
    public void onInitFail() { record("onInitFail"); }
    /**
     * toUrl is expected to have the form ?token=<token>, so "?token=abc" stores "abc" before the
     * call is recorded.
     */
    public void onLoginSuccess(HGameThirdSDKImpl.PTLoginData data) { token = data.toUrl().substring("?token=".length()); record("onLoginSuccess"); }
    public void onLoginFail() { record("onLoginFail"); }
    public void onPaySuccess() { record("onPaySuccess"); }
    public void onPayFail() { record("onPayFail"); }
    public void onPayCancel() { record("onPayCancel"); }
    public void onExit() { record("onExit"); }
    public void onRelogin() { record("onRelogin"); }
}
