// Part of the stand-in server (see StubServer): the calls of the hospital screen.
// Data: hospitals.json (the hospitals, MainApi's), hospital_menu.json (menus by DataFilePath, the pages
// of 外接 entries, the departments' locations, inpatients) and the registrations (Registrations).
// Files that replies name (the hospital's picture, menu icons) are served from the data folder.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;

public class HospitalApi {

    static void register(StubServer server) throws Exception {
        server.route("MobileAPIs/api/SPHosp/GetSPMessageForCode", request -> {
            if (request.user() == null) {
                return Json.expired();
            }
            JSONObject hospital = MainApi.hospital(request.param("spcode"));
            if (hospital == null) {
                return Json.fail("未找到该医院");
            }
            JSONObject rst = new JSONObject();
            for (String field : new String[] {"SPName", "SPEDGE", "INFOURL", "SPADDRESS", "BIGIMAGEADDR"}) {
                rst.put(field, hospital.getString(field));
            }
            return Json.ok(rst);
        });
        StubServer.Handler download = request -> file(request.param("filepath"));
        server.route("MobileAPIs/api/ManageApi/DownloadFile", download);
        server.route("api/File/DownloadFile", download);
        server.route("MobileAPIs/api/ManageApi/GetSPAppMenu", request -> {
            if (request.user() == null) {
                return Json.expired();
            }
            JSONArray menu = data().getJSONObject("menus").optJSONArray(request.param("modelfilepath"));
            if (menu == null) {
                return Json.fail("未找到该医院的功能菜单");
            }
            for (int i = 0; i < menu.length(); i++) {
                JSONObject entry = menu.getJSONObject(i);
                entry.put("URLADDRESS", MainApi.full(server, entry.getString("URLADDRESS")));
            }
            return Json.ok(menu);
        });
        // The pages of the 外接 menu entries (opened in a WebView: no token).
        JSONObject pages = data().getJSONObject("pages");
        for (Iterator<String> paths = pages.keys(); paths.hasNext(); ) {
            String path = paths.next();
            String html = pages.getString(path);
            server.route(path, request -> html);
        }
        server.route("api/BizHospNew/LoadLocation", request -> {
            JSONArray locations = data().getJSONObject("locations").optJSONArray(request.hospital);
            return Json.ok(locations == null ? new JSONArray() : locations);
        });
        server.route("api/BizHospNew/LoadHisRegisterList", request -> {
            Accounts.Account user = request.user();
            if (user == null) {
                return Json.expired();
            }
            JSONArray rst = new JSONArray();
            for (JSONObject row : server.registrations.of(user.usercode, request.param("HospCode"))) {
                row.remove("usercode");
                row.remove("SPCode");
                rst.put(row.put("NAME", user.name).put("IDENNO", user.idcard));
            }
            return Json.ok(rst);
        });
        server.route("api/BizHospNew/GetInHospInfo", request -> {
            Accounts.Account user = request.user();
            if (user == null) {
                return Json.expired();
            }
            JSONArray inpatients = data().getJSONArray("inpatients");
            for (int i = 0; i < inpatients.length(); i++) {
                JSONObject row = inpatients.getJSONObject(i);
                if (row.getString("usercode").equals(user.usercode)
                        && row.getString("SPCode").equalsIgnoreCase(request.param("HospCode"))) {
                    Calendar in = Calendar.getInstance();
                    in.add(Calendar.DAY_OF_MONTH, -row.getInt("inDays"));
                    double balance = Double.parseDouble(row.getString("PREPAY_COST")) - Double.parseDouble(row.getString("TOT_COST"));
                    JSONObject rst = new JSONObject();
                    for (String field : new String[] {"INPATIENT_NO", "DEPT_NAME", "BED_NO", "DOCT_NAME", "PREPAY_COST", "TOT_COST"}) {
                        rst.put(field, row.getString(field));
                    }
                    return Json.ok(rst.put("NAME", user.name).put("IN_DATE", new SimpleDateFormat("yyyy-MM-dd").format(in.getTime()))
                            .put("BALANCE", String.format("%.2f", balance)));
                }
            }
            return Json.fail("没有查询到您的住院信息");
        });
    }

    private static JSONObject data() throws Exception {
        return Json.data("hospital_menu.json");
    }

    /** A file of the data folder by its path ("\" or "/" separated). */
    static byte[] file(String filepath) throws Exception {
        try (InputStream in = HospitalApi.class.getResourceAsStream("/server/" + filepath.replace('\\', '/'))) {
            return in.readAllBytes();
        }
    }
}
