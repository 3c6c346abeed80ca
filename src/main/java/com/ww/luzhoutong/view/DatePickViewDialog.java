/*
 * Shows a bottom-docked year/month/day picker and writes the confirmed date into a given TextView.
 * The constructor seeds yearText, monthText and dayText from a Calendar and builds the year list
 * plus four day lists of 28 to 31 entries. show() binds three PickerViews to those lists. Each
 * year or month change picks the day list through daysOfMonth() and re-caps the day through
 * setDataDay. Confirming joins the three strings with the separator, and cancelling just dismisses
 * the dialog.
 */
package com.ww.luzhoutong.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ww.luzhoutong.R;
import com.ww.luzhoutong.view.PickerView.onSelectListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DatePickViewDialog {
	private PickerView year;	
	private PickerView month;
	private PickerView day;
	private TextView textView;
	private AlertDialog ad;
	private String yearText;
	private String monthText;
	private String dayText;
	private String title;
	private String separator;
	/**
	 * The year bounds are inclusive. Each year from YEAR_MIN to YEAR_MAX becomes one string in
	 * datayear.
	 */
	private int YEAR_MIN;
	private int YEAR_MAX; 
	private List<String> datayear;//年的数据
	private List<String> datamonth;//月的数据
	private List<String> dataday31;//31天的数据
	private List<String> dataday30;//30天的数据
	private List<String> dataday29;//29天的数据
	private List<String> dataday28;//28天的数据
	
	/**
	 * datayear is built once, in initDate during construction, so calling this afterwards does not
	 * change the year list.
	 */
	public void SetYearRange(int YEAR_MIN,int YEAR_MAX)
	{
		this.YEAR_MIN=YEAR_MIN;
		this.YEAR_MAX=YEAR_MAX;  
	}
	
	/**
	 * Caps the selected day at the list length, e.g. day 31 shown against a 30-day list selects
	 * 30, and keeps the capped day as the day confirmed.
	 */
	private void setDataDay(List<String> dataday,String select)
	{
		/*
		 * 重设dataday数据，确保选中的日不会超过dataday的个数
		 */
		if(Integer.valueOf(select)>dataday.size())
			select=String.valueOf(dataday.size());
		dayText=select;
		day.setData(dataday);
		day.setSelected(select);
	}
	
	public DatePickViewDialog(Context context,TextView textView,String title,Calendar date,String separator) {
		ad = new AlertDialog.Builder(context).create();
		this.textView = textView;
		this.title = title;
		yearText=String.valueOf(date.get(Calendar.YEAR));
		// Calendar.MONTH counts from 0, so 1 is added to get "1" to "12". This matches the
		// datamonth strings that daysOfMonth compares against.
		monthText=String.valueOf(date.get(Calendar.MONTH)+1);
		dayText=String.valueOf(date.get(Calendar.DAY_OF_MONTH));
		this.separator = separator;
		SetYearRange(1900,2100);
		initDate();
	}
	
	

	/**
	 * The lists hold unpadded strings like "1" and "12". Both setSelected and daysOfMonth match on
	 * that exact text.
	 */
	private void initDate(){
		datayear=new ArrayList<String>();
		for (int i = YEAR_MIN; i <= YEAR_MAX; i++) {
			datayear.add(String.valueOf(i));
		}
		datamonth=new ArrayList<String>();
		for (int i = 1; i <= 12; i++) {
			datamonth.add(String.valueOf(i));
		}
		
		dataday31= new ArrayList<String>();
		dataday30= new ArrayList<String>();
		dataday29= new ArrayList<String>();
		dataday28= new ArrayList<String>();
		// Every number goes into each list long enough to hold it. For example, 29 lands in the
		// 29-, 30- and 31-day lists, and 31 lands only in the 31-day list.
		for (int i = 1; i <= 31; i++) {
			if(i<=28)
			{
				dataday28.add(String.valueOf(i));
				dataday29.add(String.valueOf(i));
				dataday30.add(String.valueOf(i));
				dataday31.add(String.valueOf(i));
			}
			if(i==29)
			{
				dataday29.add(String.valueOf(i));
				dataday30.add(String.valueOf(i));
				dataday31.add(String.valueOf(i));
			}
			if(i==30)
			{
				dataday30.add(String.valueOf(i));
				dataday31.add(String.valueOf(i));
			}
			if(i==31)
			{
				dataday31.add(String.valueOf(i));
			}
		}
		
	}
	
	
	public void show(){
		ad.show();
		Window window = ad.getWindow();
		window.setGravity(Gravity.BOTTOM);
		// The layout is installed after ad.show(), which is also when the picker views first
		// exist. Because of that, year, month and day stay null until show() runs.
		window.setContentView(R.layout.dialog_select_date);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		//dialog start
		TextView titleTextView = (TextView) window.findViewById(R.id.title);
		titleTextView.setText(title);
		
		year=(PickerView) window.findViewById(R.id.pickerview_year);
		year.setData(datayear);
		year.setSelected(yearText);
		
		
		month=(PickerView) window.findViewById(R.id.pickerview1);
		month.setData(datamonth);
		month.setSelected(monthText);
	

		day=(PickerView) window.findViewById(R.id.pickerview2);	
		// The first day list follows the seeded month and year. If the seeded day is past the
		// list's end, it is capped.
		setDataDay(daysOfMonth(),dayText);

		
		Button cancel=(Button) window.findViewById(R.id.pickerview_cancel);
		Button sure=(Button) window.findViewById(R.id.pickerview_sure);


		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.dismiss();
			}
		});
		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result is yearText, separator, monthText, separator, dayText, with no zero
				// padding, so month 3 appears as "3".
				String datestr = new StringBuilder()
					.append(yearText).append(separator).append(monthText).append(separator).append(dayText).toString();
				textView.setText(datestr);
				textView.setTextColor(Color.rgb(47, 79, 79));
				textView.setGravity(Gravity.LEFT);
				ad.dismiss();
			}
		});
		year.setOnSelectListener(new onSelectListener() {
			@Override
			public void onSelect(String text) {
				yearText=text;
				// A year change can turn February between 29 and 28 days. setDataDay then pulls a
				// selected 29 back to 28.
				setDataDay(daysOfMonth(),dayText);
			}
		});
		month.setOnSelectListener(new onSelectListener() {
			@Override
			public void onSelect(String text) {
				monthText=text;
				setDataDay(daysOfMonth(),dayText);
			}
		});
		day.setOnSelectListener(new onSelectListener() {		
			@Override
			public void onSelect(String text) {
				// The day picker only records its text. Which days can be picked depends on the
				// list that setDataDay last set.
				dayText=text;
			}
		});
		//dialog end
	}
	/**
	 * Months are matched by their unpadded text. February follows the Gregorian leap rule: 1900 is
	 * divisible by 4 and by 100 but not by 400, so it gets dataday28, while 2000 is divisible by
	 * 400, so it gets dataday29.
	 */
	private List<String> daysOfMonth(){
		List<String> dataday;
		if(monthText.equals("1")||monthText.equals("3")||monthText.equals("5")||monthText.equals("7")||monthText.equals("8")||monthText.equals("10")||monthText.equals("12"))
		{
			dataday=dataday31;
		}
		else if(monthText.equals("4")||monthText.equals("6")||monthText.equals("11")||monthText.equals("9"))
		{
			dataday=dataday30;
		}
		else
		{
			int y=Integer.valueOf(yearText);
			if(y%4==0){
				if(y%100!=0){
					dataday=dataday29;
				}else if(y%100==0&&y%400!=0){
					dataday=dataday28;
				}else{
					dataday=dataday29;
				}
			}
			else{
				dataday=dataday28;
			}
		}
		return dataday;
	}
	 public void dismiss(){
		 ad.dismiss();
	 }
	
}
