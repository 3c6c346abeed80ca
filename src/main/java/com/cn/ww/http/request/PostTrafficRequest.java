/*
 * Uploads a traffic report as a multipart body with optional images. The constructor creates one
 * MultipartEntity. post adds the text fields and postFile appends each image under "images[]".
 * isParams returns false and getEntity returns that entity, so the base class gets this body in
 * place of AjaxParams. save is empty, so nothing is cached locally.
 */
package com.cn.ww.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;

import org.apache.http.HttpEntity;

public class PostTrafficRequest extends AHttpReqest {
    /**
     * One entity per instance; parts are only ever added, so repeated post calls on the same
     * request keep adding more parts.
     */
    private MultipartEntity multipartEntity;

    public PostTrafficRequest(Context _context) {
        super(_context, "http://server.example:8080/traffic/postTraffic", true);
        this.multipartEntity = new MultipartEntity();
    }

    @Override
    protected void save(JSONObject json) {
    }

    public void post(String lon, String lat, String content, String category_id,
                     String status, String status_summary) {
        multipartEntity.addPart("lon", lon);
        multipartEntity.addPart("lat", lat);
        multipartEntity.addPart("content", content);
        multipartEntity.addPart("category_id", category_id);
        multipartEntity.addPart("status", status);
        multipartEntity.addPart("status_summary", status_summary);
    }

    /**
     * Call once per image; isLast is passed unchanged to addPart.
     */
    public void postFile(String fileName, InputStream fin, boolean isLast) {
        multipartEntity.addPart("images[]", fileName, fin, isLast);
    }

    @Override
    protected boolean isParams() {
        return false;
    }

    @Override
    protected HttpEntity getEntity() {
        return multipartEntity;
    }
}
