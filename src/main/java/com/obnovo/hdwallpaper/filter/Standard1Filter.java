/*
 * Applies a RenderScript effect to a bitmap and blends the effect over the original at the
 * filter's opacity. The RenderScript context and script are created lazily on first use and kept
 * for later calls, and the overlay and curve assets are loaded into the script once, when it is
 * created. Each call then decodes the texture asset, binds it and the image sizes to the script,
 * runs the kernel into a new bitmap, and clears the texture binding again. Out-of-memory errors
 * give null; other exceptions are logged, with device ABI details added in the blend step.
 */
package com.obnovo.hdwallpaper.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;

import com.obnovo.hdwallpaper.filter.rs.Standard1Script;
import com.obnovo.hdwallpaper.spirit.firebasecrash.FirebaseCrashLog;
import com.obnovo.hdwallpaper.system.AppLogger;

import java.io.InputStream;
import java.util.Arrays;

public final class Standard1Filter extends StandardFilter {

    /**
     * Created on first apply and reused afterwards; while it is null, applyScripts rebuilds the
     * script too.
     */
    private RenderScript renderScript;
    private Standard1Script script;

    /**
     * Runs the kernel over bitmap and returns a new ARGB_8888 bitmap of the same size, or null on
     * out-of-memory or any exception; bitmap itself stays with the caller.
     */
    private Bitmap applyScripts(Context context, Bitmap bitmap) {
        if (renderScript == null) {
            renderScript = RenderScript.create(context);
            if (script != null) {
                script.destroy();
            }
            // The script belongs to the RenderScript context, so it is rebuilt together with it
            script = createScript(context, renderScript);
        }
        Allocation inTexture, extraTexture, outTexture;
        Bitmap extraBitmap = null;
        Bitmap workBitmap;
        try {
            int width;
            int height;
            try {
                width = bitmap.getWidth();
                height = bitmap.getHeight();
                // Image size is set on the script before the kernel runs; the texture size is set
                // further down once the texture has been decoded.
                script.setImageWidth(width);
                script.setImageHeight(height);
                inTexture = Allocation.createFromBitmap(renderScript, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
                // The texture asset is decoded again on every call, and finally closes the stream
                // even if decoding throws.
                InputStream textureStream = context.getResources().getAssets().open(textureFile);
                try {
                    extraBitmap = BitmapFactory.decodeStream(textureStream);
                } finally {
                    textureStream.close();
                }
            } catch (OutOfMemoryError oom) {
                return null;
            }
            try {
                // A null extraBitmap from an undecodable asset makes this step throw, which the
                // outer catch logs and turns into null.
                extraTexture = Allocation.createFromBitmap(renderScript, extraBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
                script.setExtraTable(extraTexture);
                script.setTextureWidth(extraBitmap.getWidth());
                script.setTextureHeight(extraBitmap.getHeight());
                // The decoded texture is recycled as soon as it is bound, to lower peak memory.
                extraBitmap.recycle();
            } catch (OutOfMemoryError oom) {
                if (extraBitmap != null) {
                    extraBitmap.recycle();
                }
                inTexture.destroy();
                return null;
            }
            try {
                // The output allocation takes the input's type, so the result has exactly the
                // source's width, height and element format.
                outTexture = Allocation.createTyped(renderScript, inTexture.getType());
                script.forEach(inTexture, outTexture);
                extraTexture.destroy();
                inTexture.destroy();

                // ARGB_8888 at the source size, so copyTo fits the output allocation one to one.
                workBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                outTexture.copyTo(workBitmap);
                outTexture.destroy();
                // Clears the texture binding and sizes so the script does not keep the destroyed
                // allocation between calls; the overlay and curve tables stay loaded.
                script.setExtraTable(null);
                script.setTextureWidth(0);
                script.setTextureHeight(0);
            } catch (OutOfMemoryError oom) {
                return null;
            }
        } catch (Exception e) {
            FirebaseCrashLog.logMessage("Standard1Filter applyFilter Exception");
            FirebaseCrashLog.logException(e);
            AppLogger.getInstance().logError(AppLogger.TAG.UI, "### Upload - Standard1Filter applyFilter Exception");
            AppLogger.getInstance().logException(AppLogger.TAG.UI, e);
            return null;
        }
        return workBitmap;
    }

    @Override
    public Bitmap apply(Context context, Bitmap sourceBitmap) {
        // Uses the opacity field, which is 100 unless an earlier applyWithOpacity call changed it.
        return applyWithOpacity(context, sourceBitmap, opacity);
    }

    /**
     * Writing opacity back into the field makes it the default for later apply calls on this same
     * instance.
     */
    public Bitmap applyWithOpacity(Context context, Bitmap sourceBitmap, int opacity) {
        this.opacity = opacity;
        Bitmap scriptBitmap = null;
        Bitmap workBitmap = null;
        try {
            scriptBitmap = applyScripts(context, sourceBitmap);
            if (scriptBitmap == null) {
                return null;
            }
            // The output starts as a copy of the source, and the effect is then drawn over it.
            workBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(workBitmap);
            canvas.drawBitmap(sourceBitmap, 0.0f, 0.0f, null);
            Paint paint = new Paint();
            // Percent to alpha: 100 gives 255, 50 gives (int) 127.5 = 127, and 0 draws nothing,
            // leaving only the original.
            paint.setAlpha((int) (opacity * 0.01d * 255.0d));
            canvas.drawBitmap(scriptBitmap, 0.0f, 0.0f, paint);
            // Only the intermediate is recycled; sourceBitmap stays owned by the caller.
            scriptBitmap.recycle();
            return workBitmap;
        } catch (Exception e) {
            FirebaseCrashLog.logMessage("Standard1Filter apply Exception");
            FirebaseCrashLog.logMessage(getDeviceInfo());
            FirebaseCrashLog.logException(e);
            AppLogger.getInstance().logError(AppLogger.TAG.UI, "### Upload - Standard1Filter apply Exception");
            AppLogger.getInstance().logError(AppLogger.TAG.UI, getDeviceInfo());
            AppLogger.getInstance().logException(AppLogger.TAG.UI, e);
            // Returns whatever was built so far: null if the failure came before createBitmap,
            // otherwise a bitmap holding the source alone or the finished blend.
            return workBitmap;
        } catch (OutOfMemoryError oom) {
            if (scriptBitmap != null) {
                scriptBitmap.recycle();
            }
            if (workBitmap != null) {
                workBitmap.recycle();
            }
            return null;
        }
    }

    /**
     * Builds the script and loads the overlay asset as its lookup table and the curve asset as its
     * curve table; a failed read is logged and the script is still returned, possibly without its
     * tables.
     */
    private Standard1Script createScript(Context context, RenderScript renderScript) {
        Standard1Script script = Standard1Script.create(renderScript);
        try {
            InputStream overlayStream = context.getResources().getAssets().open(overlayFile);
            script.readLookupTable(overlayStream);
            overlayStream.close();
            InputStream curveStream = context.getResources().getAssets().open(curveFile);
            script.readCurveTable(curveStream);
            curveStream.close();
        } catch (Exception e) {
            FirebaseCrashLog.logMessage("Standard1Filter createStandardScript Exception");
            FirebaseCrashLog.logException(e);
            AppLogger.getInstance().logError(AppLogger.TAG.UI, "### Upload - Standard1Filter createStandardScript Exception");
            AppLogger.getInstance().logException(AppLogger.TAG.UI, e);
        }
        return script;
    }

    /**
     * Collects ABI and architecture text for crash logs; the ABI lists are read only from Lollipop
     * on, where those fields exist, and an exception returns the text built before it.
     */
    private String getDeviceInfo() {
        String deviceInfo = "";
        try {
            deviceInfo = "CPU_ABI : " + Build.CPU_ABI +
                    "\nCPU_ABI2 : " + Build.CPU_ABI2 +
                    "\nOS.ARCH : " + System.getProperty("os.arch") + "\n";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                deviceInfo += "SUPPORTED_ABIS : " + Arrays.toString(Build.SUPPORTED_ABIS) +
                        "\nSUPPORTED_32_BIT_ABIS : " + Arrays.toString(Build.SUPPORTED_32_BIT_ABIS) +
                        "\nOS.SUPPORTED_64_BIT_ABIS : " + Arrays.toString(Build.SUPPORTED_64_BIT_ABIS) + "\n";
            }
        } catch (Exception e) {
        }
        return deviceInfo;
    }
}
