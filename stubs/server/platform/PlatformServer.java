/*
 * Stand-in for the game platform server that the channel SDK talks to over HTTPS
 * (api.gameplatform.example, sdk.game-platform.example, sdk.gamesdk.example, sdk.vendor.example).
 * It is written from what the app's code sends and parses; all state is kept in memory.
 */
package platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The platform server stand-in: HTTPS on 127.0.0.1:443 with the build's key
 * ({@code javax.net.ssl.trustStore}, password {@code javax.net.ssl.trustStorePassword}), one
 * handler for the four host names. Answers are {@code {"code":0,"data":{...}}}, or a non-zero
 * code with {@code msg} (10010 for a dead token).
 *
 * <p>Public API for tests:
 * <ul>
 * <li>{@link #start()}: starts the server once and returns it (a server left by another class
 * loader in this JVM is stopped first); {@link #stop()} stops it.</li>
 * <li>{@link #requests(String)}: what reached a path (e.g. "/go/pay/makeOrder"), one map per
 * request with its parameters and, when sent, the "Authorization" header.</li>
 * <li>{@link #reset()}: forgets accounts, codes, orders, records and settings.</li>
 * <li>{@link #lastCode(String)}: the last SMS code issued for a number.</li>
 * <li>{@link #lastOrderNo()} and {@link #markPaid(String)}: orders stay unpaid until marked.</li>
 * <li>Settings: {@link #setEnableQuickLogin}, {@link #setEnableNameLogin} ("1" by default),
 * {@link #setValidLevel} ("10"), {@link #setKeFuUrl} (empty means none),
 * {@link #setAdRefusal} (a message makes /game_role/cdjAd refuse), {@link #setErrorPage}
 * (a path answers with an HTML error page).</li>
 * </ul>
 */
public class PlatformServer {

    private static final String HOOK = "platform.PlatformServer.stop";
    private static final String PAGES = "https://sdk.vendor.example/go/page/";
    private static final String DEFAULT_KEFU_URL = PAGES + "kefu";
    private static final int DEAD_TOKEN = 10010;
    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");
    private static final Pattern ID_CARD = Pattern.compile("\\d{17}[\\dXx]");

    private static PlatformServer instance;

    private final HttpsServer server;
    private final Runnable hook = this::stop;
    private final SecureRandom random = new SecureRandom();

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Account> tokens = new LinkedHashMap<>();
    private final Map<String, String> codes = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, String> devices = new LinkedHashMap<>();
    private final Map<Integer, Boolean> adLogs = new LinkedHashMap<>();
    private final Map<String, List<Map<String, String>>> records = new LinkedHashMap<>();
    private long nextUid;
    private int nextOrder;
    private int nextLog;
    private String lastOrderNo;
    private String enableQuickLogin;
    private String enableNameLogin;
    private String validLevel;
    private String keFuUrl;
    private String adRefusal;
    private final Set<String> errorPages = new HashSet<>();

    private static final class Account {
        long uid;
        String userName;
        String password;
        long lastLogin;
        int age = -1;
    }

    private static final class Order {
        String orderNo;
        Account account;
        String money;
        String productName;
        boolean paid;
        boolean reported;
    }

    private PlatformServer(HttpsServer server) {
        this.server = server;
        reset();
    }

    /** Starts the server (once per class loader) and returns it. */
    public static synchronized PlatformServer start() {
        if (instance != null) {
            return instance;
        }
        Object old = System.getProperties().get(HOOK);
        if (old instanceof Runnable) {
            ((Runnable) old).run();
        }
        try {
            HttpsServer https = bind();
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            PlatformServer platform = new PlatformServer(https);
            https.createContext("/", platform::handle);
            https.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "platform-server");
                t.setDaemon(true);
                return t;
            }));
            https.start();
            System.getProperties().put(HOOK, platform.hook);
            instance = platform;
            System.out.println("[platform] serving https://127.0.0.1:443");
            return platform;
        } catch (Exception e) {
            throw new IllegalStateException("platform server did not start", e);
        }
    }

    private static HttpsServer bind() throws IOException, InterruptedException {
        InetSocketAddress address = new InetSocketAddress("127.0.0.1", 443);
        for (int attempt = 0; ; attempt++) {
            try {
                return HttpsServer.create(address, 0);
            } catch (BindException e) {
                Object old = System.getProperties().get(HOOK);
                if (attempt >= 20) {
                    throw e;
                }
                if (old instanceof Runnable) {
                    ((Runnable) old).run();
                }
                Thread.sleep(100);
            }
        }
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("javax.net.ssl.trustStore", "target/server.p12");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    /** Stops the server; a later {@link #start()} starts a new one. */
    public void stop() {
        synchronized (PlatformServer.class) {
            server.stop(0);
            System.getProperties().remove(HOOK, hook);
            if (instance == this) {
                instance = null;
            }
        }
    }

    /** Forgets accounts, codes, orders, devices, records and settings. */
    public synchronized void reset() {
        accounts.clear();
        tokens.clear();
        codes.clear();
        orders.clear();
        devices.clear();
        adLogs.clear();
        records.clear();
        nextUid = 100001;
        nextOrder = 1;
        nextLog = 1;
        lastOrderNo = null;
        enableQuickLogin = "1";
        enableNameLogin = "1";
        validLevel = "10";
        keFuUrl = DEFAULT_KEFU_URL;
        adRefusal = null;
        errorPages.clear();
    }

    /** The requests that reached {@code path} (without host, e.g. "/go/user/smsLogin"). */
    public synchronized List<Map<String, String>> requests(String path) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> request : records.getOrDefault(path, List.of())) {
            list.add(new LinkedHashMap<>(request));
        }
        return list;
    }

    /** The last SMS code issued for {@code mobile}, or null. */
    public synchronized String lastCode(String mobile) {
        return codes.get(mobile);
    }

    /** The order number of the last order made, or null. */
    public synchronized String lastOrderNo() {
        return lastOrderNo;
    }

    /** Marks an order paid, so /pay/reportList lists it; false if there is no such order. */
    public synchronized boolean markPaid(String orderNo) {
        Order order = orders.get(orderNo);
        if (order == null) {
            return false;
        }
        order.paid = true;
        return true;
    }

    public synchronized void setEnableQuickLogin(String value) {
        enableQuickLogin = value;
    }

    public synchronized void setEnableNameLogin(String value) {
        enableNameLogin = value;
    }

    public synchronized void setValidLevel(String value) {
        validLevel = value;
    }

    public synchronized void setKeFuUrl(String url) {
        keFuUrl = url;
    }

    /** A non-empty message makes /game_role/cdjAd refuse with it; null serves ads again. */
    public synchronized void setAdRefusal(String msg) {
        adRefusal = msg;
    }

    /** Makes {@code path} answer 200 with an HTML error page, as a failing gateway does. */
    public synchronized void setErrorPage(String path) {
        errorPages.add(path);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = params(exchange);
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            byte[] body;
            String type = "application/json; charset=UTF-8";
            int status = 200;
            synchronized (this) {
                Map<String, String> record = new LinkedHashMap<>(params);
                if (auth != null) {
                    record.put("Authorization", auth);
                }
                records.computeIfAbsent(path, k -> new ArrayList<>()).add(record);
                if (errorPages.contains(path)) {
                    type = "text/html; charset=UTF-8";
                    body = "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8);
                } else if (path.startsWith("/go/page/")) {
                    type = "text/html; charset=UTF-8";
                    body = page(path.substring("/go/page/".length()), params).getBytes(StandardCharsets.UTF_8);
                } else {
                    JSONObject answer = answer(path, params, auth == null ? "" : auth);
                    if (answer == null) {
                        status = 404;
                        answer = fail(404, "not found");
                    }
                    body = answer.toString().getBytes(StandardCharsets.UTF_8);
                }
            }
            System.out.println("[platform] " + exchange.getRequestMethod() + " " + path + " " + params
                    + " -> " + new String(body, StandardCharsets.UTF_8));
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException, JSONException {
        Map<String, String> params = new LinkedHashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                        URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(bytes);
        }
        String text = bytes.toString(StandardCharsets.UTF_8).trim();
        if (!text.isEmpty()) {
            JSONObject json = new JSONObject(text);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = json.opt(key);
                params.put(key, value == null || value == JSONObject.NULL ? "" : String.valueOf(value));
            }
        }
        return params;
    }

    private JSONObject answer(String path, Map<String, String> p, String auth) throws JSONException {
        switch (path) {
            case "/go/device/init":
            case "/go/device/initFastLogin":
                return ok(new JSONObject()
                        .put("protocalUrl", PAGES + "agreement")
                        .put("privacyUrl", PAGES + "privacy")
                        .put("enableQuickLogin", enableQuickLogin)
                        .put("enableNameLogin", enableNameLogin)
                        .put("valid_level", validLevel));
            case "/go/device/active":
                return active(p);
            case "/go/user/sendCode":
                return sendCode(p.getOrDefault("username", ""));
            case "/go/user/smsLogin":
                return smsLogin(p.getOrDefault("username", ""), p.getOrDefault("code", ""));
            case "/go/user/nameUserReg":
                return register(p.getOrDefault("username", ""), p.getOrDefault("password", ""),
                        p.getOrDefault("password2", ""));
            case "/go/user/nameLogin":
                return nameLogin(p.getOrDefault("username", ""), p.getOrDefault("password", ""));
            case "/go/user/tokenLogin":
                return tokenLogin(auth);
            case "/go/user/quickLogin":
                return quickLogin(p.getOrDefault("token", ""));
            case "/go/user/realName":
                return realName(p, auth);
            case "/go/user/logout":
                return logout(token(p, auth));
            case "/go/user/keFuUrl":
                return ok(new JSONObject().put("url", keFuUrl == null ? "" : keFuUrl));
            case "/go/pay/makeOrder":
                return makeOrder(p, token(p, auth));
            case "/go/pay/reportList":
                return reportList(token(p, auth));
            case "/go/pay/reportConfirm":
                return reportConfirm(p.getOrDefault("order_no", ""));
            case "/go/log/validReportConfirm":
            case "/go/log/regReportConfirm":
                return ok(new JSONObject());
            case "/go/game_role/cdjAd":
                return cdjAd(p.getOrDefault("ad_id", ""));
            case "/go/game_role/videoAdSuccess":
                return videoAdSuccess(p.getOrDefault("log_id", ""));
            default:
                if (path.startsWith("/go/game_role/")) {
                    return ok(new JSONObject());
                }
                return null;
        }
    }

    private JSONObject active(Map<String, String> p) throws JSONException {
        String device = p.getOrDefault("device_uuid", "");
        if (device.isEmpty()) {
            device = p.getOrDefault("androidid", "");
        }
        String code = devices.get(device);
        if (code == null) {
            code = String.format("dev%06d", devices.size() + 1);
            devices.put(device, code);
        }
        return ok(new JSONObject().put("device", code));
    }

    private JSONObject sendCode(String mobile) throws JSONException {
        if (!MOBILE.matcher(mobile).matches()) {
            return fail(1, "手机号格式不正确");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(mobile, code);
        System.out.println("[platform] SMS to " + mobile + ": 验证码 " + code);
        return ok(new JSONObject());
    }

    private JSONObject smsLogin(String mobile, String code) throws JSONException {
        String issued = codes.get(mobile);
        if (issued == null || !issued.equals(code)) {
            return fail(1, "验证码错误");
        }
        codes.remove(mobile);
        return login(account(mobile));
    }

    private JSONObject register(String name, String password, String password2) throws JSONException {
        if (name.isEmpty() || password.isEmpty()) {
            return fail(1, "请输入账号和密码");
        }
        if (!password.equals(password2)) {
            return fail(1, "两次输入的密码不一致");
        }
        if (accounts.containsKey(name)) {
            return fail(1, "该账号已被注册");
        }
        Account account = account(name);
        account.password = password;
        return login(account);
    }

    private JSONObject nameLogin(String name, String password) throws JSONException {
        Account account = accounts.get(name);
        if (account == null || account.password == null || !account.password.equals(password)) {
            return fail(1, "账号或密码错误");
        }
        return login(account);
    }

    private JSONObject tokenLogin(String token) throws JSONException {
        Account account = tokens.get(token);
        if (account == null) {
            return fail(DEAD_TOKEN, "登录已失效，请重新登录");
        }
        return ok(userData(account, token, lastLoginTime(account)));
    }

    private JSONObject quickLogin(String oneKeyToken) throws JSONException {
        Matcher m = MOBILE.matcher(oneKeyToken);
        if (!m.find()) {
            return fail(1, "一键登录失败，请使用其他方式登录");
        }
        return login(account(m.group()));
    }

    private JSONObject realName(Map<String, String> p, String auth) throws JSONException {
        Account account = tokens.get(token(p, auth));
        if (account == null) {
            return fail(DEAD_TOKEN, "登录已失效，请重新登录");
        }
        String name = p.getOrDefault("name", "").trim();
        String idCard = p.getOrDefault("idcard", "").trim();
        if (name.isEmpty()) {
            return fail(1, "请输入真实姓名");
        }
        if (!ID_CARD.matcher(idCard).matches()) {
            return fail(1, "身份证号码格式不正确");
        }
        LocalDate birth;
        try {
            birth = LocalDate.parse(idCard.substring(6, 14),
                    DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT));
        } catch (DateTimeParseException e) {
            return fail(1, "身份证号码格式不正确");
        }
        LocalDate today = LocalDate.now();
        if (birth.isAfter(today)) {
            return fail(1, "身份证号码格式不正确");
        }
        account.age = Period.between(birth, today).getYears();
        return ok(new JSONObject()
                .put("uid", account.uid)
                .put("userName", account.userName)
                .put("token", token(p, auth))
                .put("age", account.age));
    }

    private JSONObject logout(String token) throws JSONException {
        if (tokens.remove(token) == null) {
            return fail(DEAD_TOKEN, "登录已失效，请重新登录");
        }
        return ok(new JSONObject());
    }

    private JSONObject makeOrder(Map<String, String> p, String token) throws JSONException {
        Account account = tokens.get(token);
        if (account == null) {
            return fail(DEAD_TOKEN, "登录已失效，请重新登录");
        }
        String money = p.getOrDefault("money", "");
        if (!money.matches("\\d+") || Long.parseLong(money) <= 0) {
            return fail(1, "金额错误");
        }
        Order order = new Order();
        order.orderNo = "P" + System.currentTimeMillis() + String.format("%04d", nextOrder++);
        order.account = account;
        order.money = money;
        order.productName = p.getOrDefault("product_name", "");
        orders.put(order.orderNo, order);
        lastOrderNo = order.orderNo;
        return ok(new JSONObject()
                .put("order_no", order.orderNo)
                .put("pay_url", "https://api.gameplatform.example/go/page/pay?order_no=" + order.orderNo))
                .put("referer", "https://api.gameplatform.example");
    }

    private JSONObject reportList(String token) throws JSONException {
        Account account = tokens.get(token);
        if (account == null) {
            return fail(DEAD_TOKEN, "登录已失效，请重新登录");
        }
        JSONArray items = new JSONArray();
        for (Order order : orders.values()) {
            if (order.account == account && order.paid && !order.reported) {
                items.put(new JSONObject().put("order_no", order.orderNo).put("money", Long.parseLong(order.money)));
            }
        }
        return ok(new JSONObject().put("items", items));
    }

    private JSONObject reportConfirm(String orderNo) throws JSONException {
        Order order = orders.get(orderNo);
        if (order == null || !order.paid) {
            return fail(1, "订单不存在");
        }
        order.reported = true;
        return ok(new JSONObject());
    }

    private JSONObject cdjAd(String adId) throws JSONException {
        if (adRefusal != null && !adRefusal.isEmpty()) {
            return fail(1, adRefusal);
        }
        int logId = nextLog++;
        adLogs.put(logId, false);
        return ok(new JSONObject().put("ad_id", adId).put("log_id", logId));
    }

    private JSONObject videoAdSuccess(String logId) throws JSONException {
        Integer id = logId.matches("\\d+") ? Integer.valueOf(logId) : null;
        if (id == null || !adLogs.containsKey(id)) {
            return fail(1, "广告记录不存在");
        }
        adLogs.put(id, true);
        return ok(new JSONObject());
    }

    private Account account(String userName) {
        Account account = accounts.get(userName);
        if (account == null) {
            account = new Account();
            account.uid = nextUid++;
            account.userName = userName;
            accounts.put(userName, account);
        }
        return account;
    }

    private JSONObject login(Account account) throws JSONException {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account);
        return ok(userData(account, token, lastLoginTime(account)));
    }

    /** "0" on an account's first login, else the time (seconds) of the login before. */
    private static String lastLoginTime(Account account) {
        String last = account.lastLogin == 0 ? "0" : String.valueOf(account.lastLogin);
        account.lastLogin = System.currentTimeMillis() / 1000;
        return last;
    }

    private static JSONObject userData(Account account, String token, String lastLoginTime) throws JSONException {
        return new JSONObject()
                .put("uid", account.uid)
                .put("userName", account.userName)
                .put("token", token)
                .put("age", account.age)
                .put("lastLoginTime", lastLoginTime);
    }

    private static String token(Map<String, String> p, String auth) {
        String token = p.getOrDefault("token", "");
        return token.isEmpty() ? auth : token;
    }

    private String page(String name, Map<String, String> p) {
        String title;
        String text;
        switch (name) {
            case "agreement":
                title = "用户协议";
                text = "使用本游戏服务即表示您同意本用户协议。";
                break;
            case "privacy":
                title = "隐私政策";
                text = "我们仅为提供游戏服务收集必要的信息。";
                break;
            case "kefu":
                title = "客服中心";
                text = "如有问题请在此留言，客服会尽快回复。";
                break;
            case "pay":
                Order order = orders.get(p.getOrDefault("order_no", ""));
                title = "支付";
                text = order == null ? "订单不存在"
                        : "订单 " + order.orderNo + "：" + escape(order.productName)
                        + "，金额 " + (Long.parseLong(order.money) / 100.0) + " 元"
                        + (order.paid ? "（已支付）" : "（待支付）");
                break;
            default:
                title = "404";
                text = "页面不存在";
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h3>" + title + "</h3><p>" + text + "</p></body></html>";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("code", 0).put("data", data);
    }

    private static JSONObject fail(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }
}
