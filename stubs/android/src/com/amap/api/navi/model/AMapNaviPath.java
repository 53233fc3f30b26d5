// Stands in for AMap's planned route (com.amap.api.navi.model.AMapNaviPath).
package com.amap.api.navi.model;

import java.util.List;

public class AMapNaviPath {
    private final List<NaviLatLng> coordList;
    private final int allLength;

    public AMapNaviPath(List<NaviLatLng> coordList, int allLength) {
        this.coordList = coordList;
        this.allLength = allLength;
    }

    /**
     * 路线上的点，依次相连
     */
    public List<NaviLatLng> getCoordList() {
        return coordList;
    }

    /**
     * 路线全长，米
     */
    public int getAllLength() {
        return allLength;
    }
}
