/*
 * Adapts the host's HGameThirdSDK interface to the MLWSdk singleton. The three-argument
 * constructor parses a JSON config holding the app id and key, and init registers an event
 * receiver and then starts the SDK. Later calls turn JSON strings from the host into SDK parameter
 * objects. Outcomes of init, login, pay, exit and logout come back through the receiver's
 * subscribed handlers, each of which forwards to the HGameResultCallback given to the constructor,
 * so they reach the host only after init has run. Lifecycle and application hooks have empty
 * bodies.
 */
package com.zenvivel.hgame.thirdsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.brilatra.sdk.MLWSdk;
import com.brilatra.sdk.event.SDKEventReceiver;
import com.brilatra.sdk.event.Subscribe;
import com.brilatra.sdk.open.GameParamInfo;
import com.brilatra.sdk.open.PayInfo;
import com.brilatra.sdk.open.SDKOrientation;
import com.brilatra.sdk.open.SDKParams;
import com.brilatra.sdk.open.UserExtraData;

import java.util.HashMap;
import java.util.Map;

public class HGameThirdSDKImpl implements HGameThirdSDK {

	private Activity mContext;

	/**
	 * Receives every forwarded SDK event; it must be non-null before init's handlers fire.
	 */
	private HGameResultCallback mResultCallback;
	private String mConfigJsonStr;
	private PTConfig mConfig;

	public HGameThirdSDKImpl(Activity context,
			HGameResultCallback resultCallback, String configJsonStr) {
		mResultCallback = resultCallback;
		this.mContext = context;
		this.mConfigJsonStr = configJsonStr;
		// Parsed once here; an empty string leaves mConfig null, and init reads its fields.
		mConfig = parseConfig(configJsonStr);
	}

	/**
	 * Leaves context, callback and config null, and init, login and pay all read them.
	 */
	public HGameThirdSDKImpl() {
	}

	public class PTConfig {
		/**
		 * JSON keys come from BuildConfig, so the config looks like
		 * {"APP_ID":"...","APP_KEY":"..."}.
		 */
		@SerializedName(BuildConfig.APP_ID)
		public String APPID;

		@SerializedName(BuildConfig.APP_KEY)
		public String APPKEY;
	}

	@Override
	public void init() {

		// Registration comes before initSdk, so the init outcome handlers are already in place
		// when the SDK reports.
		MLWSdk.defaultSdk().registerSDKEventReceiver(new SDKEventReceiver() {

			@Subscribe(event = 1)
			private void onInitSuccess() {
				// 初始化成功之后的回调
				mResultCallback.onInitSuccess();
			}

			@Subscribe(event = 2)
			private void onInitFail(String msg) {
				mResultCallback.onInitFail();
			}

			@Subscribe(event = 4)
			private void onLoginSuccess(String data) {
				PTLoginData loginData = new PTLoginData();
				// The login payload string is stored under the key "token", so toUrl on this
				// object would give "?token=" followed by that string.
				loginData.setValue(BuildConfig.LOGIN_TOKEN, data);
				mResultCallback.onLoginSuccess(loginData);

			}

			@Subscribe(event = 5)
			private void onLoginFail(String msg) {
				mResultCallback.onLoginFail();
			}

			@Subscribe(event = 6)
			private void onPaySuccess() {
				mResultCallback.onPaySuccess();
			}

			@Subscribe(event = 7)
			private void onPayFail() {
				mResultCallback.onPayFail();
			}

			@Subscribe(event = 8)
			private void onPayCancel() {
				mResultCallback.onPayCancel();
			}

			@Subscribe(event = 15)
			private void onExitSuccess() {
				mResultCallback.onExit();
			}

			@Subscribe(event = 13)
			private void onLogoutSucc() {
				mResultCallback.onRelogin();
			}
		});

		// Orientation is fixed to portrait whatever the host's config says.
		GameParamInfo gameParamInfo = new GameParamInfo();
		gameParamInfo.setAppId(mConfig.APPID);
		gameParamInfo.setAppKey(mConfig.APPKEY);
		gameParamInfo.setOrientation(SDKOrientation.PORTRAIT);

		SDKParams params = new SDKParams();
		params.put("gameParams", gameParamInfo);
		MLWSdk.defaultSdk().initSdk(mContext, params);
	}

	private PTConfig parseConfig(String configJsonStr) {
		if (TextUtils.isEmpty(configJsonStr)) {
			return null;
		}
		Gson gson = new Gson();
		return gson.fromJson(configJsonStr, PTConfig.class);
	}

	@Override
	public void initLogin() {

	}

	@Override
	public void login() {
		MLWSdk.defaultSdk().login(mContext, null);
	}

	@Override
	public void initPay() {
	}

	/**
	 * 支付时调用openapi,传orderId、productId、productName、productDesc、price、roleId、roleName
	 * 、serverId、serverName
	 * */
	@Override
	public void pay(String openapiData) {
		Gson gson = new Gson();
		PTPayData payData = gson.fromJson(openapiData, PTPayData.class);

		PayInfo payInfo = new PayInfo();
		// Each order is sent as a single unit at the JSON price, which Gson reads into an int
		// field.
		payInfo.setBuyNum(1);
		payInfo.setOrderID(payData.orderId);
		payInfo.setExtension(payData.ext);
		payInfo.setPrice(payData.price);
		payInfo.setProductId(payData.productId);
		payInfo.setProductName(payData.productName);
		payInfo.setProductDesc(payData.productDesc);

		payInfo.setRoleId(payData.roleId);
		payInfo.setRoleName(payData.roleName);
		payInfo.setServerId(payData.serverId);
		payInfo.setServerName(payData.serverName);
		payInfo.setPayNotifyUrl(payData.payNotifyUrl);

		SDKParams payParams = new SDKParams();
		payParams.put("PAY_INFO", payInfo);
		MLWSdk.defaultSdk().pay(mContext, payParams);
	}

