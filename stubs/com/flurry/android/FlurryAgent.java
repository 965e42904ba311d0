/*
 * Stand-in for the Flurry analytics service: the served SDK lacks these calls. It records and
 * sends nothing.
 */
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {

	private FlurryAgent() {
	}

	public static void onStartSession(final Context context, final String apiKey) {
	}

	public static void onEndSession(final Context context) {
	}
}
