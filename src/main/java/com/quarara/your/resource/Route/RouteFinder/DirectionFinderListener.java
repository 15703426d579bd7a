package com.quarara.your.resource.Route.RouteFinder;

import java.util.List;

/** Hears a DirectionFinder: the request starts, then its routes arrive on the main thread. */
public interface DirectionFinderListener {
    void onDirectionFinderStart();

    /**
     * Also called on errors, then with an empty list; the list is never null.
     */
    void onDirectionFinderSuccess(List<Route> routes);
}
