/*
 * Button handler for BannerWebViewClient's offer-error dialog: a click dismisses that dialog and
 * does nothing else.
 */
package com.ixlalio.banner;

import android.content.DialogInterface;

final class DismissOnClickListener implements DialogInterface.OnClickListener {
	final BannerWebViewClient bannerClient;

	DismissOnClickListener(BannerWebViewClient bannerClient) {
		this.bannerClient = bannerClient;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
	}
}
