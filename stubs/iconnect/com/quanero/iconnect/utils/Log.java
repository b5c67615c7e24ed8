package com.quanero.iconnect.utils;

/** Stand-in for the maker's library com.quanero.iconnect: android.util.Log behind a level (0 silent, 1 errors and debug, 2 verbose). */
public class Log {
	private static int mLogLevel = 1;

	public static void setLogLevel(int level) {
		mLogLevel = level;
	}

	public static void e(String tag, String msg) {
		if (mLogLevel >= 1) android.util.Log.e(tag, msg);
	}

	public static void d(String tag, String msg) {
		if (mLogLevel >= 1) android.util.Log.d(tag, msg);
	}

	public static void v(String tag, String msg) {
		if (mLogLevel >= 2) android.util.Log.v(tag, msg);
	}
}
