package com.quarara.your.resource.Route.RouteFinder;

import static org.junit.Assert.assertEquals;

import com.quarara.your.resource.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DirectionFinderTest {

    private List<Route> routes;

    @Test
    public void directionsThroughThreePointsComeBackAsOneRoute() throws Exception {
        TestBackend.start();
        // Two legs of 0.1 degree along a meridian: 11.1 km each.
        new DirectionFinder(new DirectionFinderListener() {
            @Override
            public void onDirectionFinderStart() {
            }

            @Override
            public void onDirectionFinderSuccess(List<Route> found) {
                routes = found;
            }
        }, "33.6,73.0", "33.8,73.0", "33.7,73.0", RuntimeEnvironment.getApplication()).execute();
        TestBackend.await(() -> routes != null);

        assertEquals(1, routes.size());
        Route route = routes.get(0);
        assertEquals("22.2 km", route.distance.text);
        assertEquals("33 mins", route.duration.text);
        assertEquals(3, route.points.size());
        assertEquals(33.7, route.points.get(1).latitude, 1e-5);
        assertEquals(73.0, route.endLocation.longitude, 1e-5);
        assertEquals("33.6,73.0", route.startAddress);
    }
}
