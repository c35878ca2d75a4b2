/*
 * Tests registration on the login screen's second page against the stub server: a new number gets
 * a code, the resend countdown runs out, the account is created and the success screen sends the
 * user back to the login page. A second test shows a registered number gets no code and each local
 * form check rejects a bad field with its own toast. FORM fixes the field order used by fill and
 * by every case row, so a row's first six values land in these fields and the seventh is the
 * expected toast.
 */
package com.ralbedor.login;

import static com.ralbedor.login.LogRegActivityTest.open;
import static com.ralbedor.login.LogRegActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ralbedor.TestServer;
import com.ralbedor.login.Activity.LogRegActivity;
import com.ralbedor.login.Activity.RegSuccessActivity;
import com.ralbedor.service.Public.PublicData;
import com.ralbedor.view.View.BaseViewPager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.AuthApi;
import stubserver.StubServer;

/** Registration on the login screen's second page. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * fill writes values[i] into FORM[i]; values beyond six are ignored, and fewer than six throw
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] FORM = {R.id.register_iPhone, R.id.register_password1, R.id.register_password2,
            R.id.register_username, R.id.register_IdCard, R.id.register_code};

    /**
     * register_button moves the pager to page 1, where the registration form lives.
     */
    private static LogRegActivity openRegister() {
        LogRegActivity activity = open();
        activity.findViewById(R.id.register_button).performClick();
        return activity;
    }

    private static void fill(LogRegActivity activity, String... values) {
        for (int i = 0; i < FORM.length; i++) {
            type(activity, FORM[i], values[i]);
        }
    }

    @Test
    public void newNumberGetsACodeAndRegisters() {
        StubServer server = TestServer.start();
        LogRegActivity activity = openRegister();
        TextView getCode = (TextView) activity.findViewById(R.id.register_GetCode);
        type(activity, R.id.register_iPhone, "13900000009");
        getCode.performClick();
        TestServer.waitFor(() -> AuthApi.lastCode("13900000009") != null);
        // Once the code is sent the button counts down, and its first label is 59s before the
        // resend text.
        TestServer.waitFor(() -> getCode.getText().toString().equals("59s重新获取"));
        // Advancing the main looper by 60 seconds runs the whole countdown, after which the
        // original label returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", getCode.getText().toString());

        fill(activity, "13900000009", "abc_123", "abc_123", "赵六", "32021119950505567X", AuthApi.lastCode("13900000009"));
        // The agreement must be ticked first; without it register_set only shows the
        // read-the-agreement toast.
        activity.findViewById(R.id.register_Agree).performClick();
        activity.findViewById(R.id.register_set).performClick();
        Intent[] next = new Intent[1];
        TestServer.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(RegSuccessActivity.class.getName(), next[0].getComponent().getClassName());
        // The server now holds an account for this number with the typed name.
        assertEquals("赵六", server.accounts.byPhone("13900000009").name);

        RegSuccessActivity success = Robolectric.buildActivity(RegSuccessActivity.class, next[0]).setup().get();
        success.findViewById(R.id.regsuccess_login).performClick();
        assertTrue(success.isFinishing());
        // The success screen's login button finishes it with RESULT_CODE_1; handing that result
        // back to the login screen returns its pager to page 0.
        assertEquals(PublicData.RESULT_CODE_1, shadowOf(success).getResultCode());
        shadowOf(activity).receiveResult(next[0], PublicData.RESULT_CODE_1, null);
        assertEquals(0, ((BaseViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void registeredNumberAndEachFormCheckAreRefused() {
        TestServer.start();
        LogRegActivity activity = openRegister();
        type(activity, R.id.register_iPhone, "13800000001");
        activity.findViewById(R.id.register_GetCode).performClick();
        // A number that already has an account is refused, and the null lastCode shows no code was
        // sent.
        TestServer.waitFor(() -> ShadowToast.showedToast("此手机号码已注册！"));
        assertNull(AuthApi.lastCode("13800000001"));

        activity.findViewById(R.id.register_Agree).performClick();
        // Each row breaks one rule with every other field valid, so its toast names that rule; the
        // seventh column holds the expected text.
        String[][] cases = {
                {"", "abc123", "abc123", "赵六", "32021119950505567X", "1", "手机号不能为空"},
                {"23900000009", "abc123", "abc123", "赵六", "32021119950505567X", "1", "请输入有效手机号码"},
                {"1390000000", "abc123", "abc123", "赵六", "32021119950505567X", "1", "手机号必须十一位"},
                {"13900000009", "", "", "赵六", "32021119950505567X", "1", "密码不能为空"},
                {"13900000009", "abc", "abc", "赵六", "32021119950505567X", "1", "密码需要由6-20字符，数字字母和下划线组成"},
                {"13900000009", "abc123", "abc124", "赵六", "32021119950505567X", "1", "两次密码输入不一致"},
                {"13900000009", "abc123", "abc123", "", "32021119950505567X", "1", "请输入您的真实姓名"},
                {"13900000009", "abc123", "abc123", "赵六", "", "1", "身份证号不能为空"},
                {"13900000009", "abc123", "abc123", "赵六", "320211199513055678", "1", "请输入有效身份证号"},
                {"13900000009", "abc123", "abc123", "赵六", "32021119950505567X", "", "请输入验证码"},
        };
        for (String[] c : cases) {
            fill(activity, c);
            activity.findViewById(R.id.register_set).performClick();
            // These checks are answered locally at the click, so the latest toast is read without
            // waiting.
            assertEquals(c[6], ShadowToast.getTextOfLatestToast());
        }
        // a code the server never sent to this phone
        fill(activity, "13900000009", "abc123", "abc123", "赵六", "32021119950505567X", "123456");
        // The code passes the local checks but the server never sent it to this phone, so the
        // server's wrong-code toast is awaited.
        activity.findViewById(R.id.register_set).performClick();
        TestServer.waitFor(() -> ShadowToast.showedToast("验证码错误"));
    }
}
