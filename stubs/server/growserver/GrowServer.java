// Stand-in for the engagement SDK's server (ai.meldavex.network), which can't be had here: a small
// HTTP server (JDK com.sun.net.httpserver) that answers the configuration request, keeps what is
// posted to each endpoint, serves campaigns from a data file and each campaign's assets as a zip.
package growserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Endpoints (paths as the SDK builds them):
 * POST /api/configuration: {"domain": the host the request was sent to, "appLaunchTimeOut": 120}
 * plus the extra fields given with {@link #setConfigurationFields}; POST /api/events,
 * /api/campaignEvents, /api/attributes, /api/deviceInfo: kept, 200; POST /api/registerQaDevice:
 * kept, 204; GET /api/campaigns: the data folder's campaigns.json ([] without one);
 * GET /api/campaign/ID: the folder campaigns/ID of the data folder (with its index.html) as a zip.
 * {@link #setStatus} makes an endpoint answer with another status code.
 */
public final class GrowServer {
    private final HttpServer server;
    private final File dataDir;
    private final Map<String, List<String>> received = new HashMap<>();
    private final Map<String, Integer> statusCodes = new HashMap<>();
    private volatile String configurationFields = "";

    public GrowServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/api/", this::handle);
    }

    public GrowServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** JSON fields (without braces) added to the configuration reply, e.g. a blacklist. */
    public void setConfigurationFields(String fields) {
        configurationFields = fields;
    }

    public synchronized void setStatus(String path, int code) {
        statusCodes.put(path, code);
    }

    /** The bodies received on a path so far (a GET counts with its query string). */
    public synchronized List<String> received(String path) {
        return new ArrayList<>(received.getOrDefault(path, new ArrayList<>()));
    }

    /** Whether the bodies received on the path, together, contain every given text. */
    public synchronized boolean hasReceived(String path, String... texts) {
        List<String> bodies = received(path);
        String all = String.join("\n", bodies);
        boolean found = !bodies.isEmpty();
        for (String text : texts) found &= all.contains(text);
        return found;
    }

    /** Waits until the next request arrives, at most the given time. */
    public synchronized void awaitNextRequest(long timeoutMillis) throws InterruptedException {
        wait(timeoutMillis);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getRawQuery();
        synchronized (this) {
            received.computeIfAbsent(path, k -> new ArrayList<>()).add("GET".equals(exchange.getRequestMethod()) ? String.valueOf(query) : body);
            notifyAll();
        }
        System.out.println("[grow server] " + exchange.getRequestMethod() + " " + path + (body.isEmpty() ? "" : " " + body));
        Integer forced;
        synchronized (this) {
            forced = statusCodes.get(path);
        }
        if (forced != null) {
            reply(exchange, forced, "{}".getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/api/configuration")) {
            String host = exchange.getRequestHeaders().getFirst("Host");
            String fields = configurationFields.isEmpty() ? "" : "," + configurationFields;
            reply(exchange, 200, ("{\"domain\":\"" + host + "\",\"appLaunchTimeOut\":120" + fields + "}").getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/api/registerQaDevice")) {
            reply(exchange, 204, null);
        } else if (path.equals("/api/campaigns")) {
            File file = new File(dataDir, "campaigns.json");
            reply(exchange, 200, file.exists() ? Files.readAllBytes(file.toPath()) : "[]".getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/api/campaign/")) {
            File folder = new File(new File(dataDir, "campaigns"), path.substring("/api/campaign/".length()));
            if (new File(folder, "index.html").exists()) {
                reply(exchange, 200, zip(folder));
            } else {
                reply(exchange, 404, "{}".getBytes(StandardCharsets.UTF_8));
            }
        } else if (exchange.getRequestMethod().equals("POST")) {
            reply(exchange, 200, "{}".getBytes(StandardCharsets.UTF_8));
        } else {
            reply(exchange, 404, "{}".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void reply(HttpExchange exchange, int code, byte[] content) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, content == null ? -1 : content.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (content != null) out.write(content);
        }
    }

    private static byte[] zip(File folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            addToZip(zip, folder, "");
        }
        return bytes.toByteArray();
    }

    private static void addToZip(ZipOutputStream zip, File folder, String prefix) throws IOException {
        File[] files = folder.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                addToZip(zip, file, prefix + file.getName() + "/");
            } else {
                zip.putNextEntry(new ZipEntry(prefix + file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /**
     * Runs the stand-in on its own: port and data folder from the arguments or the system properties
     * growserver.port (8089) and growserver.data (stubs/server/data).
     */
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("growserver.port", "8089"));
        File data = new File(args.length > 1 ? args[1] : System.getProperty("growserver.data", "stubs/server/data"));
        new GrowServer(port, data).start();
        System.out.println("[grow server] listening on localhost:" + port + ", data " + data.getAbsolutePath());
    }
}
