/*
 * Registers the wallpaper routes of the in-memory backend with Server and answers each of them
 * from the shared Server.state. Most lists start from all backgrounds sorted newest first by
 * regdate, drop those whose users the caller blocked, and are then filtered or re-sorted before
 * Views pages and shapes them. Uploads, edits, likes, comments and wepick votes change the maps in
 * that state directly. Ownership checks throw Server.Fail with 403, and ids that are not found are
 * passed to State.found. Popularity adds likes and downloads since a cutoff. A wepick's phase
 * comes from comparing the current clock with its upload_end and end times.
 */
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Part of the stand-in for the app's REST backend (see Server).
 * Backgrounds: the home feed, the lists (recent, popular, shuffle, categories, tags, a user's
 * posts, likes), detail, likes, comments, uploads, live screens and live watches, wepicks.
 */
final class Walls {

    private static State state() {
        return Server.state;
    }

    static void routes() {
        Server.add("GET", "/api/v5/users/self/backgrounds/feeds", Walls::feeds);
        Server.add("GET", "/api/v4/users/self/backgrounds/feeds", Walls::feeds);
        Server.add("GET", "/api/v4/backgrounds/recent", c -> Views.backgrounds(c, visible(c, newest()), null));
        Server.add("GET", "/api/v4/backgrounds/popular", c -> Views.backgrounds(c, popular(c, 0), null));
        Server.add("GET", "/api/v4/backgrounds/popular/daily", c -> Views.backgrounds(c, popular(c, 1), null));
        Server.add("GET", "/api/v4/backgrounds/popular/weekly", c -> Views.backgrounds(c, popular(c, 7), null));
        Server.add("GET", "/api/v4/backgrounds/popular/monthly", c -> Views.backgrounds(c, popular(c, 30), null));
        Server.add("GET", "/api/v4/backgrounds/popular/user_uploaded", Walls::userUploaded);
        Server.add("GET", "/api/v4/backgrounds/shuffle", Walls::shuffle);
        Server.add("GET", "/api/v4/categories", Walls::categories);
        Server.add("GET", "/api/v4/categories/{}", Walls::category);
        Server.add("GET", "/api/v4/backgrounds/{}", Walls::detail);
        Server.add("PUT", "/api/v4/backgrounds/{}", Walls::edit);
        Server.add("DELETE", "/api/v4/backgrounds/{}", c -> {
            state().backgrounds.remove(mine(c, c.arg(0)).path("uuid").asText());
            return null;
        });
        Server.add("GET", "/api/v4/backgrounds/{}/similar", Walls::similar);
        Server.add("GET", "/api/v4/links/{}", Walls::cartoon);
        Server.add("GET", "/licenses/{}", Walls::license);
        Server.add("GET", "/api/v4/backgrounds/{}/premium_similar", Walls::premiumSimilar);
        Server.add("GET", "/api/v4/backgrounds/{}/likeres", c -> likers(c, state().likes, background(c.arg(0)).path("uuid").asText()));
        Server.add("GET", "/api/v4/backgrounds/{}/purchase_info", Walls::purchaseInfo);
        Server.add("PUT", "/api/v4/backgrounds/{}/complete", c -> complete(c, false));
        Server.add("GET", "/api/v4/backgrounds/{}/complete", c -> complete(c, true));
        Server.add("GET", "/api/v4/backgrounds/{}/live_watch", Walls::liveWatch);
        Server.add("POST", "/api/v4/backgrounds", c -> upload(c, false));
        Server.add("POST", "/api/v4/live_screens", c -> upload(c, true));
        Server.add("POST", "/api/v4/backgrounds/annotation/label", Walls::labels);
        Server.add("POST", "/api/v4/backgrounds/annotation/vtt", Walls::labels);
        Server.add("GET", "/api/v4/users/{}/backgrounds", Walls::posts);
        Server.add("GET", "/api/v4/users/self/backgrounds/liked/ids", Walls::likedIds);
        Server.add("POST", "/api/v4/users/self/backgrounds/liked", c -> like(c, true));
        Server.add("DELETE", "/api/v4/users/self/backgrounds/liked", c -> like(c, false));
        Server.add("GET", "/api/v4/users/{}/backgrounds/liked", Walls::liked);
        Server.add("GET", "/api/v4/comments", c -> comments(c, background(c.query.get("object_id")).path("uuid").asText()));
        Server.add("POST", "/api/v4/comments", c -> comment(c, background(c.text("object_id")).path("uuid").asText(), "CIB", "MIC"));
        Server.add("PUT", "/api/v4/comments/{}", Walls::editComment);
        Server.add("DELETE", "/api/v4/comments/{}", Walls::deleteComment);
        Server.add("PUT", "/api/v4/comments/ext", Walls::translate);
        Server.add("POST", "/api/v4/migrate/v3", Walls::migrate);
        Server.add("GET", "/api/v4/tags/search", Walls::searchTags);
        Server.add("GET", "/api/v5/tags/{}", Walls::tagInfo);
        Server.add("GET", "/api/v5/tags/{}/more", Walls::tagMore);
        Server.add("GET", "/api/v5/featured_tags", c -> Accounts.tags(c, featuredTags()));
        Server.add("GET", "/api/v5/featured_creators", c -> c.page(Views.object(), "next", creators(), u -> Views.creator(c, u)));
        Server.add("GET", "/api/v5/recommended_search", Walls::recommended);
        Server.add("GET", "/api/v4/wepicks", Walls::wepickThemes);
        Server.add("GET", "/api/v4/wepicks/{}/items", c -> wepicks(c, State.found(state().wepicks.get(c.arg(0)))));
        Server.add("GET", "/api/v4/wepicks/current", c -> wepicks(c, currentWepick()));
        Server.add("POST", "/api/v4/wepicks/current", Walls::vote);
    }

