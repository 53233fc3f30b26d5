// Stands in for AMap's navigation page theme (com.amap.api.navi.AmapNaviTheme).
package com.amap.api.navi;

public enum AmapNaviTheme {
    WHITE
}
