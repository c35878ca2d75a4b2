// Part of the stand-in server (see StubServer): the calls of visit guidance and today's record.
// A visit is named by its registration's clinic code (BizCode), which must be a registration of the
// token's account at the hospital HospCode (Registrations). Its items and their state are the shared
// Visits (payment changes them); its record, the items' dosage and reports and the departments'
// queues come from guide.json.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GuideApi {
    static void register(StubServer server) throws Exception {
        JSONObject queues = Json.data("guide.json").getJSONObject("queues");
        server.route("api/BizHospNew/GetCurrTaskFlow", r -> {
            JSONObject reg = registration(server, r, "BizCode");
            return reg == null ? notFound() : Json.ok(flow(server.visits, reg.getString("CLINIC_CODE")));
        });
        server.route("api/BizHospNew/LoadInspectionDrugTask", r -> {
            JSONObject reg = registration(server, r, "BizCode");
            return reg == null ? notFound() : Json.ok(items(server.visits, reg));
        });
        server.route("api/BizHospNew/LoadPatient", r -> {
            JSONObject reg = registration(server, r, "BizCode");
            if (reg == null || !reg.getString("CARDNO").equals(r.param("CardNo"))) {
                return notFound();
            }
            return Json.ok(patient(server, queues, reg));
        });
        server.route("api/BizHospNew/GetNavBizResultToday", r -> {
            JSONObject reg = registration(server, r, "bizcode");
            if (reg == null) {
                return notFound();
            }
            JSONObject visit = server.visits.visit(reg.getString("CLINIC_CODE"));
            JSONObject record = visit == null ? null : visit.optJSONObject("record");
            if (record == null || !reg.getString("REG_DATE").equals(r.param("bizdate"))) {
                return Json.ok("");
            }
            return Json.ok(new JSONObject().put("CONTENT", html(r.user().name, reg, record)));
        });
        server.route("api/BizHospNew/LoadHospReport", r -> {
            JSONObject reg = registration(server, r, "bizcode");
            if (reg == null || !reg.getString("CARDNO").equals(r.param("cardno"))) {
                return notFound();
            }
            return Json.ok(reports(server.visits, reg, r.param("regdate")));
        });
        server.route("api/BizHospNew/LoadReportDetail", r -> {
            JSONObject reg = registration(server, r, "bizcode");
            if (reg == null) {
                return notFound();
            }
            JSONObject report = report(server.visits, reg.getString("CLINIC_CODE"), r.param("SearchKey1"));
            if (report == null) {
                return Json.fail("报告尚未出具");
            }
            return Json.ok(new JSONObject().put("Dept", row(server.visits, reg.getString("CLINIC_CODE"), r.param("SearchKey1")).getString("execDeptName"))
                    .put("Doctor", report.getString("doctor")).put("Items", report.getJSONArray("items"))
                    .put("Conclusion", report.getString("conclusion")));
        });
    }

    private static String notFound() throws Exception {
        return Json.fail("未找到您的就诊信息");
    }

    /** The registration the request names (by the parameter key), if it is the user's at HospCode. */
    private static JSONObject registration(StubServer server, StubServer.Request r, String key) throws Exception {
        Accounts.Account user = r.user();
        JSONObject reg = server.registrations.byClinicCode(r.param(key));
        if (user == null || reg == null || !reg.optString("usercode").equals(user.usercode)
                || !reg.optString("SPCode").equalsIgnoreCase(r.param("HospCode"))) {
            return null;
        }
        return reg;
    }

    /**
     * The visit's stage from its items: none yet, the department visit (0); any unpaid, paying (1);
     * an inspection not done, inspecting (2); medicine not collected, collecting (4); else done (5).
     * The flow lists the stages passed through up to the current one, which is last.
     */
    static JSONArray flow(Visits visits, String clinicCode) throws Exception {
        List<Integer> stages = new ArrayList<>();
        stages.add(0);
        synchronized (visits) {
            List<Visits.Item> items = visits.items(clinicCode);
            boolean unpaid = false, inspections = false, inspecting = false, medicine = false, collecting = false;
            for (Visits.Item item : items) {
                unpaid |= !item.paid;
                if (Visits.KIND_INSPECTION.equals(item.kind)) {
                    inspections = true;
                    inspecting |= !item.inspected;
                } else if (Visits.KIND_MEDICINE.equals(item.kind)) {
                    medicine = true;
                    collecting |= !item.dispensed;
                }
            }
            if (!items.isEmpty()) {
                stages.add(1);
                if (!unpaid) {
                    if (inspections) {
                        stages.add(2);
                        if (!inspecting) {
                            stages.add(3);
                        }
                    }
                    if (!inspecting && medicine) {
                        stages.add(4);
                    }
                    if (!inspecting && !collecting) {
                        stages.add(5);
                    }
                }
            }
        }
        JSONArray flow = new JSONArray();
        for (int stage : stages) {
            flow.put(new JSONObject().put("TaskType", String.valueOf(stage)));
        }
        return flow;
    }

    /** The visit's items as the guidance lists them (LoadInspectionDrugTask). */
    private static JSONArray items(Visits visits, JSONObject reg) throws Exception {
        String code = reg.getString("CLINIC_CODE");
        JSONArray list = new JSONArray();
        synchronized (visits) {
            for (Visits.Item item : visits.items(code)) {
                JSONObject row = row(visits, code, item.code);
                boolean done = Visits.KIND_INSPECTION.equals(item.kind) ? item.inspected : item.dispensed;
                list.put(new JSONObject().put("CLINIC_CODE", code).put("ITEM_CODE", item.code).put("ITEM_NAME", item.name)
                        .put("CHARGE_FLAG", item.paid ? "1" : "0").put("CHARGE_DATE", item.paidDate)
                        .put("RECIPE_NO", item.recipeNo).put("RECIPE_SEQ", item.recipeSeq).put("SORT_ID", item.recipeSeq)
                        .put("DRUG_FLAG", item.kind).put("PAY_COST", item.cost())
                        .put("EXEC_DPCD", item.execDept).put("EXEC_DPNM", item.execDeptName)
                        .put("DOCT_CODE", reg.getString("DOCT_CODE")).put("DOCT_NAME", reg.getString("DOCT_NAME"))
                        .put("DOCT_DPCD", reg.getString("DEPT_CODE")).put("OPER_DATE", reg.getString("REG_DATE"))
                        .put("STATUS", !item.paid ? "0" : done ? "2" : "1").put("NEED_CONFIRM", "1")
                        .put("CONFIRM_DATE", done ? reg.getString("REG_DATE") : "").put("CONFIRM_DEPT", done ? item.execDept : "")
                        .put("UNIT_PRICE", item.price).put("QTY", item.qty)
                        .put("ONCE_DOSE", row.optDouble("dose", 0)).put("ONCE_UNIT", row.optString("doseUnit"))
                        .put("FREQUENCY_NAME", row.optString("frequency")).put("USAGE_NAME", row.optString("usage")));
            }
        }
        return list;
    }

    /**
     * Waiting info: the department's queue is its other patients (guide.json) followed by the app's
     * registrations there; ahead are those before this one not seen yet (no items).
     */
    private static JSONObject patient(StubServer server, JSONObject queues, JSONObject reg) throws Exception {
        String code = reg.getString("CLINIC_CODE");
        List<String> queue = new ArrayList<>();
        JSONArray others = queues.optJSONArray(reg.getString("SPCode") + "/" + reg.getString("DEPT_CODE"));
        for (int i = 0; others != null && i < others.length(); i++) {
            queue.add(others.getString(i));
        }
        for (JSONObject row : server.registrations.ofDept(reg.getString("SPCode"), reg.getString("DEPT_CODE"))) {
            queue.add(row.getString("CLINIC_CODE"));
        }
        int ahead = 0;
        for (String other : queue.subList(0, queue.indexOf(code))) {
            if (server.visits.items(other).isEmpty()) {
                ahead++;
            }
        }
        String info;
        if (!server.visits.items(code).isEmpty()) {
            info = "您已就诊，请按导诊提示完成后续流程";
        } else if (ahead > 0) {
            info = "请在" + reg.getString("DEPT_NAME") + "候诊区等候叫号";
        } else {
            info = "请准备就诊，下一位就是您";
        }
        return new JSONObject().put("appointinfo", info).put("SortNo", String.valueOf(ahead));
    }

    /** Today's record of the visit as HTML. */
    private static String html(String name, JSONObject reg, JSONObject record) throws Exception {
        return "<h3>门诊病历</h3><p>姓名：" + name + "　科室：" + reg.getString("DEPT_NAME")
                + "　医生：" + reg.getString("DOCT_NAME") + "　日期：" + reg.getString("REG_DATE") + "</p>"
                + "<p>主诉：" + record.getString("complaint") + "</p><p>既往史：" + record.getString("history") + "</p>"
                + "<p>体格检查：" + record.getString("exam") + "</p><p>诊断：" + record.getString("diagnosis") + "</p>"
                + "<p>处理意见：" + record.getString("advice") + "</p>";
    }

    /** The reports of the visit's inspections that are done, on the registration's day. */
    private static JSONArray reports(Visits visits, JSONObject reg, String regdate) throws Exception {
        String code = reg.getString("CLINIC_CODE");
        JSONArray list = new JSONArray();
        if (!reg.getString("REG_DATE").equals(regdate)) {
            return list;
        }
        synchronized (visits) {
            for (Visits.Item item : visits.items(code)) {
                JSONObject report = report(visits, code, item.code);
                if (report != null) {
                    list.put(new JSONObject().put("BizCode", code).put("ReportShowName", item.name)
                            .put("ReportTime", regdate + " " + report.getString("time")).put("ReportType", report.getString("type"))
                            .put("SearchKey1", item.code).put("SearchKey2", reg.getString("CARDNO")).put("SearchKey3", regdate)
                            .put("SearchKey4", item.execDept).put("ReportDB", report.getString("db")));
                }
            }
        }
        return list;
    }

    /** The report of an inspection of the visit once it is done, else null. */
    private static JSONObject report(Visits visits, String clinicCode, String itemCode) throws Exception {
        synchronized (visits) {
            for (Visits.Item item : visits.items(clinicCode)) {
                if (item.code.equals(itemCode) && Visits.KIND_INSPECTION.equals(item.kind) && item.inspected) {
                    return row(visits, clinicCode, itemCode).optJSONObject("report");
                }
            }
        }
        return null;
    }

    /** The item's row in guide.json (its dosage, report...). */
    private static JSONObject row(Visits visits, String clinicCode, String itemCode) throws Exception {
        JSONObject visit = visits.visit(clinicCode);
        JSONArray rows = visit == null ? null : visit.optJSONArray("items");
        for (int i = 0; rows != null && i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString("code").equals(itemCode)) {
                return rows.getJSONObject(i);
            }
        }
        return new JSONObject();
    }
}
