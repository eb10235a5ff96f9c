package com.ixlalio.banner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixlalio.sdk.Publisher;

public final class BannerWebViewClient extends WebViewClient {
	private final Banner banner;
	/**
	 * Client set through Banner.setWebViewClient, and null until then.
	 */
	private WebViewClient wrappedClient;
	private Activity activity;
	public BannerWebViewClient(Banner banner, Activity activity){
		this.banner = banner;
		this.activity = activity;
	}
	/**
	 * Called by Banner on close and when detached from its window, dropping the reference to the
	 * activity.
	 */
	public final void detachActivity(){
		activity = null;
	}
	public final void setWrappedClient(WebViewClient client){
		this.wrappedClient = client;
	}

	@Override
	public final void doUpdateVisitedHistory(WebView banner, String url, boolean isReload) {
		// Each forwarding override keeps this order: the base class first, then the wrapped
		// client.
		super.doUpdateVisitedHistory(banner, url, isReload);
		if (wrappedClient != null) {
			wrappedClient.doUpdateVisitedHistory(banner, url, isReload);
		}
	}

	@Override
	public final void onFormResubmission(WebView banner, Message dontResend, Message resend) {
		super.onFormResubmission(banner, dontResend, resend);
		if (wrappedClient != null) {
			wrappedClient.onFormResubmission(banner, dontResend, resend);
		}
	}

	@Override
	public final void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
		if (wrappedClient != null) {
			wrappedClient.onLoadResource(view, url);
		}
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// The banner becomes visible once any page finishes loading, whether it came from a URL or
		// from an inline body.
		this.banner.setVisibility(View.VISIBLE);
		if (wrappedClient != null) {
			wrappedClient.onPageFinished(view, url);
		}
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		if (wrappedClient != null) {
			wrappedClient.onPageStarted(view, url, favicon);
		}
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		if (wrappedClient != null) {
			wrappedClient.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	@Override
	public final void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
		super.onReceivedHttpAuthRequest(view, handler, host, realm);
		if (wrappedClient != null) {
			wrappedClient.onReceivedHttpAuthRequest(view, handler, host, realm);
		}
	}

	@Override
	public final void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
		super.onReceivedLoginRequest(view, realm, account, args);
		if (wrappedClient != null) {
			wrappedClient.onReceivedLoginRequest(view, realm, account, args);
		}
	}

	@Override
	public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		super.onReceivedSslError(view, handler, error);
		if (wrappedClient != null) {
			wrappedClient.onReceivedSslError(view, handler, error);
		}
	}

	@Override
	public final void onScaleChanged(WebView view, float oldScale, float newScale) {
		super.onScaleChanged(view, oldScale, newScale);
		if (wrappedClient != null) {
			wrappedClient.onScaleChanged(view, oldScale, newScale);
		}
	}

	@Override
	public final void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
		super.onTooManyRedirects(view, cancelMsg, continueMsg);
		if (wrappedClient != null) {
			wrappedClient.onTooManyRedirects(view, cancelMsg, continueMsg);
		}
	}

	@Override
	public final void onUnhandledKeyEvent(WebView view, KeyEvent event) {
		super.onUnhandledKeyEvent(view, event);
		if (wrappedClient != null) {
			wrappedClient.onUnhandledKeyEvent(view, event);
		}
	}

	@Override
	public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		// Returning null without a wrapped client lets the WebView fetch the resource itself.
		if (wrappedClient != null) {
			return wrappedClient.shouldInterceptRequest(view, url);
		}
		return null;
	}

	@Override
	public final boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
		// Returning false without a wrapped client leaves the key to the WebView.
		return wrappedClient != null && wrappedClient.shouldOverrideKeyEvent(view, event);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
		if (url != null && webView != null) {
			// Banner commands use the ixlalio scheme and are always consumed, even when the
			// command is not recognised.
			if (url.startsWith("ixlalio://")) {
				int startCode = url.lastIndexOf("://") + 3;
				String code = url.substring(startCode, url.length());
				if (code.equals("close")) {
					this.banner.close();
				}
				return true;
			}
			// Store links open outside the WebView in a new task, and the banner closes afterwards
			// whether or not the link opened.
			if (url.startsWith("market://") || url.startsWith("https://play.google")) {
				try {
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Throws when no installed app handles the URI, which sends control to the
					// fallback below.
					activity.startActivity(goToMarket);
				} catch (Exception e) {
					// Market app unavailable: fall back to a web URL or report the failure
					String httpUrl = Publisher.getHttpUrl(url);
					if (httpUrl != null) {
						Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(httpUrl));
						urlIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(urlIntent);
					} else {
						// With no web fallback, the user sees an error dialog whose OK button only
						// dismisses it.
						AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
						dialog.setTitle("Error")
								.setMessage("Can not open Offer")
								.setIcon(android.R.drawable.ic_dialog_alert)
								.setPositiveButton(
										android.R.string.ok,
										new DismissOnClickListener(this)
								).create().show();
					}
				}
				this.banner.close();
				// Returning true stops the WebView from loading the store link itself.
				return true;
			}
			// Other URLs are left to the wrapped client; returning false without one lets the
			// banner load the page in place.
			if (wrappedClient != null) {
				return wrappedClient.shouldOverrideUrlLoading(webView, url);
			} else {
				return false;
			}
		} else {
			// A missing URL or view closes the banner.
			if (banner != null)
				banner.close();
			return false;
		}
	}
}
