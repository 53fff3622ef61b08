/*
 * Keeps the application context in a static field from onCreate on; getAppContext returns null
 * before that.
 */
package net.quatatro.sketchcameralite;

import android.app.Application;
import android.content.Context;

public class MainApplication extends Application {
	
	private static Context appContext = null;
	
	public static Context getAppContext()
	{
	    return appContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
	}
	
}
