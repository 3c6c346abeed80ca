/*
 * Shows a bottom-anchored dialog whose PickerView lists the given strings, and on confirm writes
 * the chosen string into the target TextView. The constructor only creates the AlertDialog. Each
 * show(select) call sets the layout, preselects the entry and attaches fresh listeners. The picker
 * listener and the confirm button share selectedText. When state is nonzero, confirming also casts
 * the context to UploadNewUser and passes it the state and the text, so the context must then
 * implement that interface.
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

import java.util.List;

public class SelectDialog {
	private String title;
	private List<String> data;
	private String selectedText;
	private AlertDialog ad;
	private TextView textView;
	private Context context;
	private UploadNewUser uploadNewUser;
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	/**
	 * Zero means confirm only updates the TextView; any other value is handed to doUploadNewUser
	 * as a tag.
	 */
	private int state;

	public SelectDialog(Context context, TextView textView, String title, List<String> data) {
		this.context = context;
		ad = new AlertDialog.Builder(context).create();
		this.textView = textView;
		this.title = title;
		this.data = data;
	}

	public void show(String select) {

		// Each call sets the layout and listeners again on the one AlertDialog created in the
		// constructor.
		ad.show();
		Window window = ad.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setContentView(R.layout.dialog_select);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// Until the picker reports a selection, confirming writes `select`, the entry shown.
		selectedText = select;

		TextView titleTextView = (TextView) window.findViewById(R.id.title);
		titleTextView.setText(title);
		PickerView fullPickerView = (PickerView) window.findViewById(R.id.fullpickerview);
		fullPickerView.setData(data);
		fullPickerView.setSelected(select);
		Button cancel = (Button) window.findViewById(R.id.pickerview_cancel);
		Button sure = (Button) window.findViewById(R.id.pickerview_sure);

		fullPickerView.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				selectedText = text;
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ad.dismiss();
			}
		});
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				textView.setText(selectedText);
				textView.setTextColor(Color.rgb(0x2f,0x4f,0x4f));
				textView.setGravity(Gravity.LEFT);
				ad.dismiss();
				// A nonzero state requires the context passed to the constructor to implement
				// UploadNewUser, or this cast throws ClassCastException.
				if(state!=0){
					uploadNewUser = (UploadNewUser) context;
					uploadNewUser.doUploadNewUser(state,selectedText);
				}
				
			}
		});
	}

	public void dismiss(){
		ad.dismiss();
	}
	
	/**
	 * The host context implements this to receive the state tag and the confirmed text after the
	 * dialog has closed.
	 */
	public interface UploadNewUser{
		public void doUploadNewUser(int state,String text);
	}
	
}
