// Part of the stand-in server (see StubServer): the calls of sign-in, registration and password recovery.
// The SMS gateway is a stand-in too: a code "sent" to a phone is written to the server's log (stdout)
// and kept, and a registration or code check must carry the last code issued to that phone.
package stubserver;

import org.json.JSONObject;

import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AuthApi {

    /** The notice GetNotice gives, from notice.json; reloaded for each new server, tests may change it. */
    public static JSONObject notice;
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final Map<String, String> retrieveGuids = new ConcurrentHashMap<>();
    private static final Random random = new Random();

    /** The last SMS code issued to telephone and not used yet, or null. */
    public static String lastCode(String telephone) {
        return codes.get(telephone);
    }

    static void register(StubServer server) throws Exception {
        notice = Json.data("notice.json");
        codes.clear();
        retrieveGuids.clear();
        Accounts accounts = server.accounts;

        server.route("MobileAPIs/api/AuthApi/GetNotice", request -> Json.ok(notice));

        // RstData "0": the number has an account, "1": it is free.
        server.route("api/AuthApi/CheckPhone", request ->
                Json.ok(accounts.signInAccount(request.param("telephone")) != null ? "0" : "1"));

        server.route("MobileAPIs/api/AuthApi/RequestSmsCode", request -> {
            String telephone = request.param("telephone");
            if (!telephone.matches("1\\d{10}")) {
                return Json.fail("手机号码格式不正确");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(telephone, code);
            System.out.println("[stand-in SMS] code " + code + " to " + telephone);
            return Json.ok("");
        });

        server.route("MobileAPIs/api/AuthApi/LogOnPhone", request -> {
            Accounts.Account account = accounts.signInAccount(request.param("TelePhone"));
            if (account == null) {
                return loginFailed("此手机号码未注册").toString();
            }
            if (!account.password.equals(request.param("Password"))) {
                return loginFailed("密码错误").toString();
            }
            return loggedIn(accounts, account).toString();
        });

        server.route("MobileAPIs/api/AuthApi/UserRegister", request -> {
            String telephone = request.param("mobilePhone");
            if (accounts.signInAccount(telephone) != null) {
                return Json.fail("此手机号码已注册");
            }
            if (!codeMatches(telephone, request.param("VerifyCode"))) {
                return Json.fail("验证码错误");
            }
            codes.remove(telephone);
            return Json.ok(newAccount(accounts, request, "").toJson());
        });

        server.route("MobileAPIs/api/AuthApi/TelephoneSSL", request -> {
            String telephone = request.param("telephone");
            if (accounts.signInAccount(telephone) == null) {
                return Json.fail("此手机号码未注册");
            }
            if (!codeMatches(telephone, request.param("code"))) {
                return Json.fail("验证码错误");
            }
            codes.remove(telephone);
            String guid = UUID.randomUUID().toString();
            retrieveGuids.put(telephone, guid);
            return Json.ok(new JSONObject().put("RetrieveGuid", guid).toString());
        });

        server.route("MobileAPIs/api/AuthApi/ResetPassword", request -> {
            String telephone = request.param("telephone");
            Accounts.Account account = accounts.signInAccount(telephone);
            String guid = request.param("RetrieveGuid");
            if (account == null || guid.isEmpty() || !guid.equals(retrieveGuids.get(telephone))) {
                return Json.fail("验证已失效，请重新获取验证码");
            }
            if (request.param("password").isEmpty()) {
                return Json.fail("密码不能为空");
            }
            account.password = request.param("password");
            retrieveGuids.remove(telephone);
            return Json.ok("");
        });

        // BindType 0 binds the WeChat key to the account of mobilePhone (checked by password),
        // 1 registers a new account with it; either way the login reply is nested in RstData.
        server.route("MobileAPIs/api/AuthApi/BindWeChatAccount", request -> {
            String key = request.param("Key");
            String telephone = request.param("mobilePhone");
            Accounts.Account account = accounts.signInAccount(telephone);
            if (key.isEmpty()) {
                return Json.fail("缺少微信授权");
            } else if (request.param("BindType").equals("0")) {
                if (account == null) {
                    return Json.ok(loginFailed("此手机号码未注册").toString());
                }
                if (!account.password.equals(request.param("password"))) {
                    return Json.ok(loginFailed("密码错误").toString());
                }
                account.wxKey = key;
            } else if (request.param("BindType").equals("1")) {
                if (account != null) {
                    return Json.ok(loginFailed("此手机号码已注册").toString());
                }
                account = newAccount(accounts, request, key);
            } else {
                return Json.fail("BindType 无效");
            }
            return Json.ok(loggedIn(accounts, account).toString());
        });
    }

    private static boolean codeMatches(String telephone, String code) {
        return code.equals(codes.get(telephone));
    }

    private static Accounts.Account newAccount(Accounts accounts, StubServer.Request request, String wxKey) {
        Accounts.Account account = new Accounts.Account();
        account.telephone = request.param("mobilePhone");
        account.password = request.param("password");
        account.name = request.param("realname");
        account.idcard = request.param("idcard");
        account.wxKey = wxKey;
        accounts.add(account);
        return account;
    }

    /** Login's reply: isOK, Info, Rst (the token), OtherInfo (the user). */
    private static JSONObject loggedIn(Accounts accounts, Accounts.Account account) throws Exception {
        return new JSONObject().put("isOK", "true").put("Info", "登录成功")
                .put("Rst", accounts.issueToken(account)).put("OtherInfo", account.toJson().toString());
    }

    private static JSONObject loginFailed(String info) throws Exception {
        return new JSONObject().put("isOK", "false").put("Info", info).put("Rst", "").put("OtherInfo", "");
    }
}
