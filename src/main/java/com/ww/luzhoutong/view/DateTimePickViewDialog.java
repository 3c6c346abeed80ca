/*
 * Keeps two sets of values: the confirmed texts, set from the Calendar at construction and by the
 * confirm button, and the working values, copied from them at each show and changed by the picker
 * listeners. Cancel drops the working values, so reopening starts from the last confirmed state.
 * All values are zero-padded strings so they match picker entries exactly, and setDays rebuilds
 * the day picker whenever year or month changes.
 */
package com.ww.luzhoutong.view;

import android.app.AlertDialog;
import android.content.Context;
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

/**
 * Date and time dialog at the bottom of the screen with year, month, day, hour and minute pickers.
 * Confirming writes the date zero-padded into dateView (year, separator, month, separator, day,
 * e.g. "2024-03-05" with "-") and the time into timeView as "HH:mm", the forms AlarmsUtil parses.
 * The pickers start at the given time, and later at the last confirmed one.
 */
public class DateTimePickViewDialog {
	/** Years offered: the starting year and the YEARS - 1 after it. */
	private static final int YEARS = 11;

	/**
	 * Created once; show builds its content again each time.
	 */
	private AlertDialog ad;
	private TextView dateView;
	private TextView timeView;
	private String title;
	private String separator;
	/**
	 * Fixed at construction, so the year list always starts there, e.g. 2024 gives 2024 to 2034.
	 */
	private int firstYear;
	/** Confirmed values, as shown in the pickers. */
	private String yearText, monthText, dayText, hourText, minuteText;
	/** Values picked while the dialog is open. */
	private String year, month, day, hour, minute;
	/**
	 * Kept as a field because setDays, called from the year and month listeners, refills it.
	 */
	private PickerView dayPicker;

	public DateTimePickViewDialog(Context context, TextView dateView, TextView timeView,
			String title, Calendar date, String separator) {
		ad = new AlertDialog.Builder(context).create();
		this.dateView = dateView;
		this.timeView = timeView;
		this.title = title;
		this.separator = separator;
		firstYear = date.get(Calendar.YEAR);
		yearText = String.valueOf(firstYear);
		// Calendar months count from 0, hence the + 1, e.g. MONTH 2 gives "03".
		monthText = two(date.get(Calendar.MONTH) + 1);
		dayText = two(date.get(Calendar.DAY_OF_MONTH));
		hourText = two(date.get(Calendar.HOUR_OF_DAY));
		minuteText = two(date.get(Calendar.MINUTE));
	}

	public void show() {
		// Shown before the content is set: an AlertDialog puts in its own layout when first shown.
		ad.show();
		Window window = ad.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setContentView(R.layout.dialog_select_datetime);
		// Full width at the bottom, height fitted to the pickers.
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		((TextView) window.findViewById(R.id.title)).setText(title);
		// Working values restart from the confirmed ones, discarding anything picked before a
		// cancel.
		year = yearText;
		month = monthText;
		day = dayText;
		hour = hourText;
		minute = minuteText;

		List<String> years = new ArrayList<String>();
		for (int i = firstYear; i < firstYear + YEARS; i++)
			years.add(String.valueOf(i));
		PickerView yearPicker = (PickerView) window.findViewById(R.id.pickerview_year);
		yearPicker.setData(years);
		yearPicker.setSelected(year);
		PickerView monthPicker = (PickerView) window.findViewById(R.id.pickerview_month);
		monthPicker.setData(numbers(1, 12));
		monthPicker.setSelected(month);
		dayPicker = (PickerView) window.findViewById(R.id.pickerview_day);
		// Called after year and month are set, since it reads both to count the days.
		setDays();
		PickerView hourPicker = (PickerView) window.findViewById(R.id.pickerview_hour);
		hourPicker.setData(numbers(0, 23));
		hourPicker.setSelected(hour);
		PickerView minutePicker = (PickerView) window.findViewById(R.id.pickerview_minute);
		minutePicker.setData(numbers(0, 59));
		minutePicker.setSelected(minute);

		yearPicker.setOnSelectListener(new onSelectListener() {
			@Override
			public void onSelect(String text) {
				year = text;
				// The year matters for February, e.g. 2024 offers 29 days and 2023 only 28.
				setDays();
			}
		});
		monthPicker.setOnSelectListener(new onSelectListener() {
			@Override
			public void onSelect(String text) {
				month = text;
				setDays();
			}
		});
		dayPicker.setOnSelectListener(new onSelectListener() {
			@Override
			public void onSelect(String text) {
				day = text;
			}
		});
		hourPicker.setOnSelectListener(new onSelectListener() {
			@Override
			public void onSelect(String text) {
				hour = text;
			}
		});
		minutePicker.setOnSelectListener(new onSelectListener() {
			@Override
			public void onSelect(String text) {
				minute = text;
			}
		});

		Button cancel = (Button) window.findViewById(R.id.pickerview_cancel);
		Button sure = (Button) window.findViewById(R.id.pickerview_sure);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.dismiss();
			}
		});
		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only here do working values become confirmed, so the next show and the text
				// views agree.
				yearText = year;
				monthText = month;
				dayText = day;
				hourText = hour;
				minuteText = minute;
				dateView.setText(yearText + separator + monthText + separator + dayText);
				timeView.setText(hourText + ":" + minuteText);
				ad.dismiss();
			}
		});
	}

	public void dismiss() {
		ad.dismiss();
	}

	/** Offers the days of the picked month; a day past its end becomes the last day. */
	private void setDays() {
		Calendar c = Calendar.getInstance();
		// clear drops the current time fields, and day 1 keeps set from rolling into the next
		// month.
		c.clear();
		c.set(Integer.parseInt(year), Integer.parseInt(month) - 1, 1);
		int last = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Example: day "31" with month "02" of 2023 gives last 28, so day becomes "28" before the
		// picker selects it.
		if (Integer.parseInt(day) > last)
			day = two(last);
		dayPicker.setData(numbers(1, last));
		dayPicker.setSelected(day);
	}

	private static List<String> numbers(int from, int to) {
		List<String> list = new ArrayList<String>();
		for (int i = from; i <= to; i++)
			list.add(two(i));
		return list;
	}

	private static String two(int n) {
		// Pads one digit to two, e.g. 5 gives "05", matching the entries numbers produces.
		return n < 10 ? "0" + n : String.valueOf(n);
	}
}
