/*
 * Holds a message key, a path and a map of named values, and is carried between devices as JSON
 * made by Gson. from rebuilds a message from received bytes, the typed getters read map values in
 * the forms Gson yields, and getData serializes the current state.
 */
package dd.watchmaster.common.util;

import android.content.Intent;

import com.google.gson.Gson;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

public class SendMsg {
    public static final transient String ACTION_MSG_RECEIVED = "sendMsg";
    private String path = null;
    private MessageKey key = null;
    private HashMap<String, Object> map = new HashMap<String, Object>();

    public SendMsg(MessageKey key) {

        this.key = key;
        this.path = key.getPath();
    }

    /**
     * Decodes with the platform charset, the same one getData encodes with. Any exception,
     * including the JSON parsing to null, gives null. If the JSON has only a path, the key is
     * looked up from it.
     */
    public static SendMsg from(byte[] data) {

        try {

            String json = new String(data);
            SendMsg msg = new Gson().fromJson(json, SendMsg.class);

            if (msg.key == null && msg.path != null)
                msg.key = MessageKey.find(msg.path);

            return msg;
        } catch (Exception ex) { }

        return null;
    }

    public static Intent getIntent(byte[] data) {
        Intent intent = new Intent(ACTION_MSG_RECEIVED);
        intent.putExtra("json",new String(data));
        return intent;
    }

    /**
     * Accepts a Boolean or a string, and only the exact lowercase string "true" counts as true. A
     * missing name or any other type gives false.
     */
    public Boolean getBoolean(String name) {

        if (map.containsKey(name))
        {
            Object data = map.get(name);

            if (data instanceof Boolean)
                return (Boolean) map.get(name);

            if (data instanceof String)
            {
                return StringUtils.equals("true", (String)data);
            }
        }
        return false;
    }

    public int getChannelId() {
        return this.key.getChannelId();
    }

    public byte[] getData() {
        return new Gson().toJson(this).getBytes();
    }

    /**
     * Gson reads JSON numbers into an Object map as Double, so this only sees values after a round
     * trip. A value put locally as Integer reads as 0, and 2.9 reads as 2.
     */
    public int getInt(String name) {
        if (map.containsKey(name))
            if (map.get(name) instanceof Double)
                return ((Double) map.get(name)).intValue();
        return 0;
    }

    public String getJson() {

        return new Gson().toJson(this);
    }

    public MessageKey getKey() {

        return this.key;
    }

    public long getLong(String name) {
        if (map.containsKey(name))
            if (map.get(name) instanceof Double)
                return ((Double)map.get(name)).longValue();
        return 0;
    }

    public HashMap<String, Object> getMap() {
        return map;
    }

    public String getPath() {
        if (key != null)
            return key.getPath();
        return path;
    }

    public String getString(String name) {

        if (map.containsKey(name))
        {
            return (String) map.get(name);
        }
        return null;
    }

    public void put(String key, Object value) {
        map.put(key, value);
    }
}
