/*
 * Stand-in for the players/promo config host (https://config-host.example/player/config.txt) that
 * app.promo.config.ConfigLoader downloads. A small HTTP server on 127.0.0.1 that serves
 * GET /player/config.txt from a JSON file of its own (default stubs/replacement/players-config.json,
 * keys as MediaUtils.parsePlayersConfig reads them), plus the in-house ad image it names
 * (/player/promo-ad.png) and a small page for its link (/player/promo.html).
 * "${server}" in the file is replaced by this server's own base URL (http://127.0.0.1:PORT).
 * The app is pointed at it with the default SharedPreferences key "players_config_url"
 * = url(server).
 */
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

public class ConfigServer {

    public static final String CONFIG_FILE = "stubs/replacement/players-config.json";
    public static final String IMAGE_FILE = "stubs/replacement/promo-ad.png";

    /** Number of GET /player/config.txt answered, over all servers started in this JVM. */
    public static final AtomicInteger CONFIG_REQUESTS = new AtomicInteger();

    public static HttpServer start(int port) throws IOException {
        return start(port, new File(System.getProperty("replacement.players.config", CONFIG_FILE)));
    }

    public static HttpServer start(int port, final File configFile) throws IOException {
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/player/", exchange -> {
            try {
                String path = exchange.getRequestURI().getPath();
                String base = "http://127.0.0.1:" + server.getAddress().getPort();
                if (path.equals("/player/config.txt")) {
                    CONFIG_REQUESTS.incrementAndGet();
                    String text = new String(Files.readAllBytes(configFile.toPath()), StandardCharsets.UTF_8);
                    send(exchange, 200, "text/plain; charset=utf-8", text.replace("${server}", base).getBytes(StandardCharsets.UTF_8));
                } else if (path.equals("/player/promo-ad.png")) {
                    send(exchange, 200, "image/png", Files.readAllBytes(new File(configFile.getParentFile(), new File(IMAGE_FILE).getName()).toPath()));
                } else if (path.equals("/player/promo.html") || path.equals("/player/update.html")) {
                    send(exchange, 200, "text/html; charset=utf-8", "<html><body>Promo</body></html>".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            } catch (IOException e) {
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        return server;
    }

    /** The value for the "players_config_url" setting. */
    public static String url(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/player/config.txt";
    }

    static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    /** java -cp target/classes replacement.ConfigServer [port] [config.json] */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        HttpServer server = args.length > 1 ? start(port, new File(args[1])) : start(port);
        System.out.println("players config: " + url(server) + "  (set players_config_url to this)");
    }
}
