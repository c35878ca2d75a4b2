package com.ralbedor.hospital;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralbedor.TestServer;
import com.ralbedor.hospital.Activity.HospitalActivity;
import com.ralbedor.main.Activity.MainActivity;
import com.ralbedor.service.Public.PublicMethod;
import com.ralbedor.view.Bean.Hospital_GN;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: the hospital screen as a signed-in user reaches it (main screen, tap the hospital), with
 * its menu and hospital information loaded. Other screens' tests may start from it too.
 */
public class HospitalScreen {

    /** Signs in as phone's account on a fresh server (TestServer.start() first), taps WXEY on the main screen. */
    public static HospitalActivity open(String phone) {
        TestServer.signIn(phone);
        return open();
    }

    /**
     * For a user already signed in: taps WXEY on the main screen and waits for the menu and the hospital's
     * name, not for the registrations' reply (with several, the department stays empty until a choice).
     */
    public static HospitalActivity open() {
        MainActivity main = main();
        ((AdapterView<?>) main.findViewById(R.id.Main_Hospital_TuiJian)).performItemClick(null, 0, 0);
        Intent[] route = new Intent[1];
        TestServer.waitFor(() -> (route[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(HospitalActivity.class.getName(), route[0].getComponent().getClassName());
        HospitalActivity hospital = Robolectric.buildActivity(HospitalActivity.class, route[0]).setup().get();
        AdapterView<?> grid = (AdapterView<?>) hospital.findViewById(R.id.hosp_grid);
        TextView name = (TextView) hospital.findViewById(R.id.hosp_name);
        TestServer.waitFor(() -> grid.getAdapter() != null && name.length() > 0);
        return hospital;
    }

    /** The main screen of the user signed in, its hospitals loaded (and saved under HOSPITALS). */
    public static MainActivity main() {
        PublicMethod.GetBaiDuMap(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdapterView<?> hospitals = (AdapterView<?>) main.findViewById(R.id.Main_Hospital_TuiJian);
        TestServer.waitFor(() -> hospitals.getAdapter() != null && hospitals.getAdapter().getCount() > 0);
        return main;
    }

    /** Taps the grid's menu entry of code. */
    public static void tapMenu(HospitalActivity hospital, String code) {
        AdapterView<?> grid = (AdapterView<?>) hospital.findViewById(R.id.hosp_grid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((Hospital_GN) grid.getAdapter().getItem(i)).getMDCODE().equals(code)) {
                grid.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no menu entry " + code);
    }

    /** The department of the selected registration ("" until the registrations' reply). */
    public static String dept(HospitalActivity hospital) {
        return ((TextView) hospital.findViewById(R.id.hosp_dept)).getText().toString();
    }
}
