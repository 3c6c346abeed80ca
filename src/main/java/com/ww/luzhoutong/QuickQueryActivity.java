/*
 * Runs a keyword search screen. A typed or remembered key is sent to the search endpoint, the
 * results fill a list, and tapping a result fetches that item's full record and opens a matching
 * detail screen. The last two distinct keys are kept in a private SharedPreferences file and shown
 * as clickable shortcuts under a history header. Every search path calls getData first and saveSP
 * second, and saveSP re-reads storage through getSP so the labels and the latestKey/previousKey
 * fields stay in step. mData is the one list shared by the adapter, the text watcher and the item
 * click handler, and it is replaced only when a search succeeds.
 */
package com.ww.luzhoutong;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.JobBean;
import com.cn.ww.bean.NewsBean;
import com.cn.ww.bean.RemindBean;
import com.cn.ww.bean.SearchBean;
import com.cn.ww.bean.TourismBean;
import com.cn.ww.bean.notify.AccidentContactBean;
import com.cn.ww.http.HttpRequestCompleteListener;
import com.cn.ww.http.request.AHttpReqest;
import com.cn.ww.http.request.AjaxParams;

import java.util.ArrayList;
import java.util.List;

import myutils.MyTool;

public class QuickQueryActivity extends TitleActivity {
    /**
     * Name of the preferences file; inside it, key "text1" holds the latest search key and "text2"
     * the previous one.
     */
    private static final String SP_HISTORY = "sp_history";
    /**
     * Current search results, cleared and refilled as a whole by getData. The adapter and the item
     * click listener both read it by position, so a row position always indexes into the latest
     * response.
     */
    private List<SearchBean> mData = new ArrayList<SearchBean>();
    private TextView historyTitle, latestKeyText, previousKeyText, keyDivider;
    private ImageView imgBtn;
    private EditText editText;
    private LinearLayout historyLayout;
    private ListView mListView;
    /**
     * Copies of the stored "text1"/"text2" values, refreshed by getSP. An empty string means
     * nothing is stored, which saveSP and getSP test with MyTool.stringNotEmpty.
     */
    private String latestKey = "";
    private String previousKey = "";
    private SharedPreferences sp;

    /**
     * Holds the row's child view so a recycled row can be rebound without calling findViewById
     * again.
     */
    private class ViewHolder {
        TextView text;
    }

