/*
 * Builds an image Matrix that fits an image into a view's area inside the given paddings. It only
 * scales down, keeps the aspect ratio and centres the result on whole pixels.
 */
package com.obnovo.hdwallpaper.system;

import android.graphics.Matrix;
import android.graphics.Rect;

public final class MatrixUtils {
    /**
     * The rect's four edges are used as padding amounts, not as a target rectangle. A null rect
     * means no padding.
     */
    public static Matrix createFitMatrixInRect(float imgWidth, float imgHeight, float width, float height, Rect contentRect){
        if(contentRect == null){
            return createFitMatrix(imgWidth, imgHeight, width, height, 0, 0, 0, 0);
        } else {
            return createFitMatrix(imgWidth, imgHeight, width, height, contentRect.left, contentRect.top, contentRect.right, contentRect.bottom);
        }
    }

    public static Matrix createFitMatrix(float imgWidth, float imgHeight, float width, float height, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom){
        Matrix matrix = new Matrix();
        float w = width - paddingLeft - paddingRight;
        float h = height - paddingTop - paddingBottom;

        float iw = imgWidth;
        float ih = imgHeight;
        float scale = 1.0f;
        // An image that already fits is left at scale 1 and never enlarged.
        if(iw <= w && ih <= h){
            scale = 1.0f;
        } else {
            scale = Math.min(w / iw, h / ih);
        }
        matrix.setScale(scale, scale);

        // Example: a 1000×800 area and a 2000×1000 image give a scale of min(0.5, 0.8) = 0.5. That
        // makes 1000×500, so dx = 0.5 becomes 0 and dy = 150.5 becomes 150. Adding 0.5 before the
        // int cast rounds non-negative offsets to the nearest pixel.
        float dx = (w - iw * scale) * 0.5f + 0.5f;
        float dy = (h - ih * scale) * 0.5f + 0.5f;
        matrix.postTranslate((int) dx + paddingLeft, (int) dy + paddingTop);
        return matrix;
    }
}
