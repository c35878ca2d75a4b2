/*
 * Tests the login screen: form checks answered without a server, switching between the login and
 * register pages, a full login against the stub server, and the notice fetched at start that can
 * show a broadcast dialog and update prompts. It also provides open, type and assertMainRouteAsked
 * for the other login tests. State outlives a test in LogRegActivity's statics and in the stub's
 * AuthApi.notice, so forgetNotice clears the statics after each test and the notice tests set
 * notice fields before opening the screen.
 */
package com.ralbedor.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.ralbedor.TestServer;
import com.ralbedor.login.Activity.LogRegActivity;
import com.ralbedor.main.Activity.MainActivity;
import com.ralbedor.service.Public.PublicData;
import com.ralbedor.service.Public.PublicMethod;
import com.ralbedor.service.Servier.DaoZhenService;
import com.ralbedor.view.Bean.User;
import com.ralbedor.view.View.BaseViewPager;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AuthApi;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LogRegActivityTest {

    /** Opens the login screen, dropping what its start asks of the system (permissions). */
    static LogRegActivity open() {
        // setup takes the activity through create, start and resume, which is when it asks for
        // permissions.
        LogRegActivity activity = Robolectric.buildActivity(LogRegActivity.class).setup().get();
        // Each call pops one queued intent, so the empty loop drains them all and later
        // getNextStartedActivity calls see only intents caused by the test's own taps.
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
        return activity;
    }

    /**
     * Sets the text directly; the id must name a TextView or subclass such as EditText, otherwise
     * the cast fails.
     */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The main screen's route was asked: MainActivity started. */
    public static void assertMainRouteAsked(Activity activity) {
        // Pops the next started intent; if none was started it is null and getComponent throws
        // instead of a clean assertion failure.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The login screen keeps the last notice's version verdict in statics; each test starts clean. */
    @After
    public void forgetNotice() throws Exception {
        // Both fields are reached by reflection: tishi goes back to an empty string and boollogin
        // to false, while url is public and is reset directly below.
        for (String name : new String[] {"tishi", "boollogin"}) {
            Field field = LogRegActivity.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("tishi") ? "" : false);
        }
        LogRegActivity.url = "";
    }

    @Test
    public void loginWithoutPhoneAsksForIt() {
        LogRegActivity activity = open();
        // The empty user name is caught before any request, so this test needs no server.
        activity.findViewById(R.id.login_buttons).performClick();
        assertTrue(ShadowToast.showedToast("请输入用户名"));
    }

    @Test
    public void registerNeedsTheAgreementTicked() {
        LogRegActivity activity = open();
        activity.findViewById(R.id.register_set).performClick();
        assertTrue(ShadowToast.showedToast("请先阅读协议!"));
    }

    @Test
    public void titlesSwitchThePage() {
        LogRegActivity activity = open();
        BaseViewPager pager = (BaseViewPager) activity.findViewById(R.id.viewPager);
        activity.findViewById(R.id.register_button).performClick();
        // register_button shows page 1 and login_button page 0 of the pager.
        assertEquals(1, pager.getCurrentItem());
        activity.findViewById(R.id.login_button).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void loginShowsServerInfoThenSavesTheUserAndOpensMain() {
        // The first attempt uses abc124, one character off, so the server refuses it with the
        // wrong-password toast and the screen stays open.
        StubServer server = TestServer.start();
        LogRegActivity activity = open();
        type(activity, R.id.login_name, "13800000001");
        type(activity, R.id.login_password, "abc124");
        activity.findViewById(R.id.login_buttons).performClick();
        TestServer.waitFor(() -> ShadowToast.showedToast("密码错误"));

        type(activity, R.id.login_password, "abc123");
        activity.findViewById(R.id.login_buttons).performClick();
        // The screen finishes only after a successful login, so this wait marks the server's
        // acceptance.
        TestServer.waitFor(activity::isFinishing);
        String token = (String) PublicMethod.getObject(PublicData.HEADSTRING, activity);
        // The token saved under HEADSTRING must equal the service's static Head, and the server
        // resolves it to the typed phone.
        assertEquals(token, DaoZhenService.Head);
        assertEquals("13800000001", server.accounts.byToken(token).telephone);
        User user = (User) PublicMethod.getObject(PublicData.USER, activity);
        assertEquals("张三", user.getName());
        assertEquals("U001", user.getUsercode());
        // Only the phone is kept under iPhone and no PassWord key is written, so a reopened screen
        // fills the name and leaves the password empty.
        SharedPreferences prefs = activity.getSharedPreferences("userdataPreferences", Activity.MODE_PRIVATE);
        assertEquals("13800000001", prefs.getString("iPhone", ""));
        assertFalse(prefs.contains("PassWord"));
        assertMainRouteAsked(activity);

        LogRegActivity again = open();
        assertEquals("13800000001", ((TextView) again.findViewById(R.id.login_name)).getText().toString());
        assertEquals("", ((TextView) again.findViewById(R.id.login_password)).getText().toString());
    }

    private static JSONObject version() throws Exception {
        // The stub notice's androidwx_prjt object carries the version fields maxver, minver and
        // url that the screen reads.
        return AuthApi.notice.getJSONObject("androidwx_prjt");
    }

    /** Opens the login screen and waits until it has handled the notice (which carries url). */
    private static LogRegActivity openForNotice(String url) throws Exception {
        // Each call uses a url not seen before: resetting LogRegActivity.url to empty and waiting
        // until it equals the new value proves the screen handled this notice rather than an
        // earlier one.
        version().put("url", url);
        LogRegActivity.url = "";
        LogRegActivity activity = open();
        TestServer.waitFor(() -> LogRegActivity.url.equals(url));
        return activity;
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.mydialog_message)).getText().toString();
    }

    @Test
    public void broadcastShowsUntilItsValidTime() throws Exception {
        TestServer.start();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // A valid time one hour (3600000 ms) ahead keeps the broadcast current, so its dialog
        // shows with the broadcast text.
        AuthApi.notice.put("Broadcast", "明日门诊停诊").put("BroadValidTime", format.format(new Date(System.currentTimeMillis() + 3600000)));
        openForNotice("http://localhost/a.apk");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("明日门诊停诊", message(dialog));

        // A valid time 60000 ms in the past means the second open adds no dialog, leaving the
        // shown count at one.
        AuthApi.notice.put("BroadValidTime", format.format(new Date(System.currentTimeMillis() - 60000)));
        openForNotice("http://localhost/b.apk");
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void newerVersionPromptsTheUpdate() throws Exception {
        TestServer.start();
        // A maxver of 1.0.1 brings the update prompt, whose yes button opens the notice's url with
        // ACTION_VIEW.
        version().put("maxver", "1.0.1");
        LogRegActivity activity = openForNotice("http://localhost/wx_pryl.apk");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("发现新最新版本，请更新！", message(dialog));
        dialog.findViewById(R.id.mydialog_yes).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://localhost/wx_pryl.apk", view.getDataString());

        // Raising minver to 1.0.1 as well turns the prompt into the stronger message demanding an
        // immediate update.
        version().put("minver", "1.0.1").put("maxver", "1.1.0");
        openForNotice("http://localhost/wx_pryl2.apk");
        assertEquals("请立即更新，否则当前版本有部分功能无法使用！", message(ShadowDialog.getLatestDialog()));
    }
}
