/*
 * Builds a dialog from text that is stored first and applied only when show() runs. Callers set
 * the title, message, button labels, gravities, cancelability and a click listener, then call
 * show(). show() displays the AlertDialog, swaps in the custom_dialog layout, finds its views and
 * calls layout(). layout() fills the texts and builds one equal-width button per label, with
 * dividers between them. Any button click reports its index to the listener and then closes the
 * dialog.
 */
package com.ww.luzhoutong.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ww.luzhoutong.R;

import java.util.ArrayList;

public class CustomDialog {
	
	//上下文
	Context context = null;
	//对话框
	AlertDialog ad = null;
	
	
	//是否可以按下后退键关闭对话框
	boolean isCancel = true;
	
	
	//title
	String title_str = null;
	//内容
	String message_str = null;
	
	//title文本框
	TextView titleView = null;
	//内容
	TextView messageView = null;
	
	//按钮们的布局
	LinearLayout buttonLayout = null;
	
	//按钮们
	ArrayList<String> buttons = null;
	
	//点击了哪个按钮,onClickButtonListener
	onClickButtonListener listener = null;
	
	//MessagetextGravity
	int MessagetextGravity = Gravity.CENTER;
	
	//TitletextGravity
	int TitletextGravity = Gravity.CENTER;
	
	/**
	 * The AlertDialog is created here but stays empty until show() installs the custom layout. The
	 * button list starts empty, so layout() will add the default label unless the caller adds
	 * buttons.
	 */
	public CustomDialog(Context context) {
		this.context = context;
		//初始化
		ad = new AlertDialog.Builder(context).create();
		buttons = new ArrayList<String>();
	}
	
	
	/**
	 * 是否可以按下后退键关闭对话框
	 * @return
	 */
	public boolean isCancel() {
		return isCancel;
	}
	/**
	 * 是否可以按下后退键关闭对话框
	 * @param isCancel
	 */
	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}
	
	
	/**
	 * MessagetextGravity
	 * @return
	 */
	public int getMessagetextGravity() {
		return MessagetextGravity;
	}
	/**
	 * MessagetextGravity
	 */
	public void setMessagetextGravity(int messagetextGravity) {
		MessagetextGravity = messagetextGravity;
	}
	/**
	 * TitletextGravity
	 * @return
	 */
	public int getTitletextGravity() {
		return TitletextGravity;
	}
	/**
	 * TitletextGravity
	 * @param titletextGravity
	 */
	public void setTitletextGravity(int titletextGravity) {
		TitletextGravity = titletextGravity;
	}


	/**
	 * 标题,String.xml里面的ID
	 * @param resId title
	 */
	public void setTitle(int resId) {
		title_str = context.getResources().getString(resId);
	}
	/**
	 * 标题
	 * @param title title
	 */
	public void setTitle(String title) {
		title_str = title;
	}
	
	
	/**
	 * 内容,String.xml里面的ID
	 * @param resId
	 */
	public void setMessage(int resId) {
		message_str = context.getResources().getString(resId);
	}
	/**
	 * 内容
	 * @param message
	 */
	public void setMessage(String message) {
		message_str = message;
	}
	
	/**
	 * 设置按钮
	 * @param btns 按钮们
	 */
	public void setButtons(ArrayList<String> btns) {
		// Stores the caller's list itself, so later addButton calls and layout's default label
		// change that same list.
		buttons = btns;
	}
	/**
	 * 添加按钮
	 * @param btn 按钮
	 */
	public void addButton(String btn) {
		buttons.add(btn);
	}
	
	/**
	 * 点击了哪个按钮
	 */
	public interface onClickButtonListener{
		//按了哪个,0,1,2,3
		public void onClickButton(int id);
	}
	
	
	/**
	 * 设置 onClickButtonListener
	 * @param ocbl onClickButtonListener
	 */
	public void setListener(onClickButtonListener ocbl){
		this.listener = ocbl;
	}
	
	/**
	 * 设置标题、内容并添加按钮的部局,内部函数
	 */
	protected void layout(){
		//首先让LinearLayout的子Button全部清空
		buttonLayout.removeAllViews();
		
		// With no labels, one "确定" button is added to the stored list, so it stays there for any
		// later show().
		if(buttons.isEmpty()){
			//如果没有按钮
			buttons.add("确定");
		}
		
		//设置Title
		if (title_str != null) {
			// The title and message are read only here, during show(). A setTitle or setMessage
			// call made after show() does not change the visible dialog.
			titleView.setText(title_str);
		}
		//设置Message
		if (message_str != null) {
			messageView.setText(message_str);
		}
		
		// Each button gets width 0 and weight 1, so all buttons share the row equally. With three
		// labels, each takes a third of the row, minus the divider widths.
		for(int i = 0; i < buttons.size(); i++){
			final String title = buttons.get(i);
			//首先生成一个按钮
			Button btn = new Button(context);
			final LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
			//所有按钮平分宽度
			params.weight = 1f;
			
			btn.setLayoutParams(params);
			//透明色
			btn.setBackgroundColor(Color.TRANSPARENT);
			btn.setText(title);
			
			//设置最后一个Button为蓝色
			if(i == buttons.size() - 1){
				btn.setTextColor(Color.rgb(73, 141, 239));
			}
			
			//设置一个Tag(id),用来确认按下去的是哪个按钮
			btn.setTag(String.valueOf(i));
			
			//将btn添加进去
			buttonLayout.addView(btn);
			
			btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(listener != null){
						// The tag holds the loop index as a string, so the listener gets 0 for the
						// first label, 1 for the next, and so on.
						listener.onClickButton(Integer.parseInt((String) v.getTag()));
					}
					// The dialog closes after every click, even when no listener is set.
					dismiss();
				}
			});
			
			//最后，不是最后一个按钮的话应该添加一个竖线
			if(i != buttons.size() - 1){
				ImageView line = new ImageView(context);
				LinearLayout.LayoutParams line_params =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
				line.setLayoutParams(line_params);
				line.setImageResource(R.drawable.dialog_line_shu);
				buttonLayout.addView(line);
			}
		}
	}
	
	/**
	 * 生成
	 */
	public void show(){
		// Cancelability is applied just before showing, so setCancel must be called before show()
		// to take effect.
		ad.setCancelable(isCancel);
		ad.show();
		Window window = ad.getWindow();
		// The content view and its child lookups come after ad.show(). Until show() runs,
		// titleView, messageView and buttonLayout stay null, and layout() depends on all three.
		window.setContentView(R.layout.custom_dialog);
		
		titleView = (TextView) window.findViewById(R.id.dialog_title);
		// The gravities are read here, so their setters only matter if called before show().
		titleView.setGravity(TitletextGravity);
		
		messageView = (TextView) window.findViewById(R.id.dialog_message);
		messageView.setGravity(MessagetextGravity);
		
		buttonLayout = (LinearLayout) window.findViewById(R.id.dialog_buttons);
		
		//开始添加按钮
		layout();
		
	}
	
	/**
	 * 取消
	 */
	public void dismiss(){
		ad.dismiss();
	}
	
}
