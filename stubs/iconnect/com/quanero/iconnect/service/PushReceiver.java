package com.quanero.iconnect.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Stand-in for the maker's library com.quanero.iconnect: a push wakes an activated install. */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		xAppMgr.readPref();
		if (xAppMgr.mPushEnable && xAppMgr.mAppStatus.charAt(0) == 'N') {
			xAppMgr.startMain();
		}
	}
}
