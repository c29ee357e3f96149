package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in for the app's REST backend (see Server).
 * The JSON the app reads (the @JsonProperty names of spirit/data), built from the state for one
 * call: absolute URLs from its Host, and flags such as is_following seen from its user.
 */
final class Views {

    private static State state() {
        return Server.state;
    }

    static ObjectNode object() {
        return Server.JSON.createObjectNode();
    }

    static String file(Call call, String name) {
        return name == null ? null : call.url("/files/" + name);
    }

    static ObjectNode image(Call call, String type, String name) {
        Media.Item item = state().media.get(name);
        return object().put("type", type).put("url", file(call, name)).put("width", item.width).put("height", item.height);
    }

    static ObjectNode user(Call call, String username) {
        State state = state();
        ObjectNode user = State.found(state.users.get(username));
        String me = call.myName();
        List<ObjectNode> posts = posts(username);
        int likes = 0;
        int downloads = 0;
        List<String> fans = new ArrayList<>();
        for (ObjectNode post : posts) {
            likes += state.likes.count(post.path("uuid").asText());
            downloads += downloads(post, 0);
            for (String fan : state.likes.to(post.path("uuid").asText())) {
                if (!fans.contains(fan)) {
                    fans.add(fan);
                }
            }
        }
        ObjectNode out = object().put("username", username).put("name", user.path("name").asText())
                .put("description", user.path("description").asText("")).put("homepage", user.path("homepage").asText(""))
                .put("location", user.path("location").asText("")).put("artist_type", user.path("artist_type").asText(null))
                .put("creator", user.path("creator").asBoolean()).put("data_url", call.url("/api/v4/users/" + username + "/backgrounds"))
                .put("backgrounds_count", posts.size()).put("followers_count", state.follows.count(username))
                .put("followings_count", state.follows.of(username).size()).put("fans_count", fans.size())
                .put("total_downloads", downloads).put("total_likes", likes)
                .put("msg_receivable", user.path("msg_receivable").asBoolean(true) && !state.blocks.has(username, me))
                .put("is_follower", state.follows.has(username, me)).put("is_following", state.follows.has(me, username))
                .put("is_new", false);
        out.set("avatar", image(call, "avatar", user.path("avatar").asText()));
        out.set("cover", image(call, "cover", user.path("cover").asText()));
        out.set("background", image(call, "background", user.path("cover").asText()));
        if (username.equals(me)) {
            out.put("email", user.path("email").asText(null));
            out.put("unread_activity_count", Accounts.unreadActivities(username));
            out.put("unread_msg_count", Chats.unreadRooms(username));
        }
        return out;
    }

    static ObjectNode simpleUser(Call call, String username) {
        ObjectNode user = State.found(state().users.get(username));
        ObjectNode out = object().put("username", username).put("name", user.path("name").asText())
                .put("msg_receivable", user.path("msg_receivable").asBoolean(true) && !state().blocks.has(username, call.myName()));
        out.putObject("avatar").put("url", file(call, user.path("avatar").asText()));
        return out;
    }

    static ObjectNode creator(Call call, String username) {
        ObjectNode out = simpleUser(call, username);
        out.remove("msg_receivable");
        List<ObjectNode> posts = posts(username);
        out.put("thumbnail", posts.isEmpty() ? null : file(call, posts.get(0).path("thumb").asText()));
        return out;
    }

    /** The backgrounds a user posted, newest first. */
    static List<ObjectNode> posts(String username) {
        List<ObjectNode> posts = new ArrayList<>();
        for (ObjectNode background : Walls.newest()) {
            if (background.path("user").asText().equals(username)) {
                posts.add(background);
            }
        }
        return posts;
    }

    /** Seeded downloads count as made on the regdate, recorded ones at their time. */
    static int downloads(ObjectNode background, long since) {
        int count = background.path("regdate").asLong() >= since ? background.path("downloads").asInt() : 0;
        for (ObjectNode download : state().downloads) {
            if (download.path("image_id").asText().equals(background.path("uuid").asText()) && download.path("time").asLong() >= since) {
                count++;
            }
        }
        return count;
    }

