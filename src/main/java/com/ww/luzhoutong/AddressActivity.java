/*
 * Shows the user's saved addresses in a list fetched from the server and opens an editor for
 * adding or changing one. getData replaces mData with the parsed response and then notifies the
 * adapter. The adapter draws each AddressBean, marks the default one, and launches the editor with
 * that bean when its edit button is tapped. When the editor returns any result other than cancel,
 * the list is fetched again, so additions and edits show up on return.
 */
package com.ww.luzhoutong;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.AddressBean;
import com.cn.ww.http.HttpRequestCompleteListener;
import com.cn.ww.http.request.AHttpReqest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddressActivity extends TitleActivity {

    private ListView mlist;
    private List<AddressBean> mData = new ArrayList<>();
    /**
     * One holder field is shared by all rows and reassigned in every getView call; it only refers
     * to the current row's views during that call.
     */
    private ViewHolder mHolder;

    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A newly inflated row stores its holder as a tag, so a recycled row skips the
            // findViewById lookups.
            if (convertView == null) {
                mHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_address,null);
                mHolder.address = (TextView) convertView.findViewById(R.id.address);
                mHolder.contact = (TextView) convertView.findViewById(R.id.contact);
                mHolder.edit = (LinearLayout) convertView.findViewById(R.id.edit);
                mHolder.text = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            AddressBean bean = mData.get(position);
            // Only an is_default of "1" shows the default marker. Any other value hides it, which
            // recycled rows need because they may carry a visible marker.
            if (bean.getIs_default().equals("1")) {
                mHolder.text.setVisibility(View.VISIBLE);
            } else {
                mHolder.text.setVisibility(View.GONE);
            }
            mHolder.contact.setText(bean.getName() + "     " + bean.getMobile());
            mHolder.address.setText(bean.getAddress() + bean.getAddress_ext());
            // The listener is bound again on every call, so a recycled row edits the bean at its
            // current position. Request code 1 marks an edit, and 2 marks an add.
            mHolder.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(_this, AddressDescActivity.class);
                    intent.putExtra("data", (Serializable) mData.get(position));
                    startActivityForResult(intent,1);
                }
            });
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("地址列表");
        SetContentView(R.layout.activity_address);
        title_right.setVisibility(View.VISIBLE);
        title_right.setImageResource(R.drawable.add_contact);
        title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(_this, AddressDescActivity.class);
                startActivityForResult(intent,2);
            }
        });
        init();
        getData();
    }

    private void init() {
        mlist = (ListView) FindViewById(R.id.list);
        mlist.setAdapter(mAdapter);
    }

    private void getData() {
        new AHttpReqest(this, "http://app.example:8080/mall/getAddress", true) {
            {
                setHttpRequestComplateListener(new HttpRequestCompleteListener() {
                    @Override
                    public void onSuccess(Object responseObject) {
                        if (responseObject != null) {
                            Log.e("aaaa", responseObject.toString());
                            JSONObject jsonObject = JSONObject.parseObject(responseObject.toString());
                            // Status 0 replaces the list as a whole, so a refresh never duplicates
                            // entries. A negative status shows errorDialog, and a positive one
                            // toasts the message. A failed request leaves the current list
                            // unchanged.
                            if (jsonObject.getInteger("status") == 0) {
                                String arrString = jsonObject.getJSONArray("data").toString();
                                List<AddressBean> list = JSONArray.parseArray(arrString, AddressBean.class);
                                mData.clear();
                                mData.addAll(list);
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

            @Override
            protected void save(JSONObject json) {

            }
        }.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for both the edit (1) and add (2) requests land here; any result other than
        // cancel fetches the list again.
        if(resultCode != RESULT_CANCELED){
            getData();
        }
    }
    /**
     * Caches the four views of one row, so they are found once when the row is inflated.
     */
    class ViewHolder{
        LinearLayout edit;
        TextView text;
        TextView address;
        TextView contact;
    }
}
