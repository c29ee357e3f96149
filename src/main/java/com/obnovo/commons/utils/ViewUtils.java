package com.obnovo.commons.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.io.File;
import java.io.IOException;

/**
 * Draws views into bitmaps and sets their backgrounds.
 */
public final class ViewUtils {
    private ViewUtils() {
    }

    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }

    /**
     * The view as drawn now, at its laid-out size, over the given background color (0 for none).
     */
    public static Bitmap toBitmap(View view, int backgroundColor) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(backgroundColor);
        view.draw(canvas);
        return bitmap;
    }

    public static void saveToFile(View view, File file, Bitmap.CompressFormat format, int quality) throws IOException {
        Bitmap bitmap = toBitmap(view, 0);
        try {
            BitmapUtils.saveBitmap(bitmap, file, format, quality);
        } finally {
            bitmap.recycle();
        }
    }
}
