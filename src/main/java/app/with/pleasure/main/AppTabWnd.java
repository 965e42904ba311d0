/*
 * Builds the three tabs, phone, SD and not movable, each hosting its own activity inside one
 * TabHost.
 */
package app.with.pleasure.main;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import app.with.pleasure.R;

/**
 * The tab host: the tab activities reach it through getParent().
 */
public class AppTabWnd extends TabActivity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final TabHost host = getTabHost();
		addTab(host, "phone", R.string.tab_phone, OnPhoneWnd.class);
		addTab(host, "sd", R.string.tab_sd, OnSDWnd.class);
		addTab(host, "nomove", R.string.tab_nomove, NoMoveWnd.class);
	}

	private void addTab(final TabHost host, final String tag, final int label, final Class<?> cls) {
		// Each tab runs the activity named by cls as its content, labelled with the string
		// resource; the tag is the tab's id within the TabHost.
		host.addTab(host.newTabSpec(tag).setIndicator(getString(label)).setContent(new Intent(this, cls)));
	}
}
