package com.quanero.iconnect.api;

/** Stand-in for the maker's library com.quanero.iconnect. */
public class SipConfigManager {

	public static String PREFS_NAME = "sip_prefs";

	public static void setupName(String name) {
		PREFS_NAME = name + "_sip_prefs";
	}
}
