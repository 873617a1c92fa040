/*
 * The test starts the stub back end with the app id and key that the config JSON also carries,
 * builds a Robolectric activity with the phone-state permission granted, and then drives the
 * adapter. It calls init() and polls until a callback reports a result or 10 seconds pass, then
 * calls login() and reports which activity was started. Results are printed and never asserted, so
 * the test fails only on an exception.
 */
package com.zenvivel.hgame.thirdsdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.brilatra.sdk.backend.SdkBackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's part, as the HGame platform plays it: a game activity creates the adapter with its
 * config JSON, calls init() and then login(), and prints what comes back. Run it with
 * `mvn -B test -Dtest=HostExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    /**
     * This is volatile because the polling loop reads it while a callback may set it on another
     * thread.
     */
    private volatile boolean initDone;

    @Test
    public void run() throws Exception {
        // These must match APP_ID and APP_KEY in the config JSON below. Otherwise the stub's sign
        // check fails and init reports onInitFail.
        SdkBackendStub.start("1001", "example-app-key");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        HGameThirdSDKImpl sdk = new HGameThirdSDKImpl(game, new HGameResultCallback() {
            public void onInitSuccess() { print("onInitSuccess"); initDone = true; }
            public void onInitFail() { print("onInitFail"); initDone = true; }
            public void onLoginSuccess(HGameThirdSDKImpl.PTLoginData data) { print("onLoginSuccess " + data.toUrl()); }
            public void onLoginFail() { print("onLoginFail"); }
            public void onPaySuccess() { print("onPaySuccess"); }
            public void onPayFail() { print("onPayFail"); }
            public void onPayCancel() { print("onPayCancel"); }
            public void onExit() { print("onExit"); }
            public void onRelogin() { print("onRelogin"); }
        }, "{\"APP_ID\":\"1001\",\"APP_KEY\":\"example-app-key\"}");

        sdk.init();
        // Each round runs the queued main-thread work and then sleeps 50 ms, so the 10000 ms
        // deadline allows about 200 rounds.
        long deadline = System.currentTimeMillis() + 10000;
        while (!initDone && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Without an init result, login is not attempted.
        if (!initDone) {
            print("no init result within 10 s");
            return;
        }

        sdk.login();
        // This returns null when login() started no activity, which is printed as "no screen".
        Intent started = shadowOf(game).getNextStartedActivity();
        print("login() opened: " + (started == null ? "no screen" : started.getComponent().getClassName()));
    }

    private static void print(String line) {
        System.out.println("[host] " + line);
    }
}
