/*
 * Lists hosts by avatar and name and lets one row at a time expand into a menu of four options.
 * The select field holds the expanded position, and a row tap toggles it and redraws, so every
 * row's state is rebuilt from that field. Each option opens a screen for the row's HostBean,
 * passed under data: the circle or video screens, or ChatActivity with type 1 or 2. checkRTSP asks
 * the server whether a video is still live before it opens the player.
 */
package com.ww.luzhoutong.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.HostBean;
import com.cn.ww.bean.VideoBean;
import com.cn.ww.http.HttpRequestCompleteListener;
import com.cn.ww.http.request.AHttpReqest;
import com.cn.ww.http.request.AjaxParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ww.luzhoutong.BaseApplication;
import com.ww.luzhoutong.ChatActivity;
import com.ww.luzhoutong.CircleZhuboActivity;
import com.ww.luzhoutong.LivePlayActivity;
import com.ww.luzhoutong.R;
import com.ww.luzhoutong.VideoZhuboActivity;

import java.util.ArrayList;
import java.util.List;

public class HostListAdapter extends BaseAdapter {

    /**
     * Position of the expanded row, or -1 when no row is expanded.
     */
    private int select = -1;
    private LayoutInflater inflater;
    private List<HostBean> data = new ArrayList<>();
    private Context mContext;

    public HostListAdapter(Context context) {
        super();
        inflater = LayoutInflater.from(context);
        mContext = context;
    }

    public List<HostBean> getData() {
        return data;
    }

    public void setData(List<HostBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // position and bean are final so the listeners created below capture this bind's row. The
        // listeners are set again on every bind, so a recycled view never keeps another row's
        // target.
        final HostBean bean = data.get(position);
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.item_host_list, null);
            holder.img = (ImageView) convertView.findViewById(R.id.avstar);
            holder.tag = (ImageView) convertView
                    .findViewById(R.id.host_listitem_tag);
            holder.name = (TextView) convertView.findViewById(R.id.text1);

            holder.optionLayout = convertView
                    .findViewById(R.id.view_option_rl);
            holder.option1 = convertView
                    .findViewById(R.id.hudong_zhubu_meun_quanzi);
            holder.option2 = convertView
                    .findViewById(R.id.hudong_zhubu_meun_video);
            holder.option3 = convertView
                    .findViewById(R.id.hudong_zhubu_meun_hudong);
            holder.option4 = convertView
                    .findViewById(R.id.hudong_zhubu_meun_siliao);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        ImageLoader.getInstance().displayImage(bean.getAvatar(), holder.img, BaseApplication.getDisplayImageOptions());
        holder.name.setText(bean.getName());
        // Both branches set both the option layout and the tag icon, because a recycled row may
        // arrive expanded or collapsed.
        if (position == select) {
            holder.optionLayout.setVisibility(View.VISIBLE);
            holder.tag.setImageResource(R.drawable.btn_roundedrectanglecopy);
        } else {
            holder.tag.setImageResource(R.drawable.btn_down);
            holder.optionLayout.setVisibility(View.GONE);
        }

        // One listener serves all four options and chooses the target activity by the clicked
        // view's id, after putting the bean under data.
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("data", bean);
                switch (v.getId()) {
                    case R.id.hudong_zhubu_meun_quanzi:
                        intent.setClass(mContext, CircleZhuboActivity.class);
                        break;

                    case R.id.hudong_zhubu_meun_video:
                        intent.setClass(mContext, VideoZhuboActivity.class);
                        break;

                    case R.id.hudong_zhubu_meun_hudong:
                        intent.setClass(mContext, ChatActivity.class);
                        // Both chat options open the same activity and differ only in the type
                        // extra, 1 or 2.
                        intent.putExtra("type", 1);
                        break;

                    case R.id.hudong_zhubu_meun_siliao:
                        intent.setClass(mContext, ChatActivity.class);
                        intent.putExtra("type", 2);
                        break;

                    default:
                        break;
                }
                mContext.startActivity(intent);
            }
        };

        holder.option1.setOnClickListener(onClickListener);
        holder.option2.setOnClickListener(onClickListener);
        holder.option3.setOnClickListener(onClickListener);
        holder.option4.setOnClickListener(onClickListener);

        // Tapping the expanded row collapses it, and tapping another row moves the expansion
        // there. The redraw applies the change to every visible row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (select == position) {
                    select = -1;
                } else {
                    select = position;
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Posts the video's id, with params and listener set in the initializer before start is
     * called. It logs the reply, and on status 0 reads the boolean data field, sets is_living to 0
     * when the server reports the stream down, and then starts LivePlayActivity without waiting
     * for a result. A null reply, another status or a failure start nothing.
     */
    private void checkRTSP(final VideoBean bean) {
        AHttpReqest request = new AHttpReqest(mContext, "http://live.example:8080/interactive/checkRTSP", true) {
            {
                params = new AjaxParams();
                params.put("id", bean.getId());

                setHttpRequestComplateListener(new HttpRequestCompleteListener() {

                    @Override
                    public void onSuccess(Object responseObject) {
                        if (responseObject == null) {
                            return;
                        }
                        JSONObject jsonObject = JSONObject.parseObject(responseObject
                                .toString());
                        Log.e("jsonObject", jsonObject.toString());
                        int status = jsonObject.getInteger("status");
                        if (status == 0) {
                            boolean isLiveing = jsonObject.getBoolean("data");
                            if (bean.getIs_living() == 1 && !isLiveing) {
                                bean.setIs_living(0);
                            }
                            Intent intent = new Intent(mContext, LivePlayActivity.class);
                            intent.putExtra("BEAN", bean);
                            mContext.startActivity(intent);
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
        };

        request.start();
    }

    /**
     * Caches the row's views. The option views are plain View because only click listeners are set
     * on them.
     */
    class Holder {
        ImageView img, tag;
        TextView name;

        View optionLayout, option1, option2, option3, option4;
    }

}
