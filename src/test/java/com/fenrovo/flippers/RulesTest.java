/*
 * Checks the rules the wallpaper's jobs rest on, mostly without going through the screen: colour
 * arithmetic, settings round trips and locks, helper lookups and spinner positioning, the tile
 * grid's neighbour links and hit testing, visibility and texture sizing, a zero-distance grid, and
 * that every resource id in the R classes matches what the resources resolve. Renderer checks
 * attach a wallpaper engine through Host and play one frame, so the grid is built at 1080×1920
 * before anything is measured.
 */
package com.fenrovo.flippers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.zenmevia.game.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

/** The rules the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest {

	private final Context c = RuntimeEnvironment.getApplication();

	@Test
	public void colourMaths() {
		int overlay = 0xFFFFFFFF;
		for (int tick = 0; tick < 200 && Color.alpha(overlay) > 0; tick++)
			overlay = Util.colorMultiply(overlay, 0xEFFFFFFF);
		assertEquals("a fading blink overlay reaches alpha 0", 0, Color.alpha(overlay));
		// 0xFF times 0x7F over 255 is exactly 0x7F in each channel.
		assertEquals(0x7F7F7F7F, Util.colorMultiply(0xFFFFFFFF, 0x7F7F7F7F));

		// Half of 255 is 127.5 and ceil makes the step 128, so black moves to 0x80 per colour
		// channel; alpha already matches and stays.
		assertEquals(0xFF808080, Util.colorTransition(Color.BLACK, Color.WHITE, 0.5f));
		int color = Color.BLACK;
		for (int tick = 0; tick < 200; tick++)
			color = Util.colorTransition(color, 0xFF3366CC, 0.06f);
		assertEquals("a tile's colour arrives at its destination", 0xFF3366CC, color);
		// An amount of 0 gives every channel a step of ceil(0) = 0, so the colour stays put.
		assertEquals(0xFF3366CC, Util.colorTransition(0xFF3366CC, Color.BLACK, 0f));
	}

	@Test
	public void settingsComeBackUnderTheKeysTheyWereSavedWithAndLocksHold() {
		FinalSettings s = new FinalSettings(c);
		// Every field gets its own value, so two settings stored under swapped keys would show.
		s.mode = 4; s.particle = 6; s.gridDistance = 11; s.pointDistance = 22; s.tileBlink = 33;
		s.friction = 44; s.flipSpeed = 55; s.affectNeighbors = 5; s.frontColor = 0xFF010203;
		s.backColor = 0xFF040506; s.bgColor = 0xFF070809; s.colorScheme = 4; s.changeColors = false;
		s.colorBleed = false; s.reverseLift = true; s.fillScreen = false; s.bgPath = "/pictures/a.png";
		s.trueColor = false; s.wallpaperPerformance = 12; s.scrollSpeed = 77; s.unlockSettings = true;
		s.save();

		FinalSettings l = new FinalSettings(c);
		assertArrayEquals(new int[] { 4, 6, 11, 22, 33, 44, 55, 5, 0xFF010203, 0xFF040506, 0xFF070809, 4, 12 },
				new int[] { l.mode, l.particle, l.gridDistance, l.pointDistance, l.tileBlink, l.friction, l.flipSpeed,
						l.affectNeighbors, l.frontColor, l.backColor, l.bgColor, l.colorScheme, l.wallpaperPerformance });
		assertArrayEquals(new boolean[] { false, false, true, false, false },
				new boolean[] { l.changeColors, l.colorBleed, l.reverseLift, l.fillScreen, l.trueColor });
		assertEquals("/pictures/a.png", l.bgPath);
		// scrollSpeed was saved as 77 yet comes back as the resource default.
		assertEquals("a locked setting keeps its default", c.getResources().getInteger(R.integer.ScrollSpeedDefault), l.scrollSpeed);
		// unlockSettings was saved true but reads back false.
		assertFalse("the free version stays locked", l.unlockSettings);
	}

	@Test
	public void helperLookups() {
		// An unknown scheme such as 99 falls back to the all-colours list; a known one returns
		// just itself.
		assertArrayEquals(new int[] { FinalHelper.ALL_COLORS }, FinalHelper.getColorScheme(99));
		assertArrayEquals(new int[] { FinalHelper.GRAYSCALE }, FinalHelper.getColorScheme(FinalHelper.GRAYSCALE));
		assertEquals(R.drawable.star, FinalHelper.getDrawableId(3));
		assertEquals(R.drawable.square, FinalHelper.getDrawableId(8));
		// Both 8 and -1 give the square drawable.
		assertEquals(R.drawable.square, FinalHelper.getDrawableId(-1));
		assertEquals(FinalHelper.getDrawableStrings().length, FinalHelper.getDrawableValues().length);

		Spinner modes = new Spinner(c);
		modes.setAdapter(new ArrayAdapter<>(c, R.layout.spinner_closed_item, FinalHelper.MODES));
		// setValue selects the item with the matching id; an id that no item has leaves the
		// selection where it was.
		FinalHelper.setValue(modes, FinalHelper.MODE_PUSH_AND_FLIP);
		assertEquals(3, modes.getSelectedItemPosition());
		FinalHelper.setValue(modes, 99);
		assertEquals(3, modes.getSelectedItemPosition());
		FinalHelper.setPosition(modes, FinalHelper.getDrawableStrings(), 1);
		assertEquals(1, modes.getSelectedItemPosition());
		// setPosition with 1 selects position 1, while 8 selects position 0.
		FinalHelper.setPosition(modes, FinalHelper.getDrawableStrings(), 8);
		assertEquals(0, modes.getSelectedItemPosition());
	}

	@Test
	public void gridLinksLetGetByMatrixWalkOnceTheIndexIsGone() {
		FinalRenderer r = wallpaper();
		// Checks the grid with fillScreen both on and off, rebuilding it each time with one frame.
		for (boolean fill : new boolean[] { true, false }) {
			r.s.fillScreen = fill;
			Host.frames(r, 1);
			// The index is gone after building, so getByMatrix has to walk the n, se and w links.
			assertNull(r.index);
			for (Flipper f : WallpaperTest.flippers(r)) {
				assertSame(f, r.getByMatrix(f.row, f.col));
				assertSame(f.n, r.getByMatrix(f.row + 1, f.col));
				assertSame(f.se, r.getByMatrix(f.row - 1, f.col + 1));
				assertSame(f.w, r.getByMatrix(f.row, f.col - 1));
			}
			// Coordinates off the grid give null.
			assertNull(r.getByMatrix(-1, 0));
			assertNull(r.getByMatrix(0, r.maxCol));
		}
	}

	@Test
	public void findClosestClampsToTheGridAndPicksTheTileUnderThePoint() {
		FinalRenderer r = wallpaper();
		// A point far left of and above the screen clamps to tile (0,0); the bottom-right corner
		// (1,-1) gives the last tile.
		assertSame(r.getByMatrix(0, 0), r.findClosest(-5, 5));
		assertSame(r.getByMatrix(r.maxRow - 1, r.maxCol - 1), r.findClosest(1, -1));
		// The screen is 2 units tall, so y = 1 - 3/maxRow lies 1.5 rows down, inside row 1.
		assertSame(r.getByMatrix(1, 0), r.findClosest(-1, 1 - 3f / r.maxRow));
		r.s.fillScreen = false;
		Host.frames(r, 1);
		// Without fillScreen, the screen's centre hits the middle tile.
		assertSame(r.middle, r.findClosest(0, 0));
	}

	@Test
	public void visibilityAndTextureSizes() {
		FinalRenderer r = wallpaper();
		Flipper f = new Flipper(r, r.quad);
		f.z = -10;
		// At z = -10 the visible half-width is taken as 10·aspect; a tile whose edge is 0.01
		// inside is visible, and 0.01 outside is not.
		f.x = 10 * r.aspect - r.quad.width / 2 - 0.01f;
		assertTrue(r.isVisible(f));
		f.x += 0.02f;
		assertFalse(r.isVisible(f));
		f.x = 0;
		f.y = -10 + r.quad.height / 2 - 0.01f;
		assertFalse(r.isVisible(f));

		// nextPoT gives the smallest power of two not below the size, at least 2: 0 gives 2, 100
		// gives 128, and 128 stays 128.
		assertEquals(2, r.nextPoT(0));
		assertEquals(128, r.nextPoT(100));
		assertEquals(128, r.nextPoT(128));
	}

	@Test
	public void aGridWithBothDistancesAtZeroIsStillBuilt() {
		// Both distances are stored as 0 before the engine loads them; the grid still gets one row
		// and one tile.
		c.getSharedPreferences(c.getString(R.string.sharedPrefs), Context.MODE_PRIVATE).edit()
				.putInt("grid_distance", 0).putInt("point_distance", 0).commit();
		FinalRenderer r = wallpaper();
		assertEquals(1, r.maxRow);
		assertEquals(1, WallpaperTest.flippers(r).length);
	}

	@Test
	public void everyShippedResourceHasTheIdThatTheRClassesGive() throws Exception {
		Resources res = c.getResources();
		int shipped = 0;
		for (Class<?> r : new Class<?>[] { R.class, com.fenrovo.flippersfree.R.class, com.fenrovo.gl20.R.class,
				com.fenrovo.gl20.wallpaper.R.class, com.weldezo.ambilwarna.R.class, com.zenmevia.game.R.class }) {
			for (Class<?> type : r.getDeclaredClasses()) {
				for (Field field : type.getFields()) {
					if (field.getType() != int.class || type.getSimpleName().equals("styleable"))
						continue;
					int id = res.getIdentifier(field.getName(), type.getSimpleName(), c.getPackageName());
					if (id != 0) {
						assertEquals(type.getName() + "." + field.getName(), field.getInt(null), id);
						shipped++;
					}
				}
			}
		}
		// Guards against a loop that matched nothing and so checked nothing.
		assertTrue(shipped > 0);
	}

	private static FinalRenderer wallpaper() {
		// Attaching an engine and playing one frame gives a renderer with its surface sized and
		// its grid built.
		FinalRenderer r = (FinalRenderer) Host.attachWallpaper().renderer;
		Host.frames(r, 1);
		return r;
	}
}
