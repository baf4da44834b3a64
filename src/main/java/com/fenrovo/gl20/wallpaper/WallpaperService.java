/*
 * Runs a live wallpaper whose GL renderer class a subclass picks in init(), which onCreate calls
 * before any engine is asked for. Each engine makes its own renderer, a WallpaperTouch that queues
 * input onto it, and an EngineView that renders into the engine's surface holder. Touches and
 * home-screen offsets go to the touch handler, visibility pauses or resumes the GL view, and
 * destruction stops the view before the renderer is released.
 */
package com.fenrovo.gl20.wallpaper;

import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.fenrovo.gl20.GL20Renderer;

/**
 * Live wallpaper that draws renderClass on the wallpaper's own surface. Subclasses choose the
 * renderer in init(), which runs before any engine is made.
 */
public class WallpaperService extends android.service.wallpaper.WallpaperService {

	/**
	 * Null until init() sets it; engine creation calls newInstance on it and fails otherwise.
	 */
	public Class<? extends GL20Renderer> renderClass;

	public void init() {}

	@Override
	public void onCreate() {
		super.onCreate();
		init();
	}

	@Override
	public Engine onCreateEngine() {
		return new GLEngine();
	}

	public class GLEngine extends Engine {
		public GL20Renderer renderer;
		public EngineView view;
		public WallpaperTouch touch;

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			Log.d("glwallpaper", "engine onCreate()");
			try {
				// Needs a public no-argument constructor; any failure is rethrown as a
				// RuntimeException.
				renderer = renderClass.newInstance();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			renderer.setContext(WallpaperService.this);
			touch = new WallpaperTouch(WallpaperService.this, renderer);
			setTouchEventsEnabled(true);

			view = new EngineView();
			// Client version and config chooser must be set before setRenderer, which starts the
			// GL thread; GLSurfaceView rejects them afterward.
			view.setEGLContextClientVersion(2);
			// the same colour depth as the settings screen's preview
			if (new WallpaperSettings(WallpaperService.this).trueColor) {
				// The EGL config and the holder's format are kept matched: RGBA 8888 for true
				// colour, otherwise 16-bit RGB 565 with no alpha.
				view.setEGLConfigChooser(8, 8, 8, 8, 0, 0);
				surfaceHolder.setFormat(PixelFormat.RGBA_8888);
			} else {
				view.setEGLConfigChooser(5, 6, 5, 0, 0, 0);
				surfaceHolder.setFormat(PixelFormat.RGB_565);
			}
			view.setRenderer(renderer);
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			touch.onTouchEvent(event);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep,
				float yOffsetStep, int xPixelOffset, int yPixelOffset) {
			touch.changeOffset(xOffset, xOffsetStep);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			if (visible)
				view.onResume();
			else
				view.onPause();
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Stops the GL thread first, so the renderer is no longer drawing when it releases its
			// resources.
			view.onDestroy();
			renderer.release();
		}

		/**
		 * A GL surface view that draws on the engine's surface instead of a window's.
		 */
		public class EngineView extends GLSurfaceView {
			EngineView() {
				super(WallpaperService.this);
			}

			@Override
			public SurfaceHolder getHolder() {
				// GLSurfaceView builds its EGL surface on the holder returned here, so drawing
				// lands on the wallpaper surface.
				return getSurfaceHolder();
			}

			public void onDestroy() {
				// Exposes the protected detach hook, which shuts down the GL thread.
				onDetachedFromWindow();
			}
		}
	}
}
