package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Part of the stand-in for the app's REST backend (see Server).
 * Galleries with their artworks, comments and likes; purchases paid in pies; the pie market and
 * ad-free time; the premium page.
 */
final class Galleries {

    private static final String[] LICENSES = {"GALLERY", "DWNLD", "WEB"};

    private static State state() {
        return Server.state;
    }

    static void routes() {
        Server.add("GET", "/api/v5/galleries", Galleries::recent);
        Server.add("POST", "/api/v5/galleries", c -> save(c, null));
        Server.add("GET", "/api/v5/users/self/galleries", c -> list(c, mineOrPublished(c.me().path("username").asText(), c)));
        Server.add("GET", "/api/v5/galleries/{}", c -> data(c, visible(c, c.arg(0))));
        Server.add("PUT", "/api/v5/galleries/{}", c -> save(c, mine(c, c.arg(0))));
        Server.add("PUT", "/api/v5/galleries/{}/status", c -> {
            mine(c, c.arg(0)).put("published", c.flag("publish"));
            return null;
        });
        Server.add("GET", "/api/v5/galleries/{}/related_galleries", Galleries::related);
        Server.add("GET", "/api/v5/galleries/{}/likers", c -> Walls.likers(c, state().galleryLikes, visible(c, c.arg(0)).path("gallery_id").asText()));
        Server.add("GET", "/api/v5/galleries/{}/artworks/{}/{}", Galleries::artworkFile);
        Server.add("GET", "/api/v5/galleries/comments", c -> Walls.comments(c, visible(c, c.query.get("object_id")).path("gallery_id").asText()));
        Server.add("POST", "/api/v5/galleries/comments", c -> Walls.comment(c, visible(c, c.text("object_id")).path("gallery_id").asText(), "COG", "MOG"));
        Server.add("DELETE", "/api/v5/galleries/comments/{}", Walls::deleteComment);
        Server.add("GET", "/api/v5/users/self/galleries/liked/ids", Galleries::likedIds);
        Server.add("POST", "/api/v5/users/self/galleries/liked", c -> like(c, true));
        Server.add("DELETE", "/api/v5/users/self/galleries/liked", c -> like(c, false));
        // The app's request helper for these is not in the tree: POST or PUT.
        for (String method : new String[] {"POST", "PUT"}) {
            Server.add(method, "/api/v5/purchases/galleries", c -> buy(c, "G"));
            Server.add(method, "/api/v5/purchases/artworks", c -> buy(c, "A"));
            Server.add(method, "/api/v5/purchases/images", c -> buy(c, "I"));
        }
        Server.add("GET", "/api/v5/market/pie_items", Galleries::pieItems);
        Server.add("GET", "/api/v5/market/pie_items/events/ad_free", Galleries::adFreeItem);
        Server.add("GET", "/api/v5/market/self/eliminate_ads", Galleries::eliminateAds);
        Server.add("GET", "/api/v5/market/self/pies", Galleries::charges);
        Server.add("POST", "/api/v5/market/self/pies", Galleries::charge);
        Server.add("GET", "/api/v5/market/self/purchase_history", Galleries::purchaseHistory);
        Server.add("GET", "/api/v5/premiums", Galleries::premium);
        Server.add("GET", "/api/v5/premiums/live_screens", c -> Views.backgrounds(c, premiumBackgrounds("live_screen"), null));
        Server.add("GET", "/api/v5/premiums/live_watches", c -> Views.backgrounds(c, premiumBackgrounds("live_watch"), null));
    }

    /** A gallery the caller may see: published, or the caller's own; else 404. */
    private static ObjectNode visible(Call call, String id) {
        ObjectNode gallery = State.found(id == null ? null : state().galleries.get(id));
        if (!gallery.path("published").asBoolean() && !gallery.path("user").asText().equals(call.myName())) {
            throw new Server.Fail(404);
        }
        return gallery;
    }

    private static ObjectNode mine(Call call, String id) {
        ObjectNode gallery = State.found(state().galleries.get(id));
        if (!gallery.path("user").asText().equals(call.me().path("username").asText())) {
            throw new Server.Fail(403);
        }
        return gallery;
    }

