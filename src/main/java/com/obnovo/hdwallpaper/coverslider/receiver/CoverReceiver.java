package com.obnovo.hdwallpaper.coverslider.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.obnovo.hdwallpaper.coverslider.activity.CoverActivity;
import com.obnovo.hdwallpaper.coverslider.data.CoverInfo;
import com.obnovo.hdwallpaper.coverslider.db.CoverDBUtil;
import com.obnovo.hdwallpaper.coverslider.system.CoverConst;
import com.obnovo.hdwallpaper.coverslider.system.CoverFLManagerCompatUtils;
import com.obnovo.hdwallpaper.coverslider.system.CoverGetDialog;
import com.obnovo.hdwallpaper.coverslider.system.CoverUtils;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.data.Background;
import com.obnovo.hdwallpaper.spirit.data.Backgrounds;
import com.obnovo.hdwallpaper.spirit.manager.FavoritesManager;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Registered by CoverService while the cover is on. A screen going off shows CoverActivity over the
 * lock screen; GET_NEW_COVER, sent by a daily alarm, fetches new covers, and the screen coming on or
 * a network coming back fetch them when an update is due.
 *
 * A fetch takes the server's recent wallpapers, or the liked ones by the chosen image type, stores
 * up to CoverConst.COVER_COUNT of them in the cover database under the next download index
 * with their image and avatar files, and drops the covers two indexes back.
 */
public class CoverReceiver extends BroadcastReceiver {

    private static final String ACTION_GET_NEW_COVER = "com.obnovo.hdwallpaper.action.GET_NEW_COVER";

    private static final long UPDATE_INTERVAL = AlarmManager.INTERVAL_DAY;

    /**
     * CoverConst.STATUS_NONE while no cover shows, STATUS_OK while one shows stored covers and
     * STATUS_FAILED while one shows the fallback image.
     */
    public static int coverStatus = CoverConst.STATUS_NONE;

    /**
     * Set while a fetch runs, so that a second one does not start beside it.
     */
    private static boolean downloading = false;

