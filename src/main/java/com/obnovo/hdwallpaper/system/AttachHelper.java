/*
 * Sets the system wallpaper from a local image file, and turns an uploaded image or GIF into a
 * cropped, filtered copy, doing the work off the main thread through AsyncProcess. Each path
 * decodes the source and applies the FilterManager filter when the index is 0 or more. It then
 * asks a MakeResultBitmap or MakeGifFrameBitmap strategy, built by the public method from a
 * CropView or DeviceView, for the final bitmap. Wallpaper paths hand that bitmap to
 * WallpaperManager and, on success, finish the activity with RESULT_OK; upload paths save it under
 * the "upload" folder and report the new Uri, or the original Uri when the strategy returns null,
 * to a callback.
 */
package com.obnovo.hdwallpaper.system;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.widget.Toast;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.obnovo.commons.AsyncProcess;
import com.obnovo.commons.DisplayManager;
import com.obnovo.commons.utils.ActivityUtils;
import com.obnovo.commons.utils.BitmapUtils;
import com.obnovo.commons.utils.PathUtils;
import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.filter.FilterManager;
import com.obnovo.hdwallpaper.fragment.SimpleUploadFilterFragment;
import com.obnovo.hdwallpaper.gifwallpaper.GifLiveWallpaperFileUtils;
import com.obnovo.hdwallpaper.view.CropView;
import com.obnovo.hdwallpaper.view.DeviceView;
import com.waynejo.androidndkgif.GifEncoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;

public final class AttachHelper {

    /**
     * Builds one output GIF frame from a decoded, filtered frame and its width and height; a null
     * result stops encoding and makes the upload return the source Uri unchanged.
     */
    private interface MakeGifFrameBitmap {
        Bitmap makeGifResult(Point size, Bitmap from, float fromWidth, float fromHeight);
    }

    /**
     * Builds the final still bitmap from the filtered source, with size being the real display
     * size; in the upload path a null result means the original Uri is returned, while the
     * wallpaper path calls compress on the result, so there a null would throw.
     */
    private interface MakeResultBitmap {
        Bitmap makeResult(Point size, Bitmap from, float fromWidth, float fromHeight);
    }

    /**
     * Lets background work throw IOException so runInBackground can catch it and show the failure
     * toast.
     */
    private interface CustomRunnable {
        void run() throws IOException;
    }

    /**
     * Shared by every draw in this class; FILTER_BITMAP_FLAG gives bilinear sampling when a region
     * is scaled and DITHER_FLAG reduces banding.
     */
    private static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

    // Draws the given region of the input onto a new black bitmap of the output size.
    private static Bitmap copyScaled(Bitmap input, int inLeft, int inTop, int inWidth, int inHeight, int outLeft, int outTop,
                                     int outWidth, int outHeight, Bitmap.Config config) {

        // The input itself is returned only when it is immutable and both the source region and
        // the output cover it exactly at its own size, so callers that recycle must compare
        // identity, as setWallpaperFromFile does; a mutable input is always copied.
        if (!input.isMutable() && inLeft == 0 && inTop == 0 && input.getWidth() == inWidth && input
                .getHeight() == inHeight && outLeft == 0 && outTop == 0 && input.getWidth() == outWidth && input.getHeight() == outHeight) {
            // All used.
            return input;
        }

        Bitmap output = Bitmap.createBitmap(outWidth, outHeight, config);
        output.setDensity(input.getDensity());
        // The black fill shows through wherever the source is transparent, so those pixels come
        // out black instead of transparent.
        output.eraseColor(Color.BLACK);
        drawRegion(input, inLeft, inTop, inWidth, inHeight, output, outLeft, outTop, outWidth, outHeight, config);
        return output;
    }

    // Cuts the given region out of the input; the output values only decide whether the input is returned as is.
    private static Bitmap cropBitmap(Bitmap input, int inLeft, int inTop, int inWidth, int inHeight, int outLeft, int outTop,
                                     int outWidth, int outHeight, Bitmap.Config config) {

        // Same no-copy rule as copyScaled.
        if (!input.isMutable() && inLeft == 0 && inTop == 0 && input.getWidth() == inWidth && input
                .getHeight() == inHeight && outLeft == 0 && outTop == 0 && input.getWidth() == outWidth && input.getHeight() == outHeight) {
            // All used.
            return input;
        }

        // Unlike copyScaled nothing is scaled here: the result is exactly inWidth by inHeight
        // pixels of the input.
        Bitmap croppedBitmap = Bitmap.createBitmap(input, inLeft, inTop, inWidth, inHeight);
        croppedBitmap.setDensity(input.getDensity());
        return croppedBitmap;

    }

