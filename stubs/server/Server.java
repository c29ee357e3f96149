package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the app's REST backend (UrlFactory's baseUrl, served under /api, and msgUrl, under
 * /msg) and for its file host (/files), none of which can be reached here. The state lives in
 * memory, starting from seed.json beside this file; the media files are made at start (Media) or
 * read from files/ beside it. Every URL it answers with is built from the request's Host.
 */
public final class Server {

    static final ObjectMapper JSON = new ObjectMapper();
    /** Where seed.json and files/ are, from the project root (the working directory of mvn). */
    static final File DIR = new File(System.getProperty("server.dir", "stubs/server"));

    private static final List<Route> routes = new ArrayList<>();
    private static HttpServer http;
    static State state;
    /**
     * Orders of pies are taken as unpaid, as the billing stand-in answers; only test code may set
     * this, as it may set the billing stand-in to paid.
     */
    static boolean paid;

    interface Handler {
        Object handle(Call call) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final int holes;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(path.replace("{}", "([^/]+)"));
            this.holes = path.split("\\{\\}", -1).length - 1;
            this.handler = handler;
        }
    }

    /** An answer with a status other than 200. */
    static final class Fail extends RuntimeException {
        final int status;
        final String location;

        Fail(int status) {
            this(status, null);
        }

        /** A redirect when location is set. */
        Fail(int status, String location) {
            super(null, null, false, false);
            this.status = status;
            this.location = location;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Serving http://127.0.0.1:" + port + "/api and http://127.0.0.1:" + port + "/msg");
    }

    /** Starts on the loopback address with a fresh state and returns the bound port (0 picks one). */
    public static synchronized int start(int port) throws IOException {
        state = new State(new File(DIR, "seed.json"));
        paid = false;
        routes.clear();
        Accounts.routes();
        Walls.routes();
        Startup.routes();
        Galleries.routes();
        UserCollections.routes();
        Chats.routes();
        // Literal paths win over paths with holes, e.g. /users/self over /users/{}.
        Collections.sort(routes, new Comparator<Route>() {
            public int compare(Route a, Route b) {
                return a.holes - b.holes;
            }
        });
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", Server::serve);
        http.start();
        return http.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    /** For test code only, as the billing stand-in's switch is. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    static void add(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    private static void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        Object answer;
        try {
            Call call = new Call(exchange);
            answer = dispatch(call);
        } catch (Fail fail) {
            status = fail.status;
            if (fail.location != null) {
                exchange.getResponseHeaders().set("Location", fail.location);
            }
            answer = JSON.createObjectNode().put("code", fail.status);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            answer = JSON.createObjectNode().put("code", 500);
        }
        byte[] bytes;
        String type;
        if (answer instanceof Media.Item) {
            bytes = ((Media.Item) answer).bytes;
            type = ((Media.Item) answer).type;
        } else {
            bytes = JSON.writeValueAsBytes(answer);
            type = "application/json; charset=utf-8";
            exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Object dispatch(Call call) throws Exception {
        if (call.path.startsWith("/files/") && call.method.equals("GET")) {
            Media.Item item = state.media.get(call.path.substring("/files/".length()));
            if (item == null) {
                throw new Fail(404);
            }
            return item;
        }
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher matcher = route.pattern.matcher(call.path);
            if (!matcher.matches()) {
                continue;
            }
            pathKnown = true;
            if (!route.method.equals(call.method)) {
                continue;
            }
            call.args = new String[matcher.groupCount()];
            for (int i = 0; i < call.args.length; i++) {
                call.args[i] = matcher.group(i + 1);
            }
            Object answer = route.handler.handle(call);
            return answer instanceof JsonNode || answer instanceof Media.Item ? answer : JSON.createObjectNode();
        }
        throw new Fail(pathKnown ? 405 : 404);
    }
}
