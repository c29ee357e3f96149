/*
 * Turns push messages for a signed-in user into system notifications. onMessageReceived parses the
 * "notification" payload into a UserActivityType, drops unsupported types, bumps the unread
 * counter on the user held by UserManager, then hands off to notifyMessage or notifyActivity,
 * which run the building and posting on an AsyncTask. Depending on the merge preference and the
 * new count, it builds either one grouped notification under a fixed id or a detailed per-event
 * one; the detailed ones fetch avatars and previews with Glide, set a tap intent and, on Android N
 * and later, add a per-kind group summary. The paths also post BusGcm or BusChatEvent objects on
 * RxBus, and static helpers at the end cancel notifications and derive per-chat-room ids.
 */
package com.obnovo.hdwallpaper.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.RemoteInput;
import android.support.v4.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.fasterxml.jackson.databind.type.SimpleType;
import com.google.android.gms.gcm.GcmListenerService;
import com.obnovo.commons.DisplayManager;
import com.obnovo.commons.utils.BitmapUtils;
import com.obnovo.commons.utils.JsonUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.chat.BusChatEvent;
import com.obnovo.hdwallpaper.chat.ChatActivity;
import com.obnovo.hdwallpaper.receiver.DirectMessageReplyReceiver;
import com.obnovo.hdwallpaper.receiver.NotificationReceiver;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.data.ChatRoom;
import com.obnovo.hdwallpaper.spirit.data.User;
import com.obnovo.hdwallpaper.spirit.data.UserActivityType;
import com.obnovo.hdwallpaper.spirit.data.UserActivityTypeComment;
import com.obnovo.hdwallpaper.spirit.data.UserActivityTypeFollow;
import com.obnovo.hdwallpaper.spirit.data.UserActivityTypeGalleryComment;
import com.obnovo.hdwallpaper.spirit.data.UserActivityTypeGalleryLike;
import com.obnovo.hdwallpaper.spirit.data.UserActivityTypeGalleryMention;
import com.obnovo.hdwallpaper.spirit.data.UserActivityTypeLike;
import com.obnovo.hdwallpaper.spirit.data.UserActivityTypeMention;
import com.obnovo.hdwallpaper.spirit.data.UserActivityTypeMessage;
import com.obnovo.hdwallpaper.spirit.data.UserActivityTypeTagBestCreator;
import com.obnovo.hdwallpaper.spirit.data.UserActivityTypeTagChallenge;
import com.obnovo.hdwallpaper.spirit.data.UserActivityTypeToss;
import com.obnovo.hdwallpaper.spirit.data.UserActivityTypeTossReply;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;
import com.obnovo.hdwallpaper.system.RxBus;

import java.io.File;
import java.util.Locale;

import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Declares no fields; every piece of state it reads or changes lives in the UserManager and
 * PreferencesManager singletons, so the pooled AsyncTask threads share no instance data of this
 * service.
 */
