/*
 * Tests the login flow and AccountCache through GameHost. A fresh host is initialised with
 * APP_KEY, loginOnScreen drives the login screen, and the asserts read the recorded callbacks,
 * LoginManager's current account and the account lists the cache keeps. The save helper skips the
 * screen by setting LoginManager's account and then calling refreshAccountLists, the order the
 * cache needs to pick up the new account. Index 0 of calls already holds an earlier callback, so
 * login results are read from index 1 onward.
 */
package com.brilatra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brilatra.sdk.account.AccountCache;
import com.brilatra.sdk.backend.SdkBackendStub;
import com.brilatra.sdk.entity.AccountInfo;
import com.brilatra.sdk.state.LoginManager;
import com.brilatra.sdk.ui.activity.AtyLoginRegister;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void loginOnScreenSavesAccountAndHandsTokenToGame() throws Exception {
        GameHost host = new GameHost().init(GameHost.APP_KEY);
        AtyLoginRegister screen = host.loginOnScreen("13800000001", "pw1");
        // Index 1 is the first callback after init, and the token handed to the game is the one
        // LoginManager now holds.
        assertEquals("onLoginSuccess", host.calls.get(1));
        assertEquals(LoginManager.getAccount().getToken(), host.token);
        assertTrue(screen.isFinishing());
        // The logged-in account heads the last-accounts list, and the history list keeps its
        // password.
        assertEquals("13800000001", AccountCache.getInstance().getLastAccounts().get(0).getAccount());
        assertEquals("pw1", AccountCache.getInstance().getHistoryAccounts().get(0).getPassword());
    }

    @Test
    public void emptyPasswordShowsServerMessageAndScreenStays() throws Exception {
        GameHost host = new GameHost().init(GameHost.APP_KEY);
        AtyLoginRegister screen = host.loginOnScreen("13800000002", "");
        // idle lets the failure callback and its toast run; the toast carries the server's
        // message, and the screen stays open with nobody logged in.
        GameHost.idle();
        assertEquals("onLoginFail", host.calls.get(1));
        assertEquals("账号或密码不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertFalse(LoginManager.isLoggedIn());
    }

    @Test
    public void savedPhoneLoginLogsInByItselfUntilLogout() throws Exception {
        GameHost host = new GameHost().init(GameHost.APP_KEY);
        host.loginOnScreen("13800000003", "pw3");
        String firstToken = host.token;
        LoginManager.setAccount(null); // the game starts again: only the saved account is left

        // With only the saved phone account left, login logs in again without starting the login
        // screen and sends the token from the first login; waiting for three calls covers the two
        // earlier callbacks plus this one.
        host.login();
        GameHost.waitFor(() -> host.calls.size() == 3);
        assertNull(shadowOf(host.game).getNextStartedActivity());
        assertEquals(firstToken, SdkBackendStub.lastRequest("user/login.do").get("token"));
        assertEquals("onLoginSuccess", host.calls.get(2));

        // After switchAccount the game receives onRelogin, and the next login no longer uses the
        // saved account but opens AtyLoginRegister.
        host.sdk.switchAccount();
        GameHost.idle();
        assertEquals("onRelogin", host.calls.get(3));
        host.login();
        assertEquals(AtyLoginRegister.class.getName(), shadowOf(host.game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launchSessionLogsInWithItsToken() throws Exception {
        // userId and token extras on the launch intent make login send that token and adopt userId
        // as the account, with no screen.
        Intent launch = new Intent().putExtra("userId", "launcher-user").putExtra("token", "launcher-token");
        GameHost host = new GameHost(launch).init(GameHost.APP_KEY);
        host.login();
        GameHost.waitFor(() -> host.calls.contains("onLoginSuccess"));
        assertEquals("launcher-token", SdkBackendStub.lastRequest("user/login.do").get("token"));
        assertEquals("launcher-user", LoginManager.getAccount().getAccount());
    }

    /**
     * Simulates a finished login; userId is id- plus the account, which flagsAreKeptPerUser uses
     * for the voucher flag.
     */
    private static void save(String account, String password, String loginType) throws Exception {
        AccountInfo info = new AccountInfo();
        info.setAccount(account);
        info.setUserId("id-" + account);
        info.setPassword(password);
        info.setLoginType(loginType);
        LoginManager.setAccount(info);
        AccountCache.getInstance().refreshAccountLists();
    }

    /**
     * Maps a list to its account names in order, for compact asserts.
     */
    private static List<String> accounts(List<AccountInfo> list) {
        String[] names = new String[list.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = list.get(i).getAccount();
        }
        return Arrays.asList(names);
    }

    @Test
    public void accountListsKeepLatestFirstAndOnlyPhoneLogins() throws Exception {
        new GameHost();
        // Expected after these four saves: the last list is A, B. The guest login C is left out,
        // and the second A moves to the front without a duplicate. A keeps pa although the msgCode
        // save carried an empty password, so an empty password does not replace the stored one.
        save("A", "pa", "mobile");
        save("B", "pb", "mobile");
        save("C", "pc", "guest");
        save("A", "", "msgCode");
        AccountCache cache = AccountCache.getInstance();
        assertEquals(Arrays.asList("A", "B"), accounts(cache.getLastAccounts()));
        assertEquals("pa", cache.getLastAccounts().get(0).getPassword());

        // clearPassword blanks A's password in the history list; removing B from the last list
        // leaves history untouched, and removing A from history leaves only B there.
        AccountCache.clearPassword("A");
        assertEquals("", cache.getHistoryAccounts().get(0).getPassword());
        cache.removeLastAccount(cache.getLastAccounts().get(1));
        assertEquals(Arrays.asList("A"), accounts(cache.getLastAccounts()));
        assertEquals(Arrays.asList("A", "B"), accounts(cache.getHistoryAccounts()));
        cache.removeHistoryAccount(cache.getHistoryAccounts().get(0));
        assertEquals(Arrays.asList("B"), accounts(cache.getHistoryAccounts()));
    }

    @Test
    public void flagsAreKeptPerUser() throws Exception {
        new GameHost();
        AccountCache cache = AccountCache.getInstance();
        save("A", "pa", "mobile");
        // Each flag is keyed differently: the role flag by role id, auto-login by account and the
        // voucher flag by user id.
        cache.setRoleCreateSuccess("role1");
        cache.setAutoLogin(true);
        cache.setVoucherActivityClicked("id-A");
        assertTrue(cache.isRoleCreateSuccess("role1"));
        assertTrue(cache.isAutoLogin("A"));
        assertTrue(cache.isVoucherActivityClicked("id-A"));
        save("B", "pb", "mobile");
        // Once B is logged in, the same role id reads false, so role flags belong to the current
        // user; with nobody logged in, setAutoLogin has no effect on B.
        assertFalse(cache.isRoleCreateSuccess("role1"));
        assertFalse(cache.isAutoLogin("B"));
        assertFalse(cache.isVoucherActivityClicked("id-B"));
        LoginManager.setAccount(null);
        cache.setAutoLogin(true);
        assertFalse(cache.isAutoLogin("B"));
    }
}
