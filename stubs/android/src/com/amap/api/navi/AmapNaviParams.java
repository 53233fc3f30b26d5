// Stands in for AMap's navigation page parameters (com.amap.api.navi.AmapNaviParams).
package com.amap.api.navi;

import com.amap.api.maps.model.Poi;

import java.util.List;

/**
 * 起点为 null 时从当前位置出发
 */
public class AmapNaviParams {
    final Poi start;
    final Poi end;
    final AmapNaviType type;

    public AmapNaviParams(Poi start, List<Poi> ways, Poi end, AmapNaviType type) {
        this.start = start;
        this.end = end;
        this.type = type;
    }

    /**
     * 本机无导航界面，主题和语音不起作用
     */
    public AmapNaviParams setTheme(AmapNaviTheme theme) {
        return this;
    }

    public void setUseInnerVoice(boolean useInnerVoice) {
    }
}
