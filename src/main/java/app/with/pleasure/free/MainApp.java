/*
 * Application for the free build. CoreApp.onCreate calls setupApp, which fills the name, version
 * and build fields from string resources and sets the pro flag, the init handler and the main
 * activity class.
 */
package app.with.pleasure.free;

import android.content.res.Resources;

import app.with.pleasure.R;
import app.with.pleasure.main.CoreApp;

public class MainApp extends CoreApp {

	@Override
	protected final void setupApp() {
		final Resources res = getResources();
		appName = res.getString(R.string.app_name);
		// parseInt throws if the resource is not a plain integer, and that would abort app
		// startup.
		majorVersion = Integer.parseInt(res.getString(R.string.app_major_version));
		minorVersion = Integer.parseInt(res.getString(R.string.app_minor_version));
		versionCode = Integer.parseInt(res.getString(R.string.app_version_code));
		buildDate = res.getString(R.string.app_build_date);
		buildTime = res.getString(R.string.app_build_time);
		pro = true;
		appCallback = new FreeAppInitHandler();

		mainClass = MainWnd.class;
	}
}
