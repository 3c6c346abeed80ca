/*
 * Lists entries fetched from the server for the type number in the "Parameters" extra, under a
 * title taken from the "TITLE" extra. Tapping a row opens WebActivity with that entry's content as
 * "URL". The adapter reads the bean field, which stays null until a request succeeds, so the list
 * is empty until then. A status-0 response replaces bean and refreshes the list.
 */
package com.ww.luzhoutong;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.AccidentBean;
import com.cn.ww.http.HttpRequestCompleteListener;
import com.cn.ww.http.request.AHttpReqest;
import com.cn.ww.http.request.AjaxParams;

public class DisabilityAppraisalActivity extends TitleActivity {

	private ListView mListView;
	/**
	 * The parsed response, holding the entry list in its data field; null until the first
	 * successful load.
	 */
	AccidentBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetContentView(R.layout.activity_disability_appraisal_layout);
		initView();
	}

	private BaseAdapter adapter = new BaseAdapter() {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (null == convertView) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_disability_appraisal_layout, null);
			}
			// The row layout's root view is itself a TextView, so it is cast directly.
			TextView text = (TextView) convertView;
			text.setText(bean.getData().get(position).getTitle());
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			// 条目 id 取数据自身的 id，不是行号。getView 和 getItemId 默认 bean 已加载，只有 getCount 大于 0 时才会被调用。
			return bean.getData().get(position).getId();
		}

		@Override
		public Object getItem(int position) {
			return bean == null ? null : bean.getData().get(position);
		}

		@Override
		public int getCount() {
			return bean == null ? 0 : bean.getData().size();
		}
	};

	private void initView() {
		Intent intent = getIntent();
		setTitleText(intent.getStringExtra("TITLE"));
		mListView = (ListView) findViewById(R.id.disability_list);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Checks against the current data, so a tap is ignored when nothing is loaded or
				// the position is past the end of the list.
				if(bean != null && bean.getData().size()>position){
					AccidentBean.Accident accident = bean.getData().get(position);
					Intent intent = new Intent(DisabilityAppraisalActivity.this, WebActivity.class);
					intent.putExtra("URL", accident.getContent());
					startActivity(intent);
				}
			}
		});
		String typeNum = intent.getStringExtra("Parameters");
		new AHttpReqest(getApplicationContext(),"http://server.example:8080/valetDriving/getAccidentInfo",false) {
			{
				params = new AjaxParams();
				params.put("type_num", typeNum);
				setHttpRequestComplateListener(new HttpRequestCompleteListener() {

					@Override
					public void onSuccess(Object responseObject) {
						// 请求成功数据返回
						if (null != responseObject) {
							Log.e("aaaa", responseObject.toString());
							JSONObject jsonObject = JSONObject
									.parseObject(responseObject.toString());
							// Status 0 is success; a negative status shows the error dialog, and a
							// positive status shows the server message as a toast.
							if (jsonObject.getInteger("status") == 0) {
								jsonObject
										.getJSONArray("data")
										.toString();
								// The whole response text, not only its data array, is mapped onto
								// AccidentBean.
								bean = JSONObject.parseObject(responseObject.toString(), AccidentBean.class);
								adapter.notifyDataSetChanged();
							} else if (jsonObject.getInteger("status") < 0) {
								errorDialog.show();
							} else {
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
						// Every failure code produces the same toast asking the user to check the
						// network.
						Toast.makeText(mContext, "网络连接错误，请检查网络。",
								Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			protected void save(JSONObject json) {

			}
		}.start();
	}
}
