package com.cn.ww.bean.notify;

import com.cn.ww.bean.RemindBean;

import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 提醒（存储用）：与 RemindBean 同表同字段。
 */
@Table(name = "tb_remind")
public class DriverRemindBean extends RemindBean {

}
