/*
 * Robolectric tests that drive the app's main screen against a StubServer started by each test,
 * then check the next started activity, the stored objects or the toasts shown. open starts the
 * server, optionally signs in, sets the location city and only then builds MainActivity, because
 * the screen's server calls begin during setup. openLoaded also waits until the carousel pager and
 * both grids have adapters, since each of them is filled by its own server answer. The two error
 * tests use an unsigned session or a stopped server instead. Hospital taps from the main grid and
 * from search share assertHospitalOpened.
 */
package com.ralbedor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbedor.TestServer;
import com.ralbedor.hospital.Activity.HospitalActivity;
import com.ralbedor.main.Activity.MainActivity;
import com.ralbedor.main.Activity.MostActivity;
import com.ralbedor.main.Activity.NewActivity;
import com.ralbedor.main.Activity.SouSuo;
import com.ralbedor.service.Public.PublicData;
import com.ralbedor.service.Public.PublicMethod;
import com.ralbedor.service.WebActivity.WebActivity;
import com.ralbedor.view.Bean.Hospital;
import com.ralbedor.view.Bean.Hospital_XQ;
import com.ralbedor.view.View.BaseViewPager;
import com.ralbedor.view.View.ScrollView.MyScrollView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Assigned on every open, or directly in unreachableServerShowsNetworkError, so that later
     * assertions can build expected URLs from server.baseUrl().
     */
    private StubServer server;

    /** The main screen as login leaves it (token, user, the city of a location without a fix). */
    private MainActivity open(boolean signedIn) {
        server = TestServer.start();
        if (signedIn) {
            // Signing in must follow start(), since it needs a running server, and must come
            // before the activity is built so the screen's first calls carry the session.
            TestServer.signIn("13800000001");
        }
        // Called before setup so the screen finds the city that login would have left;
        // cityDefaultsAndTopBarFadesInOnScroll expects 无锡市 from it.
        PublicMethod.GetBaiDuMap(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private MainActivity openLoaded() {
        MainActivity activity = open(true);
        // All three adapters are required because the carousel and the two grids load separately;
        // waiting on only one would let the other assertions run before their data arrives.
        TestServer.waitFor(() -> pager(activity).getAdapter() != null && grid(activity, R.id.Main_Hospital_TuiJian).getAdapter() != null
                && grid(activity, R.id.Main_Hospital_News).getAdapter() != null);
        return activity;
    }

    private static BaseViewPager pager(Activity activity) {
        return (BaseViewPager) activity.findViewById(R.id.cycle_viewPager);
    }

    private static AdapterView<?> grid(Activity activity, int id) {
        return (AdapterView<?>) activity.findViewById(id);
    }

    private static Intent next(Activity activity, Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so consecutive calls to next must
        // follow the order in which the screens were started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The detail of the tapped hospital is saved and the hospital screen started. */
    private void assertHospitalOpened(Activity activity, String spcode) {
        // Only HOSPITAL_XQ is waited for because the detail arrives from a server call made after
        // the tap. Example for WXEY: base URL is server.baseUrl() + "WXEY/" and the data path is
        // "SPData/WXEY/appmenu.json".
        TestServer.waitFor(() -> PublicMethod.getObject(PublicData.HOSPITAL_XQ, activity) != null);
        assertEquals(spcode, ((Hospital) PublicMethod.getObject(PublicData.HOSPITAL, activity)).getSPCode());
        Hospital_XQ detail = (Hospital_XQ) PublicMethod.getObject(PublicData.HOSPITAL_XQ, activity);
        assertEquals(spcode, detail.getSPCode());
        assertEquals(server.baseUrl() + spcode + "/", detail.getBaseUrl());
        assertEquals("3", detail.getSP_PayType());
        assertEquals("SPData/" + spcode + "/appmenu.json", detail.getDataFilePath());
        assertEquals(HospitalActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainScreenShowsCarouselHospitalsAndNews() {
        MainActivity activity = openLoaded();
        // three TopImage entries of five, padded with the last first and the first last
        BaseViewPager pager = pager(activity);
        // Positions 0 to 4 hold the last entry, the three real entries, then the first again, so
        // the pager starts on item 1, the first real entry.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // Three seconds of main-looper time is enough for exactly one automatic advance, from item
        // 1 to item 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(2, pager.getCurrentItem());
        pager.getChildAt(0).performClick();
        Intent page = next(activity, WebActivity.class);
        // The page URL is the server's api/News/NewsPage with the entry's N_ID as its query.
        assertEquals(server.baseUrl() + "api/News/NewsPage?N_ID=N2", page.getStringExtra("url"));

        // the one recommended code, WXEY, and its hot news, most read first
        shadowOf(Looper.getMainLooper()).idle();
        AdapterView<?> hospitals = grid(activity, R.id.Main_Hospital_TuiJian);
        assertEquals(1, hospitals.getAdapter().getCount());
        assertEquals("无锡市儿童医院", ((TextView) hospitals.getChildAt(0).findViewById(R.id.tuijian_name)).getText().toString());
        AdapterView<?> news = grid(activity, R.id.Main_Hospital_News);
        assertEquals(3, news.getAdapter().getCount());
        assertEquals("预约挂号服务全面开通", ((TextView) news.getChildAt(0).findViewById(R.id.news_title)).getText().toString());
    }

    @Test
    public void cityDefaultsAndTopBarFadesInOnScroll() {
        MainActivity activity = openLoaded();
        // Read before any idle: the label is already set during setup, from the city that open
        // stored.
        assertEquals("无锡市", ((TextView) activity.findViewById(R.id.Main_City_Name)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        Drawable top = activity.findViewById(R.id.Main_Top).getBackground();
        // At scroll offset 0 the top bar's background is fully transparent.
        assertEquals(0, top.getAlpha());
        MyScrollView scroll = (MyScrollView) activity.findViewById(R.id.Main_Scroll);
        // At 100 px the alpha lies strictly between 0 and 255, and scrolling back to 0 returns it
        // to 0, so the alpha follows the offset instead of staying latched.
        scroll.scrollTo(0, 100);
        assertTrue(top.getAlpha() > 0 && top.getAlpha() < 255);
        scroll.scrollTo(0, 0);
        assertEquals(0, top.getAlpha());
        // the fade is the main screen's own: a screen opened from it shows its title bar whole
        activity.findViewById(R.id.Main_Sousuo).performClick();
        // Built from the intent the click started, so SouSuo receives the same extras it would get
        // in the app.
        SouSuo search = Robolectric.buildActivity(SouSuo.class, next(activity, SouSuo.class)).setup().get();
        // The back button's parent carries the title bar background, and 255 means it is fully
        // opaque.
        assertEquals(255, ((View) search.findViewById(R.id.sousuo_back).getParent()).getBackground().getAlpha());
    }

    @Test
    public void tappingARecommendedHospitalOpensIt() {
        MainActivity activity = openLoaded();
        AdapterView<?> hospitals = grid(activity, R.id.Main_Hospital_TuiJian);
        // Position 0 with its row view is the only recommended hospital, WXEY.
        hospitals.performItemClick(hospitals.getChildAt(0), 0, 0);
        assertHospitalOpened(activity, "WXEY");
    }

    @Test
    public void newsAndMoreOpenTheNewsListWhoseTapOpensTheArticle() {
        MainActivity activity = openLoaded();
        activity.findViewById(R.id.Main_News).performClick();
        next(activity, NewActivity.class);
        activity.findViewById(R.id.mostnews).performClick();
        next(activity, MostActivity.class);

        // Built without the started intent: only its server-loaded list is used here.
        MostActivity list = Robolectric.buildActivity(MostActivity.class).setup().get();
        TestServer.waitFor(() -> grid(list, R.id.news_grid).getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 1 is the second news item, whose article has N_ID N1.
        grid(list, R.id.news_grid).getChildAt(1).performClick();
        Intent article = next(list, WebActivity.class);
        assertEquals(server.baseUrl() + "api/News/NewsPage?N_ID=N1", article.getStringExtra("url"));

        WebActivity web = Robolectric.buildActivity(WebActivity.class, article).setup().get();
        assertEquals("儿童秋季腹泻高发，家长要注意", ((TextView) web.findViewById(R.id.web_title)).getText().toString());
        // The WebView must have loaded exactly the URL passed in the extra, while the title comes
        // from the server's data for that article.
        assertEquals(article.getStringExtra("url"), shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void searchFindsStoredHospitalsByNameOrKeywordAndOpensOne() {
        MainActivity activity = openLoaded();
        activity.findViewById(R.id.Main_Sousuo).performClick();
        next(activity, SouSuo.class);

        // Results are filtered as soon as the text changes, so each count can be read right after
        // setText: 苏州 gives 0 and shows the empty view, 妇幼 gives 1, and 儿童医院 gives 1, namely WXEY.
        SouSuo search = Robolectric.buildActivity(SouSuo.class).setup().get();
        EditText text = (EditText) search.findViewById(R.id.sousuo_edit);
        AdapterView<?> results = grid(search, R.id.sousuo_list);
        text.setText("苏州");
        assertEquals(0, results.getAdapter().getCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.sousuo_empty).getVisibility());
        text.setText("妇幼");
        assertEquals(1, results.getAdapter().getCount());
        text.setText("儿童医院");
        assertEquals(1, results.getAdapter().getCount());
        // Lays out the result row so getChildAt(0) can be clicked.
        shadowOf(Looper.getMainLooper()).idle();
        results.performItemClick(results.getChildAt(0), 0, 0);
        assertHospitalOpened(search, "WXEY");
    }

    @Test
    public void moreTileIsUnderConstructionAndSecondBackExits() {
        MainActivity activity = openLoaded();
        activity.findViewById(R.id.Main_Most).performClick();
        assertEquals("正在建设中", ShadowToast.getTextOfLatestToast());
        // onKeyDown is called directly: the first back only warns with a toast, and the second,
        // right after it, finishes the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void serverErrorShowsItsMessage() {
        // no sign-in: the server refuses every call of the screen
        open(false);
        // At least three toasts, one for each refused call; the check then requires the
        // login-expired message and forbids the network one, because a refusal is a server answer
        // and not a failed connection.
        TestServer.waitFor(() -> ShadowToast.shownToastCount() >= 3);
        assertTrue(ShadowToast.showedToast("登录已失效，请重新登录"));
        assertFalse(ShadowToast.showedToast("网络异常"));
    }

    @Test
    public void unreachableServerShowsNetworkError() {
        server = TestServer.start();
        // Signs in while the server still runs, then stops it, so the session exists but every
        // call the screen makes fails to connect.
        TestServer.signIn("13800000001");
        server.stop();
        PublicMethod.GetBaiDuMap(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(MainActivity.class).setup();
        TestServer.waitFor(() -> ShadowToast.showedToast("网络异常"));
    }
}
