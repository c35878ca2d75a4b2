package com.ralbedor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ralbedor.service.Public.PublicData;
import com.ralbedor.service.Public.PublicMethod;
import com.ralbedor.service.Servier.DaoZhenService;
import com.ralbedor.view.Bean.User;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import stubserver.Accounts;
import stubserver.StubServer;

/** Test helper: a fresh stand-in server for each test, the app pointed at it, and sign-in. */
public class TestServer {
    /**
     * One server for the process; each start() stops the previous one so tests share no state.
     */
    private static StubServer server;

    /** Starts a fresh server (its seeded state) and points the app's base URLs at it. */
    public static StubServer start() {
        if (server != null) {
            server.stop();
        }
        try {
            server = StubServer.start(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Both base URLs go to the one server.
        PublicData.WebCenterUrl = server.baseUrl();
        PublicData.NewsUrl = server.baseUrl();
        // Clears the flag signIn sets, so one test's sign-in does not carry into the next.
        DaoZhenService.HeadBool = false;
        return server;
    }

    /** Signs in as the seeded account of telephone, leaving what the login screen leaves. */
    public static Accounts.Account signIn(String telephone) {
        Context context = RuntimeEnvironment.getApplication();
        // Needs start() first; server is null before it.
        Accounts.Account account = server.accounts.byPhone(telephone);
        String token = server.accounts.issueToken(account);
        PublicMethod.saveObject(PublicData.HEADSTRING, token, context);
        User user = new User();
        user.setName(account.name);
        user.setIdcard(account.idcard);
        user.setFace(account.face);
        user.setIphone(account.telephone);
        user.setUsercode(account.usercode);
        user.setStatus(account.status);
        user.setUguid(account.uguid);
        PublicMethod.saveObject(PublicData.USER, user, context);
        // DaoZhenService's header gets the same token that was stored.
        DaoZhenService.Head = token;
        DaoZhenService.HeadBool = true;
        return account;
    }

    /** Runs the main looper until done holds (replies arrive from other threads), 10 s at most. */
    public static void waitFor(BooleanSupplier done) {
        // 200 rounds with a 50 ms sleep give the 10 s limit; the looper is idled before each check
        // so posted replies run.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("timed out waiting");
    }
}
