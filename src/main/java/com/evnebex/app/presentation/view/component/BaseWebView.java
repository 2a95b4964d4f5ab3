/*
 * Holds shared WebView setup code. The WebViewClient switches a progress view, an error view and
 * the WebView itself as each page starts, fails and finishes, sends custom-scheme tracking links
 * to analytics, and answers HTTP auth requests. The chrome client leaves alerts to default
 * handling, and setupWebView configures settings, cookies, stored credentials and focus listeners.
 * hasError is cleared in onPageStarted, set in onReceivedError and read in onPageFinished, so the
 * state shown at finish reflects only errors since the last start.
 */
package com.evnebex.app.presentation.view.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewDatabase;

import androidx.fragment.app.FragmentManager;

import app.ui.focus.FocusOnTouchListener;
import app.ui.focus.NoOpFocusListener;

import com.adjust.sdk.ActivityHandler;
import com.adjust.sdk.ActivityHandler$6;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustInstance;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.evnebex.app.common.util.CommonUtils;
import com.evnebex.app.presentation.Leopalace;

import timber.log.Timber;

public class BaseWebView {

	public static class BaseWebViewClient extends WebViewClient {
		public Context context;
		public FragmentManager fragmentManager;
		public View progressView;
		public View errorView;
		public boolean hasError;
		public String cookies;
		
		public BaseWebViewClient(Context context, FragmentManager fragmentManager,
				View progressView, View errorView) {
			super();
			this.context = context;
			this.fragmentManager = fragmentManager;
			this.progressView = progressView;
			this.errorView = errorView;
			
			// Both views are optional; every later use checks them for null, so a missing view
			// only skips its own visibility change.
			if(progressView==null)
				Timber.d("===== Progress View is null =====");
			
			if(errorView==null)
				Timber.d("===== Error View is null =====");
			else
			{
				errorView.setVisibility(View.GONE);
			}
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			Uri uri = Uri.parse(url);
			
			// Only links with the app's own tracking scheme are handled here; for any other
			// scheme, returning false lets the WebView load the URL itself.
			if(uri.getScheme().equals("leopalace21web")) {
				String host = uri.getHost();
				boolean processed = false;
				if(host != null) {
					// Only these two hosts return true, which stops the WebView from loading the
					// link; any other host on this scheme returns false and is passed on to the
					// WebView.
					if(host.equals("trackScreen") || host.equals("trackEvent")) {
						processed = true;
					}
					if(host.equals("trackScreen")) {
						// adjustTokenがあればAdjustイベントを送信、なければscreenIdを使う
						if(!CommonUtils.isEmpty(uri.getQueryParameter("adjustToken"))) {
							AdjustEvent adjustEvent = new AdjustEvent(uri.getQueryParameter("adjustToken"));
							AdjustInstance mainAdjustInstance = Adjust.getDefaultInstance();
							if(mainAdjustInstance.a()) {
								ActivityHandler activityHandler = mainAdjustInstance.c;
								activityHandler.b.post(new ActivityHandler$6(activityHandler, adjustEvent));
							}
						} else {
							CommonUtils.sendScreenView(uri.getQueryParameter("screenId"));
						}
					} else if(host.equals("trackEvent")) {
						String category = uri.getQueryParameter("category");
						String action = uri.getQueryParameter("action");
						String label = uri.getQueryParameter("label");
						String value = uri.getQueryParameter("value");
						Tracker t = Leopalace.instance.getTracker();
						HitBuilders.HitBuilder<HitBuilders.EventBuilder> eventBuilder = new HitBuilders.EventBuilder();
						if(category != null) {
							eventBuilder.a("&ec", category);
						}
						if(action != null) {
							eventBuilder.a("&ea", action);
						}
						if(label != null) {
							eventBuilder.a("&el", label);
						}
						if(value != null) {
							// value must be a decimal integer: Long.parseLong throws
							// NumberFormatException for input such as 3.5 or an empty string, and
							// the round trip turns 007 into 7.
							eventBuilder.a("&ev", Long.toString(Long.parseLong(value)));
						}
						t.a(eventBuilder.a());
					}
				}
				return processed;
			} else {
				return false;
			}
		}

		@Override
		public void doUpdateVisitedHistory(WebView view, String url,
				boolean isReload) {
			super.doUpdateVisitedHistory(view, url, isReload);
		}

		@Override
		public void onFormResubmission(WebView view, Message dontResend,
				Message resend) {
			super.onFormResubmission(view, dontResend, resend);
		}		
		
