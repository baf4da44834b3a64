/*
 * The settings screen's preview surface: init() makes a fresh renderer from the activity's
 * rendererClass, wires a WallpaperTouch to it and starts ES 2.0 rendering.
 */
package com.fenrovo.gl20.wallpaper;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.fenrovo.gl20.GL20Renderer;

/**
 * The settings screen's live preview: the activity's renderer on an ES 2.0 surface.
 */
public class WallpaperView extends GLSurfaceView {
	public GL20Renderer renderer;
	public WallpaperTouch touch;

	public WallpaperView(Context context) {
		super(context);
	}

	public WallpaperView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(WallpaperActivity activity) {
		try {
			renderer = activity.rendererClass.newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		renderer.setContext(activity);
		touch = new WallpaperTouch(activity, renderer);
		// The version must come before setRenderer, which starts the GL thread.
		setEGLContextClientVersion(2);
		setRenderer(renderer);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Before init() runs, touch is null and events are left unconsumed.
		return touch != null && touch.onTouchEvent(event);
	}
}
