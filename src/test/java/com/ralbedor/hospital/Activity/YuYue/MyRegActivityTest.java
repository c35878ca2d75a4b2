/*
 * Checks MyRegActivity, the list of a user's bookings at the current hospital. It is reached from
 * the hospital menu, from ChooseD's top-right action and from the main screen. Bookings are made
 * by posting straight to the server's Appoint path, so this list does not depend on
 * RegingActivity. A second user's empty list and the main screen with no hospital chosen cover the
 * empty and missing-hospital cases.
 */
package com.ralbedor.hospital.Activity.YuYue;

import static com.ralbedor.hospital.Activity.YuYue.Booking.next;
import static com.ralbedor.hospital.Activity.YuYue.Booking.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ralbedor.TestServer;
import com.ralbedor.hospital.Activity.HospitalActivity;
import com.ralbedor.hospital.HospitalScreen;
import com.ralbedor.hospital.R;
import com.ralbedor.main.Activity.MainActivity;
import com.ralbedor.service.Servier.DaoZhenService;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyRegActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    /** Books a period for the signed-in user straight at the server (what RegingActivity posts). */
    private void appoint(String form) throws Exception {
        // Uses the same Authorization header as the app's DaoZhenService. setDoOutput makes the
        // connection send the form as a POST body.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "api/BizHospNew/Appoint").openConnection();
        c.setRequestProperty("Authorization", DaoZhenService.Head);
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the reply both completes the request and checks it, so a refused booking fails
        // here before any screen opens.
        assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("预约成功"));
    }

    @Test
    public void hospitalGridAndChooseDListTheUsersBookingsAtTheHospital() throws Exception {
        HospitalActivity hospital = HospitalScreen.open("13800000001");
        // Books sub-period WX105-2; the row expected below carries that period's time, department,
        // doctor and fee.
        appoint("HospCode=WXEY&ScheduleID=WX105&SubPeriodID=WX105-2");
        HospitalScreen.tapMenu(hospital, "k_yyls");
        List<String> rows = rows(next(hospital, MyRegActivity.class), R.id.myreg_list);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("上午 09:00-10:00\n眼科  王磊  ￥10.00  预约"));

        hospital.findViewById(R.id.hosp_yuyues).performClick();
        ChooseD chooseD = Booking.loaded(next(hospital, ChooseD.class));
        chooseD.findViewById(R.id.ch_doc_sp).performClick();
        // Both entry points must give the same rows, compared as whole lists.
        assertEquals(rows, rows(next(chooseD, MyRegActivity.class), R.id.myreg_list));

        // another user's list at the same hospital is empty
        TestServer.signIn("13800000002");
        HospitalScreen.tapMenu(hospital, "k_yyls");
        MyRegActivity other = next(hospital, MyRegActivity.class);
        assertEquals(0, rows(other, R.id.myreg_list).size());
        assertEquals(View.VISIBLE, other.findViewById(R.id.myreg_null).getVisibility());
    }

    @Test
    public void fromMainScreenBeforeAnyHospitalAsksToChooseOne() {
        MainActivity main = Booking.main("13800000001");
        main.findViewById(com.ralbedor.main.R.id.Main_Reg).performClick();
        MyRegActivity mine = next(main, MyRegActivity.class);
        // With no hospital chosen yet, the screen toasts and finishes at once, so the test checks
        // isFinishing rather than its list.
        assertTrue(ShadowToast.showedToast("请先选择医院"));
        assertTrue(mine.isFinishing());
    }
}
