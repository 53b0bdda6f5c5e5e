package com.norlavio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part of running the app under Robolectric: it creates each activity the app starts,
 * hands results back to the activity that asked for them, and lets the main looper and the clock
 * run while background work (HTTP, timers) completes.
 */
public class AppHost {
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final List<Integer> requestCodes = new ArrayList<>();
	private Activity outsideCaller;
	private Intent outsideRequest;

	public AppHost() {
		// Like a device, the host can play the sounds the app opens (Robolectric's player knows none).
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	public <T extends Activity> T launch(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		stack.add(c);
		requestCodes.add(-1);
		return c.get();
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** The screen of this class that is open, or null. */
	public <T extends Activity> T find(Class<T> cls) {
		for (ActivityController<? extends Activity> c : stack) {
			if (cls.isInstance(c.get())) {
				return cls.cast(c.get());
			}
		}
		return null;
	}

	/** Runs the app for about the given time, following the screens it opens and closes. */
	public Activity run(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			step();
		}
		return top();
	}

	/** Runs the app until the condition holds (or fails after the given time). */
	public Activity runUntil(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out; screen: " + describe());
			}
			step();
		}
		return top();
	}

	/**
	 * Runs the app until none of its requests (the xUtils stand-in's pool) has been running for a
	 * while and their answers have been handled, so that what the screens show or sent can be checked.
	 */
	public Activity settle() {
		ThreadPoolExecutor requests;
		try {
			Field pool = com.lidroid.xutils.HttpUtils.class.getDeclaredField("EXECUTOR");
			pool.setAccessible(true);
			requests = (ThreadPoolExecutor) pool.get(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		long end = System.currentTimeMillis() + 15000;
		for (int quiet = 0; quiet < 8;) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("requests still running; screen: " + describe());
			}
			boolean idle = requests.getActiveCount() == 0 && requests.getQueue().isEmpty();
			step();
			quiet = idle ? quiet + 1 : 0;
		}
		return top();
	}

	private void step() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		follow();
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void follow() {
		for (int i = 0; i < stack.size(); i++) {
			Activity a = stack.get(i).get();
			ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
			if (next != null && next.intent.getComponent() == null) {
				// Another app's screen (camera, gallery): the test plays that app with answer().
				outsideCaller = top();
				outsideRequest = next.intent;
				return;
			}
			if (next != null) {
				Class cls;
				try {
					cls = Class.forName(next.intent.getComponent().getClassName());
				} catch (ClassNotFoundException e) {
					throw new AssertionError(e);
				}
				ActivityController c = Robolectric.buildActivity(cls, next.intent);
				if (next.requestCode >= 0) {
					// the result goes back to the screen below it, so that screen is its caller
					shadowOf((Activity) c.get()).setCallingActivity(top().getComponentName());
				}
				stack.add(c.setup());
				requestCodes.add(next.requestCode);
				return;
			}
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			Activity a = stack.get(i).get();
			if (a.isFinishing() || a.isDestroyed()) {
				ActivityController<? extends Activity> c = stack.remove(i);
				int requestCode = requestCodes.remove(i);
				if (!a.isDestroyed()) {
					c.pause().stop().destroy();
				}
				if (i > 0 && requestCode >= 0) {
					ShadowActivity child = shadowOf(a);
					shadowOf(stack.get(i - 1).get()).receiveResult(
							new Intent(stack.get(i - 1).get(), a.getClass()), child.getResultCode(),
							child.getResultIntent());
				}
				if (i == stack.size() && i > 0) {
					stack.get(i - 1).resume();
				}
				return;
			}
		}
	}

	/** The latest request for another app's screen (camera, gallery), or null. */
	public Intent outsideRequest() {
		return outsideRequest;
	}

	/** Hands that request's result back to the screen that asked, as the other app would. */
	public void answer(int resultCode, Intent data) {
		shadowOf(outsideCaller).receiveResult(outsideRequest, resultCode, data);
		outsideRequest = null;
	}

	/** The top screen's class and visible texts, and those of a dialog shown over it. */
	public String describe() {
		Activity a = top();
		if (a == null) {
			return "(no screen)";
		}
		StringBuilder sb = new StringBuilder(a.getClass().getName()).append(" ");
		texts(a.getWindow().getDecorView(), sb);
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			sb.append(" | dialog:");
			texts(d.getWindow().getDecorView(), sb);
		}
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(" [").append(((TextView) v).getText()).append("]");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** Saves a picture of the top screen as a PNG. */
	public void screenshot(String path) throws Exception {
		View root = top().getWindow().getDecorView();
		Bitmap bm = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bm));
		try (FileOutputStream out = new FileOutputStream(path)) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Pulls a list as a user does: up asks for the next page, down reloads. */
	@SuppressWarnings("unchecked")
	public void pull(PullToRefreshListView list, boolean up) throws Exception {
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2<ListView> listener = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(list);
		if (up) {
			listener.onPullUpToRefresh(list);
		} else {
			listener.onPullDownToRefresh(list);
		}
	}

	/** Scrolls a list to the row of this adapter position and returns the row's view. */
	public View row(ListView list, int position) {
		int p = position + list.getHeaderViewsCount();
		list.setSelection(p);
		run(100);
		return list.getChildAt(p - list.getFirstVisiblePosition());
	}

	/**
	 * Taps a view of the top screen, or of a dialog shown over it, as a user does: {@code name} is a
	 * view's id name (the app's, else Android's, e.g. button1 for a dialog's OK), {@code name[N]}
	 * the list row N of that list (or item N of another group), {@code name[N].child} a view in that
	 * row, {@code back} the back key; {@code name=text} types the text into that field.
	 * Like a person, it waits up to ten seconds for the view to show.
	 */
	public void tap(String target) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			try {
				tapOnce(target);
				return;
			} catch (AssertionError e) {
				if (System.currentTimeMillis() > end) {
					throw e;
				}
				step();
			}
		}
	}

	private void tapOnce(String target) {
		Activity a = top();
		if (target.equals("back")) {
			// as a device sends it: the screen's own onKeyDown runs first
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			return;
		}
		if (target.matches("\\w+=.*")) {
			((TextView) find(a, target.substring(0, target.indexOf('=')))).setText(target.substring(target.indexOf('=') + 1));
			return;
		}
		Matcher m = Pattern.compile("(\\w+)(?:\\[(\\d+)\\](?:\\.(\\w+))?)?").matcher(target);
		if (!m.matches()) {
			throw new AssertionError("cannot tap " + target);
		}
		View v = find(a, m.group(1));
		if (m.group(2) != null && !(v instanceof ListView || v instanceof PullToRefreshListView)) {
			// item N of a plain group, e.g. a tag of a TagListView
			((ViewGroup) v).getChildAt(Integer.parseInt(m.group(2))).performClick();
			return;
		}
		if (m.group(2) != null) {
			ListView list = v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
			int position = Integer.parseInt(m.group(2));
			View row = row(list, position);
			if (row == null) {
				throw new AssertionError("no row " + target + " on " + describe());
			}
			if (m.group(3) != null) {
				row.findViewById(id(a, m.group(3))).performClick();
			} else if (!row.performClick()) {
				int p = position + list.getHeaderViewsCount();
				list.performItemClick(row, p, list.getItemIdAtPosition(p));
			}
			return;
		}
		v.performClick();
	}

	private View find(Activity a, String name) {
		Dialog d = ShadowDialog.getLatestDialog();
		View v = d != null && d.isShowing() ? d.getWindow().getDecorView().findViewById(id(a, name)) : null;
		if (v == null) {
			v = a.findViewById(id(a, name));
		}
		if (v == null) {
			throw new AssertionError("no view " + name + " on " + describe());
		}
		return v;
	}

	private static int id(Activity a, String name) {
		int id = a.getResources().getIdentifier(name, "id", a.getPackageName());
		return id != 0 ? id : a.getResources().getIdentifier(name, "id", "android");
	}
}
