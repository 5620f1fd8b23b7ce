/*
 * Decides which screen follows app launch, after refreshing cached data and bringing the local
 * SQLite schema up to date. onCreate starts a key download and a background Info.json refresh,
 * adds any missing tables and columns, then either schedules the routing runnable tt behind a
 * 4-second splash or runs the same decision at once. When the cached settings or resources JSON is
 * missing and the network is up, an AsyncTask downloads it and its onPostExecute does the routing
 * instead. The routing code sets mainIntent and Ekey, and handlerSigin or the task then picks
 * sign-in, the registration dialog or a direct launch. A sign-in started for request code 111
 * comes back through onActivityResult, which launches ApplicationClass.aftersignInIntent.
 */
package com.valdatix.sacpcmp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.valdatix.meetingcaddiedatabase.EventDataBaseConnect;
import com.valdatix.models.EventInfo;
import com.valdatix.signin.SignUpSignInRegisterResetPasswordForgotPasswordActivty;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import utils.ApplicationSettingClass;
import utils.DownloadPubnunKeys;
import utils.NetworkCheck;

public class SplashActivity extends Activity {
	ImageView act_spalash;
	Thread background;
	/**
	 * Routing runnable for the splash path; it is posted on the main handler after
	 * SPLASH_DISPLAY_LENGTH and again at once when the cancel image is tapped, and onDestroy
	 * removes it.
	 */
	Runnable tt;
	boolean Skip=false;
	/**
	 * Next screen to open. The routing code must set it before handlerSigin runs, because
	 * handlerSigin only adds flags and deep-link extras and then starts it.
	 */
	Intent mainIntent = null;
	/**
	 * CEV_ClientEventKEY of the first row in the Event table, or null when the table is empty or
	 * the query fails.
	 */
	String Ekey = null;
	boolean isSplashEnabled = false;
	/**
	 * Delay in milliseconds before tt runs when the splash is enabled.
	 */
	private final int SPLASH_DISPLAY_LENGTH = 4000;
	ApplicationResource AppRes = null;
	ApplicationSettings AppSetting = null;
	/**
	 * Created when the activity is constructed, so it posts to the UI thread's looper and tt runs
	 * there, where it may show toasts and start activities.
	 */
	Handler main = new Handler();
	/**
	 * Set by the cancel tap. A tt run that sees it true does not send its own routing message,
	 * because the tap has already sent one, so the timed run that follows later sends nothing
	 * either.
	 */
	boolean isCancel=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		ApplicationClass.setAppUpdate(true);
		((ApplicationClass) getApplicationContext()).CustomSponsorsmap.clear();
		// The key download runs only when a connection exists and no ClientGroupKey is set yet; a
		// failure to start the task is only logged.
		if (NetworkCheck.checkNetworkConnection(this)
				&& TextUtils.isEmpty(ApplicationClass.ClientGroupKey)) {
			try {
				DownloadPubnunKeys dpk = new DownloadPubnunKeys(this);
				dpk.execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The Info.json refresh is needed only when an event key is already known; without one,
		// routing leads to the event list.
		if (!TextUtils.isEmpty(ApplicationClass.EventKey)) {
			// permitAll relaxes StrictMode on the UI thread, and the relaxed policy stays on this
			// thread afterwards.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
			// The update check and the Info.json download below block on the network, so they run
			// on a background thread and a slow service does not hold up onCreate.
			AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
				@Override
				public void run() {
					// The flag is re-read after this call, so an update reported by it leads
					// straight to the download in the same run.
					if (!ApplicationSettingClass.isUpdateAvailable) {
						ApplicationSettingClass.getEventDataUpdateFlag(SplashActivity.this,
								ApplicationClass.EventKey);
					}

					if (ApplicationSettingClass.isUpdateAvailable) {
						File DirFolderofJson = null;
						try {
							// Target folder is files/<EventKey>; mkdirs also creates missing
							// parents and does nothing when the folder already exists.
							String path = getFilesDir() + "/"+ ApplicationClass.EventKey;
							DirFolderofJson = new File(path);
							DirFolderofJson.mkdirs();
						} catch (Exception e) {
						}
						// Writes files/<EventKey>/Info.json, the same file getsponsorsPagePath
						// parses to decide whether the sponsor splash is shown.
						readJsonFromUrlUsingHttpConnection(
								ApplicationClass.EventsUrl + "event/info",
								ApplicationClass.EventKey, "Info",
								DirFolderofJson,
								ApplicationSettingClass.UpdatedDateString);
					}
				}
			});
		}


