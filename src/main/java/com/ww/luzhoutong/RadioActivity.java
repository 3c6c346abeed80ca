/*
 * Shows the radio screen: the current host, the current and next program from BaseApplication, a
 * play/stop button that drives MainActivity's AudioService with a MusicView visualizer, and a form
 * that posts a nick and a message to the radio server. onCreate wires the views and fills the
 * program labels twice: once from what is already held, and again after a network refresh
 * succeeds. onResume registers a RadioBroadcastReceiver for program updates and onPause
 * unregisters it, both through MainActivity rather than this activity. A one-shot Timer started in
 * onResume posts to the main-thread handler, which reattaches the visualizer while audio is
 * playing or preparing.
 */
package com.ww.luzhoutong;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.ChatBean;
import com.cn.ww.bean.RadioBean;
import com.cn.ww.bean.TodayProGramBean;
import com.cn.ww.http.HttpRequestCompleteListener;
import com.cn.ww.http.request.AHttpReqest;
import com.cn.ww.http.request.AjaxParams;
import com.cn.ww.http.request.HttpRequestListerImpl;
import com.cn.ww.http.request.RadioGetTodayProGramRequest;
import com.cn.ww.service.AudioService;
import com.cn.ww.service.RadioBroadcastReceiver;
import com.ww.luzhoutong.view.MusicView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import myutils.MyTool;

public class RadioActivity extends BaseActivity implements RadioBroadcastReceiver.OnUpdateListener {

    private TextView textName;
    private EditText messageEdit;
    private Button sendButton;
    private TextView hint;
    /**
     * dqjm shows the current program's name, xdjm the next program's name and zb the host; only
     * updateCurrPrograms(TodayProGramBean) fills them.
     */
    private TextView dqjm, xdjm, zb;
    private ImageButton bf;
    private MusicView mv;
    /**
     * Holds the last program passed to updateCurrPrograms, or null when BaseApplication reports no
     * current program.
     */
    private TodayProGramBean currProGramBean;

    private RadioBroadcastReceiver mReceiver;
    private List<ChatBean> mData = new ArrayList<ChatBean>();

    /**
     * MainActivity singleton whose audioService, tts, database helper and receiver registration
     * this screen uses; it is read once in onCreate.
     */
    private MainActivity mActivity;

    /**
     * Set on each onResume when an audio service exists; its single task only posts message 1 to
     * handler.
     */
    Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws because the
        // window content is already set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Keeps the keyboard hidden on entry and resizes the layout when the keyboard opens, so
        // the message box stays visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_radio);

