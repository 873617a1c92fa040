package com.zenvivel.hgame.thirdsdk;

/**
 * Stand-in for the HGame host's result callback. The host program is not part of this project;
 * this holds just the calls HGameThirdSDKImpl makes.
 */
public interface HGameResultCallback {

	void onInitSuccess();

	void onInitFail();

	void onLoginSuccess(HGameThirdSDKImpl.PTLoginData loginData);

	void onLoginFail();

	void onPaySuccess();

	void onPayFail();

	void onPayCancel();

	void onExit();

	void onRelogin();
}
