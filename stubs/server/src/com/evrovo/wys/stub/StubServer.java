package com.evrovo.wys.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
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
 * the obj/attributes read from data/&lt;path&gt;.json; a path without a data file or rule answers 404.
 * data/rules.json selects, per path, the items that a request asks for and the kept list that it adds to, changes
 * or deletes from (in memory only, the data files being the starting content).
 * Sign-in and register check and grow the user list of data/users.json (in memory only).
 * /files/&lt;path&gt; serves the bytes of files/&lt;path&gt;, and those uploaded while it runs.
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
        rules = JSON.parseObject(Files.readString(this.data.resolve("rules.json")));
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
            if (!uploads.containsKey(path.substring(6)) && (!f.startsWith(files) || !Files.isRegularFile(f))) {
                send(ex, 404, new byte[0], null);
            } else {
                String type = URLConnection.guessContentTypeFromName(f.getFileName().toString());
                byte[] bytes = uploads.containsKey(path.substring(6)) ? uploads.get(path.substring(6)) : Files.readAllBytes(f);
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
            JSONObject reply = route(path, decodeAgain(path, params(ex)));
            if (reply == null) send(ex, 404, new byte[0], null);
            // An item that stands twice in a reply is written twice, not as fastjson's "$ref", which the app can't read.
            else send(ex, 200, JSON.toJSONString(reply, com.alibaba.fastjson.serializer.SerializerFeature.DisableCircularReferenceDetect)
                    .getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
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
            case "user/headUpload":
                // The user's photo is the uploaded picture, at the address it was kept at.
                if (find("uid", p.get("userId")) == null || p.get("fileInput") == null) return fail("noUser");
                find("uid", p.get("userId")).put("photo", p.get("fileInput"));
                return envelope().fluentPut("obj", p.get("fileInput"));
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
            case "exp/getNewModules":
                return newModules();
        }
        // The server's "用户不存在" rule: a given user id must be a known one.
        String uid = p.containsKey("userId") && !p.get("userId").isEmpty() ? p.get("userId") : p.get("puserId");
        if (uid != null && !uid.isEmpty() && find("uid", uid) == null) return fail("noUser");
        JSONObject contest = contestRule(path, uid, p);
        if (contest != null) return contest;
        JSONObject point = pointRule(path, uid, p);
        if (point != null) return point;
        JSONObject clazz = clazzRule(path, uid, p);
        if (clazz != null) return clazz;
        JSONObject homework = homeworkRule(path, p);
        if (homework != null) return homework;
        if (path.matches("exp/(collectResourceAction|cancelUserCollection|getUserCollectResource|getModuleEntrys)")) return collection(path, uid, p);
        Path f = data.resolve(path + ".json").normalize();
        if (!f.startsWith(data) || !Files.isRegularFile(f) && !rules.containsKey(path)) return null;
        JSONObject reply = envelope();
        if (Files.isRegularFile(f)) reply.putAll(JSON.parseObject(Files.readString(f)));
        for (JSONObject r : rulesOf(path)) apply(path, r, p, reply);
        return reply;
    }

    /** The rules of data/rules.json: for a path, which store it lists or picks from, and which it adds to, changes or deletes from. */
    private JSONObject rules;

    /** The rules of a path (one rule or a list of them in rules.json), none without any. */
    private List<JSONObject> rulesOf(String path) {
        Object rule = rules.get(path);
        return rule instanceof JSONArray ? ((JSONArray) rule).toJavaList(JSONObject.class) : rule == null ? List.of() : List.of((JSONObject) rule);
    }

    /** The lists kept while it runs, by the path that lists them: the sample data at first, then what was added, changed or deleted. */
    private final Map<String, List<JSONObject>> stores = new ConcurrentHashMap<>();

    /**
     * The items a path lists (its rule's "at" in its data file, else its "obj"), kept from the first request on. Other paths add to them,
     * change and delete them.
     */
    private synchronized List<JSONObject> store(String path) throws IOException {
        List<JSONObject> items = stores.get(path);
        if (items != null) return items;
        items = new CopyOnWriteArrayList<>();
        List<JSONObject> own = rulesOf(path);
        String at = own.isEmpty() ? "obj" : own.get(0).getString("at");
        // The sample data names the current month "{month}".
        Object found = JSON.parseObject(Files.readString(data.resolve(path + ".json")).replace("{month}", java.time.YearMonth.now().toString()));
        for (String key : at.split("\\.")) found = ((JSONObject) found).get(key);
        if (found instanceof JSONObject) items.add((JSONObject) found);
        if (found instanceof JSONArray) for (Object o : (JSONArray) found) items.add((JSONObject) o);
        stores.put(path, items);
        return items;
    }

    /**
     * One rule of a path. "at" answers there the items of its store ("from", else the path's own) that match the
     * request: "match" (parameter: field, equal to it), "search" (parameter:
     * fields that hold it), "month" (parameter "year-month": date field); "one" answers the first of them, else a page
     * (pageSize, pageIndex) with the counts beside it; with "in", every item is answered, its list of that field keeping
     * the entries that match. "add", "update" and "delete" name the store that they write: an added item holds the
     * request's fields, first those of the item that "copy" picks ("once": none while a kept item matches); "set" gives
     * fields their values; "answer" answers that parameter as obj. A rule with "when" applies only when those
     * parameters have those values.
     */
    private void apply(String path, JSONObject r, Map<String, String> p, JSONObject reply) throws IOException {
        JSONObject when = r.getJSONObject("when");
        if (when != null) for (String key : when.keySet()) if (!when.getString(key).equals(p.get(key))) return;
        if (r.containsKey("at")) {
            List<JSONObject> found = new java.util.ArrayList<>();
            String in = r.getString("in");
            for (JSONObject item : store(r.getString("from") != null ? r.getString("from") : path)) {
                if (in != null) {
                    JSONArray kept = new JSONArray();
                    for (Object o : item.getJSONArray(in)) if (matches((JSONObject) o, r, p, true)) kept.add(o);
                    found.add(item.clone().fluentPut(in, kept));
                } else if (matches(item, r, p, r.getBooleanValue("one"))) found.add(item);
            }
            String at = r.getString("at");
            JSONObject parent = at.contains(".") ? reply.getJSONObject(at.substring(0, at.lastIndexOf('.'))) : reply;
            String key = at.substring(at.lastIndexOf('.') + 1);
            if (r.getBooleanValue("one")) {
                parent.put(key, found.isEmpty() ? null : found.get(0));
                return;
            }
            int size = Integer.parseInt(p.getOrDefault("pageSize", String.valueOf(Math.max(found.size(), 1))));
            int index = Integer.parseInt(p.getOrDefault("pageIndex", p.getOrDefault("pageIndexId", "1")));
            parent.put(key, found.subList(Math.min(found.size(), Math.max(index - 1, 0) * size), Math.min(found.size(), Math.max(index, 1) * size)));
            // The counts stand beside the list, or in attributes beside an obj list.
            JSONObject counts = parent == reply && reply.getJSONObject("attributes") != null ? reply.getJSONObject("attributes") : parent;
            for (String count : new String[]{"count", "total"}) if (counts.containsKey(count)) counts.put(count, found.size());
            if (counts.containsKey("totalPage")) counts.put("totalPage", Math.max(1, (found.size() + size - 1) / size));
        }
        if (r.containsKey("delete")) {
            List<JSONObject> items = store(r.getString("delete"));
            items.removeIf(item -> matches(item, r, p, true));
        }
        if (r.containsKey("update")) {
            for (JSONObject item : store(r.getString("update"))) if (matches(item, r, p, true)) set(item, r, p, item);
        }
        if (r.containsKey("add")) {
            if (r.getBooleanValue("once") && store(r.getString("add")).stream().anyMatch(o -> matches(o, r, p, true))) return;
            JSONObject item = new JSONObject(true), copy = null;
            if (r.containsKey("copy")) {
                for (JSONObject o : store(r.getJSONObject("copy").getString("from"))) {
                    if (copy == null && matches(o, r.getJSONObject("copy"), p, true)) copy = o;
                }
                if (copy == null) return;
                item.putAll(copy);
            }
            for (Map.Entry<String, String> e : p.entrySet()) if (!e.getKey().startsWith("page")) item.put(e.getKey(), e.getValue());
            set(item, r, p, copy);
            store(r.getString("add")).add(0, item);
        }
        if (r.containsKey("answer")) reply.put("obj", p.get(r.getString("answer")));
    }

    /**
     * Whether the item matches the rule's match (a field of several comma-separated values matches each), search and
     * month; exact: an item without the field doesn't (else the field is not asked of it).
     */
    private static boolean matches(JSONObject item, JSONObject r, Map<String, String> p, boolean exact) {
        JSONObject match = r.getJSONObject("match"), search = r.getJSONObject("search"), month = r.getJSONObject("month");
        for (String key : match != null ? match.keySet() : Set.<String>of()) {
            String want = p.get(key), field = match.getString(key);
            if (want == null || want.isEmpty() || !exact && !item.containsKey(field)) continue;
            if (java.util.Collections.disjoint(List.of(want.split(",")), List.of(String.valueOf(item.get(field)).split(",")))) return false;
        }
        for (String key : search != null ? search.keySet() : Set.<String>of()) {
            String want = p.getOrDefault(key, "");
            if (search.getJSONArray(key).stream().noneMatch(f -> String.valueOf(item.get(f)).contains(want))) return false;
        }
        for (String key : month != null ? month.keySet() : Set.<String>of()) {
            String[] want = p.getOrDefault(key, "").split("-"), have = String.valueOf(item.get(month.getString(key))).split("-");
            if (want.length > 1 && have.length > 1 && (Integer.parseInt(want[0]) != Integer.parseInt(have[0])
                    || Integer.parseInt(want[1]) != Integer.parseInt(have[1]))) return false;
        }
        return true;
    }

    /**
     * The rule's "set": "@id" a new id, "@no" a new six-digit number, "@now" the time, "@today" the date, "@millis"
     * the time in ms, "@name" and "@photo" those of the user the request names (puserId, else userId, else
     * studentId), "$field" that field of the copied item, "=text" the text itself, else the parameter of that name.
     */
    private void set(JSONObject item, JSONObject r, Map<String, String> p, JSONObject copy) {
        JSONObject set = r.getJSONObject("set");
        JSONObject user = find("uid", p.getOrDefault("puserId", p.getOrDefault("userId", p.get("studentId"))));
        for (String field : set != null ? set.keySet() : Set.<String>of()) {
            String spec = set.getString(field);
            Object value;
            switch (spec) {
                case "@id": value = newId(); break;
                case "@no": value = String.format("%06d", new Random().nextInt(1000000)); break;
                case "@now": value = now(); break;
                case "@today": value = java.time.LocalDate.now().toString(); break;
                case "@millis": value = System.currentTimeMillis(); break;
                case "@name": case "@photo": value = user == null ? "" : user.getString(spec.substring(1)); break;
                default: value = spec.startsWith("$") ? copy.get(spec.substring(1)) : spec.startsWith("=") ? spec.substring(1) : p.get(spec);
            }
            item.put(field, value);
        }
    }

    /** Each user's points (from data/user/getSignInfo.json at first) and who signed in today, kept while it runs. */
    private final Map<String, Integer> points = new ConcurrentHashMap<>();
    private final Set<String> signed = ConcurrentHashMap.newKeySet();

    /**
     * Sign info shows the user's points, today's sign-in and the days counted with it; point/updatePoint adds the rule's
     * points to the user and a line to the record (and signs in for sign_in_day); product/exchange refuses goods dearer
     * than the points (not_enough_point), else takes them off, writes the exchange log and keeps the receiver (its
     * rules); the goods list answers the asked page. Null for other paths.
     */
    private JSONObject pointRule(String path, String uid, Map<String, String> p) throws IOException {
        if (!path.matches("user/getSignInfo|point/updatePoint|product/exchange|product/listByType")) return null;
        JSONObject reply = envelope();
        reply.putAll(JSON.parseObject(Files.readString(data.resolve(path + ".json"))));
        if (path.equals("product/listByType")) {
            // One page of the list: pageIndex counts from 1. The goods of a type are those product/list gives it.
            List<Object> list = reply.getJSONObject("obj").getJSONArray("list");
            for (Object type : JSON.parseObject(Files.readString(data.resolve("product/list.json"))).getJSONArray("obj")) {
                if (((JSONObject) type).getString("typeId").equals(p.get("typeId"))) list = ((JSONObject) type).getJSONArray("goods");
            }
            reply.getJSONObject("obj").put("count", list.size());
            int size = Integer.parseInt(p.getOrDefault("pageSize", "20")), from = (Integer.parseInt(p.getOrDefault("pageIndex", "1")) - 1) * size;
            reply.getJSONObject("obj").put("list", list.subList(Math.min(from, list.size()), Math.min(from + size, list.size())));
            return reply;
        }
        JSONObject info = JSON.parseObject(Files.readString(data.resolve("user/getSignInfo.json"))).getJSONObject("attributes");
        int balance = points.computeIfAbsent(uid, k -> info.getIntValue("userPoint"));
        if (path.equals("user/getSignInfo")) {
            info.put("userPoint", balance);
            info.put("todaySign", signed.contains(uid));
            for (String days : new String[]{"userSignCount", "continuous", "todaySignCount"}) info.put(days, info.getIntValue(days) + (signed.contains(uid) ? 1 : 0));
            reply.put("attributes", info);
        } else if (path.equals("point/updatePoint")) {
            int change = Integer.parseInt(reply.getString("obj"));
            points.put(uid, balance + change);
            if ("sign_in_day".equals(p.get("rule"))) signed.add(uid);
            record(uid, ((JSONObject) reply.remove("names")).getString(p.get("rule")), change);
        } else {
            for (Object type : JSON.parseObject(Files.readString(data.resolve("product/list.json"))).getJSONArray("obj")) {
                for (Object goods : ((JSONObject) type).getJSONArray("goods")) {
                    JSONObject g = (JSONObject) goods;
                    if (!g.getString("id").equals(p.get("productId"))) continue;
                    if (g.getIntValue("point") > balance) return fail("not_enough_point");
                    points.put(uid, balance - g.getIntValue("point"));
                    record(uid, "积分兑换", -g.getIntValue("point"));
                    JSONObject log = new JSONObject(true);
                    log.put("id", newId());
                    log.put("userId", uid);
                    log.put("productId", g.getString("id"));
                    log.put("productName", g.getString("name"));
                    log.put("productPoint", g.getIntValue("point"));
                    log.put("createDate", now());
                    store("product/exchangeLog").add(0, log);
                    for (JSONObject r : rulesOf(path)) apply(path, r, p, reply);
                }
            }
        }
        return reply;
    }

    /** A line of the user's points record (point/pointRecordlist), dated today. */
    private void record(String uid, String ruleName, int change) throws IOException {
        JSONObject line = new JSONObject(true);
        line.put("userId", uid);
        line.put("recordDate", java.time.LocalDate.now().toString());
        line.put("ruleName", ruleName);
        line.put("changePoint", change);
        line.put("timesDay", "1");
        store("point/pointRecordlist").add(0, line);
    }

    /**
     * Homework: publishing lists the homework in each chosen class and keeps its parts; what a pupil hands in is kept
     * (data/homework/submitHomework.json holds the sample's hand-ins). A pupil's parts, the lists' 完成 x/y and status,
     * the finish lists, the reports and a speech hand-in's sentences are all made from these hand-ins and the classes' members.
     * Null for other paths.
     */
    private JSONObject homeworkRule(String path, Map<String, String> p) throws IOException {
        if (!path.matches("homework/(publishHomework|getHomeworkList|getHomeworkDetail|submitHomework|getHomeworkReport|getHomeworkFinishInfo|findChallengeDetailList)")) return null;
        JSONObject reply = envelope();
        String id = p.get("homeworkId"), uid = p.get("userId");
        List<JSONObject> parts = parts(id);
        switch (path) {
            case "homework/publishHomework":
                String homeworkId = newId(), bookName = "";
                java.text.SimpleDateFormat time = new java.text.SimpleDateFormat("yyyy-M-d H:m");
                // A part is named after its module (data/homework/publishHomework.json) and its book (bookWYS/list).
                JSONObject publish = JSON.parseObject(Files.readString(data.resolve(path + ".json"))), names = publish.getJSONObject("names");
                for (JSONObject book : items("bookWYS/list", "obj.dataList")) if (book.getString("id").equals(p.get("bookId"))) bookName = book.getString("name");
                for (int i = 0; p.containsKey("detailList[" + i + "].moduleId"); i++) {
                    JSONObject part = new JSONObject(true);
                    part.put("homeworkId", homeworkId);
                    part.put("detailId", homeworkId + "-" + i);
                    part.put("bookId", p.get("bookId"));
                    part.put("bookName", bookName);
                    part.put("moduleName", names.getString(p.get("detailList[" + i + "].moduleId")));
                    for (String key : p.keySet()) if (key.startsWith("detailList[" + i + "].")) part.put(key.substring(key.indexOf('.') + 1), p.get(key));
                    JSONObject from = publish.getJSONObject("parts").getJSONObject(part.getString("moduleId"));
                    if (from != null) fill(part, from);
                    store("homework/getHomeworkDetail").add(part);
                }
                for (JSONObject clazz : store("clazz/myclazzList")) {
                    if (!List.of(p.get("clazzIds").split(",")).contains(clazz.getString("id"))) continue;
                    JSONObject homework = new JSONObject(true);
                    homework.put("id", homeworkId);
                    homework.put("name", p.get("name"));
                    homework.put("clazzId", clazz.getString("id"));
                    homework.put("clazzName", clazz.getString("clazzName"));
                    homework.put("subjectCount", p.get("subjectCount"));
                    try {
                        homework.put("publishTime", time.parse(p.get("publishTime")).getTime());
                        homework.put("endTime", p.get("endTime").isEmpty() ? 0 : time.parse(p.get("endTime")).getTime());
                    } catch (java.text.ParseException e) {
                        return fail("notFullParams");
                    }
                    store("homework/getHomeworkList").add(0, homework);
                }
                return reply;
            case "homework/getHomeworkList":
                // The homework of the given class, else of the user's classes; each with its class's members and how many
                // of them finished. Its status is "1" once the pupil finished it, or for the class's teacher once all did.
                if (p.getOrDefault("clazzId", "").isEmpty()) {
                    List<String> ids = new java.util.ArrayList<>();
                    for (JSONObject clazz : classes(uid)) ids.add(clazz.getString("id"));
                    p.put("clazzId", ids.isEmpty() ? "-" : String.join(",", ids));
                }
                apply(path, rules.getJSONObject(path), p, reply);
                JSONArray list = new JSONArray();
                for (Object o : reply.getJSONArray("obj")) {
                    JSONObject homework = ((JSONObject) o).clone();
                    List<JSONObject> members = members(homework.getString("clazzId")), homeworkParts = parts(homework.getString("id"));
                    int finished = 0;
                    for (JSONObject member : members) if (finished(member.getString("id"), homework.getString("id"), homeworkParts) != null) finished++;
                    homework.put("studentCount", members.size());
                    homework.put("finishedCount", finished);
                    boolean teacher = uid != null && member(uid, homework.getString("clazzId")) == null;
                    homework.put("status", (teacher ? finished == members.size() && finished > 0 : finished(uid, homework.getString("id"), homeworkParts) != null) ? "1" : "0");
                    list.add(homework);
                }
                reply.put("obj", list);
                reply.put("attributes", new JSONObject().fluentPut("currentTime", System.currentTimeMillis()));
                return reply;
            case "homework/getHomeworkDetail":
                for (JSONObject part : parts) {
                    JSONObject done = handIn(uid, id, part.getString("detailId"));
                    part.put("status", done == null ? "0" : done.getString("status"));
                }
                reply.put("obj", parts);
                return reply;
            case "homework/submitHomework":
                // A part is named by its detail id, else by its resource.
                for (JSONObject part : parts) if (!p.containsKey("detailId") && part.getString("resourceId").equals(p.get("resourceId"))) p.put("detailId", part.getString("detailId"));
                JSONObject in = new JSONObject(true);
                in.putAll(p);
                in.put("recordId", newId());
                in.put("updateDate", now());
                store(path).remove(handIn(uid, id, p.get("detailId")));
                store(path).add(0, in);
                reply.put("attributes", new JSONObject().fluentPut("finished", finished(uid, id, parts) != null));
                return reply;
            case "homework/getHomeworkFinishInfo":
                JSONArray finishers = new JSONArray();
                for (JSONObject member : members(p.get("clazzId"))) {
                    String done = finished(member.getString("id"), id, parts);
                    finishers.add(new JSONObject(true).fluentPut("userId", member.getString("id")).fluentPut("name", member.getString("name"))
                            .fluentPut("photo", member.getString("photo")).fluentPut("status", done == null ? "0" : "1").fluentPut("updateDate", done == null ? "" : done));
                }
                reply.put("obj", finishers);
                return reply;
            case "homework/findChallengeDetailList":
                // The sentences of a speech hand-in (its recordId): each one's id, the pupil's score and where his recording is served.
                JSONArray sentences = new JSONArray();
                for (JSONObject o : store("homework/submitHomework")) {
                    if (!String.valueOf(p.get("recordId")).equals(o.getString("recordId")) || o.getString("unitDetailIds") == null) continue;
                    String[] sentenceIds = o.getString("unitDetailIds").split(","), scores = o.getString("scores").split(","), recordings = o.getString("files").split(",");
                    for (int i = 0; i < sentenceIds.length; i++) {
                        sentences.add(new JSONObject(true).fluentPut("chlunitDetailId", sentenceIds[i]).fluentPut("score", scores[i]).fluentPut("mp3File", recordings[i]));
                    }
                }
                reply.put("obj", sentences);
                return reply;
        }
        JSONObject report = new JSONObject(true);
        String name = "";
        Map<String, JSONObject> members = new java.util.LinkedHashMap<>();
        for (JSONObject homework : store("homework/getHomeworkList")) {
            if (!homework.getString("id").equals(id)) continue;
            name = homework.getString("name");
            for (JSONObject member : members(homework.getString("clazzId"))) members.put(member.getString("id"), member);
        }
        JSONArray list = new JSONArray();
        for (JSONObject part : parts) {
            JSONObject done = handIn(uid, id, part.getString("detailId"));
            if (done == null) done = new JSONObject();
            // Right rates: of the pupil's answers (tf: 1 right, 0 wrong), and per question of all who handed the part in.
            List<String> all = new java.util.ArrayList<>();
            for (JSONObject o : store("homework/submitHomework")) if (part.getString("detailId").equals(o.getString("detailId")) && o.getString("homeworkId").equals(id) && o.getString("tf") != null) all.add(o.getString("tf"));
            String tf = done.getString("tf");
            // A listening part counts the pupil's answers as done, the others his listens.
            part.put("finishedListenTimes", "26".equals(part.getString("moduleId")) && tf != null ? tf.split(",").length : done.getOrDefault("listenTimes", "0"));
            part.put("recordId", done.getString("recordId"));
            if (done.containsKey("files")) part.put("images", done.getString("files").split(","));
            if (tf != null) part.put("rightRate", rate(List.of(tf), -1));
            // The texts of a part (its chapterNo); a listening part counts the questions found below.
            if (part.containsKey("chapterNo")) part.put("questionCount", part.getString("chapterNo").split(",").length);
            if ("26".equals(part.getString("moduleId"))) {
                // The questions of a listening part (its chapterNo) by their captions (data/moduleExerciseEn/quesitonList.json).
                Map<String, JSONObject> sections = new java.util.LinkedHashMap<>();
                List<JSONObject> bank = items("moduleExerciseEn/quesitonList", "obj");
                int index = 0;
                for (String question : part.getString("chapterNo").split(",")) {
                    for (JSONObject o : bank) {
                        if (!o.getString("id").equals(question)) continue;
                        String caption = o.getString("caption");
                        sections.computeIfAbsent(caption, c -> new JSONObject(true).fluentPut("caption", c).fluentPut("questionList", new JSONArray()))
                                .getJSONArray("questionList").add(new JSONObject(true).fluentPut("indexTag", String.valueOf(index + 1)).fluentPut("clazzRightRate", rate(all, index)));
                        index++;
                    }
                }
                part.put("questionCount", index);
                part.put("questionList", sections.values());
            }
            if (part.containsKey("resourceList") && tf != null) {
                JSONArray resources = new JSONArray();
                for (Object o : part.getJSONArray("resourceList")) {
                    JSONObject resource = ((JSONObject) o).clone();
                    resource.put("rightRate", rate(List.of(tf), -1));
                    JSONArray questions = new JSONArray();
                    for (int i = 0; i < tf.split(",").length; i++) questions.add(new JSONObject(true).fluentPut("indexTag", String.valueOf(i + 1)).fluentPut("clazzRightRate", rate(all, i)));
                    resource.put("questionList", questions);
                    resources.add(resource);
                }
                part.put("resourceList", resources);
            }
            list.add(part);
        }
        String complete = finished(uid, id, parts);
        report.put("homeworkName", name);
        report.put("completeTime", complete == null ? "" : complete);
        report.put("sumSubject", String.valueOf(parts.size()));
        report.put("reportList", list);
        // The first to finish: the class members who finished, by the time of their last part.
        List<JSONObject> first = new java.util.ArrayList<>();
        for (JSONObject member : members.values()) {
            String done = finished(member.getString("id"), id, parts);
            if (done != null) first.add(new JSONObject(true).fluentPut("name", member.getString("name")).fluentPut("photo", member.getString("photo")).fluentPut("updateDate", done));
        }
        first.sort(java.util.Comparator.comparing(o -> o.getString("updateDate")));
        report.put("firstCompleteList", first);
        reply.put("obj", report);
        return reply;
    }

    /**
     * Gives a published part what the pupil's screens read of its resource: the item whose "id" field (else id) is the
     * part's resourceId among the items of the data file "from" at "at"; "set" names the part's fields and that item's
     * (or, as {"from", "at"}, the items of another file). Of a list, the entries that the part's chapterNo names stay
     * (all without one); true and false become the 1 and 0 of the app's fields.
     */
    private void fill(JSONObject part, JSONObject from) throws IOException {
        for (JSONObject item : items(from.getString("from"), from.getString("at"))) {
            if (!item.getString(from.getOrDefault("id", "id").toString()).equals(part.getString("resourceId"))) continue;
            JSONObject set = from.getJSONObject("set");
            for (String field : set.keySet()) {
                JSONObject other = set.get(field) instanceof JSONObject ? set.getJSONObject(field) : null;
                Object value = other != null ? new JSONArray(new java.util.ArrayList<>(items(other.getString("from"), other.getString("at")))) : item.get(set.getString(field));
                if (value instanceof JSONArray && part.containsKey("chapterNo")) {
                    List<String> chosen = List.of(part.getString("chapterNo").split(","));
                    ((JSONArray) value).removeIf(o -> !chosen.contains(((JSONObject) o).getString("id")));
                }
                part.put(field, value instanceof Boolean ? ((Boolean) value ? 1 : 0) : value);
            }
            return;
        }
    }

    /** The items of a data file at a dotted path, those of the lists on the way taken together. */
    private List<JSONObject> items(String file, String at) throws IOException {
        List<Object> found = List.of(JSON.parseObject(Files.readString(data.resolve(file + ".json"))));
        for (String key : at.split("\\.")) {
            List<Object> next = new java.util.ArrayList<>();
            for (Object o : found) {
                Object value = ((JSONObject) o).get(key);
                if (value instanceof JSONArray) next.addAll((JSONArray) value);
                else if (value != null) next.add(value);
            }
            found = next;
        }
        List<JSONObject> items = new java.util.ArrayList<>();
        for (Object o : found) items.add((JSONObject) o);
        return items;
    }

    /** Copies of the parts of a homework. */
    private List<JSONObject> parts(String homeworkId) throws IOException {
        List<JSONObject> parts = new java.util.ArrayList<>();
        for (JSONObject part : store("homework/getHomeworkDetail")) if (part.getString("homeworkId").equals(homeworkId)) parts.add(part.clone());
        return parts;
    }

    /** What the pupil last handed in for a part of a homework, or null. */
    private JSONObject handIn(String uid, String homeworkId, String detailId) throws IOException {
        for (JSONObject o : store("homework/submitHomework")) {
            if (java.util.Objects.equals(o.getString("userId"), uid) && o.getString("homeworkId").equals(homeworkId)
                    && java.util.Objects.equals(o.getString("detailId"), detailId)) return o;
        }
        return null;
    }

    /** When the pupil finished the homework (the time of his last part), or null while a part is not done. */
    private String finished(String uid, String homeworkId, List<JSONObject> parts) throws IOException {
        String last = "";
        for (JSONObject part : parts) {
            JSONObject in = handIn(uid, homeworkId, part.getString("detailId"));
            if (in == null || !"1".equals(in.getString("status"))) return null;
            if (in.getString("updateDate").compareTo(last) > 0) last = in.getString("updateDate");
        }
        return parts.isEmpty() ? null : last;
    }

    /** The share of right answers ("1") in the tf lists at a question (index), or at all of them (-1), as "67%"; "" when none. */
    private static String rate(List<String> tfs, int index) {
        int right = 0, count = 0;
        for (String tf : tfs) {
            String[] answers = tf.split(",");
            for (int i = 0; i < answers.length; i++) {
                if (index >= 0 && i != index) continue;
                count++;
                if ("1".equals(answers[i])) right++;
            }
        }
        return count == 0 ? "" : Math.round(100.0 * right / count) + "%";
    }

    /** The members of a class. */
    private List<JSONObject> members(String clazzId) throws IOException {
        List<JSONObject> members = new java.util.ArrayList<>();
        for (JSONObject member : store("clazz/clazzMemberList")) if (member.getString("clazzId").equals(clazzId)) members.add(member);
        return members;
    }

    /** The user as a member of the class (any class for null), or null. */
    private JSONObject member(String uid, String clazzId) throws IOException {
        for (JSONObject member : store("clazz/clazzMemberList")) {
            if (member.getString("id").equals(uid) && (clazzId == null || member.getString("clazzId").equals(clazzId))) return member;
        }
        return null;
    }

    /** Each student's last application that is no longer waiting: "2" removed or left, "3" refused, with the class. */
    private final Map<String, JSONObject> outcomes = new ConcurrentHashMap<>();

    /**
     * Classes: a teacher lists the classes he created, a student those he is a member of, each with its members and
     * waiting applications counted, and the student's application state; joining, approving, refusing, removing,
     * leaving, cancelling and dismissing change the members and applications kept. Null for other paths (and after
     * deleteClazzMember's bookkeeping, whose deletes rules.json makes).
     */
    private JSONObject clazzRule(String path, String uid, Map<String, String> p) throws IOException {
        if (!path.matches("clazz/(myclazzList|get|getStudentApplyStatus|joinClazz|approveJoinApply|dismissClazz|deleteClazzMember)")) return null;
        JSONObject reply = envelope(), clazz = null;
        List<JSONObject> classes = store("clazz/myclazzList"), applications = store("clazz/getApplyMemberList");
        for (JSONObject o : classes) if (o.getString("clazzNo").equals(p.get("clazzNo"))) clazz = o;
        switch (path) {
            case "clazz/myclazzList":
                reply.putAll(JSON.parseObject(Files.readString(data.resolve(path + ".json"))));
                JSONArray list = new JSONArray();
                for (JSONObject o : classes(uid)) list.add(counted(o));
                reply.put("obj", list);
                reply.getJSONObject("attributes").put("applyState", applyState(uid, null));
                return reply;
            case "clazz/get":
                return clazz == null ? fail("clazz_not_exist") : reply.fluentPut("obj", counted(clazz));
            case "clazz/getStudentApplyStatus":
                return clazz == null ? fail("clazz_delete") : reply.fluentPut("obj", applyState(uid, clazz));
            case "clazz/joinClazz":
                if (clazz == null) return fail("clazz_delete");
                String state = applyState(uid, clazz).getString("applyState");
                JSONObject user = find("uid", uid);
                if (teacher(user)) return fail("teacher_user");
                if (state.equals("4")) return fail("member_existed");
                if (state.equals("1") || state.equals("5")) return fail("exists");
                applications.add(new JSONObject(true).fluentPut("studentId", uid).fluentPut("studentName", p.get("studentName"))
                        .fluentPut("photo", user.getString("photo")).fluentPut("applyDate", java.time.LocalDate.now().toString())
                        .fluentPut("clazzId", clazz.getString("id")).fluentPut("clazzNo", clazz.getString("clazzNo")));
                return reply;
            case "clazz/approveJoinApply":
                // type "2" approves: the student becomes a member; else he is refused.
                JSONObject apply = null;
                for (JSONObject o : applications) if (o.getString("studentId").equals(p.get("studentId")) && o.getString("clazzNo").equals(p.get("clazzNo"))) apply = o;
                if (apply == null) return fail("student_canceled_apply");
                applications.remove(apply);
                JSONObject before = outcomes.remove(apply.getString("studentId"));
                if ("2".equals(p.get("type"))) {
                    store("clazz/clazzMemberList").add(new JSONObject(true).fluentPut("id", apply.getString("studentId")).fluentPut("name", apply.getString("studentName"))
                            .fluentPut("photo", apply.getString("photo")).fluentPut("clazzId", apply.getString("clazzId")).fluentPut("clazzNo", apply.getString("clazzNo")));
                } else {
                    outcomes.put(apply.getString("studentId"), outcome("3", clazz));
                }
                boolean again = before != null && "2".equals(before.getString("applyState")) && before.getString("clazzId").equals(apply.getString("clazzId"));
                return reply.fluentPut("attributes", new JSONObject().fluentPut("inClazzBefore", again));
            case "clazz/dismissClazz":
                if (clazz != null && clazz.getString("userId").equals(uid)) {
                    String clazzId = clazz.getString("id");
                    classes.remove(clazz);
                    store("clazz/clazzMemberList").removeIf(o -> o.getString("clazzId").equals(clazzId));
                    applications.removeIf(o -> o.getString("clazzId").equals(clazzId));
                    return reply;
                }
                // A student cancels his waiting application here, the app sending its class id as clazzNo (ClazzListPresenter).
                return applications.removeIf(o -> o.getString("studentId").equals(uid) && o.getString("clazzId").equals(p.get("clazzNo"))) ? reply : fail("no_applys");
        }
        // deleteClazzMember: the removed members (a member who quits is removed too) learn it from their application state.
        for (JSONObject o : classes) {
            if (!o.getString("id").equals(p.get("clazzId"))) continue;
            for (String student : p.getOrDefault("userIds", "").split(",")) if (member(student, o.getString("id")) != null) outcomes.put(student, outcome("2", o));
        }
        return null;
    }

    /** The classes the user created or is a member of. */
    private List<JSONObject> classes(String uid) throws IOException {
        List<JSONObject> classes = new java.util.ArrayList<>();
        for (JSONObject o : store("clazz/myclazzList")) if (uid != null && (uid.equals(o.getString("userId")) || member(uid, o.getString("id")) != null)) classes.add(o);
        return classes;
    }

    /** Whether the user is a teacher (type 2 or 4). */
    private static boolean teacher(JSONObject user) {
        return user.getIntValue("type") == 2 || user.getIntValue("type") == 4;
    }

    /** A class with its members and waiting applications counted. */
    private JSONObject counted(JSONObject clazz) throws IOException {
        int applying = 0;
        for (JSONObject o : store("clazz/getApplyMemberList")) if (o.getString("clazzId").equals(clazz.getString("id"))) applying++;
        return clazz.clone().fluentPut("studentCount", members(clazz.getString("id")).size()).fluentPut("applyCount", applying);
    }

    /** An application state of a class (ApplyStateBean). */
    private static JSONObject outcome(String state, JSONObject clazz) {
        return new JSONObject(true).fluentPut("applyState", state).fluentPut("clazzId", clazz == null ? "" : clazz.getString("id"))
                .fluentPut("clazzNo", clazz == null ? "" : clazz.getString("clazzNo")).fluentPut("clazzName", clazz == null ? "" : clazz.getString("clazzName"));
    }

    /**
     * A student's application state towards the class: "4" a member of a class, "1" waiting for it, "5" waiting for
     * another, "2" or "3" its last outcome, else "0". For no class, his own: waiting, else the last outcome, else "0".
     */
    private JSONObject applyState(String uid, JSONObject clazz) throws IOException {
        if (clazz != null && member(uid, null) != null) return outcome("4", clazz);
        for (JSONObject o : store("clazz/getApplyMemberList")) {
            if (!o.getString("studentId").equals(uid)) continue;
            for (JSONObject c : store("clazz/myclazzList")) {
                if (c.getString("id").equals(o.getString("clazzId"))) return outcome(clazz == null || clazz == c ? "1" : "5", clazz == null ? c : clazz);
            }
        }
        JSONObject last = uid == null ? null : outcomes.get(uid);
        return last != null && (clazz == null || last.getString("clazzId").equals(clazz.getString("id"))) ? last : outcome("0", clazz);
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

    /**
     * Collect, uncollect, or a directory's videos (exp/getModuleEntrys, by its rule) marked collectStatus;
     * getUserCollectResource answers the collected ones.
     */
    private JSONObject collection(String path, String uid, Map<String, String> p) throws IOException {
        Set<String> ids = collected.computeIfAbsent(String.valueOf(uid), k -> ConcurrentHashMap.newKeySet());
        if (path.endsWith("collectResourceAction")) return ids.add(p.get("entryId")) ? envelope() : fail("entry_exsits");
        if (path.endsWith("cancelUserCollection")) return ids.remove(p.get("entryId")) ? envelope() : fail("not_exists");
        // The video list answers its page in attributes, the collection in obj.
        JSONObject reply = envelope();
        reply.putAll(JSON.parseObject(Files.readString(data.resolve("exp/getModuleEntrys.json"))));
        if (path.endsWith("getUserCollectResource")) {
            reply.getJSONObject("attributes").put("list", new JSONArray());
            for (JSONObject o : store("exp/getModuleEntrys")) if (ids.contains(o.getString("id"))) reply.getJSONObject("attributes").getJSONArray("list").add(o);
            reply.getJSONObject("attributes").put("count", ids.size());
            reply.put("obj", reply.remove("attributes"));
        } else {
            apply("exp/getModuleEntrys", rules.getJSONObject("exp/getModuleEntrys"), p, reply);
        }
        JSONObject page = reply.getJSONObject(path.endsWith("getUserCollectResource") ? "obj" : "attributes");
        JSONArray list = new JSONArray();
        for (Object o : page.getJSONArray("list")) list.add(((JSONObject) o).clone().fluentPut("collectStatus", ids.contains(((JSONObject) o).getString("id"))));
        page.put("list", list);
        return reply;
    }

    /** The sign-up of each user for a dubbing show (user id + activity id), kept while it runs. */
    private final Map<String, Map<String, String>> joined = new ConcurrentHashMap<>();
    /** The dubbing submitted for each entry (statistics id), as the app sent it. */
    private final Map<String, String> submitted = new ConcurrentHashMap<>();

    /**
     * Dubbing show and writing contest: sign-up (statistics only after it), the submitted dubbing of an entry, the
     * show's lists filtered by searchKey, city and grade, a contest entry's detail, and uploads answered with their
     * storage path. Null for other paths.
     */
    private JSONObject contestRule(String path, String uid, Map<String, String> p) throws IOException {
        JSONObject reply;
        switch (path) {
            case "dubbingShow/join":
                joined.put(uid + "/" + p.get("activityId"), p);
                return envelope();
            case "dubbingShow/getStatisticsInfo":
                Map<String, String> join = joined.get(uid + "/" + p.get("activityId"));
                if (join == null) return fail("请先报名参赛");
                // The user's division is the one of the grade and city given at sign-up.
                reply = envelope();
                reply.putAll(JSON.parseObject(Files.readString(data.resolve(path + ".json"))));
                for (Object o : JSON.parseObject(Files.readString(data.resolve("dubbingShow/getUserDivisionList.json"))).getJSONArray("obj")) {
                    JSONObject division = (JSONObject) o;
                    if (!division.getString("grade").equals(join.get("grade")) || !division.getString("city").equals(join.get("city"))) continue;
                    reply.getJSONObject("obj").put("divisionId", division.getString("id"));
                    reply.getJSONObject("obj").put("dubbingDivision", division);
                }
                return reply;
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
                reply = envelope();
                reply.putAll(JSON.parseObject(Files.readString(data.resolve(path + ".json"))));
                String key = p.getOrDefault("searchKey", ""), city = p.getOrDefault("city", ""), grade = p.getOrDefault("grade", "");
                reply.getJSONArray("obj").removeIf(o -> {
                    JSONObject item = (JSONObject) o;
                    String text = item.getString("name") + item.getString("userName") + item.getString("competitionNum");
                    return !text.contains(key) || !city.isEmpty() && !city.equals(item.getString("city"))
                            || !grade.isEmpty() && !grade.equals(item.getString("grade"));
                });
                return reply;
            case "activity/getUserWorks":
                // The user's entry in that group (activity/getActivityUsers, where his uploads are kept).
                for (JSONObject work : store("activity/getActivityUsers")) {
                    if (!work.getString("userId").equals(p.get("userId")) || !work.getString("gradeId").equals(p.get("gradeId"))) continue;
                    JSONObject detail = new JSONObject(true);
                    detail.put("puserId", work.getString("userId"));
                    detail.put("imgFile", work.getString("imageFile"));
                    detail.put("likes", work.getIntValue("likesTimes"));
                    return envelope().fluentPut("obj", detail);
                }
                return fail("not_exists");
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
        boolean teacher = teacher(user);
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

    /**
     * bookWYS/get: the book of that id in bookWYS/list with the modules of data/bookWYS/get.json; without an id (no book
     * picked yet) there is none to show.
     */
    private JSONObject bookWys(String id) throws IOException {
        if (id == null || id.isEmpty()) return fail("not_exists");
        JSONObject reply = envelope();
        reply.putAll(JSON.parseObject(Files.readString(data.resolve("bookWYS/get.json"))));
        for (JSONObject book : items("bookWYS/list", "obj.dataList")) {
            if (!id.equals(book.getString("id"))) continue;
            book.put("introduce", book.getString("remarks"));
            reply.getJSONObject("attributes").put("book", book);
            return reply;
        }
        return fail("book_not_exist");
    }

    /** exp/getModules: the modules of that type (data/exp/getModules.json, by type); none for an unknown type. */
    private JSONObject modules(String type) throws IOException {
        JSONObject reply = envelope();
        reply.put("obj", JSON.parseObject(Files.readString(data.resolve("exp/getModules.json"))).getJSONObject("types").getJSONArray(type));
        return reply;
    }

    /**
     * exp/getNewModules: the groups of data/exp/getNewModules.json, each with its directories (exp/getModuleThemes of its
     * id) as themeList and their videos (exp/getModuleEntrys of those directories) as moduleIist.
     */
    private JSONObject newModules() throws IOException {
        JSONObject reply = envelope();
        reply.putAll(JSON.parseObject(Files.readString(data.resolve("exp/getNewModules.json"))));
        for (Object o : reply.getJSONArray("obj")) {
            JSONArray themes = new JSONArray(), videos = new JSONArray();
            for (JSONObject theme : store("exp/getModuleThemes")) {
                if (!theme.getString("moduleId").equals(((JSONObject) o).getString("id"))) continue;
                themes.add(theme);
                for (JSONObject video : store("exp/getModuleEntrys")) if (video.getString("themeId").equals(theme.getString("id"))) videos.add(video);
            }
            ((JSONObject) o).fluentPut("themeList", themes).put("moduleIist", videos);
        }
        return reply;
    }

    /** A new id for an item the server keeps. */
    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 12);
    }

    /** The time as the app shows it in lists. */
    private static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date());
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

    /** The files uploaded while it runs, by their path under files/. */
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

    /**
     * Query parameters, then form-urlencoded or multipart fields. A file part is kept under files/upload/: its field
     * holds the address it is served at (those of several files with one name, comma-separated).
     */
    private Map<String, String> params(HttpExchange ex) throws IOException {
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
                if (head < 0 || at < 0 || at > head) continue;
                String name = part.substring(at + 6, part.indexOf('"', at + 6));
                String value = part.substring(head + 4).replaceFirst("\r\n$", "");
                int file = part.substring(0, head).indexOf("filename=\"");
                if (file >= 0) {
                    String stored = "upload/" + UUID.randomUUID() + "-" + part.substring(file + 10, part.indexOf('"', file + 10)).replaceAll("[^\\w.-]", "_");
                    uploads.put(stored, value.getBytes(StandardCharsets.ISO_8859_1));
                    String address = "http://" + ex.getRequestHeaders().getFirst("Host") + "/files/" + stored;
                    p.put(name, p.containsKey(name) ? p.get(name) + "," + address : address);
                    continue;
                }
                value = new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                p.put(name, value);
            }
        }
        return p;
    }

    /** The fields that the app URL-encodes itself before sending (the path's rule "decode"), decoded once more. */
    private Map<String, String> decodeAgain(String path, Map<String, String> p) {
        for (JSONObject r : rulesOf(path)) {
            JSONArray fields = r.getJSONArray("decode");
            for (Object f : fields != null ? fields : new JSONArray()) p.computeIfPresent((String) f, (k, v) -> URLDecoder.decode(v, StandardCharsets.UTF_8));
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
