/*
 * Queries the traffic list with a row cursor, a summary and coordinates as form params. save is
 * empty, so nothing from the reply is written to the database.
 */
package com.cn.ww.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

public class SearchTrafficListRequest extends AHttpReqest {
    public SearchTrafficListRequest(Context _context) {

        super(_context, "http://api.service.example:8080/traffic/getTrafficList",
                false);
    }

    @Override
    protected void save(JSONObject json) {

    }

    public void post(String rowId, String lon, String lat, String summary) {
        // Rebuilt on each call, so only the latest arguments are sent.
        params = new AjaxParams();
        params.put("row", rowId);
        params.put("summary", summary);
        params.put("lon", lon);
        params.put("lat", lat);
    }
}
