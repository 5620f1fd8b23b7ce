/*
 * Loads an event's Activities.json from the app's files directory with Gson and keeps one shared
 * instance holding its settings, its activity list and a map from event activity key to activity.
 * Callers get it through the two static getters. One constructor keeps every activity; the other
 * keeps only the activities named by a session list. A read or parse failure is printed and leaves
 * the map null, which makes the next getter call rebuild the instance.
 */
package com.valdatix.sacpcmp;

import android.content.Context;

import com.valdatix.models.ActivitiesModel;
import com.valdatix.models.ActivitiesModel.ActivitiesList;
import com.valdatix.models.ActivitiesModel.Settings;
import com.valdatix.models.MySessionModelList.MySessionModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class ActivityClassSingleton
{
		/**
		 * The one shared instance; both getters replace it whenever it or its map is null.
		 */
		public static ActivityClassSingleton act_instance=null;
		Context c=null;
		String Eventkey=null;
		/**
		 * Stays null unless the JSON parsed to a non-null model; the getters test it to decide
		 * whether to rebuild.
		 */
		public HashMap<String, ActivitiesList> value=null;
		private ActivitiesModel.Settings ActivitySetting=null;
		private ArrayList<ActivitiesList> Activities=null;
		ArrayList<MySessionModel> mySessionListLocal=null;
	
	
		private ActivityClassSingleton(Context c,String Eventkey)
		{
			this.c=c;
			this.Eventkey=Eventkey;
			
			 // The path is <filesDir>/<Eventkey>/Activities.json, so each event key reads its own
			 // directory.
			 File file = new File(c.getApplicationContext().getFilesDir().toString(), "/" + Eventkey + "/" + "Activities.json");
			
			GsonBuilder builder = new GsonBuilder();
			Gson g = builder.create();
			ActivitiesModel ActModel= null;
			// try-with-resources closes the reader whether or not parsing succeeds; a missing file
			// surfaces as an IOException and leaves ActModel null.
			try (FileReader reader = new FileReader(file)) {
				 ActModel = g.fromJson(reader, ActivitiesModel.class);
					
			} catch (JsonSyntaxException e1) {
				e1.printStackTrace();
			} catch (JsonIOException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			

			 if(ActModel!=null)
			 {
			// The map is created before the inner null checks, so a model without activities still
			// yields an empty, non-null map and is not reloaded.
			value=new HashMap<String, ActivitiesList>();
			 if(ActModel.getActivitySetting()!=null)
			 {
				  this.setActivitySetting(ActModel.getActivitySetting());
			 }
			 if(ActModel.getActivities()!=null)
			 {
				 this.setActivities(ActModel.getActivities());
				 for(ActivitiesList act:ActModel.getActivities())
				 {
					 // If a key appears twice, the map keeps the later activity in file order,
					 // while the Activities list keeps both entries.
					 value.put(act.getEAC_EventActivityKEY(), act);
				 }
			 }
			}
			 
		}
	
		
		
		// Keeps only the activities referenced by the given session list, in session-list order.
		private ActivityClassSingleton(Context c,String Eventkey,ArrayList<MySessionModel> mySessionList)
		{
			this.c=c;
			this.Eventkey=Eventkey;
			
			 File file = new File(c.getApplicationContext().getFilesDir().toString(), "/" + Eventkey + "/" + "Activities.json");
			
			GsonBuilder builder = new GsonBuilder();
			Gson g = builder.create();
			ActivitiesModel ActModel= null;
			try (FileReader reader = new FileReader(file)) {
				 ActModel = g.fromJson(reader, ActivitiesModel.class);
					
			} catch (JsonSyntaxException e1) {
				e1.printStackTrace();
			} catch (JsonIOException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			
			 if(ActModel!=null)
			 {
			value=new HashMap<String, ActivitiesList>();
			 if(ActModel.getActivitySetting()!=null)
			 {
				  this.setActivitySetting(ActModel.getActivitySetting());
			 }
			 if(ActModel.getActivities()!=null)
			 {
				ArrayList<ActivitiesList> Activities=new ArrayList<ActivitiesList>();
				// For each session, the first activity whose key matches ignoring case is kept.
				// For example, sessions with keys a, b, a give the list [A, B, A] but a map of two
				// entries, and a session that matches nothing adds nothing.
				for(MySessionModel model:mySessionList)
				{
				 for(ActivitiesList act:ActModel.getActivities())
				 {
					 if (model.getActivityKey().equalsIgnoreCase(act.getEAC_EventActivityKEY()))
					 {
						 Activities.add(act);
						 value.put(act.getEAC_EventActivityKEY(), act);
						 break;
					 }
				 }
				}
				 // The local list replaces the field, so even with no matches the instance holds
				 // an empty, non-null list.
				 this.setActivities(Activities);
			 }
			}
			 
		}
	public ArrayList<ActivitiesList> getActivities() {
			return Activities;
		}



		public void setActivities(ArrayList<ActivitiesList> activities) {
			Activities = activities;
		}



	public ActivitiesModel.Settings getActivitySetting() {
			return ActivitySetting;
		}



		public void setActivitySetting(Settings activitySetting) {
			ActivitySetting = activitySetting;
		}



	public static ActivityClassSingleton getAct_instance(Context c,String Eventkey)
		{
			// The instance is built on the first call, and again while the one built holds no
			// Activities.json data. Later calls return it whatever Eventkey they pass.
			if(act_instance==null || act_instance.value==null)
			{
				act_instance=new ActivityClassSingleton(c,Eventkey);

			}
			return act_instance;
		}
		
		
		
		
		public static ActivityClassSingleton getAct_instance(Context c,String Eventkey,ArrayList<MySessionModel> mySessionList)
		{
			// This shares the single instance with the two-argument overload, so the session list
			// matters only if this call comes first (or the instance holds no data yet).
			if(act_instance==null || act_instance.value==null)
			{
				act_instance=new ActivityClassSingleton(c,Eventkey,mySessionList);

			}
			return act_instance;
		}
			
		
		
		/**
		 * Returns null for a key that is not in the map, or when Activities.json could not be read.
		 */
		public ActivitiesModel.ActivitiesList getActivityModel(String Activitykey)
		{
			// Lookup is exact and case-sensitive, unlike the case-insensitive match used when
			// filtering by sessions.
			if(value!=null && value.containsKey(Activitykey))
			return value.get(Activitykey);
			else
			return null;
		}
}
