/*
 * Hosts a WebView in a TitleActivity screen: onCreate sets up the view and its two clients, then
 * reads the title and address from extras whose names come from titleExtra and urlExtra, so
 * subclasses can rename them. The back key walks the page history before leaving the screen.
 */
package com.ww.luzhoutong;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * Web page under the app's title bar: extra "URL" is loaded, extra "TITLE" (optional) is the
 * title. Links open in the same view, and the back key goes back in the page history first.
 */
public class WebActivity extends TitleActivity {
	protected WebView webView;
	private ProgressBar progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetContentView(R.layout.activity_web);
		progress = (ProgressBar) findViewById(R.id.web_progress);
		webView = (WebView) findViewById(R.id.web_view);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		// Wide viewport with overview mode lays the page out at its own width and zooms it out to
		// fit the screen.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading here and returning true keeps every followed link inside this view
				// instead of handing it elsewhere.
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progress.setProgress(newProgress);
				// The bar stays visible while loading and disappears at 100.
				progress.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}
		});
		String title = getIntent().getStringExtra(titleExtra());
		if (title != null)
			setTitleText(title);
		String url = getIntent().getStringExtra(urlExtra());
		// Without the address extra nothing is loaded and the view stays blank.
		if (url != null)
			webView.loadUrl(url);
	}

	/** Name of the extra holding the title. */
	protected String titleExtra() {
		return "TITLE";
	}

	/** Name of the extra holding the address. */
	protected String urlExtra() {
		return "URL";
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack())
			webView.goBack();
		else
			super.onBackPressed();
	}
}
