package com.evrovo.wys.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app's backend server (which can't be had): a small JDK HTTP server on 127.0.0.1.
 * Every path answers the envelope HttpCallback parses ({success, code, msg, obj, attributes}), with
 * the obj/attributes read from data/&lt;path&gt;.json; a path without a data file answers 404.
 * Sign-in and register check and grow the user list of data/users.json (in memory only).
 * /files/&lt;path&gt; serves the bytes of files/&lt;path&gt;.
 */
public final class StubServer {
    private final HttpServer http;
    private final Path data;
    private final Path files;
    private final List<JSONObject> users = new CopyOnWriteArrayList<>();
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final Map<String, Integer> statuses = new ConcurrentHashMap<>();

    private StubServer(int port, Path data, Path files) throws IOException {
        this.data = data.toAbsolutePath().normalize();
        this.files = files.toAbsolutePath().normalize();
        Path userFile = this.data.resolve("users.json");
        if (Files.isRegularFile(userFile)) {
            for (Object o : JSON.parseArray(Files.readString(userFile))) users.add((JSONObject) o);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", ex -> {
            try {
                handle(ex);
            } catch (Exception e) {
                send(ex, 500, new byte[0], null);
            } finally {
                ex.close();
            }
        });
        http.start();
    }

    /** Starts a server on port (0 = a free port) with the given data and files folders. */
    public static StubServer start(int port, Path dataDir, Path filesDir) throws IOException {
        return new StubServer(port, dataDir, filesDir);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Tests: the path answers this raw body from now on (null clears it). */
    public void answer(String path, String body) {
        if (body == null) answers.remove(key(path));
        else answers.put(key(path), body);
    }

    /** Tests: the path answers this HTTP status with an empty body from now on (0 clears it). */
    public void status(String path, int httpStatus) {
        if (httpStatus <= 0) statuses.remove(key(path));
        else statuses.put(key(path), httpStatus);
    }

    private static String key(String path) {
        return path.replaceFirst("^/+", "");
    }

    private void handle(HttpExchange ex) throws IOException {
        // Through the JVM proxy the request line is absolute (http://host/...): take the path only.
        String path = key(ex.getRequestURI().getPath());
        Integer status = statuses.get(path);
        if (status != null) {
            send(ex, status, new byte[0], null);
        } else if (answers.containsKey(path)) {
            send(ex, 200, answers.get(path).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } else if (path.startsWith("files/")) {
            Path f = files.resolve(path.substring(6)).normalize();
            if (!f.startsWith(files) || !Files.isRegularFile(f)) {
                send(ex, 404, new byte[0], null);
            } else {
                String type = URLConnection.guessContentTypeFromName(f.getFileName().toString());
                send(ex, 200, Files.readAllBytes(f), type != null ? type : "application/octet-stream");
            }
        } else {
            JSONObject reply = route(path, params(ex));
            if (reply == null) send(ex, 404, new byte[0], null);
            else send(ex, 200, reply.toJSONString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }
    }

    /** The envelope for a path, or null for 404. */
    private JSONObject route(String path, Map<String, String> p) throws IOException {
        switch (path) {
            case "phone/login":
            case "phone/login/loginValidate":
                return login(p.get("username"), p.get("password"), path.endsWith("loginValidate"));
            case "register":
                return register(p);
            case "users":
                return null;
        }
        // The server's "用户不存在" rule: a given user id must be a known one.
        String uid = p.containsKey("userId") && !p.get("userId").isEmpty() ? p.get("userId") : p.get("puserId");
        if (uid != null && !uid.isEmpty() && find("uid", uid) == null) return fail("noUser");
        Path f = data.resolve(path + ".json").normalize();
        if (!f.startsWith(data) || !Files.isRegularFile(f)) return null;
        JSONObject reply = envelope();
        reply.putAll(JSON.parseObject(Files.readString(f)));
        return reply;
    }

    private JSONObject login(String name, String password, boolean validate) {
        JSONObject user = find("loginName", name);
        if (user == null) return fail("loginname_notexsits");
        if (!user.getString("password").equals(password)) return fail("password_error");
        JSONObject reply = envelope();
        reply.put("obj", open(user));
        // LoginModel reads the user from attributes after phone/login, and DuoDianLogin from
        // attributes after loginValidate.
        reply.put("attributes", validate ? JSON.parseObject("{\"DuoDianLogin\":false}") : open(user));
        return reply;
    }

    private synchronized JSONObject register(Map<String, String> p) {
        String name = p.get("username");
        if (name == null || name.isEmpty() || p.get("password") == null) return fail("notFullParams");
        if (find("loginName", name) != null) return fail("loginname_exsits");
        JSONObject user = new JSONObject(true);
        user.put("uid", UUID.randomUUID().toString().replace("-", ""));
        user.put("loginName", name);
        user.put("password", p.get("password"));
        user.put("name", name);
        String type = p.get("userType");
        user.put("type", type != null && type.matches("\\d+") ? Integer.parseInt(type) : 1);
        user.put("phone", name.matches("\\d{11}") ? name : "");
        user.put("email", "");
        user.put("photo", "");
        users.add(user);
        JSONObject reply = envelope();
        reply.put("obj", open(user));
        return reply;
    }

    private JSONObject find(String field, String value) {
        for (JSONObject u : users) if (value != null && value.equals(u.getString(field))) return u;
        return null;
    }

    /** A copy of the user without its password. */
    private static JSONObject open(JSONObject user) {
        JSONObject copy = new JSONObject(true);
        copy.putAll(user);
        copy.remove("password");
        return copy;
    }

    private static JSONObject envelope() {
        JSONObject reply = new JSONObject(true);
        reply.put("success", true);
        reply.put("code", "0");
        reply.put("msg", "");
        reply.put("obj", null);
        reply.put("attributes", null);
        return reply;
    }

    private static JSONObject fail(String msg) {
        JSONObject reply = envelope();
        reply.put("success", false);
        reply.put("code", "1");
        reply.put("msg", msg);
        return reply;
    }

    /** Query parameters, then form-urlencoded or multipart fields (file parts are skipped). */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        decodeForm(ex.getRequestURI().getRawQuery(), p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || body.length == 0) return p;
        if (type.startsWith("application/x-www-form-urlencoded")) {
            decodeForm(new String(body, StandardCharsets.ISO_8859_1), p);
        } else if (type.startsWith("multipart/") && type.contains("boundary=")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0];
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split(boundary)) {
                int head = part.indexOf("\r\n\r\n");
                int at = part.indexOf("name=\"");
                if (head < 0 || at < 0 || at > head || part.substring(0, head).contains("filename=")) continue;
                String name = part.substring(at + 6, part.indexOf('"', at + 6));
                String value = part.substring(head + 4).replaceFirst("\r\n$", "");
                value = new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                // A JSON converter sends a string part quoted.
                if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) value = value.substring(1, value.length() - 1);
                p.put(name, value);
            }
        }
        return p;
    }

    private static void decodeForm(String form, Map<String, String> p) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** Runs the server for ./start: port args[0] (default 8765), folders under stubs/server. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        StubServer server = start(port, Paths.get("stubs/server/data"), Paths.get("stubs/server/files"));
        System.out.println("stub server on http://127.0.0.1:" + server.port() + "/");
    }
}
