package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the analytics server and the SDK server (no public server can be had here): one
 * JDK HttpServer on 127.0.0.1 that answers from the request and its own memory.
 * The analytics API under /v1/ (devices by kid, users by third open id and by access token, roles,
 * orders) answers {"code":0,"msg":"success","data":{...}}; a request it refuses gets HTTP 403 (or
 * 404 for an unknown path) with a code that is not 0.
 * The SDK API under /sdk/ (app config, SMS codes, users by phone, QQ union id and WeChat code,
 * sessions by access token, accounts in their cancellation period, orders, PC QR codes, events,
 * entering the game and role reports)
 * answers
 * {"errcode":0,"errmsg":"success","data":{...}}, errcode 1 with the reason when it refuses.
 * start() sets the system properties xp.analytics.server and sysaro.server, which ConfigInfo and
 * URLConf read once.
 */
public class StandInServer {
    private static HttpServer sServer;
    private static String sBaseUrl;
    private static final Map<String, List<Map<String, String>>> REQUESTS = new HashMap<>();
    private static final Map<String, String> DEVICES = new HashMap<>();
    private static final Map<String, JSONObject> USERS_BY_THIRD_ID = new HashMap<>();
    private static final Map<String, JSONObject> USERS_BY_TOKEN = new HashMap<>();
    private static final Map<String, String> ROLE_LEVELS = new HashMap<>();
    private static final Map<String, Map<String, String>> ORDERS = new HashMap<>();
    private static final Map<String, String> SMS_CODES = new HashMap<>();
    private static final Map<String, String> CANCELLING = new HashMap<>();
    private static final Map<String, JSONObject> SDK_USERS = new HashMap<>();
    private static final Map<String, JSONObject> SDK_SESSIONS = new HashMap<>();
    private static final Map<String, JSONObject> SDK_ORDERS = new HashMap<>();
    private static final Map<String, JSONObject> QR_CODES = new HashMap<>();
    private static final String APP_CONFIG = "{\"login_way\":[{\"id\":\"1\",\"type\":\"phone\",\"name\":\"手机号\"},"
            + "{\"id\":\"2\",\"type\":\"qq\",\"name\":\"QQ\"},{\"id\":\"3\",\"type\":\"wechat\",\"name\":\"微信\"}],"
            + "\"pay_way\":[{\"id\":\"11\",\"type\":\"alipay_app\",\"name\":\"支付宝\"},{\"id\":\"12\",\"type\":\"wechat_app\",\"name\":\"微信支付\"}],"
            + "\"third_sdk\":[{\"type\":\"qq\",\"app_id\":\"1101234567\",\"app_key\":\"qqkey\"},"
            + "{\"type\":\"wechat\",\"app_id\":\"wx0123456789abcdef\",\"app_key\":\"wxkey\"},"
            + "{\"type\":\"weibo\",\"app_id\":\"2045436852\",\"app_key\":\"wbkey\"}],"
            + "\"yd\":{\"phone_verification_business_id\":\"yd-business-1\"},\"need_identity\":0}";

    /**
     * Starts the server once on a free port of 127.0.0.1 and gives its base URL.
     */
    public static synchronized String start() throws Exception {
        if (sServer == null) {
            sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            sServer.createContext("/", StandInServer::handle);
            sServer.start();
            sBaseUrl = "http://127.0.0.1:" + sServer.getAddress().getPort() + "/";
            System.setProperty("xp.analytics.server", sBaseUrl + "v1/");
            System.setProperty("sysaro.server", sBaseUrl);
        }
        return sBaseUrl;
    }

    /**
     * The parameters of every request that reached the path (e.g. "/v1/device/activate"), oldest
     * first.
     */
    public static synchronized List<Map<String, String>> requests(String path) {
        List<Map<String, String>> list = REQUESTS.get(path);
        return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<>(list);
    }

