/*
 * Serves both user registration and password reset, chosen by the "use_type" intent extra: "2"
 * switches to reset mode, which hides the agreement row and changes the title and button text. A
 * captcha is requested for an 11-character phone number, and a successful request starts a
 * 60-second countdown on the captcha button. Submitting checks the fields in order, then sends
 * either a ForgetPasswdRequest or a RegisterRequest; each success finishes the activity.
 */
package com.ww.luzhoutong;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.VersionBean;
import com.cn.ww.db.DBHelper;
import com.cn.ww.http.request.CaptchaRequest;
import com.cn.ww.http.request.ForgetPasswdRequest;
import com.cn.ww.http.request.HttpRequestListerImpl;
import com.cn.ww.http.request.RegisterRequest;
import com.ww.luzhoutong.WebViewActivity;

import java.util.List;

public class RegisterActivity extends TitleActivity implements
        View.OnClickListener {
    private EditText phoneEdit, passwordEdit, captchaEdit;
    private Button captchaButton, registerButton;
    private ImageView agreeImage;
    private TextView agreementText;
    private LinearLayout agreementLayout;
    /**
     * Overwritten in onCreate by the intent extra, which is null when absent; "1" requires the
     * agreement and "2" selects reset mode.
     */
    private String use_type = "";
    /**
     * Starts false, so submitting in mode "1" is refused until the agreement image has been
     * tapped.
     */
    private boolean isAgreed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetContentView(R.layout.activity_register);
        setTitleText("用户注册");
        use_type = getIntent().getStringExtra("use_type");
        init();
        if ("2".equals(use_type)) {
            agreementLayout.setVisibility(View.GONE);
            setTitleText("忘记密码");
            registerButton.setText("确定");
        }
        // String.valueOf logs "null" when no extra was passed, instead of throwing.
        Log.e("RegisterActivity", String.valueOf(use_type));
    }

    private void init() {
        phoneEdit = (EditText) FindViewById(R.id.sjh);
        passwordEdit = (EditText) FindViewById(R.id.mm);
        captchaEdit = (EditText) FindViewById(R.id.yzm);
        captchaButton = (Button) FindViewById(R.id.hqyzm);
        registerButton = (Button) FindViewById(R.id.zc);
        agreeImage = (ImageView) FindViewById(R.id.ty);
        agreementText = (TextView) FindViewById(R.id.fwxy);
        agreementLayout = (LinearLayout) FindViewById(R.id.llfw);

        captchaButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        agreeImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hqyzm:
                // The current mode is passed to the captcha request along with the phone number.
                getAuthCode(use_type);
                break;

            case R.id.ty:
                // isAgreed records whether the service agreement is ticked. gouax is shown when ticked
                // and gou when not.
                if (isAgreed) {
                    agreeImage.setImageResource(R.drawable.gou);
                    isAgreed = false;
                } else {
                    agreeImage.setImageResource(R.drawable.gouax);
                    isAgreed = true;
                }
                break;

            case R.id.fwxy:
                DBHelper dbHelper = DBHelper.getInstance().initDBHelper(this);
                // Reads at most one VersionBean and uses its content as the agreement page
                // address; the fixed default is kept when the list is null or empty.
                List<VersionBean> versionBeans = dbHelper.findAll(VersionBean.class, "app_version", 0, 1);
                String versionUrl = "http://ssss.xxx.aae";
                if (versionBeans != null && !versionBeans.isEmpty()) {
                    versionUrl = versionBeans.get(0).getContent();
                }
                Intent detailIntent = new Intent(this, WebViewActivity.class);
                detailIntent.putExtra("title", getString(R.string.register_procotol_title));
                detailIntent.putExtra("url", versionUrl);
                startActivity(detailIntent);
                break;

            case R.id.zc:
                onRegister();
                break;

            default:
                break;
        }
    }

    protected void getAuthCode(String use_type) {
        String phone = getText(phoneEdit).trim();
        if (validatePhone(phone)) {
            CaptchaRequest request = new CaptchaRequest(this);
            request.setHttpRequestComplateListener(new HttpRequestListerImpl(
                    this) {

                @Override
                public void onResut(JSONObject jsonObjedt) {
                    // The countdown starts only after a successful answer, so a failed request
                    // leaves the button clickable.
                    TimeCount time = new TimeCount(60000, 1000);
                    time.start();
                }
            });
            request.post(phone, use_type);
            request.start();
        } else {
            Toast("手机号输入不正确!");
        }
    }

    private void onRegister() {
        // The agreement is required only when use_type is exactly "1"; mode "2", any other value
        // or a null extra skips the check.
        if (isAgreed || !"1".equals(use_type)) {
            String phone = getText(phoneEdit).trim();
            String authcode = getText(captchaEdit).trim();
            String pass = getText(passwordEdit).trim();
            // The checks stop at the first failure, so only one toast appears: empty phone, then
            // empty code, then empty password, then LoginActivity.checkoutPass.
            if (TextUtils.isEmpty(phone)) {
                Toast("手机号码不能为空");
            } else if (TextUtils.isEmpty(authcode)) {
                Toast("请输入验证码");
            } else if (TextUtils.isEmpty(pass)) {
                Toast("请输入密码");
            } else if (!LoginActivity.checkoutPass(pass)) {
                Toast("密码应为6-18位，请重新输入");
            } else {
                if ("2".equals(use_type)) {
                    ForgetPasswdRequest request = new ForgetPasswdRequest(this);
                    request.setHttpRequestComplateListener(new HttpRequestListerImpl(this) {
                        @Override
                        public void onResut(JSONObject json) {
                            Toast(json.getString("message"));
                            finish();
                        }
                    });
                    request.post(phone, pass, authcode);
                    request.start();
                } else {
                    RegisterRequest requestRegister = new RegisterRequest(this);
                    // post is called before the listener is attached; both happen before start,
                    // which sends the request.
                    requestRegister.post(phone, pass, authcode);
                    requestRegister.setHttpRequestComplateListener(new HttpRequestListerImpl(this) {

                        @Override
                        public void onResut(JSONObject json) {
                            // The value getCurrUser returns is discarded. The activity then
                            // broadcasts LOGIN_CHANGE and returns RESULT_OK to its caller before
                            // finishing.
                            baseApp.getCurrUser();
                            sendBroadcast(new Intent("intent.action.LOGIN_CHANGE"));
                            Toast("注册成功");
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    });
                    requestRegister.start();
                }
            }
        } else {
            Toast("还未接受服务协议");
        }
    }

    protected boolean validatePhone(String phone) {
        // Only the length is checked, so any 11-character string passes, for example
        // "13800000000", while 10 or 12 characters fail.
        if (phone.length() == 11) {
            return true;
        }
        return false;
    }

    /**
     * Locks the captcha button during the countdown: the constructor disables and greys it, onTick
     * shows the seconds left, and onFinish restores the text, click and background.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            captchaButton.setClickable(false);
            captchaButton.setBackgroundResource(R.drawable.fillet_bebebe);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, for example 45600 ms left shows 45.
            captchaButton.setText(millisUntilFinished / 1000 + "s后重发");
        }

        @Override
        public void onFinish() {
            captchaButton.setText("获取验证码");
            captchaButton.setClickable(true);
            captchaButton.setBackgroundResource(R.drawable.selector_fe6a37_d93b06);
        }
    }
}
