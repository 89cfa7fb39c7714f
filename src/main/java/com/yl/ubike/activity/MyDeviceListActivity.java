/*
 * Sets the layout and nothing more; whatever the page lists or opens is driven by the views that
 * layout inflates, so the activity keeps no state.
 */
package com.yl.ubike.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.yl.ubike.R;
import com.yl.ubike.base.BaseActivity;

/**
 * 我的设备: FrameDeviceListView lists the rider's devices; a tracker's locate button opens
 * MyDeviceDetailActivity.
 */
public class MyDeviceListActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_device_list);
    }
}
