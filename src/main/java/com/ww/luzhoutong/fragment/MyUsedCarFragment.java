/*
 * Shows the user's own used-car listings in a pull-to-refresh list whose rows swipe open from the
 * right to reveal edit and delete buttons. Pulling down fetches the first page and replaces mData.
 * Pulling up appends the next page, using the _row value the server returned with the previous
 * page; a _row of 0 means there are no more pages. Editing opens UsedCarAddActivity for a result,
 * and a result code of 3 starts a new refresh. Deleting posts to the server and removes the row
 * locally only after the server reports success. openSwipeItem is shared between the swipe
 * listeners and the scroll listener so that an open row closes as soon as the list starts
 * scrolling.
 */
package com.ww.luzhoutong.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.PhotosBean;
import com.cn.ww.bean.UsedcarBean;
import com.cn.ww.enmu.DragEdge;
import com.cn.ww.enmu.ShowMode;
import com.cn.ww.http.HttpRequestCompleteListener;
import com.cn.ww.http.request.AHttpReqest;
import com.cn.ww.http.request.AjaxParams;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ww.luzhoutong.BaseApplication;
import com.ww.luzhoutong.DetailsActivity;
import com.ww.luzhoutong.R;
import com.ww.luzhoutong.UsedCarAddActivity;
import com.ww.luzhoutong.view.BaseSwipeAdapter;
import com.ww.luzhoutong.view.ZSwipeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:二手车fragment
 */
public class MyUsedCarFragment extends BaseFragment {
    // 数据List
    private List<UsedcarBean> mData = new ArrayList<UsedcarBean>();
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    /**
     * Built in the constructor and attached to the list in init, so it already exists before any
     * view is created.
     */
    private BaseAdapter mAdapter;
    // 分页的row值
    private int _row;
    // 是否准备好
    private boolean isPrepared;

    /**
     * The row whose swipe menu is currently open, or null. onOpen and onClose in fillValues keep
     * it current, and the scroll listener in init reads it.
     */
    private ZSwipeItem openSwipeItem = null;

    /**
     * Holder of the row most recently bound by fillValues. It is overwritten on every bind, so the
     * click listeners capture bean and position rather than reading this field later.
     */
    private ViewHolder mHolder;
    /**
     * Caches the child views of one row. It is stored as the row view's tag, so the findViewById
     * lookups run only the first time a view is bound.
     */
    private class ViewHolder{

