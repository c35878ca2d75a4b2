// Stand-in for the Baidu Map SDK's map controller (a renderer, not served by any registry): keeps
// the status it is given and has its view show it.
package com.baidu.mapapi.map;

public class BaiduMap {
    private final TextureMapView view;
    private MapStatus status;

    BaiduMap(TextureMapView view) {
        this.view = view;
    }

    public void setMapStatus(MapStatusUpdate update) {
        status = update.status;
        view.showStatus(status);
    }

    public MapStatus getMapStatus() {
        // Null until setMapStatus, unlike Baidu's map, which always has a status.
        return status;
    }
}
