package com.nordano.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.nordano.lib.elements.BLButton;
import com.nordano.lib.game.GameScene;
import com.nordano.lib.game.GameViewGL;
import com.nordano.lib.game.ZNode;
import com.nordano.lib.graphics.NumberFloatView2D;
import com.nordano.lib.graphics.NumberView2D;
import com.nordano.lib.utils.ScreenMetrics;
import com.nordano.paperjet.PaperJetGame;
import com.nordano.paperjet.PaperJetActivity_Free;
import com.nordano.paperjetfull.PaperJetActivity_Full;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the phone: it starts an activity in Robolectric (with the GL stand-in) and plays the
 * device's part: touches, tilts, the back key, clicks on dialog views, and time passing. Run as a
 * program it reads one command a line from standard input (see README) and prints what the
 * Android views show after each, and on request what the GL screen shows.
 */
public class Phone {

	/** How far the clock moves in one step of wait, in ms. */
	private static final int STEP_MS = 16;

	public final ActivityController<? extends Activity> controller;
	public final Activity activity;
	private int logsShown;
	private Toast toastShown;

	private Phone(ActivityController<? extends Activity> controller) {
		this.controller = controller;
		this.activity = controller.get();
	}

	/**
	 * Starts the activity the way the launcher does, with an orientation sensor on the phone.
	 */
	public static Phone start(Class<? extends Activity> activityClass) {
		SensorManager sensorManager = (SensorManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION) == null)
			shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		Phone phone = new Phone(Robolectric.buildActivity(activityClass).setup());
		phone.settle();
		return phone;
	}

	/** Lets ms pass: the clock moves in steps, the UI thread runs what is due, and the game's threads run. */
	public void waitMs(long ms) {
		for (long passed = 0; passed < ms; passed += STEP_MS) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(STEP_MS, ms - passed)));
			sleepReal(STEP_MS);
		}
		settle();
	}

	/** A touch at x y (pixels), held for 50 ms. */
	public void tap(int x, int y) {
		drag(x, y, x, y, 50);
	}

	/** A touch from x1 y1 to x2 y2 over ms (a flick when quick). */
	public void drag(int x1, int y1, int x2, int y2, long ms) {
		long downTime = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, downTime, x1, y1);
		int steps = (int) Math.max(1, ms / STEP_MS);
		for (int i = 1; i <= steps; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms / steps));
			touch(MotionEvent.ACTION_MOVE, downTime, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
		}
		touch(MotionEvent.ACTION_UP, downTime, x2, y2);
	}

	/** Presses (down) or releases (up) at x y without moving the clock. */
	public void press(int x, int y, boolean down) {
		touch(down ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, SystemClock.uptimeMillis(), x, y);
	}

	/**
	 * A touch goes to the window in front: the showing dialog, in its own coordinates with its window
	 * centred on the screen as Android places a dialog, else the game view.
	 */
	private void touch(int action, long downTime, int x, int y) {
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		Dialog dialog = showingDialog();
		if (dialog != null) {
			View screen = activity.getWindow().getDecorView(), window = dialog.getWindow().getDecorView();
			event.offsetLocation(-(screen.getWidth() - window.getWidth()) / 2f, -(screen.getHeight() - window.getHeight()) / 2f);
			dialog.dispatchTouchEvent(event);
		} else
			gameView().dispatchTouchEvent(event);
		event.recycle();
		settle();
	}

	/** An orientation-sensor event with this pitch in degrees. */
	public void tilt(float pitch) {
		SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager shadow = shadowOf(sensorManager);
		SensorEvent event = SensorEventBuilder.newBuilder(sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
				new float[] { 0f, pitch, 0f }).setTimestamp(SystemClock.elapsedRealtimeNanos()).build();
		shadow.sendSensorEventToListeners(event);
		settle();
	}

	/** The back key goes to the window in front: the showing dialog, else the activity. */
	public void back() {
		Dialog dialog = showingDialog();
		if (dialog != null) {
			dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		} else {
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		}
		settle();
	}

	/** Clicks the view with this id name in the showing dialog; false when there is none. */
	public boolean click(String idName) {
		Dialog dialog = showingDialog();
		int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
		View view = (dialog == null || id == 0) ? null : dialog.findViewById(id);
		if (view == null)
			return false;
		view.performClick();
		settle();
		return true;
	}

	public Dialog showingDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	public GameViewGL gameView() {
		return findViews(activity.getWindow().getDecorView(), GameViewGL.class).get(0);
	}

	/** Gives the game's threads time to take in what just happened, and runs the UI thread's due work. */
	public void settle() {
		for (int i = 0; i < 4; i++) {
			sleepReal(STEP_MS);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** What the Android views show now, and the log lines since the last report. */
	public String report() {
		StringBuilder out = new StringBuilder();
		Dialog dialog = showingDialog();
		if (dialog != null) {
			out.append("dialog:");
			for (View v : findViews(dialog.getWindow().getDecorView(), TextView.class)) {
				if (!v.isShown())
					continue;
				String name = v.getId() == View.NO_ID || v.getId() == 0 ? "" : activity.getResources().getResourceEntryName(v.getId());
				if (v instanceof Button)
					out.append(" [").append(name).append(']');
				else if (((TextView) v).getText().length() > 0)
					out.append(" \"").append(((TextView) v).getText()).append('"');
			}
			out.append('\n');
		}
		Toast toast = ShadowToast.getLatestToast();
		if (toast != null && toast != toastShown) {
			toastShown = toast;
			out.append("toast:");
			for (View v : findViews(toast.getView(), TextView.class))
				out.append(" \"").append(((TextView) v).getText()).append('"');
			out.append('\n');
		}
		for (View v : findViews(activity.getWindow().getDecorView(), View.class)) {
			if (v.getClass() == TextView.class && v.isShown())
				out.append("text: \"").append(((TextView) v).getText()).append("\"\n");
		}
		List<View> views = findViews(activity.getWindow().getDecorView(), View.class);
		if (dialog != null)
			views.addAll(findViews(dialog.getWindow().getDecorView(), View.class));
		for (View v : views) {
			String type = v.getClass().getName();
			if ((type.startsWith("com.google.ads.") || type.startsWith("com.inmobi.")) && v.isShown())
				out.append("ad visible: ").append(v.getClass().getSimpleName()).append('\n');
		}
		Intent started = shadowOf(activity).getNextStartedActivity();
		if (started != null)
			out.append("started: ").append(started.getAction()).append(' ').append(started.getDataString()).append('\n');
		if (activity.isFinishing())
			out.append("activity finished\n");
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		for (; logsShown < logs.size(); logsShown++)
			out.append("log ").append(logs.get(logsShown).tag).append(": ").append(logs.get(logsShown).msg).append('\n');
		return out.toString();
	}

	/**
	 * What the GL screen shows now: the current scene's name, then its visible nodes in draw order,
	 * children indented under their parent, with their rects in screen pixels.
	 */
	public String screen() {
		GameScene scene = (GameScene) fieldValue(fieldValue(activity, "game"), "currentScene");
		if (scene == null)
			return "screen: no scene yet\n";
		StringBuilder out = new StringBuilder("screen: ");
		switch (scene.getSceneId()) {
		case PaperJetGame.SCENE_SPLASH: out.append("splash"); break;
		case PaperJetGame.SCENE_GAMEMENU: out.append("menu"); break;
		case PaperJetGame.SCENE_GAMEPLAY: out.append("gameplay"); break;
		case PaperJetGame.SCENE_GAMESHOP: out.append("shop"); break;
		default: out.append("place");
		}
		out.append('\n');
		// The game thread updates the scene under the same lock.
		synchronized (scene) {
			for (ZNode component : new ArrayList<>(scene.getSceneDrawables()))
				describe(component, new ArrayList<>(Arrays.asList(scene)), out);
		}
		return out.toString();
	}

	/** One line for a visible node, then its drawn children one step further in. */
	private static void describe(ZNode node, List<Object> holders, StringBuilder out) {
		if (!node.visible)
			return;
		for (int i = 1; i < holders.size(); i++)
			out.append("  ");
		String name = null;
		for (int i = holders.size() - 1; i >= 0 && name == null; i--)
			name = fieldName(holders.get(i), node);
		Class<?> type = node.getClass();
		while (type.isAnonymousClass())
			type = type.getSuperclass();
		Rect frame = node.getFrameInPix();
		if (node instanceof NumberView2D)
			frame = digitsRect((NumberView2D) node);
		else
			frame.offset(ScreenMetrics.convertRipToPixel((float) fieldValue(node, "transitionOffsetXRip")),
					ScreenMetrics.convertRipToPixel((float) fieldValue(node, "transitionOffsetYRip")));
		out.append(name != null ? name : type.getSimpleName()).append(' ').append(frame.toShortString());
		if (node instanceof NumberView2D) {
			out.append(" = ").append(digitsShown((NumberView2D) node));
			if (node instanceof NumberFloatView2D)
				out.append('.').append(digitsShown((NumberView2D) fieldValue(node, "fractionalPartView")));
		}
		if (node instanceof BLButton && !((BLButton) node).isEnabled())
			out.append(" disabled");
		out.append('\n');
		holders.add(node);
		for (ZNode child : new ArrayList<>(node.getDrawables()))
			if (child != node)
				describe(child, holders, out);
		holders.remove(holders.size() - 1);
	}

	/** Where a number view draws its digits (a 1 px gap after each), from its fixed point and alignment. */
	private static Rect digitsRect(NumberView2D number) {
		Point fixed = (Point) fieldValue(number, "fixedPointPix");
		int digitsWidth = (int) fieldValue(number, "numberWidthPix");
		int width = digitsWidth + number.lastDigitIndex;
		int align = (int) fieldValue(number, "align");
		int left = align == NumberView2D.ALIGN_RIGHT ? fixed.x - width - 1
				: align == NumberView2D.ALIGN_CENTER ? fixed.x - digitsWidth / 2 : fixed.x;
		return new Rect(left, fixed.y, left + width, fixed.y + (int) fieldValue(number, "sizePix"));
	}

	/** The digits a number view draws, most significant first. */
	public static String digitsShown(NumberView2D number) {
		StringBuilder digits = new StringBuilder();
		for (int i = number.lastDigitIndex; i >= 0; i--)
			digits.append(number.digitsToDraw[i]);
		return digits.toString();
	}

	/** The field of holder's own classes that holds node (name[i] in an array or list), else null. */
	private static String fieldName(Object holder, ZNode node) {
		for (Class<?> c = holder.getClass(); c != ZNode.class && c != GameScene.class; c = c.getSuperclass())
			for (Field field : c.getDeclaredFields()) {
				Object value = fieldValue(holder, field);
				if (value == node)
					return field.getName();
				List<?> items = value instanceof Object[] ? Arrays.asList((Object[]) value)
						: value instanceof List ? (List<?>) value : null;
				if (items != null && items.contains(node))
					return field.getName() + "[" + items.indexOf(node) + "]";
			}
		return null;
	}

	/** What a private field holds, looked up by name in the owner's class and its superclasses. */
	public static Object fieldValue(Object owner, String name) {
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass())
			for (Field field : c.getDeclaredFields())
				if (field.getName().equals(name))
					return fieldValue(owner, field);
		throw new IllegalArgumentException("no field " + name);
	}

	private static Object fieldValue(Object owner, Field field) {
		try {
			field.setAccessible(true);
			return field.get(owner);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> List<T> findViews(View root, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (root == null)
			return found;
		if (type.isInstance(root))
			found.add((T) root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				found.addAll(findViews(((ViewGroup) root).getChildAt(i), type));
		return found;
	}

	private static void sleepReal(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Runs one command line; false on quit.
	 */
	boolean run(String line) {
		String[] w = line.trim().split("\\s+");
		switch (w[0]) {
		case "tap":
			tap(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
			break;
		case "drag":
			drag(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]),
					Long.parseLong(w[5]));
			break;
		case "tilt":
			tilt(Float.parseFloat(w[1]));
			break;
		case "back":
			back();
			break;
		case "click":
			if (!click(w[1]))
				System.out.println("no view " + w[1] + " in a showing dialog");
			break;
		case "wait":
			waitMs(Long.parseLong(w[1]));
			break;
		case "screen":
			System.out.print(screen());
			break;
		case "quit":
			return false;
		default:
			if (!w[0].isEmpty())
				System.out.println("commands: tap x y | drag x1 y1 x2 y2 ms | tilt pitch | back | click id | wait ms | screen | quit");
		}
		return true;
	}

	/**
	 * The session Robolectric runs: one command a line from standard input.
	 */
	@RunWith(RobolectricTestRunner.class)
	public static class Session {
		@Test
		public void run() throws Exception {
			boolean full = "full".equals(System.getProperty("phone.build"));
			Phone phone = start(full ? PaperJetActivity_Full.class : PaperJetActivity_Free.class);
			System.out.println("started the " + (full ? "full" : "free") + " build, screen "
					+ phone.gameView().getWidth() + "x" + phone.gameView().getHeight() + " px");
			System.out.print(phone.report());
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			String line;
			while ((line = in.readLine()) != null && phone.run(line)) {
				System.out.print(phone.report());
				System.out.flush();
			}
		}
	}

	public static void main(String[] args) {
		System.setProperty("phone.build", args.length > 0 ? args[0] : "free");
		org.junit.runner.Result result = JUnitCore.runClasses(Session.class);
		result.getFailures().forEach(f -> System.err.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
