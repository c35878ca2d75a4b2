// Part of the stand-in server (see StubServer): today's registrations of the patients (what
// LoadHisRegisterList lists), seeded from registrations.json and kept in memory, so that a
// registration made on the server (booking) can join them.
//
// API (one instance per server: StubServer.registrations):
//   List<JSONObject> of(usercode, spcode)  the patient's registrations at that hospital, in order
//                                          (copies, with REG_DATE set)
//   JSONObject byClinicCode(clinicCode)    one registration (a copy), or null
//   void add(JSONObject row)               adds one: usercode, SPCode and the LoadHisRegisterList
//                                          fields but NAME/IDENNO (taken from the account on reply)
// REG_DATE is today ("yyyy-MM-dd") unless the row sets one.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Registrations {
    private final List<JSONObject> rows = new ArrayList<>();

    Registrations() {
        try {
            JSONArray seed = Json.data("registrations.json").getJSONArray("registrations");
            for (int i = 0; i < seed.length(); i++) {
                add(seed.getJSONObject(i));
            }
        } catch (Exception e) {
            throw new IllegalStateException("registrations.json", e);
        }
    }

    public synchronized void add(JSONObject row) {
        rows.add(row);
    }

    public synchronized List<JSONObject> of(String usercode, String spcode) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject row : rows) {
            if (row.optString("usercode").equals(usercode) && row.optString("SPCode").equalsIgnoreCase(spcode)) {
                list.add(copy(row));
            }
        }
        return list;
    }

    /** Added for GuideApi (a department's queue): the registrations of one department, in order (copies). */
    public synchronized List<JSONObject> ofDept(String spcode, String deptCode) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject row : rows) {
            if (row.optString("SPCode").equalsIgnoreCase(spcode) && row.optString("DEPT_CODE").equals(deptCode)) {
                list.add(copy(row));
            }
        }
        return list;
    }

    public synchronized JSONObject byClinicCode(String clinicCode) throws Exception {
        for (JSONObject row : rows) {
            if (row.optString("CLINIC_CODE").equals(clinicCode)) {
                return copy(row);
            }
        }
        return null;
    }

    private static JSONObject copy(JSONObject row) throws Exception {
        JSONObject copy = new JSONObject(row.toString());
        if (!copy.has("REG_DATE")) {
            copy.put("REG_DATE", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        }
        return copy;
    }
}
