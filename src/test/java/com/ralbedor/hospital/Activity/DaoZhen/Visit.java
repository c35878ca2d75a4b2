package com.ralbedor.hospital.Activity.DaoZhen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralbedor.TestServer;
import com.ralbedor.hospital.Activity.HospitalActivity;
import com.ralbedor.hospital.R;
import com.ralbedor.main.Activity.MainActivity;
import com.ralbedor.service.Public.PublicData;
import com.ralbedor.service.Public.PublicMethod;
import com.ralbedor.view.Bean.Make_Oppointment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Test helper: the way a signed-in user reaches a visit's screens (main screen, hospital, registration). */
public class Visit {

    /**
     * Taps 无锡市儿童医院 on the main screen, opens the hospital screen it routes to and waits for the
     * user's registrations; with several, picks the one of clinicCode in the list it offers.
     */
    public static HospitalActivity hospital(String clinicCode) {
        PublicMethod.GetBaiDuMap(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdapterView<?> hospitals = (AdapterView<?>) main.findViewById(com.ralbedor.main.R.id.Main_Hospital_TuiJian);
        TestServer.waitFor(() -> hospitals.getChildCount() > 0);
        hospitals.performItemClick(hospitals.getChildAt(0), 0, 0);
        TestServer.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        HospitalActivity hospital = Robolectric.buildActivity(HospitalActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        TestServer.waitFor(() -> PublicMethod.getObject(PublicData.LOCATIONDEPT, hospital) != null
                && (clinicCode.equals(clinicCode(hospital)) || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        if (!clinicCode.equals(clinicCode(hospital))) {
            Dialog choose = ShadowDialog.getLatestDialog();
            ListView list = (ListView) choose.findViewById(R.id.dialog_no_list_list);
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (((Make_Oppointment) list.getAdapter().getItem(i)).getCLINIC_CODE().equals(clinicCode)) {
                    list.performItemClick(null, i, i);
                }
            }
        }
        return hospital;
    }

    /** Taps the hospital screen's button and builds the screen it starts. */
    public static <T extends Activity> T open(HospitalActivity hospital, int button, Class<T> screen) {
        hospital.findViewById(button).performClick();
        Intent intent = shadowOf(hospital).getNextStartedActivity();
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String clinicCode(Activity activity) {
        Make_Oppointment saved = (Make_Oppointment) PublicMethod.getObject(PublicData.MAKE_OPPOINTMENT, activity);
        return saved == null ? null : saved.getCLINIC_CODE();
    }
}
