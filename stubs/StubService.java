/*
 * StubService: a small working replacement for the event data service the app talks to.
 * It serves the files under stubs/data (layout in the project README) and keeps what the app posts
 * (schedule syncs, quiz answers, ratings) in memory, returning it on the later GETs for that user and event.
 * No answer is fixed in this code: every reply comes from the data folder or from posted state.
 *
 * Start:  java stubs/StubService.java [data folder, default stubs/data] [port, default 8642]
 * Listens on localhost only. JDK 17, no dependencies.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public class StubService {

    private final Path data;
    // posted state, in memory
    private final Map<String, Map<String, Object>> schedules = new LinkedHashMap<>();   // "E|U" -> LocalKey -> schedule
    private final Map<String, Map<String, Object>> quizzes = new LinkedHashMap<>();     // "U|SurveyMappingKEY" -> post body (+ PostDate)
    private final Map<String, Map<String, Object>> ratings = new LinkedHashMap<>();     // "E|U" -> EntityKey -> posted rating

    StubService(Path data) {
        this.data = data;
    }

    public static void main(String[] args) throws IOException {
        Path data = Path.of(args.length > 0 ? args[0] : "stubs/data");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8642;
        StubService stub = new StubService(data);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", stub::handle); // default executor: one thread, so the state needs no locking
        server.start();
        System.out.println("StubService listening on http://localhost:" + port + "/ serving " + data.toAbsolutePath());
        System.out.flush();
    }

    // ---------------------------------------------------------------- routing

    private void handle(HttpExchange ex) throws IOException {
        int status;
        String body;
        Path image = sponsorSplash(ex);
        try {
            String[] answer = image != null ? new String[]{"200", ""} : route(ex);
            status = answer == null ? 404 : Integer.parseInt(answer[0]);
            body = answer == null ? "" : answer[1];
        } catch (RuntimeException e) {
            status = 400;
            body = "";
        }
        byte[] bytes = image != null ? Files.readAllBytes(image) : body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", image != null ? "image/png" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** GET event/SponsorSplash: the event folder's SponsorSplash.png, sent as bytes; null for any other request or no image. */
    private Path sponsorSplash(HttpExchange ex) throws IOException {
        if (!ex.getRequestMethod().equals("GET") || !ex.getRequestURI().getPath().equalsIgnoreCase("/event/SponsorSplash"))
            return null;
        Path f = child(dir("events", query(ex.getRequestURI().getRawQuery()).get("eventkey")), "SponsorSplash.png");
        return f != null && Files.isRegularFile(f) ? f : null;
    }

    /** Returns {status, body}, or null for 404. */
    private String[] route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("^/+", "").toLowerCase();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        boolean get = ex.getRequestMethod().equals("GET"), post = ex.getRequestMethod().equals("POST");
        String e = q.get("eventkey"), u = q.get("userprofilekey");

        if (get && path.startsWith("event/") && path.indexOf('/', 6) < 0)
            return file(dir("events", e), path.substring(6) + ".json");
        if (get) switch (path) {
            case "client/settings": return file(dir("clients", q.get("clientkey")), "Settings.json");
            case "client/events": return file(dir("clients", q.get("clientkey")), "Events.json");
            case "client/pubnubkeys": return file(dir("clients", q.get("clientkey")), "PubnubKeys.json");
            case "attendee/list": return file(dir("events", e), "Attendees.json");
            case "matchmaking/settings": return file(dir("events", e), "MatchMakingSettings.json");
            case "matchmaking/run": return orElse(file(dir("events", e, "users", u), "Matches.json"), obj("Connections", new ArrayList<>()));
            case "schedule/mysessions":
                return orElse(file(dir("events", e, "users", u), "MySessions.json"), obj("Groups", new ArrayList<>(), "Result", obj("IsSuccess", true)));
            case "schedule/sync": return ok(obj("Schedules", new ArrayList<>(schedules.getOrDefault(e + "|" + u, Map.of()).values())));
            case "quiz/result": return quizResult(u, q.get("surveymappingkey"));
            case "rating/list": return ratingList(e, u);
            default: return null;
        }
        if (post) {
            Object in = new Json(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).parse();
            switch (path) {
                case "user/signin": return signIn(map(in));
                case "schedule/sync": return scheduleSync(map(in));
                case "quiz/post": return quizPost(map(in));
                case "rating/post": return ratingPost(map(in));
                default: return null;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- answers

    private String[] signIn(Map<String, Object> in) throws IOException {
        String[] users = file(dir("clients", str(in.get("ClientKey"))), "Users.json");
        if (users != null) {
            for (Object o : list(new Json(users[1]).parse())) {
                Map<String, Object> user = new LinkedHashMap<>(map(o));
                if (str(user.get("UserName")).equalsIgnoreCase(str(in.get("UserName")))
                        && str(user.get("Password")).equals(str(in.get("Password")))) {
                    user.remove("Password");
                    return ok(user);
                }
            }
        }
        return new String[]{"401", Json.write(obj("Result", obj("IsSuccess", false, "Message", "Invalid user name or password")))};
    }

    private String[] scheduleSync(Map<String, Object> in) {
        Map<String, Object> stored = schedules.computeIfAbsent(str(in.get("EventKey")) + "|" + str(in.get("UserProfileKey")), k -> new LinkedHashMap<>());
        for (Object s : list(in.get("Schedules")))
            stored.put(str(map(s).get("LocalKey")), s); // the latest post of a LocalKey wins, DeleteFlag as posted
        return ok(obj("Result", obj("IsSuccess", true)));
    }

    private String[] quizPost(Map<String, Object> in) {
        // the quiz post carries no EventKey: keyed by user and survey mapping
        Map<String, Object> stored = new LinkedHashMap<>(in);
        stored.put("PostDate", LocalDate.now().format(DateTimeFormatter.ofPattern("MM/dd/yyyy")));
        quizzes.put(str(in.get("UserProfileKey")) + "|" + str(in.get("SurveyMappingKEY")), stored);
        return new String[]{"200", "true"};
    }

    private String[] quizResult(String u, String mapping) {
        Map<String, Object> stored = quizzes.get(u + "|" + mapping);
        if (stored == null) return ok(obj("Result", obj("IsSuccess", false)));
        List<Object> answers = new ArrayList<>();
        for (Object el : list(stored.get("Elements")))
            answers.add(obj("SurveyElementKey", map(el).get("SurveyElementKey"), "AnswerKey", map(el).get("SurveyElementItemKey")));
        return ok(obj("Result", obj("IsSuccess", true), "QuizDate", stored.get("PostDate"), "QuizResultList", answers));
    }

    private String[] ratingPost(Map<String, Object> in) {
        for (Object o : list(in.get("Ratings"))) {
            Map<String, Object> r = map(o);
            ratings.computeIfAbsent(str(in.get("EventKey")) + "|" + str(r.get("UserProfileKey")), k -> new LinkedHashMap<>())
                    .put(str(r.get("EntityKey")), r);
        }
        return ok(obj("Status", "SUCESSS"));
    }

    private String[] ratingList(String e, String u) throws IOException {
        String[] f = file(dir("events", e), "Ratings.json");
        if (f == null) return null;
        Map<String, Object> src = map(new Json(f[1]).parse());
        Map<String, Object> mine = ratings.getOrDefault(e + "|" + u, Map.of());
        List<Object> rows = new ArrayList<>();
        for (Object o : list(src.get("Attendees"))) {
            Map<String, Object> row = new LinkedHashMap<>(map(o));
            Map<String, Object> posted = map(mine.get(str(row.get("EventUserProfileKey"))));
            if (!posted.isEmpty()) {
                row.put("Rating", posted.get("Rating"));
                row.put("Comment", posted.get("Comment"));
            }
            rows.add(row);
        }
        boolean leader = false;
        for (Object key : list(src.get("LeadershipGroup"))) leader |= str(key).equalsIgnoreCase(u);
        return ok(obj("UserInLeadershipGroup", leader, "Ratings", rows));
    }

    // ---------------------------------------------------------------- files

    /** The folder data/parts..., each part matched case-insensitively against the existing entries; null when absent. */
    private Path dir(String... parts) throws IOException {
        Path p = data;
        for (String part : parts) if ((p = child(p, part)) == null) return null;
        return p;
    }

    private static Path child(Path dir, String name) throws IOException {
        if (dir == null || name == null || !Files.isDirectory(dir)) return null;
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(c -> c.getFileName().toString().equalsIgnoreCase(name)).findFirst().orElse(null);
        }
    }

    private static String[] file(Path dir, String name) throws IOException {
        Path f = child(dir, name);
        return f == null || !Files.isRegularFile(f) ? null : new String[]{"200", Files.readString(f)};
    }

    private static String[] orElse(String[] answer, Object fallback) {
        return answer != null ? answer : ok(fallback);
    }

    private static String[] ok(Object value) {
        return new String[]{"200", Json.write(value)};
    }

    // ---------------------------------------------------------------- small helpers

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null) for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8).toLowerCase(), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : Map.of();
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object o) {
        return o instanceof List ? (List<Object>) o : List.of();
    }

    private static String str(Object o) {
        return o == null ? "" : o.toString();
    }

    // ---------------------------------------------------------------- JSON: objects -> LinkedHashMap, arrays -> ArrayList,
    // numbers -> BigDecimal (written back as given), strings, booleans, null

    static final class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s;
        }

        Object parse() {
            Object v = value();
            ws();
            if (i < s.length()) throw error();
            return v;
        }

        private Object value() {
            ws();
            if (i >= s.length()) throw error();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                if (peek('}')) return m;
                do {
                    ws();
                    String k = string();
                    expect(':');
                    m.put(k, value());
                } while (peek(','));
                expect('}');
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                if (peek(']')) return l;
                do l.add(value()); while (peek(','));
                expect(']');
                return l;
            }
            if (c == '"') return string();
            if (s.startsWith("true", i)) { i += 4; return true; }
            if (s.startsWith("false", i)) { i += 5; return false; }
            if (s.startsWith("null", i)) { i += 4; return null; }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            try {
                return new BigDecimal(s.substring(start, i));
            } catch (NumberFormatException e) {
                throw error();
            }
        }

        private String string() {
            if (i >= s.length() || s.charAt(i) != '"') throw error();
            StringBuilder b = new StringBuilder();
            for (i++; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '"') { i++; return b.toString(); }
                if (c != '\\') { b.append(c); continue; }
                char n = s.charAt(++i);
                switch (n) {
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    case 'n': b.append('\n'); break;
                    case 'r': b.append('\r'); break;
                    case 't': b.append('\t'); break;
                    case 'u': b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; break;
                    default: b.append(n);
                }
            }
            throw error();
        }

        private void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        private boolean peek(char c) {
            ws();
            if (i < s.length() && s.charAt(i) == c) { i++; return true; }
            return false;
        }

        private void expect(char c) {
            if (!peek(c)) throw error();
        }

        private IllegalArgumentException error() {
            return new IllegalArgumentException("bad JSON at " + i);
        }

        static String write(Object v) {
            StringBuilder b = new StringBuilder();
            write(v, b);
            return b.toString();
        }

        private static void write(Object v, StringBuilder b) {
            if (v instanceof Map) {
                b.append('{');
                String sep = "";
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    b.append(sep);
                    write(String.valueOf(e.getKey()), b);
                    b.append(':');
                    write(e.getValue(), b);
                    sep = ",";
                }
                b.append('}');
            } else if (v instanceof List) {
                b.append('[');
                String sep = "";
                for (Object o : (List<?>) v) {
                    b.append(sep);
                    write(o, b);
                    sep = ",";
                }
                b.append(']');
            } else if (v instanceof String) {
                b.append('"');
                for (char c : ((String) v).toCharArray()) {
                    if (c == '"' || c == '\\') b.append('\\').append(c);
                    else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
                }
                b.append('"');
            } else if (v instanceof BigDecimal) {
                b.append(((BigDecimal) v).toString());
            } else {
                b.append(v); // Boolean, null
            }
        }
    }
}
