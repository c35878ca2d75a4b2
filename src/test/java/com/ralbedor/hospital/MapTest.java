/*
 * Exercises the hospital screen's map features against a stub server started before each test: the
 * outside map reached from the hosp_wake view, the navigation button that chooses among installed
 * map apps, and the in-hospital department guide opened from a grid menu entry. Each test opens
 * the hospital screen as a signed-in user through HospitalScreen.open, then builds the activity
 * that the tap started with Booking.next. Map apps count as installed only when a test registers
 * their package info with Robolectric's shadow package manager, so what navigation does depends on
 * which packages were installed before the map opened.
 */
package com.ralbedor.hospital;

import static com.ralbedor.hospital.Activity.YuYue.Booking.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.TextureMapView;
import com.ralbedor.TestServer;
import com.ralbedor.hospital.Activity.BaiDuMap;
import com.ralbedor.hospital.Activity.HospitalActivity;
import com.ralbedor.hospital.Activity.Map.MyMap;
import com.ralbedor.service.Public.PublicData;
import com.ralbedor.service.Public.PublicMethod;
import com.ralbedor.view.Bean.Map.Location_Dept;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

    /**
     * A fresh server for every test means each sign-in and hospital load starts from the same stub
     * data.
     */
    @Before
    public void startServer() {
        TestServer.start();
    }

    /**
     * Clicks the hospital screen's hosp_wake view and builds the activity that click started,
     * typed as BaiDuMap.
     */
    private static BaiDuMap openMap(HospitalActivity hospital) {
        hospital.findViewById(R.id.hosp_wake).performClick();
        return next(hospital, BaiDuMap.class);
    }

    /**
     * Only the package name is set; that is enough for the shadow package manager to list the app
     * as installed to any code that queries it.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void theMapIsCentredOnTheHospitalAndNavigationNeedsAMapApp() {
        HospitalActivity hospital = HospitalScreen.open("13800000001");
        BaiDuMap map = openMap(hospital);
        // MAPCOORDINATE is "longitude,latitude"
        MapStatus status = ((TextureMapView) map.findViewById(R.id.map_View)).getMap().getMapStatus();
        // The coordinate string puts longitude first, so latitude must come from its second part
        // and longitude from its first; a delta of 1e-9 requires the parsed numbers exactly.
        assertEquals(31.5689, status.target.latitude, 1e-9);
        assertEquals(120.2999, status.target.longitude, 1e-9);
        assertEquals(18f, status.zoom, 0f);

        // No map package is installed in this test, so the navigation click only shows the toast
        // asking for one of the two map apps.
        map.findViewById(R.id.map_mapdaohang).performClick();
        assertEquals("请先安装百度地图或高德地图！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void navigationOffersTheInstalledMapAppsAndStartsTheChosenRoute() {
        HospitalActivity hospital = HospitalScreen.open("13800000001");
        install("com.baidu.BaiduMap");
        install("com.autonavi.minimap");
        BaiDuMap map = openMap(hospital);
        // With both packages installed, the same click opens a chooser dialog instead of the
        // toast.
        map.findViewById(R.id.map_mapdaohang).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView apps = (ListView) dialog.findViewById(R.id.map_dialog_list);
        // Two installed apps give exactly two entries, in the order asserted below.
        assertEquals(2, apps.getAdapter().getCount());
        assertEquals("百度地图", apps.getAdapter().getItem(0));
        assertEquals("高德地图", apps.getAdapter().getItem(1));

        // Position 1 picks the second app; the started intent targets its package and passes the
        // hospital's latitude, longitude and name as dlat, dlon and dname, the same coordinates
        // the map was centred on.
        apps.performItemClick(null, 1, 1);
        Intent route = shadowOf(map).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", route.getPackage());
        assertEquals("31.5689", route.getData().getQueryParameter("dlat"));
        assertEquals("120.2999", route.getData().getQueryParameter("dlon"));
        assertEquals("无锡市儿童医院", route.getData().getQueryParameter("dname"));
    }

    @Test
    public void inHospitalNavigationListsTheDepartments() {
        HospitalActivity hospital = HospitalScreen.open("13800000001");
        // The department locations arrive separately from the hospital screen's own load, so the
        // test waits until they are stored under LOCATIONDEPT before tapping the menu.
        TestServer.waitFor(() -> PublicMethod.getObject(PublicData.LOCATIONDEPT, hospital) != null);
        // k_yndh is the menu code of the in-hospital guide; tapMenu throws an AssertionError if
        // the grid has no entry with that code.
        HospitalScreen.tapMenu(hospital, "k_yndh");
        MyMap myMap = next(hospital, MyMap.class);
        ListView list = (ListView) myMap.findViewById(R.id.mymap_list);
        // Measuring and laying out the detached ListView makes it create row views; without this
        // getChildAt(0) below returns null.
        list.measure(0, 0);
        list.layout(0, 0, 600, 2000);
        // WXEY's own departments only, none of another hospital's
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((Location_Dept) list.getAdapter().getItem(i)).getDeptName());
        }
        // Exactly these six names in this order, so any department from another hospital would
        // make the list differ.
        assertEquals(List.of("呼吸内科", "消化内科", "儿内科普通门诊", "眼科", "耳鼻喉科", "小儿外科"), names);
        // The first row shows the first department's name, its building and floor, and a
        // description that contains the expected direction phrase.
        assertEquals("呼吸内科", ((TextView) list.getChildAt(0).findViewById(R.id.mymap_item_name)).getText().toString());
        assertEquals("门诊楼 2楼", ((TextView) list.getChildAt(0).findViewById(R.id.mymap_item_place)).getText().toString());
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.mymap_item_desc)).getText().toString().contains("出电梯右转"));
    }
}
