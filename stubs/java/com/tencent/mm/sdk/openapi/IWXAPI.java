// Stand-in for the WeChat SDK's (libammsdk) IWXAPI: the app's handle on the WeChat client.
package com.tencent.mm.sdk.openapi;

/**
 * Only registerApp here; the WeChat SDK's IWXAPI also has sendReq, handleIntent and more.
 */
public interface IWXAPI {

	/** Registers the app id with the WeChat client; false when there is none to register with. */
	boolean registerApp(String appId);
}
