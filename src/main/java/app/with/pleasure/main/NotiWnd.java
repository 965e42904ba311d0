/*
 * Activity started with a URI whose host is a package name. It posts that name to NotiHandler as
 * message 101 after 300 ms. It also hides the persistent toast on resume and finishes when the
 * result for request 100 returns.
 */
package app.with.pleasure.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

public class NotiWnd extends Activity {

	Handler handler;
	private static final String tag = NotiWnd.class.getSimpleName();

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new NotiHandler(this);

		final Intent intent = getIntent();
		final Uri uri = intent.getData();
		if (null != uri) {
			final String pkgName = uri.getHost();
			// A URI with an empty host posts nothing and leaves the intent unchanged.
			if (!TextUtils.isEmpty(pkgName)) {
				// Clearing the data consumes the URI on this intent object, so later reads of it
				// find none.
				intent.setData(null);
				final Message msg = Message.obtain(handler, 101, pkgName);
				handler.sendMessageDelayed(msg, 300);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		PersistentToast.hideToast(this);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if (requestCode == 100) {
			PersistentToast.hideToast(this);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
