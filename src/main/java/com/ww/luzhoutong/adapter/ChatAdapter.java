/*
 * Backs a chat ListView with three row kinds, chosen per item from the bean's type: a timestamp
 * line, a message from the user, and a message from someone else. getView asks getItemViewType for
 * the kind and passes the work to one of three builders. Each builder inflates its layout once,
 * keeps the child views in the row's tag, and on a recycled row only rebinds the text and avatar.
 * The item list is the adapter's only state; addItem appends and refreshes, while setList swaps
 * the reference without refreshing.
 */
package com.ww.luzhoutong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.ww.bean.ChatBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ww.luzhoutong.BaseApplication;
import com.ww.luzhoutong.R;
import com.ww.luzhoutong.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends BaseAdapter{
    public static final int TIME = 0;
    public static final int MY = 1;
    public static final int OTHERS = 2;
    /**
     * Held by reference, so after setList the caller's own list is the one that addItem reads and
     * changes.
     */
    List<ChatBean>mData = new ArrayList<ChatBean>();
    private LayoutInflater inflater;
    public  ChatAdapter(Context context){
        inflater = LayoutInflater.from(context);
    }
    public List<ChatBean> getList(){
        return mData;
    }
    public void setList(List<ChatBean>l){
        // Does not notify, so the caller must call notifyDataSetChanged for the ListView to pick
        // up the new list.
        mData = l;
    }

    public void addItem(ChatBean data){
        mData.add(data);
        notifyDataSetChanged();
    }
    @Override
    public int getItemViewType(int position) {
        // The type must convert to 0, 1 or 2 (TIME, MY, OTHERS), because getViewTypeCount reports
        // three kinds and the ListView keeps a separate pool of recycled rows for each kind.
        return Integer.valueOf(mData.get(position).getType());
    }
    @Override
    public int getViewTypeCount() {
        return 3;
    }
    @Override
    public int getCount() {
        return mData.size();
    }
    @Override
    public Object getItem(int position) {
        return null;
    }
    @Override
    public long getItemId(int position) {
        return 0;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // Rows are recycled per view type, so convertView here was built by the same builder, and
        // the tag cast in each builder matches.
        switch (getItemViewType(position)){
            case TIME:
                view = getTimeView(position, convertView, parent);
                break;
            case MY:
                view = getMyView(position,convertView,parent);
                break;
            case OTHERS:
                view = getOthersView(position, convertView, parent);
                break;
        }
        return view;
    }
    public  View getTimeView(int position, View convertView, ViewGroup parent) {
        TextView time =null;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_chat_time_layout, null);
            // The layout is the TextView itself.
            time = (TextView) convertView;
            // The tag holds the TextView itself, so a recycled time row needs no holder object.
            convertView.setTag(time);
        } else {
             time = (TextView) convertView.getTag();
        }
        time.setText(mData.get(position).getTime());
        return convertView;
    }
    public View getMyView(int position, View convertView, ViewGroup parent) {
        MyHolder mHolder;
        if(convertView == null){
            mHolder = new MyHolder();
            convertView = inflater.inflate(R.layout.item_chat_my_layout, null);
            mHolder.content = (TextView) convertView.findViewById(R.id.cat_content);
            mHolder.img = (CircleImageView)convertView.findViewById(R.id.cat_img);
            convertView.setTag(mHolder);
        } else {
            mHolder = (MyHolder) convertView.getTag();
        }
        // Message and avatar are rebound on every call because a recycled row still shows the
        // previous item's data. MY and OTHERS rows differ only in the layout they inflate.
        ChatBean bean = mData.get(position);
        mHolder.content.setText(bean.getContent());
        ImageLoader.getInstance().displayImage(bean.getAvatar(),mHolder.img, BaseApplication.getHeadDisplayImageOptions());
        return convertView;
    }
    public View getOthersView(int position, View convertView, ViewGroup parent) {
        OthersHolder oHolder;
        if(convertView == null){
            oHolder = new OthersHolder();
            convertView = inflater.inflate(R.layout.item_chat_others_layout, null);
            oHolder.content = (TextView) convertView.findViewById(R.id.cat_content);
            oHolder.img = (CircleImageView)convertView.findViewById(R.id.cat_img);
            convertView.setTag(oHolder);
        } else {
            oHolder = (OthersHolder) convertView.getTag();
        }
        ChatBean bean = mData.get(position);
        oHolder.content.setText(bean.getContent());
        ImageLoader.getInstance().displayImage(bean.getAvatar(),oHolder.img, BaseApplication.getHeadDisplayImageOptions());
        return convertView;
    }
    class MyHolder {
        TextView content;
        CircleImageView img;
    }
    class OthersHolder {
        TextView content;
        CircleImageView img;
    }
}