        LinearLayout del;
        ImageView image;
        TextView title;
        TextView date;
        TextView mileage;
        TextView price;
        ZSwipeItem swipeItem;
        LinearLayout edit;
    }
    public MyUsedCarFragment() {

        mAdapter = new BaseSwipeAdapter() {

            @Override
            public long getItemId(int position) {
                // Ids are plain list positions, so they shift when a row is deleted.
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

            @Override
            public int getSwipeLayoutResourceId(int position) {
                // The same id that fillValues looks up as swipeItem inside the inflated row.
                return R.id.swipe_item;
            }

            @Override
            public View generateView(int position, ViewGroup parent) {
                // Inflating with the parent but without attaching lets the row take the list's
                // layout params while the adapter decides where the view goes.
                return _this.getLayoutInflater().inflate(R.layout.item_activity_used_car2, parent, false);
            }

            @Override
            public void fillValues(final int position, final View convertView) {
                    /**
                     * 一定要加getTag的判断
                     */
                if (convertView.getTag() != null) {
                    mHolder = (ViewHolder) convertView.getTag();
                    Log.e("hei", "asdasd");
                } else {
                    // First bind of a freshly generated view: look up every child once and park
                    // the holder on the view's tag.
                    mHolder = new ViewHolder();
                    mHolder.swipeItem = (ZSwipeItem) convertView.findViewById(R.id.swipe_item);
                    mHolder.image = (ImageView) convertView.findViewById(R.id.used_car_list_item_icon);
                    mHolder.title = (TextView) convertView.findViewById(R.id.used_car_list_item_title);
                    mHolder.date = (TextView) convertView.findViewById(R.id.used_car_list_item_date);
                    mHolder.mileage = (TextView) convertView.findViewById(R.id.used_car_list_item_mileage);
                    mHolder.price = (TextView) convertView.findViewById(R.id.used_car_list_item_price);
                    mHolder.edit = (LinearLayout) convertView.findViewById(R.id.edit);
                    mHolder.del = (LinearLayout) convertView.findViewById(R.id.delete);
                    convertView.setTag(mHolder);
                }

                //设置一:
                mHolder.swipeItem.setShowMode(ShowMode.PullOut);

                //设置二:
                mHolder.swipeItem.setDragEdge(DragEdge.Right);

                // Captured as final so that the edit and delete listeners act on the car bound to
                // this row.
                final UsedcarBean bean = mData.get(position);
                // 先显示占位图, 无照片的车不会留着复用行上一辆车的图片
                ImageLoader.getInstance().displayImage(null, mHolder.image, BaseApplication.getDisplayImageOptions());
                // getPhotos holds a JSON array of PhotosBean as a string, and only the first
                // entry's photo is shown. An empty string skips parsing, and an empty array parses
                // to an empty list; in both cases the placeholder set just above stays.
                if (bean.getPhotos().length()!=0){
                    Log.e("bean.getPhotos()",bean.getPhotos());
                    List<PhotosBean> photos = JSONArray.parseArray(bean.getPhotos(), PhotosBean.class);
                    if (photos.size()!=0){
                        ImageLoader.getInstance().displayImage(photos.get(0).getPhoto(),mHolder.image,BaseApplication.getDisplayImageOptions());
                    }
                }
                mHolder.title.setText(bean.getTitle());// 标题
                // The units are appended to the raw values, e.g. a mileage of 5 is shown as "5公里".
                mHolder.date.setText(bean.getRegistration_date() + "年");// 生产日期
                mHolder.mileage.setText(bean.getMileage() + "公里");// 车程
                mHolder.price.setText(bean.getPrice() + "万");// 费用
                // Rows are recycled, so a view reused from a row that was swiped open would
                // otherwise still show its buttons.
                mHolder.swipeItem.close();


                // One listener serves both buttons and dispatches on the clicked view's id.
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.edit://编辑
                                Intent editIntent = new Intent(_this,UsedCarAddActivity.class);
                                editIntent.putExtra("data",bean);
                                // Uses request code 3. onActivityResult checks only the result
                                // code, so the edit screen must finish with result code 3 for the
                                // list to reload.
                                startActivityForResult(editIntent, 3);
                                break;
                            case R.id.delete:
                                // The server identifies the car by its id as a string. The
                                // position is kept so that the row can be removed from mData once
                                // the server confirms.
                                deleteUsedCar(String.valueOf(bean.getId()),position);
                                break;
                            default:
                                break;
                        }
                    }
                };
                //设置删除和编辑按钮
                mHolder.del.setOnClickListener(listener);
                mHolder.edit.setOnClickListener(listener);

                // A tap anywhere else on the row opens DetailsActivity with TYPE 1 and the car at
                // this position.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(_this, DetailsActivity.class);
                        intent.putExtra("TYPE",1);//类型:1为二手车
                        intent.putExtra("data", mData.get(position));
                        startActivity(intent);
                    }
                });
                // Keeps openSwipeItem pointing at whichever row's menu is open, so that there is
                // only ever one row for the scroll listener to close.
                mHolder.swipeItem.addSwipeListener(new ZSwipeItem.SwipeListener() {
                    @Override
                    public void onStartOpen(ZSwipeItem layout) {
                    }
                    @Override
                    public void onOpen(ZSwipeItem layout) {
                        //当其中一个打开的时候就把点的那个的位置记录下来
                        openSwipeItem = layout;
                    }
                    @Override
                    public void onStartClose(ZSwipeItem layout) {
                    }
                    @Override
                    public void onClose(ZSwipeItem layout) {
                        //当关闭的时候 默认为空
                        openSwipeItem = null;
                    }
                    @Override
                    public void onUpdate(ZSwipeItem layout, int leftOffset, int topOffset) {
                    }
                    @Override
                    public void onHandRelease(ZSwipeItem layout, float xvel, float yvel) {
                    }
                });
            }
        };
    }

    // 编辑成功(resultCode 3)后重新加载
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 3) {
            // Shows the refresh indicator and starts a refresh through the listener registered in
            // init, which reloads the edited data from the server.
            mPullToRefreshListView.setRefreshing(true);
        }
    }

    /**
     * 加载数据
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pulltorefresh_list, null);
        init(view);
        // isPrepared is set only after init, so lazyLoad never touches mPullToRefreshListView
        // before it exists.
        isPrepared = true;
        lazyLoad();
        return view;
    }

    @Override
    protected void lazyLoad() {
        // Loads only after the view is built and only when nothing is loaded yet, so coming back
        // to this fragment keeps the current list instead of fetching again.
        if (isPrepared) {
            if (mData.size() <= 0) {
                mPullToRefreshListView.setRefreshing(true);
            }
        }
    }

    private void init(View v) {
        mPullToRefreshListView = (PullToRefreshListView) v.findViewById(R.id.pulltorefreshlistview);
        // BOTH enables pull-down for reloading and pull-up for paging, and each pull arrives at
        // its own callback below.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData(false, "0");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A _row of 0 means the last response reported no further page. The pull has
                // already put the list into the refreshing state, so onRefreshComplete is still
                // called, one second later, to end it.
                if (_row == 0) {
                    Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPullToRefreshListView.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    // Requests the page the server pointed to with the previous response,
                    // appending to mData.
                    getData(true, String.valueOf(_row));
                }
            }
        });
        mListView = mPullToRefreshListView.getRefreshableView();
        registerForContextMenu(mListView);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Closes the open swipe menu as soon as the user drags or flings the list. The
                // idle state is ignored, and nothing happens when no row is open.
                if (openSwipeItem != null) {
                    switch (scrollState) {
                        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:  //手指触屏并拖动
                            openSwipeItem.close();
                            break;
                        case AbsListView.OnScrollListener.SCROLL_STATE_FLING://手指轻轻滑动
                            openSwipeItem.close();
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * 获取数据
     */
    private void getData(final boolean up, final String row) {
        // The instance initializer runs when the anonymous AHttpReqest is constructed, so params
        // and the listener are in place before start() is called. up selects append mode (true) or
        // replace mode (false).
        new AHttpReqest(_this, "http://server.example:8080/usedcar/getUsedcarList", false) {

            @Override
            protected void save(JSONObject json) {

            }

            {
                params = new AjaxParams();
                if (up) {
                    // In append mode the offset comes from the current list size, e.g. with 10
                    // cars loaded it sends "9"; in replace mode it is always "0".
                    params.put("offset", String.valueOf(mData.size() - 1));
                } else {
                    params.put("offset", "0");
                }
                params.put("row", row);
                // Fixed filter values that are sent with every page request.
                params.put("step", "10");
                params.put("deleted", "0");
                params.put("issuer", "1");
                setHttpRequestComplateListener(new HttpRequestCompleteListener() {

                    @Override
                    public void onSuccess(Object responseObject) {
                        if (responseObject != null) {
                            Log.e("aaaa", responseObject.toString());
                            JSONObject jsonObject = JSONObject.parseObject(responseObject.toString());
                            // A status of 0 is success. A negative status shows errorDialog, and
                            // any positive status shows the server's message. The refresh
                            // indicator is ended in all three cases, but only when a response
                            // object arrived.
                            if (jsonObject.getInteger("status") == 0) {
                                String arrString = jsonObject.getJSONArray("data").toString();
                                List<UsedcarBean> list = JSONArray.parseArray(arrString, UsedcarBean.class);
                                // The next-page marker is read from pagenation.row in the same
                                // response; a value of 0 is what disables further pull-ups.
                                _row = JSONObject.parseObject(responseObject.toString()).getJSONObject("pagenation").getInteger("row");
                                Log.e("row", String.valueOf(row));
                                // A reload clears the old rows only once the new page has arrived,
                                // so they stay visible while the request runs and after a failure.
                                if (!up) {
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
                        // A network failure ends the refresh indicator and leaves mData untouched.
                        mPullToRefreshListView.onRefreshComplete();
                        showToast("网络连接错误，请检查网络。");
                    }
                });
            }
        }.start();
    }

    /**
     * Posts the car's id for removal. The local row at position is removed only when the server
     * returns status 0, and the hint dialog confirms the deletion.
     */
    private void deleteUsedCar(final String used_id, final int position) {
        new AHttpReqest(getActivity(), "http://server.example:8080/usedcar/removeUsedCar", true) {

            @Override
            protected void save(JSONObject json) {

            }

            {
                params = new AjaxParams();
                params.put("used_id", String.valueOf(used_id));
                setHttpRequestComplateListener(new HttpRequestCompleteListener() {

                    @Override
                    public void onSuccess(Object responseObject) {
                        if (responseObject != null) {
                            Log.e("aaaa", responseObject.toString());
                            JSONObject jsonObject = JSONObject.parseObject(responseObject.toString());
                            if (jsonObject.getInteger("status") == 0) {
                                hintDialog.setMessage("删除成功");
                                hintDialog.show();
                                // The position was captured when the row was bound, and removing
                                // it shifts every later row up by one.
                                mData.remove(position);
                                mAdapter.notifyDataSetChanged();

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
        }.start();
    }
}
