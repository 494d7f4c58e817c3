/*
 * Wraps the merchant app's backend HTTP endpoints behind one shared instance. Each public method
 * builds a path and, where needed, a JSON body, then hands both to HttpClient along with the
 * stored token. Responses go through one of three parsers: an object unwrapper, an array finder,
 * or login's own handler. Each parser checks the success flag, picks the payload out of the
 * response envelope and posts either the result or an error message to the main thread. init must
 * run before any request, because it supplies the base URL and the TokenManager that every call
 * reads. Login is what stores the token and merchant id that later calls send.
 */
package com.quarezo.life.merchant.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quarezo.life.merchant.util.TokenManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * API 服务层
 * 封装所有后端 HTTP 接口调用
 */
public class ApiService {

    /**
     * Created lazily by getInstance, so the whole process shares one object and one set of base
     * URL and token state.
     */
    private static ApiService instance;
    /**
     * Joined to every path by plain string concatenation. It stays null until init runs, so a
     * request made earlier builds a URL that begins with "null".
     */
    private String baseUrl;
    /**
     * Supplies the token, merchant id and merchant name. It is assigned only in init, so getToken
     * and the other reads of it throw NullPointerException before init. getUnreadStatus is the
     * exception, because it checks for null.
     */
    private TokenManager tokenManager;

    private ApiService() {}

    /**
     * synchronized so that two threads hitting the first call together cannot each create an
     * instance and split their state.
     */
    public static synchronized ApiService getInstance() {
        if (instance == null) {
            instance = new ApiService();
        }
        return instance;
    }

    /**
     * Calling init again replaces both the base URL and the TokenManager, and every later request
     * uses the new values.
     */
    public void init(Context context, String baseUrl) {
        this.baseUrl = baseUrl;
        this.tokenManager = new TokenManager(context);
    }

    public String getToken() {
        return tokenManager.getToken();
    }

    public String getMerchantId() {
        return tokenManager.getMerchantId();
    }

    // ============================================================
    // 基础 HTTP 方法（自动附加 token + 自动剥离包装层 + 统一 success 检查）
    // ============================================================

    private void get(String path, ApiCallback cb) {
        // The private get, post, put and delete helpers share one pattern. Each joins the base URL
        // to the path, attaches the current token, and routes the reply through wrapCallback, so
        // callers receive an unwrapped JSONObject on the main thread.
        String url = baseUrl + path;
        HttpClient.get(url, getToken(), wrapCallback(cb));
    }

    private void post(String path, JSONObject body, ApiCallback cb) {
        String url = baseUrl + path;
        // A null body is sent as "{}" rather than as nothing. This keeps body-less actions such as
        // accept, complete and cancel sending valid JSON.
        String json = body != null ? body.toString() : "{}";
        HttpClient.post(url, getToken(), json, wrapCallback(cb));
    }

    private void put(String path, JSONObject body, ApiCallback cb) {
        String url = baseUrl + path;
        String json = body != null ? body.toString() : "{}";
        HttpClient.put(url, getToken(), json, wrapCallback(cb));
    }

    private void delete(String path, ApiCallback cb) {
        String url = baseUrl + path;
        HttpClient.delete(url, getToken(), wrapCallback(cb));
    }

