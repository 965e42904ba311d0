/*
 * The callback through which AppMover reports the app whose grid cell was tapped.
 */
package app.with.pleasure.main;

import app.with.pleasure.data.AppInfo;

public interface AppIconListener {

	boolean onAppSelected(AppInfo appInfo);
}
