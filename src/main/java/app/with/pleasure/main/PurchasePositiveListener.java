/*
 * Accepting the offer both opens the store page and lets start-up continue.
 */
package app.with.pleasure.main;

import android.content.DialogInterface;

/**
 * Opens the pro package's market page, then goes on to the tabs.
 */
final class PurchasePositiveListener extends PurchaseClickListener {

	private final MainBaseWnd wnd;

	PurchasePositiveListener(final MainBaseWnd wnd) {
		super(wnd);
		this.wnd = wnd;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// The store page is started first, then proceed carries on start-up behind it.
		super.onClick(dialog, which);
		wnd.proceed();
	}
}
