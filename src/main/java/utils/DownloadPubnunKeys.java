/*
 * Downloads the client's messaging keys off the main thread and stores them for later use. The URL
 * is PubnubKeysUrl followed by ClientKey. Only a non-null answer body is stored.
 */
package utils;

import android.content.Context;
import android.os.AsyncTask;

import com.valdatix.sacpcmp.ApplicationClass;
import com.valdatix.sacpcmp.writeRegistrationData;

import org.json.JSONObject;

/**
 * Fetches the client's messaging keys ({"SecretKey","SubscribeKey","PublishKey"}) and stores them
 * with writeRegistrationData.savePubnubKeys. Failures leave the stored keys as they are.
 */
public class DownloadPubnunKeys extends AsyncTask<Void, Void, Void> {

	Context ctx;

	public DownloadPubnunKeys(Context c) {
		// The application context is kept so the task holds no reference to an activity.
		ctx = c.getApplicationContext();
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			String body = NetworkCheck.getResponseBody(ApplicationClass.PubnubKeysUrl + ApplicationClass.ClientKey, 30000);
			if (body != null) {
				JSONObject keys = new JSONObject(body);
				// optString gives "" for a missing key, so a body without, for example,
				// "PublishKey" stores "" for it and replaces the earlier value.
				writeRegistrationData.savePubnubKeys(ctx, keys.optString("SecretKey"), keys.optString("SubscribeKey"),
						keys.optString("PublishKey"), ApplicationClass.ClientKey);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
