/*
 * Shows a message taken from the starting intent's "title", "date" and "content" extras, putting
 * fixed placeholder text in place of any extra that is missing.
 */
package com.ww.luzhoutong.personal;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ww.luzhoutong.R;
import com.ww.luzhoutong.TitleActivity;

public class MsgDisplayActivity extends TitleActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetContentView(R.layout.activity_display_text);
		setTitleText("消息详情");
		initView();
	}

	void initView() {
		final TextView title = FindViewById(R.id.t);
		final TextView date = FindViewById(R.id.date);
		final TextView text = FindViewById(R.id.text);
		final Intent intent = getIntent();
		String titlestr = intent.getStringExtra("title");
		String content = intent.getStringExtra("content");
		String datestr = intent.getStringExtra("date");
		if (titlestr == null)
			titlestr = "标题被妖怪抓走啦";
		title.setText(titlestr);
		if (null == datestr)
			datestr = "2999-12-31 23:59:59";
		date.setText(datestr);
		// The content is always shown with four leading spaces: the placeholder already has them,
		// and real content gets them added.
		if (null == content)
			content = "    内容不重要,看标题";
		else
			content = "    " + content;
		text.setText(content);
	}
}
