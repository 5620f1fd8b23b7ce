/*
 * Robolectric tests for app start. SplashActivity chooses the next screen (sign-in, profile
 * dialog, event list, event download, sponsor splash or main screen) from stored client settings,
 * stored event files, the Event table and the launching intent. Each test prepares the app's files
 * with settings, storeEvent and write, runs the splash through its delay with launch, and waits
 * with next for the intent it starts. Where the path continues, the test builds the following
 * activity from that intent. Requests to StubServer run on AsyncTask threads, so waitFor keeps the
 * main looper moving while it polls, and tearDown waits for the pool to empty. Static fields carry
 * state from one launch to the next and are reset in setUp.
 */
package com.valdatix.sacpcmp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valdatix.meetingcaddiedatabase.EventDataBaseConnect;
import com.valdatix.signin.SignUpSignInRegisterResetPasswordForgotPasswordActivty;
import com.valdatix.testing.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import utils.ApplicationSettingClass;

/** App start through SplashActivity against the stub service. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	/**
	 * Must equal the date the stub serves, since the update check compares it with the stored
	 * download date.
	 */
	private static final String UPDATE_DATE = "2026-12-01 09:00:00"; // stubs/data/events/SampleEvent/LastUpdate.json
	private Context ctx;

	@Before
	public void setUp() throws Exception {
		// aftersignInIntent is cleared so that assertSignIn reads the value set by this test's
		// launch, not a leftover.
		ApplicationClass.setBaseUrl(StubServer.baseUrl());
		ctx = RuntimeEnvironment.getApplication();
		ApplicationSettings.AppSetting = null;
		ApplicationResource._instance = null;
		ApplicationSettingClass.isUpdateAvailable = false;
		ApplicationSettingClass.UpdatedDateString = null;
		ApplicationClass.isUserLogout = false;
		ApplicationClass.aftersignInIntent = null;
	}

	/** Background work a start left running (downloads, the update check) ends before the next test. */
	@After
	public void tearDown() throws Exception {
		// The pool is cast to read its active thread count; waiting for zero keeps a download
		// started here from writing files while the next test runs.
		waitFor(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void firstLaunchDownloadsSettingsKeysAndInfoThenAsksToSignIn() throws Exception {
		SplashActivity splash = launch(new Intent());
		// job 7: the update check found no stored download, so Info.json came down with the update date
		waitFor(() -> new File(ctx.getFilesDir(), "SampleEvent/Info.json").exists());
		// The update check stores the served date before Info.json is saved, so it is already set
		// when the file appears.
		assertEquals(UPDATE_DATE, ApplicationSettingClass.UpdatedDateString);
		Intent next = next(splash);
		// job 1: the client settings were stored; the resources request failed and routing went on
		assertTrue(read("SampleClient/AppSettings.json").contains("\"IsRegistrationRequired\":true"));
		assertFalse(new File(ctx.getFilesDir(), "Resources.json").exists());
		// The stored settings require registration and no event is stored, so sign-in comes first
		// and the download is the screen queued after it.
		assertSignIn(next, EventDownloadActivityNew.class);
		// job 7: the PubNub keys
		waitFor(() -> writeRegistrationData.getPubnubSubscribeKey(ctx, "SampleClient").length() > 0);
		assertEquals("sample-publish-key", writeRegistrationData.getPubnubPublishKey(ctx, "SampleClient"));
	}

	@Test
	public void eventIsDownloadedWithItsSponsorSplashThenOpensAtIt() throws Exception {
		// No profile step and no sign-in, so the only remaining step is the event download.
		settings(false, false);
		Intent next = next(launch(new Intent()));
		assertEquals(EventDownloadActivityNew.class.getName(), next.getComponent().getClassName());
		Activity download = Robolectric.buildActivity(EventDownloadActivityNew.class, next).setup().get();
		// The download ends by starting CustomSplashActivity with "Path" pointing at the saved
		// image, compared byte for byte with the stub's image.
		Intent sponsor = next(download);
		assertEquals(CustomSplashActivity.class.getName(), sponsor.getComponent().getClassName());
		assertArrayEquals(Files.readAllBytes(new File("stubs/data/events/SampleEvent/SponsorSplash.png").toPath()),
				Files.readAllBytes(new File(sponsor.getStringExtra("Path")).toPath()));
		for (String name : EventDownloadActivityNew.EVENT_FILES)
			assertTrue(name, new File(ctx.getFilesDir(), "SampleEvent/" + name + ".json").exists());
		// Exactly one Event row for the key, so the download does not insert it twice.
		assertEquals(1, eventRows());

		ApplicationClass app = (ApplicationClass) ctx;
		// With the current event key cleared, a second launch finds the stored event, goes
		// straight to the same sponsor screen and sets the key again.
		app.setCurrentEventKey(null);
		assertEquals(sponsor.getComponent(), next(launch(new Intent())).getComponent());
		assertEquals("SampleEvent", app.getCurrentEventKey());
	}

	@Test
	public void withoutTheSponsorSplashInInfoTheDownloadOpensStraightAtTheMainScreen() throws Exception {
		settings(false, false);
		// This edits the file the stub server serves, not the app's copy; the finally block
		// restores it so later tests get the original.
		File info = new File(StubServer.dataDir(), "events/SampleEvent/Info.json");
		byte[] served = Files.readAllBytes(info.toPath());
		Files.write(info.toPath(), "{\"Settings\":{\"DisplayEventLevelSponsorSplash\":false}}".getBytes("UTF-8"));
		try {
			Intent next = next(launch(new Intent()));
			assertMain(next(Robolectric.buildActivity(EventDownloadActivityNew.class, next).setup().get()));
			// With the flag false, no SponsorSplash folder is created.
			assertFalse(new File(ctx.getFilesDir(), "SampleEvent/SponsorSplash").exists());
		} finally {
			Files.write(info.toPath(), served);
		}
	}

	@Test
	public void sponsorSplashShowsOnceThenMainScreen() throws Exception {
		settings(false, false);
		storeEvent();
		// A settings file with the flag and an empty image file under SponsorSplash are enough for
		// the splash to choose the sponsor screen, passing the image's absolute path.
		write("SampleEvent/Info.json", "{\"Settings\":{\"DisplayEventLevelSponsorSplash\":true}}");
		write("SampleEvent/SponsorSplash/sponsor.png", "");
		SplashActivity splash = launch(new Intent());
		Intent next = next(splash);
		assertEquals(CustomSplashActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(new File(ctx.getFilesDir(), "SampleEvent/SponsorSplash/sponsor.png").getAbsolutePath(),
				next.getStringExtra("Path"));
		Activity sponsor = Robolectric.buildActivity(CustomSplashActivity.class, next).setup().get();
		assertMain(next(sponsor));
		// shown for this event in this process (the splash clears the record when it starts again)
		assertNull(splash.getsponsorsPagePath());
	}

	@Test
	public void withoutEventKeyTheEventListIsShownAndPickingOneGoesOn() throws Exception {
		// An empty EventKey sends the start to EventListActivity instead of the download.
		ApplicationClass.EventKey = "";
		settings(false, false);
		Intent next = next(launch(new Intent()));
		assertEquals(EventListActivity.class.getName(), next.getComponent().getClassName());
		Activity list = Robolectric.buildActivity(EventListActivity.class, next).setup().get();
		ListView events = list.findViewById(R.id.event_list);
		waitFor(() -> events.getAdapter() != null && events.getAdapter().getCount() == 1);
		// The click passes no view; choosing row 0 sets EventKey to the listed event and then
		// starts its download.
		events.performItemClick(null, 0, 0);
		assertEquals("SampleEvent", ApplicationClass.EventKey);
		assertEquals(EventDownloadActivityNew.class.getName(), next(list).getComponent().getClassName());
	}

	@Test
	public void signInGate() throws Exception {
		// Registration is required and the event is stored, so only sign-in stands between start
		// and the main screen.
		settings(false, true);
		storeEvent();
		// backing out of the sign-in screen closes the app
		SplashActivity first = launch(new Intent());
		Intent signIn = next(first);
		assertSignIn(signIn, MainFragmentsContainerActivity.class);
		// Cancelling sign-in finishes the splash and starts nothing more.
		shadowOf(first).receiveResult(signIn, Activity.RESULT_CANCELED, null);
		assertTrue(first.isFinishing());
		assertNull(shadowOf(first).getNextStartedActivity());

		SplashActivity splash = launch(new Intent());
		signIn = next(splash);
		Activity screen = Robolectric.buildActivity(SignUpSignInRegisterResetPasswordForgotPasswordActivty.class, signIn)
				.setup().get();
		TextView message = screen.findViewById(R.id.signin_message);
		signIn(screen, "alice", "wrong");
		// The message is filled in when the background sign-in answer arrives, hence the wait.
		waitFor(() -> message.getText().length() > 0);
		assertEquals("Invalid user name or password", message.getText().toString());
		assertFalse(screen.isFinishing());
		// A failed sign-in stores no registration for the client.
		assertFalse(writeRegistrationData.checkPreferencesClientRegister(ctx, "SampleClient"));

		signIn(screen, "alice", "alice123");
		// A good sign-in finishes the screen with "result" true and stores the member profile key.
		waitFor(screen::isFinishing);
		Intent result = shadowOf(screen).getResultIntent();
		assertTrue(result.getBooleanExtra("result", false));
		assertTrue(writeRegistrationData.checkPreferencesClientRegister(ctx, "SampleClient"));
		assertEquals("UP-ALICE", writeRegistrationData.checkPreferencesClientRegisterGetMemberProfileKEY(ctx, "SampleClient"));
		// The result is handed back to the splash with receiveResult, under the sign-in intent it
		// started.
		shadowOf(splash).receiveResult(signIn, Activity.RESULT_OK, result);
		assertMain(next(splash));
		// signed in: the next start does not ask again
		assertMain(next(launch(new Intent())));
	}

	@Test
	public void createProfileOffersRegisterOrSkip() throws Exception {
		// IsCreateProfile true routes to DialougActivity before the download.
		settings(true, false);
		Intent next = next(launch(new Intent()));
		assertEquals(DialougActivity.class.getName(), next.getComponent().getClassName());
		Activity dialog = Robolectric.buildActivity(DialougActivity.class, next).setup().get();
		dialog.findViewById(R.id.btn_skip).performClick();
		// Skip is stored as the string "skip" and routing goes on to the download.
		assertEquals("skip", writeRegistrationData.getSkipStatus(ctx));
		assertEquals(EventDownloadActivityNew.class.getName(), next(dialog).getComponent().getClassName());
		// a stored skip, or a registered user, goes straight on
		assertEquals(EventDownloadActivityNew.class.getName(), next(launch(new Intent())).getComponent().getClassName());
		// With the skip cleared, a stored profile key alone still avoids the dialog.
		writeRegistrationData.saveSkipStatus(ctx, "");
		writeRegistrationData.saveClientMemprofileKey(ctx, "UP-BOB", "SampleClient");
		assertEquals(EventDownloadActivityNew.class.getName(), next(launch(new Intent())).getComponent().getClassName());
	}

	@Test
	public void deepLinkReachesTheNextScreen() throws Exception {
		settings(false, false);
		storeEvent();
		// The view intent's data is passed on as ActionData, with IsDeepLinked set to true.
		Intent next = next(launch(new Intent(Intent.ACTION_VIEW, Uri.parse("sacpcmp://session/A1"))));
		assertMain(next);
		assertTrue(next.getBooleanExtra("IsDeepLinked", false));
		assertEquals("sacpcmp://session/A1", next.getStringExtra("ActionData"));
	}

	@Test
	public void withTheSplashDisabledRoutingHappensAtOnce() throws Exception {
		settings(false, false);
		storeEvent();
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("isSplashEnabled", false).commit();
		// With the splash disabled, the next activity is started within setup, without the 4 s
		// wait.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent()).setup().get();
		assertMain(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void everyStartUpgradesTheDatabase() throws Exception {
		new EventDataBaseConnect(ctx).open().close();
		launch(new Intent());
		SQLiteDatabase db = new EventDataBaseConnect(ctx).open();
		assertColumns(db, "Event", "is_opt_in", "CEV_RequireLoginFlag", "is_added_toCal");
		assertColumns(db, "Activity_Favorite", "Activity_Sync_Flag", "Activity_Is_Deleted_", "Favorited_Type", "EA_Fname",
				"EA_Lname", "EA_Email", "EA_Phone", "EA_Title", "EA_Company");
		assertColumns(db, "Agenda_Favorite", "Agenda_Sync_Flag", "Agenda_Is_Deleted_");
		assertColumns(db, "Exbitors_Favorite", "Exhibitor_type");
		assertColumns(db, "Attendees_Contact", "is_Favorited", "ImagePath", "ImageFlag", "Default_ImageFlag");
		assertColumns(db, "profile_scan", "ps_user_profile_key", "ps_event_key", "ps_address");
		db.close();
	}

	// ------------------------------------------------------------------ rules and branches

	@Test
	public void cancelButtonRoutesWithoutWaiting() throws Exception {
		settings(false, false);
		storeEvent();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent()).setup().get();
		// One idle without advancing the clock is enough for the cancel button to show; clicking
		// it routes before the wait ends.
		shadowOf(Looper.getMainLooper()).idle();
		View cancel = splash.findViewById(R.id.cancel);
		assertEquals(View.VISIBLE, cancel.getVisibility());
		cancel.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertMain(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void noEventKeyWithTheSplashDisabledAndNoSettingsKeepsTheEventListBehindSignIn() throws Exception {
		ApplicationClass.EventKey = "";
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("isSplashEnabled", false).commit();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent()).setup().get();
		Intent next = next(splash);
		// the downloaded settings require a sign-in; the event list waits behind it
		assertSignIn(next, EventListActivity.class);
		// the same where the resources are stored already and the settings download routes
		new File(ctx.getFilesDir(), "SampleClient/AppSettings.json").delete();
		// A stored Resources.json takes the other branch, where the settings download itself does
		// the routing; the outcome is the same.
		write("Resources.json", "{}");
		assertSignIn(next(Robolectric.buildActivity(SplashActivity.class, new Intent()).setup().get()), EventListActivity.class);
	}

	@Test
	public void aSlowServiceDoesNotHoldUpTheSplash() throws Exception {
		// a service that takes the connection and never answers
		try (ServerSocket silent = new ServerSocket(0)) {
			ApplicationClass.setBaseUrl("http://localhost:" + silent.getLocalPort() + "/");
			long start = System.currentTimeMillis();
			Robolectric.buildActivity(SplashActivity.class, new Intent()).setup();
			// setup returning within 5 s shows the hanging request does not block create and
			// resume on the main thread.
			assertTrue(System.currentTimeMillis() - start < 5000);
		}
	}

	@Test
	public void updateCheckDownloadsInfoOnlyWhenTheEventChanged() throws Exception {
		// A stored download date equal to the served date: no update is flagged and Info.json is
		// not downloaded.
		ApplicationSettingClass.saveDownloadDate(ctx, "SampleEvent", UPDATE_DATE);
		launch(new Intent());
		waitFor(() -> UPDATE_DATE.equals(ApplicationSettingClass.UpdatedDateString));
		assertFalse(ApplicationSettingClass.isUpdateAvailable);
		assertFalse(new File(ctx.getFilesDir(), "SampleEvent/Info.json").exists());
		// Any other stored date makes the dates differ, so an update is flagged and Info.json is
		// downloaded.
		ApplicationSettingClass.saveDownloadDate(ctx, "SampleEvent", "2026-11-30 09:00:00");
		launch(new Intent());
		waitFor(() -> new File(ctx.getFilesDir(), "SampleEvent/Info.json").exists());
		assertTrue(ApplicationSettingClass.isUpdateAvailable);
		assertTrue(read("SampleEvent/Info.json").contains("DisplayEventLevelSponsorSplash"));
	}

	@Test
	public void offlineStart() throws Exception {
		// A null active network makes the app see no connection.
		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// nothing stored: says so and stays
		SplashActivity splash = launch(new Intent());
		assertEquals("No network avalible", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(splash).getNextStartedActivity());
		// a client group whose resources are stored (files/Resources.json) opens the stored event
		ApplicationClass.ClientGroupKey = "SampleGroup";
		try {
			write("Resources.json", "{}");
			storeEvent();
			assertMain(next(launch(new Intent())));
		} finally {
			ApplicationClass.ClientGroupKey = "";
		}
	}

	// ------------------------------------------------------------------ helpers

	/** Starts the splash and lets its 4 s wait pass. */
	private SplashActivity launch(Intent intent) {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
		// Advances the looper's clock 4 s, running the splash's delayed post without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		return splash;
	}

	/** The next activity the given one starts, waiting for its background work. */
	private static Intent next(Activity a) throws Exception {
		// An array lets the lambda keep the intent it finds; getNextStartedActivity removes what
		// it returns, so each started intent is returned only once.
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(a).getNextStartedActivity()) != null);
		return started[0];
	}

	/**
	 * Unlike a plain idle, each round advances the clock 100 ms so that delayed posts fire too;
	 * past 20 s it throws "timed out".
	 */
	private static void waitFor(BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	private static void assertMain(Intent next) {
		assertNotNull(next);
		assertEquals(MainFragmentsContainerActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("SampleEvent", next.getStringExtra("eventkey"));
	}

	/**
	 * Checks the sign-in intent's extras and that aftersignInIntent holds the screen to open after
	 * sign-in.
	 */
	private static void assertSignIn(Intent next, Class<?> after) {
		assertEquals(SignUpSignInRegisterResetPasswordForgotPasswordActivty.class.getName(), next.getComponent().getClassName());
		assertEquals("Signin", next.getStringExtra("dialogtype"));
		assertEquals("login", next.getStringExtra("from"));
		assertEquals(111, next.getIntExtra("reqestCode", 0));
		assertEquals(after.getName(), ApplicationClass.aftersignInIntent.getComponent().getClassName());
	}

	private static void signIn(Activity screen, String user, String password) {
		((EditText) screen.findViewById(R.id.edt_user_name)).setText(user);
		((EditText) screen.findViewById(R.id.edt_password)).setText(password);
		screen.findViewById(R.id.btn_signin).performClick();
	}

	private static void assertColumns(SQLiteDatabase db, String table, String... columns) {
		// LIMIT 0 returns no rows, but the cursor still carries every column name; getColumnIndex
		// gives -1 for a missing column.
		Cursor c = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
		for (String column : columns)
			assertTrue(table + "." + column, c.getColumnIndex(column) >= 0);
		c.close();
	}

	/** files/<ClientKey>/AppSettings.json as the service would give it. */
	private void settings(boolean createProfile, boolean registrationRequired) throws Exception {
		write("SampleClient/AppSettings.json", "{\"IsCreateProfile\":" + createProfile + ",\"IsRegistrationRequired\":"
				+ registrationRequired + ",\"Culture\":\"en-US\"}");
	}

	/** The sample event as EventDownloadActivityNew leaves it: its files, its Event row, its download date. */
	private void storeEvent() throws Exception {
		File dir = new File(ctx.getFilesDir(), "SampleEvent");
		dir.mkdirs();
		for (File f : new File("stubs/data/events/SampleEvent").listFiles())
			if (f.isFile())
				Files.copy(f.toPath(), new File(dir, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		SQLiteDatabase db = new EventDataBaseConnect(ctx).open();
		ContentValues cv = new ContentValues();
		cv.put("CEV_ClientEventKEY", "SampleEvent");
		// Only the event key is set; the other columns keep their defaults.
		db.insert("Event", null, cv);
		db.close();
		// Storing the served date makes the update check see the event as current.
		ApplicationSettingClass.saveDownloadDate(ctx, "SampleEvent", UPDATE_DATE);
	}

	private int eventRows() {
		SQLiteDatabase db = new EventDataBaseConnect(ctx).open();
		Cursor c = db.query("Event", null, "CEV_ClientEventKEY = ?", new String[] { "SampleEvent" }, null, null, null);
		int n = c.getCount();
		c.close();
		db.close();
		return n;
	}

	private void write(String name, String text) throws Exception {
		File f = new File(ctx.getFilesDir(), name);
		// Creates the parent folders first, so paths such as SampleEvent/SponsorSplash/sponsor.png
		// can be written on a fresh install.
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(text.getBytes("UTF-8"));
		}
	}

	private String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(ctx.getFilesDir(), name).toPath()), "UTF-8");
	}
}
