/*
 * Keeps one shared pool of Facebook native ads and tells callers whether ads can be shown. A
 * request first checks an authenticated ad-free flag. It then loads up to ten eCPM ads; if fewer
 * than three arrive or the load fails, a fill-rate load adds its ads to the pool and repeats the
 * eCPM ones among them. Callers that arrive while a load is running are queued and answered when
 * it ends. Fragments get cached copies of the pool keyed by a long argument, and reset() returns
 * everything to the uninitialized state so the next request loads again.
 */
package com.obnovo.hdwallpaper.ads;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.util.LongSparseArray;
import android.webkit.CookieSyncManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdsManager;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.data.PieEliminateAds;
import com.obnovo.hdwallpaper.spirit.manager.ContextManager;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;

import java.util.ArrayList;

public final class AdCheckManager {

    /**
     * Created eagerly as a singleton, so all state below is shared by every caller.
     */
    private static AdCheckManager instance = new AdCheckManager();

    public enum AdState {
        NOT_INITIALIZED,
        AVAILABLE,
        NOT_AVAILABLE,
        ADFREE
    }

    public interface AdAvailabilityCallback {
        void onAvailable();
        void onNotAvailable();
    }

    private Context context;
    /**
     * Stays NOT_INITIALIZED while the first load is running; updateAvailableState never changes an
     * ADFREE value.
     */
    private AdState adState = AdState.NOT_INITIALIZED;
    private NativeAdsManager ecpmAdsManager = null;
    private NativeAdsManager fillrateAdsManager = null;
    private ArrayList<IntegrateNativeAd> nativeAds = new ArrayList<>();
    /**
     * True while the ad-free request is outstanding, so further fetchAdFreeStatus calls queue
     * instead of sending another request.
     */
    private boolean loadingAd;
    private final Object callbackLock = new Object();
    /**
     * Guarded by callbackLock; each entry works out availability at the moment it runs.
     */
    private ArrayList<Runnable> pendingCallbacks = new ArrayList<>();
    /**
     * Per-fragment snapshots of nativeAds, keyed by the long stored under "KEY_DATA_KEY" in the
     * fragment's arguments.
     */
    private LongSparseArray<ArrayList<IntegrateNativeAd>> fragmentAdsCache = new LongSparseArray<>();

    public static AdCheckManager getInstance() {
        return instance;
    }

    public void setContext(Context activityContext) {
        context = activityContext;
    }

    /**
     * Wraps the callback so availability is judged when the queue is drained, not when the
     * callback is queued.
     */
    private void queueCallback(final AdAvailabilityCallback callback) {
        synchronized (callbackLock) {
            Runnable runnableCallback = new Runnable() {
                @Override
                public void run() {
                    notifyAvailability(callback);
                }
            };

            pendingCallbacks.add(runnableCallback);
        }
    }

    /**
     * Drains the queue under the lock and runs each callback on the calling thread, then empties
     * the queue so no caller is answered twice.
     */
    private void runPendingCallbacks() {
        synchronized (callbackLock) {
            for (Runnable callback : pendingCallbacks) {
                callback.run();
            }

            pendingCallbacks.clear();
        }
    }

    /**
     * Recomputes the state from the pool size unless it is ad-free. For example, an empty pool
     * gives NOT_AVAILABLE and returns false, and ADFREE always returns false.
     */
    public boolean updateAvailableState() {
        if (adState == AdState.ADFREE) {
            return false;
        }

        adState = nativeAds.size() > 0 ? AdState.AVAILABLE : AdState.NOT_AVAILABLE;

        return adState == AdState.AVAILABLE;
    }

    private void notifyAvailability(AdAvailabilityCallback callback) {
        if (updateAvailableState()) {
            callback.onAvailable();
        } else {
            callback.onNotAvailable();
        }
    }

