/*
 * Robolectric tests for the matchmaking results screen opened from the main menu, with sign-in,
 * match runs, schedule sync and favourites going through the stub service. setUp clears static
 * singletons and the recorded calendar calls, registers a recording calendar provider, copies the
 * sample event without its users entries, and creates SplashActivity once so the favourite tables
 * gain their later columns. A test signs in, may store a result file, and then calls open(), which
 * builds a fresh host and fires the menu entry; page() selects a tab and lays out its list so
 * getChildAt returns real rows. The tall screen qualifier gives the lists room to lay out every
 * row.
 */
package com.valdatix.matchmaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.arch.lifecycle.Lifecycle;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valdatix.fragments.ActivityInfo;
import com.valdatix.fragments.MenuClickListener;
import com.valdatix.meetingcaddiedatabase.EventDataBaseConnect;
import com.valdatix.models.AttendeeOnlineModel;
import com.valdatix.models.ConnectionModel;
import com.valdatix.sacpcmp.ActivityClassSingleton;
import com.valdatix.sacpcmp.ApplicationClass;
import com.valdatix.sacpcmp.ApplicationResource;
import com.valdatix.sacpcmp.ApplicationSettings;
import com.valdatix.sacpcmp.AttendeeOnlineProfile;
import com.valdatix.sacpcmp.AttendeesInfo;
import com.valdatix.sacpcmp.ExhibitorInfo;
import com.valdatix.sacpcmp.MainFragmentsContainerActivity;
import com.valdatix.sacpcmp.R;
import com.valdatix.sacpcmp.SplashActivity;
import com.valdatix.sacpcmp.writeRegistrationData;
import com.valdatix.testing.StubServer;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import utils.ClientAuth;
import utils.SingletonOnlineAttendeeClass;

