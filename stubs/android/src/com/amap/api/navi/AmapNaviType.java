// Stands in for AMap's navigation mode (com.amap.api.navi.AmapNaviType).
package com.amap.api.navi;

public enum AmapNaviType {
    DRIVER
}
