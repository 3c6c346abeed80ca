/*
 * Lists job posts in a pull-to-refresh list, either recruitment or job-seeking, depending on type.
 * The constructor stores type in the arguments and onCreate reads it back, so the value survives
 * when the system recreates the fragment. type chooses the title prefix and is sent both to the
 * server and to DetailsActivity. Pull-down requests row "0" and replaces mData with the result,
 * while pull-up requests the _row returned with the last page and appends it, with 0 meaning no
 * more pages. Tapping a row opens DetailsActivity with TYPE 2.
 */
package com.ww.luzhoutong.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.JobBean;
import com.cn.ww.http.HttpRequestCompleteListener;
import com.cn.ww.http.request.AHttpReqest;
import com.cn.ww.http.request.AjaxParams;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ww.luzhoutong.DetailsActivity;
import com.ww.luzhoutong.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:招聘求职
 */
public class RecruitmentFragment extends BaseFragment {
    // 数据List
    private List<JobBean> mData = new ArrayList<JobBean>();
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    private BaseAdapter mAdapter;
    /**
     * Holder of the row most recently bound by getView; it is reassigned on every call.
     */
    private ViewHolder mHolder;
    // 系统重建时调用, type 由 onCreate 从 arguments 取回
    public RecruitmentFragment() {
        this(0);
    }
    // 分页的row值
    private int _row;
    /**
     * 0 selects recruitment posts and any other value selects job-seeking posts, both for the
     * title prefix and for the server query.
     */
    private int type;
    // 是否准备好
    private boolean isPrepared;
    /**
     * Writes type into the arguments as well as the field, so onCreate can restore it after the
     * no-argument constructor runs.
     */
    public RecruitmentFragment(int type) {
        this.type = type;
        Bundle args = new Bundle();
        args.putInt("type", type);
        setArguments(args);
        mAdapter = new BaseAdapter() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A view is inflated and its children looked up only when the list has no view to
                // reuse; a reused view brings its holder back through the tag.
                if (convertView == null) {
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.recruitment_list_item_layout, null);
                    mHolder = new ViewHolder();
                    mHolder.text = (TextView) convertView.findViewById(R.id.text);
                    mHolder.mTitle = (TextView) convertView.findViewById(R.id.recruitment_list_item_title);
                    mHolder.mName = (TextView) convertView.findViewById(R.id.recruitment_list_item_name);
                    convertView.setTag(mHolder);
                } else {
                    mHolder = (ViewHolder) convertView.getTag();
                }
                JobBean jobBean = mData.get(position);
                if (RecruitmentFragment.this.type == 0) {
                    mHolder.mTitle.setText("【招聘】" + jobBean.getTitle());
                } else {
                    mHolder.mTitle.setText("【求职】" + jobBean.getTitle());
                }
                // Both salaries equal to "0" means negotiable, shown as 面议. Otherwise the range is
                // shown, e.g. "3000" and "5000" become "3000~5000元/月".
                if (jobBean.getMin_salary().equals("0") && jobBean.getMax_salary().equals("0")) {
                    mHolder.text.setText("面议");
                } else {
                    mHolder.text.setText(jobBean.getMin_salary() + "~" + jobBean.getMax_salary() + "元/月");
                }
                mHolder.mName.setText(jobBean.getDescription());
                return convertView;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public Object getItem(int position) {
                return mData.get(position);
            }

            @Override
            public int getCount() {
                return mData.size();
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overwrites the field with the saved value, so a recreated fragment keeps its list kind.
        type = getArguments().getInt("type");
    }

    /**
     * 加载数据
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_mall_1, null);
        init(view);
        isPrepared = true;
        lazyLoad();
        return view;
    }

    @Override
    protected void lazyLoad() {
        // Besides the built view and an empty list, this also requires the inherited isVisible
        // flag, so a fragment that is not showing does not fetch.
        if (isPrepared && isVisible) {
            if (mData.size() <= 0) {
                mPullToRefreshListView.setRefreshing(true);
            }
        }
    }

    private void init(View v) {
        mPullToRefreshListView = (PullToRefreshListView) v.findViewById(R.id.pulltorefreshlistview);
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 第一页的结果替换 mData(见 getData), 刷新期间及失败时原有数据仍显示
                getData("0");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A nonzero _row is the next page the server announced; 0 ends the pull after one
                // second with a "no more" toast.
                if (_row != 0) {
                    getData(String.valueOf(_row));
                } else {
                    Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPullToRefreshListView.onRefreshComplete();
                        }
                    }, 1000);
                }
            }
        });
        mListView = mPullToRefreshListView.getRefreshableView();
        mListView.setAdapter(mAdapter);
        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), DetailsActivity.class);
                intent.putExtra("TYPE", 2);// 类型:2为招聘求职
                // Positions from the pull-to-refresh list are offset by one, e.g. the first job
                // arrives as position 1 and maps to mData.get(0).
                intent.putExtra("data", mData.get(position - 1));
                intent.putExtra("type_", type);
                startActivity(intent);
            }
        });
    }

    /**
     * 获取数据
     */
    private void getData(final String row) {
        // Replace or append is decided by the row value itself: "0" means first page.
        new AHttpReqest(getActivity(), "http://server.example:8080/job/getJobList", false) {

            @Override
            protected void save(JSONObject json) {

            }

            {
                params = new AjaxParams();
                params.put("row", row);
                params.put("type", String.valueOf(type));
                setHttpRequestComplateListener(new HttpRequestCompleteListener() {

                    @Override
                    public void onSuccess(Object responseObject) {
                        if (responseObject != null) {
                            Log.e("aaaa", responseObject.toString());
                            JSONObject jsonObject = JSONObject.parseObject(responseObject.toString());
                            if (jsonObject.getInteger("status") == 0) {
                                String arrString = jsonObject.getJSONArray("data").toString();
                                List<JobBean> list = JSONArray.parseArray(arrString, JobBean.class);
                                _row = JSONObject.parseObject(responseObject.toString()).getJSONObject("pagenation").getInteger("row");
                                Log.e("row", String.valueOf(row));
                                // Any other row appends, e.g. a pull-up sending "10" adds the next
                                // page after the existing jobs.
                                if ("0".equals(row)) {
                                    mData.clear();
                                }
                                mData.addAll(list);
                                mAdapter.notifyDataSetChanged();
                            } else if (jsonObject.getInteger("status") < 0) {
                                errorDialog.show();
                            } else {
                                showToast(jsonObject.getString("message"));
                            }
                            mPullToRefreshListView.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onStart() {
                        Log.d("onStart : ", "onStart");
                    }

                    @Override
                    public void onFail(int errorCode) {
                        // Only the refresh indicator is ended. No message is shown and mData stays
                        // as it was.
                        mPullToRefreshListView.onRefreshComplete();
                    }
                });
            }
        }.start();
    }

    /**
     * Caches one row's three text views and is stored as the row view's tag.
     */
    private class ViewHolder {
        TextView mTitle;
        TextView mName;
        TextView text;
    }
}
