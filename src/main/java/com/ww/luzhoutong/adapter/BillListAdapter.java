/*
 * Binds BillBean records to rows grouped under month headers. Each row shows today, yesterday or
 * the day of month, an HH:MM time, a signed amount with its unit, and a description and icon
 * chosen by type. setData sorts with the bean's own ordering before redrawing, because getMonth
 * compares each row with the row above it to decide where a new month header starts; addData
 * appends without sorting. getYear adds a year suffix to the header for older entries.
 */
package com.ww.luzhoutong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.ww.bean.BillBean;
import com.ww.luzhoutong.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class BillListAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List<BillBean> data = new ArrayList<BillBean>();
	private Context mContext;
	/**
	 * Month names indexed by Calendar.MONTH, where January is 0.
	 */
	private String[] months = {"一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月" };
	
	public BillListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		mContext = context;
	}

	public List<BillBean> getData() {
		return data;
	}

	public void setData(List<BillBean> data) {
		this.data = data;
		Collections.sort(this.data);
		notifyDataSetChanged();
	}
	
	public void addData(List<BillBean> data){
		this.data.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BillBean bean = data.get(position);
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_bill_list, null);
			holder.content = (TextView)convertView.findViewById(R.id.item_bill_content);
			holder.month = (TextView)convertView.findViewById(R.id.item_bill_month);
			holder.year = (TextView)convertView.findViewById(R.id.item_bill_year);
			holder.day = (TextView)convertView.findViewById(R.id.item_bill_day);
			holder.time = (TextView)convertView.findViewById(R.id.item_bill_time);
			holder.price = (TextView)convertView.findViewById(R.id.item_bill_price);
			holder.typeIcon = (ImageView)convertView.findViewById(R.id.item_bill_type_icon);
			holder.yearLayout = (ViewGroup)convertView.findViewById(R.id.item_bill_year_layout);
			convertView.setTag(holder);
		}else {
			holder = (Holder)convertView.getTag();
		}
		
		Calendar cal = Calendar.getInstance();
		cal.setTime(bean.getCreated());
		
		//1,兑换道具 2,购买道具 3,收道具礼物 4,购买
		holder.yearLayout.setVisibility(View.GONE);
		holder.day.setText(getDay(cal));
		
		// The header block starts hidden on every bind and is shown only when getMonth returns a
		// label. The year inside it stays hidden unless getYear returns one, so a recycled row
		// never keeps an old header.
		String month = getMonth(cal, position);
		if(month != null){
			holder.yearLayout.setVisibility(View.VISIBLE);
			holder.year.setVisibility(View.GONE);
			holder.month.setText(month);
			String year = getYear(cal, position);
			if(year != null){
				holder.year.setVisibility(View.VISIBLE);
				holder.year.setText(year);
			}
		}
			
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		
		// Pads hour and minute to two digits; e.g. 9 and 5 give 09:05.
		String time = (hour > 9 ? hour : ("0" + hour)) + ":" + (minute > 9 ? minute : ("0" + minute));
		holder.time.setText(time);
		
		switch (bean.getType()) {
		case 1:
			holder.price.setText("+"+ bean.getPrice() + "豆");
			holder.content.setText("兑换道具豆");
			holder.typeIcon.setImageResource(R.drawable.ic_bill_exchange);
			break;
		case 2:
			String price2 = bean.getPrice();
			holder.price.setText("-" + price2 + "豆");
			String  content = "购买"+ bean.getTitle();
			// Only a price string of exactly 0 adds 免费, so a free item reads 购买, the title,
			// 免费道具一枚.
			if("0".equals(price2))
				content += "免费";
			content += "道具一枚";
			holder.content.setText(content);
			holder.typeIcon.setImageResource(R.drawable.ic_bill_buy);
			break;
		case 3:
			holder.price.setText("+"+ bean.getPrice() + "豆");
			holder.content.setText("收到道具礼物");
			holder.typeIcon.setImageResource(R.drawable.ic_bill_gift);
			break;
		// Type 4 is the only case priced in 元; the other cases use 豆.
		case 4:
			holder.price.setText("-"+ bean.getPrice() + "元");
			holder.content.setText("购买"+bean.getTitle());
			holder.typeIcon.setImageResource(R.drawable.ic_bill_buy);
			break;
		default:
			break;
		}
		return convertView;
	}

	/**
	 * Compares with today's midnight, with milliseconds carried over from now. Later than that is
	 * 今天, later than the previous midnight is 昨天, and anything else is the two-digit day of month,
	 * e.g. 7 gives 07.
	 */
	private String getDay(Calendar cal) {
		Calendar cur = Calendar.getInstance();
		cur.setTime(new Date());

		cur.set(Calendar.HOUR_OF_DAY, 0);
		cur.set(Calendar.MINUTE, 0);
		cur.set(Calendar.SECOND, 0);

		String day = "";
		if (cal.after(cur)) {
			day = "今天";
		} else {
			Calendar yest = Calendar.getInstance();
			yest.setTime(cur.getTime());
			yest.set(Calendar.DATE, yest.get(Calendar.DATE) - 1);

			yest.set(Calendar.HOUR_OF_DAY, 0);
			yest.set(Calendar.MINUTE, 0);
			yest.set(Calendar.SECOND, 0);
			if (cal.after(yest)) {
				day = "昨天";
			} else {
				int i = cal.get(Calendar.DAY_OF_MONTH);
				if (i > 9) {
					day = i + "";
				} else {
					day = "0" + i;
				}
			}
		}
		return day;
	}

	/**
	 * Setting January and day 0 makes the lenient Calendar roll back to the last day of the
	 * previous year at 00:00:00. An entry not after that moment gets a slash and its four-digit
	 * year.
	 */
	private String getYear(Calendar cal, int position) {
		Calendar cur = Calendar.getInstance();
		cur.setTime(new Date());
		cur.set(Calendar.MONTH, Calendar.JANUARY);
		cur.set(Calendar.DAY_OF_MONTH, 0);

		cur.set(Calendar.HOUR_OF_DAY, 0);
		cur.set(Calendar.MINUTE, 0);
		cur.set(Calendar.SECOND, 0);

		String year = null;

		if (!cal.after(cur)) {
			year = "/" + cal.get(Calendar.YEAR);
		}
		return year;
	}

	/**
	 * The reference is now for the first row and the previous row's creation time otherwise. Day 0
	 * rolls it back to 00:00:00 on the last day of the month before. An entry not after that point
	 * gets its own month name. Otherwise the first row gets 本月, and a later row in the same month
	 * as the row above gets null, meaning no header.
	 */
	private String getMonth(Calendar cal, int position) {
		Calendar cur = Calendar.getInstance();
		
		if(position == 0){
			cur.setTime(new Date());
		}else {
			BillBean previous = data.get(position - 1);
			cur.setTime(previous.getCreated());
		}
		
		cur.set(Calendar.DAY_OF_MONTH, 0);

		cur.set(Calendar.HOUR_OF_DAY, 0);
		cur.set(Calendar.MINUTE, 0);
		cur.set(Calendar.SECOND, 0);

		String month = null;

		if (!cal.after(cur)) {
			month = months[cal.get(Calendar.MONTH)];
		} else {
			if(position == 0)
				month = "本月";
		}

		return month;
	}
	
	class Holder{
		TextView content,month,year,day,time,price;
		ImageView typeIcon;
		ViewGroup yearLayout;
	}

}
