/*
 * Posts a blog entry as a multipart form. post adds the content text, and postFile adds each image
 * under the repeated img[] field. Both write to the one shared entity that getEntity supplies as
 * the body, with isParams returning false. save is empty, so the response is not stored.
 */
package com.cn.ww.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;

import org.apache.http.HttpEntity;

public class SubmitBlogRequest extends AHttpReqest {
    public SubmitBlogRequest(Context _context, boolean _showDialog) {
        super(_context, "http://api.service.example:8080//hostCircles/submitBlog",
                _showDialog);
    }

    @Override
    protected void save(JSONObject json) {

    }

    /**
     * Parts accumulate across calls for the lifetime of this instance.
     */
    private MultipartEntity multipartEntity = new MultipartEntity();

    public void post(String content) {
        multipartEntity.addPart("content", content);
    }

    public void postFile(String fileName, InputStream fin, boolean isLast) {
        multipartEntity.addPart("img[]", fileName, fin, isLast);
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
