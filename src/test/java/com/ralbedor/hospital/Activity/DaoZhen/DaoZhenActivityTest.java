/*
 * Robolectric tests of the guidance screen, run against a stub server. Each test signs a patient
 * in, reaches the hospital screen with one registration chosen by clinic code, opens guidance from
 * its button, and checks titles, pages, lists and dialogs. open sets the fields server and
 * hospital, or a test sets them itself, and again reuses them to open guidance once more, so a
 * test can change the server's data between openings. The waits go through TestServer.waitFor on
 * conditions built from page, loaded and adapter, because the stage pages fill in from replies
 * that arrive after the click.
 */
package com.ralbedor.hospital.Activity.DaoZhen;

import static com.ralbedor.hospital.Activity.DaoZhen.Visit.rows;
import static com.ralbedor.hospital.Activity.DaoZhen.Visit.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.ralbedor.TestServer;
import com.ralbedor.hospital.Activity.HospitalActivity;
import com.ralbedor.hospital.R;
import com.ralbedor.service.Public.PublicData;
import com.ralbedor.service.Public.PublicMethod;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import stubserver.Visits;

@RunWith(RobolectricTestRunner.class)
public class DaoZhenActivityTest {
    /**
     * The current test's stub server. Tests change its visits and registrations to move a visit
     * into another state.
     */
    private StubServer server;
    /**
     * Hospital screen with the chosen registration, kept so again can tap its guidance button as
     * many times as a test needs.
     */
    private HospitalActivity hospital;

    /** Signs in as phone and opens guidance from the hospital screen with the registration clinicCode. */
    private DaoZhenActivity open(String phone, String clinicCode) {
        server = TestServer.start();
        TestServer.signIn(phone);
        hospital = Visit.hospital(clinicCode);
        return again();
    }

    /** Guidance opened once more from the same hospital screen. */
    private DaoZhenActivity again() {
        DaoZhenActivity guide = Visit.open(hospital, R.id.hosp_daozhen, DaoZhenActivity.class);
        // page is null until the first stage page has been added to daozhen_zhu, so it is tested
        // first; loaded would otherwise call findViewById on null.
        TestServer.waitFor(() -> page(guide) != null && loaded(guide));
        return guide;
    }

    /** The stage's reply and what it asked for (queue or items) have arrived. */
    private static boolean loaded(DaoZhenActivity guide) {
        View page = page(guide);
        // The clinic page counts as loaded once the number-ahead field has any text, "0" included.
        if (page.findViewById(R.id.daozhen_zhunbei_No) != null) {
            return text(page, R.id.daozhen_zhunbei_No).length() > 0;
        }
        // List pages count as loaded once any of the inspection, medicine, unpaid or paid lists
        // has an adapter; the first one found decides.
        for (int id : new int[] {R.id.daozhen_jiancha_list, R.id.daozhen_quyao_list, R.id.daozhen_jiaofei_no, R.id.daozhen_jiaofei_yes}) {
            ListView list = (ListView) page.findViewById(id);
            if (list != null && list.getAdapter() != null) {
                return true;
            }
        }
        // The end page waits for no reply, so the presence of its button is enough; any other page
        // is not loaded yet.
        return page.findViewById(R.id.daozhen_end_btn) != null;
    }

    private static boolean adapter(DaoZhenActivity guide, int list) {
        return ((ListView) guide.findViewById(list)).getAdapter() != null;
    }

    /** The page on show. */
    private static View page(DaoZhenActivity guide) {
        // The current stage's page is the first child of daozhen_zhu; the first test checks that
        // each step leaves exactly one child there.
        return ((LinearLayout) guide.findViewById(R.id.daozhen_zhu)).getChildAt(0);
    }

    private static String title(DaoZhenActivity guide) {
        // The stage title sits outside the page, so it is read from the whole window.
        return text(guide.getWindow().getDecorView(), R.id.daozhen_zhuangtai);
    }

