package com.yl.ubike.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.yl.ubike.R;
import com.yl.ubike.analytics.DateUtils;
import com.yl.ubike.base.BaseActivity;
import com.yl.ubike.network.data.other.DeviceInfo;

/**
 * One device ("info", a DeviceInfo from DeviceAdapter): its number, when it last reported, and
 * where, as a marker on the map.
 */
public class MyDeviceDetailActivity extends BaseActivity {
    private MapView mapView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_device_detail);
        DeviceInfo info = (DeviceInfo) getIntent().getSerializableExtra("info");

        ((TextView) findViewById(R.id.tv_device_id)).setText("设备编号：" + info.deviceId);
        TextView timeView = findViewById(R.id.tv_device_time);
        // As in the list, an updateTime of 0 means no report time is known.
        if (info.updateTime != 0) {
            timeView.setText("更新时间：" + DateUtils.formatTime(info.updateTime));
        } else {
            timeView.setVisibility(View.GONE);
        }

        mapView = findViewById(R.id.map_view);
        mapView.onCreate(savedInstanceState);
        AMap map = mapView.getMap();
        LatLng position = new LatLng(info.lat, info.lng);
        map.addMarker(new MarkerOptions().position(position).title(info.deviceId));
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 16));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }
}
