/*
 * Robolectric tests of the WeChat bind and register screen, each against a freshly started test
 * server. Each test opens the activity with the extras the sign-in flow passes and fills its
 * fields through the shared type helper. It then clicks submit and waits on the main looper for
 * the server's reply before checking server-side account state and what the app saved.
 */
package com.dortalix.app;

import static com.ralbedor.login.LogRegActivityTest.assertMainRouteAsked;
import static com.ralbedor.login.LogRegActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import com.daozhen.wx_pryl.R;
import com.ralbedor.TestServer;
import com.ralbedor.service.Public.PublicData;
import com.ralbedor.service.Public.PublicMethod;
import com.ralbedor.view.Bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Accounts;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WX_MainTest {

    /** WX_Main as the WeChat sign-in flow starts it: RstData "0" binds, anything else registers. */
    private static WX_Main open(String rstData, String key, String phone) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WX_Main.class)
                .putExtra("RstData", rstData).putExtra("key", key).putExtra("iphone", phone);
        // setup() takes the activity through create, start and resume, so its views are ready for
        // findViewById.
        return Robolectric.buildActivity(WX_Main.class, intent).setup().get();
    }

    private static void assertSignedIn(StubServer server, WX_Main activity, String phone) {
        // Signed in means three things: the token saved on the device resolves on the server to
        // the account with this phone, the saved user carries the same phone, and the activity
        // asked for the main route.
        String token = (String) PublicMethod.getObject(PublicData.HEADSTRING, activity);
        assertEquals(phone, server.accounts.byToken(token).telephone);
        assertEquals(phone, ((User) PublicMethod.getObject(PublicData.USER, activity)).getIphone());
        assertMainRouteAsked(activity);
    }

    @Test
    public void bindChecksThePasswordThenSignsIn() {
        StubServer server = TestServer.start();
        WX_Main activity = open("0", "wx-key-3", "13800000003");
        assertEquals("绑定", ((TextView) activity.findViewById(R.id.WXtop)).getText().toString());
        type(activity, R.id.WX_BD_MM, "abc124");
        activity.findViewById(R.id.WX_BD_SUB).performClick();
        // A wrong password shows the error toast, leaves the account's WeChat key empty and keeps
        // the screen open.
        TestServer.waitFor(() -> ShadowToast.showedToast("密码错误"));
        assertEquals("", server.accounts.byPhone("13800000003").wxKey);
        assertFalse(activity.isFinishing());

        type(activity, R.id.WX_BD_MM, "abc123");
        activity.findViewById(R.id.WX_BD_SUB).performClick();
        // Finishing marks success, and only then is the account's key expected to equal the one
        // passed in the extras.
        TestServer.waitFor(activity::isFinishing);
        assertEquals("wx-key-3", server.accounts.byPhone("13800000003").wxKey);
        assertSignedIn(server, activity, "13800000003");
    }

    @Test
    public void registerChecksItsFormThenMakesTheAccount() {
        StubServer server = TestServer.start();
        WX_Main activity = open("1", "wx-key-9", "13900000008");
        assertEquals("新用户注册", ((TextView) activity.findViewById(R.id.WXtop)).getText().toString());
        activity.findViewById(R.id.WX_register_set).performClick();
        // Submitting before the agreement is accepted is refused with a toast, before any field is
        // checked.
        assertEquals("请先阅读协议!", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.WX_register_Agree).performClick();
        int[] form = {R.id.WX_register_IdCard, R.id.WX_register_password1, R.id.WX_register_password2, R.id.WX_register_code};
        // Each row holds the four field values in form order, with the expected toast last. Each
        // row is valid up to the check it targets, so the rows also fix the order of checks:
        // identity number, empty password, password under six characters, mismatch, then empty
        // code.
        String[][] cases = {
                {"3202111995050", "abc123", "abc123", "1", "请输入有效身份证号"},
                {"320211199505055678", "", "", "1", "密码不能为空"},
                {"320211199505055678", "abc", "abc", "1", "密码不能小于6个字符"},
                {"320211199505055678", "abc123", "abc124", "1", "两次密码输入不一致"},
                {"320211199505055678", "abc123", "abc123", "", "请输入验证码"},
        };
        for (String[] c : cases) {
            for (int i = 0; i < form.length; i++) {
                type(activity, form[i], c[i]);
            }
            activity.findViewById(R.id.WX_register_set).performClick();
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }
        // Asking for a code waits for the server's confirmation toast.
        activity.findViewById(R.id.WX_register_GetCode).performClick();
        TestServer.waitFor(() -> ShadowToast.showedToast("验证码已经发送"));

        // The identity number and passwords typed by the last table row are still in their fields
        // and valid, so only the name and code are added here.
        type(activity, R.id.WX_register_username, "孙七");
        type(activity, R.id.WX_register_code, "4321");
        activity.findViewById(R.id.WX_register_set).performClick();
        TestServer.waitFor(activity::isFinishing);
        Accounts.Account account = server.accounts.byPhone("13900000008");
        assertEquals("孙七", account.name);
        assertEquals("wx-key-9", account.wxKey);
        assertSignedIn(server, activity, "13900000008");
    }

    @Test
    public void registerWithARegisteredPhoneShowsTheServersInfo() {
        TestServer.start();
        // This phone belongs to an account the server already holds, so registration is refused
        // with the server's message and the screen stays open.
        WX_Main activity = open("1", "wx-key-1", "13800000001");
        activity.findViewById(R.id.WX_register_Agree).performClick();
        type(activity, R.id.WX_register_IdCard, "320211199505055678");
        type(activity, R.id.WX_register_password1, "abc123");
        type(activity, R.id.WX_register_password2, "abc123");
        type(activity, R.id.WX_register_code, "4321");
        activity.findViewById(R.id.WX_register_set).performClick();
        TestServer.waitFor(() -> ShadowToast.showedToast("此手机号码已注册"));
        assertFalse(activity.isFinishing());
    }
}
