/*
 * Lists FolderBean entries in a popup the size of the whole screen and reports the tapped one to a
 * listener. The constructor measures the display first, then inflates item_popup_window and binds
 * a ListImageAdapter to its list. A tap stores the position in the adapter's seleced field, calls
 * the listener if one is set, then closes the popup.
 */
package com.ww.luzhoutong.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cn.ww.bean.FolderBean;
import com.ww.luzhoutong.R;
import com.ww.luzhoutong.adapter.ListImageAdapter;

import java.util.List;

public class ListImageDirPopupWindow extends PopupWindow
{
	private int width;
	private int height;
	private View mConvertView;
	private ListView mListView;
	
	private OnDirSelectListener listener;
	//设置选择监听器
	public void setOnSelectListener(OnDirSelectListener listener)
	{
		this.listener=listener;
	}

	public interface OnDirSelectListener
	{
		public void onSelect(FolderBean floder);
	}
	private List<FolderBean> mData;
	private Context mContext;
	private ListImageAdapter mAdapter;
	private LayoutInflater inflater;

	public ListImageDirPopupWindow( Context mContext, List<FolderBean> data) {
		super();
		
		// Must run before setHeight and setWidth, since until then width and height are still 0.
		calWidthAndHeight(mContext);

		this.mContext = mContext;
		mConvertView = LayoutInflater.from(mContext).inflate(R.layout.item_popup_window,null);
		mData = data;

		// 设置可以获取集点
		this.setHeight(height);
		this.setWidth(width);
		this.setContentView(mConvertView);
		this.setTouchable(true);
		// Focusable with outside touch enabled, so the popup takes key input and closes on a touch
		// outside it.
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(new BitmapDrawable());

		initView();
	}

	// 初始化View
	private void initView()
	{
		mListView = (ListView) mConvertView.findViewById(R.id.popup_list_view);
		mAdapter = new ListImageAdapter(mContext, mData);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				FolderBean folder = (FolderBean) mAdapter.getItem(position);
				// Stored before the listener runs, so the adapter already holds the new selection
				// when the listener is called.
				mAdapter.seleced=position;
				if(listener!=null){
					listener.onSelect(folder);
				}
				dismiss();
			}
		});

	}

	/**
	 * 计算popWindow的  width  和  height
	 * @param mContext
	 */
	@SuppressLint("NewApi")
	private void calWidthAndHeight(Context mContext)
	{
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);

		width = outMetrics.widthPixels;
		height = outMetrics.heightPixels ;
	}
}