    private static final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            showCover(context);
        } else if (ACTION_GET_NEW_COVER.equals(intent.getAction())) {
            scheduleCoverUpdate(context, true, false);
        } else {
            scheduleCoverUpdate(context, true, true);
        }
    }

    /**
     * Keeps the daily update alarm set while the cover is on or a fetch is asked for, and cancels
     * it otherwise. With fetchNow it also fetches new covers at once, or with onlyIfDue only when
     * none are stored or the last update is a day old.
     */
    public static void scheduleCoverUpdate(Context context, boolean fetchNow, boolean onlyIfDue) {
        Context appContext = context.getApplicationContext();
        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(ACTION_GET_NEW_COVER).setPackage(appContext.getPackageName());
        PendingIntent update = PendingIntent.getBroadcast(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        if (!fetchNow && !PreferencesManager.getInstance().isUseCover(appContext)) {
            alarmManager.cancel(update);
            return;
        }
        long updateTime = PreferencesManager.getInstance().getCoverUpdateTime(appContext);
        alarmManager.setInexactRepeating(AlarmManager.RTC, updateTime + UPDATE_INTERVAL, UPDATE_INTERVAL, update);

        if (!fetchNow || downloading) {
            return;
        }
        if (onlyIfDue && System.currentTimeMillis() - updateTime < UPDATE_INTERVAL && CoverDBUtil.getCoverCount() > 0) {
            return;
        }
        downloading = true;
        requestCovers(appContext);
    }

    /**
     * The stored covers were cleared: their files go too.
     */
    public static void notifyCoversCleared(Context context) {
        FileUtils.deleteQuietly(getCoverDir(context));
    }

    private static File getCoverDir(Context context) {
        return new File(context.getFilesDir(), "covers");
    }

    /**
     * A cover that already shows stays; CoverActivity sets the status back to STATUS_NONE when it
     * ends.
     */
    private static void showCover(Context context) {
        if (coverStatus != CoverConst.STATUS_NONE) {
            return;
        }
        coverStatus = hasUsableCovers() ? CoverConst.STATUS_OK : CoverConst.STATUS_FAILED;

        Intent intent = new Intent(context, CoverActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    /**
     * Mobile data is used only when the user permits it. A logged-out user's liked wallpapers are
     * the favorites kept on the device.
     */
    private static void requestCovers(final Context context) {
        int networkType = CoverUtils.getNetworkType(context);
        if (networkType == CoverConst.NETWORK_ERROR
                || (networkType == CoverConst.NETWORK_MOBILE && !PreferencesManager.getInstance().isCoverPermitDataDownload(context))) {
            finishDownload(context, false);
            return;
        }

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                finishDownload(context, false);
            }
        };

        if (PreferencesManager.getInstance().getCoverImageType(context) == CoverConst.RECENT_SORT) {
            Requests.requestByGet(UrlFactory.recentUrl(), Backgrounds.class, new Response.Listener<Backgrounds>() {
                @Override
                public void onResponse(Backgrounds response) {
                    // Likes given on the covers since the last fetch reach the like stores now.
                    CoverFLManagerCompatUtils.getInstance().syncBackgrounds(response.getBackgroundsList());
                    storeCovers(context, response.getBackgroundsList());
                }
            }, errorListener);
        } else if (UserManager.getInstance().isLoggedOut()) {
            storeCovers(context, FavoritesManager.getInstance().getFavorites());
        } else {
            Requests.requestByGetAuth(UrlFactory.likedUrl(), Backgrounds.class, new Response.Listener<Backgrounds>() {
                @Override
                public void onResponse(Backgrounds response) {
                    storeCovers(context, response.getBackgroundsList());
                }
            }, errorListener);
        }
    }

    /**
     * Inserts the covers on the main thread and downloads their files on a thread of its own,
     * moving the progress of the download dialog on by one for each cover.
     */
    private static void storeCovers(final Context context, List<Background> backgrounds) {
        final int downIdx = PreferencesManager.getInstance().getCoverDownIdx(context) + 1;
        CoverDBUtil.insertCovers(context, backgrounds, CoverConst.COVER_COUNT, downIdx, true);
        final ArrayList<CoverInfo> covers = CoverDBUtil.getCoversByDownIdx(downIdx);

        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean fallbackSaved = false;
                for (CoverInfo cover : covers) {
                    File image = storeFile(context, cover.getImgUrl(), true);
                    storeFile(context, cover.getAvatarUrl(), false);
                    if (image != null && !fallbackSaved) {
                        try {
                            FileUtils.copyFile(image, new File(CoverUtils.getFallbackPath(context)));
                            fallbackSaved = true;
                        } catch (Exception e) {
                        }
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            CoverGetDialog.incrementProgress();
                        }
                    });
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!covers.isEmpty()) {
                            PreferencesManager.getInstance().setCoverDownIdx(context, downIdx);
                            removeOldCovers(downIdx);
                        }
                        finishDownload(context, hasUsableCovers());
                    }
                });
            }
        }).start();
    }

    /**
     * Files are named after their url, so covers that share an avatar share its file. Returns null
     * when the download fails.
     */
    private static File storeFile(Context context, String url, boolean isImage) {
        File file = new File(getCoverDir(context), Integer.toHexString(url.hashCode()));
        try {
            if (!file.isFile()) {
                File downloaded = Glide.with(context).load(url).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                FileUtils.copyFile(downloaded, file);
            }
        } catch (Exception e) {
            CoverDBUtil.updateLoadState(url, false, isImage, null);
            return null;
        }
        CoverDBUtil.updateLoadState(url, true, isImage, file.getPath());
        return file;
    }

    /**
     * Drops the covers stored two download indexes before downIdx, and their files unless a
     * newer cover still uses them.
     */
    private static void removeOldCovers(int downIdx) {
        ArrayList<CoverInfo> oldCovers = CoverDBUtil.getCoversByAdjustedDownIdx(downIdx);
        CoverDBUtil.deleteByDownIdx(downIdx, true);
        if (oldCovers == null) {
            return;
        }
        for (CoverInfo cover : oldCovers) {
            if (cover.getImgFilePath() != null && !CoverDBUtil.hasStoredFile(false, cover.getImgFilePath())) {
                new File(cover.getImgFilePath()).delete();
            }
            if (cover.getAvatarFilePath() != null && !CoverDBUtil.hasStoredFile(true, cover.getAvatarFilePath())) {
                new File(cover.getAvatarFilePath()).delete();
            }
        }
    }

    private static boolean hasUsableCovers() {
        ArrayList<CoverInfo> covers = CoverDBUtil.getAllCoversSorted();
        if (covers != null) {
            for (CoverInfo cover : covers) {
                if (CoverUtils.isFileValid(cover.getImgFilePath()) && CoverUtils.isFileValid(cover.getAvatarFilePath())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * onDownloadFinished turns the cover on through scheduleCoverUpdate; the fetch counts as
     * running until it returns, so that call only sets the alarm.
     */
    private static void finishDownload(Context context, boolean success) {
        if (success) {
            PreferencesManager.getInstance().setCoverUpdateTime(context, System.currentTimeMillis());
        }
        CoverGetDialog.onDownloadFinished(success);
        downloading = false;
    }
}
