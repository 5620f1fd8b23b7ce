/*
 * Shows an event's sessions as date tabs in a ViewPager. Each page lists time headers, each
 * followed by the sessions at that time, and offers search, a Date & Time / Favorites sort, and a
 * button per row that adds or removes the session from the schedule kept in the Activity_Favorite
 * table and the device calendar. PrepareSessionData1 turns the ActivityClassSingleton model, or in
 * My Session mode the downloaded group list, into a date-keyed map. Its callers copy that map into
 * the index-aligned lists TabName, DateList and ArrayListOfActivityDataList and the title-keyed
 * ActList, which the pager adapter, the page fragments and the search all read. onCreateView fills
 * these lists, and onActivityCreated rebuilds them through loadRefreshBackground and
 * loadRefreshPostExexcute, which the sort popup and favorite changes also call. A favorite change
 * runs addToFavrite, then ReminderAfterAccept after the reminder dialog, and posts the schedule
 * when the registration and network checks pass.
 */
package com.valdatix.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.CalendarContract;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdatix.meetingcaddiedatabase.EventDataBaseConnect;
import com.valdatix.models.ActivitiesModel;
import com.valdatix.models.MySessionModelList;
import com.valdatix.models.NotesModel;
import com.valdatix.sacpcmp.ActivitiesClass;
import com.valdatix.sacpcmp.ActivityClassSingleton;
import com.valdatix.sacpcmp.AllActivityCommonInterface;
import com.valdatix.sacpcmp.AllActivityCommonTask;
import com.valdatix.sacpcmp.ApplicationClass;
import com.valdatix.sacpcmp.ApplicationResource;
import com.valdatix.sacpcmp.BaseFragment;
import com.valdatix.sacpcmp.PostScheduleAsyncTask;
import com.valdatix.sacpcmp.R;
import com.valdatix.sacpcmp.writeRegistrationData;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.CommonMethodsForSyncSchedules;
import utils.CountlyAnalyticsSingleton;
import utils.ListCountSingleton;
import utils.MenuNameValueSingleton;
import utils.NetworkCheck;
import utils.Theme;

/**
 * Keeps all screen state in instance fields that the nested page fragments, adapters and tasks
 * reach through the enclosing instance; outside My Session mode setRetainInstance(true) lets these
 * fields outlive a rebuilt view.
 */
public class  ActivitiesDateWiseTab extends BaseFragment {

	/**
	 * Minutes before the start for the device-calendar reminder, set by the reminder dialog just
	 * before ReminderAfterAccept reads it; 0 means no reminder row is written and no hasAlarm
	 * value is set.
	 */
	int MinutesReminder = 0;
	LinearLayout sponsor_banner;
	private TabLayout tabLayout;
	
	/**
	 * Index of the highlighted tab. It is saved from the pager in onPause, set when today's or the
	 * calendar's date is matched, and reset to 0 by loadRefreshBackground when fewer tabs remain.
	 */
	private int selectedTabPosition = 0;
	private String MenuName = null;
	private String Eventkey = null;
	private String coordKey = null;
	int textlength = 0;
	/**
	 * Search result list shared by every page; each text change clears it, refills it and hands it
	 * to a new SessionCustomAdapter.
	 */
	private ArrayList<Object> arr_sort = new ArrayList<Object>();
	/**
	 * Item lists per date, index-aligned with TabName and DateList; each list mixes header strings
	 * and ActivitiesClass rows.
	 */
	private ArrayList<ArrayList<Object>> ArrayListOfActivityDataList = new ArrayList<ArrayList<Object>>();
	/**
	 * Tab titles in "EEEE, MMMM dd" form; compared with today's date and with the calenderDate
	 * argument to pick the starting tab.
	 */
	final ArrayList<String> TabName = new ArrayList<String>();
	/**
	 * Raw date keys from PrepareSessionData1, one per tab, formatted on demand for the month
	 * heading and the short tab label.
	 */
	final ArrayList<String> DateList = new ArrayList<String>();
	EventDataBaseConnect edbc1 = null;
	/**
	 * Opened in onCreateView and used by SessionCustomAdapter for the per-row favorite lookup; the
	 * row click handler and loadRefreshBackground open it again before use.
	 */
	SQLiteDatabase db1 = null ;
	ApplicationResource AppResource = null;

	/**
	 * flag chooses which sessions PrepareSessionData1 keeps: "2" only favorites in list, "1" and
	 * "4" all shown sessions, and any other value only sessions whose type name equals MenuName,
	 * or those with a blank display name when MenuName is "No Type". When flag or flagFavorite is
	 * "4" and some session today is running or starts within 30 minutes, kept sessions must also
	 * fall in that window. flagFavorite keeps the argument value so leaving the Favorites sort
	 * restores it.
	 */
	String flag = "0", flagFavorite="0";
	boolean first = false;
	HashMap <String, ArrayList<Object>> AdapterHash = null;
	/**
	 * Maps each tab title to its item list; the pages and the search look a list up by
	 * TabName.get(pos).
	 */
	HashMap <String, ArrayList<Object>> ActList = new HashMap <String, ArrayList<Object>>();
	int SavePosiotion = 0;
	String DateFromCalenderActivity = null;
	boolean TypeFlag = false, ComeFromOther = false;
	boolean ComeFromMap = false;
	Bundle extras;
	
	File file = null;
	GsonBuilder builder = null;
	Gson g = null;
	Theme thm = null;
	View sessionView = null;
	SectionsPagerAdapter mSectionsPagerAdapter = null;
	ViewPager mViewPager = null;

	/**
	 * List index each page scrolls to when built, from the current-hour or calendar start-hour
	 * match; 0 leaves the list at the top.
	 */
	int positiontoscroll = 0;
	CountlyAnalyticsSingleton countlyAnalytics =null;
	DisplayImageOptions options = null;
	ListCountSingleton TypeList=null;
	String MenuTypeName="ActivityTypeList";
	MenuNameValueSingleton menuobject = null;
	int i=0;
	int ListCount = 0;
	String ProgressLoadingMessage = null;
	MySessionModelList mySessionModelList = null;
	ActivityClassSingleton ActModel = null;
	ResumeTask task = null;
	String DataFilterKey = null;
	/**
	 * Favorite activity keys from getActivityFavoritekeyList; null when that query fails, which
	 * the Favorites checks treat like an empty list.
	 */
	ArrayList<String> list = null;
	/**
	 * Current sort choice, matched against the categoryList entries by the popup adapters and by
	 * the Favorites checks.
	 */
	String sortByValue = "Date & Time";
	/**
	 * Entries of the sort popup, in the order its SpinnerAdapter shows them.
	 */
	final ArrayList<String> categoryList = new ArrayList<>();
	boolean isMySession = false;