    /**
     * Second-stage load. It adds to the existing pool rather than clearing it, so any eCPM ads
     * already loaded stay at the front.
     */
    private void loadFillrateAds(final AdAvailabilityCallback callback) {
        if (context == null) {
            return;
        }

        fillrateAdsManager = new NativeAdsManager(context,
                context.getString(R.string.ads_facebook_unit_id_native_background_type2_fillrate),
                10);

        fillrateAdsManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                // reset() nulls the manager, so a load that finishes after a reset is ignored.
                if (fillrateAdsManager == null) {
                    return;

                }
                int maxCount;
                // Copies up to ten ads already in the pool; they also stay in nativeAds at the
                // front.
                ArrayList<IntegrateNativeAd> splitNativeAdLoadedFirst = new ArrayList<>();

                if (nativeAds.size() > 0) {
                    maxCount = 0;
                    for (int i = 0; i < nativeAds.size(); maxCount++) {
                        if (maxCount >= 10) {
                            break;
                        }
                        splitNativeAdLoadedFirst.add(nativeAds.get(i));
                        i++;
                    }
                }

                maxCount = 0;
                // When the loop ends, maxCount equals the number of fill-rate ads appended. That
                // is at most eleven, because the break fires only once maxCount passes 10.
                for (int i = 0; i < fillrateAdsManager.getUniqueNativeAdCount(); maxCount++) {
                    if (maxCount > 10) {
                        break;
                    }
                    nativeAds.add(new IntegrateNativeAd(fillrateAdsManager.nextNativeAd()));
                    i++;
                }

                // Repeats the earlier ads inside the fill-rate run. With 2 earlier ads and 9
                // fill-rate ads the pool is E1 E2 F1..F9 and splitCount is 3. The copy goes in at
                // index 8 (after F6), then at index 5 (after F3), giving E1 E2 F1 F2 F3 E1 E2 F4
                // F5 F6 E1 E2 F7 F8 F9. The later index is filled first so the earlier index still
                // points where intended.
                if (splitNativeAdLoadedFirst.size() > 0) {
                    if (maxCount >= 7) {
                        int splitCount = maxCount / 3;
                        nativeAds.addAll(splitNativeAdLoadedFirst.size() + splitCount * 2, splitNativeAdLoadedFirst);
                        nativeAds.addAll(splitNativeAdLoadedFirst.size() + splitCount, splitNativeAdLoadedFirst);
                    } else if (maxCount >= 4) {
                        // With 4 to 6 fill-rate ads a single copy goes in the middle; for example,
                        // 2 earlier and 5 fill-rate ads insert at index 2 + 5/2 = 4, after F2.
                        nativeAds.addAll(splitNativeAdLoadedFirst.size() + (maxCount / 2), splitNativeAdLoadedFirst);
                    }
                    splitNativeAdLoadedFirst.clear();
                }

                // An empty pool takes the same path as a load error, so callers get
                // onNotAvailable.
                if (nativeAds.size() <= 0) {
                    onAdError(AdError.NO_FILL);

                } else {
                    adState = AdState.AVAILABLE;
                    callback.onAvailable();
                    runPendingCallbacks();
                    AnalyticsManager.getInstance().sendFacebookAdAvailable(context, nativeAds.size());
                }
            }

