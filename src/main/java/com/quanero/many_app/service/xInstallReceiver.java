/*
 * Stores the install referrer that arrives with the INSTALL_REFERRER broadcast. onReceive saves
 * its context in a field, and handleInstall uses that field to write the URL-decoded referrer both
 * to the default shared preferences and to the app manager's string store. When the extra is
 * absent, both stores get "*" instead, so the two keys are set either way.
 */
package com.quanero.many_app.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;

import com.quanero.iconnect.service.xAppMgr;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class xInstallReceiver extends BroadcastReceiver {

    private final static String THIS_FILE = "xInstallReceiver";
    private Context mContext;


    @Override
    public void onReceive(Context context, Intent intent) {
        // handleInstall reads preferences through this field, so it must be set before that call.
        mContext = context;

        if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
            handleInstall(context, intent);
        }

        Log.e(THIS_FILE, "----------------------------------------------------------");
    }


    private void handleInstall(Context context, Intent intent) {
        // Get the referrer extra from the intent.
        String rawReferrer = intent.getStringExtra("referrer");
        if (rawReferrer != null) {
            Log.d(THIS_FILE, "raw: " + rawReferrer);
            String referrer = "";
            try {
                // For example, "utm_source%3Dplay" decodes to "utm_source=play". On a malformed
                // escape the referrer stays empty, and the empty string is what gets stored.
                referrer = URLDecoder.decode(rawReferrer, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
            }
            Log.d(THIS_FILE, "decoded: " + referrer);

            // commit writes synchronously, so the value is saved before the receiver returns.
            PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                    .putString("APP_INSTALL_REFERRER", referrer)
                    .commit();

            xAppMgr.setStringValue("SYS_APP_INSTALL_REFERRER", referrer);
        } else {
            Log.e(THIS_FILE, "referrer is null");

            PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                    .putString("APP_INSTALL_REFERRER", "*")
                    .commit();

            xAppMgr.setStringValue("SYS_APP_INSTALL_REFERRER", "*");
        }
    }
}
