/*
 * Shows a home page with a banner carousel and nine shortcut tiles, each of which opens a feature
 * activity. The banner URLs come from one request made in onCreateView. That request parses them
 * in its save callback and then posts message 1 to a Handler, whose handleMessage hands the list
 * to the ImageCycleView. onResume and onPause start and stop the carousel cycle.
 */
package com.ww.luzhoutong.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.InformationActivityBean;
import com.cn.ww.bean.VersionBean;
import com.cn.ww.db.DBHelper;
import com.cn.ww.http.HttpRequestCompleteListener;
import com.cn.ww.http.request.AHttpReqest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ww.luzhoutong.AccidentActivity;
import com.ww.luzhoutong.BaseApplication;
import com.ww.luzhoutong.InformationActivityActivity;
import com.ww.luzhoutong.MemoActivity;
import com.ww.luzhoutong.NewsActivity;
import com.ww.luzhoutong.QuickQueryActivity;
import com.ww.luzhoutong.R;
import com.ww.luzhoutong.RecruitmentActivity;
import com.ww.luzhoutong.TourismActivity;
import com.ww.luzhoutong.TrafficActivity;
import com.ww.luzhoutong.UsedCarActivity;
import com.ww.luzhoutong.WebActivity;
import com.ww.luzhoutong.view.ImageCycleView;

import java.util.ArrayList;
import java.util.List;

public class MainFragment5 extends BaseFragment {
    private ImageCycleView mAdView;
    private ArrayList<String> mImageUrl;
    /**
     * Receives message 1 once the banner URLs are collected; mAdView is given its images only from
     * this handler.
     */
    private Handler handler;
    private static int i = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_5, null);
        // A null listener still makes the root clickable, so taps on empty areas are consumed by
        // this page.
        view.setOnClickListener(null);
        init(view);
        mAdView = (ImageCycleView) view.findViewById(R.id.pager);
        // Created before getData runs, because save appends to this list and then signals the
        // handler.
        mImageUrl = new ArrayList<>();
        // Also built before getData, so the message that save sends always has a handler to reach.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        mAdView.setImageResources(mImageUrl, mAdCycleViewListener);
                        break;
                    default:
                        break;
                }
            }
        };
        getData();
        return view;
    }

    private void init(View view) {
        LinearLayout linear1 = (LinearLayout) view.findViewById(R.id.linear1);
        LinearLayout linear2 = (LinearLayout) view.findViewById(R.id.linear2);
        LinearLayout linear3 = (LinearLayout) view.findViewById(R.id.linear3);
        LinearLayout linear4 = (LinearLayout) view.findViewById(R.id.linear4);
        LinearLayout linear5 = (LinearLayout) view.findViewById(R.id.linear5);
        LinearLayout linear6 = (LinearLayout) view.findViewById(R.id.linear6);
        LinearLayout linear7 = (LinearLayout) view.findViewById(R.id.linear7);
        LinearLayout linear8 = (LinearLayout) view.findViewById(R.id.linear8);
        LinearLayout linear9 = (LinearLayout) view.findViewById(R.id.linear9);
        linear1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 二手车
                startActivity(new Intent(getActivity(), UsedCarActivity.class));

            }
        });
        linear2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 招聘
                startActivity(new Intent(getActivity(), RecruitmentActivity.class));
            }
        });
        linear3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 旅游
                startActivity(new Intent(getActivity(), TourismActivity.class));
            }
        });
        linear4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 新闻
                startActivity(new Intent(getActivity(), NewsActivity.class));
            }
        });

        linear5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 事故
                startActivity(new Intent(getActivity(), AccidentActivity.class));
            }
        });
        linear6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 备忘录
                startActivity(new Intent(getActivity(), MemoActivity.class));
            }
        });

        linear7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 快捷查询
                startActivity(new Intent(getActivity(), QuickQueryActivity.class));
            }
        });
        linear8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 交通
                startActivity(new Intent(getActivity(), TrafficActivity.class));
            }
        });

        linear9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 违章查询
                List<VersionBean> list = DBHelper.getInstance().findAll(VersionBean.class);
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("TITLE", "违章查询");
                if (list.size() > 0) {
                    intent.putExtra("URL", list.get(0).getV_queries_uri());
                }
                startActivity(intent);
            }
        });
    }

    /**
     * Left empty, so this page loads its banners in onCreateView whether or not it is visible.
     */
    @Override
    protected void lazyLoad() {

    }

    /**
     * Every banner tap opens the same information activity; the position and view arguments are
     * ignored.
     */
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

        @Override
        public void onImageClick(int position, View imageView) {
            Intent intent = new Intent(getActivity(), InformationActivityActivity.class);
            startActivity(intent);
        }

        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            ImageLoader.getInstance().displayImage(imageURL, imageView, BaseApplication.getDisplayImageOptions());// 使用ImageLoader加载图片

        }

    };

    private void getData() {
        // onSuccess is empty here and all parsing happens in save. This is the reverse of the
        // requests in MainFragment4Fragment1.
        new AHttpReqest(getActivity(), "http://api.example:8080/msg/getIndexImg", false) {

            {
                setHttpRequestComplateListener(new HttpRequestCompleteListener() {


                    @Override
                    public void onSuccess(Object responseObject) {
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
            protected void save(JSONObject jsonObject) {

                // The status codes follow the same rule as the other requests: 0 loads the images,
                // a negative value shows errorDialog, and any other value toasts the server
                // message.
                if (jsonObject.getInteger("status") == 0) {

                    String arrString = jsonObject.getJSONArray("data").toString();
                    List<InformationActivityBean> list = JSONArray.parseArray(arrString, InformationActivityBean.class);

                    // Only the image field of each bean is kept, in response order, which becomes
                    // the carousel order.
                    for (int i = 0; i < list.size(); i++) {
                        mImageUrl.add(list.get(i).getImage());
                    }
                    try {
                        // Blocks whichever thread runs save for 2000 ms, so the banner images are
                        // set at least two seconds after the response is parsed.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Case 1 in handleMessage passes mImageUrl and the click listener to mAdView.
                    MainFragment5.this.handler.sendEmptyMessage(1);
                } else if (jsonObject.getInteger("status") < 0) {
                    errorDialog.show();
                } else {
                    showToast(jsonObject.getString("message"));
                }
            }
        }.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // mAdView is bound in onCreateView, which runs before onResume, so it is set by the time
        // the cycle starts.
        mAdView.startImageCycle();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the carousel while the page is not in the foreground; onResume starts it again.
        mAdView.pushImageCycle();
    }
}
