/*
 * Plain mutable holder for app version data: a version name, a force-update flag, an app download
 * address and an app state, each kept as a String behind a getter and setter. Nothing is parsed or
 * validated here, so callers read values such as force_update as raw text.
 */
package com.cn.ww.bean.version;

public class SystemBean {

    private String app_version;//版本名称
    private String force_update;//强制升级
    private String download_uri;//app下载地址
    private String app_state;//app状态

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getForce_update() {
        return force_update;
    }

    public void setForce_update(String force_update) {
        this.force_update = force_update;
    }

    public String getDownload_uri() {
        return download_uri;
    }

    public void setDownload_uri(String download_uri) {
        this.download_uri = download_uri;
    }

    public String getApp_state() {
        return app_state;
    }

    public void setApp_state(String app_state) {
        this.app_state = app_state;
    }
}
