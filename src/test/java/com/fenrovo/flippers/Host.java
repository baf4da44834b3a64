package com.fenrovo.flippers;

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
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part that Robolectric leaves out: the launcher, the wallpaper host attaching an
 * engine, the GL thread and the touch screen.
 */
public class Host {
	public static final int WIDTH = 1080, HEIGHT = 1920;

	/** Starts the activity that the manifest's launcher intent names. */
	@SuppressWarnings("unchecked")
	public static ActivityController<FinalActivity> launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return (ActivityController<FinalActivity>) Robolectric.buildActivity(launcher, intent).setup();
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

	public static void touch(Engine engine, long time, int action, float x, float y) {
		engine.onTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
	}
}
