// Part of the stand-in server (see StubServer): the calls of the main screen: carousel, hospitals, news.
// Data: hospitals.json (the hospitals, keyed by SPCode; later screens read it too) and mainscreen.json
// (image configuration, news). Paths in the data ("images/...", "api/News/NewsPage?...") are relative to
// the server; replies turn them into full URLs on this server, which also serves those images and pages.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class MainApi {

    private static final String[] LIST_FIELDS = {"SPID", "SPName", "SPCode", "SPState", "SPEDGE", "ACCNUMBER",
            "SPECIALFEATURES", "MANUALSORTING", "PROVINCE", "CITY", "MAPCOORDINATE", "INFOURL", "KEYWORDS",
            "IMAGEADDR", "IMAGEURL", "LOGOADDR"};
    private static final String[] DETAIL_FIELDS = {"SPCode", "SPAppMenuVer", "SPNavPkgVer", "DataFilePath",
            "DeptInfoFilePath", "DeptInfoVer", "DocInfoFilePath", "DocInfoVer", "MapFilePath", "ResType", "SP_PayType"};
    private static final String[] IMAGE_FIELDS = {"IMAGEADDR", "IMAGEURL", "LOGOADDR", "ImageUrl", "N_CoverImg"};

    static void register(StubServer server) throws Exception {
        server.route("MobileAPIs/api/SPHosp/GetImageConfig", request -> {
            if (request.user() == null) {
                return Json.expired();
            }
            JSONArray entries = Json.data("mainscreen.json").getJSONArray("imageconfig");
            JSONArray rst = new JSONArray();
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = new JSONObject(entries.getJSONObject(i).toString());
                entry.put("ImageUrl", full(server, entry.getString("ImageUrl")));
                entry.put("Content", full(server, entry.getString("Content")));
                rst.put(entry);
            }
            return Json.ok(rst);
        });
        server.route("API/SPHosp/GetSPMessageListForCodeList", request -> {
            if (request.user() == null) {
                return Json.expired();
            }
            // spcodelist[0]=A&spcodelist[1]=B..., kept in index order
            TreeMap<Integer, String> codes = new TreeMap<>();
            for (String key : request.params.keySet()) {
                String lower = key.toLowerCase();
                if (lower.startsWith("spcodelist[") && lower.endsWith("]")) {
                    codes.put(Integer.valueOf(lower.substring(11, lower.length() - 1)), request.params.get(key));
                }
            }
            if (codes.isEmpty()) {
                return Json.fail("请指定医院");
            }
            JSONArray rst = new JSONArray();
            for (String code : codes.values()) {
                JSONObject hospital = hospital(code);
                if (hospital != null) {
                    JSONObject row = new JSONObject();
                    for (String field : LIST_FIELDS) {
                        row.put(field, hospital.getString(field));
                    }
                    rst.put(withImages(server, row));
                }
            }
            return Json.ok(rst);
        });
        server.route("MobileAPIs/api/SPHosp/SPAppInfo", request -> {
            if (request.user() == null) {
                return Json.expired();
            }
            JSONObject hospital = hospital(request.param("SPCode"));
            if (hospital == null) {
                return Json.fail("未找到该医院");
            }
            JSONObject rst = new JSONObject();
            for (String field : DETAIL_FIELDS) {
                rst.put(field, hospital.getString(field));
            }
            rst.put("BaseUrl", server.baseUrl() + hospital.getString("SPCode") + "/");
            rst.put("configlist", hospital.getJSONArray("configlist"));
            return Json.ok(rst);
        });
        server.route("api/News/GetHotNews", request -> {
            if (request.user() == null) {
                return Json.expired();
            }
            List<JSONObject> hot = new ArrayList<>();
            for (JSONObject item : news()) {
                if (item.getString("HospCode").equalsIgnoreCase(request.param("HospCode"))) {
                    item.put("N_url", full(server, "api/News/NewsPage?N_ID=" + item.getString("N_ID")));
                    item.put("N_imageurl", full(server, item.getString("N_CoverImg")));
                    hot.add(withImages(server, item));
                }
            }
            hot.sort((a, b) -> Integer.parseInt(b.optString("N_ViewCount", "0")) - Integer.parseInt(a.optString("N_ViewCount", "0")));
            return Json.ok(new JSONArray(hot));
        });
        // The article page that N_url and the carousel's Content name (opened in a WebView: no token).
        server.route("api/News/NewsPage", request -> {
            for (JSONObject item : news()) {
                if (item.getString("N_ID").equals(request.param("N_ID"))) {
                    return "<html><head><meta charset=\"utf-8\"><title>" + item.getString("N_Title") + "</title></head><body><h3>"
                            + item.getString("N_Title") + "</h3>" + item.getString("N_Html") + "</body></html>";
                }
            }
            return "<html><body>文章不存在</body></html>";
        });
        // The placeholder images the data names.
        List<JSONObject> rows = new ArrayList<>(news());
        JSONArray hospitals = Json.data("hospitals.json").getJSONArray("hospitals");
        JSONArray config = Json.data("mainscreen.json").getJSONArray("imageconfig");
        for (int i = 0; i < hospitals.length(); i++) {
            rows.add(hospitals.getJSONObject(i));
        }
        for (int i = 0; i < config.length(); i++) {
            rows.add(config.getJSONObject(i));
        }
        for (JSONObject row : rows) {
            for (String field : IMAGE_FIELDS) {
                String path = row.optString(field);
                if (path.startsWith("images/")) {
                    server.route(path, request -> HospitalApi.file(path));
                }
            }
        }
    }

    /** The hospital of hospitals.json with this SPCode, or null. */
    static JSONObject hospital(String spcode) throws Exception {
        JSONArray hospitals = Json.data("hospitals.json").getJSONArray("hospitals");
        for (int i = 0; i < hospitals.length(); i++) {
            if (hospitals.getJSONObject(i).getString("SPCode").equalsIgnoreCase(spcode)) {
                return hospitals.getJSONObject(i);
            }
        }
        return null;
    }

    private static List<JSONObject> news() throws Exception {
        JSONArray all = Json.data("mainscreen.json").getJSONArray("news");
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            list.add(all.getJSONObject(i));
        }
        return list;
    }

    /** A server-relative path as a full URL on this server ("" stays ""). */
    static String full(StubServer server, String path) {
        return path.isEmpty() || path.startsWith("http") ? path : server.baseUrl() + path;
    }

    private static JSONObject withImages(StubServer server, JSONObject row) throws Exception {
        for (String field : IMAGE_FIELDS) {
            if (row.has(field)) {
                row.put(field, full(server, row.getString(field)));
            }
        }
        return row;
    }
}