    private static void click(DaoZhenActivity guide, int id) {
        guide.findViewById(id).performClick();
    }

    /** Taps a step icon and waits for the items it reloads to reach the list. */
    private static void tapAndWait(DaoZhenActivity guide, int icon, int list) {
        // The list is looked up after the tap has put its page on show. Its adapter is then
        // cleared, so the wait passes only when this tap's reply sets a new one, not on an adapter
        // left from before.
        click(guide, icon);
        ((ListView) guide.findViewById(list)).setAdapter(null);
        TestServer.waitFor(() -> adapter(guide, list));
    }

    @Test
    public void opensOnTheServersStageAndNextGoesOneStageAtATime() {
        // 张三's visit has unpaid items: paying
        DaoZhenActivity guide = open("13800000001", "MZ0000101");
        assertEquals("缴费", title(guide));
        assertNotNull(page(guide).findViewById(R.id.daozhen_jiaofei_btn));

        // pages[i] and titles[i] are the page view and title expected after i + 1 taps of 下一步 from
        // 缴费. The medicine stage is titled 检验检查 but shows daozhen_quyao_list. After 结束就诊 the steps
        // go round again to 科室就诊, 缴费 and 检验检查.
        int[] pages = {R.id.daozhen_jiancha_list, R.id.daozhen_zhunbei_No, R.id.daozhen_quyao_list, R.id.daozhen_end_btn,
                R.id.daozhen_zhunbei_No, R.id.daozhen_jiaofei_btn, R.id.daozhen_jiancha_list};
        String[] titles = {"检验检查", "科室就诊", "检验检查", "结束就诊", "科室就诊", "缴费", "检验检查"};
        for (int i = 0; i < pages.length; i++) {
            click(guide, R.id.daozhen_xiayibu);
            assertEquals(titles[i], title(guide));
            assertNotNull(titles[i], page(guide).findViewById(pages[i]));
            // Each step replaces the page rather than adding one beside it.
            assertEquals(1, ((LinearLayout) guide.findViewById(R.id.daozhen_zhu)).getChildCount());
        }
        // the medicine stage highlights the 取药 label next to the title
        click(guide, R.id.daozhen_xiayibu);
        // From 检验检查 at the loop's end, these two taps pass 科室就诊 and land on the medicine stage, as
        // in the loop's second and third steps.
        click(guide, R.id.daozhen_xiayibu);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.daozhen_qy).getVisibility());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.daozhen_sanjiao).getVisibility());
        // daozhen_san1 is hidden while the 取药 marker shows.
        assertEquals(View.INVISIBLE, guide.findViewById(R.id.daozhen_san1).getVisibility());
    }

    @Test
    public void theStageFollowsTheVisitsState() throws Exception {
        // 李四's eye visit is over
        DaoZhenActivity guide = open("13800000002", "MZ0000202");
        assertEquals("结束就诊", title(guide));
        assertEquals("眼科", text(page(guide), R.id.daozhen_end_deptname));
        assertEquals("医技楼3楼，经2楼连廊进入", text(page(guide), R.id.daozhen_end_deptweizhi));

        // 张三 pays: the chest film is still to be taken
        server = TestServer.start();
        TestServer.signIn("13800000001");
        hospital = Visit.hospital("MZ0000101");
        server.visits.pay("MZ0000101");
        guide = again();
        assertEquals("检验检查", title(guide));
        // the film is taken: the medicine is next
        for (Visits.Item item : server.visits.items("MZ0000101")) {
            item.inspected = true;
        }
        guide = again();
        // The medicine stage keeps the 检验检查 title; only the quyao list and the marker tell it
        // apart from the inspection stage.
        assertEquals("检验检查", title(guide));
        assertNotNull(page(guide).findViewById(R.id.daozhen_quyao_list));
        assertEquals(View.VISIBLE, guide.findViewById(R.id.daozhen_sanjiao).getVisibility());
    }

    @Test
    public void stepIconsShowTheirPages() {
        DaoZhenActivity guide = open("13800000001", "MZ0000101");

        click(guide, R.id.daozhen_img1);
        assertEquals("科室就诊", title(guide));
        // The icon shows the clinic page at once, but the queue number comes with a reply, so the
        // test waits for it.
        TestServer.waitFor(() -> text(page(guide), R.id.daozhen_zhunbei_No).length() > 0);
        assertEquals("呼吸内科", text(page(guide), R.id.daozhen_zhunbei_deptname));
        assertEquals("门诊楼2楼东侧，出电梯右转第一间", text(page(guide), R.id.daozhen_zhunbei_weizhi));
        // A visit already seen gets this text even with 0 ahead; an unseen visit with 0 ahead gets
        // 请准备就诊，下一位就是您, as in aDepartmentWithoutLocationShowsNone.
        assertEquals("您已就诊，请按导诊提示完成后续流程", text(page(guide), R.id.daozhen_zhunbei_houzhen));
        assertEquals("0", text(page(guide), R.id.daozhen_zhunbei_No));

        tapAndWait(guide, R.id.daozhen_img2, R.id.daozhen_jiaofei_no);
        assertEquals("缴费", title(guide));
        // Only the unpaid list is waited for, yet both lists are read, so the test relies on one
        // reply filling both.
        assertEquals("胸部正位片;阿莫西林胶囊;复方甘草片;", rows((ListView) guide.findViewById(R.id.daozhen_jiaofei_no), R.id.jf_item_name));
        assertEquals("血常规;", rows((ListView) guide.findViewById(R.id.daozhen_jiaofei_yes), R.id.jf_item_name));
        ListView unpaid = (ListView) guide.findViewById(R.id.daozhen_jiaofei_no);
        // Row 1 is 阿莫西林胶囊, and its price shows with the yuan sign and two decimals.
        assertEquals("￥25.00", text(unpaid.getAdapter().getView(1, null, unpaid), R.id.jf_item_money));

        tapAndWait(guide, R.id.daozhen_img3, R.id.daozhen_jiancha_list);
        assertEquals("检验检查", title(guide));
        // Each row is the item's name and state joined by a space and closed by ';', as Visit.rows
        // builds it.
        assertEquals("血常规 已检查;胸部正位片 未检查;", rows((ListView) guide.findViewById(R.id.daozhen_jiancha_list), R.id.jc_item_name, R.id.jc_item_zhuangtai));

        tapAndWait(guide, R.id.daozhen_img4, R.id.daozhen_quyao_list);
        assertNotNull(page(guide).findViewById(R.id.daozhen_quyao_list));
        assertEquals("阿莫西林胶囊 未取药;复方甘草片 未取药;", rows((ListView) guide.findViewById(R.id.daozhen_quyao_list), R.id.qy_item_name, R.id.qy_item_zhuangtai));
        ListView medicine = (ListView) guide.findViewById(R.id.daozhen_quyao_list);
        // Row 0 is 阿莫西林胶囊, and its usage line is compared as the whole string the row shows,
        // spaces included.
        assertEquals("口服 每日三次 每次0.5g  共2", text(medicine.getAdapter().getView(0, null, medicine), R.id.qy_item_usage));
    }

    @Test
    public void theQueueCountsThoseAheadNotSeenYet() throws Exception {
        // 李四 waits at 消化内科 behind two patients not seen yet
        DaoZhenActivity guide = open("13800000002", "MZ0000201");
        assertEquals("科室就诊", title(guide));
        assertEquals("消化内科", text(page(guide), R.id.daozhen_zhunbei_deptname));
        assertEquals("请在消化内科候诊区等候叫号", text(page(guide), R.id.daozhen_zhunbei_houzhen));
        assertEquals("2", text(page(guide), R.id.daozhen_zhunbei_No));

        // the first of them has been seen (the doctor ordered something)
        Visits.Item item = new Visits.Item();
        item.code = "J3001";
        item.name = "血常规";
        item.kind = Visits.KIND_INSPECTION;
        server.visits.items("MZ0000180").add(item);
        // 刷新 reloads the queue; the wait passes only once the new count, 2 - 1 = 1, is shown.
        click(guide, R.id.daozhen_reshua);
        TestServer.waitFor(() -> text(page(guide), R.id.daozhen_zhunbei_No).equals("1"));
    }

    @Test
    public void aDepartmentWithoutLocationShowsNone() throws Exception {
        server = TestServer.start();
        TestServer.signIn("13800000003");
        // 王五 registered (as booking would) at a department the hospital gives no location for
        server.registrations.add(server.registrations.byClinicCode("MZ0000101").put("usercode", "U003")
                .put("CLINIC_CODE", "MZ0000301").put("DEPT_CODE", "1009").put("DEPT_NAME", "儿童保健科"));
        hospital = Visit.hospital("MZ0000301");
        DaoZhenActivity guide = again();
        assertEquals("儿童保健科", text(page(guide), R.id.daozhen_zhunbei_deptname));
        // Department 1009 has no location, so the page shows 暂无 instead of an empty field.
        assertEquals("暂无", text(page(guide), R.id.daozhen_zhunbei_weizhi));
        // Zero ahead on a visit not yet seen gives this text.
        assertEquals("请准备就诊，下一位就是您", text(page(guide), R.id.daozhen_zhunbei_houzhen));
        assertEquals("0", text(page(guide), R.id.daozhen_zhunbei_No));
    }

    @Test
    public void emptyListsShowTheirTextsAndComeBackWhenItemsArrive() throws Exception {
        DaoZhenActivity guide = open("13800000002", "MZ0000201");
        // MZ0000201 has no items yet, so each list hides and its empty text shows instead.
        tapAndWait(guide, R.id.daozhen_img3, R.id.daozhen_jiancha_list);
        assertEquals(View.GONE, guide.findViewById(R.id.daozhen_jiancha_list).getVisibility());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.jiancha_null).getVisibility());
        tapAndWait(guide, R.id.daozhen_img4, R.id.daozhen_quyao_list);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.quyao_null).getVisibility());

        // the doctor orders an inspection: unpaid only
        Visits.Item item = new Visits.Item();
        item.code = "J3201";
        item.name = "胃镜检查";
        item.kind = Visits.KIND_INSPECTION;
        item.price = 280;
        server.visits.items("MZ0000201").add(item);
        tapAndWait(guide, R.id.daozhen_img2, R.id.daozhen_jiaofei_no);
        // With only an unpaid item, the unpaid group shows and the empty paid group is hidden.
        assertEquals(View.VISIBLE, guide.findViewById(R.id.daozhen_jiaofei_wei).getVisibility());
        assertEquals(View.GONE, guide.findViewById(R.id.daozhen_jiaofei_yi).getVisibility());

        // paid: the paid group shows again, the unpaid one hides
        server.visits.pay("MZ0000201");
        // The wait is on the paid list, because the item now belongs there.
        tapAndWait(guide, R.id.daozhen_img2, R.id.daozhen_jiaofei_yes);
        assertEquals(View.GONE, guide.findViewById(R.id.daozhen_jiaofei_wei).getVisibility());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.daozhen_jiaofei_yi).getVisibility());
        assertEquals("胃镜检查;", rows((ListView) guide.findViewById(R.id.daozhen_jiaofei_yes), R.id.jf_item_name));
        tapAndWait(guide, R.id.daozhen_img3, R.id.daozhen_jiancha_list);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.daozhen_jiancha_list).getVisibility());
        assertEquals(View.GONE, guide.findViewById(R.id.jiancha_null).getVisibility());
        assertEquals("胃镜检查 未检查;", rows((ListView) guide.findViewById(R.id.daozhen_jiancha_list), R.id.jc_item_name, R.id.jc_item_zhuangtai));
    }

    @Test
    public void refreshReloadsAtMostOnceInTenSeconds() {
        DaoZhenActivity guide = open("13800000002", "MZ0000201");
        TextView ahead = (TextView) page(guide).findViewById(R.id.daozhen_zhunbei_No);
        // Clearing the count first lets the wait prove that the refresh filled it again.
        ahead.setText("");
        click(guide, R.id.daozhen_reshua);
        TestServer.waitFor(() -> ahead.length() > 0);

        ahead.setText("");
        click(guide, R.id.daozhen_reshua);
        // A second tap within ten seconds only shows a toast.
        assertTrue(ShadowToast.getTextOfLatestToast().toString().startsWith("请安心，不要急！"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three seconds later the count is still empty, so the refused tap loaded nothing.
        assertEquals("", ahead.getText().toString());

        // Another 8 seconds makes 11 since the first refresh, past the 10-second limit, so the
        // next tap reloads and shows no toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        ShadowToast.reset();
        click(guide, R.id.daozhen_reshua);
        TestServer.waitFor(() -> ahead.length() > 0);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void toolbarAndButtons() throws Exception {
        DaoZhenActivity guide = open("13800000001", "MZ0000101");

        // 扫码: the clinic code as a barcode
        click(guide, R.id.daozhen_saoma);
        // The latest dialog is the sheet that the 扫码 tap opened.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        Bitmap code = ((BitmapDrawable) ((ImageView) sheet.findViewById(R.id.tm_normal_img)).getDrawable()).getBitmap();
        // The bitmap's ARGB pixels go to ZXing, which must read the clinic code back from them.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        assertEquals("MZ0000101", new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText());
        sheet.findViewById(R.id.tm_normal_close).performClick();
        assertFalse(sheet.isShowing());

        // 导航: not open yet
        click(guide, R.id.daozhen_daohang);
        Dialog notYet = ShadowDialog.getLatestDialog();
        assertEquals("此功能尚未开通！", text(notYet.getWindow().getDecorView(), R.id.mydialog_message));
        notYet.findViewById(R.id.mydialog_yes).performClick();

        // 预充值 and 去缴费: the fee screen
        PublicMethod.saveObject(PublicData.MUB, "0", guide);
        click(guide, R.id.daozhen_yuchongzhi);
        assertEquals("1", PublicMethod.getObject(PublicData.MUB, guide));
        assertEquals(JFActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // The page is still the 缴费 one, because this visit opens on that stage.
        page(guide).findViewById(R.id.daozhen_jiaofei_btn).performClick();
        // getNextStartedActivity takes started intents in order. The 预充值 one was taken above, so
        // this one comes from 去缴费.
        Intent fees = shadowOf(guide).getNextStartedActivity();
        assertEquals(JFActivity.class.getName(), fees.getComponent().getClassName());

        // 结束: asks, 取消 stays, 确定 closes
        click(guide, R.id.daozhen_xiayibu);
        click(guide, R.id.daozhen_xiayibu);
        click(guide, R.id.daozhen_xiayibu);
        click(guide, R.id.daozhen_xiayibu);
        page(guide).findViewById(R.id.daozhen_end_btn).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否确认结束当前导诊！", text(ask.getWindow().getDecorView(), R.id.mydialog_message));
        ask.findViewById(R.id.mydialog_no).performClick();
        assertFalse(guide.isFinishing());
        // 取消 left the screen open, so a second tap brings a new dialog, this time answered with
        // 确定.
        page(guide).findViewById(R.id.daozhen_end_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_yes).performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void anUnreachableServerToastsNetworkError() {
        server = TestServer.start();
        TestServer.signIn("13800000001");
        hospital = Visit.hospital("MZ0000101");
        // The server stops only after the hospital screen is ready, so only the guidance request
        // fails.
        server.stop();
        ShadowToast.reset();
        // Visit.open is used instead of again, whose wait for a loaded page would never end.
        Visit.open(hospital, R.id.hosp_daozhen, DaoZhenActivity.class);
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
    }
}
