/*
 * Holds one process-wide RequestQueue that init creates and that add, the cache methods and
 * cancelAll share. init must run before any other queue method, because requestQueue stays null
 * until then. The queue pairs a 50 MB disk cache in the app cache directory with a network stack
 * chosen by platform version, and it starts as soon as it is built.
 */
package com.obnovo.commons.request.volley;

import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.os.Build;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;

import java.io.File;
import java.util.Collection;

/**
 * Singleton that maintains the network request queue.
 */
public final class RequestManager {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final RequestManager instance = new RequestManager();
    private RequestQueue requestQueue;

    public static RequestManager getInstance() {
        return instance;
    }

    private RequestQueue createRequestQueue(Context context) {
        String userAgent = getUserAgent();
        HttpStack stack;
        // OkHttpStack is used on Gingerbread and later. Older versions use AndroidHttpClient, the
        // only branch that reads the user agent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            stack = new OkHttpStack();
        } else {
            stack = new HttpClientStack(AndroidHttpClient.newInstance(userAgent));
        }
        File cacheFile = getCacheFile(context);
        BasicNetwork network = new BasicNetwork(stack);
        RequestQueue newQueue = new RequestQueue(new Cache(cacheFile), network);
        newQueue.start();
        return newQueue;
    }

    public void init(Context context) {
        // The application context keeps the queue from holding an activity. Calling init again
        // builds and starts a second queue without stopping the first.
        requestQueue = createRequestQueue(context.getApplicationContext());
    }

    public void add(Request<?> request) {
        requestQueue.add(request);
    }

    public File getCacheFile(Context context) {
        return new File(context.getCacheDir(), "cache_v");
    }

    public void clearCache() {
        requestQueue.getCache().clear();
    }

    public void invalidateKeys(Collection<String> keys) {
        for (String key : keys) {
            // fullExpire true marks each entry fully expired, so it has to be refetched instead of
            // being served from the cache.
            requestQueue.getCache().invalidate(key, true);
        }
    }

    public void cancelAll(Object tag) {
        requestQueue.cancelAll(tag);
    }

    /** Disk cache that allows caching of up to 50MB */
    private static class Cache extends DiskBasedCache {
        public Cache(File rootDirectory) {
            super(rootDirectory, 50 * 1024 * 1024);
        }
    }

    private String getUserAgent() {
        try {
            // Returns null when the property is unset; the fallback string is used only if reading
            // the property throws.
            return System.getProperty("http.agent");
        } catch (Exception e) {
            return "Mozilla/5.0 (Linux; U) AppleWebkit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";
        }
    }
}
