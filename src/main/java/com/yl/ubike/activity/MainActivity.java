package com.yl.ubike.activity;

import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.yl.ubike.R;
import com.yl.ubike.base.BaseActivity;
import com.yl.ubike.base.MainApplication;
import com.yl.ubike.location.GpsLocationManager;
import com.yl.ubike.location.LocationListener;
import com.yl.ubike.network.api.ApiRequests;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.other.BikeInfo;
import com.yl.ubike.network.data.request.FetchNearbyBikesRequestData;
import com.yl.ubike.network.data.response.FetchNearbyBikesResponseData;
import com.yl.ubike.network.parse.ResponseCallback;
import com.yl.ubike.network.protocol.ResultStatus;

/**
 * The home screen: the map centred on the rider's position, with the bikes near it.
 */
public class MainActivity extends BaseActivity implements LocationListener {

    private static final float MAP_ZOOM = 16f;

    private MapView mapView;
    private AMap aMap;
    private ApiRequests apiRequests = new ApiRequests();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mapView = (MapView) findViewById(R.id.map_view);
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();

        GpsLocationManager locationManager = GpsLocationManager.getInstance(getApplicationContext());
        locationManager.setListener(this);
        double lat = getIntent().getDoubleExtra("lat", 0d);
        double lng = getIntent().getDoubleExtra("lng", 0d);
        if (lat != 0d || lng != 0d) {
            showPosition(lat, lng);
        } else if (GpsLocationManager.hasLocation()) {
            showPosition(GpsLocationManager.getLatitude(), GpsLocationManager.getLongitude());
        }
        locationManager.start();
    }

    @Override
    public void onLocation(double latitude, double longitude) {
        // The map follows the first fix only; the rider moves it on their own afterwards.
        if (MainApplication.lastLocation == null) {
            showPosition(latitude, longitude);
        }
    }

    private void showPosition(double latitude, double longitude) {
        LatLng position = new LatLng(latitude, longitude);
        MainApplication.lastLocation = position;
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, MAP_ZOOM));
        loadNearbyBikes(position);
    }

    private void loadNearbyBikes(LatLng position) {
        apiRequests.searchNearbyBikes(new FetchNearbyBikesRequestData(position.latitude,
                position.longitude, 0), new ResponseCallback() {
            @Override
            public void onResult(ResultStatus status, BaseResponseData data) {
                if (ResultStatus.SUCCESS == status && data.isSuccessCode()) {
                    showBikes((FetchNearbyBikesResponseData) data);
                }
            }
        });
    }

    private void showBikes(FetchNearbyBikesResponseData data) {
        for (Marker marker : aMap.getMapScreenMarkers()) {
            marker.remove();
        }
        if (data.obj == null) {
            return;
        }
        for (BikeInfo bike : data.obj) {
            Marker marker = aMap.addMarker(new MarkerOptions()
                    .position(new LatLng(bike.latitude, bike.longitude))
                    .title(bike.bike == null ? "" : bike.bike.number));
            marker.setObject(bike);
        }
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
        GpsLocationManager.getInstance(getApplicationContext()).setListener(null);
        mapView.onDestroy();
        super.onDestroy();
    }
}
