package com.fenrovo.gl20.wallpaper;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.fenrovo.gl20.GL20Renderer;

/**
 * Turns touch events into the renderer's calls, queued for its GL thread. x runs from -1 at the
 * left edge to 1 at the right, y from 1 at the top to -1 at the bottom.
 */
public class WallpaperTouch extends GestureDetector.SimpleOnGestureListener {
	public GL20Renderer renderer;
	public GestureDetector detector;
	private float lastX, lastY;

	public WallpaperTouch(Context context, GL20Renderer renderer) {
		this.renderer = renderer;
		detector = new GestureDetector(context, this);
	}

	public boolean onTouchEvent(MotionEvent event) {
		// nothing to draw on before the surface has a size
		if (renderer.commands == null)
			return false;
		final float x = toX(event.getX()), y = toY(event.getY());
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				renderer.addCommand(() -> renderer.down(x, y));
				break;
			case MotionEvent.ACTION_MOVE:
				final float x1 = lastX, y1 = lastY;
				renderer.addCommand(() -> renderer.swipe(x1, y1, x, y));
				break;
			case MotionEvent.ACTION_UP:
				renderer.addCommand(() -> renderer.up(x, y));
				break;
		}
		lastX = x;
		lastY = y;
		detector.onTouchEvent(event);
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		final float x = toX(e.getX()), y = toY(e.getY());
		renderer.addCommand(() -> renderer.touch(x, y));
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		final float x = toX(e.getX()), y = toY(e.getY());
		renderer.addCommand(() -> renderer.doubleTap(x, y));
		return true;
	}

	public void changeOffset(final float offset, final float offsetStep) {
		if (renderer.commands != null)
			renderer.addCommand(() -> renderer.changeOffset(offset, offsetStep));
	}

	private float toX(float px) {
		return px / renderer.width * 2 - 1;
	}

	private float toY(float py) {
		return 1 - py / renderer.height * 2;
	}
}
