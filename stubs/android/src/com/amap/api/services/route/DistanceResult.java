// Stands in for AMap's distance search result (com.amap.api.services.route.DistanceResult).
package com.amap.api.services.route;

import java.util.List;

public class DistanceResult {
    private final List<DistanceItem> distanceResults;

    DistanceResult(List<DistanceItem> distanceResults) {
        this.distanceResults = distanceResults;
    }

    /**
     * 每个起点一项，顺序同起点
     */
    public List<DistanceItem> getDistanceResults() {
        return distanceResults;
    }
}
