/*
 * Drives two alarm-based broadcast actions. The daily notification action fetches a notification
 * payload, joins the first two background thumbnails side by side and posts a big-picture
 * notification when the first background differs from the last one shown. The unread-count action
 * sets or clears the launcher badge. Static methods schedule and cancel the alarms as
 * PendingIntents aimed at this receiver, with request code 0 for the daily alarm and 1 for the
 * badge alarm. Network work runs in AsyncTasks, and the notification path blocks on a Volley
 * RequestFuture and on Glide downloads in that worker thread.
 */
package com.obnovo.hdwallpaper.receiver;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.obnovo.commons.Log;
import com.obnovo.commons.request.volley.RequestManager;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.checker.NetSpeedChecker;
import com.obnovo.hdwallpaper.expression.ExpressionManager;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.data.Background;
import com.obnovo.hdwallpaper.spirit.data.Image;
import com.obnovo.hdwallpaper.spirit.data.Notification;
import com.obnovo.hdwallpaper.spirit.data.NotificationMessage;
import com.obnovo.hdwallpaper.spirit.data.User;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;

import java.io.File;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Random;

import me.leolin.shortcutbadger.ShortcutBadger;

public final class NotificationReceiver extends BroadcastReceiver {

    /**
     * Builds the same action, component and request code 0 as scheduleDailyNotification, so
     * AlarmManager.cancel matches the daily alarm's PendingIntent and removes it.
     */
    public static void cancelNotificationAlarm(Context context) {
        final Intent intent = new Intent(context, NotificationReceiver.class).setAction("com.obnovo.hdwallpaper.action.NOTIFICATION");
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Shared entry point for settings changes and boot: schedules a fresh daily alarm when the
     * use-notification setting is on, otherwise cancels it.
     */
    public static void refreshNotificationAlarm(final Context context) {
        if (PreferencesManager.getInstance().isUseNotification(context)) {
            scheduleDailyNotification(context);
        } else {
            NotificationReceiver.cancelNotificationAlarm(context);
        }
    }

    /**
     * Picks a random time tomorrow. Hour 0 to 6 plus 12 gives 12 to 18, so the latest time is
     * 18:59:59. For example, draws of 3, 45 and 10 give 15:45:10. DATE + 1 relies on the calendar
     * rolling over, so the 31st of a month becomes the 1st of the next. Rescheduling with the same
     * intent replaces the previous alarm.
     */
    public static void scheduleDailyNotification(Context context) {
        final GregorianCalendar now = new GregorianCalendar();
        final int hourSpan = 7;
        final int hour = new Random().nextInt(hourSpan);
        final int min = new Random().nextInt(60);
        final int sec = new Random().nextInt(60);
        // a random time between 12:00 and 18:59 tomorrow
        final long schedule = new GregorianCalendar(
                now.get(GregorianCalendar.YEAR),
                now.get(GregorianCalendar.MONTH),
                now.get(GregorianCalendar.DATE) + 1,
                hour + 12,
                min,
                sec).getTimeInMillis();

        // The chosen trigger time is stored through PreferencesManager.
        PreferencesManager.getInstance().setNotificationTime(context, schedule);

        final Intent intent = new Intent(context, NotificationReceiver.class).setAction("com.obnovo.hdwallpaper.action.NOTIFICATION");
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // RTC_WAKEUP wakes the device at the wall-clock time, and the alarm then repeats every 24
        // hours from that first trigger.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, schedule, AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * Request code 1 keeps this alarm separate from the daily one. Cancelling first and then
     * setting a one-shot alarm 2 seconds ahead means several calls within that window lead to a
     * single badge update.
     */
    public static void scheduleUnreadCountAlarm(Context context) {
        final Intent intent = new Intent(context, NotificationReceiver.class).setAction("com.obnovo.hdwallpaper.action.UNREAD_COUNT");
        final AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(pendingIntent);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 2000L, pendingIntent);
    }

    /**
     * Runs on an AsyncTask thread because future.get and the Glide downloads block. The flow is
     * fetch, compare the first background uuid with the stored one, build the merged thumbnail,
     * choose a message, then post.
     */
    private void fetchAndShowNotification(final Context context) {
        try {
            NetSpeedChecker.getInstance().reportEvent(context, "notification");

            RequestFuture<Notification> future = RequestFuture.newFuture();
            Requests.requestByGet(UrlFactory.notificationUrl(), Notification.class, future, future);
            // Blocks with no timeout. A request failure surfaces here as an exception and ends in
            // the catch below.
            Notification notification = future.get();

            NetSpeedChecker.getInstance().reportEventWithValue(context, "notification", notification);

            List<Background> backgroundList = notification.getBackgroundsList();
            // At least two backgrounds are needed because the thumbnail pair uses indices 0 and 1;
            // with fewer, no notification is shown.
            if (backgroundList != null && backgroundList.size() >= 2) {
                //check if the new pair is the pair we have already
                final String lastBackgroundUuid = PreferencesManager.getInstance().getLastBackground(context);
                final String currentBackgroundUuid = backgroundList.get(0).getUuid();
                // Only the first background's uuid is compared, so a payload whose first entry
                // matches the last shown one produces no notification.
                if (!lastBackgroundUuid.equals(currentBackgroundUuid)) {
                    //we have to show notification

                    //store last uuid that we used
                    PreferencesManager.getInstance().setLastBackground(context, currentBackgroundUuid);

                    final Bitmap mergedThumbnail = createThumbnailPair(context, backgroundList);
                    final String message = getNotificationMessage(context, notification);

                    //clear volley caches
                    RequestManager.getInstance().clearCache();

                    showNotification(context, mergedThumbnail, message);

                    // The merged bitmap is recycled once showNotification has posted it.
                    mergedThumbnail.recycle();
                }
            }
        } catch (Exception e) {
            // Any failure in the fetch, the thumbnails or posting is logged and this run ends
            // without a notification; the repeating alarm still fires the next day.
            Log.error(e);
        }
    }

    /**
     * Skipped when logged out. Otherwise it fetches the User with an authenticated GET to the URL
     * from changeUsernameUrl and sets the launcher badge from its unread counts.
     */
    private void updateBadgeCount(final Context context) {
        if (UserManager.getInstance().isLoggedOut()) return;

        Requests.requestByGetAuth(UrlFactory.changeUsernameUrl(), User.class,
                new Response.Listener<User>() {
                    @Override
                    public void onResponse(User user) {
                        if (user == null) return;

                        // For example, 2 unread activities and 3 unread messages give a badge of
                        // 5; a total of 0 removes the badge.
                        int unreadCount = user.getUnreadActivityCount() + user.getUnreadMessageCount();
                        if (unreadCount > 0) {
                            ShortcutBadger.applyCount(context, unreadCount);
                        } else {
                            ShortcutBadger.removeCount(context);
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Errors are ignored, so the badge keeps its previous count.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
    }

    /**
     * onReceive runs on the main thread, so the blocking fetch is moved into an AsyncTask.
     */
    private void fetchNotificationInBackground(final Context context) {
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                fetchAndShowNotification(context);
                return null;
            }
        }.execute();
    }

    /**
     * updateBadgeCount already answers through Volley callbacks; the AsyncTask only issues the
     * request off the main thread.
     */
    private void updateBadgeCountInBackground(final Context context) {
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                updateBadgeCount(context);
                return null;
            }
        }.execute();
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // A null intent or a missing or empty action is ignored.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }

        // Actions other than the two below fall through and do nothing.
        switch (intent.getAction()) {
            case "com.obnovo.hdwallpaper.action.NOTIFICATION": {
                fetchNotificationInBackground(context);
            }
            break;
            case "com.obnovo.hdwallpaper.action.UNREAD_COUNT": {
                updateBadgeCountInBackground(context);
            }
            break;
        }
    }

    /**
     * The canvas takes the first thumbnail's size with double the width. For example, 200x300
     * thumbnails give a 400x300 bitmap with the second drawn at x = 200; a larger second image is
     * cropped to that area. The finally block recycles both source bitmaps on success and on
     * failure, and a missing thumbnail throws to the caller's catch.
     */
    private Bitmap createThumbnailPair(final Context context, final List<Background> backgroundList) {
        final Bitmap thumbnail1 = loadThumbnail(context, backgroundList.get(0));
        final Bitmap thumbnail2 = loadThumbnail(context, backgroundList.get(1));

        try {
            if (thumbnail1 == null || thumbnail2 == null) {
                throw new IllegalStateException("thumbnail1 == null || thumbnail2 == null");
            }

            Bitmap mergedThumbnail = Bitmap.createBitmap(thumbnail1.getWidth() * 2, thumbnail1.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mergedThumbnail);
            canvas.drawBitmap(thumbnail1, thumbnail1.getWidth() * 0, 0, null);
            canvas.drawBitmap(thumbnail2, thumbnail1.getWidth() * 1, 0, null);

            return mergedThumbnail;
        } finally {
            if (thumbnail1 != null) thumbnail1.recycle();
            if (thumbnail2 != null) thumbnail2.recycle();
        }
    }

    /**
     * Downloads the full-size thumbnail file through Glide, blocking the calling thread, then
     * decodes it. Any exception, including a missing thumbnail, returns null.
     */
    private Bitmap loadThumbnail(final Context context, final Background background) {
        try {
            Image image = background.getThumbnail();
            // download the original-size image file
            File file = Glide.with(context).load(image.getUrl()).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        } catch (Exception e) {
            //nothing here
        }

        return null;
    }

    /**
     * Returns the first message whose condition ExpressionManager evaluates as true. If the list
     * is null, nothing matches, or an evaluation throws, the remaining messages are skipped and
     * the notification_new string is returned.
     */
    private String getNotificationMessage(final Context context, final Notification notification){
        try {
            List<NotificationMessage> messageList = notification.getNotificationMessagesList();
            for (NotificationMessage message : messageList) {
                if (ExpressionManager.getInstance().evaluateCondition(message.getCondition())) {
                    return message.getMessage();
                }
            }
        }
        catch (Exception e){
            // not important
        }

        return context.getString(R.string.notification_new);
    }

    /**
     * Posts the built notification, recycles the decoded launcher icon and records an analytics
     * event whose failure is swallowed.
     */
    private void showNotification(final Context context, final Bitmap mergedThumbnail, final String message) {
        final Bitmap launcherIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        final android.app.Notification openAppNotification = buildNotification(
                context,
                context.getString(R.string.app_name),
                message,
                R.drawable.ic_notification_grey,
                launcherIcon,
                mergedThumbnail);

        final NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 means each new daily notification replaces the previous one instead of
        // stacking.
        notificationManager.notify(0, openAppNotification);

        launcherIcon.recycle();

        try {
            AnalyticsManager.getInstance().sendNotification(context, "NEW_PushedNotification", null);
        } catch (Exception ignored) {

        }

    }

    /**
     * Uses the CHANNEL_ID_DEFAULT channel from Android O onward and the channel-less builder
     * before that. BigPictureStyle shows the merged thumbnail, with the message repeated as the
     * expanded summary.
     */
    private android.app.Notification buildNotification(final Context context, final String title, final String contentText, final int smallIcon, final Bitmap largeIcon, final Bitmap mergedThumbnail) {
        final NotificationCompat.Builder builder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(context, "CHANNEL_ID_DEFAULT");
        } else {
            builder = new NotificationCompat.Builder(context);
        }

        builder.setContentTitle(title)
                .setContentText(contentText)
                .setSmallIcon(smallIcon)
                .setLargeIcon(largeIcon);

        final android.app.Notification notification = new NotificationCompat.BigPictureStyle(builder)
                .setSummaryText(contentText)
                .bigPicture(mergedThumbnail)
                .build();

        //dismiss the notification when the user taps it
        notification.flags |= android.app.Notification.FLAG_AUTO_CANCEL;

        // Tapping sends createLaunchIntent. With request code 0 and flags 0, an existing matching
        // PendingIntent is reused as is.
        notification.contentIntent = PendingIntent.getActivity(context, 0, createLaunchIntent(context), 0);

        return notification;
    }

    /**
     * An ACTION_VIEW intent on the app's custom-scheme start URI, tagged with a from=notification
     * query and an extra marking the launch mode, so the handling activity can tell the launch
     * came from this notification.
     */
    private Intent createLaunchIntent(final Context context) {
        Uri uri = Uri.parse("bgh://start?from=notification");
        Intent intent  = new Intent(Intent.ACTION_VIEW, uri);
        intent.putExtra("NOTIFICATION_ACTION_MODE", "NEW");
        return intent;
    }
}
