// 商家后端的替身（stand-in）：代替拿不到的商家后端，供本地运行和测试使用。
// 一个进程：HTTP（JDK HttpServer）回答应用调用的 /api 路径，WebSocket 推送见 LivePush。
// 状态全在内存里，启动时从 stubs/seed.json（或系统属性 backend.seed 指定的文件）载入，随应用的操作而变。
// 顾客、管理员两端不属于本应用，用本替身自己的 /stub/customer/order、/stub/admin/message（或 placeOrder、adminMessage）扮演。
// 支付是计费服务的替身：永远回答未支付；让支付到账的代码只在测试里（src/test/java/backend/TestBilling）。
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class MerchantBackend {

    /** 订单目标状态 -> 允许从哪些状态转入（拒单另限 pending_accept） */
    private static final Map<String, List<String>> ORDER_FROM = Map.of(
            "assigned", List.of("pending_accept"),
            "processing", List.of("assigned"),
            "completed", List.of("processing"),
            "cancelled", List.of("pending_payment", "pending_accept", "assigned"));
    private static final List<String> TODO_STATUSES = List.of("pending_accept", "assigned", "processing");
    /** 商家自己不能改的字段 */
    private static final Set<String> FIXED = Set.of("merchantId", "password", "rating", "createdAt", "hmsPushToken");

    private final JSONObject db;
    private final Map<String, String> tokens = new HashMap<>();   // token -> merchantId
    private final Map<String, byte[]> uploads = new HashMap<>();
    private int seq = 50000;
    private String mid;   // 当前请求登录的商家（请求在锁内逐个处理）
    private HttpServer http;
    private LivePush ws;
    public int httpPort, wsPort;

    public MerchantBackend(String seedPath) throws Exception {
        db = new JSONObject(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8));
        relTimes(db, System.currentTimeMillis());
    }

    /** 在回环地址上启动 HTTP 与 WebSocket（端口 0 = 任选空闲端口），实际端口见 httpPort / wsPort */
    public static MerchantBackend start(int httpPort, int wsPort) throws Exception {
        MerchantBackend b = new MerchantBackend(System.getProperty("backend.seed", "stubs/seed.json"));
        b.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0);
        b.http.createContext("/", b::handle);
        b.http.setExecutor(Executors.newCachedThreadPool());
        b.http.start();
        b.httpPort = b.http.getAddress().getPort();
        b.ws = new LivePush(b, wsPort);
        b.wsPort = b.ws.begin();
        return b;
    }

    public void stop() throws InterruptedException {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
        ws.end();
    }

    /**
     * 用法：MerchantBackend [HTTP 端口] [WebSocket 端口]，或系统属性 backend.port / backend.wsPort
     * （mvn exec:java 时用属性）。默认 8080，WebSocket 默认 HTTP 端口 + 1。
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("backend.port", 8080);
        MerchantBackend b = start(port, args.length > 1 ? Integer.parseInt(args[1]) : Integer.getInteger("backend.wsPort", port + 1));
        System.out.println("商家后端替身已启动：HTTP http://127.0.0.1:" + b.httpPort + "  WebSocket ws://127.0.0.1:" + b.wsPort + "/ws");
        System.out.println("应用设置：-Dquarezo.api.url=http://127.0.0.1:" + b.httpPort + " -Dquarezo.ws.url=ws://127.0.0.1:" + b.wsPort + "/ws");
    }

    // ============================================================
    // 顾客 / 管理员 / 计费服务三端（不属于本应用）
    // ============================================================

    /** 顾客下单：新订单待接单，并向该商家推送 new-order */
    public synchronized JSONObject placeOrder(String merchantId, String serviceType, double amount,
                                              String contactName, String contactPhone, String address) throws Exception {
        merchantOrFail(merchantId);
        JSONObject o = obj("orderId", "O" + (++seq), "merchantId", merchantId, "status", "pending_accept",
                "serviceType", serviceType, "amount", amount, "contactName", contactName,
                "contactPhone", contactPhone, "address", address, "createdAt", now());
        arr("orders").put(o);
        ws.push(merchantId, obj("type", "new-order", "orderId", o.get("orderId"), "order", o,
                "message", obj("title", "新订单", "content", contactName + " 下单：" + serviceType + " ¥" + amount)));
        return o;
    }

    /** 管理员（客服）给商家发消息：存入聊天记录，并推送 message */
    public synchronized JSONObject adminMessage(String merchantId, String content) throws Exception {
        merchantOrFail(merchantId);
        if (content == null || content.trim().isEmpty()) throw new Fail(400, "消息内容不能为空");
        JSONObject m = add("chat", obj("merchantId", merchantId, "senderType", "admin", "senderName", "客服",
                "content", content, "msgType", "text"));
        ws.push(merchantId, obj("type", "message", "fromType", "admin", "fromName", "客服",
                "content", content, "createdAt", m.get("createdAt")));
        return m;
    }

    /** 商家登记的推送 token（回给应用的商家信息里不带它，供测试查看） */
    public synchronized String pushToken(String merchantId) {
        return merchantOrFail(merchantId).optString("hmsPushToken", null);
    }

    synchronized boolean joinable(String merchantId, String token) {
        return merchantId != null && merchantId.equals(tokens.get(bearer(token)));
    }

    // ============================================================
    // HTTP
    // ============================================================

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        Object out;
        String type = "application/json; charset=utf-8";
        try {
            Req r = new Req(ex);
            synchronized (this) { out = route(r); }
            if (r.type != null) type = r.type;
        } catch (Fail f) {
            code = f.code;
            out = obj("success", false, "error", f.getMessage());
        } catch (Exception e) {
            code = 400;
            out = obj("success", false, "error", "请求错误: " + e.getMessage());
        }
        byte[] bytes = out instanceof byte[] ? (byte[]) out : out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    private Object route(Req r) throws Exception {
        // ── 无需登录 ──
        if (r.is("POST /api/merchant/login")) return login(r.body);
        if (r.is("POST /api/merchant/register")) return register(r.body);
        if (r.is("GET /api/settings/public") || r.is("GET /api/platform/info")) {
            JSONObject s = db.getJSONObject("settings");
            return ok().put("config", s).put("platformName", s.optString("platformName")).put("siteName", s.optString("siteName"));
        }
        if (r.is("GET /api/banners")) {
            JSONArray a = new JSONArray();
            for (JSONObject b : all("banners")) {
                a.put(obj("id", b.get("id"), "title", b.optString("title"), "image", r.base() + "/files/banner/" + b.get("id") + ".png"));
            }
            return ok().put("banners", a);
        }
        if (r.is("GET /files/banner/*")) {
            JSONObject b = find("banners", "id", r.w[0].replace(".png", ""));
            if (b == null) throw new Fail(404, "图片不存在");
            r.type = "image/png";
            return png(b.optString("color", "#999999"));
        }
        if (r.is("GET /uploads/*")) {
            if (!uploads.containsKey(r.w[0])) throw new Fail(404, "文件不存在");
            r.type = URLConnection.guessContentTypeFromName(r.w[0]);
            return uploads.get(r.w[0]);
        }
        if (r.is("POST /stub/customer/order")) {
            JSONObject b = r.body;
            return ok().put("order", placeOrder(b.optString("merchantId"), b.optString("serviceType", "日常保洁"),
                    b.optDouble("amount", 100), b.optString("contactName", "顾客"), b.optString("contactPhone"), b.optString("address")));
        }
        if (r.is("POST /stub/admin/message")) return ok().put("message", adminMessage(r.body.optString("merchantId"), r.body.optString("content")));

        // ── 以下需登录：Authorization: Bearer <token>（不带 Bearer 也认） ──
        mid = tokens.get(bearer(r.auth));
        if (mid == null) throw new Fail(401, "未登录或登录已过期");
        JSONObject me = merchantOrFail(mid);
        if (r.body.has("merchantId")) self(r.body.optString("merchantId"));

        // 商家信息、营业状态
        if (r.is("GET /api/merchant/info/*")) return ok().put("merchant", pub(self(r.w[0])));
        if (r.is("PUT /api/merchant/info/*")) {
            self(r.w[0]);
            for (String k : r.body.keySet()) if (!FIXED.contains(k)) me.put(k, r.body.get(k));
            // 位置记录里的半径、地址与店铺设置保持一致（LocationReporter 上报位置时读回它们）
            JSONObject loc = me.optJSONObject("location");
            if (loc == null) me.put("location", loc = new JSONObject());
            for (String k : List.of("serviceRadius", "address")) if (r.body.has(k)) loc.put(k, r.body.get(k));
            return ok().put("merchant", pub(me));
        }
        if (r.is("POST /api/merchant/*/toggle-open") || r.is("PUT /api/merchant/status")) {
            if (r.w.length > 0) self(r.w[0]);
            boolean open = r.body.optBoolean("isOpen") || r.body.optInt("isOpen") == 1;
            me.put("onlineStatus", open ? "open" : "closed");
            return ok().put("merchant", pub(me));
        }
        if (r.is("GET /api/merchant/*/account")) {
            self(r.w[0]);
            return ok().put("data", obj("merchantId", mid, "name", me.optString("name"), "phone", me.optString("phone"),
                    "category", me.optString("category"), "balance", balance(), "createdAt", me.optString("createdAt")));
        }
        if (r.is("GET /api/merchant/*/unread-status")) {
            self(r.w[0]);
            int n = filter(mine("notifications"), "status", "unread").size();
            return ok().put("hasUnread", n > 0).put("count", n);
        }
        if (r.is("GET /api/merchant/*/business-hours")) return ok().put("hours", hours(self(r.w[0])));
        if (r.is("POST /api/merchant/*/business-hours")) {
            JSONArray h = r.body.optJSONArray("hours");
            if (h == null) throw new Fail(400, "营业时间格式错误");
            self(r.w[0]).put("hours", h);
            return ok().put("hours", h);
        }
        if (r.is("GET /api/merchant/*/service-area")) return ok().put("area", self(r.w[0]).optString("serviceArea"));
        if (r.is("POST /api/merchant/*/service-area")) {
            self(r.w[0]).put("serviceArea", r.body.optString("area"));
            return ok().put("area", me.optString("serviceArea"));
        }
        if (r.is("GET /api/merchant/location/*")) {
            JSONObject loc = self(r.w[0]).optJSONObject("location");
            return ok().put("location", loc != null ? loc : new JSONObject());
        }
        if (r.is("POST /api/merchant/location")) {
            JSONObject loc = new JSONObject(r.body.toString());
            loc.remove("merchantId");
            me.put("location", loc);
            return ok().put("location", loc);
        }
        if (r.is("GET /api/merchant/theme")) {
            self(r.q("merchantId"));
            JSONObject t = me.optJSONObject("theme");
            return ok().put("data", t != null ? t : new JSONObject());
        }
        if (r.is("POST /api/merchant/theme")) {
            JSONObject t = new JSONObject(r.body.toString());
            t.remove("merchantId");
            me.put("theme", t);
            return ok().put("data", t);
        }
        if (r.is("POST /api/hms-push/register-token")) {
            if (r.body.optString("hmsPushToken").isEmpty()) throw new Fail(400, "缺少推送 token");
            me.put("hmsPushToken", r.body.optString("hmsPushToken"));
            return ok();
        }

        // 服务、报价项
        if (r.is("GET /api/merchant/*/services")) { self(r.w[0]); return list("data", mine("services"), r); }
        if (r.is("POST /api/merchant/*/services")) { self(r.w[0]); return ok().put("data", add("services", r.body)); }
        if (r.is("DELETE /api/merchant/*/services/*")) { self(r.w[0]); return ok().put("data", remove("services", r.w[1])); }
        if (r.is("GET /api/merchant/quotation-items")) { self(r.q("merchantId")); return list("data", mine("quotationItems"), r); }
        if (r.is("POST /api/merchant/quotation-items")) return ok().put("data", add("quotationItems", r.body));
        if (r.is("PUT /api/merchant/quotation-items/*")) return ok().put("data", edit("quotationItems", r.w[0], r.body));
        if (r.is("DELETE /api/merchant/quotation-items/*")) return ok().put("data", remove("quotationItems", r.w[0]));

        // 统计
        if (r.is("GET /api/merchant/*/stats/*")) {
            self(r.w[0]);
            return stats(r.w[1], r.q.containsKey("days") ? Integer.parseInt(r.q("days")) : 7);
        }

        // 钱包、流水、充值、提现
        if (r.is("GET /api/merchant/balance/transactions")) {
            self(r.q("merchantId"));
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject t : newest(mine("transactions"))) {
                String d = t.optString("createdAt");
                if ((r.q("startDate").isEmpty() || d.compareTo(r.q("startDate")) >= 0)
                        && (r.q("endDate").isEmpty() || d.substring(0, 10).compareTo(r.q("endDate")) <= 0)) l.add(t);
            }
            return list("transactions", l, r);
        }
        if (r.is("GET /api/merchant/balance/*")) {
            self(r.w[0]);
            JSONObject t = todayStats();
            double income = 0;
            for (JSONObject x : filter(mine("transactions"), "type", "order")) income += x.optDouble("amount");
            return ok().put("wallet", obj("merchantId", mid, "balance", balance(), "todayIncome", t.get("todayIncome"),
                    "todayOrders", t.get("todayOrders"), "totalIncome", money(income)));
        }
        if (r.is("POST /api/merchant/balance/withdraw")) {
            double amount = r.body.optDouble("amount", 0);
            if (!(amount > 0)) throw new Fail(400, "提现金额无效");
            if (amount > balance()) throw new Fail(400, "余额不足");
            add("transactions", obj("type", "withdraw", "amount", -amount, "description", "提现"));
            return ok().put("balance", balance());
        }
        if (r.is("POST /api/merchant/balance/recharge/create-payment") || r.is("POST /api/merchant/balance/recharge/create-native-payment")) {
            double amount = r.body.optDouble("amount", 0);
            if (!(amount > 0)) throw new Fail(400, "充值金额无效");
            JSONObject p = add("payments", obj("orderNo", "R" + (++seq), "amount", amount, "status", "unpaid"));
            return ok().put("orderNo", p.get("orderNo")).put("amount", amount)
                    .put("codeUrl", "weixin://wxpay/bizpayurl?pr=" + p.get("orderNo"));
        }
        if (r.is("POST /api/merchant/balance/recharge/confirm")) {
            List<JSONObject> ps = mine("payments");
            if (ps.isEmpty()) throw new Fail(404, "没有充值单");
            JSONObject p = ps.get(ps.size() - 1);
            JSONObject res = ok().put("orderNo", p.get("orderNo")).put("status", p.get("status"));
            // 只有到账了才回余额：RechargeActivity 把余额大于 0 当作到账
            return "paid".equals(p.optString("status")) ? res.put("paid", true).put("balance", balance()) : res.put("paid", false);
        }
        if (r.is("GET /api/recharge/status")) {
            JSONObject p = own("payments", "orderNo", r.q("order_no"));
            return ok().put("orderNo", p.get("orderNo")).put("status", p.get("status"))
                    .put("paid", "paid".equals(p.optString("status"))).put("amount", p.get("amount"));
        }

        // 订单
        if (r.is("GET /api/orders/merchant")) {
            self(r.q("merchant_id"));
            return list("orders", filter(newest(mine("orders")), "status", r.q("status")), r);
        }
        if (r.is("GET /api/orders/*")) return ok().put("order", detail(own("orders", "orderId", r.w[0])));
        if (r.is("POST /api/orders/*/accept")) return moveOrder(r.w[0], "assigned", null, null);
        if (r.is("POST /api/orders/*/reject")) return moveOrder(r.w[0], "cancelled", List.of("pending_accept"), r.body.optString("reason"));
        if (r.is("POST /api/orders/*/complete")) return moveOrder(r.w[0], "completed", null, null);
        if (r.is("POST /api/orders/*/cancel")) return moveOrder(r.w[0], "cancelled", null, null);
        if (r.is("PUT /api/orders/*/status")) return moveOrder(r.w[0], r.body.optString("status"), null, null);

        // 预约
        if (r.is("GET /api/appointment/merchant/*")) {
            self(r.w[0]);
            return list("data", filter(newest(mine("appointments")), "status", r.q("status")), r);
        }
        if (r.is("POST /api/appointment/*/confirm")) return ok().put("data", step(own("appointments", "id", r.w[0]), "confirmed", List.of("pending")));
        if (r.is("POST /api/appointment/*/complete")) return ok().put("data", step(own("appointments", "id", r.w[0]), "completed", List.of("confirmed")));
        if (r.is("POST /api/appointment/*/cancel")) return ok().put("data", step(own("appointments", "id", r.w[0]), "cancelled", List.of("pending", "confirmed")));

        // 聊天（与管理员；与订单顾客）
        if (r.is("GET /api/chat/history")) {
            self(r.q("merchantId"));
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject m : mine("chat")) if (!m.has("orderId")) l.add(m);
            return ok().put("messages", new JSONArray(filter(l, "msgType", r.q("type"))));
        }
        if (r.is("POST /api/chat/send")) return ok().put("message", say(null, r.body));
        if (r.is("POST /api/user/chat/send")) {
            String to = r.body.optString("receiverId", "admin");
            return ok().put("message", say("admin".equals(to) ? null : own("orders", "orderId", to).getString("orderId"), r.body));
        }
        if (r.is("GET /api/chat/list")) {
            own("orders", "orderId", r.q("orderId"));
            return ok().put("messages", new JSONArray(filter(mine("chat"), "orderId", r.q("orderId"))));
        }

        // 通知
        if (r.is("GET /api/notifications")) {
            self(r.q("userId"));
            return list("notifications", filter(filter(newest(mine("notifications")), "type", r.q("type")), "status", r.q("status")), r);
        }
        if (r.is("POST /api/notifications/read")) {
            JSONArray ids = r.body.optJSONArray("ids");
            int n = 0;
            for (int i = 0; ids != null && i < ids.length(); i++) {
                JSONObject x = own("notifications", "id", ids.getString(i));
                if (!"read".equals(x.optString("status"))) n++;
                x.put("status", "read");
            }
            return ok().put("updated", n);
        }

        // 评价（EvaluationListActivity 走 feedbacks 路径）、反馈
        if (r.is("GET /api/feedbacks") || r.is("GET /api/evaluations")) {
            self(r.q("merchant_id"));
            return list("data", newest(mine("evaluations")), r);
        }
        if (r.is("POST /api/feedbacks/*/reply") || r.is("POST /api/evaluations/*/reply")) {
            String text = r.body.optString("content", r.body.optString("reply")).trim();
            if (text.isEmpty()) throw new Fail(400, "回复内容不能为空");
            return ok().put("data", own("evaluations", "id", r.w[0]).put("reply", text).put("replyAt", now()));
        }
        if (r.is("POST /api/feedbacks")) {
            if (r.body.optString("content").trim().isEmpty()) throw new Fail(400, "反馈内容不能为空");
            return ok().put("feedback", add("feedbacks", obj("content", r.body.optString("content"), "status", "pending")));
        }

        // 公告、帮助、禁用类别、横幅之外的公共内容
        if (r.is("GET /api/announcements")) return list("data", newest(all("announcements")), r);
        if (r.is("GET /api/help/categories")) return ok().put("data", db.getJSONArray("help"));
        if (r.is("GET /api/public/categories/disabled")) return ok().put("data", db.getJSONObject("settings").optJSONArray("disabledCategories"));

        // 发布内容、折扣
        String[][] kinds = {{"/api/groupbuy", "groupbuy"}, {"/api/forum/posts", "forum"}, {"/api/jobs", "job"}, {"/api/trade/goods", "trade"}, {"/api/contents", ""}};
        for (String[] k : kinds) {
            if (r.is("POST " + k[0])) {
                JSONObject c = new JSONObject(r.body.toString());
                if (!k[1].isEmpty()) c.put("type", k[1]);
                return ok().put("data", add("contents", c.put("status", "published")));
            }
            if (r.is("GET " + k[0])) return list("data", filter(newest(all("contents")), "type", k[1]), r);
        }
        if (r.is("GET /api/content/list")) { self(r.q("merchant_id")); return list("list", filter(newest(mine("contents")), "type", r.q("type")), r); }
        if (r.is("GET /api/content/my-list")) { self(r.q("merchant_id")); return list("list", newest(mine("contents")), r); }
        if (r.is("DELETE /api/content/*")) return ok().put("data", remove("contents", r.w[0]));
        if (r.is("GET /api/discounts")) return list("data", newest(mine("discounts")), r);
        if (r.is("GET /api/marketing/merchant-discounts")) { self(r.q("merchantId")); return list("data", newest(mine("discounts")), r); }
        if (r.is("POST /api/discounts")) return ok().put("data", add("discounts", new JSONObject(r.body.toString()).put("status", "active")));
        if (r.is("PUT /api/marketing/discount-status/*")) return ok().put("data", edit("discounts", r.w[0], obj("status", r.body.optString("status"))));
        if (r.is("DELETE /api/discounts/*")) return ok().put("data", remove("discounts", r.w[0]));

        // 上传：multipart，存下文件，回答它的地址
        if (r.is("POST /api/upload/image") || r.is("POST /api/upload") || r.is("POST /api/upload/voice")) {
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(r.ctype);
            if (!b.find()) throw new Fail(400, "需要 multipart 上传");
            byte[] sep = ("\r\n--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            int head = indexOf(r.raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0), end = indexOf(r.raw, sep, head);
            if (head < 0 || end < 0) throw new Fail(400, "上传内容格式错误");
            Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(new String(r.raw, 0, head, StandardCharsets.UTF_8));
            String name = (++seq) + "-" + (fn.find() ? fn.group(1) : "file").replaceAll("[^\\w.]", "_");
            uploads.put(name, Arrays.copyOfRange(r.raw, head + 4, end));
            String url = r.base() + "/uploads/" + name;
            return ok().put("url", url).put("data", obj("url", url, "name", name, "size", end - head - 4));
        }
        throw new Fail(404, "接口不存在: " + r.key);
    }

    // ============================================================
    // 业务
    // ============================================================

    private JSONObject login(JSONObject b) throws Exception {
        for (JSONObject m : all("merchants")) {
            if (m.optString("phone").equals(b.optString("phone")) && m.optString("password").equals(b.optString("password"))) {
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, m.getString("merchantId"));
                return ok().put("token", token).put("merchantId", m.getString("merchantId")).put("merchant", pub(m));
            }
        }
        throw new Fail(401, "手机号或密码错误");
    }

    private JSONObject register(JSONObject b) throws Exception {
        String name = b.optString("name").trim(), phone = b.optString("phone").trim(), pwd = b.optString("password");
        if (name.isEmpty() || phone.isEmpty() || pwd.isEmpty()) throw new Fail(400, "请填写店名、手机号和密码");
        if (find("merchants", "phone", phone) != null) throw new Fail(409, "该手机号已注册");
        JSONObject m = obj("merchantId", "M" + (++seq), "name", name, "phone", phone, "password", pwd,
                "category", b.optString("category"), "onlineStatus", "open", "createdAt", now());
        arr("merchants").put(m);
        return ok().put("merchantId", m.get("merchantId")).put("merchant", pub(m));
    }

    /** 订单状态流转；非法流转拒绝。完成时收入记入流水；每次变化推送 order_update */
    private JSONObject moveOrder(String id, String to, List<String> from, String reason) throws Exception {
        JSONObject o = step(own("orders", "orderId", id), to, from != null ? from : ORDER_FROM.get(to));
        if (reason != null && !reason.isEmpty()) o.put("cancelReason", reason);
        if ("completed".equals(to)) {
            // 流水类型 order：钱包/交易记录把它显示为“订单收入”
            add("transactions", obj("type", "order", "amount", o.get("amount"), "description", "订单收入 " + id, "orderId", id));
        }
        ws.push(mid, obj("type", "order_update", "orderId", id, "status", to, "order", o));
        return ok().put("order", detail(o));
    }

    private static JSONObject step(JSONObject x, String to, List<String> from) throws Exception {
        String st = x.optString("status");
        if (from == null || !from.contains(st)) throw new Fail(409, "当前状态（" + st + "）不能执行此操作");
        return x.put("status", to).put(to + "At", now());
    }

    /** 商家发出的聊天消息；orderId 为空时发给管理员 */
    private JSONObject say(String orderId, JSONObject b) throws Exception {
        if (b.optString("content").trim().isEmpty()) throw new Fail(400, "消息内容不能为空");
        JSONObject m = obj("senderType", "merchant", "senderName", b.optString("senderName"),
                "content", b.optString("content"), "msgType", b.optString("msgType", "text"));
        return add("chat", orderId != null ? m.put("orderId", orderId) : m);
    }

    /** 订单详情：带上该单的评价 */
    private JSONObject detail(JSONObject o) throws Exception {
        JSONObject d = new JSONObject(o.toString());
        JSONObject e = find("evaluations", "orderId", o.getString("orderId"));
        if (e != null) d.put("rating", e.optInt("score")).put("comment", e.optString("content"));
        return d;
    }

    private JSONObject stats(String type, int days) throws Exception {
        switch (type) {
            case "today":
                return ok().put("stats", todayStats());
            case "trend": {
                JSONArray t = trend(days);
                return ok().put("trend", t).put("data", t);
            }
            case "income": {
                double total = 0, month = 0;
                String m = today().substring(0, 7);
                for (JSONObject o : filter(mine("orders"), "status", "completed")) {
                    total += o.optDouble("amount");
                    if (o.optString("completedAt").startsWith(m)) month += o.optDouble("amount");
                }
                return ok().put("income", obj("total", money(total), "month", money(month), "today", todayStats().get("todayIncome")))
                        .put("data", trend(days));
            }
            case "orders": {
                Map<String, Integer> n = new LinkedHashMap<>();
                n.put("total", 0);
                n.put("pending", 0);
                for (JSONObject o : mine("orders")) {
                    String st = o.getString("status");
                    n.merge("total", 1, Integer::sum);
                    n.merge("pending_accept".equals(st) ? "pending" : st, 1, Integer::sum);
                }
                // StatsActivity 读 data.stats（stats 在 ApiService 的外包层键里会被先剥掉），数组版放 list
                return ok().put("data", obj("stats", new JSONObject(n))).put("list", trend(days));
            }
            default:
                throw new Fail(404, "没有这种统计: " + type);
        }
    }

    /** 今日：今天下的单数、今天完成的收入、评分、服务排行、待办订单 */
    private JSONObject todayStats() throws Exception {
        String t = today();
        int orders = 0;
        double income = 0;
        Map<String, Integer> rank = new HashMap<>();
        JSONArray todo = new JSONArray();
        for (JSONObject o : newest(mine("orders"))) {
            String st = o.getString("status");
            if (o.optString("createdAt").startsWith(t)) orders++;
            if ("completed".equals(st) && o.optString("completedAt").startsWith(t)) income += o.optDouble("amount");
            if (!"cancelled".equals(st) && !"refunded".equals(st)) rank.merge(o.optString("serviceType"), 1, Integer::sum);
            if (TODO_STATUSES.contains(st)) todo.put(o);
        }
        List<Map.Entry<String, Integer>> top = new ArrayList<>(rank.entrySet());
        top.sort((a, b) -> b.getValue() - a.getValue());
        JSONArray rk = new JSONArray();
        for (Map.Entry<String, Integer> e : top) rk.put(obj("name", e.getKey(), "count", e.getValue()));
        return obj("orders", orders, "todayOrders", orders, "income", money(income), "todayIncome", money(income),
                "rating", rating(mid), "serviceRank", rk, "pendingOrders", todo);
    }

    /** 最近 days 天（含今天）每天的下单数和完成收入 */
    private JSONArray trend(int days) throws Exception {
        JSONArray a = new JSONArray();
        for (int i = days - 1; i >= 0; i--) {
            String d = fmt(System.currentTimeMillis() - i * 86400000L).substring(0, 10);
            int n = 0;
            double income = 0;
            for (JSONObject o : mine("orders")) {
                if (o.optString("createdAt").startsWith(d)) n++;
                if ("completed".equals(o.optString("status")) && o.optString("completedAt").startsWith(d)) income += o.optDouble("amount");
            }
            a.put(obj("date", d, "orders", n, "income", money(income)));
        }
        return a;
    }

    private double balance() {
        double b = 0;
        for (JSONObject t : mine("transactions")) b += t.optDouble("amount");
        return money(b);
    }

    private double rating(String merchantId) {
        List<JSONObject> es = filter(all("evaluations"), "merchantId", merchantId);
        double sum = 0;
        for (JSONObject e : es) sum += e.optDouble("score");
        return es.isEmpty() ? 5.0 : Math.round(sum / es.size() * 10) / 10.0;
    }

    private JSONArray hours(JSONObject m) throws Exception {
        JSONArray h = m.optJSONArray("hours");
        if (h != null) return h;
        h = new JSONArray();   // 新商家没设置过：每天 09:00-18:00
        for (int d = 1; d <= 7; d++) h.put(obj("day", d, "enabled", true, "start", "09:00", "end", "18:00"));
        return h;
    }

    /** 回给应用的商家信息：去掉密码，带上营业状态和评分 */
    private JSONObject pub(JSONObject m) throws Exception {
        JSONObject p = new JSONObject(m.toString());
        p.remove("password");
        p.remove("hmsPushToken");
        return p.put("isOpen", "open".equals(m.optString("onlineStatus"))).put("rating", rating(m.getString("merchantId")));
    }

    // ============================================================
    // 数据小工具
    // ============================================================

    private JSONArray arr(String name) throws Exception {
        if (!db.has(name)) db.put(name, new JSONArray());
        return db.getJSONArray(name);
    }

    private List<JSONObject> all(String name) {
        List<JSONObject> l = new ArrayList<>();
        JSONArray a = db.optJSONArray(name);
        for (int i = 0; a != null && i < a.length(); i++) l.add(a.optJSONObject(i));
        return l;
    }

    private List<JSONObject> mine(String name) {
        return filter(all(name), "merchantId", mid);
    }

    /** value 为空或 "all" 时不过滤 */
    private static List<JSONObject> filter(List<JSONObject> l, String key, String value) {
        if (value == null || value.isEmpty() || "all".equals(value)) return l;
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : l) if (value.equals(o.optString(key))) out.add(o);
        return out;
    }

    private static List<JSONObject> newest(List<JSONObject> l) {
        l.sort((a, b) -> b.optString("createdAt").compareTo(a.optString("createdAt")));
        return l;
    }

    JSONObject find(String name, String key, String value) {
        for (JSONObject o : all(name)) if (o.optString(key).equals(value)) return o;
        return null;
    }

    /** 当前商家名下的一条记录，别人的或没有的都答“不存在” */
    private JSONObject own(String name, String key, String value) {
        JSONObject o = find(name, key, value);
        if (o == null || !mid.equals(o.optString("merchantId"))) throw new Fail(404, "记录不存在");
        return o;
    }

    JSONObject add(String name, JSONObject o) throws Exception {
        if (!o.has("id")) o.put("id", ++seq);
        if (!o.has("merchantId")) o.put("merchantId", mid);
        if (!o.has("createdAt")) o.put("createdAt", now());
        arr(name).put(o);
        return o;
    }

    private JSONObject edit(String name, String id, JSONObject changes) throws Exception {
        JSONObject o = own(name, "id", id);
        for (String k : changes.keySet()) if (!k.equals("id") && !k.equals("merchantId")) o.put(k, changes.get(k));
        return o;
    }

    private JSONObject remove(String name, String id) throws Exception {
        JSONObject o = own(name, "id", id);
        JSONArray a = arr(name);
        for (int i = 0; i < a.length(); i++) if (a.opt(i) == o) a.remove(i);
        return o;
    }

    private JSONObject merchantOrFail(String id) {
        JSONObject m = find("merchants", "merchantId", id);
        if (m == null) throw new Fail(404, "商家不存在");
        return m;
    }

    /** 请求点名的商家必须是登录的商家 */
    private JSONObject self(String id) {
        if (!mid.equals(id)) throw new Fail(403, "无权操作该商家");
        return merchantOrFail(id);
    }

    /** 列表回复：按 page、pageSize（或 limit）分页，默认每页 20 */
    private static JSONObject list(String key, List<JSONObject> l, Req r) throws Exception {
        int size = Integer.parseInt(r.q.getOrDefault("pageSize", r.q.getOrDefault("limit", "20")));
        int from = Math.max(0, Integer.parseInt(r.q.getOrDefault("page", "1")) - 1) * size;
        return ok().put(key, new JSONArray(l.subList(Math.min(from, l.size()), Math.min(from + size, l.size()))))
                .put("total", l.size());
    }

    static JSONObject ok() throws Exception {
        return new JSONObject().put("success", true);
    }

    /** obj("k1", v1, "k2", v2, ...) */
    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    private static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String fmt(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(t));
    }

    static String now() {
        return fmt(System.currentTimeMillis());
    }

    private static String today() {
        return now().substring(0, 10);
    }

    /** 种子里的时间是相对载入时刻的分钟数，换成具体时间 */
    private static void relTimes(Object v, long now) throws Exception {
        if (v instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) v).length(); i++) relTimes(((JSONArray) v).get(i), now);
        } else if (v instanceof JSONObject) {
            JSONObject o = (JSONObject) v;
            for (String k : new ArrayList<>(o.keySet())) {
                Object x = o.get(k);
                if ((k.endsWith("At") || k.equals("appointTime")) && x instanceof Number) {
                    o.put(k, fmt(now + ((Number) x).longValue() * 60000));
                } else {
                    relTimes(x, now);
                }
            }
        }
    }

    private static String bearer(String auth) {
        return auth == null ? "" : auth.startsWith("Bearer ") ? auth.substring(7).trim() : auth.trim();
    }

    /** 纯色 PNG（横幅图） */
    private static byte[] png(String color) throws IOException {
        BufferedImage img = new BufferedImage(360, 150, BufferedImage.TYPE_INT_RGB);
        Arrays.fill(((DataBufferInt) img.getRaster().getDataBuffer()).getData(), Color.decode(color).getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** 业务失败：HTTP 状态码 + {"success":false,"error":...} */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** 一次请求：方法+路径、查询参数、请求体；is() 匹配 "POST /api/orders/*" 并把 * 处的段放进 w */
    private static class Req {
        final String key, auth, ctype, host;
        final Map<String, String> q = new HashMap<>();
        final byte[] raw;
        final JSONObject body;
        String[] w = new String[0];
        String type;   // 非 JSON 回复的内容类型

        Req(HttpExchange ex) throws Exception {
            key = ex.getRequestMethod() + " " + ex.getRequestURI().getPath();
            String qs = ex.getRequestURI().getRawQuery();
            if (qs != null) {
                for (String kv : qs.split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                }
            }
            auth = ex.getRequestHeaders().getFirst("Authorization");
            ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            host = ex.getRequestHeaders().getFirst("Host");
            raw = ex.getRequestBody().readAllBytes();
            String s = new String(raw, StandardCharsets.UTF_8).trim();
            body = s.startsWith("{") ? new JSONObject(s) : new JSONObject();
        }

        boolean is(String pattern) {
            String[] k = key.split("/", -1), p = pattern.split("/", -1);
            if (k.length != p.length) return false;
            List<String> got = new ArrayList<>();
            for (int i = 0; i < k.length; i++) {
                if (p[i].equals("*")) got.add(k[i]);
                else if (!p[i].equals(k[i])) return false;
            }
            w = got.toArray(new String[0]);
            return true;
        }

        String q(String name) {
            return q.getOrDefault(name, "");
        }

        String base() {
            return "http://" + host;
        }
    }
}
