/*
 * Init handler for the free build: runs the base initialization, then tells the listener right
 * away, if one is given, that initialization is done.
 */
package app.with.pleasure.free;

import android.content.Context;

import app.with.pleasure.main.AppInitHandler;
import app.with.pleasure.main.AppInitListener;

public final class FreeAppInitHandler extends AppInitHandler {

	@Override
	public final void init(final Context ctx, final AppInitListener listener) {
		super.init(ctx, listener);

		if (null != listener) {
			listener.onInitialized();
		}
	}
}
