/*
 * Shows an intro pager before the main screen. On creation it reports the device id and a channel
 * string to the server, fills a two-page ViewPager, and keeps the dot indicator in step with
 * scrolling. Latitude and longitude from the launching intent are read at the end of onCreate.
 * They are forwarded unchanged to MainActivity when welcome_in is called, which also closes this
 * screen.
 */
package com.yl.ubike.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.a.a_2;
import com.yl.ubike.R;
import com.yl.ubike.base.BaseActivity;
import com.yl.ubike.network.api.ApiRequests;
import com.yl.ubike.network.parse.ResponseCallback;
import com.yl.ubike.network.protocol.ResultStatus;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.widget.adapter.ViewListPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity {

    private ViewPager pager;
    private ViewListPagerAdapter adapter;
    private TextView begin;
    private ImageView pointOne, pointTwo, pointThree;

    /**
     * Pages handed to the adapter. Two are added, matching the two dots updatePageIndicator
     * highlights.
     */
    private List<View> views = new ArrayList<View>();
    /**
     * These stay 0 when the launching intent carries no coordinates, and readLocation uses the
     * same default.
     */
    private double lat = 0d, lng = 0d;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        disableStatusBarTint();
        pointOne = findViewById(R.id.iv_welcome_point_one);
        pointTwo = findViewById(R.id.iv_welcome_point_two);
        pointThree = findViewById(R.id.iv_welcome_point_three);

        reportDevice();

        pager = findViewById(R.id.viewpager_welcome);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled fires repeatedly during a drag, with the leftmost visible page as
                // position. The highlighted dot therefore changes only once that page changes.
                updatePageIndicator(position);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        LayoutInflater inflater = LayoutInflater.from(this);
        views.add(inflater.inflate(R.layout.welcome_page_two, null));
        views.add(inflater.inflate(R.layout.welcome_page_three, null));
        adapter = new ViewListPagerAdapter(views);
        pager.setAdapter(adapter);
        begin = findViewById(R.id.tv_welcome_in);
        readLocation();
    }

    // 上报设备号和渠道用于统计
    private void reportDevice() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        final String imeiNo = tm.getDeviceId();
        String channel = a_2.b(this);
        // The reply is ignored. The report neither blocks nor alters the pager setup that follows.
        new ApiRequests().setup(imeiNo, channel, 0, new ResponseCallback() {
            @Override
            public void onResult(ResultStatus resultStatus, BaseResponseData resData) {
            }
        });
    }

    private void updatePageIndicator(int position) {
        // The third dot is always hidden, and both others are reset before one is highlighted.
        // Positions other than 0 and 1 leave both unhighlighted.
        pointThree.setVisibility(View.GONE);
        pointTwo.setBackgroundResource(R.mipmap.welcome_point);
        pointOne.setBackgroundResource(R.mipmap.welcome_point);
        if (position == 0) {
            pointOne.setBackgroundResource(R.mipmap.welcome_point_press);
        } else if (position == 1) {
            pointTwo.setBackgroundResource(R.mipmap.welcome_point_press);
        }
    }

    //立即进入
    public void welcome_in(View v) {
        // A public method with a View parameter, as an onClick attribute handler. finish() removes
        // this intro from the back stack after MainActivity starts.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("lat", lat);
        intent.putExtra("lng", lng);
        startActivity(intent);
        finish();
    }

    private void readLocation() {
        Intent intent = getIntent();
        lat = intent.getDoubleExtra("lat", 0d);
        lng = intent.getDoubleExtra("lng", 0d);
    }
}
