/*
 * Shows a single tourism or news entry, with the title and date in two text views and the body
 * loaded into a WebView. The "type" extra chooses the bean. Type 1 reads a TourismBean, whose
 * content field is used as the page URL. Type 2 reads a NewsBean, whose id is appended to the news
 * detail URL.
 */
package com.ww.luzhoutong;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cn.ww.bean.NewsBean;
import com.cn.ww.bean.TourismBean;

public class TourismDescriptActivity extends TitleActivity {
	private WebView mWebView;
	private TextView[] textViews;
	private TourismBean mTourism;
	private NewsBean mNews;
	private int type;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetContentView(R.layout.activity_tourism_descript_layout);
		setTitleText("资讯");
		// type must be read before init, since init picks the bean and URL from it.
		type = getIntent().getExtras().getInt("type");
		if (type == 1)
			mTourism = (TourismBean) getIntent().getExtras().get("data");
		else if (type == 2)
			mNews = (NewsBean) getIntent().getExtras().get("data");
		init();
		initWebView();
	}

	private void init() {
		textViews = new TextView[] { (TextView) findViewById(R.id.text1),
				(TextView) findViewById(R.id.text2) };
		if (type == 1) {
			textViews[0].setText(mTourism.getTitle());
			textViews[1].setText(mTourism.getOpen_date());
			url = mTourism.getContent();
		} else if (type == 2) {
			textViews[0].setText(mNews.getTitle());
			textViews[1].setText(mNews.getTime());
			url = "http://api.tourism.example:8080/news/detail?id="
					+ mNews.getId();
		}
	}

	/**
	 * JavaScript and automatic image loading are enabled so the loaded page runs its scripts and
	 * shows its pictures.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		mWebView = (WebView) findViewById(R.id.webview);
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true); // 支持js
		settings.setJavaScriptCanOpenWindowsAutomatically(true);// 允许js自动打开窗口
		settings.setBuiltInZoomControls(true);
		settings.setLoadsImagesAutomatically(true);
		mWebView.setWebViewClient(new WebViewClient() { // WebViewClient就是帮助WebView去处理一些页面控制和请求通知
			// 指定点击浏览器里面跳转不会跳到手机自带浏览器或者别的app应用中
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		// url is assigned in init, so initWebView must run after it.
		mWebView.loadUrl(url);
	}
}
