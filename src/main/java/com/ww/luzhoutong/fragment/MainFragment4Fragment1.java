/*
 * Shows an interactive page made of a list whose header holds four hot-video slots, a row of host
 * avatars and a per-host menu, with topic rows in the body. initView binds the header views,
 * attaches CircleAdapter and starts the hot-video and topic requests. The host list is fetched
 * only from lazyLoad, once the view exists and the fragment is visible. Each response is parsed
 * with fastjson into beans and treated the same way: status 0 fills views, a negative status shows
 * errorDialog, and any other status toasts the server message. The avatar taps record selectHost,
 * which the menu clicks then pass on to other activities.
 */
package com.ww.luzhoutong.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.AnchorBean;
import com.cn.ww.bean.HostBean;
import com.cn.ww.bean.TopicBean;
import com.cn.ww.bean.VideoBean;
import com.cn.ww.http.HttpRequestCompleteListener;
import com.cn.ww.http.request.AHttpReqest;
import com.cn.ww.http.request.AjaxParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ww.luzhoutong.BaseApplication;
import com.ww.luzhoutong.ChatActivity;
import com.ww.luzhoutong.CircleActivity;
import com.ww.luzhoutong.CircleZhuboActivity;
import com.ww.luzhoutong.R;
import com.ww.luzhoutong.VideoActivity;
import com.ww.luzhoutong.VideoPlayer;
import com.ww.luzhoutong.VideoZhuboActivity;
import com.ww.luzhoutong.adapter.CircleAdapter;
import com.ww.luzhoutong.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MainFragment4Fragment1 extends BaseFragment implements View.OnClickListener {
    private ListView mListView;
    private CircleAdapter adapter;
    private LayoutInflater mInflater;
    /**
     * Set only after initView has bound every header view, so lazyLoad can tell when it is safe to
     * fill them.
     */
    private boolean isPrepared;    //标志位，标志已经初始化完成
    private View mainView;
    /**
     * Replaced wholesale by each host-list response; setHost rebuilds the avatar row from it.
     */
    private List<HostBean> hostData = new ArrayList<HostBean>();

    /**
     * Index of the avatar whose menu was last opened, read from that avatar's tag; starts at 0.
     */
    private int selectInt;
    private LinearLayout linear;
    /**
     * Host shown in the menu panel, passed as the "data" extra by the four menu clicks; it stays
     * null until an avatar has been tapped.
     */
    private HostBean selectHost;
    private LinearLayout linearAvatar;
    private TextView hostName;
    private TextView hostProgram;
    private ImageView[] hotVdeoImg = new ImageView[4];
    private TextView[] hotVdeoTile = new TextView[4];
    private TextView[] hotVdeoSummary = new TextView[4];
    private ImageView[] cirleImages = new ImageView[9];

    /**
     * Replaced by each hot-video response; onClick reads slots 0 to 3 from it by fixed position.
     */
    List<VideoBean> hotVideos = new ArrayList<VideoBean>();
    List<AnchorBean> host = new ArrayList<AnchorBean>();
    /**
     * The list header inflated in initView, kept so the hot-video callback can find the slot views
     * by id.
     */
    View headView;
    private HorizontalScrollView scrollView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding comes before lazyLoad because setHost writes into linearAvatar, hostName and the
        // other header views that initView looks up.
        View view = inflater.inflate(R.layout.fragment4_1, null);
        mInflater = inflater;
        mainView = view;
        initView(view);
        // Marking ready and calling lazyLoad at once means a fragment that is already visible
        // loads its hosts now, not on a later visibility change.
        isPrepared = true;
        lazyLoad();
        return view;
    }

    @Override
    protected void lazyLoad() {
        // Both flags must hold: isPrepared keeps the host request from landing before the header
        // views exist, and isVisible holds the request back until the page is shown.
        if (!isPrepared || !isVisible) {
            return;
        } else {
            getHostList();
        }

    }

    private void initView(View view) {
        mListView = (ListView) view.findViewById(R.id.content_list_view);
        // The whole upper part of the page is a ListView header, so it scrolls together with the
        // topic rows that CircleAdapter supplies.
        View hView = mInflater.inflate(R.layout.fragment_mainfragment4_fragment1, null);
        mListView.addHeaderView(hView);
        headView = hView;

        // 直播视频 更多
        hView.findViewById(R.id.hudong_video_more).setOnClickListener(this);
        // 主播动态 更多
        hView.findViewById(R.id.hudong_zhubo_more).setOnClickListener(this);
        // 主播动态 专区
        hView.findViewById(R.id.hudong_zhubu_meun_quanzi).setOnClickListener(this);
        // 主播动态 视频
        hView.findViewById(R.id.hudong_zhubu_meun_video).setOnClickListener(this);
        // 主播动态 互动
        hView.findViewById(R.id.hudong_zhubu_meun_hudong).setOnClickListener(this);
        // 主播动态 私信
        hView.findViewById(R.id.hudong_zhubu_meun_siliao).setOnClickListener(this);

        hotVdeoImg[0] = (ImageView) hView.findViewById(R.id.video_hot1_img);
        hotVdeoImg[1] = (ImageView) hView.findViewById(R.id.video_hot2_img);
        hotVdeoImg[2] = (ImageView) hView.findViewById(R.id.video_hot3_img);
        hotVdeoImg[3] = (ImageView) hView.findViewById(R.id.video_hot4_img);

        hotVdeoTile[0] = (TextView) hView.findViewById(R.id.video_hot1_title);
        hotVdeoTile[1] = (TextView) hView.findViewById(R.id.video_hot2_title);
        hotVdeoTile[2] = (TextView) hView.findViewById(R.id.video_hot3_title);
        hotVdeoTile[3] = (TextView) hView.findViewById(R.id.video_hot4_title);

        hotVdeoSummary[0] = (TextView) hView.findViewById(R.id.video_hot1_summary);
        hotVdeoSummary[1] = (TextView) hView.findViewById(R.id.video_hot2_summary);
        hotVdeoSummary[2] = (TextView) hView.findViewById(R.id.video_hot3_summary);
        hotVdeoSummary[3] = (TextView) hView.findViewById(R.id.video_hot4_summary);

        // Starts with no rows; getTopic fills it through setData when its response arrives.
        adapter = new CircleAdapter(getActivity());
        mListView.setAdapter(adapter);
        mListView.setFocusable(false);

        linear = (LinearLayout) hView.findViewById(R.id.linear);
        linearAvatar = (LinearLayout) hView.findViewById(R.id.linearAvatar);
        hostName = (TextView) hView.findViewById(R.id.text1);
        hostProgram = (TextView) hView.findViewById(R.id.text2);
        scrollView = (HorizontalScrollView) hView.findViewById(R.id.scrollview);
        // Unlike the host list, the hot videos and topics are requested on every view creation,
        // whatever the visibility flags say.
        getHotVideo();
        getTopic();
    }

    @Override
    public void onClick(View v) {
        // Each branch builds its own intent, and only the ids registered in initView, getHotVideo
        // or setHost ever reach this method.
        Intent intent;
        switch (v.getId()) {
            case R.id.hudong_video_more:
                intent = new Intent(getActivity(), VideoActivity.class);
                startActivity(intent);
                break;
            // These four cases can only fire after getHotVideo has registered their listeners,
            // which it does for each slot that hotVideos fills.
            case R.id.video_hot1:
                intent = new Intent(getActivity(), VideoPlayer.class);
                intent.putExtra("video", hotVideos.get(0).getUrl());
                startActivity(intent);
                break;
            case R.id.video_hot2:
                intent = new Intent(getActivity(), VideoPlayer.class);
                intent.putExtra("video", hotVideos.get(1).getUrl());
                startActivity(intent);
                break;
            case R.id.video_hot3:
                intent = new Intent(getActivity(), VideoPlayer.class);
                intent.putExtra("video", hotVideos.get(2).getUrl());
                startActivity(intent);
                break;
            case R.id.video_hot4:
                intent = new Intent(getActivity(), VideoPlayer.class);
                intent.putExtra("video", hotVideos.get(3).getUrl());
                startActivity(intent);
                break;
            case R.id.hudong_zhubu_meun_quanzi:
                intent = new Intent(getActivity(), CircleZhuboActivity.class);
                intent.putExtra("data", selectHost);
                startActivity(intent);
                break;
            case R.id.hudong_zhubu_meun_video:
                intent = new Intent(getActivity(), VideoZhuboActivity.class);
                intent.putExtra("data", selectHost);
                startActivity(intent);
                break;
            case R.id.hudong_zhubu_meun_hudong:
                intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra("data", selectHost);
                // The same chat screen serves both the interaction and the private-message
                // entries; only the "type" extra tells them apart, 1 here and 2 below.
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.hudong_zhubu_meun_siliao:
                intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra("data", selectHost);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case R.id.hudong_zhubo_more:
                intent = new Intent(getActivity(), CircleActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void getTopic() {

        // The anonymous subclass's initializer block sets params and the listener before start()
        // runs; save is left empty, so the results are handled only in onSuccess.
        new AHttpReqest(getActivity(), "http://api.example:8080/interactive/getTopicList", true) {

            {
                params = new AjaxParams();
                // The request asks for row "0"; the hot-video request sends the same value.
                params.put("row", "0");
                setHttpRequestComplateListener(new HttpRequestCompleteListener() {
                    @Override
                    public void onSuccess(Object responseObject) {
                        if (responseObject != null) {
                            JSONObject jsonObject = JSONObject.parseObject(responseObject.toString());
                            Log.e("TopicBean json -:>", jsonObject.toString());
                            // With status 0, the "data" array is parsed into TopicBean objects and
                            // handed to the adapter, which replaces the list body.
                            if (jsonObject.getInteger("status") == 0) {
                                List<TopicBean> list = JSONObject.parseArray(jsonObject.getString("data"), TopicBean.class);
                                adapter.setData(list);
                            } else if (jsonObject.getInteger("status") < 0) {
                                errorDialog.show();
                            } else {
                                showToast(jsonObject.getString("message"));
                            }
                        }
                    }

                    @Override
                    public void onStart() {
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

    private void getHotVideo() {
        // Same request pattern as getTopic, but a success also reveals mainView and binds up to
        // four header slots.
        new AHttpReqest(getActivity(), "http://api.example:8080/interactive/getVedioList", true) {

            {
                params = new AjaxParams();
                params.put("row", "0");
                setHttpRequestComplateListener(new HttpRequestCompleteListener() {
                    @Override
                    public void onSuccess(Object responseObject) {
                        if (responseObject != null) {
                            JSONObject jsonObject = JSONObject.parseObject(responseObject.toString());
                            if (jsonObject.getInteger("status") == 0) {
                                // The root view is made visible only here, on a successful
                                // hot-video response, and not by the other two requests.
                                mainView.setVisibility(View.VISIBLE);
                                hotVideos = JSONObject.parseArray(jsonObject.getString("data"), VideoBean.class);
                                // There are four fixed slots, so at most indices 0 to 3 are read.
                                // Fewer videos leave the remaining slots as laid out, and any
                                // beyond four are not shown.
                                int[] slots = {R.id.video_hot1, R.id.video_hot2, R.id.video_hot3, R.id.video_hot4};
                                // For example, three videos fill slots 0 to 2 and leave the fourth
                                // slot without a click listener, so hotVideos.get(3) is never
                                // reached from onClick.
                                for (int i = 0; i < 4 && i < hotVideos.size(); i++) {
                                    VideoBean bean = hotVideos.get(i);
                                    // Cover images load asynchronously through the shared
                                    // ImageLoader with the app's general display options, not the
                                    // round avatar options.
                                    ImageLoader.getInstance().displayImage(bean.getImage_path(), hotVdeoImg[i], BaseApplication.getDisplayImageOptions());
                                    hotVdeoTile[i].setText(bean.getTitle());
                                    hotVdeoSummary[i].setText(bean.getSummary());
                                    // 热门视频点击: only a filled slot opens the player
                                    headView.findViewById(slots[i]).setOnClickListener(MainFragment4Fragment1.this);
                                }

                            } else if (jsonObject.getInteger("status") < 0) {
                                errorDialog.show();
                            } else {
                                showToast(jsonObject.getString("message"));
                            }
                        }
                    }

                    @Override
                    public void onStart() {
                        Log.d("onStart : ", "onStart");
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

    private void getHostList() {

        // No params are set here, unlike the other two requests; on success the parsed hosts
        // replace hostData and setHost rebuilds the row.
        new AHttpReqest(getActivity(), "http://api.example:8080/radio/getHostList", true) {

            {
                setHttpRequestComplateListener(new HttpRequestCompleteListener() {


                    @Override
                    public void onSuccess(Object responseObject) {
                        if (responseObject != null) {
                            Log.e("API_RADIO_GETHOSTLIST ", responseObject.toString());
                            JSONObject jsonObject = JSONObject.parseObject(responseObject.toString());
                            if (jsonObject.getInteger("status") == 0) {

                                // The "data" array is turned back into a JSON string and then
                                // parsed into HostBean objects.
                                String arrString = jsonObject.getJSONArray("data").toString();
                                hostData = JSONArray.parseArray(arrString, HostBean.class);
                                setHost();
                            } else if (jsonObject.getInteger("status") < 0) {
                                errorDialog.show();
                            } else {
                                showToast(jsonObject.getString("message"));
                            }
                        }
                    }


                    @Override
                    public void onStart() {
                        Log.d("onStart : ", "onStart");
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


    /**
     * Inflates one item_host per host into linearAvatar and gives each avatar a click handler that
     * toggles the shared menu panel.
     */
    private void setHost() {
        // Clearing first means that a repeated host-list response replaces the avatars rather than
        // appending a second set.
        linearAvatar.removeAllViews();
        getActivity().getLayoutInflater();
        for (int i = 0; i < hostData.size(); i++) {
            // Declared final so that each click handler keeps the bean from its own iteration.
            final HostBean hostBean = hostData.get(i);
            View view = getActivity().getLayoutInflater().inflate(R.layout.item_host, null);
            CircleImageView circle = (CircleImageView) view.findViewById(R.id.circle);
            // The tag carries the position, which the handler reads back to compare with selectInt
            // and to pick out which triangle to show.
            circle.setTag(i);
            circle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    int i = (int) v.getTag();
                    // Tapping the open host again closes the panel and puts back a touch listener
                    // that returns false, so the strip scrolls again. For example, with selectInt
                    // 1 and the panel shown, tapping avatar 1 hides it, while tapping avatar 2
                    // takes the else branch.
                    if (linear.getVisibility() == View.VISIBLE && i == selectInt) {
                        linear.setVisibility(View.GONE);
                        scrollView.setOnTouchListener(new View.OnTouchListener() {

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                return false;
                            }
                        });
                    } else {
                        // Any other tap selects that host, fills the name and program, shows the
                        // panel and stores selectHost for the menu clicks.
                        selectInt = i;
                        hostName.setText(hostBean.getName());
                        hostProgram.setText(hostBean.getProgram());
                        linear.setVisibility(View.VISIBLE);
                        selectHost = hostBean;
                        // 展开主播菜单时拦截横向滚动
                        scrollView.setOnTouchListener(new View.OnTouchListener() {

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                return true;
                            }
                        });

                    }

                    // Child j of linearAvatar is the item_host inflated for host j, so the
                    // positions line up. The cast means the root of item_host has to stay a
                    // RelativeLayout.
                    for (int j = 0; j < linearAvatar.getChildCount(); j++) {
                        ImageView imageView = (ImageView) ((RelativeLayout) linearAvatar.getChildAt(j)).findViewById(R.id.triangle);
                        // At most one triangle shows, under the tapped avatar and only while the
                        // panel is open; after a closing tap, every triangle is hidden.
                        if (i == j) {
                            if (linear.getVisibility() == View.VISIBLE) {
                                imageView.setVisibility(View.VISIBLE);
                            } else {
                                imageView.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            imageView.setVisibility(View.INVISIBLE);
                        }

                    }


                }
            });

            // Avatars use the head display options, whereas the hot-video covers use the general
            // ones.
            ImageLoader.getInstance().displayImage(hostBean.getAvatar(), circle, BaseApplication.getHeadDisplayImageOptions());
            linearAvatar.addView(view);
        }


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
