/*
 * Launcher screen that sends the user to the registration, verifier, login or main tab screen,
 * chosen by the one-character status that xAppMgr reads from preferences. When the stored status
 * is already 'N', it first runs a background HTTP check whose reply can store server hosts and
 * numbers, or reset the status to 'A'. Otherwise it schedules routing after a delay. Each target
 * screen is started for result. On RESULT_OK the result handler updates the shared xAppMgr fields,
 * writes preferences and routes again, while any other result closes this activity.
 */
package com.quanero.many_app;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import com.actionbarsherlock.app.SherlockActivity;
import com.quanero.iconnect.service.xAppMgr;
import com.quanero.iconnect.utils.JsonParser;
import com.quanero.iconnect.utils.Log;

import org.json.JSONObject;

public class ManyAppActivity extends SherlockActivity  {
	public static int THEME = R.style.Theme_Sherlock;
	private static final String THIS_FILE = "MainActivity";

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; REQ_CHECK is
     * only matched, never started from here.
     */
    final static int REQ_REGISTER = 256, REQ_VERIFIER = 257, REQ_CHECK=409 ;
    final static int REQ_LOGIN = 512, REQ_MAIN = 513 ;
    /**
     * Delays in milliseconds: 1000 before the first routing, 100 before routing again after a
     * result or a check reply.
     */
    final private int WAIT_TIME = 1000, NEXT_TIME = 100 ;
    
