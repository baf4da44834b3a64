package com.fenrovo.flippers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.service.wallpaper.WallpaperService.Engine;
import android.view.MotionEvent;

import com.android.internal.os.HandlerCaller;
import com.fenrovo.gl20.GL20Renderer;
import com.fenrovo.gl20.wallpaper.WallpaperService.GLEngine;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.Consumer;

/**
 * The host's part that Robolectric leaves out: the launcher, the wallpaper host attaching an
 * engine, the GL thread and the touch screen.
 */
public class Host {
	public static final int WIDTH = 1080, HEIGHT = 1920;

	/** Starts the activity that the manifest's launcher intent names. */
	public static ActivityController<FinalActivity> launch() throws Exception {
		return launch(false);
	}

	/**
	 * As launch(), and lets the test's own call unlock the full version's settings before the
	 * controls come up. The preview has drawn a frame and the spinners' start-up window is over.
	 */
	@SuppressWarnings("unchecked")
	public static ActivityController<FinalActivity> launch(boolean unlocked) throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<FinalActivity> controller =
				(ActivityController<FinalActivity>) Robolectric.buildActivity(launcher, intent).create();
		controller.get().r.s.unlockSettings = unlocked;
		controller.start().postCreate(null).resume().visible();
		frames(controller.get().glview.renderer, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return controller;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The settings as stored. */
	public static FinalSettings saved() {
		return new FinalSettings(RuntimeEnvironment.getApplication());
	}

	/** Creates the wallpaper service and attaches an engine to it, as the wallpaper host does. */
	public static GLEngine attachWallpaper() {
		FinalService service = Robolectric.buildService(FinalService.class).create().get();
		Engine engine = service.onCreateEngine();
		ReflectionHelpers.setField(engine, "mCaller",
				new HandlerCaller(service, Looper.getMainLooper(), msg -> {}, true));
		engine.onCreate(engine.getSurfaceHolder());
		return (GLEngine) engine;
	}

	/** Plays the GL thread: the surface on the first call, then the frames. */
	public static void frames(GL20Renderer r, int frames) {
		if (r.width == 0) {
			r.onSurfaceCreated(null, null);
			r.onSurfaceChanged(null, WIDTH, HEIGHT);
		}
		for (int i = 0; i < frames; i++)
			r.onDrawFrame(null);
	}

	private static long eventTime;

	/** A finger on the screen: down, moved through the points that follow, up. */
	public static void swipe(Consumer<MotionEvent> screen, float... xy) {
		long t = eventTime += 1000;
		send(screen, t, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
		for (int i = 2; i < xy.length; i += 2)
			send(screen, t += 20, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
		send(screen, t + 20, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
	}

	public static void tap(Consumer<MotionEvent> screen, float x, float y) {
		swipe(screen, x, y);
	}

	public static void doubleTap(Consumer<MotionEvent> screen, float x, float y) {
		long t = eventTime += 1000;
		send(screen, t, MotionEvent.ACTION_DOWN, x, y);
		send(screen, t + 50, MotionEvent.ACTION_UP, x, y);
		send(screen, t + 150, MotionEvent.ACTION_DOWN, x, y);
		send(screen, t + 200, MotionEvent.ACTION_UP, x, y);
	}

	private static void send(Consumer<MotionEvent> screen, long time, int action, float x, float y) {
		screen.accept(MotionEvent.obtain(time, time, action, x, y, 0));
	}
}
