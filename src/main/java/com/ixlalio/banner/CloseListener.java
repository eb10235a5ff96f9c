/*
 * Callback that Banner.close invokes with the banner being closed.
 */
package com.ixlalio.banner;

public interface CloseListener {
	void onCloseBanner(Banner banner);
}
