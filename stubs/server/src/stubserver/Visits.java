// Part of the stand-in server (see StubServer): the items of each visit (what the doctor ordered
// for a registration), keyed by the registration's clinic code, seeded from guide.json and kept in
// memory. Guidance and today's record (GuideApi) read them; payment (PayApi) pays them.
//
// API (one instance per server: StubServer.visits):
//   Visits.Item                  one ordered item: code, name, kind (KIND_MEDICINE "1", KIND_INSPECTION
//                                "2", anything else e.g. "0" other), price (per unit), qty, unit,
//                                execDept/execDeptName (where it is done), recipeNo/recipeSeq,
//                                cost() = price * qty, and the state flags
//                                paid (+ paidDate "yyyy-MM-dd HH:mm:ss"), inspected, dispensed.
//   List<Item> items(clinicCode) the visit's items, in order (the live list: empty, never null, for
//                                a clinic code with no items yet)
//   List<Item> unpaid(clinicCode) its items not paid yet (a copy, in order)
//   double pay(clinicCode)       marks every unpaid item paid now; returns the sum of their cost()
//   JSONObject visit(clinicCode) the visit's whole entry in guide.json (record, the items' rows with
//                                their dosage and report), or null
// Every method is synchronized on the Visits object; to walk or change items' flags safely, hold
// synchronized (visits) { ... } around it.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Visits {
    public static final String KIND_MEDICINE = "1";
    public static final String KIND_INSPECTION = "2";

    public static class Item {
        public String code = "", name = "", kind = "0", unit = "次", execDept = "", execDeptName = "", recipeNo = "", recipeSeq = "1";
        public double price, qty = 1;
        public boolean paid, inspected, dispensed;
        public String paidDate = "";

        public double cost() {
            return Math.round(price * qty * 100) / 100.0;
        }
    }

    private final Map<String, List<Item>> items = new HashMap<>();
    private final Map<String, JSONObject> visits = new HashMap<>();

    Visits() {
        try {
            JSONObject seed = Json.data("guide.json").getJSONObject("visits");
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            for (Iterator<String> codes = seed.keys(); codes.hasNext(); ) {
                String clinicCode = codes.next();
                JSONObject visit = seed.getJSONObject(clinicCode);
                visits.put(clinicCode, visit);
                List<Item> list = new ArrayList<>();
                JSONArray rows = visit.optJSONArray("items");
                for (int i = 0; rows != null && i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    Item item = new Item();
                    item.code = row.getString("code");
                    item.name = row.getString("name");
                    item.kind = row.getString("kind");
                    item.price = row.getDouble("price");
                    item.qty = row.optDouble("qty", 1);
                    item.unit = row.optString("unit", "次");
                    item.execDept = row.optString("execDept");
                    item.execDeptName = row.optString("execDeptName");
                    item.recipeNo = clinicCode + "R";
                    item.recipeSeq = String.valueOf(i + 1);
                    item.paid = row.optBoolean("paid");
                    item.paidDate = item.paid ? today + " 09:30:00" : "";
                    item.inspected = row.optBoolean("inspected");
                    item.dispensed = row.optBoolean("dispensed");
                    list.add(item);
                }
                items.put(clinicCode, list);
            }
        } catch (Exception e) {
            throw new IllegalStateException("guide.json", e);
        }
    }

    public synchronized List<Item> items(String clinicCode) {
        return items.computeIfAbsent(clinicCode, k -> new ArrayList<>());
    }

    public synchronized List<Item> unpaid(String clinicCode) {
        List<Item> list = new ArrayList<>();
        for (Item item : items(clinicCode)) {
            if (!item.paid) {
                list.add(item);
            }
        }
        return list;
    }

    public synchronized double pay(String clinicCode) {
        double sum = 0;
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        for (Item item : unpaid(clinicCode)) {
            item.paid = true;
            item.paidDate = now;
            sum += item.cost();
        }
        return Math.round(sum * 100) / 100.0;
    }

    public synchronized JSONObject visit(String clinicCode) {
        return visits.get(clinicCode);
    }
}
