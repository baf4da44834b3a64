package com.fenrovo.flippers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.fenrovo.gl20.BackgroundThread;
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
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/picture.png", exchange -> {
			exchange.sendResponseHeaders(200, png.size());
			exchange.getResponseBody().write(png.toByteArray());
			exchange.close();
		});
		server.start();
		try {
			WallpaperActivity a = Host.launch().get();
			Image image = new Image(1, "Picture", -1, 1, 1);
			image.downloadUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/picture.png";
			image.filePath = "picture_1.png";
			a.new DownloadImageTask().execute(image);
			Host.idle();
		} finally {
			server.stop(0);
		}
		File saved = RuntimeEnvironment.getApplication().getFileStreamPath("picture_1.png");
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
			bt.load(file.getPath(), 128);
			Bitmap b = await(bt);
			assertEquals(128, b.getWidth());
			assertEquals(128, b.getHeight());
			assertEquals(150, bt.bmpWidth);
			assertNull(bt.getBitmap());

			bt.load(R.drawable.star, 32);
			assertEquals(32, await(bt).getWidth());
		} finally {
			bt.running = false;
			bt.pause();
			bt.unpause();
		}
	}

	@Test
	public void wallpaperHelperImageLookups() {
		Context c = RuntimeEnvironment.getApplication();
		WallpaperHelper h = new WallpaperHelper(c);
		Image named = new Image(7, "Seven", 0, 1, 1), fromString = new Image(9, R.string.name, 0);
		Image[] images = { named, fromString };

		assertSame(fromString, h.getImageFromId(9, images));
		assertSame(named, h.getImageFromId(42, images));
		assertNull(h.getImageFromId(9, new Image[0]));
		assertSame(fromString, h.getImageFromIndex(1, images));
		assertNull(h.getImageFromIndex(2, images));
		assertArrayEquals(new String[] { "Seven", c.getString(R.string.name) }, h.getImageStrings(images));
		assertArrayEquals(new String[0], h.getImageStrings(null));

		Spinner spinner = new Spinner(c);
		spinner.setAdapter(new ArrayAdapter<>(c, R.layout.spinner_closed_item, h.getImageStrings(images)));
		h.setImageSelection(9, spinner, images);
		assertEquals(1, spinner.getSelectedItemPosition());
		h.setImageSelection(42, spinner, images);
		assertEquals(0, spinner.getSelectedItemPosition());
	}

	private static Bitmap await(BackgroundThread bt) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			Bitmap b = bt.getBitmap();
			if (b != null)
				return b;
			Thread.sleep(10);
		}
		throw new AssertionError("nothing decoded");
	}
}