public class NotificationListenerService
extends GcmListenerService
{

	/**
	 * Shows the single-event notification for one activity on the AsyncTask thread started by
	 * notifyActivity, where the called builders block on Glide downloads. It posts the BusGcm
	 * first, then picks a builder by runtime class in the order of this chain. Only the first six
	 * kinds also send a "Single" analytics event. A class that matches none of the branches still
	 * gets the bus event but no notification.
	 */
	private void showActivityNotification(UserActivityType activity)
	{
		BusGcm event = new BusGcm(activity);
		RxBus.getInstance()
						 .post(event);
		if (activity instanceof UserActivityTypeLike)
		{
			showLikeNotification((UserActivityTypeLike) activity);
			AnalyticsManager.getInstance()
											.sendNotification(getApplicationContext(),
																			  "LIKE_PushedNotification",
																			  "Single");
		}
		else if (activity instanceof UserActivityTypeComment)
		{
			showCommentNotification((UserActivityTypeComment) activity);
			AnalyticsManager.getInstance()
											.sendNotification(getApplicationContext(),
																			  "COMMENT_PushedNotification",
																			  "Single");
		}
		else if (activity instanceof UserActivityTypeMention)
		{
			showMentionNotification((UserActivityTypeMention) activity);
			AnalyticsManager.getInstance()
											.sendNotification(getApplicationContext(),
																			  "MENTION_PushedNotification",
																			  "Single");
		}
		else if (activity instanceof UserActivityTypeFollow)
		{
			showFollowNotification((UserActivityTypeFollow) activity);
			AnalyticsManager.getInstance()
											.sendNotification(getApplicationContext(),
																			  "FOLLOW_PushedNotification",
																			  "Single");
		}
		else if (activity instanceof UserActivityTypeToss)
		{
			showTossNotification((UserActivityTypeToss) activity);
			AnalyticsManager.getInstance()
											.sendNotification(getApplicationContext(),
																			  "TOSS_PushedNotification",
																			  "Single");
		}
		else if (activity instanceof UserActivityTypeTossReply)
		{
			showTossReplyNotification((UserActivityTypeTossReply) activity);
			AnalyticsManager.getInstance()
											.sendNotification(getApplicationContext(),
																			  "TOSS_REPLY_PushedNotification",
																			  "Single");
		}
		else if (activity instanceof UserActivityTypeGalleryLike)
		{
			// Gallery kinds send no analytics event, here or in the grouped path.
			showGalleryLikeNotification((UserActivityTypeGalleryLike) activity);
		}
		else if (activity instanceof UserActivityTypeGalleryComment)
		{
			showGalleryCommentNotification((UserActivityTypeGalleryComment) activity);
		}
		else if (activity instanceof UserActivityTypeGalleryMention)
		{
			showGalleryMentionNotification((UserActivityTypeGalleryMention) activity);
		}
		else if (activity instanceof UserActivityTypeTagBestCreator)
		{
			// Tag kinds also skip analytics, and their builders post no group summary.
			showTagBestCreatorNotification((UserActivityTypeTagBestCreator) activity);
		}
		else if (activity instanceof UserActivityTypeTagChallenge)
		{
			showTagChallengeNotification((UserActivityTypeTagChallenge) activity);
		}
	}

	/**
	 * @return The new unread activity or message count, 0 for other types.
	 */
	private int incrementUnreadCount(UserActivityType activity)
	{
		// Adds one to the matching counter on the current user and persists it. Nine activity
		// codes share the activity counter and "MSG" uses the message counter. Any other code,
		// such as "TBC" or "FAT" (which isSupportedType accepts), changes nothing and returns 0.
		// Example: with an unread activity count of 4, an "LB" push stores and returns 5. The
		// caller has already checked that the user is not null.
		int unreadCount = 0;
		User user = UserManager.getInstance()
													 .getUser();
		switch (activity.getType())
		{
			// activities
			case "LB":
			case "FU":
			case "TOSS":
			case "TOSS_REPLY":
			case "CIB":
			case "MIC":
			case "LOG":
			case "COG":
			case "MOG":
				unreadCount = user.getUnreadActivityCount() + 1;
				user.setUnreadActivityCount(unreadCount);
				// Persisted at once, so the new count is saved even if a later step of the
				// notification path throws.
				UserManager.getInstance()
									 .persist(this);
				break;
			// direct messages
			case "MSG":
				// Message pushes have their own counter; notifyMessage compares the returned value
				// with 1 to choose the grouped or per-room form.
				unreadCount = user.getUnreadMessageCount() + 1;
				user.setUnreadMessageCount(unreadCount);
				UserManager.getInstance()
									 .persist(this);
				break;
		}
		return unreadCount;
	}

	/**
	 * Entry point for each push. The steps run in a fixed order: drop the push when no user is
	 * signed in, parse the payload, drop types that isSupportedType rejects, schedule the
	 * unread-count alarm, bump the counter, then send "MSG" to notifyMessage and every other type
	 * to notifyActivity. Any exception, including a JSON parse failure, is printed and the push is
	 * ignored.
	 */
	@Override
	public void onMessageReceived(final String from, final Bundle data)
	{
		try
		{
			// Pushes that arrive with no signed-in user are dropped before parsing, so no counter
			// or alarm changes.
			if (UserManager.getInstance()
										 .getUser() == null)
			{
				return;
			}
			// If the "notification" key is missing, the read below either throws into the catch or
			// yields null and fails the null check; in both cases nothing is shown.
			final String notification = data.getString("notification");
			// Read once here and passed to the async work. The builders re-read the setting
			// themselves when they choose notification ids.
			final boolean isMerge = PreferencesManager.getInstance()
																								.isActivityNotificationMerge(this);
			// The cast to UserActivityTypeMessage and the instanceof chains further on rely on
			// this read producing the concrete subclass, not a plain UserActivityType.
			final UserActivityType activity =
							JsonUtils.INSTANCE.readValue(notification, SimpleType.constructUnsafe(UserActivityType.class));
			if (activity != null)
			{
				// ignore not supported notification
				if (!isSupportedType(activity))
				{
					return;
				}
				// Scheduled before the counter changes and only for supported types, so a rejected
				// push leaves both the alarm and the counters untouched.
				NotificationReceiver.scheduleUnreadCountAlarm(getApplicationContext());
				// The count includes this push. For example, a first unread message returns 1,
				// which keeps the notification in single form even with merging on.
				final int unreadCount = incrementUnreadCount(activity);
				switch (activity.getType())
				{
					case "MSG":
						// The cast expects every "MSG" payload to parse to
						// UserActivityTypeMessage; a ClassCastException lands in the catch below
						// and the push is dropped.
						notifyMessage((UserActivityTypeMessage) activity, unreadCount, isMerge);
						break;
					default:
						notifyActivity(activity, unreadCount, isMerge);
						break;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Sends the chat-room bus event and the analytics hit on the caller's thread, then builds the
	 * notification on an AsyncTask because the per-room path blocks on a Glide avatar download.
	 * Example: with merge on and unreadCount 3, showGroupedMessage is called with 3; with
	 * unreadCount 1, or with merge off, showMessageNotification builds the per-room notification
	 * with a reply action.
	 */
	public void notifyMessage(final UserActivityTypeMessage message,
														final int unreadCount,
														final boolean isMerge)
	{
		postChatRoomEvent(message.getChatRoom());
		AnalyticsManager.getInstance()
										.sendNotificationAction(getApplicationContext(),
																						"MSG");

		AsyncTask<Object, Object, Object> asyncTask = new AsyncTask<Object, Object, Object>()
		{

			@Override
			protected Object doInBackground(final Object... params)
			{
				if (unreadCount > 1 && isMerge)
				{
					showGroupedMessage(message, unreadCount);
				}
				else
				{
					showMessageNotification(message);
				}
				return null;
			}
		};

		// From Honeycomb on, plain execute() runs tasks one at a time on a shared serial queue;
		// the thread pool lets several pending notifications download in parallel. Older releases
		// fall back to execute().
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		else
		{
			asyncTask.execute();
		}
	}

	/**
	 * Same split as notifyMessage but for non-message activities, and with no bus event or
	 * analytics before the task, since showActivityNotification and showGroupedActivity send
	 * those. Example: with merge on and unreadCount 5, one grouped notification shows the number
	 * 5. A "TBC" or "FAT" push always arrives with unreadCount 0 and so always takes the single
	 * path.
	 */
	public void notifyActivity(final UserActivityType activity,
														 final int unreadCount,
														 final boolean isMerge)
	{
		AsyncTask<Object, Object, Object> asyncTask = new AsyncTask<Object, Object, Object>()
		{

			@Override
			protected Object doInBackground(final Object... params)
			{
				if (unreadCount > 1 && isMerge)
				{
					showGroupedActivity(activity, unreadCount);
				}
				else
				{
					showActivityNotification(activity);
				}
				return null;
			}
		};

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		else
		{
			asyncTask.execute();
		}
	}

	/**
	 * Checks whether the activity's type is one that gets a notification.
	 *
	 * @return If activity is supported.
	 */
	private boolean isSupportedType(UserActivityType activity)
	{
		// Twelve codes pass: the nine counted as activities, "MSG", and "TBC" and "FAT", which are
		// shown but not counted. Any other code returns false, and onMessageReceived drops the
		// push before it touches counters or alarms. A null type throws from the string switch and
		// is caught in onMessageReceived.
		switch (activity.getType())
		{
			case "LB":
			case "FU":
			case "TOSS":
			case "TOSS_REPLY":
			case "CIB":
			case "MIC":
			case "MSG":
			case "LOG":
			case "COG":
			case "MOG":
			case "TBC":
			case "FAT":
				return true;
		}
		return false;
	}

	/**
	 * Shows grouped activity notifications.
	 *
	 * @param activity
	 * 		The activity that was received.
	 * @param unreadCount
	 * 		Total number of unread activity.
	 */
	private void showGroupedActivity(UserActivityType activity, int unreadCount)
	{
		// Re-read on the background thread. Without a user there is no username for the tap link,
		// so nothing is posted and no bus event is sent.
		User user = UserManager.getInstance().getUser();
		if (user == null)
		{
			return;
		}
		// The bus event goes out for every grouped push, so listeners still get each activity even
		// though the tray shows only a count.
		BusGcm event = new BusGcm(activity);
		RxBus.getInstance().post(event);
		// 1. log the notification to analytics.
		if (activity instanceof UserActivityTypeLike)
		{
			// Analytics here use "Multiple" where showActivityNotification uses "Single" for the
			// same kinds, which keeps the two paths apart.
			AnalyticsManager.getInstance().sendNotification( getApplicationContext(),
							"LIKE_PushedNotification", "Multiple" );
		}
		else if (activity instanceof UserActivityTypeComment)
		{
			AnalyticsManager.getInstance().sendNotification( getApplicationContext(),
							"COMMENT_PushedNotification", "Multiple" );
		}
		else if (activity instanceof UserActivityTypeMention)
		{
			AnalyticsManager.getInstance().sendNotification( getApplicationContext(),
							"MENTION_PushedNotification", "Multiple" );
		}
		else if (activity instanceof UserActivityTypeFollow)
		{
			AnalyticsManager.getInstance().sendNotification( getApplicationContext(),
							"FOLLOW_PushedNotification", "Multiple" );
		}
		else if (activity instanceof UserActivityTypeToss)
		{
			AnalyticsManager.getInstance().sendNotification( getApplicationContext(),
							"TOSS_PushedNotification", "Multiple" );
		}
		else if (activity instanceof UserActivityTypeTossReply)
		{
			AnalyticsManager.getInstance().sendNotification( getApplicationContext(),
							"TOSS_REPLY_PushedNotification", "Multiple" );
		}
		else if (activity instanceof UserActivityTypeGalleryLike)
		{
			// gallery notifications are not logged
		}
		else if (activity instanceof UserActivityTypeGalleryComment)
		{
		}
		else if (activity instanceof UserActivityTypeGalleryMention)
		{
		}
		// 2. post notification
		String title = getString(R.string.notification_title);
		// Example: with unreadCount 7, the format receives 7 as its argument, and setNumber below
		// also carries 7.
		String msg = String.format(getString(R.string.notification_multiple_msg), unreadCount);
		String username = user.getUsername();
		try
		{
			Uri.Builder builder = new Uri.Builder();
			Uri uri = builder.scheme("bgh")
											 .authority("userinfo")
											 .appendQueryParameter("username", username)
											 .appendQueryParameter("screen", "activity")
											 .appendQueryParameter("from", "gcm")
											 .build();
			Intent urlIntent = new Intent(Intent.ACTION_VIEW, uri);
			// GROUP marks the tap as coming from the merged notification, using the same extra
			// that single notifications set to their own kind.
			urlIntent.putExtra("NOTIFICATION_ACTION_MODE", "GROUP");
			NotificationCompat.Builder nb = createChannelBuilder("CHANNEL_ID_ACTIVITY");
			nb.setColor(ContextCompat.getColor(this, R.color.notification_background));

			nb.setSmallIcon(R.drawable.ic_notification)
							 .setNumber(unreadCount)
							 .setContentTitle(title)
							 .setContentText(msg);

			// postNotification re-reads the merge setting. With it still on, the fixed id 2019
			// makes this notification replace the previous grouped one instead of adding another.
			postNotification(urlIntent, nb);
		}
		catch (Exception e)
		{
			// Any failure here drops the notification silently; the counter and the bus event were
			// already updated.
			return;
		}

	}

	/**
	 * Channels exist only from Android O. Below it, the one-argument builder is used and the
	 * channel id is not applied. Callers pass one of three ids: activity, message or default.
	 */
	private NotificationCompat.Builder createChannelBuilder(String channelId)
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new NotificationCompat.Builder(this, channelId) : new NotificationCompat.Builder(this);
	}

	/**
	 * Builds the detailed notification for one direct message: the avatar as large icon, the chat
	 * text in a BigTextStyle and, on N and later, an inline reply action. Runs on the AsyncTask
	 * thread because the Glide get() call blocks until the avatar file is downloaded.
	 */
	private void showMessageNotification(final UserActivityTypeMessage message)
	{
		BusGcm event = new BusGcm(message);
		RxBus.getInstance()
						 .post(event);
		// Re-read here only to pick the id; notifyMessage already made the choice between single
		// and grouped form.
		final boolean isMerge = PreferencesManager.getInstance()
																							.isActivityNotificationMerge(this);
		final String title = getString(R.string.notification_title);
		final String iconUrl = message.getSender()
																	.getAvatar()
																	.getUrl();
		final String contentTitle = "@" + message.getSender()
																						 .getUsername() + " " + getString(R.string.notification_new_message);
		final String contentMessage = message.getChatRoom()
																				 .getLastChat()
																				 .getContent();
		final String chatRoomId = message.getChatRoom()
																		 .getChatRoomId();
		// The id decides which notification this one replaces. Merged: the fixed 2019, the same
		// value postNotification uses for merged activities, so the two share one slot. Not
		// merged: computeHash of the room id, so each chat room keeps one notification that newer
		// messages from that room replace.
		final int notificationId = isMerge ? 2019 : computeHash(chatRoomId);
		try
		{
			// The 40dp size is used to request the download and again to decode and scale the
			// bitmap, so the icon is bounded to the same size whatever the source image is.
			int smallSize = DisplayManager.getInstance()
																		.dpToPxInt(getApplicationContext(), 40.0F);
			File file = Glide.with(this)
											 .load(iconUrl)
											 .downloadOnly(smallSize, smallSize)
											 .get();
			Bitmap largeIcon = BitmapUtils.decodeFile(file, null, smallSize, smallSize);
			largeIcon = BitmapUtils.scaleBitmap(largeIcon, smallSize, smallSize, true);

			// Key for the string that's delivered in the action's intent.
			String replyLabel = getResources().getString(R.string.action_reply);
			// The receiver has to read the typed reply out of the RemoteInput results under this
			// same key.
			RemoteInput.Builder builder = new RemoteInput.Builder("KEY_MESSAGE_REPLY");
			builder.setLabel(replyLabel);
			RemoteInput remoteInput = builder.build();

			// The request code is the notification id, so each room, or the single merged slot,
			// gets its own PendingIntent. FLAG_UPDATE_CURRENT refreshes the room id and
			// notification id extras when that PendingIntent already exists. Both extras tell the
			// receiver which room and which notification the reply belongs to.
			PendingIntent replyPendingIntent = PendingIntent.getBroadcast(this,
																														notificationId,
																														new Intent(this, DirectMessageReplyReceiver.class)
																																.setAction(
																																		"com.obnovo.hdwallpaper.action.DIRECT_REPLY")
																																.putExtra("KEY_CHATROOM_ID",
																																					chatRoomId)
																																.putExtra("KEY_NOTIFICATION_ID",
																																					notificationId),
																														PendingIntent.FLAG_UPDATE_CURRENT);

			NotificationCompat.Action.Builder actionBuilder =
							new NotificationCompat.Action.Builder(R.drawable.ic_message_white,
																										getString(R.string.action_reply),
																										replyPendingIntent);
			actionBuilder.addRemoteInput(remoteInput);
			NotificationCompat.Action ansewerAction = actionBuilder.build();
			// Tapping opens ChatActivity on this message's room. postNotificationWithId wraps this
			// intent with the same request code as the reply intent.
			Intent urlIntent =
							new Intent(ChatActivity.createIntent(this, message.getChatRoom(), "MODE_CHAT_WITH_ROOM", true, false));
			// Inline reply through RemoteInput is available in the notification shade from Android
			// N. Older releases get the same content, with no action and with the one-argument
			// builder.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			{
				postNotificationWithId(urlIntent, notificationId, createChannelBuilder("CHANNEL_ID_MESSAGE")
						.setStyle(new NotificationCompat.BigTextStyle().bigText(contentMessage))
						.setLargeIcon(largeIcon)
						.setSmallIcon(R.drawable.ic_notification)
						.addAction(ansewerAction)
						.setContentTitle(title)
						.setContentText(contentTitle));
			}
			else
			{
				NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
				NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle()
								.bigText(contentMessage);
				postNotificationWithId(urlIntent, notificationId, notificationBuilder
						.setStyle(style)
						.setLargeIcon(largeIcon)
						.setSmallIcon(R.drawable.ic_notification)
						.setContentTitle(title)
						.setContentText(contentTitle));
			}
		}
		catch (Exception e)
		{
			// A download, decode or intent error drops the message notification. The bus event and
			// analytics from notifyMessage have already gone out.
			return;
		}
	}

	//show the message notification accumulated
	private void showGroupedMessage(final UserActivityTypeMessage message,
																	final int unreadCount)
	{
		// Posts one summary for several unread messages. The bus event still carries the newest
		// message, although the tray shows only a count.
		BusGcm event = new BusGcm(message);
		RxBus.getInstance()
						 .post(event);
		final boolean isMerge = PreferencesManager.getInstance()
																							.isActivityNotificationMerge(this);
		final String title = getString(R.string.notification_title);
		final String contentTitle = String.format(getString(R.string.notification_multiple_new_message),
																							unreadCount);
		final String chatRoomId = message.getChatRoom()
																		 .getChatRoomId();
		// notifyMessage calls this only when merging was on, so the id is normally the shared
		// 2019, and this summary replaces the earlier per-room or grouped notification in that
		// slot. The hash branch applies only if the setting changed after notifyMessage read it.
		final int notificationId = isMerge ? 2019 : computeHash(chatRoomId);
		try
		{
			// Opens the chat room list instead of one room, because the count can cover messages
			// from several rooms. KEY_PUSH marks the launch as coming from a push.
			Intent urlIntent = new Intent(this, ChatActivity.class).putExtra("KEY_MODE",
																																			 "MODE_CHAT_ROOM_LIST")
																														 .putExtra("KEY_PUSH", true);
			NotificationCompat.Builder nb = createChannelBuilder("CHANNEL_ID_MESSAGE");
			nb.setColor(ContextCompat.getColor(this, R.color.notification_background));

			nb.setSmallIcon(R.drawable.ic_notification)
							 .setNumber(unreadCount)
							 .setContentTitle(title)
							 .setContentText(contentTitle);
			postNotificationWithId(urlIntent, notificationId, nb);
		}
		catch (Exception e)
		{
			return;
		}
	}

	/**
	 * Builds a picture notification for a like. The liked background's preview is the big picture,
	 * the sender's avatar is the icon, and the tap link comes from the background's data url. On N
	 * and later, a group summary under the fixed id 1 bundles the notifications that share
	 * KEY_GROUP_LIKE.
	 */
	private void showLikeNotification(final UserActivityTypeLike like)
	{
		String title = getString(R.string.notification_title);
		String imageUrl = like.getBackground()
													.getPreview()
													.getUrl();
		String iconUrl = like.getSender()
												 .getAvatar()
												 .getUrl();
		String activityUrl = like.getBackground()
														 .getDataUrl();
		String username = like.getSender()
													.getUsername();
		// Formatted with Locale.US, unlike the getString(id, args) calls in the other builders,
		// which format with the resources' configured locale.
		String message = String.format(Locale.US, getString(R.string.notification_liked), username);

		try
		{
			int smallSize = DisplayManager.getInstance()
																		.dpToPxInt(getApplicationContext(), 40.0F);
			// The preview is fetched at 360dp, nine times the 40dp icon size, for the expanded
			// picture.
			int largeSize = DisplayManager.getInstance()
																		.dpToPxInt(getApplicationContext(),
																							 360.0F);
			// Both downloads block in turn on this background thread. If either fails, it throws
			// into the catch and no like notification is shown.
			File bigPictureFile = Glide.with(getApplicationContext())
																 .load(imageUrl)
																 .downloadOnly(largeSize, largeSize)
																 .get();
			File file = Glide.with(getApplicationContext())
											 .load(iconUrl)
											 .downloadOnly(smallSize, smallSize)
											 .get();
			Bitmap bigPicture = BitmapUtils.decodeFile(bigPictureFile, null, largeSize, largeSize);
			Bitmap largeIcon = BitmapUtils.decodeFile(file, null, smallSize, smallSize);
			largeIcon = BitmapUtils.scaleBitmap(largeIcon, smallSize, smallSize, true);

			Intent urlIntent = buildOpenIntent(activityUrl, "LIKE");
			NotificationCompat.Builder nb = createChannelBuilder("CHANNEL_ID_ACTIVITY");

			// Every like notification uses KEY_GROUP_LIKE, so the summary posted below can
			// collapse them on N and later.
			nb.setGroup("KEY_GROUP_LIKE")
							 .setStyle(buildBigPictureStyle(title, message, largeIcon, bigPicture))
							 .setLargeIcon(largeIcon)
							 .setSmallIcon(R.drawable.ic_notification)
							 .setGroup("KEY_GROUP_LIKE")
							 .setNumber(1)
							 .setContentTitle(title)
							 .setContentText(message);

			// postNotification picks the id: 2019 when merged; otherwise the current time cast to
			// int, which keeps the low 32 bits and gives each like its own slot.
			postNotification(urlIntent, nb);

			// Group summaries apply from N on. The summary has only a subtext and an icon, and
			// posting it again under the same id 1 updates it instead of adding a second one.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			{
				Notification notification = createChannelBuilder("CHANNEL_ID_ACTIVITY")
								.setSubText(getString(R.string.notification_new_like))
								.setSmallIcon(R.drawable.ic_notification)
								.setGroup("KEY_GROUP_LIKE")
								.setGroupSummary(true)
								.setAutoCancel(true)
								.build();
				NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
				// group summary notification
				notificationManager.notify(1, notification);
			}
		}
		catch (Exception e)
		{
			return;
		}
	}

	/**
	 * Comment notification with the comment summary as expanded text. Only the sender's avatar is
	 * downloaded, and the tap opens the commented background through buildOpenIntent with mode
	 * COMMENT.
	 */
	private void showCommentNotification(final UserActivityTypeComment comment)
	{
		String title = getString(R.string.notification_title);
		String iconUrl = comment.getSender()
														.getAvatar()
														.getUrl();
		String activityUrl = comment.getBackground()
																.getDataUrl();
		String username = comment.getSender()
														 .getUsername();
		String commentSummary = comment.getComment()
																	 .getSummary();
		String message = getString(R.string.notification_commented, username, commentSummary);

		try
		{
			int smallSize = DisplayManager.getInstance()
																		.dpToPxInt(getApplicationContext(), 40.0F);
			File file = Glide.with(getApplicationContext())
											 .load(iconUrl)
											 .downloadOnly(smallSize, smallSize)
											 .get();
			Bitmap largeIcon = BitmapUtils.decodeFile(file, null, smallSize, smallSize);
			largeIcon = BitmapUtils.scaleBitmap(largeIcon, smallSize, smallSize, true);

			Intent urlIntent =
							buildOpenIntent(activityUrl, "COMMENT");
			NotificationCompat.Builder nb = createChannelBuilder("CHANNEL_ID_ACTIVITY");

			nb.setGroup("KEY_GROUP_COMMENT")
							 .setStyle(new NotificationCompat.BigTextStyle().bigText(commentSummary))
							 .setLargeIcon(largeIcon)
							 .setSmallIcon(R.drawable.ic_notification)
							 .setNumber(1)
							 .setContentTitle(title)
							 .setContentText(message);

			postNotification(urlIntent, nb);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			{
				// Summary ids are fixed per kind: 1 like, 2 comment, 3 mention, 4 follow, 5 toss,
				// 6 toss reply, 8 gallery like, 9 gallery comment, 16 gallery mention. A new kind
				// needs an id that is not used by these or by the merged slot 2019.
				Notification notification = createChannelBuilder("CHANNEL_ID_ACTIVITY")
								.setSubText(getString(R.string.notification_new_comment))
								.setSmallIcon(R.drawable.ic_notification)
								.setGroup("KEY_GROUP_COMMENT")
								.setGroupSummary(true)
								.setAutoCancel(true)
								.build();
				NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
				// group summary notification
				notificationManager.notify(2, notification);
			}
		}
		catch (Exception e)
		{
			return;
		}
	}

	/**
	 * Same layout as the comment builder, but under KEY_GROUP_MENTION, with summary id 3 and mode
	 * MENTION.
	 */
	private void showMentionNotification(final UserActivityTypeMention mention)
	{
		String title = getString(R.string.notification_title);
		String iconUrl = mention.getSender()
														.getAvatar()
														.getUrl();
		String activityUrl = mention.getBackground()
																.getDataUrl();
		String username = mention.getSender()
														 .getUsername();
		String commentSummary = mention.getComment()
																	 .getSummary();
		String message = getString(R.string.notification_mentioned, username, commentSummary);

		try
		{
			int smallSize = DisplayManager.getInstance()
																		.dpToPxInt(getApplicationContext(), 40.0F);
			File file = Glide.with(getApplicationContext())
											 .load(iconUrl)
											 .downloadOnly(smallSize, smallSize)
											 .get();
			Bitmap largeIcon = BitmapUtils.decodeFile(file, null, smallSize, smallSize);
			largeIcon = BitmapUtils.scaleBitmap(largeIcon, smallSize, smallSize, true);

			Intent urlIntent =
							buildOpenIntent(activityUrl, "MENTION");
			NotificationCompat.Builder nb = createChannelBuilder("CHANNEL_ID_ACTIVITY");

			nb.setGroup("KEY_GROUP_MENTION")
							 .setStyle(new NotificationCompat.BigTextStyle().bigText(commentSummary))
							 .setLargeIcon(largeIcon)
							 .setSmallIcon(R.drawable.ic_notification)
							 .setNumber(1)
							 .setContentTitle(title)
							 .setContentText(message);

			postNotification(urlIntent, nb);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			{
				Notification notification = createChannelBuilder("CHANNEL_ID_ACTIVITY")
								.setSubText(getString(R.string.notification_new_mention))
								.setSmallIcon(R.drawable.ic_notification)
								.setGroup("KEY_GROUP_MENTION")
								.setGroupSummary(true)
								.setAutoCancel(true)
								.build();
				NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
				// group summary notification
				notificationManager.notify(3, notification);
			}
		}
		catch (Exception e)
		{
			return;
		}
	}

	/**
	 * Follow notification with no expanded style and no big picture. The link points to the
	 * follower's profile, not to content.
	 */
	private void showFollowNotification(final UserActivityTypeFollow follow)
	{
		String title = getString(R.string.notification_title);
		String iconUrl = follow.getSender()
													 .getAvatar()
													 .getUrl();
		String username = follow.getSender()
														.getUsername();
		String message = getString(R.string.notification_followed, username);

		try
		{
			int smallSize = DisplayManager.getInstance()
																		.dpToPxInt(getApplicationContext(), 40.0F);
			File file = Glide.with(getApplicationContext())
											 .load(iconUrl)
											 .downloadOnly(smallSize, smallSize)
											 .get();
			Bitmap largeIcon = BitmapUtils.decodeFile(file, null, smallSize, smallSize);
			largeIcon = BitmapUtils.scaleBitmap(largeIcon, smallSize, smallSize, true);

			Uri.Builder builder = new Uri.Builder();
			// Unlike the grouped activity link, this userinfo link has no screen parameter, only
			// username and from=gcm.
			Uri uri = builder.scheme("bgh")
											 .authority("userinfo")
											 .appendQueryParameter("username", username)
											 .appendQueryParameter("from", "gcm")
											 .build();
			Intent urlIntent = new Intent(Intent.ACTION_VIEW, uri);
			urlIntent.putExtra("NOTIFICATION_ACTION_MODE",
												 "FOLLOW");
			NotificationCompat.Builder nb = createChannelBuilder("CHANNEL_ID_ACTIVITY");

			nb.setGroup("KEY_GROUP_FOLLOW")
							 .setLargeIcon(largeIcon)
							 .setSmallIcon(R.drawable.ic_notification)
							 .setNumber(1)
							 .setContentTitle(title)
							 .setContentText(message);

			postNotification(urlIntent, nb);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			{
				Notification notification = createChannelBuilder("CHANNEL_ID_ACTIVITY")
								.setSubText(getString(R.string.notification_new_follow))
								.setSmallIcon(R.drawable.ic_notification)
								.setGroup("KEY_GROUP_FOLLOW")
								.setGroupSummary(true)
								.setAutoCancel(true)
								.build();
				NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
				// group summary notification
				notificationManager.notify(4, notification);
			}
		}
		catch (Exception e)
		{
			return;
		}

	}

	private void showTossNotification(final UserActivityTypeToss toss)
	{
		String title = getString(R.string.notification_title);
		String iconUrl = toss.getSender()
												 .getAvatar()
												 .getUrl();
		String imageUrl = toss.getTossPush()
													.getThumbnail();
		String username = toss.getSender()
													.getUsername();
		String tossId = toss.getTossPush()
												.getId();
		String message = getString(R.string.notification_toss, username);

		try
		{
			int smallSize = DisplayManager.getInstance()
																		.dpToPxInt(getApplicationContext(), 40.0F);
			int largeSize = DisplayManager.getInstance()
																		.dpToPxInt(getApplicationContext(),
																							 360.0F);
			// Icon and thumbnail are fetched in the reverse order of the like builder. The result
			// is the same, because both must succeed before anything is posted.
			File file = Glide.with(getApplicationContext())
											 .load(iconUrl)
											 .downloadOnly(smallSize, smallSize)
											 .get();
			File bigPictureFile = Glide.with(getApplicationContext())
																 .load(imageUrl)
																 .downloadOnly(largeSize, largeSize)
																 .get();
			Bitmap largeIcon = BitmapUtils.decodeFile(file, null, smallSize, smallSize);
			Bitmap bigPicture =
							BitmapUtils.decodeFile(bigPictureFile, null, largeSize, largeSize);
			largeIcon = BitmapUtils.scaleBitmap(largeIcon, smallSize, smallSize, true);

			final Intent urlIntent = buildTossIntent(tossId, "TOSS");
			NotificationCompat.Builder nb = createChannelBuilder("CHANNEL_ID_ACTIVITY");

			nb.setStyle(buildBigPictureStyle(title, message, largeIcon, bigPicture))
							 .setLargeIcon(largeIcon)
							 .setSmallIcon(R.drawable.ic_notification)
							 .setNumber(1)
							 .setGroup("KEY_GROUP_TOSS")
							 .setContentTitle(title)
							 .setContentText(message);

			postNotification(urlIntent, nb);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			{
				Notification notification = createChannelBuilder("CHANNEL_ID_ACTIVITY")
								.setGroup("KEY_GROUP_TOSS")
								.setSubText(getString(R.string.notification_new_toss))
								.setSmallIcon(R.drawable.ic_notification)
								.setGroupSummary(true)
								.setAutoCancel(true)
								.build();
				NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
				// group summary notification
				notificationManager.notify(5, notification);
			}
		}
		catch (Exception e)
		{
			return;
		}
	}

	/**
	 * Mirrors the toss builder but reads the reply payload and uses KEY_GROUP_TOSS_REPLY and
	 * summary id 6.
	 */
	private void showTossReplyNotification(final UserActivityTypeTossReply tossReply)
	{
		String title = getString(R.string.notification_title);
		String iconUrl = tossReply.getSender()
														 .getAvatar()
														 .getUrl();
		String imageUrl = tossReply.getTossReplyPush()
															 .getThumbnail();
		String username = tossReply.getSender()
															 .getUsername();
		String tossId = tossReply.getTossReplyPush()
														 .getId();
		String message = getString(R.string.notification_toss_reply, username);
		try
		{
			int smallSize = DisplayManager.getInstance()
																		.dpToPxInt(getApplicationContext(), 40.0F);
			int largeSize = DisplayManager.getInstance()
																		.dpToPxInt(getApplicationContext(),
																							 360.0F);
			File file = Glide.with(getApplicationContext())
											 .load(iconUrl)
											 .downloadOnly(smallSize, smallSize)
											 .get();
			File bigPictureFile = Glide.with(getApplicationContext())
																 .load(imageUrl)
																 .downloadOnly(largeSize, largeSize)
																 .get();
			Bitmap largeIcon = BitmapUtils.decodeFile(file, null, smallSize, smallSize);
			Bitmap bigPicture =
							BitmapUtils.decodeFile(bigPictureFile, null, largeSize, largeSize);
			largeIcon = BitmapUtils.scaleBitmap(largeIcon, smallSize, smallSize, true);
			Intent urlIntent =
							buildTossReplyIntent(tossId, "TOSS_REPLY");
			NotificationCompat.Builder nb = createChannelBuilder("CHANNEL_ID_ACTIVITY");

			nb.setStyle(buildBigPictureStyle(title, message, largeIcon, bigPicture))
							 .setLargeIcon(largeIcon)
							 .setSmallIcon(R.drawable.ic_notification)
							 .setNumber(1)
							 .setGroup("KEY_GROUP_TOSS_REPLY")
							 .setContentTitle(title)
							 .setContentText(message);

			postNotification(urlIntent, nb);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			{
				Notification notification = createChannelBuilder("CHANNEL_ID_ACTIVITY")
								.setSubText(getString(R.string.notification_new_toss_reply))
								.setSmallIcon(R.drawable.ic_notification)
								.setGroup("KEY_GROUP_TOSS_REPLY")
								.setGroupSummary(true)
								.setAutoCancel(true)
								.build();
				NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
				// group summary notification
				notificationManager.notify(6, notification);
			}
		}
		catch (Exception e)
		{
			return;
		}
	}

	private void showGalleryLikeNotification(final UserActivityTypeGalleryLike like)
	{
		String title = getString(R.string.notification_title);
		String iconUrl = like.getSender()
												 .getAvatar()
												 .getUrl();
		String imageUrl = like.getGallery()
												  .getCoverUrl();
		String username = like.getSender()
													.getUsername();
		String galleryId = like.getGallery()
														 .getId();
		String message = getString(R.string.notification_gallery_like, username);

		try
		{
			int smallSize = DisplayManager.getInstance()
																		.dpToPxInt(getApplicationContext(), 40.0F);
			int largeSize = DisplayManager.getInstance()
																		.dpToPxInt(getApplicationContext(),
																							 360.0F);
			File file = Glide.with(getApplicationContext())
											 .load(iconUrl)
											 .downloadOnly(smallSize, smallSize)
											 .get();
			File bigPictureFile = Glide.with(getApplicationContext())
																 .load(imageUrl)
																 .downloadOnly(largeSize, largeSize)
																 .get();
			Bitmap largeIcon = BitmapUtils.decodeFile(file, null, smallSize, smallSize);
			Bitmap bigPicture =
							BitmapUtils.decodeFile(bigPictureFile, null, largeSize, largeSize);
			largeIcon = BitmapUtils.scaleBitmap(largeIcon, smallSize, smallSize, true);
			Uri.Builder builder = new Uri.Builder();
			Uri uri = builder.scheme("bgh")
											 .authority("galleries")
											 .appendPath(galleryId)
											 .appendQueryParameter("from", "gcm")
											 .build();
			Intent urlIntent = new Intent(Intent.ACTION_VIEW, uri);
			urlIntent.putExtra("NOTIFICATION_ACTION_MODE",
												 "GALLERY_LIKE");
			NotificationCompat.Builder nb = createChannelBuilder("CHANNEL_ID_ACTIVITY");

			nb.setStyle(buildBigPictureStyle(title, message, largeIcon, bigPicture))
							 .setLargeIcon(largeIcon)
							 .setSmallIcon(R.drawable.ic_notification)
							 .setNumber(1)
							 .setGroup("KEY_GROUP_GALLERY_LIKE")
							 .setContentTitle(title)
							 .setContentText(message);

			postNotification(urlIntent, nb);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			{
				Notification notification = createChannelBuilder("CHANNEL_ID_ACTIVITY")
								.setSubText(getString(R.string.notification_new_gallery_like))
								.setSmallIcon(R.drawable.ic_notification)
								.setGroup("KEY_GROUP_GALLERY_LIKE")
								.setGroupSummary(true)
								.setAutoCancel(true)
								.build();
				NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
				// group summary notification
				notificationManager.notify(8, notification);
			}
		}
		catch (Exception e)
		{
			return;
		}
	}

	/**
	 * Same shape as the comment builder but links to the gallery. Its group summary reuses the
	 * plain comment subtext, under its own group key and id 9.
	 */
	private void showGalleryCommentNotification(final UserActivityTypeGalleryComment comment)
	{
		String title = getString(R.string.notification_title);
		String iconUrl = comment.getSender()
														.getAvatar()
														.getUrl();
		String username = comment.getSender()
														 .getUsername();
		String galleryId = comment.getGallery()
															.getId();
		String commentSummary = comment.getComment()
																	 .getSummary();
		String message = getString(R.string.notification_gallery_comment, username, commentSummary);

		try
		{
			int smallSize = DisplayManager.getInstance()
																		.dpToPxInt(getApplicationContext(), 40.0F);
			File file = Glide.with(getApplicationContext())
											 .load(iconUrl)
											 .downloadOnly(smallSize, smallSize)
											 .get();
			Bitmap largeIcon = BitmapUtils.decodeFile(file, null, smallSize, smallSize);
			largeIcon = BitmapUtils.scaleBitmap(largeIcon, smallSize, smallSize, true);

			Uri.Builder builder = new Uri.Builder();
			Uri uri = builder.scheme("bgh")
											 .authority("galleries")
											 .appendPath(galleryId)
											 .appendQueryParameter("from", "gcm")
											 .build();
			Intent urlIntent = new Intent(Intent.ACTION_VIEW, uri);
			urlIntent.putExtra("NOTIFICATION_ACTION_MODE",
												 "GALLERY_COMMENT");
			NotificationCompat.Builder nb = createChannelBuilder("CHANNEL_ID_ACTIVITY");

			nb.setGroup("KEY_GROUP_GALLERY_COMMENT")
							 .setStyle(new NotificationCompat.BigTextStyle().bigText(commentSummary))
							 .setLargeIcon(largeIcon)
							 .setSmallIcon(R.drawable.ic_notification)
							 .setNumber(1)
							 .setContentTitle(title)
							 .setContentText(message);

			postNotification(urlIntent, nb);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			{
				Notification notification = createChannelBuilder("CHANNEL_ID_ACTIVITY")
								.setSubText(getString(R.string.notification_new_comment))
								.setSmallIcon(R.drawable.ic_notification)
								.setGroup("KEY_GROUP_GALLERY_COMMENT")
								.setGroupSummary(true)
								.setAutoCancel(true)
								.build();
				NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
				// group summary notification
				notificationManager.notify(9, notification);
			}
		}
		catch (Exception e)
		{
			return;
		}
	}

	/**
	 * Reuses the mention strings for the message and the subtext. Summary id 16 and group
	 * KEY_GROUP_GALLERY_MENTION keep it apart from mentions on backgrounds.
	 */
	private void showGalleryMentionNotification(final UserActivityTypeGalleryMention mention)
	{
		String title = getString(R.string.notification_title);
		String iconUrl = mention.getSender()
														.getAvatar()
														.getUrl();
		String galleryId = mention.getGallery()
															.getId();
		String username = mention.getSender()
														 .getUsername();
		String commentSummary = mention.getComment()
																	 .getSummary();
		String message = getString(R.string.notification_mentioned, username, commentSummary);

		try
		{
			int smallSize = DisplayManager.getInstance()
																		.dpToPxInt(getApplicationContext(), 40.0F);
			File file = Glide.with(getApplicationContext())
											 .load(iconUrl)
											 .downloadOnly(smallSize, smallSize)
											 .get();
			Bitmap largeIcon = BitmapUtils.decodeFile(file, null, smallSize, smallSize);
			largeIcon = BitmapUtils.scaleBitmap(largeIcon, smallSize, smallSize, true);

			Uri.Builder builder = new Uri.Builder();
			Uri uri = builder.scheme("bgh")
											 .authority("galleries")
											 .appendPath(galleryId)
											 .appendQueryParameter("from", "gcm")
											 .build();
			Intent urlIntent = new Intent(Intent.ACTION_VIEW, uri);
			urlIntent.putExtra("NOTIFICATION_ACTION_MODE",
												 "GALLERY_MENTION");
			NotificationCompat.Builder nb = createChannelBuilder("CHANNEL_ID_ACTIVITY");

			nb.setGroup("KEY_GROUP_GALLERY_MENTION")
							 .setStyle(new NotificationCompat.BigTextStyle().bigText(commentSummary))
							 .setLargeIcon(largeIcon)
							 .setSmallIcon(R.drawable.ic_notification)
							 .setNumber(1)
							 .setContentTitle(title)
							 .setContentText(message);

			postNotification(urlIntent, nb);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			{
				Notification notification = createChannelBuilder("CHANNEL_ID_ACTIVITY")
								.setSubText(getString(R.string.notification_new_mention))
								.setSmallIcon(R.drawable.ic_notification)
								.setGroup("KEY_GROUP_GALLERY_MENTION")
								.setGroupSummary(true)
								.setAutoCancel(true)
								.build();
				NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
				// group summary notification
				notificationManager.notify(16, notification);
			}
		}
		catch (Exception e)
		{
			return;
		}
	}

	private void showTagBestCreatorNotification(final UserActivityTypeTagBestCreator bestCreator)
	{
		String title = getString(R.string.notification_title);
		String tag = bestCreator.getTagName();
		String iconUrl = bestCreator.getThumbnail();
		String message = getString(R.string.notification_tag_best_creator, tag);
		try
		{
			int smallSize = DisplayManager.getInstance()
																		.dpToPxInt(getApplicationContext(), 40.0F);
			File file = Glide.with(getApplicationContext())
											 .load(iconUrl)
											 .downloadOnly(smallSize, smallSize)
											 .get();
			Bitmap largeIcon = BitmapUtils.decodeFile(file, null, smallSize, smallSize);
			largeIcon = BitmapUtils.scaleBitmap(largeIcon, smallSize, smallSize, true);
			Uri.Builder builder = new Uri.Builder();
			Uri uri = builder.scheme("bgh")
											 .authority("tag")
											 .appendPath(tag)
											 .appendQueryParameter("from", "gcm")
											 .build();
			Intent urlIntent = new Intent(Intent.ACTION_VIEW, uri);
			urlIntent.putExtra("NOTIFICATION_ACTION_MODE",
												 "TAG_BEST_CREATOR");
			NotificationCompat.Builder nb = createChannelBuilder("CHANNEL_ID_DEFAULT");

			nb.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
							 .setLargeIcon(largeIcon)
							 .setSmallIcon(R.drawable.ic_notification)
							 .setNumber(1)
							 .setContentTitle(title)
							 .setContentText(message);

			postNotification(urlIntent, nb);
		}
		catch (Exception ignored)
		{
		}
	}

	/**
	 * The only builder that downloads nothing: fixed title and body strings, no image, and a link
	 * to the profile tab in tag mode.
	 */
	private void showTagChallengeNotification(final UserActivityTypeTagChallenge challenge)
	{
		String title = getString(R.string.notification_tag_challenge_title);
		String message = getString(R.string.notification_tag_challenge_content);
		try
		{
			Uri.Builder builder = new Uri.Builder();
			Uri uri = builder.scheme("bgh")
											 .authority("tab")
											 .appendQueryParameter("name", "profile")
											 .appendQueryParameter("mode", "tag")
											 .appendQueryParameter("from", "gcm")
											 .build();
			Intent urlIntent = new Intent(Intent.ACTION_VIEW, uri);
			urlIntent.putExtra("NOTIFICATION_ACTION_MODE",
												 "TAG_CHALLENGE");
			NotificationCompat.Builder nb = createChannelBuilder("CHANNEL_ID_DEFAULT");

			nb.setSmallIcon(R.drawable.ic_notification)
							 .setNumber(1)
							 .setContentTitle(title)
							 .setContentText(message);

			postNotification(urlIntent, nb);
		}
		catch (Exception e)
		{
			return;
		}

	}

	/**
	 * Wraps the toss link from UrlFactory in a VIEW intent tagged with the caller's mode, the same
	 * extra the bgh links carry.
	 */
	private Intent buildTossIntent(String id, final String mode)
	{
		Uri uri = UrlFactory.tossUri(id, "notification");
		Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);
		webIntent.putExtra("NOTIFICATION_ACTION_MODE", mode);
		return webIntent;
	}

	/**
	 * Same as buildTossIntent but uses the toss reply link from UrlFactory.
	 */
	private Intent buildTossReplyIntent(String id, final String mode)
	{
		Uri uri = UrlFactory.tossReplyUri(id, "notification");
		Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);
		webIntent.putExtra("NOTIFICATION_ACTION_MODE", mode);
		return webIntent;
	}

	private Intent buildOpenIntent(String activityUrl, String mode)
	{
		// turn the web url into an in-app "bgh://" url marked as coming from gcm
		activityUrl = activityUrl.replaceFirst("^http://|^https://", "bgh://") + "&from=gcm";
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activityUrl));
		intent.putExtra("NOTIFICATION_ACTION_MODE", mode);
		return intent;
	}

	/**
	 * Expanded form for picture notifications: the big picture fills the body, the avatar shows as
	 * the expanded large icon, and the message becomes the summary line under the picture.
	 */
	private NotificationCompat.BigPictureStyle buildBigPictureStyle(String title,
																																 String message,
																																 Bitmap largeIcon,
																																 Bitmap bigImage)
	{
		return new NotificationCompat.BigPictureStyle().bigLargeIcon(largeIcon)
																									 .bigPicture(bigImage)
																									 .setSummaryText(message)
																									 .setBigContentTitle(title);

	}

	/**
	 * Posts the notification, opening the given intent when tapped.
	 *
	 * @param urlIntent
	 * 		The activity's url to redirect to.
	 */
	private void postNotification(Intent urlIntent, final NotificationCompat.Builder nb)
	{
		// Merged: the fixed id 2019, so each new activity replaces the previous one. Otherwise the
		// millisecond clock is cast to int, keeping its low 32 bits, which can be negative; calls
		// made in different milliseconds get different ids, so the notifications stack.
		final int notificationId = PreferencesManager.getInstance()
																								 .isActivityNotificationMerge(this)
						? 2019 : (int) System.currentTimeMillis();

		// The request code equals the notification id. With FLAG_UPDATE_CURRENT, a PendingIntent
		// that matches an existing one (same code and equal intent) updates that one's extras
		// instead of creating a second one.
		PendingIntent contentIntent = PendingIntent.getActivity(this,
																														notificationId,
																														urlIntent,
																														PendingIntent.FLAG_UPDATE_CURRENT);
		// When isActivityNotificationOff returns true, the notification is still posted, only
		// without the default sound. Both branches set auto-cancel and the tap intent.
		if (!PreferencesManager.getInstance()
													 .isActivityNotificationOff(this))
		{
			Uri defaultSoundUri =
							RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			nb.setAutoCancel(true)
				.setSound(defaultSoundUri)
				.setContentIntent(contentIntent);
		}
		else
		{
			nb.setAutoCancel(true)
				.setContentIntent(contentIntent);
		}
		NotificationManager notificationManager =
						(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// build() is called last, so the auto-cancel, sound and tap intent set just above are part
		// of the notification.
		notificationManager.notify(notificationId, nb.build());
	}

	/**
	 * Posts the notification under the given id, opening the given intent when tapped.
	 *
	 * @param urlIntent
	 * 		The activity's url to redirect to.
	 * @param notificationId
	 * 		The notificationId of the activity
	 */
	private void postNotificationWithId(Intent urlIntent,
																			final int notificationId,
																			final NotificationCompat.Builder nb)
	{

		// Same flow as postNotification, but the caller chooses the id. The message paths use it
		// so that a room's notification, or the merged slot, is replaced instead of stacked.
		PendingIntent contentIntent = PendingIntent.getActivity(this,
																														notificationId,
																														urlIntent,
																														PendingIntent.FLAG_UPDATE_CURRENT);

		if (!PreferencesManager.getInstance()
													 .isActivityNotificationOff(this))
		{
			Uri defaultSoundUri =
							RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			nb.setAutoCancel(true)
				.setSound(defaultSoundUri)
				.setContentIntent(contentIntent);
		}
		else
		{
			nb.setAutoCancel(true)
				.setContentIntent(contentIntent);
		}
		NotificationManager notificationManager =
						(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(notificationId, nb.build());
	}

	private void postChatRoomEvent(ChatRoom chatRoom)
	{
		// Posted before the async task starts, so listeners get the chat room even if building the
		// notification fails later.
		BusChatEvent event = new BusChatEvent(chatRoom);
		event.setType(16);
		RxBus.getInstance()
						 .post(event);
	}

	/**
	 * Cancels all notifications of the app.
	 *
	 * @param context
	 * 		The activity/service context.
	 */
	public static void cancelAllNotifications(Context context)
	{
		// A null context is ignored instead of throwing.
		if (context == null)
		{
			return;
		}
		NotificationManager notificationManager =
						(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// cancelAll removes every notification this app posted, including group summaries and
		// message notifications.
		notificationManager.cancelAll();
	}

	/**
	 * Cancels specific notification by notification id.
	 *
	 * @param context
	 * 		The activity/service context.
	 * @param notificationId
	 * 		Notification id.
	 */
	public static void cancelNotification(Context context, int notificationId)
	{
		if (context == null)
		{
			return;
		}
		// With merging on, the ids in use are known (2019 or a fixed summary id). With it off, the
		// ids are timestamps or room hashes that this class stores nowhere, and that is the case
		// where everything is cleared.
		boolean isMerge =
						PreferencesManager.getInstance()
															.isActivityNotificationMerge(context);
		NotificationManager notificationManager =
						(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// when merged only the given notification is cancelled, otherwise all of them
		if (isMerge)
		{
			notificationManager.cancel(notificationId);
		}
		else
		{
			notificationManager.cancelAll();
		}
	}

	/**
	 * Compute hash code of the chatroom to create uniquely identifiable numeric id
	 *
	 * @param stringData
	 * 		Chat room id
	 * @return Hash code
	 */
	public static int computeHash(String stringData)
	{
		// With HashCodeBuilder's default seed 17 and multiplier 37, one append gives 17 * 37 +
		// stringData.hashCode(), that is 629 plus the string's hash, wrapping on int overflow; a
		// null id adds nothing and yields 629. Equal room ids always map to the same notification
		// id, while different ids can still collide.
		return new HashCodeBuilder().append(stringData)
																.toHashCode();
	}

}
