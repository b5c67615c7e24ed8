/*
 * Lets the user pick a country and type a phone number, then hands both back as this screen's
 * result. onCreate reads the countries string array, whose entries are comma-separated records,
 * and fills the spinner with the first field of each. onClick rejects an empty number with a
 * toast. Otherwise it splits the selected record, and doFinish puts that record's five fields and
 * the typed number on the starting intent, sets RESULT_OK and finishes.
 */
package com.quanero.many_app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.quanero.iconnect.service.xAppMgr;

public class xRegisterActivity extends Activity implements View.OnClickListener  {

	Spinner mCountry;
	EditText mPhoneNo;
	Button mBtnAction ;
	// each: name,ISO code,E.164 code,exit code,trunk code
	String[] mCountries;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);

		// DEFINE VIEW LAYOUT AND EVENT LISTENER
		mCountries = getResources().getStringArray(R.array.countries);
		String[] names = new String[mCountries.length];
		for (int i = 0; i < mCountries.length; i++) {
			// The names keep the array order, so the spinner position in onClick indexes the
			// matching record in mCountries.
			names[i] = mCountries[i].split(",")[0];
		}
		mCountry = findViewById(R.id.reg_country);
		mCountry.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names));

		mPhoneNo = findViewById(R.id.reg_phone);
		mBtnAction = findViewById(R.id.btnAction) ;
		mBtnAction.setOnClickListener(this) ;
	}

	protected void doFinish(String[] country) {
		Intent intent = getIntent() ;
		// The number is passed as typed, for example "010-1234-5678", with dashes and spaces kept;
		// only the empty check trims it.
		intent.putExtra("PhoneNo", mPhoneNo.getText().toString());
		// Each record needs at least five fields, or reading country[4] throws
		// ArrayIndexOutOfBoundsException.
		intent.putExtra("CountryName", country[0]);
		intent.putExtra("CountryCode", country[1]);
		intent.putExtra("E164Code", country[2]);
		intent.putExtra("ExitCode", country[3]);
		intent.putExtra("TrunkCode", country[4]);
		setResult(RESULT_OK,intent);
		finish();
	}

	@Override
	public void onClick(View arg0) {
		// A number of only spaces counts as empty, and the screen stays open for another try.
		if (mPhoneNo.getText().toString().trim().length() == 0) {
			xAppMgr.toastMessage(getString(R.string.err_phone));
			return ;
		}
		doFinish(mCountries[mCountry.getSelectedItemPosition()].split(","));
	}
}
