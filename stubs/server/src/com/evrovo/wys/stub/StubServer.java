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
import java.util.Random;
import java.util.Set;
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
    private final Map<String, String> codes = new ConcurrentHashMap<>();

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
                byte[] bytes = Files.readAllBytes(f);
                // A download asks for a byte range ("bytes=0-0", "bytes=100-"): answer that part and the whole size.
                String range = ex.getRequestHeaders().getFirst("Range");
                if (range != null && range.matches("bytes=\\d+-\\d*") && bytes.length > 0) {
                    String[] r = range.substring(6).split("-", -1);
                    int from = Math.min(Integer.parseInt(r[0]), bytes.length - 1);
                    int to = r[1].isEmpty() ? bytes.length - 1 : Math.min(Integer.parseInt(r[1]), bytes.length - 1);
                    ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
                    send(ex, 206, java.util.Arrays.copyOfRange(bytes, from, to + 1), type != null ? type : "application/octet-stream");
                } else {
                    send(ex, 200, bytes, type != null ? type : "application/octet-stream");
                }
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
                return login(p.get("username"), p.get("password"), p.get("pageType"), path.endsWith("loginValidate"));
            case "register":
                return register(p);
            case "systemCheck/sendMsgCode":
                return sendCode(p.get("userPhoneNo"), p.get("codeType"));
            case "user/verifyResetPass":
            case "user/verifyResetManagePass":
                return resetPassword(p, path.endsWith("ManagePass"));
            case "phone/login/AssociatedLogin":
                return associatedLogin(p);
            case "user/changeManagePass":
            case "user/verifyManagePassword":
                return managePassword(p, path.endsWith("verifyManagePassword"));
            case "user/changePass":
                return changePassword(p);
            case "user/changeLoginPhone":
                return changeLoginPhone(p);
            case "clazz/get":
                return clazz(p.get("clazzNo"));
            case "systemCheck/checkAndroidVersion":
                return checkVersion(p.get("version"));
            case "users":
                return null;
            case "api/dictionary.php":
                return new Dictionary(data).iciba(p.get("w"));
            case "api/trans/vip/translate":
                return new Dictionary(data).baidu(p.get("q"), p.get("to"));
            case "shopBook/getBooks":
                return shopBooks(p);
            case "bookWYS/get":
                return bookWys(p.get("id"));
            case "exp/getModules":
                return modules(p.get("type"));
        }
        // The server's "用户不存在" rule: a given user id must be a known one.
        String uid = p.containsKey("userId") && !p.get("userId").isEmpty() ? p.get("userId") : p.get("puserId");
        if (uid != null && !uid.isEmpty() && find("uid", uid) == null) return fail("noUser");
        JSONObject contest = contestRule(path, uid, p);
        if (contest != null) return contest;
        JSONObject point = pointRule(path, uid, p);
        if (point != null) return point;
        if (path.matches("exp/(collectResourceAction|cancelUserCollection|getUserCollectResource|getModuleEntrys)")) return collection(path, uid, p.get("entryId"));
        Path f = data.resolve(path + ".json").normalize();
        if (!f.startsWith(data) || !Files.isRegularFile(f)) return null;
        JSONObject reply = envelope();
        reply.putAll(JSON.parseObject(Files.readString(f)));
        return reply;
    }

    /** Each user's points (from data/user/getSignInfo.json at first) and who signed in today, kept while it runs. */
    private final Map<String, Integer> points = new ConcurrentHashMap<>();
    private final Set<String> signed = ConcurrentHashMap.newKeySet();

    /**
     * Sign info shows the user's points and today's sign-in; point/updatePoint adds the rule's points (and signs in for
     * sign_in_day); product/exchange refuses goods dearer than the points (not_enough_point), else takes them off; the
     * record, exchange-log and goods lists answer the asked page. Null for other paths.
     */
    private JSONObject pointRule(String path, String uid, Map<String, String> p) throws IOException {
        if (!path.matches("user/getSignInfo|point/updatePoint|product/exchange|point/pointRecordlist|product/exchangeLog|product/listByType")) return null;
        JSONObject reply = envelope();
        reply.putAll(JSON.parseObject(Files.readString(data.resolve(path + ".json"))));
        if (path.matches("point/pointRecordlist|product/exchangeLog|product/listByType")) {
            // One page of the list: pageIndex counts from 1. The goods of a type are those product/list gives it.
            List<Object> list = reply.getJSONObject("obj").getJSONArray("list");
            if (path.equals("product/listByType")) {
                for (Object type : JSON.parseObject(Files.readString(data.resolve("product/list.json"))).getJSONArray("obj")) {
                    if (((JSONObject) type).getString("typeId").equals(p.get("typeId"))) list = ((JSONObject) type).getJSONArray("goods");
                }
                reply.getJSONObject("obj").put("count", list.size());
            }
            int size = Integer.parseInt(p.getOrDefault("pageSize", "20")), from = (Integer.parseInt(p.getOrDefault("pageIndex", "1")) - 1) * size;
            reply.getJSONObject("obj").put("list", list.subList(Math.min(from, list.size()), Math.min(from + size, list.size())));
            return reply;
        }
        JSONObject info = JSON.parseObject(Files.readString(data.resolve("user/getSignInfo.json"))).getJSONObject("attributes");
        int balance = points.computeIfAbsent(uid, k -> info.getIntValue("userPoint"));
        if (path.equals("user/getSignInfo")) {
            info.put("userPoint", balance);
            info.put("todaySign", signed.contains(uid));
            reply.put("attributes", info);
        } else if (path.equals("point/updatePoint")) {
            points.put(uid, balance + Integer.parseInt(reply.getString("obj")));
            if ("sign_in_day".equals(p.get("rule"))) signed.add(uid);
        } else {
            for (Object type : JSON.parseObject(Files.readString(data.resolve("product/list.json"))).getJSONArray("obj")) {
                for (Object goods : ((JSONObject) type).getJSONArray("goods")) {
                    JSONObject g = (JSONObject) goods;
                    if (!g.getString("id").equals(p.get("productId"))) continue;
                    if (g.getIntValue("point") > balance) return fail("not_enough_point");
                    points.put(uid, balance - g.getIntValue("point"));
                }
            }
        }
        return reply;
    }

    /** Answers the latest version of data/systemCheck/checkAndroidVersion.json; isneedupdate "N" when the app's is not older. */
    private JSONObject checkVersion(String version) throws IOException {
        JSONObject reply = envelope();
        reply.putAll(JSON.parseObject(Files.readString(data.resolve("systemCheck/checkAndroidVersion.json"))));
        JSONObject latest = reply.getJSONObject("attributes");
        String[] have = String.valueOf(version).split("\\."), want = latest.getString("version").split("\\.");
        int cmp = 0;
        for (int i = 0; i < Math.max(have.length, want.length) && cmp == 0; i++) {
            cmp = Integer.compare(i < want.length ? Integer.parseInt(want[i]) : 0, i < have.length && have[i].matches("\\d+") ? Integer.parseInt(have[i]) : 0);
        }
        latest.put("isneedupdate", cmp > 0 ? "Y" : "N");
        return reply;
    }

    /** Each user's collected video ids (exp/*), kept while it runs: collecting one twice is refused. */
    private final Map<String, Set<String>> collected = new ConcurrentHashMap<>();

    /** Collect, uncollect, or a video list (exp/getModuleEntrys) marked collectStatus; getUserCollectResource keeps the collected ones. */
    private JSONObject collection(String path, String uid, String entryId) throws IOException {
        Set<String> ids = collected.computeIfAbsent(String.valueOf(uid), k -> ConcurrentHashMap.newKeySet());
        if (path.endsWith("collectResourceAction")) return ids.add(entryId) ? envelope() : fail("entry_exsits");
        if (path.endsWith("cancelUserCollection")) return ids.remove(entryId) ? envelope() : fail("not_exists");
        // The video list answers its page in attributes, the collection in obj.
        JSONObject page = JSON.parseObject(Files.readString(data.resolve("exp/getModuleEntrys.json"))).getJSONObject("attributes");
        page.getJSONArray("list").removeIf(o -> {
            ((JSONObject) o).put("collectStatus", ids.contains(((JSONObject) o).getString("id")));
            return path.endsWith("getUserCollectResource") && !ids.contains(((JSONObject) o).getString("id"));
        });
        page.put("count", page.getJSONArray("list").size());
        JSONObject reply = envelope();
        reply.put(path.endsWith("getUserCollectResource") ? "obj" : "attributes", page);
        return reply;
    }

    /** Users who signed up for a dubbing show (user id + activity id), kept while it runs. */
    private final Set<String> joined = ConcurrentHashMap.newKeySet();
    /** The dubbing submitted for each entry (statistics id), as the app sent it. */
    private final Map<String, String> submitted = new ConcurrentHashMap<>();

    /**
     * Dubbing show and writing contest: sign-up (statistics only after it), the submitted dubbing of an entry, lists
     * filtered by searchKey, city and grade, a work's detail from the list, and uploads answered with their storage
     * path. Null for other paths.
     */
    private JSONObject contestRule(String path, String uid, Map<String, String> p) throws IOException {
        JSONObject reply;
        switch (path) {
            case "dubbingShow/join":
                joined.add(uid + "/" + p.get("activityId"));
                return envelope();
            case "dubbingShow/getStatisticsInfo":
                return joined.contains(uid + "/" + p.get("activityId")) ? null : fail("请先报名参赛");
            case "dubbingShow/submit":
                submitted.put(String.valueOf(p.get("id")), p.get("dubbingInfo"));
                return envelope();
            case "dubbingShow/getUserAudioList":
                reply = envelope();
                String info = submitted.get(String.valueOf(p.get("statisticsId")));
                reply.put("obj", JSON.parseObject(info != null ? info : "{\"isSubmit\": false}"));
                return reply;
            case "oss/upload":
                reply = envelope();
                reply.put("obj", "upload/" + p.get("type") + "/" + UUID.randomUUID() + "-" + p.get("name"));
                return reply;
            case "dubbingShow/getUserList":
            case "activity/getActivityUsers":
            case "activity/getUserWorks":
                reply = envelope();
                reply.putAll(JSON.parseObject(Files.readString(data.resolve(path.replace("getUserWorks", "getActivityUsers") + ".json"))));
                String key = p.getOrDefault("searchKey", ""), city = p.getOrDefault("city", ""), grade = p.getOrDefault("grade", "");
                reply.getJSONArray("obj").removeIf(o -> {
                    JSONObject item = (JSONObject) o;
                    String text = item.getString("name") + item.getString("userName") + item.getString("competitionNum");
                    return !text.contains(key) || !city.isEmpty() && !city.equals(item.getString("city"))
                            || !grade.isEmpty() && !grade.equals(item.getString("grade"))
                            || path.endsWith("getUserWorks") && !item.getString("userId").equals(p.get("userId"));
                });
                if (!path.endsWith("getUserWorks")) return reply;
                if (reply.getJSONArray("obj").isEmpty()) return fail("not_exists");
                JSONObject work = reply.getJSONArray("obj").getJSONObject(0);
                JSONObject detail = new JSONObject(true);
                detail.put("puserId", work.getString("userId"));
                detail.put("imgFile", work.getString("imageFile"));
                detail.put("likes", work.getIntValue("likesTimes"));
                reply.put("obj", detail);
                reply.put("attributes", null);
                return reply;
        }
        return null;
    }

    private JSONObject login(String name, String password, String pageType, boolean validate) {
        JSONObject user = find("loginName", name);
        if (user == null) user = find("phone", name);
        // The app's auto sign-in validates with the saved user's uid and pass.
        if (user == null && validate) user = find("uid", name);
        if (user == null) return fail("loginname_notexsits");
        if (!user.getString("password").equals(password)) return fail("password_error");
        // The student page (pageType 1) and the teacher page (4) each refuse the other kind of account (teachers are type 2 or 4).
        boolean teacher = user.getIntValue("type") == 2 || user.getIntValue("type") == 4;
        if ("1".equals(pageType) && teacher) return fail("login_from_teacher");
        if ("4".equals(pageType) && !teacher) return fail("login_from_student");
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
        if (!checkCode(name, p.get("verifyCode"))) return fail("verify_code_error");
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
        // LoginModel reads the registered user from attributes.
        reply.put("attributes", open(user));
        return reply;
    }

    /** The last SMS code sent to a phone (the stand-in sends no SMS; tests and ./start read it here). */
    public String smsCode(String phone) {
        return codes.get(phone);
    }

    /** codeType 1 registers a new phone, 2 resets the password of a known one. */
    private JSONObject sendCode(String phone, String type) {
        if (phone == null || !phone.matches("1\\d{10}")) return fail("send_fail");
        boolean known = find("loginName", phone) != null || find("phone", phone) != null;
        if ("1".equals(type) && known) return fail("phone_has_register");
        if ("2".equals(type) && !known) return fail("noUser");
        String code = String.format("%06d", new Random().nextInt(1000000));
        codes.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
        return envelope();
    }

    private boolean checkCode(String phone, String code) {
        return code != null && code.equals(codes.get(phone)) && codes.remove(phone) != null;
    }

    /** The sign-in password (by phone) or, for ManagePass, the management password (by user id). */
    private JSONObject resetPassword(Map<String, String> p, boolean manage) {
        String phone = manage ? p.get("phoneNo") : p.get("username");
        JSONObject user = manage ? find("uid", p.get("userId")) : find("loginName", phone);
        if (user == null && !manage) user = find("phone", phone);
        if (user == null) return fail("noUser");
        if (!checkCode(phone, p.get("verifyCode"))) return fail("verify_code_error");
        user.put(manage ? "managePassword" : "password", p.get("password"));
        return envelope();
    }

    /** The old password must be the user's own (else oldPassError); attributes.pass is the new one. */
    private JSONObject changePassword(Map<String, String> p) {
        JSONObject user = find("uid", p.get("userId"));
        if (user == null) return fail("noUser");
        if (!user.getString("password").equals(p.get("oldPass"))) return fail("oldPassError");
        user.put("password", p.get("password"));
        JSONObject reply = envelope();
        reply.put("attributes", new JSONObject().fluentPut("pass", p.get("password")));
        return reply;
    }

    /** Binds or changes the sign-in phone: the SMS code sent to it, and the password (set when the account has none). */
    private JSONObject changeLoginPhone(Map<String, String> p) {
        JSONObject user = find("uid", p.get("puserId"));
        if (user == null) return fail("noUser");
        String password = user.getString("password");
        if (!password.isEmpty() && !password.equals(p.get("password"))) return fail("password_error");
        if (!checkCode(p.get("newPhone"), p.get("verifyCode"))) return fail("verify_code_error");
        user.put("phone", p.get("newPhone"));
        user.put("password", p.get("password"));
        JSONObject reply = envelope();
        reply.put("attributes", new JSONObject().fluentPut("phone", p.get("newPhone")));
        return reply;
    }

    /** A class by its number, among the classes of clazz/myclazzList. */
    private JSONObject clazz(String clazzNo) throws IOException {
        for (Object o : JSON.parseObject(Files.readString(data.resolve("clazz/myclazzList.json"))).getJSONArray("obj")) {
            if (((JSONObject) o).getString("clazzNo").equals(clazzNo)) {
                JSONObject reply = envelope();
                reply.put("obj", o);
                return reply;
            }
        }
        return fail("clazz_not_exist");
    }

    /**
     * The management password of a user: changing it needs the old one (empty while none is set) and answers obj
     * {pass}; verifying compares the given password with it (a wrong one gets password_error).
     */
    private JSONObject managePassword(Map<String, String> p, boolean verify) {
        JSONObject user = find("uid", p.get("userId"));
        if (user == null) return fail("noUser");
        String current = user.getString("managePassword") == null ? "" : user.getString("managePassword");
        String password = p.get("password");
        if (verify) return current.isEmpty() || !current.equals(password) ? fail("password_error") : envelope();
        if (!current.equals(p.get("oldPass") == null ? "" : p.get("oldPass"))) return fail("password_error");
        if (password == null || !password.matches("[0-9A-Za-z]{4,20}")) return fail("notFullParams");
        user.put("managePassword", password);
        JSONObject reply = envelope();
        reply.put("obj", JSON.parseObject("{}").fluentPut("pass", password));
        return reply;
    }

    /** QQ, WeChat or Weibo sign-in: the user of that open id, added on first sign-in. */
    private synchronized JSONObject associatedLogin(Map<String, String> p) {
        String openId = p.get("openId");
        if (openId == null || openId.isEmpty()) return fail("notFullParams");
        JSONObject user = find("openId", openId);
        if (user == null) {
            user = new JSONObject(true);
            user.put("uid", UUID.randomUUID().toString().replace("-", ""));
            user.put("loginName", p.get("type") + "_" + openId);
            user.put("password", "");
            user.put("openId", openId);
            user.put("name", p.get("nickname"));
            user.put("type", 1);
            user.put("photo", p.get("headImgurl"));
            user.put("sex", p.get("gender"));
            user.put("loginType", p.get("type"));
            users.add(user);
        }
        JSONObject reply = envelope();
        reply.put("obj", open(user));
        reply.put("attributes", open(user));
        return reply;
    }

    private JSONObject find(String field, String value) {
        for (JSONObject u : users) if (value != null && value.equals(u.getString(field))) return u;
        return null;
    }

    /** A copy of the user, its password under "pass" (User.getPass, which the app validates with). */
    private static JSONObject open(JSONObject user) {
        JSONObject copy = new JSONObject(true);
        copy.putAll(user);
        copy.put("pass", copy.remove("password"));
        return copy;
    }

    /** The mall's books whose title holds the search word and whose subject, grade, version and type match the given ones, a page at a time. */
    private JSONObject shopBooks(Map<String, String> p) throws IOException {
        JSONObject reply = envelope();
        List<Object> found = new java.util.ArrayList<>();
        for (Object o : JSON.parseObject(Files.readString(data.resolve("shopBook/getBooks.json"))).getJSONObject("obj").getJSONArray("list")) {
            JSONObject book = (JSONObject) o;
            boolean match = book.getString("title").contains(p.getOrDefault("title", ""));
            for (String key : new String[]{"subject", "grade", "version", "type"}) {
                String want = p.getOrDefault(key, "");
                match &= want.isEmpty() || want.equals(book.getString(key));
            }
            if (match) found.add(book);
        }
        int size = Integer.parseInt(p.getOrDefault("pageSize", "20")), index = Integer.parseInt(p.getOrDefault("pageIndex", "1"));
        JSONObject obj = new JSONObject(true);
        obj.put("count", found.size());
        obj.put("totalPage", (found.size() + size - 1) / size);
        obj.put("list", found.subList(Math.min(found.size(), (index - 1) * size), Math.min(found.size(), index * size)));
        reply.put("obj", obj);
        return reply;
    }

    /** bookWYS/get: the book of that id in bookWYS/list (the first one when no id is given) with the modules of data/bookWYS/get.json. */
    private JSONObject bookWys(String id) throws IOException {
        JSONObject reply = envelope();
        reply.putAll(JSON.parseObject(Files.readString(data.resolve("bookWYS/get.json"))));
        for (Object group : JSON.parseObject(Files.readString(data.resolve("bookWYS/list.json"))).getJSONArray("obj")) {
            for (Object o : ((JSONObject) group).getJSONArray("dataList")) {
                JSONObject book = (JSONObject) o;
                if (id != null && !id.isEmpty() && !id.equals(book.getString("id"))) continue;
                book.put("introduce", book.getString("remarks"));
                reply.getJSONObject("attributes").put("book", book);
                return reply;
            }
        }
        return fail("book_not_exist");
    }

    /** exp/getModules: the modules of that type (data/exp/getModules.json, by type); none for an unknown type. */
    private JSONObject modules(String type) throws IOException {
        JSONObject reply = envelope();
        reply.put("obj", JSON.parseObject(Files.readString(data.resolve("exp/getModules.json"))).getJSONObject("types").getJSONArray(type));
        return reply;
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
