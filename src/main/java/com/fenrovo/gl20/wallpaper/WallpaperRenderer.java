/*
 * Renderer that slows each frame according to the performance setting and reloads its settings
 * whenever their preferences file changes. registerSettings must run before init or onDrawFrame,
 * since both read the settings object.
 */
package com.fenrovo.gl20.wallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.fenrovo.gl20.GL20Renderer;

import javax.microedition.khronos.opengles.GL10;

public class WallpaperRenderer extends GL20Renderer implements SharedPreferences.OnSharedPreferenceChangeListener {

    public WallpaperHelper h;
    public WallpaperSettings s;

    @Override
    public void setContext(Context context) {
        super.setContext(context);
        // Lets a hosting WallpaperActivity keep a reference to this renderer.
        if (context instanceof WallpaperActivity) {
            ((WallpaperActivity) context).registerRenderer(this);
        }
    }

    @Override
    public void init() {
        SharedPreferences sharedPrefs = context.getSharedPreferences(s.getSettingsName(), Context.MODE_PRIVATE);
        Log.d("wallpaper", "sharedPrefs: " + s.getSettingsName());

        // From here on, every preference edit calls onSharedPreferenceChanged.
        sharedPrefs.registerOnSharedPreferenceChangeListener(this);

        super.init();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // The delay is 100 minus the setting in milliseconds: 70 gives a 30 ms pause per frame,
        // and 100 or more gives none.
        if (s.wallpaperPerformance < 100) {
            try {
                Thread.sleep(100 - s.wallpaperPerformance);
            }  catch(Exception e) {
                e.printStackTrace();
            }
        }
        super.onDrawFrame(gl);
    }

    public void registerSettings(WallpaperSettings newSettings) {
        super.registerSettings(newSettings);
        s = newSettings;
    }

    public void registerHelper(WallpaperHelper newHelper) {
        h = newHelper;
    }

    public void settingsChanged() {
        Log.d("wallpaper", "settings changed, loading...");
        s.load();
    }

    /**
     * The key is ignored; any change reloads every setting.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
        Log.d("wallpaper", "onSharedPreferencesChanged (" + context + ")");
        settingsChanged();
    }
}
