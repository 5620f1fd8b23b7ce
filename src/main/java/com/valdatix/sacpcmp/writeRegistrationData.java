/*
 * Persists and reads back the app's client, login, event, messaging-key, flag and quiz-attempt
 * state through Android SharedPreferences, with one static method per value and no instance state.
 * Each value lives in its own named preferences file opened in private mode (0 equals
 * Context.MODE_PRIVATE). A getter only sees what the matching saver wrote to the same file under
 * the same key. Objects are stored as Gson JSON strings and rebuilt with Gson on read, while quiz
 * attempts are kept as an org.json array nested inside a JSON object. Writes use commit, so each
 * save finishes synchronously before it returns.
 */
package com.valdatix.sacpcmp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.EditText;

import com.valdatix.models.AppData;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import utils.Client;
import utils.ClientAuth;
import utils.ClientProfile;
import utils.ClientSchedule;
import utils.NetworkCheck;
import utils.PubnubInfo;

/**
 * Every method opens its preferences file afresh, so calls may come in any order. A getter called
 * before its saver simply yields that getter's default.
 */
public class writeRegistrationData {


	/**
	 * Stores the client's registration data in SharedPreferences.
	 */
	public static void saveRegisterData(Context context, String ClientKey,
			String SenderName, String SenderCompany, String SenderEmail,
			String SenderPhone, String Title, String UserName, String mPassword,
			String ImageUrl,String fname,String lanme,String nickname)
	{
		// The whole ClientSchedule is serialized into one JSON string keyed by ClientKey in the
		// Schedule file, so a later save with the same ClientKey replaces the earlier record.
		// getClientInfo, getClientInfoForPS and getLoginUserName read it back.
		try{
			SharedPreferences settings = context.getSharedPreferences(
					"Schedule", 0);
			Editor editor = settings.edit();
			ClientSchedule schedule=new ClientSchedule(ClientKey, SenderName, SenderCompany, SenderEmail, SenderPhone, Title, UserName, mPassword, fname, lanme, nickname, ImageUrl);
			Gson gson = new Gson();
			String json = gson.toJson(schedule);
			editor.putString(ClientKey, json);
			editor.commit();
		}catch(Exception e){
			// Any failure while building or writing is only logged; nothing is committed and the
			// caller is not told.
			Log.i("sssssssssssss", e.getMessage());
		}
		
	}
	/**
	 * Rebuilds a Client from the Schedule record with the login-oriented constructor (user name,
	 * password, names, nickname, image), and returns null when no record exists for Key. A stored
	 * string that is not valid JSON makes Gson throw, and that exception reaches the caller
	 * because nothing here catches it.
	 */
	public static Client getClientInfoForPS(Context ctx,String Key){
		SharedPreferences shpre = ctx.getSharedPreferences("Schedule", 0);
		Gson gson = new Gson();
		String json = shpre.getString(Key, null);
		ClientSchedule obj = null;
		if(json!=null)
			obj = gson.fromJson(json, ClientSchedule.class);
		Client cl=null;
		if(obj!=null)
			cl=new Client(obj.getUserName(), obj.getPassword(), obj.getFirstName(), obj.getLastName(), obj.getNickName(), obj.getImage());
		return cl;
		
	}
	/**
	 * Stores a single int under PrivacyValue, which getTONPrivacy reads back.
	 */
	public static void setTONPrivacy(Context context,int value){
		try{
			SharedPreferences settings = context.getSharedPreferences(
					"TONPrivacy", 0);
			Editor editor = settings.edit();
			editor.putInt("PrivacyValue", value);
			editor.commit();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * ClientMapping entries are read by getClientAuthObject and checkPreferencesClientRegister and
	 * removed by deleteClientAuthObject. Saving again under the same key replaces the entry.
	 */
	public static void saveClientMapping(Context context, String key,ClientAuth obj){
		try{
			
			SharedPreferences pref = context.getSharedPreferences("ClientMapping", Context.MODE_PRIVATE);
			Editor editor = pref.edit();
			Gson gson = new Gson();
			String json = gson.toJson(obj);
			editor.putString(key, json);
			editor.commit();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Uses the same serialization as saveClientMapping but writes to the separate ClientAuth file,
	 * so the two files can hold different ClientAuth objects under one key.
	 */
	public static void saveClientUSER_PASS(Context context, String key,ClientAuth obj){
		try{
			SharedPreferences pref = context.getSharedPreferences("ClientAuth", Context.MODE_PRIVATE);
			Editor editor = pref.edit();
			Gson gson = new Gson();
			String json = gson.toJson(obj);
			editor.putString(key, json);
			editor.commit();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Returns the ClientAuth that saveClientUSER_PASS stored under key, or null when nothing is
	 * stored. A parse failure is not caught here.
	 */
	public static ClientAuth getClientUSER_PASS(Context ctx,String key){
		SharedPreferences shpre = ctx.getSharedPreferences("ClientAuth", 0);
		Gson gson = new Gson();
		String json = shpre.getString(key, null);
		ClientAuth obj = null;
		if(json!=null)
			obj = gson.fromJson(json, ClientAuth.class);
		if(obj!=null)
			return obj;
		return null;
	}
	/**
	 * Removing a key that is absent leaves the file unchanged.
	 */
	public static void deleteClientUSER_PASS(Context ctx,String Key){
   	   	SharedPreferences shpre = ctx.getSharedPreferences("ClientAuth", 0);
   	   	Editor editor = shpre.edit();

   	   	editor.remove(Key);
   	   	editor.commit();
   	}
	/**
	 * Reads from ClientMapping, not ClientAuth, so it only finds objects written by
	 * saveClientMapping.
	 */
	public static ClientAuth getClientAuthObject(Context ctx, String key) {
		SharedPreferences shpre = ctx.getSharedPreferences("ClientMapping", 0);
		Gson gson = new Gson();
		String json = shpre.getString(key, null);
		ClientAuth obj = null;
		if (json != null)
			obj = gson.fromJson(json, ClientAuth.class);
		if (obj != null)
			return obj;
		return null;
	}
	public static void deleteClientAuthObject(Context ctx,String Key){
   	   	SharedPreferences shpre = ctx.getSharedPreferences("ClientMapping", 0);
   	   	Editor editor = shpre.edit();

   	   	editor.remove(Key);
   	   	editor.commit();
   	}
	/**
	 * Returns 0 both when nothing was saved and when the read fails, so a caller cannot tell a
	 * stored 0 from no value.
	 */
	public static int getTONPrivacy(Context context){
		int value =0 ;
		try{
			
			SharedPreferences settings = context.getSharedPreferences(
					"TONPrivacy", 0);
			value=settings.getInt("PrivacyValue", 0);
		}catch(Exception e){
			e.printStackTrace();
		}
		return value;
	}
	
	
	/**
	 * Returns the stored user name, or an empty string if none is saved.
	 */
	public static String getLoginUserName(Context ctx,String Key)
	{
		// Returns an empty string only when there is no record. A record whose user name was saved
		// as null yields null instead.
		SharedPreferences shpre = ctx.getSharedPreferences(
				"Schedule", 0);
		Gson gson = new Gson();
		String json = shpre.getString(Key, null);
		String cl=null;
		ClientSchedule obj=null;
		if(json!=null)
			obj = gson.fromJson(json, ClientSchedule.class);
		if (obj != null) {
			cl = obj.getUserName();
			
		}
		else
			cl="";
		return cl;
	}
	/**
	 * Uses the contact-oriented Client constructor (client key, sender details, title, names, user
	 * name), unlike getClientInfoForPS. Returns null when no record exists for Key.
	 */
	public static Client getClientInfo(Context ctx,String Key){
		SharedPreferences shpre = ctx.getSharedPreferences("Schedule", 0);
		Gson gson = new Gson();
		String json = shpre.getString(Key, null);
		ClientSchedule obj = null;
		if(json!=null)
			obj = gson.fromJson(json, ClientSchedule.class);
		Client cl=null;
		if(obj!=null)
			cl=new Client(obj.getClientKey(), obj.getSenderName(), obj.getSenderCompany(), obj.getSenderEmail(), obj.getSenderPhone(), obj.getTitle(),obj.getFirstName(),obj.getLastName(), obj.getUserName());
		return cl;
		
	}
	
	
	
	/**
	 * Defaults to false, so it returns true only after saveInConnectionModuleFirstTime has stored
	 * true for the same EventKey.
	 */
	public static boolean isFirstTimeInConnectionModule(Context context, String  EventKey)
	{
		SharedPreferences pref = context.getSharedPreferences("ConnectionModule", 0);
	    boolean isConnection=pref.getBoolean(EventKey, false);
		return isConnection;
		
	}
	public static void saveInConnectionModuleFirstTime( Context context, String EventKey)
	{
		SharedPreferences pref = context.getSharedPreferences("ConnectionModule", 0);
		Editor editor = pref.edit();
		editor.putBoolean(EventKey, true);
		editor.commit();
	}
	
	
	
	/**
	 * Uses the opposite polarity from the connection module: the default is true and
	 * saveInMatchmakingModuleFirstTime writes false. It therefore returns true until that save
	 * runs for EventKey.
	 */
	public static boolean isFirstTimeInMatchmakingModule(Context context, String  EventKey)
	{
		SharedPreferences pref = context.getSharedPreferences("MatchmakingModule", 0);
	    boolean isConnection=pref.getBoolean(EventKey, true);
		return isConnection;
		
	}
	
	public static void saveInMatchmakingModuleFirstTime( Context context, String EventKey)
	{
		SharedPreferences pref = context.getSharedPreferences("MatchmakingModule", 0);
		Editor editor = pref.edit();
		editor.putBoolean(EventKey, false);
		editor.commit();
	}
	
	
	
	/**
	 * Stores a Client built from the login values in the Client file under ClientKey, and
	 * checkPreferences later reads it to prefill the login form. The same file also holds the
	 * fixed key skip, written by saveSkipStatus.
	 */
	public static void saveClient(Context context, String UserName,
			String memberKey, String ClientKey, String Password) {
		try {
			SharedPreferences settings = context.getSharedPreferences(
					"Client", 0);
			Editor editor = settings.edit();
			Gson gson = new Gson();
			Client cli = new Client(UserName, Password, memberKey, ClientKey);
			String json = gson.toJson(cli);
			editor.putString(ClientKey, json);
			editor.commit();
		} catch (Exception e) {
			Log.i("sssssssssssss", e.getMessage());
		}
	}
	
	
	/**
	 * ClientProfile records are read by checkuserRegister and
	 * checkPreferencesClientRegisterGetMemberProfileKEY and removed by deleteClientProfileForKey.
	 */
	public static void saveClientMemprofileKey(Context context,
			String memberKey, String ClientKey) {
		try {
			SharedPreferences settings = context.getSharedPreferences(
					"ClientProfile", 0);
			Editor editor = settings.edit();
			Gson gson = new Gson();
			ClientProfile cf = new ClientProfile(memberKey, ClientKey);
			String json = gson.toJson(cf);
			editor.putString(ClientKey, json);
			editor.commit();
		} catch (Exception e) {
			Log.i("sssssssssssss", e.getMessage());
		}
	}

	/**
	 * Writes the same ClientProfile shape to a separate ClientProfileEventList file. Only
	 * getUserProfileKEY reads that file, and deleteClientProfileForKey does not touch it.
	 */
	public static void saveClientMemprofileKeyForEventlist(Context context,
			String memberKey, String ClientKey) {
		try {
			SharedPreferences settings = context.getSharedPreferences(
					"ClientProfileEventList", 0);
			Editor editor = settings.edit();
			Gson gson = new Gson();
			ClientProfile cf = new ClientProfile(memberKey, ClientKey);
			String json = gson.toJson(cf);
			editor.putString(ClientKey, json);
			editor.commit();
		} catch (Exception e) {
			Log.i("sssssssssssss", e.getMessage());
		}
	}

	
	public static String getUserProfileKEY(Context context,String Key)
	{
		// Returns an empty string when no entry exists or when NetworkCheck.nullCheck rejects the
		// stored member profile key.
		String savedPrefMemberProfileKey = "";
		SharedPreferences shpre = context.getSharedPreferences(
				"ClientProfileEventList", 0);
		Gson gson = new Gson();
		String json = shpre.getString(Key, null);
		ClientProfile obj = null;
		if (json != null) {
			obj = gson.fromJson(json, ClientProfile.class);
			savedPrefMemberProfileKey = obj.getMemberprofileKey();
			if (!NetworkCheck.nullCheck(savedPrefMemberProfileKey))
				savedPrefMemberProfileKey = "";
		}

		return savedPrefMemberProfileKey;
	}
	
	
	/**
	 * Clears only the ClientProfile file; a matching entry in ClientProfileEventList remains.
	 */
	public static void deleteClientProfileForKey(Context ctx,String Key){
   	   	SharedPreferences shpre = ctx.getSharedPreferences("ClientProfile", 0);
   	   	Editor editor = shpre.edit();
   	    
   	   	editor.remove(Key);
   	   	editor.commit();
   	}
	
	
	public static boolean checkuserRegister(Context context,String Key)
	{
		// Returns true only when an entry exists for Key and its member profile key passes
		// NetworkCheck.nullCheck; a missing entry gives false.
		boolean result=false;
		SharedPreferences shpre = context.getSharedPreferences("ClientProfile", 0);
		 
		Gson gson = new Gson();
		 String json = shpre.getString(Key, null);
		 ClientProfile obj = null;
		 String savedPrefMemberProfileKey;
		 if(json!=null){
		 obj = gson.fromJson(json, ClientProfile.class);
				savedPrefMemberProfileKey = obj.getMemberprofileKey();
				if (NetworkCheck.nullCheck(savedPrefMemberProfileKey))
					result = true;
			
		 }
			 return result;
	}
	
	/**
	 * Stores status as given, and getDefaultOptIn treats only the string 1, compared ignoring
	 * case, as opted in. Failures are swallowed without logging.
	 */
	public static void saveDefaultOptIn(Context context,
			String EventKey, String status) {
		try {
			SharedPreferences settings = context.getSharedPreferences(
					"MegOptIn", 0);
			Editor editor = settings.edit();
			editor.putString(EventKey, status);
			editor.commit();
		} catch (Exception e) {
			
		}
	}
	public static boolean getDefaultOptIn(Context context,String EventKey) {
		SharedPreferences shpre = context.getSharedPreferences("MegOptIn", 0);
		String status = shpre.getString(EventKey, null);
		// A missing value, an empty value or any value other than 1 all give false.
		if(status !=null && !TextUtils.isEmpty(status)) {
			if(status.equalsIgnoreCase("1"))
				return true;
			else
				return false;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Stored in the Client file under the fixed key skip, alongside the saveClient entries that
	 * use ClientKey as their key.
	 */
	public static void saveSkipStatus(Context context,String skip)
	{
		try{
			SharedPreferences settings = context.getSharedPreferences(
					"Client", 0);
			Editor editor = settings.edit();
			editor.putString("skip", skip);
			editor.commit();
		}catch(Exception e){
			Log.i("sssssssssssss", e.getMessage());
		}
	}
	
	public static String getSkipStatus(Context context) {
		SharedPreferences shpre = context.getSharedPreferences(
				"Client", 0);
		// The default is an empty string, so the result is not null when nothing was saved.
		String skipstr = shpre.getString("skip", "");
		
		if (skipstr.equals(""))
			skipstr = "";
		return skipstr;
			
}
	
	/**
	 * Removes one entry from the Client file, whether that is a saveClient record or the skip
	 * value.
	 */
	public static void deleteClientPreferences(Context ctx,String Key){
   	   	SharedPreferences shpre = ctx.getSharedPreferences("Client", 0);
   	   	Editor editor = shpre.edit();
   	    
   	   	editor.remove(Key);
   	   	editor.commit();
   	}
	
	
	/**
	 * Fills the login fields from the saved Client and ticks chk only when both user and password
	 * pass NetworkCheck.nullCheck; otherwise the widgets are left as they were. It sets view
	 * state, so it must run on the UI thread.
	 */
	public static void checkPreferences(Activity context,
			CheckBox chk, EditText user, EditText pass,String Key) {
		SharedPreferences shpre = context.getSharedPreferences("Client", 0);
		Gson gson = new Gson();
		String json = shpre.getString(Key, null);
		Client obj = null;
		String savedPrefUser, savedPrefPassword;
		if (json != null) {
			obj = gson.fromJson(json, Client.class);
			savedPrefUser = obj.getUser();
			 savedPrefPassword = obj.getPassword();
			if (NetworkCheck.nullCheck(savedPrefUser)
					&& NetworkCheck.nullCheck(savedPrefPassword)) {
				user.setText(savedPrefUser);
				pass.setText(savedPrefPassword);
				chk.setChecked(true);
			}

		}

	}
	
	/**
	 * Performs the same lookup as getUserProfileKEY, but against the ClientProfile file.
	 */
	public static String checkPreferencesClientRegisterGetMemberProfileKEY(
			Context context, String Key) {
		String savedPrefMemberProfileKey = "";
		SharedPreferences shpre = context.getSharedPreferences(
				"ClientProfile", 0);
		Gson gson = new Gson();
		String json = shpre.getString(Key, null);
		ClientProfile obj = null;
		if (json != null) {
			obj = gson.fromJson(json, ClientProfile.class);
			savedPrefMemberProfileKey = obj.getMemberprofileKey();
			if (!NetworkCheck.nullCheck(savedPrefMemberProfileKey))
				savedPrefMemberProfileKey = "";
		}

		return savedPrefMemberProfileKey;
	}
	
	/**
	 * Checks the ClientMapping file and returns true only when a ClientAuth exists for Key and its
	 * user profile key passes NetworkCheck.nullCheck.
	 */
	public static boolean checkPreferencesClientRegister(Context context,
			String Key) {
		boolean result = false;
		SharedPreferences shpre = context.getSharedPreferences(
				"ClientMapping", 0);
		Gson gson = new Gson();
		String json = shpre.getString(Key, null);
		ClientAuth obj = null;
		if (json != null) {
			obj = gson.fromJson(json, ClientAuth.class);
			if (NetworkCheck.nullCheck(obj.getUserprofilekey()))
				result = true;

		}
		return result;

	}
	
	/**
	 * Wraps the event key in a PubnubInfo and stores it per ClientKey in EVENT_DATA, and
	 * getEventKey reads that field back.
	 */
	public static void saveEventKey(Context context, String eKey,
			String ClientKey) {
		try {
			SharedPreferences settings = context.getSharedPreferences(
					"EVENT_DATA", 0);
			Editor editor = settings.edit();
			Gson g = new Gson();
			PubnubInfo pub = new PubnubInfo(eKey);
			String json = g.toJson(pub);
			editor.putString(ClientKey, json);
			editor.commit();
		} catch (Exception e) {
			Log.i("sssssssssssss", e.getMessage());
		}
	}

	
	/**
	 * Always writes the fixed key DATA, so APP_DATA holds one AppData at a time and each call
	 * replaces the previous pair.
	 */
	public static void saveAppsKey(Context context, String eKey,
			String ClientKey) {
		try {
			SharedPreferences settings = context.getSharedPreferences(
					"APP_DATA", 0);
			Editor editor = settings.edit();
			Gson g = new Gson();
			AppData pub = new AppData(eKey, ClientKey);
			String json = g.toJson(pub);
			editor.putString("DATA", json);
			editor.commit();
		} catch (Exception e) {
			Log.i("sssssssssssss", e.getMessage());
		}
	}
	
	public static AppData getAppsKey(Context ctx){
		AppData data = null;
		SharedPreferences shpre = ctx.getSharedPreferences("APP_DATA", 0);
		Gson gson = new Gson();
		String json = shpre.getString("DATA", null);
		AppData obj = null;
		if (json != null)
			obj = gson.fromJson(json, AppData.class);
	
		// An entry without an event key counts as absent, so the caller gets null both when
		// nothing was saved and when the event key is missing.
		if (obj != null && obj.getEventKey() != null) {
			data = obj;
		} else {
			data = null;
		}
		return data;
	}

	/**
	 * Returns an empty string when no entry exists or when the stored event key fails
	 * NetworkCheck.nullCheck.
	 */
	public static String getEventKey(Context ctx, String Key) {
		String savedPrefEventKey = "";
		SharedPreferences shpre = ctx.getSharedPreferences("EVENT_DATA", 0);
		Gson gson = new Gson();
		String json = shpre.getString(Key, null);
		PubnubInfo obj = null;
		if (json != null) {
			obj = gson.fromJson(json, PubnubInfo.class);
			savedPrefEventKey = obj.getEventkey();
			if (!NetworkCheck.nullCheck(savedPrefEventKey))
				savedPrefEventKey = "";
		}
		return savedPrefEventKey;
	}

	
	
	/**
	 * Stores a single app-wide boolean under EVENT_KEY, and getIsAttendee defaults to false.
	 */
	public static void saveIsAttendee(Context context, boolean flag) {
		try {
			SharedPreferences settings = context.getSharedPreferences(
					"IS_ATTENDEE_REGISTER", 0);
			Editor editor = settings.edit();
			editor.putBoolean("EVENT_KEY", flag);
			editor.commit();
		} catch (Exception e) {
			Log.i("sssssssssssss", e.getMessage());
		}
	}
	
	public static boolean getIsAttendee(Context ctx) {
		boolean isAttendee = false;
		SharedPreferences shpre = ctx.getSharedPreferences("IS_ATTENDEE_REGISTER",0);
		isAttendee = shpre.getBoolean("EVENT_KEY", false);
		return isAttendee;
	}
	
	public static void savePubnubKeys(Context context, String SecretKey,
			String SubscribeKey, String PublishKey, String ClientKey) {
		try {
			SharedPreferences settings = context.getSharedPreferences(
					"PUBNUB_KEYS", 0);
			Editor editor = settings.edit();
			Gson g = new Gson();
			// The stored PubnubInfo holds the subscribe and publish keys, which the two getters
			// below read back separately by ClientKey.
			PubnubInfo pub = new PubnubInfo(SubscribeKey, PublishKey);
			String json = g.toJson(pub);
			editor.putString(ClientKey, json);
			editor.commit();
		} catch (Exception e) {
			Log.i("sssssssssssss", e.getMessage());
		}
	}
	
	/**
	 * Returns an empty string when there is no entry for Key or when nullCheck rejects the stored
	 * subscribe key.
	 */
	public static String getPubnubSubscribeKey(Context ctx, String Key) {
		String savedPrefSubscribeKey = "";
		SharedPreferences shpre = ctx.getSharedPreferences(
				"PUBNUB_KEYS", 0);
		Gson gson = new Gson();
		String json = shpre.getString(Key, null);
		PubnubInfo obj = null;
		if (json != null) {
			obj = gson.fromJson(json, PubnubInfo.class);
			savedPrefSubscribeKey = obj.getSubscribeKey();
			if (!NetworkCheck.nullCheck(savedPrefSubscribeKey))
				savedPrefSubscribeKey = "";
		}
		return savedPrefSubscribeKey;
	}
	
	/**
	 * Returns an empty string when there is no entry for Key or when nullCheck rejects the stored
	 * publish key.
	 */
	public static String getPubnubPublishKey(Context ctx, String Key) {
		String savedPrefPublishKey = "";
		SharedPreferences shpre = ctx.getSharedPreferences(
				"PUBNUB_KEYS", 0);
		Gson gson = new Gson();
		String json = shpre.getString(Key, null);
		PubnubInfo obj = null;
		if (json != null) {
			obj = gson.fromJson(json, PubnubInfo.class);
			savedPrefPublishKey = obj.getPublishKey();
			if (!NetworkCheck.nullCheck(savedPrefPublishKey))
				savedPrefPublishKey = "";
		}
		return savedPrefPublishKey;
	}
	
	/**
	 * Failures are swallowed without logging, and getDisplayLoginWizardFlag defaults to false when
	 * nothing is saved.
	 */
	public static void saveDisplayLoginWizardFlag(Context ctx
			,boolean status) {
		try {
			SharedPreferences settings = ctx.getSharedPreferences(
					"DisplayLoginWizardFlag", 0);
			Editor editor = settings.edit();
			editor.putBoolean("display_login_wizard", status);
			editor.commit();
		} catch (Exception e) {
			
		}
	}
	
	public static boolean getDisplayLoginWizardFlag(Context ctx) {
		boolean status = false;
		SharedPreferences shpre = ctx.getSharedPreferences("DisplayLoginWizardFlag",
				0);
		status = shpre.getBoolean("display_login_wizard", false);
		return status;
	}
	
	/**
	 * Kept in its own file, separate from the plain wizard flag, and its getter has the opposite
	 * default.
	 */
	public static void saveDisplayLoginWizardFlagFirstTime(Context ctx
			,boolean status) {
		try {
			SharedPreferences settings = ctx.getSharedPreferences(
					"DisplayLoginWizardFlagFirstTime", 0);
			Editor editor = settings.edit();
			editor.putBoolean("display_login_wizard_first_time", status);
			editor.commit();
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Returns true until false has been saved, so the first-time path is taken on a fresh install.
	 */
	public static boolean getDisplayLoginWizardFlagFirstTime(Context ctx) {
		boolean status = true;
		SharedPreferences shpre = ctx.getSharedPreferences("DisplayLoginWizardFlagFirstTime",
				0);
		status = shpre.getBoolean("display_login_wizard_first_time", true);
		return status;
	}
	
	
	
	/**
	 * Appends a quiz attempt record to the JSON array stored under the user's profile key.
	 */
	public static void saveQuizAttemptForEvent(Context context,String EventKey,String UserProfileKey, String CSU_ClientSurveyKEY, String PostDate){
    	   	
		// The stored value is a JSON object with one field named after UserProfileKey, holding the
		// attempt array. For example, profile P1 is stored as
		// {"P1":[{"EventKey":"E1","CSU_ClientSurveyKEY":"S1","PostDate":"..."}]}.
		SharedPreferences sp = context.getSharedPreferences("Quiz",
    					Context.MODE_PRIVATE);
    		Editor editor = sp.edit();
  
    		try {
    						JSONObject jobj=new JSONObject();
    						JSONArray jary=new JSONArray();
    						JSONObject jobjchild=new JSONObject();
    					    // On the first attempt nothing is stored, so the empty object and
    					    // array built above are used. Later calls parse the stored text and
    					    // continue its array.
    					    String resp = sp.getString(UserProfileKey, null);
    					    if(resp != null) {
    					    	jobj = new JSONObject(resp);
    					    	jary = jobj.getJSONArray(UserProfileKey);
    					   }
                
    							jobjchild.put("EventKey", EventKey);
    							jobjchild.put("CSU_ClientSurveyKEY", CSU_ClientSurveyKEY);
    							jobjchild.put("PostDate", PostDate);
    							
    							// Putting at index jary.length() appends, so the first attempt
    							// goes to index 0 and the second to index 1. Repeated attempts for
    							// the same event and survey are all kept.
    							jary.put(jary.length(), jobjchild);
           		        jobj.put(UserProfileKey, jary);
    		            editor.putString(UserProfileKey, jobj.toString());
    						
    		} catch (Exception e) {
    						e.printStackTrace();
    		}
    		// commit runs even after an exception. Because putString is the last step inside the
    		// try, a failure before it commits nothing new and leaves the old array in place.
    		editor.commit();
    	}
    	
    	/**
    	 * Returns true when any stored attempt matches both EventKey and CSU_ClientSurveyKEY,
    	 * compared ignoring case. It returns false when nothing is stored for the profile.
    	 */
    	public static boolean isQuizAttemptForEvent(Context context,String EventKey,String UserProfileKey,String CSU_ClientSurveyKEY){
    		boolean result=false;		
    		SharedPreferences sp = context.getSharedPreferences("Quiz", Context.MODE_PRIVATE);
    		try {
    			            JSONArray jary=new JSONArray();
    			            String resp = sp.getString(UserProfileKey, null);
    			            if(resp != null) {
    			            		JSONObject jobj = new JSONObject(resp);
    			            		jary = jobj.getJSONArray(UserProfileKey);
    			            }
    			             // An entry missing either field makes getString throw a
    			             // JSONException. That exception is caught and ends the scan with
    			             // false, even if a later entry would match.
    			             for(int i=0;i<jary.length();i++){
    			            	 String eventKey=jary.getJSONObject(i).getString("EventKey");
    			            	 String ClientSurveyKEY=jary.getJSONObject(i).getString("CSU_ClientSurveyKEY");
    			            	 		
                if(eventKey!=null && eventKey.equalsIgnoreCase(EventKey) && ClientSurveyKEY!=null  && ClientSurveyKEY.equalsIgnoreCase(CSU_ClientSurveyKEY)){
                	result=true;
                	return result;
                }
    			            		
    			             }
    		} catch (Exception e) {
    						e.printStackTrace();
    		}
    		return result;
    	}
    	
    	/**
    	 * Scans in insertion order and returns the PostDate of the first matching attempt, which
    	 * with repeats is the earliest one saved. It returns null when there is no match, no
    	 * record or a parse error.
    	 */
    	public static String getQuizAttemptDate(Context context,String EventKey,String UserProfileKey,String CSU_ClientSurveyKEY){
    		String result=null;		
    		SharedPreferences sp = context.getSharedPreferences("Quiz", Context.MODE_PRIVATE);
    		try {
    						JSONArray jary=new JSONArray();
    						String resp = sp.getString(UserProfileKey, null);
    						if(resp != null) {
    								JSONObject jobj = new JSONObject(resp);
    								jary = jobj.getJSONArray(UserProfileKey);
    		            }
    					    for(int i=0;i<jary.length();i++){
    					            	 String eventKey=jary.getJSONObject(i).getString("EventKey");
    					            	 String ClientSurveyKEY=jary.getJSONObject(i).getString("CSU_ClientSurveyKEY");
    					            	 		
    							if(eventKey!=null && eventKey.equalsIgnoreCase(EventKey) && ClientSurveyKEY!=null  && ClientSurveyKEY.equalsIgnoreCase(CSU_ClientSurveyKEY)){
    							    	result=jary.getJSONObject(i).getString("PostDate");
    							    	return result;
    							    }
    						}
    		} catch (Exception e) {
    		    			e.printStackTrace();
    		}
    		    		return result;
    	}

}
