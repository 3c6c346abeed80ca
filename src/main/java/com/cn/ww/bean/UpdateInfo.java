/*
 * Declares an empty public class with no fields or methods.
 */
package com.cn.ww.bean;

public class UpdateInfo {

}
