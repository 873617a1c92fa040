package com.zenvivel.hgame.thirdsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Stand-in for the HGame host's interface that a third-party SDK adapter implements. The host
 * program is not part of this project; this holds just the methods HGameThirdSDKImpl overrides.
 */
public interface HGameThirdSDK {

	void init();

	void initLogin();

	void login();

	void initPay();

	void pay(String openapiData);

	void reportRoleInfo(String openapiData);

	void exitApplication();

	void switchAccount();

	void relogin();

	void onStart();

	void onRestart();

	void onResume();

	void onPause();

	void onStop();

	void onDestroy();

	void onSaveInstanceState(Bundle outState);

	void onRestoreInstanceState(Bundle savedInstanceState);

	void onCreate(Activity activity, Bundle savedInstanceState);

	void onConfigurationChanged(Configuration newConfig);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onNewIntent(Intent intent);

	void attachBaseContext(Application application);

	void initInApplication(Application application);

	void onApplicationConfigurationChanged(Configuration newConfig);
}
