/*
 * Signs in a user against the sign-in service and stores the result for the rest of the app. The
 * click handler checks the inputs and the network, disables the button and starts SignInTask.
 * SignInTask posts ClientKey, UserName and Password and turns the answer into either a ClientAuth
 * or a message. onPostExecute either shows the text or stores the mapping, member key and
 * registration data, then finishes.
 */
package com.valdatix.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valdatix.sacpcmp.ApplicationClass;
import com.valdatix.sacpcmp.R;
import com.valdatix.sacpcmp.writeRegistrationData;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import utils.ClientAuth;
import utils.NetworkCheck;

/**
 * Sign-in ("dialogtype" = "Signin", the only mode written): user name and password are checked by
 * the service (POST SignInUrl). On success the sign-in is stored for writeRegistrationData's
 * readers and the screen returns RESULT_OK with boolean extra "result" = true; a refused sign-in
 * shows the service's message and stays.
 */
public class SignUpSignInRegisterResetPasswordForgotPasswordActivty extends Activity {

	EditText userName;
	EditText password;
	Button signIn;
	TextView message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signin);
		userName = (EditText) findViewById(R.id.edt_user_name);
		password = (EditText) findViewById(R.id.edt_password);
		signIn = (Button) findViewById(R.id.btn_signin);
		message = (TextView) findViewById(R.id.signin_message);
		signIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String user = userName.getText().toString().trim();
				String pass = password.getText().toString();
				// The user name is trimmed and the password is not, so a password with spaces is
				// sent as typed.
				if (!NetworkCheck.nullCheck(user) || pass.length() == 0) {
					message.setText(R.string.core_signin_empty);
				} else if (!NetworkCheck.checkNetworkConnection(SignUpSignInRegisterResetPasswordForgotPasswordActivty.this)) {
					message.setText(R.string.core_no_network);
				} else {
					// The button stays disabled until onPostExecute, so a second click cannot
					// start another request.
					signIn.setEnabled(false);
					message.setText("");
					new SignInTask(user, pass).execute();
				}
			}
		});
	}

	/** Result of the POST: the signed-in user, or the message to show. */
	static class SignInResult {
		/**
		 * Set only when the service returned 200 with a non-empty Userprofilekey. Sign-in counts
		 * as successful only when this is set.
		 */
		ClientAuth auth;
		/**
		 * The service's Result.Message from a non-200 answer. It stays null when no such message
		 * came.
		 */
		String message;
	}

	class SignInTask extends AsyncTask<Void, Void, SignInResult> {
		String user;
		String pass;

		SignInTask(String user, String pass) {
			this.user = user;
			this.pass = pass;
		}

		@Override
		protected SignInResult doInBackground(Void... params) {
			SignInResult result = new SignInResult();
			try {
				JSONObject body = new JSONObject();
				body.put("ClientKey", ApplicationClass.ClientKey);
				body.put("UserName", user);
				body.put("Password", pass);
				URL u = new URL(ApplicationClass.SignInUrl);
				HttpURLConnection c = (HttpURLConnection) u.openConnection();
				c.setRequestMethod("POST");
				c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				c.setDoOutput(true);
				c.setUseCaches(false);
				c.setConnectTimeout(30000);
				c.setReadTimeout(30000);
				OutputStream os = c.getOutputStream();
				os.write(body.toString().getBytes("UTF-8"));
				os.close();
				int status = c.getResponseCode();
				// An error status (400 or above) is read from the error stream, which may be null;
				// in that case sb stays empty.
				InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
				StringBuilder sb = new StringBuilder();
				if (in != null) {
					BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
					String line;
					while ((line = br.readLine()) != null) {
						sb.append(line).append("\n");
					}
					br.close();
				}
				c.disconnect();
				if (status == HttpURLConnection.HTTP_OK) {
					ClientAuth auth = new Gson().fromJson(sb.toString(), ClientAuth.class);
					// A 200 answer without a Userprofilekey sets neither field, so the generic
					// failure text is shown.
					if (auth != null && NetworkCheck.nullCheck(auth.getUserprofilekey()))
						result.auth = auth;
				} else if (sb.length() > 0) {
					JSONObject res = new JSONObject(sb.toString()).optJSONObject("Result");
					if (res != null && NetworkCheck.nullCheck(res.optString("Message", null)))
						result.message = res.optString("Message");
				}
			} catch (Exception e) {
				// Any exception, including a connection or JSON error, returns the empty result,
				// which gives the generic failure text.
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(SignInResult result) {
			signIn.setEnabled(true);
			if (result.auth == null) {
				message.setText(result.message != null ? result.message : getString(R.string.core_signin_failed));
				return;
			}
			ClientAuth auth = result.auth;
			// The member key falls back to Userprofilekey when the service sends no
			// MemberProfileKey.
			String memberKey = NetworkCheck.nullCheck(auth.getMemberProfileKey()) ? auth.getMemberProfileKey()
					: auth.getUserprofilekey();
			writeRegistrationData.saveClientMapping(SignUpSignInRegisterResetPasswordForgotPasswordActivty.this,
					ApplicationClass.ClientKey, auth);
			writeRegistrationData.saveClientMemprofileKey(SignUpSignInRegisterResetPasswordForgotPasswordActivty.this,
					memberKey, ApplicationClass.ClientKey);
			// Missing name parts become "" and the result is trimmed, so FirstName "Ann" with no
			// LastName gives "Ann".
			String name = ((auth.getFirstName() != null ? auth.getFirstName() : "") + " "
					+ (auth.getLastName() != null ? auth.getLastName() : "")).trim();
			writeRegistrationData.saveRegisterData(SignUpSignInRegisterResetPasswordForgotPasswordActivty.this,
					ApplicationClass.ClientKey, name, auth.getCompany(), auth.getEmail(), "", auth.getTitle(), user, "",
					"", auth.getFirstName(), auth.getLastName(), "");
			// The signed-in state is marked before RESULT_OK is returned, so the caller already
			// sees it as set.
			ApplicationClass.isUserLogout = false;
			Intent data = new Intent();
			data.putExtra("result", true);
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
