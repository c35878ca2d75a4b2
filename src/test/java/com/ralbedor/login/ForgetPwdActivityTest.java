/*
 * Walks the forgotten-password flow end to end against the stub server: the login screen opens
 * ForgetPwdActivity, a correct code leads to ReSettingActivity, and the new password then logs in.
 * Each screen is built from the intent the previous one started, so the steps must run in this
 * order. The stub's AuthApi records the last code sent to each phone, which the test reads to type
 * both a wrong and a right code. The same reset intent is replayed to show it can set a password
 * only once.
 */
package com.ralbedor.login;

import static com.ralbedor.login.LogRegActivityTest.open;
import static com.ralbedor.login.LogRegActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralbedor.TestServer;
import com.ralbedor.login.Activity.ForgetPwdActivity;
import com.ralbedor.login.Activity.LogRegActivity;
import com.ralbedor.login.Activity.ReSettingActivity;
import com.ralbedor.service.Public.PublicData;
import com.ralbedor.service.Public.PublicMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.AuthApi;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {

    @Test
    public void rightCodeLetsANewPasswordLogIn() {
        // The server is kept to map the final login token back to an account.
        StubServer server = TestServer.start();
        LogRegActivity login = open();
        login.findViewById(R.id.login_wjmm).performClick();
        // login_wjmm starts the forgotten-password screen; its intent is replayed into a real
        // ForgetPwdActivity.
        Intent forgetIntent = shadowOf(login).getNextStartedActivity();
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class, forgetIntent).setup().get();

        // A number with no account is refused with a toast and gets no code.
        type(forget, R.id.forget_pwd_iphone, "13900000009");
        forget.findViewById(R.id.forget_pwd_GetCode).performClick();
        TestServer.waitFor(() -> ShadowToast.showedToast("此手机号码未注册！"));

        type(forget, R.id.forget_pwd_iphone, "13800000002");
        forget.findViewById(R.id.forget_pwd_GetCode).performClick();
        // lastCode stays null until the server has handled the request, so this wait ends only
        // once a code exists for this number.
        TestServer.waitFor(() -> AuthApi.lastCode("13800000002") != null);
        String code = AuthApi.lastCode("13800000002");
        // Prefixing 0 makes a string that differs from the sent code, so the server answers with
        // the wrong-code toast.
        type(forget, R.id.forget_pwd_yanzhengma, "0" + code);
        forget.findViewById(R.id.forget_pwd_submit).performClick();
        TestServer.waitFor(() -> ShadowToast.showedToast("验证码错误"));

        type(forget, R.id.forget_pwd_yanzhengma, code);
        forget.findViewById(R.id.forget_pwd_submit).performClick();
        // A one-element array lets the lambda store the intent it polled, since a local captured
        // by a lambda must be effectively final.
        Intent[] next = new Intent[1];
        TestServer.waitFor(() -> (next[0] = shadowOf(forget).getNextStartedActivity()) != null);
        assertEquals(ReSettingActivity.class.getName(), next[0].getComponent().getClassName());
        // The reset screen learns which account to change only from this phone extra.
        assertEquals("13800000002", next[0].getStringExtra("phone"));
        assertTrue(forget.isFinishing());

        ReSettingActivity reset = Robolectric.buildActivity(ReSettingActivity.class, next[0]).setup().get();
        // Both password fields get the same value so the reset passes the matching check and
        // reaches the server.
        type(reset, R.id.resetting_password1, "new_pass1");
        type(reset, R.id.resetting_password2, "new_pass1");
        reset.findViewById(R.id.resetting_submit).performClick();
        TestServer.waitFor(() -> ShadowToast.showedToast("密码修改成功，请重新登录"));
        assertTrue(reset.isFinishing());

        // the RetrieveGuid is spent
        ReSettingActivity again = Robolectric.buildActivity(ReSettingActivity.class, next[0]).setup().get();
        type(again, R.id.resetting_password1, "new_pass2");
        type(again, R.id.resetting_password2, "new_pass2");
        again.findViewById(R.id.resetting_submit).performClick();
        TestServer.waitFor(() -> ShadowToast.showedToast("验证已失效，请重新获取验证码"));
        again.findViewById(R.id.resetting_back).performClick();

        // The old password abc123 is now refused and only new_pass1 finishes the login screen; the
        // stored token then maps to this phone on the server.
        type(login, R.id.login_name, "13800000002");
        type(login, R.id.login_password, "abc123");
        login.findViewById(R.id.login_buttons).performClick();
        TestServer.waitFor(() -> ShadowToast.showedToast("密码错误"));
        type(login, R.id.login_password, "new_pass1");
        login.findViewById(R.id.login_buttons).performClick();
        TestServer.waitFor(login::isFinishing);
        String token = (String) PublicMethod.getObject(PublicData.HEADSTRING, login);
        assertEquals("13800000002", server.accounts.byToken(token).telephone);
    }
}
