package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in for the app's REST backend (see Server).
 * A user's collections of backgrounds ("image") and galleries ("gallery"). Each is kept as
 * {id, user, title, default, items: [[type, id, time]]}.
 */
final class UserCollections {

    private static State state() {
        return Server.state;
    }

    static void routes() {
        Server.add("GET", "/api/v5/users/{}/collections", c -> list(c, Accounts.self(c, c.arg(0))));
        Server.add("POST", "/api/v5/users/self/collections", UserCollections::create);
        Server.add("GET", "/api/v5/users/self/collections/{}", c -> items(c, mine(c, c.arg(0))));
        Server.add("GET", "/api/v5/collections/{}", c -> items(c, State.found(state().collections.get(c.arg(0)))));
        Server.add("POST", "/api/v5/users/self/collections/{}", c -> add(c, mine(c, c.arg(0))));
        Server.add("PUT", "/api/v5/users/self/collections/{}", c -> {
            mine(c, c.arg(0)).put("title", c.text("title"));
            return null;
        });
        Server.add("DELETE", "/api/v5/users/self/collections/{}", c -> remove(c, false));
        Server.add("DELETE", "/api/v5/users/self/collections/{}/exclude", c -> remove(c, true));
    }

    private static ObjectNode mine(Call call, String id) {
        ObjectNode collection = State.found(state().collections.get(id));
        if (!collection.path("user").asText().equals(call.me().path("username").asText())) {
            throw new Server.Fail(403);
        }
        return collection;
    }

    /** Collections{data: [{id, title, image_url, default, count}], next_url}. */
    private static Object list(Call call, String username) {
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode collection : state().collections.values()) {
            if (collection.path("user").asText().equals(username)) {
                list.add(collection);
            }
        }
        return call.page(Views.object(), "next_url", list, collection -> {
            JsonNode items = collection.path("items");
            String image = null;
            if (items.size() > 0) {
                JsonNode last = items.get(items.size() - 1);
                ObjectNode object = last.get(0).asText().equals("gallery") ? state().galleries.get(last.get(1).asText()) : state().backgrounds.get(last.get(1).asText());
                image = object == null ? null : Views.file(call, object.path(object.has("thumb") ? "thumb" : "cover").asText());
            }
            return Views.object().put("id", collection.path("id").asText())
                    .put("title", collection.path("title").asText()).put("image_url", image)
                    .put("default", collection.path("default").asBoolean()).put("count", items.size());
        });
    }

    /** CollectionItems{data: [{type: image, ...Background} or {type: gallery, ...Gallery}], next_url}, newest first. */
    private static Object items(Call call, ObjectNode collection) {
        List<JsonNode> items = new ArrayList<>();
        for (JsonNode item : collection.path("items")) {
            boolean gallery = item.get(0).asText().equals("gallery");
            if ((gallery ? state().galleries : state().backgrounds).containsKey(item.get(1).asText())) {
                items.add(0, item);
            }
        }
        return call.page(Views.object(), "next_url", items, item -> item.get(0).asText().equals("gallery")
                ? Galleries.gallery(call, state().galleries.get(item.get(1).asText())).put("type", "gallery")
                : Views.background(call, state().backgrounds.get(item.get(1).asText())).put("type", "image"));
    }

    /** With collection_id the object goes into that collection; else a new one is made with the title and the object. */
    private static Object create(Call call) {
        if (call.text("collection_id") != null) {
            return add(call, mine(call, call.text("collection_id")));
        }
        if (call.text("title") == null) {
            throw new Server.Fail(400);
        }
        String id = state().id("c-");
        ObjectNode collection = Views.object().put("id", id).put("user", call.me().path("username").asText()).put("title", call.text("title")).put("default", false);
        collection.putArray("items");
        state().collections.put(id, collection);
        if (call.text("object_id") != null) {
            add(call, collection);
        }
        return null;
    }

    private static Object add(Call call, ObjectNode collection) {
        String type = "gallery".equals(call.text("object_type")) ? "gallery" : "image";
        String id = call.text("object_id");
        State.found((type.equals("gallery") ? state().galleries : state().backgrounds).get(id));
        ArrayNode items = (ArrayNode) collection.path("items");
        for (JsonNode item : items) {
            if (item.get(1).asText().equals(id)) {
                return null;
            }
        }
        items.addArray().add(type).add(id).add(state().now());
        return null;
    }

    /** Without element_ids the whole collection goes (not the default one); with them those items, or all but those with exclude. */
    private static Object remove(Call call, boolean exclude) {
        ObjectNode collection = mine(call, call.arg(0));
        List<String> elements = call.list("element_ids");
        if (!exclude && !call.body.has("element_ids")) {
            if (collection.path("default").asBoolean()) {
                throw new Server.Fail(403);
            }
            state().collections.remove(call.arg(0));
            return null;
        }
        ArrayNode items = (ArrayNode) collection.path("items");
        for (int i = items.size() - 1; i >= 0; i--) {
            if (elements.contains(items.get(i).get(1).asText()) != exclude) {
                items.remove(i);
            }
        }
        return null;
    }
}
