package com.fenrovo.flippers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.fenrovo.gl20.Sprite;
import com.fenrovo.gl20.wallpaper.WallpaperService.GLEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: the app as the host starts it, in Robolectric. The settings screen
 * comes up from the launcher intent and is saved as a PNG; then the live wallpaper's engine draws
 * a few frames, takes a tap, a swipe and a double tap, and the renderer's tiles are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		FinalActivity activity = Host.launch().get();
		Host.frames(activity.glview.renderer, 3);
		View screen = activity.getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bmp));
		File png = new File("target/start/settings.png");
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("settings screen " + screen.getWidth() + "x" + screen.getHeight() + " saved to " + png);

		GLEngine engine = Host.attachWallpaper();
		FinalRenderer r = (FinalRenderer) engine.renderer;
		Host.frames(r, 3);
		print("wallpaper", r);

		Host.tap(engine::onTouchEvent, 540, 960);
		Host.swipe(engine::onTouchEvent, 300, 600, 500, 700);
		Host.frames(r, 2);
		print("after a tap and a swipe", r);
		Host.doubleTap(engine::onTouchEvent, 540, 960);
		Host.frames(r, 60);
		print("after a double tap", r);
	}

	static void print(String when, FinalRenderer r) {
		int tiles = 0, spinning = 0;
		java.util.TreeMap<String, Integer> colors = new java.util.TreeMap<>();
		for (Sprite s : r.sprites) {
			if (!(s instanceof Flipper))
				continue;
			Flipper f = (Flipper) s;
			tiles++;
			if (f.rotSpeed > 0 || f.rotDeg != 0)
				spinning++;
			colors.merge(String.format("#%08X", f.destColor), 1, Integer::sum);
		}
		System.out.println(when + ": " + tiles + " tiles (" + r.maxCol + "x" + r.maxRow + "), "
				+ spinning + " spinning, colours " + colors);
	}
}
