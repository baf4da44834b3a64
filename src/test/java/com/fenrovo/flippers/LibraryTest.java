/*
 * Exercises three shared library pieces: the activity's image download task against a local HTTP
 * server, the background decoding thread, and WallpaperHelper's image lookups. The download test
 * serves a 2048×1024 PNG plus a missing path, then checks the saved file's size and the failure
 * handling. The thread test drives the worker from the test thread, holding its monitor to freeze
 * it at chosen points and polling for results and thread states with bounded waits. The helper
 * test covers lookups by id and index, their fallbacks, and spinner selection.
 */
package com.fenrovo.flippers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.fenrovo.gl20.BackgroundThread;
import com.fenrovo.gl20.GL20Renderer;
import com.fenrovo.gl20.Image;
import com.fenrovo.gl20.wallpaper.WallpaperActivity;
import com.fenrovo.gl20.wallpaper.WallpaperHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/** The library's calls that other wallpapers use. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryTest {

	@Test
	public void downloadImageTaskFetchesShrinksAndSavesThePicture() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(2048, 1024, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// Port 0 makes the OS pick a free loopback port; the URLs below read it back from
		// getAddress().
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/picture.png", exchange -> {
			exchange.sendResponseHeaders(200, png.size());
			exchange.getResponseBody().write(png.toByteArray());
			exchange.close();
		});
		server.start();
		try {
			// DownloadImageTask is an inner class, so a launched activity is needed to build it.
			WallpaperActivity a = Host.launch().get();
			Image image = new Image(1, "Picture", -1, 1, 1);
			image.downloadUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/picture.png";
			image.filePath = "picture_1.png";
			a.new DownloadImageTask().execute(image);
			// Host.launch made the task executor run inline, so idling the main looper delivers
			// the result.
			Host.idle();

			WallpaperActivity.DownloadImageTask failed = a.new DownloadImageTask();
			Image missing = new Image(2, "Missing", -1, 1, 1);
			missing.downloadUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/missing.png";
			missing.filePath = "missing_2.png";
			failed.execute(missing);
			Host.idle();
			// A 404 must close the progress dialog, show the error text and leave no file behind.
			assertFalse(failed.progressDialog.isShowing());
			assertEquals("download error", a.txtInfo.getText().toString());
			assertFalse(RuntimeEnvironment.getApplication().getFileStreamPath("missing_2.png").exists());
		} finally {
			server.stop(0);
		}
		File saved = RuntimeEnvironment.getApplication().getFileStreamPath("picture_1.png");
		// Only the bounds are decoded: the 2048×1024 source must have been saved halved, at
		// 1024×512.
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(saved.getPath(), size);
		assertEquals(1024, size.outWidth);
		assertEquals(512, size.outHeight);
	}

	@Test
	public void backgroundThreadDecodesFilesAndResourcesOffTheCallersThread() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		File file = new File(c.getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		BackgroundThread bt = new BackgroundThread(c);
		try {
			// A 300×200 file loaded at 128 comes back 128×128, while bmpWidth reads 150.
			bt.load(file.getPath(), 128);
			Bitmap b = await(bt);
			assertEquals(128, b.getWidth());
			assertEquals(128, b.getHeight());
			assertEquals(150, bt.bmpWidth);
			// The bitmap is handed over once; a second call before the next decode gives null.
			assertNull(bt.getBitmap());

			bt.load(R.drawable.star, 32);
			assertEquals(32, await(bt).getWidth());

			// a load asked for while the worker decodes is kept for its next pass, whose bitmap
			// may replace the first one before it is taken
			synchronized (bt) {
				bt.load(file.getPath(), 128);
				// The worker is confirmed BLOCKED on bt's monitor before the second load, so both
				// requests truly overlap.
				awaitState(bt, Thread.State.BLOCKED);
				bt.load(R.drawable.star, 16);
			}
			// Spins until the 16-pixel result arrives; each await fails on its own after about
			// five seconds.
			while (await(bt).getWidth() != 16) {
			}

			// an unpause just as the worker leaves its loop still lets it go on
			synchronized (bt) {
				bt.pause();
				awaitState(bt, Thread.State.BLOCKED);
				bt.unpause();
			}
			// A fresh load shows the worker still runs after that pause and unpause.
			bt.load(R.drawable.star, 8);
			assertEquals(8, await(bt).getWidth());

			// the renderer's release ends the worker, running or paused
			BackgroundThread paused = new BackgroundThread(c);
			paused.pause();
			// WAITING means the paused worker is parked in wait(), unlike the BLOCKED state above.
			awaitState(paused, Thread.State.WAITING);
			for (BackgroundThread worker : new BackgroundThread[] { bt, paused }) {
				// Each worker is handed to a bare renderer, whose release must end it within the
				// two-second join.
				GL20Renderer r = new GL20Renderer();
				r.bt = worker;
				r.release();
				worker.join(2000);
				assertFalse(worker.isAlive());
			}
		} finally {
			// Whatever happens, the worker is told to stop and woken by a pause and unpause, so
			// its thread ends with the test.
			bt.running = false;
			bt.pause();
			bt.unpause();
		}
	}

	@Test
	public void wallpaperHelperImageLookups() {
		Context c = RuntimeEnvironment.getApplication();
		WallpaperHelper h = new WallpaperHelper(c);
		// Id 7 has a literal name and id 9 a string-resource name; an unknown id falls back to the
		// first image, and an empty array gives null.
		Image named = new Image(7, "Seven", 0, 1, 1), fromString = new Image(9, R.string.name, 0);
		Image[] images = { named, fromString };

		assertSame(fromString, h.getImageFromId(9, images));
		assertSame(named, h.getImageFromId(42, images));
		assertNull(h.getImageFromId(9, new Image[0]));
		assertSame(fromString, h.getImageFromIndex(1, images));
		// An index past the end gives null, not an exception.
		assertNull(h.getImageFromIndex(2, images));
		assertArrayEquals(new String[] { "Seven", c.getString(R.string.name) }, h.getImageStrings(images));
		// A null array gives an empty name list.
		assertArrayEquals(new String[0], h.getImageStrings(null));

		Spinner spinner = new Spinner(c);
		spinner.setAdapter(new ArrayAdapter<>(c, R.layout.spinner_closed_item, h.getImageStrings(images)));
		// Id 9 selects position 1, and the unknown id 42 selects position 0.
		h.setImageSelection(9, spinner, images);
		assertEquals(1, spinner.getSelectedItemPosition());
		h.setImageSelection(42, spinner, images);
		assertEquals(0, spinner.getSelectedItemPosition());
	}

	/**
	 * Polls every 10 ms, up to 500 times (about five seconds), and fails if nothing was decoded.
	 */
	private static Bitmap await(BackgroundThread bt) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			Bitmap b = bt.getBitmap();
			if (b != null)
				return b;
			Thread.sleep(10);
		}
		throw new AssertionError("nothing decoded");
	}

	/**
	 * Waits up to about five seconds for the state, then asserts it, so a timeout reports the
	 * state actually seen.
	 */
	private static void awaitState(Thread t, Thread.State state) throws InterruptedException {
		for (int i = 0; i < 500 && t.getState() != state; i++)
			Thread.sleep(10);
		assertEquals(state, t.getState());
	}
}
