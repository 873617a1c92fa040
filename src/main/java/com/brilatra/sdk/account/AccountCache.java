/*
 * Keeps two JSON-array lists of login records in PrefsStore, one under KEY_LAST_ACCOUNT_JSON and
 * one under KEY_HISTORY_ACCOUNT_LIST_JSON, plus boolean flags keyed by account, user id, role or
 * notice. refreshAccountLists runs saveLoginAccount on each list to move the current LoginManager
 * account to the end, so the newest login is last. The getters read the arrays backwards and so
 * return the newest first. Removal and password clearing each read a list, rewrite its JSON and
 * store it back; the stored string is left unchanged if parsing fails.
 */
package com.brilatra.sdk.account;

import android.os.Build;
import android.text.TextUtils;

import com.brilatra.sdk.entity.AccountInfo;
import com.brilatra.sdk.state.LoginManager;
import com.brilatra.sdk.state.SdkConfig;
import com.brilatra.sdk.util.HashUtils;
import com.brilatra.sdk.util.Logger;
import com.brilatra.sdk.util.PrefsStore;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountCache {
	/**
	 * Created eagerly as the single instance; the private constructor leaves getInstance as the
	 * only way to reach it.
	 */
	private static AccountCache instance = new AccountCache();
	
	public static AccountCache getInstance() {
		return instance;
	}

	private AccountCache() {
	}

	/**
	 * Parses the stored array and drops the entry whose account matches accountInfo's.
	 * JSONArray.remove exists only from API 19 (KitKat), so older devices rebuild the array with
	 * removeItemAt instead. A parse error, or an entry without an account, propagates as
	 * JSONException.
	 */
	private String removeAccount(AccountInfo accountInfo, String json) throws JSONException {
		JSONArray jsonArray = new JSONArray(json);
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject obj = jsonArray.getJSONObject(i);
			if (obj.getString("account").equals(accountInfo.getAccount())) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					jsonArray.remove(i);
				}else{
					jsonArray = removeItemAt(jsonArray, i);
				}
			}
		}
		return jsonArray.toString();
	}
	
	/**
	 * Returns a new array holding every object except the one at index; for example, index 1 of
	 * [a, b, c] gives [a, c]. A negative index gives an empty array. Elements that are not JSON
	 * objects are logged and left out of the copy.
	 */
	public JSONArray removeItemAt(JSONArray array, int index) {
		JSONArray removedArray = new JSONArray();
		if (index < 0) {
			return removedArray;
		}
		if (index > array.length()) {
			return removedArray;
		}
		for (int i = 0; i < index; i++) {
			try {
				removedArray.put(array.getJSONObject(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		for (int i = index+1; i < array.length(); i++) {
			try {
				removedArray.put(array.getJSONObject(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return removedArray;
	}
	
	/**
	 * Rebuilds the list so the current login account appears exactly once and last. Stored entries
	 * with an empty account are dropped, the matching entry is held back for fallback values, and
	 * the rest keep their order. For stored [A, B, C] with B logged in, the result is [A, C, B].
	 */
	public static String saveLoginAccount(String jsonArr) throws JSONException {
		final AccountInfo currentLoginAcc = LoginManager.getCurrentAccount();
		JSONArray jsonArray = new JSONArray(jsonArr);
		JSONObject currentAccInfoObj = null;
		LinkedList<JSONObject> accList = new LinkedList<>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject accInfo = jsonArray.getJSONObject(i);
			if(TextUtils.isEmpty(accInfo.optString("account"))){
				continue;
			}
			if (accInfo.getString("account").equals(currentLoginAcc.getAccount())) {
				currentAccInfoObj = accInfo;
			}else{
				accList.addLast(accInfo);
			}
		}
		JSONObject accInfo = new JSONObject();
		Logger.info("save loginAccount:"+currentLoginAcc.toString());
		accInfo.put("account", currentLoginAcc.getAccount());
		// For msgCode logins, the password previously stored for this account is carried over in
		// place of the current account's value.
		if ("msgCode".equals(currentLoginAcc.getLoginType()) && currentAccInfoObj != null) {
			//验证码登录
			accInfo.put("password", currentAccInfoObj.optString("password"));
		}else{
			accInfo.put("password", currentLoginAcc.getPassword());
		}
		accInfo.put("password_is_md5", currentLoginAcc.isPasswordMd5());
		// The entry is built from scratch, so leaving phone out here removes any number stored
		// before.
		if (!TextUtils.isEmpty(currentLoginAcc.getPhone())) {
			//当前登录帐号有绑定手机号则存储,没有则清空
			accInfo.put("phone", currentLoginAcc.getPhone());
		}
		// An empty server name on the current account falls back to the one stored for this
		// account, if there is one.
		if (TextUtils.isEmpty(currentLoginAcc.getServerName()) && currentAccInfoObj !=null ) {
			accInfo.put("serverName", currentAccInfoObj.optString("serverName"));
		}else{
			accInfo.put("serverName", currentLoginAcc.getServerName());
		}
		accInfo.put("accountLastLoginTime", currentLoginAcc.getLastLoginTime());
		accList.addLast(accInfo);
		// Copied by index so the array keeps accList's order: other accounts first, the current
		// account last.
		JSONArray resultArr = new JSONArray();
		for (int i = 0; i < accList.size(); i++) {
			resultArr.put(i,accList.get(i));
		}
		return resultArr.toString();
	}
	
	
	/**
	 * Clears the saved password of one account in both lists. Each list is handled on its own, so
	 * a parse failure in one still lets the other be updated.
	 */
	public static void clearPassword(String account){
		String json = PrefsStore.getString("KEY_LAST_ACCOUNT_JSON", "[]");
		try {
			json = clearPasswordInJson(account, json);
			PrefsStore.putString("KEY_LAST_ACCOUNT_JSON", json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		json = PrefsStore.getString("KEY_HISTORY_ACCOUNT_LIST_JSON", "[]");
		try {
			json = clearPasswordInJson(account, json);
			PrefsStore.putString("KEY_HISTORY_ACCOUNT_LIST_JSON", json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only the first entry with a matching account is changed. Putting null removes the password
	 * key from that entry, and the MD5 flag is reset to false alongside it.
	 */
	private static String clearPasswordInJson(String account,String json) throws JSONException{
		JSONArray jsonArray = new JSONArray(json);
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject accInfo = jsonArray.getJSONObject(i);
			if(!TextUtils.isEmpty(accInfo.optString("account")) && accInfo.getString("account").equals(account)){
				accInfo.put("password", null);
				accInfo.put("password_is_md5", false);
				break;
			}
		}
		return jsonArray.toString();
	}
	
	/**
	 * Each list is read, rewritten through saveLoginAccount and stored separately; a JSONException
	 * leaves that list's stored value as it was.
	 */
	public void refreshAccountLists() {
		if (!"mobile".equals(LoginManager.getCurrentAccount().getLoginType()) && !"msgCode".equals(LoginManager.getCurrentAccount().getLoginType())) {
			// 仅手机号或验证码登录时保存帐号记录
			return;
		}

		String json = PrefsStore.getString("KEY_LAST_ACCOUNT_JSON", "[]");
		try {
			json = saveLoginAccount(json);
			Logger.info("recentlyLoginAccount json updated");
			PrefsStore.putString("KEY_LAST_ACCOUNT_JSON", json);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		json = PrefsStore.getString("KEY_HISTORY_ACCOUNT_LIST_JSON","[]");
		try {
			json = saveLoginAccount(json);
			Logger.info("history json updated");
			PrefsStore.putString("KEY_HISTORY_ACCOUNT_LIST_JSON", json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void removeLastAccount(AccountInfo accountInfo){
		String json = PrefsStore.getString("KEY_LAST_ACCOUNT_JSON", "[]");
		try {
			json = removeAccount(accountInfo, json);
			PrefsStore.putString("KEY_LAST_ACCOUNT_JSON", json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void removeHistoryAccount(AccountInfo accountInfo){
		String json = PrefsStore.getString("KEY_HISTORY_ACCOUNT_LIST_JSON", "[]");
		try {
			json = removeAccount(accountInfo, json);
			PrefsStore.putString("KEY_HISTORY_ACCOUNT_LIST_JSON", json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Walks the array from the end so the most recent login comes first, and skips entries without
	 * an account. A parse error partway through returns the accounts read so far. Unlike
	 * getLastAccounts, this reads the last login time but not the phone.
	 */
	public List<AccountInfo> getHistoryAccounts() {
		List<AccountInfo> accountInfos = new ArrayList<AccountInfo>();
		String json = PrefsStore.getString("KEY_HISTORY_ACCOUNT_LIST_JSON", "[]");
		Logger.info("history list loaded");
		try {
			JSONArray jsonArray = new JSONArray(json);
			final int size = jsonArray.length();
			for (int i = size-1; i >=0; i--) {
				JSONObject obj = jsonArray.getJSONObject(i);
				AccountInfo accountInfo = new AccountInfo();
				String account = obj.optString("account");
				if(TextUtils.isEmpty(account)){
					continue;
				}
				accountInfo.setAccount(account);
				accountInfo.setPasswordMd5(obj.optBoolean("password_is_md5"));
				accountInfo.setPassword(obj.optString("password"));
				accountInfo.setServerName(obj.optString("serverName"));
				accountInfo.setLastLoginTime(obj.optLong("accountLastLoginTime"));
				accountInfos.add(accountInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return accountInfos;
	}
	
	/**
	 * Uses the same newest-first walk over the last-account list, but reads the phone instead of
	 * the last login time.
	 */
	public List<AccountInfo> getLastAccounts() {
		List<AccountInfo> accountInfos = new ArrayList<AccountInfo>();
		String json = PrefsStore.getString("KEY_LAST_ACCOUNT_JSON", "[]");
		try {
			JSONArray jsonArray = new JSONArray(json);
			final int size = jsonArray.length();
			for (int i = size-1; i >=0; i--) {
				JSONObject obj = jsonArray.getJSONObject(i);
				AccountInfo accountInfo = new AccountInfo();
				String account = obj.optString("account");
				if(TextUtils.isEmpty(account)){
					continue;
				}
				accountInfo.setAccount(account);
				accountInfo.setPasswordMd5(obj.optBoolean("password_is_md5"));
				accountInfo.setPassword(obj.optString("password"));
				accountInfo.setServerName(obj.optString("serverName"));
				accountInfo.setPhone(obj.optString("phone"));
				accountInfos.add(accountInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return accountInfos;
	}
	
	/**
	 * The flag is scoped to the current account's user id and is read back by isBindPhoneTipShown.
	 */
	public void setBindPhoneTipShown(){
		PrefsStore.putBoolean("KEY_BIND_PHONE_TIP_"+LoginManager.getCurrentAccount().getUserId(), true);
	}
	
	public boolean isBindPhoneTipShown(){
		return PrefsStore.getBoolean("KEY_BIND_PHONE_TIP_"+LoginManager.getCurrentAccount().getUserId(), false);
	}

	public void setDeviceInfoCollected(){
		PrefsStore.putBoolean("KEY_HAS_COLLECT_DEVICE_INFO", true);
	}

	public boolean isDeviceInfoCollected(){
		return PrefsStore.getBoolean("KEY_HAS_COLLECT_DEVICE_INFO", false);
	}
	
	/**
	 * Stored per account name, and only while a current account exists and LoginManager reports a
	 * login; otherwise the call does nothing.
	 */
	public void setAutoLogin(boolean isAutoLogin) {
		AccountInfo loginAccount = LoginManager.getCurrentAccount();
		if (loginAccount == null) {
			return;
		}
		if (!LoginManager.isLoggedIn()) {
			return;
		}
		String key = "KEY_AUTO_LOGIN_" + loginAccount.getAccount();
		Logger.info("key: " + key + " --->" + isAutoLogin);
		PrefsStore.putBoolean(key, isAutoLogin);
	}

	/**
	 * Defaults to false for any account never set through setAutoLogin.
	 */
	public boolean isAutoLogin(String account) {
        String key = "KEY_AUTO_LOGIN_" + account;
        return PrefsStore.getBoolean(key, false);
	}

	/**
	 * @param userId ，判断此用户ID是否点击过抵用券活动
	 * @return 返回是否点击过：true-点击过，false-没点击过
	 */
	public boolean isVoucherActivityClicked(String userId) {
		// Kept in a separate preferences file and keyed by a hash value, the app id from SdkConfig
		// and the user id, so the flag is tracked per app and per user.
		return PrefsStore.getBoolean("com.miaole.sdk.activity.record", "KEY_VOUCHER_ACTIVITY_CLICK_"+HashUtils.hash(HashUtils.SECRET)+"_"+ SdkConfig.getInstance().getAppId()+"_"+userId, false);
	}
	
	public void setVoucherActivityClicked(String userId) {
		PrefsStore.putBoolean("com.miaole.sdk.activity.record", "KEY_VOUCHER_ACTIVITY_CLICK_"+HashUtils.hash(HashUtils.SECRET)+"_"+ SdkConfig.getInstance().getAppId()+"_"+userId,
				true);
	}

	/**
	 * Keyed by the given md5 string, so each distinct notice is tracked separately.
	 */
	public boolean isNoticeAlreadyPopup(String md5){
		return PrefsStore.getBoolean("KEY_NOTICE_ALREADY_POPUP_" + md5, false);
	}



	public void setNoticeAlreadyPopup(String md5){
		PrefsStore.putBoolean("KEY_NOTICE_ALREADY_POPUP_" + md5, true);
	}
	
	
	public void setNoticeAlreadyClosed(boolean isClosed) {
		PrefsStore.putBoolean("KEY_NOTICE_ALREADY_CLOSE", isClosed);
	}
	
	public boolean isNoticeAlreadyClosed() {
		return PrefsStore.getBoolean("KEY_NOTICE_ALREADY_CLOSE", false);
	}
	
	
	public void setVoucherTipsDialogSkip(boolean skip) {
		PrefsStore.putBoolean("KEY_VOUVHER_TIPS_DIALOG_SKIP", skip);
	}
	
	public boolean isVoucherTipsDialogSkip() {
		return PrefsStore.getBoolean("KEY_VOUVHER_TIPS_DIALOG_SKIP", false);
	}

	/**
	 * Defaults to true, so the tip shows until disableWindowPermissionTip stores false.
	 */
	public boolean shouldShowWindowPermissionTip() {
		boolean shouldShow = PrefsStore.getBoolean("KEY_TIP_WINDOW_PERMISSION", true);
		Logger.info("KEY_TIP_WINDOW_PERMISSION: "+shouldShow);
		return shouldShow;
	}
	
	public void disableWindowPermissionTip() {
		PrefsStore.putBoolean("KEY_TIP_WINDOW_PERMISSION", false);
	}
	
	/**
	 * Nothing is stored when the current user id or roleId is empty. The key combines both, so the
	 * flag is tracked per user and per role.
	 */
	public void setRoleCreateSuccess(String roleId) {
		
		
		if (TextUtils.isEmpty(LoginManager.getCurrentAccount().getUserId())) {
			return ;
		}
		if (TextUtils.isEmpty(roleId)) {
			return ;
		}
		PrefsStore.putBoolean("KEY_ROLE_CREATE_SUCCESS_"+LoginManager.getCurrentAccount().getUserId()+"_"+roleId, true);
	}
	
	/**
	 * Reads the same user-and-role key that setRoleCreateSuccess writes, and returns false when it
	 * was never set.
	 */
	public boolean isRoleCreateSuccess(String roleId) {
		return PrefsStore.getBoolean("KEY_ROLE_CREATE_SUCCESS_"+LoginManager.getCurrentAccount().getUserId()+"_"+roleId, false);
	}
}
