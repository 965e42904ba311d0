/*
 * Application base that holds app-wide metadata, flags and the shared CacheManager. The
 * constructor stores the instance, so getInstance reaches it from anywhere. onCreate records the
 * start time, sets the package names and runs OsBugTest.check. It then lets the subclass fill in
 * name, version, flags, init handler and main class through setupApp, registers a package
 * add/remove receiver and finally creates the CacheManager.
 */
package app.with.pleasure.main;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Handler;

import app.with.pleasure.R;
import app.with.pleasure.data.CacheManager;

import com.a0soft.gphone.util.OsBugTest;

public abstract class CoreApp extends Application {

	private static final String tag = CoreApp.class.getSimpleName();

	protected String appName;
	protected int majorVersion;
	protected int minorVersion;
	protected int versionCode;
	protected String buildDate;
	protected String buildTime;

	protected boolean pro;
	protected boolean bypassCheck;

	private long startTime;

	protected Class<?> mainClass;

	private String packageName;
	private String proPackageName;

	protected AppInitHandler appCallback;
	Handler receiverHandler;
	private BroadcastReceiver pkgReceiver;

	CacheManager cacheManager;
	/**
	 * Set in the constructor, before onCreate, so getInstance returns this object as soon as the
	 * Application exists.
	 */
	private static CoreApp instance;

	public CoreApp()
	{
		instance = this;
	}

	public final boolean isPro() {
		return pro;
	}

	public final boolean isBypassCheck() {
		return bypassCheck;
	}

	public final String getAppName() {
		return appName;
	}

	public final int getVersionCode() {
		return versionCode;
	}

	public final Class<?> getMainClass() {
		return mainClass;
	}

	public final String getProPackageName() {
		return proPackageName;
	}

	public final long getStartTime() {
		return startTime;
	}

	public final AppInitHandler getAppCallback() {
		return appCallback;
	}

	public static CoreApp getInstance()
	{
		return instance;
	}

	public final CacheManager getCacheManager() {
		return cacheManager;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		startTime = System.currentTimeMillis();

		// Cleared before setupApp so that a subclass can set its own handler; MainApp does.
		appCallback = null;
		packageName = "app.with.pleasure";
		proPackageName = "app.with.pleasure.pro";

	    Resources res = getResources();
	    OsBugTest.check(this, res.getDrawable(R.drawable.os_16r1_bug_test));

		setupApp();
		registerPackageReceiver();
		// Created last, so getCacheManager still returns null while setupApp runs.
		cacheManager = new CacheManager();
	}

	private void registerPackageReceiver() {
		receiverHandler = new PackageHandler(this);
		pkgReceiver = new PackageEventReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package added and removed broadcasts carry a package: data URI, so without this scheme
		// the filter would match nothing.
		filter.addDataScheme("package");
		// Passing receiverHandler makes onReceive run on that handler's thread.
		registerReceiver(pkgReceiver, filter, null, receiverHandler);
	}

	protected abstract void setupApp();
}
