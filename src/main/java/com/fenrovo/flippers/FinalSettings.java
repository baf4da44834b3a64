/*
 * Holds the wallpaper's options, read from and written to shared preferences alongside the base
 * class's own values. FinalRenderer polls these fields each tick and acts on changes.
 */
package com.fenrovo.flippers;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenrovo.gl20.wallpaper.WallpaperSettings;

public class FinalSettings extends WallpaperSettings {
	public int mode, particle, gridDistance, pointDistance, tileBlink, friction,
	backColor, affectNeighbors, flipSpeed, frontColor, bgColor, colorScheme;
	public boolean changeColors, colorBleed, reverseLift, fillScreen;
	
	public String bgPath;
	
	public FinalSettings(Context c){
		super(c);
	}
	
	@Override
	public void loadCustom(SharedPreferences prefs){
		super.loadCustom(prefs);
		mode = prefs.getInt("mode", 1);
		particle = prefs.getInt("particle", 2);
		gridDistance = prefs.getInt("grid_distance", 35);
		pointDistance = prefs.getInt("point_distance", 15);
		tileBlink = prefs.getInt("tile_blink", 0);
		friction = prefs.getInt("friction", 20);
		flipSpeed = prefs.getInt("flip_speed", 66);
		affectNeighbors = prefs.getInt("affect_neighbors", 2);
		frontColor = prefs.getInt("front_color", 0xFF33AAFF); 
		backColor = prefs.getInt("back_color", 0xFF006688);
		bgColor = prefs.getInt("bg_color", 0xFF000000);
		colorScheme = prefs.getInt("color_scheme", 0);
		changeColors = prefs.getBoolean("change_colors", true);
		colorBleed = prefs.getBoolean("color_bleed", true);
		reverseLift = prefs.getBoolean("reverse_lift", false);
		fillScreen = prefs.getBoolean("fill_screen", true);
		bgPath = prefs.getString("bg_path", "");
	}
	
	@Override
	public void saveCustom(SharedPreferences.Editor e){
		super.saveCustom(e);
		e.putInt("mode", mode);
		e.putInt("particle", particle);
		e.putInt("grid_distance", gridDistance);
		e.putInt("point_distance", pointDistance);
		e.putInt("tile_blink", tileBlink);
		e.putInt("friction", friction);
		e.putInt("flip_speed", flipSpeed);
		e.putInt("back_color", backColor);
		e.putInt("affect_neighbors", affectNeighbors);
		e.putInt("front_color", frontColor);
		e.putInt("bg_color", bgColor);
		e.putInt("color_scheme", colorScheme);
		e.putBoolean("change_colors", changeColors);
		e.putBoolean("color_bleed", colorBleed);
		e.putBoolean("reverse_lift", reverseLift);
		e.putBoolean("fill_screen", fillScreen);
		e.putString("bg_path", bgPath);
	}
}
