package com.quanero.iconnect.utils;

import org.json.JSONException;
import org.json.JSONTokener;

/** Stand-in for the maker's library com.quanero.iconnect. */
public class JsonParser {

	public Object parseJson(String json) throws JSONException {
		return new JSONTokener(json).nextValue();
	}
}
