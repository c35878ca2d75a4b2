/*
 * Robolectric tests of two forms opened from settings, which the main screen's Main_Set starts:
 * the ID-card change form and the advice form. Each test fills fields with LogRegActivityTest.type
 * and taps submit, first checking the refusal toasts. It then checks the accepted submit's effect
 * on the Accounts.Account returned by the sign-in in setUp, which the test reads directly as the
 * server changes it.
 */
package com.ralbedor.setting;

import static com.ralbedor.hospital.Activity.YuYue.Booking.next;
import static com.ralbedor.login.LogRegActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.ralbedor.TestServer;
import com.ralbedor.login.Activity.LogRegActivity;
import com.ralbedor.main.Activity.MainActivity;
import com.ralbedor.service.Public.PublicMethod;
import com.ralbedor.setting.Activity.JianYi;
import com.ralbedor.setting.Activity.Setting_Install;
import com.ralbedor.setting.Activity.Xg_IdCard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Accounts;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    /**
     * Held so that assertions can read the fields the server updates on submit.
     */
    private Accounts.Account account;

    @Before
    public void setUp() {
        TestServer.start();
        account = TestServer.signIn("13800000001");
    }

    /**
     * Clicks the button and returns the screen it started, as type.
     */
    private static <T extends Activity> T open(Activity from, int button, Class<T> type) {
        from.findViewById(button).performClick();
        return next(from, type);
    }

    /** Settings as the main screen's 设置 opens them (route "Setting_Install"). */
    private static Setting_Install settings() {
        // Stores the location city before MainActivity is built.
        PublicMethod.GetBaiDuMap(RuntimeEnvironment.getApplication());
        return open(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.Main_Set, Setting_Install.class);
    }

    @Test
    public void idCardFormChecksThenUpdatesAccountAndReturnsToLogin() {
        Xg_IdCard form = open(settings(), R.id.setting_idcard, Xg_IdCard.class);
        type(form, R.id.xgidcard_name, "张三丰");
        // Differs from the accepted 32021119800101123X only in the four digits after 1980, so the
        // check looks at more than the length and the characters.
        type(form, R.id.xgidcard_idcard, "32021119801301123X");
        form.findViewById(R.id.xgidcard_submit).performClick();
        assertEquals("请输入有效身份证号", ShadowToast.getTextOfLatestToast());
        type(form, R.id.xgidcard_idcard, "32021119800101123X");
        // A name of only a space counts as empty.
        type(form, R.id.xgidcard_name, " ");
        form.findViewById(R.id.xgidcard_submit).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());

        type(form, R.id.xgidcard_name, "张三丰");
        type(form, R.id.xgidcard_idcard, "320211800101451"); // 15 digits: a two-digit year
        form.findViewById(R.id.xgidcard_submit).performClick();
        TestServer.waitFor(form::isFinishing);
        // A successful change finishes the form and starts the login screen.
        assertEquals(LogRegActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        // Both name and idcard are stored on the account exactly as they were typed.
        assertEquals("张三丰", account.name);
        assertEquals("320211800101451", account.idcard);
    }

    @Test
    public void adviceFormChecksThenIsStored() {
        JianYi form = open(settings(), R.id.setting_jianyi, JianYi.class);
        // Submitting with no content fails before the phone number is checked.
        form.findViewById(R.id.JY_sub).performClick();
        assertEquals("请填写评价！", ShadowToast.getTextOfLatestToast());
        type(form, R.id.JY_contentEditText, "挂号方便 & 导诊清楚");
        // A 7-digit contact number is refused; the 11-digit one below is accepted.
        type(form, R.id.JY_contactEditText, "1380000");
        form.findViewById(R.id.JY_sub).performClick();
        assertEquals("请输入正确手机号！", ShadowToast.getTextOfLatestToast());

        type(form, R.id.JY_contactEditText, "13900000009");
        form.findViewById(R.id.JY_sub).performClick();
        TestServer.waitFor(form::isFinishing);
        assertTrue(ShadowToast.showedToast("提交成功!"));
        // Exactly one advice is stored, with its text, including the &, unchanged.
        assertEquals(1, account.advices.size());
        assertEquals("挂号方便 & 导诊清楚", account.advices.get(0).optString("advise"));
        assertEquals("13900000009", account.advices.get(0).optString("telephone"));
    }
}
