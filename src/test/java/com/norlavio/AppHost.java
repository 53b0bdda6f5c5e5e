package com.norlavio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host's part of running the app under Robolectric: it creates each activity the app starts,
 * hands results back to the activity that asked for them, and lets the main looper and the clock
 * run while background work (HTTP, timers) completes.
 */
public class AppHost {
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final List<Integer> requestCodes = new ArrayList<>();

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
			if (next != null) {
				Class cls;
				try {
					cls = Class.forName(next.intent.getComponent().getClassName());
				} catch (ClassNotFoundException e) {
					throw new AssertionError(e);
				}
				stack.add(Robolectric.buildActivity(cls, next.intent).setup());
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

	/** Taps the view with this id name on the top screen (the first one shown, e.g. in a list's first row). */
	public void tap(String idName) {
		Activity a = top();
		int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
		View v = shown(a.getWindow().getDecorView(), id);
		if (v == null) {
			throw new AssertionError("no view " + idName + " on " + describe());
		}
		// like a finger, the tap lands on the nearest clickable view that holds it
		while (!v.isClickable() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	/** Pulls the pull-to-refresh list with this id name down (reload) or up (next page), as a finger does. */
	public void pull(String idName, boolean up) {
		Activity a = top();
		View v = shown(a.getWindow().getDecorView(), a.getResources().getIdentifier(idName, "id", a.getPackageName()));
		ListView list = ((PullToRefreshListView) v).getRefreshableView();
		for (int i = 0; i < 50; i++) {
			list.scrollListBy(up ? list.getHeight() : -list.getHeight()); // first scrolled to that end
		}
		float x = v.getWidth() / 2f, y = up ? v.getHeight() - 10 : 10, d = up ? -60 : 60;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + d * i, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y + d * 10, 0));
	}

	private static View shown(View v, int id) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v.getId() == id) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = shown(((ViewGroup) v).getChildAt(i), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
