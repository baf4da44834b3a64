package com.fenrovo.gl20;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.util.Log;

/**
 * Worker that decodes one bitmap at a time away from the GL thread. While unpaused it checks for a
 * request every 10 ms; once paused it blocks in wait() until unpause() calls notify(). It ends
 * once running is false and it is unpaused.
 */
public class BackgroundThread extends Thread {
	
	public volatile boolean running;
	public volatile boolean paused;
    
    public Context context;
    private Bitmap bmp;
    private int bmpResourceId;
    private int bmpMaxSize;
    private String bmpPath;
    private volatile boolean bmpLoad;
    
    // return of params
    public int bmpWidth;
    public int bmpHeight;
    public int bmpOrientation;
    
    public BackgroundThread(Context c) {
    	context = c;
    	running = true;
    	paused = false;
    	bmp = null;
    	start();
    }
    
	public void run() {
		while(running){
			while(!paused && running){
		    	if(bmpLoad){
					// cleared first, so that a load() during the decode is kept for the next pass
					bmpLoad = false;
					bmp = loadBitmap(bmpPath, bmpResourceId, bmpMaxSize);
				}
		    
		    	try {sleep(10);} catch(Exception e){e.printStackTrace();};
		    }
			
		    synchronized (this) {
		    	try {
		    		if(paused){
		    			Log.d("backgroundthread", "waiting...");
		    			wait();
		    		}
				} catch (Exception e) {e.printStackTrace();}
			}
		}
	}
	
	// thread-safe
	public Bitmap getBitmap(){
		synchronized (this){
			Bitmap b = bmp;
			// Hands the result over once: a second call returns null until the next load finishes.
			bmp = null;
			return b;
		}
	}
	
	public void load(int resourceId, int maxSize){
		load(resourceId, null, maxSize);
	}
	public void load(String path, int maxSize){
		load(-1, path, maxSize);
	}
	/**
	 * resourceId -1 marks a file load and a null path marks a resource load.
	 */
	private void load(int resourceId, String path, int maxSize){
		bmpResourceId = resourceId;
		bmpPath = path;
		bmpMaxSize = maxSize;
		// signal the loading
		bmpLoad = true;
	}
	
	private Bitmap loadBitmap(String path, int resourceId, int maxSize){
		try{
			synchronized (this) {
				Bitmap b;
				BitmapFactory.Options options = this.getOptions(path, resourceId, maxSize);
				if(path != null){
					Log.i("wallpaper", "bgthread - loading bmp: " + path);
					b = BitmapFactory.decodeFile(path, options);
				}else
					b = BitmapFactory.decodeResource(context.getResources(), resourceId, options);
				if(b == null) return null;
				bmpWidth = b.getWidth();
				bmpHeight = b.getHeight();
				
				// bmpWidth/bmpHeight keep the subsampled decode size, while the returned bitmap is
				// stretched to a maxSize square. For example, 3000x2000 at 1024 decodes near
				// 1500x1000 and returns 1024x1024.
				Bitmap bm = Bitmap.createScaledBitmap(b, maxSize, maxSize, true);
				
				// Only a non-empty file path has EXIF orientation read; resources get
				// ORIENTATION_UNDEFINED.
				if(path != null && !path.equals(""))
					bmpOrientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
				else
					bmpOrientation = ExifInterface.ORIENTATION_UNDEFINED;
				
				return bm;
			}
		} catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	
	private BitmapFactory.Options getOptions(String path, int resourceId, int maxSize){
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		if(path != null)
			BitmapFactory.decodeFile(path, options);
		else if(resourceId > -1)
			BitmapFactory.decodeResource(context.getResources(), resourceId, options);
		if (options.outWidth <= maxSize) {
		    // Use the original image
		    options.inSampleSize = 1;
		} else {
		    // Only use some pixels from each inStep pixels from original image. It's very fast that way
		    options.inSampleSize = (int)((float)options.outWidth / maxSize);
		}
		
		// Estimate for 1024 is 1024*1024*32*1.5 = 50,331,648. Above the heap limit, maxSize is
		// halved and the bounds are measured again.
		double estBmpSize = maxSize * maxSize * 32 * 1.5;
		long maxMem = Runtime.getRuntime().maxMemory();
		Log.d("glwallpaper", "max memory:   " + maxMem);
		Log.d("glwallpaper", "estimate bmp: " + estBmpSize);
		if(estBmpSize > maxMem){
			Log.d("glwallpaper", "too large - reducing...");
			return getOptions(path, resourceId, maxSize / 2);
		}
		
	    options.inJustDecodeBounds = false;
		return options;
	}
	
	public void pause(){
 		Log.d("backgroundthread", "paused");
 		paused = true;
	}
 	
 	public void unpause(){
		synchronized (this) {
			Log.d("backgroundthread", "un-paused");
			if(paused){
				paused = false;
				try {notify();} catch(Exception e){e.printStackTrace();}
			}
		}
 	}
 	

}
