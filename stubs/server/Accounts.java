/*
 * Registers the account routes with Server.add. Each handler reads and changes the shared
 * Server.state through a Call, and builds its JSON reply with Views. Sign-in maps a provider and
 * token pair to a username; when the terms are agreed, it first creates a numbered user with
 * generated pictures. Follows, blocks, followed tags and push registrations are relations keyed by
 * the caller's username and stamped with state.now(). Follow lists come whole or as the changes
 * since last_update, and listing activities marks the caller's ones read.
 */
package server;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in for the app's REST backend (see Server).
 * Sign-in and sign-up, profiles, follows, blocks, followed tags, the activity list and push
 * registrations.
 */
final class Accounts {

    private static final String[] COLORS = {"#F44336", "#673AB7", "#03A9F4", "#8BC34A", "#FF5722", "#607D8B"};

    private static State state() {
        return Server.state;
    }

    static void routes() {
        Server.add("POST", "/api/v4/access_token", Accounts::signIn);
        Server.add("POST", "/api/v4/signup/socialauth", Accounts::signIn);
        Server.add("PUT", "/api/v4/users/self/agreement", c -> {
            c.me().put("agreed", true);
            return null;
        });
        Server.add("GET", "/api/v4/users/self", c -> Views.user(c, c.me().path("username").asText()));
        Server.add("PUT", "/api/v4/users/self", Accounts::editProfile);
        Server.add("GET", "/api/v4/users/search", c -> follows(c, search(c.text("q"))));
        Server.add("GET", "/api/v4/users/search/facebook", Accounts::facebookFriends);
        Server.add("GET", "/api/v4/users/{}", c -> Views.user(c, self(c, c.arg(0))));
        Server.add("GET", "/api/v4/users/{}/follows", Accounts::followList);
        Server.add("POST", "/api/v4/users/self/follows", c -> follow(c, true));
        Server.add("DELETE", "/api/v4/users/self/follows", c -> follow(c, false));
        Server.add("POST", "/api/v5/block", c -> state().blocks.add(c.me().path("username").asText(), State.found(state().users.get(c.text("username"))).path("username").asText(), state().now()));
        Server.add("DELETE", "/api/v5/block", c -> state().blocks.remove(c.me().path("username").asText(), c.text("username"), state().now()));
        Server.add("GET", "/api/v5/users/self/block_list", c -> follows(c, state().blocks.of(c.me().path("username").asText())));
        Server.add("GET", "/api/v4/users/self/followed_tags", c -> tags(c, state().tagFollows.of(c.me().path("username").asText())));
        Server.add("POST", "/api/v4/users/self/followed_tags", c -> state().tagFollows.add(c.me().path("username").asText(), State.found(state().tagById(c.text("tag_id"))).path("tag").asText(), state().now()));
        Server.add("DELETE", "/api/v4/users/self/followed_tags/{}", c -> state().tagFollows.remove(c.me().path("username").asText(), State.found(state().tagById(c.arg(0))).path("tag").asText(), state().now()));
        Server.add("GET", "/api/v4/push", Accounts::activities);
        Server.add("POST", "/api/v4/push/bind", c -> state().pushes.add(c.me().path("username").asText(), c.text("registration_id"), state().now()));
        Server.add("DELETE", "/api/v4/push/bind/android/{}", Accounts::unbind);
    }

    /** "self" names the caller. */
    static String self(Call call, String username) {
        return username.equals("self") ? call.me().path("username").asText() : username;
    }

    /**
     * Maps (provider, provider token) to an account. An unknown pair is 404 unless the terms are
     * agreed, which signs up a new account.
     */
    private static Object signIn(Call call) throws Exception {
        State state = state();
        String provider = call.text("provider");
        String token = call.text("access_token");
        if (provider == null || token == null) {
            throw new Server.Fail(400);
        }
        String username = state.accounts.get(provider + " " + token);
        boolean isNew = username == null;
        if (isNew) {
            if (!call.flag("agreed_terms")) {
                throw new Server.Fail(404);
            }
            String kind = provider.replace("-oauth2", "");
            int number = state.users.size() + 1;
            username = kind + number;
            String color = COLORS[number % COLORS.length];
            ObjectNode user = Views.object().put("username", username).put("name", kind.substring(0, 1).toUpperCase() + kind.substring(1) + " user " + number)
                    .put("regdate", state.now()).put("agreed", true).put("msg_receivable", true);
            user.put("avatar", state.media.picture("avatar-" + username + ".png", 96, 96, color));
            user.put("cover", state.media.picture("cover-" + username + ".jpg", 360, 200, color));
            state.users.put(username, user);
            state.accounts.put(provider + " " + token, username);
        }
        ObjectNode out = Views.user(call, username);
        out.put("access_token", state.tokenOf(username)).put("is_new", isNew);
        return out;
    }

    private static Object editProfile(Call call) throws Exception {
        ObjectNode me = call.me();
        for (String field : new String[] {"name", "description", "homepage"}) {
            if (call.text(field) != null) {
                me.put(field, call.text(field));
            }
        }
        for (String picture : new String[] {"avatar", "cover"}) {
            if (call.uploads.containsKey(picture)) {
                me.put(picture, state().media.upload(call.uploads.get(picture)));
            }
        }
        return Views.user(call, me.path("username").asText());
    }

