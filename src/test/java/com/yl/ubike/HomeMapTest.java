package com.yl.ubike;

import android.content.Intent;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.yl.ubike.activity.MainActivity;
import com.yl.ubike.network.data.other.BikeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static com.yl.ubike.TestSupport.backend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeMapTest {

    private List<Marker> markersAround(double lat, double lng) {
        backend();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("lat", lat).putExtra("lng", lng);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        MapView map = home.findViewById(R.id.map_view);
        TestSupport.awaitReplies();
        return map.getMap().getMarkers();
    }

    @Test
    public void theBikesNearTheRiderShowAsMarkers() {
        List<Marker> markers = markersAround(30.2741, 120.1551);
        assertEquals(4, markers.size());
        for (Marker marker : markers) {
            assertTrue(marker.getObject() instanceof BikeInfo);
        }
    }

    @Test
    public void noMarkerWhereNoBikeIsNear() {
        List<Marker> markers = markersAround(31.5, 121.9);
        assertTrue(markers.isEmpty());
    }
}
