package com.quanero.iconnect.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.quanero.iconnect.api.SipManager;
import com.quanero.iconnect.utils.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** Stand-in for the maker's library com.quanero.iconnect: state and settings in the default shared preferences. */
public class xAppMgr {
	private static final String THIS_FILE = "xAppMgr";

	public static String mAppStatus = "A", mWxUserID, mCountryName, mCountryCode, mE164Code, mExitCode;
	private static Context mContext;
	private static Activity mActivity;
	private static boolean mSipEnable, mXmppEnable;
	static boolean mPushEnable;

	public static void doCreate(Context context) {
		mContext = context;
	}

	private static SharedPreferences getPref() {
		return PreferenceManager.getDefaultSharedPreferences(mContext);
	}

	public static void readPref() {
		SharedPreferences pref = getPref();
		mAppStatus = pref.getString("APP_STATUS", "A");
		mWxUserID = pref.getString("APP_USER_ID", "");
		mCountryName = pref.getString("APP_COUNTRY_NAME", "");
		mCountryCode = pref.getString("APP_COUNTRY_CODE", "");
		mE164Code = pref.getString("APP_E164_CODE", "");
		mExitCode = pref.getString("APP_EXIT_CODE", "");
	}

	public static void writePref() {
		getPref().edit().putString("APP_STATUS", mAppStatus).putString("APP_USER_ID", mWxUserID)
				.putString("APP_COUNTRY_NAME", mCountryName).putString("APP_COUNTRY_CODE", mCountryCode)
				.putString("APP_E164_CODE", mE164Code).putString("APP_EXIT_CODE", mExitCode).commit();
	}

	public static String getStringValue(String key) {
		return getPref().getString(key, null);
	}

	public static void setStringValue(String key, String value) {
		getPref().edit().putString(key, value).commit();
	}

	public static void setIntValue(String key, int value) {
		getPref().edit().putInt(key, value).commit();
	}

	public static void setActivity(Activity activity) {
		mActivity = activity;
	}

	public static void toastMessage(String text) {
		Toast.makeText(mActivity != null ? mActivity : mContext, text, Toast.LENGTH_LONG).show();
	}

	public static String getStringByID(int id) {
		return mContext.getString(id);
	}

	// Digits only; a number that starts with the exit code loses it, any other its leading zeros,
	// and gets the E.164 country code in front.
	public static String toE164Code(String phone) {
		String number = phone.replaceAll("[^0-9]", "");
		if (mExitCode.length() > 0 && number.startsWith(mExitCode)) {
			return number.substring(mExitCode.length());
		}
		return mE164Code + number.replaceFirst("^0+", "");
	}

	public static String getStrURL(String cmd) {
		return "http://" + getStringValue("APP_CALL_HOST") + getStringValue("APP_CALL_PATH")
				+ "?cmd=" + cmd + "&user=" + mWxUserID;
	}

	public static String getCheckStrURL() {
		return getStrURL("check");
	}

	public static String getLoginStrURL() {
		return getStrURL("login");
	}

	public static String httpUrl(String strURL) {
		return httpUrl(strURL, 10000, 1);
	}

	// GET: the body as text, "" when every try fails
	public static String httpUrl(String strURL, int nTimeout, int nTries) {
		for (int i = 0; i < nTries; i++) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(strURL).openConnection();
				conn.setConnectTimeout(nTimeout);
				conn.setReadTimeout(nTimeout);
				try (Scanner in = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A")) {
					return in.hasNext() ? in.next() : "";
				}
			} catch (Exception e) {
				Log.e(THIS_FILE, strURL + ": " + e);
			}
		}
		return "";
	}

	public static void setSipEnable(boolean enable) {
		mSipEnable = enable;
	}

	public static boolean isSipEnable() {
		return mSipEnable;
	}

	public static void setXmppEnable(boolean enable) {
		mXmppEnable = enable;
	}

	public static boolean isXmppEnable() {
		return mXmppEnable;
	}

	public static void setPushEnable(boolean enable) {
		mPushEnable = enable;
	}

	public static void setSipDebugLevel(int level) {
		setIntValue("DEBUG_SIP", level);
	}

	// The maker's database and accounts are not rebuilt: this app uses neither.
	public static void initSetup() {
		Log.d(THIS_FILE, "initSetup " + getStringValue("SYS_APP_NAME"));
	}

	public static void startMain() {
		if (mSipEnable) {
			mContext.startService(new Intent(SipManager.INTENT_SIP_SERVICE).setPackage(mContext.getPackageName()));
		}
		if (mXmppEnable) {
			mContext.startService(new Intent().setClassName(mContext, getStringValue("SYS_XMPP_SERVICE")));
		}
	}
}
