/*
 * Shows one pull-to-refresh list that merges private chat summaries (type 1) and system messages
 * (type 2), with a swipe-out delete button on each row. A refresh runs getData, which rebuilds
 * mData with chat rows and then chains to getMsgData; getMsgData replaces the system rows and ends
 * the refresh indicator. Every notifyDataSetChanged on the adapter re-sorts mData, so loads,
 * deletes and read marks all reorder the list. openSwipeItem tracks the row whose swipe menu is
 * open, so scrolling, refreshing and deleting can close it. Tapping a row opens a chat, or marks a
 * system message read and shows it.
 */
package com.ww.luzhoutong;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.HostBean;
import com.cn.ww.bean.OfflineMsgBean;
import com.cn.ww.bean.SystemMsgBean;
import com.cn.ww.http.HttpRequestCompleteListener;
import com.cn.ww.http.request.AHttpReqest;
import com.cn.ww.http.request.AjaxParams;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ww.luzhoutong.personal.MsgDisplayActivity;
import com.ww.luzhoutong.view.BaseSwipeAdapter;
import com.ww.luzhoutong.view.ZSwipeItem;
import com.ww.luzhoutong.view.ZSwipeItem.SwipeListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class InformationActivity extends TitleActivity {
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	/**
	 * Rows on screen from both sources; their order is set by the sort in the adapter's
	 * notifyDataSetChanged, not by insertion order.
	 */
	private List<DisplayBean> mData = new ArrayList<InformationActivity.DisplayBean>();
	/**
	 * One holder is shared and reassigned on every fillValues call, so it points at whichever row
	 * was bound last.
	 */
	private ViewHolder mHolder;
	/**
	 * Last parsed server lists; each is replaced whole on a successful fetch and only read while
	 * building rows.
	 */
	private List<SystemMsgBean> syslist = new ArrayList<SystemMsgBean>();
	private List<OfflineMsgBean> msglist = new ArrayList<OfflineMsgBean>();
	/**
	 * Set by the swipe listener's onOpen and cleared by its onClose; null when no row's menu is
	 * open.
	 */
	private ZSwipeItem openSwipeItem = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetContentView(R.layout.activity_information);
		setTitleText("消息列表");
		init();
	}

	private void init() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pulltorefreshlistview);
		// Only pull-down refresh is enabled, which matches the empty onPullUpToRefresh below.
		mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
		mPullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Closes any revealed delete button before reloading, because the rows
						// under it are about to be rebuilt.
						if (openSwipeItem != null)
							openSwipeItem.close();
						getData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

					}
				});
		mListView = mPullToRefreshListView.getRefreshableView();
		registerForContextMenu(mListView);
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Closes the open row on a touch scroll or a fling; the idle state leaves it as it
				// is.
				if (openSwipeItem != null)
					switch (scrollState) {
					case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						openSwipeItem.close();
						break;
					case OnScrollListener.SCROLL_STATE_FLING:
						openSwipeItem.close();
						break;
					}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		// Entering the refreshing state calls onPullDownToRefresh, which performs the first load
		// when the screen opens.
		mPullToRefreshListView.setRefreshing(true);
	}

	/**
	 * Rows are built in two steps: generateView inflates the row layout, and fillValues binds a
	 * DisplayBean to it; getSwipeLayoutResourceId names the ZSwipeItem inside that layout.
	 */
	private BaseAdapter mAdapter = new BaseSwipeAdapter() {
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

		@Override
		public void notifyDataSetChanged() {
			// Sorting here means every caller (load, delete, read mark) gets the
			// DisplayBean.compareTo order without sorting for itself.
			Collections.sort(mData);
			super.notifyDataSetChanged();
		}

		@Override
		public int getSwipeLayoutResourceId(int position) {
			return R.id.swipe_item;
		}

		@Override
		public View generateView(final int position, ViewGroup parent) {
			return _this.getLayoutInflater().inflate(
					R.layout.item_activity_mymsg, parent, false);
		}

		@Override
		public void fillValues(int position, final View convertView) {
			// A null tag marks a newly inflated view; its child views are looked up once and the
			// holder is stored in the tag for later fills.
			if (convertView.getTag() == null) {
				mHolder = new ViewHolder();
				mHolder.swipeItem = (ZSwipeItem) convertView
						.findViewById(R.id.swipe_item);
				mHolder.avatar = (ImageView) convertView
						.findViewById(R.id.circleImageView);
				mHolder.title = (TextView) convertView.findViewById(R.id.title);
				mHolder.msg = (TextView) convertView.findViewById(R.id.msg);
				mHolder.total = (TextView) convertView.findViewById(R.id.total);
				mHolder.del = (LinearLayout) convertView
						.findViewById(R.id.delete);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}

			final DisplayBean bean = mData.get(position);
			mHolder.msg.setText(bean.msg);
			mHolder.title.setText(bean.title);
			// The count badge appears only on unread rows. System rows always carry "1", and chat
			// rows are always built unread.
			if (bean.isRead)
				mHolder.total.setVisibility(View.INVISIBLE);
			else {
				mHolder.total.setVisibility(View.VISIBLE);
				mHolder.total.setText(bean.total);
			}
			ImageLoader.getInstance().displayImage(bean.avatar, mHolder.avatar,
					BaseApplication.getHeadDisplayImageOptions());

			// Captures this row's bean. The server call is fired, and the row is removed locally
			// straight away without waiting for its response; the re-sort then redraws the list.
			OnClickListener delete = new OnClickListener() {
				@Override
				public void onClick(View view) {
					switch (view.getId()) {
					case R.id.delete:
						removeMsg(bean.id + "", bean.type);
						mData.remove(bean);
						if (openSwipeItem != null)
							openSwipeItem.close();
						mAdapter.notifyDataSetChanged();
						break;
					}
				}
			};
			// Routes the tap by row type: chat rows open ChatActivity with the sender packed into
			// a HostBean under "data"; system rows go to MsgDisplayActivity.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Chat rows (type 1) open the private chat with their sender. System rows
					// (type 2) are marked read and opened in detail.
					if (bean.type == 1) {
						HostBean sender = new HostBean();
						sender.setMemberId(bean.id + "");
						sender.setName(bean.title);
						sender.setAvatar(bean.avatar);
						Intent intent = new Intent(_this, ChatActivity.class);
						intent.putExtra("data", sender);
						intent.putExtra("type", 2);
						startActivity(intent);
					} else if (bean.type == 2) {
						// readMsg is asynchronous, so the detail screen opens at once; the row
						// turns read only when the server answers with status 0.
						readMsg(bean);
						Intent intent = new Intent(_this,
								MsgDisplayActivity.class);
						intent.putExtra("title", bean.title);
						// Sends the date as text, e.g. 2:05:09 PM on 3 March 2015 becomes
						// "2015-03-03 14:05:09".
						intent.putExtra("date",
								new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
										.format(bean.date));
						intent.putExtra("content", bean.msg);
						startActivity(intent);
					}

				}
			});
			mHolder.del.setOnClickListener(delete);
			// Records which row is open, so the scroll, refresh and delete handlers can close it
			// later.
			mHolder.swipeItem.addSwipeListener(new SwipeListener() {

				@Override
				public void onStartOpen(ZSwipeItem layout) {
				}

				@Override
				public void onStartClose(ZSwipeItem layout) {
				}

				@Override
				public void onOpen(ZSwipeItem layout) {
					openSwipeItem = layout;
				}

				@Override
				public void onHandRelease(ZSwipeItem layout, float xvel,
						float yvel) {
				}

				@Override
				public void onClose(ZSwipeItem layout) {
					openSwipeItem = null;
				}

				@Override
				public void onUpdate(ZSwipeItem layout, int leftOffset,
						int topOffset) {
				}
			});
		}
	};

	class ViewHolder {
		ZSwipeItem swipeItem;
		ImageView avatar;
		TextView title;
		TextView msg;
		TextView total;
		LinearLayout del;
	}

	/**
	 * Gives both sources one row shape: id, avatar, title, message, date, badge text, type (1
	 * chat, 2 system) and a read flag.
	 */
	class DisplayBean implements Comparable<DisplayBean> {
		public DisplayBean(int id, String avatar, String title, String msg,
				Date date, String total, int type, int isRead) {
			super();
			this.id = id;
			this.avatar = avatar;
			this.title = title;
			this.msg = msg;
			this.date = date;
			this.total = total;
			this.type = type;
			// Any non-zero value counts as read; chat rows pass 0 and so always start unread.
			this.isRead = isRead != 0;
		}

		int id;
		String avatar;
		String title;
		String msg;
		Date date;
		String total;
		int type;
		boolean isRead = false;

		// unread entries first, then by date
		@Override
		public int compareTo(DisplayBean another) {
			// Unread sorts before read; rows with the same read state sort by date, oldest first.
			// Example: unread A at 10:00, unread B at 09:00, read C at 11:00 gives B, A, C.
			if (isRead) {
				if (another.isRead) {
					return date.compareTo(another.date);
				} else {
					return 1;
				}
			} else {
				if (another.isRead) {
					return -1;
				} else {
					return date.compareTo(another.date);
				}
			}

		}
	}

	/**
	 * Type 1 posts the id to the chat-record markRead endpoint and type 2 to removeSystemMsg. Any
	 * other type sends nothing, and the responses are ignored in every case.
	 */
	public void removeMsg(String id, int type) {
		if (type == 1) {
			new AHttpReqest(_this,
					"http://server.example:8080//chatRecord/markRead", false) {

				@Override
				protected void save(JSONObject json) {
				}
				{
					// The instance initializer runs before start(), so the id is already in params
					// when the request is sent.
					params = new AjaxParams();
					params.put("id", id);

					setHttpRequestComplateListener(new HttpRequestCompleteListener() {

						@Override
						public void onSuccess(Object responseObject) {

						}

						@Override
						public void onStart() {
						}

						@Override
						public void onFail(int errorCode) {
						}
					});
				}
			}.start();

		} else if (type == 2) {
			new AHttpReqest(_this,
					"http://server.example:8080//system/removeSystemMsg", false) {

				@Override
				protected void save(JSONObject json) {
				}
				{
					params = new AjaxParams();
					params.put("id", id);

					setHttpRequestComplateListener(new HttpRequestCompleteListener() {

						@Override
						public void onSuccess(Object responseObject) {

						}

						@Override
						public void onStart() {
						}

						@Override
						public void onFail(int errorCode) {
						}
					});
				}
			}.start();
		}
	}

	/**
	 * Fetches the chat summary list, then always hands on to getMsgData unless the status is
	 * negative, so the two lists load one after the other.
	 */
	public void getData() {
		new AHttpReqest(_this, "http://server.example:8080//chatRecord/getMsgList",
				false) {

			@Override
			protected void save(JSONObject json) {
			}
			{
				setHttpRequestComplateListener(new HttpRequestCompleteListener() {

					@Override
					public void onSuccess(Object responseObject) {
						JSONObject shell = JSONObject.parseObject(responseObject
								.toString());
						// A negative status shows the server message, ends the refresh and skips
						// the system-message fetch. A positive status keeps the current chat rows
						// and still goes on to getMsgData.
						if (shell.getIntValue("status") < 0) {
							errorDialog.setMessage(shell.getString("message"));
							errorDialog.show();
							mPullToRefreshListView.onRefreshComplete();
						} else {
							if (shell.getIntValue("status") == 0) {

								msglist = JSONArray
										.parseArray(
												JSONObject
														.parseObject(
																responseObject
																		.toString())
														.getJSONArray("data")
														.toString(),
												OfflineMsgBean.class);

								// Clearing removes the system rows as well; getMsgData adds them
								// back once its own response arrives.
								mData.clear();
								for (OfflineMsgBean msg : msglist) {
									// Maps sender id, nick and avatar to the row's id, title and
									// avatar; the content is the message and the sender's total is
									// the badge.
									mData.add(new DisplayBean(msg.getId_from(), msg
											.getAvatar(), msg.getNick(), msg
											.getContent(), new Date(msg.getTime()),
											msg.getTotal(), 1,0));
								}
								mAdapter.notifyDataSetChanged();
							}
							getMsgData();
						}
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFail(int errorCode) {
						// Ends the indicator on failure, because getMsgData, which normally ends
						// it, is not reached.
						mPullToRefreshListView.onRefreshComplete();
					}
				});
			}
		}.start();
	}

	/**
	 * Replaces the system messages in mData and keeps its chat rows, which getData has already
	 * replaced (or kept, when the chat list was not replaced).
	 */
	public void getMsgData() {
		new AHttpReqest(_this, "http://server.example:8080//system/getSystemMsg",
				false) {

			@Override
			protected void save(JSONObject json) {
			}
			{
				setHttpRequestComplateListener(new HttpRequestCompleteListener() {

					@Override
					public void onSuccess(Object responseObject) {
						Log.e("aaaa", responseObject.toString());
						JSONObject response = JSONObject
								.parseObject(responseObject.toString());
						if (response.getInteger("status") == 0) {
							syslist = JSONArray
									.parseArray(
											JSONObject
													.parseObject(
															responseObject
																	.toString())
													.getJSONArray("data")
													.toString(),
											SystemMsgBean.class);
							// Walks from the end so removing an index does not shift the indices
							// still to be visited.
							for (int i = mData.size() - 1; i >= 0; i--) {
								if (mData.get(i).type == 2) {
									mData.remove(i);
								}
							}
							for (SystemMsgBean msg : syslist) {
								// Each system row gets a fixed default avatar, badge "1" and the
								// server's is_read flag.
								mData.add(new DisplayBean(msg.getId(),
										"http://server.example:8080//default.png",
										msg.getTitle(), msg.getMsg(),
										msg.getTime(), "1", 2, msg.getIs_read()));
							}
							// Chat and system rows are appended separately, so the combined list
							// is sorted here (the adapter's notifyDataSetChanged sorts it).
							mAdapter.notifyDataSetChanged();
						} else if (response.getInteger("status") < 0) {

							errorDialog.show();
						} else {
							showToast(response.getString("message"));
						}
						// The refresh ends after any response, whatever its status.
						mPullToRefreshListView.onRefreshComplete();
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFail(int errorCode) {
						mPullToRefreshListView.onRefreshComplete();
					}
				});
			}
		}.start();
	}

	/**
	 * Asks the server to mark one system message read. On status 0 it flips bean.isRead, and the
	 * re-sort moves the row below the unread ones.
	 */
	public void readMsg(final DisplayBean bean) {
		new AHttpReqest(_this,
				"http://server.example:8080//system/readSystemMsg", false) {

			@Override
			protected void save(JSONObject json) {
			}
			{
				params = new AjaxParams();
				params.put("id", bean.id + "");

				setHttpRequestComplateListener(new HttpRequestCompleteListener() {

					@Override
					public void onSuccess(Object responseObject) {
						Log.e("readMsg", responseObject.toString());
						JSONObject response = JSONObject
								.parseObject(responseObject.toString());
						if (response.getInteger("status") == 0) {
							bean.isRead = true;
							mAdapter.notifyDataSetChanged();
						} else if (response.getInteger("status") < 0) {
							errorDialog.show();
						} else {
							showToast(response.getString("message"));
						}
					}

					@Override
					public void onStart() {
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
