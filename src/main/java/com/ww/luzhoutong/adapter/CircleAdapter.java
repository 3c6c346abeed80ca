/*
 * Feeds a ListView of topic posts. Each post is drawn either as a text-only row or as a row with a
 * grid of up to nine pictures, depending on whether the topic carries any images. Both row
 * builders bind the poster, text, counts and like state, rebuild the inline reply list, and attach
 * click handlers. These handlers like or unlike the topic, or open a bottom dialog for writing a
 * comment. The like, unlike and comment actions send HTTP requests through anonymous AHttpReqest
 * subclasses. On a zero status they update the bean or replace the list item, then call
 * notifyDataSetChanged so the rows redraw from the changed data.
 */
package com.ww.luzhoutong.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.TopicBean;
import com.cn.ww.http.HttpRequestCompleteListener;
import com.cn.ww.http.request.AHttpReqest;
import com.cn.ww.http.request.AjaxParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ww.luzhoutong.BaseApplication;
import com.ww.luzhoutong.ImagePagerActivity;
import com.ww.luzhoutong.R;
import com.ww.luzhoutong.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class CircleAdapter extends BaseAdapter{
    public static final int WORD = 0;
    public static final int IMG = 1;
    PopupWindow popupWindow;
    /**
     * Owned by the adapter: setData and addData copy entries in, so later changes to the caller's
     * list are not seen here, while getData hands out this live list.
     */
    private List<TopicBean> mData = new ArrayList<>();
    private LayoutInflater inflater;
    private Context mContext;

    public CircleAdapter(Context context){
        inflater = LayoutInflater.from(context);
        mContext = context;
    }

    public List<TopicBean> getData(){
        return mData;
    }
    public void setData(List<TopicBean> d){
        // Clearing before addAll replaces the contents in place. Passing the list returned by
        // getData would empty it first and leave no items.
        mData.clear();
        mData.addAll(d);
        notifyDataSetChanged();
    }
    public void addData(List<TopicBean> d){
        mData.addAll(d);
        notifyDataSetChanged();
    }
    @Override
    public int getItemViewType(int position) {
        // A topic with one or more images maps to IMG and one with none maps to WORD. Together
        // with the count of two below, this keeps separate recycle pools, so each builder only
        // gets its own layout back as convertView.
        int count = mData.get(position).getTopicImg().size();
        return count > 0 ? IMG:WORD;
    }
    @Override
    public int getViewTypeCount() {
        return 2;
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
        return position;
    }

    @Override
    public View getView(final int position,  View convertView, ViewGroup parent) {
        View view = null;
        switch (getItemViewType(position)){
            case WORD:
                view = getWordView(position, convertView, parent);
                break;
            case IMG:
                view = getImageView(position, convertView, parent);
                break;
        }
        return view;
    }

    public  View getWordView(final int position, View convertView, ViewGroup parent) {

       // Declared final so the click listeners created below act on this row's topic.
       final TopicBean bean = mData.get(position);

        final WordHolder wHolder;
        if(convertView == null){
            wHolder = new WordHolder();
            convertView = inflater.inflate(R.layout.item_circle_word, null);
            wHolder.name = (TextView) convertView.findViewById(R.id.hd_zhubuquan_name);
            wHolder.content = (TextView) convertView.findViewById(R.id.hd_zhubuquan_content);
            wHolder.icon = (CircleImageView) convertView.findViewById(R.id.hd_zhubuquan_icon);
            wHolder.replyCount = (TextView) convertView.findViewById(R.id.hd_zhubuquan_reply_count_text);
            wHolder.replyLink = (TextView) convertView.findViewById(R.id.hd_zhubuquan_link_text);
            wHolder.replyList = (LinearLayout) convertView.findViewById(R.id.reply_list);
            // Makes the reply container non-focusable; a focusable child inside a ListView row
            // stops the row itself from receiving item clicks.
            wHolder.replyList.setFocusable(false);
            wHolder.replyIcon = (ImageView) convertView.findViewById(R.id.hd_zhubuquan_link_icon);
            wHolder.likeIcon = (ImageView) convertView.findViewById(R.id.hd_zhubuquan_link_icon);
            wHolder.like = convertView.findViewById(R.id.hd_zhubuquan_link);
            wHolder.reply = convertView.findViewById(R.id.hd_zhubuquan_reply_count);
            convertView.setTag(wHolder);
        } else {
            wHolder = (WordHolder) convertView.getTag();
        }

        ImageLoader imgLoader = ImageLoader.getInstance();


            wHolder.name.setText(bean.getName());
            wHolder.content.setText(bean.getContent());
            wHolder.replyCount.setText(bean.getCommentNum());
            // The praise count is held as a string (the like handlers parse it and write it back
            // as text) and is shown as is.
            wHolder.replyLink.setText(bean.getPraiseNum());
            // Any nonzero is_like shows the filled heart and zero shows the outline; the like
            // handlers set it to 1 or 0.
            if(bean.getIs_like()!= 0)
                wHolder.likeIcon.setImageResource(R.drawable.heartax);
            else
                wHolder.likeIcon.setImageResource(R.drawable.heart);

        // Listeners are set again on every bind, replacing the ones from the row's previous item,
        // so a recycled row acts on its current topic. is_like is read at click time, so after a
        // request flips it, the next click does the opposite action.
        wHolder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(bean.getIs_like() == 0) {
                    praiseTopic(bean);
                } else {
                    removePraiseTopic(bean);
                }
            }
        });
        wHolder.reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position, not the bean; topicComment later looks the topic up by this
                // index.
                popupDialog(v, position);
            }
        });
            imgLoader.displayImage(bean.getHostAvatar(),wHolder.icon, BaseApplication.getDisplayImageOptions());

        List<TopicBean.Member> member = bean.getMember();
        if(member.size() > 0){
            wHolder.replyList.setVisibility(View.VISIBLE);
            // Emptied before adding because a recycled row still holds the previous topic's
            // replies. For example, a row bound first to a topic with 3 replies and then to one
            // with 2 would otherwise show 5.
            wHolder.replyList.removeAllViews();
            for(TopicBean.Member me : member){
                // A fresh reply row is inflated for each reply on every bind; these inner rows are
                // not recycled.
                View view = inflater.inflate(R.layout.item_circle_reply_list, null);
                TextView content = (TextView) view.findViewById(R.id.reply_item_content);
                TextView name = (TextView) view.findViewById(R.id.reply_item_name);
                CircleImageView icon = (CircleImageView) view.findViewById(R.id.reply_item_tx);
                content.setText(me.getMemberComment());
                name.setText(me.getMemberNick());
                imgLoader.displayImage(me.getMemberAvatar(),icon, BaseApplication.getDisplayImageOptions());
                wHolder.replyList.addView(view);
            }
        } else {
            // Only hides the container; rows from an earlier bind stay inside it until a later
            // topic with replies clears them.
            wHolder.replyList.setVisibility(View.GONE);
        }
        return convertView;
    }

    public View getImageView(final int position, View convertView, ViewGroup parent) {

        final TopicBean bean  = mData.get(position);
        final VideoHolder vHolder;

        if(convertView == null){
            vHolder = new VideoHolder();
            convertView = inflater.inflate(R.layout.item_circle_image, null);
            vHolder.imgs[0] = (ImageView)convertView.findViewById(R.id.cirle_image_item1);
            vHolder.imgs[1] = (ImageView)convertView.findViewById(R.id.cirle_image_item2);
            vHolder.imgs[2] = (ImageView)convertView.findViewById(R.id.cirle_image_item3);
            vHolder.imgs[3] = (ImageView)convertView.findViewById(R.id.cirle_image_item4);
            vHolder.imgs[4] = (ImageView)convertView.findViewById(R.id.cirle_image_item5);
            vHolder.imgs[5] = (ImageView)convertView.findViewById(R.id.cirle_image_item6);
            vHolder.imgs[6] = (ImageView)convertView.findViewById(R.id.cirle_image_item7);
            vHolder.imgs[7] = (ImageView)convertView.findViewById(R.id.cirle_image_item8);
            vHolder.imgs[8] = (ImageView)convertView.findViewById(R.id.cirle_image_item9);
            vHolder.name = (TextView) convertView.findViewById(R.id.hd_zhubuquan_name);
            vHolder.content = (TextView) convertView.findViewById(R.id.hd_zhubuquan_content);
            vHolder.icon = (CircleImageView) convertView.findViewById(R.id.hd_zhubuquan_icon);
            vHolder.replyList = (LinearLayout) convertView.findViewById(R.id.reply_list);
            vHolder.replyList.setFocusable(false);
            vHolder.replyCount = (TextView) convertView.findViewById(R.id.hd_zhubuquan_reply_count_text);
            vHolder.replyLink = (TextView) convertView.findViewById(R.id.hd_zhubuquan_link_text);
            vHolder.replyIcon = (ImageView) convertView.findViewById(R.id.hd_zhubuquan_link_icon);
            vHolder.likeIcon = (ImageView) convertView.findViewById(R.id.hd_zhubuquan_link_icon);
            vHolder.imgrl = convertView.findViewById(R.id.item_cirlce_iamges);
            vHolder.like = convertView.findViewById(R.id.hd_zhubuquan_link);
            vHolder.reply = convertView.findViewById(R.id.hd_zhubuquan_reply_count);
            convertView.setTag(vHolder);
        } else {
            vHolder = (VideoHolder) convertView.getTag();
        }

        // Every cell starts hidden, so a recycled grid from a topic with more pictures keeps none
        // of its old cells visible.
        for(ImageView v:vHolder.imgs){
            v.setVisibility(View.GONE);
        }

        // With one or two images, keep the first row's space reserved
        int imgSize = bean.getTopicImg().size();
        // Example: with 2 images, cells 0–2 become INVISIBLE here, then cells 0–1 are made VISIBLE
        // below. Cell 2 is left as an empty placeholder holding the row's width. With 5 images
        // this branch is skipped and cells 5–8 stay GONE.
        if(imgSize<3&&imgSize>0){
            for (int i = 0;i<3;i++){
                vHolder.imgs[i].setVisibility(View.INVISIBLE);
            }
        }

        ImageLoader imgLoader = ImageLoader.getInstance();

            vHolder.name.setText(bean.getName());
            vHolder.content.setText(bean.getContent());
            vHolder.replyCount.setText(bean.getCommentNum());
            vHolder.replyLink.setText(bean.getPraiseNum());
            if(bean.getIs_like()!= 0)
                vHolder.likeIcon.setImageResource(R.drawable.heartax);
            else
                vHolder.likeIcon.setImageResource(R.drawable.heart);
        vHolder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(bean.getIs_like() == 0){
                    praiseTopic(bean);
                }else{
                    removePraiseTopic(bean);
                }
            }
        });
        vHolder.reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupDialog(v, position);
            }
        });
        imgLoader.displayImage(bean.getHostAvatar(),vHolder.icon, BaseApplication.getDisplayImageOptions());
        List<String> images = bean.getTopicImg();
        // The grid has nine cells, so only the first nine images are shown; for example, 12 images
        // gives len 9.
        int len = images.size()>9?9:images.size();
        for(int i = 0 ; i<len ;i++){
                // Each image entry is a JSON string whose topicImg field holds the URL.
                String imageUrl = JSONObject.parseObject(images.get(i)).getString("topicImg");
                // The cell index goes into the tag so the click code can tell which picture was
                // tapped.
                vHolder.imgs[i].setTag(i);
                vHolder.imgs[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(mContext, ImagePagerActivity.class);
                        // The pager gets every image URL, including any past the ninth, rebuilt
                        // from the bean at click time, plus the tapped index as INDEX. For
                        // example, tapping cell 2 of a 12-image topic opens with INDEX 2 and a
                        // 12-entry URI array.
                        String[] uri = new String[bean.getTopicImg().size()];
                        for(int i=0;i<uri.length;i++){
                            uri[i]= JSONObject.parseObject(bean.getTopicImg().get(i)).getString("topicImg");
                        }
                        int index = (Integer)v.getTag();
                        intent.putExtra("INDEX", index);
                        intent.putExtra("URI",uri);
                        mContext.startActivity(intent);
                    }
                });
                imgLoader.displayImage(imageUrl,vHolder.imgs[i],BaseApplication.getDisplayImageOptions());
                vHolder.imgs[i].setVisibility(View.VISIBLE);

        }

        List<TopicBean.Member> member = bean.getMember();
        if(member.size() > 0){
            vHolder.replyList.setVisibility(View.VISIBLE);
            vHolder.replyList.removeAllViews();
            for(TopicBean.Member me : member){
                View view = inflater.inflate(R.layout.item_circle_reply_list, null);
                TextView content = (TextView) view.findViewById(R.id.reply_item_content);
                TextView name = (TextView) view.findViewById(R.id.reply_item_name);
                CircleImageView icon = (CircleImageView) view.findViewById(R.id.reply_item_tx);
                content.setText(me.getMemberComment());
                name.setText(me.getMemberNick());
                imgLoader.displayImage(me.getMemberAvatar(),icon,BaseApplication.getDisplayImageOptions());
                vHolder.replyList.addView(view);
            }
        } else {
            vHolder.replyList.setVisibility(View.GONE);
        }
        return convertView;
    }
    private void removePraiseTopic(final TopicBean bean) {
        // The anonymous subclass's initializer block sets params and the completion listener as
        // the object is built, before start() is called on it.
        new AHttpReqest(mContext,"http://api.service.example:8080/interactive/removePraiseTopic",true) {
            {
                params = new AjaxParams();
                params.put("topicId", bean.getTopicId());
                setHttpRequestComplateListener(new HttpRequestCompleteListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(Object responseObject) {
                        // The server's data field is toasted whatever the status; only status 0
                        // changes local state.
                        if (responseObject != null) {
                            JSONObject jsonObject = JSONObject.parseObject(responseObject.toString());
                            String data = jsonObject.getString("data");
                            Toast.makeText(mContext,data,Toast.LENGTH_SHORT).show();
                            if(jsonObject.getInteger("status")==0){
                                bean.setIs_like(0);
                                // The praise count is kept as a string, so it is parsed,
                                // decremented and written back, never going below zero: "3"
                                // becomes "2" and "0" stays "0".
                                int num = Integer.valueOf(bean.getPraiseNum());
                                bean.setPraiseNum(String.valueOf(num!=0?num-1:0));

                                // Redraws the list so the row shows the outline heart and the new
                                // count.
                                notifyDataSetChanged();
                            }
                        }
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
    private void praiseTopic(final TopicBean bean) {
        // Mirrors removePraiseTopic against the like endpoint; on status 0 it marks the topic
        // liked.
        new AHttpReqest(mContext,"http://api.service.example:8080/interactive/praiseTopic",true) {
            {
                params = new AjaxParams();
                params.put("topicId", bean.getTopicId());
                setHttpRequestComplateListener(new HttpRequestCompleteListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(Object responseObject) {
                        if (responseObject != null) {
                            JSONObject jsonObject = JSONObject.parseObject(responseObject.toString());
                            String data = jsonObject.getString("data");
                            Toast.makeText(mContext,data,Toast.LENGTH_SHORT).show();
                            if(jsonObject.getInteger("status")==0){
                                bean.setIs_like(1);
                                // Example: a count of "4" becomes "5". A count that is not a
                                // number would make Integer.valueOf throw.
                                bean.setPraiseNum(String.valueOf(Integer.valueOf(bean.getPraiseNum())+1));
                                notifyDataSetChanged();
                            }
                        }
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
    /**
     * Overwritten by each popupDialog call; the send button dismisses the dialog this field holds
     * at click time.
     */
    Dialog dialog;
    private void popupDialog(View v, final int index) {
        View view = inflater.inflate(R.layout.dialog_reply, null);
        final EditText contentEdit = (EditText) view.findViewById(R.id.news_reply_info_edit);
        final View hint = view.findViewById(R.id.news_reply_info_edit_hint);
        // Shows the placeholder hint only while the box is empty, checking the current length
        // after each change.
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int len = contentEdit.getText().length();
                if(len > 0){
                    hint.setVisibility(View.GONE);
                } else {
                    hint.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        Button send = (Button) view.findViewById(R.id.news_reply_info_send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then sends whatever text was typed, including an empty string.
                // The row only updates when the server replies.
                dialog.dismiss();
                String content = contentEdit.getText().toString();
                topicComment(index, content);
            }
        });
        // The dialog is shown before its window is configured; content view, gravity and size are
        // then applied to the visible window.
        dialog = new Dialog(mContext, R.style.tm_dialog);
        dialog.show();
        Window window = dialog.getWindow();
        //在底部显示
        window.setGravity(Gravity.BOTTOM );
        window.setContentView(view);
        //设置对话框背景为透明
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);//设置对话框宽度为屏幕宽度
        // Asks for the soft keyboard to be shown as the dialog opens.
        wl.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
        // Assigning flags replaces the window's existing flags with just FLAG_DIM_BEHIND. The next
        // line's 0/1.0f evaluates to 0, so what lies behind is not darkened.
        wl.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wl.dimAmount = 0/1.0f;
        window.setAttributes(wl);
    }
    /**
     * Posts a comment for the topic at index. On status 0, the response's data field is parsed as
     * a JSON array of TopicBean, and its first element replaces the item at that same index, so
     * the row redraws with updated replies and counts. The index is the position captured when the
     * dialog opened, so whatever topic sits there when the reply arrives is the one replaced.
     */
    public void topicComment(final int index, final String content){
        new  AHttpReqest(mContext,"http://api.service.example:8080/interactive/setTopicComment",true) {
            {
                params = new AjaxParams();
                // The topic id is read when the request is built, that is, when send is clicked.
                params.put("topic_id", mData.get(index).getTopicId());
                params.put("content",content);
                setHttpRequestComplateListener(new HttpRequestCompleteListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(Object responseObject) {
                        if (responseObject != null) {
                            JSONObject jsonObject = JSONObject.parseObject(responseObject.toString());
                            Log.e("jsonObject -:>",jsonObject.toString());
                            if (jsonObject.getInteger("status") == 0) {
                                TopicBean topic =JSONObject.parseArray(jsonObject.getString("data"),TopicBean.class).get(0);
                                Log.e("member ",""+topic);
                                mData.set(index,topic);
                                notifyDataSetChanged();
                            }
                            // The message toast appears for any non-null response, whatever its
                            // status.
                            Toast.makeText(mContext, jsonObject. getString("message"), Toast.LENGTH_SHORT).show();
                        }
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


    /**
     * Caches the text row's child views so a rebind skips findViewById.
     */
    class WordHolder{
         TextView name;
         TextView content;
         CircleImageView icon;
         TextView replyCount;
         TextView replyLink;
         LinearLayout replyList;
         ImageView replyIcon;
         ImageView likeIcon;
        View like;
        View reply;
    }
   /**
    * Caches the image row's views; imgs holds the nine grid cells in layout order, starting from
    * index 0.
    */
   class VideoHolder{
       TextView name;
       TextView content;
       CircleImageView icon;
       TextView replyCount;
       TextView replyLink;
       View replayItemView;
       LinearLayout replyList;
       ImageView replyIcon;
       ImageView likeIcon;
       ImageView []imgs =new ImageView[9];
       View imgrl;
       View like;
       View reply;
    }


}
