package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the stand-in for the app's REST backend (see Server).
 * Everything the server knows, in memory: the seed's users, categories, tags, backgrounds,
 * galleries and the rest, as plain JSON objects, and what the calls change afterwards.
 */
final class State {

    static final long DAY = 24L * 60 * 60 * 1000;

    final Media media = new Media();
    final ObjectNode seed;
    final Map<String, ObjectNode> users = new LinkedHashMap<>();
    /** "provider token" of a sign-in service to username. */
    final Map<String, String> accounts = new HashMap<>();
    /** Access token to username. */
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, ObjectNode> categories = new LinkedHashMap<>();
    /** By tag name. */
    final Map<String, ObjectNode> tags = new LinkedHashMap<>();
    final Map<String, ObjectNode> backgrounds = new LinkedHashMap<>();
    final Map<String, ObjectNode> galleries = new LinkedHashMap<>();
    /** Comments on backgrounds and galleries, by uuid. */
    final Map<String, ObjectNode> comments = new LinkedHashMap<>();
    final Map<String, ObjectNode> collections = new LinkedHashMap<>();
    final Map<String, ObjectNode> wepicks = new LinkedHashMap<>();
    final Map<String, ObjectNode> tosses = new LinkedHashMap<>();
    final Map<String, ObjectNode> replies = new LinkedHashMap<>();
    final Map<String, ObjectNode> rooms = new LinkedHashMap<>();
    final Map<String, ObjectNode> shares = new HashMap<>();
    final Relation likes = new Relation();
    final Relation follows = new Relation();
    final Relation blocks = new Relation();
    final Relation galleryLikes = new Relation();
    final Relation tagFollows = new Relation();
    /** Wepick votes: username to item id. */
    final Relation votes = new Relation();
    /** Push registrations: username to registration id. */
    final Relation pushes = new Relation();
    /** Each has "to", the username it is for. */
    final List<ObjectNode> activities = new ArrayList<>();
    final List<ObjectNode> purchases = new ArrayList<>();
    final List<ObjectNode> charges = new ArrayList<>();
    final List<ObjectNode> downloads = new ArrayList<>();
    /** Every stats, report and app info call, with its path and body. */
    final List<ObjectNode> stats = new ArrayList<>();
    private long clock;
    private int serial;

    State(File seedFile) throws IOException {
        seed = (ObjectNode) Server.JSON.readTree(seedFile);
        long start = now();
        for (JsonNode user : seed.path("users")) {
            ObjectNode copy = user.deepCopy();
            String name = user.path("username").asText();
            copy.put("avatar", media.picture("avatar-" + name + ".png", 96, 96, user.path("color").asText()));
            copy.put("cover", media.picture("cover-" + name + ".jpg", 360, 200, user.path("color").asText()));
            copy.put("regdate", start - 30 * DAY);
            users.put(name, copy);
            for (JsonNode account : user.path("accounts")) {
                accounts.put(account.get(0).asText() + " " + account.get(1).asText(), name);
            }
        }
        for (JsonNode pair : seed.path("follows")) {
            follows.add(pair.get(0).asText(), pair.get(1).asText(), now());
        }
        for (JsonNode category : seed.path("categories")) {
            ObjectNode copy = category.deepCopy();
            copy.put("icon", media.picture("category-" + category.path("uuid").asText() + ".png", 120, 120, category.path("color").asText()));
            categories.put(category.path("uuid").asText(), copy);
        }
        for (JsonNode background : seed.path("backgrounds")) {
            ObjectNode copy = background.deepCopy();
            String uuid = copy.path("uuid").asText();
            copy.put("regdate", start - background.path("days_ago").asLong() * DAY);
            if (copy.has("gif")) {
                String gif = media.kept(copy.path("gif").asText(), 90, 160);
                copy.put("image", gif).put("preview", gif).put("thumb", gif);
            } else {
                drawBackground(copy, uuid, copy.path("color").asText());
            }
            if (copy.has("live_screen")) {
                ObjectNode live = (ObjectNode) copy.get("live_screen");
                live.put("video", media.kept(live.path("video").asText(), 64, 112));
            }
            if (copy.has("live_watch")) {
                ((ObjectNode) copy.get("live_watch")).put("ldw", media.watch(uuid + ".ldw", copy.path("title").asText()));
            }
            for (JsonNode link : copy.path("links")) {
                ArrayNode pages = (ArrayNode) link.path("pages");
                for (int i = 0; i < pages.size(); i++) {
                    pages.set(i, TextNode.valueOf(media.picture(link.path("uuid").asText() + "-" + (i + 1) + ".jpg", 360, 640, pages.get(i).asText())));
                }
            }
            for (JsonNode tag : copy.path("tags")) {
                tag(tag.asText());
            }
            backgrounds.put(uuid, copy);
        }
        for (JsonNode pair : seed.path("likes")) {
            likes.add(pair.get(0).asText(), pair.get(1).asText(), now());
        }
        for (JsonNode gallery : seed.path("galleries")) {
            ObjectNode copy = gallery.deepCopy();
            String id = copy.path("gallery_id").asText();
            copy.put("regdate", start - gallery.path("days_ago").asLong() * DAY);
            copy.put("cover", media.picture(id + "-cover.jpg", 360, 480, copy.path("color").asText()));
            int arrangement = 1;
            for (JsonNode artwork : copy.path("artworks")) {
                ((ObjectNode) artwork).put("arrangement", String.valueOf(arrangement));
                ((ObjectNode) artwork).put("image", media.picture(id + "-" + arrangement++ + ".jpg", 360, 480, artwork.path("color").asText()));
            }
            galleries.put(id, copy);
        }
        for (JsonNode pair : seed.path("gallery_likes")) {
            galleryLikes.add(pair.get(0).asText(), pair.get(1).asText(), now());
        }
        for (JsonNode comment : seed.path("comments")) {
            ObjectNode copy = comment.deepCopy();
            copy.put("uuid", id("comment-")).put("regdate", now());
            comments.put(copy.path("uuid").asText(), copy);
        }
        for (JsonNode collection : seed.path("collections")) {
            ObjectNode copy = collection.deepCopy();
            for (JsonNode item : copy.path("items")) {
                ((ArrayNode) item).add(now());
            }
            collections.put(copy.path("id").asText(), copy);
        }
        for (JsonNode wepick : seed.path("wepicks")) {
            ObjectNode copy = wepick.deepCopy();
            copy.put("start", start + wepick.path("start_days").asLong() * DAY);
            copy.put("end", start + wepick.path("end_days").asLong() * DAY);
            copy.put("upload_end", start + wepick.path("upload_end_days").asLong() * DAY);
            copy.put("thumb", media.picture(copy.path("wp_id").asText() + ".jpg", 180, 180, copy.path("color").asText()));
            wepicks.put(copy.path("wp_id").asText(), copy);
        }
        for (String kind : new String[] {"banner", "popup"}) {
            ObjectNode banner = (ObjectNode) seed.path(kind);
            banner.put("image", media.picture(kind + "-" + banner.path("id").asText() + ".png", 360, kind.equals("banner") ? 90 : 480, banner.path("color").asText()));
        }
        ObjectNode splash = (ObjectNode) seed.path("splash");
        splash.put("cover", media.picture("splash.jpg", 360, 640, splash.path("color").asText()));
    }

