/*
 * Follows booking from a doctor's schedule, through the confirmation screen RegingActivity, to the
 * server's record of the place taken. The helpers chain together: schedule opens ChooseD from the
 * hospital screen and taps the first hot doctor. confirmation then taps that schedule's first row
 * and waits, through Booking.reging, for the periods to arrive. Each submission is checked by the
 * toast it shows. A successful booking is also checked by reading the sub-period's counts back
 * from the server.
 */
package com.ralbedor.hospital.Activity.YuYue;

import static com.ralbedor.hospital.Activity.DaoZhen.Visit.text;
import static com.ralbedor.hospital.Activity.YuYue.Booking.grid;
import static com.ralbedor.hospital.Activity.YuYue.Booking.next;
import static com.ralbedor.hospital.Activity.YuYue.Booking.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.ralbedor.TestServer;
import com.ralbedor.hospital.R;
import com.ralbedor.service.Public.PublicMethod;

import java.time.LocalDate;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegingActivityTest {
    /**
     * Computed once from the local date when the class loads; the first schedule row is expected
     * for tomorrow, so the server's schedule dates must follow the run date.
     */
    private static final String TOMORROW = LocalDate.now().plusDays(1).toString();

    @Before
    public void setUp() {
        TestServer.start();
    }

    /** 陈明's schedule, reached from ChooseD's hot doctors. */
    private DocPaiBan schedule() {
        ChooseD chooseD = Booking.fromHospital("13800000001");
        // rows is called only for its wait on the adapter before the click; its result is not
        // used.
        rows(chooseD, R.id.ch_doc_doct);
        grid(chooseD, R.id.ch_doc_doct).performItemClick(null, 0, 0);
        return next(chooseD, DocPaiBan.class);
    }

    /** The confirmation of 陈明's first schedule (tomorrow morning). */
    private RegingActivity confirmation() {
        DocPaiBan schedule = schedule();
        rows(schedule, R.id.docpaiban_list);
        grid(schedule, R.id.docpaiban_list).performItemClick(null, 0, 0);
        return Booking.reging(schedule);
    }

    private static void submit(RegingActivity reging, String toast) {
        reging.findViewById(R.id.reging_sub).performClick();
        // showedToast looks at every toast shown so far, so a toast from earlier in the test would
        // also satisfy it; toasts are reset before the same message is expected again.
        TestServer.waitFor(() -> ShadowToast.showedToast(toast));
    }

    @Test
    public void scheduleOpensTheConfirmationWithEverythingToBook() {
        List<String> rows = rows(schedule(), R.id.docpaiban_list);
        // the day-9 schedule is beyond WXEY's 7 booking days
        assertEquals(2, rows.size());
        // A row starts with the date, the weekday from WeekfromDate, the period, the clinic type
        // and the fee, joined by single and double spaces.
        assertTrue(rows.get(0), rows.get(0).startsWith(TOMORROW + " " + PublicMethod.WeekfromDate(TOMORROW) + " 上午  专家门诊  ￥10.00"));

        RegingActivity reging = confirmation();
        assertEquals("无锡市儿童医院", text(reging, R.id.reging_spname));
        assertEquals("呼吸内科", text(reging, R.id.reging_deptname));
        assertEquals("陈明", text(reging, R.id.reging_docname));
        assertEquals("主任医师", text(reging, R.id.reging_doczhiwei));
        assertEquals(TOMORROW + " " + PublicMethod.WeekfromDate(TOMORROW) + " 上午", text(reging, R.id.reging_time));
        assertEquals("专家门诊", text(reging, R.id.reging_leixing));
        assertEquals("10.00", text(reging, R.id.reging_money));
        assertEquals("张三", text(reging, R.id.reging_name));

        reging.findViewById(R.id.reging_guize).performClick();
        RegGZ rules = next(reging, RegGZ.class);
        TestServer.waitFor(() -> ((TextView) rules.findViewById(R.id.reggz_content)).getText().toString().contains("提前半小时"));
    }

    @Test
    public void bookingNeedsTimeAndAgreementThenTakesThePlace() throws Exception {
        RegingActivity reging = confirmation();
        submit(reging, "请选择预约时间");
        Booking.pick(() -> reging.findViewById(R.id.reging_time1).performClick(), 0);
        // Picking sub-period 0 writes its time range into reging_time2.
        assertEquals("08:00-09:00", text(reging, R.id.reging_time2));
        // After one tap on yuyue_fuz_tf, submitting still gets 请选择预约时间 and starts nothing. The
        // reset makes that second toast count on its own; a second tap lets the booking through.
        reging.findViewById(R.id.yuyue_fuz_tf).performClick();
        ShadowToast.reset();
        submit(reging, "请选择预约时间");
        assertNull(shadowOf(reging).getNextStartedActivity());

        reging.findViewById(R.id.yuyue_fuz_tf).performClick();
        submit(reging, "预约成功！请提前半小时取号就诊！");
        // Success returns to ChooseD with FLAG_ACTIVITY_CLEAR_TOP set, and the confirmation
        // finishes itself.
        Intent back = shadowOf(reging).getNextStartedActivity();
        assertEquals(ChooseD.class.getName(), back.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(reging.isFinishing());

        // isToday=0 asks for the future schedule's periods. The first period of WX101 now shows
        // SC_Current 1 of SC_Total 3, the place just taken.
        JSONObject period = Booking.get("api/BizHospNew/LoadScheduleSubPeriod?HospCode=WXEY&ScheduleID=WX101&isToday=0").getJSONObject(0);
        assertEquals("1", period.getString("SC_Current"));
        assertEquals("3", period.getString("SC_Total"));
    }

    @Test
    public void fullOrStoppedPeriodIsRefusedWithItsReason() {
        RegingActivity reging = confirmation();
        // Sub-periods 1 and 2 are refused by the server, each with its reason after 预约失败:, and
        // neither refusal starts an activity.
        Booking.pick(() -> reging.findViewById(R.id.reging_time1).performClick(), 1);
        submit(reging, "预约失败:该时段号源已满");
        Booking.pick(() -> reging.findViewById(R.id.reging_time1).performClick(), 2);
        submit(reging, "预约失败:医生临时停诊");
        assertNull(shadowOf(reging).getNextStartedActivity());
    }
}
