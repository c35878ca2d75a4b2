/*
 * Drives the TodayBL screen (today's visit record) under Robolectric against the server that
 * TestServer starts. Each test signs a user in, opens the hospital screen for a registration and
 * taps its hosp_news entry. It then waits for the first reply before checking any view. The record
 * tab is checked as it opens. The report and fee tabs are checked after a tap, using a helper that
 * hides the panel first so the wait only ends once a new reply has shown it. The shared server
 * field lets a test change visit items or stop the server partway through.
 */
package com.ralbedor.hospital.Activity.Today;

import static com.ralbedor.hospital.Activity.DaoZhen.Visit.rows;
import static com.ralbedor.hospital.Activity.DaoZhen.Visit.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbedor.TestServer;
import com.ralbedor.hospital.Activity.DaoZhen.Visit;
import com.ralbedor.hospital.Activity.HospitalActivity;
import com.ralbedor.hospital.R;
import com.ralbedor.view.Bean.HospReport;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import stubserver.Visits;

@RunWith(RobolectricTestRunner.class)
public class TodayBLTest {
    /**
     * Set by open, which is each test's first call, so it is never read before a server exists;
     * tests use it to change visit data or to stop the server.
     */
    private StubServer server;

    /** Signs in as phone and opens today's record from the hospital screen with the registration clinicCode. */
    private TodayBL open(String phone, String clinicCode) {
        // Starts a fresh server for every test, because open is called once per test.
        server = TestServer.start();
        TestServer.signIn(phone);
        HospitalActivity hospital = Visit.hospital(clinicCode);
        TodayBL today = Visit.open(hospital, R.id.hosp_news, TodayBL.class);
        // Returns only once the today_null placeholder is hidden, which the tests take as the
        // first reply having been shown; without this wait the checks would race the asynchronous
        // load.
        TestServer.waitFor(() -> today.findViewById(R.id.today_null).getVisibility() == View.GONE);
        return today;
    }

    private static boolean shown(TodayBL today, int id) {
        return today.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Taps a tab and waits for its reply to show the tab's panel. */
    private static void tab(TodayBL today, int tab, int panel) {
        // The panel is hidden before the tap because it may already be visible, for example on a
        // second tap of the same tab or when the shared placeholder is the panel. Without this,
        // waitFor would return at once on the old state.
        today.findViewById(panel).setVisibility(View.GONE);
        today.findViewById(tab).performClick();
        TestServer.waitFor(() -> shown(today, panel));
    }

    @Test
    public void opensOnTheRecordTabWithTheHtmlRecord() {
        TodayBL today = open("13800000001", "MZ0000101");
        assertTrue(shown(today, R.id.today_bl_scroll));
        assertEquals("无锡市儿童医院", text(today.getWindow().getDecorView(), R.id.today_bl_spname));
        assertEquals("呼吸内科", text(today.getWindow().getDecorView(), R.id.today_bl_deptname));
        // The record time is compared with the run date formatted as yyyy-MM-dd, so the server's
        // record has to be dated at run time.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(today.getWindow().getDecorView(), R.id.today_bl_time));
        // The record body reaches the WebView through loadDataWithBaseURL, and the shadow keeps
        // the last data passed. The HTML is also the assertion message, so a failure prints it.
        String html = shadowOf((WebView) today.findViewById(R.id.today_bl_web)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("姓名：张三") && html.contains("诊断：急性支气管炎"));
    }

    @Test
    public void reportsListTheDoneInspectionsAndATapShowsOne() {
        TodayBL today = open("13800000001", "MZ0000101");
        tab(today, R.id.today_baogao, R.id.today_baogao_list);
        ListView reports = (ListView) today.findViewById(R.id.today_baogao_list);
        // The expected string shows the form rows gives: each row's named views joined by spaces,
        // with every row ending in ";". Only the blood test counts as a done inspection at first.
        assertEquals("血常规 检验报告;", rows(reports, R.id.bg_item_name, R.id.bg_item_type));

        // the chest film is taken: its report joins the list
        for (Visits.Item item : server.visits.items("MZ0000101")) {
            item.inspected = true;
        }
        tab(today, R.id.today_baogao, R.id.today_baogao_list);
        assertEquals("血常规 检验报告;胸部正位片 检查报告;", rows(reports, R.id.bg_item_name, R.id.bg_item_type));

        // Position 0 is the blood test. Its tap starts BGActivity with the HospReport as the
        // serializable extra "bg", and the test builds that activity from the same intent to
        // follow the report into its detail screen.
        reports.performItemClick(null, 0, 0);
        Intent intent = shadowOf(today).getNextStartedActivity();
        assertEquals("血常规", ((HospReport) intent.getSerializableExtra("bg")).getReportShowName());
        BGActivity report = Robolectric.buildActivity(BGActivity.class, intent).setup().get();
        LinearLayout results = (LinearLayout) report.findViewById(R.id.bg_rows);
        TestServer.waitFor(() -> results.getChildCount() > 0);
        // Exactly three result rows are expected after the wait.
        assertEquals(3, results.getChildCount());
        // Each row joins name, value with unit, reference range and an arrow, separated by double
        // spaces.
        assertEquals("白细胞计数  11.2 10^9/L  (3.5-9.5) ↑", ((TextView) results.getChildAt(0)).getText().toString());
        assertEquals("检验科  检验师 周敏", text(report.getWindow().getDecorView(), R.id.bg_dept));
        assertEquals("白细胞及中性粒细胞升高，提示细菌感染。", text(report.getWindow().getDecorView(), R.id.bg_conclusion));
    }

    @Test
    public void feesListTheVisitsItems() {
        TodayBL today = open("13800000001", "MZ0000101");
        tab(today, R.id.today_feiyong, R.id.today_feiyong_linear);
        ListView fees = (ListView) today.findViewById(R.id.today_feiyong_list);
        assertEquals("血常规 ￥20.00 已缴费;胸部正位片 ￥60.00 未缴费;阿莫西林胶囊 ￥25.00 未缴费;复方甘草片 ￥8.00 未缴费;",
                rows(fees, R.id.bljf_item_name, R.id.bljf_item_money, R.id.bljf_item_zhuangtai));
        // Position 2 is the amoxicillin row. Its price view shows unit price times quantity, 12.50
        // × 2, which matches the ￥25.00 total in the list above.
        assertEquals("￥12.50 × 2", text(fees.getAdapter().getView(2, null, fees), R.id.bljf_item_price));
    }

    @Test
    public void anEmptyReplyShowsThePlaceholder() {
        // 李四's digestive visit: no record, no items yet
        TodayBL today = open("13800000002", "MZ0000201");
        // For the second user's visit, both tabs end on the shared placeholder, so tab waits for
        // today_null and the tab's own panel is then checked to be hidden.
        tab(today, R.id.today_baogao, R.id.today_null);
        assertEquals(View.GONE, today.findViewById(R.id.today_baogao_list).getVisibility());
        tab(today, R.id.today_feiyong, R.id.today_null);
        assertEquals(View.GONE, today.findViewById(R.id.today_feiyong_linear).getVisibility());
    }

    @Test
    public void anUnreachableServerToastsNetworkError() {
        TodayBL today = open("13800000001", "MZ0000101");
        // Stopping the server after the record has loaded makes the fee tab's request fail.
        // Resetting the toasts makes the wait end only on a toast shown after this point.
        server.stop();
        ShadowToast.reset();
        today.findViewById(R.id.today_feiyong).performClick();
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
    }
}
