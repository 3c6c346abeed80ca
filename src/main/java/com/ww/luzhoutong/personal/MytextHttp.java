/*
 * Request type whose constructor puts a fixed address prefix before the given suffix and starts
 * with empty parameters; its save hook does nothing.
 */
package com.ww.luzhoutong.personal;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.cn.ww.http.request.AHttpReqest;
import com.cn.ww.http.request.AjaxParams;

public class MytextHttp extends  AHttpReqest {

	public MytextHttp(Context _context, String _url, boolean showDialog) {
		super(_context, "http://192.168.1."+_url, showDialog);
		params = new AjaxParams();
	}

	@Override
	protected void save(JSONObject json) {

	}

}
