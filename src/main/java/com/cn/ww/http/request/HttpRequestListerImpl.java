/*
 * Base listener for HTTP results that splits a JSON response by its status field: status 0 goes to
 * the subclass's onResut, any other status shows the server's message as a toast.
 */
package com.cn.ww.http.request;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.cn.ww.http.HttpRequestCompleteListener;

public abstract class HttpRequestListerImpl implements HttpRequestCompleteListener {
    private Context context;

    public HttpRequestListerImpl(Context context) {
        this.context = context;
    }

    @Override
    public void onStart() {

    }

    public void Toast(String str) {
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onSuccess(Object responseObject) {
        // The response object must be a JSONObject; any other type makes this cast throw.
        JSONObject json = (JSONObject) responseObject;
        int status = json.getInteger("status");
        // For example {"status":3,"message":"x"} shows the toast "x" and never calls onResut.
        switch (status) {
            case 0:
                onResut(json);
                break;

            default:
                Toast(json.getString("message"));
                break;
        }

    }

    public abstract void onResut(JSONObject json);

    @Override
    public void onFail(int errorCode) {
        // The same toast is shown whatever the error code is.
        Toast("网络不给力啊，请检查网络");
    }
}
