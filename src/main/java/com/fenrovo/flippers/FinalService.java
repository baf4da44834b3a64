/*
 * Wallpaper service whose init makes FinalRenderer the class to render with.
 */
package com.fenrovo.flippers;

import com.fenrovo.gl20.wallpaper.WallpaperService;

public class FinalService extends WallpaperService{

	@Override
	public void init(){
		renderClass = FinalRenderer.class;
	}
}
