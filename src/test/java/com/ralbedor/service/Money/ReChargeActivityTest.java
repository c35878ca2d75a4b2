/*
 * Robolectric tests of the top-up screen, opened from the k_ycz tile of a hospital screen built by
 * the Visit or HospitalScreen helpers. recharge types an amount, taps the button and returns the
 * Recharge carried by the PayActivity started for result. The first test refuses bad amounts one
 * by one through toasts before accepting the limit amount; the second uses an account with no
 * registration (department 无), where no balance shows but an order is still produced.
 */
package com.ralbedor.service.Money;

import static com.ralbedor.hospital.Activity.DaoZhen.Visit.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.ralbedor.TestServer;
import com.ralbedor.hospital.Activity.DaoZhen.JFActivityTest;
import com.ralbedor.hospital.Activity.DaoZhen.Visit;
import com.ralbedor.hospital.Activity.HospitalActivity;
import com.ralbedor.hospital.HospitalScreen;
import com.ralbedor.service.R;
import com.ralbedor.view.Bean.Recharge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReChargeActivityTest {

    @Before
    public void startServer() {
        TestServer.start();
    }

    /** 充值 on the hospital screen. */
    private static ReChargeActivity open(HospitalActivity hospital) {
        // tapTile returns the intent the tile started, which becomes this screen's intent.
        return Robolectric.buildActivity(ReChargeActivity.class, JFActivityTest.tapTile(hospital, "k_ycz")).setup().get();
    }

    /** Enters amount, taps 充值 and returns the order the payment screen is started with. */
    private static Recharge recharge(ReChargeActivity recharge, String amount) {
        ((EditText) recharge.findViewById(R.id.recharge_Edit)).setText(amount);
        recharge.findViewById(R.id.recharge_btn).performClick();
        // startedForResult checks the class of the screen started for result and returns the
        // started request.
        ShadowActivity.IntentForResult pay = JFActivityTest.startedForResult(recharge, PayActivity.class);
        return (Recharge) pay.intent.getSerializableExtra("Recharge");
    }

    @Test
    public void theAmountIsCheckedAndAGoodOneOpensThePaymentScreen() {
        TestServer.signIn("13800000001");
        ReChargeActivity recharge = open(Visit.hospital("MZ0000101"));
        // the registration is selected, so its balance shows
        TestServer.waitFor(() -> text(recharge, R.id.recharge_money).equals("50.00"));
        // Empty and 0.00 ask for an amount; a leading zero (01), three decimals (12.345) or a
        // comma (1,000) are invalid; 100000.01 exceeds the limit, while 100000 itself passes as
        // 100000.00.
        String[][] refused = {{"", "请输入金额"}, {"0.00", "请输入金额"}, {"01", "请输入有效金额"},
                {"12.345", "请输入有效金额"}, {"1,000", "请输入有效金额"}, {"100000.01", "一次充值不能超过100000"}};
        // Drains the starts made on the way here, so that the null peek below sees only starts
        // caused by the refused amounts.
        while (shadowOf(recharge).getNextStartedActivityForResult() != null) {
            // screens started on the way here
        }
        for (String[] amount : refused) {
            ((EditText) recharge.findViewById(R.id.recharge_Edit)).setText(amount[0]);
            recharge.findViewById(R.id.recharge_btn).performClick();
            // The input is used as the assertion message, so a failure names the amount that was
            // not refused.
            assertEquals(amount[0], amount[1], ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(recharge).peekNextStartedActivityForResult());
        assertEquals("100000.00", recharge(recharge, "100000").getTotal_fee());
    }

    @Test
    public void withoutARegistrationThePatientIsChargedByIdCard() {
        HospitalActivity hospital = HospitalScreen.open("13800000003");
        TestServer.waitFor(() -> HospitalScreen.dept(hospital).equals("无"));

        ReChargeActivity recharge = open(hospital);
        assertEquals("", text(recharge, R.id.recharge_money));
        // Surrounding spaces are trimmed: " 50 " becomes a total of 50.00.
        assertEquals("50.00", recharge(recharge, " 50 ").getTotal_fee());
    }
}
