// Stand-in for the song-list server, which is unknown and unreachable: serves videos.json beside
// this file at the path of Services.Interface on the loopback port given to start.
package songserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

public class SongServer {
    public static final String SONGS = "stubs/songserver/videos.json";

    public static HttpServer start(int port) throws IOException {
        final byte[] body = Files.readAllBytes(Paths.get(SONGS));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/videos.json", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        return server;
    }
}