    /**
     * Shared scratch reference, reassigned on every getView call; it only ever points at the
     * holder of the row being bound at that moment.
     */
    private ViewHolder mHolder;
    /**
     * Shows one row per SearchBean with only its title; row ids are just positions, since the
     * beans are not looked up by id here.
     */
    private BaseAdapter mAdapter = new BaseAdapter() {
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when the list offers no recycled view. The holder is stored
            // as the view's tag, so a reused row reads it back with getTag instead of searching
            // its children.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_activity_quick_query, null);
                mHolder = new ViewHolder();
                mHolder.text = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(mHolder);
            } else
                mHolder = (ViewHolder) convertView.getTag();
            // Binding always rereads mData, so after notifyDataSetChanged each visible row shows
            // the new result at its position.
            SearchBean bean = mData.get(position);
            mHolder.text.setText(bean.getTitle());
            return convertView;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetContentView(R.layout.activity_quick_query);
        setTitleText("快速查询");
        // init must run after the layout is set, because it looks up every view by id.
        init();
    }

    private void init() {
        // Opened before getSP runs below, since getSP reads from this instance.
        sp = getSharedPreferences(SP_HISTORY, Context.MODE_PRIVATE);
        mListView = (ListView) findViewById(R.id.listview);
        mListView.setAdapter(mAdapter);
        imgBtn = (ImageView) findViewById(R.id.img);
        editText = (EditText) findViewById(R.id.edit);
        historyLayout = (LinearLayout) findViewById(R.id.lin);
        historyTitle = (TextView) findViewById(R.id.text1);
        latestKeyText = (TextView) findViewById(R.id.text2);
        previousKeyText = (TextView) findViewById(R.id.text3);
        keyDivider = (TextView) findViewById(R.id.text4);
        // Restores saved keys so the history shortcuts are visible before any search is made.
        getSP();
        // Tapping the latest-key label reruns that key. The box shows it and the search is sent,
        // then saveSP returns early because the key equals latestKey, so storage is unchanged.
        latestKeyText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The label's own text is the key, and it matches what getSP last wrote into it.
                String key = ((TextView) v).getText().toString();
                editText.setText(key);
                getData(key);
                saveSP(key);
            }
        });
        // Tapping the previous key promotes it, because saveSP stores it as "text1" and moves the
        // old latest key to "text2", swapping the two labels. Example: latest "bus", previous
        // "hotel"; tapping "hotel" leaves latest "hotel", previous "bus".
        previousKeyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key = ((TextView) v).getText().toString();
                editText.setText(key);
                getData(key);
                saveSP(key);
            }
        });
        // Search button; an empty box sends no request and saves no key.
        imgBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The box text is sent exactly as typed, and the same string becomes the stored
                // history key.
                String key = editText.getText().toString();
                if (MyTool.stringNotEmpty(key)) {
                    getData(key);
                    saveSP(key);
                }

            }
        });
        // Hides the history block while the box has text. Once the box is cleared, the block comes
        // back only if mData is empty, so history stays hidden while results are listed. INVISIBLE
        // keeps the block's space in the layout.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String key = editText.getText().toString();
                if (MyTool.stringNotEmpty(key))
                    historyLayout.setVisibility(View.INVISIBLE);
                else if (mData.size() == 0)
                    historyLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Enter triggers the same search as the button. Checking ACTION_UP means one press, which
        // delivers both a down and an up event, searches only once.
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_ENTER == keyCode && KeyEvent.ACTION_UP == event.getAction()) {
                    String key = editText.getText().toString();
                    if (MyTool.stringNotEmpty(key)) {
                        getData(key);
                        saveSP(key);
                    }

                }
                // Returning false leaves the key event to the default handling as well.
                return false;
            }
        });
        // Opens the tapped result. Its type, parsed to an int, picks the branch in getOtherData,
        // and its id selects the record.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                SearchBean data = mData.get(position);
                getOtherData(Integer.valueOf(data.getType()), data.getId());
            }
        });
    }

    /**
     * Sends the key to the search endpoint and, on success, replaces mData with the parsed results
     * and refreshes the list. The initializer block in the anonymous AHttpReqest subclass runs
     * after the superclass constructor, so params and the listener are set before start() is
     * called on the finished object.
     */
    private void getData(final String key) {
        new AHttpReqest(this, "http://lzt.example:8080/msg/search", true) {
            @Override
            protected void save(JSONObject json) {
            }

            {
                // The only request parameter is "key", holding the search text.
                params = new AjaxParams();
                params.put("key",
                        key);
                setHttpRequestComplateListener(new HttpRequestCompleteListener() {
                    @Override
                    public void onSuccess(Object responseObject) {
                        // Every request in this activity reads the response the same way: status 0
                        // carries data, a negative status shows errorDialog, and a positive status
                        // shows the server's message as a toast. A null response does nothing.
                        if (responseObject != null) {
                            JSONObject jsonObject = JSONObject.parseObject(responseObject.toString());
                            if (jsonObject.getInteger("status") == 0) {
                                // Here data is a JSON array; it is turned back into text and
                                // parsed into a list of SearchBean.
                                String arrString = jsonObject.getJSONArray("data").toString();
                                Log.e("arrString -:> ", arrString);
                                List<SearchBean> list = JSONArray
                                        .parseArray(arrString, SearchBean.class);
                                // Clear then addAll keeps the same list instance the adapter
                                // reads, and notifyDataSetChanged makes it redraw. An empty array
                                // leaves an empty list.
                                mData.clear();
                                mData.addAll(list);
                                Log.e("mdata", mData.size() + "");
                                mAdapter.notifyDataSetChanged();
                            } else if (jsonObject.getInteger("status") < 0) {
                                errorDialog.show();
                            } else
                                showToast(jsonObject.getString("message"));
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

    // Keeps the two most recent search keys; the previous one moves to "text2".
    private void saveSP(String key) {
        // Slot changes by case. With no latest key stored, the new key only fills "text1".
        // Otherwise a repeat of the latest key returns before commit, leaving storage alone, and
        // any other key goes to "text1" while the old latest drops to "text2", overwriting what
        // was there. Example: stored ("a", "b"), saving "c" gives ("c", "a"), and "b" is dropped.
        SharedPreferences.Editor editor = sp.edit();
        if (MyTool.stringNotEmpty(latestKey)) {
            if (key.equals(latestKey)) {
                return;
            }
            editor.putString("text1", key);
            editor.putString("text2", latestKey);
        } else
            editor.putString("text1", key);
        // commit writes the changes before returning, so the getSP call after it reads the new
        // values and updates the labels.
        editor.commit();
        getSP();
    }

    /**
     * Loads both stored keys into latestKey and previousKey and shows each non-empty one. The
     * header appears with the latest key, and the divider appears with the previous key. Labels
     * are only ever made visible here, never hidden again.
     */
    private void getSP() {
        latestKey = sp.getString("text1", "");
        previousKey = sp.getString("text2", "");
        if (MyTool.stringNotEmpty(latestKey)) {
            historyTitle.setVisibility(View.VISIBLE);
            latestKeyText.setText(latestKey);
            latestKeyText.setVisibility(View.VISIBLE);
        }
        if (MyTool.stringNotEmpty(previousKey)) {
            previousKeyText.setVisibility(View.VISIBLE);
            keyDivider.setVisibility(View.VISIBLE);
            previousKeyText.setText(previousKey);
        }
    }

    /**
     * Dispatches on the result type. Type 1 fetches a TourismBean, 2 a NewsBean, 3 and 4 an
     * AccidentContactBean from different endpoints, 5 a RemindBean and 6 a JobBean. Each branch
     * fetches one record by id and opens a detail screen. Any other type sends no request.
     */
    private void getOtherData(final int type, final String id) {
        if (type == 1) {
            new AHttpReqest(this, "http://lzt.example:8080/msg/getTour", true) {
                @Override
                protected void save(JSONObject json) {
                }

                {
                    // The tour record is looked up by the result's id under "id".
                    params = new AjaxParams();
                    params.put("id",
                            id);
                    setHttpRequestComplateListener(new HttpRequestCompleteListener() {
                        @Override
                        public void onSuccess(Object responseObject) {
                            if (responseObject != null) {
                                Log.e("aaaa", responseObject.toString());
                                JSONObject jsonObject = JSONObject.parseObject(responseObject.toString());
                                if (jsonObject.getInteger("status") == 0) {
                                    // Here data is a single object; getString returns its JSON
                                    // text, which is then parsed into the bean.
                                    String dataString = jsonObject.getString("data").toString();
                                    TourismBean bean = JSONObject
                                            .parseObject(dataString, TourismBean.class);
                                    Intent intent = new Intent(_this, TourismDescriptActivity.class);
                                    // The news branch opens the same screen with type 2 and a
                                    // NewsBean, so this value differs between the two bean kinds
                                    // that screen receives under "data".
                                    intent.putExtra("type", 1);
                                    intent.putExtra("data", bean);
                                    startActivity(intent);
                                } else if (jsonObject.getInteger("status") < 0) {
                                    errorDialog.show();
                                } else
                                    showToast(jsonObject.getString("message"));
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
        } else if (type == 2) {
            new AHttpReqest(this, "http://lzt.example:8080/news/getNewsById", true) {
                @Override
                protected void save(JSONObject json) {
                }

                {
                    params = new AjaxParams();
                    // News is the one branch that sends the id under "news_id" instead of "id".
                    params.put("news_id",
                            id);
                    setHttpRequestComplateListener(new HttpRequestCompleteListener() {
                        @Override
                        public void onSuccess(Object responseObject) {
                            if (responseObject != null) {
                                Log.e("aaaa", responseObject.toString());
                                JSONObject jsonObject = JSONObject.parseObject(responseObject.toString());
                                if (jsonObject.getInteger("status") == 0) {
                                    String dataString = jsonObject.getString("data").toString();
                                    NewsBean bean = JSONObject
                                            .parseObject(dataString, NewsBean.class);
                                    // category_id 1 sends the news bean to TourismDescriptActivity
                                    // with type 2. Every other category goes to ImageInfoActivity
                                    // with only the "data" extra.
                                    if (bean.getCategory_id() == 1) {
                                        Intent intent = new Intent(_this,
                                                TourismDescriptActivity.class);
                                        intent.putExtra("data", bean);
                                        intent.putExtra("type", 2);
                                        Log.e("bean", bean.getContent());
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(_this,
                                                ImageInfoActivity.class);
                                        intent.putExtra("data", bean);
                                        startActivity(intent);
                                    }
                                } else if (jsonObject.getInteger("status") < 0) {
                                    errorDialog.show();
                                } else
                                    showToast(jsonObject.getString("message"));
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
        } else if (type == 3) {
            new AHttpReqest(this, "http://lzt.example:8080/valetDriving/getContactById", true) {

                @Override
                protected void save(JSONObject json) {
                }

                {
                    params = new AjaxParams();
                    params.put("id",
                            id);
                    setHttpRequestComplateListener(new HttpRequestCompleteListener() {
                        @Override
                        public void onSuccess(Object responseObject) {
                            if (responseObject != null) {
                                Log.e("aaaa", responseObject.toString());
                                JSONObject jsonObject = JSONObject.parseObject(responseObject.toString());
                                if (jsonObject.getInteger("status") == 0) {
                                    String dataString = jsonObject.getString("data").toString();
                                    AccidentContactBean bean = JSONObject.parseObject(dataString,
                                            AccidentContactBean.class);
                                    Intent intent = new Intent(_this,
                                            DriverPersionActivity.class);
                                    // TYPENUM and TITLE are passed as strings here, unlike the int
                                    // type extras the tour, news and job branches use.
                                    intent.putExtra("TYPENUM", "3");
                                    intent.putExtra("TITLE", "保险公司");
                                    intent.putExtra("data", bean);
                                    startActivity(intent);
                                } else if (jsonObject.getInteger("status") < 0) {
                                    errorDialog.show();
                                } else
                                    showToast(jsonObject.getString("message"));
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
        } else if (type == 4) {
            // The accident branch parses the same AccidentContactBean class as type 3 but from its
            // own endpoint and opens a different screen.
            new AHttpReqest(this, "http://lzt.example:8080/valetDriving/getAccidentById", true) {
                @Override
                protected void save(JSONObject json) {
                }

                {
                    params = new AjaxParams();
                    params.put("id", id);
                    setHttpRequestComplateListener(new HttpRequestCompleteListener() {

                        @Override
                        public void onSuccess(Object responseObject) {
                            if (responseObject != null) {
                                Log.e("aaaa", responseObject.toString());
                                JSONObject jsonObject = JSONObject.parseObject(responseObject.toString());
                                if (jsonObject.getInteger("status") == 0) {
                                    String dataString = jsonObject.getString("data").toString();
                                    AccidentContactBean bean = JSONObject.parseObject(dataString,
                                            AccidentContactBean.class);
                                    Intent intent = new Intent(_this,
                                            WebActivity.class);
                                    // No bean is passed here. WebActivity receives only the
                                    // record's title and its content field, sent under "URL".
                                    intent.putExtra("TITLE", bean.getTitle());
                                    intent.putExtra("URL", bean.getContent());
                                    startActivity(intent);
                                } else if (jsonObject.getInteger("status") < 0) {
                                    errorDialog.show();
                                } else
                                    showToast(jsonObject.getString("message"));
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
        } else if (type == 5) {
            new AHttpReqest(this, "http://lzt.example:8080/valetDriving/getRemindById", true) {
                @Override
                protected void save(JSONObject json) {
                }

                {
                    params = new AjaxParams();
                    params.put("id", id);
                    setHttpRequestComplateListener(new HttpRequestCompleteListener() {
                        @Override
                        public void onSuccess(Object responseObject) {
                            if (responseObject != null) {
                                Log.e("aaaa", responseObject.toString());
                                JSONObject jsonObject = JSONObject.parseObject(responseObject.toString());
                                if (jsonObject.getInteger("status") == 0) {
                                    // The reminder and job branches read data with getJSONObject
                                    // before turning it back into text. Both that and getString
                                    // yield the object's JSON text for parseObject.
                                    String dataString = jsonObject.getJSONObject("data")
                                            .toString();
                                    RemindBean bean = JSONObject
                                            .parseObject(dataString, RemindBean.class);
                                    // MemoInfoActivity gets only the parsed RemindBean under
                                    // "data".
                                    Intent intent = new Intent(_this, MemoInfoActivity.class);
                                    intent.putExtra("data", bean);
                                    startActivity(intent);

                                } else if (jsonObject.getInteger("status") < 0) {
                                    errorDialog.show();
                                } else
                                    showToast(jsonObject.getString("message"));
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
        } else if (type == 6) {
            new AHttpReqest(this, "http://lzt.example:8080/job/getJobById", true) {
                @Override
                protected void save(JSONObject json) {
                }

                {
                    params = new AjaxParams();
                    params.put("id", id);
                    setHttpRequestComplateListener(new HttpRequestCompleteListener() {
                        @Override
                        public void onSuccess(Object responseObject) {
                            if (responseObject != null) {
                                Log.e("aaaa", responseObject.toString());
                                JSONObject jsonObject = JSONObject.parseObject(responseObject.toString());
                                if (jsonObject.getInteger("status") == 0) {
                                    String dataString = jsonObject.getJSONObject("data")
                                            .toString();
                                    JobBean bean = JSONObject
                                            .parseObject(dataString, JobBean.class);
                                    Intent intent = new Intent(_this, DetailsActivity.class);
                                    // Along with the fixed TYPE 2, the job's own type goes under
                                    // "type_", so DetailsActivity receives two separate type
                                    // values.
                                    intent.putExtra("TYPE", 2);
                                    intent.putExtra("data", bean);
                                    intent.putExtra("type_", bean.getType());
                                    startActivity(intent);
                                } else if (jsonObject.getInteger("status") < 0) {
                                    errorDialog.show();
                                } else
                                    showToast(jsonObject.getString("message"));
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
}
