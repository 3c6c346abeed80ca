/*
 * Plain mutable holder for two address strings, the linked e-police site and the vehicle violation
 * agency site, each exposed through an unchecked getter and setter.
 */
package com.cn.ww.bean.version;

public class ServersBean {

    private String e_police_uri;//关联e警网址
    private String v_queries_uri;//车辆违章代办网址

    public String getE_police_uri() {
        return e_police_uri;
    }

    public void setE_police_uri(String e_police_uri) {
        this.e_police_uri = e_police_uri;
    }

    public String getV_queries_uri() {
        return v_queries_uri;
    }

    public void setV_queries_uri(String v_queries_uri) {
        this.v_queries_uri = v_queries_uri;
    }
}
