package com.obnovo.commons.request.volley;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;

public final class HttpHeaderParserPreventNoCache {

    /**
     * Returns a cache entry for a response ensuring that, when the server gives no expire time (also in the case of cache-control: no-cache), a local copy is kept for cacheMillis milliseconds only
     * @param cacheMillis the number of milliseconds to keep a local copy. if 0 it will respect the server specified value if specified. if no-cache is specified, 0 will avoid keeping it
     */
    public static Cache.Entry buildCacheEntry(NetworkResponse response, int cacheMillis) {
        // When Volley parses no cache entry from the headers (it yields null), build a bare entry
        // from the raw data and headers so the response can still be cached.
        Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
        if (entry == null) {
            entry = new Cache.Entry();
            entry.data = response.data;
            entry.responseHeaders = response.headers;
        }
        setExpiration(entry, cacheMillis);
        return entry;
    }

    private static void setExpiration(Cache.Entry entry, int cacheMillis) {
        // ttl is stored as an absolute time in milliseconds, and 0 means the server gave no
        // expiry. With cacheMillis 60000, the entry expires one minute from now. A cacheMillis of
        // 0 leaves the entry unchanged.
        if (entry.ttl == 0 && cacheMillis != 0) { // if no server provided expire time, keep it only for cacheMillis
            entry.ttl = entry.softTtl = System.currentTimeMillis() + cacheMillis;
        }
    }
}