    static List<ObjectNode> commentsOn(String objectId) {
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode comment : state().comments.values()) {
            if (comment.path("object_id").asText().equals(objectId)) {
                list.add(0, comment);
            }
        }
        return list;
    }

    static ObjectNode background(Call call, ObjectNode background) {
        State state = state();
        String uuid = background.path("uuid").asText();
        long now = System.currentTimeMillis();
        ObjectNode out = object().put("uuid", uuid).put("element_id", uuid).put("title", background.path("title").asText())
                .put("description", background.path("description").asText(""))
                .put("data_url", call.url("/api/v4/backgrounds/" + uuid + "#type=background")).put("comments_url", call.url("/api/v4/comments?object_id=" + uuid))
                .put("regdate", background.path("regdate").asLong()).put("pubdate", background.path("regdate").asLong())
                .put("views_count", background.path("views").asInt()).put("comments_count", commentsOn(uuid).size())
                .put("likes_count", state.likes.count(uuid)).put("downloads_count", downloads(background, 0))
                .put("downloads_daily_count", downloads(background, now - State.DAY))
                .put("downloads_weekly_count", downloads(background, now - 7 * State.DAY))
                .put("downloads_monthly_count", downloads(background, now - 30 * State.DAY))
                .put("need_routing", false).put("free", background.path("free").asBoolean()).put("is_wepicked", Walls.wepicked(uuid));
        out.set("user", user(call, background.path("user").asText()));
        String license = background.path("license").asText("CC-BY");
        out.putObject("license").put("type", license).put("link", call.url("/licenses/" + license));
        ArrayNode images = out.putArray("images");
        images.add(image(call, "image", background.path("image").asText()));
        images.add(image(call, "preview", background.path("preview").asText()));
        images.add(image(call, "thumbnail", background.path("thumb").asText()));
        out.set("thumbnail", image(call, "thumbnail", background.path("thumb").asText()));
        ArrayNode tags = out.putArray("tags");
        for (JsonNode tag : background.path("tags")) {
            tags.add(tag(call, state.tag(tag.asText())));
        }
        ArrayNode recent = out.putArray("recent_comments");
        for (ObjectNode comment : commentsOn(uuid)) {
            if (recent.size() < 3) {
                recent.add(comment(call, comment));
            }
        }
        ArrayNode links = out.putArray("links");
        for (JsonNode link : background.path("links")) {
            links.addObject().put("uuid", link.path("uuid").asText()).put("type", link.path("type").asText())
                    .put("title", link.path("title").asText()).put("subtitle", link.path("subtitle").asText())
                    .put("btn_title", link.path("btn_title").asText()).put("uri", call.url("/api/v4/links/" + link.path("uuid").asText()));
        }
        out.putArray("hooks");
        String complete = call.url("/api/v4/backgrounds/" + uuid + "/complete");
        if (background.has("live_screen")) {
            JsonNode live = background.get("live_screen");
            ObjectNode screen = out.putObject("live_screen").put("type", live.path("type").asText())
                    .put("paid", Galleries.purchased(call.myName(), "I", uuid, null)).put("price", live.path("price").asInt())
                    .put("preview", file(call, live.path("video").asText()));
            screen.putObject("complete").put("method", "PUT").put("url", complete);
        }
        if (background.has("live_watch")) {
            ObjectNode extension = out.putObject("extension").put("type", "LW");
            extension.putObject("preview").put("method", "GET").put("url", call.url("/api/v4/backgrounds/" + uuid + "/live_watch"))
                    .put("uses_weather", background.path("live_watch").path("uses_weather").asBoolean());
            extension.putObject("complete").put("method", "PUT").put("url", complete);
        }
        return out;
    }

    static ObjectNode simpleBackground(Call call, ObjectNode background) {
        String uuid = background.path("uuid").asText();
        Media.Item image = state().media.get(background.path("image").asText());
        ObjectNode out = object().put("uuid", uuid).put("data_url", call.url("/api/v4/backgrounds/" + uuid + "#type=background"))
                .put("comments_url", call.url("/api/v4/comments?object_id=" + uuid))
                .put("image", file(call, background.path("preview").asText())).put("width", image.width).put("height", image.height)
                .put("live_screen", background.has("live_screen") ? file(call, background.path("live_screen").path("video").asText()) : null);
        ArrayNode images = out.putArray("images");
        images.add(image(call, "image", background.path("image").asText()));
        images.add(image(call, "preview", background.path("preview").asText()));
        images.add(image(call, "thumbnail", background.path("thumb").asText()));
        return out;
    }

    /** A Type "backgrounds" page. */
    static ObjectNode backgrounds(Call call, List<ObjectNode> list, ArrayNode headers) {
        ObjectNode out = object().put("type", "backgrounds");
        out.set("headers", headers != null ? headers : Server.JSON.createArrayNode());
        return call.page(out, "next", list, b -> background(call, b));
    }

    static ObjectNode tag(Call call, ObjectNode tag) {
        String name = tag.path("tag").asText();
        List<ObjectNode> tagged = Walls.tagged(name);
        return object().put("tag_id", tag.path("tag_id").asText()).put("tag", name)
                .put("data_url", call.url("/api/v5/tags/" + name + "/more?order_by=recent"))
                .put("thumbnail", tagged.isEmpty() ? null : file(call, tagged.get(0).path("thumb").asText()))
                .put("backgrounds_count", tagged.size()).put("is_followed", state().tagFollows.has(call.myName(), name));
    }

    static ObjectNode comment(Call call, ObjectNode comment) {
        String content = comment.path("content").asText();
        ObjectNode out = object().put("uuid", comment.path("uuid").asText()).put("content", content)
                .put("summary", content.length() > 40 ? content.substring(0, 40) : content).put("regdate", comment.path("regdate").asLong());
        out.set("user", user(call, comment.path("user").asText()));
        return out;
    }

    static ObjectNode banner(Call call, JsonNode banner) {
        ObjectNode out = object().put("id", banner.path("id").asInt()).put("link", banner.path("link").asText())
                .put("link_type", banner.path("link_type").asText()).put("click_action", banner.path("click_action").asText())
                .put("condition", banner.path("condition").asText("")).put("num_of_showing", banner.path("num_of_showing").asInt());
        out.set("image", image(call, "banner", banner.path("image").asText()));
        return out;
    }
}
