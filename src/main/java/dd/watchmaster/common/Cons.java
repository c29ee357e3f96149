/*
 * Produces a per-install device identifier and opens the app's private preferences. getDeviceId
 * tries an in-memory cache, then the stored preference, then builds a UUID from the ANDROID_ID
 * setting, the telephony device id, or a random value. It saves the new value, so later calls
 * return the same string. The no-argument overloads need ContextProvider.initialize to have run
 * first.
 */
package dd.watchmaster.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.UUID;

public class Cons {

    public static String getDeviceId() {
        return getDeviceId(ContextProvider.getContext());
    }

    public static SharedPreferences getPreferences() {
        return getPreferences(ContextProvider.getContext());
    }

    private static String deviceIdKey = "property_device_id";
    /**
     * Held weakly, so the garbage collector may clear it; the next call then rereads the stored
     * preference instead of deriving a new id.
     */
    private static WeakReference<String> cachedDeviceId = null;

    public static String getDeviceId(Context context) {
        String cached = cachedDeviceId != null ? cachedDeviceId.get() : null;
        if (cached != null) {
            return cached;
        }

        SharedPreferences sharedPref = getPreferences(context);
        String sharedDeviceId = sharedPref.getString(deviceIdKey, null);

        if (sharedDeviceId != null) {
            // Parsing and reprinting the stored text gives the canonical UUID form; text that is
            // not a UUID makes fromString throw IllegalArgumentException.
            UUID id = UUID.fromString(sharedDeviceId);

            String idString = id.toString();
            cachedDeviceId = new WeakReference<String>(idString);
            return idString;
        }

        String id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        UUID deviceId = null;

        try {
            // A null ANDROID_ID, or this one listed value, falls through to the telephony id.
            if (id != null && !"9774d56d682e549c".equals(id)) {
                // nameUUIDFromBytes is deterministic, so the same source string always yields the
                // same UUID.
                deviceId = UUID.nameUUIDFromBytes(id.getBytes("utf8"));
            } else {
                String deviceIdRawFromPhone = ((TelephonyManager) context.getSystemService(
                        Context.TELEPHONY_SERVICE)).getDeviceId();

                deviceId = deviceIdRawFromPhone != null ?
                        UUID.nameUUIDFromBytes(deviceIdRawFromPhone.getBytes("utf8")) :
                        UUID.randomUUID();
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }

        // commit writes synchronously, so the id is stored before it is returned.
        sharedPref.edit().putString(deviceIdKey, deviceId.toString()).commit();

        String deviceIdString = deviceId.toString();
        cachedDeviceId = new WeakReference<String>(deviceIdString);

        return deviceIdString;
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("watchmaster", Context.MODE_PRIVATE);
    }
}