        ImageButton backBtn = (ImageButton) findViewById(R.id.back_imgbtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        textName = (TextView) findViewById(R.id.text_name);
        String name = baseApp.getCurrUser().getNick();
        textName.setText(name);

        messageEdit = (EditText) findViewById(R.id.edit2);
        sendButton = (Button) findViewById(R.id.button);

        // Must be assigned before getnetworkProgram runs and before any bf click, since both
        // dereference mActivity.
        mActivity = MainActivity.getInstance();

        mv = (MusicView) FindViewById(R.id.musicview);
        dqjm = (TextView) FindViewById(R.id.dqjm);
        bf = (ImageButton) FindViewById(R.id.bfrd);
        zb = (TextView) FindViewById(R.id.zb);
        xdjm = (TextView) FindViewById(R.id.xdjm);
        bf.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Any status other than STOP counts as playing, so a click while the stream is
                // still preparing also stops the radio.
                if (mActivity.audioService.getmRadioStatus() == AudioService.AudioStatus.STOP) {
                    // When MainActivity's state flag is set, its text-to-speech is stopped first
                    // so it does not play over the radio.
                    if (MainActivity.getInstance().state) {
                        MainActivity.getInstance().tts.stop();
                    }
                    List<RadioBean> list = mActivity.baseApp.getDbHelper().findAll(
                            RadioBean.class);
                    // Only the first stored RadioBean's online address is played. If the list is
                    // empty or that address is empty, nothing starts and the icon stays unchanged.
                    if (!list.isEmpty() && !"".equals(list.get(0).getOnline())) {
                        MainActivity.getInstance().audioService.playRadio(list.get(0).getOnline());
                        // Hands the MusicView's update callback to the service so the visualizer
                        // follows the stream.
                        mActivity.audioService.setUpdateVisual(mv.getUpdateVisual());
                        bf.setImageResource(R.drawable.pause);
                    }
                } else {
                    // Stopping also disables the visualizer and restores the play icon.
                    mActivity.audioService.stopRadio();
                    mv.setVisualizerDisEnbled();
                    bf.setImageResource(R.drawable.bfd);
                }
            }
        });
        // The first call fills the labels from cached data; getnetworkProgram fills them again
        // only when its request succeeds.
        updateCurrPrograms();
        getnetworkProgram();

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nick = textName.getText().toString();
                String content = messageEdit.getText().toString();
                // Sends only when MyTool.stringNotEmpty returns true for both the nick and the
                // content. Otherwise a dialog reports unfilled fields. The content is read before
                // messageEdit is cleared, so clearing it does not change what is sent.
                if (MyTool.stringNotEmpty(nick) && MyTool.stringNotEmpty(content)) {
                    messageEdit.setText("");
                    send(nick,content);
                } else {
                    hintDialog.setMessage("您还有未填项");
                    hintDialog.show();
                }

            }
        });
    }

    private void getnetworkProgram() {
        RadioGetTodayProGramRequest request = new RadioGetTodayProGramRequest(mActivity, false);
        request.setHttpRequestComplateListener(new HttpRequestListerImpl(mActivity) {

            @Override
            public void onResut(JSONObject json) {
                // The returned JSON is not read; the labels are rebuilt from BaseApplication's
                // current program instead.
                updateCurrPrograms();
            }

            @Override
            public void onFail(int errorCode) {
                super.onFail(errorCode);
            }

        });
        request.start();
    }

    private void updateCurrPrograms(TodayProGramBean bean) {
        BaseApplication.getInstance().setProgramsBroadcast();
        currProGramBean = bean;
        // With no current program, the name and host are blanked, but xdjm keeps whatever it
        // showed before.
        if (currProGramBean == null) {
            dqjm.setText("");
            zb.setText("主播: ");
        } else {
            zb.setText("主播: " + bean.getHost());
            dqjm.setText(bean.getName());
            TodayProGramBean nextProgram = BaseApplication.getInstance().getNextProgram();
            // A null next program leaves only the label prefix.
            if (nextProgram == null) {
                xdjm.setText("下档节目: ");
            } else {
                xdjm.setText("下档节目: " + nextProgram.getName());
            }
        }
    }

    private void updateCurrPrograms() {
        TodayProGramBean bean = BaseApplication.getInstance().getCurrentProgram();
        updateCurrPrograms(bean);
    }

    @Override
    public void onUpdate() {
        updateCurrPrograms();
    }

    @Override
    public void finish() {
        // Visual updates are switched off before leaving. overridePendingTransition comes right
        // after super.finish so the exit animation replaces the default one.
        if (mActivity.audioService != null) {
            mActivity.audioService.setVisual(false);
        }
        super.finish();
        overridePendingTransition(0, R.anim.animation_activity_end);
    }

    @Override
    protected void onPause() {
        // Pairs with the registration in onResume: each resume creates a new receiver, so each
        // pause must unregister the one that resume created.
        mActivity.unregisterReceiver(mReceiver);
        if (mActivity.audioService != null) {
            mActivity.audioService.setVisual(false);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mReceiver = new RadioBroadcastReceiver();
        mReceiver.setOnUpdateListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("intent.broadcast.ACTION_UPDATE_PROGRAMS");
        mActivity.registerReceiver(mReceiver, filter);
        // Only the pause icon is set here; when the radio is stopped, the icon stays as the layout
        // or an earlier click left it.
        if (mActivity.audioService != null
                && (mActivity.audioService.getmRadioStatus() == AudioService.AudioStatus.PLAYING
                || mActivity.audioService.getmRadioStatus() == AudioService.AudioStatus.PREPAR)) {
            bf.setImageResource(R.drawable.pause);
        }
        if (mActivity.audioService != null) {
            // A daemon timer that fires once after 1000 ms. The TimerTask runs on the timer
            // thread, so it posts to handler instead of touching the service and views itself.
            timer = new Timer(true);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            }, 1 * 1000);
        }
    }

    /**
     * Built during activity construction on the main thread, so handleMessage runs there; every
     * message is handled the same way regardless of its what value.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Reattaches this screen's visualizer and turns visual output back on only while
            // PLAYING or PREPAR, undoing the setVisual(false) from onPause.
            mActivity.audioService.setUpdateVisual(mv.getUpdateVisual());
            if (mActivity.audioService.getmRadioStatus() == AudioService.AudioStatus.PLAYING
                    || mActivity.audioService.getmRadioStatus() == AudioService.AudioStatus.PREPAR) {
                mActivity.audioService.setVisual(true);
            }
        }
    };

    private void send(String nick, String content) {
        // The anonymous subclass's instance initializer runs during construction, so params and
        // the listener are already set when start() is called.
        new AHttpReqest(this, "http://radio.example:8080/radio/sendScrip", true) {

            @Override
            protected void save(JSONObject json) {

            }

            {
                params=new AjaxParams();
                params.put("nick",nick);
                params.put("content",content);
                this.setHttpRequestComplateListener(new HttpRequestCompleteListener() {
                    @Override
                    public void onStart() {
                        Log.d("onStart : ", "onStart");
                    }

                    @Override
                    public void onSuccess(Object responseObject) {
                        // The response text is parsed as JSON. Status 0 confirms delivery in a
                        // dialog, a negative status shows errorDialog, and a positive status
                        // toasts the server's message; a null response does nothing.
                        if (responseObject != null) {
                            Log.e("aaaa",responseObject.toString());
                            JSONObject jsonObject = JSONObject.parseObject(responseObject.toString());
                            if (jsonObject.getInteger("status") == 0) {
                                hintDialog.setMessage("已发送给主播");
                                hintDialog.show();
                            } else if (jsonObject.getInteger("status") < 0) {
                                errorDialog.show();
                            } else {
                                showToast(jsonObject.getString("message"));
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
