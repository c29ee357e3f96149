/*
 * Holds static values shared across the process for the item in use: name, background, gallery,
 * tag, position and total, set together by setCurrent. The extra string and the output file have
 * their own setters, so setCurrent leaves them as they were. reset returns every field to null or
 * 0.
 */
package com.obnovo.hdwallpaper.system;

import com.obnovo.hdwallpaper.spirit.data.Background;
import com.obnovo.hdwallpaper.spirit.data.Gallery;

import java.io.File;

/**
 * Static state kept for the current session.
 */

public final class Moho {
    private static String name;
    private static File outputFile;

    private static Background background;
    private static Gallery gallery;
    private static String tag;
    private static String extra;

    private static int position;
    private static int total;

    /**
     * extra and outputFile are not touched here and keep their previous values until set again or
     * reset.
     */
    public static void setCurrent(String name, Background bg, Gallery gallery, String tag, int position, int total){
        Moho.name = name;
        Moho.background = bg;
        Moho.gallery = gallery;
        Moho.tag = tag;
        Moho.position = position;
        Moho.total = total;
    }

    public static void setExtra(String extra){
        Moho.extra = extra;
    }

    //---------------------------------------------------------------------------------
    public static File getOutputFile(){
        return outputFile;
    }

    public static String getName(){
        return name;
    }

    public static Background getBackground(){
        return background;
    }

    public static int getPosition(){
        return position;
    }

    public static Gallery getGallery() { return gallery; }

    public static String getTag(){ return tag; }

    public static String getExtra(){ return extra; }

    public static int getTotal(){
        return total;
    }

    //---------------------------------------------------------------------------------
    public static void setOutputFile(File file){
        outputFile = file;
    }

    //---------------------------------------------------------------------------------
    public static void reset(){
        gallery = null;
        background = null;
        name = null;
        outputFile = null;
        tag = null;
        extra = null;
        position = 0;
        total = 0;
    }
}
