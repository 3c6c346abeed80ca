package com.cn.ww.bean.version;

/**
 * 微信配置（VersionBean.wechat 的 JSON）；这里没有用到其中的字段。
 */
public class WechatBean {

}
