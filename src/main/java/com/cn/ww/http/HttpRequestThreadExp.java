/*
 * Posts to mUrl with no body and keeps the test field of the JSON reply, trying up to mRetryTimes
 * times. run passes the result of the first attempt that leaves isError false to requestComplate.
 * getData makes one attempt and reports each kind of failure to requestFailure with its own code.
 */
package com.cn.ww.http;

import android.content.Context;
import android.os.Message;

import com.cn.ww.db.DBHelper;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestThreadExp extends HttpRequestThreadBase {
	private DBHelper mDb;
	private String data;
	public HttpRequestThreadExp(Context _context ,String _url,boolean showDialog){
		super(_context, _url, showDialog);
		mDb=DBHelper.getInstance();
		mDb.initDBHelper(_context);
	}
	public void run(){
			super.run();
			// If every attempt fails, or mRetryTimes is 0, requestComplate is never called.
			for(int i=0;i<mRetryTimes;i++){
				String result=getData();
				if(isError==false){
					requestComplate(result);
					break;
				}
			}
	}
	public String getData(){
		isError = false;
		if(mHttpClient == null){
			mHttpClient = getHttpClient();
		}
		try {
			HttpPost http = new HttpPost(mUrl);
			http.setHeader("User-Agent",HttpRequestConfig.USERAGNET+"");
			http.setHeader("APP_TYPE", "android");
			HttpResponse response = mHttpClient.execute(http);
			if (response.getStatusLine().getStatusCode() == 200) {
				Runnable r=new Runnable(){
					@Override
					public void run() {
						Message m=new Message();
						m.what=EXCEPTION_PARSER_TIMEOUT;
						requestFailure("12");
						handler.sendMessage(m);
					}
				};
				// A parse that outlasts PARSER_TIMEOUT triggers the timeout callback;
				// removeCallbacks cancels it once parsing returns.
				handler.postDelayed(r, PARSER_TIMEOUT);
				JSONObject jsonData = new JSONObject(getJson(response.getEntity()));
				if(jsonData!=null){
					data=jsonData.getString("test");
				}
				handler.removeCallbacks(r);
				isDownLoadFinish = true;
			} else {
				requestFailure("9");
			}
		} catch ( IllegalArgumentException e) {
			e.printStackTrace();
			requestFailure("9");
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			requestFailure("3");
		} catch (IOException e) {
			e.printStackTrace();
			requestFailure("2");
		}catch (JSONException e) {
			e.printStackTrace();
			requestFailure("13");
		}catch (Exception e) {
			e.printStackTrace();
			requestFailure("10");
		}finally{
			// The client is closed after every attempt, so each retry builds a new one.
			mHttpClient.getConnectionManager().shutdown();
			mHttpClient=null;
		}
		// data is a field, so a failed attempt returns whatever an earlier attempt stored.
		return data;
	}
}
