/*
 * Shows the user's reminders, fetched from the server, in a list whose rows swipe open to reveal
 * edit and delete buttons. The list is loaded when the screen is created and again after any
 * return from MemoInfoActivity, and each load replaces mData entirely. Delete sends the reminder
 * id, and only on status 0 does it reschedule the notification through AlarmsUtil, close the open
 * row and drop the item locally. In both requests a negative status shows errorDialog and a
 * positive one shows the server's message. openSwipeItem is shared between the row swipe listeners
 * and the delete callback.
 */
package com.ww.luzhoutong;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.RemindBean;
import com.cn.ww.http.HttpRequestCompleteListener;
import com.cn.ww.http.request.AHttpReqest;
import com.cn.ww.http.request.DeleteRemindRequest;
import com.cn.ww.util.AlarmsUtil;
import com.ww.luzhoutong.receiver.AlamrReceiver;
import com.ww.luzhoutong.view.BaseSwipeAdapter;
import com.ww.luzhoutong.view.ZSwipeItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MemoActivity extends TitleActivity {

	private ListView mListView;
	/**
	 * Single backing list for the adapter; it is changed only on a successful load or delete, and
	 * each change is followed by notifyDataSetChanged so the list view matches it.
	 */
	private List<RemindBean> mData = new ArrayList<>();
	/**
	 * Set by a row's onOpen and cleared by its onClose, so it points at the row that is currently
	 * swiped open, or is null when none is.
	 */
	private ZSwipeItem openSwipeItem = null;

	/**
	 * Rows take their count and items straight from mData, and a row's id is just its position.
	 */
	private BaseSwipeAdapter mAdapter = new BaseSwipeAdapter() {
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
		public int getSwipeLayoutResourceId(int position) {
			return R.id.swipe_item;
		}

		@Override
		public View generateView(int position, ViewGroup parent) {
			return getLayoutInflater().inflate(R.layout.item_memo_layout, null);
		}

		// The view lookups are cached in a Holder stored as the view's tag on the first bind, so a
		// recycled row reuses them instead of searching again.
		@Override
		public void fillValues(int position, View convertView) {
			Holder holder = null;
			if (convertView.getTag() == null) {
				holder = new Holder();
				holder.icon = (ImageView) convertView.findViewById(R.id.memo_item_icon);
				holder.style = (TextView) convertView.findViewById(R.id.memo_item_style_text);
				holder.time = (TextView) convertView.findViewById(R.id.memo_item_time_text);
				holder.content = (TextView) convertView.findViewById(R.id.memo_item_content_text);

				holder.edit = (LinearLayout) convertView.findViewById(R.id.edit);
				holder.del = (LinearLayout) convertView.findViewById(R.id.delete);
				holder.swipeItem = (ZSwipeItem) convertView.findViewById(R.id.swipe_item);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			final RemindBean remindBean = mData.get(position);
			// Icons cycle through the four colorInt drawables by position: row 5 gives 5 % 4 = 1,
			// the second drawable.
			int color = position % colorInt.length;
			holder.icon.setImageResource(colorInt[color]);
			holder.style.setText(remindBean.getName());
			holder.time.setText(remindBean.getDate() + "   " + remindBean.getTime());
			holder.content.setText(remindBean.getContent());
			// Keeps openSwipeItem in step with this row's open and closed state so a delete can
			// close the row afterwards.
			holder.swipeItem.addSwipeListener(new ZSwipeItem.SwipeListener() {
				@Override
				public void onStartOpen(ZSwipeItem layout) {
				}

				@Override
				public void onOpen(ZSwipeItem layout) {
					openSwipeItem = layout;
				}

				@Override
				public void onStartClose(ZSwipeItem layout) {
				}

				@Override
				public void onClose(ZSwipeItem layout) {
					openSwipeItem = null;
				}

				@Override
				public void onUpdate(ZSwipeItem layout, int leftOffset, int topOffset) {
				}

				@Override
				public void onHandRelease(ZSwipeItem layout, float xvel, float yvel) {
				}


			});
			// Both click handlers capture the bean bound on this pass, so a recycled row always
			// acts on the item it currently shows.
			holder.del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					del(remindBean);
				}
			});

			holder.edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Passing the bean as "data" puts MemoInfoActivity into edit mode.
					Intent intent = new Intent(_this, MemoInfoActivity.class);
					intent.putExtra("data", remindBean);
					startActivityForResult(intent,3);
				}
			});

		}
	};

	private class Holder {
		ImageView icon;
		TextView style;
		TextView time;
		TextView content;
		LinearLayout edit;
		LinearLayout del;
		ZSwipeItem swipeItem;
	}

	/**
	 * Filled in onCreate before initView attaches the adapter, so it is ready before any row is
	 * bound.
	 */
	private int[] colorInt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetContentView(R.layout.activity_memo_layout);
		setTitleText("备忘提醒");
		title_right.setVisibility(View.VISIBLE);
		title_right.setImageResource(R.drawable.add_contact);
		title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No extras are passed, so MemoInfoActivity opens in add mode.
				Intent intent = new Intent(_this, MemoInfoActivity.class);
				startActivityForResult(intent,1);
			}
		});

		// The request is asynchronous; its result fills mData later through the listener.
		getRemindList(this);

		colorInt = new int[]{R.drawable.memo_hong, R.drawable.memo_huang,R.drawable.memo_lan,R.drawable.memo_lv};
		initView();
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.memo_list_view);
		mListView.setAdapter(mAdapter);
	}

	// 网络请求
	// 重要提醒删除
	private void del(final RemindBean bean) {
		new DeleteRemindRequest(getApplicationContext()) {
			{
				// The delete runs without the progress dialog.
				isShowDialog = false;
				// 参数对象
				post(bean.getId());
				// 监听回调
				setHttpRequestComplateListener(new HttpRequestCompleteListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(Object responseObject) {
						if (responseObject != null) {
							JSONObject jsonObject = JSONObject.parseObject(responseObject.toString());
							// Status 0 means the server deleted the reminder; negative and
							// positive values are handled in the branches below.
							if (jsonObject.getInteger("status") == 0) {
								// Reschedules the notification because the deleted reminder may be
								// the one it was set for.
								AlarmsUtil.setNotifyBroadcast(mContext, AlarmsUtil.getRemindBean(mContext, 0));
								if (openSwipeItem != null)
									openSwipeItem.close();
								// The memo leaves the list only once the server has deleted it.
								mData.remove(bean);
								mAdapter.notifyDataSetChanged();
							} else if (jsonObject.getInteger("status") < 0) {
								errorDialog.show();
							} else {
								showToast(jsonObject.getString("message"));
							}
						}
					}

					@Override
					public void onFail(int errorCode) {
						// A network failure leaves the row and mData unchanged.
						Toast.makeText(mContext, "网络连接错误，请检查网络。", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}.start();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads whatever the request code or result code, including when the editor was
		// cancelled.
		getRemindList(this);
	}

	/**
	 * Loads the reminder list, and on status 0 turns the "data" array into RemindBean objects that
	 * replace mData. Any other status leaves the current list as it is.
	 */
	public void getRemindList(Context context) {
		new AHttpReqest(context, "http://api.service.example:8080/valetDriving/getRemindList", true) {
			@Override
			protected void save(JSONObject json) {
			}

			{
				// 监听回调
				setHttpRequestComplateListener(new HttpRequestCompleteListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(Object responseObject) {
						if (responseObject != null) {
							JSONObject jsonObject = JSONObject.parseObject(responseObject.toString());
							Log.e("Memo jsonObject -:> ", jsonObject.toString());
							if (jsonObject.getInteger("status") == 0) {
								// The array is serialized and parsed again so that fastjson can
								// build typed RemindBean objects from it.
								String arrString = jsonObject.getJSONArray("data").toString();
								List<RemindBean> list = JSONArray.parseArray(arrString, RemindBean.class);
								mData.clear();
								mData.addAll(list);
								mAdapter.notifyDataSetChanged();
							} else if (jsonObject.getInteger("status") < 0) {
								errorDialog.show();
							} else {
								showToast(jsonObject.getString("message"));
							}
						}
					}

					@Override
					public void onFail(int errorCode) {
					}
				});
			}
		}.start();
	}


	private Calendar c;
	/**
	 * Opens a 24-hour time picker that starts at the current time and relies on c being set before
	 * it runs. The picked time is today at that hour and minute with seconds and milliseconds
	 * zeroed, so a time already past lies in the past. Because both alarm calls use the same
	 * PendingIntent, the repeating alarm, which fires every 10000 ms, replaces the one-shot alarm
	 * set just before it.
	 */
	private void setAlarm() {
		c.setTimeInMillis(System.currentTimeMillis());
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);

		new TimePickerDialog(_this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				c.setTimeInMillis(System.currentTimeMillis());
				c.set(Calendar.HOUR_OF_DAY, hourOfDay);
				c.set(Calendar.MINUTE, minute);
				c.set(Calendar.SECOND, 0);
				c.set(Calendar.MILLISECOND, 0);
				Intent intent = new Intent(_this, AlamrReceiver.class);
				PendingIntent pi = PendingIntent.getBroadcast(_this, 0, intent, 0);
				AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
				am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pi);
				am.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), 10000L, pi);
			}
		}, hour, minute, true).show();
	}
}
