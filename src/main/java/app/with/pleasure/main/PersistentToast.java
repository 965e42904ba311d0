/*
 * Started service that keeps a small text window floating above other apps, at the bottom center
 * of the screen. showToast and hideToast start it with a show flag and text in the extras. onStart
 * then either adds the window, or removes it and stops the service; a missing intent or missing
 * extras also mean hide. The view and window parameters are built once in onCreate and reused for
 * every show.
 */
package app.with.pleasure.main;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.with.pleasure.R;

public class PersistentToast extends Service {

	/**
	 * Extra keys shared by the static helpers and onStart.
	 */
	private static String showKey = "sw";
	private static String textKey = "txt";
	private static String tag = PersistentToast.class.getSimpleName();

	private WindowManager windowManager;
	private LayoutParams windowParams;
	private RelativeLayout toastView;
	private TextView titleView;

	@Override
	public void onCreate() {
		super.onCreate();

		windowManager = (WindowManager)getSystemService(WINDOW_SERVICE);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		int flags = 0;
	    flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
	    flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
	    // Not focusable, so keys and focus stay with the app underneath, while touches outside the
	    // window are still reported to it.
	    flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
	    params.flags = flags;

		params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		params.width = LayoutParams.WRAP_CONTENT;
		params.height = LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		params.format = PixelFormat.TRANSPARENT;
		params.token = null;
		params.x = 0;
		// With bottom gravity, y is the offset up from the bottom edge, so the window sits 4 px
		// above it.
		params.y = 4;
		windowParams = params;

		toastView = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.pers_toast,
				null);
		ViewGroup.LayoutParams rlp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		toastView.setLayoutParams(rlp);
		titleView = (TextView)toastView.findViewById(R.id.title);

		toastView.findViewById(R.id.toggle).setOnClickListener(new ToggleClickListener(this));
	}

	@Override
	public void onStart(final Intent intent, final int startId) {
		super.onStart(intent, startId);

		if (null == intent) {
			// A null intent is treated the same as a hide request.
			hideAndStop();
		} else {
			final Bundle extras = intent.getExtras();
			if (null == extras) {
				hideAndStop();
			} else {
				boolean showToast = extras.getBoolean(showKey, false);
				// The text is read only for a show request; a hide request carries none.
				String text = showToast ? extras.getString(textKey) : null;
				if (showToast) {
					showText(text);
				} else {
					hideAndStop();
				}
			}
		}
	}

	@Override
	public IBinder onBind(final Intent intent) {
		// No binding is offered; the service is used only through startService.
		return null;
	}

	private boolean isAttached() {
		// The view has a window token only while it is added to the window manager.
		return null != toastView.getWindowToken();
	}

	private void showText(String text) {
		// If the window is already shown, nothing changes: a second showToast keeps the old text.
		if (!isAttached()) {
			try {
				titleView.setText(text);
				// A failure to add the window is swallowed, leaving the toast unshown.
				windowManager.addView(toastView, windowParams);
			} catch (Exception e) {
				// not shown
			}
		}
	}

	final void hideAndStop() {
		try {
			// removeView throws when the view is not attached; the exception is ignored so that
			// stopSelf still runs.
			windowManager.removeView(toastView);
		} catch (Exception e) {
			// not attached
		}
		stopSelf();
	}

	public static void showToast(final Context context, final String text) {
		Intent i = new Intent(context, PersistentToast.class);
		i.putExtra(showKey, true);
		i.putExtra(textKey, text);
		context.startService(i);
	}

	public static void hideToast(final Context context) {
		Intent i = new Intent(context, PersistentToast.class);
		i.putExtra(showKey, false);
		context.startService(i);
	}
}
