/*
 * Uploads a used-car listing as a multipart body held in a MultipartEntity that the constructor
 * creates. post adds the seven text fields and postFile appends each image under "images[]".
 * isParams returns false and getEntity returns the entity, so the base class sends it in place of
 * AjaxParams. The response is not stored.
 */
package com.cn.ww.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;

import org.apache.http.HttpEntity;

public class PostUsedcarRequest extends AHttpReqest {
    /**
     * Parts are only added, never cleared, so reusing one instance for a second listing would
     * carry over the first listing's parts.
     */
    private MultipartEntity multipartEntity;

    public PostUsedcarRequest(Context _context) {
        super(_context, "http://server.example:8080/usedcar/postUsedcar", true);
        this.multipartEntity = new MultipartEntity();
    }

    @Override
    protected void save(JSONObject json) {

    }

    public void post(String brand, String registration_date, String mileage,
                     String description, String price, String contact, String mobile) {
        multipartEntity.addPart("brand", brand);
        multipartEntity.addPart("registration_date", registration_date);
        multipartEntity.addPart("mileage", mileage);
        multipartEntity.addPart("description", description);
        multipartEntity.addPart("price", price);
        multipartEntity.addPart("contact", contact);
        multipartEntity.addPart("mobile", mobile);
    }

    /**
     * The isLast flag goes unchanged to addPart for each image.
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