    static ObjectNode background(String uuid) {
        return State.found(uuid == null ? null : state().backgrounds.get(uuid));
    }

    /** The caller's own background, else 403. */
    private static ObjectNode mine(Call call, String uuid) {
        ObjectNode background = background(uuid);
        if (!background.path("user").asText().equals(call.me().path("username").asText())) {
            throw new Server.Fail(403);
        }
        return background;
    }

    static List<ObjectNode> newest() {
        List<ObjectNode> list = new ArrayList<>(state().backgrounds.values());
        Collections.sort(list, (a, b) -> Long.compare(b.path("regdate").asLong(), a.path("regdate").asLong()));
        return list;
    }

    /** Leaves out the posts of users the caller blocked. */
    private static List<ObjectNode> visible(Call call, List<ObjectNode> list) {
        List<ObjectNode> shown = new ArrayList<>();
        for (ObjectNode background : list) {
            if (!state().blocks.has(call.myName(), background.path("user").asText())) {
                shown.add(background);
            }
        }
        return shown;
    }

    static List<ObjectNode> tagged(String tag) {
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode background : newest()) {
            for (JsonNode name : background.path("tags")) {
                if (name.asText().equals(tag)) {
                    list.add(background);
                }
            }
        }
        return list;
    }

    static boolean wepicked(String uuid) {
        for (ObjectNode wepick : state().wepicks.values()) {
            for (JsonNode item : wepick.path("items")) {
                if (item.path("background").asText().equals(uuid)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The posts of the users the caller follows and the caller's own, grouped by user; everyone's for a guest or one who follows none. */
    private static Object feeds(Call call) {
        State state = state();
        String me = call.myName();
        List<String> followed = me != null ? state.follows.of(me) : new ArrayList<String>();
        List<List<ObjectNode>> groups = new ArrayList<>();
        for (ObjectNode background : visible(call, newest())) {
            String user = background.path("user").asText();
            if (!followed.isEmpty() && !followed.contains(user) && !user.equals(me)) {
                continue;
            }
            List<ObjectNode> last = groups.isEmpty() ? null : groups.get(groups.size() - 1);
            if (last != null && last.size() < 4 && last.get(0).path("user").asText().equals(user)) {
                last.add(background);
            } else {
                groups.add(new ArrayList<>(Arrays.asList(background)));
            }
        }
        return call.page(Views.object().put("type", "feeds"), "next", groups, group -> {
            ObjectNode feed = Views.object().put("feed_id", "feed-" + group.get(0).path("uuid").asText()).put("regdate", group.get(0).path("regdate").asLong());
            feed.set("user", Views.simpleUser(call, group.get(0).path("user").asText()));
            ArrayNode backgrounds = feed.putArray("backgrounds");
            for (ObjectNode background : group) {
                backgrounds.add(Views.simpleBackground(call, background));
            }
            return feed;
        });
    }

    /** By likes and downloads in the last days (all time for 0). */
    private static List<ObjectNode> popular(Call call, int days) {
        final long since = days == 0 ? 0 : System.currentTimeMillis() - days * State.DAY;
        List<ObjectNode> list = visible(call, newest());
        Collections.sort(list, (a, b) -> score(b, since) - score(a, since));
        return list;
    }

    private static int score(ObjectNode background, long since) {
        return state().likes.countSince(background.path("uuid").asText(), since) + Views.downloads(background, since);
    }

    private static Object userUploaded(Call call) {
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode background : popular(call, 0)) {
            if (background.path("uploaded").asBoolean()) {
                list.add(background);
            }
        }
        return Views.backgrounds(call, list, null);
    }

    /** One random order per first page, kept in the next pages' URLs as their seed. */
    private static Object shuffle(Call call) {
        if (!call.query.containsKey("seed")) {
            call.query.put("seed", String.valueOf(new Random().nextInt(Integer.MAX_VALUE)));
        }
        List<ObjectNode> list = visible(call, newest());
        Collections.shuffle(list, new Random(Long.parseLong(call.query.get("seed"))));
        return Views.backgrounds(call, list, null);
    }

    private static Object categories(Call call) {
        ObjectNode out = Views.object().put("type", "categories");
        out.putArray("headers");
        ArrayNode data = out.putArray("data");
        for (ObjectNode category : state().categories.values()) {
            List<ObjectNode> list = inCategory(category.path("uuid").asText());
            ObjectNode item = data.addObject().put("uuid", category.path("uuid").asText()).put("name", category.path("name").asText())
                    .put("m_name", category.path("name").asText()).put("summary", category.path("summary").asText())
                    .put("count", list.size()).put("data_url", call.url("/api/v4/categories/" + category.path("uuid").asText()));
            item.set("icon_360", Views.image(call, "icon", category.path("icon").asText()));
            ArrayNode backgrounds = item.putArray("backgrounds");
            for (ObjectNode background : list.subList(0, Math.min(3, list.size()))) {
                backgrounds.add(Views.background(call, background));
            }
        }
        return out;
    }

    private static List<ObjectNode> inCategory(String uuid) {
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode background : newest()) {
            if (background.path("category").asText().equals(uuid)) {
                list.add(background);
            }
        }
        return list;
    }

    private static Object category(Call call) {
        ObjectNode category = State.found(state().categories.get(call.arg(0)));
        List<ObjectNode> list = visible(call, inCategory(call.arg(0)));
        ArrayNode headers = Server.JSON.createArrayNode();
        ObjectNode header = headers.addObject().put("type", "description").put("name", category.path("name").asText())
                .put("summary", category.path("summary").asText()).put("description", category.path("summary").asText())
                .put("color", category.path("color").asText()).put("backgrounds_count", list.size()).put("is_followed", false);
        header.set("icon", Views.image(call, "icon", category.path("icon").asText()));
        return Views.backgrounds(call, list, headers);
    }

    private static Object detail(Call call) {
        ObjectNode background = background(call.arg(0));
        background.put("views", background.path("views").asInt() + 1);
        return Views.background(call, background).put("type", "background");
    }

    private static Object edit(Call call) {
        ObjectNode background = mine(call, call.arg(0));
        for (String field : new String[] {"title", "description", "license"}) {
            if (call.text(field) != null) {
                background.put(field, call.text(field));
            }
        }
        if (call.text("tags") != null) {
            setTags(background, call.list("tags"));
        }
        return Views.background(call, background).put("type", "background");
    }

    private static void setTags(ObjectNode background, List<String> tags) {
        ArrayNode array = background.putArray("tags");
        for (String tag : tags) {
            array.add(state().tag(tag.replace("#", "")).path("tag").asText());
        }
    }

    /** Sharing a tag or the category. */
    private static Object similar(Call call) {
        ObjectNode background = background(call.arg(0));
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode other : visible(call, newest())) {
            boolean same = !other.path("category").asText("").isEmpty() && other.path("category").equals(background.path("category"));
            for (JsonNode tag : other.path("tags")) {
                same |= background.path("tags").toString().contains("\"" + tag.asText() + "\"");
            }
            if (same && other != background) {
                list.add(other);
            }
        }
        return Views.backgrounds(call, list, null);
    }

    /** The other live screens and live watches. */
    private static Object premiumSimilar(Call call) {
        ObjectNode background = background(call.arg(0));
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode other : visible(call, newest())) {
            if (other != background && (other.has("live_screen") || other.has("live_watch"))) {
                list.add(other);
            }
        }
        return Views.backgrounds(call, list, null);
    }

    /** Cartoon{type, data_type, data: {name, chapters: [{name, type, pages}]}} of a wallpaper's comic link: its pages in one chapter. */
    private static Object cartoon(Call call) {
        for (ObjectNode background : state().backgrounds.values()) {
            for (JsonNode link : background.path("links")) {
                if (link.path("uuid").asText().equals(call.arg(0))) {
                    ObjectNode out = Views.object().put("type", link.path("type").asText()).put("data_type", "chapters");
                    ObjectNode data = out.putObject("data").put("name", link.path("title").asText());
                    ArrayNode pages = data.putArray("chapters").addObject().put("name", "1").put("type", "image").putArray("pages");
                    for (JsonNode page : link.path("pages")) {
                        pages.add(Views.file(call, page.asText()));
                    }
                    return out;
                }
            }
        }
        throw new Server.Fail(404);
    }

    /** A short page about a licence, which the wallpaper page's licence link opens. */
    private static Object license(Call call) {
        String html = "<html><body><h1>" + call.arg(0) + "</h1><p>Share and adapt this wallpaper, crediting its author.</p></body></html>";
        return new Media.Item("text/html; charset=utf-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8), 0, 0);
    }

    /** Likeres{data: [Liker], next}. */
    static ObjectNode likers(Call call, Relation relation, String id) {
        return call.page(Views.object(), "next", relation.to(id), u -> Views.simpleUser(call, u).put("regdate", relation.time(u, id)));
    }

    private static int price(ObjectNode background) {
        return background.path("live_screen").path("price").asInt(background.path("live_watch").path("price").asInt());
    }

    private static Object purchaseInfo(Call call) {
        ObjectNode background = background(call.arg(0));
        boolean purchased = Galleries.purchased(call.myName(), "I", call.arg(0), null);
        ObjectNode out = Views.object();
        ArrayNode data = out.putArray("data");
        for (String license : new String[] {"DWNLD", "WEB"}) {
            data.addObject().put("license", license).put("price", String.valueOf(price(background))).put("purchased", purchased)
                    .put("content_url", call.url("/api/v4/backgrounds/" + call.arg(0) + "/complete"));
        }
        return out;
    }

    /** The full file of a live screen or live watch: free ones and ones the caller bought; else 403. */
    private static Object complete(Call call, boolean bytes) {
        ObjectNode background = background(call.arg(0));
        if (!background.path("free").asBoolean() && !Galleries.purchased(call.myName(), "I", call.arg(0), null)) {
            throw new Server.Fail(403);
        }
        String file = background.has("live_screen") ? background.path("live_screen").path("video").asText()
                : background.has("live_watch") ? background.path("live_watch").path("ldw").asText() : background.path("image").asText();
        if (bytes) {
            return state().media.get(file);
        }
        return Views.object().put("method", "GET").put("url", Views.file(call, file));
    }

    private static Object liveWatch(Call call) {
        ObjectNode background = background(call.arg(0));
        return Views.object().put("ldw_url", Views.file(call, State.found(background.get("live_watch")).path("ldw").asText()))
                .put("lw_background", Views.file(call, background.path("image").asText()));
    }

    /** A file part, else a file uploaded before under the given content hash; 400 without either. */
    private static String uploaded(Call call, String part, String hashKey) throws Exception {
        if (call.uploads.containsKey(part)) {
            return state().media.upload(call.uploads.get(part));
        }
        String file = state().media.byHash(call.text(hashKey));
        if (file == null) {
            throw new Server.Fail(400);
        }
        return file;
    }

    /** A new background of the caller, first in recent and in the caller's posts; with wp_id it enters that wepick. */
    private static Object upload(Call call, boolean video) throws Exception {
        State state = state();
        String me = call.me().path("username").asText();
        String image = uploaded(call, "image", "content_hash");
        String uuid = state.id("");
        ObjectNode background = Views.object().put("uuid", uuid).put("title", call.text("title")).put("description", call.text("description"))
                .put("license", call.text("license")).put("user", me).put("regdate", state.now()).put("free", true).put("uploaded", true)
                .put("image", image).put("preview", image).put("thumb", image);
        setTags(background, call.list("tags"));
        if (video) {
            background.putObject("live_screen").put("type", "basic").put("price", 0).put("video", uploaded(call, "video", "video_hash"));
        }
        ObjectNode wepick = call.text("wp_id") != null ? State.found(state.wepicks.get(call.text("wp_id"))) : null;
        if (wepick != null) {
            ((ArrayNode) wepick.path("items")).addObject().put("item_id", state.id("item-")).put("background", uuid).put("votes", 0);
        }
        state.backgrounds.put(uuid, background);
        return Views.background(call, background).put("type", "background");
    }

    private static final String[] COLOR_NAMES = {"black", "white", "gray", "red", "orange", "yellow", "green", "blue", "purple", "pink", "brown"};
    private static final int[][] COLOR_VALUES = {{0, 0, 0}, {255, 255, 255}, {128, 128, 128}, {220, 30, 30}, {255, 150, 0}, {250, 230, 50},
            {50, 170, 60}, {30, 100, 220}, {130, 50, 180}, {240, 120, 180}, {130, 80, 40}};

    /**
     * AnnotationLabels{data, exists}: no image recogniser is to be had here, so the labels are the
     * name of the picture's mean colour and its shape; exists tells whether a background already
     * shows the same file.
     */
    private static Object labels(Call call) throws Exception {
        Call.Upload upload = call.uploads.get("image");
        if (upload == null) {
            throw new Server.Fail(400);
        }
        String file = state().media.upload(upload);
        boolean exists = false;
        for (ObjectNode background : state().backgrounds.values()) {
            exists |= background.path("image").asText().equals(file);
        }
        ObjectNode out = Views.object().put("exists", exists);
        ArrayNode data = out.putArray("data");
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(upload.bytes));
        if (image != null) {
            long[] sum = new long[3];
            for (int x = 0; x < image.getWidth(); x++) {
                for (int y = 0; y < image.getHeight(); y++) {
                    int rgb = image.getRGB(x, y);
                    sum[0] += rgb >> 16 & 255;
                    sum[1] += rgb >> 8 & 255;
                    sum[2] += rgb & 255;
                }
            }
            long pixels = (long) image.getWidth() * image.getHeight();
            int best = 0;
            long bestDistance = Long.MAX_VALUE;
            for (int i = 0; i < COLOR_VALUES.length; i++) {
                long distance = 0;
                for (int c = 0; c < 3; c++) {
                    long d = sum[c] / pixels - COLOR_VALUES[i][c];
                    distance += d * d;
                }
                if (distance < bestDistance) {
                    best = i;
                    bestDistance = distance;
                }
            }
            data.add(COLOR_NAMES[best]);
            data.add(image.getHeight() > image.getWidth() ? "portrait" : image.getHeight() < image.getWidth() ? "landscape" : "square");
        }
        return out;
    }

    /** A user's posts, with the user as header. */
    private static Object posts(Call call) {
        String username = Accounts.self(call, call.arg(0));
        ArrayNode headers = Server.JSON.createArrayNode();
        headers.add(Views.user(call, username).put("type", "user"));
        return Views.backgrounds(call, Views.posts(username), headers);
    }

    /** Likes{data: [{id, updated_action}], next}; with last_update only what changed since. */
    private static Object likedIds(Call call) {
        String me = call.me().path("username").asText();
        long since = call.query.containsKey("last_update") ? Long.parseLong(call.query.get("last_update")) : -1;
        List<String[]> changes = state().likes.changes(me, true, since);
        if (since < 0) {
            changes.clear();
            for (String uuid : state().likes.of(me)) {
                changes.add(new String[] {uuid, "ADD"});
            }
        }
        return call.page(Views.object(), "next", changes, change -> Views.object().put("id", change[0]).put("updated_action", change[1]));
    }

    /** The id of the liked object, under whichever key the body uses. */
    static List<String> ids(Call call) {
        for (String key : new String[] {"ids", "id", "image_id", "uuid", "gallery_id"}) {
            if (!call.list(key).isEmpty()) {
                return call.list(key);
            }
        }
        throw new Server.Fail(400);
    }

    private static Object like(Call call, boolean add) {
        State state = state();
        String me = call.me().path("username").asText();
        for (String uuid : ids(call)) {
            ObjectNode background = background(uuid);
            if (add && state.likes.add(me, uuid, state.now())) {
                state.activity(background.path("user").asText(), "LB", me).put("background", uuid);
            } else if (!add) {
                state.likes.remove(me, uuid, state.now());
            }
        }
        return null;
    }

    private static Object liked(Call call) {
        List<ObjectNode> list = new ArrayList<>();
        for (String uuid : state().likes.of(Accounts.self(call, call.arg(0)))) {
            if (state().backgrounds.containsKey(uuid)) {
                list.add(state().backgrounds.get(uuid));
            }
        }
        return Views.backgrounds(call, list, null);
    }

    /** Comments{data, next, total_count}, newest first. */
    static Object comments(Call call, String objectId) {
        List<ObjectNode> list = Views.commentsOn(objectId);
        return call.page(Views.object().put("total_count", list.size()), "next", list, comment -> Views.comment(call, comment));
    }

    /** A comment by the caller; the owner of the object and each @name in it are told. */
    static Object comment(Call call, String objectId, String type, String mentionType) {
        State state = state();
        String me = call.me().path("username").asText();
        String content = call.text("content");
        if (content == null || content.trim().isEmpty()) {
            throw new Server.Fail(400);
        }
        String uuid = state.id("comment-");
        state.comments.put(uuid, Views.object().put("uuid", uuid).put("object_id", objectId).put("user", me).put("content", content).put("regdate", state.now()));
        boolean gallery = state.galleries.containsKey(objectId);
        String owner = owner(objectId);
        state.activity(owner, type, me).put(gallery ? "gallery" : "background", objectId).put("comment", uuid);
        for (String word : content.split("\\s+")) {
            String name = word.startsWith("@") ? word.substring(1) : null;
            if (name != null && state.users.containsKey(name) && !name.equals(owner)) {
                state.activity(name, mentionType, me).put(gallery ? "gallery" : "background", objectId).put("comment", uuid);
            }
        }
        return Views.comment(call, state.comments.get(uuid));
    }

    /** The owner of the wallpaper or gallery with this id. */
    private static String owner(String objectId) {
        State state = state();
        return (state.galleries.containsKey(objectId) ? state.galleries.get(objectId) : state.backgrounds.get(objectId)).path("user").asText();
    }

    /** Only its writer may change a comment. */
    private static ObjectNode ownComment(Call call, String uuid) {
        ObjectNode comment = State.found(state().comments.get(uuid));
        if (!comment.path("user").asText().equals(call.me().path("username").asText())) {
            throw new Server.Fail(403);
        }
        return comment;
    }

    private static Object editComment(Call call) {
        ObjectNode comment = ownComment(call, call.arg(0));
        comment.put("content", call.text("content"));
        return Views.comment(call, comment);
    }

    /** Its writer or the owner of what it is on may delete a comment. */
    static Object deleteComment(Call call) {
        ObjectNode comment = State.found(state().comments.get(call.arg(0)));
        if (!owner(comment.path("object_id").asText()).equals(call.me().path("username").asText())) {
            ownComment(call, call.arg(0));
        }
        state().comments.remove(call.arg(0));
        return null;
    }

    /** CommentExtData{data: {comment}}: no translator is to be had here, so the text comes back as written. */
    private static Object translate(Call call) {
        ObjectNode out = Views.object();
        out.putObject("data").put("comment", call.text("comment"));
        return out;
    }

    /** The backgrounds of the ids that an old version kept. */
    private static Object migrate(Call call) {
        List<ObjectNode> list = new ArrayList<>();
        for (String uuid : call.list("ids")) {
            if (state().backgrounds.containsKey(uuid)) {
                list.add(state().backgrounds.get(uuid));
            }
        }
        return Views.backgrounds(call, list, null);
    }

    private static Object searchTags(Call call) {
        List<String> names = new ArrayList<>();
        String query = call.text("q") != null ? call.text("q").replace("#", "").toLowerCase() : "";
        for (String name : state().tags.keySet()) {
            if (name.toLowerCase().contains(query)) {
                names.add(name);
            }
        }
        return Accounts.tags(call, names);
    }

    private static List<String> featuredTags() {
        List<String> names = new ArrayList<>(state().tags.keySet());
        Collections.sort(names, (a, b) -> tagged(b).size() - tagged(a).size());
        return names;
    }

    private static List<String> creators() {
        List<String> names = new ArrayList<>();
        for (ObjectNode user : state().users.values()) {
            if (user.path("creator").asBoolean()) {
                names.add(user.path("username").asText());
            }
        }
        return names;
    }

    /** TagInfoData{data: {tag_id, backgrounds_count, is_followed, contents, creators}}. */
    private static Object tagInfo(Call call) {
        ObjectNode tag = State.found(state().tags.get(call.arg(0)));
        List<ObjectNode> list = visible(call, tagged(call.arg(0)));
        ObjectNode out = Views.object();
        ObjectNode data = out.putObject("data").put("tag_id", tag.path("tag_id").asText()).put("backgrounds_count", list.size())
                .put("is_followed", state().tagFollows.has(call.myName(), call.arg(0)));
        ArrayNode contents = data.putArray("contents");
        ArrayNode creators = data.putArray("creators");
        List<String> seen = new ArrayList<>();
        for (ObjectNode background : list) {
            if (contents.size() < Call.PAGE) {
                contents.add(Views.background(call, background));
            }
            if (!seen.contains(background.path("user").asText())) {
                seen.add(background.path("user").asText());
                creators.add(Views.creator(call, background.path("user").asText()));
            }
        }
        return out;
    }

    /** order_by=popular sorts by likes and downloads, else newest first. */
    private static Object tagMore(Call call) {
        ObjectNode tag = State.found(state().tags.get(call.arg(0)));
        List<ObjectNode> list = visible(call, tagged(call.arg(0)));
        if ("popular".equals(call.query.get("order_by"))) {
            Collections.sort(list, (a, b) -> score(b, 0) - score(a, 0));
        }
        ArrayNode headers = Server.JSON.createArrayNode();
        headers.addObject().put("type", "description").put("tag_id", tag.path("tag_id").asText()).put("name", call.arg(0))
                .put("backgrounds_count", list.size()).put("is_followed", state().tagFollows.has(call.myName(), call.arg(0)));
        return Views.backgrounds(call, list, headers);
    }

    private static Object recommended(Call call) {
        ObjectNode out = Views.object();
        ObjectNode data = out.putObject("data");
        ArrayNode featured = data.putArray("featured_tags");
        for (String name : featuredTags().subList(0, Math.min(5, state().tags.size()))) {
            featured.add(Views.tag(call, state().tag(name)));
        }
        ArrayNode followed = data.putArray("followed_tags");
        for (String name : state().tagFollows.of(call.myName())) {
            followed.add(Views.tag(call, state().tag(name)));
        }
        ArrayNode creators = data.putArray("featured_creators");
        for (String name : creators()) {
            creators.add(Views.creator(call, name));
        }
        return out;
    }

    /** The wepick being voted on, else the first. */
    private static ObjectNode currentWepick() {
        ObjectNode current = null;
        for (ObjectNode wepick : state().wepicks.values()) {
            if (current == null || wepickType(wepick).equals("VOTING")) {
                current = wepick;
            }
        }
        return State.found(current);
    }

    /** Entries are taken from the start to upload_end, votes from then to the end. */
    private static String wepickType(ObjectNode wepick) {
        long now = System.currentTimeMillis();
        return now < wepick.path("upload_end").asLong() ? "UPLOADING" : now <= wepick.path("end").asLong() ? "VOTING" : "VOTED";
    }

    private static int votes(JsonNode item) {
        return item.path("votes").asInt() + state().votes.count(item.path("item_id").asText());
    }

    /** WepickThemes{data: [WepickTheme], next}, the newest first. */
    private static Object wepickThemes(Call call) {
        List<ObjectNode> themes = new ArrayList<>(state().wepicks.values());
        Collections.reverse(themes);
        return call.page(Views.object(), "next", themes, wepick -> {
            int picks = 0;
            for (JsonNode item : wepick.path("items")) {
                picks += votes(item);
            }
            return Views.object().put("wp_id", wepick.path("wp_id").asText()).put("title", wepick.path("title").asText())
                    .put("wp_type", wepickType(wepick)).put("thumb_img", Views.file(call, wepick.path("thumb").asText()))
                    .put("upload_intro_img", Views.file(call, wepick.path("thumb").asText()))
                    .put("start_date", wepick.path("start").asLong()).put("end_date", wepick.path("end").asLong())
                    .put("upload_start_date", wepick.path("start").asLong()).put("upload_end_date", wepick.path("upload_end").asLong())
                    .put("total_picks", picks).put("total_uploads", wepick.path("items").size());
        });
    }

    /** Wepicks{title, data: [Wepick]}, the most voted first. */
    private static Object wepicks(Call call, ObjectNode wepick) {
        List<JsonNode> items = new ArrayList<>();
        for (JsonNode item : wepick.path("items")) {
            items.add(item);
        }
        Collections.sort(items, (a, b) -> votes(b) - votes(a));
        ObjectNode out = Views.object().put("title", wepick.path("title").asText());
        ArrayNode data = out.putArray("data");
        for (JsonNode item : items) {
            ObjectNode pick = data.addObject().put("wp_id", wepick.path("wp_id").asText()).put("item_id", item.path("item_id").asText()).put("vote_score", votes(item));
            pick.set("image", Views.background(call, background(item.path("background").asText())));
        }
        return out;
    }

    /** One vote of a user an item; a react of N, false or 0 takes it back. */
    private static Object vote(Call call) {
        String me = call.me().path("username").asText();
        String item = call.text("item_id");
        if (!currentWepick().path("items").toString().contains("\"" + item + "\"")) {
            throw new Server.Fail(404);
        }
        if (Arrays.asList("N", "n", "false", "0").contains(String.valueOf(call.text("react")))) {
            state().votes.remove(me, item, state().now());
        } else {
            state().votes.add(me, item, state().now());
        }
        return null;
    }
}
