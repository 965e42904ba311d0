/*
 * Declining the purchase offer simply continues start-up through MainBaseWnd.proceed.
 */
package app.with.pleasure.main;

import android.content.DialogInterface;

final class PurchaseNegativeListener implements DialogInterface.OnClickListener {

	private final MainBaseWnd wnd;

	PurchaseNegativeListener(final MainBaseWnd wnd) {
		this.wnd = wnd;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		wnd.proceed();
	}
}