    /**
     * Runs applyCropToWallpaper through runInBackground; applyCropWallpaper below does the same
     * work.
     */
    public static void setCropWallpaper(final Activity activity, final File file, final int filterIndex, final CropView cropView) {
        runInBackground(activity, new CustomRunnable() {
            @Override
            public void run() throws IOException {
                applyCropToWallpaper(activity, file, filterIndex, cropView);
            }
        });
    }

    /**
     * Same work as setCropWallpaper.
     */
    public static void applyCropWallpaper(final Activity activity, final File file, final int filterIndex, final CropView cropView) {
        runInBackground(activity, new CustomRunnable() {
            @Override
            public void run() throws IOException {
                applyCropToWallpaper(activity, file, filterIndex, cropView);
            }
        });
    }

    /**
     * Sets the wallpaper from the file as placed in deviceView, off the main thread; the activity
     * finishes on success.
     */
    public static void setDeviceWallpaper(final Activity activity, final File file, final int filterIndex, final DeviceView deviceView) {
        runInBackground(activity, new CustomRunnable() {
            @Override
            public void run() throws IOException {
                applyDeviceToWallpaper(activity, file, filterIndex, deviceView);
            }
        });
    }

    /**
     * Same work as setDeviceWallpaper.
     */
    public static void applyDeviceWallpaper(final Activity activity, final File file, final int filterIndex, final DeviceView deviceView) {
        runInBackground(activity, new CustomRunnable() {
            @Override
            public void run() throws IOException {
                applyDeviceToWallpaper(activity, file, filterIndex, deviceView);
            }
        });
    }

    /**
     * Crops an image picked by Uri with the rectangle shown in cropView and returns the result
     * through callback; when setContextResult is false the whole filtered image is saved and this
     * strategy is never called.
     */
    public static void uploadCroppedImage(final Activity activity, final Uri uri, final int filterIndex, final CropView cropView, final boolean setContextResult, final SimpleUploadFilterFragment.CropCallback callback) {
        MakeResultBitmap makeBitmap = new MakeResultBitmap() {
            @Override
            public Bitmap makeResult(Point realDisplaySize, Bitmap from, float fromWidth, float fromHeight) {
                // Null results tell processUpload to keep the original Uri, so a null cropView or
                // a null getImageRect yields the untouched source rather than an error.
                if (cropView == null) return null;

                RectF imageRect = cropView.getImageRect();
                if (imageRect == null) return null;

                // The relative rectangle is scaled to source pixels; for example a rect spanning
                // 0.25 to 0.75 across and 0 to 1 down on a 1000x800 image becomes left 250, right
                // 750, top 0, bottom 800.
                final RectF cropRect = cropView.getRelativeCropRect();
                cropRect.top *= fromHeight;
                cropRect.left *= fromWidth;
                cropRect.right *= fromWidth;
                cropRect.bottom *= fromHeight;
                if (from != null) {
                    if (!setContextResult) {
                        return null;
                    }
                    if (from.getWidth() == cropRect.width() &&
                            from.getHeight() == cropRect.height() && filterIndex <= 0) {
                        // Same size and no filter: the original file is used.
                        return null;
                    }
                }
                // scaleX maps the crop height to the full source height, so height rounds back to
                // fromHeight and width keeps the crop's aspect ratio: a 300x400 crop of an
                // 800-pixel-high source gives scale 2 and 600x800.
                float scaleX = fromHeight / cropRect.height();
                int width = Math.round(cropRect.width() * scaleX);
                int height = Math.round(cropRect.height() * scaleX);
                return cropBitmap(from, Math.round(cropRect.left), Math.round(cropRect.top), Math.round(cropRect.width()), Math.round(cropRect.height()), 0, 0, width, height, Bitmap.Config.ARGB_8888);
            }
        };

        processUpload(activity, uri, setContextResult, filterIndex, callback, makeBitmap);
    }

