/*
 * Shows a video landing screen with up to four featured live videos in fixed slots above a list of
 * further videos, both filled from one getAllVedio response. onCreate hides the inherited content
 * view and builds the layout, then initView binds the slot views into parallel arrays before
 * getData sends the request. On a zero status the callback shows the content, writes the first
 * entries of liveList into the slots and gives the "vedio" array to the adapter. onClick later
 * reads liveList by slot index to start VideoPlayer, so it depends on the response having replaced
 * liveList and on each slot's listener being set only once its entry exists.
 */
package com.ww.luzhoutong;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.VideoBean;
import com.cn.ww.http.HttpRequestCompleteListener;
import com.cn.ww.http.request.AHttpReqest;
import com.cn.ww.http.request.AjaxParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ww.luzhoutong.adapter.VideoAdapter;

import java.util.ArrayList;
import java.util.List;

import myutils.MyTool;

public class VideoActivity extends TitleActivity implements View.OnClickListener {
    /**
     * Index i is the same slot across these three arrays, so hotVdeoImg[i], hotVdeoTile[i] and
     * hotVdeoSummary[i] together show liveList entry i.
     */
    private ImageView[] hotVdeoImg = new ImageView[4];
    private TextView[] hotVdeoTile = new TextView[4];
    private TextView[] hotVdeoSummary = new TextView[4];
    private VideoAdapter adapter;
    private ListView videoList;
    /**
     * Starts empty and is replaced as a whole by each successful response; onClick indexes into it
     * by slot number.
     */
    List<VideoBean> liveList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content stays hidden until a response with status 0 makes it visible; in this file
        // that branch is the only place it is shown again.
        content.setVisibility(View.GONE);
        SetContentView(R.layout.activity_video_layout);
        setTitleText("视频");

        initView();
    }

    private void initView() {
        // Only the "more" entry gets its listener here; each featured slot gets its listener later
        // in onSuccess, once its data exists.
        findViewById(R.id.hudong_video_more).setOnClickListener(this);

        hotVdeoImg[0] = (ImageView) findViewById(R.id.video_hot1_img);
        hotVdeoImg[1] = (ImageView) findViewById(R.id.video_hot2_img);
        hotVdeoImg[2] = (ImageView) findViewById(R.id.video_hot3_img);
        hotVdeoImg[3] = (ImageView) findViewById(R.id.video_hot4_img);

        hotVdeoTile[0] = (TextView) findViewById(R.id.video_hot1_title);
        hotVdeoTile[1] = (TextView) findViewById(R.id.video_hot2_title);
        hotVdeoTile[2] = (TextView) findViewById(R.id.video_hot3_title);
        hotVdeoTile[3] = (TextView) findViewById(R.id.video_hot4_title);

        hotVdeoSummary[0] = (TextView) findViewById(R.id.video_hot1_summary);
        hotVdeoSummary[1] = (TextView) findViewById(R.id.video_hot2_summary);
        hotVdeoSummary[2] = (TextView) findViewById(R.id.video_hot3_summary);
        hotVdeoSummary[3] = (TextView) findViewById(R.id.video_hot4_summary);

        videoList = (ListView) findViewById(R.id.video_list);
        // Created empty; its rows come from the success callback in getData.
        adapter = new VideoAdapter(getApplicationContext());
        videoList.setAdapter(adapter);
        videoList.setFocusable(false);
        // Runs last, so every slot view and the adapter exist before the response can arrive.
        getData();
    }

    private void getData() {
        // Anonymous subclass whose instance initializer runs during construction, so params and
        // the listener are set before start() is called on the finished object.
        new AHttpReqest(this, "http://server.example:8080/interactive/getAllVedio", true) {
            @Override
            protected void save(JSONObject json) {

            }

            {
                params = new AjaxParams();
                // Asks from row 0; this screen requests no further rows.
                params.put("row", "0");
                setHttpRequestComplateListener(new HttpRequestCompleteListener() {
                    @Override
                    public void onStart() {
                        Log.d("onStart : ", "onStart");
                    }

                    @Override
                    public void onSuccess(Object responseObject) {
                        if (responseObject != null) {
                            JSONObject jsonObject = JSONObject.parseObject(
                                    responseObject.toString());
                            Log.e("jsonObject -:>", jsonObject.toString());
                            // Status 0 is success, a negative status shows the shared error
                            // dialog, and a positive status shows the server's message as a toast.
                            if (jsonObject.getInteger("status") == 0) {
                                content.setVisibility(View.VISIBLE);
                                JSONObject jsonData = jsonObject.getJSONObject("data");
                                // The live videos are a JSON array read as a string from inside
                                // data and then parsed again into beans.
                                liveList = JSONObject.parseArray(
                                        jsonData.getString("liveVedio"), VideoBean.class);

                                // len ends up as min(4, size): with 6 live videos it stays 4; with
                                // 2 it becomes 2, and slots 2 and 3 keep their layout contents and
                                // get no listener.
                                int len = 4;
                                if (liveList.size() <= 4) {
                                    len = liveList.size();
                                }

                                for (int i = 0; i < len; i++) {
                                    VideoBean bean = liveList.get(i);
                                    ImageLoader.getInstance().displayImage(
                                            bean.getImage_path(), hotVdeoImg[i],
                                            BaseApplication.getDisplayImageOptions());
                                    hotVdeoTile[i].setText(bean.getTitle());
                                    hotVdeoSummary[i].setText(bean.getSummary());
                                    // only a filled slot opens the player
                                    ((View) hotVdeoImg[i].getParent()).setOnClickListener(VideoActivity.this);
                                }

                                // The second array, under "vedio", feeds the list below the slots
                                // and does not depend on how many featured slots were filled.
                                List<VideoBean> videos = JSONObject.parseArray(
                                        jsonData.getString("vedio"), VideoBean.class);
                                adapter.setData(videos);
                                // Runs after setData, so it works on the list as it now holds the
                                // new rows.
                                MyTool.setListViewHeight(videoList);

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

    @Override
    public void onClick(View v) {
        // Cases video_hot1 to video_hot4 read liveList entries 0 to 3 and pass that entry's url as
        // the "video" extra.
        switch (v.getId()) {
            case R.id.hudong_video_more:
                Intent intent = new Intent(this, VideoListActivity.class);
                startActivity(intent);
                break;

            case R.id.video_hot1:
                intent = new Intent(this, VideoPlayer.class);
                intent.putExtra("video", liveList.get(0).getUrl());
                startActivity(intent);
                break;

            case R.id.video_hot2:
                intent = new Intent(this, VideoPlayer.class);
                intent.putExtra("video", liveList.get(1).getUrl());
                startActivity(intent);
                break;

            case R.id.video_hot3:
                intent = new Intent(this, VideoPlayer.class);
                intent.putExtra("video", liveList.get(2).getUrl());
                startActivity(intent);
                break;

            case R.id.video_hot4:
                intent = new Intent(this, VideoPlayer.class);
                intent.putExtra("video", liveList.get(3).getUrl());
                startActivity(intent);

                break;

            // Both "more" ids open the same full list screen.
            case R.id.video_zubo_video_more:
                intent = new Intent(this, VideoListActivity.class);
                startActivity(intent);
                break;
        }
    }
}
