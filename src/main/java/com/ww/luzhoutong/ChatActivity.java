/*
 * Runs a chat screen in one of two modes, chosen by the "type" intent extra. In mode 1 it is a
 * room tied to the host's id and pull-down is disabled; in any other mode it uses a fixed id and
 * pulling down fetches older history over HTTP. ChatService reports events to mHandler, which
 * turns protocol messages into ChatBean rows in mData, the list behind the adapter. send() pushes
 * text through ChatService and adds a local copy at once, which is why live messages from the
 * current user are skipped. finish() stops the service.
 */
package com.ww.luzhoutong;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.ChatBean;
import com.cn.ww.bean.HostBean;
import com.cn.ww.http.HttpRequestCompleteListener;
import com.cn.ww.http.request.AHttpReqest;
import com.cn.ww.http.request.AjaxParams;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ww.luzhoutong.adapter.ChatAdapter;
import com.ww.luzhoutong.chat.ChatService;
import com.ww.luzhoutong.chat.Response;
import com.ww.luzhoutong.view.CustomDialog;
import com.ww.luzhoutong.view.ReSizeLayout;

import java.util.ArrayList;
import java.util.List;

import myutils.MyTool;

public class ChatActivity extends TitleActivity implements View.OnClickListener {
	private PullToRefreshListView mPullToRefreshListView;
	private EditText contentEdit;
	/**
	 * Row order is oldest at index 0 and newest at the end: history is inserted at 0 and live or
	 * sent messages are appended. Each change is followed by adapter.notifyDataSetChanged().
	 */
	private List<ChatBean> mData = new ArrayList<ChatBean>();
	private ChatAdapter adapter;
	private Button sendButton;

	private HostBean hostBean;
	private ChatService mChat;

	/**
	 * Read once in onCreate; 1 selects room mode, and send(), initView() and the ChatService id
	 * all branch on it.
	 */
	private int type;
	/**
	 * Message 1 scrolls the list to its last row so the newest message stays visible after the
	 * layout reports a resize.
	 */
	Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if (msg.what == 1) {
				Log.w("123", "键盘事件！！");
				mPullToRefreshListView.getRefreshableView()
						.setSelection(adapter.getCount() - 1);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetContentView(R.layout.activity_chat_layout);
		// Both "type" and "data" extras are required, since getExtras() is used without a null
		// check.
		type = getIntent().getExtras().getInt("type");
		hostBean = (HostBean) getIntent().getExtras().get("data");
		if (type == 1) {
			// The host id must be a decimal integer string, or Integer.parseInt throws
			// NumberFormatException and the screen fails to open.
			mChat = new ChatService(_this, Integer.parseInt(hostBean.getId()),
					mHandler);
			setTitleText("主播" + hostBean.getName() + "－聊天室");
		} else {
			mChat = new ChatService(_this, 0x0FFFFFFF, mHandler);
			setTitleText(hostBean.getName());

		}
		initView();

	}

