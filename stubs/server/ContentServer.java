// Stand-in for the exhibition's content server, for local runs and tests (JDK only: com.sun.net.httpserver).
//
// Run without a build:  java ContentServer.java <port> <datadir> [mapsdir] [logsdir]
//   datadir  server.properties (login, materials password, weather town, rates date), news/, media/,
//            images/, materials/, weather.txt, rates.txt
//   mapsdir  map zips named as the app names them: <mall><lang>-<platform>-<version>-<mode>.mp3 (or .zip);
//            default <datadir>/maps; several folders joined by ':' are searched in order, first hit served
//   logsdir  uploaded usage logs: <logsdir>/<id>/NNN.log plus one line per upload in <logsdir>/index.txt;
//            default <datadir>/../logs
// Addresses (see res/values/settings.xml): POST /login (form fields email, pass), /maps/<mall>/<build>[/<timer>/check],
// /news.rss, /news/<item>, /media.rss, /media/v/<id>, /images/<file>, /weather.xml, /rates.xml, /materials/list,
// /file/files/<name>, /update/?query=LOG|LOGS&id=, /site/<mall>/poi/<id>.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ContentServer {

    static final String COOKIE = "session";
    /** "android_hdpi-1.1.0-en-debug": platform, density, version, language, map mode. */
    static final Pattern BUILD = Pattern.compile("([a-z]+)_([a-z]+)-([0-9.]+)-([a-z]+)-([a-z]+)");
    static final Pattern SAFE_NAME = Pattern.compile("[A-Za-z0-9][A-Za-z0-9._-]*");
    static final DateTimeFormatter ITEM_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    final Path data, logs;
    final List<Path> maps;
    final Properties settings = new Properties();
    final Set<String> sessions = ConcurrentHashMap.newKeySet();

    ContentServer(Path data, List<Path> maps, Path logs) throws IOException {
        this.data = data;
        this.maps = maps;
        this.logs = logs;
        try (Reader r = Files.newBufferedReader(data.resolve("server.properties"), StandardCharsets.UTF_8)) {
            settings.load(r);
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: java ContentServer.java <port> <datadir> [mapsdir] [logsdir]");
            System.exit(2);
        }
        int port = Integer.parseInt(args[0]);
        Path data = Paths.get(args[1]).toAbsolutePath().normalize();
        List<Path> maps = args.length > 2 ? Stream.of(args[2].split(":")).map(m -> Paths.get(m).toAbsolutePath().normalize())
                .collect(Collectors.toList()) : List.of(data.resolve("maps"));
        Path logs = args.length > 3 ? Paths.get(args[3]).toAbsolutePath().normalize() : data.resolveSibling("logs");
        ContentServer cs = new ContentServer(data, maps, logs);
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", cs::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("content server on port " + port + ", data " + data + ", maps " + maps + ", logs " + logs);
    }

    // ---- dispatch ----------------------------------------------------------------------------

    void handle(HttpExchange ex) throws IOException {
        int status;
        try {
            String[] p = path(ex.getRequestURI()).substring(1).split("/");
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod())) {
                q.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            switch (p[0]) {
                case "login": status = login(ex, q); break;
                case "maps": status = map(ex, p); break;
                case "news.rss": status = news(ex); break;
                case "news": status = p.length == 2 ? itemPage(ex, "news", "id", p[1], it -> it.getProperty("body", "")) : notFound(ex); break;
                case "media.rss": status = media(ex); break;
                case "media": status = p.length == 3 && p[1].equals("v")
                        ? itemPage(ex, "media", "video", p[2], it -> "<p>video " + attr(p[2]) + "</p>") : notFound(ex); break;
                case "images": status = p.length == 2 ? file(ex, data.resolve("images"), p[1]) : notFound(ex); break;
                case "weather.xml": status = weather(ex); break;
                case "rates.xml": status = rates(ex); break;
                case "materials": status = p.length == 2 && p[1].equals("list") ? materials(ex, q) : notFound(ex); break;
                case "file": status = p.length == 3 && p[1].equals("files") ? material(ex, p[2], q) : notFound(ex); break;
                case "update": status = "LOGS".equals(q.get("query")) ? listLogs(ex, q) : storeLog(ex, q); break;
                case "site": status = p.length == 4 && p[2].equals("poi") ? poi(ex, p[1], p[3]) : notFound(ex); break;
                default: status = notFound(ex);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = send(ex, 500, "text/plain", "server error: " + e);
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
    }

    /** Request path with "//" collapsed; the app asks for "//file/files/x", which URI reads as authority "file". */
    static String path(URI uri) {
        String raw = uri.getRawPath() == null ? "" : uri.getRawPath();
        if (uri.getScheme() == null && uri.getRawAuthority() != null) raw = "/" + uri.getRawAuthority() + raw;
        return URLDecoder.decode(raw.replaceAll("/{2,}", "/"), StandardCharsets.UTF_8);
    }

    static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    // ---- login and session -------------------------------------------------------------------

    int login(HttpExchange ex, Map<String, String> q) throws IOException {
        if (!settings.getProperty("login.email", "").equalsIgnoreCase(q.getOrDefault("email", ""))
                || !settings.getProperty("login.password", "").equals(q.get("pass"))) {
            return send(ex, 401, "application/json", "{\"status\":\"error\",\"message\":\"wrong email or password\"}");
        }
        String id = UUID.randomUUID().toString().replace("-", "");
        sessions.add(id);
        ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + id + "; Path=/; HttpOnly");
        return send(ex, 200, "application/json", "{\"status\":\"ok\"}");
    }

    boolean loggedIn(HttpExchange ex) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String c : header.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(COOKIE) && sessions.contains(kv[1])) return true;
            }
        }
        return false;
    }

    // ---- map update check and download -------------------------------------------------------

    int map(HttpExchange ex, String[] p) throws IOException {
        boolean check = p.length == 5 && p[4].equals("check");
        Matcher b = p.length > 2 ? BUILD.matcher(p[2]) : null;
        if (b == null || !b.matches() || !(p.length == 3 || check)) return notFound(ex);
        if (!loggedIn(ex)) return send(ex, 401, "application/json", "{\"status\":\"error\",\"message\":\"login required\"}");
        String base = p[1] + b.group(4) + "-" + b.group(1) + "-" + b.group(3) + "-" + b.group(5);
        Path zip = null;
        for (Path dir : maps) {
            if (zip == null && Files.isRegularFile(dir.resolve(base + ".mp3"))) zip = dir.resolve(base + ".mp3");
            if (zip == null && Files.isRegularFile(dir.resolve(base + ".zip"))) zip = dir.resolve(base + ".zip");
        }
        if (zip == null) return send(ex, 404, "application/json", "{\"status\":\"error\",\"message\":\"no map " + base + "\"}");
        if (!check) return sendFile(ex, zip, "application/zip");
        long client;
        try {
            client = Long.parseLong(p[3].trim());
        } catch (NumberFormatException e) {
            return send(ex, 400, "application/json", "{\"status\":\"error\",\"message\":\"bad timestamp\"}");
        }
        long server = timer(zip);
        return send(ex, 200, "application/json", "{\"update\":\"" + (server > client) + "\",\"timer\":\"" + server + "\"}");
    }

    /** First line of the zip's bin/TIMER (milliseconds), the same file the app compares after unpacking. */
    static long timer(Path zip) throws IOException {
        try (ZipFile z = new ZipFile(zip.toFile())) {
            ZipEntry e = z.stream().filter(x -> x.getName().equals("bin/TIMER") || x.getName().endsWith("/bin/TIMER"))
                    .findFirst().orElseThrow(() -> new IOException("no bin/TIMER in " + zip));
            try (BufferedReader r = new BufferedReader(new InputStreamReader(z.getInputStream(e), StandardCharsets.UTF_8))) {
                return Long.parseLong(r.readLine().trim());
            }
        }
    }

    // ---- news and media feeds ----------------------------------------------------------------

    int news(HttpExchange ex) throws IOException {
        if (!loggedIn(ex)) return send(ex, 401, "text/plain", "login required");
        String base = baseUrl(ex);
        StringBuilder sb = rssHead("News", "");
        for (Properties it : items("news")) {
            sb.append("<item>\n")
              .append("<title>").append(cdata(it.getProperty("title", ""))).append("</title>\n")
              .append("<link>").append(attr(base + "/news/" + it.getProperty("id"))).append("</link>\n")
              .append("<description>").append(cdata(it.getProperty("description", ""))).append("</description>\n")
              .append("<pubDate>").append(rfc822(it)).append("</pubDate>\n")
              .append("<content:encoded>").append(cdata(it.getProperty("body", ""))).append("</content:encoded>\n")
              .append("</item>\n");
        }
        return send(ex, 200, "application/rss+xml; charset=utf-8", sb.append("</channel>\n</rss>\n").toString());
    }

    int media(HttpExchange ex) throws IOException {
        if (!loggedIn(ex)) return send(ex, 401, "text/plain", "login required");
        String base = baseUrl(ex);
        StringBuilder sb = rssHead("Media", " xmlns:media=\"http://search.yahoo.com/mrss/\"");
        for (Properties it : items("media")) {
            sb.append("<item>\n")
              .append("<title>").append(cdata(it.getProperty("title", ""))).append("</title>\n")
              .append("<description>").append(cdata(it.getProperty("description", ""))).append("</description>\n")
              .append("<pubDate>").append(rfc822(it)).append("</pubDate>\n")
              .append("<media:thumbnail url=\"").append(attr(base + "/images/" + it.getProperty("thumb", ""))).append("\"/>\n")
              .append("<media:content url=\"").append(attr(base + "/media/v/" + it.getProperty("video", "") + "?version=3"))
              .append("\" type=\"application/x-shockwave-flash\" medium=\"video\"/>\n")
              .append("</item>\n");
        }
        return send(ex, 200, "application/rss+xml; charset=utf-8", sb.append("</channel>\n</rss>\n").toString());
    }

    /** Page of the item in <datadir>/<dir>/ whose property key is id (a news item's link, a video): title, then more. */
    int itemPage(HttpExchange ex, String dir, String key, String id, Function<Properties, String> more) throws IOException {
        for (Properties it : items(dir)) {
            if (id.equals(it.getProperty(key))) {
                return send(ex, 200, "text/html; charset=utf-8", "<html><body><h1>" + attr(it.getProperty("title", ""))
                        + "</h1>" + more.apply(it) + "</body></html>");
            }
        }
        return notFound(ex);
    }

    static StringBuilder rssHead(String title, String ns) {
        return new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"")
                .append(" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\"").append(ns).append(">\n<channel>\n")
                .append("<title>").append(title).append("</title>\n<link>http://localhost/</link>\n")
                .append("<description>").append(title).append(" of the exhibition</description>\n");
    }

    /** Items of a feed: one UTF-8 properties file each in <datadir>/<dir>/, newest first; "id" is the file's name. */
    List<Properties> items(String dir) throws IOException {
        List<Properties> list = new ArrayList<>();
        try (Stream<Path> s = Files.list(data.resolve(dir))) {
            for (Path f : s.filter(x -> x.toString().endsWith(".properties")).collect(Collectors.toList())) {
                Properties p = new Properties();
                try (Reader r = Files.newBufferedReader(f, StandardCharsets.UTF_8)) {
                    p.load(r);
                }
                p.setProperty("id", f.getFileName().toString().replaceFirst("\\.properties$", ""));
                list.add(p);
            }
        }
        list.sort(Comparator.comparing((Properties p) -> itemDate(p)).reversed());
        return list;
    }

    static LocalDateTime itemDate(Properties p) {
        return LocalDateTime.parse(p.getProperty("date", "1970-01-01 00:00").trim(), ITEM_DATE);
    }

    /** "Tue, 17 Sep 2013 09:00:00 GMT": the app cuts the last four characters and reads the rest with new Date(String). */
    static String rfc822(Properties p) {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(Date.from(itemDate(p).toInstant(ZoneOffset.UTC)));
    }

    /** Text goes in CDATA: the news client unescapes entities over the whole feed before parsing it. */
    static String cdata(String s) {
        return "<![CDATA[" + s.replace("]]>", "]]]]><![CDATA[>") + "]]>";
    }

    static String attr(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String baseUrl(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return "http://" + (host == null ? "localhost" : host);
    }

    // ---- weather and exchange rates ----------------------------------------------------------

    int weather(HttpExchange ex) throws IOException {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<MMWEATHER>\n<REPORT type=\"frc3\">\n")
                .append("<TOWN sname=\"").append(attr(settings.getProperty("weather.town", ""))).append("\">\n");
        List<String[]> rows = rows("weather.txt");
        rows.sort(Comparator.comparing((String[] r) -> r[0] + " " + r[1]));
        for (String[] r : rows) {   // date hour max min
            String[] d = r[0].split("-");
            sb.append("<FORECAST day=\"").append(d[2]).append("\" month=\"").append(d[1]).append("\" year=\"").append(d[0])
              .append("\" hour=\"").append(r[1]).append("\">\n<TEMPERATURE max=\"").append(r[2]).append("\" min=\"").append(r[3])
              .append("\"/>\n</FORECAST>\n");
        }
        return send(ex, 200, "text/xml; charset=utf-8", sb.append("</TOWN>\n</REPORT>\n</MMWEATHER>\n").toString());
    }

    int rates(HttpExchange ex) throws IOException {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ValCurs Date=\"")
                .append(attr(settings.getProperty("rates.date", ""))).append("\" name=\"Foreign Currency Market\">\n");
        for (String[] r : rows("rates.txt")) {   // id numcode charcode nominal value name...
            sb.append("<Valute ID=\"").append(attr(r[0])).append("\">\n<NumCode>").append(r[1]).append("</NumCode>\n<CharCode>")
              .append(r[2]).append("</CharCode>\n<Nominal>").append(r[3]).append("</Nominal>\n<Name>")
              .append(attr(String.join(" ", List.of(r).subList(5, r.length)))).append("</Name>\n<Value>").append(r[4])
              .append("</Value>\n</Valute>\n");
        }
        return send(ex, 200, "text/xml; charset=utf-8", sb.append("</ValCurs>\n").toString());
    }

    /** Whitespace-separated rows of a text file in the data folder, '#' lines skipped. */
    List<String[]> rows(String name) throws IOException {
        return Files.readAllLines(data.resolve(name), StandardCharsets.UTF_8).stream().map(String::trim)
                .filter(l -> !l.isEmpty() && !l.startsWith("#")).map(l -> l.split("\\s+")).collect(Collectors.toList());
    }

    // ---- materials ---------------------------------------------------------------------------

    int materials(HttpExchange ex, Map<String, String> q) throws IOException {
        if (!loggedIn(ex)) return send(ex, 401, "text/xml", "<error>login required</error>");
        if (!settings.getProperty("materials.password", "").equals(q.get("password"))) {
            return send(ex, 403, "text/xml", "<error>wrong password</error>");
        }
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<files>\n");
        try (Stream<Path> s = Files.list(data.resolve("materials"))) {
            for (Path f : s.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
                sb.append("<file name=\"").append(attr(f.getFileName().toString())).append("\" size=\"").append(Files.size(f)).append("\"/>\n");
            }
        }
        return send(ex, 200, "text/xml; charset=utf-8", sb.append("</files>\n").toString());
    }

    /** The app posts for a file without logging in; the materials password in the form is the key. */
    int material(HttpExchange ex, String name, Map<String, String> q) throws IOException {
        if (!settings.getProperty("materials.password", "").equals(q.get("password"))) {
            return send(ex, 403, "text/plain", "wrong password");
        }
        return file(ex, data.resolve("materials"), name);
    }

    int file(HttpExchange ex, Path dir, String name) throws IOException {
        Path f = dir.resolve(name).normalize();
        if (!SAFE_NAME.matcher(name).matches() || !f.startsWith(dir) || !Files.isRegularFile(f)) return notFound(ex);
        String type = Files.probeContentType(f);
        return sendFile(ex, f, type == null ? "application/octet-stream" : type);
    }

    // ---- usage logs --------------------------------------------------------------------------

    synchronized int storeLog(HttpExchange ex, Map<String, String> q) throws IOException {
        String id = q.getOrDefault("id", "");
        if (!"POST".equals(ex.getRequestMethod()) || !"LOG".equals(q.get("query")) || !SAFE_NAME.matcher(id).matches()
                || !q.containsKey("string")) {
            return send(ex, 400, "application/json", "{\"status\":\"error\",\"message\":\"expected POST query=LOG, id, string\"}");
        }
        Path dir = Files.createDirectories(logs.resolve(id));
        int n;
        try (Stream<Path> s = Files.list(dir)) {
            n = (int) s.count() + 1;
        }
        Path f = dir.resolve(String.format("%03d.log", n));
        Files.writeString(f, q.get("string"), StandardCharsets.UTF_8);
        String line = String.join("\t", LocalDateTime.now().toString(), id, q.getOrDefault("client", ""),
                q.getOrDefault("version", ""), logs.relativize(f).toString(), Long.toString(Files.size(f))) + "\n";
        Files.writeString(logs.resolve("index.txt"), line, StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        return send(ex, 200, "application/json", "{\"status\":\"ok\",\"file\":\"" + logs.relativize(f) + "\"}");
    }

    /** GET /update/?query=LOGS&id=X: the stored logs of X, one "file bytes" line each (for tests). */
    int listLogs(HttpExchange ex, Map<String, String> q) throws IOException {
        String id = q.getOrDefault("id", "");
        Path dir = logs.resolve(id);
        if (!SAFE_NAME.matcher(id).matches() || !Files.isDirectory(dir)) return send(ex, 200, "text/plain", "");
        StringBuilder sb = new StringBuilder();
        try (Stream<Path> s = Files.list(dir)) {
            for (Path f : s.sorted().collect(Collectors.toList())) {
                sb.append(logs.relativize(f)).append(' ').append(Files.size(f)).append('\n');
            }
        }
        return send(ex, 200, "text/plain", sb.toString());
    }

    // ---- share link and plumbing -------------------------------------------------------------

    int poi(HttpExchange ex, String mall, String id) throws IOException {
        if (!id.matches("[0-9]+")) return notFound(ex);
        return send(ex, 200, "text/html; charset=utf-8", "<html><body><p>" + attr(mall) + ": stand of company " + id
                + "</p></body></html>");
    }

    static int notFound(HttpExchange ex) throws IOException {
        return send(ex, 404, "text/plain", "not found");
    }

    static int send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
        return status;
    }

    static int sendFile(HttpExchange ex, Path f, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, Files.size(f));
        try (OutputStream o = ex.getResponseBody(); InputStream in = Files.newInputStream(f)) {
            in.transferTo(o);
        }
        return 200;
    }
}
