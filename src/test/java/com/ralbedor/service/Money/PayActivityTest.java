/*
 * Robolectric tests of the payment screen. Each test opens PayActivity with the intent produced by
 * settling visit MZ0000101 on the fee screen through the JFActivityTest helpers, so the screen
 * receives the same Recharge order extra. choose selects a mode by list position and then taps
 * submit; position 0 is Alipay, 1 is WeChat app and 2 is WeChat web, as listsTheModesAndTheAmount
 * shows. Results are read from toasts, dialogs, SDK logs, result codes and activities started for
 * result. A StubServer with a signed-in account is prepared before every test.
 */
package com.ralbedor.service.Money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ralbedor.TestServer;
import com.ralbedor.hospital.Activity.DaoZhen.JFActivity;
import com.ralbedor.hospital.Activity.DaoZhen.JFActivityTest;
import com.ralbedor.service.Public.PublicData;
import com.ralbedor.service.R;
import com.ralbedor.view.Bean.PayBean;
import com.ralbedor.view.Bean.Recharge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.PayApi;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
    private StubServer server;
    /**
     * Set only by open; orderguid reads the Recharge extra from it, so it must run after open.
     */
    private Intent payIntent;

    @Before
    public void signIn() {
        server = TestServer.start();
        TestServer.signIn("13800000001");
    }

    /** The payment screen of the visit's fees (付费结算 on the fee screen), its modes loaded. */
    private PayActivity open() {
        // The helpers chain visit intent, then fee screen, then the settle tap, whose started
        // intent becomes the payment screen's intent.
        payIntent = JFActivityTest.settle(JFActivityTest.feeScreen(JFActivityTest.feeIntent("MZ0000101")).get());
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, payIntent).setup().get();
        // The payment modes come from the server, so the list is empty until its adapter is set.
        TestServer.waitFor(() -> modes(pay).getAdapter() != null);
        return pay;
    }

    private static AdapterView<?> modes(PayActivity pay) {
        return (AdapterView<?>) pay.findViewById(R.id.pay_list);
    }

    private static void choose(PayActivity pay, int position) {
        // Passes a null view, so the listener must work from the position alone; the id equals the
        // position.
        modes(pay).performItemClick(null, position, position);
        pay.findViewById(R.id.pay_sub).performClick();
    }

    private String orderguid() {
        return ((Recharge) payIntent.getSerializableExtra("Recharge")).getOrderguid();
    }

    @Test
    public void listsTheModesAndTheAmount() {
        PayActivity pay = open();
        String names = "";
        for (int i = 0; i < modes(pay).getAdapter().getCount(); i++) {
            names += ((PayBean) modes(pay).getAdapter().getItem(i)).getPayModeName() + " ";
        }
        // Every name is followed by a space, which is why the expected string also ends in one.
        assertEquals("支付宝支付 微信支付 微信WEB支付 ", names);
        // The settled total is shown with two decimals.
        assertEquals("93.00", ((TextView) pay.findViewById(R.id.pay_money)).getText().toString());
    }

    @Test
    public void backClosesOnlyThePaymentScreen() {
        JFActivity jf = JFActivityTest.feeScreen(JFActivityTest.feeIntent("MZ0000101")).get();
        // The fee screen is kept in jf so the test can check that it survives the back press.
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, JFActivityTest.settle(jf)).setup().get();
        pay.onBackPressed();
        assertTrue(pay.isFinishing());
        assertFalse(jf.isFinishing());
    }

    @Test
    public void alipayIsUnpaidUnlessTheTestPays() {
        PayActivity pay = open();
        choose(pay, 0);
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // A submit that no test has armed fails: a failure toast appears and no dialog is shown.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // Arms the next Alipay order to succeed; the resubmit reuses mode 0, which is still
        // selected from choose.
        PayTask.payNextOrder();
        pay.findViewById(R.id.pay_sub).performClick();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("支付成功！", ((TextView) dialog.findViewById(R.id.mydialog_message)).getText().toString());
        dialog.findViewById(R.id.mydialog_yes).performClick();
        // Confirming the success dialog sets RESULT_CODE_1 and finishes the screen.
        assertEquals(PublicData.RESULT_CODE_1, shadowOf(pay).getResultCode());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void wechatAppPayGoesToTheWeChatSdk() {
        PayActivity pay = open();
        choose(pay, 1);
        // without the WeChat app installed the real SDK declines the payment and starts nothing
        TestServer.waitFor(() -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(log -> log.msg.startsWith("pay fail")));
        // Drains every started intent, so no screen of the WeChat app package was started.
        for (Intent next; (next = shadowOf(pay).getNextStartedActivity()) != null; ) {
            assertFalse(next.toString().contains("com.tencent.mm"));
        }
        // The declined SDK payment produces no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wechatWebPayShowsTheOrdersStateWhenItCloses() throws Exception {
        PayActivity pay = open();
        choose(pay, 2);
        ShadowActivity.IntentForResult web = JFActivityTest.startedForResult(pay, WeiXinPay.class);
        // The web page's URL carries the same orderguid as the Recharge extra.
        assertTrue(web.intent.getStringExtra("url").contains("orderguid=" + orderguid()));
        WeiXinPay page = Robolectric.buildActivity(WeiXinPay.class, web.intent).setup().get();
        page.onBackPressed();
        assertTrue(page.isFinishing());
        // Forwards the page's own back-press result to PayActivity, which then queries the order
        // and reports 未支付.
        shadowOf(pay).receiveResult(web.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("未支付", ShadowToast.getTextOfLatestToast());

        // The order is settled on the server before the second result is delivered, so the status
        // query that follows sees it paid and shows the success dialog.
        PayApi.of(server).settle(orderguid());
        shadowOf(pay).receiveResult(web.intent, PublicData.RESULT_CODE_1, null);
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("支付成功！", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_message)).getText().toString());
    }
}
