/*
 * Screen that runs the status check over HTTP once when created, then returns RESULT_OK with its
 * own launching intent. A denial, either a STAT not starting with 'N' under ErrCode 0 or ErrCode
 * 60, shows an error toast with the server message and resets the stored status to 'A'. Any other
 * reply leaves the state unchanged. Unlike the launcher's check, it stores no hosts or numbers
 * from the reply. It closes even when the request or parsing fails, as long as the task captured
 * its caller.
 */
package com.quanero.many_app;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.quanero.iconnect.service.xAppMgr;
import com.quanero.iconnect.utils.JsonParser;

import org.json.JSONObject;

public class xCheckActivity extends Activity {

    private static final String THIS_FILE = "xCheckActivity";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check);        

		new xHttpTask().execute(this);
       
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
   
	/**
	 * Returns the launching intent as result data, so the caller sees RESULT_OK and routes again.
	 */
	protected void doFinish() {
		Intent intent = getIntent() ;
		setResult(RESULT_OK,intent);
		finish();
	}


    class xHttpTask extends AsyncTask<xCheckActivity, Integer, JSONObject> {
		xCheckActivity mCaller = null ;
		
        @Override
        protected JSONObject doInBackground(xCheckActivity... params) {
			JSONObject jObject = null; 
			mCaller = (params.length>0)?params[0]:null ;

        	try {
				JsonParser jsonParser = new JsonParser();
				String strURL = xAppMgr.getCheckStrURL();
				// Uses the one-argument httpUrl overload, not the timed variant the launcher uses.
				String jsonStr = xAppMgr.httpUrl(strURL);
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
					int nErrCode = -1 ;
					// Starts empty, so the toast shows only the fixed text when the reply has no
					// ErrMessage.
					String cErrMessage = "" ;
					boolean isSysDeny = false ;

					if (data.has("ErrCode")) {
						nErrCode = data.getInt("ErrCode");
					}
					if (data.has("ErrMessage")) {
						cErrMessage = data.getString("ErrMessage");
					}

					if (nErrCode==0) {
						String stat ;	
						if (data.has("Data")) {
							JSONObject retData = data.getJSONObject("Data");
							if (retData != null && retData.has("STAT")) {
								stat = retData.getString("STAT");
								if (stat != null && stat.charAt(0)!='N') {
									isSysDeny = true ;
								}
							} 
						}		
					} else if (nErrCode==60) {
						isSysDeny = true ;
					}
					if (isSysDeny) {
						xAppMgr.toastMessage(xAppMgr.getStringByID(R.string.err_check)+cErrMessage);
						// 'A' sends the launcher's next routing to the registration screen.
						xAppMgr.mAppStatus = "A";
						xAppMgr.writePref() ;
					}
				} catch (Exception e)  {
					e.printStackTrace();
				}
			} 
			// Kept outside the data check so the screen also closes after a failed request.
			if (mCaller!=null) {
				mCaller.doFinish() ;
			}
        	
        }
    }
}
