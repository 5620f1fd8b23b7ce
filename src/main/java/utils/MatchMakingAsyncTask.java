/*
 * Requests matchmaking results from the server for the stored member of ClientKey. The progress
 * dialog opens in onPreExecute and closes in onPostExecute, around the background request. A
 * successful answer is written to the member's folder and marked with
 * saveInMatchmakingModuleFirstTime before the handler is called. A failed request or write reaches
 * the handler as false or null.
 */
package utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.valdatix.matchmaking.MatchmakingPostResultHandler;
import com.valdatix.sacpcmp.ApplicationClass;
import com.valdatix.sacpcmp.writeRegistrationData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Runs matchmaking for the signed-in member on the server behind a progress dialog. The answer
 * (ConnectionModel JSON) is stored as it came at files/<EventKey>/<memberProfileKey>/MatchMakingJson.json,
 * which the results screen reads. When it is done, nextActivity true calls
 * handleResultInNextActivity(success), false calls handleResult(answer or null).
 */
public class MatchMakingAsyncTask extends AsyncTask<Void, Void, String> {

	public static final String MATCH_FILE_NAME = "MatchMakingJson.json";

	ProgressDialog pd = null;
	Activity activity = null;
	String eventKey = null;
	MatchmakingPostResultHandler handler = null;
	boolean nextActivity = false;

	public MatchMakingAsyncTask(String eventKey, Activity activity, MatchmakingPostResultHandler handler, boolean nextActivity) {
		this.eventKey = eventKey;
		this.activity = activity;
		this.handler = handler;
		this.nextActivity = nextActivity;
	}

	/**
	 * The member's result folder: files/<EventKey>/<memberProfileKey>.
	 */
	public static File getMatchFolder(Context c, String eventKey) {
		// The member profile key comes from the registration data stored for
		// ApplicationClass.ClientKey, which is saved at sign-in.
		String memberProfileKey = writeRegistrationData.checkPreferencesClientRegisterGetMemberProfileKEY(c, ApplicationClass.ClientKey);
		return new File(c.getFilesDir() + "/" + eventKey + "/" + memberProfileKey);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pd = new ProgressDialog(activity);
		// The dialog cannot be cancelled, so it stays until onPostExecute dismisses it.
		pd.setCancelable(false);
		pd.setTitle("Please wait...");
		pd.setMessage("Matching your settings. This may take a while to complete.");
		pd.show();
	}

	@Override
	protected String doInBackground(Void... params) {
		String memberProfileKey = writeRegistrationData.checkPreferencesClientRegisterGetMemberProfileKEY(activity, ApplicationClass.ClientKey);
		// eventKey is appended directly to MatchMakingUrl, so that URL must end ready to take the
		// event key, followed by the &UserProfileKey parameter.
		String url = ApplicationClass.MatchMakingUrl + eventKey + "&UserProfileKey=" + memberProfileKey;
		String result = NetworkCheck.getResponseBody(url, 0);
		// With no answer nothing is written, so a result file from an earlier run stays in place.
		if (result == null) {
			return null;
		}
		// The folder is made even when there are no matches: its existence tells the results
		// screen that matching has run.
		try {
			File folder = getMatchFolder(activity, eventKey);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			// Any earlier result file is overwritten.
			FileOutputStream outputStream = new FileOutputStream(new File(folder, MATCH_FILE_NAME));
			outputStream.write(result.getBytes("UTF-8"));
			outputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		// Reached only after the file has been written, so the mark is never set for a failed run.
		writeRegistrationData.saveInMatchmakingModuleFirstTime(activity, eventKey);
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
		} catch (Exception e) {
			// The window may already be gone when the activity finished meanwhile.
			e.printStackTrace();
		}
		if (handler != null) {
			if (nextActivity) {
				// The next screen gets only success or failure and reads the answer from the
				// stored file.
				handler.handleResultInNextActivity(result != null);
			} else {
				handler.handleResult(result);
			}
		}
	}
}
