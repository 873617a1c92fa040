/*
 * Collects device, app and network facts once into a process-wide singleton, and also holds
 * session values (ticket, user type, app key, signature, timestamp) that callers set later.
 * getInstance builds the object on first use. The constructor reads the package version and the
 * MLW_CHANNEL meta-data, then build properties, then telephony and Wi-Fi details, so the getters
 * return cached values. Only getCurrentNetType queries the system on each call. The Context passed
 * on the first getInstance call is kept for the life of the singleton.
 */
package com.zenvivel.hgame.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class SystemSettings {

	/**
	 * Holds the single instance; setShareInstance can replace it, or set it to null so the next
	 * getInstance builds a new one.
	 */
	private static SystemSettings shareInstance = null;

	private Context mContext = null;
	
    private String m_cellBrand = null;
    private String m_cellModel = null;
    private String m_macAddr = null;
    private String m_simOperatorName = null;
    private String m_equipmentId = null;
    private String m_appVersion = null;
    private String m_systemVersion = null;
    private String m_channelId = null;//渠道id
    
    private String m_appVersionCode = null;
    
    private String mSignature = null; 
    
    private String mTicket = null;
    private String mUserType;
    private String mAppKey;
    private long mTimestamp;
    
	/**
	 * Later calls ignore their context argument and return the object built with the first one.
	 */
	public static synchronized SystemSettings getInstance(Context context) {
		if (shareInstance == null) {
			shareInstance = new SystemSettings(context);
		}
		return shareInstance;
	}

	private SystemSettings(Context context) {
		this.mContext = context;
		// getManifest runs first and fills m_appVersion, so getAppVersionName below queries the
		// package again only when versionName came back empty or the lookup failed.
		getManifest();
        m_systemVersion = "android " + Build.VERSION.RELEASE;
        m_cellBrand = Build.BRAND;
        m_cellModel = Build.MODEL;
        getAppVersionName();
        getDeviceInfo();
        
        //如果是模拟器, 强制修改
        if (m_cellModel.equals("sdk")) {
        	m_systemVersion = m_cellModel;
        }
	}
	
	/**
	 * 获取设备号
	 */
	public String getEquipmentId() {
		return m_equipmentId;
	}
	
	/**
	 * 获取运营商
	 */
	public String getSimOperatorName() {
		return m_simOperatorName;
	}
	
	public String getSystemVersion() {
		return m_systemVersion;
	}
	
	public String getAppVersion() {
		return m_appVersion;
	}
	
	public String getCellBrand() {
		return m_cellBrand;
	}
	
	public String getCellModel() {
		return m_cellModel;
	}
	
	
	public String getMacAddr() {
		return m_macAddr;
	}
	
	/**
	 * 获取设备信息imei 和mac
	 */
	private void getDeviceInfo() {
		// The empty checks make this a one-time fill; on first construction both fields are still
		// null, so the services are queried.
		if (TextUtils.isEmpty(m_equipmentId)) {
			TelephonyManager phoneManager = (TelephonyManager) mContext.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
			m_equipmentId = phoneManager.getDeviceId();
			m_simOperatorName = phoneManager.getSimOperator();
			if (TextUtils.isEmpty(m_simOperatorName)) {
				// A missing operator code is stored as the text "none" rather than as an empty
				// value.
				m_simOperatorName="none";
			}
		}
		
		if (TextUtils.isEmpty(m_macAddr)) {
			WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE); 
			if (wifi != null) { 
			    WifiInfo info = wifi.getConnectionInfo();
			    if (info != null) {
					m_macAddr = info.getMacAddress();
			    }
			}   
		}
	}
	
	private void getAppVersionName() {
		if (TextUtils.isEmpty(m_appVersion)) {
			try {
				PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
				if (packageInfo != null) {
					m_appVersion = packageInfo.versionName;
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	public String getChannelId(){
		return m_channelId;
	}
	
	//获取app版本号
	private void getManifest() {
		try {
			
			PackageInfo pInfo = mContext.getPackageManager().
			getPackageInfo(mContext.getPackageName(), 0);
			
			m_appVersion = pInfo.versionName;
			 
			// versionCode is an int and is turned into text by concatenation, e.g. 42 becomes
			// "42".
			m_appVersionCode = pInfo.versionCode+"";
			  
			Bundle metaData = mContext.getPackageManager().getApplicationInfo(
					mContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
			// 渠道id: meta-data MLW_CHANNEL
			if (metaData != null) {
				m_channelId = metaData.getString("MLW_CHANNEL");
			}
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public String getmAppKey() {
		return mAppKey;
	}

	public void setmAppKey(String mAppKey) {
		this.mAppKey = mAppKey;
	}

	public String getmTicket() {
		return mTicket;
	}

	public void setmTicket(String mTicket) {
		this.mTicket = mTicket;
	}

	public long getmTimestamp() {
		return mTimestamp;
	}

	public void setmTimestamp(long mTimestamp) {
		this.mTimestamp = mTimestamp;
	}

	public String getmUserType() {
		return mUserType;
	}

	public void setmUserType(String mUserType) {
		this.mUserType = mUserType;
	}
	
	public String getmSignature() {
		return mSignature;
	}

	public void setmSignature(String mSignature) {
		this.mSignature = mSignature;
	}

	public static SystemSettings getShareInstance() {
		return shareInstance;
	}

	public static void setShareInstance(SystemSettings shareInstance) {
		SystemSettings.shareInstance = shareInstance;
	}

	/**
	 * 获取网络状态
	 */
	public String getCurrentNetType(){ 
		// Returns "wifi" or "wwan" for those active network types, and "none" when there is no
		// active network or it is of any other type.
		String type = "none"; 
		ConnectivityManager connMgr =  
		(ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE); 
		NetworkInfo info = connMgr.getActiveNetworkInfo();
		if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) { 
			type = "wifi"; 
		}else if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
			type = "wwan"; 
		} 
		return type; 
	} 
}
