/*
 * Custom is one node of a watch face's customization tree: a key with its selected value, a path,
 * display text, an extra string map and child nodes. getCustomizationFull builds the root from a
 * WatchData's customs and adds an ambient node when no child is keyed "ambient". It then overlays
 * values saved as JSON in SharedPreferences named after the title, and save writes the tree back
 * the same way. updateCustomVisibility shows or hides each BaseWatchObject by matching the
 * "key:value" segments of its path against the selected values, then sets the ambient mode.
 * Parceler and Gson both read and write the fields directly.
 */
package dd.watchmaster.common.watchface.watchdata;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;

import dd.watchmaster.common.Cons;
import dd.watchmaster.common.R;
import dd.watchmaster.common.watchface.AmbientManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

@org.parceler.Parcel
public class Custom {

    /**
     * The two-argument constructor strips every slash from path to form key. isSelected compares
     * against the string "/key:value".
     */
    String path, value, icon, description, title, key;

    /**
     * Picks the icon from the title. A null title or a title not listed keeps the defaults.
     * Example: "Layout" with forList true returns icon_theme, and with false returns
     * icon_cus_theme.
     */
    public int getIconResId(boolean forList) {
        int defaultResId = R.drawable.icon_cus_default;
        int defaultListIconResId = R.drawable.icon_default;
        if (title == null) return forList ? defaultListIconResId : defaultResId;
        switch (title) {
            case "Ambient Mode":
                defaultResId = R.drawable.icon_cus_ambient;
                defaultListIconResId = R.drawable.icon_ambient;
                break;
            case "Night Mode":
            case "Theme":
            case "Layout":
                defaultResId = R.drawable.icon_cus_theme;
                defaultListIconResId = R.drawable.icon_theme;
                break;
            case "Animation":
                defaultResId = R.drawable.icon_cus_ani;
                defaultListIconResId = R.drawable.icon_animation;
                break;
            case "Time Format":
                defaultResId = R.drawable.icon_cus_time;
                defaultListIconResId = R.drawable.icon_time;
                break;
            case "Color":
                defaultResId = R.drawable.icon_cus_color;
                defaultListIconResId = R.drawable.icon_color;
                break;
        }
        return forList ? defaultListIconResId : defaultResId;
    }

    /**
     * Always shows the built-in drawable for this title. Returns true when icon is null or empty.
     */
    public boolean getImage(ImageView ivCustomIcon) {
        ivCustomIcon.setImageResource(getIconResId(false));
        return TextUtils.isEmpty(getIcon());
    }

    public enum Customize {
        none,
        ambient,
        dual_time
    }

    public String get(String key) {
        return extra.get(key);
    }

    /**
     * In the shown code, only createAmbientCustom sets this, to ambient.
     */
    Customize custom;
    /**
     * Starts empty, but reading from a parcel sets it to null when the size written was -1. get
     * and getExtraValue do not check for that.
     */
    public HashMap<String, String> extra = new HashMap<>();

    /**
     * Like extra, this can become null after parcel reading, which is why findCustom and
     * getValue(String, String) test for null.
     */
    ArrayList<Custom> childList = new ArrayList<>();
    public int position;

    public void update(Context context, WatchData watchData, AmbientManager ambientManager) {
        updateCustomVisibility(watchData, ambientManager);
    }

    /**
     * Depth-first search: each node is checked before its children, and the first match in list
     * order wins. StringUtils.equals treats two nulls as equal, so a null path matches the first
     * node whose path is null.
     */
    public static Custom findCustom(ArrayList<Custom> customs, String path) {
        for (Custom custom : customs) {
            if (StringUtils.equals(custom.getPath(), path)) {
                return custom;
            }
            if (custom.getChildList() != null) {
                Custom value = findCustom(custom.getChildList(), path);
                if (value != null) {
                    return value;
                }
            }
        }
        return null;
    }

    public static void updateCustomVisibility(WatchData watchData, AmbientManager ambientManager) {
        updateCustomVisibility(watchData, ambientManager, null);
    }


    public Customize getCustomize() {
        return custom;
    }

