/*
 * Robolectric tests of the patient list Peoples_List, reached from the main screen's Main_JiuZhen
 * or from the hospital screen's k_switch tile, for a signed-in account whose family has two
 * patients. Rows are read by having the adapter build their views. Adding a patient runs
 * Tian_People as an activity started for result and feeds its result back with receiveResult.
 * Switching patients checks that the stored USER, the HEADSTRING token and DaoZhenService.Head all
 * move to the chosen patient, and that the hospital screen reloads for him.
 */
package com.ralbedor.setting;

import static com.ralbedor.hospital.Activity.YuYue.Booking.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbedor.TestServer;
import com.ralbedor.bingli.Activity.BingLi;
import com.ralbedor.hospital.HospitalScreen;
import com.ralbedor.hospital.Activity.HospitalActivity;
import com.ralbedor.main.Activity.MainActivity;
import com.ralbedor.service.Public.PublicData;
import com.ralbedor.service.Public.PublicMethod;
import com.ralbedor.service.Servier.DaoZhenService;
import com.ralbedor.setting.Activity.Peoples_List;
import com.ralbedor.setting.Activity.Tian_People;
import com.ralbedor.view.Bean.BingLi_List;
import com.ralbedor.view.Bean.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PeoplesListTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
        TestServer.signIn("13800000001");
        // The location city is set before any test builds a MainActivity.
        PublicMethod.GetBaiDuMap(RuntimeEnvironment.getApplication());
    }

    /** The patient list as from opens it (main screen's 就诊人, hospital's 切换就诊人), its rows loaded. */
    private static Peoples_List openList(Activity from, int rows) {
        Peoples_List list = next(from, Peoples_List.class);
        waitForRows(list, rows);
        return list;
    }

    private static Peoples_List fromMain(int rows) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.Main_JiuZhen).performClick();
        return openList(main, rows);
    }

    private static void waitForRows(Peoples_List list, int rows) {
        ListView view = (ListView) list.findViewById(R.id.peoples_list);
        // Waits for an exact row count rather than just an adapter, so after an add it holds until
        // the reloaded list contains the new row.
        TestServer.waitFor(() -> view.getAdapter() != null && view.getAdapter().getCount() == rows);
    }

    private static String row(Peoples_List list, int position) {
        ListView view = (ListView) list.findViewById(R.id.peoples_list);
        // getView with a null convertView builds a fresh row for any position, so no layout pass
        // is needed.
        return ((TextView) view.getAdapter().getView(position, null, view).findViewById(R.id.peoples_item_name)).getText().toString();
    }

    private static Tian_People addForm(Peoples_List list, ShadowActivity.IntentForResult[] started) {
        list.findViewById(R.id.peoples_add).performClick();
        // The request is handed back through started[0] so that the caller can later deliver the
        // form's result with receiveResult.
        started[0] = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(Tian_People.class.getName(), started[0].intent.getComponent().getClassName());
        return Robolectric.buildActivity(Tian_People.class, started[0].intent).setup().get();
    }

    private static void fill(Tian_People form, String name, String idcard) {
        ((EditText) form.findViewById(R.id.tian_name)).setText(name);
        ((EditText) form.findViewById(R.id.tian_idcard)).setText(idcard);
        form.findViewById(R.id.tian_sub).performClick();
    }

    @Test
    public void addedPatientJoinsTheList() {
        Peoples_List list = fromMain(2);
        assertEquals("张三（当前就诊人）", row(list, 0));
        assertEquals("张小明", row(list, 1));

        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        Tian_People form = addForm(list, started);
        // A 10-digit ID number is refused before the empty-name check is reached.
        fill(form, "张小红", "3202112012");
        assertEquals("请输入有效身份证号", ShadowToast.getTextOfLatestToast());
        fill(form, "", "320211201203041248");
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        fill(form, "张小红", "320211120304481"); // 15 digits: a two-digit year
        TestServer.waitFor(form::isFinishing);
        // A successful add finishes the form with RESULT_CODE_1.
        assertEquals(PublicData.RESULT_CODE_1, shadowOf(form).getResultCode());

        // Delivering the result makes the list reload; the new patient becomes the third and last
        // row.
        shadowOf(list).receiveResult(started[0].intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        waitForRows(list, 3);
        assertEquals("张小红", row(list, 2));
    }

    @Test
    public void addingAPatientTwiceIsRefused() {
        Tian_People form = addForm(fromMain(2), new ShadowActivity.IntentForResult[1]);
        // 张小明 is already in this family, so the server refuses and the form stays open.
        fill(form, "张小明", "320211201005051230");
        TestServer.waitFor(() -> "该就诊人已添加".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
    }

    @Test
    public void switchedPatientIsCurrentAndTheHospitalReloadsForIt() {
        MainActivity main = HospitalScreen.main();
        ((AdapterView<?>) main.findViewById(R.id.Main_Hospital_TuiJian)).performItemClick(null, 0, 0);
        Intent[] route = new Intent[1];
        // The intent is kept in an array because the lambda cannot assign a local variable.
        TestServer.waitFor(() -> (route[0] = shadowOf(main).getNextStartedActivity()) != null);
        ActivityController<HospitalActivity> screen = Robolectric.buildActivity(HospitalActivity.class, route[0]).setup();
        HospitalActivity hospital = screen.get();
        TestServer.waitFor(() -> HospitalScreen.dept(hospital).equals("呼吸内科"));

        HospitalScreen.tapMenu(hospital, "k_switch");
        // Pausing and stopping stand for the list covering the screen; restart().resume() later
        // brings it back, so it reloads for the new patient.
        screen.pause().stop();
        Peoples_List list = openList(hospital, 2);
        ListView view = (ListView) list.findViewById(R.id.peoples_list);
        // Row 1 is 张小明.
        view.performItemClick(view.getAdapter().getView(1, null, view), 1, 1);
        TestServer.waitFor(list::isFinishing);
        User user = (User) PublicMethod.getObject(PublicData.USER, RuntimeEnvironment.getApplication());
        assertEquals("张小明", user.getName());
        String token = server.accounts.byUsercode("U011").token;
        // The stored header and the service's Head must both equal the token the server now holds
        // for U011.
        assertEquals(token, PublicMethod.getObject(PublicData.HEADSTRING, RuntimeEnvironment.getApplication()));
        assertEquals(token, DaoZhenService.Head);

        // Back on the hospital screen: 张小明 has no registration there, but records of his own.
        screen.restart().resume();
        TestServer.waitFor(() -> HospitalScreen.dept(hospital).equals("无"));
        assertEquals("张小明，请获取就诊号", ((TextView) hospital.findViewById(R.id.hosp_btn)).getText().toString());
        // and 张三's registration is no longer selected: 门诊缴费 opens nothing
        HospitalScreen.tapMenu(hospital, "k_mzjf");
        // Nothing is started, because no registration is selected for the new patient.
        assertNull(shadowOf(hospital).getNextStartedActivity());
        HospitalScreen.tapMenu(hospital, "k_history_biz");
        BingLi records = next(hospital, BingLi.class);
        ListView rows = (ListView) records.findViewById(R.id.bingli_list);
        TestServer.waitFor(() -> rows.getAdapter() != null);
        // Exactly one record, and it belongs to the new patient.
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("儿科", ((BingLi_List) rows.getAdapter().getItem(0)).getDeptname());

        // A fresh main screen shows the current-patient suffix moved to row 1 and removed from row
        // 0.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        again.findViewById(R.id.Main_JiuZhen).performClick();
        Peoples_List family = openList(again, 2);
        assertEquals("张三", row(family, 0));
        assertEquals("张小明（当前就诊人）", row(family, 1));
    }
}
