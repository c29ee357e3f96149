/*
 * Keeps one shared, ordered list of filters and runs them on bitmaps, either one by index or all
 * at once for previews. initFilters fills the list lazily and only once until reset, and each
 * apply path calls it first, so callers need not. The list holds the pass-through filter at index
 * 0 followed by fifteen standard filters, each configured from the same position of four parallel
 * asset-path arrays. Work runs on AsyncTask background threads: single results come back on the
 * main thread, while preview results are pushed from the worker thread.
 */
package com.obnovo.hdwallpaper.filter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.obnovo.commons.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class FilterManager {
    /**
     * Eagerly created shared instance that getInstance returns.
     */
    private static final FilterManager instance = new FilterManager();

    /**
     * Makes initFilters build the list once; reset clears it again.
     */
    private boolean initialized = false;
    private List<Filter> filters = new ArrayList<>();

    public static FilterManager getInstance() {
        return instance;
    }

    /**
     * Synchronized so concurrent first calls from several tasks build the list only once; later
     * calls return at once.
     */
    public synchronized void initFilters(Context context) {
        if (initialized) {
            return;
        }
        // Clears any earlier list before refilling, so the pass-through filter always lands at
        // index 0.
        reset();
        initialized = true;
        addFilter(new NormalFilter());
        // Entry i here is configured from entry i of names, textureFiles, overlayFiles and
        // curveFiles, so all five arrays must keep the same length and order; the loop runs by
        // this array's length.
        StandardFilter[] filters = new StandardFilter[]{
                new Standard1Filter(),
                new Standard3Filter(),
                new Standard3Filter(),
                new Standard3Filter(),
                new Standard3Filter(),
                new Standard3Filter(),
                new Standard3Filter(),
                new Standard3Filter(),
                new Standard3Filter(),
                new Standard3Filter(),
                new Standard3Filter(),
                new Standard3Filter(),
                new Standard3Filter(),
                new Standard3Filter(),
                new Standard3Filter()
        };

        String[] names = new String[]{
                "Ain II",
                "Tiago",
                "Lincoln",
                "Sharon",
                "Mouflon",
                "Trireme",
                "Gentiana",
                "Eesti",
                "Monte",
                "Marianne",
                "Beatrix",
                "Krivan",
                "Henri",
                "Francis",
                "Mnajdra"
        };

        String[] textureFiles = new String[]{
                "filters/texture_vignetting.jpg",
                "filters/texture_normal.png",
                "filters/texture_normal.png",
                "filters/texture_normal.png",
                "filters/texture_normal.png",
                "filters/texture_normal.png",
                "filters/texture_normal.png",
                "filters/texture_vignetting.jpg",
                "filters/texture_vignetting.jpg",
                "filters/texture_normal.png",
                "filters/texture_normal.png",
                "filters/texture_normal.png",
                "filters/texture_vignetting.jpg",
                "filters/texture_vignetting.jpg",
                "filters/texture_dirty.jpg"
        };

        String[] overlayFiles = new String[]{
                "filters/bm_overlay.dat",
                "filters/bm_overlay.dat",
                "filters/bm_overlay.dat",
                "filters/bm_overlay.dat",
                "filters/bm_overlay.dat",
                "filters/bm_overlay.dat",
                "filters/bm_overlay.dat",
                "filters/bm_overlay.dat",
                "filters/bm_overlay.dat",
                "filters/bm_overlay.dat",
                "filters/bm_overlay.dat",
                "filters/bm_overlay.dat",
                "filters/bm_overlay.dat",
                "filters/bm_overlay.dat",
                "filters/bm_overlay.dat"
        };

        // Standard1Filter reads its curve asset as a raw table while Standard3Filter decodes its
        // curve asset as an image, so the first entry is a data file and the rest are images.
        String[] curveFiles = new String[]{
                "filters/cm_ain_ii.dat",
                "filters/cm3_tiago.jpg",
                "filters/cm3_lincoln.jpg",
                "filters/cm3_sharon.jpg",
                "filters/cm3_mouflon.jpg",
                "filters/cm3_trireme.jpg",
                "filters/cm3_gentiana.jpg",
                "filters/cm3_eesti.jpg",
                "filters/cm3_monte.jpg",
                "filters/cm3_marianne.jpg",
                "filters/cm3_beatrix.jpg",
                "filters/cm3_krivan.jpg",
                "filters/cm3_henri.jpg",
                "filters/cm3_francis.jpg",
                "filters/cm3_mnajdra.png"
        };

        // Standard filter i ends up at list index i + 1, after the pass-through filter; for
        // example names[1] lands at index 2.
        for (int i = 0; i < filters.length; i++) {
            StandardFilter filter = filters[i];
            filter.setName(names[i]);
            filter.setTextureFile(textureFiles[i]);
            filter.setOverlayFile(overlayFiles[i]);
            filter.setCurveFile(curveFiles[i]);
            addFilter(filter);
        }
    }


    /**
     * Renders a small preview for every filter in list order and hands each one to callback on the
     * worker thread as soon as it is ready; the task's result list is returned empty.
     */
    public void applyAllFilters(final Activity activity, final Bitmap bitmap, final OnResizeBitmapsCallback callback) {
        AsyncTask<Void, Void, List<Bitmap>> task = new AsyncTask<Void, Void, List<Bitmap>>() {
            @Override
            protected List<Bitmap> doInBackground(Void... params) {
                try {
                    // Skips all work when ActivityUtils.isFinishing reports true for the activity.
                    if (ActivityUtils.isFinishing(activity)){
                        return null;
                    }
                    if (bitmap == null) {
                        return null;
                    }

                    FilterManager.getInstance().initFilters(activity);
                    List<Bitmap> result = new ArrayList<>();
                    // Previews use one sixth of each side, so 1080x1920 becomes 180x320. A side
                    // under 6 pixels scales to 0, createScaledBitmap throws, and the catch below
                    // returns null.
                    Bitmap workBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 6, bitmap.getHeight() / 6, true);
                    // Every filter receives this ARGB_8888 copy, so the scaled intermediate can be
                    // recycled straight away.
                    Bitmap sampleBitmap = workBitmap.copy(Bitmap.Config.ARGB_8888, false);
                    workBitmap.recycle();

                    // Iterates the manager's filters field, not the local array in initFilters.
                    for (Filter filter : filters) {
                        Bitmap filteredBitmap = filter.apply(activity, sampleBitmap);
                        // A null from any filter is passed to the callback once and ends the loop,
                        // so later filters produce no preview.
                        if (filteredBitmap == null) {
                            callback.onResize(filteredBitmap);
                            break;
                        }
                        callback.onResize(filteredBitmap);
                    }

                    sampleBitmap.recycle();
                    return result;
                } catch (Exception e) {
                    // Any exception, from a filter or from the callback, ends the run silently
                    // with no further callbacks.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<Bitmap> result) {
            }
        };
        // The thread pool lets preview rendering run alongside other AsyncTasks instead of queuing
        // behind them on the default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Applies the filter at index to a full-size ARGB_8888 copy in the background and delivers the
     * result to callback on the main thread, or null if the activity is finishing. index must lie
     * within the list, with 0 being the pass-through filter.
     */
    public void applyFilterAsync(final Activity activity, final Bitmap bitmap, final int index, final OnBitmapCallback callback) {
        AsyncTask<Void, Void, Bitmap> task = new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                if (ActivityUtils.isFinishing(activity)){
                    return null;
                }
                FilterManager.getInstance().initFilters(activity);
                return filters.get(index).apply(activity, bitmap.copy(Bitmap.Config.ARGB_8888, false));
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                callback.onBitmap(result);
            }
        };
        // Plain execute uses the default serial executor, so these single-filter tasks run one
        // after another.
        task.execute();
    }

    /**
     * Synchronous form of applyFilterAsync; the copy guarantees the filter sees ARGB_8888 pixels
     * whatever the caller's bitmap config.
     */
    public Bitmap applyFilter(Context context, Bitmap bitmap, int index) {
        FilterManager.getInstance().initFilters(context);
        return filters.get(index).apply(context, bitmap.copy(Bitmap.Config.ARGB_8888, false));
    }

    private void addFilter(Filter filter) {
        this.filters.add(filter);
    }

    /**
     * Empties the list so the next initFilters builds new filter objects, each of which creates
     * its own RenderScript context on first use.
     */
    public synchronized void reset() {
        filters.clear();
        initialized = false;
    }

    public String getFilterName(int index) {
        // Index 0, the pass-through filter, and any index past the end both yield null; with the
        // full list, 1 to 15 return standard filter names.
        if (index <= 0 || filters.size() <= index) {
            return null;
        }
        return filters.get(index).getName();
    }

    /**
     * Receives each preview from applyAllFilters on the background thread; the bitmap may be null.
     */
    public interface OnResizeBitmapsCallback {
        void onResize(Bitmap bitmap);
    }

    /**
     * Receives the single result of applyFilterAsync on the main thread; the bitmap may be null.
     */
    public interface OnBitmapCallback {
        void onBitmap(Bitmap bitmap);
    }
}
