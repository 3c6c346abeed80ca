/*
 * Confirms receipt of an order once the user types a payment password. onCreate reads the order
 * id, builds the hidden input box, puts a confirm action on the title bar, and calls getState,
 * which asks the server whether a payment password has been set. If none has been set, getState
 * offers to cancel (result code 3) or to open PayPasswordActivity. The typed text is mirrored onto
 * six TextViews, one shown per character. submit sends the order id with the MD5 of the password,
 * and on status 0 the dialog's button closes the screen.
 */
package com.ww.luzhoutong;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cn.ww.http.HttpRequestCompleteListener;
import com.cn.ww.http.request.AHttpReqest;
import com.cn.ww.http.request.AjaxParams;
import com.cn.ww.util.MD5Utils;
import com.ww.luzhoutong.view.CustomDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 确认收货时请求输入支付密码
 */
public class ConfirmReceiptActivity extends TitleActivity {

    private EditText editText;
    /**
     * Order id taken from the "data" extra and sent as order_id by submit.
     */
    private String orderID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetContentView(R.layout.activity_pay_password_setting);
        setTitleText("确认收货");
        // getExtras is read directly, so the launching intent must carry extras with the "data"
        // key.
        orderID = getIntent().getExtras().getString("data");
        init();
        title_right_text.setText("确定");
        title_right_text.setVisibility(View.VISIBLE);
        // Whatever has been typed so far, of any length, is passed to submit.
        title_right_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConfirmReceiptActivity.this.submit(editText.getText().toString());
            }
        });
        // Called after init so the views exist before any dialog from the status check appears.
        getState();
    }

    /**
     * Asks the server, without parameters, whether a payment password is set. getBooleanValue
     * gives false when "data" is missing, which also triggers the prompt; true leaves the screen
     * as it is.
     */
    void getState(){
        new AHttpReqest(_this, "http://app.example:8080/member/getpayPWStatu", true) {

            {
                this.setHttpRequestComplateListener(new HttpRequestCompleteListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(Object responseObject) {
                        if (responseObject != null) {
                            JSONObject jsonObject = JSONObject.parseObject(responseObject.toString());

                            if (jsonObject.getInteger("status") == 0) {
                                boolean bState = jsonObject.getBooleanValue("data");
                                if(!bState){
                                    CustomDialog customDialog = new CustomDialog(_this);
                                    customDialog.setTitle("提示");
                                    customDialog.addButton("取消");
                                    customDialog.addButton("现在就去设置");
                                    customDialog.setCancel(false);
                                    customDialog.setMessage("您还没有设置支付密码！");
                                    customDialog.setListener(new com.ww.luzhoutong.view.CustomDialog.onClickButtonListener() {

                                        @Override
                                        public void onClickButton(int tag) {
                                            // Tag 0 is treated as cancel and returns result code 3
                                            // to the caller. Any other tag opens
                                            // PayPasswordActivity without finishing, so this
                                            // screen stays underneath.
                                            if (tag == 0) {//取消
                                                setResult(3);
                                                finish();
                                            } else {//去设置支付密码
                                                Intent intent = new Intent(_this, PayPasswordActivity.class);
                                                startActivity(intent);
                                            }
                                        }
                                    });
                                    customDialog.show();
                                }
                            }else if (jsonObject.getInteger("status") < 0) {
                                errorDialog.show();
                            } else {
                                hintDialog.setMessage(jsonObject.getString("message"));
                                hintDialog.show();
                            }
                        }
                    }

                    @Override
                    public void onFail(int errorCode) {

                    }
                });
            }

            @Override
            protected void save(JSONObject json) {

            }

        }.start();
    }

    private void init(){
        editText = (EditText) findViewById(R.id.edit);
        // One TextView per password position; only their visibility changes here, never their
        // text.
        final TextView textViews[] = new TextView[6];
        textViews[0] = (TextView) findViewById(R.id.text1);
        textViews[1] = (TextView) findViewById(R.id.text2);
        textViews[2] = (TextView) findViewById(R.id.text3);
        textViews[3] = (TextView) findViewById(R.id.text4);
        textViews[4] = (TextView) findViewById(R.id.text5);
        textViews[5] = (TextView) findViewById(R.id.text6);

        editText.setFocusableInTouchMode(true);         //外部可以获取焦点，必须设置
        editText.requestFocus();                                //获取焦点
        editText.setLongClickable(false);                   //关闭长按事件
        // Returning false from onCreateActionMode stops the selection action mode. Together with
        // disabling long click, this means the typed password cannot be selected or copied.
        editText.setCustomSelectionActionModeCallback(new android.view.ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(android.view.ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(android.view.ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(android.view.ActionMode mode) {

            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Visibility follows the current length. With three characters, positions 0 to 2
                // are VISIBLE and 3 to 5 are INVISIBLE; characters past the sixth add nothing.
                String str = editText.getText().toString();
                for (int i = 0; i < textViews.length; i++){
                    if(i < str.length()){
                        textViews[i].setVisibility(View.VISIBLE);
                    } else {
                        textViews[i].setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        // A one-shot Timer requests the soft keyboard 500 ms later, so the request comes after
        // onCreate has finished rather than during it.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        }, 500);
    }

    /**
     * Sends the order id and the MD5 hash of the password; the raw password never goes into the
     * request.
     */
    private void submit(String password){
        new AHttpReqest(_this, "http://app.example:8080/mall/confirmReceipt", true) {

            {
                this.params = new AjaxParams();
                params.put("order_id",orderID);
                params.put("pay_password", MD5Utils.encodeByMD5(password));
                this.setHttpRequestComplateListener(new HttpRequestCompleteListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(Object responseObject) {
                        if (responseObject != null) {
                            JSONObject jsonObject = JSONObject.parseObject(responseObject.toString());
                            // On status 0, the server's text is shown and the dialog button
                            // finishes the screen. A negative status shows errorDialog.
                            if (jsonObject.getInteger("status") == 0) {
                                CustomDialog customDialog = new CustomDialog(_this);
                                customDialog.setTitle("提示");
                                customDialog.setCancel(false);
                                customDialog.setMessage(jsonObject.getString("data"));
                                customDialog.setListener(new com.ww.luzhoutong.view.CustomDialog.onClickButtonListener() {

                                    @Override
                                    public void onClickButton(int tag) {
                                        finish();
                                    }
                                });
                                customDialog.show();
                            }else if (jsonObject.getInteger("status") < 0) {
                                errorDialog.show();
                            } else {
                                // Clearing the text also hides all six TextViews through the
                                // watcher, so the user can retype from the start.
                                editText.setText("");
                                hintDialog.setMessage(jsonObject.getString("message"));
                                hintDialog.show();
                            }
                        }
                    }

                    @Override
                    public void onFail(int errorCode) {

                    }
                });
            }

            @Override
            protected void save(JSONObject json) {

            }

        }.start();
    }
}
