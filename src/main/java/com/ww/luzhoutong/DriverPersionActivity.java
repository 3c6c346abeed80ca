/*
 * Shows a pull-to-refresh list of contacts, each with a name, address, phone number and avatar,
 * whose source depends on the launching intent. When the TYPENUM extra is "3", the single
 * AccidentContactBean passed as the "data" extra is shown. Otherwise the list is fetched over HTTP
 * with type_num set to that value and parsed from the response's "data" array. The anonymous
 * adapter reads the shared mData field on every call, so replacing or appending to mData and then
 * calling notifyDataSetChanged refreshes the rows. Tapping a row opens WebActivity with the
 * contact's name and content, and the phone area opens the dialer.
 */
package com.ww.luzhoutong;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.notify.AccidentContactBean;
import com.cn.ww.http.HttpRequestCompleteListener;
import com.cn.ww.http.request.AHttpReqest;
import com.cn.ww.http.request.AjaxParams;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ww.luzhoutong.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class DriverPersionActivity extends TitleActivity {
	private PullToRefreshListView refreshList;
	/**
	 * Backing list for the adapter; it starts empty, so the list shows zero rows until data
	 * arrives, and a successful fetch replaces it wholesale.
	 */
	private List<AccidentContactBean> mData = new ArrayList<AccidentContactBean>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetContentView(R.layout.activity_driver_persion);
		initView();
	}

	private void initView() {
		Intent intent = getIntent();
		String title = intent.getStringExtra("TITLE");
		setTitleText(title);
		final String typeNum =intent.getStringExtra("TYPENUM");
		refreshList =(PullToRefreshListView)findViewById(R.id.pulltorefreshlistview);
		// The adapter field is set when the instance is built, before onCreate runs, so it is
		// already non-null here.
		refreshList.setAdapter(adapter);
		refreshList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The click position goes through getItem, which subtracts one before indexing
				// mData.
				AccidentContactBean bean =(AccidentContactBean )adapter.getItem(position);
				Intent intent =new Intent(DriverPersionActivity.this,WebActivity.class);
				intent.putExtra("TITLE", bean.getName());
				// The bean's content is passed on as the page address that WebActivity receives
				// under "URL".
				intent.putExtra("URL", bean.getContent());
				startActivity(intent);
			}
		});
		//根据页面类型请求不同的数据
		if(typeNum.equals("3")){
			// In this mode no request is made; the bean arrives serialised in the intent extras
			// under "data" and becomes the only row.
			AccidentContactBean bean =(AccidentContactBean)intent.getExtras().get("data");
			mData.add(bean);
			adapter.notifyDataSetChanged();
			
		}else{
			new AHttpReqest(getApplicationContext(), "http://official.app.example:8080/valetDriving/getAccidentContact", false) {
				{
					params = new AjaxParams();
					// The server picks which contacts to return from this type value.
					params.put("type_num", typeNum);
					setHttpRequestComplateListener(new HttpRequestCompleteListener() {
						@Override
						public void onStart() {
							
						}
						@Override
						public void onSuccess(Object responseObject) {
							if(responseObject != null){
								Log.e("aaaa", responseObject.toString());
								JSONObject jsonObject =JSONObject.parseObject(responseObject.toString());
								// Status 0 means success, a negative status shows the shared error
								// dialog, and a positive status shows the server's message as a
								// toast.
								if(jsonObject.getInteger("status") == 0){
									String data = JSONObject.parseObject(responseObject.toString()).get("data").toString();
									// Assigning a new list instead of filling the old one still
									// works because the adapter reads mData on each call rather
									// than keeping its own reference.
									mData = JSONObject.parseArray(data, AccidentContactBean.class);
									adapter.notifyDataSetChanged();
								}else if(jsonObject.getInteger("status")<0){
									errorDialog.show();
								}else{
									showToast(jsonObject.getString("message"));
								}
							}
						}
						
						@Override
						public void onFail(int errorCode) {
							// Every request failure gives the same network toast, whatever its
							// error code.
							Toast.makeText(mContext, "网络连接错误，请检查网络。", Toast.LENGTH_SHORT).show();
						}
					});
				}
				@Override
				protected void save(JSONObject json) {
					
				}
			}.start();
		}
	}
	
	private BaseAdapter adapter = new BaseAdapter() {
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are indexed straight from mData with the given position, without the offset
			// that getItem applies.
			final AccidentContactBean bean =mData.get(position);
			Hodler h;
			// Row views are recycled: a new row is inflated and its child views are cached in a
			// holder tag only when no recycled view is supplied.
			if(convertView == null){
				h = new Hodler();
				convertView = getLayoutInflater().inflate(R.layout.item_d_driver, null);
				h.address = (TextView)convertView.findViewById(R.id.item_address);
				h.title = (TextView)convertView.findViewById(R.id.item_title_name);
				h.phone = (TextView)convertView.findViewById(R.id.item_phone);
				h.img = (CircleImageView)convertView.findViewById(R.id.item_head_img);
				h.callPhone = convertView.findViewById(R.id.fly_call_phone);
				convertView.setTag(h);
			}else{
				h =(Hodler)convertView.getTag(); 
			}
			h.address.setText(bean.getAddress());
			h.title.setText(bean.getName());
			h.phone.setText(bean.getContact_mobile());
			// A new listener is bound on every call so that a recycled row dials the number of the
			// bean it now shows, not the one it was built for.
			h.callPhone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_DIAL);
					Uri data = Uri.parse("tel:" + bean.getContact_mobile());
					intent.setData(data);
					startActivity(intent);
				}
			});
			// The avatar loads asynchronously into the circular view, and a recycled row gets the
			// current bean's URL.
			ImageLoader.getInstance().displayImage(bean.getAvatar_file_url(),h.img);
			return convertView;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public Object getItem(int position) {
			// Offset by one, so position 1 returns the first contact, mData.get(0).
			return mData.get(position -1);
		}
		
		@Override
		public int getCount() {
			return mData.size();
		}
	};
	
	class Hodler{
		TextView title,address,phone;
		View driverList,callPhone;	
		CircleImageView img;
	}
	
}
