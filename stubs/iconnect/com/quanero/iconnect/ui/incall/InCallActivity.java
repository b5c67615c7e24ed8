package com.quanero.iconnect.ui.incall;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** Plain stand-in for the maker's in-call screen (library com.quanero.iconnect): shows the call's number. */
public class InCallActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView number = new TextView(this);
		if (getIntent().getData() != null) {
			number.setText(getIntent().getData().getSchemeSpecificPart());
		}
		setContentView(number);
	}
}
