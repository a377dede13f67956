package kr.co.cysaria.favorite.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MultipartRequestTest {
    private HttpServer server;
    private final AtomicReference<String> received = new AtomicReference<>();
    private volatile int status = 200;

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api", exchange -> {
            received.set(exchange.getRequestHeaders().getFirst("Content-Type") + "\n"
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = "{\"RESULT_CODE\":\"00\",\"VERSION\":\"3\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
    }

    @Test
    public void postsAMultipartFormWithTheDeviceAndReturnsTheJson() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("os", "android");
        JSONObject result = new MultipartRequest(url(), params).post();

        assertEquals("3", result.getString("VERSION"));
        String request = received.get();
        assertTrue(request.startsWith("multipart/form-data"));
        assertTrue(request.matches("(?s).*name=\"device\"\\s+Content-Length: 3\\s+100.*"));
        assertTrue(request.matches("(?s).*name=\"os\"\\s+Content-Length: 7\\s+android.*"));
    }

    @Test
    public void anErrorAnswerGivesNull() {
        status = 500;
        assertNull(new MultipartRequest(url(), null).post());
    }
}
