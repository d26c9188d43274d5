// Stand-in for the mailbox server, not the product: it only lets the app be run and tested on loopback.
package mailboxserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One home kept in memory, seeded from stubs/server/mailboxserver/home.json (relative to the
 * working directory, the project root) on every start.
 *
 * Seed credentials: activation code ACX123, password 123456, user id resident01, home id 1001,
 * tower A, unit 3, floor 12. Visitor limit: 5 + 2 external.
 *
 * Every call is GET /api/<call>?<params> and answers a JSON object whose "result" is "1", or
 * {"result":"0","message":...} when refused. Credentials per call:
 * login, register_user, get_qr_code_content: active_code + password;
 * user_logout: vcp_active_code + password; clear_all_mail_box_log, clear_all_visitor_record:
 * tower + unit + floor + home_password; all others: user_id + password.
 * Calls: login, register_user (machine_id), get_qr_code_content (machine_id), user_logout
 * (machine_id), query_mailbox_status, query_top_mailbox_history_log,
 * query_top_mailbox_door_status_log, query_top_mailbox_lock_status_log (count: newest |count|),
 * clear_all_mail_box_log, query_home_setting, query_one_visitor (visitor_name, remark, from, to),
 * query_top_visitor_record (count), delete_one_visitor (card_id), clear_all_visitor_record.
 */
public class MailboxServer {

    private static final String SEED = "stubs/server/mailboxserver/home.json";
    private static final String[] LOGS = {"mail_log", "door_log", "lock_log"};
    /** Whole numbers read as Long, so that 5 stays 5 and not 5.0. */
    private static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .serializeNulls().disableHtmlEscaping().create();

    private final HttpServer server;
    private final Map<String, Object> home;
    /** Registered devices: machine id to the card id given at registration. */
    private final Map<String, String> devices = new LinkedHashMap<>();
    private int nextCard = 1;

