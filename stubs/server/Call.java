package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's REST backend (see Server).
 * One request: its method (X-HTTP-Method-Override applied), path, query, body (JSON, form or
 * multipart, read into one object), the signed-in user from the bearer token, and the base URL
 * built from its Host.
 */
final class Call {

    static final int PAGE = 6;

    /** A file part of a multipart body. */
    static final class Upload {
        final String name;
        final byte[] bytes;

        Upload(String name, byte[] bytes) {
            this.name = name;
            this.bytes = bytes;
        }
    }

    final String method;
    final String path;
    final String rawPath;
    final Map<String, String> query = new LinkedHashMap<>();
    final ObjectNode body = Server.JSON.createObjectNode();
    final Map<String, Upload> uploads = new HashMap<>();
    final String base;
    final ObjectNode user;
    String[] args;

    Call(HttpExchange exchange) throws IOException {
        String override = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
        method = override != null ? override.toUpperCase() : exchange.getRequestMethod();
        // A cover's owner tap adds "&from=activity" to a data URL that has no query: it is read as one.
        String[] pathAndParameters = exchange.getRequestURI().getRawPath().split("&", 2);
        String decodedPath = exchange.getRequestURI().getPath();
        path = trim(pathAndParameters.length > 1 ? decodedPath.substring(0, decodedPath.indexOf('&')) : decodedPath);
        rawPath = trim(pathAndParameters[0]);
        String host = exchange.getRequestHeaders().getFirst("Host");
        base = "http://" + (host != null ? host : "127.0.0.1:" + exchange.getLocalAddress().getPort());
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (pathAndParameters.length > 1) {
            readForm(pathAndParameters[1], query);
        }
        if (rawQuery != null) {
            readForm(rawQuery, query);
        }
        readBody(exchange.getRequestHeaders().getFirst("Content-Type"), exchange.getRequestBody());
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        user = auth != null && auth.startsWith("Bearer ") ? Server.state.byToken(auth.substring(7).trim()) : null;
    }

    /** Chat URLs may carry a doubled slash after msgUrl, and some templates end in a slash. */
    private static String trim(String path) {
        path = path.replaceAll("/{2,}", "/");
        return path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }

    private static void readForm(String form, Map<String, String> into) throws UnsupportedEncodingException {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            String key = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), "UTF-8");
            into.put(key, equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
        }
    }

    private void readBody(String type, InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        byte[] bytes = buffer.toByteArray();
        if (bytes.length == 0 || type == null) {
            return;
        }
        if (type.startsWith("application/json")) {
            JsonNode tree = Server.JSON.readTree(bytes);
            if (tree instanceof ObjectNode) {
                body.setAll((ObjectNode) tree);
            }
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            Map<String, String> form = new LinkedHashMap<>();
            readForm(new String(bytes, StandardCharsets.UTF_8), form);
            for (Map.Entry<String, String> entry : form.entrySet()) {
                body.put(entry.getKey(), entry.getValue());
            }
        } else if (type.startsWith("multipart/form-data")) {
            readMultipart(type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), bytes);
        }
    }

    /** Bytes map one to one onto ISO-8859-1 chars, so the parts can be cut as text. */
    private void readMultipart(String boundary, byte[] bytes) {
        String all = new String(bytes, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary)) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) {
                continue;
            }
            String headers = part.substring(0, end);
            String content = part.substring(end + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            if (name == null) {
                continue;
            }
            if (fileName != null) {
                uploads.put(name, new Upload(fileName, content.getBytes(StandardCharsets.ISO_8859_1)));
            } else {
                body.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String headerValue(String headers, String key) {
        int start = headers.indexOf(" " + key + "=\"");
        if (start < 0) {
            start = headers.indexOf(";" + key + "=\"");
        }
        if (start < 0) {
            return null;
        }
        start += key.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    String arg(int index) {
        return args[index];
    }

    /** A value of the body, else of the query; null when absent. */
    String text(String key) {
        JsonNode value = body.get(key);
        if (value != null && !value.isNull()) {
            return value.isTextual() ? value.asText() : value.toString();
        }
        return query.get(key);
    }

    boolean flag(String key) {
        JsonNode value = body.get(key);
        return value != null && (value.asBoolean() || "true".equalsIgnoreCase(value.asText()));
    }

    /** A list sent as a JSON array, or as one string with commas. */
    List<String> list(String key) {
        List<String> values = new ArrayList<>();
        JsonNode value = body.get(key);
        if (value != null && value.isArray()) {
            for (JsonNode item : value) {
                values.add(item.asText());
            }
        } else if (text(key) != null) {
            for (String item : text(key).replaceAll("[\\[\\]\" ]", "").split(",")) {
                if (!item.isEmpty()) {
                    values.add(item);
                }
            }
        }
        return values;
    }

    /** The signed-in user; an unsigned call is refused as the backend does. */
    ObjectNode me() {
        if (user == null) {
            throw new Server.Fail(401);
        }
        return user;
    }

    String myName() {
        return user != null ? user.path("username").asText() : null;
    }

    String url(String path) {
        return base + path;
    }

    /** Puts one page of items (from ?offset) under data, and the next page's URL or null under nextKey. */
    <T> ObjectNode page(ObjectNode out, String nextKey, List<T> items, View<T> view) {
        int offset = query.containsKey("offset") ? Integer.parseInt(query.get("offset")) : 0;
        ArrayNode data = out.putArray("data");
        for (int i = offset; i < Math.min(items.size(), offset + PAGE); i++) {
            data.add(view.render(items.get(i)));
        }
        out.put(nextKey, offset + PAGE < items.size() ? next(offset + PAGE) : null);
        return out;
    }

    interface View<T> {
        JsonNode render(T item);
    }

    /** This URL with ?offset set, the other query values kept. */
    String next(int offset) {
        StringBuilder url = new StringBuilder(base).append(rawPath).append("?offset=").append(offset);
        try {
            for (Map.Entry<String, String> entry : query.entrySet()) {
                if (!entry.getKey().equals("offset")) {
                    url.append('&').append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return url.toString();
    }
}
