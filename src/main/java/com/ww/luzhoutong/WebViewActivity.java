/*
 * Reuses WebActivity unchanged and overrides only the two extra names it reads.
 */
package com.ww.luzhoutong;

/**
 * The web page screen of WebActivity for callers that send the extras "url" and (optional)
 * "title", e.g. a home banner.
 */
public class WebViewActivity extends WebActivity {

	@Override
	protected String titleExtra() {
		return "title";
	}

	@Override
	protected String urlExtra() {
		return "url";
	}
}
