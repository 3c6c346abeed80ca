/*
 * Bill detail screen: a ListView is bound to a BillListAdapter, and initData loads nothing, so no
 * data is passed to the adapter here.
 */
package com.ww.luzhoutong;

import android.os.Bundle;
import android.widget.ListView;

import com.ww.luzhoutong.adapter.BillListAdapter;

public class BillActivity extends TitleActivity {
    private ListView listView;
    private BillListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("账单明细");
        SetContentView(R.layout.activity_bill_layout);
        initView();
        initData();
    }

    private void initView(){
        listView = (ListView) findViewById(R.id.list_view);
        adapter = new BillListAdapter(this);
        listView.setAdapter(adapter);
    }

    private void initData(){

    }
}