    /**
     * Example: key "theme" and value "dark" match only the exact string "/theme:dark".
     */
    public boolean isSelected(String value) {
        if (("/" + this.key + ":" + this.value).equals(value)) {
            return true;
        }
        return false;
    }

    /**
     * Removes every slash from path to make key, for example "/theme" becomes "theme".
     */
    public Custom(String path, String position, String title) {
        this(path, path.replace("/", ""), position, title);
    }

    public Custom(String path, String key, String position, String title) {
        this.path = path;
        this.key = key;
        // A null position leaves the field at 0. Any other string must parse as an int, or
        // Integer.valueOf throws NumberFormatException.
        if (position != null) {
            this.position = Integer.valueOf(position);
        }
        this.title = title;
    }

    /**
     * Builds the ambient menu node. Children for gray, full and hour-minute modes are added only
     * when the watch data supports that screen status; the three simple styles are always
     * appended. value becomes the first supported of gray, normal and normal_hour_min in that
     * order, and stays "" when none is supported.
     */
    public static Custom createAmbientCustom(Context context, WatchData watchData) {
        Custom custom = new Custom("Ambient Mode");
        custom.custom = Customize.ambient;
        custom.key = custom.custom.name();
        custom.path = Customize.ambient.name();
        custom.description = "Control when screen is dimmed";
        custom.value = "";
        if (InstantData.getInstance().hasAmbientStatus(watchData, InstantData.ScreenStatus.amb_gray)) {
            custom.childList.add(new Custom(AmbientManager.Ambient.gray.name(), "0", context.getString(R.string.custom_ambient_gray_title)));
            custom.value = AmbientManager.Ambient.gray.name();
        }
        if (InstantData.getInstance().hasAmbientStatus(watchData, InstantData.ScreenStatus.amb_full)) {
            String title;
            title = context.getString(R.string.custom_ambient_full_title);

            SharedPreferences preferences = Cons.getPreferences();
            // When the device saved in preferences is "GearS2", the full-ambient option uses a
            // different title string.
            String savedWearDevice = preferences.getString("saved_wear_device", null);
            if (StringUtils.equals(savedWearDevice, "GearS2")) {
                title = context.getString(R.string.custom_ambient_full_title_forS2);
            }
            custom.childList.add(new Custom(AmbientManager.Ambient.normal.name(), "0", title));

            if (StringUtils.isEmpty(custom.value)) {
                custom.value = AmbientManager.Ambient.normal.name();
            }
        }

        if (InstantData.getInstance().hasAmbientStatus(watchData, InstantData.ScreenStatus.time_only)) {
            custom.childList.add(new Custom(AmbientManager.Ambient.normal_hour_min.name(), "0", context.getString(R.string.custom_ambient_hour_title)));

            if (StringUtils.isEmpty(custom.value)) {
                custom.value = AmbientManager.Ambient.normal_hour_min.name();
            }
        }
        // These children pass only a path, so each key equals the Ambient constant's name.
        custom.childList.add(new Custom(AmbientManager.Ambient.simple_analog.name(), "0", context.getString(R.string.custom_ambient_analog_title)));
        custom.childList.add(new Custom(AmbientManager.Ambient.simple_digital.name(), "0", context.getString(R.string.custom_ambient_digital_title)));
        custom.childList.add(new Custom(AmbientManager.Ambient.simple_digital_24.name(), "0", context.getString(R.string.custom_ambient_digital24_title)));
        return custom;
    }

