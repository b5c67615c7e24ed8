/*
 * Screen that shows the user id held in xAppMgr.mWxUserID in its user_id text view.
 */
package com.quanero.many_app;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.quanero.iconnect.service.xAppMgr;

public class xTabActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab);
		((TextView) findViewById(R.id.user_id)).setText(xAppMgr.mWxUserID);
	}
}
