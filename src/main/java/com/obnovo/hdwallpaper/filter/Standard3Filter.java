/*
 * Applies a RenderScript effect to a bitmap and blends it over the original at the filter's
 * opacity. The RenderScript context and script are created lazily and reused, but only the overlay
 * asset is loaded into the script at creation. On each call the texture and curve assets are
 * decoded as images, bound to the script as allocations with the image sizes, used for one kernel
 * pass into a new bitmap, then unbound and destroyed. Out-of-memory errors and exceptions in the
 * script step give null; exceptions in the blend step are logged with device ABI details.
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

import com.obnovo.hdwallpaper.filter.rs.Standard3Script;
import com.obnovo.hdwallpaper.spirit.firebasecrash.FirebaseCrashLog;
import com.obnovo.hdwallpaper.system.AppLogger;

import java.io.InputStream;
import java.util.Arrays;

public final class Standard3Filter extends StandardFilter {
	
    /**
     * Created on first use and kept for the life of this filter, together with the script built on
     * it.
     */
    private RenderScript renderScript;
    private Standard3Script script;
    
    /**
     * Returns a new ARGB_8888 bitmap of the same size with the kernel applied, or null on
     * out-of-memory or any exception; the input bitmap is left to the caller.
     */
    private Bitmap applyScripts(Context context, Bitmap bitmap) {
        if (this.renderScript == null) {
            this.renderScript = RenderScript.create(context);
            if (this.script != null) {
                this.script.destroy();
            }
            this.script = createScript(context, this.renderScript);
        }
        Allocation inTexture;
        Allocation extraTexture;
        Allocation curveTexture;
        Bitmap textureBitmap = null;
        Bitmap curveBitmap = null;
		try {
			int width;
			int height;
            try {
                width = bitmap.getWidth();
                height = bitmap.getHeight();
                // The kernel needs the image size before forEach; the texture size follows once
                // the texture is decoded.
                this.script.setImageWidth(width);
                this.script.setImageHeight(height);
                inTexture = Allocation.createFromBitmap(this.renderScript, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
                // The texture asset is decoded anew on each call, and finally closes the stream
                // even when decoding throws.
                InputStream textureStream = context.getResources().getAssets().open(this.textureFile);
                try {
                    textureBitmap = BitmapFactory.decodeStream(textureStream);
                } finally {
                    textureStream.close();
                }
            } catch (OutOfMemoryError oom) {
                return null;
            }
            try {
                extraTexture = Allocation.createFromBitmap(this.renderScript, textureBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
                this.script.setExtraTable(extraTexture);
                this.script.setTextureWidth(textureBitmap.getWidth());
                this.script.setTextureHeight(textureBitmap.getHeight());
                // Recycled as soon as it is bound, so the decoded image and the allocation do not
                // both stay alive longer.
                textureBitmap.recycle();
            } catch (OutOfMemoryError oom) {
                if (textureBitmap != null) {
                    textureBitmap.recycle();
                }
                inTexture.destroy();
                return null;
            }
			try {
				// Unlike Standard1Filter, the curve asset here is decoded as an image and bound as
				// an allocation on every call, rather than read into the script once.
				InputStream curveStream = context.getResources().getAssets().open(this.curveFile);
				try {
					curveBitmap = BitmapFactory.decodeStream(curveStream);
				} finally {
					curveStream.close();
				}
			} catch (OutOfMemoryError oom) {
				return null;
			}
			try {
				curveTexture = Allocation.createFromBitmap(this.renderScript, curveBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
				this.script.setCurveTable(curveTexture);
				// As with the texture, the decoded curve bitmap is dropped once it is bound.
				curveBitmap.recycle();
			} catch (OutOfMemoryError oom) {
				if (curveBitmap != null) {
					curveBitmap.recycle();
				}
				return null;
			}
            try {
                // The output takes the input's type, so width, height and format match the source
                // allocation exactly.
                Allocation outTexture = Allocation.createTyped(this.renderScript, inTexture.getType());
                this.script.forEach(inTexture, outTexture);
                extraTexture.destroy();
                inTexture.destroy();
                // Sized from the saved width and height so copyTo fills it one to one from the
                // output allocation.
                Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                outTexture.copyTo(result);
                outTexture.destroy();
                // The curve and texture bindings are cleared and their allocations destroyed, so
                // nothing per-call stays attached to the script; the overlay table loaded at
                // creation remains.
                this.script.setCurveTable(null);
                curveTexture.destroy();
                this.script.setExtraTable(null);
                this.script.setTextureWidth(0);
                this.script.setTextureHeight(0);
                return result;
            } catch (OutOfMemoryError oom) {
                return null;
            }
		} catch (Exception e) {
			FirebaseCrashLog.logMessage("Standard3Filter applyFilter Exception");
			FirebaseCrashLog.logException(e);
			AppLogger.getInstance().logError(AppLogger.TAG.UI, "### Upload - Standard3Filter applyFilter Exception");
			AppLogger.getInstance().logException(AppLogger.TAG.UI, e);
			return null;
		}
    }

	@Override
    public Bitmap apply(Context context, Bitmap bitmap) {
        // Blends at the stored opacity, which is 100 unless an earlier applyWithOpacity changed
        // it.
        return applyWithOpacity(context, bitmap, opacity);
    }

    public Bitmap applyWithOpacity(Context context, Bitmap sourceBitmap, int opacity) {
        // Stored in the field, so later apply calls on this instance reuse this opacity.
        this.opacity = opacity;
        Bitmap scriptBitmap = null;
        Bitmap workBitmap = null;
        try {
            scriptBitmap = applyScripts(context, sourceBitmap);
            if (scriptBitmap == null) {
                return null;
            }
            // The source is drawn first, as the base the effect is layered on.
            workBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(workBitmap);
            canvas.drawBitmap(sourceBitmap, 0.0f, 0.0f, null);
            Paint paint = new Paint();
            // Maps percent to a 0-255 alpha: 75 gives (int) 191.25 = 191, and 100 gives 255, so
            // the effect fully covers the source wherever it is opaque.
            paint.setAlpha((int) (opacity * 0.01d * 255.0d));
            canvas.drawBitmap(scriptBitmap, 0.0f, 0.0f, paint);
            scriptBitmap.recycle();
            return workBitmap;
        } catch (Exception e) {
            FirebaseCrashLog.logMessage("Standard3Filter apply Exception");
            FirebaseCrashLog.logMessage(getDeviceInfo());
            FirebaseCrashLog.logException(e);
            AppLogger.getInstance().logError(AppLogger.TAG.UI, "### Upload - Standard3Filter apply Exception");
            AppLogger.getInstance().logError(AppLogger.TAG.UI, getDeviceInfo());
            AppLogger.getInstance().logException(AppLogger.TAG.UI, e);
            // Returns the partly built result, or null if the exception came before createBitmap.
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
     * Only the overlay asset is loaded here, as the script's lookup table; a read failure is
     * logged and the script is returned anyway.
     */
    private Standard3Script createScript(Context context, RenderScript rs) {
        Standard3Script script = Standard3Script.create(rs);
        try {
            InputStream is = context.getResources().getAssets().open(this.overlayFile);
            script.readLookupTable(is);
            is.close();
        } catch (Exception e) {
            FirebaseCrashLog.logMessage("Standard3Filter createStandard3Script Exception");
            FirebaseCrashLog.logException(e);
            AppLogger.getInstance().logError(AppLogger.TAG.UI, "### Upload - Standard3Filter createStandard3Script Exception");
            AppLogger.getInstance().logException(AppLogger.TAG.UI, e);
        }
        return script;
    }

	/**
	 * ABI and architecture text for crash reports; the ABI lists exist only from Lollipop on, and
	 * an exception returns whatever text was built before it.
	 */
	private String getDeviceInfo() {
		String deviceInfo = "";
		try {
			deviceInfo = "" +
					"CPU_ABI : " + Build.CPU_ABI +
					"\nCPU_ABI2 : " + Build.CPU_ABI2 +
					"\nOS.ARCH : " + System.getProperty("os.arch") +
					"\n";
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				deviceInfo +=
						"SUPPORTED_ABIS : " + Arrays.toString(Build.SUPPORTED_ABIS) +
						"\nSUPPORTED_32_BIT_ABIS : " + Arrays.toString(Build.SUPPORTED_32_BIT_ABIS) +
						"\nOS.SUPPORTED_64_BIT_ABIS : " + Arrays.toString(Build.SUPPORTED_64_BIT_ABIS) +
						"\n";
			}
		}catch (Exception e){
		}
		return deviceInfo;
	}
}