    /** The picture of a background in its three sizes: image, preview and thumbnail. */
    void drawBackground(ObjectNode background, String uuid, String color) throws IOException {
        background.put("image", media.picture(uuid + ".jpg", 360, 640, color));
        background.put("preview", media.picture(uuid + "-preview.jpg", 180, 320, color));
        background.put("thumb", media.picture(uuid + "-thumb.jpg", 90, 160, color));
    }

    /** Milliseconds, each call later than the one before. */
    long now() {
        clock = Math.max(clock + 1, System.currentTimeMillis());
        return clock;
    }

    /** 1, 2, 3 ... across all ids and offsets. */
    int next() {
        return ++serial;
    }

    String id(String prefix) {
        return prefix + next();
    }

    ObjectNode byToken(String token) {
        String name = tokens.get(token);
        return name != null ? users.get(name) : null;
    }

    /** The access token of a user, made on the first sign-in. */
    String tokenOf(String username) {
        for (Map.Entry<String, String> entry : tokens.entrySet()) {
            if (entry.getValue().equals(username)) {
                return entry.getKey();
            }
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, username);
        return token;
    }

    /** The tag of this name, made when new. */
    ObjectNode tag(String name) {
        ObjectNode tag = tags.get(name);
        if (tag == null) {
            tag = Server.JSON.createObjectNode().put("tag_id", String.valueOf(tags.size() + 1)).put("tag", name);
            tags.put(name, tag);
        }
        return tag;
    }

    ObjectNode tagById(String id) {
        for (ObjectNode tag : tags.values()) {
            if (tag.path("tag_id").asText().equals(id) || tag.path("tag").asText().equals(id)) {
                return tag;
            }
        }
        return null;
    }

    ObjectNode activity(String to, String type, String sender) {
        ObjectNode activity = Server.JSON.createObjectNode().put("to", to).put("type", type).put("sender", sender)
                .put("uuid", id("activity-")).put("regdate", now()).put("read", false);
        if (!to.equals(sender)) {
            activities.add(0, activity);
        }
        return activity;
    }

    ObjectNode record(List<ObjectNode> into, Call call) {
        ObjectNode entry = call.body.deepCopy().put("path", call.path).put("time", now());
        if (call.user != null) {
            entry.put("username", call.myName());
        }
        into.add(entry);
        return entry;
    }

    static <T> T found(T value) {
        if (value == null) {
            throw new Server.Fail(404);
        }
        return value;
    }
}
