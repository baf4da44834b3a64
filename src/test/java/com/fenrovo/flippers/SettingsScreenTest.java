/*
 * Drives the settings activity the way the launcher starts it and checks each control end to end:
 * the stored value it shows, what it saves, and what the preview renderer does with it on its next
 * frame. Each test opens the screen through Host.launch, with the full version's settings unlocked
 * or not, and keeps the activity, controller and renderer in fields. Saved values are read back
 * through a fresh settings object, and the renderer is advanced by hand with Host.frames, since no
 * GL thread runs. Two nested helpers stand in for the platform: a GLES20 shadow that tracks live
 * texture names, and a content provider that answers a picked image's path.
 */
package com.fenrovo.flippers;

import static com.fenrovo.flippers.Host.idle;
import static com.fenrovo.flippers.Host.saved;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenrovo.gl20.Sprite;
import com.fenrovo.gl20.Texture;
import com.fenrovo.gl20.wallpaper.WallpaperView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowGLES20;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

/** The settings screen's jobs, through the activity as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsScreenTest {

	private FinalActivity a;
	private FinalRenderer r;
	private ActivityController<FinalActivity> controller;

	/**
	 * Every test calls this first; the fields stay unset until it does.
	 */
	private void open(boolean unlocked) throws Exception {
		controller = Host.launch(unlocked);
		a = controller.get();
		r = a.r;
	}

	@Test
	public void opensWithTheStoredSettingsAndOnlyTheFreeControlsEnabled() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		// Stored before launch, so the screen has to load them from preferences.
		c.getSharedPreferences(c.getString(R.string.sharedPrefs), Context.MODE_PRIVATE).edit()
				.putInt("grid_distance", 60).putInt("mode", FinalHelper.MODE_PUSH).putInt("particle", 3).commit();
		open(false);

		// The activity's renderer is the preview's, so frames played on r are the preview's
		// frames.
		assertSame(a.glview.renderer, a.r);
		assertEquals(60, a.sbGridDistance.getProgress());
		assertEquals("Grid distance: 60", a.txtGridDistance.getText().toString());
		// The mode spinner's selected Item carries the stored mode id, and the particle value is
		// its spinner position.
		assertEquals(FinalHelper.MODE_PUSH, ((Item) a.spnMode.getSelectedItem()).id);
		assertEquals(3, a.spnParticle.getSelectedItemPosition());

		// Mode and particle sit in the free group and stay enabled, while the premium controls are
		// disabled in the free version.
		assertSame(a.llFreeSettings, a.spnMode.getParent());
		assertSame(a.llFreeSettings, a.spnParticle.getParent());
		assertTrue(a.spnMode.isEnabled());
		for (View v : new View[] { a.sbGridDistance, a.sbFriction, a.spnColorScheme, a.cbChangeColors, a.cbFillScreen })
			assertFalse(v.isEnabled());
		assertEquals(View.VISIBLE, a.btnUnlockSettings.getVisibility());
		assertEquals(a.getString(R.string.settingsLockedText),
				((TextView) a.findViewById(R.id.txtUnlockSettings)).getText().toString());
	}

	@Test
	public void pickingModeAndParticleSavesThemAndTheRendererFollows() throws Exception {
		open(false);
		// The current shape texture is kept so it can be shown to be replaced after the particle
		// changes.
		Texture shape = r.quad.alpha;

		a.spnMode.setSelection(2);
		a.spnParticle.setSelection(4);
		// Spinner selections report through posted callbacks, so the looper is idled before
		// reading what was saved.
		idle();

		assertEquals(FinalHelper.MODE_PUSH, saved().mode);
		assertEquals(4, saved().particle);
		// The renderer picks up settings only on its next frame.
		Host.frames(r, 1);
		assertEquals(FinalHelper.MODE_PUSH, r.s.mode);
		assertEquals(4, r.particle);
		// A different particle gives the shared quad a new alpha texture.
		assertNotSame(shape, r.quad.alpha);
	}

	@Test
	public void premiumSettingsAreSavedAndApplied() throws Exception {
		open(true);
		// The first tile before the change shows the grid is rebuilt rather than adjusted.
		Flipper before = flippers()[0];

		// drag sets the progress and fires onStopTrackingTouch, where the screen saves.
		drag(a.sbGridDistance, 70);
		drag(a.sbPointDistance, 40);
		drag(a.sbFriction, 55);
		drag(a.sbFlipSpeed, 90);
		drag(a.sbAffectNeighbors, 3);
		drag(a.sbTileBlink, 80);
		a.cbColorBleed.performClick();
		a.spnColorScheme.setSelection(3);
		idle();

		FinalSettings s = saved();
		assertEquals(70, s.gridDistance);
		assertEquals(40, s.pointDistance);
		assertEquals(55, s.friction);
		assertEquals(90, s.flipSpeed);
		assertEquals(3, s.affectNeighbors);
		assertEquals(80, s.tileBlink);
		// One click turned colour bleed off, so it was on before.
		assertFalse(s.colorBleed);
		assertEquals(3, s.colorScheme);

		Host.frames(r, 1);
		assertFalse(r.sprites.contains(before));
		// The new distances rebuild the grid with 11 rows.
		assertEquals(15 - 4, r.maxRow);
		assertEquals(55, r.friction);
		assertEquals(90, r.flipSpeed);
		// affectNeighbors reaches the renderer as liftSteps.
		assertEquals(3, r.liftSteps);
		assertFalse(r.colorBleed);
		assertFalse(flippers()[0].bleed);
		// Colour scheme 3 gives six touch colours.
		assertEquals(6, r.touchColors.length);

		a.cbChangeColors.performClick();
		assertFalse(saved().changeColors);
		// Turning colour changes off hides the scheme spinner, and turning them on shows it again.
		assertEquals(View.GONE, a.spnColorScheme.getVisibility());
		a.cbChangeColors.performClick();
		assertTrue(saved().changeColors);
		assertEquals(View.VISIBLE, a.spnColorScheme.getVisibility());

		a.cbFillScreen.performClick();
		assertFalse(saved().fillScreen);
		Host.frames(r, 1);
		// With fillScreen off the grid is centred: the middle tile sits at x = 0 and the row count
		// is odd.
		assertEquals(0f, r.middle.x, 0f);
		assertEquals(1, r.maxRow % 2);
	}

	@Test
	public void colourDialogOkSavesTheColourAndCancelKeepsIt() throws Exception {
		open(false);
		a.btnFrontColorClick(null);
		pick("#FFFF0000", DialogInterface.BUTTON_POSITIVE);
		a.btnBackColorClick(null);
		pick("#FF00FF00", DialogInterface.BUTTON_POSITIVE);
		a.btnBgColorClick(null);
		pick("#FF0000FF", DialogInterface.BUTTON_POSITIVE);
		a.btnFrontColorClick(null);
		// Cancelled picks after the OK ones must not overwrite the red front or blue background.
		pick("#FF123456", DialogInterface.BUTTON_NEGATIVE);
		a.btnBgColorClick(null);
		pick("#FF654321", DialogInterface.BUTTON_NEGATIVE);

		FinalSettings s = saved();
		assertEquals(Color.RED, s.frontColor);
		assertEquals(Color.GREEN, s.backColor);
		assertEquals(Color.BLUE, s.bgColor);
		Host.frames(r, 1);
		// The front colour becomes the tiles' destColor, the background the clear colour, and the
		// back colour the renderer's backColor.
		assertEquals(Color.RED, flippers()[0].destColor);
		assertEquals(Color.BLUE, r.clearColor);
		assertEquals(Color.GREEN, r.backColor);
	}

	@Test
	@Config(shadows = LiveTextures.class)
	public void pickedPictureIsSavedAndSlicedOverTheTilesUntilCleared() throws Exception {
		// The set is static and outlives a test, so it is emptied first.
		LiveTextures.live.clear();
		// Granting read storage up front lets the picker open with no permission request.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		open(false);
		File picture = picture(Color.RED);

		a.btnSelectPictureClick(null);
		idle();
		// The picker's intent is kept so it can be answered later with receiveResult.
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("preview"));
		// The Gallery provider answers the uri's path, so this uri resolves to the real file's
		// path.
		Robolectric.setupContentProvider(Gallery.class, "gallery");
		Uri uri = Uri.parse("content://gallery" + picture.getPath());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

		FinalSettings s = saved();
		assertEquals(picture.getPath(), s.bgPath);
		// Picking a picture turns off colour bleed and colour changes, both in storage and on the
		// checkbox.
		assertFalse(s.colorBleed);
		assertFalse(s.changeColors);
		assertFalse(a.cbChangeColors.isChecked());

		Host.frames(r, 1);
		// On the first frame bmpBg holds the picture with the preview stamp, so some pixels are
		// not the solid red.
		assertTrue("stamped 'Preview'", pixelsOtherThan(r.bmpBg, Color.RED) > 0);
		// Ten more frames finish the slicing: bmpBg is freed, and each tile has its own textured
		// quad.
		Host.frames(r, 10);
		assertNull(r.bmpBg);
		for (Flipper f : flippers()) {
			assertTrue(f.textureAssigned);
			assertNotSame(r.quad, f.quad);
			assertNotNull(f.quad.texture);
		}
		// One live texture per tile plus the particle shape, so slicing left no extra texture
		// alive.
		assertEquals("each tile's slice and the shape", flippers().length + 1, LiveTextures.live.size());

		// A new point distance rebuilds the grid; a tile whose slice is not done yet draws with no
		// texture.
		r.s.pointDistance = 30;
		Host.frames(r, 1);
		for (Flipper f : flippers())
			if (!f.textureAssigned)
				assertNull("a tile not yet sliced draws its plain colour", f.quad.texture);
		Host.frames(r, 10);
		// The count is back to tiles plus one, so the old grid's textures were deleted.
		assertEquals("the old grid's textures are gone", flippers().length + 1, LiveTextures.live.size());

		// Clearing saves an empty path and returns every tile to the shared quad.
		a.btnClearPictureClick(null);
		Host.frames(r, 1);
		assertEquals("", saved().bgPath);
		for (Flipper f : flippers())
			assertSame(r.quad, f.quad);

		// A path to a file that is not there is reset to empty on the next frame, both in memory
		// and in storage.
		r.s.bgPath = new File(picture.getParent(), "missing.png").getPath();
		Host.frames(r, 1);
		assertEquals("", r.s.bgPath);
		assertEquals("", saved().bgPath);

		// a picker whose provider answers no file path
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://cloud/photo/1")));
		// The path cleared above stays empty; nothing is saved for this uri.
		assertEquals("", saved().bgPath);
	}

	@Test
	public void thePermissionAnswerDecidesWhetherThePickerOpens() throws Exception {
		open(false);
		a.btnSelectPictureClick(null);
		// Drops anything the click started, so the null check below sees only what the denial
		// causes.
		shadowOf(a).clearNextStartedActivities();
		ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
		a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] { PackageManager.PERMISSION_DENIED });
		idle();
		// A denial opens no picker and explains the need with a toast.
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals("You need to grant read permissions in order to select photos", ShadowToast.getTextOfLatestToast());

		a.btnSelectPictureClick(null);
		request = shadowOf(a).getLastRequestedPermission();
		a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] { PackageManager.PERMISSION_GRANTED });
		assertEquals(Intent.ACTION_PICK, shadowOf(a).getNextStartedActivity().getAction());

		// below API 23 permissions come with the install: the picker opens without asking
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
		a.btnSelectPictureClick(null);
		assertEquals(Intent.ACTION_PICK, shadowOf(a).getNextStartedActivity().getAction());
	}

	@Test
	public void setWallpaperOpensTheChooserAndTheScreenClosesOnceTheWallpaperIsActive() throws Exception {
		// Granting this lets the test set the wallpaper component.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
		open(false);
		assertEquals(View.VISIBLE, a.btnSetWallpaper.getVisibility());
		a.btnSetWallpaperClick(null);
		// With the wallpaper not active, the button opens the live wallpaper chooser.
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());

		// Coming back without the wallpaper active leaves the screen open.
		controller.pause().resume();
		assertFalse(a.isFinishing());
		a.btnSetWallpaperClick(null);
		// Once this service is the active wallpaper, the next resume finishes the activity.
		WallpaperManager.getInstance(a).setWallpaperComponent(new ComponentName(a, FinalService.class));
		controller.pause().resume();
		assertTrue(a.isFinishing());
	}

	@Test
	public void theScreensOtherButtons() throws Exception {
		open(false);
		a.btnUnlockSettingsClick(null);
		// Unlock opens the full package's details page, and promo opens the promoUrl string.
		assertEquals(Uri.parse("market://details?id=com.fenrovo.flippersfull"), shadowOf(a).getNextStartedActivity().getData());
		a.btnPromoClick(null);
		assertEquals(Uri.parse(a.getString(R.string.promoUrl)), shadowOf(a).getNextStartedActivity().getData());

		a.btnWallpaperSettings.performClick();
		// The wallpaper settings button toggles its section open and shut and carries a left
		// compound drawable.
		assertEquals(View.VISIBLE, a.llWallpaperSettings.getVisibility());
		assertNotNull(a.btnWallpaperSettings.getCompoundDrawables()[0]);
		a.btnWallpaperSettings.performClick();
		assertEquals(View.GONE, a.llWallpaperSettings.getVisibility());

		WallpaperView preview = a.glview;
		assertTrue(a.cbTrueColor.isChecked());
		a.cbTrueColor.performClick();
		assertFalse(saved().trueColor);
		// Turning true colour off replaces the preview with a new view in the frame's first slot,
		// requesting RGB 565, and the activity's renderer follows it.
		assertNotSame(preview, a.glview);
		assertSame(a.glview, ((FrameLayout) a.findViewById(R.id.frameLayout)).getChildAt(0));
		assertEquals(PixelFormat.RGB_565, (int) ReflectionHelpers.getField(a.glview, "mRequestedFormat"));
		assertSame(a.glview.renderer, a.r);

		drag(a.sbWallpaperPerformance, 40);
		assertEquals(40, saved().wallpaperPerformance);
		Host.frames(a.r, 1);
		long start = System.nanoTime();
		a.r.onDrawFrame(null);
		// With performance at 40, one timed frame has to take at least 60 ms.
		assertTrue((System.nanoTime() - start) / 1000000 >= 60);

		a.findViewById(R.id.btnSaveSettings).performClick();
		idle();
		// The save button confirms with a toast.
		assertEquals("save settings", ShadowToast.getTextOfLatestToast());
	}

	private Flipper[] flippers() {
		// Only the Flipper sprites, in the renderer's order.
		return r.sprites.stream().filter(s -> s instanceof Flipper).toArray(Flipper[]::new);
	}

	/**
	 * The screen saves on stop-tracking, so setting the progress alone would not be enough.
	 */
	private static void drag(SeekBar bar, int progress) {
		bar.setProgress(progress);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
	}

	/**
	 * Types the hex value into the dialog's hex field, presses the given button, then idles so its
	 * listeners run.
	 */
	private static void pick(String hex, int button) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(com.weldezo.ambilwarna.R.id.etHexValue)).setText(hex);
		dialog.getButton(button).performClick();
		idle();
	}

	/**
	 * A solid 540×960 PNG in one colour, so any other pixel has to come from the renderer's stamp.
	 */
	private File picture(int color) throws Exception {
		Bitmap bmp = Bitmap.createBitmap(540, 960, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(color);
		File file = new File(a.getCacheDir(), "picture.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/**
	 * Counts the pixels that differ exactly from the given colour.
	 */
	private static int pixelsOtherThan(Bitmap bmp, int color) {
		int[] pixels = new int[bmp.getWidth() * bmp.getHeight()];
		bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
		int count = 0;
		for (int p : pixels)
			if (p != color)
				count++;
		return count;
	}

	/** GLES20 as Robolectric plays it, keeping the texture names that are alive. */
	@Implements(GLES20.class)
	public static class LiveTextures extends ShadowGLES20 {
		/**
		 * Shared by every GLES20 call in a test using this shadow.
		 */
		static final Set<Integer> live = new HashSet<>();

		@Implementation
		protected static void glGenTextures(int n, int[] textures, int offset) {
			// Delegates generation, then records each name made.
			ShadowGLES20.glGenTextures(n, textures, offset);
			for (int i = 0; i < n; i++)
				live.add(textures[offset + i]);
		}

		@Implementation
		protected static void glDeleteTextures(int n, int[] textures, int offset) {
			// Deleting only drops names from the set; a name deleted twice or never made is
			// ignored.
			for (int i = 0; i < n; i++)
				live.remove(textures[offset + i]);
		}
	}

	/** A picker's content provider: it answers a picked image's file path. */
	public static class Gallery extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { uri.getPath() });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			// Reports the provider ready.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			// Only query matters here; the other operations return null or 0.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
