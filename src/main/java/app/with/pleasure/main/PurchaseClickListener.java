/*
 * A dialog button handler that sends the user to the store page of the pro edition.
 */
package app.with.pleasure.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the market page of the pro package.
 */
class PurchaseClickListener implements DialogInterface.OnClickListener {

	private final Context context;

	PurchaseClickListener(final Context context) {
		this.context = context;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// The market: scheme is handled by an installed store app; with no handler, startActivity
		// throws ActivityNotFoundException.
		final Uri uri = Uri.parse("market://details?id=" + CoreApp.getInstance().getProPackageName());
		context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
}
