/*
 * Serves fixed bodies over HTTP on localhost from a map of paths, records each requested path, and
 * gives tests a bounded wait that keeps running the Robolectric main looper so posted background
 * results get delivered.
 */
package cl.dorbezo.electricidad;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** A local HTTP server over the files put into it (path to body), and a wait for background work. */
public class TestServer {
    public final Map<String, byte[]> files = new HashMap<>();
    /**
     * The server's handler thread appends while the test thread reads, hence a copy-on-write list.
     */
    public final List<String> requested = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public TestServer(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            requested.add(exchange.getRequestURI().getPath());
            byte[] body = files.get(exchange.getRequestURI().getPath());
            // Unknown paths get 404 with a length of -1, which sends no body.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) out.write(body);
            }
        });
        server.start();
    }

    public TestServer put(String path, String body) {
        files.put(path, body.getBytes(StandardCharsets.UTF_8));
        return this;
    }

    public String url(String path) {
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 20 ms bound the wait at ten seconds; it returns without failing, leaving
        // the caller's assertions to report a timeout.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle delivers work posted just as the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
