/*
 * Loads and saves a few boolean flags in a private SharedPreferences file named by
 * getSettingsName, and subclasses add their own values through the loadCustom and saveCustom
 * hooks. The constructor loads at once; save writes the flags, calls saveCustom, then commits
 * everything in one step.
 */
package com.fenrovo.gl20;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class GL20Settings {
	
	public Context context;
	
	public boolean unlockSettings;
	public boolean lockedTrueColor;
	public boolean leftForWallpaperSelection;
	public boolean trueColor;
	
	public GL20Settings(Context c){
		context = c;
		load();
	}
	
	public void load(){
		
		// Without a context every flag keeps its false default.
		if(context == null) return;
		
		// load some shared values
		lockedTrueColor = context.getResources().getBoolean(R.bool.LockedTrueColor);
		
		// load custom settings
		Log.d("glwallpaper", "loading settings: " + this.getSettingsName() + " (" + context + ")");
		SharedPreferences prefs = context.getSharedPreferences(this.getSettingsName(), Context.MODE_PRIVATE);
		// Taken from resources, not from the stored unlock_settings value that save writes.
		unlockSettings = context.getResources().getBoolean(R.bool.UnlockSettings);
		leftForWallpaperSelection = prefs.getBoolean("left_for_wallpaper_selection", false);
		// When the resource locks true color, any stored choice is ignored and the resource
		// default wins.
		if(!lockedTrueColor)
			trueColor = prefs.getBoolean("true_color", context.getResources().getBoolean(R.bool.TrueColorDefault));
		else
			trueColor = context.getResources().getBoolean(R.bool.TrueColorDefault);
		
		loadCustom(prefs);
		
	}
	
	public void loadDefaults(){
	}
	public void loadCustom(SharedPreferences prefs){}

	public void save(){
		if(context == null) return;
		Log.d("glwallpaper", "saving settings: " + this.getSettingsName());
		SharedPreferences.Editor editor = context.getSharedPreferences(this.getSettingsName(), Context.MODE_PRIVATE).edit();
		editor.putBoolean("unlock_settings", unlockSettings);
		editor.putBoolean("true_color", trueColor);
		editor.putBoolean("left_for_wallpaper_selection", leftForWallpaperSelection);
		saveCustom(editor);
		// commit writes synchronously, so save blocks until the file is written.
		editor.commit();
	}
	public void saveCustom(SharedPreferences.Editor editor){}

	public String getSettingsName(){
		// Name of the preferences file; overriding it changes where both load and save go.
		return "opengl";
	}
	
}
