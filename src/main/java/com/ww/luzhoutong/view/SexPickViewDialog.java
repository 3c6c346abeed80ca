/*
 * Shows a bottom-anchored dialog with a SexView that offers two fixed entries, and on confirm
 * copies the chosen entry into the target TextView. mtext is the one piece of state. It starts as
 * the TextView's current text, so the picker preselects what is already displayed. The picker
 * listener updates mtext, and confirm writes it back. The sex field is assigned only inside
 * show(), so setDataDay needs show() to have run first.
 */
package com.ww.luzhoutong.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ww.luzhoutong.R;

import java.util.ArrayList;
import java.util.List;

public class SexPickViewDialog {
	private String title;
	private SexView sex;
	/**
	 * The constructor replaces this default with the TextView's text, so the default is never what
	 * confirm writes.
	 */
	private String mtext="女";
	private AlertDialog ad;
	private TextView textView;
	private int YEAR_MIN, YEAR_MAX;
	private String sexText;

	public void SetYearRange(int Year_Min,int Year_Max){
		YEAR_MIN = Year_Min; 
		YEAR_MAX = Year_Max;
	}
	
	/**
	 * select must parse as a decimal integer. A value past the list end is clamped to the last
	 * one, for example "31" with 28 entries becomes "28".
	 */
	private void setDataDay(List<String> dataday, String select) {
		if (Integer.valueOf(select) > dataday.size()) {
			select = String.valueOf(dataday.size());
		}
		sex.setData(dataday);
		sex.setSelected(select);
	}
	
	
	public SexPickViewDialog(Context context, TextView textView, String title) {
		ad = new AlertDialog.Builder(context).create();
		this.textView = textView;
		this.title = title;
		mtext = textView.getText().toString();
	}

	public void show() {

		ad.show();
		Window window = ad.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setContentView(R.layout.dialog_select_sex);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		
		TextView titleTextView = (TextView) window.findViewById(R.id.title);
		titleTextView.setText(title);
		
		// The list is rebuilt on every show(), so the two entries cannot be changed from outside.
		List<String> list = new ArrayList<String>();
		list.add("男");
		list.add("女");
		sex = (SexView)window.findViewById(R.id.sex);
		sex.setData(list);
		sex.setSelected(mtext);
		sex.setOnSelectListener(new SexView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				mtext = text;
			}

		});

		Button cancel = (Button) window.findViewById(R.id.pickerview_cancel);
		Button sure = (Button) window.findViewById(R.id.pickerview_sure);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ad.dismiss();
			}
		});
		sure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				textView.setTextColor(Color.rgb(0x2f,0x4f,0x4f));
				textView.setGravity(Gravity.LEFT);
				// Cancel leaves the TextView untouched, but a value picked before cancelling stays
				// in mtext and is preselected on the next show().
				textView.setText(mtext);
				ad.dismiss();
			}
		});
	}

	public void dismiss(){
		ad.dismiss();
	}
}
