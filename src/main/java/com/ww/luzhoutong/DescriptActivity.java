/*
 * Edits a free-text description. It prefills the text from the "desc" extra and shows a hint view
 * only while the field is empty. The finish button returns the text under "desc" with RESULT_OK,
 * or shows a dialog when MyTool rejects the text.
 */
package com.ww.luzhoutong;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import myutils.MyTool;

public class DescriptActivity extends TitleActivity {

	private EditText mDescriptEdit;
	private View mFinish;
    private View mHintText;	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetContentView(R.layout.activity_descript_layout);
		setTitleText("描述");
		initView();
	}
	
	private void initView() {
		mHintText = findViewById(R.id.hint_text);
		mDescriptEdit = (EditText) findViewById(R.id.car_descript_edit);
		String descript = getIntent().getStringExtra("desc");
		// 传入的描述按 MyTool.stringNotEmpty 判断为 true 时才预填，光标放在文字末尾，并隐藏提示文字。
		if(MyTool.stringNotEmpty(descript)){
    		mDescriptEdit.setText(descript);
    		mDescriptEdit.setSelection(descript.length());
    		mHintText.setVisibility(View.INVISIBLE);
    	}
		// The hint is re-evaluated on every change, so it reappears whenever the field is emptied,
		// including after prefilled text is cleared.
		mDescriptEdit.addTextChangedListener(new TextWatcher () {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reads the field's current text rather than s, so the check uses the full content
				// after the change.
				String text = mDescriptEdit.getText().toString();
				if (text.length() == 0) {
					mHintText.setVisibility(View.VISIBLE);
				}
				else {
					mHintText.setVisibility(View.INVISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		mFinish = findViewById(R.id.car_descript_finish);
		mFinish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String result = mDescriptEdit.getText().toString();
				// MyTool.stringNotEmpty 返回 true 时，用 RESULT_OK 和 "desc" 带回描述；否则弹框提示尚未输入描述。
				if(MyTool.stringNotEmpty(result)){
					Intent intent = new Intent();
					intent.putExtra("desc", result);
					setResult(RESULT_OK, intent);
					finish();
				}else{
					hintDialog.setMessage("您还没有输入描述");
					hintDialog.show();
				}
				
			}
		});
	}
}
