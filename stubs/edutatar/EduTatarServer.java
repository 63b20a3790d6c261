/*
 * EduTatarServer - a stand-in for the school e-diary https://edu.tatar.ru, for tests and local runs.
 * It serves the pages the app reads (logon, profile, day diary, term and year marks) and the app's
 * update feed, building every page on each request from the data model loaded from its data file
 * (format: see the comment at the top of stubs/edutatar/data.txt). JDK only; runs alone with
 *     java stubs/edutatar/EduTatarServer.java [port] [datafile]    (defaults: 8080, stubs/edutatar/data.txt)
 * In-process use: EduTatarServer s = EduTatarServer.start(0, path); s.origin(); ... s.stop();
 * The model fields are public and mutable; requests are served while holding the server's monitor,
 * so tests that change the model directly should do it inside synchronized (server) { ... }.
 */
package edutatar;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EduTatarServer {
    /** The site's time zone (Moscow, UTC+3). */
    public static final ZoneOffset ZONE = ZoneOffset.ofHours(3);

    public static class Pupil {
        public String login, password, name;
        public final List<String[]> anketa = new ArrayList<>();                  // [property, value]
        public final List<Mark> marks = new ArrayList<>();
        public final Map<String, Map<Integer, String>> finals = new HashMap<>(); // subject -> term -> mark
        public final Map<String, String> yearMarks = new HashMap<>();            // subject -> year mark
        public Pupil(String login, String password, String name) { this.login = login; this.password = password; this.name = name; }
    }
    public static class Lesson {
        public String time, subject, homework, comment;
        public Lesson(String time, String subject, String homework, String comment) { this.time = time; this.subject = subject; this.homework = homework; this.comment = comment; }
    }
    public static class Mark {
        public String subject, date, mark; // date yyyy-MM-dd
        public int term;
        public Mark(String subject, String date, String mark, int term) { this.subject = subject; this.date = date; this.mark = mark; this.term = term; }
    }
    public static class Term {
        public int number;
        public String name;
        public LocalDate first, last;
        public Term(int number, String name, LocalDate first, LocalDate last) { this.number = number; this.name = name; this.first = first; this.last = last; }
    }

    public final Map<String, Pupil> pupils = new LinkedHashMap<>();          // login -> pupil
    public final Map<Integer, List<Lesson>> timetable = new TreeMap<>();     // ISO weekday 1=Mon..7=Sun -> lessons
    public final List<Term> terms = new ArrayList<>();
    public final Map<String, String> sessions = new HashMap<>();             // DNSID token -> login
    public String version = "1.0";
    public String downloadUrl = "/download";  // a value starting with "/" is prefixed with origin()
    public LocalDate today;                   // null = the real date in UTC+3

    private HttpServer http;
    private ExecutorService pool;
    private final SecureRandom random = new SecureRandom();

    private record Resp(int code, String type, byte[] body, Map<String, String> headers) {}

    /** Loads dataFile and serves on 127.0.0.1:port (0 = a free port). */
    public static EduTatarServer start(int port, Path dataFile) {
        EduTatarServer s = new EduTatarServer();
        try {
            s.load(dataFile);
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) { throw new UncheckedIOException(e); }
        s.pool = Executors.newCachedThreadPool();
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public String origin() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    public synchronized void addMark(String login, String subject, String date, String mark, int term) {
        pupils.get(login).marks.add(new Mark(subject, date, mark, term));
    }

    public synchronized LocalDate today() { return today != null ? today : LocalDate.now(ZONE); }

    /** Replaces the model with the records of a data file. */
    public synchronized void load(Path file) throws IOException {
        pupils.clear(); timetable.clear(); terms.clear();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.strip().startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            for (int i = 0; i < f.length; i++) f[i] = f[i].strip();
            switch (f[0]) {
                case "version" -> version = f[1];
                case "download" -> downloadUrl = f[1];
                case "term" -> terms.add(new Term(Integer.parseInt(f[1]), f[2], LocalDate.parse(f[3]), LocalDate.parse(f[4])));
                case "lesson" -> timetable.computeIfAbsent(Integer.parseInt(f[1]), k -> new ArrayList<>())
                        .add(new Lesson(f[2], f[3], f.length > 4 ? f[4] : "", f.length > 5 ? f[5] : ""));
                case "pupil" -> pupils.put(f[1], new Pupil(f[1], f[2], f[3]));
                case "anketa" -> pupils.get(f[1]).anketa.add(new String[] {f[2], f[3]});
                case "mark" -> pupils.get(f[1]).marks.add(new Mark(f[2], f[3], f[4], Integer.parseInt(f[5])));
                case "final" -> pupils.get(f[1]).finals.computeIfAbsent(f[2], k -> new HashMap<>()).put(Integer.parseInt(f[3]), f[4]);
                case "yearmark" -> pupils.get(f[1]).yearMarks.put(f[2], f[3]);
                default -> throw new IOException("unknown record in " + file + ": " + line);
            }
        }
        terms.sort(Comparator.comparingInt(t -> t.number));
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            Resp r;
            try {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                synchronized (this) { r = route(ex, body); }
            } catch (RuntimeException e) {
                r = html(500, page("Ошибка", "<p>" + esc(String.valueOf(e)) + "</p>"));
            }
            r.headers().forEach((k, v) -> ex.getResponseHeaders().add(k, v));
            if (r.type() != null) ex.getResponseHeaders().set("Content-Type", r.type());
            ex.sendResponseHeaders(r.code(), r.body().length == 0 ? -1 : r.body().length);
            if (r.body().length > 0) ex.getResponseBody().write(r.body());
        }
    }

    private Resp route(HttpExchange ex, String body) {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = form(ex.getRequestURI().getRawQuery());
        switch (path) {
            case "/version.json": {
                String url = downloadUrl.startsWith("/") ? origin() + downloadUrl : downloadUrl;
                String json = "{\"version\":\"" + jsonEsc(version) + "\",\"url\":\"" + jsonEsc(url) + "\"}";
                return new Resp(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8), Map.of());
            }
            case "/download":
                return new Resp(200, "application/vnd.android.package-archive",
                        ("edu.tatar.ru stand-in: app " + version).getBytes(StandardCharsets.UTF_8), Map.of());
            case "/logon": {
                if (!"POST".equals(ex.getRequestMethod())) return html(200, loginPage(null));
                Map<String, String> f = form(body);
                Pupil p = pupils.get(f.getOrDefault("main_login2", ""));
                if (p == null || !p.password.equals(f.get("main_password2")))
                    return html(200, loginPage("Неверный логин или пароль"));
                String token = new java.math.BigInteger(128, random).toString(16);
                sessions.put(token, p.login);
                return new Resp(302, null, new byte[0], Map.of("Set-Cookie", "DNSID=" + token + "; path=/", "Location", "/"));
            }
            default:
        }
        Pupil p = pupilOf(ex);
        if (p == null) return html(200, loginPage(null));
        return switch (path) {
            case "/" -> html(200, profilePage(p));
            case "/user/diary/day" -> html(200, dayPage(p, q.get("for")));
            case "/user/diary/term" -> html(200, "year".equals(q.get("term")) ? yearPage(p) : termPage(p, q.get("term")));
            case "/user/diary/year" -> html(200, yearPage(p));
            default -> html(404, page("Страница не найдена", "<p>Страница не найдена</p>"));
        };
    }

    private Pupil pupilOf(HttpExchange ex) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
            for (String c : header.split(";")) {
                c = c.strip();
                if (c.startsWith("DNSID=") && sessions.containsKey(c.substring(6))) return pupils.get(sessions.get(c.substring(6)));
            }
        return null;
    }

    private String loginPage(String error) {
        return page("Электронное образование в Республике Татарстан",
                (error == null ? "" : "<div class=\"error\">" + error + "</div>")
                + "<form method=\"post\" action=\"/logon\">"
                + "<label>Логин: <input type=\"text\" name=\"main_login2\"></label>"
                + "<label>Пароль: <input type=\"password\" name=\"main_password2\"></label>"
                + "<input type=\"submit\" value=\"Войти\"></form>");
    }

    private String profilePage(Pupil p) {
        StringBuilder sb = new StringBuilder("<h2>Личный кабинет</h2><table class=\"tableEx\">");
        sb.append(row("td", "Имя:", p.name));
        for (String[] a : p.anketa) sb.append(row("td", a[0], a[1]));
        return page("Личный кабинет", sb.append("</table>").toString());
    }

    private String dayPage(Pupil p, String forParam) {
        LocalDate d = forParam == null ? today() : Instant.ofEpochSecond(Long.parseLong(forParam)).atOffset(ZONE).toLocalDate();
        StringBuilder sb = new StringBuilder("<h2>Дневник на " + d + "</h2><table class=\"main\"><thead>")
                .append(row("th", "Время", "Предмет", "Что задано", "Комментарий", "Оценки")).append("</thead><tbody>");
        Set<String> shown = new HashSet<>(); // a subject's marks go on its first lesson of the day
        for (Lesson l : timetable.getOrDefault(d.getDayOfWeek().getValue(), List.of())) {
            StringJoiner marks = new StringJoiner(" ");
            if (shown.add(l.subject))
                for (Mark m : p.marks) if (m.subject.equals(l.subject) && m.date.equals(d.toString())) marks.add(m.mark);
            sb.append(row("td", l.time, l.subject, l.homework, l.comment, marks.toString()));
        }
        return page("Дневник", sb.append("</tbody></table>").toString());
    }

    private String termPage(Pupil p, String termParam) {
        int n = currentTerm();
        for (Term t : terms) if (String.valueOf(t.number).equals(termParam)) n = t.number;
        final int term = n;
        Map<String, List<Mark>> bySubject = new TreeMap<>();
        for (String s : subjects(p)) bySubject.put(s, new ArrayList<>());
        for (Mark m : p.marks) if (m.term == term) bySubject.get(m.subject).add(m);
        int cols = 1;
        for (List<Mark> ms : bySubject.values()) { ms.sort(Comparator.comparing(m -> m.date)); cols = Math.max(cols, ms.size()); }
        List<String> head = new ArrayList<>(List.of("Предмет"));
        for (int i = 0; i < cols; i++) head.add(i == 0 ? "Оценки" : "");
        head.addAll(List.of("Средний балл", "", "Итоговая"));
        StringBuilder sb = new StringBuilder(select(String.valueOf(term)))
                .append("<table class=\"term-marks\">").append(row("th", head.toArray(new String[0])));
        double sum = 0;
        int count = 0;
        for (Map.Entry<String, List<Mark>> e : bySubject.entrySet()) {
            List<String> cells = new ArrayList<>(List.of(e.getKey()));
            double s = 0;
            int k = 0;
            for (Mark m : e.getValue()) {
                cells.add(m.mark);
                if (m.mark.matches("\\d+(\\.\\d+)?")) { s += Double.parseDouble(m.mark); k++; }
            }
            while (cells.size() <= cols) cells.add("");
            String avg = k == 0 ? "" : fmt(s / k);
            if (k > 0) { sum += Double.parseDouble(avg); count++; }
            cells.addAll(List.of(avg, "", p.finals.getOrDefault(e.getKey(), Map.of()).getOrDefault(term, "")));
            sb.append(row("td", cells.toArray(new String[0])));
        }
        List<String> total = new ArrayList<>(List.of("ИТОГО"));
        for (int i = 0; i < cols; i++) total.add("");
        total.addAll(List.of(count == 0 ? "" : fmt(sum / count), "", ""));
        sb.append(row("td", total.toArray(new String[0])));
        return page("Табель успеваемости", sb.append("</table>").toString());
    }

    private String yearPage(Pupil p) {
        List<String> head = new ArrayList<>(List.of("Предмет"));
        for (Term t : terms) head.add(t.name);
        head.add("Год");
        StringBuilder sb = new StringBuilder(select("year")).append("<table class=\"year-marks\">").append(row("th", head.toArray(new String[0])));
        for (String s : subjects(p)) {
            List<String> cells = new ArrayList<>(List.of(s));
            for (Term t : terms) cells.add(p.finals.getOrDefault(s, Map.of()).getOrDefault(t.number, ""));
            cells.add(p.yearMarks.getOrDefault(s, ""));
            sb.append(row("td", cells.toArray(new String[0])));
        }
        return page("Итоговые оценки", sb.append("</table>").toString());
    }

    private String select(String selected) {
        StringBuilder sb = new StringBuilder("<form method=\"get\" action=\"/user/diary/term\"><select id=\"term\" name=\"term\">");
        for (Term t : terms) sb.append(option(String.valueOf(t.number), t.name, selected));
        return sb.append(option("year", "Год", selected)).append("</select></form>").toString();
    }

    private static String option(String value, String text, String selected) {
        return "<option value=\"" + esc(value) + "\"" + (value.equals(selected) ? " selected" : "") + ">" + esc(text) + "</option>";
    }

    /** The term containing today's date, else the last term. */
    private int currentTerm() {
        LocalDate d = today();
        for (Term t : terms) if (!d.isBefore(t.first) && !d.isAfter(t.last)) return t.number;
        return terms.isEmpty() ? 1 : terms.get(terms.size() - 1).number;
    }

    /** All subjects of the timetable (plus any the pupil has marks in), sorted. */
    private SortedSet<String> subjects(Pupil p) {
        SortedSet<String> s = new TreeSet<>();
        for (List<Lesson> day : timetable.values()) for (Lesson l : day) s.add(l.subject);
        for (Mark m : p.marks) s.add(m.subject);
        s.addAll(p.finals.keySet());
        s.addAll(p.yearMarks.keySet());
        return s;
    }

    private static String row(String tag, String... cells) {
        StringBuilder sb = new StringBuilder("<tr>");
        for (String c : cells) sb.append('<').append(tag).append('>').append(esc(c)).append("</").append(tag).append('>');
        return sb.append("</tr>").toString();
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head>\n<body>"
                + body + "</body></html>\n";
    }

    private static Resp html(int code, String html) {
        return new Resp(code, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8), Map.of());
    }

    private static String fmt(double v) { return String.format(Locale.ROOT, "%.2f", v); }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String jsonEsc(String s) { return s.replace("\\", "\\\\").replace("\"", "\\\""); }

    private static Map<String, String> form(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    public static void main(String[] args) {
        EduTatarServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                Path.of(args.length > 1 ? args[1] : "stubs/edutatar/data.txt"));
        System.out.println("edu.tatar.ru stand-in on " + s.origin());
    }
}
