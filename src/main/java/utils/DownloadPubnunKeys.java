package utils;

import android.content.Context;
import android.os.AsyncTask;

import com.valdatix.sacpcmp.ApplicationClass;
import com.valdatix.sacpcmp.writeRegistrationData;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the client's PubNub keys ({"SecretKey","SubscribeKey","PublishKey"}) and stores them
 * with writeRegistrationData.savePubnubKeys. Failures leave the stored keys as they are.
 */
public class DownloadPubnunKeys extends AsyncTask<Void, Void, Void> {

	Context ctx;

	public DownloadPubnunKeys(Context c) {
		ctx = c.getApplicationContext();
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			URL u = new URL(ApplicationClass.PubnubKeysUrl + ApplicationClass.ClientKey);
			HttpURLConnection con = (HttpURLConnection) u.openConnection();
			con.setRequestMethod("GET");
			con.setUseCaches(false);
			con.setConnectTimeout(30000);
			con.setReadTimeout(30000);
			int status = con.getResponseCode();
			if (status == HttpURLConnection.HTTP_OK || status == HttpURLConnection.HTTP_CREATED) {
				BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
				StringBuilder sb = new StringBuilder();
				String line;
				while ((line = br.readLine()) != null) {
					sb.append(line).append("\n");
				}
				br.close();
				JSONObject keys = new JSONObject(sb.toString());
				writeRegistrationData.savePubnubKeys(ctx, keys.optString("SecretKey"), keys.optString("SubscribeKey"),
						keys.optString("PublishKey"), ApplicationClass.ClientKey);
			}
			con.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
