package com.quanero.iconnect.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

/** Stand-in for the maker's library com.quanero.iconnect: hands the code of the gate's SMS to the verifier. */
public class SmsReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		for (SmsMessage msg : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
			if (msg.getOriginatingAddress().equals(xAppMgr.getStringValue("SYS_RX_NUMBER"))) {
				context.sendBroadcast(new Intent(xAppMgr.getStringValue("APP_VERIFY_MESSAGE"))
						.setPackage(context.getPackageName())
						.putExtra("code", msg.getMessageBody().replaceAll("[^0-9]", "")));
			}
		}
	}
}
