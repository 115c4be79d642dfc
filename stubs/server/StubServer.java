// Stands in for the app maker's server (what api.UserRepository talks to); data files beside it.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Users are kept by device id (header X-Device-Id), created on first contact and expired until an order
 * of theirs is paid. Orders are created unpaid; only {@link #markPaid} (the billing side's word) pays one.
 * Answers are {"code":0,"msg":"","data":...}; 401: token rejected (this server issues no tokens), 402:
 * neither token nor device id, 400: request refused.
 */
public class StubServer {
    private static final long DAY = 86_400_000L;

    /** Loaded from config.json, paths.json and products.json; tests may edit them. */
    public final JsonObject config;
    public final JsonObject paths;
    public final JsonObject catalog;

    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private int orderSeq;
    private HttpServer http;

    private static final class User {
        final List<Order> orders = new ArrayList<>();
        boolean renewalCancelled;
    }

    private static final class Order {
        String orderNo;
        String deviceId;
        String appVersion;
        JsonObject product;
        int count;
        BigDecimal amount;
        long paidAt;
    }

    /** Data files from stubs/server under the working directory (the project folder in Maven runs). */
    public StubServer() throws IOException {
        this(new File("stubs/server"));
    }

    public StubServer(File dataDir) throws IOException {
        config = read(new File(dataDir, "config.json"));
        paths = read(new File(dataDir, "paths.json"));
        catalog = read(new File(dataDir, "products.json"));
    }

    private static JsonObject read(File file) throws IOException {
        try (Reader reader = new FileReader(file, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /** Listens on 127.0.0.1; port 0 picks a free one. Returns the port. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String token = exchange.getRequestHeaders().getFirst("X-Token");
        String deviceId = exchange.getRequestHeaders().getFirst("X-Device-Id");
        String version = exchange.getRequestHeaders().getFirst("X-App-Version");
        JsonObject answer = new JsonObject();
        try {
            if (token != null && !token.isEmpty()) {
                answer.addProperty("code", 401);
                answer.addProperty("msg", "登录已失效，请重新登录");
            } else if (deviceId == null || deviceId.isEmpty()) {
                answer.addProperty("code", 402);
                answer.addProperty("msg", "请先登录");
            } else {
                JsonElement data;
                switch (route) {
                    case "GET /user/info":
                        data = userInfo(deviceId, version);
                        break;
                    case "GET /app/config":
                        data = appConfig();
                        break;
                    case "GET /app/paths":
                        data = paths;
                        break;
                    case "GET /products":
                        data = products();
                        break;
                    case "GET /pay/info":
                        data = payInfo();
                        break;
                    case "POST /orders":
                        data = createOrder(deviceId, version, JsonParser.parseString(body).getAsJsonObject());
                        break;
                    case "POST /subscription/cancel":
                        data = cancelSubscription(deviceId);
                        break;
                    default:
                        reply(exchange, 404, "text/plain", "");
                        return;
                }
                answer.addProperty("code", 0);
                answer.addProperty("msg", "");
                answer.add("data", data);
            }
        } catch (RuntimeException e) {
            answer = new JsonObject();
            answer.addProperty("code", 400);
            answer.addProperty("msg", e instanceof IllegalArgumentException ? e.getMessage() : "请求无效");
        }
        reply(exchange, 200, "application/json", answer.toString());
    }

    private static void reply(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private User user(String deviceId) {
        return users.computeIfAbsent(deviceId, id -> new User());
    }

    private boolean attributed() {
        return config.getAsJsonObject("attribute").get("open").getAsBoolean();
    }

    /** Membership from the paid orders: a new purchase extends a running period or starts a new one. */
    private synchronized JsonObject userInfo(String deviceId, String version) {
        User user = user(deviceId);
        long now = System.currentTimeMillis();
        List<Order> paid = new ArrayList<>();
        for (Order order : user.orders) {
            if (order.paidAt > 0) {
                paid.add(order);
            }
        }
        paid.sort((a, b) -> Long.compare(a.paidAt, b.paidAt));
        long start = 0;
        long end = 0;
        Order permanent = null;
        for (Order order : paid) {
            int days = order.product.get("days").getAsInt();
            if (days < 0) {
                permanent = permanent == null ? order : permanent;
            } else {
                if (order.paidAt > end) {
                    start = order.paidAt;
                    end = order.paidAt;
                }
                end += days * DAY * order.count;
            }
        }
        Order last = paid.isEmpty() ? null : paid.get(paid.size() - 1);
        boolean expired = permanent == null && end <= now;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        JsonObject json = new JsonObject();
        json.addProperty("currentTimeMillis", String.valueOf(now));
        json.addProperty("startDateTime", last == null ? "" : format.format(new Date(permanent != null ? permanent.paidAt : start)));
        json.addProperty("endDateTime", last == null ? "" : permanent != null ? "永久" : format.format(new Date(end)));
        json.addProperty("isExpired", expired);
        json.addProperty("isPermanent", permanent != null);
        json.addProperty("isSubscribed", !expired && !user.renewalCancelled && last.product.get("subscription").getAsBoolean());
        json.addProperty("isAttribution", attributed());
        json.addProperty("showRefundBtn", attributed() && last != null);
        json.addProperty("compareActivationVersion", last != null && last.appVersion != null && last.appVersion.equals(version));
        return json;
    }

    private JsonObject appConfig() {
        JsonObject json = new JsonObject();
        json.addProperty("app", config.get("app").toString());
        json.addProperty("attribute", config.get("attribute").toString());
        return json;
    }

    private JsonObject product(String productId) {
        for (JsonElement element : catalog.getAsJsonArray("products")) {
            if (element.getAsJsonObject().get("productId").getAsString().equals(productId)) {
                return element.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("商品不存在");
    }

    private JsonObject payWay(String id) {
        for (JsonElement element : catalog.getAsJsonArray("payWays")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("不支持的支付方式");
    }

    private synchronized JsonObject products() {
        JsonArray list = new JsonArray();
        for (JsonElement element : catalog.getAsJsonArray("products")) {
            JsonObject product = element.getAsJsonObject();
            JsonObject entity = new JsonObject();
            for (String key : new String[]{"productId", "productSkuId", "productName", "sellPrice"}) {
                entity.add(key, product.get(key));
            }
            JsonArray attributions = new JsonArray();
            for (Map.Entry<String, JsonElement> entry : product.getAsJsonObject("attributions").entrySet()) {
                JsonObject attribution = new JsonObject();
                attribution.addProperty("attributionKey", entry.getKey());
                attribution.add("attributionValue", entry.getValue());
                attributions.add(attribution);
            }
            entity.add("attributionList", attributions);
            JsonArray payWays = new JsonArray();
            for (JsonElement id : product.getAsJsonArray("payWays")) {
                JsonObject way = payWay(id.getAsString());
                JsonObject entry = new JsonObject();
                entry.add("id", way.get("id"));
                entry.add("name", way.get("name"));
                payWays.add(entry);
            }
            entity.add("payWayList", payWays);
            list.add(entity);
        }
        JsonObject json = new JsonObject();
        json.add("list", list);
        json.addProperty("deviceAttribution", attributed());
        return json;
    }

    /** The recommended product's price and tag. */
    private synchronized JsonObject payInfo() {
        for (JsonElement element : catalog.getAsJsonArray("products")) {
            JsonObject product = element.getAsJsonObject();
            if (product.has("recommended") && product.get("recommended").getAsBoolean()) {
                JsonObject json = new JsonObject();
                json.add("sellPrice", product.get("sellPrice"));
                json.add("tag", product.get("tag"));
                return json;
            }
        }
        throw new IllegalArgumentException("暂无可购买的商品");
    }

    /** Creates an unpaid order and returns its number; a free order is paid at once. */
    public synchronized String placeOrder(String deviceId, String appVersion, String productId, String skuId, int count, String payWayId) {
        JsonObject product = product(productId);
        if (!product.get("productSkuId").getAsString().equals(skuId)) {
            throw new IllegalArgumentException("商品规格不存在");
        }
        if (count < 1) {
            throw new IllegalArgumentException("购买数量无效");
        }
        boolean offered = false;
        for (JsonElement id : product.getAsJsonArray("payWays")) {
            offered |= id.getAsString().equals(payWayId);
        }
        if (!offered) {
            throw new IllegalArgumentException("不支持的支付方式");
        }
        Order order = new Order();
        order.orderNo = String.format("SC%d%04d", System.currentTimeMillis(), ++orderSeq);
        order.deviceId = deviceId;
        order.appVersion = appVersion;
        order.product = product;
        order.count = count;
        order.amount = new BigDecimal(product.get("sellPrice").getAsString()).multiply(BigDecimal.valueOf(count));
        orders.put(order.orderNo, order);
        user(deviceId).orders.add(order);
        if (order.amount.signum() == 0) {
            markPaid(order.orderNo);
        }
        return order.orderNo;
    }

    private synchronized JsonObject createOrder(String deviceId, String version, JsonObject request) {
        JsonObject item = request.getAsJsonObject("product");
        String payWayId = request.get("payWayId").getAsString();
        String orderNo = placeOrder(deviceId, version, item.get("productId").getAsString(), item.get("skuId").getAsString(),
                item.get("count").getAsInt(), payWayId);
        Order order = orders.get(orderNo);
        JsonObject payData = new JsonObject();
        payData.addProperty("needPay", order.paidAt == 0);
        payData.addProperty("payWayCode", payWay(payWayId).get("code").getAsString());
        payData.addProperty("payData", "out_trade_no=" + orderNo
                + "&total_amount=" + order.amount.toPlainString()
                + "&subject=" + URLEncoder.encode(order.product.get("productName").getAsString(), StandardCharsets.UTF_8));
        JsonObject json = new JsonObject();
        json.addProperty("orderNo", orderNo);
        json.add("payData", payData);
        return json;
    }

    /** The billing side's word that the order was paid. False for an unknown order. */
    public synchronized boolean markPaid(String orderNo) {
        Order order = orders.get(orderNo);
        if (order == null) {
            return false;
        }
        if (order.paidAt == 0) {
            order.paidAt = System.currentTimeMillis();
            if (order.product.get("subscription").getAsBoolean()) {
                users.get(order.deviceId).renewalCancelled = false;
            }
        }
        return true;
    }

    /** Number of the device's latest order, or null. */
    public synchronized String lastOrderNo(String deviceId) {
        User user = users.get(deviceId);
        return user == null || user.orders.isEmpty() ? null : user.orders.get(user.orders.size() - 1).orderNo;
    }

    private synchronized JsonObject cancelSubscription(String deviceId) {
        JsonObject user = userInfo(deviceId, null);
        boolean subscribed = user.get("isSubscribed").getAsBoolean();
        JsonObject json = new JsonObject();
        json.addProperty("success", subscribed);
        if (subscribed) {
            users.get(deviceId).renewalCancelled = true;
            json.addProperty("message", "取消订阅成功");
            json.addProperty("subMessage", "会员有效期至" + user.get("endDateTime").getAsString() + "，到期后不再自动续费");
        } else {
            json.addProperty("message", "取消订阅失败");
            json.addProperty("subMessage", "您当前没有可取消的自动续费订阅");
        }
        return json;
    }
}
