// Stand-in for the WeChat SDK's (libammsdk) WXAPIFactory. There is no WeChat client here, so the
// API it makes registers nothing and answers false.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

public class WXAPIFactory {

	/**
	 * appId and checkSignature are ignored, unlike the WeChat SDK.
	 */
	public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				Log.d("WXAPIFactory", "registerApp " + id + ": no WeChat client");
				return false;
			}
		};
	}
}
