package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.List;

/**
 * Part of the stand-in for the app's REST backend (see Server).
 * The calls the app makes at start (splash, popup, top banner, notification, ad counts, weather
 * key, image routing, app info), the stats and reports it records, share links and tosses.
 */
final class Startup {

    private static State state() {
        return Server.state;
    }

    static void routes() {
        Server.add("GET", "/api/v4/notification", Startup::notification);
        Server.add("GET", "/api/v4/banners", c -> banners(c, "banner"));
        Server.add("GET", "/api/v5/popups", c -> banners(c, "popup"));
        Server.add("GET", "/api/v5/splash_images", Startup::splash);
        Server.add("GET", "/api/v4/provisions/ads/showing", Startup::adCounts);
        Server.add("PUT", "/api/v4/provisions/weather", c -> Views.object().put("api_key", state().seed.path("weather_api_key").asText(null)));
        Server.add("GET", "/api/v4/routing/servers/file", c -> Views.object().put("need_routing", false).put("default_host", c.base).put("preference_host", c.base));
        for (String method : new String[] {"POST", "PUT"}) {
            Server.add(method, "/api/v4/app_info", c -> {
                state().record(state().stats, c);
                return null;
            });
            Server.add(method, "/api/v[45]/stats/.+", Startup::stats);
            Server.add(method, "/api/v[45]/reports/.+", c -> {
                c.me();
                state().record(state().stats, c);
                return null;
            });
        }
        Server.add("POST", "/api/v5/share_url", Startup::share);
        Server.add("GET", "/s/{}", Startup::shared);
        Server.add("GET", "/api/v4/toss/backgrounds/{}", c -> toss(c, State.found(state().tosses.get(c.arg(0))), null));
        Server.add("GET", "/api/v4/toss/replies/{}", Startup::reply);
        Server.add("POST", "/api/v4/messages/toss", Startup::sendToss);
    }

    /** Notification{data: the newest backgrounds, messages: the seed's}. */
    private static Object notification(Call call) {
        ObjectNode out = Views.object();
        ArrayNode data = out.putArray("data");
        List<ObjectNode> newest = Walls.newest();
        for (ObjectNode background : newest.subList(0, Math.min(3, newest.size()))) {
            data.add(Views.background(call, background));
        }
        out.set("messages", state().seed.path("notification_messages"));
        return out;
    }

    private static Object banners(Call call, String kind) {
        ObjectNode out = Views.object().put("type", kind);
        out.set("data", Views.banner(call, state().seed.path(kind)));
        return out;
    }

    private static Object splash(Call call) {
        JsonNode splash = state().seed.path("splash");
        ObjectNode out = Views.object();
        ObjectNode data = out.putObject("data");
        data.putObject("default").put("type", splash.path("type").asText()).put("object_id", splash.path("object_id").asText())
                .put("creator_name", splash.path("creator_name").asText()).put("cover", Views.file(call, splash.path("cover").asText()));
        data.putArray("dynamic");
        return out;
    }

    /** CountryAdCount for the country, else the default. */
    private static Object adCounts(Call call) {
        JsonNode counts = state().seed.path("ad_counts");
        String country = call.query.get("country_code");
        JsonNode pair = country != null && counts.has(country.toUpperCase()) ? counts.get(country.toUpperCase()) : counts.get("default");
        return Views.object().put("numbers_of_downloads", pair.get(0).asInt()).put("numbers_of_images", pair.get(1).asInt());
    }

    /** Recorded; a download counts toward the background's downloads, a detail toward its views. */
    private static Object stats(Call call) {
        ObjectNode entry = state().record(state().stats, call);
        String imageId = call.text("image_id");
        if (imageId != null && state().backgrounds.containsKey(imageId)) {
            if (call.path.endsWith("/backgrounds/download")) {
                state().downloads.add(entry);
            } else if (call.path.endsWith("/backgrounds/detail")) {
                ObjectNode background = state().backgrounds.get(imageId);
                background.put("views", background.path("views").asInt() + 1);
            }
        }
        return null;
    }

    /**
     * ShareUrl{url, short_id}: the link answers with what it stands for. A background shared by a
     * signed-in user is tossed: the link becomes a toss from that user, with no text.
     */
    private static Object share(Call call) {
        String id = state().id("s");
        state().shares.put(id, Views.object().put("type", call.text("type")).put("object_id", call.text("object_id")).put("username", call.text("username")));
        if ("background".equals(call.text("type")) && call.myName() != null) {
            state().tosses.put(id, Views.object().put("uuid", id).put("sender", call.myName()).put("text", "").put("sent", state().now())
                    .put("background", Walls.background(call.text("object_id")).path("uuid").asText()));
        }
        return Views.object().put("url", call.url("/s/" + id)).put("short_id", id);
    }

    /** A tossed link sends the browser on to the app's toss page, as the web page does. */
    private static Object shared(Call call) {
        ObjectNode share = State.found(state().shares.get(call.arg(0)));
        if (state().tosses.containsKey(call.arg(0))) {
            throw new Server.Fail(302, "bghd://wallpaper.example/toss/" + call.arg(0));
        }
        return share;
    }

    /** Toss{type, data_type, data: {uuid, text, sent_date, sender, background}}. */
    private static ObjectNode toss(Call call, ObjectNode toss, ObjectNode reply) {
        ObjectNode from = reply != null ? reply : toss;
        ObjectNode out = Views.object().put("type", reply != null ? "toss_reply" : "toss").put("data_type", "background");
        ObjectNode data = out.putObject("data").put("uuid", from.path("uuid").asText()).put("text", from.path("text").asText())
                .put("sent_date", from.path("sent").asLong());
        data.set("sender", Views.user(call, from.path("sender").asText()));
        data.set("background", Views.background(call, Walls.background(toss.path("background").asText())));
        return out;
    }

    private static Object reply(Call call) {
        call.me();
        ObjectNode reply = State.found(state().replies.get(call.arg(0)));
        return toss(call, state().tosses.get(reply.path("toss").asText()), reply);
    }

    /** type T sends a background to the receivers; type TR answers a toss to its sender. */
    private static Object sendToss(Call call) {
        State state = state();
        String me = call.me().path("username").asText();
        boolean reply = "TR".equals(call.text("type"));
        String uuid = state.id(reply ? "reply-" : "toss-");
        ObjectNode sent = Views.object().put("uuid", uuid).put("sender", me).put("text", call.text("text")).put("sent", state.now());
        if (reply) {
            ObjectNode toss = State.found(state.tosses.get(call.text("resource_uuid")));
            state.replies.put(uuid, sent.put("toss", toss.path("uuid").asText()));
            state.activity(toss.path("sender").asText(), "TOSS_REPLY", me).put("reply", uuid);
            return null;
        }
        sent.put("background", Walls.background(call.text("resource_uuid")).path("uuid").asText());
        state.tosses.put(uuid, sent);
        for (String receiver : call.list("receivers")) {
            if (state.users.containsKey(receiver) && !state.blocks.has(receiver, me)) {
                state.activity(receiver, "TOSS", me).put("toss", uuid);
            }
        }
        return null;
    }
}
