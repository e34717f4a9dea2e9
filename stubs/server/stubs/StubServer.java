/*
 * Stand-in for the app's outside servers: the "More apps" list (www.example), its icons
 * (www.icons.example), the known-issue vote counter (bugs.example), the pages the browsing test
 * loads (pages.example/browsing/) and the results server that stores uploaded tests
 * (tests.example/upload: POST stores one, GET lists those stored). The app reaches it as its
 * HTTP proxy (http.proxyHost=127.0.0.1, http.proxyPort=<port>), so the code's URLs stay as written.
 * One handler per host and path; other stand-ins add theirs with handle().
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StubServer {

    /** The data the server keeps: applist.txt, the icon files in appicons/, the test pages in pages/. */
    public static final File DATA = new File("stubs/server/data");

    private final HttpServer server;
    private final Map<String, HttpHandler> handlers = new LinkedHashMap<>();
    private final Map<String, Integer> votes = new ConcurrentHashMap<>();
    private final List<String> uploads = new CopyOnWriteArrayList<>();

    public StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::dispatch);
        handle("www.example", "/applist_", exchange -> send(exchange, 200, Files.readAllBytes(new File(DATA, "applist.txt").toPath())));
        handle("www.icons.example", "/appicons/", this::sendIcon);
        handle("bugs.example", "/bugcounter", this::countVote);
        handle("pages.example", "/browsing/", this::sendPage);
        handle("tests.example", "/upload", this::storeUpload);
    }

    /** Serves requests for this host whose path starts with pathPrefix. */
    public void handle(String host, String pathPrefix, HttpHandler handler) {
        handlers.put(host + pathPrefix, handler);
    }

    public StubServer start() {
        server.start();
        return this;
    }

    /** Stops the server; this JVM's plain HTTP no longer goes through it. */
    public void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Points this JVM's plain HTTP at the server. */
    public StubServer useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        return this;
    }

    /** Votes counted for one known issue. */
    public int votes(String issueId) {
        return votes.getOrDefault(issueId, 0);
    }

    /** The uploaded tests, one form body each, in the order received. */
    public List<String> uploads() {
        return uploads;
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        System.out.println("stub server: " + exchange.getRequestMethod() + " " + host + uri.getRawPath()
                + (uri.getRawQuery() != null ? "?" + uri.getRawQuery() : ""));
        for (Map.Entry<String, HttpHandler> entry : handlers.entrySet()) {
            if ((host + uri.getPath()).startsWith(entry.getKey())) {
                entry.getValue().handle(exchange);
                return;
            }
        }
        send(exchange, 404, "not served here".getBytes(StandardCharsets.UTF_8));
    }

    private void sendIcon(HttpExchange exchange) throws IOException {
        File icon = new File(new File(DATA, "appicons"), new File(exchange.getRequestURI().getPath()).getName());
        if (icon.isFile()) send(exchange, 200, Files.readAllBytes(icon.toPath()));
        else send(exchange, 404, new byte[0]);
    }

    private void sendPage(HttpExchange exchange) throws IOException {
        File page = new File(new File(DATA, "pages"), new File(exchange.getRequestURI().getPath()).getName());
        if (page.isFile()) {
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            send(exchange, 200, Files.readAllBytes(page.toPath()));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    private void storeUpload(HttpExchange exchange) throws IOException {
        if ("GET".equals(exchange.getRequestMethod())) {
            send(exchange, 200, String.join("\n", uploads).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        if (!body.contains("type=") || !body.contains("result=")) {
            send(exchange, 400, "type and result missing".getBytes(StandardCharsets.UTF_8));
            return;
        }
        uploads.add(body);
        System.out.println("stub server: test uploaded, " + body + "; " + uploads.size() + " in all");
        send(exchange, 200, "OK".getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private void countVote(HttpExchange exchange) throws IOException {
        String issueId = query(exchange.getRequestURI()).get("VoteKnownIssue");
        if (issueId == null) {
            send(exchange, 400, "VoteKnownIssue missing".getBytes(StandardCharsets.UTF_8));
            return;
        }
        int count = votes.merge(issueId, 1, Integer::sum);
        System.out.println("stub server: vote for " + issueId + ", " + count + " in all");
        send(exchange, 200, String.valueOf(count).getBytes(StandardCharsets.UTF_8));
    }

    static Map<String, String> query(URI uri) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        if (uri.getRawQuery() == null) return params;
        for (String pair : uri.getRawQuery().split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs the server on its own: java -cp target/test-classes stubs.StubServer [port, 8089]. */
    public static void main(String[] args) throws IOException {
        StubServer stub = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089).start();
        System.out.println("stub server on 127.0.0.1:" + stub.port());
    }
}
