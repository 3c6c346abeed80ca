/*
 * Runs an HTTP GET on a worker thread and reports the outcome to an HttpRequestCompleteListener on
 * the main thread, optionally behind a progress dialog. getResponse and getJson fetch the body and
 * report their own failures through requestFailure, but neither calls requestComplate. The result
 * methods each post a message to a Handler on the main looper. For a result message, the handler
 * calls onSuccess or onFail once, clears the listener, closes the dialog, releases the
 * ErrorMessage and interrupts the thread while isDownLoadFinish is false.
 */
package com.cn.ww.http;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.cn.ww.util.ErrorMessage;
import com.ww.luzhoutong.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

@SuppressLint("HandlerLeak")
public class HttpRequestThreadBase extends Thread {

	// 请求结果
	public static final int HTTPREQUEST_COMPLETE = 0;
	/**
	 * Result codes travel in Message.what and dialog commands in arg1/arg2, so SHOW_DIALOG sharing
	 * the value 1 with HTTPREQUEST_TIMEOUT causes no clash.
	 */
	public static final int HTTPREQUEST_TIMEOUT = 1;
	public static final int HTTPREQUEST_FAILURE = 2;
	public static final int HTTPREQUEST_CANCEL = 3;
	public static final int HTTPREQUEST_NETWORK_ERROR = 4;
	// 事件类型
	public int mEventType;
	// 异常类型
	/** 没有异常 */
	public static final int NO_EXCEPTION = 0;
	/** XML解析出错 */
	public static final int EXCEPTION_XML_PULLPARSER = 1;
	/** IO异常 */
	public static final int EXCEPTION_IO = 2;

	public static final int EXCEPTION_CATEGORY_XML_PULLPARSER = 5;
	public static final int EXCEPTION_CATEGORY_IO = 6;
	public static final int EXCEPTION_CATEGORY_CLIENT_PROTOCOL = 7;
	public static final int EXCEPTION_CATEGORY_URI_SYNTAX = 8;

	/** 客户端连接协议异常 */
	public static final int EXCEPTION_CLIENT_PROTOCOL = 3;
	/** HTTP请求地址无效,与网络错误不同 */
	public static final int EXCEPTION_URI_SYNTAX = 4;
	/** 网络无效的错误 */
	public static final int EXCEPTION_URI_INVALID = 9;
	/** 文件打开错误 */
	public static final int EXCEPTION_FILE_NOTFOUND = 10;
	/** 响应内容获取失败 */
	public static final int EXCEPTION_RESPONSE_FAIL = 11;
	/** 解析超时 */
	public static final int EXCEPTION_PARSER_TIMEOUT = 12;
	/** 解析Json数据时异常 */
	public static final int EXCEPTION_JSON_PARSER_ERROR = 13;
	/** 网络不可用 */
	public static final int EXCEPTION_NO_NETWROK = 14;

	// 超时时间---60s
	public static final int PARSER_TIMEOUT = 60000;
	// 连接超时时间---15s
	public static final int CONNECTION_TIMEOUT = 15000;

	// 显示提示框
	public static final int SHOW_DIALOG = 1;
	// 关闭提示框
	public static final int CLOSE_DIALOG = 2;

	/**
	 * Written by requestComplate before it posts, then read on the main thread and passed to
	 * onSuccess.
	 */
	private Object mResponseObject = null;
	private HttpParams mHttpParams;
	public HttpClient mHttpClient = null;
	public Context mContext;

	public boolean isDownLoadFinish = false;
	public boolean isError = false;
	public boolean isCancel = false;
	public boolean isShowDialog = true;
	// 重新尝试次数
	public int mRetryTimes = 1;
	// 错误次数
	public int mErrorTimes = 0;
	public String mUrl;
	public Handler handler;
	public ErrorMessage mErrorMessage;
	private HttpRequestCompleteListener complateListener;

	private ProgressDialog dialog;

