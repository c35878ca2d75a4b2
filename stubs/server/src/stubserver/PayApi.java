// Part of the stand-in server (see StubServer): the calls of fees, recharge and payment.
// Balances (per patient and hospital) and orders are kept in memory, seeded from pay.json; the
// fees are the unpaid items of the visit (Visits), keyed by the registration's clinic code.
// An order is unpaid (status "0") until the payment provider reports it paid; here that report is
// settle(orderguid), which a test calls (the Alipay and WeChat stand-ins charge nothing).
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public class PayApi {
    private static final Map<StubServer, PayApi> apis = new WeakHashMap<>();

    private final StubServer server;
    private final JSONObject data;
    private final Map<String, Double> balances = new HashMap<>();
    private final Map<String, JSONObject> orders = new HashMap<>();
    private int serial;

    static void register(StubServer server) throws Exception {
        PayApi api = new PayApi(server);
        synchronized (apis) {
            apis.put(server, api);
        }
        server.route("api/PayUnit/GetFeeList", api::feeList);
        server.route("api/PayUnit/GetBalance", api::balance);
        server.route("api/PayUnit/SubmitPayFreeze", api::payFromBalance);
        server.route("api/PayUnit/SubmitPreSettlement", api::feeOrder);
        server.route("api/PayUnit/SubmitPreChargemessage", api::rechargeOrder);
        server.route("api/PayUnit/SubmitPreChargemessageForIDCard", api::rechargeOrder);
        server.route("api/PayUnit/GetPaymentModeList", api::modes);
        server.route("api/PayUnit/SubmitOrderProcessMessage", api::process);
        server.route("api/PayUnit/GetOrderMessage", api::order);
    }

    /** The payment state of server. */
    public static PayApi of(StubServer server) {
        synchronized (apis) {
            return apis.get(server);
        }
    }

    private PayApi(StubServer server) throws Exception {
        this.server = server;
        data = Json.data("pay.json");
        JSONArray rows = data.getJSONArray("balances");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            balances.put(key(row.getString("usercode"), row.getString("SPCode")), row.getDouble("balance"));
        }
    }

    /** The payment provider's report that the order was paid: a recharge joins the balance, a fee
     *  order pays the visit's items. */
    public synchronized void settle(String orderguid) throws Exception {
        JSONObject order = orders.get(orderguid);
        if (order == null || !order.getString("status").equals("0")) {
            return;
        }
        order.put("status", "1");
        if (order.getString("OrderType").equals(RECHARGE)) {
            String key = key(order.getString("usercode"), order.getString("spcode"));
            balances.put(key, round(balance(key) + order.getDouble("total_fee")));
        } else {
            server.visits.pay(order.getString("CLINIC_CODE"));
        }
    }

    private static final String RECHARGE = "1", FEES = "2";

    private static String key(String usercode, String spcode) {
        return usercode + "/" + spcode.toUpperCase();
    }

    private double balance(String key) {
        return balances.getOrDefault(key, 0.0);
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private static String now(long offsetMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + offsetMillis));
    }

    /** The registration that BizCode (or the given parameter) names, if it is one of the signed-in
     *  family's at hospital spcode; null otherwise. */
    private JSONObject registration(StubServer.Request request, String codeParam) throws Exception {
        Accounts.Account user = request.user();
        JSONObject reg = server.registrations.byClinicCode(request.param(codeParam));
        if (user == null || reg == null || !reg.optString("SPCode").equalsIgnoreCase(request.param("spcode"))) {
            return null;
        }
        for (Accounts.Account member : server.accounts.family(user)) {
            if (member.usercode.equals(reg.optString("usercode"))) {
                return reg;
            }
        }
        return null;
    }

    private static final String NO_REG = "未找到您的就诊记录";

    private synchronized Object feeList(StubServer.Request request) throws Exception {
        JSONObject reg = registration(request, "BizCode");
        String card = request.param("CardNo");
        if (reg == null || !(card.isEmpty() || card.equals(reg.optString("CARDNO")))) {
            return Json.fail(NO_REG);
        }
        JSONArray items = new JSONArray();
        double total = 0;
        for (Visits.Item item : server.visits.unpaid(reg.getString("CLINIC_CODE"))) {
            items.put(new JSONObject().put("I_Name", item.name)
                    .put("I_Count", BigDecimal.valueOf(item.qty).stripTrailingZeros().toPlainString())
                    .put("I_Unit", item.unit).put("I_PerFee", money(item.price)).put("I_TotalFee", money(item.cost())));
            total += item.cost();
        }
        return Json.ok(new JSONObject().put("TotalFee", money(round(total))).put("FeeItems", items));
    }

    private synchronized Object balance(StubServer.Request request) throws Exception {
        JSONObject reg = registration(request, "BizCode");
        if (reg == null) {
            return Json.fail(NO_REG);
        }
        return Json.ok(money(balance(key(reg.getString("usercode"), reg.getString("SPCode")))));
    }

    private double unpaidTotal(String clinicCode) {
        double total = 0;
        for (Visits.Item item : server.visits.unpaid(clinicCode)) {
            total += item.cost();
        }
        return round(total);
    }

    private synchronized Object payFromBalance(StubServer.Request request) throws Exception {
        JSONObject reg = registration(request, "BizCode");
        if (reg == null) {
            return Json.fail(NO_REG);
        }
        String clinicCode = reg.getString("CLINIC_CODE");
        String key = key(reg.getString("usercode"), reg.getString("SPCode"));
        synchronized (server.visits) {
            double total = unpaidTotal(clinicCode);
            if (total <= 0) {
                return Json.fail("暂无待缴费用");
            }
            if (balance(key) < total) {
                return Json.fail("您的余额不足");
            }
            balances.put(key, round(balance(key) - server.visits.pay(clinicCode)));
            // JFActivity needs only a non-empty RstData
            return Json.ok("1");
        }
    }

    /** A new unpaid order of amount for the patient (and registration reg, if any). */
    private JSONObject newOrder(Accounts.Account patient, String spcode, JSONObject reg, String type, double amount) throws Exception {
        serial++;
        String name = type.equals(RECHARGE) ? "门诊预存充值" : "门诊缴费";
        JSONObject order = new JSONObject().put("orderguid", UUID.randomUUID().toString())
                .put("out_ser_no", (type.equals(RECHARGE) ? "CZ" : "JF") + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", serial))
                .put("out_trade_name", name).put("total_fee", money(amount)).put("body", name + " " + money(amount) + "元")
                .put("status", "0").put("uguid", patient.uguid).put("usercode", patient.usercode)
                .put("createtime", now(0)).put("ExpireTime", now(30 * 60 * 1000))
                .put("spcode", spcode).put("CLINIC_CODE", reg == null ? "" : reg.getString("CLINIC_CODE"))
                .put("Card_NO", reg == null ? "" : reg.optString("CARDNO")).put("IDCARD", patient.idcard)
                .put("OrderType", type).put("RefundStatus", "0").put("RefundReason", "");
        orders.put(order.getString("orderguid"), order);
        return order;
    }

    private synchronized Object feeOrder(StubServer.Request request) throws Exception {
        JSONObject reg = registration(request, "BizCode");
        if (reg == null) {
            return Json.fail(NO_REG);
        }
        double total = unpaidTotal(reg.getString("CLINIC_CODE"));
        if (total <= 0) {
            return Json.fail("暂无待缴费用");
        }
        Accounts.Account patient = server.accounts.byUsercode(reg.getString("usercode"));
        return Json.ok(newOrder(patient, reg.getString("SPCode"), reg, FEES, total));
    }

    /** SubmitPreChargemessage names the registration in CardNo (its clinic code, as the app sends
     *  it); ...ForIDCard charges the signed-in patient with no registration. */
    private synchronized Object rechargeOrder(StubServer.Request request) throws Exception {
        boolean byCard = request.path.equalsIgnoreCase("api/PayUnit/SubmitPreChargemessage");
        JSONObject reg = byCard ? registration(request, "CardNo") : null;
        Accounts.Account patient = byCard ? (reg == null ? null : server.accounts.byUsercode(reg.getString("usercode"))) : request.user();
        if (patient == null) {
            return Json.fail(byCard ? NO_REG : "请先登录");
        }
        String fee = request.param("total_fee").trim();
        if (!fee.matches("\\d{1,6}(\\.\\d{1,2})?") || Double.parseDouble(fee) <= 0 || Double.parseDouble(fee) > 100000) {
            return Json.fail("充值金额无效");
        }
        return Json.ok(newOrder(patient, request.param("spcode"), reg, RECHARGE, Double.parseDouble(fee)));
    }

    /** The enabled modes for the caller: PayModeCode2 names the caller's kind (APP); web modes
     *  (MWEB) are offered to every caller, app modes to app callers only. */
    private Object modes(StubServer.Request request) throws Exception {
        JSONArray all = data.getJSONArray("paymodes"), list = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject mode = all.getJSONObject(i);
            String kind = mode.getString("PayModeCode2");
            if (mode.getString("IsEnable").equals("1") && (kind.equals("MWEB") || kind.equalsIgnoreCase(request.param("PayModeCode2")))) {
                list.put(mode);
            }
        }
        return Json.ok(list);
    }

    /** The pay parameters of an unpaid order for the chosen app mode. */
    private synchronized Object process(StubServer.Request request) throws Exception {
        JSONObject order = orders.get(request.param("orderguid"));
        if (order == null || !order.getString("spcode").equalsIgnoreCase(request.param("spcode"))) {
            return Json.fail("订单不存在");
        }
        if (!order.getString("status").equals("0")) {
            return Json.fail("订单已支付或已撤销");
        }
        String fee = request.param("total_fee");
        if (!fee.matches("\\d+(\\.\\d+)?") || Double.parseDouble(fee) != order.getDouble("total_fee")) {
            return Json.fail("支付金额与订单不符");
        }
        String code = request.param("PayModeCode").toLowerCase(), kind = request.param("PayModeCode2");
        String processNo = "P" + order.getString("out_ser_no");
        String stamp = String.valueOf(System.currentTimeMillis() / 1000);
        if (code.equals("alipay") && kind.equals("APP")) {
            String biz = new JSONObject().put("out_trade_no", order.getString("out_ser_no")).put("total_amount", order.getString("total_fee"))
                    .put("subject", order.getString("out_trade_name")).put("timeout_express", "30m").toString();
            String url = "app_id=standin&biz_content=" + URLEncoder.encode(biz, StandardCharsets.UTF_8)
                    + "&charset=utf-8&method=alipay.trade.app.pay&timestamp=" + URLEncoder.encode(now(0), StandardCharsets.UTF_8)
                    + "&version=1.0";
            return Json.ok(new JSONObject().put("process_no", processNo).put("orderguid", order.getString("orderguid"))
                    .put("PayModeCode", "alipay").put("total_fee", order.getString("total_fee"))
                    .put("CreateTime", order.getString("createtime")).put("ExpireTime", order.getString("ExpireTime"))
                    .put("spcode", order.getString("spcode")).put("out_trade_no", order.getString("out_ser_no"))
                    .put("requestparas", biz).put("urlparasstr", url));
        }
        if (code.equals("wexin") && kind.equals("APP")) {
            JSONObject merchant = data.getJSONObject("merchant");
            String prepay = "wx" + processNo, nonce = UUID.randomUUID().toString().replace("-", "");
            // nothing checks the sign, but the WeChat SDK (PayReq.checkArgs) wants one
            return Json.ok(new JSONObject().put("appid", merchant.getString("appid")).put("MchId", merchant.getString("MchId"))
                    .put("prepayid", prepay).put("package", "Sign=WXPay").put("nonceStr", nonce).put("timeStamp", stamp).put("paySign", "standin"));
        }
        return Json.fail("不支持的支付方式");
    }

    private synchronized Object order(StubServer.Request request) throws Exception {
        JSONObject order = orders.get(request.param("orderguid"));
        if (request.user() == null || order == null || !order.getString("spcode").equalsIgnoreCase(request.param("spcode"))) {
            return Json.fail("订单不存在");
        }
        return Json.ok(order);
    }
}
