package com.cn.ww.http;

/**
 * Callbacks for one request: onStart as it begins, then one of onSuccess with the result object or
 * onFail with an error code.
 */
public abstract interface HttpRequestCompleteListener {
	public abstract void onSuccess(Object obj);

	public abstract void onStart();

	public abstract void onFail(int errCode);
}