	@Override
	public void onDetach() {
		super.onDetach();
		// The deferred rebuild must not run after the fragment has left its activity.
		if(task != null){	
			task.cancel(true);
			task = null;
		}
		ListCountSingleton._instance=null;
		try {
			// Support-library fragments keep their child FragmentManager after detach. Clearing
			// the private field by reflection makes getChildFragmentManager create a new one on
			// the next attach instead of reusing one tied to the old activity. If the field cannot
			// be found, only a stack trace is printed.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Hides the keyboard whenever a non-EditText view is touched; the listener returns false so
	 * the touch still reaches the view, which keeps pager swipes working.
	 */
	private void onTapOutsideBehaviour( View view)
	{
		try
		{
			if(!(view instanceof EditText))
			{
				view.setOnTouchListener(new OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {

						hideKeybord();
						return false;
					}
				});
			}


		}
		catch(Exception e){}
	}

	public void hideKeybord()
	{
		try
		{
			// When nothing has focus or the fragment is detached this throws and the exception is
			// ignored, so the call does nothing then.
			InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		catch(Exception e){}
	}

	@Override
	public void onPause()
	{
		super.onPause();

		// Remembered so loadRefreshPostExexcute reselects the same date tab after a rebuild.
		if(mViewPager != null)
		selectedTabPosition = mViewPager.getCurrentItem();

	}

	/**
	 * Restyles the tabs on every page change: every label grey and normal, the chosen tab in the
	 * theme header color and bold, plus the month heading for that date.
	 */
	ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			if(tabLayout!=null && tabLayout.getTabCount()>0) {
				TextView txt_date = (TextView) sessionView.findViewById(R.id.txt_date);
				for (int i = 0; i < tabLayout.getTabCount(); i++) {
					TabLayout.Tab tab1 = tabLayout.getTabAt(i);
					TextView txt1 = (TextView) tab1.getCustomView().findViewById(R.id.txt1);
					txt1.setTextColor(Color.parseColor("#808080"));
					TextView txt2 = (TextView) tab1.getCustomView().findViewById(R.id.txt2);
					txt2.setTextColor(Color.parseColor("#808080"));
					txt2.setTypeface(null, Typeface.NORMAL);
					tabLayout.getTabAt(position).getCustomView().setBackgroundColor(Color.parseColor("#FFFFFF"));
				}
				TextView txt1 = (TextView) tabLayout.getTabAt(position).getCustomView().findViewById(R.id.txt1);
				txt1.setTextColor(thm.getHeaderBackColor());
				TextView txt2 = (TextView) tabLayout.getTabAt(position).getCustomView().findViewById(R.id.txt2);
				txt2.setTextColor(thm.getHeaderBackColor());
				txt2.setTypeface(null, Typeface.BOLD);
				String Sdate = "";
				// Raw date keys carry a millisecond count followed by a "+" or "-" offset sign, as
				// ReminderAfterAccept cuts them; the sign found is passed to NetworkCheck together
				// with the wanted pattern.
				if (DateList.get(position).contains("-")) {
					Sdate = NetworkCheck.getDateStringInStringFormat("-", DateList.get(position), "MMMM yyyy");
				} else {
					Sdate = NetworkCheck.getDateStringInStringFormat("+", DateList.get(position), "MMMM yyyy");
				}
				txt_date.setText(Sdate);

				// Switching pages clears the search box and hides the keyboard; any lookup failure
				// here is ignored.
				try {
					((EditText) sessionView.findViewById(R.id.ed_Search)).setText("");
					ListView favListView;

					favListView = (ListView) sessionView.findViewById(R.id.favListView);
					favListView.requestLayout();

					hideKeybord();
				} catch (Exception e) {

				}
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			Log.i("Values======","1st "+arg0+"2nd "+arg1+ "3rd  "+arg2);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// This screen may hide the host activity's sponsor banner, so the banner is shown again
		// when the view goes away.
		if(sponsor_banner!=null)
			sponsor_banner.setVisibility(View.VISIBLE);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		sessionView = inflater.inflate(R.layout.layout_datetabs, container, false);
		super.onCreate(savedInstanceState);

		sponsor_banner = (LinearLayout) getActivity().findViewById(R.id.sponsor_banner);
		edbc1 = new EventDataBaseConnect(getActivity());
		db1 = edbc1.open();
		
		// getArguments must be non-null: the mode booleans, flag, DataFilterKey, calenderDate,
		// ListCount and later startHour all come from it.
		extras = getArguments();
		AppResource = ApplicationResource.getInstance(getActivity().getApplicationContext());

		isMySession = extras.getBoolean("isMySession");
		ComeFromOther = extras.getBoolean("ComeFromOther");
		ComeFromMap = extras.getBoolean("ComeFromMap");
		TypeFlag = extras.getBoolean("TypeFlag");
		ComeFromOther = extras.getBoolean("ComeFromOther");

		flag = extras.getString("flag");
		// flagFavorite keeps the value the screen was opened with, restored when the sort leaves
		// Favorites.
		flagFavorite = flag;
		
		DataFilterKey = extras.getString("DataFilterKey");
		
		DateFromCalenderActivity = extras.getString("calenderDate");
		
		Eventkey = ((ApplicationClass) getActivity().getApplication()).getCurrentEventKey();
		// Read before the Favorites check below. When the view is built again on the same
		// instance, from the back stack or as a retained fragment, sortByValue may still be
		// "Favorites", and an empty favorite list then falls back to "Date & Time" with flag "1".
		list = getActivityFavoritekeyList();
		if(sortByValue != null && sortByValue.equals("Favorites")){
			if(list != null && list.size() > 0){
				flag = "2";
			}else {
				sortByValue = "Date & Time";
				flag = "1";
			}

		}

		// Rebuilt on each view creation so the popup lists "Date & Time" then "Favorites".
		categoryList.clear();
		categoryList.add("Date & Time");
		categoryList.add("Favorites");
		if(categoryList.size()>2)
			categoryList.add("Clear Filter");

		
		MenuName = ((ApplicationClass) getActivity().getApplication()).getHeaderLabelName();	
		
		mainFragmentActivity.setHeaderLabel(MenuName);
		countlyAnalytics = CountlyAnalyticsSingleton.getInstance(getActivity());
		builder = new GsonBuilder();
		g = builder.create();
		thm = Theme.getInstance(getActivity(),Eventkey);
		menuobject = MenuNameValueSingleton.getMenu_instance(getActivity(),Eventkey);
		TypeList = ListCountSingleton.getInstance(getActivity(),Eventkey,MenuTypeName,DataFilterKey);
		ListCount = extras.getInt("ListCount");
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.noimageavailable)
		.showImageOnFail(R.drawable.noimageavailable)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

		LinearLayout inner_content = (LinearLayout)sessionView.findViewById(R.id.inner_content);
		inner_content.setBackgroundColor(thm.getPageBackColor());
		
		// The loaders below only append, so the shared lists are emptied first.
		ActList.clear();
		TabName.clear();
		DateList.clear();
		ArrayListOfActivityDataList.clear();
		
		if(isMySession){
			// My Session mode reuses groups this fragment instance downloaded earlier, as when its
			// view is created again; otherwise DownloadMySessionListAsyncTask fetches them and
			// builds the tabs itself.
			if(mySessionModelList != null && mySessionModelList.getGroups() != null && mySessionModelList.getGroups().size() > 0){
				try {
					list = getActivityFavoritekeyList();
					ListCount = mySessionModelList.getGroups().size();
					ActModel = ActivityClassSingleton.getAct_instance(getActivity(),Eventkey,mySessionModelList.getGroups());
					boolean DisplayRotatingSponsorBanner = false;
					if(ActModel.getActivitySetting()!=null){
						DisplayRotatingSponsorBanner = ActModel.getActivitySetting().isDisplayRotatingSponsorBanner();
					}
					if(DisplayRotatingSponsorBanner){
						if(sponsor_banner!=null)
							sponsor_banner.setVisibility(View.VISIBLE);
					}else{
						if(sponsor_banner!=null)
							sponsor_banner.setVisibility(View.GONE);
					}
					// Check 0 skips the map-room filter; loadPostExecuteData then picks the
					// starting tab, and loadRefreshPostExexcute attaches the pager whether or not
					// a date matched.
					AdapterHash = PrepareSessionData1(MenuName,0);
					
					for (String hashkey : AdapterHash.keySet())
					{
						ArrayListOfActivityDataList.add(AdapterHash.get(hashkey));
						String Sdate ="";
						if(hashkey.contains("-")){
							 Sdate = NetworkCheck.getDateStringInStringFormat("-", hashkey,"EEEE, MMMM dd");
							 }else{
							 Sdate = NetworkCheck.getDateStringInStringFormat("+", hashkey,"EEEE, MMMM dd");
							 }
						ActList.put(Sdate, AdapterHash.get(hashkey));
							TabName.add(Sdate);
							DateList.add(hashkey);
						
					}
					loadPostExecuteData();
					loadRefreshPostExexcute();
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				} catch (JsonIOException e) {
					e.printStackTrace();
				}
			}else{
				// Until the download finishes the view has no pages.
				new DownloadMySessionListAsyncTask(getActivity()).execute();
			}
		}else{
			// Drops any model left in ActivityClassSingleton, such as one built from My Session
			// groups, before loadBackgroundData asks it for the event's model.
			ActivityClassSingleton.act_instance = null;
			try {
				// More than 100 expected items load under a progress task, running
				// loadBackgroundData then loadPostExecuteData; smaller lists load on the main
				// thread.
				if (ListCount > 100) {
					ProgressLoadingMessage = "Loading...";
					AllActivityCommonTask commonTask = new AllActivityCommonTask(getActivity(), ProgressLoadingMessage, new AllActivityCommonInterface() {
						@Override
						public void loadDoInBackground() {
							loadBackgroundData();
						}

						@Override
						public void loadOnPostExecute() {
							loadPostExecuteData();
						}
					});
					commonTask.execute();
				} else {
					loadBackgroundData();
					loadPostExecuteData();
				}
			}
			catch (Exception e)
			{
				// A failure leaves the lists as far as they got; onActivityCreated still rebuilds
				// them in this mode.
				ProgressLoadingMessage = "Loading...";
				e.printStackTrace();

			}
		}
		return sessionView;
	}

	/**
	 * Fills the shared tab lists from the event's full model without the map-room filter;
	 * onCreateView has emptied them before.
	 */
	private void loadBackgroundData()
	{
		ActModel = ActivityClassSingleton.getAct_instance(getActivity(),Eventkey);
		boolean DisplayRotatingSponsorBanner = false;
		if(ActModel.getActivitySetting()!=null){
			DisplayRotatingSponsorBanner = ActModel.getActivitySetting().isDisplayRotatingSponsorBanner();
		}
		// This can run on the loading task's worker thread, so the banner is changed on the main
		// thread.
		final boolean showBanner = DisplayRotatingSponsorBanner;
		getActivity().runOnUiThread(new Runnable() { public void run() {
		if(showBanner){
			if(sponsor_banner!=null)
				sponsor_banner.setVisibility(View.VISIBLE);
		}else{
			if(sponsor_banner!=null)
				sponsor_banner.setVisibility(View.GONE);
		}
		}});
		AdapterHash = PrepareSessionData1(MenuName,0);

		// The map is a LinkedHashMap built in date order, so tab order follows the sorted raw date
		// keys.
		for (String hashkey : AdapterHash.keySet())
		{
			ArrayListOfActivityDataList.add(AdapterHash.get(hashkey));
			String Sdate ="";
			if(hashkey.contains("-")){
				Sdate = NetworkCheck.getDateStringInStringFormat("-", hashkey,"EEEE, MMMM dd");
			}else{
				Sdate = NetworkCheck.getDateStringInStringFormat("+", hashkey,"EEEE, MMMM dd");
			}
			ActList.put(Sdate, AdapterHash.get(hashkey));
			TabName.add(Sdate);
			DateList.add(hashkey);

		}
	}


	/**
	 * Builds the pager adapter and the tab styling, then chooses the starting tab: today's date if
	 * present, scrolled to the first header starting in the current hour, or else the calenderDate
	 * date with its startHour. The adapter is attached here only when a date matches; otherwise
	 * loadRefreshPostExexcute attaches it.
	 */
	private void loadPostExecuteData()
	{

		mSectionsPagerAdapter = new SectionsPagerAdapter(this.getChildFragmentManager());
		mViewPager = (ViewPager) sessionView.findViewById(R.id.pager);
		onTapOutsideBehaviour(mViewPager);

		tabLayout = (TabLayout) sessionView.findViewById(R.id.tabs);
		tabLayout.setSelectedTabIndicatorColor(thm.getHeaderBackColor());
		tabLayout.setTabTextColors(Color.parseColor("#808080"), thm.getHeaderBackColor());
		tabLayout.setSelectedTabIndicatorHeight(12);
		// pageListener reads sessionView and thm, which onCreateView has set by this point.
		mViewPager.setOnPageChangeListener(pageListener);

		int count=0;

		CharSequence s = android.text.format.DateFormat.format("EEEE, MMMM dd", System.currentTimeMillis());

		// select today's tab and scroll to the sessions of the current hour
		for(count=0;count<TabName.size();count++) {
			if (s.toString().equals(TabName.get(count))) {

				// The adapter is attached before the hour scan and again after it, so the pages
				// rebuilt by the second setAdapter read the final positiontoscroll.
				if (TabName.size() > 0) {
					mViewPager.setAdapter(mSectionsPagerAdapter);
					afterSetAdapter();
				}
				selectedTabPosition = count;
				positiontoscroll = 0;

				for (int ii = 0; ii < ArrayListOfActivityDataList.get(selectedTabPosition).size(); ii++) {

					try {
						if (ArrayListOfActivityDataList.get(selectedTabPosition).get(ii) instanceof String) {
							// A header such as "09:00 AM 10:30 AM" splits into ["09:00", "AM",
							// "10:30", "AM"]; the regex strips leading zeros but keeps a lone "0",
							// so "09" gives 9 and "00" gives 0.
							String Hour[] = ((String) ArrayListOfActivityDataList.get(selectedTabPosition).get(ii)).split(" ");
							int SH = Integer.parseInt(Hour[0].split(":")[0].toString().replaceFirst("^0+(?!$)", ""));
							int EH = Integer.parseInt(Hour[2].split(":")[0].toString().replaceFirst("^0+(?!$)", ""));


							// PM adds 12 except at 12, so "01:30 PM" becomes 13 and "12:15 PM"
							// stays 12; a malformed header throws and only that item is skipped.
							if (Hour[1].equals("PM") && SH!=12) {

								SH += 12;

							}
							if (Hour.length == 4) {
								if (Hour[3].equals("PM") &&EH!=12) {
									EH += 12;
								}
							}

							// The first header whose start hour equals the current hour wins; with
							// no match positiontoscroll stays 0.
							if (getCurrentHour() == SH) {

								positiontoscroll = ii;
								break;
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				if (TabName.size() >= 1) {

					mViewPager.setAdapter(mSectionsPagerAdapter);
					afterSetAdapter();
				}
				break;
			}
		}
		// a date chosen in the calendar selects its tab and scrolls to the given start hour
		if(TabName.size() >= 1 &&(!DateFromCalenderActivity.equals(""))){

			int startHour = Integer.parseInt(extras.getString("startHour"));

			for(count=0;count < TabName.size();count++){

				if(DateFromCalenderActivity.equals(TabName.get(count))){
					selectedTabPosition=count;
					positiontoscroll = 0;
					for(int ii=0;ii<ArrayListOfActivityDataList.get(selectedTabPosition).size();ii++){

						if(ArrayListOfActivityDataList.get(selectedTabPosition).get(ii) instanceof String)
						{
							String Hour[]= ((String)ArrayListOfActivityDataList.get(selectedTabPosition).get(ii)).split(" ");

							int SH = Integer.parseInt(Hour[0].split(":")[0].toString().replaceFirst("^0+(?!$)", ""));

							int EH=0;

							// Unlike the today scan, this one accepts a header without an end
							// time, but a header with fewer than two parts throws to the caller.
							if(Hour.length>2)
							{
								EH = Integer.parseInt(Hour[2].split(":")[0].toString().replaceFirst("^0+(?!$)", ""));

							}

							if(Hour[1].equals("PM") && SH!=12)
							{

								SH+=12;

							}
							if(Hour.length==4)
							{
								if(Hour[3].equals("PM") && EH!=12)
								{
									EH+=12;
								}
							}

							// startHour is compared with the 24-hour start, so 14 matches a header
							// beginning "02:00 PM".
							if(startHour == SH)
							{
								positiontoscroll = ii;
								break;
							}

						}
					}
					if (TabName.size() > 0) {

						mViewPager.setAdapter(mSectionsPagerAdapter);
						afterSetAdapter();
					}
					// Stops after the first matching title.
					return;
				}
			}

		}
	}
	/**
	 * Styles the tabs after the adapter is attached. One date is centered, up to seven are fixed
	 * and more scroll; each tab gets a custom view, and the highlight and month heading follow
	 * selectedTabPosition. Needs at least one date and selectedTabPosition below the tab count.
	 */
	private void afterSetAdapter(){
		int cnt = TabName.size();
		try {
			if (cnt == 1) {
				tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
			} else {
				tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
		if(cnt>7){
			tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
		}else{
			tabLayout.setTabMode(TabLayout.MODE_FIXED);
		}
		// setupWithViewPager recreates the tabs from the adapter titles, so the custom views must
		// be attached after it.
		tabLayout.setupWithViewPager(mViewPager);

		DisplayMetrics display = getActivity().getResources().getDisplayMetrics();
		int width = display.widthPixels;
		float density = getActivity().getResources().getDisplayMetrics().density;
		// The density factors cancel out: dp is widthPixels / 16 with integer division, used as a
		// pixel width, so a 1080-pixel screen gives about 67 whatever the density.
		float val = (width / 16) * density;
		float dp = val / density;


		for (int i = 0; i < tabLayout.getTabCount(); i++) {
			TabLayout.Tab tab = tabLayout.getTabAt(i);
			View view = mSectionsPagerAdapter.getTabView(i);
			view.setLayoutParams(new LinearLayout.LayoutParams((int) dp, ViewGroup.LayoutParams.WRAP_CONTENT));
			tab.setCustomView(view);
		}
		tabLayout.getTabAt(selectedTabPosition).getCustomView().setBackgroundColor(Color.parseColor("#FFFFFF"));
		TextView txt1 = (TextView) tabLayout.getTabAt(selectedTabPosition).getCustomView().findViewById(R.id.txt1);
		txt1.setTextColor(thm.getHeaderBackColor());
		TextView txt2 = (TextView) tabLayout.getTabAt(selectedTabPosition).getCustomView().findViewById(R.id.txt2);
		txt2.setTextColor(thm.getHeaderBackColor());
		txt2.setTypeface(null, Typeface.BOLD);

		// The month heading above the tabs follows the selected date, as pageListener does on
		// later page changes.
		TextView txt_date = (TextView) sessionView.findViewById(R.id.txt_date);

		String Sdate ="";
		if(DateList.get(selectedTabPosition).contains("-")){
			Sdate = NetworkCheck.getDateStringInStringFormat("-", DateList.get(selectedTabPosition),"MMMM yyyy");
		}else{
			Sdate = NetworkCheck.getDateStringInStringFormat("+", DateList.get(selectedTabPosition),"MMMM yyyy");
		}

		txt_date.setText(Sdate);

	}






	/**
	 * Hour of the day from 0 to 23 in the device time zone, read through the deprecated
	 * java.sql.Time accessor.
	 */
	public int getCurrentHour()
	{
		Time t = new Time(System.currentTimeMillis());

		int hours = t.getHours();

		return hours;
	}

	/**
	 * Attaches the adapter again so every page is rebuilt from the current lists, restyles the
	 * tabs and returns to selectedTabPosition; with no dates the pager is left as it is. A
	 * failure, such as running before loadPostExecuteData created the pager, is printed and
	 * ignored.
	 */
	private void loadRefreshPostExexcute(){
		try {
			if (TabName.size() > 0){
				mViewPager.setAdapter(mSectionsPagerAdapter);
				afterSetAdapter();
				mViewPager.setCurrentItem(selectedTabPosition);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}


	/**
	 * Rebuilds the shared lists from the model with check 1, so a pending map-room filter applies
	 * once; callers follow it with loadRefreshPostExexcute to show the result. db1 is reopened for
	 * the favorite lookups that the rebuilt rows make.
	 */
	private void loadRefreshBackground(){

		db1 = edbc1.open();
		AdapterHash = PrepareSessionData1(MenuName,1);
		ActList.clear();
		TabName.clear();
		DateList.clear();
		ArrayListOfActivityDataList.clear();
		for (String hashkey : AdapterHash.keySet()){
			ArrayListOfActivityDataList.add(AdapterHash.get(hashkey));
			String Sdate ="";
			if(hashkey.contains("-")){
				Sdate = NetworkCheck.getDateStringInStringFormat("-", hashkey,"EEEE, MMMM dd");
			}else{
				Sdate = NetworkCheck.getDateStringInStringFormat("+", hashkey,"EEEE, MMMM dd");
			}
			ActList.put(Sdate, AdapterHash.get(hashkey));
			TabName.add(Sdate);
			DateList.add(hashkey);
		}
		try {
			// Keeps the saved tab in range: with three dates left and a saved index of 4, the
			// first tab is selected.
			if(TabName.size()<=(selectedTabPosition)){
				selectedTabPosition=0;
			}
		}
		catch (Exception ignored){

		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The view built in onCreateView is rebuilt here with check 1, which applies the map-room
		// filter; large lists do this when ResumeTask finishes, after the loading task. My Session
		// mode skips this step because its data comes from the download task.
		if(!isMySession){
			// Keeps fields such as sortByValue, flag and selectedTabPosition across a
			// configuration change, so onCreateView runs again on the same instance.
			setRetainInstance(true);
			if(ListCount > 100){
				task = new ResumeTask();
				task.execute();
			}else{
				loadRefreshBackground();
				loadRefreshPostExexcute();
			}
		}

	}

	/**
	 * Its background step is empty; the task only delays the rebuild until onPostExecute.
	 */
	class ResumeTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);
			// The tab lists are rebuilt here, on the main thread that reads them, after the
			// loading task that runs before this one on the serial executor.
			loadRefreshBackground();
			loadRefreshPostExexcute();

		}

		@Override
		protected Void doInBackground(Void... params) {
			
			return null;
		}
		
	}
	
	/**
	 * Returns true when any session dated today is running now or starts within the next 30
	 * minutes; PrepareSessionData1 uses it to decide whether the "4" rule narrows the list. Needs
	 * ActModel to be set.
	 */
	public boolean isSessionHappeningNow(){

	
		CharSequence CurrentDate = android.text.format.DateFormat.format("EEEE, MMMM dd", System.currentTimeMillis());
		CharSequence CurrentTime = android.text.format.DateFormat.format("kk:mm", System.currentTimeMillis());
		String[] times = ((String) CurrentTime).split(":");
		CurrentTime = times[0]+":"+times[1];
		Set<String> SetOf_Date_time = new LinkedHashSet<String>();
	
		if(ActModel.getActivities() != null && ActModel.getActivities().size()>0){
			for(ActivitiesModel.ActivitiesList Act :ActModel.getActivities()){
				String Sdate ="";
				if(Act.getEAC_Date().contains("-")){
					 Sdate = NetworkCheck.getDateStringInStringFormat("-", Act.getEAC_Date(),"EEEE, MMMM dd");
					 }else{
					 Sdate = NetworkCheck.getDateStringInStringFormat("+", Act.getEAC_Date(),"EEEE, MMMM dd");
					 }
				if(Sdate.equals(CurrentDate)){
					java.util.Date starttime;  
					java.util.Date Endtime;
					java.util.Date currdate;
					try{
						String StartTime24hrs =  Act.getEAC_StartTime24H();
						String EndTime24hrs=  Act.getEAC_EndTime24H();
						// All three times are parsed as "kk:mm" onto the same base day, so their
						// millisecond values differ only by the time of day and fit an int,
						// staying under 86,400,000 in size.
						SimpleDateFormat df = new SimpleDateFormat("kk:mm");
						currdate = df.parse((String) CurrentTime);
						starttime = df.parse(StartTime24hrs);
						Endtime = df.parse(EndTime24hrs);

						int CT = (int) currdate.getTime();
						int ST = (int) starttime.getTime();
						int ET = (int) Endtime.getTime();
						// 1,800,000 ms is 30 minutes: at 10:15 a session from 10:30 to 11:30
						// counts, while one that ended at 10:00 does not.
						int ExtraT = CT+1800000;
																					
						if(ST <= CT && CT <= ET){ // session is running now
								SetOf_Date_time.add(Act.getEAC_StartTime()+"="+Act.getEAC_EndTime()+"="+Act.getEAC_Date());
									
						}else if(CT <= ST && ST <= ExtraT){ // session starts within the next 30 minutes
								SetOf_Date_time.add(Act.getEAC_StartTime()+"="+Act.getEAC_EndTime()+"="+Act.getEAC_Date());
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		}
		if(SetOf_Date_time.size()>0)
			return true;
		else
			return false;
	}
	
	
	/**
	 * Builds a date-ordered map from raw date key to a flat list of time-header strings, each
	 * followed by the sessions with that start and end time on that date. Sessions pass the
	 * map-room filter (check 1 only), the DataFilterKey match and the flag rules before
	 * getActivitiesListData adds them. Returns an empty map when the model has no activities or
	 * anything throws, for example on a null flag.
	 */
	private  HashMap <String, ArrayList<Object>> PrepareSessionData1(String MenuName,int check){
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		ArrayList<ActivitiesClass> ObjectList = new ArrayList<ActivitiesClass>();
		Set<String> SetOf_Date = new LinkedHashSet<String>();
		HashMap <String, ArrayList<Object>> HashForAdapter = new LinkedHashMap <String, ArrayList<Object>>();
		Set<String> SetOf_Date_time = new LinkedHashSet<String>();
		try {
				ArrayList<ActivitiesModel.ActivitiesList> ActList = ActModel.getActivities();
				if (ActList != null)
				{
					try {
						if (check == 1) {
							// The map-room filter keeps sessions that have a room, or, without a
							// room list, a location, whose coordinate key equals mapCoordKey from
							// the arguments.
							if (((ApplicationClass) getActivity().getApplication()).flagUserComeFrom.equals("MAP")) {
								coordKey = extras.getString("mapCoordKey");

								ArrayList<ActivitiesModel.ActivitiesList> AL = new ArrayList<>();
								for (ActivitiesModel.ActivitiesList Act : ActModel.getActivities()) {
									if (Act.getRoomList() != null) {
										for (ActivitiesModel.ActivitiesList.ActivityRooms room : Act.getRoomList()) {
											if (room.getImageMapCoordinateKEY().equals(coordKey)) {
												AL.add(Act);
												break;
											}
										}
									} else {
										if (Act.getELR_ImageMapCoordinateKEY().equals(coordKey))
											AL.add(Act);
									}
								}
								// The app-wide marker is cleared so later refreshes show all
								// sessions again; if filtering fails, the unfiltered list is kept.
								ActList = AL;
								((ApplicationClass) getActivity().getApplication()).flagUserComeFrom = "";
							}
						}
					} catch (Exception ignored) {

					}


					NotesModel NotModel = null;
					// Notes come from ActivityNotes.json in the event's folder under the app files
					// directory; when it is missing or unreadable, no note flags are set.
					File f = new File(getActivity().getFilesDir().toString() + "/" + Eventkey, "ActivityNotes.json");
					if (f.exists()) {
						try {
							NotModel = g.fromJson(new FileReader(f), NotesModel.class);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						} catch (JsonIOException e) {
							e.printStackTrace();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}

					boolean isHappeneningNow = false;

					// Computed once per build, only when the current or original flag is "4"; when
					// true, every kept session goes through getHappeneningNow and must fall in the
					// now-or-next-30-minutes window.
					if (flag.equals("4") || flagFavorite.equals("4"))
						isHappeneningNow = isSessionHappeningNow();

					// With a DataFilterKey, only shown sessions whose own key equals it, ignoring
					// case, are considered; the flag rules are the same in both branches.
					if (DataFilterKey != null) {
						for (ActivitiesModel.ActivitiesList Act : ActList) {
							if (Act.isShowInList() && NetworkCheck.nullCheck(Act.getDataFilterKey())) {
								if (Act.getDataFilterKey().equalsIgnoreCase(DataFilterKey)) {
									ActivitiesClass Ac = new ActivitiesClass();
									if (flag.equals("2")) {
										try {
											String ActivityKey = Act.getEAC_EventActivityKEY();
											// In favorites mode a session is added only when its
											// key appears in list; an empty list adds nothing.
											if (list.size() > 0 && NetworkCheck.nullCheck(ActivityKey)) {
												for (int j = 0; j < list.size(); j++) {
													if (list.get(j).equals(ActivityKey)) {
														if (isHappeneningNow)
															getHappeneningNow(ObjectList, SetOf_Date, SetOf_Date_time, NotModel, Act, Ac);
														else
															getActivitiesListData(ObjectList, SetOf_Date, SetOf_Date_time, NotModel, Act, Ac);
													}
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									} else if (flag.equals("1")) {
										if (isHappeneningNow)
											try {
												getHappeneningNow(ObjectList, SetOf_Date, SetOf_Date_time, NotModel, Act, Ac);
											} catch (Exception e) {
												e.printStackTrace();
											}
										else
											try {
												getActivitiesListData(ObjectList, SetOf_Date, SetOf_Date_time, NotModel, Act, Ac);
											} catch (Exception e) {
												e.printStackTrace();
											}
									} else if (flag.equals("4")) {
										if (isHappeneningNow)
											try {
												getHappeneningNow(ObjectList, SetOf_Date, SetOf_Date_time, NotModel, Act, Ac);
											} catch (Exception e) {
											}
										else
											try {
												getActivitiesListData(ObjectList, SetOf_Date, SetOf_Date_time, NotModel, Act, Ac);
											} catch (Exception e) {
											}
									} else if (Act.getECT_ActivityTypeName().equalsIgnoreCase(MenuName)) {
										if (isHappeneningNow)
											try {
												getHappeneningNow(ObjectList, SetOf_Date, SetOf_Date_time, NotModel, Act, Ac);
											} catch (Exception e) {
											}
										else
											try {
												getActivitiesListData(ObjectList, SetOf_Date, SetOf_Date_time, NotModel, Act, Ac);
											} catch (Exception e) {
											}
									} else if (MenuName.equalsIgnoreCase("No Type")) {
										if (Act.getECT_DisplayName().trim().length() == 0) {
											if (isHappeneningNow)
												getHappeneningNow(ObjectList, SetOf_Date, SetOf_Date_time, NotModel, Act, Ac);
											else
												getActivitiesListData(ObjectList, SetOf_Date, SetOf_Date_time, NotModel, Act, Ac);
										}

									}
								}
							}
						}
					} else {
						for (ActivitiesModel.ActivitiesList Act : ActList) {
							if (Act.isShowInList()) {
								ActivitiesClass Ac = new ActivitiesClass();
								if (flag.equals("2")) {
									try {
										String ActivityKey = Act.getEAC_EventActivityKEY();
										if (list.size() > 0 && NetworkCheck.nullCheck(ActivityKey)) {
											for (int j = 0; j < list.size(); j++) {
												if (list.get(j).equals(ActivityKey)) {
													if (isHappeneningNow)
														getHappeneningNow(ObjectList, SetOf_Date, SetOf_Date_time, NotModel, Act, Ac);
													else
														getActivitiesListData(ObjectList, SetOf_Date, SetOf_Date_time, NotModel, Act, Ac);
												}
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								} else if (flag.equals("1")) {
									if (isHappeneningNow)
										try {
											getHappeneningNow(ObjectList, SetOf_Date, SetOf_Date_time, NotModel, Act, Ac);
										} catch (Exception e) {
											e.printStackTrace();
										}
									else
										try {
											getActivitiesListData(ObjectList, SetOf_Date, SetOf_Date_time, NotModel, Act, Ac);
										} catch (Exception e) {
											e.printStackTrace();
										}
								} else if (flag.equals("4")) {
									if (isHappeneningNow)
										try {
											getHappeneningNow(ObjectList, SetOf_Date, SetOf_Date_time, NotModel, Act, Ac);
										} catch (Exception e) {
										}
									else
										try {
											getActivitiesListData(ObjectList, SetOf_Date, SetOf_Date_time, NotModel, Act, Ac);
										} catch (Exception e) {
										}
								} else if (Act.getECT_ActivityTypeName().equalsIgnoreCase(MenuName)) {
									if (isHappeneningNow)
										try {
											getHappeneningNow(ObjectList, SetOf_Date, SetOf_Date_time, NotModel, Act, Ac);
										} catch (Exception e) {
										}
									else
										try {
											getActivitiesListData(ObjectList, SetOf_Date, SetOf_Date_time, NotModel, Act, Ac);
										} catch (Exception e) {
										}
								} else if (MenuName.equalsIgnoreCase("No Type")) {
									if (Act.getECT_DisplayName().trim().length() == 0) {
										if (isHappeneningNow)
											getHappeneningNow(ObjectList, SetOf_Date, SetOf_Date_time, NotModel, Act, Ac);
										else
											getActivitiesListData(ObjectList, SetOf_Date, SetOf_Date_time, NotModel, Act, Ac);
									}

								}
							}
						}
					}
					// Raw date keys are sorted as text, and the sessions are sorted by
					// ActivitiesClass's own ordering before being spread under their headers.
					LinkedHashMap<String, ArrayList<String>> Hash_dates_Times = new LinkedHashMap<String, ArrayList<String>>();
					ArrayList<String> SetOf_Date_time_List = new ArrayList<String>(SetOf_Date_time);
					ArrayList<String> SetOf_DateList = new ArrayList<String>(SetOf_Date);
					Collections.sort(SetOf_DateList);
					Collections.sort(ObjectList);
					for (String value : SetOf_DateList) {
						ArrayList<String> Times = new ArrayList<String>();
						for (String date : SetOf_Date_time_List) {
							// Each "start=end=date" key belonging to this date becomes a header
							// "start end", for example "09:00 AM 10:00 AM", which sortTime then
							// orders.
							if (date.contains(value.toString())) {
								String[] str = date.split("=");
								Times.add(str[0] + " " + str[1]);
							}
						}
						ArrayList<String> Times2 = sortTime(Times);
						Hash_dates_Times.put(value, Times2);

					}

					// each date maps to its time headers, each followed by the sessions at that time
					for (String hashkey : Hash_dates_Times.keySet()) {
						ArrayList<Object> TempObject = new ArrayList<Object>();

						for (String Times_ : Hash_dates_Times.get(hashkey)) {
							TempObject.add(Times_);

							// A session follows a header when its "start end" text and its date
							// equal them. Sessions A and B at 09:00 AM 10:00 AM and C at 11:00 AM
							// 12:00 PM give ["09:00 AM 10:00 AM", A, B, "11:00 AM 12:00 PM", C].
							for (ActivitiesClass Ac : ObjectList) {
								String Start_End_Time = Ac.getEAC_StartTime() + " " + Ac.getEAC_EndTime();
								if (Start_End_Time.equals(Times_) && Ac.getEAC_Date().equals(hashkey)) {
									TempObject.add(Ac);
								}
							}
						}

						HashForAdapter.put(hashkey, TempObject);

					}

				}
		}
		catch (Exception e){
			e.printStackTrace();
		}

		return HashForAdapter;

	
	}
	
	/**
	 * Adds the session through getActivitiesListData only when it is dated today and is running
	 * now or starts within 30 minutes, the same window test as isSessionHappeningNow; otherwise,
	 * or when its 24-hour times fail to parse, it is left out.
	 */
	private void getHappeneningNow(ArrayList<ActivitiesClass> objectList, Set<String> setOf_Date,
								   Set<String> setOf_Date_time, NotesModel notModel,
								   ActivitiesModel.ActivitiesList Act, ActivitiesClass ac) {
		
		CharSequence CurrentDate = android.text.format.DateFormat.format("EEEE, MMMM dd", System.currentTimeMillis());
		CharSequence CurrentTime = android.text.format.DateFormat.format("kk:mm", System.currentTimeMillis());
		String[] times = ((String) CurrentTime).split(":");
		CurrentTime = times[0]+":"+times[1];

		String Sdate ="";
		if(Act.getEAC_Date().contains("-")){
			 Sdate = NetworkCheck.getDateStringInStringFormat("-", Act.getEAC_Date(),"EEEE, MMMM dd");
			 }else{
			 Sdate = NetworkCheck.getDateStringInStringFormat("+", Act.getEAC_Date(),"EEEE, MMMM dd");
			 }
		if(Sdate.equals(CurrentDate)){
			java.util.Date starttime;  
			java.util.Date Endtime;
			java.util.Date currdate;
			try{
				String StartTime24hrs =  Act.getEAC_StartTime24H();
				String EndTime24hrs=  Act.getEAC_EndTime24H();
				SimpleDateFormat df = new SimpleDateFormat("kk:mm");
				currdate = df.parse((String) CurrentTime);
				starttime = df.parse(StartTime24hrs);
				Endtime = df.parse(EndTime24hrs);
				

				int CT = (int) currdate.getTime();
				int ST = (int) starttime.getTime();
				int ET = (int) Endtime.getTime();
				int ExtraT = CT+1800000;
																			
				if(ST <= CT && CT <= ET){ 
					getActivitiesListData(objectList, setOf_Date, setOf_Date_time, notModel, Act, ac);
				}else if(CT <= ST && ST <= ExtraT){ 
					getActivitiesListData(objectList, setOf_Date, setOf_Date_time, notModel, Act, ac);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Copies one model session into Ac, records its date and its "start=end=date" key in the sets
	 * that drive the headers, and appends Ac to ObjectList.
	 */
	private void getActivitiesListData(ArrayList<ActivitiesClass> ObjectList, Set<String> SetOf_Date, Set<String> SetOf_Date_time, NotesModel NotModel, ActivitiesModel.ActivitiesList Act, ActivitiesClass Ac) {
		Ac.setEAC_ActivityName(Act.getEAC_ActivityName());
		Ac.setStartDateTimeUTC(Act.getStartDateTimeUTC());
		Ac.setEndDateTimeUTC(Act.getEndDateTimeUTC());
		Ac.setELR_Name(Act.getELR_Name());
		Ac.setEAC_Imagepath(Act.getEAC_Image());
		try {
			// With a room list the location becomes the joined room names: rooms "Hall A" and
			// "Hall B" give "Hall A, Hall B", skipping names that fail NetworkCheck.nullCheck.
			// Without a room list the location name, or an empty string, is used.
			if (Act.getRoomList() != null) {
				String boothname = "";
				for (ActivitiesModel.ActivitiesList.ActivityRooms room : Act.getRoomList()) {
					if (NetworkCheck.nullCheck(room.getName())) {
						if (boothname.length() > 0)
							boothname += ", " + room.getName();
						else
							boothname += room.getName();
					}
				}
				Ac.setELR_Name(boothname);
			} else {
				if (NetworkCheck.nullCheck(Act.getELR_Name()))
					Ac.setELR_Name(Act.getELR_Name());
				else
					Ac.setELR_Name("");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// An empty presenter string lets the row hide the presenter line.
		if (NetworkCheck.nullCheck(Act.getEPR_FirstName()))
			Ac.setPresenterlistString(Act.getEPR_FirstName());
		else
			Ac.setPresenterlistString("");

		Ac.setEAC_Date(Act.getEAC_Date());
		Ac.setEAC_EventActivityKEY(Act.getEAC_EventActivityKEY());
		Ac.setEAC_EndTime(Act.getEAC_EndTime());
		Ac.setEAC_StartTime(Act.getEAC_StartTime());
		Ac.setKeyWords(Act.getKeywords());
		if (ActModel.getActivitySetting() != null) {
			Ac.setSAC_DisplayListImageFlag(ActModel.getActivitySetting().isSAC_DisplayListImage());
			Ac.setSAC_DisplayListDefaultImage(ActModel.getActivitySetting().isSAC_DisplayListDefaultImage());
		}
		Ac.setEAC_Imagepath(Act.getEAC_Image());

		SetOf_Date.add(Act.getEAC_Date());
		// This key ties the session to its header later; because the sets drop repeats, sessions
		// that share a time on a date share one header.
		SetOf_Date_time.add(Act.getEAC_StartTime() + "=" + Act.getEAC_EndTime() + "=" + Act.getEAC_Date());

		// More than one track marks the row as multi-track; exactly one track gives the row that
		// track's color.
		if (Act.getTrackList() != null) {
			if (Act.getTrackList().size() > 1)
				Ac.setMultitrack(true);
			else if (Act.getTrackList().size() > 0)
				Ac.setColorCode(Act.getTrackList().get(0).getColorCode());
		}

		// The first note for this session and event decides: non-blank text marks a note, blank
		// text clears it, and a failure clears it too.
		if (NotModel != null) {
			try {
				for (NotesModel.Notes n : NotModel.notes) {
					if (n.getProfileKey().equals(Act.getEAC_EventActivityKEY()) && n.getEventKey().equals(Eventkey)) {
						if (n.getNote().trim().length() > 0)
							Ac.setNoteAdded(true);
						else
							Ac.setNoteAdded(false);
						break;
					}
				}
			} catch (Exception e) {
				Ac.setNoteAdded(false);
				Log.i("", e.getMessage());
			}
		}
		ObjectList.add(Ac);
	}

	/**
	 * Orders "hh:mm AM hh:mm PM" header strings by start time and, for equal starts, by end time,
	 * returning the original strings. Each is converted to minutes after midnight, so "01:30 PM
	 * 02:15 PM" gives from 810 and to 855. Parts that fail to parse count as 0, but a string
	 * without a second word throws.
	 */
	public ArrayList<String> sortTime(ArrayList<String> list){
		int th1,th2,tm1=0,tm2=0;
		int timeTo=0;
		int timeFrom=0;
		String ampm1,ampm2=null;
	ArrayList<ListValue> list2=new ArrayList<>();

		for(int i=0;i<list.size();i++)
		{
			try
			{
			th1=Integer.parseInt(list.get(i).split(" ")[0].split(":")[0]);
				System.out.println("th1.............." + th1);
			}
			catch (Exception e) {
				th1=0;
			}
			tm1=0;
			try
			{
		tm1=Integer.parseInt(list.get(i).split(" ")[0].split(":")[1]);
			}catch (Exception e)
			{

			}
		System.out.println("tm1.............." + tm1);

		ampm1=list.get(i).split(" ")[1];
		System.out.println("ampm1.............." + ampm1);

		// PM adds 12 hours except at 12, so 12:30 PM stays 750 minutes; AM hours, 12 included, are
		// kept as written.
		if(ampm1.toLowerCase().contains("pm") && (th1 != 12) )
		th1+=12;
		
		timeFrom=(th1*60)+tm1;
		System.out.println("timeFrom................" + timeFrom);

		try
		{
		if(list.get(i).split(" ").length>=3)
		th2=Integer.parseInt(list.get(i).split(" ")[2].split(":")[0]);
         else
        th2=0;
	}
		catch (Exception e)
		{
			Log.i("Rxception",e.getMessage());
			th2=0;
		}

		System.out.println("th2.............." + th2);

		tm2=0;
		try

		{
	tm2=Integer.parseInt(list.get(i).split(" ")[2].split(":")[1]);
		}
		catch (Exception e)
		{

		}
          System.out.println("tm2.............." + tm2);

		// A header without an end marker keeps ampm2 null, so its end hour is not shifted.
		ampm2=null;
	try

		{
	ampm2=list.get(i).split(" ")[3];
		}
		catch (Exception e)
		{

		}
		System.out.println("ampm2.............." + ampm2);

		if(ampm2!=null && ampm2.toLowerCase().contains("pm") && (th2 != 12) )
		th2+=12;
		timeTo=(th2*60)+tm2;

		System.out.println("timeTo................" + timeTo);


		ListValue lval=new ListValue();
		lval.fromTime=timeFrom;
		lval.originalTime=list.get(i);
		lval.toTime=timeTo;
		// flag 1 makes compareTo order by start minutes in the first sort.
		lval.flag=1;
		list2.add(lval);
		
		}
		
		Collections.sort(list2);
		
		ArrayList<ListValue> finalBack=new ArrayList<>();
		
		ArrayList<Integer> chkArrayList=new ArrayList<>();
		
		// entries sharing a start time are grouped and ordered by end time
		for(int i=0;i<list2.size();i++)
		{
			boolean result=false;

			if(chkArrayList.size()>0)
			{

				// avoidRepeat is true when this start time has not been handled yet, so each start
				// time is grouped only once.
				result =avoidRepeat(list2.get(i).fromTime,chkArrayList);
			}


			
			if((chkArrayList.size()==0) || result)
			{
				int count=0;
				ListValue l;
				ArrayList<ListValue> toComp=new ArrayList<>();
				for(int j=0;j<list2.size();j++)
				{
					System.out.println("time from..after.."+list2.get(i).originalTime);
					if(i!=j)
					{
						// Every other entry with the same start joins the group; its flag becomes
						// 2, so compareTo now orders it by end time.
						if(list2.get(i).fromTime==list2.get(j).fromTime)
						{
						    l=new ListValue();
						    l=list2.get(j);
							l.flag=2;
							toComp.add(l);
							count++;
						}
					}
				}
				if(count>0)
				{
				l=new ListValue();
				l=list2.get(i);
				l.flag=2;
				toComp.add(l);
				chkArrayList.add(l.fromTime);
				System.out.println("count > 0........"+l.originalTime);
				}
				// A start time that no other entry shares is emitted unchanged.
				if(count==0)
				{
					finalBack.add(list2.get(i));
					chkArrayList.add(list2.get(i).fromTime);
				}
				else
				{
					for(int m=0;m<toComp.size();m++)
					{
						System.out.println("time from else before...."+toComp.get(m).originalTime);
					}
					
					System.out.println("size befor>>>>>>>>>>>>>>>>>>>> "+toComp.size());
					
					// Sort, reverse and sort again leave the group in increasing end order:
					// 09:00-10:30 and 09:00-09:30 come out as 09:00-09:30 then 09:00-10:30.
					Collections.sort(toComp);
					Collections.reverse(toComp);

					for(int m=0;m<toComp.size();m++)
					{
						System.out.println("time from else middle...."+toComp.get(m).originalTime);
					}

					Collections.sort(toComp);
					
					System.out.println("size afterr>>>>>>>>>>>>>>>>>>>> "+toComp.size());

					finalBack.addAll(toComp);


					for(int m=0;m<toComp.size();m++)
					{
						System.out.println("time from else after...."+toComp.get(m).originalTime);
					}

				}
				
				
				
			}


		}
		
		
		// The original strings are returned so callers can match them against session times
		// unchanged.
		ArrayList<String> sortedTImeArray=new ArrayList<>();

		for(int i=0;i<finalBack.size();i++)
		{
			System.out.println("time from...."+finalBack.get(i).fromTime);
			sortedTImeArray.add(finalBack.get(i).originalTime);
		}
		

		return sortedTImeArray;
	}
	
	
	/**
	 * Parsed header: start and end in minutes after midnight, the original text, and a flag that
	 * selects what compareTo compares.
	 */
	public class ListValue implements Comparable<ListValue>
	{
		int fromTime;
		int toTime;
		String originalTime;
		int flag;		
		
		@Override
		public int compareTo(ListValue lval) {
			int compVal=0;
			
			if(lval.flag==1)
			{
				compVal=this.fromTime-lval.fromTime;
			}
			else
			{
				compVal=this.toTime-lval.toTime;				
			}
			return compVal;
		}

	}

	/**
	 * Returns true when time is not yet in selectedVal, false at the first equal value.
	 */
	public boolean avoidRepeat(int time, ArrayList<Integer> selectedVal)
	{
		boolean isUnique=true;
		
		for(int k=0;k<selectedVal.size();k++)
		{
			if(time==selectedVal.get(k))
			{
				isUnique=false;
				break;
			}
		}		
		return isUnique;
	}
	/**
	 * Reads the event's favorite keys from Activity_Favorite rows not marked deleted, leaving out
	 * the CF and EA favorite types; in "4" mode only favorites dated today are kept. In My Session
	 * mode the result is narrowed to keys of the downloaded groups, compared ignoring case and
	 * ordered by group. Returns null when the query or the narrowing fails.
	 */
	private ArrayList<String> getActivityFavoritekeyList()
	{
        ArrayList<String> KeyList = new ArrayList<String>();
        ArrayList<String> newKeyList = null;
        EventDataBaseConnect connect = new EventDataBaseConnect(getActivity());
        try{
			SQLiteDatabase db = connect.open();

			Cursor countCursor = db.query("Activity_Favorite", new String[] {"Activity_Key", "Favorited_Type", "Activity_Date"}, "Event_Key = ? AND Activity_Is_Deleted_ = ?", new String[]{Eventkey, "0"},null, null, null);
			while (countCursor.moveToNext()){
				if(!countCursor.getString(1).equals("CF") && !countCursor.getString(1).equals("EA"))
				{
					// Activity_Date is formatted like the tab titles so it can be compared with
					// today's date.
					if(flag.equals("4") || flagFavorite.equals("4")){
						String sign = countCursor.getString(2).contains("-") ? "-" : countCursor.getString(2).contains("+") ? "+" : "";
						String date = NetworkCheck.getDateStringInStringFormat(sign, countCursor.getString(2),"EEEE, MMMM dd");
						CharSequence CurrentDate = android.text.format.DateFormat.format("EEEE, MMMM dd", System.currentTimeMillis());
						if(CurrentDate.toString().equals(date))
								KeyList.add(countCursor.getString(0).toString());
					}
					else
					KeyList.add(countCursor.getString(0).toString());
				}
			}
			countCursor.close();
			db.close();
			connect.close();
        }catch(Exception e){ connect.close(); return newKeyList; } 
        
        // Switches to favorites-only when the Favorites sort is active and the previously stored
        // list is non-empty; the new keys are only returned here, not stored.
        if(sortByValue != null && sortByValue.equals("Favorites")){
    			if(list != null && list.size() > 0){
    				flag = "2";
    			}
        }

		newKeyList = new ArrayList<String>();
		try {
			if (isMySession) {
				for (int ii = 0; ii < mySessionModelList.getGroups().size(); ii++) {
					String actKey = mySessionModelList.getGroups().get(ii).getActivityKey();
					for (String key : KeyList) {
						if (actKey.equalsIgnoreCase(key))
							newKeyList.add(key);
					}
				}
				if (sortByValue != null && sortByValue.equals("Favorites")) {
					if (list != null && list.size() > 0) {
						flag = "2";
					}
				}
			} else {
				newKeyList = KeyList;
			}
		} catch (Exception e) { newKeyList = null;
		}

		return newKeyList;
	}
		
	 /**
	  * Fetches the URL with GET and returns the body lines joined without line breaks. Only 200
	  * and 201 responses are read; other status codes and I/O errors give an empty or partly read
	  * string. The connection is disconnected in every case.
	  */
	 public String readJSONFeed(String URL) {
			StringBuilder prodcutData = new StringBuilder();
	    	HttpURLConnection c = null;
	    	try {
	    		  URL u = new URL(URL);
	    		  c = (HttpURLConnection) u.openConnection();
	    		  c.setRequestMethod("GET");
	    		  c.setRequestProperty("Content-length", "0");
	    		  c.setUseCaches(false);
	    		  c.setAllowUserInteraction(false);
	    		  c.connect();
	    		  int status = c.getResponseCode();
	    		    switch (status) {
	    		        case HttpURLConnection.HTTP_OK:
	    		        case HttpURLConnection.HTTP_CREATED:
	    		        BufferedReader br = new BufferedReader(new InputStreamReader(c.getInputStream()));
	    		        String line;
	    		        while ((line = br.readLine()) != null) {
	    		        	prodcutData.append(line);
	    		        }
	
	    		    }
	    		} catch (MalformedURLException ex) {
	    			ex.printStackTrace();
	    		} catch (ProtocolException ex) {
	    			ex.printStackTrace();
	    		} catch (IOException ex) {
	    			ex.printStackTrace();
	    		} finally {
	    		   if (c != null) {
	    		          c.disconnect();
	    		   }
	    		}
			return prodcutData.toString();
		}
	 
	/**
	 * Content URI of calendar events for old platforms: the legacy authority up to API 7,
	 * com.android.calendar from 8 to 13, and null from 14, where callers use CalendarContract
	 * instead.
	 */
	public String returnCalenderEventUri (){
			String UriEvent = null;
			if(Build.VERSION.SDK_INT <= 7)
			{	UriEvent = "content://calendar/events";	}
			else if(Build.VERSION.SDK_INT > 7 && Build.VERSION.SDK_INT < 14)
			{	UriEvent = "content://com.android.calendar/events";	}
			return UriEvent;
		} 
	
	/**
	 * Creates one MeBookmarkActivityFragment per date; its count and titles come straight from
	 * TabName, so the lists must be filled before setAdapter.
	 */
	public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			Fragment fragment = null;
			try{
				// The page gets its index and a direct reference to this screen, through which it
				// reads the shared lists.
				fragment = new MeBookmarkActivityFragment(position,ActivitiesDateWiseTab.this);
			}catch(Exception e){e.printStackTrace();}
			return fragment;
		}

		/**
		 * Tab label from the raw date in "EEE dd" form, split at its first space into the day name
		 * and the day number, so the formatted text must contain a space.
		 */
		public View getTabView(int pos) {

			String Sdate ="";
			if(DateList.get(pos).contains("-")){
				Sdate = NetworkCheck.getDateStringInStringFormat("-", DateList.get(pos),"EEE dd");
			}else{
				Sdate = NetworkCheck.getDateStringInStringFormat("+", DateList.get(pos),"EEE dd");
			}
					View tab = LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);

					TextView txt1 = (TextView) tab.findViewById(R.id.txt1);
					TextView txt2 = (TextView) tab.findViewById(R.id.txt2);
					txt1.setText(Sdate.substring(0, Sdate.indexOf(" ")));
					txt2.setText(Sdate.substring(Sdate.indexOf(" ") + 1));
				return tab;
			}
			@Override
		public int getCount() {
			return TabName.size();
		}
		
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public CharSequence getPageTitle(int position) {

			// These full titles are replaced on screen by the custom views that afterSetAdapter
			// attaches.
			return TabName.get(position);

		}
	}

	/**
	 * One date's list page. It reads the screen's shared lists through instance, offers the sort
	 * popup, and filters its list as the search text changes.
	 */
	public static class MeBookmarkActivityFragment extends Fragment {
		ListView favListView;
		RelativeLayout filterTextRelativelayout;
		ArrayList<Object> activityObjectList = null;
		/**
		 * Bundle key under which pos is saved.
		 */
		String Key = "0";
		int pos;
		ListView tempListView = null;
		ActivitiesDateWiseTab instance;
		TextWatcher searchWatcher;

		public  MeBookmarkActivityFragment(int position,
										   ActivitiesDateWiseTab adt) {
			pos = position;
			instance=adt;
		}

		// The fragment manager re-creates a page with this constructor after the process was
		// gone; the page then reads the screen it belongs to, its parent fragment.
		public  MeBookmarkActivityFragment() {
		}

		@Override
		public void onPause() {
			super.onPause();
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			if(savedInstanceState!=null)
			{
				pos=savedInstanceState.getInt(Key);
			}

		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			outState.putInt(Key,pos);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {

				View rootView = inflater.inflate(R.layout.activity_list_item,container, false);
			// Pages re-created by the fragment manager have no instance yet and take their parent
			// fragment instead.
			if(instance == null)
				instance = (ActivitiesDateWiseTab) getParentFragment();

			favListView = (ListView) rootView.findViewById(R.id.favListView);
					tempListView=favListView;

			final SpinnerAdapter adp = new SpinnerAdapter
					(getActivity(),
							R.layout.att_sortby_catagory_items,
							instance.categoryList);
			filterTextRelativelayout = (RelativeLayout)rootView.findViewById(R.id.filterTextRelativelayout);

			filterTextRelativelayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The sort popup lists categoryList; choosing an entry stores it in
					// sortByValue and rebuilds every page through loadRefreshBackground and
					// loadRefreshPostExexcute.
					final Dialog dialog = new Dialog(getActivity(),R.style.ThemeDialogCustom);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					try{ dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);} catch(Exception e){e.printStackTrace();}
					dialog.setContentView(R.layout.custom_sort_popup);
					dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.
							SOFT_INPUT_ADJUST_RESIZE);
					dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.
							SOFT_INPUT_STATE_ALWAYS_HIDDEN);

					ImageView ivCloseActionPopup = (ImageView)dialog.findViewById(R.id.ivCloseActionPopup);
					ListView lvAct =(ListView) dialog.findViewById(R.id.lvActionPopup);
					TextView view = (TextView)dialog.findViewById(R.id.txtNoData);
					dialog.setCancelable(true);
					dialog.show();

					ivCloseActionPopup.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});

					lvAct.setAdapter(adp);
					lvAct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

							try {
								instance.sortByValue = instance.categoryList.get(position).toString();

								// Favorites needs a non-empty favorite list; with none the choice
								// reverts to "Date & Time" and only a message is shown.
								if(instance.sortByValue.equals("Favorites")){
									if(instance.list != null && instance.list.size() > 0){
										instance.flag = "2";
										instance.loadRefreshBackground();
										instance.loadRefreshPostExexcute();
									}else {
										instance.sortByValue = "Date & Time";
										showMessage(getActivity(), "Alert\nNo data available");
									}
								}else{
									// Any other choice goes back to the flag the screen was opened
									// with.
									instance.flag = instance.flagFavorite;
									instance.loadRefreshBackground();
									instance.loadRefreshPostExexcute();
								}
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
							dialog.dismiss();

						}
					});
				}});

			// The list shows the items stored under this page's date title.
			favListView.setAdapter(instance.new SessionCustomAdapter(getActivity(), instance.ActList.get(instance.TabName.get(pos))));

			// Every page reads the same positiontoscroll, so each page built after a match scrolls
			// to that index.
			if(instance.positiontoscroll > 0){
				favListView.setSelectionFromTop(instance.positiontoscroll, 0);
			}

			final ImageButton clearButtion = (ImageButton) rootView.findViewById(R.id.clearButtion);
			final EditText Search = (EditText) rootView.findViewById(R.id.ed_Search);
			Search.setText("");

			clearButtion.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Search.setText("");
					InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(Search.getWindowToken(), 0);
				}
			});

			// Tap and touch both install the text watcher; the touch listener returns false so the
			// box still takes focus.
			Search.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					addSearchTOEditTextActivity(Search, favListView, clearButtion);
				}
			});

			Search.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					addSearchTOEditTextActivity(Search, favListView, clearButtion);
					return false;
				}
			});

			return rootView;
		}

		public void showMessage(Context c, String msg) {
			Toast toast = Toast.makeText(c, msg, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}

		/**
		 * Installs a watcher that rebuilds the page's list from its date's items on every text
		 * change.
		 */
		private void addSearchTOEditTextActivity(final EditText searchActivity, final ListView list_of_Fav_Activity, final ImageButton clearButtion) {

					// Each tap or touch of the box comes here; the watcher added before is taken off
					// so only one filters.
					searchActivity.removeTextChangedListener(searchWatcher);
					searchActivity.addTextChangedListener(searchWatcher = new TextWatcher() { 
						@Override
						public void afterTextChanged(Editable s) {
							if (s.toString().equals("")) {
								clearButtion.setVisibility(View.GONE);
							}
						}

						@Override
						public void beforeTextChanged(CharSequence s, int start,
													  int count, int after) {
							if (s.toString().equals("")) {
								clearButtion.setVisibility(View.GONE);
							}
						}

						@Override
						public void onTextChanged(CharSequence s, int start,
												  int before, int count) {
							// The clear button ends visible after any change; afterTextChanged
							// hides it again once the box is empty.
							if (searchActivity.getText().toString().equals("")) {
								clearButtion.setVisibility(View.GONE);
							}
							clearButtion.setVisibility(View.VISIBLE);
							instance.textlength = s.length();
							instance.arr_sort.clear();
							// a matching time header brings along all sessions listed under it
							for (int j = 0; j < instance.ActList.get(instance.TabName.get(pos)).size(); j++) {
								String SearchString = null;
								if (instance.ActList.get(instance.TabName.get(pos)).get(j) instanceof String) {
									SearchString = (String)instance.ActList.get(instance.TabName.get(pos)).get(j);
								} else {
									ActivitiesClass Ac = (ActivitiesClass) instance.ActList.get(instance.TabName.get(pos)).get(j);

									// A session is searched by its name, presenters, location and
									// keywords, joined with spaces.
									if (Ac.getEAC_ActivityName() != null) {
										SearchString = Ac.getEAC_ActivityName();
									}
									if (Ac.getPresenterlistString() != null) {
										SearchString += " " + Ac.getPresenterlistString();
									}
									if (Ac.getELR_Name() != null) {
										SearchString += " " + Ac.getELR_Name();
									}
									if (Ac.getKeyWords() != null) {
										SearchString += " " + Ac.getKeyWords();
									}

								}
								// Empty text restores every item.
								if (instance.textlength == 0) {
									instance.arr_sort.add(instance.ActList.get(instance.TabName.get(pos)).get(j));
								}

								// Non-empty text matches case-insensitively anywhere in the
								// searched string, and a query longer than the string never
								// matches. Typing "key" finds a session named "Keynote"; a
								// matching session is added without its header.
								if (instance.textlength <= SearchString.length() && instance.textlength != 0) {
									if (s.toString().equalsIgnoreCase((String) SearchString.subSequence(0,
											instance.textlength))
											|| SearchString.toLowerCase().contains(s.toString().toLowerCase())) {

										if (instance.ActList.get(instance.TabName.get(pos)).get(j) instanceof String) {

											instance.arr_sort.add(instance.ActList.get(instance.TabName.get(pos)).get(j));
											for (int k = j + 1; k < instance.ActList.get(instance.TabName.get(pos)).size(); k++) {
												if (instance.ActList.get(instance.TabName.get(pos)).get(k) instanceof ActivitiesClass) {
													instance.arr_sort.add(instance.ActList.get(instance.TabName.get(pos)).get(k));
												} else {
													break;
												}
											}
										} else {
											instance.arr_sort.add(instance.ActList.get(instance.TabName.get(pos)).get(j));
										}
									}
								}
							}
							list_of_Fav_Activity.setAdapter(instance.new SessionCustomAdapter(getActivity(), instance.arr_sort));
						}
					});
		}

		/**
		 * Sort popup rows: the entry equal to sortByValue is drawn dark and the others light.
		 */
		class SpinnerAdapter extends ArrayAdapter<String> {

			List<String> objects = null;

			public SpinnerAdapter(Context context,
								  int resource, List<String> objects) {
				super(context, resource, objects);
				this.objects = objects;
			}


			@Override
			public View getDropDownView(int position, View v, ViewGroup parent) {

				return getCustomView(position, v, parent);
			}

			public View getView(int position, View v, ViewGroup parent){
				
				View vi = getCustomView(position, v, parent);
				TextView txt_category = (TextView) vi.findViewById(R.id.txt_category);
				if(instance.sortByValue.equals(objects.get(position))){
					txt_category.setTextColor(Color.parseColor("#333333"));	
				}else{
					txt_category.setTextColor(Color.parseColor("#999999"));
				}
				return vi;
			}

			public View getCustomView(int position, View v, ViewGroup parent){
				LayoutInflater inflater=(getActivity().getLayoutInflater());

				ViewHolder holder ;
				// Recycled rows keep their TextView in a ViewHolder tag, so only new rows are
				// inflated.
				if(v == null)
				{
					v = inflater.inflate(R.layout.att_sortby_catagory_items, parent, false);

					holder = new ViewHolder();

					holder.txt_category = (TextView) v.findViewById(R.id.txt_category);

					v.setTag(holder);
				}
				else
				{
					holder = (ViewHolder) v.getTag();
				}				

				if(instance.sortByValue.equals(objects.get(position))){
					holder.txt_category.setTextColor(Color.parseColor("#333333"));
				}else{
					holder.txt_category.setTextColor(Color.parseColor("#999999"));
				}

				holder.txt_category.setText(objects.get(position));
				return v;
			}

			class ViewHolder {
				TextView txt_category;


			}
		}

	}

	/**
	 * Renders a mixed list: header strings get a time row, and ActivitiesClass items get a session
	 * row with a schedule button. Each call inflates a new row rather than reusing the passed
	 * view.
	 */
	private class SessionCustomAdapter extends ArrayAdapter<Object> {
		
		ArrayList<Object> objects = null;
		Context context = null;
		private LayoutInflater inflater = null;
		SessionCustomAdapter adapterTemp =null;
		public SessionCustomAdapter(Context c, ArrayList<Object> activityObjectList) {
			
			super(c, R.layout.activity_list_datewise_header_with_time, activityObjectList);
			objects = activityObjectList;
			context = c;
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			adapterTemp=this;
		}

		@Override
		public View getView(final int position, View row, ViewGroup parent) {

			try{
				if(objects.get(position) instanceof String)
				{
					row = inflater.inflate(R.layout.activity_list_datewise_header_with_time, parent, false);
					TextView label = (TextView) row.findViewById(R.id.header_activities_menu_details);
					label.setTextColor(thm.getPageForeColor());
					ImageView imageView1 = (ImageView)row.findViewById(R.id.imageView1);
						imageView1.setVisibility(View.VISIBLE);
					// The header text is rejoined with a dash between start and end, so "09:00 AM
					// 10:00 AM" shows as "09:00 AM - 10:00 AM".
					String[] dateStr = objects.get(position).toString().split(" ");
					if(dateStr[0].equals(""))
						label.setText(objects.get(position).toString());
					else if (dateStr.length == 1)
						label.setText(dateStr[0]);
				    else if (dateStr.length == 2)
						label.setText(dateStr[0]+" "+dateStr[1]);
					else if(dateStr.length == 3)
				        label.setText(dateStr[0]+" "+dateStr[1]+" - "+dateStr[2]);
					else
						label.setText(dateStr[0]+" "+dateStr[1]+" - "+dateStr[2]+" "+dateStr[3]);
						}
				else
				{

					final ActivitiesClass Ac = (ActivitiesClass)objects.get(position);

					row = inflater.inflate(R.layout.activities_menu_header_below_details, parent, false);
					ImageView add_schdule_image = (ImageView) row.findViewById(R.id.activity_menu_details_image);
					
					// Each session row queries Activity_Favorite through db1: the added icon is
					// shown only for a row whose deleted flag is "0", the grey icon otherwise.
					Cursor Check = db1.query("Activity_Favorite", new String[]{"Activity_Key","Activity_Is_Deleted_"}, "Activity_Key = ? and Event_Key = ?", new String[]{Ac.getEAC_EventActivityKEY(),Eventkey}, null, null, null);			
					if(Check.getCount()>0){
						Check.moveToFirst();
						if(Check.getString(1).equalsIgnoreCase("0")){
							add_schdule_image.setImageResource(R.drawable.blue_calendar_added);
							add_schdule_image.setVisibility(View.VISIBLE); 
						} else {
							add_schdule_image.setImageResource(R.drawable.grey_calendar);
							add_schdule_image.setVisibility(View.VISIBLE);
						}
					} else{
						add_schdule_image.setImageResource(R.drawable.grey_calendar);
						add_schdule_image.setVisibility(View.VISIBLE);
					}			
					Check.close();

					add_schdule_image.setOnClickListener(new OnClickListener() 
					{
						@Override
						public void onClick(View v) {
							// Sessions without both a start and an end time cannot be scheduled
							// and only show a message.
							if(!TextUtils.isEmpty(Ac.getEAC_StartTime()) && !TextUtils.isEmpty(Ac.getEAC_EndTime())){

								db1 = edbc1.open();
								Cursor c_ser = db1.query("Activity_Favorite", new String[]{"Activity_Key","Favorited_Type"}, "Activity_Key = ? and Event_Key = ?", new String[]{Ac.getEAC_EventActivityKEY(),Eventkey}, null, null, null);
								if(c_ser.getCount()>0){
									c_ser.moveToFirst();
									// RF favorites cannot be removed from this list; an alert
									// explains this instead.
									if(c_ser.getString(1).equalsIgnoreCase("RF")){
										c_ser.close();
										NetworkCheck.showAlert(getActivity(), getActivity().getResources().getString(R.string.msg_remove_reg_fav));
									}
									else
									{
										// An existing row, deleted or not, is toggled by
										// addToFavrite; the pending values are kept in fields so
										// onRequestPermissionsResult can continue after a
										// permission prompt.
										flagDelete = true;
										AC = Ac;
										pos=position;
										adapter=adapterTemp;
										// From API 23 calendar read and write must both be granted
										// at run time; otherwise they are requested with code 1
										// and the toggle waits for the result.
										if(Build.VERSION.SDK_INT>=23)
										{
											if((ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED)
													&& (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED)) {

												addToFavrite(flagDelete,AC,adapter,pos);
											}
											else{
												requestPermissions(new String[]{Manifest.permission.READ_CALENDAR,Manifest.permission.WRITE_CALENDAR}, 1);
										  }



										}
										else {
											addToFavrite(flagDelete,AC,adapter,pos);
										}

									}
								} else{
									// With no row yet, a new favorite is added after the reminder
									// choice.
									flagDelete = false;
									AC = Ac;
									adapter=adapterTemp;

									if(Build.VERSION.SDK_INT>=23)
									{
										if((ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED)
												&& (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED)) {

											addToFavrite(false,AC,adapter,position);
										}
										else{
											requestPermissions(new String[]{Manifest.permission.READ_CALENDAR,Manifest.permission.WRITE_CALENDAR}, 1);
										}



									}
									else {
										addToFavrite(false,AC,adapter,position);
									}

								}
								c_ser.close();

							}
							else
							{
								showMessage(AppResource.getValue("APP.FAVORITE.CalendarAddErrorTitle", "Not Added!")+"\n"+AppResource.getValue("FAVORITE.CalendarAddErrorMessage", "Start time must be before End time"));
							}
						}
					});
					
					TextView TxtEAC_ActivityName = (TextView) row.findViewById(R.id.txtEAC_ActivityName);
					TxtEAC_ActivityName.setTextColor(thm.getItemHeaderForeColor());
					TextView TxtPresentersEPR_FirstName = (TextView) row.findViewById(R.id.txtEPR_FirstName);
					TextView TxtLocationELR_Name = (TextView) row.findViewById(R.id.txtLocationELR_Name);
					TextView ActivityKey = (TextView) row.findViewById(R.id.Activity_Key);
					ImageView ImgActivityImage = (ImageView)row.findViewById(R.id.activity_image);
					
					TxtEAC_ActivityName.setText(Ac.getEAC_ActivityName());
					if(!Ac.getPresenterlistString().equals(null) && !Ac.getPresenterlistString().equals("") && !Ac.getPresenterlistString().equals("null")) {
						TxtPresentersEPR_FirstName.setVisibility(View.VISIBLE);
						TxtPresentersEPR_FirstName.setText(Ac.getPresenterlistString());
					} else{ TxtPresentersEPR_FirstName.setVisibility(View.GONE); TxtPresentersEPR_FirstName.setText("");}
					
					if(!Ac.getELR_Name().equals(null) && !Ac.getELR_Name().equals("") && !Ac.getELR_Name().equals("null")) {
						TxtLocationELR_Name.setVisibility(View.VISIBLE);
						TxtLocationELR_Name.setText(Ac.getELR_Name());
					} else{ TxtLocationELR_Name.setVisibility(View.GONE); TxtLocationELR_Name.setText("");}
					
					LinearLayout activityimageLayout = (LinearLayout)row.findViewById(R.id.activityimageLayout);
					
					try{
						String vv = null;
						String m = null;
					
						String Fpath = context.getApplicationContext().getFilesDir().toString();
										
						// Image display follows the activity settings: the session image when it
						// has one, else the default image if that setting is on, else no image;
						// any failure hides the image.
						if(ActModel.getActivitySetting().isSAC_DisplayListImage()){
							if (Ac.getEAC_Imagepath() != null && !Ac.getEAC_Imagepath().isEmpty()){
								// Stored paths use backslashes, which are turned into slashes
								// before loading the file from the app files directory.
								vv = "\\";
								m = "/";
								
								String path = Ac.getEAC_Imagepath();
										path = path.replace(vv, m);
									
									activityimageLayout.setVisibility(View.VISIBLE);
									
									imageLoader.displayImage("file://"+Fpath + "/"+path, ImgActivityImage, options);
								}else if(ActModel.getActivitySetting().isSAC_DisplayListDefaultImage()){
									ImgActivityImage.setImageResource(R.drawable.noimageavailable);
									activityimageLayout.setVisibility(View.VISIBLE);
								}else
									activityimageLayout.setVisibility(View.GONE);
							}else if(ActModel.getActivitySetting().isSAC_DisplayListDefaultImage()){
								ImgActivityImage.setImageResource(R.drawable.noimageavailable);
								activityimageLayout.setVisibility(View.VISIBLE);
							}else
								activityimageLayout.setVisibility(View.GONE);
						
						} catch(Exception e){ 
							activityimageLayout.setVisibility(View.GONE); }
					// Without presenter and location lines the title is centered in a 50-pixel
					// minimum height; with only the location shown, the details block is centered
					// instead.
					if(TxtPresentersEPR_FirstName.getVisibility() == View.GONE && TxtLocationELR_Name.getVisibility() == View.GONE){
						TxtEAC_ActivityName.setMinimumHeight(50);
						TxtEAC_ActivityName.setGravity(Gravity.CENTER_VERTICAL);
						TxtEAC_ActivityName.setPadding(5, 0, 9, 0);
					}
					else if (TxtPresentersEPR_FirstName.getVisibility() == View.GONE && TxtLocationELR_Name.getVisibility()== View.VISIBLE) {
                        RelativeLayout activity_details_layout = (RelativeLayout)row.findViewById(R.id.activity_details_layout);
                        activity_details_layout.setMinimumHeight(50);
                        activity_details_layout.setGravity(Gravity.CENTER_VERTICAL);
                        activity_details_layout.setPadding(5, 0, 9, 0);
                   }
					ActivityKey.setText(Ac.getEAC_EventActivityKEY());
					ImageView noteTrack = (ImageView)row.findViewById(R.id.noteTrack);
					if(Ac.isNoteAdded())
						noteTrack.setVisibility(View.GONE);
					else
						noteTrack.setVisibility(View.GONE);
					
					// Opening a session passes the current flag, filter key and modes to
					// ActivityInfo; a Favorites sort with no favorites first falls back to the
					// first category.
					row.setOnClickListener(new OnClickListener() 
					{
						@Override
						public void onClick(View v) 
						{
							Fragment fragment = new ActivityInfo();
							Bundle extras=new Bundle();
							extras.putString("ActivityKey", Ac.getEAC_EventActivityKEY());
							extras.putBoolean("ComeFromMap", ComeFromMap);
							extras.putBoolean("isMySession", isMySession);
							
							if(sortByValue != null  && sortByValue.equals("Favorites")){
								extras.putString("flag", flag);	
								if(list == null || list.size() <= 0){
									sortByValue = categoryList.get(0);
								}
							}else{
								extras.putString("flag", flag);	
							}
							extras.putBoolean("isActivtyList", true);
							extras.putString("DataFilterKey", DataFilterKey);
							fragment.setArguments(extras);
							mainFragmentActivity.pushFragments(fragment, true, true,false);
						}
					});
				}
			}catch (Exception e) { }
			
			return row;
		 }
		}

	/**
	 * Toggles or adds a favorite. With flagDelete, meaning a row exists, it removes the session's
	 * device calendar event and then flips Activity_Is_Deleted_: an active favorite becomes
	 * deleted and is synced as a removal, while a deleted one becomes active and goes on to the
	 * reminder dialog. Without a row it goes straight to the reminder dialog, and
	 * ReminderAfterAccept creates the row.
	 */
	private void addToFavrite(Boolean flagDelete, final ActivitiesClass AC, final SessionCustomAdapter adapter, int pos) {
		if(flagDelete)
		{
			EventDataBaseConnect db = new EventDataBaseConnect(getActivity());
			SQLiteDatabase db1 = db.open();
			// The stored calendar id and favorite type decide whether the device event can be
			// removed.
			Cursor c_ser = db1.query("Activity_Favorite", new String[]{"Activity_EventId","Favorited_Type"}, "Activity_Key = ? and Event_Key = ?", new String[]{AC.getEAC_EventActivityKEY(),Eventkey}, null, null, null);
			c_ser.moveToFirst();
			
			try{
				if(c_ser.getCount()>0){
					if(c_ser.getString(0) != null){				
						// RF rows are left untouched here too, with an alert.
						if(c_ser.getString(1).equalsIgnoreCase("RF")){
							c_ser.close();
							db1.close();
							NetworkCheck.showAlert(getActivity(), getActivity().getResources().getString(R.string.msg_remove_reg_fav));
							return ;
						}
						else{	
							// Below API 14 the legacy events URI is used and a stored id of "0" is
							// skipped; from API 14 the event is deleted through CalendarContract.
							if(Build.VERSION.SDK_INT<14){
								Uri DeleteEventsUri = Uri.parse(returnCalenderEventUri());
								final Uri eventUri = ContentUris.withAppendedId(DeleteEventsUri, Long.parseLong(c_ser.getString(0))); 
								
								if(!c_ser.getString(0).equals("0")){
									getActivity().getContentResolver().delete(eventUri, null, null);
								}
							}else{
								final Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, Long.parseLong(c_ser.getString(0)));
								getActivity().getContentResolver().delete(deleteUri, null, null);
							}
						}
					}
				}
			} catch(Exception e){e.printStackTrace();}
			db1.close();

			// Reads the row's current deleted flag to decide the direction of the toggle; a
			// missing or unreadable row leaves it false.
			boolean isDeletedCurrentVal = false;
			try
			{	db = new EventDataBaseConnect(getActivity());
			db1 = db.open();
				Cursor c_deleted = db1.query("Activity_Favorite", new String[]{"Activity_Is_Deleted_"}, "Activity_Key = ? and Event_Key = ?", new String[]{AC.getEAC_EventActivityKEY(),Eventkey}, null, null, null);
				c_deleted.moveToFirst();
				if(c_deleted.getCount()>0){
					if(c_deleted.getString(0).equalsIgnoreCase("0"))
						isDeletedCurrentVal = false;
					else
						isDeletedCurrentVal = true;
				}
				c_deleted.close();
				db1.close();
			} catch(Exception e) { }
			
			long newRowId = 0;
			try {			
				ContentValues cv = new ContentValues();
				cv.put("Activity_Key", AC.getEAC_EventActivityKEY());
				cv.put("Event_Key", Eventkey);
				if(!isDeletedCurrentVal)
					cv.put("Activity_Is_Deleted_", "1");
				else {
					cv.put("Activity_Is_Deleted_", "0");
					// The device event of the removed favourite is gone, so its id is cleared and
					// ReminderAfterAccept adds a new event and reminder.
					cv.putNull("Activity_EventId");
				}
				// Activity_Sync_Flag "1" marks the row for the next schedule upload.
				cv.put("Activity_Sync_Flag", "1");
				db1=new EventDataBaseConnect(getActivity()).open();
				newRowId= db1.update("Activity_Favorite",cv,"Event_Key = ? AND Activity_Key = ? ", new String[]{Eventkey,AC.getEAC_EventActivityKEY()});
				db1.close();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			// Only a row that was really updated goes on; update returns the number of changed
			// rows.
			if (newRowId > 0) {
				if (!isDeletedCurrentVal) {
					// The removal is posted only when the client is registered and the network
					// check passes.
					if (writeRegistrationData.checkPreferencesClientRegister(getActivity(), ApplicationClass.ClientKey) && NetworkCheck.checkNetworkConnectionWithWifi(getActivity())) 
						syncSchedule(true, AC);
					// The message comes from app resources with a default, and {MENU_NAME} is
					// replaced by the schedule menu name.
					String messageshow=AppResource.getValue("APP.FavoriteRemoveSuccessMessage", getResources().getString(R.string.removedfavorite)+" " + menuobject.getMenuName("MyCalender", "My Schedule"));

					showMessage(getActivity(),messageshow.replace("{MENU_NAME}",menuobject.getMenuName("MyCalender", "My Schedule")));

					AC.setAddedToMySchedule(false);
					// Refreshes the favorite keys; under the Favorites sort the list is rebuilt,
					// and once no favorite is left the sort returns to Date & Time.
					list = getActivityFavoritekeyList();
					if(sortByValue.equals("Favorites")){
						if(list != null && list.size() > 0){
							flag = "2";
							loadRefreshBackground();
							loadRefreshPostExexcute();
						}else{
							if(list != null && list.size() == 0){
								flag = "1";
								sortByValue = "Date & Time";
								loadRefreshBackground();
								loadRefreshPostExexcute();
							}
							
							showMessage(getActivity(), "Alert\nNo data available");
						}
					}
					adapter.notifyDataSetChanged();
				}else {
					// The five choices map to 10, 30, 60 and 120 minutes and to 0 for no reminder,
					// stored in MinutesReminder before ReminderAfterAccept runs.
					final CharSequence[] items = {"10 Minutes", "30 minutes", "1 hour", "2 hours", "No Reminder"};
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

					LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View titleView = inflater.inflate(R.layout.custom_title, null);
					// title
					TextView tvTitle = (TextView) titleView.findViewById(R.id.txtCustomTitle);
					tvTitle.setText("This has been added to my schedule in the app and device calendar.  Do you also want to get a reminder?");

					// set the custom title
					builder.setCustomTitle(titleView);

					builder.setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int item) {
							switch (item) {
                                case 0:     MinutesReminder = 10;
                                    ReminderAfterAccept(AC, adapter, pos);
                                    break;

                                case 1:     MinutesReminder = 30;
                                    ReminderAfterAccept(AC, adapter, pos);
                                    break;

                                case 2:     MinutesReminder = 60;
                                    ReminderAfterAccept(AC, adapter, pos);
                                    break;

                                case 3:     MinutesReminder = 120;
                                    ReminderAfterAccept(AC, adapter, pos);
                                    break;

                                case 4:     MinutesReminder = 0;
                                    ReminderAfterAccept(AC, adapter, pos);
                                    break;
                            }
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
			c_ser.close();
	    } else {
			// Same reminder choices as for a re-added favorite.
			final CharSequence[] items = { "10 Minutes", "30 minutes", "1 hour","2 hours", "No Reminder" }; 
			
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

			LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View titleView = inflater.inflate(R.layout.custom_title, null);
			// title
			TextView tvTitle = (TextView)titleView.findViewById(R.id.txtCustomTitle);
			tvTitle.setText("This has been added to my schedule in the app and device calendar.  Do you also want to get a reminder?");

			// set the custom title
			builder.setCustomTitle(titleView);

			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) 
				{
					switch (item) 
					{
						case 0:	MinutesReminder = 10; ReminderAfterAccept(AC, adapter,pos); break;
						case 1:	MinutesReminder = 30; ReminderAfterAccept(AC, adapter, pos); break;
						case 2:	MinutesReminder = 60; ReminderAfterAccept(AC, adapter,pos); break;
						case 3:	MinutesReminder = 120; ReminderAfterAccept(AC, adapter,pos); break;
						case 4:	MinutesReminder = 0; ReminderAfterAccept(AC, adapter, pos); break;
					}
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}
	
	/**
	 * Completes adding a favorite. It logs an analytics event and builds the start and end times,
	 * then either removes a stored device event or creates a new one with an optional reminder. It
	 * rewrites the Activity_Favorite row as an active AF favorite and posts it when the
	 * registration and network checks pass.
	 */
	public void ReminderAfterAccept(ActivitiesClass AC, SessionCustomAdapter adapter, int pos){
		try{
			String Countly_EAC_Date ="";
			if(AC.getEAC_Date().contains("-")){
				// The analytics event records the session date in MM/dd/yyyy form; failures here
				// do not stop the add.
				Countly_EAC_Date = NetworkCheck.getDateStringInStringFormat("-", AC.getEAC_Date(),"MM/dd/yyyy");
			}else{
					Countly_EAC_Date = NetworkCheck.getDateStringInStringFormat("+", AC.getEAC_Date(),"MM/dd/yyyy");				
			}				
	
			countlyAnalytics.sendEventData(menuobject.getMenuName("ActivityTypeList", "Sessions"),getResources().getString(R.string.action_mark_fav),AC.getEAC_ActivityName(),AC.getEAC_EventActivityKEY(),Countly_EAC_Date);
			
		}catch(Exception e){e.printStackTrace();}
		
		String date_ = AC.getEAC_Date();
		
		// reuse the stored date string of a favorite that falls on the same day
		try {
			String date = null;
			SimpleDateFormat DateFormat = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
			EventDataBaseConnect db = new EventDataBaseConnect(getActivity());
			SQLiteDatabase db1 = db.open();
			// All favorites of the event, deleted or not, are scanned for one on the same day.
			Cursor c = db1.query("Activity_Favorite", new String[]{"Activity_Date"}, "Event_Key = ?", new String[]{Eventkey}, null, null, null);
			c.moveToFirst();
			
			if(c.getCount()>0){
				String sign1 = "";
				if(date_.contains("-")){
					sign1 = "-";
				}else if(date_.contains("+")){
					sign1 = "+";
				}					
				
				// The raw date is cut between "(" and the offset sign and read as milliseconds, so
				// "(1700000000000-0400)" gives 1700000000000, which is then formatted as "MMMM dd,
				// yyyy" in US form.
				if(sign1.equals("-")){
					int idx1 = date_.indexOf("(");
					if(idx1 == -1){
						 idx1 = date_.indexOf("(-");
					}
					int idx2 = date_.lastIndexOf("-");
					String s = date_.substring(idx1 + 1, idx2);
					date_ = DateFormat.format(new Date(Long.valueOf(s)));
					
				}else if(sign1.equals("+")){
					int idx1 = date_.indexOf("(");	      
					int idx2 = date_.indexOf("+");
					String s = date_.substring(idx1 + 1, idx2);
					date_ = DateFormat.format(new Date(Long.valueOf(s)));
				}
				
				boolean temp = false;
				for(int j=0; j<c.getCount(); j++){
					date = c.getString(0);
					String sign = "";
					if(date.contains("-")){
						sign = "-";
					}else if(date.contains("+")){
						sign = "+";
					}					
					if(sign.equals("-")){
						int idx1 = date.indexOf("(");
						if(idx1 == -1){
							 idx1 = date.indexOf("(-");
						}
						int idx2 = date.lastIndexOf("-");
						long ll = Long.valueOf(date.substring(idx1 + 1, idx2));
						date=DateFormat.format(new Date(ll));						
					}else if(sign.equals("+")){
						int idx1 = date.indexOf("(");	      
						int idx2 = date.indexOf("+");
						long ll = Long.valueOf(date.substring(idx1 + 1, idx2));
						date=DateFormat.format(new Date(ll));
					}else{
						// A stored date without a sign is read as plain milliseconds.
						long ll = Long.valueOf(date);
						date=DateFormat.format(new Date(ll));
					}
	
					// The first stored date on the same day replaces date_, so favorites of one
					// day keep one date text; with no match date_ goes back to the session's own
					// value.
					if(date_.equals(date)){
						date_ = c.getString(0);
						temp = true;
						break;
					}
					c.moveToNext();
				}

				if(!temp)
					date_ = AC.getEAC_Date();
				
			}
			c.close();
			db1.close();
			
		} catch(Exception e) { e.printStackTrace();	}

		ContentResolver cr;	ContentValues values;		Uri uryy;
		try{
			Calendar cal = Calendar.getInstance();
			TimeZone tsz = cal.getTimeZone();
			// getRawOffset leaves out daylight saving, which the hour adjustment below adds back.
			int gmtOffset = tsz.getRawOffset();
			
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			df.setTimeZone(tsz);
			Date dd;
			
			// The UTC text is parsed as local time and the zone offset is added, so the calendar
			// fields read the local clock time of that UTC moment, and setting them back gives the
			// UTC instant. In a zone at +2 hours without daylight saving, a 14:00:00 UTC start
			// reads as 16:00 local, and startMillis is 14:00 UTC.
			dd = df.parse(AC.getStartDateTimeUTC());
			Date dd1 = new Date(dd.getTime() + gmtOffset);
			cal.setTime(dd1);

			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH);
			int day = cal.get(Calendar.DAY_OF_MONTH);
			int hour = cal.get(Calendar.HOUR_OF_DAY);
			boolean inDaylight = tsz.inDaylightTime(dd1);
			if(inDaylight)
				hour=hour+1;
			int min = cal.get(Calendar.MINUTE);

			
			Calendar beginTime = Calendar.getInstance();
			beginTime.set(year, month, day, hour, min);
			long startMillis = beginTime.getTimeInMillis();

			Calendar endTime = Calendar.getInstance();
			
	
			Date ed;
			long endMillis;

			// The end time goes through the same conversion as the start.
			ed = df.parse(AC.getEndDateTimeUTC());
			Calendar Endcal = Calendar.getInstance();
			Date ed1 = new Date(ed.getTime() + gmtOffset);
			
			Endcal.setTime(ed1);

			int Eyear = Endcal.get(Calendar.YEAR);
			int Emonth = Endcal.get(Calendar.MONTH);
			int Eday = Endcal.get(Calendar.DAY_OF_MONTH);
			int Ehour = Endcal.get(Calendar.HOUR_OF_DAY);
					
				if(tsz.inDaylightTime(ed1))
				Ehour=Ehour+1;

			int Emin = Endcal.get(Calendar.MINUTE);

	        endTime.set(Eyear, Emonth, Eday, Ehour, Emin);
			 endMillis = endTime.getTimeInMillis();
			 		 
			String Event_Id1 = null;			
			SQLiteDatabase db1 = new EventDataBaseConnect(getActivity()).open();
			Cursor c_ser = db1.query("Activity_Favorite", new String[]{"Activity_EventId"}, "Activity_Key = ? and Event_Key = ?", new String[]{AC.getEAC_EventActivityKEY(),Eventkey}, null, null, null);
			c_ser.moveToFirst();
			if (c_ser.getCount() > 0) {
				Event_Id1 = c_ser.getString(0);
				
			}
			
			// With a stored event id, the device event is deleted. When the provider reports a
			// deleted event, the stored id becomes "0" and, if that update succeeds, the session
			// is reported as added; when nothing was deleted it is reported as added directly.
			// This path inserts no new event.
			if(Event_Id1 !=null){
				int rows = 0;
				if(Build.VERSION.SDK_INT<14){
					Uri DeleteEventsUri = Uri.parse(returnCalenderEventUri());
					final Uri eventUri = ContentUris.withAppendedId(DeleteEventsUri, Long.parseLong(c_ser.getString(0)));
					rows = getActivity().getContentResolver().delete(eventUri, null, null);
				}else{
					final Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, Long.parseLong(c_ser.getString(0)));
					rows = getActivity().getContentResolver().delete(deleteUri, null, null);
				}
				
				if(rows > 0){					
					ContentValues cv = new ContentValues();
					cv.put("Activity_EventId", "0");
					long countinsert = db1.update("Activity_Favorite", cv, "Activity_Key = ? and Event_Key = ?", new String[]{AC.getEAC_EventActivityKEY(),Eventkey});

					if (countinsert > 0) {
						if (writeRegistrationData.checkPreferencesClientRegister(getActivity(), ApplicationClass.ClientKey) && NetworkCheck.checkNetworkConnectionWithWifi(getActivity())) 
							syncSchedule(false, AC);
						String messageshow = AppResource.getValue("APP.FavoriteAddSuccessMessage", getResources().getString(R.string.addedfavorite)+" " + menuobject.getMenuName("MyCalender", "My Schedule"));

						showMessage(getActivity(),messageshow.replace("{MENU_NAME}",menuobject.getMenuName("MyCalender", "My Schedule")));
						
						AC.setAddedToMySchedule(true);
						list = getActivityFavoritekeyList();						
						adapter.notifyDataSetChanged();
					}
				 }else{
					if (writeRegistrationData.checkPreferencesClientRegister(getActivity(), ApplicationClass.ClientKey) && NetworkCheck.checkNetworkConnectionWithWifi(getActivity())) 
						syncSchedule(false, AC);
					String messageshow = AppResource.getValue("APP.FavoriteAddSuccessMessage", getResources().getString(R.string.addedfavorite)+" " + menuobject.getMenuName("MyCalender", "My Schedule"));

					showMessage(getActivity(),messageshow.replace("{MENU_NAME}",menuobject.getMenuName("MyCalender", "My Schedule")));
					
					AC.setAddedToMySchedule(true);
					list = getActivityFavoritekeyList();
					
					adapter.notifyDataSetChanged();
				}
				
				 c_ser.close();	
				
			} else{
			
			// Without a stored id a new event is inserted, in calendar 1 with the UTC zone id: raw
			// column names go to the legacy URI on API 8 to 13, and CalendarContract values on API
			// 14 and later. hasAlarm is set only when a reminder was chosen.
			if(Build.VERSION.SDK_INT > 7 && Build.VERSION.SDK_INT < 14)
			{
				ContentValues event = new ContentValues();
				event.put("calendar_id", 1);
				event.put(CalendarContract.Events.TITLE,AC.getEAC_ActivityName().trim());
				event.put(CalendarContract.Events.DESCRIPTION, AC.getEAC_ActivityName().trim());
				event.put(CalendarContract.Events.EVENT_LOCATION, AC.getELR_Name());
				event.put(CalendarContract.Events.DTSTART, startMillis);
				event.put(CalendarContract.Events.DTEND, endMillis);
				event.put(CalendarContract.Events.ALL_DAY, 1); 
				event.put(CalendarContract.Events.STATUS, 1); 
				event.put("visibility", 1); 
				if(MinutesReminder != 0){
					event.put("hasAlarm", 1); 
				}
				event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getTimeZone("UTC").getID());
				Uri eventsUri = Uri.parse(returnCalenderEventUri());
				Uri eventUri = getActivity().getContentResolver().insert(eventsUri, event);
				Event_Id1 = eventUri.getLastPathSegment();				
			}
			else if(Build.VERSION.SDK_INT >= 14)
			{
				TimeZone tz = TimeZone.getTimeZone("UTC");			
				cr = getActivity().getContentResolver();
				values = new ContentValues();
				values.put(CalendarContract.Events.DTSTART, startMillis); 
				values.put(CalendarContract.Events.DTEND, endMillis);
				values.put(CalendarContract.Events.TITLE, AC.getEAC_ActivityName().trim());
				values.put(CalendarContract.Events.DESCRIPTION, AC.getEAC_ActivityName().trim()+" "+AC.getELR_Name().trim()+" "+AC.getEAC_ActivityName().trim());

				values.put(CalendarContract.Events.CALENDAR_ID, 1); 
				values.put(CalendarContract.Events.EVENT_TIMEZONE, tz.getID());
				if(MinutesReminder != 0){
					values.put("hasAlarm", 1); 
				}
				uryy = CalendarContract.Events.CONTENT_URI; 
				try {
					// A failed insert leaves Event_Id1 null, so no reminder and no favorite row
					// are written.
					Uri uri = cr.insert(uryy, values);
					Event_Id1 = uri.getLastPathSegment();
				} catch (Exception e) {
				}
			}
			
			if(Event_Id1 !=null){
				try {
				
				// The reminder row alerts MinutesReminder minutes before the start of the new
				// event.
				if(MinutesReminder != 0){
					Uri REMINDERS_URI;
					if(Build.VERSION.SDK_INT > 7 && Build.VERSION.SDK_INT < 14){
						REMINDERS_URI = Uri.parse(returnCalenderEventUri() + "reminders");
					}else{
						REMINDERS_URI = CalendarContract.Reminders.CONTENT_URI;
					}
					ContentValues values1 = new ContentValues();
					values1.put(CalendarContract.Reminders.EVENT_ID, Event_Id1);
					values1.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
					values1.put(CalendarContract.Reminders.MINUTES, MinutesReminder);
										
					getActivity().getContentResolver().insert(REMINDERS_URI, values1);
					
				}

					ContentValues cv = new ContentValues();
					cv.put("Activity_Key", AC.getEAC_EventActivityKEY());
					cv.put("Activity_Name", AC.getEAC_ActivityName().trim());
					if(date_!=null)
						cv.put("Activity_Date", date_);
					if(AC.getELR_Name()!=null)
						cv.put("Location", AC.getELR_Name());
					if(AC.getEAC_StartTime()!=null)
						cv.put("Activity_Stime", AC.getEAC_StartTime());
					if(AC.getEAC_EndTime()!=null)
						cv.put("Activity_Etime", AC.getEAC_EndTime());
					cv.put("Activity_EventId", Event_Id1);
					cv.put("Event_Key", Eventkey); 
					cv.put("Activity_imagepath", AC.getEAC_Imagepath()); 
					ActivityClassSingleton ActModel = ActivityClassSingleton.getAct_instance(getActivity(),Eventkey);
					// Image flags are stored as "true" or "false" text taken from the event's
					// activity settings.
					cv.put("ImageFlag", ""+ActModel.getActivitySetting().isSAC_DisplayListImage());
					cv.put("Default_ImageFlag", ""+ActModel.getActivitySetting().isSAC_DisplayListDefaultImage());
					cv.put("Activity_Sync_Flag", "1");
					cv.put("Activity_Is_Deleted_", "0");
					try{ cv.put("Favorited_Type", "AF");} catch(Exception e){e.printStackTrace();}	
					if(AC.getPresenterlistString()!=null)
						cv.put("A_PresenterName", AC.getPresenterlistString());
					else
						cv.put("A_PresenterName", "");
					try{
						// The row is replaced by a delete and an insert, so no old value such as a
						// deleted flag or a previous id remains.
						db1.delete("Activity_Favorite", "Activity_Key = ? and Event_Key = ?", new String[]{AC.getEAC_EventActivityKEY(),Eventkey});
					} catch(Exception e)
					{ }
					long newRowId = db1.insert("Activity_Favorite", null, cv);
					if (newRowId > 0) {
						if (writeRegistrationData.checkPreferencesClientRegister(getActivity(), ApplicationClass.ClientKey) && NetworkCheck.checkNetworkConnectionWithWifi(getActivity())) 
							syncSchedule(false, AC);
					
						String messageshow = AppResource.getValue("APP.FavoriteAddSuccessMessage", getResources().getString(R.string.addedfavorite)+" " + menuobject.getMenuName("MyCalender", "My Schedule"));

						showMessage(getActivity(),messageshow.replace("{MENU_NAME}",menuobject.getMenuName("MyCalender", "My Schedule")));

						AC.setAddedToMySchedule(true);
						list = getActivityFavoritekeyList();
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
				}
			}
			c_ser.close();
			}
			db1.close();
			}catch(Exception e){e.printStackTrace();}
	}

	/**
	 * Posts the schedule JSON to the sync URL on PostScheduleAsyncTask; any failure to start it is
	 * ignored.
	 */
	private void syncSchedule(boolean isDeleted, ActivitiesClass AC) {
		try {
			new PostScheduleAsyncTask(getActivity(), prepareJsonSchedule(isDeleted, AC),false).execute(ApplicationClass.syncUrl);
        } catch (Exception e){
        }
	}
	
	/**
	 * Builds the upload body with the event key, the user profile key and a Schedules array. When
	 * CommonMethodsForSyncSchedules reports schedules waiting to sync, its full array is sent and
	 * the item built here is not added to it. Otherwise the array holds just this session, with
	 * DeleteFlag telling a removal from an add.
	 */
	private String prepareJsonSchedule(boolean isDeleted, ActivitiesClass AC) {
		JSONObject jObjMain = new JSONObject();
		JSONObject jObj;
		JSONArray jArray = new JSONArray();
		try {
			jObjMain.put("EventKey", Eventkey);
			jObjMain.put("UserProfileKey", writeRegistrationData.checkPreferencesClientRegisterGetMemberProfileKEY(getActivity(), ApplicationClass.ClientKey));
				
			jObj = new JSONObject();
			jObj.put("LocalKey", AC.getEAC_EventActivityKEY());
	        
			String strDate ="";
			// ScheduleDate is the session date as yyyy-MM-dd, with the sign chosen as elsewhere
			// and an empty sign for dates that have none.
			if(AC.getEAC_Date().contains("-")){
				 strDate = NetworkCheck.getDateStringInStringFormat("-", AC.getEAC_Date(),"yyyy-MM-dd");
				 }else if(AC.getEAC_Date().contains("+")){
					 strDate = NetworkCheck.getDateStringInStringFormat("+", AC.getEAC_Date(),"yyyy-MM-dd");
					 }else{
				strDate = NetworkCheck.getDateStringInStringFormat("", AC.getEAC_Date(),"yyyy-MM-dd");
			}
			jObj.put("ScheduleDate", strDate);
			jObj.put("ScheduleEndTime", AC.getEAC_EndTime());
			try {
				jObj.put("ScheduleLocationDescription", AC.getELR_Name());
			} catch (Exception e) {
				jObj.put("ScheduleLocationDescription", "");
				e.printStackTrace();
			}
			jObj.put("ScheduleName", AC.getEAC_ActivityName());
			jObj.put("ScheduleStartTime", AC.getEAC_StartTime());
			jObj.put("ScheduleType", getActivity().getResources().getString(R.string.Session_Schedule));
			jObj.put("DeleteFlag", isDeleted);
			
			if(CommonMethodsForSyncSchedules.isScheduleAvailableToSync(getActivity() , Eventkey) > 0)
				jArray = CommonMethodsForSyncSchedules.getSchedulesArray(getActivity(),Eventkey);
			else
				jArray.put(jObj);
			
			jObjMain.put("Schedules", jArray);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jObjMain.toString();
	}
	/**
	 * Pending favorite toggle saved before a permission request and replayed by
	 * onRequestPermissionsResult.
	 */
	Boolean flagDelete;
	ActivitiesClass AC;
	SessionCustomAdapter adapter;
	int pos;
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 1: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0) {
					// Request code 1 asks for calendar read and write together, so both results
					// must be granted; on refusal the favorite is left unchanged.
					if ((grantResults[0] == PackageManager.PERMISSION_GRANTED) && (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
						addToFavrite(flagDelete, AC, adapter, pos);
					} else {
						super.onRequestPermissionsResult(requestCode, permissions, grantResults);
					}
				}
			}
		}

	}

	/**
	 * Downloads the user's assigned sessions for My Session mode behind a non-cancelable progress
	 * dialog, then builds the tabs from them, or shows the no-data dialog when none are assigned.
	 */
	public class DownloadMySessionListAsyncTask extends AsyncTask<String, Void, String> {

		ProgressDialog pb = null;
		Context c = null;
		public DownloadMySessionListAsyncTask(Context c) {
			this.c = c;
			pb = new ProgressDialog(getActivity());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pb.setCancelable(false);
			pb.setTitle("Please wait...");
			pb.show();
		}

		@Override
		protected String doInBackground(String... urls) {

			String url = ApplicationClass.getMySessionUrl + Eventkey + "&UserProfileKey=" +  writeRegistrationData.checkPreferencesClientRegisterGetMemberProfileKEY(getActivity(), ApplicationClass.ClientKey);
			String result = readJSONFeed(url);
			// Gson gives null for an empty reply, which leads to the no-data dialog; a non-empty
			// group list replaces the cached model with one built from the groups and sets
			// ListCount to its size.
			mySessionModelList = g.fromJson(result, MySessionModelList.class);
			if(mySessionModelList != null && mySessionModelList.getGroups() != null && mySessionModelList.getGroups().size() > 0){
				ListCount = mySessionModelList.getGroups().size();
				ActivityClassSingleton.act_instance = null;
				ActModel = ActivityClassSingleton.getAct_instance(getActivity(),Eventkey,mySessionModelList.getGroups());
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			if(pb != null){
				pb.cancel();
			}

			try{
				if(mySessionModelList != null && mySessionModelList.getGroups() != null && mySessionModelList.getGroups().size() > 0){
				boolean DisplayRotatingSponsorBanner = false;
				if(ActModel.getActivitySetting()!=null){
					DisplayRotatingSponsorBanner = ActModel.getActivitySetting().isDisplayRotatingSponsorBanner();
				}
				if(DisplayRotatingSponsorBanner){
					if(sponsor_banner!=null)
						sponsor_banner.setVisibility(View.VISIBLE);
				}else{
					if(sponsor_banner!=null)
						sponsor_banner.setVisibility(View.GONE);
				}
				// Same tab building as loadBackgroundData, without the map-room filter; the
				// favorite keys are then read again so they are narrowed to the downloaded groups.
				AdapterHash = PrepareSessionData1(MenuName, 0);

				for (String hashkey : AdapterHash.keySet()) {
					ArrayListOfActivityDataList.add(AdapterHash.get(hashkey));
					String Sdate = "";
					if (hashkey.contains("-")) {
						Sdate = NetworkCheck.getDateStringInStringFormat("-", hashkey, "EEEE, MMMM dd");
					} else {
						Sdate = NetworkCheck.getDateStringInStringFormat("+", hashkey, "EEEE, MMMM dd");
					}
					ActList.put(Sdate, AdapterHash.get(hashkey));
					TabName.add(Sdate);
					DateList.add(hashkey);

				}
				list = getActivityFavoritekeyList();
				loadPostExecuteData();
				loadRefreshPostExexcute();
			}else{
				showMessageForNodata();
			}
			} catch (JsonSyntaxException e1) {
				e1.printStackTrace();
			} catch (JsonIOException e1) {
				e1.printStackTrace();
			}


		}
	}

	/**
	 * Tells the user that no sessions are assigned; OK marks a back press on the application and
	 * pops this screen.
	 */
	public void showMessageForNodata(){

		final Dialog dialog = new Dialog(getActivity(),R.style.ThemeDialogCustom);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		try{ dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);} catch(Exception e){e.printStackTrace();}
		dialog.setContentView(R.layout.dialog_box);
		dialog.setCancelable(true);
		
		Button okButton = (Button)dialog.findViewById(R.id.dialog_ok);
		okButton.setText("OK");
		okButton.requestFocus();
		Button cancelButton = (Button)dialog.findViewById(R.id.dialog_cancel);

		okButton.setTextColor(thm.getHeaderBackColor());
		cancelButton.setVisibility(View.GONE);
		TextView title = (TextView)dialog.findViewById(R.id.title);
		TextView message = (TextView)dialog.findViewById(R.id.message);
		
		title.setVisibility(View.GONE);
		message.setText("There is no session setup or you have no assigned sessions.");
		okButton.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				dialog.dismiss();
				((ApplicationClass) ActivitiesDateWiseTab.this.getActivity().getApplication())
						.setBackPressed(true);
				mainFragmentActivity.popFragments();
			}
		});

		dialog.show();
	}

}
