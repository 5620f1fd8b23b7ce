/*
 * Runs one JSON POST off the UI thread. onPreExecute shows a progress dialog that cannot be
 * cancelled, doInBackground sends postBody and reads the reply, and onPostExecute dismisses the
 * dialog before passing the reply, or null, to listener. The dialog is held in the task object
 * between those steps, and AsyncTask allows execute only once per instance, so each instance
 * serves one request.
 */
package com.valdatix.apptask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.valdatix.customlisteners.DataResponseListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a JSON body to a url and hands the raw response body, as one string, to the listener on
 * the UI thread. The listener gets null when there is no body to post or the request fails.
 */
public class PostDataToServerTask extends AsyncTask<Void, Void, String> {

    Context context;
    String url;
    String postBody;
    DataResponseListener listener;
    /**
     * Stays null if building or showing the dialog throws, which is why onPostExecute checks it
     * before dismissing.
     */
    ProgressDialog pd = null;

    public PostDataToServerTask(Context context, String url, String postBody, DataResponseListener listener) {
        this.context = context;
        this.url = url;
        this.postBody = postBody;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Keeps the screen from being used again while the post runs.
        try {
            pd = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
            pd.setMessage("Please wait...");
            pd.setCancelable(false);
            pd.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        // A null body returns before any connection is opened; the dialog is still shown and
        // dismissed, and the listener receives null.
        if (postBody == null) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            // The body is encoded once so that setFixedLengthStreamingMode and write see the same
            // byte count; for "é" that count is 2 bytes, not 1 character.
            byte[] body = postBody.getBytes("UTF-8");
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            // Fixed-length mode streams the body with a matching Content-Length; writing more or
            // fewer than body.length bytes makes the request fail.
            conn.setFixedLengthStreamingMode(body.length);
            conn.setUseCaches(false);
            conn.connect();

            OutputStream os = conn.getOutputStream();
            os.write(body);
            os.flush();
            os.close();

            // An error status throws here, so the listener gets null.
            BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder response = new StringBuilder();
            String line;
            // readLine drops the line breaks, so a reply of "a\nb" reaches the listener as "ab".
            while ((line = rd.readLine()) != null) {
                response.append(line);
            }
            rd.close();
            return response.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after the return value is computed, on success and on failure alike.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            // The isShowing check avoids a second dismiss, and exceptions from dismissing a dialog
            // whose window is gone are swallowed so the listener still runs.
            if (pd != null && pd.isShowing())
                pd.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no listener the result is simply dropped.
        if (listener != null)
            listener.getResponseData(result);
    }
}
