/*
 * Base for the app's POST requests: a subclass fills params, usually in a post method, and
 * implements save, then run sends the request on this thread. run checks connectivity and retries
 * getData up to mRetryTimes times. It lets save store a reply whose status is 0, passes any parsed
 * reply to requestComplate and always ends by notifying finishedListener. getData adds device and
 * session headers, sends params or a subclass entity as the body, and reports each failure kind to
 * requestFailure with its own code.
 */
package com.cn.ww.http.request;

import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.cn.ww.db.DBHelper;
import com.cn.ww.http.HttpRequestConfig;
import com.cn.ww.http.HttpRequestThreadBase;
import com.cn.ww.util.NetworkUtils;
import com.ww.luzhoutong.BaseApplication;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

@SuppressWarnings("deprecation")
public abstract class AHttpReqest extends HttpRequestThreadBase {
	static final String TAG="http_request";
	protected DBHelper dbHelper;
	protected FinishedListener finishedListener;
	public AHttpReqest(Context _context, String _url, boolean showDialog) {
		super(_context, _url, showDialog);
		dbHelper=DBHelper.getInstance().initDBHelper(_context);
	}

	public void setFinishedListener(FinishedListener finishedListener) {
		this.finishedListener = finishedListener;
	}

	/**
	 * Public so that a subclass's post method can replace it before the request runs; if it is
	 * left null, getParams supplies an empty set.
	 */
	public AjaxParams params;

	/**
	 * Subclasses return false to send the body from getEntity instead of params.
	 */
	protected boolean isParams(){
		return true;
	}

	public void run() {
		super.run();
		//检查网络连接
		if(NetworkUtils.isConnected(mContext)){
			for (int i = 0; i < mRetryTimes; i++) {
				JSONObject json = getData();
				if(isError){
					continue;
				}
				// fastjson's getIntValue yields 0 when status is absent, so a reply without it is
				// saved as well.
				int status = json.getIntValue("status");
				if (status == 0) {// 请求成功
					Log.d(TAG, "保存信息...");
					save(json);
				}
				// Reached for any parsed reply, including non-zero status; only saving depends on
				// success.
				requestComplate(json);
				break;
			}
			if(finishedListener != null){
				finishedListener.onRunEnd();
			}
		}else{//网络无法连接
			// isError is set here directly, since getData, which normally clears it, never runs in
			// this branch.
			isError=true;
			requestFailure("14");
			if(finishedListener != null){
				finishedListener.onRunEnd();
			}
		}
	}

	/**
	 * 保存数据
	 * @param json 返回json
	 */
	protected abstract void save(JSONObject json);


	protected AjaxParams getParams(){
		if(params==null){
			params = new AjaxParams();
		}
		return params;
	}

	/**
	 * Only consulted when isParams returns false; a null result makes getData fail with code 10.
	 */
	protected HttpEntity getEntity(){
		return null;
	}

	protected BasicNameValuePair createBasicNameValuePair(String name , String value){
		return new BasicNameValuePair(name, value);
	}

	/**
	 * 请求网络
	 * @return json
	 */
	@SuppressWarnings("static-access")
	public JSONObject getData() {
		// Reset per attempt so run's retry loop reacts only to errors flagged during this attempt.
		isError = false;
		JSONObject json=null;
		if (mHttpClient == null) {
			mHttpClient = getHttpClient();
		}
		try {
			HttpPost http = new HttpPost(mUrl);
			http.setHeader("User-Agent", HttpRequestConfig.USERAGNET + "");
			http.setHeader("OS_VERSION", "android " + Build.VERSION.RELEASE);
			http.setHeader("APP_VERSION",BaseApplication.getInstance().getVersion());
			http.setHeader("OS_MODEL", Build.MODEL);
			http.setHeader("serial", "YOUR_SERIAL");
			http.setHeader("token", BaseApplication.getInstance().getToken());

			AjaxParams params = getParams();
			List<BasicNameValuePair> nameValuePairs = params.getParamsList();
			Log.d(TAG, mUrl);
			// Each pair is logged as name=>value&; a single id of 5 logs id=>5&.
			StringBuffer stringBuffer = new StringBuffer();
			for (NameValuePair nameValuePair : nameValuePairs) {
				stringBuffer.append(nameValuePair.getName()).append("=>").append(nameValuePair.getValue()).append("&");
			}
			Log.d(TAG, stringBuffer.toString());
			if(isParams()){
				http.setEntity(params.getEntity());
			}else{
				HttpEntity entity = getEntity();
				// Thrown so that the outer catch reports it through requestFailure with code 10.
				if(entity == null){
					throw new RuntimeException("entity is null");
				}
				http.setEntity(entity);
			}

			HttpResponse response = mHttpClient.execute(http);
			if (response.getStatusLine().getStatusCode() == 200) {
				// Timeout guard: if parsing outlasts PARSER_TIMEOUT, it reports a parser timeout
				// to requestFailure and sends the message through handler.
				Runnable r = new Runnable() {
					@Override
					public void run() {
						Message m = new Message();
						m.what = EXCEPTION_PARSER_TIMEOUT;
						requestFailure("12");
						handler.sendMessage(m);
					}
				};
				handler.postDelayed(r, PARSER_TIMEOUT);

				//返回
				try {
					// The inner catch keeps removeCallbacks below reachable after a parse failure;
					// a null parse result is thrown so it also reports code 13.
					String result = getJson(response.getEntity());
					Log.d(TAG, "返回结果:" + result);
					json = JSONObject.parseObject(result);

					if(json == null){
						throw new Exception("return json is null!");
					}
				} catch (Exception e) {
					e.printStackTrace();
					requestFailure("13");
				}

				handler.removeCallbacks(r);
				isDownLoadFinish = true;
			} else {
				Log.e(TAG, "" + response.getStatusLine().getStatusCode());
				requestFailure("9");
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			requestFailure("9");
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			requestFailure("3");
		} catch (IOException e) {
			e.printStackTrace();
			requestFailure("2");
		} catch (Exception e) {
			e.printStackTrace();
			requestFailure("10");
		} finally {
			// Shut down after every attempt, so the next retry builds a new client at the top of
			// this method.
			mHttpClient.getConnectionManager().shutdown();
			mHttpClient = null;
		}
		// Null unless a 200 reply parsed to a JSON object.
		return json;
	}

	/**
	 * Notified once at the end of run: after success, after all retries fail, or when there is no
	 * network.
	 */
	public static interface FinishedListener {
		void onRunEnd();
	}
}
