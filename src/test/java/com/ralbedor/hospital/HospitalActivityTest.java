/*
 * Tests the hospital screen HospitalActivity: its header, its menu grid and downloaded picture,
 * how the patient's registration for the day is chosen, and where each button and menu entry
 * leads. HospitalScreen.open signs a user in and opens the screen. Users 13800000001, 13800000002
 * and 13800000003 have one, two and no registrations. Navigation is checked through next, which
 * reads the class name of the next started intent. Several tests change server data or objects
 * stored under PublicData keys to drive the screen into another state.
 */
package com.ralbedor.hospital;

import static com.ralbedor.hospital.Activity.DaoZhen.Visit.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbedor.TestServer;
import com.ralbedor.hospital.Activity.BaiDuMap;
import com.ralbedor.hospital.Activity.DaoZhen.DaoZhenActivity;
import com.ralbedor.hospital.Activity.DaoZhen.JFActivity;
import com.ralbedor.hospital.Activity.HospitalActivity;
import com.ralbedor.hospital.Activity.Today.TodayBL;
import com.ralbedor.hospital.Activity.YuYue.Booking;
import com.ralbedor.hospital.Activity.ZhuYuan.InHosp;
import com.ralbedor.hospital.Activity.GuaHao.HuaHaoActivity;
import com.ralbedor.service.Public.PublicData;
import com.ralbedor.service.Public.PublicMethod;
import com.ralbedor.service.WebActivity.WebActivity;
import com.ralbedor.view.Bean.Hospital;
import com.ralbedor.view.Bean.Hospital_GN;
import com.ralbedor.view.Bean.Hospital_XQ;
import com.ralbedor.view.Bean.Make_Oppointment;
import com.ralbedor.view.View.MyDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HospitalActivityTest {
    /**
     * The toast text for a user without a registration. It appears when the screen opens and again
     * on each tap of a visit button.
     */
    private static final String NO_REGISTRATION = "没有查询到您的有效挂号信息，如果您已经预约，请先取号；如果没有预约，请先挂号。确认完成后，请点击下方“获取就诊号”按钮";

    private StubServer server;

    @Before
    public void startServer() {
        server = TestServer.start();
    }

    /**
     * Returns null instead of throwing when nothing was started, so a test can assert that a tap
     * opened no screen.
     */
    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * The background only becomes a BitmapDrawable once the picture is loaded, so the wait checks
     * the drawable's type.
     */
    private static void waitForPicture(HospitalActivity hospital) {
        TestServer.waitFor(() -> hospital.findViewById(R.id.hosp_bg).getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void showsTheHospitalItsPictureAndTheMenuWithoutTheButtonsCodes() throws Exception {
        HospitalActivity hospital = HospitalScreen.open("13800000001");
        assertEquals("无锡市儿童医院 【三级甲等】", text(hospital, R.id.hosp_name));
        assertTrue(text(hospital, R.id.hosp_jianjie).startsWith("无锡市儿童医院是一所"));
        assertEquals("张三，请获取就诊号", text(hospital, R.id.hosp_btn));
        List<String> codes = new ArrayList<>();
        AdapterView<?> grid = (AdapterView<?>) hospital.findViewById(R.id.hosp_grid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            codes.add(((Hospital_GN) grid.getAdapter().getItem(i)).getMDCODE());
        }
        // The exact expected list also proves that no other code appears in the grid, in the order
        // the entries are shown.
        assertEquals(List.of("k_clinicreg_biz", "k_mzjf", "k_ycz", "k_yndh", "k_yyls", "k_history_biz", "k_switch", "k_sz", "k_jkxj"), codes);

        // the picture is downloaded into the hospital's folder ...
        waitForPicture(hospital);
        // The picture is saved under MandalaPath, then the hospital code, then images, with .dat
        // added to the file name.
        File saved = new File(PublicMethod.MandalaPath() + "WXEY/images/wxey_big.png.dat");
        assertTrue(saved.exists());
        // ... and the next visit shows the saved file without downloading it again
        Bitmap mark = Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(saved)) {
            mark.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        HospitalActivity again = HospitalScreen.open("13800000001");
        waitForPicture(again);
        assertEquals(7, ((BitmapDrawable) again.findViewById(R.id.hosp_bg).getBackground()).getBitmap().getWidth());
    }

    @Test
    public void oneRegistrationIsSelectedAndOpensTheVisitScreens() {
        HospitalActivity hospital = HospitalScreen.open("13800000001");
        // dept stays empty until the registration reply arrives, so waiting for non-empty text
        // waits for that reply.
        TestServer.waitFor(() -> HospitalScreen.dept(hospital).length() > 0);
        assertEquals("呼吸内科", HospitalScreen.dept(hospital));
        // The single registration is selected without asking and saved under MAKE_OPPOINTMENT with
        // its clinic and department codes.
        Make_Oppointment saved = (Make_Oppointment) PublicMethod.getObject(PublicData.MAKE_OPPOINTMENT, hospital);
        assertEquals("MZ0000101", saved.getCLINIC_CODE());
        assertEquals("1001", saved.getDEPT_CODE());

        hospital.findViewById(R.id.hosp_daozhen).performClick();
        assertEquals(DaoZhenActivity.class.getName(), next(hospital));
        hospital.findViewById(R.id.hosp_news).performClick();
        // TodayBL receives the hospital name as the extra spname.
        Intent today = shadowOf(hospital).getNextStartedActivity();
        assertEquals(TodayBL.class.getName(), today.getComponent().getClassName());
        assertEquals("无锡市儿童医院", today.getStringExtra("spname"));
        HospitalScreen.tapMenu(hospital, "k_mzjf");
        assertEquals(JFActivity.class.getName(), next(hospital));
    }

    @Test
    public void severalRegistrationsAreOfferedAndTheChoiceIsSelected() {
        HospitalActivity hospital = HospitalScreen.open("13800000002");
        // With two registrations, a dialog lists them and nothing is selected yet, so dept stays
        // empty.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.dialog_no_list_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("", HospitalScreen.dept(hospital));

        // Choosing position 1 closes the dialog and selects and saves MZ0000202, the 眼科 visit.
        list.performItemClick(null, 1, 1);
        assertFalse(dialog.isShowing());
        assertEquals("眼科", HospitalScreen.dept(hospital));
        assertEquals("MZ0000202", ((Make_Oppointment) PublicMethod.getObject(PublicData.MAKE_OPPOINTMENT, hospital)).getCLINIC_CODE());
        hospital.findViewById(R.id.hosp_daozhen).performClick();
        assertEquals(DaoZhenActivity.class.getName(), next(hospital));

        // 获取就诊号 asks again; the picker marks the current choice
        hospital.findViewById(R.id.hosp_btn).performClick();
        // hosp_btn opens a new dialog; comparing by identity tells it apart from the first one.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        ListView again = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_no_list_list);
        // Measuring and laying out the list makes it create child views; without this, getChildAt
        // would return null.
        again.measure(0, 0);
        again.layout(0, 0, 600, 800);
        // The current choice gets （当前） appended and the other registration does not.
        assertEquals("眼科（当前）", ((TextView) again.getChildAt(1).findViewById(R.id.dialog_no_item_dept)).getText().toString());
        assertEquals("消化内科", ((TextView) again.getChildAt(0).findViewById(R.id.dialog_no_item_dept)).getText().toString());
    }

    @Test
    public void withoutRegistrationTheVisitScreensAskForOneUntilItIsFetched() throws Exception {
        HospitalActivity hospital = HospitalScreen.open("13800000003");
        TestServer.waitFor(() -> HospitalScreen.dept(hospital).length() > 0);
        // dept shows 无 when no registration is found, and the toast has been shown once already.
        assertEquals("无", HospitalScreen.dept(hospital));
        assertTrue(ShadowToast.showedToast(NO_REGISTRATION));

        ShadowToast.reset();
        hospital.findViewById(R.id.hosp_daozhen).performClick();
        hospital.findViewById(R.id.hosp_news).performClick();
        HospitalScreen.tapMenu(hospital, "k_mzjf");
        // Three taps give three toasts with the same text and start no activity.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(NO_REGISTRATION, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(hospital).getNextStartedActivity());

        // after taking a number at the hospital, 获取就诊号 finds it
        server.registrations.add(new JSONObject(server.registrations.byClinicCode("MZ0000101").toString())
                .put("usercode", "U003").put("CLINIC_CODE", "MZ0000301").put("DEPT_CODE", "2002").put("DEPT_NAME", "耳鼻喉科"));
        // hosp_btn1 fetches again. Once dept shows the new department, hosp_news opens TodayBL
        // instead of toasting.
        hospital.findViewById(R.id.hosp_btn1).performClick();
        TestServer.waitFor(() -> HospitalScreen.dept(hospital).equals("耳鼻喉科"));
        hospital.findViewById(R.id.hosp_news).performClick();
        assertEquals(TodayBL.class.getName(), next(hospital));
    }

    @Test
    public void descriptionAndArrivalButtons() {
        HospitalActivity hospital = HospitalScreen.open("13800000001");
        hospital.findViewById(R.id.hosp_maoshu).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("无锡市儿童医院", ((TextView) dialog.findViewById(R.id.hosp_content_name)).getText().toString());
        assertEquals("儿科 新生儿科 小儿外科 儿童保健", ((TextView) dialog.findViewById(R.id.hosp_content_features)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.hosp_content_text)).getText().toString().contains("三级甲等儿童专科医院"));
        dialog.findViewById(R.id.hosp_content_close).performClick();
        assertFalse(dialog.isShowing());

        // hosp_wake opens BaiDuMap.
        hospital.findViewById(R.id.hosp_wake).performClick();
        assertEquals(BaiDuMap.class.getName(), next(hospital));
    }

    @Test
    public void inpatientInformationIsShown() {
        HospitalActivity hospital = HospitalScreen.open("13800000001");
        hospital.findViewById(R.id.hosp_daohang).performClick();
        InHosp inHosp = Booking.next(hospital, InHosp.class);
        // The values are read only once the info panel is shown, that is, once the inpatient reply
        // has arrived.
        TestServer.waitFor(() -> inHosp.findViewById(R.id.inhosp_info).isShown());
        assertEquals("张三", text(inHosp, R.id.inhosp_name));
        assertEquals("ZY0000101", text(inHosp, R.id.inhosp_no));
        assertEquals("小儿外科", text(inHosp, R.id.inhosp_dept));
        assertEquals("3000.00元", text(inHosp, R.id.inhosp_prepay));
        assertEquals("1713.50元", text(inHosp, R.id.inhosp_balance));
    }

    @Test
    public void aPatientWhoIsNotInHospitalIsToldSo() {
        HospitalActivity hospital = HospitalScreen.open("13800000003");
        TestServer.waitFor(() -> HospitalScreen.dept(hospital).equals("无"));
        // InHosp is built without an intent after user 3's screen has loaded, so it works from
        // stored state. It shows the empty view with a toast, and the info panel stays hidden.
        InHosp inHosp = Robolectric.buildActivity(InHosp.class).setup().get();
        TestServer.waitFor(() -> inHosp.findViewById(R.id.inhosp_empty).isShown());
        assertEquals("没有查询到您的住院信息", ShadowToast.getTextOfLatestToast());
        assertFalse(inHosp.findViewById(R.id.inhosp_info).isShown());
    }

    @Test
    public void menuEntriesOpenTheirScreensAndPages() {
        HospitalActivity hospital = HospitalScreen.open("13800000001");
        HospitalScreen.tapMenu(hospital, "k_jkxj");
        Intent web = shadowOf(hospital).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // A web entry opens WebActivity with a URL made of the server base, hospital/pages/, the
        // hospital code and the menu code, plus the boolean extra "is".
        assertEquals(server.baseUrl() + "hospital/pages/WXEY_jkxj.html", web.getStringExtra("url"));
        assertTrue(web.getBooleanExtra("is", false));

        // Screens in other modules are named by class-name strings. Each menu code is the
        // assertion message, so a failure names the entry.
        String[][] routes = {{"k_yyls", "com.ralbedor.hospital.Activity.YuYue.MyRegActivity"},
                {"k_sz", "com.ralbedor.setting.Activity.Setting_Install"}, {"k_switch", "com.ralbedor.setting.Activity.Peoples_List"},
                {"k_history_biz", "com.ralbedor.bingli.Activity.BingLi"}, {"k_clinicreg_biz", HuaHaoActivity.class.getName()},
                {"k_yndh", "com.ralbedor.hospital.Activity.Map.MyMap"}};
        for (String[] route : routes) {
            HospitalScreen.tapMenu(hospital, route[0]);
            assertEquals(route[0], route[1], next(hospital));
        }
    }

    @Test
    public void aFeatureMissingFromTheMenuIsNotOpenYet() {
        // SZSL, as the main screen leaves it when that hospital is tapped: its menu has no 住院信息.
        HospitalScreen.open("13800000001").finish();
        Hospital hosp = (Hospital) PublicMethod.getObject(PublicData.HOSPITAL, RuntimeEnvironment.getApplication());
        Hospital_XQ xq = (Hospital_XQ) PublicMethod.getObject(PublicData.HOSPITAL_XQ, RuntimeEnvironment.getApplication());
        hosp.setSPCode("SZSL");
        xq.setSPCode("SZSL");
        xq.setDataFilePath("SPData/SZSL/appmenu.json");
        PublicMethod.saveObject(PublicData.HOSPITAL, hosp, RuntimeEnvironment.getApplication());
        PublicMethod.saveObject(PublicData.HOSPITAL_XQ, xq, RuntimeEnvironment.getApplication());
        // Built without an intent from the changed stored state. Waiting for the grid's adapter
        // means the SZSL menu has loaded before hosp_daohang is tapped.
        HospitalActivity hospital = Robolectric.buildActivity(HospitalActivity.class).setup().get();
        AdapterView<?> grid = (AdapterView<?>) hospital.findViewById(R.id.hosp_grid);
        TestServer.waitFor(() -> grid.getAdapter() != null);
        // With no 住院信息 entry in this menu, hosp_daohang shows a MyDialog with 此功能暂未开放！ and starts
        // nothing; its yes button closes it.
        hospital.findViewById(R.id.hosp_daohang).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MyDialog);
        assertEquals("此功能暂未开放！", ((TextView) dialog.findViewById(R.id.mydialog_message)).getText().toString());
        assertNull(shadowOf(hospital).getNextStartedActivity());
        dialog.findViewById(R.id.mydialog_yes).performClick();
        assertFalse(dialog.isShowing());
    }
}