    /**
     * GIF counterpart of uploadCroppedImage: each frame of decoder is filtered and cropped with
     * the same rectangle, then re-encoded into a new GIF.
     */
    public static void uploadCroppedGif(final Activity activity, final Uri uri, final boolean setContextResult, final int filterIndex, final GifDecoder decoder, final CropView cropView, final SimpleUploadFilterFragment.CropGifCallback callback) {
        MakeGifFrameBitmap makeGifBitmap = new MakeGifFrameBitmap() {
            @Override
            public Bitmap makeGifResult(Point realDisplaySize, Bitmap from, float fromWidth, float fromHeight) {
                if (cropView == null) return null;

                RectF imageRect = cropView.getImageRect();
                if (imageRect == null) return null;

                final RectF cropRect = cropView.getRelativeCropRect();
                cropRect.top *= fromHeight;
                cropRect.left *= fromWidth;
                cropRect.right *= fromWidth;
                cropRect.bottom *= fromHeight;
                // A crop matching the frame size with no filter (index 0 or less) returns null, so
                // processGifUpload abandons encoding and returns the source Uri.
                if (from != null && from.getWidth() == cropRect.width() && from.getHeight() == cropRect.height() && filterIndex <= 0) {
                    return null;
                }
                // Same sizing as the still image: output height matches the frame height and width
                // follows the crop's aspect ratio.
                float scaleX = fromHeight / cropRect.height();
                int width = Math.round(cropRect.width() * scaleX);
                int height = Math.round(cropRect.height() * scaleX);
                return cropBitmap(from, Math.round(cropRect.left), Math.round(cropRect.top), Math.round(cropRect.width()), Math.round(cropRect.height()), 0, 0, width, height, Bitmap.Config.ARGB_8888);
            }
        };

        processGifUpload(activity, uri, setContextResult, filterIndex, decoder, callback, makeGifBitmap);
    }

    /**
     * Worker for setCropWallpaper and applyCropWallpaper; runs on the calling thread and lets
     * IOException escape to runInBackground.
     */
    static void applyCropToWallpaper(final Context context, File file, final int filterIndex, final CropView cropView) throws IOException {
        MakeResultBitmap makeBitmap = new MakeResultBitmap() {
            @Override
            public Bitmap makeResult(Point size, Bitmap from, float fromWidth, float fromHeight) {
                // No null checks here: cropView must be set, unlike in the upload path.
                final RectF cropRect = cropView.getRelativeCropRect();
                cropRect.top *= fromHeight;
                cropRect.left *= fromWidth;
                cropRect.right *= fromWidth;
                cropRect.bottom *= fromHeight;
                // Unlike the upload crop, copyScaled really scales: the chosen region is stretched
                // so its height equals the decoded height, e.g. a 250x400 region of an 800-high
                // bitmap is drawn into a 500x800 bitmap.
                float scaleX = fromHeight / cropRect.height();
                int width = Math.round(cropRect.width() * scaleX);
                int height = Math.round(cropRect.height() * scaleX);
                return copyScaled(from, Math.round(cropRect.left), Math.round(cropRect.top), Math.round(cropRect.width()), Math.round(cropRect.height()), 0, 0, width, height, Bitmap.Config.ARGB_8888);
            }
        };

        setWallpaperFromFile(context, file, filterIndex, makeBitmap);
    }