    /**
     * The root takes the watch title as key and uses the item.customs list itself, not a copy. The
     * "none" entries and the ambient node below are therefore inserted into the WatchData's own
     * list.
     */
    private static Custom generateCustomItemList(Context context, WatchData item, String value) {
        Custom custom = new Custom(item.getTitle());
        custom.key = item.getTitle();
        custom.value = value;
        if (item.customs != null) {
            custom.childList = item.customs;
            for (Custom customItem : custom.childList) {
                // Boolean.valueOf gives false for null and for any text other than "true",
                // ignoring case.
                boolean isMenu = Boolean.valueOf(customItem.getExtraValue("menu"));
                boolean isNone = Boolean.valueOf(customItem.getExtraValue("none"));
                if (isMenu && isNone) {
                    ArrayList<Custom> list = customItem.getChildList();
                    // Only children flagged both menu and none get a leading option, and its key
                    // is "none" because the path contains no slash.
                    list.add(0, new Custom("none", "0", ".. None"));
                }
            }
        } else {
            custom.childList = new ArrayList<>();
        }
        // The check keeps the ambient node from being added again when the shared list already
        // holds one at any position.
        if (custom.getChild(Customize.ambient.name()) == null) {
            custom.childList.add(0, Custom.createAmbientCustom(context, item));
        }
        return custom;
    }

