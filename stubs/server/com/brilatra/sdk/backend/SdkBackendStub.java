package com.brilatra.sdk.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the SDK's back end (a sign-in and billing service that is not part of this
 * project). An HTTPS server on 127.0.0.1:443, which the hosts file in stubs/ maps the SDK's
 * host names to; its key and certificate come from the key store that the build makes and the
 * test JVM also trusts (javax.net.ssl.keyStore, javax.net.ssl.trustStore). It checks each
 * request's sign (form fields in the order received, empty ones and "sign" left out, joined as
 * k=v&k=v, the app key appended, MD5) and answers from what the request carries: init gives the
 * app's data and the version offer a test has set (none by default), login gives a user id and a
 * token for the given name (with the transferred servers a test has set, none by default),
 * logout and role upload succeed. It never reports a payment.
 */
public final class SdkBackendStub {

    public static final int STATE_OK = 1;
    public static final int STATE_SIGN_ERROR = 1001;
    public static final int STATE_LOGIN_ERROR = 1002;

    private static final Map<String, String> APP_KEYS = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, String>> RECEIVED = new ConcurrentHashMap<>();
    private static volatile JsonObject versionOffer;
    private static volatile JsonArray transferredServers = new JsonArray();
    private static HttpsServer server;

    private SdkBackendStub() {
    }

    /** Starts the server once per class loader and registers the app's key. */
    public static synchronized void start(String appId, String appKey) throws IOException {
        APP_KEYS.put(appId, appKey);
        if (server == null) {
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(tls()));
            server.createContext("/", SdkBackendStub::handle);
            server.start();
        }
    }

    private static SSLContext tls() throws IOException {
        char[] password = System.getProperty("javax.net.ssl.keyStorePassword").toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.keyStore"))) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, password);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Sets the version offer the next init answers get; a null update type removes it. */
    public static void offerUpdate(Integer updateType, String versionName, String downloadUrl) {
        if (updateType == null) {
            versionOffer = null;
            return;
        }
        JsonObject version = new JsonObject();
        version.addProperty("updateType", updateType);
        version.addProperty("versionName", versionName);
        version.addProperty("downloadUrl", downloadUrl);
        versionOffer = version;
    }

    /** Sets the servers the next login answers list as transferred: ids and names in turn; none clears them. */
    public static void transferServers(String... idsAndNames) {
        JsonArray servers = new JsonArray();
        for (int i = 0; i + 1 < idsAndNames.length; i += 2) {
            JsonObject server = new JsonObject();
            server.addProperty("serverId", idsAndNames[i]);
            server.addProperty("serverName", idsAndNames[i + 1]);
            servers.add(server);
        }
        transferredServers = servers;
    }

    /** The form fields of the last request to a path such as "app/init.do", or null. */
    public static Map<String, String> lastRequest(String path) {
        return RECEIVED.get(path);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> fields = parseForm(readAll(exchange.getRequestBody()));
        JsonObject answer = new JsonObject();
        JsonObject data = new JsonObject();
        String appKey = APP_KEYS.get(String.valueOf(fields.get("appId")));
        if (!"app/init.do".equals(path) && !"user/login.do".equals(path)
                && !"user/logout.do".equals(path) && !"role/upload.do".equals(path)) {
            send(exchange, 404, "{}");
            return;
        }
        RECEIVED.put(path, fields);
        if (appKey == null || !md5(signString(fields) + appKey).equals(fields.get("sign"))) {
            answer.addProperty("state", STATE_SIGN_ERROR);
            answer.addProperty("msg", "签名错误");
        } else if ("user/login.do".equals(path) && (isEmpty(fields.get("account"))
                || (isEmpty(fields.get("password")) && isEmpty(fields.get("token"))))) {
            answer.addProperty("state", STATE_LOGIN_ERROR);
            answer.addProperty("msg", "账号或密码不能为空");
        } else {
            answer.addProperty("state", STATE_OK);
            answer.addProperty("msg", "success");
            if ("app/init.do".equals(path)) {
                data.addProperty("appId", fields.get("appId"));
                data.addProperty("open", false);
                if (versionOffer != null) {
                    data.add("version", versionOffer);
                }
            } else if ("user/login.do".equals(path)) {
                String account = fields.get("account");
                data.addProperty("userId", String.valueOf(Math.abs((long) account.hashCode())));
                data.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
                data.addProperty("mobile", account);
                if (transferredServers.size() > 0) {
                    data.add("servers", transferredServers);
                }
            }
            answer.add("data", data);
        }
        send(exchange, 200, answer.toString());
    }

    private static String signString(Map<String, String> fields) {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            if (!isEmpty(entry.getValue()) && !"sign".equals(entry.getKey())) {
                result.append(result.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return result.toString();
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