		// Each column is added only when absent, so running this on every launch leaves an
		// up-to-date schema unchanged. An SQLException from any ALTER jumps to the catch, skipping
		// the remaining checks, addDynamicDBTablesColumns and both close calls.
		try {
			EventDataBaseConnect edbc = new EventDataBaseConnect(this);
			SQLiteDatabase db = edbc.open();

			// ---Add missing columns---
			if(!(NetworkCheck.existsColumnInTable(db, "Event", "is_opt_in"))) {
				String Query = "ALTER TABLE Event ADD COLUMN is_opt_in text";
				db.execSQL(Query);
			}
			if(!(NetworkCheck.existsColumnInTable(db, "Event", "CEV_RequireLoginFlag"))) {
				String Query = "ALTER TABLE Event ADD COLUMN CEV_RequireLoginFlag text";
				db.execSQL(Query);
			}

			if(!(NetworkCheck.existsColumnInTable(db, "Activity_Favorite", "Activity_Sync_Flag"))) {
				String Query = "ALTER TABLE Activity_Favorite ADD COLUMN Activity_Sync_Flag text";
				db.execSQL(Query);
			}
			if(!(NetworkCheck.existsColumnInTable(db, "Activity_Favorite", "Activity_Is_Deleted_"))) {
				String Query = "ALTER TABLE Activity_Favorite ADD COLUMN Activity_Is_Deleted_ text";
				db.execSQL(Query);
			}

			if(!(NetworkCheck.existsColumnInTable(db, "Agenda_Favorite", "Agenda_Sync_Flag"))) {
				String Query = "ALTER TABLE Agenda_Favorite ADD COLUMN Agenda_Sync_Flag text";
				db.execSQL(Query);
			}
			if(!(NetworkCheck.existsColumnInTable(db, "Agenda_Favorite", "Agenda_Is_Deleted_"))) {
				String Query = "ALTER TABLE Agenda_Favorite ADD COLUMN Agenda_Is_Deleted_ text";
				db.execSQL(Query);
			}

			// Runs on the same open handle after the six checks above; the database is closed only
			// after it returns.
			addDynamicDBTablesColumns(db);
			db.close();
			edbc.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		try {
			// A failure here is swallowed and leaves AppSetting or AppRes null, and later routing
			// code calls methods on both.
			AppSetting = ApplicationSettings.getAppSetting(getApplicationContext());
			AppRes = ApplicationResource.getInstance(getApplicationContext());
		} catch (Exception e) {
		}


		act_spalash = (ImageView) findViewById(R.id.act_spalash);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// A missing preference counts as enabled, so the splash path is the default.
		isSplashEnabled = sp.getBoolean("isSplashEnabled", true);

		if (isSplashEnabled) {
			  tt = new Runnable() {

				@Override
				public void run() {
					// With a ClientGroupKey, a missing Resources.json triggers
					// ResourcesDownloaderAsyncTask; otherwise a missing
					// files/<ClientKey>/AppSettings.json triggers ApplicationSettingAsyncTask,
					// whose onPostExecute may chain into the resources download.
					String path = "" + getFilesDir();
					File DirFolderofJson = new File(path + "/"+ ApplicationClass.ClientKey);
					File EventJsonFileName = null;
					// With a ClientGroupKey, the presence of files/Resources.json (where
					// ResourcesDownloaderAsyncTask writes it) decides; otherwise
					// files/<ClientKey>/AppSettings.json decides.
					if (!TextUtils.isEmpty(ApplicationClass.ClientGroupKey)) {
						EventJsonFileName = new File(getFilesDir(), "Resources.json"); 
					} else {
						EventJsonFileName = new File(DirFolderofJson,"AppSettings.json");
					}
					if (EventJsonFileName != null && !EventJsonFileName.exists()) {
						// A download starts only when both connection checks pass. If either
						// fails, the cached settings and resources singletons are cleared so that
						// the next launch reloads them, a centred toast is shown, and nothing else
						// is started.
						boolean network_no_wifi = NetworkCheck
								.checkNetworkConnection(getApplicationContext());
						boolean network_no_wifi_Available = NetworkCheck.checkNetworkConnectionWithWifi(getApplicationContext());
						if (!network_no_wifi) {

							ApplicationSettings.AppSetting = null;
							ApplicationResource._instance = null;
							Toast toast = Toast.makeText(SplashActivity.this,
									"No network avalible", Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER_HORIZONTAL
									| Gravity.CENTER_VERTICAL, 0, 0);
							toast.show();
						} else if (!network_no_wifi_Available) {

							ApplicationSettings.AppSetting = null;
							ApplicationResource._instance = null;
							Toast toast = Toast.makeText(SplashActivity.this,"No network avalible",Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER_HORIZONTAL
									| Gravity.CENTER_VERTICAL, 0, 0);
							toast.show();
						} else {
							if (!TextUtils.isEmpty(ApplicationClass.ClientGroupKey)) {
								ResourcesDownloaderAsyncTask task = new ResourcesDownloaderAsyncTask();
								task.execute();
							} else {
								ApplicationSettingAsyncTask task = new ApplicationSettingAsyncTask();
								task.execute();
							}

						}

					} else {
						
						// Only when nullCheck accepts EventKey is the Event table consulted;
						// otherwise the event list is opened.
						if (NetworkCheck.nullCheck(ApplicationClass.EventKey)) {

							EventDataBaseConnect edbc = new EventDataBaseConnect(
									SplashActivity.this);
							SQLiteDatabase db = edbc.open();
							Cursor C;
							int RecordCount = 0;
							
							try {
								// Only the first row is read. For example, with three rows
								// RecordCount is 3 and Ekey takes the key from the first row the
								// cursor returns; with no rows Ekey stays null and the event
								// download screen is chosen.
								C = db.query("Event",
										new String[] { "CEV_ClientEventKEY" },
										null, null, null, null, null);

								RecordCount = C.getCount();
								C.moveToFirst();
								if (RecordCount > 0) {
									Ekey = C.getString(0);
								}
								((ApplicationClass) getApplication()).setCurrentEventKey(Ekey);
								C.close();
								edbc.close();
							} catch (Exception e) {
							}

							// A query failure leaves RecordCount at 0, so errors also lead to the
							// event download screen.
							if (RecordCount == 0) {
								mainIntent = new Intent(SplashActivity.this,EventDownloadActivityNew.class);
							} else {
								// A non-null path means Info.json enables the event-level sponsor
								// splash and a file exists for it, so CustomSplashActivity
								// receives both the event key and that file's path.
								String Path = getsponsorsPagePath();
								if (Path != null) {
									mainIntent = new Intent(SplashActivity.this,CustomSplashActivity.class);
									mainIntent.putExtra("eventkey", Ekey);
									mainIntent.putExtra("Path", Path);
								} else {
									mainIntent = new Intent(SplashActivity.this,MainFragmentsContainerActivity.class);
									mainIntent.putExtra("eventkey", Ekey);
								}
							}
						} else {
							mainIntent = new Intent(SplashActivity.this,EventListActivity.class);
						}
						if (!isCancel) {
							// The message comes from handler.obtainMessage, but sendMessage makes
							// handlerSigin its target, so handlerSigin's callback handles it.
							handlerSigin.sendMessage(handler.obtainMessage());
						}


					}
				}
			};
			// The timer is scheduled first. The empty message shows the cancel image on the next
			// pass of the looper, so it appears at once and not after the 4-second wait.
			main.postDelayed(tt,SPLASH_DISPLAY_LENGTH);
			handler.sendEmptyMessage(0);

		} else {

			// Without the splash, only AppSettings.json is checked and only when no ClientGroupKey
			// is set; with a group key the routing below runs at once, even if Resources.json is
			// missing.
			String path = "" + getFilesDir();
			File DirFolderofJson = new File(path + "/"+ ApplicationClass.ClientKey);
			File EventJsonFileName = new File(DirFolderofJson, "AppSettings.json");

			if (TextUtils.isEmpty(ApplicationClass.ClientGroupKey)
					&& !EventJsonFileName.exists()) {
				boolean network_no_wifi = NetworkCheck
						.checkNetworkConnection(getApplicationContext());
				boolean network_no_wifi_Available = NetworkCheck
						.checkNetworkConnectionWithWifi(getApplicationContext());
				if (!network_no_wifi) {

					// Title and message come from the cached resources, with "Alert" and the
					// built-in text as fallbacks when a key is absent.
					Toast toast = Toast.makeText(this, (AppRes
							.getValue("APP.NoNetworkTitle", "Alert")
							+ "\n" + AppRes.getValue("APP.NoNetworkMessage",
							"No network avalible")), Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER_HORIZONTAL
							| Gravity.CENTER_VERTICAL, 0, 0);
					toast.show();
				} else if (!network_no_wifi_Available) {

					Toast toast = Toast.makeText(this, (AppRes
							.getValue("APP.NoNetworkTitle", "Alert")
							+ "\n" + AppRes.getValue("APP.NoNetworkMessage",
							"No network avalible")), Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER_HORIZONTAL
							| Gravity.CENTER_VERTICAL, 0, 0);
					toast.show();

				} else {
					ApplicationSettingAsyncTask task = new ApplicationSettingAsyncTask();
					task.execute();
				}

			} else {

				// Same Event-table lookup as in tt, except that the current event key on the
				// application is not updated here.
				if (NetworkCheck.nullCheck(ApplicationClass.EventKey)) {
					EventDataBaseConnect edbc = new EventDataBaseConnect(SplashActivity.this);
					SQLiteDatabase db = edbc.open();
					Cursor C;
					int RecordCount = 0;
					try {
						C = db.query("Event",new String[] { "CEV_ClientEventKEY" }, null, null,null, null, null);
						RecordCount = C.getCount();
						C.moveToFirst();
						if (RecordCount > 0) {
							Ekey = C.getString(0);
						}
						C.close();
						edbc.close();
					} catch (Exception e) {
					}

					if (RecordCount == 0) {
						mainIntent = new Intent(SplashActivity.this,EventDownloadActivityNew.class);
					} else {
						String Path = getsponsorsPagePath();
						if (Path != null) {
							mainIntent = new Intent(SplashActivity.this,CustomSplashActivity.class);
							mainIntent.putExtra("eventkey", Ekey);
							mainIntent.putExtra("Path", Path);

						} else {
							mainIntent = new Intent(SplashActivity.this,MainFragmentsContainerActivity.class);
							mainIntent.putExtra("eventkey", Ekey);
						}
					}
				} else {
					mainIntent = new Intent(SplashActivity.this,EventListActivity.class);
				}
				// Create-profile is checked before registration-required. A registered user who
				// has not logged out goes straight on; otherwise create-profile leads to the
				// registration dialog or skip, and registration-required leads to sign-in for
				// result 111 with mainIntent saved for onActivityResult.
				if (AppSetting.isIsCreateProfile()) {

					if (writeRegistrationData.checkPreferencesClientRegister(
							SplashActivity.this, ApplicationClass.ClientKey)
							&& !ApplicationClass.isUserLogout) {
						onNewIntent(getIntent(), mainIntent);
						startActivity(mainIntent);
						finish();

					} else
						getResgisterOrSkip(mainIntent, Ekey);

				} else if (AppSetting.isIsRegistrationRequired()) {
					if (writeRegistrationData.checkPreferencesClientRegister(
							SplashActivity.this, ApplicationClass.ClientKey)
							&& !ApplicationClass.isUserLogout) {
						onNewIntent(getIntent(), mainIntent);
						startActivity(mainIntent);
						finish();
					} else {
						ApplicationClass.aftersignInIntent = mainIntent;
						Intent ii = new Intent(SplashActivity.this,
								SignUpSignInRegisterResetPasswordForgotPasswordActivty.class);
						ii.putExtra("dialogtype", "Signin");
						ii.putExtra("from", "login");
						ii.putExtra("reqestCode", 111);
						startActivityForResult(ii, 111);
					}

				} else {
					onNewIntent(getIntent(), mainIntent);
					startActivity(mainIntent);
					finish();
				}
			}
		}
			}
	/**
	 * Shows the cancel image and attaches its tap listener; a missing view or other exception is
	 * ignored. Returning true marks the message as handled.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
		try{
			ImageView cancel=(ImageView)findViewById(R.id.cancel);
			cancel.setVisibility(View.VISIBLE);
			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// Order matters: isCancel is set before tt runs again, so that run sends no
					// routing message, and the message below is queued after tt so that mainIntent
					// is already built when handlerSigin reads it.
					isCancel=true;
					main.postDelayed(tt, 0);
					handlerSigin.sendMessage(handler.obtainMessage());
				}
			});
		}catch (Exception e) {
			
		}
			return true;
		}
	});
	// Chooses between sign-in, registration and the next screen once the splash is done
		Handler handlerSigin = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			try{
		// Only the row count is needed here; the event key was already read and placed in
		// mainIntent by the routing code.
		EventDataBaseConnect edbc = new EventDataBaseConnect(SplashActivity.this);
		SQLiteDatabase db = edbc.open();
		Cursor C; 
		int RecordCount = 0;
		try {
			C = db.query("Event", new String[] { "CEV_ClientEventKEY" },
					null, null, null, null, null);

			RecordCount = C.getCount();
			C.moveToFirst();
			C.close();
			edbc.close();
		} catch (Exception e) {
		}

		// All three special cases require an empty ClientGroupKey. When events exist, only
		// registration-required diverts; when none exist, create-profile is checked before
		// registration-required. For example, with rows present, create-profile on and
		// registration off, the final branch launches mainIntent directly.
		if (TextUtils.isEmpty(ApplicationClass.ClientGroupKey)
				&& RecordCount > 0 && AppSetting.isIsRegistrationRequired()) {
			if (writeRegistrationData.checkPreferencesClientRegister(
					SplashActivity.this, ApplicationClass.ClientKey)
					&& !ApplicationClass.isUserLogout) {
				onNewIntent(getIntent(), mainIntent);
				startActivity(mainIntent);
				finish();

			} else {
				// Saved in a static field so that onActivityResult can start it after sign-in
				// reports success.
				ApplicationClass.aftersignInIntent = mainIntent;
				Intent ii = new Intent(SplashActivity.this,SignUpSignInRegisterResetPasswordForgotPasswordActivty.class);
				ii.putExtra("dialogtype", "Signin");
				ii.putExtra("from", "login");
				ii.putExtra("reqestCode", 111);

				startActivityForResult(ii, 111);

			}

		} else if (TextUtils.isEmpty(ApplicationClass.ClientGroupKey)
				&& RecordCount == 0 && AppSetting.isIsCreateProfile()) {
			if (writeRegistrationData.checkPreferencesClientRegister(
					SplashActivity.this, ApplicationClass.ClientKey)
					&& !ApplicationClass.isUserLogout) {
				// CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target at the top
				// of the task and does not stack a new copy.
				mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				onNewIntent(getIntent(), mainIntent);
				startActivity(mainIntent);
				finish();
			} else {
				getResgisterOrSkip(mainIntent, Ekey);
			}

		} else if (TextUtils.isEmpty(ApplicationClass.ClientGroupKey)
				&& RecordCount == 0
				&& AppSetting.isIsRegistrationRequired()) {
			if (writeRegistrationData.checkPreferencesClientRegister(
					SplashActivity.this, ApplicationClass.ClientKey)
					&& !ApplicationClass.isUserLogout) {
				onNewIntent(getIntent(), mainIntent);
				startActivity(mainIntent);
				finish();

			} else {
				ApplicationClass.aftersignInIntent = mainIntent;
				Intent ii = new Intent(SplashActivity.this,SignUpSignInRegisterResetPasswordForgotPasswordActivty.class);
				ii.putExtra("dialogtype", "Signin");
				ii.putExtra("from", "login");
				ii.putExtra("reqestCode", 111);
				startActivityForResult(ii, 111);
			}

		} else {
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			onNewIntent(getIntent(), mainIntent);
			startActivity(mainIntent);
			finish();
		}
			}catch (Exception e) {
				
			}
			return true;
		}
	});

	/**
	 * Builds the GET URL from the base, the unencoded key and the form-encoded date, so a date
	 * value "x y" is sent as "x+y". The result goes to <JsonFileName>.json inside DirFolderofJson.
	 */
	public void readJsonFromUrlUsingHttpConnection(String UrlString,
			String key, String JsonFileName, File DirFolderofJson,
			String ServerDateTime) {
		try {
			File EventJsonFileName = new File(DirFolderofJson, JsonFileName
					+ ".json");
			String url = UrlString + "?eventkey=" + key + "&DownloadDate="
					+ URLEncoder.encode(ServerDateTime, "UTF-8");
			URL u = new URL(url);
			HttpURLConnection c = (HttpURLConnection) u.openConnection();
			c.setRequestMethod("GET");
			c.setRequestProperty("Content-length", "0");
			c.setUseCaches(false);
			c.setAllowUserInteraction(false);
			c.setConnectTimeout(5000);
			c.setReadTimeout(5000);
			c.connect();
			int status = c.getResponseCode();

			// Only 200 and 201 write the file. Any other status, an empty body or any exception
			// leaves an existing Info.json untouched. Each connect and read wait is capped at 5
			// seconds, which bounds how long the calling thread blocks.
			switch (status) {
			case HttpURLConnection.HTTP_OK:
			case HttpURLConnection.HTTP_CREATED:
				// Each line is re-terminated with "\n", so the saved text ends with a newline
				// whatever line endings the server used. Both decoding and getBytes use the
				// platform default charset.
				BufferedReader br = new BufferedReader(new InputStreamReader(
						c.getInputStream()));
				StringBuilder sb = new StringBuilder();
				String line;
				while ((line = br.readLine()) != null) {
					sb.append(line + "\n");
				}
				// An empty body leaves the existing file in place.
				if (sb.length() != 0) {
					FileOutputStream fos_event_menu_json = new FileOutputStream(
							EventJsonFileName, false);
					fos_event_menu_json.write(sb.toString().getBytes());
					fos_event_menu_json.close();
				}
				br.close();
			}
			c.disconnect();

		} catch (Exception e) {

		}
	}

