// Stand-in for the Baidu search SDK, which is not served: one walking route, its ends and steps.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;

import java.util.ArrayList;
import java.util.List;

/**
 * No code sets these fields here, so getters give 0, null or empty lists; the SDK fills them from
 * searches.
 */
public class WalkingRouteLine {

    private int distance;
    private int duration;
    private RouteNode starting;
    private RouteNode terminal;
    private final List<WalkingStep> allStep = new ArrayList<WalkingStep>();

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }

    public RouteNode getStarting() {
        return starting;
    }

    public RouteNode getTerminal() {
        return terminal;
    }

    public List<WalkingStep> getAllStep() {
        return allStep;
    }

    public static class WalkingStep {

        private RouteNode entrance;
        private RouteNode exit;
        private final List<LatLng> wayPoints = new ArrayList<LatLng>();

        public RouteNode getEntrance() {
            return entrance;
        }

        public RouteNode getExit() {
            return exit;
        }

        public List<LatLng> getWayPoints() {
            return wayPoints;
        }
    }
}
