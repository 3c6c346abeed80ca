/*
 * Bottom popup asking whether to leave, with a message and an exit and a cancel button whose texts
 * the caller sets. Cancel closes the window itself. Exit only calls the OnLiveExitListener and
 * leaves closing the window to it.
 */
package com.ww.luzhoutong.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ww.luzhoutong.R;

public class LiveExitWindow extends PopupWindow implements View.OnClickListener {

	private TextView content;
	private TextView exitText;
	private TextView cancelText;

	private View convertView;
	private LayoutInflater inflater;
	private Context mContext;
	private OnLiveExitListener listener;

	/**
	 * 构造
	 * 
	 * @param context
	 */
	public LiveExitWindow(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(context);

		this.convertView = inflater.inflate(
				R.layout.item_live_exit_popup_window, null);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);// 设置弹出窗体的宽
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT); // 设置弹出窗体的高
		setContentView(convertView);
		setTouchable(true);// 设置窗体可点击
		setFocusable(true);
		setOutsideTouchable(true);
		// With outside touchable set, this background lets taps outside the window and back close
		// it on older platforms.
		setBackgroundDrawable(new BitmapDrawable());

		initView();
	}

	private void initView() {
		content = (TextView) convertView.findViewById(R.id.content_text);
		cancelText = (TextView) convertView.findViewById(R.id.cancel_text);
		exitText = (TextView) convertView.findViewById(R.id.exit_text);

		cancelText.setOnClickListener(this);
		exitText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The window stays open here. With no listener set, exit does nothing.
		case R.id.exit_text:
			if (listener != null) {
				listener.onExit();
			}
			break;
		case R.id.cancel_text:
			dismiss();
			break;
		}
	}

	public void setOnExitListener(OnLiveExitListener listener) {
		this.listener = listener;
	}
	public void setContent(String string) {
		content.setText(string);
	}

	public void setExitText(String string) {
		exitText.setText(string);
	}

	public void setCancelText(String string) {
		cancelText.setText(string);
	}

	public interface OnLiveExitListener {
		public void onExit();
	}
}
