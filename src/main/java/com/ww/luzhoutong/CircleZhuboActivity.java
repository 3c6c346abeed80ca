/*
 * Shows the topics for one host, with a header holding the host's name and avatar. When the
 * current user is that host, a title button opens AddCirclecActivity for a result; RESULT_OK
 * starts a refresh, which reloads the list. Only pull-down loads data, through getInfo("0"), which
 * replaces the adapter contents.
 */
package com.ww.luzhoutong;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.HostBean;
import com.cn.ww.bean.PagenationBean;
import com.cn.ww.bean.TopicBean;
import com.cn.ww.http.HttpRequestCompleteListener;
import com.cn.ww.http.request.AHttpReqest;
import com.cn.ww.http.request.AjaxParams;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ww.luzhoutong.adapter.CircleAdapter;
import com.ww.luzhoutong.view.CircleImageView;

import java.util.List;

@SuppressLint("CutPasteId")
public class CircleZhuboActivity extends TitleActivity {
	/**
	 * Matches the add-topic result in onActivityResult.
	 */
	public static final int REQUESTCODE = 4094;
	private PullToRefreshListView refreshListView;
	private CircleAdapter adapter;
	private int row;

	private HostBean hostBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
	}

	private void initView() {
		// The "data" extra must hold a serialized HostBean; the calls below read it without a null
		// check.
		hostBean = (HostBean) getIntent().getSerializableExtra("data");
		String hostId = hostBean.getMemberId();
		Log.e("hostName -:>", hostBean.getName());
		Log.e("hostId -:>", hostBean.getMemberId());
		Log.e("baseApp.getCurrUser().getId() -:>", baseApp.getCurrUser().getId());
		setTitleText("圈子");
		// Ownership is checked against the host's memberId, while the add screen receives the
		// host's id under "ID"; the two are separate fields.
		if (baseApp.getCurrUser().getId().equals(hostId)) {
			title_right.setVisibility(View.VISIBLE);
			title_right.setImageResource(R.drawable.add_contact);
			title_right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(_this, AddCirclecActivity.class);
					intent.putExtra("ID", hostBean.getId());
					startActivityForResult(intent, REQUESTCODE);
				}
			});
		}
		SetContentView(R.layout.activity_circle);
		refreshListView = (PullToRefreshListView) findViewById(R.id.pulltorefreshlistview);

		refreshListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
					}
				});

		// Inflated with no parent because it is added as a list header, not attached to a layout.
		View v = getLayoutInflater().inflate(R.layout.view_zhubo_head_layout,
				null);
		TextView textView = (TextView) v.findViewById(R.id.image_head_name);
		CircleImageView imgView = (CircleImageView) v
				.findViewById(R.id.image_head_img);
		textView.setText(hostBean.getName());
		ImageLoader.getInstance().displayImage(hostBean.getAvatar(), imgView,
				BaseApplication.getDisplayImageOptions());
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Always sends "0", so each pull-down replaces the list with the first page.
				getInfo("0");
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {

			}
		});
		// The header is added before setAdapter, since older ListView versions throw an
		// IllegalStateException when a header is added after an adapter is set.
		refreshListView.getRefreshableView().addHeaderView(v);
		adapter = new CircleAdapter(this);
		refreshListView.setAdapter(adapter);
		// Starts a refresh right away so the first load runs on open.
		refreshListView.setRefreshing();
	}

	/**
	 * 初始化数据
	 */
	public void getInfo(String row) {
		// Sends "row" and the host id. On status 0 it stores the cursor and replaces the adapter
		// data with the parsed topics; a negative status shows errorDialog; any other status shows
		// the server message.
		new AHttpReqest(this, "http://api.example:8080/interactive/getHostDetail", true) {

			@Override
			protected void save(JSONObject json) {

			}

			{
				params = new AjaxParams();
				params.put("row", row);
				params.put("id", hostBean.getId());
				setHttpRequestComplateListener(new HttpRequestCompleteListener() {

					@Override
					public void onSuccess(Object responseObject) {
						if (responseObject != null) {
							JSONObject jsonObject = JSONObject
									.parseObject(responseObject.toString());
							Log.e("jsonString -:> ", jsonObject.toJSONString());
							Log.e("jsonString -:> ", jsonObject.toJSONString());
							if (jsonObject.getInteger("status") == 0) {
								PagenationBean pagenation = JSONObject
										.parseObject(jsonObject
												.getString("pagenation"),
												PagenationBean.class);

								// Qualified because the parameter row shadows the field of the
								// same name.
								CircleZhuboActivity.this.row = pagenation
										.getRow();
								List<TopicBean> topics = JSONObject
										.parseArray(
												jsonObject.getString("data"),
												TopicBean.class);
								adapter.setData(topics);
							} else if (jsonObject.getInteger("status") < 0) {
								errorDialog.show();
							} else {
								showToast(jsonObject.getString("message"));
							}
							// Stops the pull animation for every status once a response arrived;
							// onFail covers the failed request.
							refreshListView.onRefreshComplete();
						}
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFail(int errorCode) {
						refreshListView.onRefreshComplete();
					}
				});
			}

		}.start();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUESTCODE:
			Log.e("arg0 -:>", requestCode + "");
			// A cancelled add leaves the list unchanged.
			if (resultCode == RESULT_OK) {
				// Starting a refresh makes the pull-down handler run again, which calls
				// getInfo("0"), so the new topic shows after the reload.
				refreshListView.setRefreshing();
			}
			break;

		default:
			break;
		}

	}

}
