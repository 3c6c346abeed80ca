package com.cn.ww.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 *	类名:Util.java
 */
public class Util {

	/**
	 * 用浏览器打开网址
	 */
	public static void tranceWeb(Activity activity, String url) {
		// Hands url to whichever app handles ACTION_VIEW; if there is none, startActivity throws
		// ActivityNotFoundException.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
