// Part of the stand-in server (see StubServer): the calls of medical records, settings and patients.
// Records (records.json) belong to a patient by usercode, so they follow the token's account; the
// account calls (AddRelateUser, UpdateIDCard, GetRelateUsers, SwitchRelateUser, AddNavAdvise) change
// the shared Accounts.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class RecordApi {
    private final List<JSONObject> records = new ArrayList<>();

    static void register(StubServer server) throws Exception {
        RecordApi api = new RecordApi();
        JSONArray seed = Json.data("records.json").getJSONArray("records");
        for (int i = 0; i < seed.length(); i++) {
            api.records.add(seed.getJSONObject(i));
        }
        server.route("api/UHID/GetNavUMIDS", api::records);
        server.route("api/UHID/GetNavBizResult", api::record);
        server.route("api/UHID/GetNavRecord_Lis", api::reports);
        server.route("MobileAPIs/api/LifeTime/AddNavAdvise", RecordApi::advise);
        server.route("MobileAPIs/api/AuthApi/AddRelateUser", r -> addRelateUser(server, r));
        server.route("MobileAPIs/api/AuthApi/UpdateIDCard", RecordApi::updateIdCard);
        server.route("MobileAPIs/api/AuthApi/GetRelateUsers", r -> relateUsers(server, r));
        server.route("MobileAPIs/api/AuthApi/SwitchRelateUser", r -> switchUser(server, r));
    }

    private static String date(String dateTime) {
        return dateTime.split(" ")[0];
    }

    /** The user's history records at the hospital HospCode, newest first. */
    private Object records(StubServer.Request r) throws Exception {
        Accounts.Account user = r.user();
        if (user == null) {
            return Json.fail("请先登录");
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject rec : records) {
            if (rec.getString("usercode").equals(user.usercode) && rec.getString("HospCode").equals(r.param("HospCode"))) {
                list.add(new JSONObject().put("BIZDATE", rec.getString("BIZDATE")).put("DATESPAN", rec.getString("DATESPAN"))
                        .put("SPNAME", rec.getString("SPNAME")).put("Type", rec.getString("Type")).put("UHID", rec.getString("UHID"))
                        .put("UNAME", user.name).put("date_validated", rec.getString("date_validated"))
                        .put("deptname", rec.getString("deptname")));
            }
        }
        list.sort((a, b) -> b.optString("BIZDATE").compareTo(a.optString("BIZDATE")));
        return Json.ok(new JSONArray(list));
    }

    /** The user's record named by the request (UHID, date, hospital; DATESPAN when given), or null. */
    private JSONObject find(StubServer.Request r, boolean withSpan) throws Exception {
        Accounts.Account user = r.user();
        for (JSONObject rec : records) {
            if (user != null && rec.getString("usercode").equals(user.usercode)
                    && rec.getString("UHID").equals(r.param("UHID"))
                    && date(rec.getString("date_validated")).equals(r.param("date_validated"))
                    && rec.getString("HospCode").equals(r.param("HospCode"))
                    && (!withSpan || rec.getString("DATESPAN").equals(r.param("DATESPAN")))) {
                return rec;
            }
        }
        return null;
    }

    /** One record's department and HTML content (RstData null when it has no content). */
    private Object record(StubServer.Request r) throws Exception {
        JSONObject rec = find(r, true);
        if (rec == null) {
            return Json.fail("未找到该病历");
        }
        if (rec.optString("content").isEmpty()) {
            return Json.ok(JSONObject.NULL);
        }
        return Json.ok(new JSONObject().put("DEPTNAME", rec.getString("deptname")).put("CONTENT", rec.getString("content")));
    }

    /** One record's check reports. */
    private Object reports(StubServer.Request r) throws Exception {
        JSONObject rec = find(r, false);
        if (rec == null) {
            return Json.fail("未找到该病历");
        }
        JSONArray list = new JSONArray();
        JSONArray reports = rec.getJSONArray("reports");
        for (int i = 0; i < reports.length(); i++) {
            JSONObject rep = reports.getJSONObject(i);
            list.put(new JSONObject().put("HospitalName", rec.getString("SPNAME")).put("HospitalInTime", rec.getString("BIZDATE"))
                    .put("Lis_Name", rep.getString("Lis_Name")).put("Lis_Src_Title", rep.getString("Lis_Src_Title"))
                    .put("Record_Guid", rec.getString("UHID") + "-" + rep.getString("RecordCode"))
                    .put("RecordDateTime", rep.getString("RecordDateTime")).put("SourceIdentity", rec.getString("UHID"))
                    .put("UMID_Validate", rec.getString("date_validated")).put("RecordCode", rep.getString("RecordCode"))
                    .put("User_Guid", r.user().uguid));
        }
        return Json.ok(list);
    }

    /** Stores the user's advice (advise, telephone). */
    private static Object advise(StubServer.Request r) throws Exception {
        Accounts.Account user = r.user();
        if (user == null) {
            return Json.fail("请先登录");
        }
        if (r.param("advise").trim().isEmpty()) {
            return Json.fail("请填写评价");
        }
        synchronized (user.advices) {
            user.advices.add(new JSONObject().put("advise", r.param("advise")).put("telephone", r.param("telephone")));
        }
        return Json.ok("");
    }

    /** Adds a patient (realname, idcard, mobilePhone) to the family of the token's account. */
    private static Object addRelateUser(StubServer server, StubServer.Request r) throws Exception {
        Accounts.Account user = r.user();
        if (user == null) {
            return Json.fail("请先登录");
        }
        String name = r.param("realname").trim();
        String idcard = r.param("idcard").trim();
        if (name.isEmpty() || idcard.isEmpty()) {
            return Json.fail("姓名和身份证号不能为空");
        }
        List<Accounts.Account> family = server.accounts.family(user);
        for (Accounts.Account member : family) {
            if (member.idcard.equalsIgnoreCase(idcard)) {
                return Json.fail("该就诊人已添加");
            }
        }
        Accounts.Account patient = new Accounts.Account();
        patient.telephone = r.param("mobilePhone");
        patient.password = UUID.randomUUID().toString();
        patient.name = name;
        patient.idcard = idcard;
        patient.owner = family.get(0).usercode;
        server.accounts.add(patient);
        return Json.ok(patient.toJson());
    }

    /** Changes the token account's name (UName) and ID card (IDCard); replies with isOK and Info. */
    private static Object updateIdCard(StubServer.Request r) throws Exception {
        Accounts.Account user = r.user();
        String name = r.param("UName").trim();
        String idcard = r.param("IDCard").trim();
        if (user == null) {
            return new JSONObject().put("isOK", "false").put("Info", "请先登录");
        }
        if (name.isEmpty() || idcard.isEmpty()) {
            return new JSONObject().put("isOK", "false").put("Info", "姓名和身份证号不能为空");
        }
        user.name = name;
        user.idcard = idcard;
        return new JSONObject().put("isOK", "true").put("Info", "修改成功，请重新登录");
    }

    /** The patients of the token account's family. */
    private static Object relateUsers(StubServer server, StubServer.Request r) throws Exception {
        Accounts.Account user = r.user();
        if (user == null) {
            return Json.fail("请先登录");
        }
        JSONArray list = new JSONArray();
        for (Accounts.Account member : server.accounts.family(user)) {
            list.put(member.toJson());
        }
        return Json.ok(list);
    }

    /** Makes the family member usercode the current patient: its new token and user. */
    private static Object switchUser(StubServer server, StubServer.Request r) throws Exception {
        Accounts.Account user = r.user();
        if (user == null) {
            return Json.fail("请先登录");
        }
        for (Accounts.Account member : server.accounts.family(user)) {
            if (member.usercode.equals(r.param("usercode"))) {
                String token = server.accounts.issueToken(member);
                return Json.ok(new JSONObject().put("Token", token).put("User", member.toJson()));
            }
        }
        return Json.fail("不是本账户的就诊人");
    }
}
