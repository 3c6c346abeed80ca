/*
 * An activity that adds no behavior of its own, deferring creation entirely to TitleActivity.
 */
package com.ww.luzhoutong.pay;

import android.os.Bundle;

import com.ww.luzhoutong.TitleActivity;

public class PayActivity extends TitleActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
