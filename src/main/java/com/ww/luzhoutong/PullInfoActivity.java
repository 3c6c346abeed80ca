/*
 * Lets the user fill in a job posting form, then either create a new posting or edit an existing
 * one on a server. When the launching intent has extras, onCreate prefills the six text fields and
 * the radio choice from the JobBean under "data", and the button then calls editJob instead of
 * submit. Both paths check the same fields, send them as form parameters through AHttpReqest, and
 * close the screen once the user dismisses a success dialog. The description is edited in
 * DescriptActivity, and its result is copied back into the fourth field.
 */
package com.ww.luzhoutong;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cn.ww.bean.JobBean;
import com.cn.ww.http.HttpRequestCompleteListener;
import com.cn.ww.http.request.AHttpReqest;
import com.cn.ww.http.request.AjaxParams;
import com.ww.luzhoutong.view.CustomDialog;
import com.ww.luzhoutong.view.EventLinearLayout;

import myutils.MyTool;

import org.json.JSONException;
import org.json.JSONObject;

public class PullInfoActivity extends TitleActivity {

	private LinearLayout linear;
	/**
	 * Holds, in order, title, contact, tel, description, min salary and max salary; submit,
	 * editJob and onCreate all rely on these index positions.
	 */
	private EditText[] edits;
	private TextView btn;
	private RadioGroup radio;
	/**
	 * Index of the checked radio button, sent as the "type" parameter; stays at its default 0
	 * until the listener sees a change.
	 */
	private int type;
	/**
	 * Set only when the activity was opened with extras; editJob reads its id.
	 */
	private JobBean jobBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetContentView(R.layout.activity_pull_info_layout);
		setTitleText("发布信息");
		init();
		// Runs after init, so the radio listener is already attached and the setChecked calls
		// below update type through onCheckedChanged.
		if (getIntent().getExtras() != null) {
		    jobBean = (JobBean) getIntent().getExtras().get("data");
		    edits[0].setText(jobBean.getTitle());
		    // A JobBean type of 0 selects the first button; any other value selects the second.
		    if (jobBean.getType()== 0) {
		        RadioButton firstButton = (RadioButton) radio.getChildAt(0);
		        firstButton.setChecked(true);
		    } else {
                RadioButton secondButton = (RadioButton) radio.getChildAt(1);
                secondButton.setChecked(true);
                RadioButton firstButton = (RadioButton) radio.getChildAt(0);
                firstButton.setChecked(false);
		        
		    }
		    edits[1].setText(jobBean.getContact());
		    edits[2].setText(jobBean.getTel());
		    edits[3].setText(jobBean.getDescription());
		    edits[4].setText(jobBean.getMin_salary());
            edits[5].setText(jobBean.getMax_salary());

		    
        }
	}

	private void init() {
		edits = new EditText[] { (EditText) findViewById(R.id.edit1),
				(EditText) findViewById(R.id.edit2),
				(EditText) findViewById(R.id.edit3),
				(EditText) findViewById(R.id.edit4),
				(EditText) findViewById(R.id.edit5),
				(EditText) findViewById(R.id.edit6) };
		linear = (EventLinearLayout) findViewById(R.id.linear);
		btn = (TextView) findViewById(R.id.btn);
		radio = (RadioGroup) findViewById(R.id.radiogroup);

		// Checked before the listener is attached, so this default does not call onCheckedChanged;
		// type already matches it at 0.
		RadioButton firstButton = (RadioButton) radio.getChildAt(0);
		firstButton.setChecked(true);
		radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Turns the checked view id into its child position, e.g. checking the second
				// button gives type 1.
				type = group.indexOfChild(group.findViewById(checkedId));
				Log.e("type", type + "m");
			}
		});
		// Tapping the description row opens the full editor with the current text, and the reply
		// arrives in onActivityResult.
		linear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String desc = edits[3].getText().toString();
				Intent intent = new Intent(_this, DescriptActivity.class);
				intent.putExtra("desc", desc);
				startActivityForResult(intent, 1);

			}
		});
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The same extras test as in onCreate picks between editing the loaded job and
				// creating a new one.
				if (getIntent().getExtras() != null) {
				    editJob();
                } else {
                    submit(); 
				}
 
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returned result is accepted, whatever the request code; a cancelled return with no
		// data leaves the field unchanged.
		if (data != null) {
			String desc = data.getExtras().getString("desc");
			// An empty returned description is ignored, so the previous text is kept.
			if (MyTool.stringNotEmpty(desc)) {
				edits[3].setText(desc);
			}

		}
	}

	private void submit() {
		final String title = edits[0].getText().toString();
		final String contact = edits[1].getText().toString();
		final String tel = edits[2].getText().toString();
		final String description = edits[3].getText().toString();
		// Blank salary fields become "0", so leaving both empty passes the min-not-above-max check
		// (0 > 0 is false).
		final String min_salary = MyTool.stringNotEmpty(edits[4].getText()
				.toString()) ? edits[4].getText().toString() : "0";
		final String max_salary = MyTool.stringNotEmpty(edits[5].getText()
				.toString()) ? edits[5].getText().toString() : "0";
		// Rejects the form if any text field is empty or the minimum salary is above the maximum,
		// e.g. 5000 and 3000; no request is sent.
		if (!MyTool.stringNotEmpty(title) || !MyTool.stringNotEmpty(contact)
				|| !MyTool.stringNotEmpty(tel)
				|| !MyTool.stringNotEmpty(description)
				|| Integer.valueOf(min_salary) > Integer.valueOf(max_salary)) {
			hintDialog.setMessage("您的信息填写不全，请检查后重新提交");
			hintDialog.show();
			return;
		}
		new AHttpReqest(this, "http://api.jobs.example:8080/job/insertJob", true) {

			@Override
			protected void save(com.alibaba.fastjson.JSONObject json) {

			}

			{
				// This instance initializer runs while the anonymous request is built, so params
				// and the listener are in place before start() is called.
				params = new AjaxParams();
				// The captured final locals hold the values read when the button was pressed, not
				// later edits.
				params.put("type", PullInfoActivity.this.type + "");
				params.put("title", title);
				params.put("contact", contact);
				params.put("tel", tel);
				params.put("description", description);
				params.put("min_salary", min_salary);
				params.put("max_salary", max_salary);
				setHttpRequestComplateListener(new HttpRequestCompleteListener() {
					@Override
					public void onStart() {
						Log.d("onStart : ", "onStart");
					}

					@Override
					public void onSuccess(Object responseObject) {
						if (responseObject != null) {
							Log.e("responseObject", responseObject.toString());
							try {
								JSONObject jsonObject = new JSONObject(
										responseObject.toString());
								// A status of 0 means success, a negative status shows the shared
								// error dialog, and a positive status shows the server's message
								// as a toast.
								if (jsonObject.getInt("status") == 0) {
									CustomDialog dialog = new CustomDialog(PullInfoActivity.this._this);
									dialog.setTitle("提示");
									dialog.setCancel(false);
									dialog.setMessage("您的信息已提交成功，系统将尽快为您进行审核，请耐心等待");
									// The dialog cannot be cancelled, so the activity only
									// finishes through this button callback.
									dialog.setListener(new CustomDialog.onClickButtonListener() {
										
										@Override
										public void onClickButton(int tag) {
											PullInfoActivity.this.finish();
										}
									});
									dialog.show();
								}else if(jsonObject.getInt("status") < 0){
									 PullInfoActivity.this.errorDialog.show();
								 }else { 
									 PullInfoActivity.this.showToast(jsonObject.getString("message"));
								 }
							} catch (JSONException e) {
								// A response that cannot be parsed as JSON is only logged, and the
								// user sees no feedback.
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFail(int errorCode) {

					}
				});
			}
		}.start();

	}
	
    /**
     * Same checks and response handling as submit, but it sends to the edit endpoint and includes
     * the job id.
     */
    private void editJob() {
        final String title = edits[0].getText().toString();
        final String contact = edits[1].getText().toString();
        final String tel = edits[2].getText().toString();
        final String description = edits[3].getText().toString();
        final String min_salary = MyTool.stringNotEmpty(edits[4].getText()
                .toString()) ? edits[4].getText().toString() : "0";
        final String max_salary = MyTool.stringNotEmpty(edits[5].getText()
                .toString()) ? edits[5].getText().toString() : "0";
        if (!MyTool.stringNotEmpty(title) || !MyTool.stringNotEmpty(contact)
                || !MyTool.stringNotEmpty(tel)
                || !MyTool.stringNotEmpty(description)
                || Integer.valueOf(min_salary) > Integer.valueOf(max_salary)) {
            hintDialog.setMessage("您的信息填写不全，请检查后重新提交");
            hintDialog.show();
            return;
        }
        new AHttpReqest(this, "http://api.jobs.example:8080/job/editJob", true) {

            @Override
            protected void save(com.alibaba.fastjson.JSONObject json) {

            }

            {
                params = new AjaxParams();
                // The id ties the update to the JobBean that was passed in; this is only reached
                // when extras exist.
                params.put("id", PullInfoActivity.this.jobBean.getId() + "");
                params.put("type", PullInfoActivity.this.type + "");
                params.put("title", title);
                params.put("contact", contact);
                params.put("tel", tel);
                params.put("description", description);
                params.put("min_salary", min_salary);
                params.put("max_salary", max_salary);
                setHttpRequestComplateListener(new HttpRequestCompleteListener() {
                    @Override
                    public void onStart() {
                        Log.d("onStart : ", "onStart");
                    }

                    @Override
                    public void onSuccess(Object responseObject) {
                        if (responseObject != null) {
                            Log.e("responseObject", responseObject.toString());
                            try {
                                JSONObject jsonObject = new JSONObject(
                                        responseObject.toString());
                                if (jsonObject.getInt("status") == 0) {
                                    CustomDialog dialog = new CustomDialog(PullInfoActivity.this._this);
                                    dialog.setTitle("提示");
                                    dialog.setCancel(false);
                                    dialog.setMessage("您的信息已修改成功，系统将尽快为您进行审核，请耐心等待");
                                    dialog.setListener(new CustomDialog.onClickButtonListener() {
                                        
                                        @Override
                                        public void onClickButton(int tag) {
                                            // Result code 3 tells the caller that the edit
                                            // succeeded; the create path sets no result.
                                            PullInfoActivity.this.setResult(3);
                                            PullInfoActivity.this.finish();
                                        }
                                    });
                                    dialog.show();
                                }else if(jsonObject.getInt("status") < 0){
                                     PullInfoActivity.this.errorDialog.show();
                                 }else { 
                                     PullInfoActivity.this.showToast(jsonObject.getString("message"));
                                 }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFail(int errorCode) {

                    }
                });
            }
        }.start();

    }
}
