/*
 * Confirms the registered number with a code. onCreate registers mReceiver for the action named by
 * the APP_VERIFY_MESSAGE setting and starts an xHttpTask with no code; the gate's reply gives the
 * RX_NUMBER, which is stored as SYS_RX_NUMBER. A code that is typed, or delivered through the
 * receiver, goes through onClick to a second xHttpTask that carries it. On ErrCode 0, doFinish
 * stores status "L" and finishes with RESULT_OK.
 */
package com.quanero.many_app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quanero.iconnect.service.xAppMgr;
import com.quanero.iconnect.utils.JsonParser;

import org.json.JSONObject;

public class xVerifierActivity extends Activity implements View.OnClickListener  {

	EditText mCode;
	Button mBtnAction ;

	// The code that xSmsReceiver hands on from the gate's SMS
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast code fills the field and is then submitted through onClick, as if the
			// button were tapped, so an empty extra gives the err_code toast.
			mCode.setText(intent.getStringExtra("code"));
			onClick(mBtnAction);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.verifier);

		// DEFINE VIEW LAYOUT AND EVENT LISTENER
		mCode = findViewById(R.id.reg_code);
		mBtnAction = findViewById(R.id.btnAction) ;
		mBtnAction.setOnClickListener(this) ;

		IntentFilter filter = new IntentFilter(xAppMgr.getStringValue("APP_VERIFY_MESSAGE"));
		// registerReceiver with a flags argument exists only from API 26; older versions use the
		// two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			registerReceiver(mReceiver, filter, RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, filter);
		}
		// ASK THE GATE TO SEND THE CODE BY SMS
		new xHttpTask(null).execute(this);
	}

	@Override
	protected void onDestroy() {
		// This pairs with the registration in onCreate; without it the receiver would outlive the
		// activity.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	protected void doFinish() {
		// writePref stores the status together with the other xAppMgr fields, so "L" is still
		// there after a restart.
		xAppMgr.mAppStatus = "L";
		xAppMgr.writePref() ;
		Intent intent = getIntent() ;
		setResult(RESULT_OK,intent);
		finish();
	}

	@Override
	public void onClick(View arg0) {
		String code = mCode.getText().toString().trim();
		if (code.length() == 0) {
			xAppMgr.toastMessage(getString(R.string.err_code));
			return ;
		}
		new xHttpTask(code).execute(this);
	}

	/**
	 * The class is static, so it holds no hidden reference to the activity; the activity arrives
	 * as the argument to execute.
	 */
	static class xHttpTask extends AsyncTask<xVerifierActivity, Integer, JSONObject> {
		xVerifierActivity mCaller = null ;
		String mCode ;

		xHttpTask(String code) {
			mCode = code ;
		}

		@Override
		protected JSONObject doInBackground(xVerifierActivity... params) {
			// Both calls pass the activity to execute; without one, mCaller stays null and
			// onPostExecute does nothing.
			mCaller = (params.length>0)?params[0]:null ;
			try {
				// With code "1234" this is the verify URL plus "&code=1234"; a null code sends the
				// request without any code parameter.
				String strURL = xAppMgr.getStrURL("verify") + (mCode == null ? "" : "&code=" + mCode);
				// A network or parse failure, or a reply that is not a JSON object
				// (ClassCastException), ends in the catch below and returns null.
				return (JSONObject) new JsonParser().parseJson(xAppMgr.httpUrl(strURL));
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		protected void onPostExecute(JSONObject data) {
			// A null reply is dropped without a toast, so a failed request leaves the screen as it
			// was.
			if (mCaller!=null && data!=null) {
				JSONObject retData = data.optJSONObject("Data");
				// The reply to the code request only stores RX_NUMBER; its ErrCode is not checked.
				if (mCode == null) {
					if (retData != null && retData.has("RX_NUMBER")) {
						xAppMgr.setStringValue("SYS_RX_NUMBER", retData.optString("RX_NUMBER")) ;
					}
				} else if (data.optInt("ErrCode", -1)==0) {
					mCaller.doFinish() ;
				} else {
					xAppMgr.toastMessage(data.optString("ErrMessage"));
				}
			}
		}
	}
}
