package com.ww.luzhoutong;

import android.content.Context;
import android.util.Log;

/**
 * 未捕获异常处理: 记录到日志后交给系统原来的处理器 (结束进程)
 */
public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {

	static final String TAG = "DefaultExceptionHandler";
	private final Context context;
	private final Thread.UncaughtExceptionHandler defaultHandler;

	public DefaultExceptionHandler(Context context) {
		this.context = context;
		// Captures whatever handler is installed at construction, so build this before passing it
		// to Thread.setDefaultUncaughtExceptionHandler; if built afterwards it would capture and
		// call itself.
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, context.getPackageName() + " crashed in thread " + thread.getName(), ex);
		// With no earlier handler, the crash is only logged.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
