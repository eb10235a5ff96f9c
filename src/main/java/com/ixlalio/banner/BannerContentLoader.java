/*
 * Posted by Banner to load its entity's body as UTF-8 HTML, with no base or history URL.
 */
package com.ixlalio.banner;

final class BannerContentLoader implements Runnable {
	final Banner banner;

	BannerContentLoader(Banner banner) {
		this.banner = banner;
	}

	@Override
	public final void run() {
		banner.loadDataWithBaseURL(
				null,
				banner.entity.getBody(),
				"text/html",
				"utf-8",
				null
		);
	}
}
