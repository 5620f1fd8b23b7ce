/*
 * Robolectric tests for the sessions schedule fragment and My Schedule, hosted in
 * MainFragmentsContainerActivity and opened the way a menu tap opens them. setUp resets the app's
 * static singletons, copies the sample event into the files directory, adds the favourite columns,
 * registers a recording calendar provider and starts the host, so every test begins from the same
 * state. Tests may seed Activity_Favorite rows or write their own Activities.json before opening
 * the screen, because the fragment reads both when it opens. Checks then read the fragment's tab
 * and list fields, row views, toasts, dialogs, the database and the stub service.
 */
package com.valdatix.fragments;

import static android.Manifest.permission.READ_CALENDAR;
import static android.Manifest.permission.WRITE_CALENDAR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.CalendarContract;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.*;

import com.google.gson.Gson;
import com.valdatix.meetingcaddiedatabase.EventDataBaseConnect;
import com.valdatix.models.MenuTypes;
import com.valdatix.sacpcmp.*;
import com.valdatix.testing.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.time.Instant;
import java.util.*;
import java.util.function.BooleanSupplier;

import utils.ClientAuth;
import utils.ListCountSingleton;

/**
 * The sessions schedule (ActivitiesDateWiseTab) and My Schedule, opened as the menu opens them. Where "today" or
 * "now" matters, the test writes its own Activities.json with dates relative to now.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesDateWiseTabTest {

    /**
     * Event key used three ways: as the "eventkey" intent extra, as the folder name under the
     * files directory, and as Event_Key in favourite rows.
     */
    private static final String E = "SampleEvent";
    /**
     * DAY is 24 hours in milliseconds and DEC16 and DEC17 are exactly one DAY apart, so adding DAY
     * to a day moves a session onto the next tab.
     */
    private static final long DEC16 = 1797422400000L, DEC17 = 1797508800000L, DAY = 86400000L; // sample days

    /**
     * Set in setUp; host is the activity whose mStacks top is the fragment under test.
     */
    private ApplicationClass app;
    private MainFragmentsContainerActivity host;
    private ActivityController<MainFragmentsContainerActivity> hostController;

    /** The device calendar: keeps what the app inserts; an event can be deleted once. */
    public static class CalendarProvider extends ContentProvider {
        /**
         * Static, so tests can read what the app inserted through a provider instance Robolectric
         * creates; setUp clears the lists so ids and counts start fresh in every test.
         */
        static final List<ContentValues> events = new ArrayList<>(), reminders = new ArrayList<>();
        static final List<Uri> deleted = new ArrayList<>();
        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues v) {
            // Inserts whose path contains "reminders" are kept apart from events, so each list
            // counts its own ids.
            List<ContentValues> to = uri.getPath().contains("reminders") ? reminders : events;
            to.add(v);
            // The returned id is 40 plus the list size after the add: the first event is 41 and
            // the second 42, and reminders are numbered on their own, which is why tests expect
            // "41" and then "42".
            return Uri.withAppendedPath(uri, String.valueOf(40 + to.size()));
        }
        /**
         * Every delete is recorded, but only the first delete of a given URI reports one row; a
         * repeat of the same URI reports 0.
         */
        @Override public int delete(Uri uri, String w, String[] a) { return deleted.add(uri) && Collections.frequency(deleted, uri) == 1 ? 1 : 0; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Runs before each test; the order matters: singletons are reset before the host starts, and
     * files and columns exist before the host reads them.
     */
    @Before
    public void setUp() throws Exception {
        // Sends the app's network calls to the stub service, which also keeps synced schedules and
        // assigned sessions.
        ApplicationClass.setBaseUrl(StubServer.baseUrl());
        // Nulls the static singletons so cached settings, resources or counts from an earlier test
        // are not reused.
        ActivityClassSingleton.act_instance = null;
        ListCountSingleton._instance = null;
        ApplicationResource._instance = null;
        ApplicationSettings.AppSetting = null;
        for (List<?> kept : Arrays.asList(CalendarProvider.events, CalendarProvider.reminders, CalendarProvider.deleted))
            kept.clear();
        app = (ApplicationClass) RuntimeEnvironment.getApplication();
        // Only plain files are copied, with REPLACE_EXISTING; listFiles needs
        // stubs/data/events/SampleEvent to exist under the working directory.
        new File(app.getFilesDir(), E).mkdirs();
        for (File f : new File("stubs/data/events/" + E).listFiles())
            if (f.isFile())
                Files.copy(f.toPath(), new File(app.getFilesDir(), E + "/" + f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        SQLiteDatabase db = new EventDataBaseConnect(app).open();
        // Adds the three text columns that favourite() writes and row() reads; both helpers fail
        // without them.
        for (String column : new String[]{"Activity_Sync_Flag", "Activity_Is_Deleted_", "Favorited_Type"})
            db.execSQL("ALTER TABLE Activity_Favorite ADD COLUMN " + column + " text"); // as SplashActivity does
        db.close();
        // With calendar permission already granted, a calendar-icon tap goes straight to the
        // reminder choice; the add test denies it first to reach the permission path.
        shadowOf(app).grantPermissions(READ_CALENDAR, WRITE_CALENDAR);
        // Registered under CalendarContract.AUTHORITY so the app's event and reminder inserts and
        // deletes reach CalendarProvider.
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        // setup() takes the activity through create, start, resume and visible, so menus and
        // fragments can be pushed at once.
        hostController = Robolectric.buildActivity(MainFragmentsContainerActivity.class,
                new Intent(app, MainFragmentsContainerActivity.class).putExtra("eventkey", E)).setup();
        host = hostController.get();
    }

    /**
     * Three sessions on three days give three tabs with today's tab at index 1, and the last one
     * is 35 days ahead, which always falls in a later month and so changes the month label.
     */
    @Test
    public void sessionsShowOneTabPerDayWithTodaySelectedAtTheCurrentHour() throws Exception {
        long now = System.currentTimeMillis();
        // The hour comes from the default time zone, the same clock act() and twelve() express
        // times in.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        List<String> acts = new ArrayList<>(Arrays.asList(act("Y", now - DAY, 540, 600),
                act("N", now, hour * 60, hour * 60 + 30), act("L", now + 35 * DAY, 540, 600)));
        // At 10 o'clock the list reads "9:00 AM 9:30 AM" header, E, "10:00 AM 10:30 AM" header, N,
        // so the scroll target is 2; at hour 0 or 1 only N's header and row exist and the target
        // is 0.
        if (hour >= 2) // an earlier slot today, so the scroll has somewhere to go
            acts.add(act("E", now, hour * 60 - 60, hour * 60 - 30));
        writeActivities(acts);
        // An AF row not marked deleted makes N show the added (blue) calendar icon asserted below.
        favourite("N", "AF", "0", "/Date(" + now + "+0000)/");

        ActivitiesDateWiseTab f = openMenu("ActivityTypeList");
        assertEquals("Sessions", text(host.getWindow().getDecorView(), R.id.header));
        assertEquals(3, f.TabName.size());
        assertEquals(1, f.mViewPager.getCurrentItem());
        assertEquals(hour >= 2 ? 2 : 0, f.positiontoscroll);
        View tab = ((TabLayout) f.getView().findViewById(R.id.tabs)).getTabAt(1).getCustomView();
        // The tab's custom view splits the day into a weekday in txt1 and a day number in txt2;
        // the test joins them with a space to compare with "EEE dd".
        assertEquals(DateFormat.format("EEE dd", now).toString(), text(tab, R.id.txt1) + " " + text(tab, R.id.txt2));
        assertEquals(DateFormat.format("MMMM yyyy", now).toString(), text(f.getView(), R.id.txt_date));

        ListView list = page(f, 1);
        View row = rowView(list, "N");
        assertEquals("Session N|Presenter N|Room N", text(row, R.id.txtEAC_ActivityName) + "|" + text(row, R.id.txtEPR_FirstName)
                + "|" + text(row, R.id.txtLocationELR_Name));
        assertEquals(View.VISIBLE, row.findViewById(R.id.activityimageLayout).getVisibility());
        // writeActivities sets SAC_DisplayListDefaultImage and act() gives an empty EAC_Image, so
        // the row shows the placeholder image.
        assertEquals(R.drawable.noimageavailable, drawable(row, R.id.activity_image));
        assertEquals(R.drawable.blue_calendar_added, drawable(row, R.id.activity_menu_details_image));
        // The item just before N is its time header; the list item is "start end", but the header
        // view shows the two times joined with " - ".
        assertEquals(twelve(hour * 60) + " - " + twelve(hour * 60 + 30),
                text(list.getAdapter().getView(items(list).indexOf("N") - 1, null, list), R.id.header_activities_menu_details));
        // Y has no favourite row, so yesterday's page shows the grey calendar icon.
        assertEquals(R.drawable.grey_calendar, drawable(rowView(page(f, 0), "Y"), R.id.activity_menu_details_image));

        // Selecting the last tab updates txt_date to the month of that tab's day.
        f.mViewPager.setCurrentItem(2);
        idle();
        assertEquals(DateFormat.format("MMMM yyyy", now + 35 * DAY).toString(), text(f.getView(), R.id.txt_date));
    }

    /**
     * A date formatted as "EEEE, MMMM dd" picks the tab for that day, and startHour picks the list
     * position of the first header at that hour.
     */
    @Test
    public void aCalendarDateOpensItsTabScrolledToTheStartHour() throws Exception {
        // DEC17 is the second day in the sample data, so its tab is index 1.
        ActivitiesDateWiseTab f = open(sessionArgs("1", DateFormat.format("EEEE, MMMM dd", DEC17).toString(), "14"), "Sessions");
        assertEquals(1, f.mViewPager.getCurrentItem());
        assertEquals(2, f.positiontoscroll); // 9:00 AM header, its row, then 2:00 PM

        f = open(sessionArgs("1", DateFormat.format("EEEE, MMMM dd", DEC16).toString(), "12"), "Sessions");
        assertEquals(0, f.mViewPager.getCurrentItem());
        // ActList holds the bare "start end" header string, so the scroll position can be checked
        // by the text found there.
        assertEquals("12:00 PM 1:00 PM", f.ActList.get(f.TabName.get(0)).get(f.positiontoscroll)); // noon is hour 12
    }

    /**
     * Seeds rows of each Favorited_Type, then checks which sessions each way of opening lists,
     * with keys read in tab and list order.
     */
    @Test
    public void mySchedulePlusTypeDataAndMapFiltersChooseTheListedSessions() throws Exception {
        favourite("ACT-002", "AF", "0", "/Date(" + DEC16 + "+0000)/");
        // Marked deleted, so ACT-003 must not appear in My Schedule.
        favourite("ACT-003", "AF", "1", "/Date(" + DEC16 + "+0000)/");
        favourite("ACT-007", "CF", "0", "/Date(" + DEC17 + "+0000)/");
        favourite("ACT-001", "EA", "0", "/Date(" + DEC16 + "+0000)/");
        favourite("ACT-009", "RF", "0", "/Date(" + (DEC17 + DAY) + "+0000)/");
        // Only the AF row not marked deleted and the RF row are listed; the deleted AF, the CF and
        // the EA rows are left out.
        assertEquals(Arrays.asList("ACT-002", "ACT-009"), keys(openMenu("MyCalender")));

        // With flag "3" the header label acts as the session type to show, and "No Type" lists the
        // session without one.
        assertEquals(Arrays.asList("ACT-002", "ACT-006"), keys(open(sessionArgs("3", "", null), "Breakout")));
        assertEquals(Collections.singletonList("ACT-004"), keys(open(sessionArgs("3", "", null), "No Type")));
        Bundle general = sessionArgs("1", "", null);
        // The "general" data filter lists these five sessions, in this order.
        general.putString("DataFilterKey", "general");
        assertEquals(Arrays.asList("ACT-005", "ACT-001", "ACT-004", "ACT-007", "ACT-009"), keys(open(general, "Sessions")));
        for (String[] map : new String[][]{{"MAP-ROOM-B", "ACT-002"}, {"MAP-ATRIUM", "ACT-004"}}) {
            Bundle fromMap = sessionArgs("1", "", null);
            fromMap.putString("mapCoordKey", map[0]);
            // Set on each round because opening the fragment clears it, as the assertion below
            // shows.
            app.flagUserComeFrom = "MAP";
            assertEquals(Collections.singletonList(map[1]), keys(open(fromMap, "Sessions")));
            assertEquals("", app.flagUserComeFrom);
        }
    }

    /**
     * Only sessions today that are running or start soon are listed; the times are built from the
     * current minute so the outcome holds at any time of day.
     */
    @Test
    public void happeningNowListsTodaysRunningAndSoonStartingSessions() throws Exception {
        long now = System.currentTimeMillis();
        Calendar c = Calendar.getInstance();
        // min is the minute of the day; later is 45 minutes on, or 0 when that would pass 1439
        // (from 23:15), so LATER is never running or soon.
        int min = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE), later = min + 45 <= 1439 ? min + 45 : 0;
        writeActivities(Arrays.asList(act("RUN", now, 0, 1439), act("SOON", now, Math.min(min + 15, 1439), 1439),
                act("LATER", now, later, later + 10), act("OTHER", now, min >= 720 ? 0 : 1380, min >= 720 ? 30 : 1410),
                act("TOMORROW", now + DAY, 0, 1439)));
        favourite("RUN", "AF", "0", "/Date(" + now + "+0000)/");
        // Tomorrow's favourite is stored with a negative offset, so the Favorites sort must leave
        // it out whatever the sign of the date.
        favourite("TOMORROW", "AF", "0", "/Date(" + (now + DAY) + "-0500)/");

        ActivitiesDateWiseTab f = openMenu("HappeningNow");
        List<String> shown = keys(f);
        // Sorted because only which sessions show is asserted, not their order.
        Collections.sort(shown);
        assertEquals(Arrays.asList("RUN", "SOON"), shown);

        sortBy(f, "Favorites"); // only today's favourites, whatever the sign of the stored date
        assertEquals(Collections.singletonList("RUN"), keys(f));
        // Choosing Favorites sets the fragment's flag to "2".
        assertEquals("2", f.flag);
    }

    /**
     * The search matches name, presenter, room, keyword and time headers, case-insensitively and
     * on partial text; a header match keeps the header with its sessions.
     */
    @Test
    public void searchMatchesNamePresenterRoomKeywordsAndHeadersAndClears() throws Exception {
        ListView list = page(open(sessionArgs("1", DateFormat.format("EEEE, MMMM dd", DEC16).toString(), "9"), "Sessions"), 0);
        View page = (View) list.getParent();
        EditText search = (EditText) page.findViewById(R.id.ed_Search);
        search.performClick();
        String[][] cases = {{"OMAR", "ACT-002"}, {"room c", "ACT-003"}, {"streaming", "ACT-003"}, {"atri", "ACT-004"},
                {"10:30", "10:30 AM 11:30 AM,ACT-003,ACT-002"}, {"nothing like it", ""}};
        for (String[] each : cases) {
            search.setText(each[0]);
            // The query is the failure message, so a failing case names itself; no match joins to
            // "".
            assertEquals(each[0], each[1], String.join(",", items(list)));
        }
        page.findViewById(R.id.clearButtion).performClick();
        assertEquals("", search.getText().toString());
        assertEquals(9, items(list).size()); // 4 headers, 5 sessions
        assertEquals(View.GONE, page.findViewById(R.id.clearButtion).getVisibility());
    }

    /**
     * With no favourites, choosing Favorites shows a toast, returns the sort choice to "Date &
     * Time" and leaves all eight sessions.
     */
    @Test
    public void sortByFavoritesShowsMyScheduleOrSaysNoData() throws Exception {
        ActivitiesDateWiseTab f = openMenu("ActivityTypeList");
        sortBy(f, "Favorites");
        assertEquals("Alert\nNo data available", ShadowToast.getTextOfLatestToast());
        assertEquals("Date & Time", f.sortByValue);
        assertEquals(8, keys(f).size());

        favourite("ACT-006", "AF", "0", "/Date(" + DEC17 + "+0000)/");
        // Reopened because the fragment reads favourites when it opens, so the new row is seen.
        f = openMenu("ActivityTypeList");
        sortBy(f, "Favorites");
        assertEquals(Collections.singletonList("ACT-006"), keys(f));
        sortBy(f, "Date & Time");
        assertEquals(8, keys(f).size());
    }

    /**
     * Walks the calendar icon through add, remove and re-add, checking the device calendar, the
     * toast, the icon and the Activity_Favorite row each time.
     */
    @Test
    public void addRemoveAndReAddASessionInMySchedule() throws Exception {
        // Denied first, so the tap asks for permission instead of opening the reminder list.
        shadowOf(app).denyPermissions(READ_CALENDAR, WRITE_CALENDAR);
        ActivitiesDateWiseTab f = openMenu("ActivityTypeList");
        ListView list = page(f, 0);
        tapCalendarIcon(list, "ACT-001");
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(app).grantPermissions(READ_CALENDAR, WRITE_CALENDAR);
        // Request code 1 with both results 0 (PERMISSION_GRANTED) continues the add as if the user
        // had allowed it.
        f.onRequestPermissionsResult(1, new String[]{READ_CALENDAR, WRITE_CALENDAR}, new int[]{0, 0});
        chooseReminder(1); // 30 minutes
        assertEquals("Added to My Schedule", ShadowToast.getTextOfLatestToast());
        assertEquals(1, CalendarProvider.events.size());
        assertEquals("Opening Keynote", CalendarProvider.events.get(0).getAsString(CalendarContract.Events.TITLE));
        // Compared to the minute, since the inserted start may carry seconds.
        assertEquals(Instant.parse("2026-12-16T09:00:00Z").toEpochMilli() / 60000,
                CalendarProvider.events.get(0).getAsLong(CalendarContract.Events.DTSTART) / 60000);
        assertEquals("30", CalendarProvider.reminders.get(0).getAsString(CalendarContract.Reminders.MINUTES));
        assertEquals("41", CalendarProvider.reminders.get(0).getAsString(CalendarContract.Reminders.EVENT_ID));
        // Type AF, not deleted, sync flag 1 because no user is signed in, and device event id 41
        // from the provider.
        assertEquals("AF,0,1,41", row("ACT-001"));
        assertEquals(R.drawable.blue_calendar_added, drawable(rowView(list, "ACT-001"), R.id.activity_menu_details_image));

        tapCalendarIcon(list, "ACT-001");
        assertEquals("Removed from My Schedule", ShadowToast.getTextOfLatestToast());
        // Removal deletes the stored event id from the calendar; the row keeps id 41 but is marked
        // deleted.
        assertEquals(Collections.singletonList(Uri.parse("content://com.android.calendar/events/41")), CalendarProvider.deleted);
        assertEquals("AF,1,1,41", row("ACT-001"));
        assertEquals(R.drawable.grey_calendar, drawable(rowView(list, "ACT-001"), R.id.activity_menu_details_image));

        // Reset so the next toast assertion can only see one raised by this tap.
        ShadowToast.reset();
        tapCalendarIcon(list, "ACT-001");
        chooseReminder(2); // 1 hour
        assertEquals("Added to My Schedule", ShadowToast.getTextOfLatestToast());
        // Re-adding inserts a second event and reminder, numbered 42, and the row is updated to
        // that id rather than a new row being added.
        assertEquals(2, CalendarProvider.events.size()); // a new device event and reminder
        assertEquals("60|42", CalendarProvider.reminders.get(1).getAsString(CalendarContract.Reminders.MINUTES) + "|"
                + CalendarProvider.reminders.get(1).getAsString(CalendarContract.Reminders.EVENT_ID));
        assertEquals("AF,0,1,42", row("ACT-001"));

        // An RF row cannot be removed from here: the tap shows the msg_remove_reg_fav alert and
        // the row stays as seeded, with a null event id since favourite() sets none.
        favourite("ACT-003", "RF", "0", "/Date(" + DEC16 + "+0000)/");
        tapCalendarIcon(list, "ACT-003");
        assertEquals(app.getString(R.string.msg_remove_reg_fav), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("RF,0,1,null", row("ACT-003"));
    }

    /**
     * A change made while signed out is kept with sync flag 1 and is sent with the next signed-in
     * change; both rows then read sync flag 0.
     */
    @Test
    public void myScheduleChangesAreSyncedForASignedInUserWithThoseNotYetSynced() throws Exception {
        ListView list = page(openMenu("ActivityTypeList"), 0);
        tapCalendarIcon(list, "ACT-005"); // not signed in: kept for a later sync
        chooseReminder(4);
        signIn("UP-BOB");
        tapCalendarIcon(list, "ACT-002");
        chooseReminder(4);
        // Polled because the upload runs off the main thread; event id 42 because ACT-005 took 41.
        waitFor(() -> row("ACT-002").equals("AF,0,0,42"));
        assertEquals("AF,0,0,41", row("ACT-005"));
        JSONObject stored = synced("UP-BOB");
        assertEquals(false, stored.getJSONObject("ACT-002").getBoolean("DeleteFlag"));
        // The service stores the schedule date in yyyy-MM-dd form, from the session's day.
        assertEquals(DateFormat.format("yyyy-MM-dd", DEC16).toString(), stored.getJSONObject("ACT-002").getString("ScheduleDate"));
        assertEquals("Session", stored.getJSONObject("ACT-005").getString("ScheduleType"));

        tapCalendarIcon(list, "ACT-002");
        // Removing after sync sends DeleteFlag true for the same LocalKey.
        waitFor(() -> row("ACT-002").equals("AF,1,0,42"));
        assertTrue(synced("UP-BOB").getJSONObject("ACT-002").getBoolean("DeleteFlag"));
    }

    /**
     * The assigned sessions come from the stub service for the signed-in user; a user with none
     * gets a dialog whose OK leaves the earlier screen on top.
     */
    @Test
    public void mySessionsListsTheUsersAssignedSessionsOrSaysThereAreNone() throws Exception {
        signIn("UP-ALICE");
        ActivitiesDateWiseTab f = openMenu("MySessions");
        // Polled because the list is loaded from the service in the background.
        waitFor(() -> f.TabName.size() > 0);
        assertEquals(Arrays.asList("ACT-002", "ACT-006"), keys(f));

        signIn("UP-BOB");
        openMenu("MySessions");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);
        Dialog none = ShadowDialog.getLatestDialog();
        assertEquals("There is no session setup or you have no assigned sessions.", text(none.getWindow().getDecorView(), R.id.message));
        none.findViewById(R.id.dialog_ok).performClick();
        idle();
        // After OK the second MySessions screen is gone and alice's fragment is again the top of
        // the stack.
        assertEquals(f, host.mStacks.peek());
    }

    /**
     * Flag "2" opens My Schedule for a date; a row opens the session details, and back rebuilds
     * the list from the database.
     */
    @Test
    public void aRowOpensTheSessionDetailsAndBackRebuildsTheListAndItsScroll() throws Exception {
        favourite("ACT-001", "AF", "0", "/Date(" + DEC16 + "+0000)/");
        favourite("ACT-004", "AF", "0", "/Date(" + DEC16 + "+0000)/");
        ActivitiesDateWiseTab f = open(sessionArgs("2", DateFormat.format("EEEE, MMMM dd", DEC16).toString(), "12"), "My Schedule");
        assertEquals(2, f.positiontoscroll); // 9:00 AM header, ACT-001, 12:00 PM header
        ListView list = page(f, 0);
        // ACT-001 is removed here, so after returning only ACT-004 is listed and its 12:00 PM
        // header is at position 0.
        tapCalendarIcon(list, "ACT-001"); // removed from My Schedule

        rowView(list, "ACT-004").performClick();
        idle();
        Fragment details = host.mStacks.peek();
        assertTrue(details instanceof ActivityInfo);
        assertEquals("ACT-004", details.getArguments().getString("ActivityKey"));
        // ActivityKey and isActivtyList are the arguments the list passes to the details screen.
        assertTrue(details.getArguments().getBoolean("isActivtyList"));
        View shown = details.getView();
        assertEquals("Networking Lunch|12:00 PM - 1:00 PM|Atrium", text(shown, R.id.txtActivityInfoName) + "|"
                + text(shown, R.id.txtActivityInfoTime) + "|" + text(shown, R.id.txtActivityInfoLocation));
        // The presenter line is hidden for this session.
        assertEquals(View.GONE, shown.findViewById(R.id.txtActivityInfoPresenter).getVisibility());

        host.onBackPressed();
        idle();
        assertEquals(f, host.mStacks.peek());
        assertEquals(Collections.singletonList("ACT-004"), keys(f));
        assertEquals(0, f.positiontoscroll);
    }

    /**
     * Over a hundred sessions load behind a "Loading..." dialog; i % 3 spreads them over three
     * days and i % 4 over four time slots.
     */
    @Test
    public void moreThanAHundredSessionsLoadBehindALoadingDialog() throws Exception {
        List<String> acts = new ArrayList<>();
        for (int i = 0; i < 101; i++)
            acts.add(act("K" + i, DEC16 + (i % 3) * DAY, 480 + (i % 4) * 60, 510 + (i % 4) * 60));
        writeActivities(acts);
        ActivitiesDateWiseTab f = openMenu("ActivityTypeList");
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Loading...", shadowOf(loading).getMessage().toString());
        // Polled until the dialog is gone, all three tabs exist and the pager has its adapter.
        waitFor(() -> !loading.isShowing() && f.TabName.size() == 3 && f.mViewPager.getAdapter() != null);
        assertEquals(101, keys(f).size());
        assertEquals(View.GONE, host.findViewById(R.id.sponsor_banner).getVisibility()); // as the test's settings say
    }

    /**
     * Runs each AsyncTask's background part on a real thread by hand, so the test can check that
     * the shown tabs and TabName change together, only once results reach the main thread.
     */
    @Test
    public void moreThanAHundredSessionsFromTheMapAreBuiltOnAWorkerAndShownOnTheMainThread() throws Exception {
        List<String> acts = new ArrayList<>();
        for (int i = 0; i < 101; i++)
            acts.add(new JSONObject(act("K" + i, DEC16 + (i % 3) * DAY, 540, 600)).put("ELR_ImageMapCoordinateKEY", "MAP-" + i % 3).toString());
        writeActivities(acts);
        List<Runnable> tasks = new ArrayList<>();
        // Tasks are collected instead of run, so the test chooses when and on which thread each
        // background part runs.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add); // each task's background part is run below on its own worker
        Bundle fromMap = sessionArgs("1", "", null);
        fromMap.putString("mapCoordKey", "MAP-1");
        // A ListCount over a hundred takes the background loading path.
        fromMap.putInt("ListCount", 101);
        app.flagUserComeFrom = "MAP";
        ActivitiesDateWiseTab f = open(fromMap, "Sessions");
        // Runs delayed work on the main looper so the tab layout exists before the tasks run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the screen is laid out
        TabLayout tabs = (TabLayout) f.getView().findViewById(R.id.tabs);
        onWorker(tasks.get(0)); // the loading task
        idle();
        assertEquals(3, tabs.getTabCount());
        assertEquals(View.GONE, host.findViewById(R.id.sponsor_banner).getVisibility());
        // The refresh's background part has run but nothing has reached the main thread yet, so
        // TabName must still match the three shown tabs.
        onWorker(tasks.get(1)); // the map-room refresh, while the three tabs are shown
        assertEquals(tabs.getTabCount(), f.TabName.size());
        idle();
        // Once the main looper delivers the result, only the MAP-1 day remains, with its 34
        // sessions.
        assertEquals(1, tabs.getTabCount());
        assertEquals(34, keys(f).size());
    }

    /**
     * Saves state while the schedule is shown, then builds a new host from that bundle, as after
     * the process has gone.
     */
    @Test
    public void theSessionPagesAreRestoredAfterTheProcessWasGone() {
        openMenu("ActivityTypeList");
        Bundle saved = new Bundle();
        hostController.pause().saveInstanceState(saved).stop();
        MainFragmentsContainerActivity restored = Robolectric.buildActivity(MainFragmentsContainerActivity.class,
                new Intent(app, MainFragmentsContainerActivity.class).putExtra("eventkey", E)).setup(saved).get();
        idle();
        assertTrue(restored.mStacks.peek() instanceof MenuBaseFragment);
    }

    /**
     * Slots are ordered by start time and then by end time as times, not text: "9:00 AM 9:30 AM"
     * comes before "9:00 AM 11:00 AM", and 12:30 PM before 1:00 PM.
     */
    @Test
    public void timeSlotsAreOrderedByStartThenEnd() {
        ArrayList<String> slots = new ArrayList<>(Arrays.asList("10:30 AM 11:30 AM", "9:00 AM 11:00 AM", "12:30 PM 1:00 PM",
                "1:00 PM 2:00 PM", "9:00 AM 9:30 AM", "11:45 AM 12:15 PM"));
        assertEquals(Arrays.asList("9:00 AM 9:30 AM", "9:00 AM 11:00 AM", "10:30 AM 11:30 AM", "11:45 AM 12:15 PM",
                "12:30 PM 1:00 PM", "1:00 PM 2:00 PM"), new ActivitiesDateWiseTab().sortTime(slots));
    }

    /**
     * Finds the menu position of typeKey by linear search (out of bounds if the key is missing),
     * fires the same handler a tap does, and idles so the fragment transaction commits.
     */
    private ActivitiesDateWiseTab openMenu(String typeKey) {
        ArrayList<MenuTypes> menu = host.getMenuList();
        int position = 0;
        while (!menu.get(position).getTypeKey().equals(typeKey))
            position++;
        new MenuClickListener(host, menu, E).handleMenuClicked(typeKey, position, null); // as a tap on the menu does
        idle();
        return (ActivitiesDateWiseTab) host.mStacks.peek();
    }

    /** Opened with arguments no menu entry gives (a calendar date, a type or data filter, a map room). */
    private ActivitiesDateWiseTab open(Bundle args, String label) {
        // The header label is set first because the fragment reads it; with flag "3" it names the
        // session type.
        app.setHeaderLabelName(label);
        ActivitiesDateWiseTab f = new ActivitiesDateWiseTab();
        f.setArguments(args);
        host.pushFragments(f, true, true, false);
        idle();
        return f;
    }

    /**
     * startHour may be null when no scroll target is wanted.
     */
    private static Bundle sessionArgs(String flag, String calenderDate, String startHour) {
        Bundle b = new Bundle();
        b.putString("flag", flag);
        b.putString("calenderDate", calenderDate);
        b.putString("startHour", startHour);
        return b;
    }

    /**
     * Runs everything queued on the paused main looper, including fragment transactions and posted
     * results.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Joins the worker, so the task's background part has finished before the next step.
     */
    private static void onWorker(Runnable work) throws InterruptedException {
        Thread worker = new Thread(work);
        worker.start();
        worker.join();
    }

    private void waitFor(BooleanSupplier done) throws Exception {
        // Polls every 20 ms for up to 10 seconds, idling the main looper each round so results
        // posted from background threads are delivered.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            if (done.getAsBoolean())
                return;
        }
        throw new AssertionError("timed out");
    }

    /** Activity keys of every tab, in tab and list order. */
    private static List<String> keys(ActivitiesDateWiseTab f) {
        // Header strings in ActList are skipped; only ActivitiesClass entries contribute keys.
        List<String> keys = new ArrayList<>();
        for (String tab : f.TabName)
            for (Object o : f.ActList.get(tab))
                if (o instanceof ActivitiesClass)
                    keys.add(((ActivitiesClass) o).getEAC_EventActivityKEY());
        return keys;
    }

    /** The list as shown: headers as text, sessions by key. */
    private static List<String> items(ListView list) {
        // Any item that is not an ActivitiesClass is read as a header String.
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            items.add(item instanceof ActivitiesClass ? ((ActivitiesClass) item).getEAC_EventActivityKEY() : (String) item);
        }
        return items;
    }

    /** Swipes to the tab and gives its list. */
    private ListView page(ActivitiesDateWiseTab f, int tab) {
        // Several pages can exist at once in the pager, so the page is matched by its pos field
        // and must have a view; null if none is built yet.
        f.mViewPager.setCurrentItem(tab);
        idle();
        ListView found = null;
        for (Fragment p : f.getChildFragmentManager().getFragments())
            if (p instanceof ActivitiesDateWiseTab.MeBookmarkActivityFragment && p.getView() != null
                    && ((ActivitiesDateWiseTab.MeBookmarkActivityFragment) p).pos == tab)
                found = ((ActivitiesDateWiseTab.MeBookmarkActivityFragment) p).favListView;
        return found;
    }

    private static View rowView(ListView list, String key) {
        // Builds a fresh row view from the adapter rather than reading an on-screen child; a
        // missing key gives index -1.
        return list.getAdapter().getView(items(list).indexOf(key), null, list);
    }

    private void tapCalendarIcon(ListView list, String key) {
        // The icon's listener is set when getView builds the row, so a click on this fresh view
        // reaches the fragment.
        rowView(list, key).findViewById(R.id.activity_menu_details_image).performClick();
        idle();
    }

    private void chooseReminder(int item) {
        // Picks a reminder by its index in the latest list dialog; in these tests 1 is 30 minutes
        // and 2 is one hour.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    private void sortBy(ActivitiesDateWiseTab f, String choice) {
        ((View) page(f, f.mViewPager.getCurrentItem()).getParent()).findViewById(R.id.filterTextRelativelayout).performClick();
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvActionPopup);
        // The position comes from the fragment's own categoryList, so the index matches the
        // popup's rows.
        int position = f.categoryList.indexOf(choice);
        choices.performItemClick(choices.getAdapter().getView(position, null, choices), position, position);
        idle();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int drawable(View parent, int id) {
        // The resource id the drawable was built from, for comparing with R.drawable values.
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** An Activity_Favorite row as an earlier add, removal, registration or another screen left it. */
    private void favourite(String key, String type, String deleted, String date) {
        // Always writes Activity_Sync_Flag '1'; date uses the "/Date(millis+offset)/" form the app
        // stores.
        SQLiteDatabase db = new EventDataBaseConnect(app).open();
        db.execSQL("INSERT INTO Activity_Favorite (Activity_Key, Event_Key, Favorited_Type, Activity_Is_Deleted_, Activity_Sync_Flag, "
                + "Activity_Date) VALUES (?, ?, ?, ?, '1', ?)", new Object[]{key, E, type, deleted, date});
        db.close();
    }

    /** Favorited_Type, Activity_Is_Deleted_, Activity_Sync_Flag and Activity_EventId of the session's row. */
    private String row(String key) {
        // IFNULL makes a missing event id read "null"; a missing row returns null.
        SQLiteDatabase db = new EventDataBaseConnect(app).open();
        Cursor c = db.rawQuery("SELECT Favorited_Type || ',' || Activity_Is_Deleted_ || ',' || Activity_Sync_Flag || ',' || "
                + "IFNULL(Activity_EventId, 'null') FROM Activity_Favorite WHERE Activity_Key = ? AND Event_Key = ?", new String[]{key, E});
        String row = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        db.close();
        return row;
    }

    /** What the sign-in screen stores for a user. */
    private void signIn(String profileKey) {
        // A ClientAuth with only a profile key, saved under ApplicationClass.ClientKey as both
        // client mapping and member profile key.
        writeRegistrationData.saveClientMapping(app, ApplicationClass.ClientKey,
                new Gson().fromJson("{\"Userprofilekey\":\"" + profileKey + "\"}", ClientAuth.class));
        writeRegistrationData.saveClientMemprofileKey(app, profileKey, ApplicationClass.ClientKey);
    }

    /** The schedules the stub service holds for the user, by LocalKey. */
    private static JSONObject synced(String profileKey) throws Exception {
        // Re-keys the service's Schedules array by LocalKey; a later entry with the same key
        // replaces an earlier one.
        JSONArray all = new JSONObject(StubServer.request("GET", "Schedule/Sync?EventKey=" + E + "&UserProfileKey=" + profileKey, null))
                .getJSONArray("Schedules");
        JSONObject byKey = new JSONObject();
        for (int i = 0; i < all.length(); i++)
            byKey.put(all.getJSONObject(i).getString("LocalKey"), all.getJSONObject(i));
        return byKey;
    }

    /** A session of the test's own Activities.json on the day of dayMs; start and end in minutes of the day. */
    private static String act(String key, long dayMs, int start, int end) throws Exception {
        // Times are given in minutes of the day: start 540 gives "9:00 AM" and "09:00"; every
        // session has type "Breakout" and is shown in the list.
        return new JSONObject().put("EAC_EventActivityKEY", key).put("EAC_ActivityName", "Session " + key)
                .put("EAC_Date", "/Date(" + dayMs + "+0000)/").put("EAC_StartTime", twelve(start)).put("EAC_EndTime", twelve(end))
                .put("EAC_StartTime24H", String.format(Locale.US, "%02d:%02d", start / 60, start % 60))
                .put("EAC_EndTime24H", String.format(Locale.US, "%02d:%02d", end / 60, end % 60))
                .put("ELR_Name", "Room " + key).put("EPR_FirstName", "Presenter " + key).put("EAC_Image", "")
                .put("ECT_ActivityTypeName", "Breakout").put("ECT_DisplayName", "Breakout").put("ShowInList", true).toString();
    }

    private static String twelve(int minutes) {
        int h = minutes / 60;
        // The hour 0 or 12 shows as 12: 0 gives "12:00 AM", 750 gives "12:30 PM", 1439 gives
        // "11:59 PM".
        return String.format(Locale.US, "%d:%02d %s", h % 12 == 0 ? 12 : h % 12, minutes % 60, h < 12 ? "AM" : "PM");
    }

    private void writeActivities(List<String> acts) throws Exception {
        // Replaces the sample Activities.json; turns the rotating sponsor banner off and the
        // default list image on.
        String json = "{\"ActivitySetting\":{\"DisplayRotatingSponsorBanner\":false,\"SAC_DisplayListDefaultImage\":true},"
                + "\"Activities\":[" + String.join(",", acts) + "]}";
        Files.write(new File(app.getFilesDir(), E + "/Activities.json").toPath(), json.getBytes("UTF-8"));
    }
}
