/*
 * Exercises HttpClient.post against SdkBackendStub under Robolectric. Each test sends a fixed form
 * through the post helper, which stores whichever callback fires in success or error and then
 * waits. The asserts then read the form the stub received, the callback outcome and the latest
 * toast. setUp gives SessionInfo the app id and key before every test, so signing and parsing
 * depend on that order, and tests that need another key or no network change that state after
 * setUp and before post. The last test calls JsonResponseHandler and LoginResponseHandler
 * directly, with no request.
 */
package com.brilatra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.brilatra.sdk.backend.SdkBackendStub;
import com.brilatra.sdk.http.BaseResponse;
import com.brilatra.sdk.http.HttpClient;
import com.brilatra.sdk.http.ResponseParser;
import com.brilatra.sdk.http.SessionInfo;
import com.brilatra.sdk.http.request.LoginRequest;
import com.brilatra.sdk.net.handler.JsonResponseHandler;
import com.brilatra.sdk.net.handler.LoginResponseHandler;
import com.brilatra.sdk.net.model.AppDetail;
import com.brilatra.sdk.net.model.LoginResult;
import com.brilatra.sdk.util.Md5Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    /**
     * Exactly one of these two is set by the callback in post; JUnit builds a new instance per
     * test, so both start null, which the wait condition in post relies on.
     */
    private String success;
    private BaseResponse error;
    /**
     * Built fresh in setUp; only the no-network test reads its game activity.
     */
    private GameHost host;

    @Before
    public void setUp() throws Exception {
        host = new GameHost();
        // The signing asserts rely on the id and key set here;
        // failingStateReachesOnErrorWithServerMessage replaces the key afterwards.
        SessionInfo.setAppId(GameHost.APP_ID);
        SessionInfo.setAppKey(GameHost.APP_KEY);
    }

    /**
     * Posts a three-field form to path over the given domains and blocks until a callback fires.
     * The LinkedHashMap keeps the order account, empty, password, which the signing test reads
     * back as the start of the signed string. The empty value lets that test check that blank
     * fields are dropped.
     */
    private void post(String path, String... domains) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("account", "13800000000");
        map.put("empty", "");
        map.put("password", "secret");
        HttpClient.post(path, new ArrayList<>(Arrays.asList(domains)), map, new HttpClient.ResultCallback() {
            public void onSuccess(String result) {
                success = result;
            }

            public void onError(BaseResponse baseResponse) {
                error = baseResponse;
            }
        });
        // Without a callback the condition never holds; idle is called afterwards so the toast
        // checks in later tests run after it.
        GameHost.waitFor(() -> success != null || error != null);
        GameHost.idle();
    }

    @Test
    public void postSendsSignedFormWithoutEmptyFields() throws Exception {
        post("user/login.do", "https://sdk-api.example/");
        assertNull(error);
        Map<String, String> received = SdkBackendStub.lastRequest("user/login.do");
        assertFalse(received.containsKey("empty"));
        // Rebuilds the signed string from the received fields in their received order, leaving out
        // sign. For this form it begins
        // account=13800000000&password=secret&appId=1001&platformId=android, so the empty field is
        // gone and appId and platformId follow the caller's fields.
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> field : received.entrySet()) {
            if (!field.getKey().equals("sign")) {
                signed.append(signed.length() > 0 ? "&" : "").append(field.getKey()).append('=').append(field.getValue());
            }
        }
        assertTrue(signed.toString().startsWith("account=13800000000&password=secret&appId=1001&platformId=android"));
        // The sign is md5 of that string with APP_KEY appended directly, with no separator.
        assertEquals(Md5Util.md5(signed + GameHost.APP_KEY), received.get("sign"));
        // The stub's login answer parses into a LoginResult that echoes the account as mobile and
        // carries a non-empty token.
        LoginResult result = ResponseParser.parseResult(success);
        assertEquals("13800000000", result.getMobile());
        assertFalse(result.getToken().isEmpty());
    }

    @Test
    public void failingStateReachesOnErrorWithServerMessage() {
        // A key that differs from the stub's makes it answer STATE_SIGN_ERROR; onError receives
        // that state and the server's own message, not local text.
        SessionInfo.setAppKey("wrong-key");
        post("user/login.do", "https://sdk-api.example/");
        assertEquals(SdkBackendStub.STATE_SIGN_ERROR, error.getCode());
        assertEquals("签名错误", error.getMessage());
    }

    @Test
    public void unknownHostAndNon200MoveOnToBackupDomain() {
        // Domains are tried in order: the first host does not resolve, the second path answers
        // non-200, and the third succeeds, so earlier failures only move on and never reach
        // onError.
        post("app/init.do", "https://unknown.sdk-api.example/", "https://sdk-api.example/missing/", "https://sdk-api.example/");
        assertNull(error);
        assertTrue(success.contains("\"state\":1"));
    }

    @Test
    public void lastDomainFailingGivesLocalStateAndToast() {
        // With a single failing domain there is nothing to fall back to: onError gets -4, and the
        // toast shows the HTTP status, here http code: 404.
        post("app/init.do", "https://sdk-api.example/missing/");
        assertEquals(-4, error.getCode());
        assertEquals("http code: 404", ShadowToast.getTextOfLatestToast());

        // Cleared so the next post waits for a fresh result; success is still null from the first
        // call.
        error = null;
        // An unknown host also yields -4, but the toast then uses
        // ResponseParser.getErrorMessage(-4) rather than an HTTP status.
        post("app/init.do", "https://unknown.sdk-api.example/");
        assertEquals(-4, error.getCode());
        assertEquals(ResponseParser.getErrorMessage(-4), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noNetworkFailsAtOnceWithStateMinusOne() {
        ConnectivityManager connectivity = (ConnectivityManager) host.game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, post reports -1 and toasts the matching ResponseParser message.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        post("app/init.do", "https://sdk-api.example/");
        assertEquals(-1, error.getCode());
        assertEquals(ResponseParser.getErrorMessage(-1), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void initAnswerParsesToAppDetailWithVersionOffer() throws Exception {
        // With 2 as the first argument, the parsed version reports that an update is needed but
        // not forced, and it carries the offered URL.
        SdkBackendStub.offerUpdate(2, "1.0.7", "http://sdk-api.example/game.apk");
        post("app/init.do", "https://sdk-api.example/");
        AppDetail detail = ResponseParser.parse(success);
        assertEquals(GameHost.APP_ID, detail.getAppId());
        assertTrue(detail.getVersion().isNeedUpdate());
        assertFalse(detail.getVersion().isForceUpdate());
        assertEquals("http://sdk-api.example/game.apk", detail.getVersion().getDownloadUrl());
    }

    @Test
    public void handlersTurnParseFailuresIntoErrorCodesAndAlwaysFinish() {
        // seen records handler calls in order. The expected list shows that a parse that throws on
        // a body without n becomes onError2 with -3. A BaseResponse passed to onError reaches
        // onError2 with its own state, 1002, as code, and onFinish follows each of the three
        // outcomes.
        List<String> seen = new ArrayList<>();
        JsonResponseHandler<Integer> handler = new JsonResponseHandler<Integer>() {
            protected Integer parse(String bodyJson) {
                try {
                    return new JSONObject(bodyJson).getInt("n");
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }

            protected void onSuccess(Integer data) {
                seen.add("ok " + data);
            }

            protected void onError2(BaseResponse response) {
                seen.add("error " + response.getCode());
            }

            protected void onFinish() {
                seen.add("finish");
            }
        };
        handler.onSuccess("{\"n\":3}");
        handler.onSuccess("{}");
        BaseResponse failed = new BaseResponse();
        failed.setState(1002);
        handler.onError(failed);
        assertEquals(Arrays.asList("ok 3", "finish", "error -3", "finish", "error 1002", "finish"), seen);

        List<String> logins = new ArrayList<>();
        // Given a body holding only state 1, this handler reports -2 through onError(int, String),
        // and the expected list has no finish entry, so this onFinish override is not called on
        // that path.
        new LoginResponseHandler(new LoginRequest()) {
            protected void onFinish() {
                logins.add("finish");
            }

            protected void onError(int code, String message) {
                logins.add("error " + code);
            }
        }.onSuccess("{\"state\":1}");
        assertEquals(Arrays.asList("error -2"), logins);
    }
}
