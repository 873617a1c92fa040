/*
 * Robolectric tests of the SDK's event dispatch, its init call and its parameter map. The first
 * test registers a receiver whose handlers are private, raises notifications from a background
 * thread, and expects nothing to be delivered until the main thread is idled, then everything in
 * the order raised, and nothing more once the receiver is removed. The init tests go through
 * GameHost and read back what the stub back end received. The last test covers SDKParams built
 * from null and a typed lookup.
 */
package com.brilatra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.brilatra.sdk.backend.SdkBackendStub;
import com.brilatra.sdk.core.SdkManager;
import com.brilatra.sdk.event.SDKEventReceiver;
import com.brilatra.sdk.event.Subscribe;
import com.brilatra.sdk.open.GameParamInfo;
import com.brilatra.sdk.open.SDKParams;
import com.brilatra.sdk.state.CallbackNotifier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SdkEventsTest {

    /**
     * JUnit builds a new test instance for each test method, so this list starts empty in every
     * test.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * Both handlers are private, so the first test shows that dispatch reaches non-public methods.
     * The second handler takes the notification's message, which the test expects to arrive as
     * null.
     */
    private final SDKEventReceiver receiver = new SDKEventReceiver() {
        @Subscribe(event = 6)
        private void onPaySuccess() {
            heard.add("paid");
        }

        @Subscribe(event = 2)
        private void onInitFail(String msg) {
            heard.add("init failed: " + msg);
        }
    };

    @Test
    public void eventsReachPrivateHandlersOnMainThreadUntilReceiverIsRemoved() throws Exception {
        new GameHost();
        MLWSdk.defaultSdk().registerSDKEventReceiver(receiver);
        // Both notifications are raised off the main thread. The join makes sure both calls have
        // returned before the check below, so an empty list shows that delivery is deferred and
        // not just slow.
        Thread network = new Thread(() -> {
            CallbackNotifier.notifyPaySuccess();
            CallbackNotifier.notifyInitFailed(null);
        });
        network.start();
        network.join();
        assertTrue("handlers wait for the main thread", heard.isEmpty());
        GameHost.idle();
        // The order must match the order raised. A null message is concatenated into the text as
        // "null".
        assertEquals(Arrays.asList("paid", "init failed: null"), heard);

        // The receiver is removed through SdkManager even though it was registered through MLWSdk.
        // The size staying at 2 after another notification and an idle shows that delivery has
        // stopped.
        SdkManager.getInstance().removeReceiver(receiver);
        CallbackNotifier.notifyPaySuccess();
        GameHost.idle();
        assertEquals(2, heard.size());
    }

    @Test
    public void initWithConfigKeysSucceedsAndWrongKeyFails() throws Exception {
        // Exactly one callback is expected. A second or repeated result would make the list
        // differ.
        assertEquals(Arrays.asList("onInitSuccess"), new GameHost().init(GameHost.APP_KEY).calls);
        // The form of the last init request must carry Robolectric's Build.MODEL and the network
        // type "wwan".
        Map<String, String> initRequest = SdkBackendStub.lastRequest("app/init.do");
        assertEquals(Build.MODEL, initRequest.get("model"));
        assertEquals("wwan", initRequest.get("netType"));
        // The stub looks up the key registered for the request's app id, and its sign check passes
        // only with that key. A different key is expected to end in onInitFail.
        assertEquals(Arrays.asList("onInitFail"), new GameHost().init("wrong-key").calls);
    }

    @Test
    public void initWithoutAppKeyStopsBeforeTheBackEnd() throws Exception {
        GameHost host = new GameHost();
        host.start("");
        // The sleep gives any background work time to finish before the looper is idled, so the
        // empty list below means no result came, not that one was still on its way.
        Thread.sleep(300);
        GameHost.idle();
        // no request is made, so no result comes; the game is told by a toast
        assertTrue(host.calls.isEmpty());
        // The toast is compared as exact text, so any change to the SDK's wording breaks this
        // assertion.
        assertEquals("appId和appSign不能为空,请检查参数", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paramsCopyOfNullIsEmptyAndGetFallsBackToDefault() {
        // A null source yields an empty map instead of an exception.
        SDKParams params = new SDKParams(null);
        assertTrue(params.isEmpty());
        GameParamInfo fallback = new GameParamInfo();
        params.put("gameParams", "not a GameParamInfo");
        // The stored value is a String, not a GameParamInfo, so the typed lookup returns the given
        // default.
        assertEquals(fallback, params.get("gameParams", fallback));
    }
}
