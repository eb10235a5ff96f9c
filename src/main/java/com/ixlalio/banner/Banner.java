/*
 * A JavaScript-enabled WebView that shows one BannerEntity. Each time it is attached to a window
 * it loads the entity's URL if the body is empty, and its HTML body otherwise. All page events
 * pass through its own BannerWebViewClient, which keeps the activity for opening links until close
 * or detach drops it.
 */
package com.ixlalio.banner;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class Banner extends WebView {
	private CloseListener closeListener;
	BannerEntity entity;
	private BannerWebViewClient client;

	public Banner(Activity context, BannerEntity entity) {
		super(context.getApplicationContext());
		init(context);
		this.entity = entity;
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
	}

	private void init(Activity activity) {
		client = new BannerWebViewClient(this, activity);
		super.setWebViewClient(client);
		getSettings().setJavaScriptEnabled(true);
	}

	void close() {
		if (closeListener != null)
			closeListener.onCloseBanner(this);
		client.detachActivity();
	}

	public BannerEntity getEntity() {
		return entity;
	}

	@Override
	protected void onAttachedToWindow() {
		if (this.entity.getBody().isEmpty())
			this.loadUrl(entity.getUrl());
		else this.post(new BannerContentLoader(this));
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		client.detachActivity();
		super.onDetachedFromWindow();
	}

	public void setCloseListener(CloseListener closeListener) {
		this.closeListener = closeListener;
	}

	/**
	 * Outside clients are wrapped rather than installed, so the banner's own link handling stays
	 * in front of them.
	 */
	@Override
	public void setWebViewClient(WebViewClient client) {
		this.client.setWrappedClient(client);
	}
}