	private void initView() {
		sendButton = (Button) findViewById(R.id.send);
		ReSizeLayout reSize = (ReSizeLayout) findViewById(R.id.chat_main_layout);
		reSize.setResize(new ReSizeLayout.ReSizeListener() {

			@Override
			public void onReSize() {
				// The runnable only sends message 1 back to the same handler, so the scroll is
				// done in dispatchMessage above.
				handler.postAtTime(new Runnable() {

					@Override
					public void run() {
						handler.sendEmptyMessage(1);
					}
				}, 2000);
			}
		});
		contentEdit = (EditText) findViewById(R.id.cat_content_edit);
		contentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Both the keyboard Send key and a hardware Enter send.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					send();
				}
				// Returns true on every editor action, so the event counts as handled whether or
				// not send() ran.
				return true;
			}
		});
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pulltorefreshlistview);

		adapter = new ChatAdapter(this);
		mPullToRefreshListView.setAdapter(adapter);

		sendButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				send();
			}
		});

		// Later code changes mData directly and then calls notifyDataSetChanged, so the adapter is
		// expected to draw from mData.
		adapter.setList(mData);
		if (type == 1) {
			mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		} else {
			mPullToRefreshListView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

						@Override
						public void onRefresh(
								PullToRefreshBase<ListView> refreshView) {
							getHistoryRecord();
						}
					});
			// getLoadingLayoutProxy(true, false) returns only the pull-down (start) labels,
			// because this mode uses pull-down alone to load history.
			ILoadingLayout startLabels = mPullToRefreshListView
					.getLoadingLayoutProxy(true, false);
			startLabels.setPullLabel("下拉加载更多...");// 刚下拉时，显示的提示
			startLabels.setRefreshingLabel("正在加载...");// 刷新时
			startLabels.setReleaseLabel("放开加载更多...");// 下来达到一定距离时，显示的提示
		}

		mPullToRefreshListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

					}

				});
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Receives ChatService events: CONNECT_BREAK is connection lost, MSGS is the initial history
	 * batch, and MSG is a single live message.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ChatService.CONNECT_BREAK:
				// Any button on the dialog calls finish(), which also stops mChat through the
				// override below.
				hintDialog.setMessage("连接中断!");
				hintDialog
						.setListener(new CustomDialog.onClickButtonListener() {

							@Override
							public void onClickButton(int tag) {
								finish();
							}
						});
				hintDialog.show();
				break;
			case ChatService.MSGS:// 初次加载历史记录
				Response.MESSAGES record = (Response.MESSAGES) msg.obj;
				List<Response.MESSAGE> data = record.getMessagesList();
				// A row gets type "1" when its sender is the current user and "2" otherwise. The
				// numeric identifier is turned into a string before comparison: identifier 42
				// against user id "42" gives type "1".
				for (Response.MESSAGE item : data) {
					ChatBean chatBean = new ChatBean();
					chatBean.setAvatar(item.getFrom().getAvatar().toString());
					chatBean.setContent(item.getLoad().toStringUtf8());
					chatBean.setName(item.getFrom().getName());
					chatBean.setId(item.getFrom().getIdentifier() + "");
					chatBean.setTime(item.getTimestamp() + "");
					if (chatBean.getId().equals(baseApp.getCurrUser().getId())) {
						chatBean.setType("1");
					} else {
						chatBean.setType("2");
					}
					mData.add(chatBean);
				}
				adapter.notifyDataSetChanged();
				mPullToRefreshListView.getRefreshableView()
						.setSelection(adapter.getCount() - 1);
				break;
			case ChatService.MSG:
				Response.MESSAGE message = (Response.MESSAGE) msg.obj;
				// Messages from the current user are skipped because send() already showed its own
				// copy.
				if (!baseApp.getCurrUser().getId()
						.equals(message.getFrom().getIdentifier() + "")) {
					ChatBean chatBean = new ChatBean();
					chatBean.setAvatar(message.getFrom().getAvatar().toString());
					chatBean.setContent(message.getLoad().toStringUtf8());
					chatBean.setName(message.getFrom().getName());
					chatBean.setId(message.getFrom().getIdentifier() + "");
					chatBean.setTime(message.getTimestamp() + "");
					chatBean.setType("2");
					mData.add(chatBean);
					adapter.notifyDataSetChanged();
					mPullToRefreshListView.getRefreshableView()
							.setSelection(adapter.getCount() - 1);

				}
				// At most one row (index 0, the oldest) is dropped per MSG event. A large MSGS
				// batch or prepended history is not trimmed here, so the list can stay above 100
				// for several events.
				if (mData.size() > 100) {
					mData.remove(0);
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}

	};

	/**
	 * Empty input does nothing. Room mode passes 1 and 0 to sendChat; the other mode passes 0 and
	 * the host's memberId, which must parse as an int.
	 */
	private void send() {
		String content = contentEdit.getText().toString();
		// Sends only when MyTool.stringNotEmpty returns true for the text.
		if (MyTool.stringNotEmpty(content)) {
			if (type == 1) {
				mChat.sendChat(content, 1, 0);
			} else {
				Log.e(hostBean.getMemberId(), "ada ");
				mChat.sendChat(content, 0, Integer.parseInt(hostBean.getMemberId()));
			}
			// The local copy uses the current time in milliseconds and type "1". The input box is
			// cleared only after a send.
			ChatBean chatBean = new ChatBean();
			chatBean.setAvatar(baseApp.getCurrUser().getAvatar_file_id());
			chatBean.setContent(content);
			chatBean.setName(baseApp.getCurrUser().getName());
			chatBean.setId(baseApp.getCurrUser().getId() + "");
			chatBean.setTime(System.currentTimeMillis() + "");
			chatBean.setType("1");
			mData.add(chatBean);
			adapter.notifyDataSetChanged();
			mPullToRefreshListView.getRefreshableView()
					.setSelection(adapter.getCount() - 1);
			contentEdit.setText("");
		}

	}

	public void finish() {
		super.finish();
		// mChat.stop() runs after super.finish(), on every path that calls finish(), including the
		// connection-lost dialog.
		mChat.stop();
	}

	/**
	 * Requests one page of older records for this host with type "0" and a time anchor. Success
	 * inserts them above the existing rows.
	 */
	private void getHistoryRecord() {
		new AHttpReqest(this, "http://api.example:8080/chatRecord/getHistoryRecord", false) {

			@Override
			protected void save(JSONObject json) {
			}

			{
				params = new AjaxParams();
				params.put("id", hostBean.getId());
				params.put("type", "0");
				String time;
				// Anchor for the query: the current time in milliseconds when nothing is loaded,
				// otherwise the oldest entry's time, also in milliseconds.
				if (mData.size() == 0) {
					time = System.currentTimeMillis() + "";
				} else {
					time = mData.get(0).getTime();
				}
				params.put("time", time);
				setHttpRequestComplateListener(new HttpRequestCompleteListener() {

					@Override
					public void onSuccess(Object responseObject) {
						if (responseObject != null) {
							Log.e("aaaa", responseObject.toString());
							JSONObject jsonObject = JSONObject
									.parseObject(responseObject.toString());
							// Status 0 is success; a negative status shows errorDialog; a positive
							// status shows the server's message as a toast.
							if (jsonObject.getInteger("status") == 0) {
								String arrString = jsonObject.getJSONArray(
										"data").toString();

								List<ChatBean> list = JSONArray
										.parseArray(arrString, ChatBean.class);
								if (list.size() != 0) {
									for (int i = 0; i < list.size(); i++) {
										ChatBean chatBean = list.get(i);
										// The sender is identified by id_from. Own rows take the
										// current user's avatar file id; all others take the
										// host's avatar.
										if (chatBean.getId_from().equals(
												baseApp.getCurrUser().getId())) {
											chatBean.setType("1");
											chatBean.setAvatar(baseApp
													.getCurrUser()
													.getAvatar_file_id());
										} else {
											chatBean.setType("2");
											chatBean.setAvatar(hostBean
													.getAvatar());
										}
										// Each record is inserted at index 0 in server order, so a
										// reply [a, b, c] ends up shown as c, b, a above the older
										// rows.
										mData.add(0, list.get(i));
									}
									adapter.notifyDataSetChanged();
								} else {
									showToast("没有更多了");
								}

							} else if (jsonObject.getInteger("status") < 0) {
								errorDialog.show();
							} else {
								showToast(jsonObject.getString("message"));
							}
							// The spinner stops for every status, but only when a response object
							// arrived; onFail covers the failure path.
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

		}.start();

	}

}
