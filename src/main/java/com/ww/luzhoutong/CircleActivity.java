/*
 * Shows a list of topics that loads from both ends. Pulling down calls getInfo("0"), which
 * replaces the adapter's data. Pulling up calls refreshDown with the stored row cursor, which
 * appends. Both requests read the cursor for the next page from the server's pagenation object and
 * store it in the row field. onCreate starts a refresh so the first page loads on open.
 */
package com.ww.luzhoutong;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.PagenationBean;
import com.cn.ww.bean.TopicBean;
import com.cn.ww.http.HttpRequestCompleteListener;
import com.cn.ww.http.request.AHttpReqest;
import com.cn.ww.http.request.AjaxParams;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ww.luzhoutong.adapter.CircleAdapter;

import java.util.List;

public class CircleActivity extends TitleActivity {
	private PullToRefreshListView refreshListView;
	private CircleAdapter adapter;
	/**
	 * Paging cursor taken from the last successful response's pagenation.getRow(); it is sent as
	 * "row" on pull-up.
	 */
	private int row;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("圈子");
		SetContentView(R.layout.activity_circle);
		initView();
		// Starts the refresh state right away so the first page loads without a manual pull.
		refreshListView.setRefreshing(true);
	}

	private void initView() {
		refreshListView = (PullToRefreshListView) findViewById(R.id.pulltorefreshlistview);
		// BOTH enables pull-down, which reloads the list, and pull-up, which loads the next page.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new CircleAdapter(CircleActivity.this);
		refreshListView.setAdapter(adapter);
		refreshListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
					}
				});
		refreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Always sends "0", so a pull-down reloads from the start and replaces
						// whatever was shown.
						getInfo("0");
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refreshDown(row + "");
					}
				});
	}

	/**
	 * 初始化数据
	 */
	public void getInfo(String row) {
		// Posts "row". On status 0 it stores the new cursor and replaces the adapter data with the
		// "data" array parsed as TopicBean. A negative status shows errorDialog; any other status
		// shows the server message.
		new AHttpReqest(this, "http://api.example:8080/interactive/getMoreInfo", true) {

			@Override
			protected void save(JSONObject json) {

			}

			{
				params = new AjaxParams();
				params.put("row", row);
				setHttpRequestComplateListener(new HttpRequestCompleteListener() {

					@Override
					public void onSuccess(Object responseObject) {
						if (responseObject != null) {
							JSONObject jsonObject = JSONObject
									.parseObject(responseObject.toString());
							Log.e("jsonString -:> ", jsonObject.toJSONString());
							if (jsonObject.getInteger("status") == 0) {
								PagenationBean pagenation = JSONObject
										.parseObject(jsonObject
												.getString("pagenation"),
												PagenationBean.class);

								// Qualified with the class name because the parameter row shadows
								// the field.
								CircleActivity.this.row = pagenation.getRow();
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
							// Ends the pull animation for every status once a response arrived;
							// onFail handles the other path.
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

	/**
	 * 上拉时加载下一页
	 */
	public void refreshDown(String row) {

		new AHttpReqest(this, "http://api.example:8080/interactive/getMoreInfo", true) {

			@Override
			protected void save(JSONObject json) {

			}

			{
				params = new AjaxParams();
				params.put("row", row);
				setHttpRequestComplateListener(new HttpRequestCompleteListener() {

					@Override
					public void onSuccess(Object responseObject) {
						if (responseObject != null) {
							JSONObject jsonObject = JSONObject
									.parseObject(responseObject.toString());
							if (jsonObject.getInteger("status") == 0) {
								PagenationBean pagenation = JSONObject
										.parseObject(jsonObject
												.getString("pagenation"),
												PagenationBean.class);
								Log.e("pageInfo -:> ",
										jsonObject.getString("pagenation"));
								// Appends only while the server total is above the number of items
								// shown. For example, total 25 with 20 shown appends the page and
								// moves the cursor; total 20 with 20 shown shows the toast and
								// leaves the cursor as it is.
								if (pagenation.getTotal() > adapter.getCount()) {
									CircleActivity.this.row = pagenation
											.getRow();
									List<TopicBean> topics = JSONObject
											.parseArray(
													jsonObject
															.getString("data"),
													TopicBean.class);
									adapter.addData(topics);
								} else {
									Toast.makeText(mContext, "没有最后一条了",
											Toast.LENGTH_SHORT).show();
								}
							} else {

								// Unlike getInfo, every nonzero status here, negative ones
								// included, is shown as a toast.
								showToast(jsonObject.getString("message"));
							}
							// The spinner stops for every status.
							refreshListView.onRefreshComplete();

						}
					}

					@Override
					public void onStart() {
						Log.d("onStart : ", "onStart");
					}

					@Override
					public void onFail(int errorCode) {
						// Ends the pull-up animation when the request fails, so the footer does
						// not stay in loading.
						refreshListView.onRefreshComplete();
					}
				});
			}

		}.start();

	}

}
