/*
 * Rotates the device wallpaper through a saved list of images, keeping the list, rotation type,
 * current index and limit in PreferencesManager so they survive restarts. One shared instance
 * comes from getInstance, which reloads the stored list when rotation is on and refreshes the
 * Context on each call. setWallpapers records each image's size, saves the list, applies the first
 * image at once, then starts MultiWallService for type 0 or stops it for timed types.
 * updateWallpaper sets the next image on a background task and then schedules an alarm whose
 * broadcast reaches MultiWallEventReceiver, which calls updateWallpaper again. stop clears the
 * stored state, the service and the alarm.
 */
package com.obnovo.hdwallpaper.multiwallpaper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.obnovo.commons.utils.BitmapUtils;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiWall {

    /**
     * Created by the first getInstance call and reused afterwards.
     */
    private static MultiWall instance;
    /**
     * Replaced on every getInstance call; while it is null, setWallpapers returns without doing
     * anything.
     */
    private Context context = null;
    /**
     * In-memory rotation list, loaded from the stored JSON in the constructor or rebuilt by
     * saveWallpapers; images that fail to decode are never added.
     */
    private List<MyWallpaper> wallpapers = new ArrayList<>();
    /**
     * True while a wallpaper change is running, so an overlapping updateWallpaper call (for
     * example screen-off during an alarm change) is dropped until onPostExecute clears it.
     */
    private boolean updating = false;

    private MultiWall(Context context) {
        if (PreferencesManager.getInstance().isMultiWallpaper(context)) {
            String data = PreferencesManager.getInstance().getMultiWallpaperData(context);
            // With no stored data the list stays empty and nextWallpaper returns null.
            if (TextUtils.isEmpty(data)) return;
            try {
                JSONArray array = new JSONArray(data);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    wallpapers.add(new MyWallpaper(object.getString("url"), object.getInt("w"), object.getInt("h")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same component, action and request code every time, so the intent built here matches the
     * scheduled one and cancel can find it; FLAG_CANCEL_CURRENT replaces any existing one.
     */
    private PendingIntent getTimeEventIntent() {
        Intent intent = new Intent(context, MultiWallEventReceiver.class);
        intent.setPackage(context.getPackageName());
        intent.setAction("com.obnovo.hdwallpaper.multiwallpaper.TYPE_TIME_EVENT");
        return PendingIntent.getBroadcast(context, 2018, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Returns the entry at the stored index and stores the following index, wrapping to 0 at the
     * stored limit. Example with limit 3: stored 2 returns item 2 and stores 0. If the stored
     * index is past the list size, item 0 is returned and the limit is reset to the list size.
     */
    private MyWallpaper nextWallpaper() {
        if (wallpapers != null && wallpapers.size() > 0) {
            final int nextWallpaperIndex = PreferencesManager.getInstance().getMultiWallpaperIndex(context);
            int newIndex = nextWallpaperIndex + 1;
            if (newIndex >= PreferencesManager.getInstance().getMultiWallpaperLimit(context)) newIndex = 0;
            PreferencesManager.getInstance().setMultiWallpaperIndex(context, newIndex);

            int selectedIndex = nextWallpaperIndex;
            if (nextWallpaperIndex >= wallpapers.size()) {
                selectedIndex = 0;
                PreferencesManager.getInstance().setMultiWallpaperLimit(context, wallpapers.size());
            }
            return wallpapers.get(selectedIndex);
        }
        return null;
    }

    // Type 1 changes at 7:00, 12:00 and 18:00; type 2 once a day at 7:00.
    private void scheduleNextAlarm() {
        // Type 0 (service mode) and -1 (stopped) schedule nothing.
        int type = PreferencesManager.getInstance().getMultiWallpaperType(context);
        if (type != 1 && type != 2) return;

        final GregorianCalendar calendar = new GregorianCalendar();
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        final GregorianCalendar event = new GregorianCalendar();
        event.setTimeInMillis(calendar.getTimeInMillis());
        // Example for type 1: at 12:30 the event is 18:00 today, at 19:15 it is 7:00 tomorrow; at
        // exactly 7:00 the hour is not below 7, so the next change is 12:00.
        if (type == 1) {
            if (hour < 7) hour = 7;
            else if (hour < 12) hour = 12;
            else if (hour < 18) hour = 18;
            else {
                hour = 7;
                day++;
            }
        } else if (type == 2) {
            if (hour < 7) hour = 7;
            else {
                hour = 7;
                day++;
            }
        }
        // A day past the year's end is normalised by the lenient calendar into the next year.
        event.set(Calendar.DAY_OF_YEAR, day);
        event.set(Calendar.HOUR_OF_DAY, hour);
        event.set(Calendar.MINUTE, 0);
        event.set(Calendar.SECOND, 0);
        final long newEventInMillis = event.getTimeInMillis();

        PendingIntent intent = getTimeEventIntent();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Drops any earlier alarm for this intent so only the new time stays pending; RTC_WAKEUP
        // fires at wall-clock time even when the device is asleep.
        alarmManager.cancel(intent);
        alarmManager.set(AlarmManager.RTC_WAKEUP, newEventInMillis, intent);
    }

    private void cancelAlarm() {
        PendingIntent intent = getTimeEventIntent();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(intent);
    }

    public void stop() {
        // Resets to the values that start and the receiver treat as off, so nothing resumes after
        // a restart.
        PreferencesManager.getInstance().setMultiWallpaper(context, false);
        PreferencesManager.getInstance().setMultiWallpaperType(context, -1);
        PreferencesManager.getInstance().setMultiWallpaperIndex(context, 0);
        PreferencesManager.getInstance().setMultiWallpaperLimit(context, 0);
        PreferencesManager.getInstance().setMultiWallpaperData(context, null);
        context.stopService(new Intent(context, MultiWallService.class));
        cancelAlarm();
    }

    /**
     * Resumes rotation from stored settings; type 0 runs the service (from Android O it must be
     * started as a foreground service), other types rely on the alarm.
     */
    public void start() {
        if (!PreferencesManager.getInstance().isMultiWallpaper(context)) return;
        if (PreferencesManager.getInstance().getMultiWallpaperType(context) == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(new Intent(context, MultiWallService.class));
            } else {
                context.startService(new Intent(context, MultiWallService.class));
            }
        } else {
            scheduleNextAlarm();
        }
    }

    /**
     * Synchronized so concurrent callers get one instance; the context is updated each call so
     * later work uses the latest caller's context.
     */
    public static synchronized MultiWall getInstance(Context context) {
        if (instance == null) {
            instance = new MultiWall(context);
        }
        instance.setContext(context);
        return instance;
    }

    private void setContext(Context context) {
        this.context = context;
    }

    public void setWallpapers(List<String> wallpapers, int type) {
        if (context == null) return;
        // A null or empty list leaves the previous setup untouched.
        if (wallpapers != null && wallpapers.size() > 0) {
            PreferencesManager.getInstance().setMultiWallpaper(context, true);
            PreferencesManager.getInstance().setMultiWallpaperType(context, type);
            // Index reset and list saved before updateWallpaper, which reads the new list and
            // limit to pick the first image.
            PreferencesManager.getInstance().setMultiWallpaperIndex(context, 0);
            saveWallpapers(wallpapers);
            updateWallpaper();

            Intent intent = new Intent(context, MultiWallService.class);
            // Type 0 uses the service and has no alarm; timed types stop the service, and their
            // alarm is scheduled when the first update finishes.
            if (type == 0) {
                context.startService(intent);
                cancelAlarm();
            } else
                context.stopService(intent);
        }
    }

    public synchronized void updateWallpaper() {
        if (!PreferencesManager.getInstance().isMultiWallpaper(context)) {
            return;
        }
        if (updating) return;
        updating = true;
        // Picks the image and advances the stored index on the calling thread, before the task
        // starts.
        final MyWallpaper wallpaper = nextWallpaper();
        new AsyncTask<MyWallpaper, String, String>() {
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Runs on the main thread even when setting failed, since doInBackground logs
                // every exception, so the flag is cleared and the next alarm is still scheduled.
                updating = false;
                scheduleNextAlarm();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(MyWallpaper... params) {
                try {
                    final InputStream wallpaperInput = openWallpaperStream(params[0]);
                    // A null stream (no entry, missing file or failed decode) leaves the wallpaper
                    // unchanged.
                    if (wallpaperInput != null) {
                        try {
                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
                            wallpaperManager.setStream(wallpaperInput);
                        } finally {
                            wallpaperInput.close();
                        }
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute(wallpaper);
    }

    private void saveWallpapers(List<String> paths) {
        wallpapers.clear();
        final JSONArray array = new JSONArray();
        for (String s : paths) {
            // Decodes the full image only to read its size; undecodable paths are skipped and not
            // stored.
            final Bitmap bitmap = BitmapFactory.decodeFile(s);
            if (bitmap == null) continue;
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            if (w <= 0 || h <= 0) continue;
            wallpapers.add(new MyWallpaper(s, w, h));
            try {
                final JSONObject object = new JSONObject();
                object.put("url", s);
                object.put("w", w);
                object.put("h", h);
                array.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The limit equals the count of accepted images and bounds the index wrap in
        // nextWallpaper.
        PreferencesManager.getInstance().setMultiWallpaperLimit(context, wallpapers.size());
        // When no image is accepted, the previously stored JSON is kept.
        if (wallpapers.size() > 0) {
            PreferencesManager.getInstance().setMultiWallpaperData(context, array.toString());
        }
    }

    private URL buildFileUrl(String filePath) {
        final String[] arr = filePath.split("/");
        try {
            return new URL("file://" + context.getFilesDir() + "/multi_screen/" + arr[arr.length - 1]);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return null;
    }

    private InputStream openWallpaperStream(MyWallpaper wallpaper) throws IOException {
        if (wallpaper == null) return null;
        // Entries starting with "http" are read from that local folder, not the network.
        if (wallpaper.url.startsWith("http")) {
            return buildFileUrl(wallpaper.url).openStream();
        } else {
            final File file = new File(wallpaper.url);
            if (!file.isFile()) return null;
            // The decoded bitmap is re-encoded as JPEG at quality 100 into memory, so setStream
            // gets a stream; it is recycled after compress because the bytes are already copied
            // out.
            final Bitmap bitmap = BitmapUtils.decodeFile(file, Bitmap.Config.ARGB_8888, -1, wallpaper.height);
            if (bitmap == null) return null;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            bitmap.recycle();
            return new ByteArrayInputStream(out.toByteArray());
        }
    }

    /**
     * url holds a file path or an http-prefixed address; width and height come from decoding when
     * the list is saved and are stored as "w" and "h".
     */
    class MyWallpaper {
        public String url;
        public int width;
        public int height;

        public MyWallpaper(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }
    }
}
