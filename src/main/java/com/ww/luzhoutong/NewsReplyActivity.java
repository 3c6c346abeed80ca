/*
 * Shows a news item's comments under a header with its time and title, and lets the user post a
 * comment. Comments live in mData and are drawn by mAdapter; getData appends one server page, and
 * _row keeps the offset for the next one. Pull-down clears mData and loads from row 0, pull-up
 * loads from _row, and onCreate opens with a pull-down refresh. doComment posts the typed text
 * and, on success, triggers the same refresh so the new comment shows.
 */
package com.ww.luzhoutong;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.CommentBean;
import com.cn.ww.bean.NewsBean;
import com.cn.ww.http.HttpRequestCompleteListener;
import com.cn.ww.http.request.AHttpReqest;
import com.cn.ww.http.request.AjaxParams;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ww.luzhoutong.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import myutils.MyTool;

public class NewsReplyActivity extends TitleActivity{

	private PullToRefreshListView mPullToRefreshListView;
	private List<CommentBean> mData = new ArrayList<CommentBean>();
	private ListView mListView;
	private EditText mReplyEdit;
	private View mEditHint;
	private View mSend;
	
	private NewsBean newsBean;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		SetContentView(R.layout.activity_news_reply_layout);
		setTitleText("资讯");
		// The "data" extra must hold the NewsBean; it is read before init because the header and
		// every request use it.
		newsBean = (NewsBean) getIntent().getExtras().get("data");
		init();
		initView();
	}
	
	/**
	 * Offset for the next page, taken from pagenation.row in the last successful getData; zero
	 * makes pull-up stop with a toast instead of requesting.
	 */
	private int _row;
	private void init() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pulltorefreshlistview);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Clearing and notifying first empties the list at once, so page 0
						// replaces the old rows instead of being appended after them.
						mData.clear();
						mAdapter.notifyDataSetChanged();
						getData(0);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if(_row==0){
							showToast("没有更多了");
							// The refresh indicator is dismissed one second later from a Handler;
							// the return keeps getData from running.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									mPullToRefreshListView
											.onRefreshComplete();
								}
							}, 1000);
							return;
						}
						getData(_row);
					}
				});

		mListView = mPullToRefreshListView.getRefreshableView();
		registerForContextMenu(mListView);
		mListView.setAdapter(mAdapter);

		// Being a list header, this row sits before the comments, and ListView offsets positions
		// so the adapter's position 0 is still the first comment.
		View headView = getLayoutInflater().inflate(R.layout.head_comment, null);
		TextView text1 = (TextView) headView.findViewById(R.id.text1);
		TextView text2 = (TextView) headView.findViewById(R.id.text2);
		text1.setText(newsBean.getTime());
		text2.setText(newsBean.getTitle());
		mListView.addHeaderView(headView);
		
		// Starts a pull-down refresh at launch, which runs onPullDownToRefresh and loads page 0.
		mPullToRefreshListView.setRefreshing(true);
	}
	
	/**
	 * On status 0 the "data" array is parsed into CommentBean objects and appended, and _row is
	 * updated; a negative status shows errorDialog and any other shows the server's message as a
	 * toast. A non-null response and onFail both end the refresh indicator.
	 */
	private void getData(final int row) {
		new AHttpReqest(NewsReplyActivity.this,
				"http://api.example:8080/news/getCommentList",
				false) {
			{
				params = new AjaxParams();
				params.put("news_id", newsBean.getId() + "");
				params.put("row", row + "");
				
				setHttpRequestComplateListener(new HttpRequestCompleteListener() {
					@Override
					public void onSuccess(Object responseObject) {
						if (responseObject != null) {
							Log.e("aaaa", responseObject.toString());
							JSONObject jo = JSONObject.parseObject(responseObject.toString());
							if(jo.getInteger("status")==0){
								String arrString = jo.getJSONArray("data").toString();
								List<CommentBean> comments = JSONArray.parseArray(arrString,CommentBean.class);
								// Example: a request with row 0 answered with pagenation.row 10
								// stores 10, so the next pull-up asks for row 10; an answer of 0
								// ends paging.
								_row = JSONObject.parseObject(responseObject.toString()).getJSONObject("pagenation").getInteger("row");
								Log.e("row", row+"");
								mData.addAll(comments);
								mAdapter.notifyDataSetChanged();
							}
							else if(jo.getInteger("status")<0){
								errorDialog.show();
							}
							else{
								showToast(jo.getString("message"));
							}
							mPullToRefreshListView.onRefreshComplete();
						}
					}
					@Override
					public void onStart() {
						Log.d("onStart : ", "onStart");
					}
					@Override
					public void onFail(int errorCode) {
						mPullToRefreshListView.onRefreshComplete();
					}
				});
			}

			@Override
			protected void save(JSONObject json) {}
		}.start();
	}
	
	/**
	 * Posts content on this news item; on status 0 the box is cleared and a refresh reloads from
	 * row 0 so the new comment appears, and other statuses are reported as in getData.
	 */
	private void doComment(final String content) {
		new AHttpReqest(NewsReplyActivity.this,
				"http://api.example:8080/news/doComment",
				true) {
			{
				params = new AjaxParams();
				params.put("news_id", newsBean.getId() + "");
				params.put("content", content);
				
				setHttpRequestComplateListener(new HttpRequestCompleteListener() {
					@Override
					public void onSuccess(Object responseObject) {
						if (responseObject != null) {
							Log.e("aaaa", responseObject.toString());
							JSONObject jo = JSONObject.parseObject(responseObject.toString());
							if(jo.getInteger("status")==0){
								mReplyEdit.setText("");
								mPullToRefreshListView.setRefreshing(true);
							}
							else if(jo.getInteger("status")<0){
								errorDialog.show();
							}
							else{
								showToast(jo.getString("message"));
							}
						}
					}
					@Override
					public void onStart() {
						Log.d("onStart : ", "onStart");
					}
					@Override
					public void onFail(int errorCode) {
						mPullToRefreshListView.onRefreshComplete();
					}
				});
			}

			@Override
			protected void save(JSONObject json) {}
		}.start();
	}

	/**
	 * The hint view shows only while the reply box is empty; Send hides the keyboard, then posts
	 * the text, or opens hintDialog when MyTool.stringNotEmpty rejects it.
	 */
	private void initView() {
		mReplyEdit = (EditText) this.findViewById(R.id.news_reply_info_edit);
		mReplyEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					String str = mReplyEdit.getText().toString();
					if(str.length()==0){
						mEditHint.setVisibility(View.VISIBLE);
					}else{
						mEditHint.setVisibility(View.INVISIBLE);
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				
				@Override
				public void afterTextChanged(Editable s) {}
		});
		mSend = this.findViewById(R.id.news_reply_info_send);
		// Looked up after the watcher is added; this works because the watcher reads it only on
		// text changes, after initView has returned.
		mEditHint = this.findViewById(R.id.news_reply_info_edit_hint);

		mSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mReplyEdit.getWindowToken(), 0); //强制隐藏键盘
				String str = mReplyEdit.getText().toString();
				if(MyTool.stringNotEmpty(str)){
					doComment(str);
				}else{
					hintDialog.setMessage("你还没有输入评论内容");
					hintDialog.show();
				}
			}
		});
	}
	
	/**
	 * Shared by all rows; getView reassigns it each call from the recycled view's tag, so it is
	 * meaningful only inside one getView call.
	 */
	private ViewHolder mHolder;

	private BaseAdapter mAdapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New rows inflate item_comment and keep their three views in a ViewHolder tag;
			// recycled rows reuse it and skip the findViewById lookups.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_comment, null);
				mHolder = new ViewHolder();
				mHolder.circle = (CircleImageView) convertView.findViewById(R.id.circle);
				mHolder.text1 = (TextView) convertView.findViewById(R.id.text1);
				mHolder.text2 = (TextView) convertView.findViewById(R.id.text2);
				
				convertView.setTag(mHolder);
			}
			else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			
			CommentBean commentBean = mData.get(position);
			
			mHolder.text1.setText(commentBean.getNick());
			mHolder.text2.setText(commentBean.getContent());
			
			ImageLoader.getInstance().displayImage(commentBean.getAvatar(), mHolder.circle,BaseApplication.getHeadDisplayImageOptions());

			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public int getCount() {
			return mData.size();
		}
	};
	
	private class ViewHolder{
		CircleImageView circle;
		TextView text1;
		TextView text2;
	}

}
