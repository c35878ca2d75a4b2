package com.ralbedor.hospital.Activity.DaoZhen;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbedor.TestServer;
import com.ralbedor.hospital.Activity.HospitalActivity;
import com.ralbedor.hospital.Activity.YuYue.Booking;
import com.ralbedor.hospital.HospitalScreen;
import com.ralbedor.hospital.R;
import com.ralbedor.service.Public.PublicData;
import com.ralbedor.service.Public.PublicMethod;
import com.ralbedor.view.Bean.Make_Oppointment;

import org.robolectric.shadows.ShadowDialog;

/** Test helper: the way a signed-in user reaches a visit's screens (main screen, hospital, registration), and reading them. */
public class Visit {

    /**
     * Taps 无锡市儿童医院 on the main screen, opens the hospital screen it routes to and waits for the
     * user's registrations; with several, picks the one of clinicCode in the list it offers.
     */
    public static HospitalActivity hospital(String clinicCode) {
        HospitalActivity hospital = HospitalScreen.open();
        // && binds tighter than ||, so the dialog test is one alternative. The wait ends on the
        // wanted registration being saved or on the chooser showing.
        TestServer.waitFor(() -> PublicMethod.getObject(PublicData.LOCATIONDEPT, hospital) != null
                && (clinicCode.equals(clinicCode(hospital)) || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        if (!clinicCode.equals(clinicCode(hospital))) {
            Dialog choose = ShadowDialog.getLatestDialog();
            ListView list = (ListView) choose.findViewById(R.id.dialog_no_list_list);
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // There is no break, so every row with clinicCode is tapped. If no row matches, no
                // registration is picked.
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
        return Booking.next(hospital, screen);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The rows a list shows, each as the texts of the given views. */
    public static String rows(ListView list, int... ids) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView builds each row afresh, so rows that are off screen are read too.
            View row = list.getAdapter().getView(i, null, list);
            for (int id : ids) {
                // The last id's text ends with ";", the others with a space. ids are compared by
                // value, so a repeat of the last id also ends a row.
                rows.append(text(row, id)).append(id == ids[ids.length - 1] ? ";" : " ");
            }
        }
        return rows.toString();
    }

    private static String clinicCode(Activity activity) {
        Make_Oppointment saved = (Make_Oppointment) PublicMethod.getObject(PublicData.MAKE_OPPOINTMENT, activity);
        // null when no registration has been saved.
        return saved == null ? null : saved.getCLINIC_CODE();
    }
}