	public HttpRequestThreadBase(Context _context, String _url,
			boolean showDialog) {
		isShowDialog = showDialog;
		mErrorMessage = new ErrorMessage();
		mContext = _context;
		mUrl = _url;
		// Bound to the main looper, so dialog work and listener callbacks run on the UI thread
		// whichever thread posts.
		handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(android.os.Message msg) {
				// sendEmptyMessage leaves arg1 at 0, so those messages fall to default as results;
				// only dialog messages set arg1 to SHOW_DIALOG, with arg2 choosing show or close.
				switch (msg.arg1) {
				case SHOW_DIALOG:
					switch (msg.arg2) {
					case SHOW_DIALOG:
						// 显示请求提示
						if (isShowDialog
								&& !((Activity) mContext).isFinishing()) {
							// mContext must be an Activity whenever isShowDialog is true, because
							// it is cast above.
							dialog = ProgressDialog
									.show(mContext,
											"",
											mContext.getString(R.string.loading_msg));
							dialog.setCanceledOnTouchOutside(false);
						}
						break;
					case CLOSE_DIALOG:
						closeDialog();
						break;
					}
					break;
				default:
					// Known result codes pass through unchanged; any other what value keeps
					// HTTPREQUEST_COMPLETE and so reaches onSuccess.
					int what = HTTPREQUEST_COMPLETE;
					switch (msg.what) {
					case HTTPREQUEST_COMPLETE:
						what = HTTPREQUEST_COMPLETE;
						break;
					case HTTPREQUEST_TIMEOUT:
						what = HTTPREQUEST_TIMEOUT;
						break;
					case HTTPREQUEST_FAILURE:
						what = HTTPREQUEST_FAILURE;
						break;
					case HTTPREQUEST_CANCEL:
						what = HTTPREQUEST_CANCEL;
						break;
					case EXCEPTION_PARSER_TIMEOUT:
						what = EXCEPTION_PARSER_TIMEOUT;
						break;
					case HTTPREQUEST_NETWORK_ERROR:
						what = HTTPREQUEST_NETWORK_ERROR;
						break;
					default:
						break;
					}
					if (complateListener != null) {
						// 网络错误
						if (what == HTTPREQUEST_NETWORK_ERROR) {
							if (mErrorMessage != null)
								mErrorMessage.addErrorMsg("network error!");
						}
						// Any code other than complete, e.g. 1 timeout, 3 cancel, 4 network error
						// or 12 parser timeout, shows the queued error text and goes to onFail.
						if (what != HTTPREQUEST_COMPLETE) {
							if (mErrorMessage != null)
								mErrorMessage.showErrorMsg();
							// Listener exceptions are caught so the dialog close, error release
							// and interrupt below still run.
							try {
								complateListener.onFail(what);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							try {
								complateListener.onSuccess(mResponseObject);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Cleared so a later result, such as a cancel after completion, calls no
						// callback but still closes the dialog and releases errors.
						complateListener = null;
					}
					closeDialog();
					// 释放错误信息提示框
					if (mErrorMessage != null)
						mErrorMessage.release();
					// 如果线程没结束，则强制终止该线程
					if (!isDownLoadFinish) {
						// interrupt only sets the interrupt status; the worker stops only if its
						// code checks it or is blocked in an interruptible call.
						HttpRequestThreadBase.this.interrupt();
					}
					break;
				}
			};
		};
	}

	private boolean isVaildUser(Object object) {
		return true;
	}

	@Override
	public void run() {
		// onStart runs on this worker thread, not the main thread.
		if (complateListener != null) {
			complateListener.onStart();
		}
		// No Runnable was given to the Thread constructor, so Thread.run does nothing here.
		super.run();
		if (isShowDialog) {
			Message msg = handler.obtainMessage();
			msg.arg1 = SHOW_DIALOG;
			msg.arg2 = SHOW_DIALOG;
			handler.sendMessage(msg);
		}
	}

	public void requestCancel() {
		// Set before posting; the handler then reports HTTPREQUEST_CANCEL through onFail.
		isCancel = true;
		handler.sendEmptyMessage(HTTPREQUEST_CANCEL);
	}

	public void requestComplate(Object object) {
		mResponseObject = object;
		handler.sendEmptyMessage(HTTPREQUEST_COMPLETE);
	}

	public void requestTimeout() {
		isError = true;
		mErrorTimes++;
		// With the default mRetryTimes of 1 the first call posts; with 3, the first two calls only
		// set isError and the third posts HTTPREQUEST_TIMEOUT.
		if (mErrorTimes >= mRetryTimes) {
			handler.sendEmptyMessage(HTTPREQUEST_TIMEOUT);
		}
	}

	public void requestFailure() {
		isError = true;
		mErrorTimes++;
		// Same counting as requestTimeout, posting HTTPREQUEST_FAILURE once mErrorTimes reaches
		// mRetryTimes.
		if (mErrorTimes >= mRetryTimes) {
			handler.sendEmptyMessage(HTTPREQUEST_FAILURE);
		}
	}

	public void requestFailure(String error) {
		isError = true;
		mErrorTimes++;
		if (mErrorTimes >= mRetryTimes) {
			// Text is queued only on the call that reaches the limit.
			if (mErrorMessage != null)
				mErrorMessage.addErrorMsg(error);
			handler.sendEmptyMessage(HTTPREQUEST_FAILURE);
		}
	}

	public void networkError() {
		// Posts at once without counting toward mRetryTimes; the handler adds a network error
		// message before onFail.
		handler.sendEmptyMessage(HTTPREQUEST_NETWORK_ERROR);
	}

	public void setHttpRequestComplateListener(
			HttpRequestCompleteListener listener) {
		complateListener = listener;
	}

	/**
	 * 创建带超时设置的HttpClient
	 */
	public HttpClient getHttpClient() {
		// Each call builds a new client; 15 s caps both connecting and each socket read, and
		// redirects are followed.
		mHttpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(mHttpParams,
				CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(mHttpParams, CONNECTION_TIMEOUT);
		HttpConnectionParams.setSocketBufferSize(mHttpParams, 8192);

		// 设置true自动处理重定向，设置false返回给调用者处理
		HttpClientParams.setRedirecting(mHttpParams, true);

		return new DefaultHttpClient(mHttpParams);
	}

	public String getResponse() {
		// Returns null when execute throws or the status is not 200, an empty string when there is
		// no entity or a read fails, and otherwise the body with each line ending in a newline.
		String returnStr = "";
		HttpClient httpClient = getHttpClient();
		StringBuilder uri = new StringBuilder(mUrl);
		StringBuilder sb = new StringBuilder();
		HttpGet request = new HttpGet(uri.toString());

		BufferedReader reader = null;
		HttpResponse response = null;
		try {
			// 发请求并得到response对象
			response = httpClient.execute(request);
		} catch (Exception e) {
			requestFailure();
			return null;
		}

		int status = response.getStatusLine().getStatusCode();
		// Only 200 counts as success; any other status, including other 2xx codes, goes to
		// requestFailure.
		if (200 == status) {
			// 获取响应的消息实体
			HttpEntity entity = response.getEntity();

			if (entity != null) {
				try {
					// 将内容转为流,相应内容的缓存分配模型
					reader = new BufferedReader(new InputStreamReader(
							entity.getContent(), "UTF-8"), 8192);
					try {
						String line = null;
						while ((line = reader.readLine()) != null) {
							sb.append(line + "\n");
						}
						returnStr = sb.toString();
					} catch (IOException e) {
						e.printStackTrace();
						requestFailure();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					requestFailure();
				} catch (IllegalStateException e) {
					e.printStackTrace();
					requestFailure();
				} catch (IOException e) {
					e.printStackTrace();
					requestFailure();
				} finally {
					if (reader != null)
						try {
							reader.close();
						} catch (IOException e) {
							e.printStackTrace();
							requestFailure();
						}
				}
			}
		} else {
			requestFailure();
			return null;
		}
		return returnStr;
	}

	/**
	 * 解析响应内容
	 */
	public String getJson(HttpEntity entity) {
		// Reads the whole entity into memory and decodes it as UTF-8. Returns null for a null
		// entity or when reading fails, and each failure, including OutOfMemoryError on a large
		// body, calls requestFailure.
		String result = null;
		if (entity != null) {
			InputStream instream;
			ByteArrayOutputStream out = null;
			try {
				out = new ByteArrayOutputStream();
				instream = entity.getContent();
				byte[] buf = new byte[4069];
				int len = -1;
				while ((len = instream.read(buf, 0, buf.length)) != -1) {
					out.write(buf, 0, len);
				}
				result = new String(out.toByteArray(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				requestFailure();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				requestFailure();
			} catch (IOException e) {
				e.printStackTrace();
				requestFailure();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				requestFailure();
			} finally {
				if (out != null) {
					try {
						out.flush();
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
						requestFailure();
					}
				}
			}
			if (result != null)
				Log.d("result", result);
		}

		return result;
	}

	private void closeDialog() {
		// Does nothing unless a dialog is showing, so both the close message and result handling
		// can call it.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