    @SuppressWarnings("unchecked")
    public static MailboxServer start(int port) throws IOException {
        String seed = new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8);
        return new MailboxServer(port, (Map<String, Object>) GSON.fromJson(seed, Object.class));
    }

    private MailboxServer(int port, Map<String, Object> home) throws IOException {
        this.home = home;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    /** The home kept in memory, for a test that gives it other values. */
    public Map<String, Object> home() {
        return home;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        MailboxServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Mailbox server stand-in listening on http://127.0.0.1:" + s.port() + "/api/");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestURI().getPath().substring("/api/".length());
        Map<String, Object> answer;
        try {
            answer = answer(call, query(exchange.getRequestURI().getRawQuery()));
        } catch (RuntimeException e) {
            answer = refuse("Server error: " + e);
        }
        byte[] body = (answer == null ? "{\"result\":\"0\",\"message\":\"No such call\"}" : GSON.toJson(answer))
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<String, Object> answer(String call, Map<String, String> q) {
        switch (call) {
            case "login":
                if (!byCode(q, "active_code")) return refuse("Wrong activation code or password");
                return ok("data", pick("user_id", "resident_name", "home_id", "tower", "unit", "floor",
                        "display_mail_status", "display_door_status", "display_lock_status"));
            case "register_user":
                if (!byCode(q, "active_code")) return refuse("Wrong activation code or password");
                String machine = q.getOrDefault("machine_id", "");
                if (!devices.containsKey(machine)) devices.put(machine, newCardId());
                return ok("card_id", devices.get(machine));
            case "get_qr_code_content":
                if (!byCode(q, "active_code")) return refuse("Wrong activation code or password");
                String card = devices.get(q.getOrDefault("machine_id", ""));
                return card == null ? refuse("This device is not registered") : ok("card_id", card);
            case "user_logout":
                if (!byCode(q, "vcp_active_code")) return refuse("Wrong activation code or password");
                return devices.remove(q.getOrDefault("machine_id", "")) == null
                        ? refuse("This device is not registered") : ok();
            case "query_mailbox_status":
                if (!byUser(q)) return refuse("Wrong user id or password");
                if (q.containsKey("home_id") && !q.get("home_id").equals(text("home_id"))) return refuse("Unknown home");
                return ok("home_id", home.get("home_id"), "mail_status", home.get("mail_status"),
                        "door_status", home.get("door_status"), "lock_status", home.get("lock_status"));
            case "query_top_mailbox_history_log":
                return log(q, "mail_log");
            case "query_top_mailbox_door_status_log":
                return log(q, "door_log");
            case "query_top_mailbox_lock_status_log":
                return log(q, "lock_log");
            case "clear_all_mail_box_log":
                if (!byHome(q)) return refuse("Wrong home or password");
                for (String log : LOGS) list(log).clear();
                return ok();
            case "query_home_setting":
                if (!byUser(q)) return refuse("Wrong user id or password");
                return ok("visitor_global_number", home.get("visitor_global_number"),
                        "visitor_external_number", home.get("visitor_external_number"),
                        "visitor_current_number", list("visitors").size(),
                        "update_visitor_external_number_datetime", home.get("update_visitor_external_number_datetime"));
            case "query_one_visitor":
                return newVisitor(q);
            case "query_top_visitor_record":
                if (!byUser(q)) return refuse("Wrong user id or password");
                List<Object> visitors = new ArrayList<>(list("visitors"));
                Collections.reverse(visitors);
                return ok("log", top(visitors, q));
            case "delete_one_visitor":
                if (!byUser(q)) return refuse("Wrong user id or password");
                String cardId = q.getOrDefault("card_id", "");
                boolean removed = list("visitors").removeIf(v -> cardId.equals(((Map<?, ?>) v).get("card_id")));
                return removed ? ok("card_id", cardId) : refuse("No such visitor");
            case "clear_all_visitor_record":
                if (!byHome(q)) return refuse("Wrong home or password");
                list("visitors").clear();
                return ok();
            default:
                return null;
        }
    }

    private Map<String, Object> newVisitor(Map<String, String> q) {
        if (!byUser(q)) return refuse("Wrong user id or password");
        int limit = Integer.parseInt(text("visitor_global_number")) + Integer.parseInt(text("visitor_external_number"));
        if (list("visitors").size() >= limit) return refuse("Visitor limit reached (" + limit + ")");
        String from = q.getOrDefault("from", ""), to = q.getOrDefault("to", "");
        if (from.isEmpty() || to.isEmpty()) return refuse("from and to are required");
        String cardId = newCardId();
        Map<String, Object> visitor = new LinkedHashMap<>();
        visitor.put("visitor_name", q.getOrDefault("visitor_name", ""));
        visitor.put("remark", q.getOrDefault("remark", ""));
        visitor.put("from", from);
        visitor.put("to", to);
        visitor.put("card_id", cardId);
        visitor.put("qr_code", "ACX|" + text("home_id") + "|" + cardId + "|" + from + "|" + to);
        list("visitors").add(visitor);
        Map<String, Object> answer = ok("daterange_from", from, "daterange_to", to);
        answer.putAll(visitor);
        return answer;
    }

    private Map<String, Object> log(Map<String, String> q, String name) {
        if (!byUser(q)) return refuse("Wrong user id or password");
        List<Object> entries = new ArrayList<>(list(name));
        entries.sort(Comparator.comparing((Object e) -> String.valueOf(((Map<?, ?>) e).get("datetime"))).reversed());
        return ok("log", top(entries, q));
    }

    /** The first |count| entries; all of them without a usable count. */
    private static List<Object> top(List<Object> entries, Map<String, String> q) {
        try {
            int count = Math.abs(Integer.parseInt(q.get("count")));
            return new ArrayList<>(entries.subList(0, Math.min(count, entries.size())));
        } catch (NumberFormatException e) {
            return entries;
        }
    }

    private boolean byCode(Map<String, String> q, String codeParam) {
        return text("active_code").equals(q.get(codeParam)) && text("password").equals(q.get("password"));
    }

    private boolean byUser(Map<String, String> q) {
        return text("user_id").equals(q.get("user_id")) && text("password").equals(q.get("password"));
    }

    private boolean byHome(Map<String, String> q) {
        return text("tower").equals(q.get("tower")) && text("unit").equals(q.get("unit"))
                && text("floor").equals(q.get("floor")) && text("password").equals(q.get("home_password"));
    }

    private String newCardId() {
        return String.format("%s%04d", text("home_id"), nextCard++);
    }

    private String text(String key) {
        return String.valueOf(home.get(key));
    }

    @SuppressWarnings("unchecked")
    private List<Object> list(String key) {
        return (List<Object>) home.get(key);
    }

    private Map<String, Object> pick(String... keys) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (String key : keys) map.put(key, home.get(key));
        return map;
    }

    private static Map<String, Object> ok(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("result", "1");
        for (int i = 0; i + 1 < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    private static Map<String, Object> refuse(String message) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("result", "0");
        map.put("message", message);
        return map;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            q.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }
}