    private static void handle(HttpExchange exchange) {
        try {
            String query = exchange.getRequestURI().getRawQuery();
            if ("POST".equals(exchange.getRequestMethod())) {
                query = read(exchange.getRequestBody());
            }
            Map<String, String> params = parse(query);
            String path = exchange.getRequestURI().getPath();
            Object[] answer;
            synchronized (StandInServer.class) {
                List<Map<String, String>> list = REQUESTS.get(path);
                if (list == null) {
                    REQUESTS.put(path, list = new ArrayList<>());
                }
                list.add(params);
                answer = answer(path, params);
            }
            byte[] body = answer[1].toString().getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders((Integer) answer[0], body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    /**
     * {HTTP status, envelope} for one request.
     */
    private static Object[] answer(String path, Map<String, String> params) throws Exception {
        if (path.startsWith("/sdk/")) {
            return new Object[]{200, sdkAnswer(path, params)};
        }
        switch (path) {
            case "/v1/device/activate": {
                if (empty(params, "app_id", "kid")) {
                    return refuse("app_id and kid required");
                }
                String deviceId = DEVICES.get(params.get("kid"));
                if (deviceId == null) {
                    DEVICES.put(params.get("kid"), deviceId = "dev" + (DEVICES.size() + 1));
                }
                String channel = empty(params, "channel") ? "demo" : params.get("channel");
                return ok(new JSONObject().put("channel", channel).put("device_id", deviceId));
            }
            case "/v1/third/login": {
                if (empty(params, "app_id", "third_openid")) {
                    return refuse("app_id and third_openid required");
                }
                JSONObject user = USERS_BY_THIRD_ID.get(params.get("third_openid"));
                boolean isNew = user == null;
                if (isNew) {
                    user = new JSONObject().put("openid", "xp" + (USERS_BY_THIRD_ID.size() + 1001));
                    USERS_BY_THIRD_ID.put(params.get("third_openid"), user);
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                user.put("access_token", token).put("is_report", isNew).put("is_next_retain", false).put("is_login_report", true);
                USERS_BY_TOKEN.put(token, user);
                JSONObject data = new JSONObject().put("userentity", user);
                if (!empty(params, "kid") && DEVICES.containsKey(params.get("kid"))) {
                    data.put("device_id", DEVICES.get(params.get("kid")));
                }
                return ok(data);
            }
            case "/v1/user/create_role":
            case "/v1/user/role_login":
            case "/v1/user/role_upgrade": {
                if (!USERS_BY_TOKEN.containsKey(params.get("accesstoken"))) {
                    return refuse("invalid accesstoken");
                }
                if (empty(params, "server_id", "role_id", "role_name", "role_level")) {
                    return refuse("incomplete role");
                }
                String key = USERS_BY_TOKEN.get(params.get("accesstoken")).optString("openid") + ":" + params.get("server_id") + ":" + params.get("role_id");
                ROLE_LEVELS.put(key, params.get("role_level"));
                return ok(new JSONObject().put("role_id", params.get("role_id")).put("role_level", params.get("role_level")));
            }
            case "/v1/trade/report_succ_order": {
                if (!USERS_BY_TOKEN.containsKey(params.get("accesstoken"))) {
                    return refuse("invalid accesstoken");
                }
                String sign = md5("accesstoken=" + params.get("accesstoken") + "&amount=" + params.get("amount")
                        + "&app_id=" + params.get("app_id") + "&timestamp=" + params.get("timestamp"));
                if (!sign.equals(params.get("sign"))) {
                    return refuse("bad sign");
                }
                if (empty(params, "trade_no") || ORDERS.containsKey(params.get("trade_no"))) {
                    return refuse("bad or repeated trade_no");
                }
                ORDERS.put(params.get("trade_no"), params);
                return ok(new JSONObject().put("trade_no", params.get("trade_no")));
            }
            default:
                return new Object[]{404, envelope(404, "not found", new JSONObject())};
        }
    }

    /**
     * The issued SMS code for the phone, null when none is pending.
     */
    public static synchronized String smsCode(String phone) {
        return SMS_CODES.get(phone);
    }

    /**
     * A QR code the PC client shows: type 1 asks to confirm a login, type 2 a payment of the given
     * order. Gives the token the code holds.
     */
    public static synchronized String newQrCode(JSONObject qrCode) {
        String token = "qr" + UUID.randomUUID().toString().replace("-", "");
        QR_CODES.put(token, qrCode);
        if (qrCode.has("pay_order_id")) {
            try {
                SDK_ORDERS.put(qrCode.getString("pay_order_id"), new JSONObject().put("order_id", qrCode.getString("pay_order_id"))
                        .put("amount", qrCode.optInt("amount")).put("product_id", qrCode.optString("product_id")));
            } catch (Exception e) {
                throw new IllegalArgumentException(e);
            }
        }
        return token;
    }

    /**
     * Puts the phone's account into its cancellation period: its next login answers a csrf_token.
     */
    public static synchronized void startCancellation(String phone) {
        CANCELLING.put(phone, UUID.randomUUID().toString());
    }

    private static JSONObject sdkAnswer(String path, Map<String, String> params) throws Exception {
        switch (path) {
            case "/sdk/app/config":
                return sdkOk(new JSONObject(APP_CONFIG));
            case "/sdk/user/sms_code": {
                if (params.get("phone") == null || !params.get("phone").matches("1\\d{10}")) {
                    return sdkRefuse("手机号格式错误");
                }
                SMS_CODES.put(params.get("phone"), String.format("%06d", (int) (Math.random() * 1000000)));
                return sdkOk(new JSONObject());
            }
            case "/sdk/user/phone_login": {
                String code = SMS_CODES.get(params.get("phone"));
                if (code == null || !code.equals(params.get("code"))) {
                    return sdkRefuse("验证码错误");
                }
                SMS_CODES.remove(params.get("phone"));
                return login("phone:" + params.get("phone"), "phone", params);
            }
            case "/sdk/user/one_click_login": {
                String carrier = params.get("carrier_token");
                if (empty(params, "token") || carrier == null || !carrier.startsWith("carrier:")) {
                    return sdkRefuse("一键登录校验失败");
                }
                return login("phone:" + carrier.substring(8), "phone", params);
            }
            case "/sdk/user/qq_login":
                if (empty(params, "union_id", "token")) {
                    return sdkRefuse("QQ授权无效");
                }
                return login("qq:" + params.get("union_id"), "qq", params);
            case "/sdk/user/wx_login":
                if (empty(params, "code")) {
                    return sdkRefuse("微信授权无效");
                }
                return login("wechat:" + params.get("code"), "wechat", params);
            case "/sdk/user/revoke_cancellation":
                for (Map.Entry<String, String> entry : CANCELLING.entrySet()) {
                    if (entry.getValue().equals(params.get("csrf_token"))) {
                        CANCELLING.remove(entry.getKey());
                        return login("phone:" + entry.getKey(), "phone", params);
                    }
                }
                return sdkRefuse("csrf_token无效");
            case "/sdk/user/logout":
                if (SDK_SESSIONS.remove(params.get("access_token")) == null) {
                    return sdkRefuse("未登录");
                }
                return sdkOk(new JSONObject());
            case "/sdk/event":
                return sdkOk(new JSONObject());
            case "/sdk/user/enter_game": {
                JSONObject user = SDK_SESSIONS.get(params.get("access_token"));
                return user == null ? sdkRefuse("未登录") : sdkOk(new JSONObject().put("open_id", user.getString("open_id")));
            }
            case "/sdk/role/report":
                if (!SDK_SESSIONS.containsKey(params.get("access_token")) || empty(params, "action", "server_id", "role_id")) {
                    return sdkRefuse(SDK_SESSIONS.containsKey(params.get("access_token")) ? "角色信息不全" : "未登录");
                }
                return sdkOk(new JSONObject());
            case "/sdk/pay/create_order": {
                JSONObject user = SDK_SESSIONS.get(params.get("access_token"));
                if (user == null || empty(params, "product_id", "trade_no") || !params.get("amount").matches("[1-9]\\d*")) {
                    return sdkRefuse(user == null ? "未登录" : "订单参数错误");
                }
                JSONObject order = new JSONObject().put("order_id", "FT" + (SDK_ORDERS.size() + 100001))
                        .put("trade_no", params.get("trade_no")).put("amount", Integer.parseInt(params.get("amount")))
                        .put("product_id", params.get("product_id")).put("product_name", params.get("product_name"))
                        .put("open_id", user.getString("open_id"));
                SDK_ORDERS.put(order.getString("order_id"), order);
                return sdkOk(order);
            }
            case "/sdk/pay/alipay_order":
            case "/sdk/pay/wechat_order": {
                JSONObject order = SDK_ORDERS.get(params.containsKey("order_id") ? params.get("order_id") : params.get("out_trade_no"));
                if (order == null || empty(params, "pay_way_id")) {
                    return sdkRefuse("订单不存在");
                }
                String orderId = order.getString("order_id");
                if (path.endsWith("alipay_order")) {
                    String biz = new JSONObject().put("out_trade_no", orderId).put("total_amount", order.getInt("amount") / 100.0).toString();
                    return sdkOk(new JSONObject().put("order_number", orderId).put("result", "app_id=2021000000000000&biz_content=" + biz
                            + "&method=alipay.trade.app.pay&sign_type=RSA2&sign=" + md5(orderId + biz)));
                }
                String nonce = UUID.randomUUID().toString().replace("-", "");
                String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
                return sdkOk(new JSONObject().put("partnerid", "1900000109").put("prepayid", "wx" + orderId)
                        .put("noncestr", nonce).put("timestamp", timestamp).put("package", "Sign=WXPay")
                        .put("sign", md5(orderId + nonce + timestamp)).put("out_trade_no", orderId).put("status", 0));
            }
            case "/sdk/qr/data": {
                JSONObject qrCode = QR_CODES.get(params.get("qr_code_token"));
                return qrCode == null ? sdkRefuse("二维码已失效") : sdkOk(qrCode);
            }
            case "/sdk/qr/confirm":
                if (!QR_CODES.containsKey(params.get("qr_code_token")) || empty(params, "result")) {
                    return sdkRefuse("二维码已失效");
                }
                return sdkOk(new JSONObject());
            default:
                return sdkRefuse("not found");
        }
    }

    /**
     * Signs in the account (created on first sight) unless it is in its cancellation period.
     */
    private static JSONObject login(String account, String way, Map<String, String> params) throws Exception {
        String phone = account.startsWith("phone:") ? account.substring(6) : "";
        if (CANCELLING.containsKey(phone)) {
            return sdkOk(new JSONObject().put("csrf_token", CANCELLING.get(phone)));
        }
        JSONObject user = SDK_USERS.get(account);
        boolean isNew = user == null;
        if (isNew) {
            user = new JSONObject().put("open_id", "ft" + (SDK_USERS.size() + 10001)).put("username", account)
                    .put("phone", phone).put("is_guest", 0).put("has_real_auth", 1);
            SDK_USERS.put(account, user);
        }
        if (params.containsKey("nickname")) {
            user.put("nickname", params.get("nickname"));
        }
        String token = UUID.randomUUID().toString();
        user.put("access_token", token).put("channel", way).put("register", isNew ? 1 : 0);
        SDK_SESSIONS.put(token, user);
        return sdkOk(new JSONObject().put("csrf_token", "").put("user_entity", new JSONObject(user.toString())));
    }

    private static JSONObject sdkOk(JSONObject data) throws Exception {
        return new JSONObject().put("errcode", 0).put("errmsg", "success").put("data", data);
    }

    private static JSONObject sdkRefuse(String msg) throws Exception {
        return new JSONObject().put("errcode", 1).put("errmsg", msg);
    }

    private static Object[] ok(JSONObject data) throws Exception {
        return new Object[]{200, envelope(0, "success", data)};
    }

    private static Object[] refuse(String msg) throws Exception {
        return new Object[]{403, envelope(1, msg, new JSONObject())};
    }

    private static JSONObject envelope(int code, String msg, JSONObject data) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg).put("data", data);
    }

    private static boolean empty(Map<String, String> params, String... keys) {
        for (String key : keys) {
            if (params.get(key) == null || params.get(key).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static Map<String, String> parse(String query) throws Exception {
        Map<String, String> params = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    private static String read(InputStream is) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = is.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
