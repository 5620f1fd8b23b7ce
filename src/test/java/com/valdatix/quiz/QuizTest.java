/*
 * Robolectric tests that drive MainFragmentsContainerActivity through its quiz screens, with the
 * event's JSON files copied into app storage and the StubServer service answering the app's HTTP
 * calls. setUp must run first: it clears the app's static singletons, points the base URL at the
 * stub, seeds the event folder and stores a fresh sign-in whose random key keeps this test's
 * answers and attempts apart from every other record on the stub. The helpers open the list
 * through the menu listener, find rows, options and buttons by view id, tap them and pump the main
 * looper until the UI reaches the expected state. Assertions then read the views, the files the
 * app wrote into the event folder and what the stub returns.
 */
package com.valdatix.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valdatix.fragments.MenuClickListener;
import com.valdatix.sacpcmp.ActivityClassSingleton;
import com.valdatix.sacpcmp.ApplicationClass;
import com.valdatix.sacpcmp.ApplicationResource;
import com.valdatix.sacpcmp.ApplicationSettings;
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
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import utils.ClientAuth;

/**
 * Quizzes as a signed-in user meets them: the list opened from the menu, a quiz's pages, the saved answers,
 * the submission to the stub service and the review of an attempted quiz.
 */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    /**
     * Passed to the activity as the "eventkey" extra and to the menu listener, and also used as
     * the name of the folder under the app's files directory that holds the event's JSON files.
     */
    private static final String E = "SampleEvent";
    private Context ctx;
    /**
     * The tests seed this folder from stubs/data/events and later read or rewrite quizdata.json,
     * Quizes.json and QuizResponses.json in it directly, either to check what the app stored or to
     * shape what it loads.
     */
    private File eventDir;
    /**
     * Profile key of the sign-in made in setUp; stored UserProfileKey values are compared against
     * it.
     */
    private String user;
    /**
     * Built lazily by openList so that one activity serves a whole test, including reopening the
     * list after a back press.
     */
    private MainFragmentsContainerActivity act;
    /**
     * Formatted once, in the default time zone and in the same month/day/year pattern the
     * "Completed on" label uses, so a test that runs across midnight would compare against the
     * earlier day.
     */
    private final String today = new SimpleDateFormat("MM/dd/yyyy").format(new Date());

    @Before
    public void setUp() throws Exception {
        // These fields are static and outlive a single test, so they are reset and the base URL is
        // set before any activity is built; otherwise an earlier test's activity, settings or
        // resources would be picked up.
        ApplicationClass.setBaseUrl(StubServer.baseUrl());
        ActivityClassSingleton.act_instance = null;
        ApplicationSettings.AppSetting = null;
        ApplicationResource._instance = null;
        ctx = RuntimeEnvironment.getApplication();
        eventDir = new File(ctx.getFilesDir(), E);
        eventDir.mkdirs();
        // A relative path, so the tests must run from the directory that contains stubs; listFiles
        // returns null if it is missing. Files.copy without options fails when a target already
        // exists, so this step depends on each test getting a fresh files directory.
        for (File f : new File("stubs/data/events/" + E).listFiles())
            if (f.isFile())
                Files.copy(f.toPath(), new File(eventDir, f.getName()).toPath());
        user = signIn();
    }

    /** Stores a sign-in as the sign-in screen does, for alice under a key of this test's own. */
    private String signIn() {
        // A random suffix makes each sign-in a new user, so answers that earlier tests posted to
        // the shared stub never match this key.
        String key = "UP-QUIZ-" + UUID.randomUUID();
        // Profile key and member profile key are the same value, so records written under either
        // key belong to this user.
        ClientAuth auth = new Gson().fromJson("{\"UserName\":\"alice\",\"Userprofilekey\":\"" + key + "\",\"MemberProfileKey\":\""
                + key + "\",\"FirstName\":\"Alice\",\"LastName\":\"Archer\",\"Email\":\"alice@example.com\","
                + "\"Company\":\"Sample Events Inc.\",\"Title\":\"Program Lead\"}", ClientAuth.class);
        // The same three stores the sign-in screen writes; a later call overwrites them, which is
        // how the tests switch to a second user partway through.
        writeRegistrationData.saveClientMapping(ctx, ApplicationClass.ClientKey, auth);
        writeRegistrationData.saveClientMemprofileKey(ctx, key, ApplicationClass.ClientKey);
        writeRegistrationData.saveRegisterData(ctx, ApplicationClass.ClientKey, "Alice Archer", "Sample Events Inc.",
                "alice@example.com", "", "Program Lead", "alice", "", "", "Alice", "Archer", "");
        return key;
    }

    // ------------------------------------------------------------------ driving the screens

    private void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Fails after 60 s of wall-clock time. Each round advances the paused main looper by 50 ms
        // of simulated time and sleeps 20 ms of real time so background work such as AsyncTask
        // workers can finish and post back.
        for (long end = System.currentTimeMillis() + 60000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // One more idle after the condition holds lets callbacks posted in the same pass run;
        // waitUntil(() -> true) therefore means "run what a tap has posted".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Opens the quiz list as the menu does and waits until its rows are shown. */
    private void openList() throws Exception {
        if (act == null)
            act = Robolectric.buildActivity(MainFragmentsContainerActivity.class,
                    new Intent(ctx, MainFragmentsContainerActivity.class).putExtra("eventkey", E)).setup().get();
        // Opens the list the same way a menu tap does, so the fragment is created through the
        // app's own navigation.
        new MenuClickListener(act, act.getMenuList(), E).handleMenuClicked(MenuClickListener.MENU_QUIZ, 4, null);
        waitForList();
    }

    /** Waits until the quiz list shows its two rows. */
    private void waitForList() throws Exception {
        waitUntil(() -> {
            RecyclerView r = act.findViewById(R.id.recycler_quiz_list);
            // Requires exactly two attached rows, the two quizzes in the seeded Quizes.json; a
            // list that shows more or fewer rows makes this wait time out.
            return r != null && r.getAdapter() != null && r.getChildCount() == 2;
        });
    }

    /**
     * Searches only attached child views, not adapter positions, which works because both rows fit
     * on screen.
     */
    private View row(String name) {
        RecyclerView list = act.findViewById(R.id.recycler_quiz_list);
        for (int i = 0; i < list.getChildCount(); i++)
            if (name.equals(text(list.getChildAt(i), R.id.LST_ProductName)))
                return list.getChildAt(i);
        throw new AssertionError("no row " + name);
    }

    private String completed(String quiz) {
        TextView t = row(quiz).findViewById(R.id.txt_completed);
        // Returns "" when the label is hidden, so a test that expects "" is asserting that the
        // quiz is listed as not attempted.
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
    }

    private void openQuiz(String name) throws Exception {
        row(name).performClick();
        waitUntil(() -> act.findViewById(R.id.recycler_quiz) != null);
    }

    /**
     * Trimmed, so padding around a label does not affect the equality checks.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString().trim();
    }

    private String text(int id) {
        // Starts from the activity's decor view, which does not contain dialogs; those have their
        // own windows and are read through dialog().
        return text(act.getWindow().getDecorView(), id);
    }

    private boolean shown(int id) {
        View v = act.findViewById(id);
        // A view that is missing from the hierarchy counts as not shown.
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    private void tap(int id) throws Exception {
        act.findViewById(id).performClick();
        waitUntil(() -> true);
    }

    private RadioButton option(String label) {
        RadioGroup g = act.findViewById(R.id.re_ansoptions);
        // Matches the label exactly against each child of the option group, and fails the test
        // rather than returning null.
        for (int i = 0; i < g.getChildCount(); i++)
            if (((RadioButton) g.getChildAt(i)).getText().toString().equals(label))
                return (RadioButton) g.getChildAt(i);
        throw new AssertionError("no option " + label);
    }

    private void choose(String label) throws Exception {
        option(label).performClick();
        waitUntil(() -> true);
    }

    /** Binds the question on screen again, as a refresh of its list does. */
    private void refreshQuestion() throws Exception {
        ((RecyclerView) act.findViewById(R.id.recycler_quiz)).getAdapter().notifyDataSetChanged();
        waitUntil(() -> true);
    }

    /** Message of the dialog on screen; its first button (OK / Yes) is tapped when ok is true. */
    private String dialog(boolean ok) throws Exception {
        // getLatestDialog returns the last dialog created even after it was dismissed, so the
        // isShowing check makes sure a new dialog is actually on screen.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing());
        String message = ((TextView) d.findViewById(R.id.message)).getText().toString();
        if (ok)
            d.findViewById(R.id.dialog_ok).performClick();
        else
            d.dismiss();
        waitUntil(() -> true);
        return message;
    }

    private void postToStub(String user, String mapping, String... questionAnswer) throws Exception {
        JSONArray elements = new JSONArray();
        // The varargs alternate question key and answer key: ("SEL-PRODUCT-1", "SEI-PRODUCT-1-C")
        // gives one element. An odd count throws on the missing answer.
        for (int i = 0; i < questionAnswer.length; i += 2)
            elements.put(new JSONObject().put("SurveyElementKey", questionAnswer[i]).put("SurveyElementItemKey", questionAnswer[i + 1]));
        // Posts straight to the stub, so the service records an attempt that never passed through
        // the app's screens or local files.
        StubServer.request("POST", "Quiz/Post", new JSONObject().put("UserProfileKey", user)
                .put("SurveyMappingKEY", mapping).put("Elements", elements).toString());
    }

    private JSONObject json(String name) throws Exception {
        // The file must hold a JSON object; QuizResponses.json holds an array and is read
        // separately in the tests below.
        return new JSONObject(new String(Files.readAllBytes(new File(eventDir, name).toPath()), StandardCharsets.UTF_8));
    }

    private void offline() {
        // With no active network info, the app's connectivity checks see the device as offline.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void listMarksQuizzesAttemptedFromLocalRecordElseServerElseNotWhenOffline() throws Exception {
        // Welcome is attempted only by a local record carrying a fixed date, while Product is
        // attempted only on the stub, whose attempt the list then dates today.
        writeRegistrationData.saveQuizAttemptForEvent(ctx, E, user, "CSU-WELCOME", "01/02/2026");
        postToStub(user, "SMA-PRODUCT", "SEL-PRODUCT-1", "SEI-PRODUCT-1-C");
        openList();
        assertEquals("Completed on 01/02/2026", completed("Welcome Quiz"));
        assertEquals("Completed on " + today, completed("Product Knowledge Quiz"));
        // the server's answer is kept: the attempt date and the answers
        assertEquals(today, writeRegistrationData.getQuizAttemptDate(ctx, E, user, "CSU-PRODUCT"));
        // quizdata.json is keyed by the quiz's CSU key, and each entry is an array holding one
        // object per saved answer.
        JSONObject answer = json("quizdata.json").getJSONArray("CSU-PRODUCT").getJSONObject(0);
        assertEquals("SEL-PRODUCT-1|" + user + "|SEI-PRODUCT-1-C",
                answer.getString("QuestionKey") + "|" + answer.getString("UserProfileKey") + "|" + answer.getString("AnswerKey"));

        // offline, a quiz only the server knows as attempted is listed as not attempted
        String other = signIn();
        // The second user's Welcome attempt exists only on the stub, and no local record is
        // written for it.
        postToStub(other, "SMA-WELCOME", "SEL-WELCOME-1", "SEI-WELCOME-1-A");
        offline();
        // Leaves the list so that openList goes through the menu again and reloads while offline.
        act.onBackPressed();
        openList();
        assertEquals("", completed("Welcome Quiz"));
    }

    @Test
    public void leavingTheListWhileItLoadsGoesBackToTheMenu() throws Exception {
        act = Robolectric.buildActivity(MainFragmentsContainerActivity.class,
                new Intent(ctx, MainFragmentsContainerActivity.class).putExtra("eventkey", E)).setup().get();
        // The paused executor keeps the list's background load from running until runAll, so the
        // back press happens while loading is still in flight.
        PausedExecutorService loading = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(loading);
        new MenuClickListener(act, act.getMenuList(), E).handleMenuClicked(MenuClickListener.MENU_QUIZ, 4, null);
        shadowOf(Looper.getMainLooper()).idle();
        act.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        loading.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        // Once the late result is delivered, the list must not have been shown over the menu.
        assertFalse(shown(R.id.recycler_quiz_list));
    }

    @Test
    public void quizShowsDisclaimerThenOneQuestionPerPageWithConfirmAndScore() throws Exception {
        openList();
        openQuiz("Product Knowledge Quiz");
        // Page 0 is the disclaimer, and the questions start on the page after it.
        assertTrue(shown(R.id.txt_disclaimer));
        assertFalse(shown(R.id.prevBtn));
        tap(R.id.nextBtn);
        assertFalse(shown(R.id.txt_disclaimer));
        assertEquals("1. How many days does the event last?", text(R.id.txt_question));
        assertEquals("1 of 3", text(R.id.txt_questionCounter));
        // The question's marks; the total below grows by this amount only when an answer is
        // correct.
        assertEquals("Score: 5", text(R.id.txt_marks));
        assertEquals("Confirm", text(R.id.nextBtn));
        assertFalse(shown(R.id.prevBtn));

        tap(R.id.nextBtn);
        // An empty confirm only shows a dialog, and the page counter stays on question 1.
        assertEquals("Please select one of answer before confirming.", dialog(false));
        assertEquals("1 of 3", text(R.id.txt_questionCounter));

        choose("Three");
        tap(R.id.nextBtn);
        assertTrue(text(R.id.txt_successmsg).contains("Your answer is correct."));
        assertEquals("Your Total Score: 5", text(R.id.txt_score));
        assertEquals("Next", text(R.id.nextBtn));

        tap(R.id.nextBtn);
        assertEquals("2 of 3", text(R.id.txt_questionCounter));
        assertTrue(shown(R.id.prevBtn));
        choose("Marketing");
        tap(R.id.nextBtn);
        assertTrue(text(R.id.txt_successmsg).contains("Your answer is wrong."));
        // A wrong answer adds nothing, so the total stays at 5.
        assertEquals("Your Total Score: 5", text(R.id.txt_score));

        // going back and forward again scores no page twice
        tap(R.id.prevBtn);
        assertEquals("1 of 3", text(R.id.txt_questionCounter));
        // The first tap moves to page 2 and the second to page 3, since both pages were already
        // confirmed and their button reads Next.
        tap(R.id.nextBtn);
        tap(R.id.nextBtn);
        assertEquals("3 of 3", text(R.id.txt_questionCounter));
        assertEquals("Your Total Score: 5", text(R.id.txt_score));
    }

    @Test
    public void aRefreshedQuestionShowsItsOptionsOnceAndKeepsTheAnswer() throws Exception {
        openList();
        openQuiz("Product Knowledge Quiz");
        tap(R.id.nextBtn);
        choose("Three");
        refreshQuestion();
        // Rebinding must replace the options rather than append to them, so three options stay
        // three instead of becoming six.
        assertEquals(3, ((ViewGroup) act.findViewById(R.id.re_ansoptions)).getChildCount());
        tap(R.id.nextBtn);
        assertTrue(text(R.id.txt_successmsg).contains("Your answer is correct."));
        refreshQuestion();
        // After confirming, the answered list is rebound the same way and still holds three
        // children.
        assertEquals(3, ((ViewGroup) act.findViewById(R.id.layout_list)).getChildCount());
    }

    @Test
    public void aRecycledRowForAQuizWithoutANameShowsNoOtherName() throws Exception {
        JSONObject quizzes = json("Quizes.json");
        // The second quiz loses its name, so its row has no name to show.
        quizzes.getJSONArray("SurveyList").getJSONObject(1).remove("CSU_Name");
        Files.write(new File(eventDir, "Quizes.json").toPath(), quizzes.toString().getBytes(StandardCharsets.UTF_8));
        openList();
        RecyclerView list = act.findViewById(R.id.recycler_quiz_list);
        RecyclerView.ViewHolder welcome = list.findViewHolderForAdapterPosition(0);
        // Binds position 1 into the holder that showed the Welcome quiz, as a recycled row would;
        // the name view must be hidden rather than keep the old text.
        list.getAdapter().bindViewHolder(welcome, 1);
        assertEquals(View.GONE, welcome.itemView.findViewById(R.id.LST_ProductName).getVisibility());
    }

    @Test
    public void answersAreSavedAsTheUserGoesAndResumedForThisUserOnly() throws Exception {
        openList();
        openQuiz("Product Knowledge Quiz");
        tap(R.id.nextBtn);
        choose("Three");
        tap(R.id.nextBtn);
        tap(R.id.nextBtn);
        choose("Marketing");
        tap(R.id.nextBtn);
        tap(R.id.nextBtn);
        // Two answers were confirmed, so two entries are saved; question 3 was never confirmed.
        JSONArray saved = json("quizdata.json").getJSONArray("CSU-PRODUCT");
        assertEquals(2, saved.length());
        assertEquals("SEI-PRODUCT-1-C", saved.getJSONObject(0).getString("AnswerKey"));
        assertEquals("SEI-PRODUCT-2-A", saved.getJSONObject(1).getString("AnswerKey"));
        // another user's answer to question 3 in the same file is not taken over
        saved.put(new JSONObject().put("QuestionKey", "SEL-PRODUCT-3").put("UserProfileKey", "UP-SOMEONE-ELSE")
                .put("AnswerKey", "SEI-PRODUCT-3-A"));
        // Only CSU-PRODUCT is written back, now with an extra answer to question 3 under another
        // profile key.
        Files.write(new File(eventDir, "quizdata.json").toPath(),
                new JSONObject().put("CSU-PRODUCT", saved).toString().getBytes(StandardCharsets.UTF_8));

        act.onBackPressed();
        waitForList();
        openQuiz("Product Knowledge Quiz");
        // The quiz has no attempt on the stub, so the disclaimer shows again and this tap moves to
        // question 1.
        tap(R.id.nextBtn);
        assertTrue(option("Three").isChecked());
        assertFalse(option("Three").isClickable());
        // Resumed answers are scored again: 5 for the correct first answer and nothing for the
        // wrong second one.
        assertEquals("Your Total Score: 5", text(R.id.txt_score));
        assertEquals("Next", text(R.id.nextBtn));
        tap(R.id.nextBtn);
        assertTrue(option("Marketing").isChecked());
        tap(R.id.nextBtn);
        assertEquals("3 of 3", text(R.id.txt_questionCounter));
        // The other user's answer is ignored, so question 3 is open and unanswered while the total
        // stays at 5.
        assertFalse(option("My Schedule").isChecked());
        assertTrue(option("My Schedule").isClickable());
        assertEquals("Your Total Score: 5", text(R.id.txt_score));
    }

    @Test
    public void submitStoresPostsAndShowsTheResult() throws Exception {
        // A fixed device id makes the DeviceID value in the post body predictable.
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        openList();
        openQuiz("Welcome Quiz");
        // one question: page 0 is also the last page, and Previous stays hidden there
        assertFalse(shown(R.id.prevBtn));
        assertEquals("1 of 1", text(R.id.txt_questionCounter));
        assertEquals("Submit", text(R.id.nextBtn));
        choose("Lisbon");
        tap(R.id.nextBtn);
        assertEquals("You are about to submit the Welcome Quiz. Once submitted, no changes can be made.", dialog(true));
        waitUntil(() -> act.findViewById(R.id.txt_passing_status) != null);
        assertEquals("Thank you for taking the Welcome Quiz.", text(R.id.txt_confirmation));
        // One correct answer worth 5 marks is enough for a pass in the seeded quiz.
        assertEquals("Your Score: 5", text(R.id.txt_score));
        assertEquals("Status: Pass", text(R.id.txt_passing_status));
        assertEquals(today, writeRegistrationData.getQuizAttemptDate(ctx, E, user, "CSU-WELCOME"));

        // the post body, as kept in QuizResponses.json with its sync flag
        JSONArray responses = new JSONArray(new String(Files.readAllBytes(new File(eventDir, "QuizResponses.json").toPath()), "UTF-8"));
        assertEquals(1, responses.length());
        JSONObject body = responses.getJSONObject(0);
        assertTrue(body.getBoolean("SyncFlag"));
        assertEquals("SMA-WELCOME|" + user + "|SampleClient|alice@example.com|Alice Archer|Sample Events Inc.|Program Lead",
                body.getString("SurveyMappingKEY") + "|" + body.getString("UserProfileKey") + "|" + body.getString("ClientKey") + "|"
                        + body.getString("UserEmail") + "|" + body.getString("UserName") + "|" + body.getString("UserOrganization") + "|"
                        + body.getString("UserTitle"));
        assertEquals("device-1", body.getString("DeviceID"));
        JSONObject element = body.getJSONArray("Elements").getJSONObject(0);
        assertEquals("SEL-WELCOME-1|SEI-WELCOME-1-A|RadioButtonList", element.getString("SurveyElementKey") + "|"
                + element.getString("SurveyElementItemKey") + "|" + element.getString("SurveyElementTypeName"));

        // the service has it: the list shows the quiz attempted even without the local record
        JSONObject result = new JSONObject(StubServer.request("GET", "Quiz/Result?EventKey=" + E + "&UserProfileKey=" + user
                + "&SurveyMappingKey=SMA-WELCOME", null));
        assertEquals("SEI-WELCOME-1-A", result.getJSONArray("QuizResultList").getJSONObject(0).getString("AnswerKey"));
        // commit writes synchronously, so the cleared preferences are already empty when the list
        // reloads.
        ctx.getSharedPreferences("Quiz", 0).edit().clear().commit();
        tap(R.id.btn_close);
        waitForList();
        assertEquals("Completed on " + today, completed("Welcome Quiz"));
    }

    @Test
    public void syncFlagIsFalseWhenTheServiceRefusesOrTheDeviceIsOffline() throws Exception {
        // A path the stub does not serve, so the app's post fails; Oslo is a wrong answer, so this
        // attempt fails.
        ApplicationClass.PostQuiz = StubServer.baseUrl() + "Quiz/NoSuchPost";
        openList();
        openQuiz("Welcome Quiz");
        choose("Oslo");
        tap(R.id.nextBtn);
        dialog(true);
        waitUntil(() -> act.findViewById(R.id.txt_passing_status) != null);
        assertEquals("Status: Fail", text(R.id.txt_passing_status));

        // Switching to a new user while offline gives a second post that cannot reach the service
        // at all.
        String other = signIn();
        offline();
        tap(R.id.btn_close);
        openList();
        openQuiz("Welcome Quiz");
        choose("Lisbon");
        tap(R.id.nextBtn);
        dialog(true);
        waitUntil(() -> act.findViewById(R.id.txt_passing_status) != null);
        JSONArray responses = new JSONArray(new String(Files.readAllBytes(new File(eventDir, "QuizResponses.json").toPath()), "UTF-8"));
        // Responses are appended in submission order, and both stay unsynced.
        assertEquals(2, responses.length());
        assertEquals(user, responses.getJSONObject(0).getString("UserProfileKey"));
        assertFalse(responses.getJSONObject(0).getBoolean("SyncFlag"));
        assertEquals(other, responses.getJSONObject(1).getString("UserProfileKey"));
        assertFalse(responses.getJSONObject(1).getBoolean("SyncFlag"));
    }

    @Test
    public void attemptedQuizOpensReadOnlyWithTheGivenAnswersAndExit() throws Exception {
        // All three answers exist on the stub, so the quiz counts as attempted and opens in
        // review.
        postToStub(user, "SMA-PRODUCT", "SEL-PRODUCT-1", "SEI-PRODUCT-1-C", "SEL-PRODUCT-2", "SEI-PRODUCT-2-A",
                "SEL-PRODUCT-3", "SEI-PRODUCT-3-A");
        openList();
        openQuiz("Product Knowledge Quiz");
        // Review skips the disclaimer and opens directly on question 1, with its answer locked.
        assertFalse(shown(R.id.txt_disclaimer));
        assertTrue(option("Three").isChecked());
        assertFalse(option("One").isClickable());
        assertEquals("Next", text(R.id.nextBtn));
        tap(R.id.nextBtn);
        assertTrue(option("Marketing").isChecked());
        tap(R.id.nextBtn);
        assertTrue(option("My Schedule").isChecked());
        // Review has no Next on its last page, and Exit is the only way out.
        assertFalse(shown(R.id.nextBtn));
        tap(R.id.btnExit);
        waitForList();
    }

    @Test
    public void quizOutsideItsWindowShowsItsMessageAndCloses() throws Exception {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        long now = System.currentTimeMillis();
        JSONObject quizzes = json("Quizes.json");
        JSONObject welcome = quizzes.getJSONArray("SurveyList").getJSONObject(0);
        // Welcome opens two hours from now, Product closed two hours ago, and Product has its own
        // closed message.
        welcome.put("StartDateTimeUTC", utc.format(new Date(now + 2 * 3600000L)));
        JSONObject product = quizzes.getJSONArray("SurveyList").getJSONObject(1);
        product.put("EndDateTimeUTC", utc.format(new Date(now - 2 * 3600000L))).put("SurveyClosedMessage", "This quiz has closed.");
        Files.write(new File(eventDir, "Quizes.json").toPath(), quizzes.toString().getBytes(StandardCharsets.UTF_8));

        openList();
        openQuiz("Welcome Quiz");
        // Parsing and formatting both use the default zone, so the expected date is simply the
        // date part of the start string, rearranged to month/day/year.
        assertEquals("Welcome Quiz is not open yet, it will be available after "
                + new SimpleDateFormat("MM/dd/yyyy").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(welcome.getString("StartDateTimeUTC"))), dialog(true));
        waitForList();
        openQuiz("Product Knowledge Quiz");
        // When a closed message is set, it is shown as it stands, and OK returns the user to the
        // list.
        assertEquals("This quiz has closed.", dialog(true));
        waitForList();
    }
}
