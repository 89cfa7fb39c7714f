package com.yl.ubike.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.yl.ubike.R;
import com.yl.ubike.base.BaseActivity;

/**
 * 活动列表: FrameConsumeEventListView pages the events in; a tapped event is marked read and opens
 * as a web page with its share item.
 */
public class CustomerEventActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_event);
    }
}
