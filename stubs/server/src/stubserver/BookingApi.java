// Part of the stand-in server (see StubServer): the calls of booking and same-day registration.
// Data: booking.json (departments, doctors, schedules and their periods, rules, by SPCode); how many
// days ahead a hospital books is its BookDays in hospitals.json. Places taken and the bookings live
// in memory; a same-day registration also joins the server's registrations (LoadHisRegisterList).
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookingApi {
    private final StubServer server;
    private final JSONObject data;
    /** Places taken, by ScheduleID + "-" + period number (the SubPeriodID). */
    private final Map<String, Integer> taken = new HashMap<>();
    private final List<JSONObject> bookings = new ArrayList<>();

    private BookingApi(StubServer server) throws Exception {
        this.server = server;
        data = Json.data("booking.json");
    }

    static void register(StubServer server) throws Exception {
        BookingApi api = new BookingApi(server);
        server.route("api/BizHospNew/LoadHospHotDepts", request -> {
            JSONObject h = api.hospital(request);
            if (h == null) {
                return Json.fail("未找到该医院的科室");
            }
            JSONArray hot = h.getJSONArray("hot");
            JSONArray rst = new JSONArray();
            for (int i = 0; i < hot.length(); i++) {
                rst.put(api.dept(h, hot.getString(i)));
            }
            return Json.ok(rst);
        });
        server.route("api/BizHospNew/LoadHotDoc", request -> {
            JSONObject h = api.hospital(request);
            if (h == null) {
                return Json.fail("未找到该医院的医生");
            }
            List<JSONObject> hot = new ArrayList<>();
            for (JSONObject doc : api.doctors(h, null)) {
                if (doc.optBoolean("hot")) {
                    hot.add(api.doctor(h, doc));
                }
            }
            int size = request.param("pagenum").isEmpty() ? hot.size() : Integer.parseInt(request.param("pagenum"));
            int from = request.param("page").isEmpty() ? 0 : Integer.parseInt(request.param("page")) * size;
            return Json.ok(new JSONArray(hot.subList(Math.min(from, hot.size()), Math.min(from + size, hot.size()))));
        });
        server.route("api/BizHospNew/GetAllDepts", request -> api.depts(request, false));
        server.route("api/BizHospNew/GetAllDeptsToday", request -> api.depts(request, true));
        server.route("api/BizHospNew/LoadDeptDoc", request -> {
            JSONObject h = api.hospital(request);
            if (h == null) {
                return Json.fail("未找到该医院的医生");
            }
            JSONArray rst = new JSONArray();
            for (JSONObject doc : api.doctors(h, request.param("DeptCode"))) {
                rst.put(api.doctor(h, doc));
            }
            return Json.ok(rst);
        });
        // Bookable schedules (tomorrow up to BookDays ahead) of a doctor, or with no DoctCode the
        // department's 普通号.
        server.route("api/BizHospNew/LoadSchedule", request -> {
            JSONObject h = api.hospital(request);
            if (h == null) {
                return Json.fail("未找到该医院的排班");
            }
            JSONObject hospital = MainApi.hospital(request.param("HospCode"));
            int days = 7;
            JSONArray config = hospital == null ? new JSONArray() : hospital.getJSONArray("configlist");
            for (int i = 0; i < config.length(); i++) {
                if (config.getJSONObject(i).getString("k").equals("BookDays")) {
                    days = Integer.parseInt(config.getJSONObject(i).getString("v"));
                }
            }
            String doct = request.param("DoctCode");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject s : api.schedules(h)) {
                int day = s.getInt("day");
                boolean mine = doct.isEmpty() ? s.getString("DEPT_CODE").equals(request.param("DeptCode"))
                        && s.getString("DOCT_CODE").isEmpty() : s.getString("DOCT_CODE").equals(doct);
                if (mine && day >= 1 && day <= days) {
                    rows.add(api.schedule(s));
                }
            }
            rows.sort((a, b) -> (a.optString("SC_Date") + a.optString("SC_NoonType")).compareTo(b.optString("SC_Date") + b.optString("SC_NoonType")));
            return Json.ok(new JSONArray(rows));
        });
        // Today's schedules of a department, with their doctor ("" for 普通号).
        server.route("api/BizHospNew/LoadTodaySchedule", request -> {
            JSONObject h = api.hospital(request);
            if (h == null) {
                return Json.fail("未找到该医院的排班");
            }
            JSONArray rst = new JSONArray();
            for (JSONObject s : api.schedules(h)) {
                if (s.getInt("day") == 0 && s.getString("DEPT_CODE").equals(request.param("DeptCode"))) {
                    JSONObject row = api.schedule(s);
                    JSONObject doc = api.doctorByCode(h, s.getString("DOCT_CODE"));
                    row.put("DOCT_CODE", s.getString("DOCT_CODE"));
                    row.put("DOCT_NAME", doc == null ? "" : doc.getString("DOCT_NAME"));
                    row.put("REG_LEVEL_NAME", doc == null ? "" : doc.getString("REG_LEVEL_NAME"));
                    row.put("PhotoAddr", "");
                    rst.put(row);
                }
            }
            return Json.ok(rst);
        });
        server.route("api/BizHospNew/LoadScheduleSubPeriod", request -> {
            JSONObject h = api.hospital(request);
            JSONObject s = h == null ? null : api.scheduleById(h, request.param("ScheduleID"));
            if (s == null) {
                return Json.fail("排班不存在");
            }
            JSONArray periods = api.periods(s);
            JSONArray rst = new JSONArray();
            for (int i = 0; i < periods.length(); i++) {
                JSONArray p = periods.getJSONArray(i);
                String id = s.getString("ScheduleID") + "-" + (i + 1);
                String reason = p.optString(3);
                rst.put(new JSONObject().put("SubPeriodID", id).put("ScheduleID", s.getString("ScheduleID"))
                        .put("PeriodName", p.getString(0)).put("SC_Enable", reason.isEmpty() ? "1" : "0")
                        .put("SC_StopReason", reason).put("SC_Total", String.valueOf(p.getInt(1)))
                        .put("SC_Current", String.valueOf(api.taken(id, p))).put("SC_Price", s.getString("SC_Price")));
            }
            return Json.ok(rst);
        });
        server.route("api/BizHospNew/Appoint", api::appoint);
        server.route("api/BizHospNew/LoadMyAppoint", request -> {
            Accounts.Account user = request.user();
            if (user == null) {
                return Json.expired();
            }
            JSONArray rst = new JSONArray();
            synchronized (api) {
                for (JSONObject b : api.bookings) {
                    if (b.getString("usercode").equals(user.usercode) && b.getString("HospCode").equalsIgnoreCase(request.param("HospCode"))) {
                        rst.put(b);
                    }
                }
            }
            return Json.ok(rst);
        });
        server.route("api/BizHospNew/GetRegRule", request -> {
            JSONObject h = api.hospital(request);
            // type "1": the booking rules, the only kind there is
            return h == null || !request.param("type").equals("1") ? Json.fail("暂无该规则") : Json.ok(h.getString("rules"));
        });
    }

    /** Books one period: only while it is open and has places left; counts the place taken. */
    private synchronized Object appoint(StubServer.Request request) throws Exception {
        Accounts.Account user = request.user();
        if (user == null) {
            return Json.expired();
        }
        JSONObject h = hospital(request);
        JSONObject s = h == null ? null : scheduleById(h, request.param("ScheduleID"));
        String id = request.param("SubPeriodID");
        JSONArray p = null;
        if (s != null && id.startsWith(s.getString("ScheduleID") + "-")) {
            int n = Integer.parseInt(id.substring(id.lastIndexOf('-') + 1));
            p = n >= 1 && n <= periods(s).length() ? periods(s).getJSONArray(n - 1) : null;
        }
        if (p == null) {
            return appointed("false", "该时段不存在", "");
        }
        if (!p.optString(3).isEmpty()) {
            return appointed("false", p.getString(3), "");
        }
        if (taken(id, p) >= p.getInt(1)) {
            return appointed("false", "该时段号源已满", "");
        }
        taken.put(id, taken(id, p) + 1);
        JSONObject doc = doctorByCode(h, s.getString("DOCT_CODE"));
        JSONObject dept = dept(h, s.getString("DEPT_CODE"));
        String regId = "YY" + (1000 + bookings.size() + 1);
        JSONObject booking = schedule(s).put("usercode", user.usercode)
                .put("HospCode", request.param("HospCode")).put("PeriodName", p.getString(0))
                .put("DeptCode", s.getString("DEPT_CODE")).put("DeptName", dept.getString("DEPT_NAME"))
                .put("DoctCode", s.getString("DOCT_CODE")).put("DoctName", doc == null ? "" : doc.getString("DOCT_NAME"));
        bookings.add(booking);
        if (s.getInt("day") == 0) {
            String level = booking.getString("RegLevelName");
            server.registrations.add(new JSONObject().put("usercode", user.usercode).put("SPCode", request.param("HospCode"))
                    .put("CLINIC_CODE", "MZ" + regId).put("CARDNO", "K" + user.usercode)
                    .put("DEPT_CODE", booking.getString("DeptCode")).put("DEPT_NAME", booking.getString("DeptName"))
                    .put("DOCT_CODE", booking.getString("DoctCode")).put("DOCT_NAME", booking.getString("DoctName"))
                    .put("NOON_CODE", booking.getString("SC_NoonName")).put("REGLEVL_CODE", level.equals("专家门诊") ? "02" : "01")
                    .put("REGLEVL_NAME", level).put("OWN_COST", booking.getString("SC_Price"))
                    .put("PAY_COST", booking.getString("SC_Price")).put("PUB_COST", "0.00").put("YNREGCHRG", "1")
                    .put("FeeRemark", "挂号费已缴").put("isneedpre", "0"));
        }
        return appointed("true", "预约成功", regId);
    }

    private static String appointed(String success, String message, String regId) throws Exception {
        return Json.ok(new JSONObject().put("IsSuccess", success).put("message", message).put("IsNeedPay", "0")
                .put("RegCacheID", regId).put("ordermessage", ""));
    }

    /** GetAllDepts(Today): the department tree; today: only departments with a schedule today. */
    private String depts(StubServer.Request request, boolean today) throws Exception {
        JSONObject h = hospital(request);
        if (h == null) {
            return Json.fail("未找到该医院的科室");
        }
        JSONArray tree = h.getJSONArray("depts");
        JSONArray rst = new JSONArray();
        for (int i = 0; i < tree.length(); i++) {
            JSONObject top = tree.getJSONObject(i);
            JSONArray children = new JSONArray();
            for (int k = 0; k < top.getJSONArray("children").length(); k++) {
                JSONObject child = top.getJSONArray("children").getJSONObject(k);
                if (!today || hasToday(h, child.getString("DEPT_CODE"))) {
                    children.put(deptJson(child, top.getString("DEPT_CODE")));
                }
            }
            if (!today || children.length() > 0) {
                rst.put(deptJson(top, "").put("ChildDeptList", children));
            }
        }
        return Json.ok(rst);
    }

    private boolean hasToday(JSONObject h, String deptCode) throws Exception {
        for (JSONObject s : schedules(h)) {
            if (s.getInt("day") == 0 && s.getString("DEPT_CODE").equals(deptCode)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject deptJson(JSONObject d, String parent) throws Exception {
        return new JSONObject().put("DEPT_CODE", d.getString("DEPT_CODE")).put("DEPT_NAME", d.getString("DEPT_NAME"))
                .put("DEPT_ENAME", d.getString("DEPT_ENAME")).put("DEPT_PY", d.getString("DEPT_PY"))
                .put("ChildDeptList", new JSONArray()).put("SDEPT_CODE", parent).put("Icon", "")
                .put("Type", d.has("Type") ? d.getString("Type") : JSONObject.NULL);
    }

    /** A second-level department by code, as the replies give it. */
    private JSONObject dept(JSONObject h, String code) throws Exception {
        JSONArray tree = h.getJSONArray("depts");
        for (int i = 0; i < tree.length(); i++) {
            JSONArray children = tree.getJSONObject(i).getJSONArray("children");
            for (int k = 0; k < children.length(); k++) {
                if (children.getJSONObject(k).getString("DEPT_CODE").equals(code)) {
                    return deptJson(children.getJSONObject(k), tree.getJSONObject(i).getString("DEPT_CODE"));
                }
            }
        }
        throw new IllegalStateException("no department " + code);
    }

    /** The hospital's doctors (of one department unless deptCode is null), as in the data. */
    private List<JSONObject> doctors(JSONObject h, String deptCode) throws Exception {
        JSONArray all = h.getJSONArray("doctors");
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            if (deptCode == null || all.getJSONObject(i).getString("DEPT_CODE").equals(deptCode)) {
                list.add(all.getJSONObject(i));
            }
        }
        return list;
    }

    private JSONObject doctorByCode(JSONObject h, String code) throws Exception {
        for (JSONObject doc : doctors(h, null)) {
            if (doc.getString("DOCT_CODE").equals(code)) {
                return doc;
            }
        }
        return null;
    }

    /** A doctor as LoadHotDoc / LoadDeptDoc give it. */
    private JSONObject doctor(JSONObject h, JSONObject doc) throws Exception {
        return new JSONObject().put("DOCT_CODE", doc.getString("DOCT_CODE")).put("DOCT_NAME", doc.getString("DOCT_NAME"))
                .put("DEPT_CODE", doc.getString("DEPT_CODE")).put("DEPT_NAME", dept(h, doc.getString("DEPT_CODE")).getString("DEPT_NAME"))
                .put("REGLEVL_CODE", doc.getString("REGLEVL_CODE")).put("REG_LEVEL_NAME", doc.getString("REG_LEVEL_NAME"))
                .put("PhotoAddr", "").put("IsPre", "1").put("SPECIALITY", doc.getString("SPECIALITY"))
                .put("IsCanAppoint", "1").put("Message", "");
    }

    private List<JSONObject> schedules(JSONObject h) throws Exception {
        JSONArray all = h.getJSONArray("schedules");
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            list.add(all.getJSONObject(i));
        }
        return list;
    }

    private JSONObject scheduleById(JSONObject h, String id) throws Exception {
        for (JSONObject s : schedules(h)) {
            if (s.getString("ScheduleID").equals(id)) {
                return s;
            }
        }
        return null;
    }

    /** A schedule as the schedule replies give it, dated from the server's today. */
    private JSONObject schedule(JSONObject s) throws Exception {
        int day = s.getInt("day");
        return new JSONObject().put("ScheduleID", s.getString("ScheduleID"))
                .put("SC_Date", LocalDate.now().plusDays(day).toString()).put("SC_NoonType", s.getString("SC_NoonType"))
                .put("SC_NoonName", s.getString("SC_NoonType").equals("1") ? "上午" : "下午")
                .put("IsToday", day == 0 ? "1" : "0").put("SC_Price", s.getString("SC_Price"))
                .put("RegLevelName", s.getString("RegLevelName"));
    }

    private JSONArray periods(JSONObject s) throws Exception {
        return s.has("periods") ? s.getJSONArray("periods") : data.getJSONObject("defaultPeriods").getJSONArray(s.getString("SC_NoonType"));
    }

    private synchronized int taken(String id, JSONArray p) {
        return taken.containsKey(id) ? taken.get(id) : p.optInt(2);
    }

    private JSONObject hospital(StubServer.Request request) throws Exception {
        JSONObject all = data.getJSONObject("hospitals");
        for (java.util.Iterator<String> codes = all.keys(); codes.hasNext(); ) {
            String code = codes.next();
            if (code.equalsIgnoreCase(request.param("HospCode"))) {
                return all.getJSONObject(code);
            }
        }
        return null;
    }
}
