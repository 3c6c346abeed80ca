/*
 * Shows a full-width dialog at the bottom of the screen with three rows: open a chat, dial a phone
 * number, or close. Both contact rows read static fields of MainFragment3 at tap time, so each
 * does nothing until that field is filled. show displays the dialog first, then swaps in the
 * dialog_select_kefu layout and binds the rows.
 */
package com.ww.luzhoutong.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ww.luzhoutong.ChatActivity;
import com.ww.luzhoutong.R;
import com.ww.luzhoutong.fragment.MainFragment3;

import myutils.MyTool;

public class KeFuDialog {
	
	private AlertDialog ad;
	
	private Context context;
	
	public KeFuDialog(Context context) {
		this.context=context;
		ad = new AlertDialog.Builder(context).create();
	}
	
	public void show(){
		ad.show();
		Window window = ad.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setContentView(R.layout.dialog_select_kefu);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		TextView[] textView=new TextView[]{(TextView)window.findViewById(R.id.text1),(TextView)window.findViewById(R.id.text2),(TextView)window.findViewById(R.id.text3)};
		
		textView[0].setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without kefuBean the tap is ignored; otherwise ChatActivity gets it as "data"
				// with type 3.
				if (MainFragment3.kefuBean != null) {
					Intent intent = new Intent(context, ChatActivity.class);
					intent.putExtra("data", MainFragment3.kefuBean);
					intent.putExtra("type", 3);
					context.startActivity(intent);
				}
			}
		});
		
		textView[1].setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (MyTool.stringNotEmpty(MainFragment3.kefuTel)) {
					// ACTION_DIAL opens the dialer with the number filled in; it does not place
					// the call.
					Intent it = new Intent(Intent.ACTION_DIAL);
					Uri uri = Uri.parse("tel:" + MainFragment3.kefuTel);
					it.setData(uri);
					context.startActivity(it);
				}
			}
		});
		
		textView[2].setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void dismiss(){
		if(ad.isShowing())ad.dismiss();
	}
}