/**
 * The matchmaking jobs, through MatchMakingResultFragments as the menu opens it, with the
 * stub service, signed in as alice (has matches) or bob (none).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class MatchMakingResultFragmentsTest {

    /**
     * Event key passed as the "eventkey" extra and used as the event's folder and as Event_Key in
     * queries.
     */
    static final String E = "SampleEvent";

    /** Stands in for the device calendar: records inserted events and reminders, deletes events. */
    public static class Calendar extends ContentProvider {
        /**
         * Static so tests can read what the app inserted; setUp clears them, so the first event
         * and reminder ids are 41.
         */
        static List<ContentValues> events = new ArrayList<>(), reminders = new ArrayList<>();
        static List<Uri> deleted = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues v) {
            List<ContentValues> to = uri.getPath().contains("reminders") ? reminders : events;
            to.add(v);
            // Id is 40 plus the list size after the add, counted per list: first event 41, second
            // 42.
            return ContentUris.withAppendedId(uri, 40 + to.size());
        }
        /**
         * Records every deleted URI and always reports one deleted row.
         */
        @Override public int delete(Uri uri, String s, String[] a) { deleted.add(uri); return 1; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Reassigned by every open(), so the helpers always read the newest host and screen.
     */
    ActivityController<MainFragmentsContainerActivity> app;
    MainFragmentsContainerActivity main;
    MatchMakingResultFragments screen;

    @Before
    public void setUp() throws Exception {
        ApplicationClass.setBaseUrl(StubServer.baseUrl());
        ActivityClassSingleton.act_instance = null;
        ApplicationSettings.AppSetting = null;
        ApplicationResource._instance = null;
        SingletonOnlineAttendeeClass.att_instance = null;
        Calendar.events.clear();
        Calendar.reminders.clear();
        Calendar.deleted.clear();
        // Registered before any activity starts, so the app's calendar calls reach this provider.
        Robolectric.setupContentProvider(Calendar.class, CalendarContract.AUTHORITY);
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        // Any entry named "users" is skipped.
        FileUtils.copyDirectory(new File("stubs/data/events/SampleEvent"), new File(files, E),
                f -> !f.getName().equals("users"));
        // The app's start adds the favourite tables' later columns (as on every launch).
        Robolectric.buildActivity(SplashActivity.class).create();
        // Granted so a calendar-icon tap goes straight to the reminder list.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_CALENDAR, android.Manifest.permission.WRITE_CALENDAR);
    }

    /** Signs in through the service's answer, stored as the sign-in screen stores it. */
    void signIn(String user) throws Exception {
        // The password is the user name plus "123"; the service's answer is parsed into ClientAuth
        // and stored under ApplicationClass.ClientKey.
        String answer = StubServer.request("POST", "User/SignIn",
                "{\"ClientKey\":\"SampleClient\",\"UserName\":\"" + user + "\",\"Password\":\"" + user + "123\"}");
        ClientAuth auth = new Gson().fromJson(answer, ClientAuth.class);
        writeRegistrationData.saveClientMapping(RuntimeEnvironment.getApplication(), ApplicationClass.ClientKey, auth);
        writeRegistrationData.saveClientMemprofileKey(RuntimeEnvironment.getApplication(), auth.getMemberProfileKey(), ApplicationClass.ClientKey);
    }

    /** The member's stored result, as a finished run leaves it (the stub's answer). */
    void storeResult(String member) throws Exception {
        // Written to files/<event>/<member>/MatchMakingJson.json, where the results screen reads a
        // member's stored run.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), E + "/" + member);
        dir.mkdirs();
        FileUtils.writeStringToFile(new File(dir, "MatchMakingJson.json"),
                StubServer.request("GET", "MatchMaking/Run?EventKey=" + E + "&UserProfileKey=" + member, null), "UTF-8");
    }

    /** Starts the main screen and opens matchmaking from its menu. */
    void open() {
        // A new host each time, so a change of user or stored result is read afresh; the menu
        // position 6 passed below must be matchmaking's place in the menu.
        app = Robolectric.buildActivity(MainFragmentsContainerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainFragmentsContainerActivity.class).putExtra("eventkey", E)).setup();
        main = app.get();
        new MenuClickListener(main, main.getMenuList(), E).handleMenuClicked("MatchMaking", 6, null);
        idle();
        screen = (MatchMakingResultFragments) main.mStacks.peek();
    }

    static void idle() {
        // Runs everything queued on the paused main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 20 seconds, idling the main looper every 20 ms so results posted from
        // background threads arrive; the condition is checked before the first idle.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            idle();
            Thread.sleep(20);
        }
    }

    String text(int id) {
        return ((TextView) screen.getView().findViewById(id)).getText().toString();
    }

    boolean shown(int id) {
        return screen.getView().findViewById(id).getVisibility() == View.VISIBLE;
    }

    List<String> tabs() {
        // Reads each tab's label from the tabsText view of its custom view.
        TabLayout tabs = screen.getView().findViewById(R.id.tabs);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++)
            names.add(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tabsText)).getText().toString());
        return names;
    }

    /** Selects the tab and gives the rows of its page, laid out. */
    ListView page(int tab, Class<? extends Fragment> type) {
        ((TabLayout) screen.getView().findViewById(R.id.tabs)).getTabAt(tab).select();
        // Selecting the tab and idling makes its page fragment exist; the first fragment of the
        // type in the activity's fragment manager is used.
        idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) {
                ListView lv = f.getView().findViewById(R.id.favListView);
                // Measured and laid out at 720 by 6000 so the list creates child views for every
                // row.
                lv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
                lv.layout(0, 0, 720, 6000);
                return lv;
            }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    Cursor row(String sql, String... args) {
        // Returns the cursor moved to its first row; tests call getCount for counts or read the
        // columns.
        SQLiteDatabase db = new EventDataBaseConnect(main).open();
        Cursor c = db.rawQuery(sql, args);
        c.moveToFirst();
        return c;
    }

    /**
     * With no stored result the screen shows the welcome text and hides the tabs; after
     * storeResult the three type tabs appear.
     */
    @Test
    public void resultsShowWelcomeThenTabsWithMatchTermsAndPopup() throws Exception {
        signIn("alice");
        open();
        assertEquals("Matchmaking", ((TextView) main.findViewById(R.id.header)).getText().toString());
        assertTrue(text(R.id.tvNoMatchText).startsWith("Welcome to Matchmaking! Start finding Sessions, Attendees and Exhibitors"));
        assertFalse(shown(R.id.llTabLayoutContainer));

        storeResult("UP-ALICE");
        open();
        assertEquals(List.of("Sessions", "Attendees", "Exhibitors"), tabs());
        assertTrue(text(R.id.tvMatchDesc).contains("The ones with the most matches appear on the top"));
        ListView people = page(1, MatchMakingResultFragments.AttendeeConnectionFragment.class);
        View first = people.getChildAt(0);
        assertEquals("Carol Chen", rowText(first, R.id.txt_presenter_name));
        // A row lists its matched terms joined by ", ".
        assertEquals("Security, Cloud, Identity", rowText(first, R.id.matchValue));
        // Tapping the match count opens a dialog listing one term per row.
        first.findViewById(R.id.llmatchCount).performClick();
        ListView terms = ShadowDialog.getLatestDialog().findViewById(R.id.lvMatchString);
        assertEquals(3, terms.getAdapter().getCount());
        assertEquals("Identity", ((TextView) terms.getAdapter().getView(2, null, terms).findViewById(R.id.textView)).getText().toString());
    }

    /**
     * Match Now asks for confirmation and then runs the match on the service; the result is saved
     * under the member's folder and shown.
     */
    @Test
    public void matchNowRunsOnTheServiceAndShowsTheResultAgain() throws Exception {
        signIn("bob");
        open();
        screen.getView().findViewById(R.id.butMatchNow).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) confirm.findViewById(R.id.message)).getText().toString()
                .matches("We are about to match your settings with Sessions, Exhibitors .*Do you want to match now\\?"));
        confirm.findViewById(R.id.dialog_ok).performClick();
        // Polled because the run is a network call; bob's result has no matches.
        waitFor(() -> shown(R.id.tvNoMatchText) && text(R.id.tvNoMatchText).startsWith("You have no matching records"));
        assertTrue(new File(main.getFilesDir(), E + "/UP-BOB/MatchMakingJson.json").exists());

        signIn("alice");
        open();
        screen.getView().findViewById(R.id.butMatchNow).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        waitFor(() -> tabs().size() == 3);
        String stored = FileUtils.readFileToString(new File(main.getFilesDir(), E + "/UP-ALICE/MatchMakingJson.json"), "UTF-8");
        // Alice's saved result includes her match with UP-CAROL, and the no-match text is hidden.
        assertTrue(stored.contains("UP-CAROL"));
        assertFalse(shown(R.id.tvNoMatchText));
    }

    /**
     * Settings start the matchmaking wizard; its Match Later and Match Now each return to the main
     * screen with different extras.
     */
    @Test
    public void settingsOpenTheWizardWhoseMatchNowReturnsToTheResults() throws Exception {
        signIn("alice");
        open();
        screen.getView().findViewById(R.id.butSetting).performClick();
        idle();
        Intent wizard = shadowOf(main).getNextStartedActivity();
        assertEquals(MatchMakingContainerActivity.class.getName(), wizard.getComponent().getClassName());
        assertTrue(wizard.getBooleanExtra("fromMenuClick", false));
        // The results screen stays the only entry on the stack while the wizard runs.
        assertEquals(1, main.mStacks.size());

        MatchMakingContainerActivity later = Robolectric.buildActivity(MatchMakingContainerActivity.class, wizard).setup().get();
        waitFor(() -> later.findViewById(R.id.txt_Msg) != null);
        assertTrue(((TextView) later.findViewById(R.id.txt_Msg)).getText().toString().startsWith("Your matchmaking settings are saved."));
        later.findViewById(R.id.btnMatchLater).performClick();
        Intent back = shadowOf(later).getNextStartedActivity();
        assertEquals(MainFragmentsContainerActivity.class.getName(), back.getComponent().getClassName());
        // Match Later starts the main screen with FromMatchMakingContainerActivity false and
        // finishes the wizard.
        assertFalse(back.getBooleanExtra("FromMatchMakingContainerActivity", true));
        assertTrue(later.isFinishing());

        // A second wizard from the same intent, to take the Match Now route.
        MatchMakingContainerActivity now = Robolectric.buildActivity(MatchMakingContainerActivity.class, wizard).setup().get();
        waitFor(() -> now.findViewById(R.id.btnMatchNow) != null);
        now.findViewById(R.id.btnMatchNow).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        waitFor(() -> now.isFinishing());
        Intent results = shadowOf(now).getNextStartedActivity();
        // After Match Now the main screen is started with FromMatchMakingContainerActivity true
        // and FromMatchWizard false, which opens the results directly.
        assertTrue(results.getBooleanExtra("FromMatchMakingContainerActivity", false));
        assertFalse(results.getBooleanExtra("FromMatchWizard", true));
        main = Robolectric.buildActivity(MainFragmentsContainerActivity.class, results).setup().get();
        idle();
        screen = (MatchMakingResultFragments) main.mStacks.peek();
        assertEquals(List.of("Sessions", "Attendees", "Exhibitors"), tabs());
    }

    /**
     * Export warns when there is nothing to export; with matches it sends a CSV through the app's
     * file provider.
     */
    @Test
    public void exportMailsTheMatchesCsvThroughTheProvider() throws Exception {
        signIn("bob");
        open();
        screen.getView().findViewById(R.id.butExport).performClick();
        assertEquals("No matches found for export...", shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

        signIn("alice");
        storeResult("UP-ALICE");
        open();
        screen.getView().findViewById(R.id.butExport).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        Uri csv = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.valdatix.sacpcmp.provider/Matches.csv", csv.toString());
        // Lines end in CRLF; each type has a title line, a header line and its rows.
        String[] lines = IOUtils.toString(main.getContentResolver().openInputStream(csv), "UTF-8").split("\r\n");
        assertEquals("Sessions", lines[0]);
        assertEquals("Name,Date,Start Time,End Time,Presenters,Location,Matched On", lines[1]);
        assertEquals("Cloud Security Basics,2026-12-16,10:30 AM,11:30 AM,Omar Reyes,Room A,Cloud; Security; Identity", lines[2]);
        // A field containing a comma is quoted, and matched terms are joined with "; ".
        assertEquals("Panel: The Future of Events,2026-12-17,2:00 PM,3:00 PM,\"Dana Whitfield, Omar Reyes\",Main Hall,Cloud; Events", lines[4]);
        assertEquals("Attendees", lines[7]);
        assertEquals("Carol Chen,Security Architect,Northwind Bank,carol.chen@northwind.example,+1 555 0133,Security; Cloud; Identity", lines[9]);
        assertEquals("Exhibitors", lines[13]);
        assertEquals(18, lines.length);
    }

    int icon(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    String synced() throws Exception {
        // All spaces are removed, including those inside values, so the expected sync strings are
        // written without spaces.
        return StubServer.request("GET", "Schedule/Sync?EventKey=" + E + "&UserProfileKey=UP-ALICE", null).replace(" ", "");
    }

    /**
     * Adds a matched session to My Schedule with a calendar event, a reminder and a sync, removes
     * it, then adds it again.
     */
    @Test
    public void sessionGoesIntoMyScheduleWithCalendarReminderAndSyncAndOutAgain() throws Exception {
        signIn("alice");
        storeResult("UP-ALICE");
        open();
        // Child 0 is the day's date row, so child 1 is the first session.
        View row = page(0, MatchMakingResultFragments.ActivityConnectionFragment.class).getChildAt(1);
        row.findViewById(R.id.myschdule_image).performClick();
        // Reminder item 1 is 30 minutes, as the reminder assertion below shows.
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        assertEquals("Added to My Schedule", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.blue_calendar_added, icon(row, R.id.myschdule_image));
        ContentValues event = Calendar.events.get(0);
        assertEquals("Cloud Security Basics", event.getAsString(CalendarContract.Events.TITLE));
        // The session's UTC times, to the minute (the seconds are those of the moment it was added).
        assertEquals(Instant.parse("2026-12-16T10:30:00Z").toEpochMilli() / 60000, event.getAsLong(CalendarContract.Events.DTSTART) / 60000);
        assertEquals(Instant.parse("2026-12-16T11:30:00Z").toEpochMilli() / 60000, event.getAsLong(CalendarContract.Events.DTEND) / 60000);
        ContentValues reminder = Calendar.reminders.get(0);
        assertEquals("41", reminder.getAsString(CalendarContract.Reminders.EVENT_ID));
        assertEquals(30, (int) reminder.getAsInteger(CalendarContract.Reminders.MINUTES));
        Cursor c = row("SELECT Activity_EventId, Favorited_Type, Activity_Is_Deleted_, Activity_Date, Location, A_PresenterName,"
                + " Activity_Stime, Activity_Etime FROM Activity_Favorite WHERE Activity_Key = ? AND Event_Key = ?", "ACT-002", E);
        // Event id 41, type AF, not deleted, and the session's date, room, presenter and times
        // copied into the row.
        assertEquals("41|AF|0|/Date(1797422400000+0000)/|Room A|Omar Reyes|10:30 AM|11:30 AM", String.join("|",
                c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getString(7)));
        // Polled because the upload is sent in the background.
        waitFor(() -> { try { return synced().contains("{\"LocalKey\":\"ACT-002\",\"ScheduleDate\":\"2026-12-16\",\"ScheduleEndTime\":\"11:30AM\","
                + "\"ScheduleLocationDescription\":\"RoomA\",\"ScheduleName\":\"CloudSecurityBasics\",\"ScheduleStartTime\":\"10:30AM\","
                + "\"ScheduleType\":\"Session\",\"DeleteFlag\":false}"); } catch (Exception e) { return false; } });

        row.findViewById(R.id.myschdule_image).performClick();
        assertEquals("Removed from My Schedule", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.grey_calendar, icon(row, R.id.myschdule_image));
        // Removal deletes the stored event id from the calendar.
        assertEquals(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, 41), Calendar.deleted.get(0));
        assertEquals("1", row("SELECT Activity_Is_Deleted_ FROM Activity_Favorite WHERE Activity_Key = ?", "ACT-002").getString(0));
        waitFor(() -> { try { return synced().contains("\"ScheduleType\":\"Session\",\"DeleteFlag\":true}"); } catch (Exception e) { return false; } });

        row.findViewById(R.id.myschdule_image).performClick();
        // Reminder item 0 is 10 minutes.
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        assertEquals(2, Calendar.events.size());
        assertEquals(10, (int) Calendar.reminders.get(1).getAsInteger(CalendarContract.Reminders.MINUTES));
        c = row("SELECT Activity_EventId, Activity_Is_Deleted_ FROM Activity_Favorite WHERE Activity_Key = ?", "ACT-002");
        // The same row is reused with the new event id 42 and not deleted; getCount 1 shows no
        // second row was added.
        assertEquals("42|0|1", c.getString(0) + "|" + c.getString(1) + "|" + c.getCount());
    }

    /**
     * An exhibitor favourite is a row that is inserted and then deleted; an attendee favourite
     * keeps its Attendees_Contact row and flips is_Favorited between "true" and "false".
     */
    @Test
    public void exhibitorAndAttendeeGoIntoFavouritesAndOutAgain() throws Exception {
        signIn("alice");
        storeResult("UP-ALICE");
        open();
        View acme = page(2, MatchMakingResultFragments.ExhibitorConnectionFragment.class).getChildAt(0);
        acme.findViewById(R.id.img_contact).performClick();
        assertEquals("Added to My Favorites", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.blue_favorited, icon(acme, R.id.img_contact));
        Cursor c = row("SELECT Exbitors_Name, Booth, Exbitors_Email FROM Exbitors_Favorite WHERE Exbitors_Key = ? AND Event_Key = ?", "EXH-1", E);
        assertEquals("Acme Cloud Services|Booth 101|hello@acmecloud.example", c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2));
        acme.findViewById(R.id.img_contact).performClick();
        assertEquals("Removed from My Favorites", ShadowToast.getTextOfLatestToast());
        assertEquals(0, row("SELECT * FROM Exbitors_Favorite").getCount());

        View carol = page(1, MatchMakingResultFragments.AttendeeConnectionFragment.class).getChildAt(0);
        carol.findViewById(R.id.img_contact).performClick();
        assertEquals("Added to My Favorites", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.blue_heart, icon(carol, R.id.img_contact));
        c = row("SELECT is_Favorited, Attendee_Title, Attendee_Employer FROM Attendees_Contact WHERE Attendee_Key = ?", "UP-CAROL");
        assertEquals("true|Security Architect|Northwind Bank", c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2));
        carol.findViewById(R.id.img_contact).performClick();
        assertEquals("Removed from My Favorites", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.grey_heart, icon(carol, R.id.img_contact));
        assertEquals("false", row("SELECT is_Favorited FROM Attendees_Contact WHERE Attendee_Key = ?", "UP-CAROL").getString(0));
    }

    /**
     * Clicks the given row on the tab's page and returns whatever fragment is then on top of the
     * stack.
     */
    Fragment tapRow(int tab, Class<? extends Fragment> type, int index) {
        page(tab, type).getChildAt(index).performClick();
        idle();
        return main.mStacks.peek();
    }

    static String shownText(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    /**
     * Each row type opens its own details screen; an attendee opens the online profile with a
     * network and the stored attendee info without one.
     */
    @Test
    public void tappingARowOpensItsDetails() throws Exception {
        signIn("alice");
        storeResult("UP-ALICE");
        open();
        Fragment session = tapRow(0, MatchMakingResultFragments.ActivityConnectionFragment.class, 1);
        assertTrue(session instanceof ActivityInfo);
        assertEquals("Cloud Security Basics", shownText(session, R.id.txtActivityInfoName));
        // Back returns to the results before the next tab is used.
        main.onBackPressed();
        idle();
        Fragment exhibitor = tapRow(2, MatchMakingResultFragments.ExhibitorConnectionFragment.class, 0);
        assertTrue(exhibitor instanceof ExhibitorInfo);
        assertEquals("Booth: Booth 101", shownText(exhibitor, R.id.txtMatchInfoLine2));
        main.onBackPressed();
        idle();
        Fragment online = tapRow(1, MatchMakingResultFragments.AttendeeConnectionFragment.class, 0);
        assertTrue(online instanceof AttendeeOnlineProfile);
        // Polled because the online profile loads from the service.
        waitFor(() -> online.getView().findViewById(R.id.txtOnlineName).getVisibility() == View.VISIBLE);
        assertEquals("Carol Chen", shownText(online, R.id.txtOnlineName));
        main.onBackPressed();
        idle();
        // With no active network the attendee row opens AttendeesInfo from local data instead.
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Fragment offline = tapRow(1, MatchMakingResultFragments.AttendeeConnectionFragment.class, 0);
        assertTrue(offline instanceof AttendeesInfo);
        assertEquals("Northwind Bank", shownText(offline, R.id.txtMatchInfoLine3));
    }

    /**
     * Tabs follow Activity, Attendee, Exhibitor and take each MenuDisplayName; entries sort by
     * number of matched terms, and sessions are grouped by day with the later day first.
     */
    @Test
    public void matchesAreGroupedByTypeMostMatchesFirstAndSessionsByDate() throws Exception {
        signIn("alice");
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), E + "/UP-ALICE");
        dir.mkdirs();
        String a = "{\"MenuName\":\"Attendee\",\"MenuDisplayName\":\"People\",\"Name\":\"%s\",\"MatchString\":\"%s\"}";
        String s = "{\"MenuName\":\"Activity\",\"MenuDisplayName\":\"Talks\",\"Name\":\"%s\",\"MatchString\":\"%s\",\"Date\":\"%s\"}";
        // S-top has three terms and S-late two, both on the later day; the entry named "null" has
        // an empty match string.
        FileUtils.writeStringToFile(new File(dir, "MatchMakingJson.json"), "{\"Connections\":["
                + String.format(a, "bea", "A") + "," + String.format(s, "S-late", "A~B", "2026-12-17") + ","
                + "{\"MenuName\":\"Exhibitor\",\"MenuDisplayName\":\"Booths\",\"Name\":\"X\",\"MatchString\":\"A\"},"
                + String.format(a, "Amy", "A") + "," + String.format(s, "S-early", "A", "2026-12-16") + ","
                + String.format(s, "S-top", "A~B~C~", "2026-12-17") + "," + String.format(a, "Cy", "A~~B") + "," + String.format(s, "null", "", "2026-12-16") + "]}", "UTF-8");
        open();
        assertEquals(List.of("Talks", "People", "Booths"), tabs());
        ListView talks = page(0, MatchMakingResultFragments.ActivityConnectionFragment.class);
        assertEquals(View.VISIBLE, talks.getChildAt(0).findViewById(R.id.activity_date).getVisibility());
        assertEquals("December 17, 2026", rowText(talks.getChildAt(0), R.id.activity_date));
        assertEquals("S-top", rowText(talks.getChildAt(1), R.id.my_schdule_activity_name));
        assertEquals("S-late", rowText(talks.getChildAt(2), R.id.my_schdule_activity_name));
        assertEquals("December 16, 2026", rowText(talks.getChildAt(3), R.id.activity_date));
        assertEquals("S-early", rowText(talks.getChildAt(4), R.id.my_schdule_activity_name));
        // The entry with an empty match string gets a row whose name is hidden.
        assertEquals(View.GONE, talks.getChildAt(5).findViewById(R.id.my_schdule_activity_name).getVisibility());
        ListView people = page(1, MatchMakingResultFragments.AttendeeConnectionFragment.class);
        assertEquals(3, people.getAdapter().getCount());
        // Cy has the most terms; Amy comes before bea although bea is earlier in the file.
        assertEquals("Cy", rowText(people.getChildAt(0), R.id.txt_presenter_name));
        assertEquals("Amy", rowText(people.getChildAt(1), R.id.txt_presenter_name));
        assertEquals("bea", rowText(people.getChildAt(2), R.id.txt_presenter_name));
    }

    /**
     * After the activity is recreated with the results pages built, it reaches RESUMED.
     */
    @Test
    public void pagesSurviveTheActivityBeingRecreated() throws Exception {
        signIn("alice");
        storeResult("UP-ALICE");
        open();
        page(1, MatchMakingResultFragments.AttendeeConnectionFragment.class);
        app.recreate();
        idle();
        assertEquals(Lifecycle.State.RESUMED, app.get().getLifecycle().getCurrentState());
    }

    /**
     * Attendees sort by last name and then first name, case-insensitively, even when one is
     * missing.
     */
    @Test
    public void attendeesWithoutANameStillSortByLastThenFirstName() {
        AttendeeOnlineModel m = new Gson().fromJson("{\"Attendees\":[{\"ERE_FirstName\":\"Bo\",\"ERE_LastName\":\"Lee\"},"
                + "{\"ERE_FirstName\":\"Al\"},{\"ERE_LastName\":\"lee\"}]}", AttendeeOnlineModel.class);
        Collections.sort(m.getOnlineAttList());
        List<String> order = new ArrayList<>();
        for (AttendeeOnlineModel.OnlineAttendeeList a : m.getOnlineAttList()) order.add(a.getERE_FirstName() + " " + a.getERE_LastName());
        // Al has no last name and comes first; "lee" and "Lee" tie on last name, and the missing
        // first name comes before Bo.
        assertEquals(List.of("Al null", "null lee", "Bo Lee"), order);
    }

    /** Binds an entry with only a key and date onto the view of row `from`, as the list does when it recycles. */
    @SuppressWarnings("unchecked")
    static void recycledRowHides(ListView list, int from, int... ids) {
        // Uses the row view of child `from` as the convert view for an entry with only PrimaryKey
        // and Date, and asserts every given view is hidden rather than left with the earlier
        // entry's text.
        View old = list.getChildAt(from);
        ArrayAdapter<Object> adapter = (ArrayAdapter<Object>) list.getAdapter();
        adapter.add(new Gson().fromJson("{\"PrimaryKey\":\"K\",\"Date\":\"2026-12-16\"}", ConnectionModel.Connections.class));
        View row = adapter.getView(adapter.getCount() - 1, old, list);
        for (int id : ids) assertEquals(View.GONE, row.findViewById(id).getVisibility());
    }

    /**
     * Checks recycling on each tab's row layout: the session, attendee and exhibitor fields must
     * all be hidden.
     */
    @Test
    public void aRecycledRowKeepsNoTextOfItsEarlierEntry() throws Exception {
        signIn("alice");
        storeResult("UP-ALICE");
        open();
        recycledRowHides(page(0, MatchMakingResultFragments.ActivityConnectionFragment.class), 1,
                R.id.my_schdule_activity_name, R.id.activity_Time, R.id.myschdule_activity_presenter);
        recycledRowHides(page(1, MatchMakingResultFragments.AttendeeConnectionFragment.class), 0,
                R.id.txt_presenter_name, R.id.txt_title, R.id.txt_organisation);
        recycledRowHides(page(2, MatchMakingResultFragments.ExhibitorConnectionFragment.class), 0,
                R.id.txt_exhibitor_name, R.id.txt_booth_location);
    }
}
