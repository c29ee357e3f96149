// Stand-in for GifDecoder of androidndkgif (io.github.waynejo:androidndkgif), whose native library a
// desktop JVM can't load; it hands on to Glide's StandardGifDecoder.
package com.waynejo.androidndkgif;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a GIF file whole: each frame as a full picture and its delay in milliseconds.
 */
public class GifDecoder {
    private final List<Bitmap> frames = new ArrayList<>();
    private final List<Integer> delays = new ArrayList<>();
    private int width;
    private int height;

    /** False when the file can't be read as a GIF. */
    public boolean load(String path) {
        StandardGifDecoder decoder = new StandardGifDecoder(new GifBitmapProvider(new BitmapPoolAdapter()));
        try {
            if (decoder.read(new FileInputStream(path), (int) new File(path).length()) != StandardGifDecoder.STATUS_OK) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        width = decoder.getWidth();
        height = decoder.getHeight();
        for (int i = 0; i < decoder.getFrameCount(); i++) {
            decoder.advance();
            frames.add(decoder.getNextFrame());
            delays.add(decoder.getDelay(i));
        }
        return true;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public int frameNum() {
        return frames.size();
    }

    public Bitmap frame(int index) {
        return frames.get(index);
    }

    public int delay(int index) {
        return delays.get(index);
    }
}
