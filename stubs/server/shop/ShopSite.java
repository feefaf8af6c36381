package shop;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the shop's web site (JDK HttpServer on 127.0.0.1): a few pages with a cart and a
 * sign-in kept per session cookie, their stylesheet, and the config files under site/app that the app loads from a
 * URL, with "{origin}" replaced by this site's own http://127.0.0.1:port. Port: system property
 * shop.port (default 8321, the port config_derived.json names; 0 picks a free one); files: shop.root.
 */
public final class ShopSite {
    public static final int DEFAULT_PORT = 8321;

    private static final String[][] PRODUCTS = {{"1", "Blue mug"}, {"2", "Tea towel"}, {"3", "Oak tray"}};

    private final HttpServer server;
    private final Path root;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();

    private static final class Session {
        String email;
        int cartCount;
    }

    public static void main(String[] args) throws IOException {
        ShopSite site = start(Integer.getInteger("shop.port", DEFAULT_PORT));
        System.out.println("Shop site at " + site.origin() + " (Ctrl-C stops it)");
    }

    public static ShopSite start(int port) throws IOException {
        return new ShopSite(port, Paths.get(System.getProperty("shop.root", "stubs/server/shop/site")));
    }

    private ShopSite(int port, Path root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String origin() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Session session = session(exchange);
            if (path.startsWith("/app/")) {
                Path file = root.resolve(path.substring(1)).normalize();
                if (!file.startsWith(root) || !Files.isRegularFile(file)) {
                    send(exchange, 404, "text/plain", "Not found");
                } else {
                    send(exchange, 200, "application/json", Files.readString(file).replace("{origin}", origin()));
                }
            } else if (exchange.getRequestMethod().equals("POST")) {
                Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                if (path.equals("/cart/add")) {
                    session.cartCount++;
                    redirect(exchange, "/cart");
                } else if (path.equals("/login") && !form.getOrDefault("email", "").isEmpty()
                        && !form.getOrDefault("password", "").isEmpty()) {
                    session.email = form.get("email");
                    redirect(exchange, "/account");
                } else {
                    send(exchange, 401, "text/html", page(session, "Sign in", "<p class=\"error\">Wrong e-mail or password.</p>" + loginForm()));
                }
            } else if (path.equals("/styles.css")) {
                send(exchange, 200, "text/css", "body { font-family: sans-serif; }\n.cart-count { font-weight: bold; }");
            } else if (path.equals("/logout")) {
                session.email = null;
                redirect(exchange, "/");
            } else {
                String[] page = content(path, session);
                if (page == null) send(exchange, 404, "text/html", page(session, "Not found", "<p>No such page.</p>"));
                else send(exchange, 200, "text/html", page(session, page[0], page[1]));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    /** Title and body of a GET page, or null. */
    private static String[] content(String path, Session session) {
        StringBuilder list = new StringBuilder("<ul class=\"products\">");
        for (String[] p : PRODUCTS) {
            list.append("<li><a href=\"/product/").append(p[0]).append("\">").append(p[1]).append("</a>")
                    .append("<form method=\"post\" action=\"/cart/add\"><input type=\"hidden\" name=\"id\" value=\"")
                    .append(p[0]).append("\"><button class=\"add-to-cart\">Add to cart</button></form></li>");
        }
        list.append("</ul>");
        switch (path) {
            case "/": return new String[] {"Home", "<div class=\"app-banner\">Get our app</div><h1>Welcome</h1>" + list};
            case "/catalog": return new String[] {"Catalog", list + "<a href=\"/files/catalog.pdf\">Catalog as PDF</a>"};
            case "/cart": return new String[] {"Cart", "<p>" + session.cartCount + " items in your cart.</p>"};
            case "/login": return new String[] {"Sign in", loginForm()};
            case "/help": return new String[] {"Help", "<p>Write to help@shop.example.</p>"};
            case "/account":
                return session.email == null ? new String[] {"Sign in", loginForm()}
                        : new String[] {"Account", "<p>Signed in as " + session.email + ".</p><a href=\"/logout\">Sign out</a>"};
            default:
                for (String[] p : PRODUCTS) {
                    if (path.equals("/product/" + p[0])) return new String[] {p[1], "<h1>" + p[1] + "</h1>"};
                }
                return null;
        }
    }

    private static String loginForm() {
        return "<form id=\"login-form\" method=\"post\" action=\"/login\"><input id=\"email\" name=\"email\" type=\"email\">"
                + "<input id=\"password\" name=\"password\" type=\"password\"><button id=\"login-submit\">Sign in</button></form>";
    }

    private static String page(Session session, String title, String body) {
        String user = session.email == null ? "" : "<span class=\"logged-in\" data-user-id=\"" + session.email + "\"></span>";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title><link rel=\"stylesheet\" href=\"/styles.css\"></head><body>"
                + "<header class=\"site-header\"><a href=\"/\">Shop</a> <a href=\"/cart\">Cart (<span class=\"cart-count\">"
                + session.cartCount + "</span>)</a></header>" + user + body + "</body></html>";
    }

    private Session session(HttpExchange exchange) {
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("sid") && sessions.containsKey(kv[1])) return sessions.get(kv[1]);
            }
        }
        String id = UUID.randomUUID().toString();
        exchange.getResponseHeaders().add("Set-Cookie", "sid=" + id + "; Path=/");
        Session session = new Session();
        sessions.put(id, session);
        return session;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        return form;
    }

    private static void redirect(HttpExchange exchange, String location) throws IOException {
        exchange.getResponseHeaders().add("Location", location);
        exchange.sendResponseHeaders(303, -1);
        exchange.close();
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
