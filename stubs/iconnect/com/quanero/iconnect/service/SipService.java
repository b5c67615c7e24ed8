package com.quanero.iconnect.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.quanero.iconnect.utils.Log;

/** Plain stand-in for the maker's SIP engine (library com.quanero.iconnect): logs account and host, no SIP stack. */
public class SipService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(getClass().getSimpleName(), "account " + xAppMgr.mWxUserID + " at " + xAppMgr.getStringValue("APP_HOST"));
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