    /** The caller's own (published or not) for a name of the caller, else the published ones of that name; all published for null. */
    private static List<ObjectNode> mineOrPublished(String username, Call call) {
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode gallery : state().galleries.values()) {
            String owner = gallery.path("user").asText();
            boolean shown = gallery.path("published").asBoolean() || owner.equals(call.myName());
            if (shown && (username == null || owner.equals(username))) {
                list.add(gallery);
            }
        }
        Collections.sort(list, (a, b) -> Long.compare(b.path("regdate").asLong(), a.path("regdate").asLong()));
        return list;
    }

    private static Object recent(Call call) {
        String username = call.query.get("username");
        List<ObjectNode> list = mineOrPublished(username, call);
        if (username == null) {
            list.removeIf(gallery -> !gallery.path("published").asBoolean());
        }
        return list(call, list);
    }

    /** GalleryList{data, next}. */
    private static Object list(Call call, List<ObjectNode> galleries) {
        return call.page(Views.object(), "next", galleries, gallery -> gallery(call, gallery));
    }

    private static Object data(Call call, ObjectNode gallery) {
        ObjectNode out = Views.object();
        out.set("data", gallery(call, gallery));
        return out;
    }

    static boolean purchased(String username, String kind, String id, String detail) {
        for (ObjectNode purchase : state().purchases) {
            if (purchase.path("username").asText().equals(username) && purchase.path("kind").asText().equals(kind)
                    && purchase.path("id").asText().equals(id) && (detail == null || purchase.path("detail").asText().equals(detail))) {
                return true;
            }
        }
        return false;
    }

    private static int price(ObjectNode gallery, JsonNode artwork, String license) {
        return license.equals("GALLERY") ? gallery.path("price").asInt() : artwork.path("prices").path(license).asInt();
    }

    /** Whether the caller may have this license of an artwork: owner, free, the gallery bought, or the license bought. */
    private static boolean owns(Call call, ObjectNode gallery, JsonNode artwork, String license) {
        String me = call.myName();
        String id = gallery.path("gallery_id").asText();
        return gallery.path("user").asText().equals(me) || price(gallery, artwork, license) <= 0 || purchased(me, "G", id, null)
                || purchased(me, "A", id, artwork.path("arrangement").asText() + " " + license);
    }

    /** The license the caller holds of an artwork, DWNLD over WEB; null for none. */
    private static String owned(Call call, ObjectNode gallery, JsonNode artwork) {
        return owns(call, gallery, artwork, "DWNLD") ? "DWNLD" : owns(call, gallery, artwork, "WEB") ? "WEB" : null;
    }

    static ObjectNode gallery(Call call, ObjectNode gallery) {
        String id = gallery.path("gallery_id").asText();
        Media.Item cover = state().media.get(gallery.path("cover").asText());
        ObjectNode out = Views.object().put("gallery_id", id).put("element_id", id).put("title", gallery.path("title").asText())
                .put("subtitle", gallery.path("subtitle").asText("")).put("tags", gallery.path("tags").asText(""))
                .put("published", gallery.path("published").asBoolean()).put("purchased_gallery", purchased(call.myName(), "G", id, null))
                .put("width", cover.width).put("height", cover.height).put("cover_image_url", Views.file(call, gallery.path("cover").asText()))
                .put("cover_extension", "jpg").put("cover_content_hash", Media.hash(cover.bytes));
        out.set("user", Views.user(call, gallery.path("user").asText()));
        ArrayNode artworks = out.putArray("artworks");
        for (JsonNode artwork : gallery.path("artworks")) {
            Media.Item image = state().media.get(artwork.path("image").asText());
            String files = "/api/v5/galleries/" + id + "/artworks/" + artwork.path("arrangement").asText();
            ObjectNode item = artworks.addObject().put("arrangement", artwork.path("arrangement").asText()).put("title", artwork.path("title").asText())
                    .put("description", artwork.path("description").asText("")).put("width", image.width).put("height", image.height)
                    .put("media_type", "image").put("license", owned(call, gallery, artwork))
                    .put("image_url", Views.file(call, artwork.path("image").asText())).put("background_url", call.url(files + "/background"))
                    .put("download_url", call.url(files + "/download")).put("artwork_extension", "jpg").put("artwork_content_hash", Media.hash(image.bytes));
            item.set("premium_info", artwork.get("premium_info"));
            ArrayNode policies = item.putArray("sales_policy");
            for (String license : LICENSES) {
                policies.addObject().put("license", license).put("price", String.valueOf(price(gallery, artwork, license)))
                        .put("purchased", owns(call, gallery, artwork, license)).put("content_url", call.url(files + "/download"));
            }
        }
        return out;
    }

    private static JsonNode artwork(ObjectNode gallery, String arrangement) {
        for (JsonNode artwork : gallery.path("artworks")) {
            if (artwork.path("arrangement").asText().equals(arrangement)) {
                return artwork;
            }
        }
        throw new Server.Fail(404);
    }

    /** The artwork's file for download (DWNLD) or as wallpaper (DWNLD or WEB); 403 unless owned. */
    private static Object artworkFile(Call call) {
        ObjectNode gallery = visible(call, call.arg(0));
        JsonNode artwork = artwork(gallery, call.arg(1));
        boolean allowed = owns(call, gallery, artwork, "DWNLD") || call.arg(2).equals("background") && owns(call, gallery, artwork, "WEB");
        if (!allowed) {
            throw new Server.Fail(403);
        }
        return state().media.get(artwork.path("image").asText());
    }

    /** From Gallery.toMap: title, subtitle, tags, cover_content_hash, artworks with artwork_content_hash, sales_policy and premium_info. */
    private static Object save(Call call, ObjectNode gallery) {
        State state = state();
        if (gallery == null) {
            String id = state.id("g-upload-");
            gallery = Views.object().put("gallery_id", id).put("user", call.me().path("username").asText()).put("published", false).put("regdate", state.now());
            state.galleries.put(id, gallery);
        }
        for (String field : new String[] {"title", "subtitle", "tags"}) {
            if (call.text(field) != null) {
                gallery.put(field, call.text(field));
            }
        }
        if (call.text("cover_content_hash") != null) {
            gallery.put("cover", State.found(state.media.byHash(call.text("cover_content_hash"))));
        }
        if (call.body.has("artworks")) {
            ArrayNode artworks = gallery.putArray("artworks");
            for (JsonNode sent : call.body.path("artworks")) {
                ObjectNode artwork = artworks.addObject().put("arrangement", String.valueOf(artworks.size()))
                        .put("title", sent.path("title").asText()).put("description", sent.path("description").asText(""))
                        .put("image", State.found(state.media.byHash(sent.path("artwork_content_hash").asText())));
                artwork.set("premium_info", sent.get("premium_info"));
                ObjectNode prices = artwork.putObject("prices");
                for (JsonNode policy : sent.path("sales_policy")) {
                    if (policy.path("license").asText().equals("GALLERY")) {
                        gallery.put("price", policy.path("price").asInt());
                    } else {
                        prices.put(policy.path("license").asText(), policy.path("price").asInt());
                    }
                }
            }
        }
        if (!gallery.has("cover") || !gallery.has("artworks")) {
            state.galleries.remove(gallery.path("gallery_id").asText());
            throw new Server.Fail(400);
        }
        return data(call, gallery);
    }

    /** By the same user or sharing a tag. */
    private static Object related(Call call) {
        ObjectNode gallery = visible(call, call.arg(0));
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode other : mineOrPublished(null, call)) {
            boolean same = other.path("user").equals(gallery.path("user"));
            for (String tag : other.path("tags").asText("").split(",")) {
                same |= !tag.trim().isEmpty() && gallery.path("tags").asText("").contains(tag.trim());
            }
            if (same && other != gallery) {
                list.add(other);
            }
        }
        return list(call, list);
    }

    /** Likes{data: [{id}]}, all liked galleries. */
    private static Object likedIds(Call call) {
        String me = call.me().path("username").asText();
        return call.page(Views.object(), "next", state().galleryLikes.of(me), id -> Views.object().put("id", id).put("updated_action", "ADD"));
    }

    private static Object like(Call call, boolean add) {
        State state = state();
        String me = call.me().path("username").asText();
        for (String id : Walls.ids(call)) {
            ObjectNode gallery = visible(call, id);
            if (add && state.galleryLikes.add(me, id, state.now())) {
                state.activity(gallery.path("user").asText(), "LOG", me).put("gallery", id);
            } else if (!add) {
                state.galleryLikes.remove(me, id, state.now());
            }
        }
        return null;
    }

    /** Pays in the caller's pies: 403 when they are too few. Something bought already costs nothing again. */
    private static Object buy(Call call, String kind) {
        State state = state();
        ObjectNode me = call.me();
        String id;
        String detail = null;
        String title;
        String thumbnail;
        int price;
        if (kind.equals("I")) {
            ObjectNode background = Walls.background(call.text("image_id"));
            id = background.path("uuid").asText();
            price = background.path("live_screen").path("price").asInt(background.path("live_watch").path("price").asInt());
            title = background.path("title").asText();
            thumbnail = background.path("thumb").asText();
        } else {
            ObjectNode gallery = visible(call, call.text("gallery_id"));
            id = gallery.path("gallery_id").asText();
            title = gallery.path("title").asText();
            thumbnail = gallery.path("cover").asText();
            if (kind.equals("G")) {
                price = gallery.path("price").asInt();
            } else {
                JsonNode artwork = artwork(gallery, call.text("artwork_arrangement"));
                String license = call.text("license");
                detail = artwork.path("arrangement").asText() + " " + license;
                price = price(gallery, artwork, license);
                title = title + " - " + artwork.path("title").asText();
            }
        }
        String username = me.path("username").asText();
        if (purchased(username, kind, id, detail)) {
            return null;
        }
        if (me.path("pies").asInt() < price) {
            throw new Server.Fail(403);
        }
        me.put("pies", me.path("pies").asInt() - price);
        state.purchases.add(0, Views.object().put("username", username).put("kind", kind).put("id", id).put("detail", detail)
                .put("title", title).put("thumbnail", thumbnail).put("pies", price).put("regdate", state.now()));
        return null;
    }

    /** The app shows an item's title as its number of pies. */
    private static Object pieItems(Call call) {
        ObjectNode out = Views.object();
        ArrayNode data = out.putArray("data");
        for (JsonNode item : state().seed.path("pie_items")) {
            data.addObject().put("google_product_id", item.path("google_product_id").asText()).put("title", item.path("pies").asText())
                    .put("description", item.path("description").asText()).put("premium_months", item.path("premium_months").asInt());
        }
        return out;
    }

    private static JsonNode pieItem(String productId) {
        for (JsonNode item : state().seed.path("pie_items")) {
            if (item.path("google_product_id").asText().equals(productId)) {
                return item;
            }
        }
        throw new Server.Fail(400);
    }

    /** AdFreeItemData{data: {product_id, purchased}}: the first item that buys ad-free months. */
    private static Object adFreeItem(Call call) {
        for (JsonNode item : state().seed.path("pie_items")) {
            if (item.path("premium_months").asInt() > 0) {
                String productId = item.path("google_product_id").asText();
                boolean bought = false;
                for (ObjectNode charge : state().charges) {
                    bought |= charge.path("username").asText().equals(call.myName()) && charge.path("product_id").asText().equals(productId);
                }
                ObjectNode out = Views.object();
                out.putObject("data").put("product_id", productId).put("purchased", bought);
                return out;
            }
        }
        throw new Server.Fail(404);
    }

    private static Object eliminateAds(Call call) {
        ObjectNode me = call.me();
        long expires = me.path("ads_free_until").asLong();
        return Views.object().put("eliminates_ads", expires > System.currentTimeMillis()).put("expires_ads_free_on", expires)
                .put("total_charge", me.path("pies").asInt());
    }

    private static List<ObjectNode> ofCaller(Call call, List<ObjectNode> entries) {
        String me = call.me().path("username").asText();
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode entry : entries) {
            if (entry.path("username").asText().equals(me)) {
                list.add(entry);
            }
        }
        return list;
    }

    /** PieChargeHistoryItems{data: [{regdate, pies, product_id, label}], next}. */
    private static Object charges(Call call) {
        return call.page(Views.object(), "next", ofCaller(call, state().charges), charge -> Views.object().put("regdate", charge.path("regdate").asLong())
                .put("pies", charge.path("pies").asInt()).put("product_id", charge.path("product_id").asText()).put("label", charge.path("label").asText()));
    }

    /**
     * Orders the store reports as bought. They stay unpaid, as the billing stand-in answers (403),
     * unless test code set paid: then each adds its item's pies and ad-free months.
     */
    private static Object charge(Call call) {
        State state = state();
        ObjectNode me = call.me();
        if (!Server.paid) {
            throw new Server.Fail(403);
        }
        for (JsonNode order : call.body.path("orders")) {
            JsonNode item = pieItem(order.path("product_id").asText());
            me.put("pies", me.path("pies").asInt() + item.path("pies").asInt());
            long from = Math.max(System.currentTimeMillis(), me.path("ads_free_until").asLong());
            if (item.path("premium_months").asInt() > 0) {
                me.put("ads_free_until", from + item.path("premium_months").asInt() * 30 * State.DAY);
            }
            state.charges.add(0, Views.object().put("username", me.path("username").asText()).put("product_id", item.path("google_product_id").asText())
                    .put("pies", item.path("pies").asInt()).put("label", item.path("title").asText()).put("regdate", state.now())
                    .put("purchase_token", order.path("purchase_token").asText()));
        }
        return null;
    }

    /**
     * PieConsumeHistoryItems{data: [{item_id, item_type, title, thumbnail, paid_pies, regdate, bundle_id, bundle_sub_id}], next}.
     * The app's types: G gallery, A artwork (bundle_sub_id its arrangement), S live screen, W live watch.
     */
    private static Object purchaseHistory(Call call) {
        return call.page(Views.object(), "next", ofCaller(call, state().purchases), purchase -> {
            String kind = purchase.path("kind").asText();
            if (kind.equals("I")) {
                kind = Walls.background(purchase.path("id").asText()).has("live_watch") ? "W" : "S";
            }
            String detail = purchase.path("detail").asText(null);
            return Views.object()
                    .put("item_id", purchase.path("id").asText()).put("item_type", kind)
                    .put("title", purchase.path("title").asText()).put("thumbnail", Views.file(call, purchase.path("thumbnail").asText()))
                    .put("paid_pies", purchase.path("pies").asInt()).put("regdate", purchase.path("regdate").asLong())
                    .put("bundle_id", purchase.path("id").asText()).put("bundle_sub_id", detail == null ? null : detail.split(" ")[0]);
        });
    }

    private static List<ObjectNode> premiumBackgrounds(String kind) {
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode background : Walls.newest()) {
            if (background.has(kind)) {
                list.add(background);
            }
        }
        return list;
    }

    /** Premium{banners, galleries, live_screens, ls_data_url, live_watches, lw_data_url}. */
    private static Object premium(Call call) {
        ObjectNode out = Views.object().put("ls_data_url", call.url("/api/v5/premiums/live_screens")).put("lw_data_url", call.url("/api/v5/premiums/live_watches"));
        out.putArray("banners").add(Views.banner(call, state().seed.path("banner")));
        ArrayNode galleries = out.putArray("galleries");
        for (ObjectNode gallery : mineOrPublished(null, call)) {
            if (gallery.path("published").asBoolean()) {
                galleries.add(gallery(call, gallery));
            }
        }
        for (String kind : new String[] {"live_screen", "live_watch"}) {
            ArrayNode list = out.putArray(kind + (kind.endsWith("screen") ? "s" : "es"));
            for (ObjectNode background : premiumBackgrounds(kind)) {
                list.add(Views.background(call, background));
            }
        }
        return out;
    }
}
