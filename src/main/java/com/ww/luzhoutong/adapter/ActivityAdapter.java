/*
 * Feeds ActivityListBean items into a list: setData replaces and addData appends, both copying
 * into the adapter's own list and refreshing the view. Each row shows banner, title, time range
 * and summary, and a tap starts ActivityActivity with that item's bean.
 */
package com.ww.luzhoutong.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.ww.bean.ActivityListBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ww.luzhoutong.ActivityActivity;
import com.ww.luzhoutong.BaseApplication;
import com.ww.luzhoutong.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 视频活动列表adapter, 点击一项打开该活动 (ActivityActivity, extra "bean")
 */

public class ActivityAdapter extends BaseAdapter {

    /**
     * The adapter's own list; callers' lists are copied into it, never kept.
     */
    private List<ActivityListBean> mData = new ArrayList<>();
    private LayoutInflater inflater;
    private Context mContext;

    public ActivityAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    public void setData(List<ActivityListBean> data) {
        // Clearing first makes this a full replace rather than a merge.
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(List<ActivityListBean> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View v, ViewGroup p) {
        Vholder vh;
        final ActivityListBean bean = mData.get(position);
        // Rows are inflated once and then reused; the holder stored as tag saves the findViewById
        // calls on reuse.
        if (v == null) {
            vh = new Vholder();
            v = inflater.inflate(R.layout.item_activity_list, null);
            vh.img = (ImageView) v.findViewById(R.id.activity_banner);
            vh.title = (TextView) v.findViewById(R.id.activity_title);
            vh.time = (TextView) v.findViewById(R.id.activity_time);
            vh.summary = (TextView) v.findViewById(R.id.activity_summary);
            v.setTag(vh);
        } else {
            vh = (Vholder) v.getTag();
        }
        ImageLoader.getInstance().displayImage(bean.getBanner(), vh.img, BaseApplication.getDisplayImageOptions());
        vh.title.setText(bean.getTitle());
        // Start and end are joined by " - ", e.g. "10:00 - 12:00" if the bean holds those two
        // strings.
        vh.time.setText(bean.getStart_time() + " - " + bean.getEnd_time());
        vh.summary.setText(bean.getSummary());
        // 点击打开活动页
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is set anew on every bind because a reused row would otherwise open
                // the item it showed before; bean is the final local captured for this position.
                Intent intent = new Intent(mContext, ActivityActivity.class);
                intent.putExtra("bean", bean);
                mContext.startActivity(intent);
            }
        });
        return v;
    }

    class Vholder {
        ImageView img;
        TextView title;
        TextView time;
        TextView summary;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when items shift.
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
