// Part of the stand-in server (see StubServer): the reply shapes the app parses.
package stubserver;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class Json {

    /** {"isOK":"true","ErrorMsg":"","RstData":rst}. */
    public static String ok(Object rst) throws Exception {
        return new JSONObject().put("isOK", "true").put("ErrorMsg", "").put("RstData", rst).toString();
    }

    /** {"isOK":"false","ErrorMsg":message,"RstData":""}. */
    public static String fail(String message) throws Exception {
        return new JSONObject().put("isOK", "false").put("ErrorMsg", message).put("RstData", "").toString();
    }

    /** The reply to a call whose token names no user. */
    public static String expired() throws Exception {
        return fail("登录已失效，请重新登录");
    }

    /** A data file of stubs/server/data, parsed. */
    public static JSONObject data(String name) throws Exception {
        try (InputStream in = Json.class.getResourceAsStream("/server/" + name)) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
