package com.cn.ww.bean;

import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 主播（存储用，/radio/getHostList，字段同 HostBean）。
 */
@Table(name = "tb_anchor")
public class AnchorBean extends HostBean {

}