	public class PTRoleInfo {
		public static final int ROLE_TYPE_LOGIN = 0;
		public static final int ROLE_TYPE_CREATE = 1;
		public static final int ROLE_TYPE_UPGRADE = 2;

		@SerializedName("type")
		public int type;
		@SerializedName("serverid")
		public String serverid = "";
		@SerializedName("servername")
		public String servername = "";
		@SerializedName("roleid")
		public String roleid = "";
		@SerializedName("rolename")
		public String rolename = "";
		@SerializedName("rolelevel")
		public int rolelevel;
	}

	/**
	 * openapi,传type、serverid、servername、roleid、rolename、rolelevel 角色进入游戏调用
	 * **/
	@Override
	public void reportRoleInfo(String openapiData) {
		Gson gson = new Gson();
		PTRoleInfo ptRoleInfo = gson.fromJson(openapiData, PTRoleInfo.class);
		UserExtraData data = new UserExtraData();

		// 数据类型: 1 创建角色, 2 进入游戏, 3 角色升级
		if (ptRoleInfo.type == PTRoleInfo.ROLE_TYPE_CREATE) {
			data.setDataType(1);
			// Time is in whole seconds: 1,700,000,000,999 ms divided by 1000 gives 1,700,000,000.
			data.setRoleCreateTime(System.currentTimeMillis() / 1000);
		} else if (ptRoleInfo.type == PTRoleInfo.ROLE_TYPE_LOGIN) {
			data.setDataType(2);
		} else if (ptRoleInfo.type == PTRoleInfo.ROLE_TYPE_UPGRADE) {
			data.setDataType(3);
			data.setRoleLevelUpTime(System.currentTimeMillis() / 1000);
		}
		data.setRoleID(ptRoleInfo.roleid);
		data.setRoleName(ptRoleInfo.rolename);
		data.setServerID(ptRoleInfo.serverid);
		data.setServerName(ptRoleInfo.servername);
		// Level is sent as text, e.g. 12 becomes "12".
		data.setRoleLevel(ptRoleInfo.rolelevel + "");

		SDKParams roleParams = new SDKParams();
		roleParams.put("EXTRA_INFO", data);
		MLWSdk.defaultSdk().submitRoleData(mContext, roleParams);
	}

	/**
	 * 退出游戏时
	 * */
	@Override
	public void exitApplication() {
		// The host's onExit is called only when the SDK later raises the event handled by
		// onExitSuccess.
		MLWSdk.defaultSdk().exit(mContext, null);
	}

	/**
	 * 切换账号
	 */
	@Override
	public void switchAccount() {
		// Switching accounts is a logout; the handler for logout success forwards it to the host
		// as onRelogin.
		MLWSdk.defaultSdk().logout(mContext, null);
	}

	public class PTLoginData {

		/**
		 * HashMap keeps no key order, so with several keys the parameter order from toUrl is not
		 * fixed.
		 */
		private HashMap<String, String> keyValueMap = new HashMap<String, String>();

		public void setValue(String key, String value) {
			this.keyValueMap.put(key, value);
		}

		public String toUrl() {
			StringBuffer buffer = new StringBuffer();
			int i = 0;
			for (Map.Entry<String, String> obj : keyValueMap.entrySet()) {
				// The first entry gets "?" and the rest "&", e.g. {token=abc} gives "?token=abc";
				// an empty map gives an empty string.
				if (i == 0) {
					buffer.append("?");
				} else {
					buffer.append("&");
				}
				buffer.append(obj.getKey());
				buffer.append("=");
				buffer.append(obj.getValue());
				i++;
			}
			return buffer.toString();
		}
	}

	public class PTPayData {
		@SerializedName(BuildConfig.PAY_ORDERID)
		public String orderId;

		@SerializedName(BuildConfig.PAY_PRODUCTID)
		public String productId;

		@SerializedName(BuildConfig.PAY_PRODUCTNAME)
		public String productName;

		@SerializedName(BuildConfig.PAY_PRODUCTDESC)
		public String productDesc;

		@SerializedName(BuildConfig.PAY_PRICE)
		public int price;

		@SerializedName(BuildConfig.PAY_ROLEID)
		public String roleId;

		@SerializedName(BuildConfig.PAY_ROLENAME)
		public String roleName;

		@SerializedName(BuildConfig.PAY_SERVERID)
		public String serverId;

		@SerializedName(BuildConfig.PAY_SERVERNAME)
		public String serverName;

		@SerializedName(BuildConfig.PAY_PAYNOTIFYURL)
		public String payNotifyUrl;

		@SerializedName(BuildConfig.PAY_EXT)
		public String ext;
	}

	/**
	 * relogin and the lifecycle hooks below do nothing; account switching goes through
	 * switchAccount instead.
	 */
	@Override
	public void relogin() {

	}

	@Override
	public void onStart() {

	}

	@Override
	public void onRestart() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {

	}

	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState) {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onNewIntent(Intent intent) {

	}

	@Override
	public void attachBaseContext(Application application) {

	}

	/**
	 * No work is done at application level; SDK setup needs the Activity and happens in init.
	 */
	@Override
	public void initInApplication(Application application) {

	}

	@Override
	public void onApplicationConfigurationChanged(
			Configuration newConfig) {

	}
}
