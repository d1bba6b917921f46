package photo.video.music.maker.slide.show.sgpixel;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Serves stubs/server on 127.0.0.1:8765, the address the app's R.string links name. Each
 * Robolectric sandbox has its own copy of this class: when another one already serves the port,
 * that server is used.
 */
public final class ContentServer {
    private static HttpServer server;

    public static synchronized void start() throws IOException {
        // Starts at most once per copy of this class.
        if (server != null) return;
        final Path root = Paths.get("stubs/server").toAbsolutePath();
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        } catch (BindException alreadyServed) {
            return;
        }
        server.createContext("/", exchange -> {
            // Drops the leading slash, then normalizes. Any path that resolves outside
            // stubs/server, or that is not a regular file, gets 404.
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            if (!file.startsWith(root) || !Files.isRegularFile(file)) {
                // A length of -1 sends no body.
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] body = Files.readAllBytes(file);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
    }
}
