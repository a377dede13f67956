// Stand-in for the app's web servers: the version check (play.example), the notice
// (api.example) and the two terms pages (play.apphost.example), on one HTTP server on
// 127.0.0.1. Runs reach it through the JVM's proxy setting (http.proxyHost=127.0.0.1,
// http.proxyPort=start()'s port), so each request line carries the app's full URL and the
// server answers by host and path from the files in its data folder:
//   POST play.example/api/version_favorite.php      -> version_<posted os>.json
//   POST api.example/api/noticeInfo_favorite.php    -> notice.json (the newest notice), or
//                                                      RESULT_CODE "01" when there is none
//   GET  play.apphost.example/favorite_terms_of_use.html, favorite_terms_of_use_en.html
//                                                   -> the file of that name
// Anything else, or a missing file, answers 404.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubWebServer {
    private static final String NO_NOTICE = "{\"RESULT_CODE\":\"01\",\"message\":\"\"}";

    private final File dataDir;
    private HttpServer server;

    /** Answers from the files in dataDir. */
    public StubWebServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /** Starts the server and returns its port on 127.0.0.1. */
    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::answer);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        String route = host + uri.getPath();

        byte[] body = null;
        String type = "application/json; charset=utf-8";
        if (route.equals("play.example/api/version_favorite.php")) {
            body = read("version_" + formField(request, "os") + ".json");
        } else if (route.equals("api.example/api/noticeInfo_favorite.php")) {
            body = read("notice.json");
            if (body == null) {
                body = NO_NOTICE.getBytes(StandardCharsets.UTF_8);
            }
        } else if (route.equals("play.apphost.example/favorite_terms_of_use.html")
                || route.equals("play.apphost.example/favorite_terms_of_use_en.html")) {
            body = read(uri.getPath().substring(1));
            type = "text/html; charset=utf-8";
        }

        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private byte[] read(String name) throws IOException {
        File file = new File(dataDir, name);
        return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }

    /** The value of one field of a multipart/form-data body, or "" when it is not there. */
    private static String formField(String body, String name) {
        Matcher m = Pattern.compile("name=\"" + Pattern.quote(name) + "\"\r\n(?:[^\r\n]+\r\n)*\r\n(.*?)\r\n--",
                Pattern.DOTALL).matcher(body);
        return m.find() ? m.group(1) : "";
    }
}
