/*
 * Starts this app's SIP and XMPP background services when connectivity changes or the device
 * finishes booting. Each service starts only if its feature is enabled, the stored preferences say
 * the connection is valid for incoming traffic, and the user has not quit. A separate
 * account-activation action is checked against the CONFIGURE_SIP permission, then reads an account
 * id.
 */
package com.quanero.many_app.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.quanero.iconnect.service.xAppMgr;
import com.quanero.iconnect.utils.Log;
import com.quanero.iconnect.utils.PreferencesProviderWrapper;
import com.quanero.many_app.xmpp.xXmppService;

public class xDeviceStateReceiver extends BroadcastReceiver
{
	private final static String THIS_FILE = "xDeviceStateReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		PreferencesProviderWrapper prefWrapper = new PreferencesProviderWrapper(context);
		String intentAction = intent.getAction();

		if (intentAction.equals(ConnectivityManager.CONNECTIVITY_ACTION)
				|| intentAction.equals(Intent.ACTION_BOOT_COMPLETED)) {

			// Both checks read stored preferences, so a true has_been_quit value skips both
			// service starts even when the network is usable.
			if (prefWrapper.isValidConnectionForIncoming()
					&& !prefWrapper.getPreferenceBooleanValue("has_been_quit")) {
				Log.d(THIS_FILE, "Try to start service if not already started");

				if (xAppMgr.isSipEnable()) {
					Intent sip_service_intent = new Intent(context,
							xSipService.class);
					context.startService(sip_service_intent);
				}

				if (xAppMgr.isXmppEnable()) {
					// Start XMPP listener
					Intent xmpp_service_intent = new Intent(context,
							xXmppService.class);
					context.startService(xmpp_service_intent);
				}
			}
		}
		else if (intentAction.equals("com.quanero.iconnect.accounts.activate")) {
			// This throws SecurityException unless the sender or this app holds the permission, so
			// the id below is read only for permitted senders.
			context.enforceCallingOrSelfPermission("android.permission.CONFIGURE_SIP", null);
			// The account id may have been sent as a long or as an int
			long accId = intent.getLongExtra("id", -1L);
			if (accId == -1L) {
				accId = intent.getIntExtra("id", -1);
			}
		}
	}
}
