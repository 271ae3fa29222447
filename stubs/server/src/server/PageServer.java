/*
 * Stand-in for the servers the MIDlet talks to and that can't be had here: the application server
 * (northwind.example .../Application.aspx, merchant.example .../CancelTransaction.aspx, the test page
 * at the fixed IP), the ad service (adapi.php) and the analytics service (track.php). It runs
 * outside the emulator (JDK 17, JDK classes only). The emulator's JVM is started with
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT, so every request arrives here as a proxy
 * request whose request line holds the absolute URL; nothing is forwarded anywhere.
 *
 * Routing, by the last path segment (any host):
 *   adapi.php        one text ad built from zoneid and showat (JSON shape AdCanvas.parseConfig reads),
 *                    or the file ad_<zoneid>.json from the pages directory when there is one
 *   track.php        200 with the user id in X-VSER-ANALYTIC-ID (uId sent back, or a new number)
 *   NAME.png         a 24x24 one-colour PNG made in memory (menu and icon IMG_URL images)
 *   NAME.chunked.png the same PNG with no Content-Length (chunked encoding)
 *   NAME.broken.png  200 with bytes that are no image
 *   Application.aspx page file app<app_id>_page<page_id>.xml from the pages directory
 *   NAME.aspx        page file NAME.xml (CancelTransaction.xml, TestPage.xml)
 *   NAME.chunked.aspx page file NAME.xml with no Content-Length (chunked encoding)
 *   anything else, or a page file that isn't there: 404
 * Every answer has a Content-Length above 0 and no chunked encoding, but for a request whose URL
 * holds "chunked": that one is answered chunked, with no Content-Length.
 *
 * Page files are plain XML in the format PageParser reads, with placeholders filled per request:
 *   ${name}            a request value: query field, else hidden pair (body); "" when absent.
 *                      Specials: ${Session_id} (the request's, or a new S<n> when it is 0 or absent),
 *                      ${TransactionId} (the request's, or 0), ${newTransactionId} (a new T<n>),
 *                      ${thisYear}, ${nextYear}, ${seat:AREA:ROW:SEAT} (2 if booked, else 1).
 *   <!--each:LIST-->T  (at the start of a line) repeats the rest of the line T once per pair of LIST,
 *                      with ${key} and ${value}. LIST is query (the query fields but app_id, page_id,
 *                      Session_id, TransactionId), hidden (all body pairs) or carry (query fields and
 *                      hidden pairs but Operator: what a page hands on as its own HIDDEN pairs).
 * Every filled-in value is XML-escaped; other comments are dropped before a page is sent.
 * Seats: each request carrying a "seats" field (the seat map's value "|n|AREA|NUM|ROW|SEAT|...")
 * books those seats for the rest of the server run.
 *
 * API (the tests start it in-process): start(port) (0 = any free port), port(), stop(), requests().
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public final class PageServer {

    /** One logged request: method, absolute URL, decoded query fields, hidden pairs of the body (in order). */
    public record Request(String method, String url, Map<String, String> query, Map<String, String> hidden) {
        @Override
        public String toString() {
            return method + " " + url + " hidden=" + hidden;
        }
    }

    private static final Set<String> IDS = Set.of("app_id", "page_id", "Session_id", "TransactionId");
    private static final Pattern DATA = Pattern.compile("<Data\\s+key=\"([^\"]*)\"\\s+value=\"([^\"]*)\"");
    private static final Pattern EACH = Pattern.compile("(\\s*)<!--each:(\\w+)-->(.*)");
    private static final Pattern COMMENT = Pattern.compile("<!--(?!each:).*?-->", Pattern.DOTALL);
    private static final Pattern VAR = Pattern.compile("\\$\\{([^}]+)}");

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Path pages;
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    private final Set<String> bookedSeats = ConcurrentHashMap.newKeySet();
    private final AtomicInteger sessions = new AtomicInteger();
    private final AtomicInteger transactions = new AtomicInteger();
    private final AtomicInteger users = new AtomicInteger(1000);

    private PageServer(int port, Path pages) throws IOException {
        this.pages = pages;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Pages from the system property pageserver.pages, default stubs/server/pages (relative to the working dir). */
    public static PageServer start(int port) throws IOException {
        return start(port, Path.of(System.getProperty("pageserver.pages", "stubs/server/pages")));
    }

    public static PageServer start(int port, Path pages) throws IOException {
        return new PageServer(port, pages);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** A copy of the requests received so far, oldest first. */
    public List<Request> requests() {
        synchronized (requests) {
            return List.copyOf(requests);
        }
    }

    public static void main(String[] args) throws Exception {
        PageServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("PageServer listening on 127.0.0.1:" + s.port() + ", pages from " + s.pages.toAbsolutePath());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String url = uri.isAbsolute() ? uri.toString() : "http://" + ex.getRequestHeaders().getFirst("Host") + uri;
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> query = parseQuery(uri.getRawQuery());
            Map<String, String> hidden = new LinkedHashMap<>();
            for (Matcher m = DATA.matcher(body); m.find(); ) {
                hidden.put(unescape(m.group(1)), unescape(m.group(2)));
            }
            Request r = new Request(ex.getRequestMethod(), url, query, hidden);
            requests.add(r);
            int status = route(ex, uri.getPath() == null ? "" : uri.getPath(), query, hidden);
            System.out.println(r + " -> " + status);
        } catch (Exception e) {
            System.out.println("error: " + e);
        } finally {
            ex.close();
        }
    }

    private int route(HttpExchange ex, String path, Map<String, String> q, Map<String, String> hidden) throws Exception {
        String last = path.substring(path.lastIndexOf('/') + 1);
        if (last.equals("adapi.php")) {
            String zone = q.getOrDefault("zoneid", "");
            Path file = pages.resolve("ad_" + zone + ".json");
            return send(ex, 200, "application/json", zone.matches("\\w+") && Files.isRegularFile(file)
                    ? Files.readString(file) : ad(zone, q.getOrDefault("showat", "start")));
        }
        if (last.equals("track.php")) {
            String uid = q.get("uId");
            String id = uid != null && uid.matches("[1-9][0-9]{0,8}") ? uid : String.valueOf(users.incrementAndGet());
            ex.getResponseHeaders().add("X-VSER-ANALYTIC-ID", id);
            return send(ex, 200, "text/plain", "OK " + id);
        }
        if (last.matches("[\\w-]+(\\.chunked)?\\.png")) {
            return send(ex, 200, "image/png", png(last));
        }
        if (last.matches("[\\w-]+\\.broken\\.png")) {
            return send(ex, 200, "image/png", "not an image");
        }
        String name = last.equals("Application.aspx")
                ? "app" + q.get("app_id") + "_page" + q.get("page_id")
                : last.endsWith(".chunked.aspx") ? last.substring(0, last.length() - 13)
                : last.endsWith(".aspx") ? last.substring(0, last.length() - 5) : "";
        Path file = pages.resolve(name + ".xml");
        if (!name.matches("\\w+") || !Files.isRegularFile(file)) {
            return send(ex, 404, "text/plain", "404 Not Found: " + path);
        }
        String seats = q.containsKey("seats") ? q.get("seats") : hidden.get("seats");
        if (seats != null) {
            book(seats);
        }
        return send(ex, 200, "text/xml; charset=utf-8", fill(Files.readString(file), q, hidden));
    }

    private static int send(HttpExchange ex, int status, String type, Object body) throws IOException {
        byte[] bytes = body instanceof byte[] b ? b : body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, ex.getRequestURI().toString().contains("chunked") ? 0 : bytes.length);
        ex.getResponseBody().write(bytes);
        return status;
    }

    /** "|n|AREA|NUM|ROW|SEAT|AREA|NUM|ROW|SEAT|..." -> books AREA:ROW:SEAT for each group of four. */
    private void book(String seats) {
        String[] p = seats.split("\\|");
        for (int i = 2; i + 3 < p.length; i += 4) {
            bookedSeats.add(p[i] + ":" + p[i + 2] + ":" + p[i + 3]);
        }
    }

    private String fill(String template, Map<String, String> q, Map<String, String> hidden) {
        Map<String, String> fields = new LinkedHashMap<>(q);
        fields.keySet().removeAll(IDS);
        Map<String, String> carry = new LinkedHashMap<>(fields);
        carry.putAll(hidden);
        carry.remove("Operator");
        Map<String, Map<String, String>> lists = Map.of("query", fields, "hidden", hidden, "carry", carry);

        Map<String, String> vars = new HashMap<>(hidden);
        vars.putAll(q);
        String sid = q.get("Session_id");
        if (sid == null || sid.isEmpty() || sid.equals("0") || sid.equals("null")) {
            sid = "S" + sessions.incrementAndGet();
        }
        vars.put("Session_id", sid);
        vars.put("TransactionId", q.getOrDefault("TransactionId", "0"));
        if (template.contains("${newTransactionId}")) {
            vars.put("newTransactionId", "T" + transactions.incrementAndGet());
        }
        int year = LocalDate.now().getYear();
        vars.put("thisYear", String.valueOf(year));
        vars.put("nextYear", String.valueOf(year + 1));

        StringBuilder out = new StringBuilder();
        for (String line : COMMENT.matcher(template).replaceAll("").split("\n")) {
            Matcher m = EACH.matcher(line);
            if (!m.matches()) {
                out.append(subst(line, vars)).append('\n');
                continue;
            }
            for (Map.Entry<String, String> e : lists.getOrDefault(m.group(2), Map.of()).entrySet()) {
                Map<String, String> v = new HashMap<>(vars);
                v.put("key", e.getKey());
                v.put("value", e.getValue());
                out.append(m.group(1)).append(subst(m.group(3), v)).append('\n');
            }
        }
        return out.toString().strip() + "\n";
    }

    /** One pass, so text taken from the request is never scanned for placeholders again. */
    private String subst(String line, Map<String, String> vars) {
        Matcher m = VAR.matcher(line);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String name = m.group(1);
            String value = name.startsWith("seat:")
                    ? (bookedSeats.contains(name.substring(5)) ? "2" : "1")
                    : vars.getOrDefault(name, "");
            m.appendReplacement(sb, Matcher.quoteReplacement(escape(value)));
        }
        return m.appendTail(sb).toString();
    }

    private static String escape(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            switch (c) {
                case '&' -> sb.append("&amp;");
                case '<' -> sb.append("&lt;");
                case '>' -> sb.append("&gt;");
                case '"' -> sb.append("&quot;");
                default -> sb.append(c < ' ' ? ' ' : c);
            }
        }
        return sb.toString();
    }

    private static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                if (!k.isEmpty()) {
                    map.put(decode(k), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** The minimal ad AdCanvas shows: one text render, no first key, a second key that leaves the ad. */
    private static String ad(String zone, String showAt) {
        String text = "Sample ad for zone " + zone + ", shown at " + showAt + ". Press "
                + (showAt.equals("end") ? "Exit" : "Skip") + " to go on.";
        return "{\"style\":[{\"font-face\":\"proportional\",\"font-style\":\"bold\",\"font-size\":\"medium\","
                + "\"background-color\":\"FFFFFF\",\"foreground-color\":\"000000\",\"highlight-color\":\"FFFF99\"}],"
                + "\"render\":[{\"type\":\"text\",\"label\":\"Ad\",\"style\":0,\"data\":" + json(text) + "}],"
                + "\"advs\":[{\"render\":0,\"key\":[{},{\"label\":\"Skip\",\"label_end\":\"Exit\",\"hide\":\"false\"}]}]}";
    }

    private static String json(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < ' ') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    /** A 24x24 square in a colour taken from the file name, with a darker border. */
    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Color c = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.6f, 0.9f);
        g.setColor(c.darker());
        g.fillRect(0, 0, 24, 24);
        g.setColor(c);
        g.fillRect(2, 2, 20, 20);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
