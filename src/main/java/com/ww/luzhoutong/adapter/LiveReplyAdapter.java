/*
 * Shows chat messages of a live room, each a map with keys "name" and "content", appended one at a
 * time by addData and never removed. Rows are reused through a tag holder and bound with name and
 * text only.
 */
package com.ww.luzhoutong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ww.luzhoutong.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Description: 直播间的聊天消息adapter，每条消息为 name / content
 */

public class LiveReplyAdapter extends BaseAdapter {

    private List<Map<String, String>> mData = new ArrayList<>();
    private LayoutInflater inflater;

    public LiveReplyAdapter(Context mContext) {
        inflater = LayoutInflater.from(mContext);
    }

    public void addData(Map<String, String> data) {
        // Each message goes to the end and the whole list is refreshed at once.
        mData.add(data);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View v, ViewGroup p) {
        Vholder vh;
        if (v == null) {
            vh = new Vholder();
            v = inflater.inflate(R.layout.item_live_reply, null);
            vh.name = (TextView) v.findViewById(R.id.reply_name);
            vh.content = (TextView) v.findViewById(R.id.reply_content);
            v.setTag(vh);
        } else {
            vh = (Vholder) v.getTag();
        }
        Map<String, String> item = mData.get(position);
        // The name is followed by a full-width colon, so a row reads like "name：content".
        vh.name.setText(item.get("name") + "：");
        vh.content.setText(item.get("content"));
        return v;
    }

    class Vholder {
        TextView name;
        TextView content;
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