	/**
	 * Returns the sponsor splash file path only when EventKey passes nullCheck,
	 * getCustomSponsorsmap returns false, Info.json parses with settings that enable the
	 * event-level sponsor splash, and files/<EventKey>/SponsorSplash holds at least one entry;
	 * otherwise it returns null.
	 */
	public String getsponsorsPagePath() {
		String Path = null;
		EventInfo infos = null;
		if (!NetworkCheck.nullCheck(ApplicationClass.EventKey)
				|| ((ApplicationClass) getApplicationContext())
						.getCustomSponsorsmap(ApplicationClass.EventKey)) {
			return null;
		} else {
			File infofile = new File(getFilesDir().toString(), "/"
					+ ApplicationClass.EventKey + "/Info.json");

			GsonBuilder builder = new GsonBuilder();
			Gson g = builder.create();
			// A missing Info.json raises FileNotFoundException, which is an IOException, so it is
			// only logged and infos stays null, giving a null result.
			try (FileReader reader = new FileReader(infofile)) {
				infos = g.fromJson(reader, EventInfo.class);
			} catch (JsonSyntaxException e1) {
				e1.printStackTrace();
			} catch (JsonIOException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			String Fpath = getFilesDir().toString();
			String[] filepath = null;
			File file = new File((Fpath + "/" + ApplicationClass.EventKey + "/"
					+ "SponsorSplash"));
			if (file.isDirectory()) {
				// File.list gives no guaranteed order, so with several files the one chosen can
				// vary.
				filepath = file.list();
			}
			if (filepath != null && filepath.length > 0) {
				// For example, a folder holding only a.png gives
				// <files>/<EventKey>/SponsorSplash/a.png.
				Path = file.getAbsolutePath() + "/" + filepath[0];
			}

			if (infos != null && infos.getSettings() != null
					&& infos.getSettings().isDisplayEventLevelSponsorSplash()
					&& Path != null)
				return Path;
			else
				return null;
		}

	}



	/*------Pass deep link data from the launch intent on to the next screen ------ */
	protected void onNewIntent(Intent intent, Intent mainIntent) {
		// Two-argument helper, not the platform's onNewIntent override. Only an ACTION_VIEW launch
		// with data is copied, so a launch by a VIEW intent with data "x" adds IsDeepLinked true
		// and ActionData "x" to mainIntent. Each path that starts the next screen calls it first.
		String action = intent.getAction();
		String data = intent.getDataString();
		if (Intent.ACTION_VIEW.equals(action) && data != null && mainIntent != null) {

			mainIntent.putExtra("IsDeepLinked", true);
			mainIntent.putExtra("ActionData", data);

		}
	}

	/*------Add Dynamic Tables and Columns in Local Data Base------ */
	public void addDynamicDBTablesColumns(SQLiteDatabase db) {

		// ---For ProfileTable---//
		String Query;
		// Looks up profile_scan in sqlite_master and creates the table when no row comes back; a
		// null cursor is also treated as absent.
		Cursor cursor = db
				.rawQuery(
						"select DISTINCT tbl_name from sqlite_master where tbl_name = 'profile_scan'",
						null);
		if (cursor != null) {

			if (cursor.getCount() <= 0) {
				Query = "create table profile_scan(ps_user_profile_id text,ps_user_profile_key text,ps_user_event_reg_key text,ps_event_key text,ps_first_name text,ps_last_name text,ps_title text,ps_email text,ps_phone text,ps_employer text,ps_date_time text,ps_is_deleted text,ps_address text)";
				db.execSQL(Query);
			}

		} else {
			Query = "create table profile_scan(ps_user_profile_id text,ps_user_profile_key text,ps_user_event_reg_key text,ps_event_key text,ps_first_name text,ps_last_name text,ps_title text,ps_email text,ps_phone text,ps_employer text,ps_date_time text,ps_is_deleted text,ps_address text)";
			db.execSQL(Query);
		}

		// Unlike the checks that follow, this ALTER has no local try, so its SQLException reaches
		// the caller's catch and stops the rest of the migration.
		boolean isColExist = NetworkCheck.existsColumnInTable(db, "Event",
				"is_added_toCal");
		if (!isColExist) {
			Query = "ALTER TABLE Event ADD COLUMN is_added_toCal text";
			db.execSQL(Query);
		}

		// Each of these columns gets its own try, so one failed ALTER is logged and the next
		// column is still attempted.
		boolean isColActTypeExist = NetworkCheck.existsColumnInTable(db,
				"Activity_Favorite", "Favorited_Type");
		if (!isColActTypeExist) {
			try {
				Query = "ALTER TABLE Activity_Favorite ADD COLUMN Favorited_Type text";
				db.execSQL(Query);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		boolean isColActFNExist = NetworkCheck.existsColumnInTable(db,
				"Activity_Favorite", "EA_Fname");
		if (!isColActFNExist) {
			try {
				Query = "ALTER TABLE Activity_Favorite ADD COLUMN EA_Fname text";
				db.execSQL(Query);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		boolean isColActLNExist = NetworkCheck.existsColumnInTable(db,
				"Activity_Favorite", "EA_Lname");
		if (!isColActLNExist) {
			try {
				Query = "ALTER TABLE Activity_Favorite ADD COLUMN EA_Lname text";
				db.execSQL(Query);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		boolean isColActEMAILExist = NetworkCheck.existsColumnInTable(db,
				"Activity_Favorite", "EA_Email");
		if (!isColActEMAILExist) {
			try {
				Query = "ALTER TABLE Activity_Favorite ADD COLUMN EA_Email text";
				db.execSQL(Query);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		boolean isColActPhExist = NetworkCheck.existsColumnInTable(db,
				"Activity_Favorite", "EA_Phone");
		if (!isColActPhExist) {
			try {
				Query = "ALTER TABLE Activity_Favorite ADD COLUMN EA_Phone text";
				db.execSQL(Query);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		boolean isColActTitleExist = NetworkCheck.existsColumnInTable(db,
				"Activity_Favorite", "EA_Title");
		if (!isColActTitleExist) {
			try {
				Query = "ALTER TABLE Activity_Favorite ADD COLUMN EA_Title text";
				db.execSQL(Query);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		boolean isColActCompExist = NetworkCheck.existsColumnInTable(db,
				"Activity_Favorite", "EA_Company");
		if (!isColActCompExist) {
			try {
				Query = "ALTER TABLE Activity_Favorite ADD COLUMN EA_Company text";
				db.execSQL(Query);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		boolean isColExbCompExist = NetworkCheck.existsColumnInTable(db,
				"Exbitors_Favorite", "Exhibitor_type");
		if (!isColExbCompExist) {
			try {
				Query = "ALTER TABLE Exbitors_Favorite ADD COLUMN Exhibitor_type text";
				db.execSQL(Query);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// All four checks run before any ALTER, and the ALTERs share one try, so a failure stops
		// the rest of this group; for example, if adding ImagePath fails, ImageFlag and
		// Default_ImageFlag are not added in this run.
		boolean isAttendeeFavorited = NetworkCheck.existsColumnInTable(db,
				"Attendees_Contact", "is_Favorited");
		boolean isAttImage = NetworkCheck.existsColumnInTable(db,"Attendees_Contact", "ImagePath");
		boolean isAttendeeimgFlag = NetworkCheck.existsColumnInTable(db,"Attendees_Contact", "ImageFlag");
		boolean isAttendeeDefaultImgFlag = NetworkCheck.existsColumnInTable(db,"Attendees_Contact", "Default_ImageFlag");
		try {
			if (!isAttendeeFavorited) {
				Query = "ALTER TABLE Attendees_Contact ADD COLUMN is_Favorited text";
				db.execSQL(Query);
			}
			if(!isAttImage)
			{
				Query="ALTER TABLE Attendees_Contact ADD COLUMN ImagePath text" ;
				db.execSQL(Query);
			}
			if(!isAttendeeimgFlag)
			{
				Query="ALTER TABLE Attendees_Contact ADD COLUMN ImageFlag text" ;
				db.execSQL(Query);
			}
			if(!isAttendeeDefaultImgFlag)
			{
				Query="ALTER TABLE Attendees_Contact ADD COLUMN Default_ImageFlag text" ;
				db.execSQL(Query);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*--- Open the registration dialog unless the user skipped or is already registered ------- */

	public void getResgisterOrSkip(Intent SecondStartActivity, String Ekey) {

		// An empty skip status means the user has not skipped. A registered user goes straight to
		// the target; otherwise the target is saved in aftersignInIntent and DialougActivity opens
		// with the event key. A non-empty skip status goes straight to the target. The status must
		// not be null, because equals is called on it.
		if (writeRegistrationData.getSkipStatus(SplashActivity.this).equals("")) {
			if (writeRegistrationData.checkuserRegister(SplashActivity.this,
					ApplicationClass.ClientKey)) {
				onNewIntent(getIntent(), SecondStartActivity);
				startActivity(SecondStartActivity);
				finish();

			} else {
				ApplicationClass.aftersignInIntent = SecondStartActivity;
				Intent i = new Intent(SplashActivity.this, DialougActivity.class);
				i.putExtra("eventkey", Ekey);
				onNewIntent(getIntent(), i);
				startActivity(i);
				finish();
			}
		} else {
			onNewIntent(getIntent(), SecondStartActivity);
			startActivity(SecondStartActivity);
			finish();
		}
	}

	/*
	 * For Handle Signin response
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 111 with a result Intent whose "result" extra is true starts the saved
		// intent. The splash finishes in every case, so backing out of sign-in also closes it.
		if (requestCode == 111 && data != null) {
			boolean resultfromsigin = data.getBooleanExtra("result", false);
			if (resultfromsigin) {
				if (ApplicationClass.aftersignInIntent != null) {
					onNewIntent(getIntent(),
							ApplicationClass.aftersignInIntent);
					startActivity(ApplicationClass.aftersignInIntent);
					finish();
				}
			}
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		// Leaving the splash during its wait drops the pending routing, so no next screen opens
		// after the user has left.
		main.removeCallbacks(tt);
		// Runs after the pending routing is removed.
		super.onDestroy();
	}

	/*
	 * To get Application settings from webservice if not exist in local file
	 * system
	 */
	public class ApplicationSettingAsyncTask extends
			AsyncTask<Void, Void, Void> {

		/**
		 * Runs on the UI thread after the settings download, and reloads AppSetting, whose static
		 * cache doInBackground cleared. If Resources.json is still missing, the resources download
		 * is chained only when both connection checks pass; otherwise nothing further starts. If
		 * it exists, routing follows as in onCreate.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			AppSetting = ApplicationSettings
					.getAppSetting(getApplicationContext());
			// This local Ekey hides the field, so getResgisterOrSkip below receives the key read
			// here.
			String Ekey = null;
			String path = "" + getApplicationContext().getFilesDir();
			File DirFolderofJson = new File(path);
			File EventJsonFileName = new File(DirFolderofJson, "Resources.json");

			if (!EventJsonFileName.exists()) {
				boolean network_no_wifi = NetworkCheck
						.checkNetworkConnection(getApplicationContext());
				boolean network_no_wifi_Available = NetworkCheck
						.checkNetworkConnectionWithWifi(getApplicationContext());
				if (network_no_wifi && network_no_wifi_Available) {
					ResourcesDownloaderAsyncTask task = new ResourcesDownloaderAsyncTask();
					task.execute();
				}

			} else {
				AppRes = ApplicationResource
						.getInstance(getApplicationContext());
				Intent mainIntent = null;
				/*
				 * For Event Downloading
				 */
				if (NetworkCheck.nullCheck(ApplicationClass.EventKey)) {

					EventDataBaseConnect edbc = new EventDataBaseConnect(
							SplashActivity.this);
					SQLiteDatabase db = edbc.open();
					Cursor C;
					int RecordCount = 0;

					try {
						C = db.query("Event",
								new String[] { "CEV_ClientEventKEY" }, null,
								null, null, null, null);

						RecordCount = C.getCount();
						C.moveToFirst();
						if (RecordCount > 0) {
							Ekey = C.getString(0);
						}
						C.close();
						edbc.close();
					} catch (Exception e) {
					}

					if (RecordCount == 0) {
						mainIntent = new Intent(SplashActivity.this,EventDownloadActivityNew.class);
					} else {
						String Path = getsponsorsPagePath();
						// Both arms build the same intents, so isSplashEnabled does not change the
						// result here.
						if (isSplashEnabled) {
							if (Path != null) {
								mainIntent = new Intent(SplashActivity.this,CustomSplashActivity.class);
								mainIntent.putExtra("eventkey", Ekey);
								mainIntent.putExtra("Path", Path);
							} else {
								mainIntent = new Intent(SplashActivity.this,MainFragmentsContainerActivity.class);
								mainIntent.putExtra("eventkey", Ekey);
							}
						} else {
							if (Path != null) {
								mainIntent = new Intent(SplashActivity.this,CustomSplashActivity.class);
								mainIntent.putExtra("eventkey", Ekey);
								mainIntent.putExtra("Path", Path);
							} else {
								mainIntent = new Intent(SplashActivity.this,MainFragmentsContainerActivity.class);
								mainIntent.putExtra("eventkey", Ekey);
							}
						}
					}
				}
				else {
					mainIntent = new Intent(SplashActivity.this,EventListActivity.class);
				}

				if (AppSetting.isIsCreateProfile()) {

					if (writeRegistrationData.checkPreferencesClientRegister(
							SplashActivity.this, ApplicationClass.ClientKey)
							&& !ApplicationClass.isUserLogout) {
						onNewIntent(getIntent(), mainIntent);
						startActivity(mainIntent);
						finish();

					} else
						getResgisterOrSkip(mainIntent, Ekey);

				} else if (AppSetting.isIsRegistrationRequired()) {

					if (writeRegistrationData.checkPreferencesClientRegister(
							SplashActivity.this, ApplicationClass.ClientKey)
							&& !ApplicationClass.isUserLogout) {
						onNewIntent(getIntent(), mainIntent);
						startActivity(mainIntent);
						finish();
					} else {
						ApplicationClass.aftersignInIntent = mainIntent;
						Intent ii = new Intent(SplashActivity.this,
								SignUpSignInRegisterResetPasswordForgotPasswordActivty.class);
						ii.putExtra("dialogtype", "Signin");
						ii.putExtra("from", "login");
						ii.putExtra("reqestCode", 111);
						startActivityForResult(ii, 111);
					}
				} else {
					onNewIntent(getIntent(), mainIntent);
					startActivity(mainIntent);
					finish();
				}
			}
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			// mkdir creates only files/<ClientKey> itself, which is enough because the files
			// directory already exists. A failure here returns before any request is made.
			File DirFolderofJson = null;
			try {

				String path = getFilesDir() + "/"+ ApplicationClass.ClientKey;
				DirFolderofJson = new File(path);
				if (!DirFolderofJson.exists()) {
					DirFolderofJson.mkdir();
				}

			} catch (Exception e) {
				return null;
			}

			try {
				File EventJsonFileName = new File(DirFolderofJson,"AppSettings.json");
				// Requests the client settings for ClientKey, with connect and read waits of up to
				// 30 seconds each.
				URL u = new URL(ApplicationClass.EventsUrl
						+ "Client/Settings?ClientKey="+ ApplicationClass.ClientKey);
				HttpURLConnection c = (HttpURLConnection) u.openConnection();
				c.setRequestMethod("GET");
				c.setRequestProperty("Content-length", "0");
				c.setUseCaches(false);
				c.setAllowUserInteraction(false);
				c.setConnectTimeout(30000);
				c.setReadTimeout(30000);
				c.connect();
				int status = c.getResponseCode();
				switch (status) {
				case HttpURLConnection.HTTP_OK:
				case HttpURLConnection.HTTP_CREATED:
					BufferedReader br = new BufferedReader(
							new InputStreamReader(c.getInputStream()));
					StringBuilder sb = new StringBuilder();
					String line;
					while ((line = br.readLine()) != null) {
						sb.append(line + "\n");
					}

					// Unlike readJsonFromUrlUsingHttpConnection, an empty 200 or 201 body still
					// overwrites AppSettings.json, here with an empty file.
					FileOutputStream fos_event_menu_json = new FileOutputStream(
							EventJsonFileName, false);
					fos_event_menu_json.write(sb.toString().getBytes());
					fos_event_menu_json.close();
					br.close();

				}
				// Clearing the static cache makes getAppSetting in onPostExecute read the file
				// again. This also happens for other status codes, but not when an exception
				// occurs before this point.
				ApplicationSettings.AppSetting = null;

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/*
	 * To get Application Resources from webservice if not exist in local file
	 * system
	 */
	public class ResourcesDownloaderAsyncTask extends
			AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Reloads AppRes and then routes the same way as the settings task, except that the
		 * registration checks apply only without a ClientGroupKey; with a group key the next
		 * screen is launched directly.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			AppRes = ApplicationResource.getInstance(getApplicationContext());
			Intent mainIntent = null;
			/*
			 * For Event Downloading
			 */
			String Ekey = null;
			if (NetworkCheck.nullCheck(ApplicationClass.EventKey)) {

				EventDataBaseConnect edbc = new EventDataBaseConnect(
						SplashActivity.this);
				SQLiteDatabase db = edbc.open();
				Cursor C;
				int RecordCount = 0;

				try {
					C = db.query("Event",
							new String[] { "CEV_ClientEventKEY" }, null, null,
							null, null, null);

					RecordCount = C.getCount();
					C.moveToFirst();
					if (RecordCount > 0) {
						Ekey = C.getString(0);
					}
					C.close();
					edbc.close();
				} catch (Exception e) {
				}

				if (RecordCount == 0) {
					mainIntent = new Intent(SplashActivity.this,EventDownloadActivityNew.class);
				} else {
					String Path = getsponsorsPagePath();
					if (isSplashEnabled) {
						if (Path != null) {
							mainIntent = new Intent(SplashActivity.this,CustomSplashActivity.class);
							mainIntent.putExtra("eventkey", Ekey);
							mainIntent.putExtra("Path", Path);
						} else {
							mainIntent = new Intent(SplashActivity.this,MainFragmentsContainerActivity.class);
							mainIntent.putExtra("eventkey", Ekey);
						}
					} else {
						if (Path != null) {
							mainIntent = new Intent(SplashActivity.this,CustomSplashActivity.class);
							mainIntent.putExtra("eventkey", Ekey);
							mainIntent.putExtra("Path", Path);
						} else {
							mainIntent = new Intent(SplashActivity.this,MainFragmentsContainerActivity.class);
							mainIntent.putExtra("eventkey", Ekey);
						}
					}
				}
			}
			else {
				mainIntent = new Intent(SplashActivity.this,EventListActivity.class);
			}

			// AppSetting here is the field set in onCreate or by the settings task.
			if (TextUtils.isEmpty(ApplicationClass.ClientGroupKey)
					&& AppSetting.isIsCreateProfile()) {
				if (writeRegistrationData.checkPreferencesClientRegister(
						SplashActivity.this, ApplicationClass.ClientKey)
						&& !ApplicationClass.isUserLogout) {
					onNewIntent(getIntent(), mainIntent);
					startActivity(mainIntent);
					finish();

				} else
					getResgisterOrSkip(mainIntent, Ekey);

			} else if (TextUtils.isEmpty(ApplicationClass.ClientGroupKey)
					&& AppSetting.isIsRegistrationRequired()) {
				if (writeRegistrationData.checkPreferencesClientRegister(
						SplashActivity.this, ApplicationClass.ClientKey)
						&& !ApplicationClass.isUserLogout) {
					onNewIntent(getIntent(), mainIntent);
					startActivity(mainIntent);
					finish();
				} else {
					ApplicationClass.aftersignInIntent = mainIntent;
					Intent ii = new Intent(SplashActivity.this,
							SignUpSignInRegisterResetPasswordForgotPasswordActivty.class);
					ii.putExtra("dialogtype", "Signin");
					ii.putExtra("from", "login");
					ii.putExtra("reqestCode", 111);
					startActivityForResult(ii, 111);
				}
			} else {
				onNewIntent(getIntent(), mainIntent);
				startActivity(mainIntent);
				finish();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {

				String path = "" + getApplicationContext().getFilesDir();

				File DirFolderofJson = new File(path);
				File EventJsonFileName = new File(DirFolderofJson,
						"Resources.json");
				URL u = null;
				// Without a ClientGroupKey the culture comes from AppSetting, so it must already
				// be loaded; with one, the culture is fixed to en-US and AppSetting is not read.
				if (TextUtils.isEmpty(ApplicationClass.ClientGroupKey))
					u = new URL("https://data.conference-service.example/DataService.svc//ApplicationResources?Culture="
							+ AppSetting.getCulture());
				else
					u = new URL("https://data.conference-service.example/DataService.svc//ApplicationResources?Culture=en-US");
				HttpURLConnection c = (HttpURLConnection) u.openConnection();
				c.setRequestMethod("GET");
				c.setRequestProperty("Content-length", "0");
				c.setUseCaches(false);
				c.setAllowUserInteraction(false);
				c.setConnectTimeout(30000);
				c.setReadTimeout(30000);
				c.connect();
				int status = c.getResponseCode();
				switch (status) {
				case HttpURLConnection.HTTP_OK:
				case HttpURLConnection.HTTP_CREATED:
					BufferedReader br = new BufferedReader(
							new InputStreamReader(c.getInputStream()));
					StringBuilder sb = new StringBuilder();
					String line;
					while ((line = br.readLine()) != null) {
						sb.append(line + "\n");
					}

					// Writes files/Resources.json, the same file that tt and
					// ApplicationSettingAsyncTask test for.
					FileOutputStream fos_event_menu_json = new FileOutputStream(
							EventJsonFileName, false);
					fos_event_menu_json.write(sb.toString().getBytes());
					fos_event_menu_json.close();
					br.close();

				}
				// Clearing the cached instance makes getInstance in onPostExecute load the new
				// file. An exception skips this, but onPostExecute still runs and routes.
				ApplicationResource._instance = null;

			} catch (Exception e) {
			}

			return null;
		}

	}

}