		@Override
		public void onLoadResource(WebView view, String url) {
			// Overwritten on each resource load, so at onPageFinished this holds the cookie string
			// for the last resource requested, which can be a different URL from the page.
			cookies = CookieManager.getInstance().getCookie(url);
			super.onLoadResource(view, url);
		}

		@Override
		public void onReceivedHttpAuthRequest(WebView view,
				HttpAuthHandler handler, String host, String realm) {
			// Credentials already saved for this host and realm come first; the built-in pair is
			// used only for one fixed host, and any other host with nothing saved cancels the
			// request.
			String[] credentials = view.getHttpAuthUsernamePassword(host, realm);
			if(credentials == null && "web.example".equals(host)) {
				credentials = new String[] { "USERNAME", "PASSWORD" };
			}
			if(credentials == null) {
				handler.cancel();
				return;
			}
			// Stores the fixed pair for the requesting host under a fixed realm name, whichever
			// credentials are then passed to proceed.
			view.setHttpAuthUsernamePassword(host, "Please Enter Your Password", 
					"USERNAME", "PASSWORD");
			handler.proceed(credentials[0], credentials[1]);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Any certificate error cancels the load; no path in this client proceeds.
			handler.cancel();
		}

		@Override
		public void onScaleChanged(WebView view, float oldScale, float newScale) {
			super.onScaleChanged(view, oldScale, newScale);
		}

		@Override
		public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
			super.onUnhandledKeyEvent(view, event);
		}

		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			return super.shouldOverrideKeyEvent(view, event);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Timber.d("finished %s", url);
			
			if(errorView != null) { 
				if (hasError) {
					errorView.setVisibility(View.VISIBLE);
				} else {
					errorView.setVisibility(View.GONE);
				}
			}
			
			// The WebView has been hidden since onPageStarted, so a failed load leaves it hidden
			// and shows only the error view.
			if (!hasError) {
				view.setVisibility(View.VISIBLE);
			} else {
				view.setVisibility(View.GONE);
			}
			
			if(progressView != null) {
				progressView.setVisibility(View.GONE);
			}
			
			// Writes back the string captured in onLoadResource; if no resource loaded during this
			// page, it still holds whatever was captured last.
			CookieManager.getInstance().setCookie(url, cookies);
			
			// Runs script in the page that passes the markup of the whole html element to a
			// JavaScript interface named android. This needs JavaScript enabled, as setupWebView
			// does, and an object added to the WebView under that name.
			view.loadUrl("javascript:android.processHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Cleared first so that an error from an earlier load does not carry into this one.
			hasError = false;
			if(progressView!=null)
				progressView.setVisibility(View.VISIBLE);
			if(errorView!=null)
				errorView.setVisibility(View.GONE);
			// The WebView stays hidden for the whole load, so half-rendered content is not shown
			// behind the progress view.
			if (view.getVisibility() != View.GONE) {
				view.setVisibility(View.GONE);
			}
			Timber.d("started %s", url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			Timber.d(description);
			hasError = true;
		}
	}
	
	public static class BaseWebViewChromeClient extends WebChromeClient {
		
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// Returning false leaves the alert to the default WebChromeClient handling.
			return false;
		}
	}
	
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	public static void setupWebView(WebView mWebView, Context context) {
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setVerticalScrollbarOverlay(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		// createInstance has to run before getInstance, which throws IllegalStateException when no
		// instance exists.
		CookieSyncManager.createInstance(context);
		CookieSyncManager.getInstance().startSync();

		CookieManager.getInstance().setAcceptCookie(true);
		CookieManager.getInstance().removeExpiredCookie();
		CookieSyncManager.getInstance().sync();

		// Clears every saved HTTP auth credential before the one fixed entry below is stored, so
		// onReceivedHttpAuthRequest at first finds only that entry.
		WebViewDatabase.getInstance(context).clearHttpAuthUsernamePassword();

		mWebView.setHttpAuthUsernamePassword(
				"web.example",
				"Please Enter Your Password",
				"USERNAME", "PASSWORD");
		mWebView.requestFocus(View.FOCUS_DOWN);
		mWebView.setOnTouchListener(FocusOnTouchListener.instance);
		mWebView.setOnFocusChangeListener(NoOpFocusListener.instance);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		// The mask isolates FLAG_DEBUGGABLE from the application flags.
		// setWebContentsDebuggingEnabled is static and affects every WebView in the process, so it
		// is turned on only for debuggable builds.
		if(0!=(context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE))
			WebView.setWebContentsDebuggingEnabled(true);
	}
	
}