	private String mPhoneNo,mCountryName,mExitCode,mCountryCode,mTrunkCode,mStrURL,mE164Code;
	/**
	 * Keeps xAppMgr.startMain from being called twice by this activity; it is set before the check
	 * task when the status is already 'N', so routing then skips startMain.
	 */
	private boolean mIsActivate = false ;	

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		xAppMgr.readPref() ;
		// mAppStatus must be non-empty, since charAt(0) throws on an empty string.
		if (xAppMgr.mAppStatus.charAt(0)=='N') {
			mIsActivate = true ;
			// When the task finishes it routes through MenuCheckProc, whether or not the request
			// succeeded.
			new xHttpTask().execute(this);
		} else {
			MenuCheckProc(WAIT_TIME);
		}	
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		xAppMgr.setActivity(this);
	}

	// Opens the screen that matches the stored application status after a delay
	public void MenuCheckProc(int nTimeWait) {
		// A no-argument Handler binds to the current thread's Looper, so the delayed routing runs
		// on the UI thread.
		Handler handler = new Handler() ;
		handler.postDelayed(new Runnable() {
			public void run() {
				Intent it;
				// Re-read, because the check task or the result handler may have changed the
				// status since the delay was scheduled.
				xAppMgr.readPref() ;
				// A status other than N, A, B, C or L starts no screen and leaves this one
				// showing.
				switch(xAppMgr.mAppStatus.charAt(0)) {
				case 'N':
					if (!mIsActivate) {
						mIsActivate = true ;
						Log.d(THIS_FILE,"startMain");
						xAppMgr.startMain() ;
					}	
					it = new Intent(getApplicationContext(),xTabActivity.class);
					startActivityForResult(it, REQ_MAIN);
					break ;
				case 'A':
					it = new Intent(getApplicationContext(),xRegisterActivity.class);
					startActivityForResult(it, REQ_REGISTER);
					break ;
				case 'B':
					it = new Intent(getApplicationContext(),xVerifierActivity.class);
					startActivityForResult(it, REQ_VERIFIER);
					break ;
				// Status 'C' opens the same verifier screen as 'B'.
				case 'C':
					it = new Intent(getApplicationContext(),xVerifierActivity.class);
					startActivityForResult(it, REQ_VERIFIER);
					break ;
				case 'L':
					it = new Intent(getApplicationContext(),xLoginActivity.class);
					startActivityForResult(it, REQ_LOGIN);
					break ;
				}
			}
		}, nTimeWait);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any result other than RESULT_OK, including the user backing out, closes the launcher.
		if (resultCode == RESULT_OK) {
			Bundle extras ;
			switch (requestCode) {
			case REQ_REGISTER:
				// Assumes the registration screen returned an Intent with extras; a missing Intent
				// would throw here.
				extras = data.getExtras() ;
				mPhoneNo = extras.getString("PhoneNo");
				mE164Code = extras.getString("E164Code");
				mCountryName = extras.getString("CountryName");
				mCountryCode = extras.getString("CountryCode");
				mExitCode = extras.getString("ExitCode");
				mTrunkCode = extras.getString("TrunkCode");

				xAppMgr.mCountryName = mCountryName ;
				xAppMgr.mCountryCode = mCountryCode ;
				// CHANGE TO E164 NUMBER
				xAppMgr.mE164Code = mE164Code;
				xAppMgr.mExitCode = mExitCode ;
				// The user ID is built by xAppMgr.toE164Code from the raw phone number entered.
				xAppMgr.mWxUserID = xAppMgr.toE164Code(mPhoneNo) ;
				// SET VERIFY STATUS
				Log.v(THIS_FILE, "USER="+mPhoneNo+",mE164="+mE164Code+",mExitCode="+mExitCode
						+",mCountryName="+mCountryName);
				// Status 'B' makes the next routing open the verifier screen.
				xAppMgr.mAppStatus = "B";
				xAppMgr.writePref() ;
				break;
			case REQ_VERIFIER:
				// The status is left unchanged here; routing re-reads preferences to pick the next
				// screen.
				extras = data.getExtras() ;
				break ;
			case REQ_CHECK:
				extras = data.getExtras() ;
				xAppMgr.readPref() ;
				break ;
			case REQ_LOGIN:
				extras = data.getExtras() ;
				// A successful login sets 'N', so the next routing calls startMain once and opens
				// the tab screen.
				xAppMgr.mAppStatus = "N";
				xAppMgr.writePref() ;
			    break ;	
			}	
			MenuCheckProc(NEXT_TIME) ;
		} else {
			// user cancel or exit activity for failure
			finish();
		}
	}	

	/**
	 * Runs the status check request off the UI thread and applies the reply on the UI thread
	 * before routing.
	 */
	class xHttpTask extends AsyncTask<ManyAppActivity, Integer, JSONObject> {
		ManyAppActivity mCaller = null ;
		
        @Override
        protected JSONObject doInBackground(ManyAppActivity... params) {
			JSONObject jObject = null; 
			mCaller = (params.length>0)?params[0]:null ;

        	try {
				JsonParser jsonParser = new JsonParser();
				String strURL = xAppMgr.getCheckStrURL();
				String jsonStr = xAppMgr.httpUrl(strURL,5000,2);
				// A reply of zero or one character is treated as no data; a null reply throws, is
				// caught, and null is returned.
				if (jsonStr.length() > 1) {
					jObject = (JSONObject) jsonParser.parseJson(jsonStr);
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
			return jObject;
        }

        protected void onProgressUpdate(Integer... progress) {
        }

        protected void onPostExecute(JSONObject data) {
			if (mCaller!=null && data!=null) {
				try {
					// The default of -1 makes a reply without ErrCode count as neither success nor
					// denial.
					int nErrCode = -1 ;
					boolean isSysDeny = false ;

					if (data.has("ErrCode")) {
						nErrCode = data.getInt("ErrCode");
					}
					if (data.has("ErrMessage")) {
						data.getString("ErrMessage");
					}
					if (nErrCode==0) {
						String stat, cUserHost, cData, cHost ;	
						if (data.has("Data")) {
							JSONObject retData = data.getJSONObject("Data");
							if (retData != null && retData.has("STAT")) {
								stat = retData.getString("STAT");
								// Any STAT whose first character is not 'N' counts as a denial; an
								// empty STAT throws and is caught below.
								if (stat != null && stat.charAt(0)!='N') {
									isSysDeny = true ;
								}
							} 
							if (retData != null && retData.has("HOST")) {
								cUserHost = retData.getString("HOST");
								if (cUserHost != null) {
									xAppMgr.setStringValue("APP_HOST", cUserHost) ;
								}
							}
							if (retData!=null && retData.has("RX_NUMBER")) {
								cData = retData.getString("RX_NUMBER");
								xAppMgr.setStringValue("SYS_RX_NUMBER", cData) ;
							} 
							if (retData!=null && retData.has("CHARGE_TYPE")) {
								cData = retData.getString("CHARGE_TYPE");
								xAppMgr.setStringValue("SYS_CHARGE_TYPE", cData) ;
							} 
							if (retData != null && retData.has("CALL_HOST")) {
								cHost = retData.getString("CALL_HOST");
								if (cHost != null) {
									xAppMgr.setStringValue("APP_CALL_HOST", cHost) ;
								}
							}
						}		
					} else if (nErrCode==60) {
						isSysDeny = true ;
					}
					// A denial resets the status to 'A', so the routing below opens the
					// registration screen.
					if (isSysDeny) {
						xAppMgr.mAppStatus = "A";
						xAppMgr.writePref() ;
						xAppMgr.toastMessage(xAppMgr.getStringByID(R.string.err_check));
					}
				} catch (Exception e)  {
					e.printStackTrace();
				}
			} 	        	
        	// Runs even when the reply was null or parsing failed, so the user is never left on
        	// the launcher.
        	MenuCheckProc(NEXT_TIME) ;
        }
    }
}
