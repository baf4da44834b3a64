/*
 * Checks the live wallpaper's engine and its FinalRenderer by driving them through Host: each test
 * starts from an attached wallpaper with one frame drawn, changes the settings object r.s or sends
 * touches, draws frames and then asserts on the Flipper tiles in r.sprites. The touch checks run
 * one shared sequence through two entry points, the engine's onTouchEvent and the settings
 * screen's preview onTouch, so both paths are held to the same results.
 */
package com.fenrovo.flippers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.PixelFormat;
import android.view.MotionEvent;

import com.android.internal.view.BaseSurfaceHolder;
import com.fenrovo.gl20.wallpaper.WallpaperService.GLEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.function.Consumer;

/** The live wallpaper and the touches it takes, on its own surface and on the preview. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

	/**
	 * Reassigned by attach before every test, so each test gets its own engine and renderer.
	 */
	private GLEngine engine;
	private FinalRenderer r;

	@Before
	public void attach() {
		engine = Host.attachWallpaper();
		r = (FinalRenderer) engine.renderer;
		Host.frames(r, 1);
	}

	@Test
	public void theEngineDrawsTheRendererAndTheGridFillsTheScreen() {
		assertSame(engine.getSurfaceHolder(), engine.view.getHolder());
		assertSame(r, ReflectionHelpers.getField(engine.view, "mRenderer"));
		assertEquals(PixelFormat.RGBA_8888, ((BaseSurfaceHolder) engine.getSurfaceHolder()).getRequestedFormat());
		assertEquals(r.maxRow * r.maxCol, flippers().length);
		// With fillScreen on, the grid spans gridZ*aspect on each side of x=0, so the outer tile
		// centres sit half a cell in from the edges; e.g. halfWidth 2 and 8 columns give cellWidth
		// 0.5 and topLeft.x -1.75.
		float halfWidth = r.gridZ * r.aspect;
		Flipper topLeft = r.getByMatrix(0, 0), bottomRight = r.getByMatrix(r.maxRow - 1, r.maxCol - 1);
		float cellWidth = 2 * halfWidth / r.maxCol;
		assertEquals(-halfWidth + cellWidth / 2, topLeft.x, 1e-4f);
		assertEquals(halfWidth - cellWidth / 2, bottomRight.x, 1e-4f);
		assertTrue(topLeft.y > bottomRight.y);

		// With fillScreen off, column col sits (col - maxCol/2) cells of gridCellSize from the
		// middle tile at x=0; with 7 columns, column 0 is at -3 cells.
		r.s.fillScreen = false;
		Host.frames(r, 1);
		assertEquals(r.maxRow * r.maxCol, flippers().length);
		assertSame(r.middle, r.getByMatrix(r.maxRow / 2, r.maxCol / 2));
		assertEquals(0f, r.middle.x, 0f);
		for (Flipper f : flippers()) {
			assertTrue(r.isVisible(f));
			assertEquals(f.x, (f.col - r.maxCol / 2) * r.gridCellSize, 1e-4f);
		}

		// Hiding, showing and then destroying the engine must leave the renderer with no context.
		engine.onVisibilityChanged(false);
		engine.onVisibilityChanged(true);
		engine.onDestroy();
		assertNull(r.context);
	}

	@Test
	public void eachModeMovesTheTilesItsOwnWay() {
		for (int mode = 1; mode <= 5; mode++) {
			r.s.mode = mode;
			// The height differs on each pass, so every mode starts from a surface of its own
			// size.
			r.onSurfaceChanged(null, Host.WIDTH, Host.HEIGHT + mode);
			Host.frames(r, 1);
			Flipper f = r.findClosest(0, 0);
			// one stroke on a tile at rest pushes or lifts it
			Host.swipe(engine::onTouchEvent, 540, 960, 645, 960);
			Host.frames(r, 5);
			String m = "mode " + mode;
			switch (mode) {
				case FinalHelper.MODE_FLIP:
					assertNotEquals(m, 0, f.rotDeg, 0);
					assertEquals(m, f.origZ, f.z, 0f);
					break;
				case FinalHelper.MODE_GLOBE:
					assertTrue(m, Arrays.stream(flippers()).anyMatch(t -> t.z != t.origZ));
					break;
				case FinalHelper.MODE_PUSH_AND_FLIP:
				case FinalHelper.MODE_PUSH:
					assertTrue(m, f.z < f.origZ);
					break;
				case FinalHelper.MODE_JUMP_AND_FLIP:
					assertTrue(m, f.z > f.origZ);
					break;
			}
		}
	}

	@Test
	public void aSettingSavedOnTheSettingsScreenReachesTheRunningWallpaper() throws Exception {
		FinalActivity a = Host.launch().get();
		// Selecting spinner entry 5 must, once the looper idles and a frame is drawn, appear both
		// in the settings object and in the renderer's own particle field.
		a.spnParticle.setSelection(5);
		Host.idle();
		Host.frames(r, 1);
		assertEquals(5, r.s.particle);
		assertEquals(5, r.particle);
	}

	@Test
	public void touchesOnTheWallpaper() {
		touches(engine::onTouchEvent, r);
	}

	@Test
	public void touchesOnThePreview() throws Exception {
		FinalActivity a = Host.launch().get();
		touches(e -> a.onTouch(a.findViewById(R.id.scrollView), e), a.r);
	}

	/** A swipe spins as far as affect neighbours reaches, a tap colours, a double tap resets. */
	private static void touches(Consumer<MotionEvent> screen, FinalRenderer r) {
		r.s.colorBleed = false;
		r.s.colorScheme = 3;
		r.s.affectNeighbors = 1;
		Host.frames(r, 1);
		Flipper target = r.getByMatrix(2, 3);
		// The centre of the cell at row 2, column 3 in screen pixels; e.g. 6 columns across a
		// width of 1080 give x = 3.5/6*1080 = 630.
		float x = (3 + 0.5f) / r.maxCol * r.width, y = (2 + 0.5f) / r.maxRow * r.height;
		Host.swipe(screen, x, y, x + 60, y);
		Host.frames(r, 1);
		// With affectNeighbors 1, a tile spins exactly when its row and column are each within one
		// of (2, 3), giving the target and its eight neighbours.
		for (Flipper f : flippers(r))
			assertEquals("row " + f.row + " col " + f.col, Math.abs(f.row - 2) <= 1 && Math.abs(f.col - 3) <= 1, f.rotSpeed > 0);

		Host.tap(screen, x, y);
		Host.frames(r, 1);
		int[] scheme = FinalHelper.getColorScheme(3);
		assertTrue(Arrays.stream(scheme).anyMatch(c -> c == target.destColor));
		// With colorBleed off, only the tapped tile leaves frontColor.
		for (Flipper f : flippers(r))
			assertEquals(f != target, f.destColor == r.s.frontColor);

		// With changeColors off, a tap on the top-left tile leaves it on frontColor.
		r.s.changeColors = false;
		Flipper other = r.getByMatrix(0, 0);
		Host.tap(screen, 1, 1);
		Host.frames(r, 1);
		assertEquals(r.s.frontColor, other.destColor);

		Host.doubleTap(screen, 1, 1);
		Host.frames(r, 1);
		for (Flipper f : flippers(r))
			assertEquals(r.s.frontColor, f.destColor);
	}

	private Flipper[] flippers() {
		return flippers(r);
	}

	/**
	 * Keeps only the Flipper tiles among the sprites, in the order the sprites are stored.
	 */
	static Flipper[] flippers(FinalRenderer r) {
		return r.sprites.stream().filter(s -> s instanceof Flipper).toArray(Flipper[]::new);
	}
}
