package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Part of the stand-in for the app's REST backend (see Server).
 * Chat rooms of two users and their messages, under /msg. A room is kept as {id, members,
 * created, offset, messages, read: {username: offset}, hidden: {username: offset}}; offsets grow
 * with every message, and times are in seconds as the app reads them here.
 */
final class Chats {

    private static State state() {
        return Server.state;
    }

    static void routes() {
        Server.add("GET", "/msg/chatrooms", Chats::rooms);
        Server.add("POST", "/msg/chatrooms", Chats::create);
        Server.add("GET", "/msg/chatrooms/{}", c -> roomData(c, State.found(roomWith(c.me().path("username").asText(), c.arg(0)))));
        Server.add("DELETE", "/msg/chatrooms/{}", Chats::leave);
        Server.add("GET", "/msg/chatrooms/{}/messages", Chats::messages);
        Server.add("POST", "/msg/chatrooms/{}/messages", Chats::send);
        Server.add("DELETE", "/msg/chatrooms/{}/messages/{}", Chats::delete);
    }

    private static ObjectNode roomWith(String me, String other) {
        for (ObjectNode room : state().rooms.values()) {
            String members = room.path("members").toString();
            if (members.contains("\"" + me + "\"") && members.contains("\"" + other + "\"")) {
                return room;
            }
        }
        return null;
    }

    private static ObjectNode room(Call call, String id) {
        ObjectNode room = State.found(state().rooms.get(id));
        if (!room.path("members").toString().contains("\"" + call.me().path("username").asText() + "\"")) {
            throw new Server.Fail(404);
        }
        return room;
    }

    private static String other(ObjectNode room, String me) {
        JsonNode members = room.path("members");
        return members.get(0).asText().equals(me) ? members.get(1).asText() : members.get(0).asText();
    }

    /** The messages of a room the user has not hidden, oldest first. */
    private static List<JsonNode> shown(ObjectNode room, String me) {
        List<JsonNode> list = new ArrayList<>();
        for (JsonNode message : room.path("messages")) {
            if (message.path("offset").asInt() > room.path("hidden").path(me).asInt() && !message.path("deleted_for").toString().contains("\"" + me + "\"")) {
                list.add(message);
            }
        }
        return list;
    }

    private static boolean unread(ObjectNode room, String me) {
        List<JsonNode> list = shown(room, me);
        JsonNode last = list.isEmpty() ? null : list.get(list.size() - 1);
        return last != null && !last.path("sender").asText().equals(me) && last.path("offset").asInt() > room.path("read").path(me).asInt();
    }

    static int unreadRooms(String username) {
        int count = 0;
        for (ObjectNode room : state().rooms.values()) {
            count += room.path("members").toString().contains("\"" + username + "\"") && unread(room, username) ? 1 : 0;
        }
        return count;
    }

    private static ObjectNode chat(Call call, ObjectNode room, JsonNode message) {
        String me = call.myName();
        String sender = message.path("sender").asText();
        ObjectNode out = Views.object().put("msgId", message.path("msgId").asText()).put("msgType", message.path("msgType").asText())
                .put("content", message.path("content").asText()).put("offset", message.path("offset").asInt())
                .put("registeredAt", message.path("registeredAt").asLong()).put("myMsg", sender.equals(me))
                .put("unReads", message.path("offset").asInt() > room.path("read").path(other(room, sender)).asInt());
        out.set("sender", Views.user(call, sender));
        return out;
    }

    private static ObjectNode chatRoom(Call call, ObjectNode room) {
        String me = call.myName();
        ObjectNode other = state().users.get(other(room, me));
        ObjectNode out = Views.object().put("chatRoomId", room.path("id").asText()).put("name", other.path("name").asText())
                .put("iconUrl", Views.file(call, other.path("avatar").asText())).put("createdAt", room.path("created").asLong())
                .put("offset", room.path("offset").asInt()).put("unreads", unread(room, me));
        List<JsonNode> list = shown(room, me);
        if (!list.isEmpty()) {
            out.set("lastMessage", chat(call, room, list.get(list.size() - 1)));
        }
        return out;
    }

    private static ObjectNode roomData(Call call, ObjectNode room) {
        ObjectNode out = Views.object().put("code", 200);
        out.set("data", chatRoom(call, room));
        return out;
    }

