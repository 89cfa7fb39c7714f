/*
 * Sets the layout and nothing else; listing the trips, paging them and opening one all happen in
 * the views that activity_trip_record inflates.
 */
package com.yl.ubike.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.yl.ubike.R;
import com.yl.ubike.base.BaseActivity;

/**
 * 我的行程: FrameTripRecordListView pages the trips in under the total distance; a tapped trip
 * opens OrderDetailActivity.
 */
public class TripRecordActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_record);
    }
}
