/*
 * Loads the BebasNeue font from assets once when the application starts and hands that one
 * Typeface to screens through getTypeface.
 */
package com.miralor;

import android.app.Application;
import android.graphics.Typeface;

public class MiraLorApp extends Application {

	private Typeface font;
	
	@Override
	public void onCreate() {
		font = Typeface.createFromAsset(getAssets(), "fonts/BebasNeue.otf");
		super.onCreate();
	}
	
	public Typeface getTypeface(){
		return font;
	}
}