    /**
     * Places the filtered image on a display-sized canvas using the transform DeviceView computes
     * from the source height.
     */
    static void applyDeviceToWallpaper(final Context context, File file, final int filterIndex, final DeviceView deviceView) throws IOException {
        MakeResultBitmap makeBitmap = new MakeResultBitmap() {
            @Override
            public Bitmap makeResult(Point realDisplaySize, Bitmap from, float fromWidth, float fromHeight) {
                // Sized to the real display so the result is exactly one screen; pixels the image
                // does not reach keep the new bitmap's initial transparent value.
                Bitmap result = Bitmap.createBitmap(realDisplaySize.x, realDisplaySize.y, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                canvas.drawBitmap(from, deviceView.computeMatrix(fromHeight), paint);
                return result;
            }
        };
        setWallpaperFromFile(context, file, filterIndex, makeBitmap);
    }

    /**
     * Any exception, not only IOException, is caught in doInBackground and handed to onPostExecute
     * as the result object.
     */
    private static void runInBackground(final Activity activity, final CustomRunnable runnable) {
        final AsyncProcess<Void, Void, Object> backgroundTask = new AsyncProcess<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                try {
                    runnable.run();
                    return null;
                } catch (Exception e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object e) {
                super.onPostExecute(e);
                // A finishing activity gets neither toast nor result, though the wallpaper change
                // itself has already been made by then.
                if (ActivityUtils.isFinishing(activity))
                    return;
                // Success is signalled only by a null result from doInBackground; the activity
                // then returns RESULT_OK and closes.
                if (e instanceof Exception) {
                    ToastUtils.makeText(activity, Toast.LENGTH_SHORT, R.string.toast_wallpaper_failure).show();
                } else {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            }
        };

        backgroundTask.start(activity, R.string.processing);
    }

    /**
     * Copies the picked content into a new .jpg in the "upload" folder, builds the result from it
     * and reports a Uri to callback, or onFail when any exception made doInBackground return null.
     */
    private static void processUpload(final Activity activity, final Uri uri, final boolean setContextResult, final int filterIndex, final SimpleUploadFilterFragment.CropCallback callback, final MakeResultBitmap makeBitmap) {
        new AsyncProcess<Void, Void, Uri>() {

            @Override
            protected Uri doInBackground(Void... params) {
                try {
                    // The content is copied to a local file first so it can be decoded from a file
                    // and, when a new result is made, overwritten in place.
                    InputStream is = activity.getContentResolver().openInputStream(uri);
                    File targetFile = PathUtils.createFile(activity, "upload", ".jpg");
                    FileUtils.copyInputStreamToFile(is, targetFile);

                    Point realScreen = DisplayManager.getInstance().getRealSize(activity);

                    // Both size arguments are -1 here, where setWallpaperFromFile passes the
                    // screen height.
                    Bitmap originalBitmap = BitmapUtils.decodeFile(targetFile, Bitmap.Config.ARGB_8888, -1, -1);
                    Bitmap filterBitmap;
                    // A negative index keeps the decoded bitmap, so filterBitmap and
                    // originalBitmap are then the same object.
                    if (filterIndex >= 0) {
                        filterBitmap = FilterManager.getInstance().applyFilter(activity, originalBitmap, filterIndex);
                    } else {
                        filterBitmap = originalBitmap;
                    }
                    float w = filterBitmap.getWidth();
                    float h = filterBitmap.getHeight();
                    Uri resultUri;
                    Bitmap resultBitmap = null;
                    if (!setContextResult) {
                        resultBitmap = filterBitmap;
                    } else {
                        resultBitmap = makeBitmap.makeResult(realScreen, filterBitmap, w, h);
                    }
                    // A null result means the source needs no change: the upload folder is handed
                    // to PathUtils.clearDir and the caller gets back the Uri it passed in.
                    if (resultBitmap == null) {
                        PathUtils.clearDir(activity, "upload");
                        resultUri = uri;
                    } else {
                        if (targetFile.exists()) {
                            try {
                                FileWriter fw = new FileWriter(targetFile);
                                fw.write("");
                                fw.close();
                            } catch (Exception ignored) {
                            }

                        }
                        BitmapUtils.saveBitmap(resultBitmap, targetFile, Bitmap.CompressFormat.JPEG, 100);
                        // The returned Uri is made by parsing the plain file path of the saved
                        // JPEG.
                        resultUri = Uri.parse(targetFile.getPath());
                    }
                    // All three references may point to one bitmap (negative filter index and no
                    // crop); recycle is called on each non-null reference.
                    if (filterBitmap != null)
                        filterBitmap.recycle();
                    if (resultBitmap != null)
                        resultBitmap.recycle();
                    if (originalBitmap != null)
                        originalBitmap.recycle();

                    return resultUri;
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Uri uri) {
                super.onPostExecute(uri);

                if (ActivityUtils.isFinishing(activity))
                    return;

                if (uri != null) {
                    callback.onSuccess(uri);
                } else {
                    callback.onFail();
                }
            }
        }.start(activity, R.string.processing);

    }

    /**
     * Frames are read from decoder in order, passed through the filter and makeGifBitmap, and
     * encoded into a new GIF in the "upload" folder while progress goes to callback.
     */
    private static void processGifUpload(final Activity activity, final Uri uri, final boolean setContextResult, final int filterIndex, final GifDecoder decoder, final SimpleUploadFilterFragment.CropGifCallback callback, final MakeGifFrameBitmap makeGifBitmap) {
        new AsyncProcess<Void, String, Uri>() {
            @Override
            protected void onProgressUpdate(String... values) {
                // Progress travels as strings: ("max", total) reports (0, total) once, and
                // ("progress", done, total) follows each frame, so a 10-frame GIF gives (0,10),
                // (1,10) up to (10,10).
                if (values[0] != null && values[0].equals("progress")) {
                    callback.onProgress(Integer.parseInt(values[1]), Integer.parseInt(values[2]));
                } else if (values[0] != null && values[0].equals("max")) {
                    callback.onProgress(0, Integer.parseInt(values[1]));
                }
            }

            @Override
            protected Uri doInBackground(Void... params) {
                GifEncoder encoder = null;
                try {
                    int frameCount = decoder.getFrameCount();

                    Point realScreen = DisplayManager.getInstance().getRealSize(activity);

                    File gifFile = null;
                    Uri resultUri = null;
                    boolean isReturnOriginal = false;
                    // An index of -1 means the decoder has not been advanced yet; advancing first
                    // makes getNextFrame return frame 0.
                    if (decoder.getCurrentFrameIndex() == -1) {
                        decoder.advance();
                    }
                    // The loop ends early if the decoder yields no frame or the strategy returns
                    // null.
                    for (int j = 0; j < frameCount; j++) {
                        Bitmap originalBitmap = decoder.getNextFrame();
                        if (originalBitmap == null) {
                            break;
                        }
                        Bitmap filterBitmap;
                        if (filterIndex >= 0) {
                            filterBitmap = FilterManager.getInstance().applyFilter(activity, originalBitmap, filterIndex);
                        } else {
                            filterBitmap = originalBitmap;
                        }
                        float w = filterBitmap.getWidth();
                        float h = filterBitmap.getHeight();
                        Bitmap resultBitmap = null;
                        if (!setContextResult) {
                            resultBitmap = filterBitmap;
                        } else {
                            resultBitmap = makeGifBitmap.makeGifResult(realScreen, filterBitmap, w, h);
                        }
                        // One null frame result closes any encoder already started, clears the
                        // upload folder and returns the source Uri.
                        if (resultBitmap == null) {
                            isReturnOriginal = true;
                            recycleBitmaps(filterBitmap, resultBitmap, originalBitmap);
                            if (encoder != null) {
                                encoder.close();
                                encoder = null;
                            }
                            // return original gif
                            PathUtils.clearDir(activity, "upload");
                            resultUri = uri;
                            break;
                        }
                        // The encoder and output file are created on the first frame, with
                        // dimensions taken from that frame's result; "max" is published at the
                        // same point.
                        if (j == 0) {
                            publishProgress("max", Integer.toString(frameCount));

                            encoder = new GifEncoder();
                            gifFile = PathUtils.createFile(activity, "upload", GifLiveWallpaperFileUtils.gifExtension);
                            encoder.init(resultBitmap.getWidth(), resultBitmap.getHeight(), gifFile.getPath(), GifEncoder.EncodingType.ENCODING_TYPE_SIMPLE_FAST);
                        }

                        // Each frame keeps its own delay from the source GIF, then the decoder
                        // advances so the next getNextFrame returns the following frame.
                        encoder.encodeFrame(resultBitmap, decoder.getDelay(j));
                        decoder.advance();

                        publishProgress("progress", Integer.toString(j + 1), Integer.toString(frameCount));

                        recycleBitmaps(filterBitmap, resultBitmap, originalBitmap);
                    }

                    if (encoder != null) {
                        encoder.close();
                        encoder = null;
                    }

                    // When the loop ran to the end, the Uri points at the newly written GIF file.
                    if (!isReturnOriginal) {
                        resultUri = Uri.parse(gifFile.getPath());
                    }
                    return resultUri;

                } catch (Exception e) {
                    // The encoder is closed on failure too; an IOException from close is ignored
                    // so null is still returned and onFail follows.
                    if (encoder != null) {
                        try {
                            encoder.close();
                        } catch (IOException ignored) {
                        }
                    }
                    return null;
                }
            }

            // Exceptions from recycle are swallowed so cleanup of one frame cannot abort the
            // encode.
            private void recycleBitmaps(Bitmap filterBitmap, Bitmap resultBitmap, Bitmap originalBitmap) {
                try {
                    if (filterBitmap != null)
                        filterBitmap.recycle();
                    if (resultBitmap != null)
                        resultBitmap.recycle();
                    if (originalBitmap != null)
                        originalBitmap.recycle();
                } catch (Exception ignored) {
                }
            }

            @Override
            protected void onPostExecute(Uri uri) {
                super.onPostExecute(uri);

                // As with still uploads, a finishing activity gets no callback at all.
                if (ActivityUtils.isFinishing(activity)) return;

                if (uri != null) {
                    callback.onSuccess(uri);
                } else {
                    callback.onFail();
                }
            }
        }.execute();
    }

    /**
     * Decodes, filters and builds the result, compresses it to JPEG in memory and passes the bytes
     * to WallpaperManager.setStream; I/O failures are thrown to the caller.
     */
    private static void setWallpaperFromFile(Context context, File file, final int filterIndex, final MakeResultBitmap makeBitmap) throws IOException {

        Point realScreen = DisplayManager.getInstance().getRealSize(context);

        // realScreen is also handed to the strategy, where applyDeviceToWallpaper uses it as the
        // output size.
        final Bitmap originalBitmap = BitmapUtils.decodeFile(file, Bitmap.Config.ARGB_8888, -1, realScreen.y);
        final Bitmap filterBitmap;
        if (filterIndex >= 0) {
            filterBitmap = FilterManager.getInstance().applyFilter(context, originalBitmap, filterIndex);
        } else {
            filterBitmap = originalBitmap;
        }

        float w = filterBitmap.getWidth();
        float h = filterBitmap.getHeight();
        final Bitmap resultBitmap = makeBitmap.makeResult(realScreen, filterBitmap, w, h);

        ByteArrayOutputStream jpegByteArray = new ByteArrayOutputStream();
        // Quality 100 JPEG, a format that keeps no alpha channel.
        resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, jpegByteArray);
        byte[] jpegByte = jpegByteArray.toByteArray();

        ByteArrayInputStream inputStream = new ByteArrayInputStream(jpegByte);
        final WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);

        wallpaperManager.setStream(inputStream);
        inputStream.close();
        jpegByteArray.close();

        // If the result size differs from the desired minimum, the result size is suggested
        // instead, e.g. a 600x800 crop on a device wanting 1440x2560 suggests 600x800.
        int desiredMinimumWidth = wallpaperManager.getDesiredMinimumWidth();
        int desiredMinimumHeight = wallpaperManager.getDesiredMinimumHeight();
        if (resultBitmap.getWidth() != desiredMinimumWidth || resultBitmap.getHeight() != desiredMinimumHeight) {
            wallpaperManager.suggestDesiredDimensions(resultBitmap.getWidth(), resultBitmap.getHeight());
        }

        // copyScaled can return its input, so the result is recycled separately only when it is a
        // distinct bitmap.
        if (filterBitmap != resultBitmap) {
            resultBitmap.recycle();
        }

        filterBitmap.recycle();
        // With a negative filter index originalBitmap is filterBitmap, already recycled above, so
        // it is recycled only when a filter produced a separate bitmap.
        if (filterIndex >= 0) {
            originalBitmap.recycle();
        }
    }

    /**
     * Canvas scales the source rectangle into the destination rectangle; with input 250x400 at
     * (250,0) and output 500x800 at (0,0) each source pixel is drawn twice as large in each
     * direction.
     */
    private static Bitmap drawRegion(Bitmap input, int inLeft, int inTop, int inWidth, int inHeight, Bitmap output, int outLeft, int outTop, int outWidth, int outHeight, Bitmap.Config config) {

        Canvas canvas = new Canvas(output);
        canvas.drawBitmap(input, new Rect(inLeft, inTop, inLeft + inWidth, inTop + inHeight), new Rect(outLeft, outTop,
                outLeft + outWidth, outTop + outHeight), paint);

        return output;
    }

}
