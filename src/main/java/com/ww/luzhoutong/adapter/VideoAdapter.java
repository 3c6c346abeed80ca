/*
 * Feeds a list view of video items, one row per VideoBean. Each row shows the bean's image and,
 * for the first four rows only, a numbered rank badge. getView reuses recycled rows through a
 * Vholder stored as the view's tag, and loads images through the shared ImageLoader with the
 * application's display options. setData swaps in a new list and refreshes, and getCount, getItem
 * and getItemId all read that same list.
 */
package com.ww.luzhoutong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.ww.bean.VideoBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ww.luzhoutong.BaseApplication;
import com.ww.luzhoutong.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 小视频adapter
 */

public class VideoAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Starts empty, so getCount returns 0 before setData is called. setData keeps the caller's
     * list itself rather than a copy, so later changes to that list show here once
     * notifyDataSetChanged runs.
     */
    private List<VideoBean> mData = new ArrayList<>();
    private LayoutInflater inflater;


    public VideoAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Returns the live list, so edits made through it need notifyDataSetChanged before the list
     * view redraws.
     */
    public List<VideoBean> getData() {
        return mData;
    }

    public void setData(List<VideoBean> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View v, ViewGroup p) {
        Vholder vh;
        VideoBean bean = mData.get(position);
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // child views are cached in a Vholder tag to skip findViewById on reuse.
        if (v == null) {
            vh = new Vholder();
            v = inflater.inflate(R.layout.item_video_list_layout, null);
            vh.num = (TextView) v.findViewById(R.id.video_item_num);
            vh.img = (ImageView) v.findViewById(R.id.video_item_img);
            v.setTag(vh);
        } else {
            vh = (Vholder) v.getTag();
        }
        // Rows are recycled, so both branches must set the badge's visibility. Position 0 shows
        // "1" on hong11 and position 3 shows "4" on hui11, while position 4 or later hides any
        // badge a reused row may still carry.
        if (position < 4) {
            switch (position) {
                case 0:
                    vh.num.setBackgroundResource(R.drawable.hong11);
                    break;
                case 1:
                    vh.num.setBackgroundResource(R.drawable.lan11);
                    break;
                case 2:
                    vh.num.setBackgroundResource(R.drawable.lv11);
                    break;
                case 3:
                    vh.num.setBackgroundResource(R.drawable.hui11);
                    break;
            }
            vh.num.setText(position + 1 + "");
            vh.num.setVisibility(View.VISIBLE);
        } else {
            vh.num.setVisibility(View.GONE);
        }
        ImageLoader.getInstance().displayImage(bean.getImage_path(), vh.img, BaseApplication.getDisplayImageOptions());
        return v;
    }

    class Vholder {
        ImageView img;
        TextView num;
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

}
