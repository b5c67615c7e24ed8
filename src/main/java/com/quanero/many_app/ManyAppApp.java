/*
 * Application startup that configures the shared SIP, XMPP and push components and fills xAppMgr's
 * key-value settings before any screen runs. It names the library components with the system name,
 * enables the three services, then calls xAppMgr.doCreate with this context before any value is
 * read or written. Host settings keep a stored value of at least four characters and fall back to
 * built-in defaults otherwise, so hosts saved from a check reply survive restarts. After initSetup
 * and readPref, a stored status of 'N' starts the main service path straight away.
 */
package com.quanero.many_app;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.quanero.iconnect.api.SipConfigManager;
import com.quanero.iconnect.api.SipManager;
import com.quanero.iconnect.service.xAppMgr;
import com.quanero.iconnect.utils.Log;
import com.quanero.iconnect.xmpp.providers.AvatarProvider;

public class ManyAppApp extends Application {

	/**
	 * The version string is also written to settings under SYS_APP_VERSION.
	 */
	public static final String APP_NAME = "ManyApp", APP_VERSION = "1.96.1" ;
	public static final String APP_SYS_NAME = "many_app" ;
	private static final String THIS_FILE = "ManyApp";
	// SYSTEM DEBUG
	public static final int APP_DEBUG_LOG = 1 ;
	public static final int APP_DEBUG_SIP = 1 ;
	public static final int APP_DEBUG_XMPP = 0 ;
	
	/**
	 * Holds this application instance, which is passed to xAppMgr.doCreate.
	 */
	private Context mInstance = null ;

    /**
     * The gate URL and call path are written on every start; the call host and SIP host are
     * written only as fallbacks.
     */
    private static final String SYS_APP_GATE_URL = 	"http://relay.voice-hub.example:20080/gate/many_app/api";
	private static final String SYS_APP_CALL_HOST = "relay.voice-hub.example:20080";
	private static final String SYS_APP_CALL_PATH = "/gate/many_app/api" ;
    private static final String SYS_APP_HOST_URL = "sip.voice-hub.example:25060";
	
	@Override
	public void onCreate() {
		super.onCreate();

		// TO SAVE APPLICATION INSTANCE
		mInstance = this ;
		// TURNS ON DEBUGGER
		Log.setLogLevel(APP_DEBUG_LOG);
		Log.d(THIS_FILE, "Init API"+Build.VERSION.SDK_INT);

		Log.d(THIS_FILE,"startApplication");
       	SipConfigManager.setupName(APP_SYS_NAME);
    	SipManager.setupName(APP_SYS_NAME);
    	AvatarProvider.setupName(APP_SYS_NAME);

    	xAppMgr.setSipEnable(true) ;
    	xAppMgr.setXmppEnable(true) ;
    	xAppMgr.setPushEnable(true) ;
    	
        xAppMgr.doCreate(mInstance) ;	
        
        // DEFINE PRE-DEFINE SYSTEM MACRO
        String cAppHost = xAppMgr.getStringValue("APP_HOST");
        // For example, a stored "abc" has 3 characters and is replaced by SYS_APP_HOST_URL.
        if (cAppHost == null || cAppHost.length()<4) {
        	xAppMgr.setStringValue("APP_HOST",SYS_APP_HOST_URL) ;
        }
        // DEFINE WEBSERVICE URL CALLING
        String cCallHost = xAppMgr.getStringValue("APP_CALL_HOST");
        if (cCallHost == null || cCallHost.length()<4) {
        	xAppMgr.setStringValue("APP_CALL_HOST",SYS_APP_CALL_HOST) ;
        }
    	// DEFINE XMPP DEBUGGER
        xAppMgr.setIntValue("DEBUG_XMPP",APP_DEBUG_XMPP) ;
        xAppMgr.setIntValue("SYS_APP_CALL_MODE", 2) ;
        xAppMgr.setIntValue("SYS_APP_IMAGE_MODE", 1) ;
   	
        xAppMgr.setSipDebugLevel(APP_DEBUG_SIP) ;
         
        // GENERAL DEFINE
		xAppMgr.setStringValue("SYS_XMPP_SERVICE","com.quanero.many_app.xmpp.xXmppService");
        xAppMgr.setStringValue("SYS_PHONE_SERVICE","com.quanero.many_app.service.xPhoneStatService");
        xAppMgr.setStringValue("SYS_APP_NAME",APP_NAME);
        xAppMgr.setStringValue("SYS_APP_VERSION",APP_VERSION);
        xAppMgr.setStringValue("SYS_APP_GATE_URL",SYS_APP_GATE_URL);

        xAppMgr.setStringValue("APP_CALL_PATH",SYS_APP_CALL_PATH);
        
        xAppMgr.setStringValue("APP_VERIFY_MESSAGE","com.quanero.many_app.verify");
        
        xAppMgr.setStringValue("APP_MAIN_PACKAGE","com.quanero.many_app");
        xAppMgr.setStringValue("APP_MAIN_ACTIVITY","com.quanero.many_app.ManyAppActivity");
        
        // SET GCM SENDER ID
        xAppMgr.setStringValue("APP_PUSH_SERVER_ID","YOUR_GCM_SENDER_ID");

         // DATABASE DEFINITION
        xAppMgr.setStringValue ("SYS_DB_APP_PATH","com.quanero.many_app.db") ;
        // This produces "quanero.many_app".
        xAppMgr.setStringValue ("SYS_DB_APP_BASE","quanero."+APP_SYS_NAME) ;
        xAppMgr.setStringValue ("SYS_DB_TBL_LOGS","calllogs") ;
        
        // initSetup comes after every setting above has been written.
        xAppMgr.initSetup() ;
		xAppMgr.readPref() ;
		// Requires a non-empty status, since charAt(0) throws on an empty string.
		if (xAppMgr.mAppStatus.charAt(0)=='N') {
			xAppMgr.startMain();
		}	
	}
}
