package com.ww.luzhoutong.personal;

/**
 * The web page screen (extras "url" and optional "title") under the name the registration and
 * host-application screens open, e.g. for the service agreement.
 */
public class WebViewActivity extends com.ww.luzhoutong.WebViewActivity {
}
