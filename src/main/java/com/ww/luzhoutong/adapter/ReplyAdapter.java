/*
 * Lists a topic's replies one per row, each showing the replier's avatar, nick and comment. It
 * uses the same row layout as the inline replies in the topic list. Rows inflate once and keep
 * their views in a holder stored in the tag, and every bind reloads all three fields. The list is
 * kept by reference, so the list passed to the constructor or to setData is the one displayed.
 * Later changes to that list show after notifyDataSetChanged.
 */
package com.ww.luzhoutong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.ww.bean.TopicBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ww.luzhoutong.BaseApplication;
import com.ww.luzhoutong.R;
import com.ww.luzhoutong.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ReplyAdapter extends BaseAdapter {


    private List<TopicBean.Member> mData = new ArrayList<>();
    private LayoutInflater inflater;
    public ReplyAdapter(Context context){
        inflater = LayoutInflater.from(context);
    }
    public ReplyAdapter(Context context,List<TopicBean.Member> member){
        this(context);
        // Stores the given list itself. getCount calls size() on it, so it must not be null.
        mData = member;
    }
    public List<TopicBean.Member> getData(){
        return mData;
    }
    public void setData(List<TopicBean.Member> d){
        // Swaps the reference and refreshes at once; the caller keeps sharing the list.
        mData = d;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids only stay stable while the list order does.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       final TopicBean.Member bean = mData.get(position);
       final Holder holder;
        if(convertView == null){
            holder = new Holder();
            convertView = inflater.inflate(R.layout.item_circle_reply_list, null);
            holder.content = (TextView) convertView.findViewById(R.id.reply_item_content);
            holder.name = (TextView) convertView.findViewById(R.id.reply_item_name);
            holder.icon = (CircleImageView) convertView.findViewById(R.id.reply_item_tx);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }


        ImageLoader imgLoader = ImageLoader.getInstance();
        // All three fields are set on every bind, so a recycled row drops the previous reply's
        // avatar and text.
        imgLoader.displayImage(bean.getMemberAvatar(),holder.icon,BaseApplication.getDisplayImageOptions());
        holder.content.setText(bean.getMemberComment());
        holder.name.setText(bean.getMemberNick());

        return convertView;
    }

    class Holder {
        TextView content;
        TextView name;
        CircleImageView icon;
    }

}
