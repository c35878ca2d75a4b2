/*
 * Robolectric tests of the medical record list and record detail screens, against a fresh test
 * server started before each test. Screens are reached either from the hospital screen's menu or
 * from a main-screen button. The helpers wait on the main looper until server data has filled a
 * screen before the test reads its views.
 */
package com.ralbedor.bingli;

import static com.ralbedor.hospital.Activity.YuYue.Booking.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbedor.TestServer;
import com.ralbedor.bingli.Activity.BL_XQ_Activity;
import com.ralbedor.bingli.Activity.BingLi;
import com.ralbedor.service.Public.PublicMethod;
import com.ralbedor.hospital.HospitalScreen;
import com.ralbedor.hospital.Activity.HospitalActivity;
import com.ralbedor.main.Activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BingLiTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    /** The record list as the route name opens it from the main screen of phone's user (after opening WXEY when asked). */
    private static BingLi fromMain(String phone, boolean hospitalOpened, int button) {
        // With hospitalOpened, the hospital screen is opened first. Otherwise the user is only
        // signed in, so no hospital is chosen.
        if (hospitalOpened) {
            HospitalScreen.open(phone);
        } else {
            TestServer.signIn(phone);
            PublicMethod.GetBaiDuMap(RuntimeEnvironment.getApplication());
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(button).performClick();
        // next returns the BingLi activity that the click started.
        return next(main, BingLi.class);
    }

    private static BingLi loaded(BingLi list) {
        // Returns on either outcome: the list visible with an adapter, or the empty placeholder
        // visible.
        TestServer.waitFor(() -> list.findViewById(R.id.bingli_list).getVisibility() == View.VISIBLE
                && ((ListView) list.findViewById(R.id.bingli_list)).getAdapter() != null
                || list.findViewById(R.id.bingli_null).getVisibility() == View.VISIBLE);
        return list;
    }

    private BL_XQ_Activity tapRecord(BingLi list, int position) {
        ListView rows = (ListView) list.findViewById(R.id.bingli_list);
        // A fresh row view is built and clicked directly, so the row's own click listener must
        // start the detail screen.
        rows.getAdapter().getView(position, null, rows).performClick();
        BL_XQ_Activity record = next(list, BL_XQ_Activity.class);
        // The detail is ready once the department name is filled and the reports area shows either
        // the no-report text or a list adapter.
        TestServer.waitFor(() -> ((TextView) record.findViewById(R.id.bl_xq_ksname)).length() > 0
                && (((TextView) record.findViewById(R.id.bl_xq_bgtext)).getText().toString().equals("暂无报告")
                || ((ListView) record.findViewById(R.id.bl_xq_bglist)).getAdapter() != null));
        return record;
    }

    @Test
    public void recordListOpensRecordWithContentAndReports() {
        HospitalActivity hospital = HospitalScreen.open("13800000001");
        HospitalScreen.tapMenu(hospital, "k_history_biz");
        BingLi list = loaded(next(hospital, BingLi.class));
        ListView rows = (ListView) list.findViewById(R.id.bingli_list);
        // The signed-in account has two records; the first has two reports and the second has
        // none.
        assertEquals(2, rows.getAdapter().getCount());

        BL_XQ_Activity record = tapRecord(list, 0);
        assertEquals("呼吸内科", ((TextView) record.findViewById(R.id.bl_xq_ksname)).getText().toString());
        assertEquals("2024-03-05", ((TextView) record.findViewById(R.id.bl_xq_time)).getText().toString());
        WebView web = (WebView) record.findViewById(R.id.bl_xq_web);
        // The record body is loaded into the web view as data, so its content is checked through
        // the last loadDataWithBaseURL call.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("急性支气管炎"));
        ListView reports = (ListView) record.findViewById(R.id.bl_xq_bglist);
        assertEquals(2, reports.getAdapter().getCount());
        assertEquals(View.VISIBLE, reports.getVisibility());

        BL_XQ_Activity older = tapRecord(list, 1);
        assertEquals("皮肤科", ((TextView) older.findViewById(R.id.bl_xq_ksname)).getText().toString());
        assertEquals("暂无报告", ((TextView) older.findViewById(R.id.bl_xq_bgtext)).getText().toString());
        // Without reports, the text is shown and the report list is gone.
        assertEquals(View.GONE, older.findViewById(R.id.bl_xq_bglist).getVisibility());
    }

    @Test
    public void userWithoutRecordsSeesThePlaceholder() {
        // Opened from the Main_PingJia button, the same list screen shows the placeholder for a
        // user with no records.
        BingLi list = loaded(fromMain("13800000002", true, R.id.Main_PingJia));
        assertEquals(View.VISIBLE, list.findViewById(R.id.bingli_null).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.bingli_list).getVisibility());
    }

    @Test
    public void withoutAHospitalAsksToChooseOne() {
        // With the user only signed in and no hospital chosen, the list asks for a hospital with a
        // toast and finishes itself.
        BingLi list = fromMain("13800000001", false, R.id.Main_BL);
        assertTrue(ShadowToast.showedToast("请先选择医院"));
        assertTrue(list.isFinishing());
    }

    @Test
    public void unreachableServerShowsNetworkErrorAndPlaceholder() {
        HospitalScreen.open("13800000001");
        // Stopping the server after the hospital is opened makes the list's request fail.
        server.stop();
        BingLi list = loaded(Robolectric.buildActivity(BingLi.class).setup().get());
        assertTrue(ShadowToast.showedToast("网络异常"));
        // With the list gone, loaded can only have returned because the placeholder became
        // visible.
        assertEquals(View.GONE, list.findViewById(R.id.bingli_list).getVisibility());
    }
}