            @Override
            public void onAdError(AdError error) {
                // The pool may still hold eCPM ads from the first stage; in that case a fill-rate
                // error still reports available.
                if (nativeAds.size() <= 0) {
                    AnalyticsManager.getInstance().sendFacebookAdNotAvailable(context, error.getErrorMessage());
                    adState = AdState.NOT_AVAILABLE;
                    callback.onNotAvailable();
                    runPendingCallbacks();
                } else {
                    adState = AdState.AVAILABLE;
                    callback.onAvailable();
                    runPendingCallbacks();
                    AnalyticsManager.getInstance().sendFacebookAdAvailable(context, nativeAds.size());
                }
            }
        });

        fillrateAdsManager.loadAds();
    }

    /**
     * First-stage load. It clears the pool first, then asks the SDK for up to ten ads.
     */
    private void loadEcpmAds(final AdAvailabilityCallback callback) {
        if (context == null) {
            return;
        }

        nativeAds.clear();
        ecpmAdsManager = new NativeAdsManager(context,
                context.getString(R.string.ads_facebook_unit_id_native_background_type2_ecpm),
                10);

        ecpmAdsManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                if (ecpmAdsManager == null) {
                    return;

                }
                int maxCount = 0;
                for (int i = 0; i < ecpmAdsManager.getUniqueNativeAdCount(); maxCount++) {
                    if (maxCount > 10) {
                        break;
                    }
                    nativeAds.add(new IntegrateNativeAd(ecpmAdsManager.nextNativeAd()));
                    i++;
                }

                // Three or more ads are enough. Otherwise the fill-rate stage runs with the same
                // callback and keeps these ads.
                if (nativeAds.size() >= 3) {
                    adState = AdState.AVAILABLE;
                    callback.onAvailable();
                    runPendingCallbacks();
                    AnalyticsManager.getInstance().sendFacebookAdAvailable(context, nativeAds.size());
                } else {
                    loadFillrateAds(callback);
                }
            }

            @Override
            public void onAdError(AdError error) {
                loadFillrateAds(callback);
            }
        });

        // API 18 and below: create the CookieSyncManager before loading
        if (Build.VERSION.SDK_INT <= 18) {
            CookieSyncManager.createInstance(context);
            ecpmAdsManager.loadAds();
        } else {
            ecpmAdsManager.loadAds();
        }
    }

    /**
     * A null eCPM manager means no load has started. A manager with the state still
     * NOT_INITIALIZED means a load is running, so the caller waits in the queue. Otherwise the
     * current pool answers at once.
     */
    public synchronized void requestAd(AdAvailabilityCallback callback) {
        if (ecpmAdsManager == null) {
            loadEcpmAds(callback);
        } else if (adState == AdState.NOT_INITIALIZED) {
            queueCallback(callback);
        } else {
            notifyAvailability(callback);
        }
    }

    public boolean isAdFree() {
        return adState == AdState.ADFREE;
    }

    /**
     * Checks the ad-free flag at most once per uninitialized state, then goes on through
     * requestAdIfAllowed; callers arriving during the check are queued.
     */
    public synchronized void fetchAdFreeStatus(final AdAvailabilityCallback callback) {
        if (adState == AdState.NOT_INITIALIZED) {
            if (loadingAd) {
                queueCallback(callback);

            } else {
                loadingAd = true;
                Requests.requestByGetAuth(UrlFactory.pieInfoUrl(), PieEliminateAds.class, new Response.Listener<PieEliminateAds>() {
                    @Override
                    public void onResponse(PieEliminateAds response) {
                        loadingAd = false;

                        // Ad-free holds only when the server flag is set and the current
                        // millisecond time is before expiredDate. A null response or a failed
                        // request leaves ads enabled.
                        if (response != null && response.getIsAdFree() && System.currentTimeMillis() < response.getExpiredDate()) {
                            adState = AdState.ADFREE;
                        }

                        requestAdIfAllowed(callback);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingAd = false;
                        requestAdIfAllowed(callback);
                    }
                });
            }
        } else {
            requestAdIfAllowed(callback);
        }
    }

    /**
     * The ad-free state and the country check both answer onNotAvailable. Draining the queue here
     * answers callers that queued during the ad-free check, each through notifyAvailability.
     */
    public synchronized void requestAdIfAllowed(AdAvailabilityCallback callback) {
        if (adState == AdState.ADFREE) {
            callback.onNotAvailable();
            runPendingCallbacks();
        } else if (ContextManager.getInstance().isChinaCountry()) {
            callback.onNotAvailable();
            runPendingCallbacks();
        } else {
            requestAd(callback);
        }
    }

    public ArrayList<IntegrateNativeAd> getFragmentAds(Fragment fragment) {
        // getArguments() must be non-null. A missing key reads as 0, so fragments without it share
        // one cache entry.
        long id = fragment.getArguments().getLong("KEY_DATA_KEY");
        ArrayList<IntegrateNativeAd> ads = fragmentAdsCache.get(id);

        // The snapshot is rebuilt only when the pool size has changed, so a fragment keeps the
        // same list while the size stays the same.
        if (ads == null || ads.size() != nativeAds.size()) {
            ads = new ArrayList<>(nativeAds);
            fragmentAdsCache.put(id, ads);
        }

        return ads;
    }

    /**
     * Empties the cached list itself, so a list returned earlier by getFragmentAds for this
     * fragment becomes empty too.
     */
    public void clearFragmentAds(Fragment fragment) {
        long id = fragment.getArguments().getLong("KEY_DATA_KEY");
        ArrayList<IntegrateNativeAd> ads = fragmentAdsCache.get(id);

        if (ads != null) {
            ads.clear();
        }

        fragmentAdsCache.delete(id);
    }

    /**
     * Clearing each list also empties lists that fragments still hold from getFragmentAds.
     */
    public void clearFragmentCaches() {
        // walk backwards so removing an entry does not shift the ones still to visit
        for (int i = fragmentAdsCache.size() - 1; i >= 0; i--) {
            long key = fragmentAdsCache.keyAt(i);
            ArrayList<IntegrateNativeAd> ads = fragmentAdsCache.get(key);

            if (ads != null) {
                ads.clear();
            }

            fragmentAdsCache.delete(key);
        }
    }

    /**
     * Clears the pool, caches and queue and drops both managers, so the next requestAd starts a
     * new eCPM load. An ADFREE state is cleared as well.
     */
    public void reset() {
        if (nativeAds != null) {
            nativeAds.clear();
        }

        if (fragmentAdsCache != null) {
            fragmentAdsCache.clear();
        }

        if (pendingCallbacks != null) {
            pendingCallbacks.clear();
        }

        ecpmAdsManager = null;
        fillrateAdsManager = null;
        adState = AdState.NOT_INITIALIZED;
    }
}