    public Custom(String title) {
        super();
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public String getValue() {
        return value;
    }

    public ArrayList<Custom> getChildList() {
        return childList;
    }

    public String getExtraValue(String key) {
        return extra.get(key);
    }

    public String getIcon() {
        return icon;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the first direct child whose key equals name. Grandchildren are not searched.
     */
    public Custom getChild(String name) {
        for (Custom custom : childList) {
            if (custom.key.equals(name)) return custom;
        }
        return null;
    }

    /**
     * Reads the preferences file named after the watch title, under the entry "json". When nothing
     * is stored, the empty default is handed to Gson, and getCustomizationFull skips merging if
     * the result is null.
     */
    public static Custom getCustomizationData(Context context, WatchData watchData) {
        SharedPreferences data = context.getSharedPreferences(watchData.getTitle(),
                Context.MODE_PRIVATE);
        return new Gson().fromJson(data.getString("json", ""), Custom.class);
    }

    public static Custom getCustomizationData(Context context, String key) {
        SharedPreferences data = context.getSharedPreferences(key,
                Context.MODE_PRIVATE);
        return new Gson().fromJson(data.getString("json", ""), Custom.class);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    /**
     * A saved value replaces the fresh one only where top-level child keys match exactly. Saved
     * keys missing from the fresh tree and nested children are ignored. Example: a saved child
     * "ambient" with value "gray" overwrites the ambient child's default value.
     */
    public static Custom getCustomizationFull(Context context, WatchData item, String value) {
        Custom custom = generateCustomItemList(context, item, value);
        Custom savedCustom = getCustomizationData(context, item);
        if (savedCustom != null) {
            for (Custom customItem : custom.getChildList()) {
                for (Custom savedCustomItem : savedCustom.getChildList()) {
                    if (customItem.getKey().equals(savedCustomItem.getKey()))
                        customItem.setValue(savedCustomItem.getValue());
                }
            }
        }
        return custom;
    }

    /**
     * Assigns value to the first child with this key whose value is still null, then stops.
     * Children that already hold a value are left unchanged.
     */
    private static void setDefaultValue(Custom custom, String key, String value) {
        for (Custom child : custom.getChildList()) {
            if (child.getKey().equals(key)) {
                if (child.getValue() == null) {
                    child.setValue(value);
                    return;
                }
            }
        }
    }

    /**
     * commit writes synchronously to a preferences file named by title. getCustomizationData must
     * be given the same title to find it again.
     */
    public void save(Context context) {
        Gson gson = new Gson();
        String json = gson.toJson(this);
        SharedPreferences data = context.getSharedPreferences(this.getTitle(), Context.MODE_PRIVATE);
        data.edit().putString("json", json).commit();
    }

    public void put(String key, String value) {
        extra.put(key, value);
    }

    /**
     * Looks at direct children only. The first child with a matching key decides: its value, or
     * defaultValue when that value is null.
     */
    public String getValue(String key, String defaultValue) {
        if (getChildList() != null) {
            for (Custom custom : getChildList()) {
                if (custom.getKey().equals(key)) {
                    if (custom.getValue() == null) return defaultValue;
                    return custom.getValue();
                }
            }
        }
        return defaultValue;
    }

    /**
     * Children with a null or empty title are left out of the returned list. The stored list is
     * not changed.
     */
    public ArrayList<Custom> getVisibleChildList() {
        ArrayList<Custom> list = new ArrayList<>();
        for (Custom custom : childList) {
            if (StringUtils.isEmpty(custom.getTitle())) continue;
            list.add(custom);
        }
        return list;
    }

    public String getJson() {
        return new Gson().toJson(this);
    }

    public Custom() {
        super();
    }

    /**
     * A non-null path overrides the selected values. Example: "/theme:dark/color:red" splits into
     * "", "theme:dark" and "color:red". The empty piece, and any piece with no colon or a colon at
     * index 0, is skipped, which leaves theme=dark and color=red.
     */
    public static void updateCustomVisibility(WatchData watchData, AmbientManager ambientManager, String path) {
        HashMap<String, String> customs = new HashMap();
        if (path != null) {
            String[] data = path.split("/");
            for (String dataItem : data) {
                int index = dataItem.indexOf(":");
                if (index > 0) {
                    String name = dataItem.substring(0, index);
                    String value = dataItem.substring(index + 1, dataItem.length());
                    customs.put(name, value);
                }
            }
        }

        // An object is shown only when every "key:value" part of its path matches the current customization
        for (BaseWatchObject object : watchData.getObjectList()) {
            // Objects with no path are always visible.
            if (TextUtils.isEmpty(object.path)) {
                object.visible = View.VISIBLE;
                continue;
            }
            object.visible = View.INVISIBLE;
            String[] data = object.path.split("/");
            // allMatch starts at 1 and is ANDed with each "name:value" segment; segments without a
            // colon leave it alone. Example: for "theme:dark/color:red" with theme dark but color
            // blue, the result is 1 AND 1 AND 0, so the object stays INVISIBLE.
            int allMatch = 1;
            for (int i = 0; i < data.length; i++) {
                String target = data[i];
                boolean matches = false;
                int index = target.indexOf(":");
                if (index > 0) {
                    String name = target.substring(0, index);
                    String dataValue = target.substring(index + 1, target.length());
                    // An override from the path argument takes precedence over the stored
                    // selection for that name.
                    if (customs.containsKey(name)) {
                        matches = TextUtils.equals(customs.get(name), dataValue);
                    } else {
                        // Only top-level customs are compared. Any custom with the same key and
                        // value makes the segment match.
                        for (Custom custom : watchData.customs) {
                            if (custom.getKey().equals(name) && custom.getValue().equals(dataValue)) {
                                matches = true;
                            }
                        }
                    }
                    allMatch &= matches ? 1 : 0;
                }
            }
            if (allMatch == 1) {
                object.visible = View.VISIBLE;
            }
        }
        if (ambientManager != null) {
            for (Custom item : watchData.customs) {
                if (item.getKey().equals(Customize.ambient.name())) {
                    boolean hasGrayAmbientStatus = InstantData.getInstance().hasGrayAmbientStatus(watchData);
                    // Fallback order: gray when supported. Otherwise hour-minute on a saved GearS2
                    // device when time_only is supported. Otherwise normal when amb_full is
                    // supported. Otherwise simple_analog. The fallback is passed along with the
                    // stored ambient value.
                    AmbientManager.Ambient ambient = AmbientManager.Ambient.simple_analog;
                    if (hasGrayAmbientStatus) {
                        ambient = AmbientManager.Ambient.gray;
                    } else if (StringUtils.equals(Cons.getPreferences().getString("saved_wear_device", null), "GearS2") && InstantData.getInstance().hasAmbientStatus(watchData, InstantData.ScreenStatus.time_only)) {
                        ambient = AmbientManager.Ambient.normal_hour_min;
                    } else if(InstantData.getInstance().hasAmbientStatus(watchData, InstantData.ScreenStatus.amb_full)) {
                        ambient = AmbientManager.Ambient.normal;
                    }

                    ambientManager.setAmbientMode(item.getValue(), ambient);
                }
            }
        }
        // Runs last on every call, after visibility and ambient mode have been updated.
        watchData.drawCacheInit();
    }

    public static void updateFunction(String value) {

    }
}
