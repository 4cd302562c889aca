/*
 * Stand-in for the ads-key server (POST http://203.0.113.10/firebase/api/get.php with the JSON body
 * {"package_name": <package>}) that act.SplashAct.fetchAdsKey calls through app.ads.adkey.AdsKeyApi.
 * A small HTTP server on 127.0.0.1 that answers the POST with {"response": Base64(salt(16) || IV(12)
 * || AES-GCM ciphertext+tag)}, the ciphertext being the config that a file of its own (default
 * stubs/replacement/adskey-config.json, {<package_name>: {"data":[{"config":[{"key":..,"value":..}]}]}})
 * holds for the request's package_name (HTTP 404 when it holds none), encrypted
 * with AES-128-GCM under a key from PBKDF2WithHmacSHA1(passphrase, salt, 32767 iterations, 128
 * bits) - the scheme MediaUtils.deserializeAesData reads - and the passphrase AdsKeyCallback names.
 * This is server-side encryption only. The app is pointed at it with the default SharedPreferences
 * key "ads_key_base_url" = baseUrl(server).
 *
 * Start: java -cp <classes> replacement.AdsKeyServer [port] [config-file]
 */
package replacement;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AdsKeyServer {

    public static final String CONFIG_FILE = "stubs/replacement/adskey-config.json";
    /** The passphrase AdsKeyCallback hands to MediaUtils.deserializeAesData. */
    public static final String PASSPHRASE = "YOUR_RESPONSE_DECRYPTION_KEY";
    public static final int ITERATIONS = 32767;
    public static final int KEY_BITS = 128;

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Gson GSON = new Gson();

    /** The body of the last request answered (null before the first). */
    public static volatile String lastRequestBody;
    /** Number of get.php requests answered. */
    public static volatile int requestCount;

    public static HttpServer start(int port) throws IOException {
        return start(port, new File(System.getProperty("replacement.adskey.config", CONFIG_FILE)));
    }

    public static HttpServer start(int port, File configFile) throws IOException {
        return start(port, configFile, PASSPHRASE);
    }

    public static HttpServer start(int port, final File configFile, final String passphrase) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/firebase/api/", exchange -> {
            try {
                String path = exchange.getRequestURI().getPath();
                if (!path.equals("/firebase/api/get.php")) {
                    send(exchange, 404, "text/plain", "not found");
                    return;
                }
                if (!"POST".equals(exchange.getRequestMethod())) {
                    send(exchange, 405, "text/plain", "POST only");
                    return;
                }
                lastRequestBody = readAll(exchange.getRequestBody());
                requestCount++;
                JsonElement packageName = entry(lastRequestBody, "package_name");
                String configs = new String(Files.readAllBytes(configFile.toPath()), StandardCharsets.UTF_8);
                JsonElement config = packageName == null ? null : entry(configs, packageName.getAsString());
                if (config == null) {
                    send(exchange, 404, "text/plain", "no config for " + packageName);
                    return;
                }
                String reply = "{\"response\":\"" + encrypt(config.toString(), passphrase) + "\"}";
                send(exchange, 200, "application/json; charset=utf-8", reply);
            } catch (IOException | GeneralSecurityException e) {
                send(exchange, 500, "text/plain", String.valueOf(e));
            }
        });
        server.start();
        return server;
    }

    /** The value for the "ads_key_base_url" setting (Retrofit base URL, ends with "/"). */
    public static String baseUrl(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/firebase/api/";
    }

    /** Base64(salt(16) || IV(12) || AES-GCM(plain) with its 16-byte tag). */
    public static String encrypt(String plain, String passphrase) throws GeneralSecurityException {
        byte[] salt = new byte[16];
        byte[] iv = new byte[12];
        RANDOM.nextBytes(salt);
        RANDOM.nextBytes(iv);
        PBEKeySpec spec = new PBEKeySpec(passphrase.toCharArray(), salt, ITERATIONS, KEY_BITS);
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        byte[] sealed = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[salt.length + iv.length + sealed.length];
        System.arraycopy(salt, 0, out, 0, salt.length);
        System.arraycopy(iv, 0, out, salt.length, iv.length);
        System.arraycopy(sealed, 0, out, salt.length + iv.length, sealed.length);
        return Base64.getEncoder().encodeToString(out);
    }

    static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The value that a JSON object text holds under the key (null when it holds none). */
    static JsonElement entry(String json, String key) {
        return GSON.fromJson(json, JsonObject.class).get(key);
    }

    static String readAll(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File config = args.length > 1 ? new File(args[1]) : new File(System.getProperty("replacement.adskey.config", CONFIG_FILE));
        HttpServer server = start(port, config);
        System.out.println("ads-key server: " + baseUrl(server) + "get.php (config " + config + ")");
    }
}
