/*
 * A single callback that hands control back once start-up work has finished.
 */
package app.with.pleasure.main;

/**
 * Told by an AppInitHandler when the app is ready for its tabs.
 */
public interface AppInitListener {

	void onInitialized();
}
