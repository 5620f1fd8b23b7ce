/*
 * Shows a sponsor image for a short time before an event opens, and decides whether that image is
 * due. getStartIntent is the entry point the event list, the download screen and the splash use.
 * It checks the per-process shown map, the event's SponsorSplash folder and the Info.json flag.
 * The activity marks the event as shown at once, so the map stays in step with what the user has
 * seen.
 */
package com.valdatix.sacpcmp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.valdatix.models.EventInfo;

import java.io.File;
import java.io.FileReader;

import utils.NetworkCheck;

/**
 * The event's sponsor splash: shows the image at extra "Path", records that it was shown for
 * extra "eventkey" (ApplicationClass.getCustomSponsorsmap), then opens
 * MainFragmentsContainerActivity with "eventkey".
 */
public class CustomSplashActivity extends Activity {

	/**
	 * Milliseconds the image stays up, so 3000 is three seconds.
	 */
	private static final int SPONSOR_SPLASH_LENGTH = 3000;
	String eventKey;
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_splash);
		eventKey = getIntent().getStringExtra("eventkey");
		String path = getIntent().getStringExtra("Path");
		ImageView image = (ImageView) findViewById(R.id.sponsor_splash);
		if (path != null)
			image.setImageBitmap(BitmapFactory.decodeFile(path));
		((ApplicationClass) getApplication()).setCustomSponsorsmap(eventKey, true);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(CustomSplashActivity.this, MainFragmentsContainerActivity.class);
				intent.putExtra("eventkey", eventKey);
				startActivity(intent);
				finish();
			}
		}, SPONSOR_SPLASH_LENGTH);
	}

	/**
	 * Where a stored event opens, as the splash decides it: the sponsor splash when Info.json
	 * asks for it, files/<eventKey>/SponsorSplash holds an image and it was not shown yet in this
	 * process; otherwise MainFragmentsContainerActivity. Both get extra "eventkey".
	 */
	public static Intent getStartIntent(Context c, String eventKey) {
		String path = null;
		// The cheap in-memory check comes first, so the folder and the JSON are read only for an
		// event not yet shown.
		if (!((ApplicationClass) c.getApplicationContext()).getCustomSponsorsmap(eventKey)) {
			File folder = new File(c.getFilesDir(), eventKey + "/SponsorSplash");
			// File.list() returns null for a folder that does not exist, which rules out the
			// splash.
			String[] names = folder.isDirectory() ? folder.list() : null;
			// Only the first name listed is used, and the order File.list returns is not fixed.
			if (asksForSponsorSplash(c, eventKey) && names != null && names.length > 0 && NetworkCheck.nullCheck(names[0]))
				path = folder.getAbsolutePath() + "/" + names[0];
		}
		Intent intent;
		if (path != null) {
			intent = new Intent(c, CustomSplashActivity.class);
			intent.putExtra("Path", path);
		} else {
			intent = new Intent(c, MainFragmentsContainerActivity.class);
		}
		intent.putExtra("eventkey", eventKey);
		return intent;
	}

	/** True when files/<eventKey>/Info.json sets DisplayEventLevelSponsorSplash. */
	static boolean asksForSponsorSplash(Context c, String eventKey) {
		try {
			// A missing or malformed Info.json ends in the catch and counts as "no splash".
			FileReader reader = new FileReader(new File(c.getFilesDir(), eventKey + "/Info.json"));
			EventInfo info = new Gson().fromJson(reader, EventInfo.class);
			reader.close();
			return info != null && info.getSettings() != null && info.getSettings().isDisplayEventLevelSponsorSplash();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
