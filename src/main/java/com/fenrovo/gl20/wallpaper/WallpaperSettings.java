/*
 * Loads and stores the scroll, performance and image-path settings on top of GL20Settings. Each
 * value starts from its resource default, and is read from the stored preferences under its key
 * only when its lock resource is false, so a locked value stays at its default whatever was saved.
 * Saving writes every value whatever the locks, under the same keys it is read from.
 */
package com.fenrovo.gl20.wallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.fenrovo.gl20.GL20Settings;

/**
 * Settings shared by the wallpapers. A locked setting always takes its resource default, as
 * GL20Settings does for true colour.
 */
public class WallpaperSettings extends GL20Settings {
	public int scrollType, scrollSpeed, scrollDelay, wallpaperPerformance;
	public String imagePath;
	public boolean lockedImagePath, lockedWallpaperPerformance, lockedScrollSpeed, lockedScrollDelay,
	lockedScrollType;

	public WallpaperSettings(Context c){
		super(c);
	}

	@Override
	public void loadCustom(SharedPreferences prefs){
		// The base settings are loaded first, and the context used below is inherited from it.
		super.loadCustom(prefs);
		Resources res = context.getResources();
		lockedImagePath = res.getBoolean(R.bool.LockedImagePath);
		lockedWallpaperPerformance = res.getBoolean(R.bool.LockedWallpaperPerformance);
		lockedScrollSpeed = res.getBoolean(R.bool.LockedScrollSpeed);
		lockedScrollDelay = res.getBoolean(R.bool.LockedScrollDelay);
		lockedScrollType = res.getBoolean(R.bool.LockedScrollType);
		scrollType = res.getInteger(R.integer.ScrollTypeDefault);
		scrollSpeed = res.getInteger(R.integer.ScrollSpeedDefault);
		scrollDelay = res.getInteger(R.integer.ScrollDelayDefault);
		wallpaperPerformance = res.getInteger(R.integer.WallpaperPerformanceDefault);
		// The image path has no resource default; empty is what a locked or never-stored path
		// gives.
		imagePath = "";
		if(!lockedScrollType)
			scrollType = prefs.getInt("scroll_type", scrollType);
		if(!lockedScrollSpeed)
			scrollSpeed = prefs.getInt("scroll_speed", scrollSpeed);
		if(!lockedScrollDelay)
			scrollDelay = prefs.getInt("scroll_delay", scrollDelay);
		if(!lockedWallpaperPerformance)
			wallpaperPerformance = prefs.getInt("wallpaper_performance", wallpaperPerformance);
		if(!lockedImagePath)
			imagePath = prefs.getString("image_path", imagePath);
	}

	@Override
	public void saveCustom(SharedPreferences.Editor e){
		super.saveCustom(e);
		// Locked values are still written, but loadCustom ignores them on the next read.
		e.putInt("scroll_type", scrollType);
		e.putInt("scroll_speed", scrollSpeed);
		e.putInt("scroll_delay", scrollDelay);
		e.putInt("wallpaper_performance", wallpaperPerformance);
		e.putString("image_path", imagePath);
	}

	@Override
	public String getSettingsName(){
		// Names the SharedPreferences file that both load and save use.
		return context.getString(R.string.sharedPrefs);
	}
}
