/*
 * Stand-in for the hosts this SDK talks to and that can't be had here: the vendor's user, pay and
 * ad servers (api.sdkvendor.example, adapi.sdkvendor.example) and WeChat's OAuth endpoints
 * (api.weixin.qq.com). It is not those services: one small in-process HTTPS server on
 * 127.0.0.1:443, reached through the JVM's hosts file and trust store (see pom.xml), that checks
 * each request's signature and computes its answer from the request and its own state. Orders are
 * recorded unpaid: nothing here takes a payment.
 */
package com.normerex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    private static StubServer instance;

    // the registered game and WeChat app, and the server's settings
    public String appId = "1001";
    public String appSecret = "client-secret";
    public String serverSecret = "server-secret";
    public String wxAppId = "wx5f1a2b3c";
    public String wxAppSecret = "wx-secret";
    public boolean requireRealName;
    public String loginPlatforms = "vxinyou,weixin,qq";
    public String payPlatforms = "alipay,weixin,unionpay";
    public boolean adFails;
    public int latestVersionCode;
    public int updateMode = 3;
    public byte[] apk = new byte[0];

    private final Map<String, Map<String, String>> users = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> wxRefreshTokens = new HashMap<>();
    private final Set<String> wxCodes = new HashSet<>();
    private final Map<String, Map<String, String>> orders = new HashMap<>();
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();
    private int counter;

    public static synchronized StubServer start() throws Exception {
        if (instance == null) {
            instance = new StubServer();
            instance.listen();
        }
        instance.reset();
        return instance;
    }

    public synchronized void reset() {
        StubServer fresh = new StubServer();
        requireRealName = fresh.requireRealName;
        loginPlatforms = fresh.loginPlatforms;
        payPlatforms = fresh.payPlatforms;
        adFails = fresh.adFails;
        latestVersionCode = fresh.latestVersionCode;
        updateMode = fresh.updateMode;
        apk = fresh.apk;
        users.clear();
        tokens.clear();
        wxRefreshTokens.clear();
        wxCodes.clear();
        orders.clear();
        received.clear();
    }

    /** The requests received at a path (such as "/user/api/login"), decoded, oldest first. */
    public synchronized List<Map<String, String>> received(String path) {
        List<Map<String, String>> list = received.get(path);
        return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<>(list);
    }

    public synchronized Map<String, String> order(String tradeNo) {
        return orders.get(tradeNo);
    }

    /** The username a token was issued to, or null. */
    public synchronized String userOf(String token) {
        return tokens.get(token);
    }

    public synchronized Map<String, String> user(String username) {
        return users.get(username);
    }

    private void listen() throws Exception {
        char[] password = System.getProperty("stub.password").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body;
            if (path.equals("/download/update.apk")) {
                synchronized (this) {
                    receivedAt(path).add(new HashMap<String, String>());
                }
                body = apk;
            } else {
                String form = "GET".equals(exchange.getRequestMethod())
                        ? exchange.getRequestURI().getRawQuery() : new String(readAll(exchange.getRequestBody()), "UTF-8");
                Map<String, String> params = decode(form);
                body = answer(path, params).toString().getBytes("UTF-8");
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.close();
        }
    }

    private synchronized JSONObject answer(String path, Map<String, String> params) throws Exception {
        if (path.startsWith("/game/")) {
            params = decodeAdData(params);
            if (params == null) {
                return error(1001, "sign error");
            }
        }
        receivedAt(path).add(params);
        switch (path) {
            case "/sns/oauth2/access_token":
                if (!wxAppId.equals(params.get("appid")) || !wxAppSecret.equals(params.get("secret"))
                        || isEmpty(params.get("code")) || !wxCodes.add(params.get("code"))) {
                    return new JSONObject().put("errcode", 40029).put("errmsg", "invalid code");
                }
                // The openid is derived from the code, so every new code yields a new openid;
                // WeChat gives the same openid for the same user and app, whatever code the login
                // produced.
                return wxTokens("openid_" + md5(params.get("code")).substring(0, 12));
            case "/sns/oauth2/refresh_token":
                String openId = wxRefreshTokens.remove(params.get("refresh_token"));
                if (!wxAppId.equals(params.get("appid")) || openId == null) {
                    return new JSONObject().put("errcode", 40030).put("errmsg", "invalid refresh_token");
                }
                return wxTokens(openId);
            case "/game/index/index/":
                return adFails ? error(500, "ad server busy") : ok();
            case "/game/package/check":
                return ok().put("data", new JSONObject().put("latest_version_code", latestVersionCode)
                        .put("update_text", "version " + latestVersionCode)
                        .put("download_url", "https://adapi.sdkvendor.example/download/update.apk")
                        .put("update_mode", updateMode));
            case "/user/api/info":
                if (!params.getOrDefault("sign", "").equals(sign(params, "&app_server_secret=" + serverSecret))) {
                    return error(1001, "sign error");
                }
                String owner = tokens.get(params.get("access_token"));
                return owner == null ? error(1002, "access_token invalid")
                        : ok().put("data", new JSONObject().put("username", owner).put("open_id", params.get("open_id")));
            default:
                break;
        }
        if (!params.getOrDefault("sign", "").equals(sign(params, "&app_client_secret=" + appSecret))) {
            return error(1001, "sign error");
        }
        switch (path) {
            case "/user/api/sdk_config":
                return ok().put("user_config", new JSONObject().put("login_platform", new JSONArray(loginPlatforms.split(","))));
            case "/user/api/reg":
                if (users.containsKey(params.get("username"))) {
                    return error(1003, "username exists");
                }
                return signedIn(storeUser(params.get("username"), params.get("password")), null);
            case "/user/api/login":
                Map<String, String> user = users.get(params.get("username"));
                if (user == null || !user.get("password").equals(params.get("password"))) {
                    return error(1004, "username or password wrong");
                }
                return signedIn(user, null);
            case "/user/api/guest":
                String guestPassword = Long.toString(System.nanoTime() % 100000000L, 36) + (++counter);
                return signedIn(storeUser("guest_1" + (100000 + counter), md5(guestPassword)), guestPassword);
            case "/user/api/check_token":
                Map<String, String> tokenUser = users.get(tokens.get(params.get("access_token")));
                return tokenUser == null ? error(1002, "access_token invalid") : realName(ok(), tokenUser);
            case "/user/api/bind_id_card":
                Map<String, String> binding = users.get(tokens.get(params.get("access_token")));
                if (binding == null) {
                    return error(1002, "access_token invalid");
                }
                binding.put("truename", params.get("truename"));
                binding.put("id_card_no", params.get("id_card_no"));
                return ok();
            case "/user/helper/sdk_log":
            case "/user/device/android":
                return ok();
            case "/pay/api/sdk_config":
                return ok().put("pay_config", new JSONObject().put("platform", payPlatforms));
            case "/pay/api/order":
                if (!tokens.containsKey(params.get("access_token"))) {
                    return error(1002, "access_token invalid");
                }
                return createOrder(params);
            default:
                return error(404, "no such api " + path);
        }
    }

    private List<Map<String, String>> receivedAt(String path) {
        List<Map<String, String>> list = received.get(path);
        if (list == null) {
            received.put(path, list = new ArrayList<>());
        }
        return list;
    }

    private JSONObject createOrder(Map<String, String> params) throws Exception {
        String tradeNo = "T" + System.currentTimeMillis() + (++counter);
        Map<String, String> order = new HashMap<>(params);
        order.put("trade_no", tradeNo);
        order.put("paid", "0");
        orders.put(tradeNo, order);
        JSONObject result = ok().put("trade_no", tradeNo);
        switch (params.getOrDefault("pay_platform", "")) {
            case "alipay":
                return result.put("pay_params_str", "out_trade_no=\"" + tradeNo + "\"&subject=\""
                        + params.get("order_name") + "\"&total_fee=\"" + params.get("order_money") + "\"&sign=\""
                        + md5(tradeNo + params.get("order_money") + appSecret) + "\"");
            case "weixin":
                String nonce = md5(tradeNo).substring(0, 16);
                String timestamp = Long.toString(System.currentTimeMillis() / 1000);
                return result.put("pay_params", new JSONObject().put("partnerid", "1900000109")
                        .put("prepayid", "wx" + tradeNo).put("noncestr", nonce).put("timestamp", timestamp)
                        .put("package", "Sign=WXPay")
                        .put("sign", md5("noncestr=" + nonce + "&prepayid=wx" + tradeNo + "&timestamp=" + timestamp + wxAppSecret)));
            case "unionpay":
                return result.put("pay_params", new JSONObject().put("tn", "TN" + tradeNo));
            default:
                orders.remove(tradeNo);
                return error(1005, "pay_platform not supported");
        }
    }

    /** For tests: a registered user, as api/reg would store it. */
    public synchronized void addUser(String username, String password) {
        storeUser(username, md5(password));
    }

    private Map<String, String> storeUser(String username, String passwordMd5) {
        Map<String, String> user = new HashMap<>();
        user.put("username", username);
        user.put("password", passwordMd5);
        users.put(username, user);
        return user;
    }

    private JSONObject signedIn(Map<String, String> user, String plainPassword) throws Exception {
        String token = md5(user.get("username") + System.nanoTime() + (++counter));
        tokens.put(token, user.get("username"));
        JSONObject result = ok().put("access_token", token).put("username", user.get("username"))
                .put("bind_mobile", 0).put("bind_email", 0);
        if (plainPassword != null) {
            result.put("password", plainPassword);
        }
        return realName(result, user);
    }

    private JSONObject realName(JSONObject result, Map<String, String> user) throws Exception {
        return result.put("set_id_card", requireRealName ? 1 : 0).put("bind_id_card", user.containsKey("id_card_no") ? 1 : 0);
    }

    private JSONObject wxTokens(String openId) throws Exception {
        String refreshToken = "wx_rt_" + md5(openId + System.nanoTime());
        wxRefreshTokens.put(refreshToken, openId);
        return new JSONObject().put("access_token", "wx_at_" + md5(refreshToken)).put("expires_in", 7200)
                .put("refresh_token", refreshToken).put("openid", openId).put("scope", "snsapi_userinfo");
    }

    /** The ad API's data field: Base64 of key=value pairs, signed with MD5(data + salt); null if the sign is wrong. */
    private static Map<String, String> decodeAdData(Map<String, String> params) throws Exception {
        String data = params.getOrDefault("data", "");
        if (!md5(data + "YOUR_SIGN_SALT").equals(params.get("sign"))) {
            return null;
        }
        Map<String, String> fields = new HashMap<>();
        for (String pair : new String(Base64.getMimeDecoder().decode(data), "UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            fields.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return fields;
    }

    /** The SDK's signature: non-empty parameters but sign, sorted by key, joined, plus the secret, MD5. */
    private static String sign(Map<String, String> params, String secretPart) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!e.getKey().equals("sign") && !isEmpty(e.getValue())) {
                sb.append('&').append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return md5(sb.substring(Math.min(1, sb.length())) + secretPart);
    }

    private static Map<String, String> decode(String form) throws Exception {
        Map<String, String> params = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("success", true);
    }

    private static JSONObject error(int code, String message) throws Exception {
        return new JSONObject().put("success", false).put("message", message).put("error_code", code);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buff = new byte[4096];
        int len;
        while ((len = in.read(buff)) != -1) {
            bos.write(buff, 0, len);
        }
        return bos.toByteArray();
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