    /** ChatRoomsData{code, data: {chatRooms, prev, next}}: the latest first; prev is the next older page, while there is one. */
    private static Object rooms(Call call) {
        String me = call.me().path("username").asText();
        int before = call.query.containsKey("prev") ? Integer.parseInt(call.query.get("prev")) : Integer.MAX_VALUE;
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode room : state().rooms.values()) {
            if (room.path("members").toString().contains("\"" + me + "\"") && !shown(room, me).isEmpty() && room.path("offset").asInt() < before) {
                list.add(room);
            }
        }
        Collections.sort(list, (a, b) -> b.path("offset").asInt() - a.path("offset").asInt());
        ObjectNode out = Views.object().put("code", 200);
        ObjectNode data = out.putObject("data");
        ArrayNode rooms = data.putArray("chatRooms");
        for (ObjectNode room : list.subList(0, Math.min(Call.PAGE, list.size()))) {
            rooms.add(chatRoom(call, room));
        }
        data.put("prev", list.size() > Call.PAGE ? call.url("/msg/chatrooms?prev=" + list.get(Call.PAGE - 1).path("offset").asInt()) : null);
        data.putNull("next");
        return out;
    }

    /** The room with the receiver, made when there is none. */
    private static Object create(Call call) {
        State state = state();
        String me = call.me().path("username").asText();
        List<String> receivers = call.list("receivers");
        String other = State.found(receivers.isEmpty() ? null : state.users.get(receivers.get(0))).path("username").asText();
        ObjectNode room = roomWith(me, other);
        if (room == null) {
            String id = state.id("room-");
            room = Views.object().put("id", id).put("created", state.now() / 1000).put("offset", 0);
            room.putArray("members").add(me).add(other);
            room.putArray("messages");
            room.putObject("read");
            room.putObject("hidden");
            state.rooms.put(id, room);
        }
        return roomData(call, room);
    }

    /** Leaving hides the messages so far from the caller; a new message brings the room back. */
    private static Object leave(Call call) {
        ObjectNode room = room(call, call.arg(0));
        ((ObjectNode) room.path("hidden")).put(call.myName(), room.path("offset").asInt());
        return null;
    }

    /** ChatsData{data: {messages newest first, prev, next}}: ?prev= older than, ?next= newer than an offset. Reading marks read. */
    private static Object messages(Call call) {
        ObjectNode room = room(call, call.arg(0));
        String me = call.myName();
        List<JsonNode> list = shown(room, me);
        Collections.reverse(list);
        if (call.query.containsKey("next")) {
            int after = Integer.parseInt(call.query.get("next"));
            list.removeIf(message -> message.path("offset").asInt() <= after);
        } else if (call.query.containsKey("prev")) {
            int before = Integer.parseInt(call.query.get("prev"));
            list.removeIf(message -> message.path("offset").asInt() >= before);
        }
        boolean older = list.size() > Call.PAGE && !call.query.containsKey("next");
        if (older) {
            list = list.subList(0, Call.PAGE);
        }
        ObjectNode out = Views.object();
        ObjectNode data = out.putObject("data");
        ArrayNode messages = data.putArray("messages");
        for (JsonNode message : list) {
            messages.add(chat(call, room, message));
        }
        String path = "/msg/chatrooms/" + room.path("id").asText() + "/messages?prev=";
        data.put("prev", older ? call.url(path + list.get(list.size() - 1).path("offset").asInt()) : null);
        data.putNull("next");
        ((ObjectNode) room.path("read")).put(me, room.path("offset").asInt());
        return out;
    }

    /** ChatData{code, data: Chat}; 403 when the other user blocked the caller or takes no messages. */
    private static Object send(Call call) {
        State state = state();
        ObjectNode room = room(call, call.arg(0));
        String me = call.myName();
        ObjectNode other = state.users.get(other(room, me));
        if (state.blocks.has(other.path("username").asText(), me) || !other.path("msg_receivable").asBoolean(true)) {
            throw new Server.Fail(403);
        }
        int offset = state.next();
        ObjectNode message = ((ArrayNode) room.path("messages")).addObject().put("msgId", "msg-" + offset).put("offset", offset)
                .put("sender", me).put("content", call.text("content")).put("msgType", call.text("msgType") != null ? call.text("msgType") : "TEXT")
                .put("registeredAt", state.now() / 1000);
        room.put("offset", offset);
        ((ObjectNode) room.path("read")).put(me, offset);
        ObjectNode out = Views.object().put("code", 200);
        out.set("data", chat(call, room, message));
        return out;
    }

    /** The message goes from the caller's view of the room. */
    private static Object delete(Call call) {
        ObjectNode room = room(call, call.arg(0));
        for (JsonNode message : room.path("messages")) {
            if (message.path("msgId").asText().equals(call.arg(1))) {
                JsonNode deleted = message.path("deleted_for");
                (deleted.isArray() ? (ArrayNode) deleted : ((ObjectNode) message).putArray("deleted_for")).add(call.myName());
                return null;
            }
        }
        throw new Server.Fail(404);
    }
}
