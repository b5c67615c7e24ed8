package com.quanero.iconnect.api;

/** Stand-in for the maker's library com.quanero.iconnect. */
public class SipManager {

	public static String INTENT_SIP_SERVICE = "com.quanero.iconnect.service.SipService";

	public static void setupName(String name) {
		INTENT_SIP_SERVICE = "com.quanero." + name + ".service.SipService";
	}
}
