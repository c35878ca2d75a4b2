// Stand-in for the Baidu Map SDK's map view (a renderer, not served by any registry): a plain
// placeholder that names the centre and zoom of the status its map was given.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;

public class TextureMapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private final TextView placeholder;

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
        placeholder = new TextView(context);
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(Color.DKGRAY);
        placeholder.setText("地图");
        addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public BaiduMap getMap() {
        return map;
    }

    void showStatus(MapStatus status) {
        LatLng target = status.target;
        placeholder.setText(target == null ? "地图" : "地图（纬度 " + target.latitude + "，经度 " + target.longitude
                + "，缩放 " + status.zoom + "）");
    }
}
