/*
 * Lists an anchor's videos with picture, title and summary from VideoZhuboBean; setData installs
 * the list and rows are reused through a tag holder. Rows carry no click handling here.
 */
package com.ww.luzhoutong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.ww.bean.VideoZhuboBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ww.luzhoutong.BaseApplication;
import com.ww.luzhoutong.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 主播视频主页的视频列表adapter
 */

public class VideoZhuboAdapter extends BaseAdapter {

    private List<VideoZhuboBean> mData = new ArrayList<>();
    private LayoutInflater inflater;

    public VideoZhuboAdapter(Context mContext) {
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Keeps the given list itself instead of copying it, so the adapter shows whatever that list
     * holds at each redraw.
     */
    public void setData(List<VideoZhuboBean> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View v, ViewGroup p) {
        Vholder vh;
        VideoZhuboBean bean = mData.get(position);
        if (v == null) {
            vh = new Vholder();
            v = inflater.inflate(R.layout.item_video_zhubo_layout, null);
            vh.img = (ImageView) v.findViewById(R.id.video_img);
            vh.title = (TextView) v.findViewById(R.id.video_title);
            vh.summary = (TextView) v.findViewById(R.id.video_summary);
            v.setTag(vh);
        } else {
            vh = (Vholder) v.getTag();
        }
        vh.title.setText(bean.getTitle());
        vh.summary.setText(bean.getSummary());
        // The image loader fetches the picture asynchronously into the reused ImageView with the
        // app's shared display options.
        ImageLoader.getInstance().displayImage(bean.getImage_path(), vh.img, BaseApplication.getDisplayImageOptions());
        return v;
    }

    class Vholder {
        ImageView img;
        TextView title;
        TextView summary;
    }

    @Override
    public long getItemId(int position) {
        // Position serves as id.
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

}
