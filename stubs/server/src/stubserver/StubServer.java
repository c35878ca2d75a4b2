// Stand-in for the app's servers (web center, news, hospital), which can't be had here: a small
// working server on this machine with only the calls the app makes. Its state lives in memory,
// seeded from the data files in stubs/server/data; every reply is computed from the request and
// that state. Each area's calls are in a class of their own (AuthApi, MainApi, ...).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    /** One call: the reply body for a request. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    public final Accounts accounts = new Accounts();
    public final Visits visits = new Visits();
    public final Registrations registrations = new Registrations();

    private StubServer(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::serve);
        AuthApi.register(this);
        MainApi.register(this);
        HospitalApi.register(this);
        GuideApi.register(this);
        BookingApi.register(this);
        PayApi.register(this);
        RecordApi.register(this);
    }

    /** Starts a server on port (0: any free port). */
    public static StubServer start(int port) throws Exception {
        StubServer server = new StubServer(port);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL of every server the app talks to, ending with "/". */
    public String baseUrl() {
        return "http://localhost:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Adds a call; the path is matched without its query and without regard to case. */
    public void route(String path, Handler handler) {
        routes.put(path.toLowerCase(), handler);
    }

    private void serve(HttpExchange exchange) throws java.io.IOException {
        int status = 200;
        byte[] body;
        try {
            Request request = new Request(this, exchange);
            Handler handler = routes.get(request.path.toLowerCase());
            if (handler == null) {
                status = 404;
                body = ("no such call: " + request.path).getBytes(StandardCharsets.UTF_8);
            } else {
                Object reply = handler.handle(request);
                body = reply instanceof byte[] ? (byte[]) reply : String.valueOf(reply).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A request: its path, the hospital whose server was called, its parameters, and the user its token names. */
    public static class Request {
        public final String path;
        /** The code that a hospital's BaseUrl (SPAppInfo) puts before the path; "" for the other servers. */
        public final String hospital;
        public final Map<String, String> params = new HashMap<>();
        public final String token;
        private final StubServer server;

        Request(StubServer server, HttpExchange exchange) throws Exception {
            this.server = server;
            String raw = exchange.getRequestURI().getRawPath().replaceFirst("^/", "");
            int slash = raw.indexOf('/');
            hospital = slash > 0 && MainApi.hospital(raw.substring(0, slash)) != null ? raw.substring(0, slash) : "";
            path = raw.substring(hospital.isEmpty() ? 0 : slash + 1);
            parse(exchange.getRequestURI().getRawQuery());
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                in.transferTo(bytes);
                parse(bytes.toString(StandardCharsets.UTF_8));
            }
            String head = exchange.getRequestHeaders().getFirst("Authorization");
            token = head == null ? "" : head;
        }

        private void parse(String text) {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }

        /** A parameter by name, ignoring case; "" when absent. */
        public String param(String name) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey().equalsIgnoreCase(name)) {
                    return entry.getValue();
                }
            }
            return "";
        }

        /** The account the request's token names, or null. */
        public Accounts.Account user() {
            return server.accounts.byToken(token);
        }
    }

    public static void main(String[] args) throws Exception {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8086);
        System.out.println("stand-in server at " + server.baseUrl());
    }
}
