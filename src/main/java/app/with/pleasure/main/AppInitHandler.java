/*
 * The start-up hook that MainHandler calls before the tabs open.
 */
package app.with.pleasure.main;

import android.content.Context;

/**
 * Runs before the tabs open; each edition overrides init to tell the listener when it is done.
 */
public class AppInitHandler {

	/**
	 * The base body returns without calling the listener, so onInitialized comes only from an
	 * override.
	 */
	public void init(final Context ctx, final AppInitListener listener) {
	}
}
