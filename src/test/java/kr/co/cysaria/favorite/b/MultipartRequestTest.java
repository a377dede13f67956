/*
 * Tests how requests behave against a local HttpServer that answers every "/api" request with the
 * same small JSON body, under whatever status the test last set. One test checks that an error
 * status makes MultipartRequest.post() return null. The other stops the server first and checks
 * that the shared OkHttp client then fails with an IOException when it cannot connect.
 */
package kr.co.cysaria.favorite.b;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import okhttp3.Request;

public class MultipartRequestTest {
    private HttpServer server;
    /**
     * Written by the test thread but read inside the handler, which runs on the server's own
     * thread, so volatile makes the new value visible there.
     */
    private volatile int status = 200;

    @Before
    public void start() throws Exception {
        // Port 0 makes the system pick a free port, which url() reads back; a backlog of 0 asks
        // for the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api", exchange -> {
            byte[] body = "{\"RESULT_CODE\":\"00\",\"VERSION\":\"3\"}".getBytes(StandardCharsets.UTF_8);
            // The same body and length are sent whatever the status, so a 500 answer still carries
            // the JSON.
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
    public void anErrorAnswerGivesNull() {
        status = 500;
        assertNull(new MultipartRequest(url(), null).post());
    }

    @Test
    public void aFailedConnectionGivesItsOwnError() {
        // The URL is built while the server is still running and bound, before it is stopped.
        String url = url();
        server.stop(0);
        assertThrows(IOException.class, () -> HttpClient.getInstance().client.newCall(new Request.Builder().url(url).build()).execute());
    }
}
