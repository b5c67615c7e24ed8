package com.quanero.iconnect.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quanero.iconnect.api.SipConfigManager;

/** Stand-in for the maker's library com.quanero.iconnect. */
public class PreferencesProviderWrapper {

	private final Context mContext;

	public PreferencesProviderWrapper(Context context) {
		mContext = context;
	}

	// An active network that is connected
	public boolean isValidConnectionForIncoming() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnected();
	}

	public boolean getPreferenceBooleanValue(String key) {
		return mContext.getSharedPreferences(SipConfigManager.PREFS_NAME, Context.MODE_PRIVATE).getBoolean(key, false);
	}
}
