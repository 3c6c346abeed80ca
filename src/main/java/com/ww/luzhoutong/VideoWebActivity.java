/*
 * Plays one fixed video by loading an inline HTML snippet into a WebView. The snippet pulls in an
 * external player script and builds an autoplaying player inside a 700 by 500 pixel div.
 */
package com.ww.luzhoutong;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.view.View;

public class VideoWebActivity extends TitleActivity {
    ProgressBar progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetContentView(R.layout.activity_web);
        initView();

    }

    private void initView() {
        progress = (ProgressBar) findViewById(R.id.web_progress);
        progress.setVisibility(View.GONE);
        WebView web = (WebView) findViewById(R.id.web_view);
        WebSettings setings = web.getSettings();
        // JavaScript must be enabled because the snippet creates the player from script.
        setings.setJavaScriptEnabled(true);
        setings.setUseWideViewPort(true);
        // LOAD_NO_CACHE makes the WebView fetch resources from the network each time instead of
        // from its cache.
        setings.setCacheMode(WebSettings.LOAD_NO_CACHE);


        String data = "<div id=\"youkuplayer\" style=\"width:700px;height:500px\"></div>" +
                "<script type=\"text/javascript\" src=\"http://player.youku" +
                ".com/jsapi\"></script><script type=\"text/javascript\"> player = new YKU.Player('youkuplayer',{ " +
                "styleid: '0', " +
                "client_id: 'YOUR_YOUKU_CLIENT_ID', " +
                "vid: 'XMTM3NjA5OTc1Ng==',autoplay: true}); </script>";


        web.loadData(data, "text/html", "utf-8");
    }
}
