/*
 * Robolectric test of same-day registration. From the hospital screen's k_clinicreg_biz tile it
 * walks the department lists, today's schedule and the registration screen, submits, and checks
 * that the stub server recorded the registration. It then checks that a department tree mixing
 * leaves and parents keeps both levels.
 */
package com.ralbedor.hospital.Activity.GuaHao;

import static com.ralbedor.hospital.Activity.YuYue.Booking.grid;
import static com.ralbedor.hospital.Activity.YuYue.Booking.next;
import static com.ralbedor.hospital.Activity.YuYue.Booking.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ralbedor.TestServer;
import com.ralbedor.hospital.Activity.HospitalActivity;
import com.ralbedor.hospital.Activity.YuYue.Booking;
import com.ralbedor.hospital.Activity.YuYue.RegingActivity;
import com.ralbedor.hospital.HospitalScreen;
import com.ralbedor.hospital.R;
import com.ralbedor.view.Bean.PaiBan;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HuaHaoActivityTest {

    @Test
    public void sameDayRegistrationFromTheHospitalGrid() throws Exception {
        StubServer server = TestServer.start();
        HospitalActivity hospital = HospitalScreen.open("13800000001");
        HospitalScreen.tapMenu(hospital, "k_clinicreg_biz");
        HuaHaoActivity depts = next(hospital, HuaHaoActivity.class);
        // only departments with a schedule today: 外科 has none
        assertEquals(Arrays.asList("内科", "五官科"), rows(depts, R.id.mostdept_list1));
        assertEquals(Arrays.asList("呼吸内科", "消化内科", "儿内科普通门诊"), rows(depts, R.id.mostdept_list2));

        // Index 2 of the second list is 儿内科普通门诊.
        grid(depts, R.id.mostdept_list2).performItemClick(null, 2, 2);
        GuaHaoING today = next(depts, GuaHaoING.class);
        String date = LocalDate.now().toString();
        List<String> rows = rows(today, R.id.guahaoing_list);
        assertEquals(1, rows.size());
        // The only row is the 普通号 schedule for today, with the date in LocalDate's yyyy-MM-dd form
        // after two spaces.
        assertTrue(rows.get(0), rows.get(0).startsWith("普通号  " + date));

        grid(today, R.id.guahaoing_list).performItemClick(null, 0, 0);
        RegingActivity reging = Booking.reging(today);
        // The schedule passed on is flagged as today's with "1".
        assertEquals("1", ((PaiBan) reging.getIntent().getSerializableExtra("paiban")).getIsToday());
        assertEquals("普通号", ((TextView) reging.findViewById(R.id.reging_docname)).getText().toString());
        assertEquals("儿内科普通门诊", ((TextView) reging.findViewById(R.id.reging_deptname)).getText().toString());
        Booking.pick(() -> reging.findViewById(R.id.reging_time1).performClick(), 0);
        reging.findViewById(R.id.reging_sub).performClick();
        TestServer.waitFor(() -> ShadowToast.showedToast("预约成功！请提前半小时取号就诊！"));

        // the registration joins today's registrations of the hospital screen
        List<JSONObject> registrations = server.registrations.of("U001", "WXEY");
        assertEquals("儿内科普通门诊", registrations.get(registrations.size() - 1).getString("DEPT_NAME"));

        // departments with and without children: both levels stay
        Booking.mixedDepartments(server, "api/BizHospNew/GetAllDeptsToday");
        HospitalScreen.tapMenu(hospital, "k_clinicreg_biz");
        Booking.assertTwoLevels(next(hospital, HuaHaoActivity.class));
    }
}
