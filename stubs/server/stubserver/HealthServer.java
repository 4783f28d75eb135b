// Stand-in for the app's own server, which can't be had here: a small HTTP server of the JDK that keeps
// its state in memory and answers the app's commands from that state, the request and the catalogue in
// stubs/server/data/*.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class HealthServer {

    /** One command of the server. */
    public interface Api {
        Object call(Request request) throws Exception;
    }

    public static final Gson GSON = new Gson();

    private final Map<String, Api> apis = new HashMap<>();
    private final Set<String> loginOnly = new HashSet<>();
    /** Uploaded and generated files, by the path they are served at. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Session id to the mobile number of its member. */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** Members by mobile number, and their passwords. */
    public final Map<String, JsonObject> members = new LinkedHashMap<>();
    final Map<String, String> passwords = new HashMap<>();
    /** The last SMS code sent to each number. */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** Catalogue content that the app only reads. */
    public final JsonObject data;
    public final KeyPair keys;
    private HttpServer http;
    private int nextId = 1000;

    public HealthServer(File dataFolder) throws Exception {
        data = new JsonObject();
        File[] parts = dataFolder.listFiles((dir, name) -> name.endsWith(".json"));
        java.util.Arrays.sort(parts);
        for (File part : parts) {
            JsonObject content = JsonParser.parseString(new String(Files.readAllBytes(part.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : content.entrySet()) {
                data.add(entry.getKey(), entry.getValue());
            }
        }
        for (Map.Entry<String, JsonElement> page : data.getAsJsonObject("pages").entrySet()) {
            files.put("page/" + page.getKey() + ".html", page.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keys = generator.generateKeyPair();
        AccountApi.register(this);
        ProfileApi.register(this);
        HealthApi.register(this);
        FitnessApi.register(this);
        CareApi.register(this);
        CommunityApi.register(this);
        StoreApi.register(this);
        MeApi.register(this);
    }

    public static void main(String[] args) throws Exception {
        HealthServer server = new HealthServer(new File("stubs/server/data"));
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("health.server=" + server.setting());
    }

    public HealthServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::exchange);
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** The address the app's commands go to; pictures are served below it too. */
    public String address() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/app/";
    }

    /** The app's setting "health.server": the address, then the public key the app encrypts its keys with. */
    public String setting() {
        return address() + " " + Crypto.hex(keys.getPublic().getEncoded());
    }

    public void on(String command, Api api) {
        if (apis.put(command, api) != null) {
            throw new IllegalStateException("two answers for " + command);
        }
    }

    /** A command that answers E90011 without a logged-in session. */
    public void onLogin(String command, Api api) {
        on(command, api);
        loginOnly.add(command);
    }

    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    /** Leaves a member an unread message of a kind (1 my, 2 system, 3 health), dated now. */
    public void leaveMessage(JsonObject member, int kind, String title, String content) {
        JsonObject message = new JsonObject();
        message.addProperty("id", newId());
        message.addProperty("kind", kind);
        message.addProperty("read", false);
        message.addProperty("title", title);
        message.addProperty("content", content);
        message.addProperty("inserttime", now());
        array(member, "messages").add(message);
    }

    public JsonArray catalogue(String name) {
        return data.getAsJsonArray(name);
    }

    public static JsonObject ok(Object data) {
        JsonObject reply = reply("0", "", "成功");
        if (data != null) {
            reply.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        }
        return reply;
    }

    public static JsonObject fail(String messageCode, String message) {
        return reply("1", messageCode, message);
    }

    private static JsonObject reply(String error, String messageCode, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("error", error);
        reply.addProperty("messageCode", messageCode);
        reply.addProperty("message", message);
        return reply;
    }

    /** The command of a request path: /app//member/doG010309i.do is member/doG010309i. */
    static String command(String path) {
        String command = path.replaceAll("/+", "/");
        if (command.startsWith("/app/")) {
            command = command.substring(5);
        }
        command = command.replaceAll("^/+", "");
        if (command.endsWith(".do")) {
            command = command.substring(0, command.length() - 3);
        }
        return command.replaceAll("\\.+$", "");
    }

    private void exchange(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            // A picture's address may carry options after "&" (e.g. "&thumbnail=1"): the file is the part before.
            String name = path.replaceAll("/+", "/").replaceAll("^/(app/)?", "").replaceAll("&.*", "");
            byte[] file = name.startsWith("img/") ? Picture.png(name) : files.get(name);
            if (file != null) {
                send(exchange, 200, "application/octet-stream", file);
                return;
            }
            Request request = new Request(this, command(path), exchange);
            Api api = apis.get(request.command);
            Object reply;
            if (api == null) {
                System.out.println("stub server: no command " + request.command);
                send(exchange, 404, "application/json", GSON.toJson(fail("E90404", "no command " + request.command)).getBytes(StandardCharsets.UTF_8));
                return;
            }
            synchronized (this) {
                if (loginOnly.contains(request.command) && request.member() == null) {
                    reply = fail("E90011", "未登录");
                } else {
                    reply = api.call(request);
                }
            }
            if (request.newSession != null) {
                exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + request.newSession + "; Path=/");
            }
            String body = reply instanceof String ? (String) reply : GSON.toJson(reply);
            send(exchange, 200, "application/json;charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "application/json", GSON.toJson(fail("E90500", String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Registers a member as new_register does, for tests that start logged out but registered. */
    public synchronized void registerForTest(String mobile, String password) {
        passwords.put(mobile, password);
        members.put(mobile, AccountApi.newMember(this, mobile));
    }

    /** Logs a member in on this request's session. */
    void login(Request request, String mobile) {
        request.newSession = UUID.randomUUID().toString();
        sessions.put(request.newSession, mobile);
        request.session = request.newSession;
    }

    /** The list of the given name in a member (or any object), made empty where it has none. */
    public static JsonArray array(JsonObject owner, String name) {
        if (!owner.has(name)) {
            owner.add(name, new JsonArray());
        }
        return owner.getAsJsonArray(name);
    }

    /** A field as text, "" where the object or the field is missing. */
    public static String str(JsonObject object, String name) {
        return object == null || !object.has(name) || object.get(name).isJsonNull() ? "" : object.get(name).getAsString();
    }

    /** The first object of the list whose field has the value, or null. */
    public static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            if (value.equals(str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The time now, as the app shows times. */
    public static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            try {
                into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
