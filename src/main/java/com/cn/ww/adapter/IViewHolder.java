package com.cn.ww.adapter;

import android.view.View;

/**
 * iViewHolder
 */
public interface IViewHolder<T> {
    /**
     * 填充数据
     */
    public void buildData(int position,T t);
    /**
     * 创建item view
     */
    public void createView(View convertView);
}
