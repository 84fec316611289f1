/*
 * Stand-in for the channel SDK's account and pay server behind Config.API_URL, which can't be had:
 * an HTTP server on 127.0.0.1 that keeps everything in memory. Each request is the form field
 * "params", encoded with the SDK's own AuthcodeUtils under Config.SIGN_KEY; each reply is
 * {code, message, data} encoded the same way and URL-encoded. It keeps accounts and passwords,
 * sub-accounts, sessions (the "auth" cookie), real-name, phone and mail bindings, captchas, roles
 * and orders, and serves the few web pages the SDK shows. A captcha is "sent" into SENT_CODES and
 * the log, in place of a text message or mail. No payment can be made here: orders stay unpaid
 * unless the store's purchase for one is reported. The public static fields are the operator's
 * settings.
 */
package server;

import com.cy.yyjia.sdk.constants.Config;
import com.cy.yyjia.sdk.utils.AuthcodeUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkServer {
    /** Shown after each login when not empty. */
    public static volatile String notice = "";
    /** Real name: "no" not asked, "tips" asked, "yes" required. */
    public static volatile String bindAuthentication = "yes";
    /** Phone binding, and mail binding: "no", "tips" (may be closed) or "yes". */
    public static volatile String bindPhone = "no";
    public static volatile String bindEmail = "no";
    public static volatile String floatBall = "yes";
    /** "yes" offers the tourist (quick) registration. */
    public static volatile String quickReg = "yes";
    /** Minutes between session checks; "0" is none. */
    public static volatile String checkloginTime = "0";
    /** The ways in which players may register and log in. */
    public static volatile String loginTypes = "account,phone,try,weixin,google,facebook";
    /** "iap": orders are paid in the store as the product goodsId; any other: on the pay page. */
    public static volatile String payType = "iap";
    /** Offer each player the coupon popup once. */
    public static volatile boolean offerCoupon = false;
    /** When not empty, the server is closed for upkeep and refuses every request with this message. */
    public static volatile String closed = "";
    /** Told to every live session at its next check: "" nothing, "logout", "close" or "tips". */
    public static volatile String control = "";
    public static volatile String controlTips = "";
    /** Captchas sent, by phone number or mail address: what the player would read. */
    public static final Map<String, String> SENT_CODES = new ConcurrentHashMap<>();

    private static final Random RANDOM = new Random();
    private static final List<String> THIRD_PARTY = Arrays.asList("weixin", "google", "facebook");
    private static final Map<String, User> users = new HashMap<>();
    private static final Map<String, String> sessions = new HashMap<>();
    private static final Map<String, String> devices = new HashMap<>();
    private static final Map<String, Order> orders = new HashMap<>();
    private static final Map<String, JSONObject> roles = new HashMap<>();
    private static final Set<String> couponShown = new HashSet<>();
    private static int lastId = 10000;
    private static String baseUrl;

    private static class User {
        String uid, userName, password, phone = "", email = "", realName = "", idCard = "", age = "";
        final JSONArray accounts = new JSONArray();
    }

    private static class Order {
        String orderId, accountId, status = "unpaid";
        JSONObject info;
    }

    /**
     * Starts the server once, on a free port, and returns its base URL, ending in "/".
     */
    public static synchronized String start() {
        if (baseUrl == null) {
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                server.createContext("/", SdkServer::handle);
                server.start();
                baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return baseUrl;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            String ac = query.getOrDefault("ac", "");
            if (exchange.getRequestURI().getPath().endsWith("index.php")) {
                page(exchange, ac, query.getOrDefault("op", ""));
                return;
            }
            String params = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getOrDefault("params", "");
            JSONObject reply;
            synchronized (SdkServer.class) {
                JSONObject request;
                try {
                    request = new JSONObject(AuthcodeUtils.authcodeDecode(params, Config.SIGN_KEY));
                } catch (JSONException e) {
                    request = null;
                }
                JSONObject info = request == null ? null : request.optJSONObject("info");
                if (ac.equals("pay") && info != null && !info.has("op")) {
                    send(exchange, "text/html; charset=utf-8", payPage(request).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                reply = request == null ? reply(1001, "the request does not decode", null) : answer(ac, request);
            }
            String body = URLEncoder.encode(AuthcodeUtils.authcodeEncode(reply.toString(), Config.SIGN_KEY), "UTF-8");
            send(exchange, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        }
    }

    private static JSONObject answer(String ac, JSONObject request) throws JSONException {
        JSONObject info = request.has("info") ? request.getJSONObject("info") : new JSONObject();
        JSONObject userInfo = request.has("userInfo") ? request.getJSONObject("userInfo") : new JSONObject();
        User user = sessionUser(request);
        if (!closed.isEmpty()) {
            return reply(1503, closed, null);
        }
        switch (ac) {
            case "version":
                return init(request, user);
            case "login":
                return login(userInfo);
            case "register":
                return register(userInfo);
            case "captcha":
                return captcha(info);
            case "forget":
                return forget(info);
            case "checklogin":
                return checkLogin(user).put("status", "1");
            case "notice":
                return reply(0, "", new JSONObject().put("content", notice));
            case "checkyhq":
                return reply(0, "", new JSONObject().put("showpopup", String.valueOf(offerCoupon && couponShown.add(info.optString("uid"))))
                        .put("dumpUrl", baseUrl + "index.php?ac=coupon").put("yhqPopupPic", baseUrl + "index.php?ac=couponpic"));
            default:
                break;
        }
        if (user == null) {
            return reply(1184, "please log in again", null);
        }
        if (ac.equals("pay")) {
            return pay(user, info);
        }
        if (!user.uid.equals(info.optString("uid"))) {
            return reply(1003, "this is not your account", null);
        }
        switch (ac) {
            case "account":
                return account(user, info);
            case "role":
                roles.put(user.uid + "|" + info.optString("server") + "|" + info.optString("roleId"), info);
                return reply(0, "role saved", null);
            case "idcard":
                return realName(user, info);
            case "user":
                return bind(user, info);
            default:
                return reply(1404, "unknown request " + ac, null);
        }
    }

    /**
     * The player of the session in the request's "auth" cookie, or null.
     */
    private static User sessionUser(JSONObject request) {
        JSONArray cookies = request.optJSONArray("cookies");
        for (int i = 0; cookies != null && i < cookies.length(); i++) {
            JSONObject cookie = cookies.optJSONObject(i);
            if (cookie != null && "auth".equals(cookie.optString("name"))) {
                String uid = sessions.get(cookie.optString("value"));
                return uid == null ? null : users.get(uid);
            }
        }
        return null;
    }

    /**
     * The settings, and the player: the session's, else this device's own account, made on its
     * first start.
     */
    private static JSONObject init(JSONObject request, User user) throws JSONException {
        if (user == null) {
            String device = request.getJSONObject("mobileInfo").optString("imei");
            user = users.get(devices.get(device));
            if (user == null) {
                user = newUser(null, Long.toHexString(RANDOM.nextLong()));
                devices.put(device, user.uid);
            }
        }
        JSONArray login = new JSONArray();
        for (String type : loginTypes.split(",")) {
            login.put(new JSONObject().put("type", type).put("appid", ""));
        }
        JSONObject baseInfo = new JSONObject().put("quickReg", quickReg).put("autoPass", "no")
                .put("notice", notice.isEmpty() ? "no" : "yes").put("noticeUrl", baseUrl + "index.php?ac=notice")
                .put("bindPhone", bindPhone).put("bindEmail", bindEmail).put("bindAuthentication", bindAuthentication)
                .put("floatBall", new JSONObject().put("status", floatBall)).put("quickName", "").put("checkloginTime", checkloginTime);
        JSONObject data = new JSONObject().put("isUpdate", "no").put("updateUrl", "")
                .put("agreement", baseUrl + "index.php?ac=agreement").put("privacyPolicy", baseUrl + "index.php?ac=privacy")
                .put("baseInfo", baseInfo).put("mobileAddr", new JSONArray().put(new JSONObject().put("area", "+86")))
                .put("share", new JSONArray()).put("login", login).put("payInfo", new JSONArray().put(new JSONObject().put("type", payType)))
                .put("userInfo", new JSONObject().put("uid", user.uid).put("userName", user.userName).put("idCard", user.idCard))
                .put("cookies", session(user));
        return reply(0, "", data);
    }

    /**
     * Checks the password. A login through WeChat, Google or Facebook is taken on the provider's
     * word, which a real server checks by its token: the player's first makes the account, and each
     * sets the account's password to the one the device sent with it.
     */
    private static JSONObject login(JSONObject userInfo) throws JSONException {
        String userName = userInfo.optString("userName");
        String password = userInfo.optString("password");
        User user = byContact(userName);
        if (user == null && !userName.isEmpty() && THIRD_PARTY.contains(userInfo.optString("regType"))) {
            user = newUser(userName, password);
        } else if (user != null && THIRD_PARTY.contains(userInfo.optString("regType"))) {
            user.password = password;
        }
        if (user == null || !user.password.equals(password)) {
            return reply(1002, "wrong user name or password", null);
        }
        JSONObject data = new JSONObject().put("cookies", session(user)).put("userInfo", new JSONObject()
                .put("uid", user.uid).put("userName", user.userName).put("realName", user.realName).put("idCard", user.idCard)
                .put("age", user.age).put("telphone", user.phone).put("email", user.email));
        return reply(0, "", data);
    }

    private static JSONObject register(JSONObject userInfo) throws JSONException {
        String userName = userInfo.optString("userName");
        String password = userInfo.optString("password");
        String regType = userInfo.optString("regType");
        if (!Arrays.asList(loginTypes.split(",")).contains(regType) || THIRD_PARTY.contains(regType)) {
            return reply(1009, "this way of registering is closed", null);
        }
        if (userName.isEmpty() || password.isEmpty()) {
            return reply(1005, "a user name and a password are needed", null);
        }
        if (byContact(userName) != null) {
            return reply(1006, userName + " is already registered", null);
        }
        if (regType.equals("phone") && !takeCode(userName, userInfo.optString("code"))) {
            return reply(1008, "wrong verification code", null);
        }
        User user = newUser(userName, password);
        if (regType.equals("phone")) {
            user.phone = userName;
        }
        return reply(0, "registered", new JSONObject().put("uid", user.uid).put("userName", userName));
    }

    private static JSONObject captcha(JSONObject info) throws JSONException {
        String contact = info.optString("contact");
        String codeType = info.optString("codeType");
        if (contact.isEmpty()) {
            return reply(1010, "a phone number or mail address is needed", null);
        }
        if (codeType.equals("reg") && byContact(contact) != null) {
            return reply(1006, contact + " is already registered", null);
        }
        if (codeType.equals("lostPasswd") && byContact(contact) == null) {
            return reply(1011, "no account has " + contact, null);
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        SENT_CODES.put(contact, code);
        System.out.println("SdkServer: verification code for " + contact + ": " + code);
        return reply(0, "the code was sent to " + contact, null);
    }

    private static JSONObject forget(JSONObject info) throws JSONException {
        User user = byContact(info.optString("contact"));
        if (user == null) {
            return reply(1011, "no account has " + info.optString("contact"), null);
        }
        if (!takeCode(info.optString("contact"), info.optString("code"))) {
            return reply(1008, "wrong verification code", null);
        }
        if (info.optString("password").isEmpty()) {
            return reply(1005, "a password is needed", null);
        }
        user.password = info.optString("password");
        return reply(0, "the password was changed", null);
    }

    private static JSONObject checkLogin(User user) throws JSONException {
        if (user == null) {
            return reply(1184, "please log in again", null);
        }
        String status = "";
        String tips = controlTips;
        if (!control.isEmpty()) {
            status = control;
        } else if (!bindAuthentication.equals("no") && user.idCard.isEmpty()) {
            status = "idcord";
            tips = "please verify your real name";
        } else if (!bindPhone.equals("no") && user.phone.isEmpty()) {
            status = "phone";
            tips = "please bind a phone number";
        }
        return reply(0, "", new JSONObject().put("status", status).put("tips", tips));
    }

    private static JSONObject account(User user, JSONObject info) throws JSONException {
        if (info.optString("op").equals("list")) {
            return reply(0, "", user.accounts);
        }
        if (info.optString("op").equals("add") && !info.optString("name").isEmpty()) {
            return reply(0, "sub-account added", addAccount(user, info.optString("name")));
        }
        return reply(1404, "unknown account request", null);
    }

    private static JSONObject realName(User user, JSONObject info) throws JSONException {
        String age = age(info.optString("idCard"));
        if (info.optString("realName").trim().isEmpty() || age == null) {
            return reply(1012, "the name or ID card number is not valid", null);
        }
        user.realName = info.optString("realName");
        user.idCard = info.optString("idCard");
        user.age = age;
        return reply(0, "verified", new JSONObject().put("age", age));
    }

    /**
     * The age for an 18-character ID card number with a good check character, else null.
     */
    private static String age(String idCard) {
        if (!idCard.matches("\\d{17}[\\dXx]")) {
            return null;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(idCard.charAt(17))) {
            return null;
        }
        try {
            LocalDate birth = LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return birth.isAfter(LocalDate.now()) ? null : String.valueOf(Period.between(birth, LocalDate.now()).getYears());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JSONObject bind(User user, JSONObject info) throws JSONException {
        String to = info.optString("to");
        String op = info.optString("op");
        if (!op.equals("phone") && !op.equals("email")) {
            return reply(1404, "unknown binding " + op, null);
        }
        User holder = byContact(to);
        if (holder != null && holder != user) {
            return reply(1006, to + " belongs to another account", null);
        }
        if (to.isEmpty() || !takeCode(to, info.optString("code"))) {
            return reply(1008, "wrong verification code", null);
        }
        if (op.equals("phone")) {
            user.phone = to;
        } else {
            user.email = to;
        }
        return reply(0, "bound", null);
    }

    /**
     * "order" takes the game's order for one of the player's sub-accounts; "payment" settles it
     * with the store's purchase for it.
     */
    private static JSONObject pay(User user, JSONObject info) throws JSONException {
        String op = info.optString("op");
        if (op.equals("order")) {
            JSONObject orderInfo = info.optJSONObject("orderInfo");
            if (!hasAccount(user, info.optString("uid"))) {
                return reply(1003, "this is not your account", null);
            }
            if (orderInfo == null || orderInfo.optString("cpOrderId").isEmpty() || orderInfo.optString("goodsId").isEmpty()
                    || !(orderInfo.optDouble("money", 0) > 0)) {
                return reply(1013, "the order is not valid", null);
            }
            Order order = new Order();
            order.orderId = "SO" + (++lastId);
            order.accountId = info.optString("uid");
            order.info = orderInfo;
            orders.put(order.orderId, order);
            return reply(0, "", new JSONObject().put("type", payType).put("orderInfo", new JSONObject()
                    .put("orderId", order.orderId).put("product_id", orderInfo.optString("goodsId"))
                    .put("cpOrderId", orderInfo.optString("cpOrderId")).put("money", orderInfo.optString("money"))));
        }
        if (op.equals("payment")) {
            JSONObject payment = info.optJSONObject("paymentInfo");
            Order order = payment == null ? null : orders.get(payment.optString("orderid"));
            if (order == null || !hasAccount(user, order.accountId)) {
                return reply(1014, "no such order", null);
            }
            String text = payment.optString("purchase");
            JSONObject purchase = new JSONObject(text.substring(Math.max(0, text.indexOf('{'))));
            if (purchase.optInt("purchaseState") != 1 || !order.orderId.equals(purchase.optString("obfuscatedAccountId"))
                    || !contains(purchase.optJSONArray("productIds"), null, order.info.optString("goodsId"))) {
                return reply(1015, "the purchase is not for this order", null);
            }
            order.status = "success";
            return reply(0, "", new JSONObject().put("cpOrderId", order.info.optString("cpOrderId")).put("status", order.status));
        }
        return reply(1404, "unknown pay request " + op, null);
    }

    /**
     * The pay page for the game's order, to which SdkPayActivity posts the order: no way of paying
     * is open here, so the page can only hand the order back unpaid.
     */
    private static String payPage(JSONObject request) {
        JSONObject info = request.optJSONObject("info");
        User user = sessionUser(request);
        Order found = null;
        for (Order order : orders.values()) {
            if (user != null && hasAccount(user, order.accountId) && order.accountId.equals(info.optString("uid"))
                    && order.info.optString("cpOrderId").equals(info.optString("cpOrderId"))) {
                found = order;
            }
        }
        String cpOrderId = info.optString("cpOrderId").replaceAll("[^\\w-]", "");
        String text = found == null ? "No such order." : escape(found.info.optString("goodsName")) + ": "
                + escape(found.info.optString("money")) + "<br>No way of paying is open.";
        return "<html><body><p>" + text + "</p><button onclick=\"SDK.payCompletion('fail','" + cpOrderId
                + "','not paid')\">Back</button></body></html>";
    }

    private static void page(HttpExchange exchange, String ac, String op) throws IOException {
        if (ac.equals("couponpic")) {
            BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 300; x++) {
                for (int y = 0; y < 200; y++) {
                    image.setRGB(x, y, 0xE8541C);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            send(exchange, "image/png", png.toByteArray());
            return;
        }
        String body;
        switch (ac) {
            case "agreement":
                body = "<h3>User agreement</h3><p>Play fair; keep your password to yourself.</p>";
                break;
            case "privacy":
                body = "<h3>Privacy policy</h3><p>The game keeps your account and device id to sign you in.</p>";
                break;
            case "notice":
                body = "<h3>Notice</h3><p>" + escape(notice) + "</p>";
                break;
            case "coupon":
                body = "<h3>Coupons</h3><p>No coupon is left.</p>";
                break;
            case "float":
                body = op.equals("logout") ? "<p>Logged out.</p>" : "<h3>My account</h3><p><a href=\"index.php?ac=float&op=logout\">Log out</a></p>"
                        + "<p><button onclick=\"SDK.onAccountLogoutAction()\">Switch account</button></p>";
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        send(exchange, "text/html; charset=utf-8", ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static User newUser(String userName, String password) throws JSONException {
        User user = new User();
        user.uid = String.valueOf(++lastId);
        user.userName = userName == null ? "yk" + user.uid : userName;
        user.password = password;
        users.put(user.uid, user);
        addAccount(user, user.userName);
        return user;
    }

    private static JSONObject addAccount(User user, String name) throws JSONException {
        JSONObject account = new JSONObject().put("id", String.valueOf(++lastId)).put("name", name);
        user.accounts.put(account);
        return account;
    }

    private static boolean hasAccount(User user, String accountId) {
        return contains(user.accounts, "id", accountId);
    }

    private static boolean contains(JSONArray list, String key, String value) {
        for (int i = 0; list != null && i < list.length(); i++) {
            Object item = list.opt(i);
            if (value.equals(item instanceof JSONObject ? ((JSONObject) item).optString(key) : String.valueOf(item))) {
                return true;
            }
        }
        return false;
    }

    /**
     * A new session for the player, as the reply's cookie list.
     */
    private static JSONArray session(User user) throws JSONException {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user.uid);
        return new JSONArray().put(new JSONObject().put("name", "auth").put("value", token));
    }

    /**
     * The player whose user name, phone or mail is contact.
     */
    private static User byContact(String contact) {
        for (User user : users.values()) {
            if (!contact.isEmpty() && (contact.equals(user.userName) || contact.equals(user.phone) || contact.equals(user.email))) {
                return user;
            }
        }
        return null;
    }

    /**
     * Whether code is the one last sent to contact; a right code is used up.
     */
    private static boolean takeCode(String contact, String code) {
        return !code.isEmpty() && SENT_CODES.remove(contact, code);
    }

    private static JSONObject reply(int code, String message, Object data) throws JSONException {
        return new JSONObject().put("code", code).put("message", message).put("data", data == null ? new JSONObject() : data);
    }

    /**
     * Form or query fields. The pay page's body carries the encoded params unescaped, so a value
     * without "%" is taken as it is.
     */
    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String value = pair.substring(eq + 1);
                fields.put(pair.substring(0, eq), value.contains("%") ? URLDecoder.decode(value, "UTF-8") : value);
            }
        }
        return fields;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
