package com.cn.ww.bean.notify;

import com.cn.ww.bean.RemindTypeBean;

import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 提醒分类（存储用，字段同 RemindTypeBean）。
 */
@Table(name = "tb_remind_category")
public class DriverRemindCategoryBean extends RemindTypeBean {

}
