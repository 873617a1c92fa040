/*
 * Drives the SDK's screens and dialogs end to end under Robolectric. loggedIn builds a host,
 * initialises it and logs in through the screen; tests then trigger exit, update, pay, user centre
 * and role reporting. They press the dialog buttons Robolectric records, then read what
 * SdkBackendStub received and which callbacks GameHost recorded. Pages the SDK opens do not run by
 * themselves, so tests take the intent the game started and build the activity from it. Where a
 * request must not be sent, a test waits for the earlier one, sleeps briefly and checks that the
 * stub's last request is unchanged.
 */
package com.brilatra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.brilatra.sdk.backend.SdkBackendStub;
import com.brilatra.sdk.core.SdkManager;
import com.brilatra.sdk.event.SDKEventReceiver;
import com.brilatra.sdk.event.Subscribe;
import com.brilatra.sdk.state.LoginManager;
import com.brilatra.sdk.ui.activity.AtyMLH5;
import com.brilatra.sdk.ui.activity.AtyUserCenter;
import com.brilatra.sdk.util.Md5Util;
import com.brilatra.sdk.util.PermissionHelper;
import com.zenvivel.hgame.sdk.util.SystemSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Set only by the event-16 receiver registered in the exit test.
     */
    private boolean exitCancelled;

    private static GameHost loggedIn() throws Exception {
        GameHost host = new GameHost().init(GameHost.APP_KEY);
        host.loginOnScreen("13900000000", "pw");
        return host;
    }

    @Test
    public void exitConfirmLogsOutOnServerAndExitsAndCancelRaisesExitCancelled() throws Exception {
        GameHost host = loggedIn();
        String userId = LoginManager.getAccount().getUserId();
        // exitApplication shows a confirm dialog; its positive button logs out on the server with
        // the current userId, raises onExit and leaves nobody logged in.
        host.sdk.exitApplication();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出游戏吗?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        GameHost.waitFor(() -> host.calls.contains("onExit"));
        assertEquals(userId, SdkBackendStub.lastRequest("user/logout.do").get("userId"));
        assertFalse(LoginManager.isLoggedIn());

        // The event-16 receiver is flagged when the negative button is pressed; the call count
        // stays at 3, so cancelling adds no game callback.
        MLWSdk.defaultSdk().registerSDKEventReceiver(new SDKEventReceiver() {
            @Subscribe(event = 16)
            private void onExitCancelled() {
                exitCancelled = true;
            }
        });
        host.sdk.exitApplication();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        GameHost.idle();
        assertTrue(exitCancelled);
        assertEquals(3, host.calls.size());

        // nobody is logged in now: confirm still exits
        host.sdk.exitApplication();
        // Index 3 is the second onExit, and no onRelogin is raised even though nobody is logged
        // in.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        GameHost.idle();
        assertEquals("onExit", host.calls.get(3));
        assertFalse(host.calls.contains("onRelogin"));
    }

    @Test
    public void optionalUpdatePutOffCompletesInit() throws Exception {
        GameHost host = new GameHost();
        SdkBackendStub.offerUpdate(2, "1.0.9", "http://sdk-api.example/game.apk");
        // With offer type 2, start shows a dialog before any callback; putting the update off with
        // the negative button lets init finish with onInitSuccess.
        host.start(GameHost.APP_KEY);
        GameHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(host.calls.isEmpty());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        GameHost.idle();
        assertEquals("onInitSuccess", host.calls.get(0));
    }

    @Test
    public void forcedUpdateOffersOnlyTheDownload() throws Exception {
        GameHost host = new GameHost();
        // Offer type 1 gives a dialog that cannot be dismissed and hides the negative button. The
        // positive button starts an activity whose data is the download URL, and init never
        // completes.
        SdkBackendStub.offerUpdate(1, "1.0.9", "http://sdk-api.example/game.apk");
        host.start(GameHost.APP_KEY);
        GameHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        GameHost.idle();
        Intent download = shadowOf(host.game).getNextStartedActivity();
        assertEquals(Uri.parse("http://sdk-api.example/game.apk"), download.getData());
        assertTrue(host.calls.isEmpty());
    }

    /**
     * Sends a full order through pay, then builds the H5 activity from the intent the game
     * started; setup takes it through create, start and resume.
     */
    private static ActivityController<AtyMLH5> pay(GameHost host) {
        host.sdk.pay("{\"orderId\":\"o-1\",\"productId\":\"p-1\",\"productName\":\"gems\",\"price\":600,"
                + "\"serverId\":\"s1\",\"serverName\":\"s-one\",\"roleId\":\"r1\",\"roleName\":\"hero\","
                + "\"payNotifyUrl\":\"http://game.example/notify\"}");
        return Robolectric.buildActivity(AtyMLH5.class, shadowOf(host.game).getNextStartedActivity()).setup();
    }

    @Test
    public void payOpensSignedH5PageAndLeavingItCancels() throws Exception {
        GameHost host = loggedIn();
        ActivityController<AtyMLH5> page = pay(host);
        // The page's content holds the WebView as its first child, and its URL is menu.do with the
        // order as query pairs.
        WebView webView = (WebView) ((ViewGroup) page.get().findViewById(android.R.id.content)).getChildAt(0);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url.startsWith("https://sdk-api.example/pay/menu.do?"));
        // Dropping the sign pair leaves the signed string, in which cpOrderId comes from orderId,
        // money from price and notifyUrl from payNotifyUrl, unencoded. sign is md5 of that string
        // with APP_KEY appended, as for posted forms.
        StringBuilder unsigned = new StringBuilder();
        for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
            if (!pair.startsWith("sign=")) {
                unsigned.append(unsigned.length() > 0 ? "&" : "").append(pair);
            }
        }
        assertTrue(unsigned.toString().contains("appId=1001&appName="));
        assertTrue(unsigned.toString().contains("&cpOrderId=o-1&") && unsigned.toString().contains("&money=600&"));
        assertTrue(unsigned.toString().contains("&notifyUrl=http://game.example/notify&"));
        assertEquals(Md5Util.md5(unsigned + GameHost.APP_KEY), Uri.parse(url).getQueryParameter("sign"));

        // Destroying the page with no result reports onPayCancel as the third callback.
        page.pause().stop().destroy();
        GameHost.idle();
        assertEquals("onPayCancel", host.calls.get(2));
    }

    @Test
    public void pageReportingPaidRaisesPaySuccessAndCloses() throws Exception {
        GameHost host = loggedIn();
        ActivityController<AtyMLH5> page = pay(host);
        // The object registered under JS_INTERFACE is the activity itself, and payResult(true)
        // from the page finishes it.
        WebView webView = (WebView) ((ViewGroup) page.get().findViewById(android.R.id.content)).getChildAt(0);
        ((AtyMLH5) shadowOf(webView).getJavascriptInterface(AtyMLH5.JS_INTERFACE)).payResult(true);
        GameHost.idle();
        assertTrue(page.get().isFinishing());
        // Destroying the finished page raises onPaySuccess only, with no onPayCancel after it,
        // three callbacks in all.
        page.pause().stop().destroy();
        GameHost.idle();
        assertEquals("onPaySuccess", host.calls.get(2));
        assertEquals(3, host.calls.size());
    }

    @Test
    public void payWithoutOrderIdOpensNothing() throws Exception {
        GameHost host = loggedIn();
        // An order without orderId is refused with a toast, and no page is opened.
        host.sdk.pay("{\"productId\":\"p-1\",\"productName\":\"gems\",\"price\":600}");
        assertNull(shadowOf(host.game).getNextStartedActivity());
        assertEquals("pay: orderId不能为空!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void userCenterShowsLoggedInAccount() throws Exception {
        GameHost host = loggedIn();
        // openUserCenter starts AtyUserCenter, whose single text view shows the account and userId
        // on two lines.
        SdkManager.getInstance().openUserCenter(host.game);
        AtyUserCenter center = Robolectric.buildActivity(AtyUserCenter.class,
                shadowOf(host.game).getNextStartedActivity()).setup().get();
        TextView text = (TextView) ((ViewGroup) center.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("账号: 13900000000\n用户ID: " + LoginManager.getAccount().getUserId(), text.getText().toString());
    }

    @Test
    public void roleInfoIsUploadedWithServerAndLevel() throws Exception {
        GameHost host = loggedIn();
        // Role type 1 is uploaded with its level as roleLevel and 1 as dataType, and the server
        // name is then stored on the logged-in account.
        host.sdk.reportRoleInfo("{\"type\":1,\"serverid\":\"s1\",\"servername\":\"s-one\",\"roleid\":\"r1\","
                + "\"rolename\":\"hero\",\"rolelevel\":35}");
        GameHost.waitFor(() -> SdkBackendStub.lastRequest("role/upload.do") != null
                && "r1".equals(SdkBackendStub.lastRequest("role/upload.do").get("roleId")));
        assertEquals("35", SdkBackendStub.lastRequest("role/upload.do").get("roleLevel"));
        assertEquals("1", SdkBackendStub.lastRequest("role/upload.do").get("dataType"));
        GameHost.waitFor(() -> "s-one".equals(LoginManager.getAccount().getServerName()));

        // a type the adapter doesn't know leaves the data type unset: refused with a message
        host.sdk.reportRoleInfo("{\"type\":7,\"serverid\":\"s1\",\"servername\":\"s-one\",\"roleid\":\"r2\",\"rolename\":\"hero\"}");
        // The toast appears at once. After the sleep the last upload is still r1, showing that r2
        // was never sent.
        assertEquals("submitRoleData: dataType没有设置!", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        assertEquals("r1", SdkBackendStub.lastRequest("role/upload.do").get("roleId"));
    }

    @Test
    public void onCreateAsksForPhoneStateAndInitGoesOnWhateverTheAnswer() throws Exception {
        GameHost host = new GameHost();
        Activity game = host.game;
        // READ_PHONE_STATE is denied, and the app id and key come from manifest metadata rather
        // than from GameHost.init.
        shadowOf(game.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        Bundle metaData = shadowOf(game.getPackageManager())
                .getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData = new Bundle();
        metaData.putString("MLW_APP_ID", GameHost.APP_ID);
        metaData.putString("MLW_APP_KEY", GameHost.APP_KEY);
        // The event-1 receiver records that init finished.
        MLWSdk.defaultSdk().registerSDKEventReceiver(new SDKEventReceiver() {
            @Subscribe(event = 1)
            private void onInitSuccess() {
                host.calls.add("init");
            }
        });
        // onCreate asks for the permission; a denied answer still lets init run, and the init
        // request then carries no deviceId.
        SdkManager.getInstance().onCreate(game);
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
        SdkManager.getInstance().onRequestPermissionsResult(game, PermissionHelper.REQUEST_CODE,
                new String[] {Manifest.permission.READ_PHONE_STATE}, new int[] {PackageManager.PERMISSION_DENIED});
        GameHost.waitFor(() -> host.calls.contains("init"));
        assertFalse(SdkBackendStub.lastRequest("app/init.do").containsKey("deviceId"));
    }

    @Test
    public void channelComesFromManifestAndNetworkTypeFollowsActiveNetwork() throws Exception {
        GameHost host = new GameHost();
        Bundle metaData = shadowOf(host.game.getPackageManager())
                .getInternalMutablePackageInfo(host.game.getPackageName()).applicationInfo.metaData = new Bundle();
        metaData.putString("MLW_CHANNEL", "mcId=7;scId=8");
        // Clearing the shared instance makes getInstance read the new metadata, and the channel
        // string comes back exactly as written.
        SystemSettings.setShareInstance(null);
        SystemSettings settings = SystemSettings.getInstance(host.game);
        assertEquals("mcId=7;scId=8", settings.getChannelId());
        ConnectivityManager connectivity = (ConnectivityManager) host.game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The net type follows the active network at each call: wwan with the default network,
        // wifi for a connected Wi-Fi info and none when there is no network.
        assertEquals("wwan", settings.getCurrentNetType());
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("wifi", settings.getCurrentNetType());
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("none", settings.getCurrentNetType());
    }

    @Test
    public void roleOnTransferredServerFromLoginShowsDialogInsteadOfUpload() throws Exception {
        GameHost host = new GameHost();
        // s9 is marked as transferred before login.
        SdkBackendStub.transferServers("s9", "S Nine");
        host.init(GameHost.APP_KEY).loginOnScreen("13900000000", "pw");
        String userId = LoginManager.getAccount().getUserId();
        // A role on s8 uploads normally although its server name matches the transferred one, so
        // the check goes by server id.
        host.sdk.reportRoleInfo("{\"type\":0,\"serverid\":\"s8\",\"servername\":\"S Nine\",\"roleid\":\"r8\",\"rolename\":\"hero\"}");
        GameHost.waitFor(() -> SdkBackendStub.lastRequest("role/upload.do") != null
                && "r8".equals(SdkBackendStub.lastRequest("role/upload.do").get("roleId")));
        // A role on s9 shows a dialog instead of uploading.
        host.sdk.reportRoleInfo("{\"type\":0,\"serverid\":\"s9\",\"servername\":\"S Nine\",\"roleid\":\"r9\",\"rolename\":\"hero\"}");
        GameHost.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("【当前区服已申请转游，不可登录，请选择其他区服体验游戏】", shadowOf(dialog).getMessage().toString());
        // The positive button logs out on the server, raises onExit without onRelogin and finishes
        // the game activity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        GameHost.waitFor(() -> host.calls.contains("onExit"));
        assertFalse(host.calls.contains("onRelogin"));
        assertEquals(userId, SdkBackendStub.lastRequest("user/logout.do").get("userId"));
        assertTrue(host.game.isFinishing());
        // After the sleep the last upload is still r8, so r9 was never sent.
        Thread.sleep(300);
        assertEquals("r8", SdkBackendStub.lastRequest("role/upload.do").get("roleId"));
    }
}
