// Stand-in for GifDrawable of android-gif-drawable (pl.droidsonroids.gif), whose native library a
// desktop JVM can't load; it hands on to Glide's StandardGifDecoder.
package pl.droidsonroids.gif;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;

import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;

import java.io.IOException;

/**
 * Plays a GIF: draws the current frame over its bounds and, while visible, moves on to the next
 * one when the frame's delay has passed, from the last frame back to the first.
 */
public class GifDrawable extends Drawable implements Runnable {
    private final StandardGifDecoder decoder = new StandardGifDecoder(new GifBitmapProvider(new BitmapPoolAdapter()));
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap frame;

    public GifDrawable(ContentResolver resolver, Uri uri) throws IOException {
        if (decoder.read(resolver.openInputStream(uri), 0) != StandardGifDecoder.STATUS_OK || decoder.getFrameCount() == 0) {
            throw new IOException("Not a GIF: " + uri);
        }
        nextFrame();
    }

    /** Shows the frame of this index (from 0), decoding the frames before it, and plays on from there. */
    public void seekToFrame(int index) {
        decoder.resetFrameIndex();
        for (int i = 0; i <= index; i++) {
            nextFrame();
        }
    }

    public void recycle() {
        unscheduleSelf(this);
        decoder.clear();
        frame.recycle();
    }

    private void nextFrame() {
        decoder.advance();
        Bitmap next = decoder.getNextFrame();
        if (frame != null) {
            frame.recycle();
        }
        frame = next;
        invalidateSelf();
    }

    @Override
    public void run() {
        nextFrame();
        scheduleNextFrame();
    }

    private void scheduleNextFrame() {
        unscheduleSelf(this);
        scheduleSelf(this, SystemClock.uptimeMillis() + decoder.getNextDelay());
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        boolean changed = super.setVisible(visible, restart);
        if (visible) {
            scheduleNextFrame();
        } else {
            unscheduleSelf(this);
        }
        return changed;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!frame.isRecycled()) {
            canvas.drawBitmap(frame, null, getBounds(), paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return decoder.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return decoder.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
