/*
 * Lets the user choose between registering and skipping before going on to the screen saved in
 * ApplicationClass.aftersignInIntent. Register waits for the sign-in activity's result. Skip saves
 * its status through writeRegistrationData and moves on directly. Both paths finish this activity
 * so it does not stay behind the next screen.
 */
package com.valdatix.sacpcmp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valdatix.signin.SignUpSignInRegisterResetPasswordForgotPasswordActivty;

/**
 * Register or skip. Skip stores the skip status and opens ApplicationClass.aftersignInIntent;
 * register opens the sign-in screen and, once the user is signed in, opens it as well.
 */
public class DialougActivity extends Activity {

	/**
	 * The request code is also passed to the sign-in screen as extra "reqestCode", so that screen
	 * sees the same value.
	 */
	static final int SIGNIN_REQUEST = 111;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialoug);
		findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DialougActivity.this, SignUpSignInRegisterResetPasswordForgotPasswordActivty.class);
				intent.putExtra("dialogtype", "Signin");
				intent.putExtra("from", "register");
				intent.putExtra("reqestCode", SIGNIN_REQUEST);
				startActivityForResult(intent, SIGNIN_REQUEST);
			}
		});
		findViewById(R.id.btn_skip).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				writeRegistrationData.saveSkipStatus(DialougActivity.this, "skip");
				startNext();
			}
		});
	}

	void startNext() {
		// With no saved intent, the dialog just closes.
		if (ApplicationClass.aftersignInIntent != null)
			startActivity(ApplicationClass.aftersignInIntent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result carrying "result" set to true moves on. A cancelled or failed sign-in
		// leaves this dialog open.
		if (requestCode == SIGNIN_REQUEST && data != null && data.getBooleanExtra("result", false))
			startNext();
	}
}
