/*
 * Robolectric tests of the outpatient fee screen against the stub server, signed in as 13800000001
 * before each test. The static helpers build the path the tests follow. feeIntent taps the k_mzjf
 * tile of the hospital screen for a registration, and feeScreen builds the screen from that intent
 * and waits for the total and the balance. settle taps 付费结算 and checks that the payment screen was
 * started for a result. Amounts are checked as text with two decimals, and payments are completed
 * by telling the stub server that the order is settled.
 */
package com.ralbedor.hospital.Activity.DaoZhen;

import static com.ralbedor.hospital.Activity.DaoZhen.Visit.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.ralbedor.TestServer;
import com.ralbedor.hospital.Activity.HospitalActivity;
import com.ralbedor.hospital.HospitalScreen;
import com.ralbedor.hospital.R;
import com.ralbedor.service.Money.PayActivity;
import com.ralbedor.service.Money.ReChargeActivity;
import com.ralbedor.service.Public.PublicData;
import com.ralbedor.service.Public.PublicMethod;
import com.ralbedor.view.Bean.Hospital_XQ;
import com.ralbedor.view.Bean.Recharge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.PayApi;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class JFActivityTest {
    private StubServer server;

    @Before
    public void signIn() {
        server = TestServer.start();
        TestServer.signIn("13800000001");
    }

    /** Taps a tile of the hospital screen's grid (by its menu code) and returns what it starts. */
    public static Intent tapTile(HospitalActivity hospital, String code) {
        AdapterView<?> grid = (AdapterView<?>) hospital.findViewById(R.id.hosp_grid);
        // The grid fills from a reply, so the tap waits until the grid has tiles.
        TestServer.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        HospitalScreen.tapMenu(hospital, code);
        return shadowOf(hospital).getNextStartedActivity();
    }

    /** 门诊缴费 of the patient's registration, as the hospital screen's tile opens it. */
    public static Intent feeIntent(String clinicCode) {
        return tapTile(Visit.hospital(clinicCode), "k_mzjf");
    }

    /** The fee screen, once its list and balance have come. */
    public static ActivityController<JFActivity> feeScreen(Intent intent) {
        ActivityController<JFActivity> controller = Robolectric.buildActivity(JFActivity.class, intent).setup();
        // The total and the balance both arrive later, so the screen is returned only once both
        // texts are non-empty.
        TestServer.waitFor(() -> text(controller.get(), R.id.jfing_zonge).length() > 0
                && text(controller.get(), R.id.jfing_money).length() > 0);
        return controller;
    }

    /** Taps 付费结算 and returns the payment screen's intent, started for result. */
    public static Intent settle(JFActivity jf) {
        jf.findViewById(R.id.jfing_fufei_jiesuan).performClick();
        ShadowActivity.IntentForResult started = startedForResult(jf, PayActivity.class);
        assertEquals(PublicData.REQUEST_CODE_1, started.requestCode);
        return started.intent;
    }

    /** Waits until screen has been started for result (the record of started screens is shared). */
    public static ShadowActivity.IntentForResult startedForResult(Activity activity, Class<?> screen) {
        // A one-element array holds the match, because the lambda cannot assign a local variable.
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        TestServer.waitFor(() -> {
            // Each pass takes started-for-result intents off the shared record until one is for
            // screen, dropping the others. If none matched yet, a later pass of waitFor keeps
            // looking.
            for (ShadowActivity.IntentForResult next; found[0] == null
                    && (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
                found[0] = next.intent.getComponent().getClassName().equals(screen.getName()) ? next : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static int count(JFActivity jf) {
        return ((AdapterView<?>) jf.findViewById(R.id.jfing_list)).getAdapter().getCount();
    }

    @Test
    public void listsTheUnpaidItemsWithTotalAndBalance() {
        JFActivity jf = feeScreen(feeIntent("MZ0000101")).get();
        assertEquals(3, count(jf));
        // The three unpaid items of MZ0000101 add up to 93.00, and the balance of 50.00 is below
        // that.
        assertEquals("93.00", text(jf, R.id.jfing_zonge));
        assertEquals("50.00", text(jf, R.id.jfing_money));
    }

    @Test
    public void theHospitalsPayTypeEnablesTheButtons() {
        Intent intent = feeIntent("MZ0000101");
        Context app = RuntimeEnvironment.getApplication();
        // PayType 1 余额 (充值, 余额结算), 2 自动评账 (付费结算), 3 both, 0 none
        String[] enabled = {"", "充值 余额结算", "付费结算", "充值 余额结算 付费结算"};
        for (int type = 0; type < 4; type++) {
            // The stored hospital details are read, given the pay type and saved back before each
            // screen is built, so each pass sees only its own type.
            Hospital_XQ hospital = (Hospital_XQ) PublicMethod.getObject(PublicData.HOSPITAL_XQ, app);
            hospital.setSP_PayType(String.valueOf(type));
            PublicMethod.saveObject(PublicData.HOSPITAL_XQ, hospital, app);
            JFActivity jf = feeScreen(intent).get();
            for (int id : new int[] {R.id.jfing_reshua, R.id.jfing_yue_jiesuan, R.id.jfing_fufei_jiesuan}) {
                // A button counts as on when its label appears in enabled[type], and it must then
                // have the bt_l background instead of bt_huise.
                boolean on = enabled[type].contains(text(jf, id));
                assertEquals(type + " " + text(jf, id), on ? R.drawable.bt_l : R.drawable.bt_huise,
                        shadowOf(jf.findViewById(id).getBackground()).getCreatedFromResId());
            }
            ShadowToast.reset();
            jf.findViewById(R.id.jfing_reshua).performClick();
            jf.findViewById(R.id.jfing_yue_jiesuan).performClick();
            Intent next = shadowOf(jf).getNextStartedActivity();
            // 充值 and 余额结算 are on together only in types 1 and 3, so one flag covers both taps: the
            // recharge screen starts, and the low-balance toast shows because 50.00 is below
            // 93.00.
            boolean balance = enabled[type].contains("余额结算");
            assertEquals(balance ? ReChargeActivity.class.getName() : null, next == null ? null : next.getComponent().getClassName());
            assertEquals(balance ? "您的余额不足" : null, ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void rechargeThenPayByBalanceAndTheItemsArePaid() throws Exception {
        Intent intent = feeIntent("MZ0000101");
        ActivityController<JFActivity> fees = feeScreen(intent);
        JFActivity jf = fees.get();
        jf.findViewById(R.id.jfing_yue_jiesuan).performClick();
        assertTrue(ShadowToast.showedToast("您的余额不足"));

        jf.findViewById(R.id.jfing_reshua).performClick();
        ReChargeActivity recharge = Robolectric.buildActivity(ReChargeActivity.class,
                shadowOf(jf).getNextStartedActivity()).setup().get();
        // The fee screen goes to the background while the recharge runs; the test expects the new
        // balance after it resumes at the end.
        fees.pause().stop();
        ((EditText) recharge.findViewById(R.id.recharge_Edit)).setText("100");
        recharge.findViewById(R.id.recharge_btn).performClick();
        Intent payIntent = startedForResult(recharge, PayActivity.class).intent;
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, payIntent).setup().get();
        TestServer.waitFor(() -> ((AdapterView<?>) pay.findViewById(R.id.pay_list)).getAdapter() != null);
        PayTask.payNextOrder();
        pay.findViewById(R.id.pay_sub).performClick();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // Alipay tells the hospital that the order is paid
        PayApi.of(server).settle(((Recharge) payIntent.getSerializableExtra("Recharge")).getOrderguid());
        ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_yes).performClick();
        // The payment screen's result is handed back by hand; with a paid result, the recharge
        // screen finishes.
        shadowOf(recharge).receiveResult(payIntent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        assertTrue(recharge.isFinishing());

        fees.restart().start().resume();
        // 50.00 plus the 100 recharged gives 150.00.
        TestServer.waitFor(() -> text(jf, R.id.jfing_money).equals("150.00"));
        jf.findViewById(R.id.jfing_yue_jiesuan).performClick();
        TestServer.waitFor(jf::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("您已缴费成功"));

        JFActivity again = feeScreen(intent).get();
        // Paying 93.00 out of 150.00 leaves no unpaid items and a balance of 57.00.
        assertEquals(0, count(again));
        assertEquals("0.00", text(again, R.id.jfing_zonge));
        assertEquals("57.00", text(again, R.id.jfing_money));
    }

    @Test
    public void settlementOpensThePaymentScreenAndAPaidResultReloads() throws Exception {
        JFActivity jf = feeScreen(feeIntent("MZ0000101")).get();
        Intent payIntent = settle(jf);
        Recharge order = (Recharge) payIntent.getSerializableExtra("Recharge");
        // The order carries the same 93.00 total the screen shows.
        assertEquals("93.00", order.getTotal_fee());

        // A cancelled result leaves all three items in place.
        shadowOf(jf).receiveResult(payIntent, Activity.RESULT_CANCELED, null);
        assertEquals(3, count(jf));
        PayApi.of(server).settle(order.getOrderguid());
        shadowOf(jf).receiveResult(payIntent, PublicData.RESULT_CODE_1, payIntent);
        // The list empties as soon as the paid result arrives; the total is reloaded afterwards,
        // and the list stays empty.
        assertEquals(0, count(jf));
        TestServer.waitFor(() -> text(jf, R.id.jfing_zonge).equals("0.00"));
        assertEquals(0, count(jf));
    }
}
