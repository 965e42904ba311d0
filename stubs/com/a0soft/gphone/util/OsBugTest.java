/*
 * Stand-in for the maker's utility library, which is not served: a plain stand-in that checks
 * nothing, so the app starts.
 */
package com.a0soft.gphone.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class OsBugTest {

	private OsBugTest() {
	}

	public static void check(final Context ctx, final Drawable drawable) {
	}
}
