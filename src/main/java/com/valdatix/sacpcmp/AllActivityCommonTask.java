/*
 * Runs a caller's loading work off the UI thread while a progress dialog is shown. The listener's
 * loadDoInBackground runs on the background thread. Once it returns, the dialog is dismissed and
 * loadOnPostExecute runs on the UI thread.
 */
package com.valdatix.sacpcmp;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

public class AllActivityCommonTask extends AsyncTask<Void,Void,Void>{

	ProgressDialog pd=null;
	Context c=null;
	AllActivityCommonInterface listner=null;
	String progressLoadingMessage=null;
	
	/**
	 * The context must be able to show a dialog, because onPreExecute builds one from it; listner
	 * must be non-null, because both callbacks are invoked without a check.
	 */
	public AllActivityCommonTask(Context c, String progressLoadingMessage,AllActivityCommonInterface listner)
	{
		this.c=c;
		this.listner=listner;
		this.progressLoadingMessage=progressLoadingMessage;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// second argument is the dialog theme id
		pd=new ProgressDialog(c,ProgressDialog.THEME_HOLO_LIGHT);
		pd.setMessage(progressLoadingMessage);
		pd.show();
	}
	
	@Override
	protected void onPostExecute(final Void result) {
		super.onPostExecute(result);
		if(pd!=null)
		{
			pd.dismiss();
		
		}
		// Runs only after the dialog has been dismissed.
		listner.loadOnPostExecute();
	}
	
	@Override
	protected Void doInBackground(Void... params) {
	
		listner.loadDoInBackground();
		return null;
	}
		
}
