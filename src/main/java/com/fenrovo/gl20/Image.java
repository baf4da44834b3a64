/*
 * Holds how one image is found and shown: a raw resource id or, from the file-path constructor, a
 * path with resourceId -1, plus display width and height, a viewing distance, a bitmap config and
 * a premultiplied-alpha flag. Each constructor sets only what it takes and fills the rest with the
 * same defaults, and none of them sets downloadUrl.
 */
package com.fenrovo.gl20;

import android.graphics.Bitmap;

public class Image {
	
	/**
	 * Zero in every constructor that does not take it.
	 */
	public int imageId;
	public int nameStringId;
	/**
	 * Null unless the name constructor is used; the others take nameStringId instead or leave it
	 * 0.
	 */
	public String name;
	public int resourceId;
	public String downloadUrl;
	public String filePath;
	/**
	 * Width and height default to 1 where not given.
	 */
	public float width;
	public float height;
	/**
	 * Stays 0 unless one of the two six-argument constructors is used.
	 */
	public float distance;
	/**
	 * ARGB_4444 except in the two constructors that take a config.
	 */
	public Bitmap.Config config;
	/**
	 * True except where the five-argument config constructor passes false.
	 */
	public boolean pmAlpha;
	
	public Image(int resourceId){
		imageId = 0; nameStringId = 0;
		this.resourceId = resourceId;
		width = 1;
		height = 1;
		config = Bitmap.Config.ARGB_4444;
		pmAlpha = true;
	}
	
	public Image(int resourceId, float width, float height, Bitmap.Config config){
		imageId = 0; nameStringId = 0;
		this.resourceId = resourceId;
		this.width = width;
		this.height = height;
		this.config = config;
		pmAlpha = true;
	}
	
	public Image(int resourceId, float width, float height, Bitmap.Config config, boolean pmAlpha){
		imageId = 0; nameStringId = 0;
		this.resourceId = resourceId;
		this.width = width;
		this.height = height;
		this.config = config;
		this.pmAlpha = pmAlpha;
	}
	
	public Image(int imageId, int resourceId, float width, float height){
		this.imageId = imageId;
		this.name = null;
		this.nameStringId = 0;
		this.resourceId = resourceId;
		this.width = width;
		this.height = height;
		config = Bitmap.Config.ARGB_4444;
		pmAlpha = true;
	}
	
	public Image(int imageId, int nameStringId, int resourceId){
		this.imageId = imageId;
		this.nameStringId = nameStringId;
		this.resourceId = resourceId;
		width = 1;
		height = 1;
		config = Bitmap.Config.ARGB_4444;
		pmAlpha = true;
	}
	
	public Image(int imageId, int nameStringId, int resourceId, float width, float height){
		this.imageId = imageId;
		this.nameStringId = nameStringId;
		this.resourceId = resourceId;
		this.width = width;
		this.height = height;
		config = Bitmap.Config.ARGB_4444;
		pmAlpha = true;
	}

	public Image(int imageId, int nameStringId, int resourceId, float width, float height, float distance){
		this.imageId = imageId;
		this.nameStringId = nameStringId;
		this.resourceId = resourceId;
		this.width = width;
		this.height = height;
		this.distance = distance;
		config = Bitmap.Config.ARGB_4444;
		pmAlpha = true;
	}

	public Image(int imageId, int nameStringId, String filePath, float width, float height, float distance){
		this.imageId = imageId;
		this.nameStringId = nameStringId;
		// -1 marks no resource, the same value BackgroundThread.load passes for path loads.
		this.resourceId = -1;
		this.filePath = filePath;
		this.width = width;
		this.height = height;
		this.distance = distance;
		config = Bitmap.Config.ARGB_4444;
		pmAlpha = true;
	}
	
	public Image(int imageId, String name, int resourceId, float width, float height){
		this.imageId = imageId;
		this.name = name;
		this.nameStringId = 0;
		this.resourceId = resourceId;
		this.width = width;
		this.height = height;
		config = Bitmap.Config.ARGB_4444;
		pmAlpha = true;
	}

}
