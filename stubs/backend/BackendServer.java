// Stand-in for this app's backend, written from the app's requests and its parsing of the answers.
// Serves the data in a folder; used by the start script and tests instead of the real server.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * HTTP server on 127.0.0.1 (ephemeral port) answering, relative to {@link #baseUrl()}:
 * <ul>
 * <li>POST {@code frames} (package_name, last_frame_id, frame_type, pub_name): the next page of 4
 * after last_frame_id (empty: the first page) of the files in uploads/&lt;package_name&gt;/&lt;frame_type&gt;/,
 * sorted by name, as {"success":1,"frames":[{"frame_id","frame_name","frame_path"}]}; frame_id is the
 * 1-based index, frame_path the path under uploads/, AES/CBC/NoPadding-encrypted (space-padded) as hex.</li>
 * <li>POST {@code apps} (no_apps, app_package): {"success":1,"result":[...]}, at most no_apps entries of
 * apps.json; a relative app_image is answered as baseUrl + that path.</li>
 * <li>POST {@code ads} (app_package): {"success":1,"result":ads.json}.</li>
 * <li>GET {@code uploads/...}: that file from dataDir/uploads/, or 404.</li>
 * </ul>
 */
public class BackendServer {
    private static final int PAGE = 4;
    private final HttpServer server;
    private final File dataDir;
    private final File uploads;
    private final Cipher cipher;

    private BackendServer(File dataDir, String iv, String key) throws Exception {
        this.dataDir = dataDir;
        uploads = new File(dataDir, "uploads").getCanonicalFile();
        cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/frames", handler(this::frames));
        server.createContext("/apps", handler(this::apps));
        server.createContext("/ads", handler(this::ads));
        server.createContext("/uploads/", handler(this::file));
    }

    /** Starts serving dataDir; iv and key (16 characters each) encrypt the frame paths. */
    public static BackendServer start(File dataDir, String iv, String key) throws Exception {
        BackendServer backend = new BackendServer(dataDir, iv, key);
        backend.server.start();
        return backend;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private interface Handler {
        void handle(HttpExchange exchange) throws Exception;
    }

    /** Answers 500 with the message when h fails. */
    private static HttpHandler handler(final Handler h) {
        return exchange -> {
            try {
                h.handle(exchange);
            } catch (Exception e) {
                send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
            exchange.close();
        };
    }

    private void frames(HttpExchange exchange) throws Exception {
        Map<String, String> form = form(exchange);
        String dir = form.get("package_name") + "/" + form.get("frame_type");
        File[] files = inUploads(dir).listFiles(File::isFile);
        if (files == null) files = new File[0];
        Arrays.sort(files);
        String last = form.get("last_frame_id");
        int from = last == null || last.isEmpty() ? 0 : Integer.parseInt(last);
        JSONArray frames = new JSONArray();
        for (int i = from; i < Math.min(from + PAGE, files.length); i++) {
            frames.put(new JSONObject()
                    .put("frame_id", String.valueOf(i + 1))
                    .put("frame_name", files[i].getName())
                    .put("frame_path", encrypt(dir + "/" + files[i].getName())));
        }
        json(exchange, new JSONObject().put("success", 1).put("frames", frames));
    }

    private void apps(HttpExchange exchange) throws Exception {
        int count = Integer.parseInt(form(exchange).get("no_apps"));
        JSONArray all = new JSONArray(read("apps.json"));
        JSONArray result = new JSONArray();
        for (int i = 0; i < Math.min(count, all.length()); i++) {
            JSONObject app = all.getJSONObject(i);
            String image = app.getString("app_image");
            if (!image.contains("://")) app.put("app_image", baseUrl() + image);
            result.put(app);
        }
        json(exchange, new JSONObject().put("success", 1).put("result", result));
    }

    private void ads(HttpExchange exchange) throws Exception {
        json(exchange, new JSONObject().put("success", 1).put("result", new JSONObject(read("ads.json"))));
    }

    private void file(HttpExchange exchange) throws Exception {
        File file = inUploads(exchange.getRequestURI().getPath().substring("/uploads/".length()));
        if (file.isFile()) {
            send(exchange, 200, Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    /** path under uploads/, refusing any that leads outside it. */
    private File inUploads(String path) throws IOException {
        File file = new File(uploads, path).getCanonicalFile();
        if (!file.toPath().startsWith(uploads.toPath())) throw new IOException("Outside uploads: " + path);
        return file;
    }

    /** Space-padded to whole blocks, encrypted, as lowercase hex. */
    private synchronized String encrypt(String text) throws Exception {
        byte[] plain = text.getBytes(StandardCharsets.UTF_8);
        byte[] padded = Arrays.copyOf(plain, (plain.length + 15) / 16 * 16);
        Arrays.fill(padded, plain.length, padded.length, (byte) ' ');
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher.doFinal(padded)) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try (InputStream in = exchange.getRequestBody()) {
            for (int n; (n = in.read(buffer)) != -1; ) body.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : body.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    private static void json(HttpExchange exchange, JSONObject answer) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
