package com.obnovo.hdwallpaper.widget.system;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * List of fonts available to the widget, as well as methods to access them.
 */
public final class FontManager {

    /**
     * Each row pairs a display name with its asset path. Row order sets the order returned by
     * getFontNames, and lookups match the name column exactly.
     */
    private static final String[][] fontTable = new String[][]{
            {"Bebas Neue", "fonts/Bebas_Neue.ttf"},
            {"FFF Tusj", "fonts/FFF_Tusj.ttf"},
            {"Lobster", "fonts/Lobster.ttf"},
            {"Rochester", "fonts/Rochester-Regular.ttf"},
            {"Roboto Light", "fonts/Roboto-Light.ttf"}
    };

    /**
     * Holds one typeface per name. Entries are never removed, so each font is loaded from assets
     * once per process.
     */
    private static final HashMap<String, Typeface> typefaceCache = new HashMap<String, Typeface>();

    /**
     * Get an array using the fonts names.
     */
    public static String[] getFontNames(final Context context){
        final String[] array = new String[fontTable.length];
        for(int i = 0; i < array.length; i++)
            array[i] = fontTable[i][0];
        return array;
    }

    private static Typeface loadTypeface(final Context context, final String name){
        final String path = getFontPath(name);
        return Typeface.createFromAsset(context.getAssets(), path);
    }

    /**
     * Get a selected font using the font name.
     */
    public static Typeface getTypeface(final Context context, final String fontName){
        Typeface typeface = typefaceCache.get(fontName);
        // On a miss the typeface is loaded and stored, and later calls for the same name reuse
        // that instance.
        if(typeface == null){
            typeface = loadTypeface(context, fontName);
            typefaceCache.put(fontName, typeface);
        }
        return typeface;
    }

    /**
     * The fonts are indexed in a two dimensional array, and a find operation must take place
     * in order to get the path name using, so this method goes through the entire array and returns
     * the path of the font that matches the font name.
     */
    private static String getFontPath(final String name){
        for(String[] font : fontTable)
            if(font[0].equals(name))
                return font[1];
        // Returns null when no row's name matches, including for a null or differently cased name.
        return null;
    }

}
