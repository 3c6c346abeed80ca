/*
 * Shows the reminder categories returned by the server as a single-choice list and hands the
 * tapped one back to the caller. onCreate builds an empty list bound to ListAdapter, then
 * getRemindCategory fills mData asynchronously and refreshes the adapter. A tap records the row in
 * the adapter's checkedPosition, which drives the radio buttons, and stores the matching bean in
 * remindTypeBean. Leaving through the back key or the title_back view returns that bean as the
 * "data" extra with result code 1. If no row was tapped, the extra is null.
 */
package com.ww.luzhoutong;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.RemindTypeBean;
import com.cn.ww.http.HttpRequestCompleteListener;
import com.cn.ww.http.request.AHttpReqest;
import com.cn.ww.http.request.AjaxParams;

import java.util.ArrayList;
import java.util.List;

public class MemoTypeActivity extends TitleActivity {
	
	private ListView mListView;
	/**
	 * Created at field initialization, before initView assigns mData, which is why getCount and
	 * getItem check mData for null.
	 */
	ListAdapter adapter = new ListAdapter();
	private List<RemindTypeBean> mData;
	/**
	 * Holds the last tapped category and stays null until a row is tapped.
	 */
	private RemindTypeBean remindTypeBean;
	
	//复写back键方法 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_BACK){
			
			Intent i = new Intent();
			i.putExtra("data", remindTypeBean);
			setResult(1, i);
			this.finish();
		}
		Log.e("返回", "返回");
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetContentView(R.layout.activity_memo_type_layout);
		setTitleText("提醒类型");
		initView();
		getRemindCategory();
		title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.putExtra("data", remindTypeBean);
				setResult(1, i);
				finish();
			}
		});
	}
	
	private void initView() {
		mListView = (ListView)findViewById(R.id.memo_type_list);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// setCheckedPosition also calls notifyDataSetChanged, so the radio button of the
				// previously checked row is cleared on redraw.
				adapter.setCheckedPosition(position);
				remindTypeBean = mData.get(position);
			}
		});
		
		// The list must exist before the request callback runs, because onSuccess appends to it
		// rather than assigning it.
		mData = new ArrayList<RemindTypeBean>();
		
		mListView.setAdapter(adapter);
	}
	
	//获取提醒种类
		private void getRemindCategory(){
			new AHttpReqest(MemoTypeActivity.this,
					"http://api.example:8080/valetDriving/getRemindCategory", true) {
				{
					params = new AjaxParams();
					
					setHttpRequestComplateListener(new HttpRequestCompleteListener() {
						@Override
						public void onSuccess(Object responseObject) {
							if (responseObject != null) {
								Log.e("aaaa",responseObject.toString());
								
								JSONObject jsonObject=JSONObject.parseObject(responseObject.toString());
								
								// Status 0 means success, with the categories in data. A negative
								// status shows the inherited error dialog, and any positive status
								// shows the server's message as a toast.
								if(jsonObject.getInteger("status")==0){
									String arrString=jsonObject.getJSONArray("data").toString();
									List<RemindTypeBean> list;
									list= JSONArray.parseArray(arrString, RemindTypeBean.class);
									// Results are appended, so the list holds a single copy only
									// because this request runs once, from onCreate.
									mData.addAll(list);
									adapter.notifyDataSetChanged();
									
								}else if(jsonObject.getInteger("status")<0){
									errorDialog.show();
								}else{
									showToast(jsonObject.getString("message"));
								}
							}
						}

						@Override
						public void onStart() {
							Log.d("onStart : ", "onStart");
						}

						@Override
						public void onFail(int errorCode) {
						}
					});
				}

				@Override
				protected void save(JSONObject json) {
				}
			}.start();;
		}
		
		class ListAdapter extends BaseAdapter{

			/**
			 * -1 matches no row, so no radio button is checked until the user taps one.
			 */
			private int checkedPosition = -1;

			public int getCheckedPosition() {
				return checkedPosition;
			}

			public void setCheckedPosition(int checkedPosition) {
				this.checkedPosition = checkedPosition;
				notifyDataSetChanged();
			}

			@Override
			public int getCount() {
				return mData == null ? 0 : mData.size(); 
			}

			@Override
			public Object getItem(int position) {
				return mData == null ? null : mData.get(position); 
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				
				Holder holder;
				
				if (convertView == null) {
					
					holder = new Holder();
					
					convertView = getLayoutInflater().inflate(
							R.layout.item_memo_type_layout, null);
					holder.mText = (TextView)convertView.findViewById(R.id.memo_type_item_text);
					holder.mRadioBtn = (RadioButton)convertView.findViewById(R.id.memo_type_item_checked);
					convertView.setTag(holder);
					
				} else {
					holder = (Holder) convertView.getTag();
				} 
				
				holder.mText.setText(mData.get(position).getName());
				
				// Both branches are needed because a recycled row may still carry the checked
				// state of the row it showed before.
				if(checkedPosition == position){
					holder.mRadioBtn.setChecked(true);
				}else{
					holder.mRadioBtn.setChecked(false);
				}
				
				return convertView;
			}
			
		}
		
		class Holder{
			TextView mText;
			RadioButton mRadioBtn;
		}

}