    /**
     * GET 请求，返回 JSONArray（用于列表类接口）
     */
    private void getArray(String path, ApiArrayCallback cb) {
        // List endpoints use their own parser. It accepts a response if either success is true or
        // the numeric code is 200, and it reads failure text from "message" instead of "error".
        String url = baseUrl + path;
        HttpClient.get(url, getToken(), new HttpClient.Callback() {
            @Override
            public void onSuccess(int code, String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // For example, {"code":200,"data":[...]} passes here even without a success
                    // field, whereas wrapCallback would report it as a failure.
                    boolean isSuccess = json.optBoolean("success", false) || json.optInt("code", 0) == 200;
                    if (isSuccess) {
                        // The first array found in this fixed key order wins. A response carrying
                        // both "orders" and "data" arrays yields the orders array, so reordering
                        // these lines changes what list screens receive.
                        JSONArray array = json.optJSONArray("transactions");
                        if (array == null) array = json.optJSONArray("orders");
                        if (array == null) array = json.optJSONArray("messages");
                        if (array == null) array = json.optJSONArray("data");
                        if (array == null) array = json.optJSONArray("list");
                        if (array == null) array = json.optJSONArray("items");
                        if (array == null) array = json.optJSONArray("records");
                        if (array != null) {
                            postArraySuccess(cb, array);
                        } else {
                            // A successful response that holds none of the seven keys is reported
                            // as an error here, not as an empty list.
                            postArrayError(cb, "数据格式错误");
                        }
                    } else {
                        String msg = json.optString("message", "请求失败");
                        postArrayError(cb, msg);
                    }
                } catch (Exception e) {
                    // Also catches bodies that are not JSON at all, such as an HTML error page;
                    // the parser's message is appended to the fixed prefix.
                    postArrayError(cb, "解析失败: " + e.getMessage());
                }
            }

            @Override
            public void onError(String message) {
                postArrayError(cb, message);
            }
        });
    }

    /**
     * 统一响应处理：
     * 1. 检查 success 字段
     * 2. 按顺序取第一个存在的对象包装层，都不存在时返回整个响应对象
     */
    private HttpClient.Callback wrapCallback(ApiCallback cb) {
        // Builds the shared object-response parser used by get, post, put, delete, requestGet,
        // requestPost and the uploads. Success replies are unwrapped, and every outcome is handed
        // to the main thread.
        return new HttpClient.Callback() {
            @Override
            public void onSuccess(int code, String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Only a literal true counts as success. A missing or false flag takes the
                    // error branch, which uses the server's "error" text or a default message.
                    if (json.optBoolean("success", false)) {
                        // 后端用多种包装: merchant/merchantInfo/order/category/activity/coupon/message/wallet/stats/feedback/helpCategory/map/data/location
                        JSONObject unwrapped = null;
                        // Key order decides the payload. With both "merchant" and "data" present,
                        // the merchant object is returned. For example,
                        // {"success":true,"order":{"id":1}} delivers {"id":1}.
                        String[] wrapKeys = {"merchant", "merchantInfo", "order", "category", "activity", "coupon", "message", "wallet", "stats", "feedback", "helpCategory", "map", "data", "location"};
                        for (String key : wrapKeys) {
                            unwrapped = json.optJSONObject(key);
                            if (unwrapped != null) break;
                        }
                        // If no key holds an object, as in {"success":true,"count":3}, the whole
                        // response is delivered, including the success flag, so callers can read
                        // top-level fields.
                        if (unwrapped == null) unwrapped = json;
                        postSuccess(cb, unwrapped);
                    } else {
                        String error = json.optString("error", "操作失败");
                        postError(cb, error);
                    }
                } catch (Exception e) {
                    postError(cb, "解析失败: " + e.getMessage());
                }
            }

            @Override
            public void onError(String message) {
                postError(cb, message);
            }
        };
    }

    private void postSuccess(ApiCallback cb, JSONObject data) {
        // A new Handler bound to the main looper is created for each post. onSuccess and onError
        // therefore run on the UI thread whatever thread HttpClient replies on.
        new Handler(Looper.getMainLooper()).post(() -> cb.onSuccess(data));
    }

    private void postError(ApiCallback cb, String msg) {
        new Handler(Looper.getMainLooper()).post(() -> cb.onError(msg));
    }

    private void postArraySuccess(ApiArrayCallback cb, JSONArray data) {
        new Handler(Looper.getMainLooper()).post(() -> cb.onSuccess(data));
    }

    private void postArrayError(ApiArrayCallback cb, String msg) {
        new Handler(Looper.getMainLooper()).post(() -> cb.onError(msg));
    }

    /**
     * Parses the same envelope as wrapCallback but returns an array, with its own key order. A
     * success reply with none of these keys yields an empty JSONArray rather than an error, which
     * differs from getArray.
     */
    private HttpClient.Callback wrapArrayCallback(ApiArrayCallback cb) {
        return new HttpClient.Callback() {
            @Override
            public void onSuccess(int code, String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optBoolean("success", false)) {
                        // 后端用多种 key 包装数组：orders/items/list/data/feedbacks/discounts/reviews/categories/messages/appointments
                        JSONArray arr = null;
                        String[] arrKeys = {"orders", "items", "list", "data", "feedbacks", "discounts", "reviews", "categories", "messages", "appointments"};
                        for (String key : arrKeys) {
                            arr = json.optJSONArray(key);
                            if (arr != null) break;
                        }
                        if (arr == null) arr = new JSONArray();
                        postArraySuccess(cb, arr);
                    } else {
                        String error = json.optString("error", "操作失败");
                        postArrayError(cb, error);
                    }
                } catch (Exception e) {
                    postArrayError(cb, "解析失败: " + e.getMessage());
                }
            }

            @Override
            public void onError(String message) {
                postArrayError(cb, message);
            }
        };
    }

    // ============================================================
    // 认证
    // ============================================================

    public void login(String phone, String password, ApiCallback cb) {
        // Login skips the shared helpers and builds its own URL, because its response must be
        // inspected for credentials before the caller sees it.
        String url = baseUrl + "/api/merchant/login";
        JSONObject body = new JSONObject();
        try {
            body.put("phone", phone);
            body.put("password", password);
        } catch (Exception ignored) {}
        // 登录接口单独处理响应，不走 wrapCallback，以便保存 token 和 merchantId
        HttpClient.post(url, null, body.toString(), new HttpClient.Callback() {
            @Override
            public void onSuccess(int httpCode, String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    boolean success = json.optBoolean("success", false);
                    if (success) {
                        // 保存 token — 从顶层读取
                        String token = json.optString("token", "");
                        // An empty token is not saved, so a success reply without a token leaves
                        // any previously stored token in place.
                        if (!token.isEmpty()) tokenManager.saveToken(token);
                        // 保存 merchantId — 从顶层读取 或 从 merchant 对象读取
                        String mid = json.optString("merchantId", "");
                        if (mid.isEmpty()) {
                            JSONObject m = json.optJSONObject("merchant");
                            if (m != null) mid = m.optString("merchantId", m.optString("merchantId", ""));
                        }
                        if (!mid.isEmpty()) tokenManager.saveMerchantId(mid);
                        // The caller receives the full response, not an unwrapped object, so any
                        // merchant details must be read from under their own key.
                        postSuccess(cb, json);
                    } else {
                        String error = json.optString("error", "登录失败");
                        postError(cb, error);
                    }
                } catch (Exception e) {
                    postError(cb, "解析登录响应失败: " + e.getMessage());
                }
            }

            @Override
            public void onError(String message) {
                postError(cb, message);
            }
        });
    }

    // ============================================================
    // 订单
    // ============================================================

    public void getOrders(String merchantId, String status, int page, ApiArrayCallback cb) {
        // For example, merchantId "m1", status "pending" and page 2 give
        // /api/orders/merchant?merchant_id=m1&status=pending&page=2. A null, empty or "all" status
        // leaves out the status filter entirely.
        StringBuilder url = new StringBuilder("/api/orders/merchant?merchant_id=" + merchantId);
        if (status != null && !status.isEmpty() && !"all".equals(status)) {
            url.append("&status=").append(status);
        }
        url.append("&page=").append(page);
        getArray(url.toString(), cb);
    }

    public void getOrderDetail(String orderId, ApiCallback cb) {
        get("/api/orders/" + orderId, cb);
    }

    public void acceptOrder(String orderId, ApiCallback cb) {
        post("/api/orders/" + orderId + "/accept", null, cb);
    }

    public void rejectOrder(String orderId, String reason, ApiCallback cb) {
        JSONObject body = new JSONObject();
        try { body.put("reason", reason != null ? reason : ""); } catch (Exception ignored) {}
        post("/api/orders/" + orderId + "/reject", body, cb);
    }

    public void startOrder(String orderId, ApiCallback cb) {
        // 使用统一的状态更新接口，不是专用端点
        try {
            JSONObject body = new JSONObject();
            // Starting an order is a PUT to the general status endpoint with status "processing",
            // not a POST to an action path like accept or complete.
            body.put("status", "processing");
            put("/api/orders/" + orderId + "/status", body, cb);
        } catch (Exception ignored) {}
    }

    public void completeOrder(String orderId, ApiCallback cb) {
        post("/api/orders/" + orderId + "/complete", null, cb);
    }

    // ============================================================
    // 聊天
    // ============================================================

    public void getMessages(String orderId, ApiArrayCallback cb) {
        getArray("/api/chat/list?orderId=" + orderId, cb);
    }

    public void sendMessage(String orderId, String content, String contentType, ApiCallback cb) {
        JSONObject body = new JSONObject();
        try {
            // Sender fields come from the values TokenManager has stored. A null orderId makes the
            // receiver "admin", and a null contentType defaults to "text".
            body.put("senderId", tokenManager.getMerchantId());
            body.put("senderName", tokenManager.getMerchantName());
            body.put("receiverType", "user");
            body.put("receiverId", orderId != null ? orderId : "admin");
            body.put("content", content);
            body.put("msgType", contentType != null ? contentType : "text");
        } catch (Exception ignored) {}
        post("/api/user/chat/send", body, cb);
    }

    /**
     * Sends a chat message to the administrator. When needed, it first ensures a sender name by
     * looking up the merchant on the server.
     */
    public void sendToAdmin(String content, String contentType, ApiCallback cb) {
        String merchantId = tokenManager.getMerchantId();
        String merchantName = tokenManager.getMerchantName();
        // If local name is empty, try to fetch from backend
        if ((merchantName == null || merchantName.isEmpty()) && !merchantId.isEmpty()) {
            fetchNameThenSend(content, contentType, merchantId, cb);
            return;
        }
        doSendToAdmin(content, contentType, merchantName != null ? merchantName : "", cb);
    }

    private void fetchNameThenSend(String content, String contentType, String merchantId, ApiCallback cb) {
        // getMerchantInfo goes through wrapCallback, so data is the unwrapped "merchant" or
        // "merchantInfo" object, or the whole response if neither is present, and "name" is read
        // from that.
        getMerchantInfo(merchantId, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                String name = data.optString("name", "");
                if (!name.isEmpty()) {
                    // The name is saved only when non-empty, so later sends skip the lookup once a
                    // name has been found.
                    tokenManager.saveMerchantName(name);
                }
                doSendToAdmin(content, contentType, name, cb);
            }

            @Override
            public void onError(String msg) {
                // A failed lookup still sends the message, with an empty sender name, so the
                // caller's callback always ends up tied to the send request.
                doSendToAdmin(content, contentType, "", cb);
            }
        });
    }

    /**
     * Differs from sendMessage in three ways: it posts to /api/chat/send, it adds senderType
     * "merchant", and it fixes both receiver fields to "admin".
     */
    private void doSendToAdmin(String content, String contentType, String senderName, ApiCallback cb) {
        JSONObject body = new JSONObject();
        try {
            body.put("senderId", tokenManager.getMerchantId());
            body.put("senderType", "merchant");
            body.put("senderName", senderName);
            body.put("receiverType", "admin");
            body.put("receiverId", "admin");
            body.put("content", content);
            body.put("msgType", contentType != null ? contentType : "text");
        } catch (Exception ignored) {}
        post("/api/chat/send", body, cb);
    }

    public void getAdminMessages(ApiCallback cb) {
        // The merchant id comes from storage rather than a parameter; getChatHistory queries the
        // same path but parses the reply as an array.
        String merchantId = tokenManager.getMerchantId();
        get("/api/chat/history?merchantId=" + merchantId, cb);
    }

    // ============================================================
    // 商户信息
    // ============================================================

    /**
     * 获取商家未读状态
     * GET /api/merchant/{merchantId}/unread-status
     */
    public void getUnreadStatus(ApiCallback cb) {
        // The null check on tokenManager lets this run safely before init and return the no-unread
        // fallback.
        String merchantId = tokenManager != null ? tokenManager.getMerchantId() : "";
        if (merchantId == null || merchantId.isEmpty()) {
            // Return default "no unread" response
            try {
                JSONObject fallback = new JSONObject();
                fallback.put("hasUnread", false);
                fallback.put("count", 0);
                // The fallback reaches the callback directly on the calling thread, not through
                // the main looper, so it may run before this method returns.
                cb.onSuccess(fallback);
            } catch (Exception ignored) {}
            return;
        }
        get("/api/merchant/" + merchantId + "/unread-status", cb);
    }

    public void getMerchantInfo(String merchantId, ApiCallback cb) {
        get("/api/merchant/info/" + merchantId, cb);
    }

    public void getPlatformInfo(ApiCallback cb) {
        get("/api/platform/info", cb);
    }

    public void toggleBusinessStatus(String merchantId, boolean isOpen, ApiCallback cb) {
        JSONObject body = new JSONObject();
        // isOpen is sent as the number 1 or 0 in a PUT to a fixed path. toggleOpenStatus sends a
        // JSON boolean instead.
        try { body.put("isOpen", isOpen ? 1 : 0); } catch (Exception ignored) {}
        put("/api/merchant/status", body, cb);
    }

    // ============================================================
    // 服务
    // ============================================================

    public void getServices(String merchantId, ApiArrayCallback cb) {
        // Lists go through getArray, so the service list must sit under one of getArray's seven
        // keys or the caller gets an error.
        getArray("/api/merchant/" + merchantId + "/services", cb);
    }

    public void addService(String merchantId, JSONObject serviceData, ApiCallback cb) {
        post("/api/merchant/" + merchantId + "/services", serviceData, cb);
    }

    public void deleteService(String merchantId, String serviceId, ApiCallback cb) {
        delete("/api/merchant/" + merchantId + "/services/" + serviceId, cb);
    }

    // ============================================================
    // 钱包
    // ============================================================

    public void getWallet(String merchantId, ApiCallback cb) {
        get("/api/merchant/balance/" + merchantId, cb);
    }

    /**
     * The amount is sent as a JSON number exactly as passed; no rounding or range check happens
     * here.
     */
    public void withdraw(String merchantId, double amount, ApiCallback cb) {
        JSONObject body = new JSONObject();
        try {
            body.put("merchantId", merchantId);
            body.put("amount", amount);
        } catch (Exception ignored) {}
        post("/api/merchant/balance/withdraw", body, cb);
    }

    public void getTransactions(String merchantId, int page, ApiArrayCallback cb) {
        // The page size is fixed at 50; only the page number varies.
        getArray("/api/merchant/balance/transactions?merchantId=" + merchantId + "&limit=50&page=" + page, cb);
    }

    // ============================================================
    // 发布
    // ============================================================

    public void publishContent(String merchantId, String type, JSONObject data, ApiCallback cb) {
        // Adds merchantId and type into the caller's own JSONObject. The caller's object keeps
        // these fields after the call.
        try {
            data.put("merchantId", merchantId);
            data.put("type", type);
        } catch (Exception ignored) {}
        // 根据类型使用不同端点
        String endpoint;
        // A switch on a null String throws NullPointerException, so type must be non-null. Unknown
        // types fall through to /api/contents; for example, "job" posts to /api/jobs and "news"
        // posts to /api/contents.
        switch (type) {
            case "groupbuy": endpoint = "/api/groupbuy"; break;
            case "forum": endpoint = "/api/forum/posts"; break;
            case "job": endpoint = "/api/jobs"; break;
            case "trade": endpoint = "/api/trade/goods"; break;
            default: endpoint = "/api/contents"; break;
        }
        post(endpoint, data, cb);
    }

    // ============================================================
    // 内容管理
    // ============================================================

    public void getContentList(String merchantId, String type, int page, ApiArrayCallback cb) {
        // type and page are placed into the query exactly as given.
        getArray("/api/content/list?merchant_id=" + merchantId + "&type=" + type + "&page=" + page, cb);
    }

    public void deleteContent(String contentId, ApiCallback cb) {
        delete("/api/content/" + contentId, cb);
    }

    // ============================================================
    // 折扣
    // ============================================================

    public void getDiscounts(ApiArrayCallback cb) {
        getArray("/api/discounts", cb);
    }

    public void addDiscount(String merchantId, JSONObject data, ApiCallback cb) {
        // Like publishContent, this writes merchantId into the caller's object before posting it.
        try { data.put("merchantId", merchantId); } catch (Exception ignored) {}
        post("/api/discounts", data, cb);
    }

    /**
     * 获取商家的折扣列表（带分页）
     * GET /api/marketing/merchant-discounts?merchantId={id}&page={page}
     */
    public void getMerchantDiscounts(String merchantId, int page, ApiArrayCallback cb) {
        getArray("/api/marketing/merchant-discounts?merchantId=" + merchantId + "&page=" + page, cb);
    }

    /**
     * 折扣状态切换
     * PUT /api/marketing/discount-status/{id}
     */
    public void updateDiscountStatus(String discountId, String status, ApiCallback cb) {
        try {
            JSONObject data = new JSONObject();
            data.put("status", status);
            put("/api/marketing/discount-status/" + discountId, data, cb);
        } catch (Exception e) {
            // This error path calls the callback directly on the current thread, unlike the
            // request path, which delivers through the main looper.
            cb.onError(e.getMessage());
        }
    }

    public void deleteDiscount(String discountId, ApiCallback cb) {
        delete("/api/discounts/" + discountId, cb);
    }

    // ============================================================
    // 预约
    // ============================================================

    public void getAppointments(String merchantId, String status, int page, ApiArrayCallback cb) {
        // Unlike getOrders, any non-empty status is appended, including "all". For example, page 1
        // with status "done" gives /api/appointment/merchant/m1?page=1&status=done.
        String url = "/api/appointment/merchant/" + merchantId + "?page=" + page;
        if (status != null && !status.isEmpty()) {
            url += "&status=" + status;
        }
        getArray(url, cb);
    }

    public void confirmAppointment(String id, ApiCallback cb) {
        post("/api/appointment/" + id + "/confirm", null, cb);
    }

    public void completeAppointment(String id, ApiCallback cb) {
        post("/api/appointment/" + id + "/complete", null, cb);
    }

    // ============================================================
    // 营业时间 / 服务范围
    // ============================================================

    public void getBusinessHours(String merchantId, ApiCallback cb) {
        get("/api/merchant/" + merchantId + "/business-hours", cb);
    }

    public void setBusinessHours(String merchantId, JSONArray hours, ApiCallback cb) {
        JSONObject body = new JSONObject();
        // The array is nested under "hours" instead of being sent as the top-level body.
        try { body.put("hours", hours); } catch (Exception ignored) {}
        post("/api/merchant/" + merchantId + "/business-hours", body, cb);
    }

    public void getServiceArea(String merchantId, ApiCallback cb) {
        get("/api/merchant/" + merchantId + "/service-area", cb);
    }

    public void setServiceArea(String merchantId, String area, ApiCallback cb) {
        JSONObject body = new JSONObject();
        try { body.put("area", area); } catch (Exception ignored) {}
        post("/api/merchant/" + merchantId + "/service-area", body, cb);
    }

    // ============================================================
    // 报价项
    // ============================================================

    public void getQuotationItems(String merchantId, ApiArrayCallback cb) {
        getArray("/api/merchant/quotation-items?merchantId=" + merchantId, cb);
    }

    public void addQuotationItem(String merchantId, JSONObject data, ApiCallback cb) {
        // Adds merchantId into the caller's object, as addDiscount does.
        try { data.put("merchantId", merchantId); } catch (Exception ignored) {}
        post("/api/merchant/quotation-items", data, cb);
    }

    public void deleteQuotationItem(String merchantId, String itemId, ApiCallback cb) {
        // Only the item id goes into the path; the merchant id passed in is not part of the
        // request.
        delete("/api/merchant/quotation-items/" + itemId, cb);
    }

    // ============================================================
    // 我的发布、反馈、横幅、统计
    // ============================================================

    public void getMyPublishList(String merchantId, int page, ApiArrayCallback cb) {
        getArray("/api/content/my-list?merchant_id=" + merchantId + "&page=" + page, cb);
    }

    public void getFeedbacks(String merchantId, int page, ApiArrayCallback cb) {
        getArray("/api/feedbacks?merchant_id=" + merchantId + "&page=" + page, cb);
    }

    public void replyFeedback(String feedbackId, String content, ApiCallback cb) {
        JSONObject body = new JSONObject();
        try { body.put("content", content); } catch (Exception ignored) {}
        post("/api/feedbacks/" + feedbackId + "/reply", body, cb);
    }

    public void submitFeedback(String content, ApiCallback cb) {
        JSONObject body = new JSONObject();
        try { body.put("content", content); } catch (Exception ignored) {}
        post("/api/feedbacks", body, cb);
    }

    public void getBanners(ApiCallback cb) {
        get("/api/banners", cb);
    }

    public void getStatsToday(String merchantId, ApiCallback cb) {
        get("/api/merchant/" + merchantId + "/stats/today", cb);
    }

    public void getStatsDetail(String merchantId, String type, ApiCallback cb) {
        get("/api/merchant/" + merchantId + "/stats/" + type, cb);
    }

    public void getAnnouncements(ApiArrayCallback cb) {
        getArray("/api/announcements", cb);
    }

    public void rechargeCreate(String merchantId, double amount, ApiCallback cb) {
        JSONObject body = new JSONObject();
        try {
            body.put("merchantId", merchantId);
            body.put("amount", amount);
        } catch (Exception ignored) {}
        post("/api/merchant/balance/recharge/create-payment", body, cb);
    }

    public void rechargeStatus(String orderNo, ApiCallback cb) {
        get("/api/recharge/status?order_no=" + orderNo, cb);
    }

    public void getMapData(String merchantId, ApiCallback cb) {
        get("/api/merchant/location/" + merchantId, cb);
    }

    public void getHelpCategories(ApiArrayCallback cb) {
        getArray("/api/help/categories", cb);
    }

    // ============================================================
    // 通用请求方法
    // ============================================================

    public void requestPost(String path, JSONObject body, ApiCallback cb) {
        // Same steps as the private post. It is public so callers can reach paths that have no
        // dedicated method here, and results come back unwrapped by wrapCallback.
        String url = baseUrl + path;
        String json = body != null ? body.toString() : "{}";
        HttpClient.post(url, getToken(), json, wrapCallback(cb));
    }

    public void requestGet(String path, ApiCallback cb) {
        String url = baseUrl + path;
        // Public counterpart of the private get, with the same token handling and unwrapping.
        HttpClient.get(url, getToken(), wrapCallback(cb));
    }

    // ============================================================
    // 上传文件
    // ============================================================

    public void uploadImage(String filePath, ApiCallback cb) {
        String url = baseUrl + "/api/upload/image";
        // Each upload passes its own type label to HttpClient and is parsed by wrapCallback. Video
        // goes to the plain /api/upload path, while images and voice use typed subpaths.
        HttpClient.uploadFile(url, getToken(), filePath, "image", wrapCallback(cb));
    }

    public void uploadVideo(String filePath, ApiCallback cb) {
        String url = baseUrl + "/api/upload";
        HttpClient.uploadFile(url, getToken(), filePath, "video", wrapCallback(cb));
    }

    public void uploadVoice(String filePath, ApiCallback cb) {
        String url = baseUrl + "/api/upload/voice";
        HttpClient.uploadFile(url, getToken(), filePath, "voice", wrapCallback(cb));
    }

    // ============================================================
    // 其他 API 方法
    // ============================================================

    /** 获取聊天历史消息列表（商家 <-> 管理员） */
    public void getChatHistory(String merchantId, ApiArrayCallback cb) {
        // Same path as getAdminMessages, but read through getArray, so the history must arrive
        // under one of getArray's array keys.
        getArray("/api/chat/history?merchantId=" + merchantId, cb);
    }

    /** 更新商家信息 */
    public void updateMerchantInfo(String merchantId, JSONObject data, ApiCallback cb) {
        put("/api/merchant/info/" + merchantId, data, cb);
    }

    /** 获取站点设置信息 */
    public void getSiteInfo(ApiCallback cb) {
        get("/api/settings/public", cb);
    }

    /** 获取订单趋势数据 */
    public void getTrend(String merchantId, int days, ApiArrayCallback cb) {
        // days is sent as the query parameter and is not checked here, so zero or negative values
        // reach the server unchanged.
        getArray("/api/merchant/" + merchantId + "/stats/trend?days=" + days, cb);
    }

    /** 取消订单 */
    public void cancelOrder(String orderId, ApiCallback cb) {
        post("/api/orders/" + orderId + "/cancel", null, cb);
    }

    // ============================================================
    // 评价 API
    // ============================================================

    public void getEvaluations(String merchantId, int page, ApiArrayCallback cb) {
        getArray("/api/evaluations?merchant_id=" + merchantId + "&page=" + page, cb);
    }

    public void replyEvaluation(String evaluationId, String reply, ApiCallback cb) {
        JSONObject body = new JSONObject();
        try {
            body.put("reply", reply);
        } catch (JSONException e) {
            // ignore
        }
        post("/api/evaluations/" + evaluationId + "/reply", body, cb);
    }

    // ============================================================
    // 营业状态切换
    // ============================================================

    /** 切换营业状态：POST /api/merchant/{merchantId}/toggle-open */
    public void toggleOpenStatus(String merchantId, boolean isOpen, ApiCallback cb) {
        JSONObject body = new JSONObject();
        try {
            // Sent as a JSON boolean, unlike the 1 or 0 number used by toggleBusinessStatus.
            body.put("isOpen", isOpen);
        } catch (JSONException e) {
            // ignore
        }
        post("/api/merchant/" + merchantId + "/toggle-open", body, cb);
    }

    // ============================================================
    // 统计数据图表
    // ============================================================

    /** 获取每日订单统计 */
    public void getStatsOrders(String merchantId, ApiArrayCallback cb) {
        getArray("/api/merchant/" + merchantId + "/stats/orders", cb);
    }

    /** 获取每日收入统计 */
    public void getStatsIncome(String merchantId, ApiArrayCallback cb) {
        getArray("/api/merchant/" + merchantId + "/stats/income", cb);
    }

    // ============================================================
    // 商家账户管理
    // ============================================================

    /** 获取商家账户信息 */
    public void getMerchantAccount(String merchantId, ApiCallback cb) {
        get("/api/merchant/" + merchantId + "/account", cb);
    }

    // ============================================================
    // 主题、类别、列表、位置、充值
    // ============================================================

    /** 获取商家主题配置 */
    public void getMerchantTheme(String merchantId, ApiCallback cb) {
        get("/api/merchant/theme?merchantId=" + merchantId, cb);
    }

    /** 设置商家主题 */
    public void setMerchantTheme(JSONObject data, ApiCallback cb) {
        // The caller's object is posted unchanged; no merchant id is added here.
        post("/api/merchant/theme", data, cb);
    }

    /** 获取禁用类别列表 */
    public void getDisabledCategories(ApiArrayCallback cb) {
        getArray("/api/public/categories/disabled", cb);
    }

    /** 获取论坛帖子列表 */
    public void getForumPosts(ApiArrayCallback cb) {
        getArray("/api/forum/posts", cb);
    }

    /** 获取招聘职位列表 */
    public void getJobs(ApiArrayCallback cb) {
        getArray("/api/jobs", cb);
    }

    /** 获取闲置市场商品 */
    public void getTradeGoods(ApiArrayCallback cb) {
        getArray("/api/trade/goods", cb);
    }

    /** 获取商家地理位置 */
    public void getMerchantLocation(String merchantId, ApiCallback cb) {
        get("/api/merchant/location/" + merchantId, cb);
    }

    /** 设置商家地理位置 */
    public void setMerchantLocation(JSONObject data, ApiCallback cb) {
        // Posted unchanged; location reads come back through wrapCallback, which unwraps a
        // "location" or "map" object.
        post("/api/merchant/location", data, cb);
    }

    /** 创建 Native 充值 */
    public void rechargeCreateNative(String merchantId, double amount, ApiCallback cb) {
        // Builds the same body as rechargeCreate; only the endpoint differs.
        JSONObject body = new JSONObject();
        try {
            body.put("merchantId", merchantId);
            body.put("amount", amount);
        } catch (JSONException e) {
            // ignore
        }
        post("/api/merchant/balance/recharge/create-native-payment", body, cb);
    }

    /** 确认充值到账 */
    public void rechargeConfirm(String merchantId, ApiCallback cb) {
        JSONObject body = new JSONObject();
        try {
            body.put("merchantId", merchantId);
        } catch (JSONException e) {
            // ignore
        }
        // Only the merchant id is sent; no order number is included, unlike rechargeStatus.
        post("/api/merchant/balance/recharge/confirm", body, cb);
    }

    /** 更新报价项 */
    public void updateQuotationItem(String id, JSONObject data, ApiCallback cb) {
        put("/api/merchant/quotation-items/" + id, data, cb);
    }

    /** 取消预约 */
    public void cancelAppointment(String id, ApiCallback cb) {
        // Uses the same POST-to-action pattern as confirmAppointment and completeAppointment, with
        // no body.
        post("/api/appointment/" + id + "/cancel", null, cb);
    }

    /** 创建团购活动 */
    public void createGroupbuy(JSONObject data, ApiCallback cb) {
        post("/api/groupbuy", data, cb);
    }

    /**
     * Callers receive either the unwrapped object or an error string, never both. When delivered
     * through postSuccess or postError, the call runs on the main thread.
     */
    public interface ApiCallback {
        void onSuccess(JSONObject data);
        void onError(String message);
    }

    /**
     * Array counterpart used by getArray and wrapArrayCallback; it is delivered the same way on
     * the main thread.
     */
    public interface ApiArrayCallback {
        void onSuccess(JSONArray data);
        void onError(String message);
    }
}
