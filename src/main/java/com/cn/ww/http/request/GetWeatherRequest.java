/*
 * Requests weather for a longitude and latitude and stores the single WeatherBean found under the
 * response's data key.
 */
package com.cn.ww.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.WeatherBean;

import java.util.ArrayList;
import java.util.List;

public class GetWeatherRequest extends AHttpReqest {

    public GetWeatherRequest(Context _context) {
        super(_context, "http://api.example:8080/weather/getWeather", false);
    }

    @Override
    protected void save(JSONObject json) {
        // The data value is one object, not an array, so it is wrapped in a one-element list
        // because insertExp takes a list.
        WeatherBean bean = JSONObject.parseObject(json.getString("data"), WeatherBean.class);
        // A null parse result leaves the stored weather untouched.
        if (bean != null) {
            List<WeatherBean> beans = new ArrayList<>();
            beans.add(bean);
            dbHelper.insertExp(WeatherBean.class, beans, true);
        }
    }

    public void post(String lon, String lat) {
        params = new AjaxParams();
        params.put("lon", lon);
        params.put("lat", lat);
    }

}
