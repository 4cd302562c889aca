/*
 * Stand-in for the More apps server (POST http://203.0.113.10/console/api/api.php, form field
 * account_name) that model.MoreApp.APIInterface.doGetAppList calls. A small HTTP server on
 * 127.0.0.1 that answers the POST with the JSON AppData reads ({"DATA":[{"ID","Icon","IconNativ",
 * "Name","PackageName","IconInter"}],"MESSAGE"}) that a file of its own (default
 * stubs/replacement/more-apps.json, {<account_name>: {"DATA":..,"MESSAGE":..}}) holds for the
 * request's account_name (an empty DATA list when it holds none), and serves the icon it names
 * (/console/api/icon.png).
 * "${server}" in the file is replaced by this server's own base URL. The app is pointed at it
 * with the default SharedPreferences key "more_apps_base_url" = baseUrl(server).
 */
package replacement;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class MoreAppsServer {

    public static final String APPS_FILE = "stubs/replacement/more-apps.json";
    public static final String ICON_FILE = "stubs/replacement/more-app-icon.png";

    /** The account_name of the last request answered (null before the first). */
    public static volatile String lastAccountName;

    public static HttpServer start(int port) throws IOException {
        return start(port, new File(System.getProperty("replacement.more.apps", APPS_FILE)));
    }

    public static HttpServer start(int port, final File appsFile) throws IOException {
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/console/api/", exchange -> {
            try {
                String path = exchange.getRequestURI().getPath();
                String base = "http://127.0.0.1:" + server.getAddress().getPort();
                if (path.equals("/console/api/api.php")) {
                    if (!"POST".equals(exchange.getRequestMethod())) {
                        ConfigServer.send(exchange, 405, "text/plain", "POST only".getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                    lastAccountName = formField(AdsKeyServer.readAll(exchange.getRequestBody()), "account_name");
                    String text = new String(Files.readAllBytes(appsFile.toPath()), StandardCharsets.UTF_8);
                    JsonElement apps = lastAccountName == null ? null : AdsKeyServer.entry(text.replace("${server}", base), lastAccountName);
                    String reply = apps == null ? "{\"DATA\":[],\"MESSAGE\":\"not found\"}" : apps.toString();
                    ConfigServer.send(exchange, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
                } else if (path.equals("/console/api/icon.png")) {
                    ConfigServer.send(exchange, 200, "image/png", Files.readAllBytes(new File(appsFile.getParentFile(), new File(ICON_FILE).getName()).toPath()));
                } else {
                    ConfigServer.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            } catch (IOException e) {
                ConfigServer.send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        return server;
    }

    /** The value for the "more_apps_base_url" setting (Retrofit base URL, ends with "/"). */
    public static String baseUrl(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    static String formField(String body, String name) throws IOException {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    /** java -cp target/classes replacement.MoreAppsServer [port] [more-apps.json] */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        HttpServer server = args.length > 1 ? start(port, new File(args[1])) : start(port);
        System.out.println("more apps: " + baseUrl(server) + "console/api/api.php  (set more_apps_base_url to " + baseUrl(server) + ")");
    }
}
