/*
 * Robolectric tests that drive the Evaluation screen end to end. Each test signs in as a member,
 * opens the SampleEvent main activity, taps the Evaluation menu entry and waits for the fragment's
 * evaluationModel to arrive from StubServer. Helpers find a list row by attendee key, tap stars on
 * its RatingBar with touch events, edit comments on the AddAttendeeComments screen and read the
 * request JSON from the fragment's requestString. The tests cover rating toggles, comment save and
 * discard, the content of the post, a round trip through the service, failure answers and a member
 * without permission.
 */
package com.valdatix.evaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.valdatix.evaluation.EvaluationAttendeeModel.Eval_AttendeesModelClass;
import com.valdatix.fragments.MenuClickListener;
import com.valdatix.sacpcmp.ApplicationClass;
import com.valdatix.sacpcmp.MainFragmentsContainerActivity;
import com.valdatix.sacpcmp.R;
import com.valdatix.sacpcmp.writeRegistrationData;
import com.valdatix.testing.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class EvaluationAttendeeListTest {

    private MainFragmentsContainerActivity activity;

    /**
     * Before every test this points the app at StubServer, clears the fragment's static instance
     * and copies the stub event files into files/SampleEvent, where the menu and theme readers
     * look.
     */
    @Before
    public void setUp() throws Exception {
        ApplicationClass.setBaseUrl(StubServer.baseUrl());
        EvaluationAttendeeList.instance = null;
        Context ctx = RuntimeEnvironment.getApplication();
        File dir = new File(ctx.getFilesDir(), "SampleEvent");
        dir.mkdirs();
        // listFiles is null when the stub directory is missing, and that fails setup with an
        // exception.
        for (File f : new File("stubs/data/events/SampleEvent").listFiles()) {
            if (f.isFile())
                Files.copy(f.toPath(), new File(dir, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Signs in as the user, opens the event's main screen and taps the Evaluation menu entry. */
    private EvaluationAttendeeList open(String memberKey) {
        final EvaluationAttendeeList frag = start(memberKey);
        // The model arrives from a background load. The layout afterwards lets the ListView build
        // the row views that row() looks for.
        waitFor(() -> frag.evaluationModel != null);
        layout();
        return frag;
    }

    private EvaluationAttendeeList start(String memberKey) {
        // The saved key is the acting user; the post test checks that it is sent as
        // UserProfileKey.
        writeRegistrationData.saveClientMemprofileKey(RuntimeEnvironment.getApplication(), memberKey, ApplicationClass.ClientKey);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MainFragmentsContainerActivity.class).putExtra("eventkey", "SampleEvent");
        activity = Robolectric.buildActivity(MainFragmentsContainerActivity.class, i).setup().visible().get();
        int pos = 0;
        // Throws IndexOutOfBoundsException if the menu has no Evaluation entry.
        while (!"Evaluation".equals(activity.getMenuList().get(pos).getTypeKey()))
            pos++;
        new MenuClickListener(activity, activity.getMenuList(), "SampleEvent").handleMenuClicked("Evaluation", pos, null);
        // The click pushes the fragment onto activity.mStacks, so the top of the stack is the new
        // fragment.
        return (EvaluationAttendeeList) activity.mStacks.peek();
    }

    private void waitFor(BooleanSupplier done) {
        // Ten-second limit. Each pass runs the work posted to the main thread, then sleeps 20 ms
        // to give background threads time, and the final idle runs what the last step posted.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("timed out", System.currentTimeMillis() < end);
            SystemClock.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void layout() {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // Exactly 1080 by 4000 px, tall enough for every attendee row to get a child view.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
    }

    /** The list row of the attendee, as shown. */
    private View row(String key) {
        ListView lv = (ListView) activity.findViewById(R.id.lvEvaluation);
        // Child i matches adapter position i only while the first visible position is 0.
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (((Eval_AttendeesModelClass) lv.getItemAtPosition(i)).getEventUserProfileKey().equals(key))
                return lv.getChildAt(i);
        }
        throw new AssertionError("no row " + key);
    }

    private Eval_AttendeesModelClass model(EvaluationAttendeeList frag, String key) {
        for (Eval_AttendeesModelClass r : frag.evaluationModel.getRatings())
            if (r.getEventUserProfileKey().equals(key))
                return r;
        throw new AssertionError("no attendee " + key);
    }

    /** A finger tap on the row's rating bar at the given number of stars. */
    private void tapStars(String key, int stars) {
        RatingBar bar = (RatingBar) row(key).findViewById(R.id.ratBar_eval);
        // Aims a tenth of a star inside the chosen star. With a content width of 500 and no
        // padding, 3 stars gives 500 × 2.9 / 5 = 290, inside the third star's span of 200 to 300.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * (stars - 0.1f) / 5f;
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point 50 ms apart make a tap; the layout afterwards redraws
        // the rows.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        layout();
    }

    private String label(String key) {
        return ((TextView) row(key).findViewById(R.id.txtComment)).getText().toString();
    }

    /** Opens the comment screen of the row, types the text, and taps Save (or Delete). */
    private void comment(String key, String text, boolean save) {
        row(key).findViewById(R.id.txtComment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The comment label opens AddAttendeeComments on top of the stack; Save or Delete returns
        // to the list.
        assertTrue(activity.mStacks.peek() instanceof AddAttendeeComments);
        ((EditText) activity.findViewById(R.id.message)).setText(text);
        activity.findViewById(save ? R.id.rlBtnSave : R.id.rlBtnDelete).performClick();
        layout();
    }

    private Dialog dialog(String message) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        assertTrue(d.isShowing());
        // The dialog's text view uses the same id, R.id.message, as the comment editor.
        assertEquals(message, ((TextView) d.findViewById(R.id.message)).getText().toString());
        return d;
    }

    /** Taps Yes in the confirmation and waits for the dialog with the answer. */
    private Dialog confirmAndWait(String message) {
        // Yes starts the post on another thread, so the wait looks for the answer's message rather
        // than taking the first dialog that shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
                && message.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString()));
        return ShadowDialog.getLatestDialog();
    }

    private JSONObject saveAndReadBody(EvaluationAttendeeList frag) throws Exception {
        activity.findViewById(R.id.btnSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog("You are about to submit your evaluations, continue?");
        // Save builds the request text before the confirmation, so the body can be read without
        // sending it.
        return new JSONObject(frag.requestString);
    }

    private JSONObject posted(JSONObject body, String key) throws Exception {
        JSONArray a = body.getJSONArray("Ratings");
        JSONObject found = null;
        for (int i = 0; i < a.length(); i++) {
            if (a.getJSONObject(i).getString("EntityKey").equals(key)) {
                // A second entry for the same key fails the test; an absent key returns null.
                assertEquals("one entry per attendee", null, found);
                found = a.getJSONObject(i);
            }
        }
        return found;
    }

    @Test
    public void leaderSeesAttendeesFromService() {
        // In the stub data UP-ALICE is allowed to evaluate, and her list holds four attendees.
        EvaluationAttendeeList frag = open("UP-ALICE");
        assertEquals("Evaluation", ((TextView) activity.findViewById(R.id.header)).getText().toString());
        assertEquals(4, frag.adapter.getCount());
        View bob = row("UP-BOB");
        assertEquals("Bob Baker", ((TextView) bob.findViewById(R.id.txtName_eval)).getText().toString());
        assertEquals("Sales Engineer", ((TextView) bob.findViewById(R.id.txtTitle_eval)).getText().toString());
        assertEquals("Harbor Logistics", ((TextView) bob.findViewById(R.id.txtmpEmployer_eval)).getText().toString());
        assertEquals(model(frag, "UP-BOB").getRating(), ((RatingBar) bob.findViewById(R.id.ratBar_eval)).getRating(), 0f);
        // The label reads "Comment" for an empty comment and "Edit Comment" otherwise.
        assertEquals(model(frag, "UP-BOB").getComment().isEmpty() ? "Comment" : "Edit Comment", label("UP-BOB"));
    }

    @Test
    public void rateChangeAndClearByTappingSameValue() {
        EvaluationAttendeeList frag = open("UP-ALICE");
        Eval_AttendeesModelClass dev = model(frag, "UP-DEV");
        RatingBar bar = (RatingBar) row("UP-DEV").findViewById(R.id.ratBar_eval);
        // Tapping a new value sets it; tapping the value already shown clears it to 0.
        tapStars("UP-DEV", 3);
        assertEquals(3, dev.getRating());
        tapStars("UP-DEV", 5);
        assertEquals(5, dev.getRating());
        assertEquals(5f, bar.getRating(), 0f);
        tapStars("UP-DEV", 5);
        assertEquals(0, dev.getRating());
        assertEquals(0f, bar.getRating(), 0f);
        // Clearing the rating also leaves isUpdate false.
        assertFalse(dev.isUpdate());
        tapStars("UP-DEV", 2);
        assertEquals(2, dev.getRating());
        // Four changes on the one row still leave a single entry in updatedList.
        assertEquals(1, frag.updatedList.size());
    }

    @Test
    public void commentSaveReturnsToRowAndDeleteDiscards() {
        EvaluationAttendeeList frag = open("UP-ALICE");
        // Save copies the typed text into the model and marks the row updated. Delete keeps the
        // earlier comment and leaves updatedList as it was.
        row("UP-ERIN").findViewById(R.id.txtComment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Erin Lopez", ((TextView) activity.findViewById(R.id.txtNoteTitle)).getText().toString());
        ((EditText) activity.findViewById(R.id.message)).setText("Great talk");
        activity.findViewById(R.id.rlBtnSave).performClick();
        layout();
        assertSame(frag, activity.mStacks.peek());
        assertEquals("Great talk", model(frag, "UP-ERIN").getComment());
        assertEquals("Edit Comment", label("UP-ERIN"));
        assertTrue(frag.updatedList.contains(model(frag, "UP-ERIN")));

        row("UP-ERIN").findViewById(R.id.txtComment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Great talk", ((EditText) activity.findViewById(R.id.message)).getText().toString());
        ((EditText) activity.findViewById(R.id.message)).setText("dropped");
        activity.findViewById(R.id.rlBtnDelete).performClick();
        layout();
        assertSame(frag, activity.mStacks.peek());
        assertEquals("Great talk", model(frag, "UP-ERIN").getComment());
        assertEquals(1, frag.updatedList.size());
    }

    @Test
    public void postHoldsChangedRowsOnceWithTheirOwnComments() throws Exception {
        EvaluationAttendeeList frag = open("UP-ALICE");
        // Saving with nothing changed only shows "No updated record found." and stays on the list.
        activity.findViewById(R.id.btnSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog("No updated record found.").findViewById(R.id.dialog_ok).performClick();
        assertSame(frag, activity.mStacks.peek());

        tapStars("UP-BOB", 2);
        tapStars("UP-BOB", 4);
        comment("UP-BOB", "Keen", true);
        // Rating 3 and then 3 again clears it. The row is still posted, with rating 0 and no
        // comment.
        tapStars("UP-DEV", 3);
        tapStars("UP-DEV", 3);
        JSONObject body = saveAndReadBody(frag);
        assertEquals("SampleEvent", body.getString("EventKey"));
        assertEquals(2, body.getJSONArray("Ratings").length());
        JSONObject bob = posted(body, "UP-BOB");
        assertEquals(4, bob.getInt("Rating"));
        assertEquals("Keen", bob.getString("Comment"));
        assertEquals("UP-ALICE", bob.getString("UserProfileKey"));
        JSONObject dev = posted(body, "UP-DEV");
        assertEquals(0, dev.getInt("Rating"));
        assertEquals("", dev.optString("Comment"));

        // Cancel closes the confirmation without posting.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void submitPostsAndTheNextListShowsIt() throws Exception {
        EvaluationAttendeeList frag = open("UP-ALICE");
        // Picks a value that differs from the stored rating, so the tap sets it instead of
        // clearing it: a stored 4 gives 2, anything else gives 4.
        int stars = model(frag, "UP-CAROL").getRating() == 4 ? 2 : 4;
        // The time suffix makes the note differ from every earlier run. The non-ASCII characters
        // check that the text survives the post and the reload.
        String note = "Sharp, très bien – " + System.nanoTime();
        tapStars("UP-CAROL", stars);
        comment("UP-CAROL", note, true);
        saveAndReadBody(frag);
        confirmAndWait("You have successfully submitted your evaluations.").findViewById(R.id.dialog_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After OK on the success dialog the fragment is popped, leaving one stack entry.
        assertEquals(1, activity.mStacks.size());

        frag = open("UP-ALICE");
        Eval_AttendeesModelClass carol = model(frag, "UP-CAROL");
        assertEquals(stars, ((RatingBar) row("UP-CAROL").findViewById(R.id.ratBar_eval)).getRating(), 0f);
        assertEquals(note, carol.getComment());
        assertEquals("Edit Comment", label("UP-CAROL"));
        // a rating from the service is cleared by one tap on it, and its comment stays
        tapStars("UP-CAROL", stars);
        assertEquals(0, carol.getRating());
        assertEquals(note, carol.getComment());

        // Cancel also pops the fragment without posting.
        activity.findViewById(R.id.btnCancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.mStacks.size());
    }

    @Test
    public void statusOtherThanSucesssIsAnIssueAndOkStays() throws Exception {
        // Port 0 takes any free port. Every request has its body read and is answered with status
        // 200 and a body whose Status is "Failure".
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", ex -> {
            byte[] b = "{\"Status\":\"Failure\"}".getBytes("UTF-8");
            ex.getRequestBody().readAllBytes();
            ex.sendResponseHeaders(200, b.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(b);
            }
        });
        server.start();
        try {
            EvaluationAttendeeList frag = open("UP-ALICE");
            // Set after open, so the list still loads from StubServer and only the post goes to
            // this server.
            ApplicationClass.postRatingUrl = "http://localhost:" + server.getAddress().getPort() + "/Rating/Post";
            tapStars("UP-BOB", 1);
            saveAndReadBody(frag);
            confirmAndWait("There seems to be some issue, please try again.").findViewById(R.id.dialog_ok).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertSame(frag, activity.mStacks.peek());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void failedPostAndFailedListAreShownAsAnIssue() throws Exception {
        String issue = "There seems to be some issue, please try again.";
        EvaluationAttendeeList frag = open("UP-ALICE");
        // A path the stub does not serve makes the post fail.
        ApplicationClass.postRatingUrl = StubServer.baseUrl() + "Rating/Missing";
        tapStars("UP-BOB", 3);
        saveAndReadBody(frag);
        confirmAndWait(issue).findViewById(R.id.dialog_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(frag, activity.mStacks.peek());

        // Pointing the list address at a missing path makes the next load fail. The wait skips the
        // ProgressDialog, which is also a Dialog, until the answer is shown.
        ApplicationClass.getRatingUrl = StubServer.baseUrl() + "Rating/Missing?EventKey=";
        start("UP-ALICE");
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        dialog(issue);
    }

    @Test
    public void nonLeaderIsRefusedAndOkLeaves() {
        // UP-BOB may not evaluate, so no adapter is set, and OK pops the fragment.
        open("UP-BOB");
        assertNull(((ListView) activity.findViewById(R.id.lvEvaluation)).getAdapter());
        Dialog d = dialog("You do not have permission to perform evaluation.");
        d.findViewById(R.id.dialog_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
        assertEquals(1, activity.mStacks.size());
    }
}
