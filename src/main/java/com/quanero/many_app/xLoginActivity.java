/*
 * Login screen that shows the stored user ID and sends a login request in the background on each
 * button press. An ErrCode of 0 in the reply returns RESULT_OK to the caller, and the launcher
 * then sets the status to 'N'. A non-zero code or no reply shows a login error toast and leaves
 * the screen open for another try. A parse error inside the reply handler is caught without a
 * toast.
 */
package com.quanero.many_app;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quanero.iconnect.service.xAppMgr;
import com.quanero.iconnect.utils.JsonParser;
import com.quanero.iconnect.utils.Log;

import org.json.JSONObject;

public class xLoginActivity extends Activity implements View.OnClickListener  {

    private static final String THIS_FILE = "xLoginActivity";
    
    TextView mPhoneNo;
    Button mBtnAction ;
    String mCountryName,mExitCode,mCountryCode,mTrunkCode,mE164Code;   
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);        
	    
        // DEFINE VIEW LAYOUT AND EVENT LISTENER
        mPhoneNo = findViewById( R.id.reg_phone);
        // Shows the stored user ID; the request URL comes from xAppMgr.getLoginStrURL.
        mPhoneNo.setText(xAppMgr.mWxUserID);

        mBtnAction = findViewById(R.id.btnAction) ;   
        mBtnAction.setOnClickListener(this) ;
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
   
	protected void doFinish() {
		Intent intent = getIntent() ;
		setResult(RESULT_OK,intent);
		finish();
	}

	@Override
	public void onClick(View arg0) {
        // A new task is created on each click because an AsyncTask instance can execute only once.
        new xHttpTask().execute(this);
	}

    /**
     * Declared static, so it reaches the activity only through mCaller, which doInBackground sets
     * from its first parameter.
     */
    static class xHttpTask extends AsyncTask<xLoginActivity, Integer, JSONObject> {
		xLoginActivity mCaller = null ;
		
        @Override
        protected JSONObject doInBackground(xLoginActivity... params) {
			JSONObject jObject = null; 
			mCaller = (params.length>0)?params[0]:null ;

        	try {
				JsonParser jsonParser = new JsonParser();
				String strURL = xAppMgr.getLoginStrURL();
				String jsonStr = xAppMgr.httpUrl(strURL);
				if (jsonStr.length() > 1) {
					// Logs the raw reply at verbose level before parsing.
					Log.v(THIS_FILE, jsonStr);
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
				// The default of -1 makes a reply without ErrCode count as a failed login.
				int nErrCode = -1 ;
				String cErrMessage = "" ;
				try {
					
					if (data.has("ErrCode")) {
						nErrCode = data.getInt("ErrCode");
					}
					if (data.has("ErrMessage")) {
						cErrMessage = data.getString("ErrMessage");
					}
	                Log.v(THIS_FILE, cErrMessage);
					// Only ErrCode 0 closes the screen with RESULT_OK.
					if (nErrCode==0) {
						mCaller.doFinish() ;
					} else {
						xAppMgr.toastMessage(xAppMgr.getStringByID(R.string.err_login)+cErrMessage);
					}
				} catch (Exception e)  {
					e.printStackTrace();
				}
			} else if (mCaller!=null) {
				xAppMgr.toastMessage(xAppMgr.getStringByID(R.string.err_login));
			}
        	
        }
    }


}
