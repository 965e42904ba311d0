/*
 * Launch activity that chooses the first step. On the first run it opens AboutWnd's what's-new
 * page for a result; otherwise it may show the purchase dialog; otherwise it proceeds. Proceeding
 * posts message 100 to MainHandler, and coming back from AboutWnd with request 100 also proceeds.
 */
package app.with.pleasure.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import app.with.pleasure.R;

public abstract class MainBaseWnd extends Activity {

	private Handler handler;

	@Override
	protected void onCreate(final Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.main_wnd);

		handler = new MainHandler(this);
		if (showAboutIfNew()) {
			// NOP
		} else if (CoreApp.getInstance().isPro() && needsPurchase()) {
			showPurchaseDialog();
		} else {
			proceed();
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if (requestCode == 100) {
			proceed();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	final void proceed() {
		scheduleProceed();
	}

	private void scheduleProceed() {
		// Posting the message defers the work until onCreate or onActivityResult has returned.
		handler.sendEmptyMessage(100);
	}

	private boolean showAboutIfNew() {
		boolean isFirstTime = PrefWnd.isFirstRun(this);
		if (isFirstTime) {
			// show what's new
			PrefWnd.setFirstRunDone(this);
			Intent i = new Intent(this, AboutWnd.class);
			i.putExtra("sp", 1);
			startActivityForResult(i, 100);
		}
		return (isFirstTime);
	}

	private boolean needsPurchase() {
		int cnt = PrefWnd.getLaunchCount(this);
		PrefWnd.increaseLaunchCount(this);
		// The count is read before it is raised. Example: stored counts of 4, 9 and 14 give true,
		// so every fifth counted launch shows the dialog.
		return 4 == cnt % 5;
	}

	private void showPurchaseDialog()
	{
		// @formatter:off
		new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(R.string.dlg_purchase_title)
		.setMessage(R.string.dlg_purchase_msg)
		.setCancelable(false)
		.setNegativeButton("No",  new PurchaseNegativeListener(this))
		.setPositiveButton("No", new PurchasePositiveListener(this))
		.show();
		// @formatter:on
	}
}
