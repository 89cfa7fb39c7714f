/*
 * Shows the red packet record layout; all other behavior comes from BaseActivity, and this class
 * keeps no state of its own.
 */
package com.yl.ubike.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.yl.ubike.R;
import com.yl.ubike.base.BaseActivity;

public class RedPacketRecordActivity extends BaseActivity
{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_packet_record);
    }
}
