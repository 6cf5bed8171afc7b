/*
 * Stand-in for the game's servers: update.example (version and game files), login.sdk.example
 * (accounts and tokens), plugin.sdk.example (activation), updates.example (athena resources) and
 * collector.example (data collection). One HTTPS server on 127.0.0.1:443, routed by the Host
 * header; the JVM reaches it through jdk.net.hosts.file and trusts it through
 * javax.net.ssl.trustStore, whose key store is also the server's own.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {
    private static final String PLUGIN_HOST = "https://plugin.sdk.example";
    private static final String UPDATES_HOST = "https://updates.example";
    private static final Pattern ATHENA_PATH = Pattern.compile("/upload/prod/([^/]+)/base_res/([^/]+)");

    // Robolectric loads test classes in class loaders of its own. Every other copy of this class
    // hands its calls to the copy of the JVM's class loader, so one server and one state serve all.
    private static final Class<?> MAIN = mainCopy();
    private static final boolean IS_MAIN = MAIN == StandInServer.class;

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final AtomicInteger NEXT_UID = new AtomicInteger(10000);

    private static boolean started;
    private static volatile long version = 1005;
    private static volatile boolean down;
    private static volatile File resDir = fileProperty("stub.res.dir");
    private static volatile File athenaDir = fileProperty("stub.athena.dir");
    private static final Set<String> activationCodes = ConcurrentHashMap.newKeySet();
    private static final Set<String> activated = ConcurrentHashMap.newKeySet();
    private static final Map<String, String> passwordMd5s = new ConcurrentHashMap<>();
    private static final Map<String, String> uids = new ConcurrentHashMap<>();
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();
    private static final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    private static final Map<String, String> sentCodes = new ConcurrentHashMap<>();
    private static final List<Map<String, String>> collected = Collections.synchronizedList(new ArrayList<>());

    private StandInServer() {
    }

    /** Starts the server once per JVM; later calls do nothing. */
    public static synchronized void start() {
        if (!IS_MAIN) {
            onMain("start");
            return;
        }
        if (started) {
            return;
        }
        try {
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
                keyStore.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/", StandInServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread thread = new Thread(r, "StandInServer");
                thread.setDaemon(true);
                return thread;
            }));
            // Started from a daemon thread, so the server's own thread is a daemon too and never
            // keeps the JVM alive.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            started = true;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server not started", e);
        }
    }

    /** Back to the defaults: version 1005, up, folders from stub.res.dir / stub.athena.dir, no state. */
    public static void reset() {
        if (!IS_MAIN) {
            onMain("reset");
            return;
        }
        version = 1005;
        down = false;
        resDir = fileProperty("stub.res.dir");
        athenaDir = fileProperty("stub.athena.dir");
        activationCodes.clear();
        activated.clear();
        passwordMd5s.clear();
        uids.clear();
        tokens.clear();
        accessTokens.clear();
        sentCodes.clear();
        collected.clear();
    }

    /** While down, every request is answered 503, as servers out of service answer. */
    public static void setDown(boolean isDown) {
        if (!IS_MAIN) {
            onMain("setDown", isDown);
            return;
        }
        down = isDown;
    }

    /** The number update.example serves as /res/android/version.txt. */
    public static void setVersion(long number) {
        if (!IS_MAIN) {
            onMain("setVersion", number);
            return;
        }
        version = number;
    }

    /** The folder served as /res/: /res/<spec>/<file> is <dir>/<spec>/<file>. */
    public static void setResDir(File dir) {
        if (!IS_MAIN) {
            onMain("setResDir", dir);
            return;
        }
        resDir = dir;
    }

    /** Athena resources: every folder <dir>/<gameId>/<actId>/ is one act, served zipped. */
    public static void setAthenaDir(File dir) {
        if (!IS_MAIN) {
            onMain("setAthenaDir", dir);
            return;
        }
        athenaDir = dir;
    }

    /** The activation codes /v1/active/do accepts (replacing the earlier ones). */
    public static void setActivationCodes(String... codes) {
        if (!IS_MAIN) {
            onMain("setActivationCodes", (Object) codes);
            return;
        }
        activationCodes.clear();
        activationCodes.addAll(Arrays.asList(codes));
    }

    /** An account /v1/auth/account accepts with this password. */
    public static void addAccount(String account, String password) {
        if (!IS_MAIN) {
            onMain("addAccount", account, password);
            return;
        }
        passwordMd5s.put(account, md5(password));
    }

    /** The last sms/voice code sent to this phone number, or null. */
    public static String sentCode(String phone) {
        if (!IS_MAIN) {
            return (String) onMain("sentCode", phone);
        }
        return sentCodes.get(phone);
    }

    /** The parameters of every /collect request so far. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, String>> collected() {
        if (!IS_MAIN) {
            return (List<Map<String, String>>) onMain("collected");
        }
        synchronized (collected) {
            return new ArrayList<>(collected);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod())) {
                params.putAll(parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            if (down) {
                send(ex, 503, "text/plain", "service unavailable");
                return;
            }
            switch (host) {
                case "update.example":
                    update(ex, path);
                    break;
                case "login.sdk.example":
                    login(ex, path, params);
                    break;
                case "plugin.sdk.example":
                    activation(ex, path, params);
                    break;
                case "updates.example":
                    athena(ex, path);
                    break;
                case "collector.example":
                    collect(ex, path, params);
                    break;
                default:
                    send(ex, 404, "text/plain", "unknown host " + host);
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", e.toString());
        } finally {
            ex.close();
        }
    }

    private static void update(HttpExchange ex, String path) throws IOException {
        if (path.equals("/res/android/version.txt")) {
            send(ex, 200, "text/plain", version + "\n");
        } else if (path.equals("/res/") || path.equals("/res")) {
            send(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>loading</title>"
                    + "</head><body><p id=\"loading\">loading... version " + version + "</p></body></html>");
        } else if (path.startsWith("/res/")) {
            sendFile(ex, inside(resDir, path.substring("/res/".length())));
        } else {
            send(ex, 404, "text/plain", "not found");
        }
    }

    private static void login(HttpExchange ex, String path, Map<String, String> p) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            fail(ex, 405, "POST only");
            return;
        }
        switch (path) {
            case "/v1/auth/account": {
                String md5 = passwordMd5s.get(p.getOrDefault("username", ""));
                if (md5 == null || !md5.equalsIgnoreCase(p.get("userpwd"))) {
                    fail(ex, 401, "账号或密码错误");
                } else {
                    loginAnswer(ex, p.get("username"));
                }
                break;
            }
            case "/v1/auth/mt":
                if (has(p, "username", "coordinate1", "coordinate2", "coordinate3")) {
                    loginAnswer(ex, p.get("username"));
                } else {
                    fail(ex, 400, "缺少参数");
                }
                break;
            case "/v1/auth/dba-token":
                if (has(p, "username", "token") && p.get("username").equals(tokens.get(p.get("token")))) {
                    loginAnswer(ex, p.get("username"));
                } else {
                    fail(ex, 401, "token无效");
                }
                break;
            case "/v1/auth/smcd":
                if (has(p, "uid", "access_token")) {
                    loginAnswer(ex, p.get("uid"));
                } else {
                    fail(ex, 400, "缺少参数");
                }
                break;
            case "/v1/common/send-mpcode":
            case "/v1/common/send-voice":
                if (has(p, "account")) {
                    sentCodes.put(p.get("account"), String.format("%06d", RANDOM.nextInt(1000000)));
                    send(ex, 200, "application/json", "{\"code\":0}");
                } else {
                    fail(ex, 400, "缺少手机号");
                }
                break;
            case "/v1/common/info-phone":
                codeLogin(ex, p.get("phonenum"), p.get("mpcode"));
                break;
            case "/v1/auth/phone":
                codeLogin(ex, p.get("username"), p.get("mpcode"));
                break;
            case "/v1/auth/access-token": {
                // The client signs md5(username.accessToken.t.uid) with the access token it was issued.
                String account = p.getOrDefault("username", "");
                String sign = md5(account + "." + p.get("accessToken") + "." + p.get("t") + "." + p.get("uid"));
                if (!account.equals(accessTokens.get(p.getOrDefault("accessToken", "")))
                        || !String.valueOf(p.get("uid")).equals(uids.get(account))) {
                    fail(ex, 401, "accessToken无效");
                } else if (!sign.equalsIgnoreCase(p.get("sign"))) {
                    fail(ex, 401, "签名错误");
                } else {
                    loginAnswer(ex, account);
                }
                break;
            }
            case "/v1/auth/3rd":
                if (has(p, "channel", "code")) {
                    loginAnswer(ex, p.get("channel") + "_" + md5(p.get("code")).substring(0, 12));
                } else {
                    fail(ex, 400, "授权失败");
                }
                break;
            default:
                fail(ex, 404, "not found");
        }
    }

    private static void codeLogin(HttpExchange ex, String phone, String code) throws IOException {
        if (phone != null && code != null && code.equals(sentCodes.get(phone))) {
            loginAnswer(ex, phone);
        } else {
            fail(ex, 401, "验证码错误");
        }
    }

    /** Issues a token and an access token to the account (its uid kept across logins). */
    private static void loginAnswer(HttpExchange ex, String account) throws IOException {
        String uid = uids.computeIfAbsent(account, a -> String.valueOf(NEXT_UID.incrementAndGet()));
        String token = newToken();
        String accessToken = newToken();
        tokens.put(token, account);
        accessTokens.put(accessToken, account);
        send(ex, 200, "application/json", "{\"code\":0,\"data\":{\"account\":" + quote(account) + ",\"uid\":" + quote(uid)
                + ",\"accessToken\":" + quote(accessToken) + ",\"token\":" + quote(token) + "}}");
    }

    private static void activation(HttpExchange ex, String path, Map<String, String> p) throws IOException {
        String user = p.get("game_id") + "/" + p.get("uid");
        if (path.equals("/v1/active/need")) {
            // status "1": activation needed, with the page that tells how to get a code.
            String info = activated.contains(user) ? "{\"status\":\"0\"}"
                    : "{\"status\":\"1\",\"url\":" + quote(PLUGIN_HOST + "/v1/active/code?game_id=" + p.get("game_id")) + "}";
            send(ex, 200, "application/json", "{\"code\":\"0\",\"info\":" + info + "}");
        } else if (path.equals("/v1/active/do")) {
            if (activated.contains(user)) {
                send(ex, 200, "application/json", "{\"code\":\"4\",\"info\":\"已激活\"}");
            } else if (activationCodes.contains(p.getOrDefault("cdkey", ""))) {
                activated.add(user);
                send(ex, 200, "application/json", "{\"code\":\"0\",\"info\":\"激活成功\"}");
            } else {
                send(ex, 200, "application/json", "{\"code\":\"1\",\"info\":\"激活码无效\"}");
            }
        } else {
            send(ex, 404, "text/plain", "not found");
        }
    }

    private static void athena(HttpExchange ex, String path) throws IOException {
        Matcher m = ATHENA_PATH.matcher(path);
        File gameDir = m.matches() ? inside(athenaDir, m.group(1)) : null;
        if (gameDir == null || !gameDir.isDirectory()) {
            send(ex, 404, "text/plain", "not found");
        } else if (m.group(2).equals("resources.json")) {
            StringBuilder list = new StringBuilder();
            File[] acts = gameDir.listFiles(File::isDirectory);
            Arrays.sort(acts);
            for (File act : acts) {
                list.append(list.length() == 0 ? "" : ",").append("{\"act_id\":").append(quote(act.getName()))
                        .append(",\"url\":").append(quote(UPDATES_HOST + "/upload/prod/" + m.group(1) + "/base_res/" + act.getName() + ".zip"))
                        .append(",\"md5\":").append(quote(md5(zip(act)))).append("}");
            }
            send(ex, 200, "application/json", "{\"code\":0,\"data\":{\"list\":[" + list + "]}}");
        } else {
            File act = m.group(2).endsWith(".zip") ? inside(gameDir, m.group(2).substring(0, m.group(2).length() - 4)) : null;
            if (act == null || !act.isDirectory()) {
                send(ex, 404, "text/plain", "not found");
            } else {
                send(ex, 200, "application/zip", zip(act));
            }
        }
    }

    private static void collect(HttpExchange ex, String path, Map<String, String> p) throws IOException {
        if (!path.equals("/collect")) {
            send(ex, 404, "text/plain", "not found");
        } else if (p.isEmpty()) {
            send(ex, 200, "application/json", "{\"code\":1,\"error\":\"no content\"}");
        } else {
            collected.add(p);
            send(ex, 200, "application/json", "{\"code\":0}");
        }
    }

    /** The folder's files as a zip, entries in name order and dated by the files, so equal folders give equal bytes. */
    private static byte[] zip(File dir) throws IOException {
        List<File> files = new ArrayList<>();
        listFiles(dir, files);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File file : files) {
                ZipEntry entry = new ZipEntry(dir.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/'));
                entry.setTime(file.lastModified());
                zip.putNextEntry(entry);
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static void listFiles(File dir, List<File> out) {
        File[] children = dir.listFiles();
        Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                listFiles(child, out);
            } else {
                out.add(child);
            }
        }
    }

    /** root/relative, or null when there is no root or the path leaves it. */
    private static File inside(File root, String relative) throws IOException {
        if (root == null) {
            return null;
        }
        File file = new File(root, relative).getCanonicalFile();
        return file.toPath().startsWith(root.getCanonicalFile().toPath()) ? file : null;
    }

    private static void sendFile(HttpExchange ex, File file) throws IOException {
        if (file == null || !file.isFile()) {
            send(ex, 404, "text/plain", "not found");
        } else {
            send(ex, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
        }
    }

    private static void fail(HttpExchange ex, int status, String detail) throws IOException {
        send(ex, status, "application/json", "{\"detail\":" + quote(detail) + "}");
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static boolean has(Map<String, String> p, String... names) {
        for (String name : names) {
            if (p.get(name) == null || p.get(name).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> map = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                map.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return map;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
            return text; // sent unencoded
        }
    }

    private static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : String.valueOf(text).toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }

    private static String newToken() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        return hex(bytes);
    }

    private static String md5(String text) {
        return md5(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(byte[] bytes) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) {
            out.append(String.format("%02x", b));
        }
        return out.toString();
    }

    private static File fileProperty(String name) {
        String value = System.getProperty(name);
        return value == null ? null : new File(value);
    }

    private static Class<?> mainCopy() {
        try {
            return Class.forName(StandInServer.class.getName(), true, ClassLoader.getSystemClassLoader());
        } catch (ClassNotFoundException e) {
            return StandInServer.class;
        }
    }

    private static Object onMain(String name, Object... args) {
        try {
            for (Method method : MAIN.getMethods()) {
                if (method.getName().equals(name)) {
                    return method.invoke(null, args);
                }
            }
            throw new NoSuchMethodException(name);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
