package com.valdatix.runner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valdatix.sacpcmp.ApplicationClass;
import com.valdatix.sacpcmp.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The start command's host: runs the app under Robolectric as a device would, and nothing more.
 * It points the app at the stub service, launches SplashActivity, lets the main looper run in small
 * steps (with real time passing for AsyncTask threads), starts each activity the app starts (with
 * results for startActivityForResult), prints each screen reached, and passes the input lines read
 * from standard input to the app as touches and keys:
 * <pre>
 *   tap &lt;text&gt;            click the shown view with that text (or content description, id name, or
 *                         the name of the drawable a clickable image shows)
 *   tap &lt;what&gt; in &lt;row text&gt;   the same, only inside the list row that shows &lt;row text&gt;
 *   rate &lt;stars&gt; in &lt;row text&gt;  touch (down and up) the rating bar of that row at that star
 *   type &lt;hint or id&gt;=&lt;value&gt;   set the text of that field
 *   back                  the back key
 *   wait &lt;seconds&gt;        let the app run
 *   launch [&lt;uri&gt;]        once the app has finished its last activity: open it again from its
 *                         launcher icon, or from a link (VIEW with that data); its files stay
 * </pre>
 * Touches and typing reach the topmost window only (a showing dialog or popup, else the activity).
 * A rating bar prints as (rating N of M), a WebView as the text of the page loaded into it, and an
 * intent to another app with a content:// stream as the first lines that app would read from it.
 * Not a test (its name does not end in Test): run it with main(), as run.sh does.
 * The tall screen (h3000dp) keeps the rows of lists laid out, so they are printed and can be tapped.
 * -Drunner.trace=true logs each settling step to standard error; -Dstub.port (or STUB_PORT) names
 * the stub service's port (8642 when neither is set).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class AppRunner {

	private static final long STEP_MS = 100;        // main looper time per step
	private static final long STEP_SLEEP_MS = 30;   // real time per step, for background threads
	private static final long QUIET_MS = 1000;      // no new screen for this long: settled
	private static final long MAX_WAIT_FOR_TIMERS_MS = 6000;  // the splash waits 4 s
	private static final long MAX_SETTLE_REAL_MS = 60000;
	private static final boolean TRACE = Boolean.getBoolean("runner.trace");
	private static final String EOF = "\u0000EOF";
	/** The screen transcript goes to the process's standard output; the app's own System.out is its log. */
	private static final PrintStream SCREEN = screen();

	private static PrintStream screen() {
		try {
			return new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			return new PrintStream(new FileOutputStream(FileDescriptor.out), true);
		}
	}

	public static void main(String[] args) {
		Result result = new JUnitCore().run(AppRunner.class);
		for (Failure f : result.getFailures()) {
			SCREEN.println("!! " + f.getMessage());
			System.err.println(f.getTrace());
		}
		SCREEN.flush();
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** An activity on the back stack. */
	private static final class Rec {
		final ActivityController<? extends Activity> controller;
		final Activity activity;
		final Intent intent;
		final int requestCode;
		final Rec caller;
		boolean stopped;

		Rec(ActivityController<? extends Activity> controller, Intent intent, int requestCode, Rec caller) {
			this.controller = controller;
			this.activity = controller.get();
			this.intent = intent;
			this.requestCode = requestCode;
			this.caller = caller;
		}
	}

	private final List<Rec> stack = new ArrayList<Rec>();
	private final BlockingQueue<String> input = new LinkedBlockingQueue<String>();
	private Application app;
	private ShadowLooper looper;
	private String lastPrinted = "";
	private String lastSnapshot = "";
	private long lastChangeAt;
	private int toastsSeen;
	private boolean running;

	@Test
	public void run() throws Exception {
		System.setOut(System.err); // what the app prints is its log (logcat on a device), not the screen
		app = RuntimeEnvironment.getApplication();
		looper = shadowOf(Looper.getMainLooper());
		String port = System.getProperty("stub.port", System.getenv("STUB_PORT"));
		if (port == null || port.isEmpty())
			port = "8642";
		ApplicationClass.setBaseUrl("http://localhost:" + port + "/");
		// the user allows the device calendar when Android asks
		shadowOf(app).grantPermissions(android.Manifest.permission.READ_CALENDAR, android.Manifest.permission.WRITE_CALENDAR);
		countAsyncTasks();
		startInputReader();

		launchApp(null);
		while (true) {
			String line = nextInput();
			if (line == EOF) {
				say("(end of input)");
				break;
			}
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			say("> " + line);
			handle(line);
			if (!stack.isEmpty())
				settle();
		}
	}

	/** Opens the app as its launcher icon does, or from a link (VIEW with that data) when one is given. */
	private void launchApp(String uri) throws Exception {
		Intent launch = new Intent(app, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (uri == null) {
			launch.setAction(Intent.ACTION_MAIN);
			launch.addCategory(Intent.CATEGORY_LAUNCHER);
		} else {
			launch.setAction(Intent.ACTION_VIEW);
			launch.addCategory(Intent.CATEGORY_BROWSABLE);
			launch.setData(Uri.parse(uri));
		}
		try {
			launch(launch, -1, null);
		} catch (RuntimeException e) {
			crash(e);
		}
		running = true;
		settle();
	}

	// ------------------------------------------------------------ input

	private void startInputReader() {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
					String line;
					while ((line = in.readLine()) != null)
						input.put(line);
				} catch (Exception e) {
					// the input ends here
				}
				input.add(EOF);
			}
		}, "runner-stdin");
		t.setDaemon(true);
		t.start();
	}

	/** Waits for the next input line while the app keeps running, at about real speed. */
	private String nextInput() throws Exception {
		while (true) {
			String line = stack.isEmpty() ? input.poll(STEP_MS, TimeUnit.MILLISECONDS) : input.poll();
			if (line != null)
				return line;
			step(stack.isEmpty() ? 0 : STEP_MS);
		}
	}

	private void handle(String line) throws Exception {
		String cmd = line;
		String arg = "";
		int sp = line.indexOf(' ');
		if (sp > 0) {
			cmd = line.substring(0, sp);
			arg = line.substring(sp + 1).trim();
		}
		if (stack.isEmpty() && !cmd.equalsIgnoreCase("launch")) {
			say("(the app is not running; launch opens it)");
		} else if (cmd.equalsIgnoreCase("tap")) {
			tap(arg);
		} else if (cmd.equalsIgnoreCase("rate")) {
			rate(arg);
		} else if (cmd.equalsIgnoreCase("launch")) {
			if (stack.isEmpty())
				launchApp(arg.isEmpty() ? null : arg);
			else
				say("(the app is running; launch opens it once it has finished its last activity)");
		} else if (cmd.equalsIgnoreCase("type")) {
			int eq = arg.indexOf('=');
			if (eq < 0) {
				say("(type needs <hint or id>=<value>)");
				return;
			}
			type(arg.substring(0, eq).trim(), arg.substring(eq + 1));
		} else if (cmd.equalsIgnoreCase("back")) {
			back();
		} else if (cmd.equalsIgnoreCase("wait")) {
			double seconds;
			try {
				seconds = Double.parseDouble(arg);
			} catch (NumberFormatException e) {
				say("(wait needs a number of seconds)");
				return;
			}
			long end = (long) (seconds * 1000);
			for (long t = 0; t < end && !stack.isEmpty(); t += STEP_MS)
				step(0);
		} else {
			say("(unknown input; use: tap <text> [in <row text>] | rate <stars> in <row text> | type <hint or id>=<value>"
					+ " | back | wait <seconds> | launch [<uri>])");
		}
	}

	/**
	 * Taps the first shown view reading `what` that a click reaches (exact text first, then part of it),
	 * in the topmost window only: a showing dialog or popup takes the touches, as on a device.
	 */
	private void tap(String what) {
		View root = roots().get(0);
		if (tapIn(root, what))
			return;
		for (int at = what.lastIndexOf(" in "); at > 0; at = what.lastIndexOf(" in ", at - 1)) {
			View row = row(root, what.substring(at + 4).trim());
			if (row != null) {
				if (!tapIn(row, what.substring(0, at).trim()))
					say("(nothing in the row that shows \"" + what.substring(at + 4).trim() + "\" can be tapped that reads \""
							+ what.substring(0, at).trim() + "\")");
				return;
			}
		}
		say("(nothing shown " + (root == top().activity.getWindow().getDecorView() ? "" : "in the topmost window ")
				+ "that can be tapped reads \"" + what + "\")");
	}

	private boolean tapIn(View root, String what) {
		for (View v : found(root, what))
			if (click(v))
				return true;
		return false;
	}

	/** The first shown row of a list (exact text first, then part of it) that shows that text. */
	private View row(View root, String rowText) {
		for (View v : found(root, rowText))
			for (View cur = v; cur.getParent() instanceof View; cur = (View) cur.getParent())
				if (cur.getParent() instanceof AdapterView || cur.getParent() instanceof RecyclerView)
					return cur;
		return null;
	}

	/** The shown views reading `what`: those that read it exactly, then those whose text holds it. */
	private List<View> found(View root, String what) {
		List<View> found = new ArrayList<View>();
		find(root, what, false, found);
		find(root, what, true, found);
		return found;
	}

	/** Touches the rating bar in the row that shows the text as a finger does: down and up at that star. */
	private void rate(String arg) {
		int at = arg.indexOf(" in ");
		float stars;
		try {
			stars = Float.parseFloat(at < 0 ? arg : arg.substring(0, at).trim());
		} catch (NumberFormatException e) {
			at = -1;
			stars = 0;
		}
		if (at < 0) {
			say("(rate needs <stars> in <row text>)");
			return;
		}
		View root = roots().get(0);
		View row = row(root, arg.substring(at + 4).trim());
		RatingBar bar = row == null ? null : ratingBar(row);
		if (bar == null) {
			say("(no list row with a rating bar shows \"" + arg.substring(at + 4).trim() + "\")");
			return;
		}
		int[] rootAt = new int[2];
		int[] barAt = new int[2];
		root.getLocationInWindow(rootAt);
		bar.getLocationInWindow(barAt);
		int width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
		// in the middle of the last step of that star, so that the bar's rounding gives that many stars
		float x = barAt[0] - rootAt[0] + bar.getPaddingLeft() + width * (stars - bar.getStepSize() / 2) / bar.getNumStars();
		float y = barAt[1] - rootAt[1] + bar.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
			root.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	private static RatingBar ratingBar(View v) {
		if (v instanceof RatingBar && visible(v))
			return (RatingBar) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				RatingBar r = ratingBar(((ViewGroup) v).getChildAt(i));
				if (r != null)
					return r;
			}
		return null;
	}

	/** Clicks the view or its nearest clickable ancestor; a row of a list is clicked as an item. */
	private static boolean click(View v) {
		for (View cur = v; cur != null; ) {
			if (cur.isClickable() && cur.isEnabled()) {
				cur.performClick();
				return true;
			}
			ViewParent p = cur.getParent();
			if (p instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) p;
				int pos = list.getPositionForView(cur);
				if (pos != AdapterView.INVALID_POSITION) {
					list.performItemClick(cur, pos, list.getItemIdAtPosition(pos));
					return true;
				}
			}
			cur = p instanceof View ? (View) p : null;
		}
		return false;
	}

	private void type(String field, String value) {
		View root = roots().get(0);
		EditText e = findField(root, field, false);
		if (e == null)
			e = findField(root, field, true);
		if (e != null) {
			e.requestFocus();
			e.setText(value);
			return;
		}
		say("(no field shown with hint or id \"" + field + "\")");
	}

	private void back() {
		PopupWindow popup = popup();
		if (popup != null) {
			popup.dismiss();
			return;
		}
		List<Dialog> dialogs = dialogs();
		if (!dialogs.isEmpty()) {
			dialogs.get(0).onBackPressed();
			return;
		}
		top().activity.onBackPressed();
	}

	// ------------------------------------------------------------ running the app

	/** Runs until no new screen for a second and no work is pending (bounded). */
	private void settle() throws Exception {
		long start = SystemClock.uptimeMillis();
		long realStart = System.nanoTime();
		while (!stack.isEmpty()) {
			step(STEP_SLEEP_MS);
			long now = SystemClock.uptimeMillis();
			if ((System.nanoTime() - realStart) / 1000000 > MAX_SETTLE_REAL_MS)
				break;
			boolean busy = backgroundBusy();
			Duration next = looper.getNextScheduledTaskTime();
			if (TRACE)
				System.err.println("settle: now=" + now + " idle=" + looper.isIdle() + " busy=" + busy
						+ " next=" + next.toMillis() + " lastChange=" + lastChangeAt + " stack=" + stack.size());
			if (!looper.isIdle() || busy || now - lastChangeAt < QUIET_MS)
				continue;
			boolean timerSoon = next.toMillis() > 0 && next.toMillis() - now <= 5000;
			if (!timerSoon || now - start > MAX_WAIT_FOR_TIMERS_MS)
				break;
		}
		printScreen(true);
	}

	/** AsyncTasks handed to the default (serial) executor and not yet done. */
	private static final AtomicInteger pendingTasks = new AtomicInteger();

	/** Counts the app's AsyncTasks from execute() until their background part has ended. */
	private static void countAsyncTasks() {
		final Executor serial = AsyncTask.SERIAL_EXECUTOR;
		Executor counting = new Executor() {
			@Override
			public void execute(final Runnable r) {
				pendingTasks.incrementAndGet();
				serial.execute(new Runnable() {
					@Override
					public void run() {
						try {
							r.run();
						} finally {
							pendingTasks.decrementAndGet();
						}
					}
				});
			}
		};
		ReflectionHelpers.callStaticMethod(AsyncTask.class, "setDefaultExecutor",
				ReflectionHelpers.ClassParameter.from(Executor.class, counting));
	}

	private static boolean backgroundBusy() {
		if (pendingTasks.get() > 0)
			return true;
		if (AsyncTask.THREAD_POOL_EXECUTOR instanceof ThreadPoolExecutor) {
			ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
			return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
		}
		return false;
	}

	/** One step: the main looper runs STEP_MS, real time passes, activities are started and finished. */
	private void step(long sleepMs) throws Exception {
		try {
			looper.idleFor(Duration.ofMillis(STEP_MS));
			if (sleepMs > 0)
				Thread.sleep(sleepMs);
			looper.idle();
			boolean changed = true;
			for (int guard = 0; changed && guard < 20; guard++)
				changed = startActivities() | finishActivities();
			draw();
			if (running && stack.isEmpty()) {
				running = false;
				say("(the app has finished its last activity)");
			}
		} catch (RuntimeException e) {
			crash(e);
		}
		printToasts();
		printScreen(false);
	}

	private final Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));

	/**
	 * Draws the shown windows, as a device does on each frame: views that animate in draw() (a
	 * ViewPager's or a list's scroll) move on only when drawn.
	 */
	private void draw() {
		for (View root : roots())
			if (root.getWidth() > 0 && root.isShown())
				root.draw(canvas);
	}

	private void crash(Throwable e) {
		StringBuilder sb = new StringBuilder("!! the app crashed: ");
		for (Throwable t = e; t != null; t = t.getCause()) {
			if (t != e)
				sb.append("\n   caused by: ");
			sb.append(t);
			StackTraceElement[] trace = t.getStackTrace();
			for (int i = 0; i < Math.min(trace.length, 12); i++)
				sb.append("\n      at ").append(trace[i]);
		}
		say(sb.toString());
		throw new AssertionError("the app crashed", e);
	}

	/** Starts the activities the app asked for, in the order it asked. */
	private boolean startActivities() {
		ShadowApplication sa = shadowOf(app);
		List<ShadowActivity.IntentForResult> started = new ArrayList<ShadowActivity.IntentForResult>();
		ShadowActivity.IntentForResult r;
		while ((r = sa.getNextStartedActivityForResult()) != null)
			started.add(0, r);
		sa.clearNextStartedActivities();
		for (ShadowActivity.IntentForResult s : started)
			launch(s.intent, s.requestCode, stack.isEmpty() ? null : top());
		return !started.isEmpty();
	}

	@SuppressWarnings("unchecked")
	private void launch(Intent intent, int requestCode, Rec caller) {
		Class<? extends Activity> cls = null;
		if (intent.getComponent() != null
				&& intent.getComponent().getPackageName().equals(app.getPackageName())) {
			try {
				cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			} catch (ClassNotFoundException e) {
				cls = null;
			}
		}
		if (cls == null) {
			say("(the app hands an intent to another app: " + describe(intent) + ")");
			readStream(intent);
			if (requestCode >= 0 && caller != null)
				shadowOf(caller.activity).receiveResult(intent, Activity.RESULT_CANCELED, null);
			return;
		}
		int flags = intent.getFlags();
		if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
			while (!stack.isEmpty())
				destroy(stack.remove(stack.size() - 1), false);
		} else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			int at = -1;
			for (int i = stack.size() - 1; i >= 0; i--)
				if (stack.get(i).activity.getClass() == cls && !stack.get(i).activity.isFinishing()) {
					at = i;
					break;
				}
			if (at >= 0) {
				while (stack.size() > at + 1)
					destroy(stack.remove(stack.size() - 1), false);
				Rec existing = stack.get(at);
				if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
					if (existing.stopped) {
						existing.controller.restart();
						existing.stopped = false;
					}
					existing.controller.newIntent(intent).resume().topActivityResumed(true);
					return;
				}
				destroy(stack.remove(at), false);
			}
		}
		Rec below = stack.isEmpty() ? null : top();
		if (below != null && !below.stopped)
			below.controller.pause();
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
		Rec rec = new Rec(c, intent, requestCode, caller);
		stack.add(rec);
		c.setup();
		if (below != null && !below.stopped) {
			below.controller.stop();
			below.stopped = true;
		}
	}

	/** Removes finished activities; a result goes to its caller, the one below resumes. */
	private boolean finishActivities() {
		boolean any = false;
		for (int i = stack.size() - 1; i >= 0; i--) {
			Rec rec = stack.get(i);
			if (!rec.activity.isFinishing())
				continue;
			any = true;
			boolean wasTop = i == stack.size() - 1;
			stack.remove(i);
			if (!rec.stopped)
				rec.controller.pause();
			Rec next = wasTop && !stack.isEmpty() ? top() : null;
			if (next != null && next.stopped && !next.activity.isFinishing()) {
				next.controller.restart();
				next.stopped = false;
			}
			if (rec.requestCode >= 0 && rec.caller != null && stack.contains(rec.caller)
					&& !rec.caller.activity.isFinishing()) {
				ShadowActivity child = shadowOf(rec.activity);
				shadowOf(rec.caller.activity).receiveResult(rec.intent, child.getResultCode(), child.getResultIntent());
			}
			if (next != null && !next.activity.isFinishing())
				next.controller.resume().topActivityResumed(true);
			destroy(rec, true);
		}
		return any;
	}

	private void destroy(Rec rec, boolean paused) {
		if (!paused && !rec.stopped)
			rec.controller.pause();
		if (!rec.stopped)
			rec.controller.stop();
		rec.stopped = true;
		rec.controller.destroy();
	}

	private Rec top() {
		return stack.get(stack.size() - 1);
	}

	// ------------------------------------------------------------ what is shown

	/** The windows a touch reaches, topmost first: a popup, the dialogs, the activity. */
	private List<View> roots() {
		List<View> roots = new ArrayList<View>();
		PopupWindow popup = popup();
		if (popup != null && popup.getContentView() != null)
			roots.add(popup.getContentView().getRootView());
		for (Dialog d : dialogs())
			roots.add(d.getWindow().getDecorView());
		if (!stack.isEmpty())
			roots.add(top().activity.getWindow().getDecorView());
		return roots;
	}

	/** The showing dialogs of the top activity, the latest first. */
	private List<Dialog> dialogs() {
		List<Dialog> showing = new ArrayList<Dialog>();
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			Dialog d = shown.get(i);
			if (d.isShowing() && !showing.contains(d) && onTop(d.getContext()))
				showing.add(d);
		}
		return showing;
	}

	private PopupWindow popup() {
		PopupWindow p = shadowOf(app).getLatestPopupWindow();
		return p != null && p.isShowing() && p.getContentView() != null && onTop(p.getContentView().getContext())
				? p : null;
	}

	/** Whether a window made with this context belongs to the top activity (or to none). */
	private boolean onTop(Context c) {
		while (c instanceof ContextWrapper && !(c instanceof Activity))
			c = ((ContextWrapper) c).getBaseContext();
		return !(c instanceof Activity) || (!stack.isEmpty() && c == top().activity);
	}

	/** Robolectric does not measure a WebView (no page is laid out), so a shown one counts as visible. */
	private static boolean visible(View v) {
		return v.isShown() && (v instanceof WebView || v.getGlobalVisibleRect(new Rect()));
	}

	private String idName(View v) {
		if (v.getId() == View.NO_ID || v.getId() == 0)
			return null;
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static String norm(CharSequence s) {
		return s == null ? "" : s.toString().replaceAll("\\s+", " ").trim();
	}

	private static boolean matches(CharSequence shown, String wanted, boolean loose) {
		String s = norm(shown);
		if (s.isEmpty())
			return false;
		return loose ? s.toLowerCase().contains(wanted.toLowerCase()) : s.equalsIgnoreCase(wanted);
	}

	/** The shown views whose text, content description or id name reads `what`, in order. */
	private void find(View v, String what, boolean loose, List<View> out) {
		if (!visible(v))
			return;
		if (v instanceof TextView && !(v instanceof EditText) && matches(((TextView) v).getText(), what, loose))
			out.add(v);
		else if (matches(v.getContentDescription(), what, loose))
			out.add(v);
		else if (!loose && (what.equalsIgnoreCase(idName(v)) || what.equalsIgnoreCase(imageName(v))))
			out.add(v);
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++)
				find(g.getChildAt(i), what, loose, out);
		}
	}

	private EditText findField(View v, String what, boolean loose) {
		if (!visible(v))
			return null;
		if (v instanceof EditText) {
			EditText e = (EditText) v;
			String id = idName(e);
			if (matches(e.getHint(), what, loose) || (id != null && matches(id, what, loose)))
				return e;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				EditText f = findField(g.getChildAt(i), what, loose);
				if (f != null)
					return f;
			}
		}
		return null;
	}

	/** The shown texts of a view tree, in order; each row of a list on one line. */
	private void texts(View v, View skip, List<String> out) {
		if (v == skip || !visible(v))
			return;
		String t = text(v);
		if (t != null)
			out.add(t);
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			boolean list = v instanceof AdapterView || v instanceof RecyclerView;
			for (int i = 0; i < g.getChildCount(); i++) {
				if (list) {
					List<String> row = new ArrayList<String>();
					texts(g.getChildAt(i), skip, row);
					if (!row.isEmpty())
						out.add("* " + join(row, " | "));
				} else {
					texts(g.getChildAt(i), skip, out);
				}
			}
			if (v instanceof AdapterView) {
				AdapterView<?> a = (AdapterView<?>) v;
				int more = a.getCount() - 1 - a.getLastVisiblePosition();
				if (a.getCount() > 0 && more > 0)
					out.add("(" + more + " more rows below)");
			}
		}
	}

	private String text(View v) {
		if (v instanceof EditText) {
			EditText e = (EditText) v;
			String name = norm(e.getHint());
			if (name.isEmpty())
				name = idName(e) == null ? "field" : idName(e);
			String value = norm(e.getText());
			if (e.getTransformationMethod() instanceof PasswordTransformationMethod)
				value = value.replaceAll(".", "*");
			return "<" + name + ": " + value + ">";
		}
		if (v instanceof CompoundButton) {
			CompoundButton c = (CompoundButton) v;
			return (c.isChecked() ? "[x] " : "[ ] ") + norm(c.getText());
		}
		if (v instanceof TextView) {
			String s = norm(((TextView) v).getText());
			if (s.isEmpty())
				return null;
			return v instanceof Button ? "[" + s + "]" : s;
		}
		if (v instanceof RatingBar) {
			RatingBar r = (RatingBar) v;
			String rating = r.getRating() == (int) r.getRating() ? String.valueOf((int) r.getRating()) : String.valueOf(r.getRating());
			return "(rating " + rating + " of " + r.getNumStars() + ")";
		}
		if (v instanceof WebView) {
			ShadowWebView w = shadowOf((WebView) v);
			String page = w.getLastLoadDataWithBaseURL() != null ? w.getLastLoadDataWithBaseURL().data
					: w.getLastLoadData() != null ? w.getLastLoadData().data : null;
			if (page == null)
				return null;
			String s = norm(Html.fromHtml(page.replaceAll("(?is)<(head|style|script)\\b.*?</\\1\\s*>", " ")).toString());
			return s.isEmpty() ? null : s;
		}
		if (v.isClickable() && !norm(v.getContentDescription()).isEmpty())
			return "[" + norm(v.getContentDescription()) + "]";
		String image = v.isClickable() ? imageName(v) : null;
		return image == null ? null : "[" + image + "]";
	}

	/** The name of the drawable resource an image shows, or null. */
	private static String imageName(View v) {
		if (!(v instanceof ImageView))
			return null;
		int res = ReflectionHelpers.getField(v, "mResource");
		if (res == 0 && ((ImageView) v).getDrawable() != null)
			res = shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
		try {
			return res == 0 || res == -1 ? null : v.getResources().getResourceEntryName(res);
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static String join(List<String> parts, String sep) {
		StringBuilder sb = new StringBuilder();
		for (String p : parts) {
			if (sb.length() > 0)
				sb.append(sep);
			sb.append(p);
		}
		return sb.toString();
	}

	private TextView header(Activity a) {
		for (String name : new String[] {"header", "header_label", "headerLabel", "txtHeader", "tv_header"}) {
			int id = a.getResources().getIdentifier(name, "id", a.getPackageName());
			if (id != 0) {
				View v = a.findViewById(id);
				if (v instanceof TextView)
					return (TextView) v;
			}
		}
		return null;
	}

	private String snapshot() {
		if (stack.isEmpty())
			return "";
		Activity a = top().activity;
		StringBuilder sb = new StringBuilder("== " + a.getClass().getSimpleName() + " ==");
		TextView header = header(a);
		if (header != null && visible(header))
			sb.append("\n  header: ").append(norm(header.getText()));
		List<String> out = new ArrayList<String>();
		texts(a.getWindow().getDecorView(), header, out);
		for (String s : out)
			sb.append("\n  ").append(s);
		List<Dialog> ds = dialogs();
		for (int i = ds.size() - 1; i >= 0; i--) {
			List<String> dt = new ArrayList<String>();
			texts(ds.get(i).getWindow().getDecorView(), null, dt);
			sb.append("\n  dialog:");
			for (String s : dt)
				sb.append("\n    ").append(s);
		}
		PopupWindow p = popup();
		if (p != null && p.getContentView() != null) {
			List<String> pt = new ArrayList<String>();
			texts(p.getContentView().getRootView(), null, pt);
			sb.append("\n  popup:");
			for (String s : pt)
				sb.append("\n    ").append(s);
		}
		return sb.toString();
	}

	/** Prints the screen when it has changed (and held for one step, unless forced). */
	private void printScreen(boolean force) {
		String s = snapshot();
		if (!s.equals(lastSnapshot)) {
			lastSnapshot = s;
			lastChangeAt = SystemClock.uptimeMillis();
			if (!force)
				return;
		}
		if (!s.isEmpty() && !s.equals(lastPrinted)) {
			lastPrinted = s;
			say(s);
		}
	}

	private void printToasts() {
		List<Toast> toasts = shadowOf(app).getShownToasts();
		for (int i = toastsSeen; i < toasts.size(); i++)
			say("  toast: " + toastText(toasts.get(i)));
		toastsSeen = toasts.size();
	}

	private static String toastText(Toast t) {
		try {
			Object shadow = Shadow.extract(t);
			Field f = shadow.getClass().getDeclaredField("text");
			f.setAccessible(true);
			Object text = f.get(shadow);
			if (text != null)
				return norm(text.toString());
		} catch (Exception e) {
			// fall back to the latest toast's text
		}
		return norm(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	/** What the other app would read from a content:// stream the intent hands it: its first lines. */
	private void readStream(Intent intent) {
		Object stream = intent.getExtras() == null ? null : intent.getExtras().get(Intent.EXTRA_STREAM);
		if (!(stream instanceof Uri) || !"content".equals(((Uri) stream).getScheme()))
			return;
		try (InputStream in = app.getContentResolver().openInputStream((Uri) stream)) {
			BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			say("  " + stream + " reads:");
			String line;
			for (int i = 0; i < 10 && (line = r.readLine()) != null; i++)
				say("    " + line);
		} catch (Exception e) {
			say("  (" + stream + " cannot be read: " + e + ")");
		}
	}

	private static String describe(Intent i) {
		StringBuilder sb = new StringBuilder(String.valueOf(i.getAction()));
		if (i.getData() != null)
			sb.append(' ').append(i.getData());
		if (i.getType() != null)
			sb.append(' ').append(i.getType());
		if (i.getExtras() != null)
			for (String k : i.getExtras().keySet()) {
				Object v = i.getExtras().get(k);
				sb.append(' ').append(k).append('=').append(v instanceof Object[] ? Arrays.toString((Object[]) v) : v);
			}
		return sb.toString();
	}

	private static void say(String s) {
		SCREEN.println(s);
		SCREEN.flush();
	}
}