    private static List<String> search(String query) {
        List<String> found = new ArrayList<>();
        for (ObjectNode user : state().users.values()) {
            String text = (user.path("username").asText() + " " + user.path("name").asText()).toLowerCase();
            if (query != null && text.contains(query.toLowerCase())) {
                found.add(user.path("username").asText());
            }
        }
        return found;
    }

    /** Friends cannot be asked of Facebook here: the accounts that signed in with it stand for them. */
    private static Object facebookFriends(Call call) {
        List<String> found = new ArrayList<>();
        for (String key : state().accounts.keySet()) {
            String username = state().accounts.get(key);
            if (key.startsWith("facebook-oauth2 ") && !username.equals(call.myName()) && !found.contains(username)) {
                found.add(username);
            }
        }
        return follows(call, found);
    }

    /** Follows{data: [SimpleUser], next, total_count}. */
    static ObjectNode follows(Call call, List<String> usernames) {
        ObjectNode out = Views.object().put("total_count", usernames.size());
        return call.page(out, "next", usernames, u -> Views.simpleUser(call, u).put("updated_action", "ADD"));
    }

    /** direction=follower or following; name= filters; last_update= gives only what changed since. */
    private static Object followList(Call call) {
        String username = self(call, call.arg(0));
        boolean following = "following".equals(call.query.get("direction"));
        Relation follows = state().follows;
        if (call.query.containsKey("last_update")) {
            List<String[]> changes = follows.changes(username, following, Long.parseLong(call.query.get("last_update")));
            List<String> names = new ArrayList<>();
            for (String[] change : changes) {
                names.add(change[0]);
            }
            ObjectNode out = Views.object().put("total_count", names.size());
            return call.page(out, "next", changes, change -> Views.simpleUser(call, change[0]).put("updated_action", change[1]));
        }
        List<String> names = following ? follows.of(username) : follows.to(username);
        String name = call.query.get("name");
        if (name != null) {
            names.retainAll(search(name));
        }
        return follows(call, names);
    }

    private static Object follow(Call call, boolean add) {
        String me = call.me().path("username").asText();
        String other = State.found(state().users.get(call.text("username"))).path("username").asText();
        if (add && state().follows.add(me, other, state().now())) {
            state().activity(other, "FU", me);
        } else if (!add) {
            state().follows.remove(me, other, state().now());
        }
        return null;
    }

    /** Tags{data: [Tag], next}. */
    static ObjectNode tags(Call call, List<String> names) {
        return call.page(Views.object(), "next", names, name -> Views.tag(call, state().tag(name)));
    }

    static int unreadActivities(String username) {
        int count = 0;
        for (ObjectNode activity : state().activities) {
            count += activity.path("to").asText().equals(username) && !activity.path("read").asBoolean() ? 1 : 0;
        }
        return count;
    }

    /** UserActivities{data}, newest first; reading them marks them read. */
    private static Object activities(Call call) {
        ObjectNode out = Views.object();
        ArrayNode data = out.putArray("data");
        String me = call.myName();
        for (ObjectNode activity : state().activities) {
            if (activity.path("to").asText().equals(me)) {
                data.add(activity(call, activity));
                activity.put("read", true);
            }
        }
        return out;
    }

    private static ObjectNode activity(Call call, ObjectNode activity) {
        State state = state();
        ObjectNode out = Views.object().put("type", activity.path("type").asText()).put("uuid", activity.path("uuid").asText())
                .put("regdate", activity.path("regdate").asLong());
        out.set("sender", Views.user(call, activity.path("sender").asText()));
        if (activity.has("background")) {
            out.set("background", Views.background(call, state.backgrounds.get(activity.path("background").asText())));
        }
        if (activity.has("gallery")) {
            out.set("gallery", Galleries.gallery(call, state.galleries.get(activity.path("gallery").asText())));
        }
        if (activity.has("comment") && state.comments.containsKey(activity.path("comment").asText())) {
            out.set("comment", Views.comment(call, state.comments.get(activity.path("comment").asText())));
        }
        if (activity.has("toss")) {
            ObjectNode toss = state.tosses.get(activity.path("toss").asText());
            out.putObject("toss").put("toss_id", toss.path("uuid").asText()).put("data_url", call.url("/api/v4/toss/backgrounds/" + toss.path("uuid").asText()))
                    .put("thumbnail", Views.file(call, state.backgrounds.get(toss.path("background").asText()).path("thumb").asText()));
        }
        if (activity.has("reply")) {
            ObjectNode reply = state.replies.get(activity.path("reply").asText());
            ObjectNode toss = state.tosses.get(reply.path("toss").asText());
            out.putObject("toss_reply").put("toss_reply_id", reply.path("uuid").asText()).put("data_url", call.url("/api/v4/toss/replies/" + reply.path("uuid").asText()))
                    .put("thumbnail", Views.file(call, state.backgrounds.get(toss.path("background").asText()).path("thumb").asText()));
        }
        return out;
    }

    /** The app sends only the first 50 characters of the registration id. */
    private static Object unbind(Call call) {
        String me = call.me().path("username").asText();
        for (String registration : state().pushes.of(me)) {
            if (registration.startsWith(call.arg(0))) {
                state().pushes.remove(me, registration, state().now());
            }
        }
        return null;
    }
}
