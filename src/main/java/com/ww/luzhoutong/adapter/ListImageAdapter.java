/*
 * Binds a list of folder entries to popup rows, each showing the folder's first image as a
 * thumbnail, its name, its image count and a check mark. Rows are recycled through a Holder kept
 * in the view tag, and the public seleced index decides which row carries the check.
 */
package com.ww.luzhoutong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.ww.bean.FolderBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ww.luzhoutong.BaseApplication;
import com.ww.luzhoutong.R;

import java.util.List;

public class ListImageAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	List<FolderBean> mData;
	
	public ListImageAdapter(Context mContext,List<FolderBean> list) {
		super();
		this.inflater = LayoutInflater.from(mContext);
		this.mData = list;
	}
	
	/**
	 * Position of the row picked in this list; -1 means nothing has been picked here yet, so each
	 * bean's own isSeleced flag decides the check mark instead.
	 */
	public int seleced = -1;

	@Override
	public int getCount() {
		return mData.size();
	}
	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder h;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_popup_list_item, null);
			h = new Holder();
			h.seleced = (ImageView) convertView.findViewById(R.id.popup_list_seleced);
			h.icon = (ImageView) convertView.findViewById(R.id.popup_list_icon);
			h.name = (TextView) convertView.findViewById(R.id.popup_list_name);
			h.count = (TextView) convertView.findViewById(R.id.popup_list_count);
			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
		}
		FolderBean bean = mData.get(position);
		// The count is shown as a number followed by a fixed text suffix.
		h.count.setText(bean.getCount()+"张图片");
		h.name.setText(bean.getName());
		// The stored path is a plain file path, so the file scheme prefix lets the image loader
		// read it from local storage.
		ImageLoader.getInstance().displayImage("file://"+bean.getFirstImagePath(), h.icon, BaseApplication.getDisplayImageOptions());
		// Example: with seleced 2 only row 2 is checked, whatever the flags say; with seleced -1
		// every bean whose flag is set is checked. The else branch clears the image so a recycled
		// row keeps no stale check.
		if (seleced == position || (bean.isSeleced() && seleced == -1)) {
			h.seleced.setImageResource(R.drawable.check_);
		} else {
			h.seleced.setImageBitmap(null);
		}
		return convertView;
	}
	
	class Holder {
		TextView name,count;
		ImageView icon,seleced;
	}

}
