/*
 * Robolectric tests that drive MainFragmentsContainerActivity from a prepared event folder and a
 * signed-in client, then read back what the screen shows. setUp clears the static singletons,
 * copies the stub event files into app storage, runs SplashActivity's create once, and signs in
 * against StubServer to store the client mapping and member profile key. Each test calls start to
 * build the activity with the event key. It then acts as a user through tap, openQuiz and press,
 * and checks the outcome through header, top (the activity's mStacks) and shownFragment. Posted
 * work runs only when the tests idle the main looper, so every action is followed by idle or
 * settle before anything is asserted.
 */
package com.valdatix.sacpcmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valdatix.evaluation.EvaluationAttendeeList;
import com.valdatix.fragments.ActivitiesDateWiseTab;
import com.valdatix.fragments.ActivityInfo;
import com.valdatix.fragments.MenuActivity;
import com.valdatix.fragments.MenuTileFragment;
import com.valdatix.matchmaking.MatchMakingResultFragments;
import com.valdatix.quiz.QuizFragment;
import com.valdatix.quiz.QuizListFragment;
import com.valdatix.testing.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import utils.ClientAuth;
import utils.ListCountSingleton;

/** The main screen: the event's menu and the way from it into every module and back. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentsContainerActivityTest {

	/**
	 * Event key passed as the "eventkey" extra, and also the folder name both under the app's
	 * files and under stubs/data/events.
	 */
	private static final String E = "SampleEvent";
	private Context ctx;
	private ApplicationClass app;
	/**
	 * The activity last built by start; every helper reads from it, so a second start within a
	 * test replaces it.
	 */
	private MainFragmentsContainerActivity main;

	@Before
	public void setUp() throws Exception {
		// StubServer must be set before anything sends a request, including the sign-in at the end
		// of setUp.
		ApplicationClass.setBaseUrl(StubServer.baseUrl());
		// These statics live as long as the process, which spans tests; clearing them makes each
		// test load settings, resources and list counts afresh instead of reusing the previous
		// test's.
		ActivityClassSingleton.act_instance = null;
		ListCountSingleton._instance = null;
		ApplicationSettings.AppSetting = null;
		ApplicationResource._instance = null;
		EvaluationAttendeeList.instance = null;
		ctx = RuntimeEnvironment.getApplication();
		app = (ApplicationClass) ctx;
		// The activity finds a downloaded event under files/SampleEvent without any download
		// running; only plain files are copied, so subfolders of the stub are skipped.
		File dir = new File(ctx.getFilesDir(), E);
		dir.mkdirs();
		// If the stub folder is missing, listFiles gives null and setUp fails here with a
		// NullPointerException.
		for (File f : new File("stubs/data/events/" + E).listFiles())
			if (f.isFile())
				Files.copy(f.toPath(), new File(dir, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		// The app's start adds the favourite tables' later columns, as on every launch.
		Robolectric.buildActivity(SplashActivity.class).create();
		// The service's sign-in answer is parsed into ClientAuth and stored per ClientKey, so the
		// activity finds a client mapping and a member profile key as for a signed-in member.
		String answer = StubServer.request("POST", "User/SignIn",
				"{\"ClientKey\":\"SampleClient\",\"UserName\":\"alice\",\"Password\":\"alice123\"}");
		ClientAuth auth = new Gson().fromJson(answer, ClientAuth.class);
		writeRegistrationData.saveClientMapping(ctx, ApplicationClass.ClientKey, auth);
		writeRegistrationData.saveClientMemprofileKey(ctx, auth.getMemberProfileKey(), ApplicationClass.ClientKey);
	}

	/**
	 * setup runs create, start and resume; "eventkey" is always set, and extras are merged
	 * afterwards, so a caller's bundle could overwrite it. The idle lets the first fragment
	 * transaction complete before the caller looks at the stack.
	 */
	private MainFragmentsContainerActivity start(Bundle extras) {
		Intent i = new Intent(ctx, MainFragmentsContainerActivity.class).putExtra("eventkey", E);
		if (extras != null)
			i.putExtras(extras);
		main = Robolectric.buildActivity(MainFragmentsContainerActivity.class, i).setup().get();
		idle();
		return main;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Polls for up to 20 s, idling the main looper between checks so results posted from
	 * background threads reach the UI. The first check past the deadline fails with "timed out".
	 * The extra idle after success runs anything posted together with the final result.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			idle();
			Thread.sleep(20);
		}
		idle();
	}

	/** Waits until the screen's loading dialog has gone (a user cannot press back through it). */
	private static void settle() throws InterruptedException {
		idle();
		// Passes when the latest dialog is not a ProgressDialog or is no longer showing; with no
		// dialog at all, getLatestDialog gives null, instanceof is false, and the wait ends at
		// once.
		waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
	}

	private String header() {
		return ((TextView) main.findViewById(R.id.header)).getText().toString();
	}

	private Fragment top() {
		// The activity's own stack, which the tests compare with shownFragment because after a
		// menu replay the two need not agree.
		return main.mStacks.peek();
	}

	/** The menu entries as shown, and a tap on the one labelled name. */
	private List<String> shown() {
		idle();
		// isTile decides which of the two menu views is in use, and with it which name view each
		// row holds.
		AbsListView menu = main.findViewById(main.isTile() ? R.id.menu_grid : R.id.menu_list);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			// Each row is built fresh from the adapter with no convert view, so names are read
			// even for entries not laid out on screen.
			View item = menu.getAdapter().getView(i, null, menu);
			names.add(((TextView) item.findViewById(main.isTile() ? R.id.menu_tile_name : R.id.menu_list_name)).getText().toString());
		}
		return names;
	}

	private Fragment tap(String name) throws InterruptedException {
		// shown idles first, so the index matches the adapter's current contents; a name not in
		// the menu fails the assertion with that name as the message.
		int i = shown().indexOf(name);
		AbsListView menu = main.findViewById(main.isTile() ? R.id.menu_grid : R.id.menu_list);
		assertTrue(name, i >= 0);
		// The clicked view, position and id all come from the same index i, so the listener sees
		// the id equal to the position.
		menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
		// For an entry that opens nothing, the stack top after settling is still the menu.
		settle();
		return top();
	}

	/**
	 * Replaces a stored event file and dates it exactly 2000 ms after the old file rather than by
	 * the clock, so the time always moves forward; for a missing file lastModified gives 0 and the
	 * new time becomes 2000 ms after the epoch.
	 */
	private void write(String name, String text) throws Exception {
		File f = new File(ctx.getFilesDir(), E + "/" + name);
		long before = f.lastModified();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		f.setLastModified(before + 2000);
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void opensWithTheEventsMenuAsTheEventAsksForIt() throws Exception {
		// The stub's own Menu.json gives the tile layout with these seven entries.
		start(null);
		assertEquals(1, main.mStacks.size());
		assertTrue(top() instanceof MenuTileFragment);
		assertSame(top(), main.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
		assertEquals("Menu", header());
		assertEquals(Arrays.asList("Sessions", "My Schedule", "Happening Now", "My Sessions", "Quizzes", "Evaluation",
				"Matchmaking"), shown());

		// a list, in SortOrder order, with the event's own labels
		write("Menu.json", "{\"Settings\":{\"IsTile\":false},\"Menus\":[{\"TypeKey\":\"Quiz\",\"TypeName\":\"Trivia\",\"SortOrder\":9},"
				+ "{\"TypeKey\":\"ExhibitorTypeList\",\"TypeName\":\"Exhibitors\",\"SortOrder\":3},"
				+ "{\"TypeKey\":\"ActivityTypeList\",\"TypeName\":\"Agenda\",\"SortOrder\":2}]}");
		// A fresh activity reads Menu.json again: IsTile false selects MenuActivity, and SortOrder
		// 2, 3, 9 puts Agenda, Exhibitors and Trivia in that order, whatever their order in the
		// file.
		start(null);
		assertTrue(top() instanceof MenuActivity);
		assertEquals(Arrays.asList("Agenda", "Exhibitors", "Trivia"), shown());
		// an entry without a screen here does nothing; the others open under the event's label
		tap("Exhibitors");
		// The stack still holds only the menu, and no menu type was recorded.
		assertEquals(1, main.mStacks.size());
		assertNull(app.getMenuType());
		assertTrue(tap("Trivia") instanceof QuizListFragment);
		assertEquals("Trivia", header());
		// Trivia's position is its index in the sorted list: Agenda 0, Exhibitors 1, Trivia 2.
		assertEquals(2, app.getMenuposition());
	}

	@Test
	public void eachMenuEntryOpensItsModuleWithTheArgumentsItReads() throws Exception {
		start(null);
		// Each row gives the label, the expected "flag" argument and the expected isMySession; My
		// Sessions reuses flag "1" with isMySession true.
		String[][] sessions = {{"Sessions", "1", "false"}, {"My Schedule", "2", "false"}, {"Happening Now", "4", "false"},
				{"My Sessions", "1", "true"}};
		for (String[] s : sessions) {
			Fragment f = tap(s[0]);
			assertTrue(s[0], f instanceof ActivitiesDateWiseTab);
			assertEquals(s[1], f.getArguments().getString("flag"));
			assertEquals(Boolean.parseBoolean(s[2]), f.getArguments().getBoolean("isMySession"));
			assertEquals(s[0], header());
			if (s[2].equals("false"))
				assertEquals(8, f.getArguments().getInt("ListCount")); // the sessions Activities.json lists
			// Going back to the menu before each tap keeps the stack at two, so every entry opens
			// from the menu.
			main.onBackPressed();
			idle();
		}

		Fragment quiz = tap("Quizzes");
		assertTrue(quiz instanceof QuizListFragment);
		assertEquals("Quizzes", header());
		assertEquals("Quiz", app.getMenuType());
		// Quizzes is at index 4 of the seven default entries.
		assertEquals(4, app.getMenuposition());
		assertEquals("Quizzes", app.getMenuName());
		main.onBackPressed();
		idle();

		Fragment evaluation = tap("Evaluation");
		assertTrue(evaluation instanceof EvaluationAttendeeList);
		assertEquals("Evaluation", evaluation.getArguments().getString("Name"));
		main.onBackPressed();
		idle();

		Fragment mm = tap("Matchmaking");
		assertTrue(mm instanceof MatchMakingResultFragments);
		assertFalse(mm.getArguments().getBoolean("FromMatchWizard"));
		assertEquals("Matchmaking", header());
		assertEquals(2, main.mStacks.size());
	}

	@Test
	public void theStackKeepsEachScreenAndBackGoesDownItThenLeaves() throws Exception {
		start(null);
		Fragment menu = top();
		Fragment list = tap("Quizzes");
		openQuiz("Product Knowledge Quiz"); // its disclaimer page leaves the host's buttons usable
		assertEquals(3, main.mStacks.size());
		assertTrue(top() instanceof QuizFragment);

		// Back pops one screen, 3 to 2, and shows the same list instance again, not a new one,
		// with its label restored in the header.
		main.onBackPressed();
		idle();
		assertEquals(2, main.mStacks.size());
		assertSame(list, shownFragment());
		assertEquals("Quizzes", header());

		openQuiz("Product Knowledge Quiz");
		// Home returns to the menu in one step from a depth of three.
		main.findViewById(R.id.home).performClick();
		idle();
		assertEquals(1, main.mStacks.size());
		assertSame(menu, shownFragment());
		assertEquals("Menu", header());

		tap("Quizzes");
		// The back button pops to the menu without finishing; only onBackPressed with the menu
		// alone on the stack finishes the activity.
		main.findViewById(R.id.back).performClick();
		idle();
		assertSame(menu, shownFragment());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void quizAndMatchmakingGoBackToTheMenuOnPhonesAndReplayTheMenuClickOnTablets() throws Exception {
		start(null);
		tap("Quizzes");
		QuizFragment quiz = openQuiz("Welcome Quiz");
		quiz.getArguments().putBoolean("FromMenu", true); // what a caller of showDialog(msg, true) sets
		quiz.showDialog("Done", true);
		press(R.id.dialog_ok);
		// The quiz's slot is overwritten, not popped, so the count stays at menu, list and this
		// menu.
		assertEquals(3, main.mStacks.size()); // the quiz's place now holds the menu
		assertTrue(shownFragment() instanceof MenuTileFragment);
		assertSame(top(), shownFragment());
		assertEquals("Menu", header());

		// Matchmaking is pushed as the fourth entry; cancelling its dialog again puts a menu in
		// its place, so the count stays at four.
		MatchMakingResultFragments mm = (MatchMakingResultFragments) tap("Matchmaking");
		mm.showDialoug(null);
		press(R.id.dialog_cancel);
		assertEquals(4, main.mStacks.size());
		assertTrue(shownFragment() instanceof MenuTileFragment);

		// tablets open again the module last picked from the menu
		RuntimeEnvironment.setQualifiers("sw600dp");
		// New qualifiers apply only to activities built after them, which is why the screen is
		// built again.
		start(null);
		mm = (MatchMakingResultFragments) tap("Matchmaking");
		mm.showDialoug(null);
		press(R.id.dialog_cancel);
		assertTrue(shownFragment() instanceof MatchMakingResultFragments);
		// The replayed menu click builds a new results fragment rather than showing the one whose
		// dialog was cancelled.
		assertTrue(shownFragment() != mm);
		assertEquals("Matchmaking", header());
		// Back to the menu first, so the quiz list is opened from the menu on the tablet as well.
		main.findViewById(R.id.btnToMenuLanding).performClick();
		tap("Quizzes");
		quiz = openQuiz("Welcome Quiz");
		quiz.getArguments().putBoolean("FromMenu", true);
		quiz.showDialog("Done", true);
		press(R.id.dialog_ok);
		assertTrue(shownFragment() instanceof QuizListFragment);
		// The replayed click hands the menu label to the new list as MenuName.
		assertEquals("Quizzes", shownFragment().getArguments().getString("MenuName"));
		assertEquals(4, main.mStacks.size());
	}

	@Test
	public void fromTheMatchmakingWizardTheResultsOpenOverTheMenu() throws Exception {
		Bundle wizard = new Bundle();
		// With FromMatchMakingContainerActivity true, the results open over the menu; with it
		// false, only the menu is shown.
		wizard.putBoolean("FromMatchMakingContainerActivity", true);
		wizard.putBoolean("FromMatchWizard", true);
		start(wizard);
		// The results screen opens with a loading dialog, so nothing is checked until it has gone.
		settle();
		assertEquals(2, main.mStacks.size());
		assertTrue(main.mStacks.get(0) instanceof MenuTileFragment);
		assertTrue(shownFragment() instanceof MatchMakingResultFragments);
		assertTrue(top().getArguments().getBoolean("FromMatchWizard"));
		assertEquals("Matchmaking", top().getArguments().getString("MenuName"));
		assertEquals("Matchmaking", header());
		assertEquals("MatchMaking", app.getMenuType());
		// Menu type and position are set as if Matchmaking, index 6 of the seven default entries,
		// had been tapped; the type's spelling differs from the label.
		assertEquals(6, app.getMenuposition());
		main.onBackPressed();
		idle();
		assertTrue(shownFragment() instanceof MenuTileFragment);

		// "Match later" comes back to the menu alone
		wizard.putBoolean("FromMatchMakingContainerActivity", false);
		start(wizard);
		assertEquals(1, main.mStacks.size());
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void theQuizHidesTheHostsViewsAndShowsThemAgainWhenLeft() throws Exception {
		start(null);
		// Host views a tablet quiz hides; btn_LCM is checked apart from them because it does not
		// come back.
		int[] ids = {R.id.sponsor_banner, R.id.lay_allbtns, R.id.back, R.id.btnToMenuLanding, R.id.home};
		View lcm = main.findViewById(R.id.btn_LCM);
		assertNotNull(lcm);
		tap("Quizzes");
		openQuiz("Welcome Quiz");
		for (int id : ids)
			assertEquals(View.GONE, main.findViewById(id).getVisibility());
		main.onBackPressed();
		idle();
		assertTrue(shownFragment() instanceof QuizListFragment);
		for (int id : ids)
			assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
		// Leaving the quiz restores the other views but leaves btn_LCM hidden.
		assertEquals(View.GONE, lcm.getVisibility());
	}

	@Test
	public void sessionDetailsOpenEmptyWithoutTheEventsSessionsFile() throws Exception {
		// The sessions file is removed before start, so the details screen finds no data for
		// ACT-001.
		new File(ctx.getFilesDir(), E + "/Activities.json").delete();
		start(null);
		Bundle args = new Bundle();
		args.putString("ActivityKey", "ACT-001");
		Fragment details = new ActivityInfo();
		details.setArguments(args);
		// ActivityInfo is pushed directly because no menu entry opens it; without the sessions
		// file it shows with an empty name instead of failing.
		main.pushFragments(details, true, true, false);
		idle();
		assertSame(details, shownFragment());
		assertEquals("", ((TextView) main.findViewById(R.id.txtActivityInfoName)).getText().toString());
	}

	/**
	 * What the fragment manager actually holds in fragment_container, as opposed to the top of
	 * mStacks.
	 */
	private Fragment shownFragment() {
		return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	/** Taps the quiz list's row for the quiz, as the user opens it. */
	private QuizFragment openQuiz(String name) throws InterruptedException {
		// Waits for the stub's two quizzes to be bound; any other row count makes the wait time
		// out.
		RecyclerView rows = main.findViewById(R.id.recycler_quiz_list);
		waitFor(() -> rows.getAdapter() != null && rows.getChildCount() == 2);
		// Every row whose name matches is clicked; if none matches, the stack top is still the
		// list and the cast below throws.
		for (int i = 0; i < rows.getChildCount(); i++)
			if (name.equals(((TextView) rows.getChildAt(i).findViewById(R.id.LST_ProductName)).getText().toString()))
				rows.getChildAt(i).performClick();
		idle();
		return (QuizFragment) top();
	}

	/**
	 * Clicks a button in the most recent dialog, so the dialog meant must be the last one shown,
	 * or findViewById gives null and the click throws.
	 */
	private static void press(int button) {
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		idle();
	}
}
