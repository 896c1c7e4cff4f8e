/*
 * Application subclass that, at creation, calls ao.a(this) and installs itself as the process-wide
 * default handler for uncaught exceptions. On a crash it logs the thread name and full stack
 * trace, records an "uncaughtException" event through CommonUtils, calls CommonUtils.exitApp,
 * passes the exception to the handler installed before it, and finally ends the process with
 * status 10.
 */
package com.bririvan.thelastwar.utils.system;

import android.app.Application;
import android.content.res.Configuration;
import android.util.Log;

import com.bririvan.thelastwar.utils.common.CommonUtils;
import com.localytics.android.ao;

public class GameApplication extends Application implements Thread.UncaughtExceptionHandler {
	// Handler that was installed before this one
	private Thread.UncaughtExceptionHandler defaultHandler;

	// ==============================================================================
	// Overrides
	// ==============================================================================
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		// # On Localytics
		ao.a(this);
		
		// # Custom exception handler
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// The previous handler has to be read before this call, or chaining would find this object
		// instead.
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (!shouldIgnore(ex)) {
			LogUtils.logError("GameApplication", String.format("Application crashed on thread: %s\n" + "with uncaught exception: %s", thread.getName(), Log.getStackTraceString(ex)));

			CommonUtils.AddFlurryEvent("uncaughtException", "");
			CommonUtils.exitApp();

			if (defaultHandler != null) {
				// Gives the earlier handler its usual turn after this one has logged.
				defaultHandler.uncaughtException(thread, ex);
			}

			// Reached only if the earlier handler returns, so the process still ends.
			System.exit(10);
		} else {
			LogUtils.logWarning("GameApplication", String.format("Ignoring on thread: %s\n" + ",exception: %s", thread.getName(), Log.getStackTraceString(ex)));
		}
	}

	// ==============================================================================
	// Privates
	// ==============================================================================
	private boolean shouldIgnore(Throwable ex) {
		return false;
	}
}
