/*
 * Holds the state every screen shares for the life of the process. onCreate copies the client,
 * event and group keys from string resources, builds every service address from the configured
 * base through setBaseUrl, and sets up the shared image loader once. The static fields are read
 * and written directly by activities and fragments. The instance getters and setters hold what the
 * menu last opened and the current event key. That instance is reached through getInstance or by
 * casting getApplication().
 */
package com.valdatix.sacpcmp;

import android.app.Application;
import android.content.Intent;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;

/**
 * Process-wide state: the configured client and event (res/values/settings.xml), the service
 * addresses built from one base address, and what the menu last opened.
 */
public class ApplicationClass extends Application {

	/**
	 * Set in onCreate, so getInstance returns null for any caller that runs before the Application
	 * has been created.
	 */
	private static ApplicationClass instance;

	/**
	 * The service appends this to EventListUrl and PubnubKeysUrl.
	 */
	public static String ClientKey = "";
	/** Empty for a client with several events (the splash then opens EventListActivity). */
	public static String EventKey = "";
	public static String ClientGroupKey = "";

	/**
	 * Assigned only by setBaseUrl, so all of these stay null until onCreate has run.
	 */
	public static String EventsUrl;
	public static String QuizResult;
	public static String PostQuiz;
	public static String getRatingUrl;
	public static String postRatingUrl;
	public static String getMySessionUrl;
	public static String syncUrl;
	public static String SignInUrl;
	public static String EventListUrl;
	public static String PubnubKeysUrl;
	public static String MatchMakingUrl;
	public static String MatchMakingSettingsUrl;
	public static String OnlineAttendeesUrl;

	/**
	 * Shared flags that other screens read and write directly; nothing in this class reads them.
	 */
	public static boolean isUserLogout = false;
	/** The screen to open once sign-in or registration is done (or skipped). */
	public static Intent aftersignInIntent = null;
	public static boolean isTablet = false;
	public static boolean isAppUpdate = false;

	/** Event key -> the sponsor splash was shown for it in this process. */
	public HashMap<String, Boolean> CustomSponsorsmap = new HashMap<String, Boolean>();
	/** "MAP" when a session list is opened from the map. */
	public String flagUserComeFrom = "";

	/**
	 * The event the screens are working on. EventListActivity.openEvent sets it, and so does
	 * EventDownloadActivityNew after a download; fragments read it to locate event files.
	 */
	private String CurrentEventKey;
	private String MenuName;
	private String MenuType;
	private int Menuposition;
	private String HeaderLabelName;
	private boolean isBackPressed = false;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ClientKey = getString(R.string.client_key);
		EventKey = getString(R.string.event_key);
		ClientGroupKey = getString(R.string.client_group_key);
		// Addresses ending in "=" expect the caller to append the key value. For example,
		// EventListActivity requests EventListUrl + ClientKey, which gives base +
		// "Client/Events?ClientKey=" + ClientKey.
		setBaseUrl(getString(R.string.service_base_url));
		// The loader is a process-wide singleton, and this check makes sure it is initialised only
		// once.
		if (!ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static ApplicationClass getInstance() {
		return instance;
	}

	/**
	 * Sets every service address from one base address, which must end with "/".
	 */
	public static void setBaseUrl(String base) {
		// The bare base. EventDownloadActivityNew appends "event/<name>?eventkey=.." to it.
		EventsUrl = base;
		QuizResult = base + "Quiz/Result?EventKey=";
		PostQuiz = base + "Quiz/Post";
		getRatingUrl = base + "Rating/List?EventKey=";
		postRatingUrl = base + "Rating/Post";
		getMySessionUrl = base + "Schedule/MySessions?EventKey=";
		syncUrl = base + "Schedule/Sync";
		SignInUrl = base + "User/SignIn";
		EventListUrl = base + "Client/Events?ClientKey=";
		PubnubKeysUrl = base + "Client/PubnubKeys?ClientKey=";
		MatchMakingUrl = base + "MatchMaking/Run?EventKey=";
		MatchMakingSettingsUrl = base + "MatchMaking/Settings?EventKey=";
		OnlineAttendeesUrl = base + "Attendee/List?EventKey=";
	}

	public static void setAppUpdate(boolean flag) {
		isAppUpdate = flag;
	}

	public boolean getCustomSponsorsmap(String eventKey) {
		// The null check makes an event key that was never recorded read as false instead of
		// failing on unboxing.
		Boolean shown = CustomSponsorsmap.get(eventKey);
		return shown != null && shown;
	}

	public void setCustomSponsorsmap(String eventKey, boolean shown) {
		CustomSponsorsmap.put(eventKey, shown);
	}

	public String getCurrentEventKey() {
		return CurrentEventKey;
	}

	/**
	 * Set this before calling CustomSplashActivity.getStartIntent or opening fragments, because
	 * they read it on creation.
	 */
	public void setCurrentEventKey(String eventKey) {
		CurrentEventKey = eventKey;
	}

	public String getMenuName() {
		return MenuName;
	}

	public void setMenuName(String menuName) {
		MenuName = menuName;
	}

	public String getMenuType() {
		return MenuType;
	}

	public void setMenuType(String menuType) {
		MenuType = menuType;
	}

	public int getMenuposition() {
		return Menuposition;
	}

	public void setMenuposition(int position) {
		Menuposition = position;
	}

	public String getHeaderLabelName() {
		return HeaderLabelName;
	}

	public void setHeaderLabelName(String headerLabelName) {
		HeaderLabelName = headerLabelName;
	}

	public void setBackPressed(boolean backPressed) {
		isBackPressed = backPressed;
	}
}
