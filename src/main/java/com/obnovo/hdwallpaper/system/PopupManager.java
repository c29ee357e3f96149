/*
 * Decides whether to show a server-supplied popup banner and tracks how often each banner has been
 * dismissed. load restores per-banner dismissal records from preferences as JSON and fetches the
 * current banner over the network; updateBanner stores that banner and makes sure a record exists
 * for its id. showPopup asks shouldShowPopup, which needs a record below its dismissal limit, more
 * than a day since the last dismissal and a true condition expression. Dialog callbacks report
 * stats and update the record through recordDisplay or dismissPermanently, and both persist
 * through save. All of this state lives in one process-wide instance.
 */
package com.obnovo.hdwallpaper.system;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obnovo.commons.utils.ActivityUtils;
import com.obnovo.hdwallpaper.expression.ExpressionManager;
import com.obnovo.hdwallpaper.fragment.PopupDialogFragment;
import com.obnovo.hdwallpaper.spirit.data.TopBanner;
import com.obnovo.hdwallpaper.spirit.data.TopBanners;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.ParamFactory;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;
import com.obnovo.hdwallpaper.spirit.system.AsyncStats;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PopupManager {
    private static final PopupManager INSTANCE = new PopupManager();

    /**
     * Set by load and cleared by reset; save does nothing while it is false, so records are not
     * written before they have been read.
     */
    private boolean initialized = false;
    private TopBanner banner = null;
    /**
     * Dismissal records keyed by banner id, filled from preferences in load and by updateBanner;
     * save writes at most ten of them back.
     */
    private Map<Integer, PopupCloseInfo> closeInfoById = new HashMap<Integer, PopupCloseInfo>();

    private PopupManager() {
    }

    public static PopupManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        load(context);
    }

    /**
     * Runs once per initialization; later calls return at once until reset clears the flag. The
     * flag is set before parsing, so a malformed stored string still counts as loaded, keeping
     * whatever entries were read before the one that failed.
     */
    public synchronized void load(Context context) {
        if (initialized) {
            return;
        }

        initialized = true;
        String closeInfosJson = PreferencesManager.getInstance().getPopupCloseInfos(context);
        if (!TextUtils.isEmpty(closeInfosJson)) {
            try {
                JSONArray closeInfos = new JSONArray(closeInfosJson);
                for (int i = 0; i < closeInfos.length(); i++) {
                    JSONObject closeInfo = closeInfos.getJSONObject(i);
                    int id = closeInfo.getInt("id");
                    int cnt = closeInfo.getInt("cnt");
                    long createdAt = closeInfo.getLong("createdAt");
                    long lastAt = closeInfo.getLong("lastAt");
                    int maxCount = closeInfo.getInt("close_max_count");

                    closeInfoById.put(id, new PopupCloseInfo(id, cnt, createdAt, lastAt, maxCount));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A fetched banner replaces any earlier one through updateBanner; a null response or a
        // network error leaves the current banner and records unchanged.
        Requests.requestByGet(UrlFactory.popupUrl(), TopBanners.class, new Response.Listener<TopBanners>() {
            @Override
            public void onResponse(TopBanners response) {
                if (response == null) {
                    return;
                }

                updateBanner(response.getBanner());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    public void save(Context context) {
        if (!initialized) {
            return;
        }

        // An empty map is stored as an empty string, which load treats as nothing to restore.
        if (closeInfoById.size() <= 0) {
            PreferencesManager.getInstance().setPopupCloseInfos(context, "");
            return;
        }

        // 최신 10개만 유지한다.
        List<PopupCloseInfo> closeInfos = new ArrayList<PopupCloseInfo>(closeInfoById.values());
        // Sorts oldest first by createdAt so the backward loop below starts from the newest
        // record. Below KitKat the comparison uses whole seconds, so records created within the
        // same second compare equal.
        if (closeInfos.size() > 10) {
            Collections.sort(closeInfos, new Comparator<PopupCloseInfo>() {
                @Override
                public int compare(PopupCloseInfo first, PopupCloseInfo second) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        return Long.compare(first.createdAt, second.createdAt);
                    }

                    return Integer.valueOf((int) (first.createdAt / 1000L)).compareTo((int) (second.createdAt / 1000L));
                }
            });

            for (int i = 0; i < closeInfos.size(); i++) {
                PopupCloseInfo closeInfo = closeInfos.get(i);
            }
        }

        int count = 0;
        JSONArray array = new JSONArray();
        // Walks from the end and stops after ten successful writes: with fourteen sorted records,
        // indices 13 down to 4 are kept and 0 to 3 are dropped. With ten or fewer records, all are
        // written in the map's iteration order.
        for (int i = closeInfos.size() - 1; i >= 0; i--) {
            PopupCloseInfo closeInfo = closeInfos.get(i);

            try {

                JSONObject object = new JSONObject();
                object.put("id", closeInfo.id);
                object.put("cnt", closeInfo.closeCount);
                object.put("createdAt", closeInfo.createdAt);
                object.put("lastAt", closeInfo.lastAt);
                object.put("close_max_count", closeInfo.maxCloseCount);
                array.put(object);

                count++;
                if (count >= 10) {
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        PreferencesManager.getInstance().setPopupCloseInfos(context, array.toString());

        closeInfos.clear();
    }

    /**
     * Puts the current banner out of reach for good by raising its close count to the limit, then
     * persists; with no record for the banner only the save happens.
     */
    public void dismissPermanently(Context context) {
        if (banner == null) {
            return;
        }

        if (closeInfoById.size() > 0) {
            PopupCloseInfo closeInfo = closeInfoById.get(banner.getId());
            if (closeInfo != null) {
                closeInfo.closeCount = closeInfo.maxCloseCount;
            }
        }

        save(context);
    }

    /**
     * Example: a record with maxCloseCount 3 and closeCount 2, last dismissed 30 hours ago, passes
     * both checks and falls through to the condition; the same record dismissed 5 hours ago
     * returns false. A banner without a record is never shown.
     */
    public boolean shouldShowPopup() {
        if (banner == null) {
            return false;
        }

        if (closeInfoById.size() > 0) {
            long now = System.currentTimeMillis();
            PopupCloseInfo closeInfo = closeInfoById.get(banner.getId());

            if (closeInfo != null) {
                if (closeInfo.closeCount >= closeInfo.maxCloseCount) {
                    return false;
                }

                // 24 * 60 * 60 * 1000 is 86,400,000 ms and fits in an int. A fresh record has
                // lastAt 0, so its first check always clears this one-day window.
                if (now - closeInfo.lastAt <= 24 * 60 * 60 * 1000) {
                    return false;
                }

                return checkCondition(banner.getCondition());
            }
        }

        return false;
    }

    /**
     * Clears the flag and the records but keeps the banner; a following load rereads preferences
     * and fetches again.
     */
    public void reset() {
        this.initialized = false;
        this.closeInfoById.clear();
    }

    /**
     * Needs a non-null banner. For a known id whose numOfShowing changed, the record is rebuilt:
     * it keeps the close count but resets createdAt to now and lastAt to 0, which lifts the
     * one-day wait. An unchanged limit leaves the record untouched.
     */
    public void updateBanner(TopBanner banner) {
        this.banner = banner;

        if (!closeInfoById.containsKey(banner.getId())) {
            closeInfoById.put(banner.getId(),
                    new PopupCloseInfo(banner.getId(), 0, System.currentTimeMillis(),
                            0, banner.getNumOfShowing()));
        } else {
            PopupCloseInfo info = closeInfoById.get(banner.getId());
            if (info != null) {
                int closeCount = info.closeCount;

                if (info.maxCloseCount != banner.getNumOfShowing()) {
                    closeInfoById.remove(banner.getId());
                    closeInfoById.put(banner.getId(),
                            new PopupCloseInfo(banner.getId(), closeCount, System.currentTimeMillis(),
                                    0, banner.getNumOfShowing()));
                }
            }
        }
    }

    /**
     * Sends the stats post with no listeners, so its outcome is ignored; it reads the current
     * banner's id, so a banner must be set.
     */
    private void reportAction(String action) {
        Requests.requestByPostGuest(UrlFactory.statsPopupUrl(), ParamFactory.paramsForObjectType(banner.getId(), action), AsyncStats.Empty.class,
                null,
                null);
    }

    /**
     * Reports SEEN before the dialog appears. onDismissed counts a display through recordDisplay,
     * which is what advances the close count and starts the one-day wait. Each callback does
     * nothing once the activity is finishing.
     */
    public void showPopup(final AppCompatActivity activity) {
        if (activity == null) {
            return;
        }

        if (!shouldShowPopup()) {
            return;
        }

        PopupDialogFragment.DialogCallback callback = new PopupDialogFragment.DialogCallback() {

            @Override
            public void onNeverShow(Fragment fragment) {
                if (ActivityUtils.isFinishing(activity)) {
                    return;
                }

                reportAction("NEVER");
                dismissPermanently(activity);
            }

            @Override
            public void onLinkClicked(Fragment fragment) {
                if (ActivityUtils.isFinishing(activity)) {
                    return;
                }

                reportAction("CLICKED");

                // Opens the banner link in whatever app handles ACTION_VIEW for that URI.
                Uri webpage = Uri.parse(banner.getLink());
                Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                activity.startActivity(intent);
            }

            @Override
            public void onClosed(Fragment fragment) {
                if (ActivityUtils.isFinishing(activity)) {
                    return;
                }

                reportAction("CLOSED");
            }

            @Override
            public void onDismissed(Fragment fragment) {
                if (ActivityUtils.isFinishing(activity)) {
                    return;
                }

                recordDisplay(activity);
            }
        };

        reportAction("SEEN");
        PopupDialogFragment.showDialog(activity.getSupportFragmentManager(), banner.getImage().getUrl(), callback);
    }

    /**
     * Increments the close count and stamps lastAt with the current time, which starts a new
     * 24-hour wait, then persists. Example: closeCount 1 of a maximum of 3 becomes 2.
     */
    public void recordDisplay(Context context) {
        if (banner == null) {
            return;
        }

        if (closeInfoById.size() > 0) {
            PopupCloseInfo closeInfo = closeInfoById.get(banner.getId());

            if (closeInfo != null) {
                closeInfo.closeCount++;
                closeInfo.lastAt = System.currentTimeMillis();
            }
        }

        save(context);
    }

    /**
     * A null or empty condition means no restriction; otherwise ExpressionManager decides.
     */
    private boolean checkCondition(String condition) {
        if (TextUtils.isEmpty(condition)) {
            return true;
        }

        return ExpressionManager.getInstance().evaluateCondition(condition);
    }

    /**
     * Persisted under the JSON keys id, cnt, createdAt, lastAt and close_max_count; createdAt
     * orders the records when save trims them to ten.
     */
    class PopupCloseInfo {
        int id = -1;
        int closeCount = 0;
        long createdAt = 0;
        long lastAt = 0;
        int maxCloseCount = 0;

        public PopupCloseInfo(int id, int closeCount, long createdAt, long lastAt, int maxCloseCount) {
            this.id = id;
            this.closeCount = closeCount;
            this.createdAt = createdAt;
            this.lastAt = lastAt;
            this.maxCloseCount = maxCloseCount;
        }
    }

}
