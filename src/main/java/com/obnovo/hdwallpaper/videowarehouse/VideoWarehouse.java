package com.obnovo.hdwallpaper.videowarehouse;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.obnovo.hdwallpaper.spirit.data.VideoBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;

/**
 * Singleton that groups MP4 videos from the media store into boxes, one per parent directory, plus
 * an "all" box at position 0.
 */
public class VideoWarehouse {

	/** Singleton instance */
	private static VideoWarehouse instance;

	/** Box ids by display position. */
	private Map<Integer, String> directoryIds = new HashMap<> ();
	private Map<String, VideoBox> videoBoxes = new HashMap<String, VideoBox>();
	private MediaContentObserver contentObserver = null;
	private List<StorageCallback> callbacks = new ArrayList<> ();
	private boolean loading = false;

	/**
	 * Singleton constructor.
	 */
	private VideoWarehouse() {}

	/**
	 * Clear all previously built video boxes.
	 */
	private void clearBoxes () {
		// clear boxes
		synchronized (directoryIds) {
			for (String key : videoBoxes.keySet()) {
				VideoBox box = videoBoxes.get(key);
				if (box != null) {
					box.clearPaths();
				}
			}
			videoBoxes.clear();
			directoryIds.clear();
		}
	}

	/**
	 * Register a storage callback.
	 */
	public void addStorageCallback (final StorageCallback callback) {
		if (callback == null) return;
		callbacks.add(callback);
	}

	public int getBoxCount () {
		return videoBoxes.size();
	}

	public boolean isLoading () { return loading; }

    /**
     * Reload videos on any changes in media store.
     */
	public void registerContentObserver (final Context context) {
		if (contentObserver != null) return;
		contentObserver = new MediaContentObserver (new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// A change that arrives while a load is running is dropped. The boxes are kept and
				// no reload follows.
				if (loading) return;

				// clear boxes
				clearBoxes();

				// notify listeners of the change
				for (StorageCallback callback : callbacks) {
					callback.onChanged();
				}

				// load videos
				loadVideos(context);
			}
		});
		context.getContentResolver().registerContentObserver (MediaStore.Video.Media.EXTERNAL_CONTENT_URI, false, contentObserver);
	}

	/**
	 * Return singleton instance.
	 */
	public synchronized static VideoWarehouse getInstance () {
		if (instance == null) {
			instance = new VideoWarehouse();
		}
		return instance;
	}

	/**
	 * Load all videos in storage.
	 */
	public synchronized void loadVideos (final Context context) {
		if (loading) return;

		loading = true;
		AsyncTask<Void,Void,Exception> task = new AsyncTask<Void,Void,Exception>() {
			@Override
			protected Exception doInBackground(Void... voids) {
				// Queries only when no boxes exist. On a change, the observer clears the boxes
				// first so that this reload queries again.
				if (videoBoxes.size() <= 0) {
					queryVideos(context);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Exception ex) {
				super.onPostExecute(ex);
				loading = false;
				// With no observer registered, the loaded boxes are discarded at once and no
				// callback is told. Results are kept only after start has been called.
				if (contentObserver == null) {
					clearBoxes();
				} else {
					for (StorageCallback callback : callbacks) {
						callback.onLoaded();
					}
				}
			}
		};
		task.execute();
	}

	private String buildPathKey (String path) {
		String[] parts = path.split ("/");
		StringBuffer buffer = new StringBuffer();
		// Joins every segment except the file name, each followed by "_". For example,
		// "/storage/emulated/0/DCIM/a.mp4" gives "_storage_emulated_0_DCIM_", so all files in one
		// directory share a box.
		for (int i = 0; i < parts.length - 1; ++i) {
			buffer.append(parts[i] + "_");
		}
		return buffer.toString();
	}

	/**
	 * Start watching the media store for video changes.
	 */
	public void start (Context context) {
		registerContentObserver(context);
	}

	/**
	 * Remove a storage callback.
	 */
	public void removeStorageCallback (final StorageCallback callback) {
		if (callback == null) return;
		callbacks.remove(callback);	
	}

	/**
	 * Query videos from local storage.
	 */
	private void queryVideos (final Context context) {
		Uri videoUri = android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		String[] projection = {
				MediaStore.Files.FileColumns.DATA,
				MediaStore.Files.FileColumns.DISPLAY_NAME,
				MediaStore.Files.FileColumns.MIME_TYPE,
				MediaStore.Video.VideoColumns.DURATION
		};
		// Newest first, so each directory's position follows where its newest video appears.
		Cursor cursor = context.getContentResolver ().query (videoUri, projection, null, null, "date_added desc");
		if (cursor == null) return;

		// build video boxes
		int pathIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
		int mimeTypeIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE);
		int durationIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION);
		Map<Integer, String> cachePositions = new HashMap<> ();
		Map<String, VideoBox> cacheBoxes = new HashMap<String, VideoBox> ();
		int positionCache = 0;
		VideoBox allBox = null;
		while (cursor.moveToNext()) {
			// path
			String path = cursor.getString(pathIndex);

			// mime type
			String mimeType = cursor.getString (mimeTypeIndex);

			// duration
			long duration = cursor.getLong (durationIndex);

			// if this is not a video
			if (!isVideoFile (mimeType, path)) continue;

			// if all video box is not created yet
			if (allBox == null) {
				// Created only after the first video passes the filter, so a result with no videos
				// leaves no boxes at all, not even this one.
				allBox = new VideoBox ("ALL_Device_Image", false);
				allBox.setSortKey("ALL");
				cacheBoxes.put(allBox.getId(), allBox);
				cachePositions.put(positionCache ++, allBox.getId());
			}

			// create or retrieve video box based on input video path
			String directoryName = getDirectoryName(path);
			String id = buildPathKey (path);
			VideoBox box = cacheBoxes.get(id);
			if (box == null) {
				Boolean isExternal = isExternalStorage(path);
				box = new VideoBox (id, isExternal);
				box.setSortKey(directoryName);
				cacheBoxes.put (box.getId(), box);
				// an internal "OGQ" folder is moved to position 1, right after the all box
				if (directoryName.equals("OGQ") && !isExternal) {
					// Every position except 0 moves up by one to free position 1. For example,
					// {0:all, 1:A, 2:B} becomes {0:all, 1:OGQ, 2:A, 3:B}.
					Map<Integer, String> old = new HashMap<> ();
					old.putAll(cachePositions);
					cachePositions.clear();
					for (Integer position  : old.keySet()) {
						if (position == 0) {
							cachePositions.put(position, old.get(position));
						} else {
							cachePositions.put(position+1, old.get(position));
						}
					}
					++ positionCache;
					old.clear();

					cachePositions.put(1, box.getId());
				} else {
					cachePositions.put(positionCache ++, box.getId());
				}
			}

			// add new tag to both all video box and the current video box
			allBox.addPath(path);
			allBox.addTimestamp(duration);
			box.addPath(path);
			box.addTimestamp(duration);
		}

		// update video boxes
		synchronized (directoryIds) {
			// Merged into the existing maps without clearing them. A fresh result relies on
			// clearBoxes having run first.
			directoryIds.putAll(cachePositions);
			videoBoxes.putAll(cacheBoxes);
		}

		// clear cache
		cacheBoxes.clear();
		cachePositions.clear();

		// close the cursor to release resource
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * Get video box from position.
	 */
	public VideoBox getVideoBoxAt (int pos) {
		// Positions run densely from 0, so the map size bounds the valid range. A negative
		// position finds no id and also returns null.
		synchronized (directoryIds) {
			if (directoryIds.size() <= pos) return null;
			return videoBoxes.get(directoryIds.get(pos));
		}
	}

	private String getDirectoryName (String fullName) {
		String[] parts = fullName.split ("/");
		// Records the path before indexing, so a crash on a path with no "/" still reports it.
		Crashlytics.setString("last_func", "VideoWarehouse::getDirectoryName() | fullName = " + fullName);
		// Returns the second-to-last segment, which is the parent directory name.
		return parts [parts.length - 2];
	}

	/**
	 * Retrieve video box based on input id.
	 */
	public VideoBox getVideoBox (String id) {
		return videoBoxes.get(id);
	}

	/**
	 * Check whether a file is video or not.
	 * @return {@code true} if file is video. {@code false} otherwise.
	 */
	private boolean isVideoFile (String mimeType, String path) {
		boolean video = false;
		try {
			// Both the MIME type and the file extension must be mp4. Any exception counts as not a
			// video.
			if (!TextUtils.isEmpty (mimeType) && (mimeType.equals("video/mp4")) && !TextUtils.isEmpty(path) && FilenameUtils.isExtension(path, "mp4")) {
				video = true;
			}
		} catch (Exception ex) {

		}
		return video;
	}

	private Boolean isExternalStorage (String path) {
		String parts[] = path.split("/");
		// Only paths under /storage/emulated count as internal. Everything else, including paths
		// shorter than three segments, counts as external.
		if (parts.length >= 3 && parts[1].equals("storage") && parts[2].equals("emulated")) {
			return false;
		}
		return true;
	}

	/**
	 * Content observer
	 */
	class MediaContentObserver extends ContentObserver {
		private Handler handler = null;

		public MediaContentObserver(Handler handler) {
			super (handler);
			this.handler = handler;
		}

		@Override
		public void onChange (boolean selfChange) {
			super.onChange(selfChange);
			if (handler == null) return;

			// Debounces changes: a burst of changes within one second collapses into a single
			// reload.
			handler.removeMessages(1);
			handler.sendEmptyMessageDelayed(1, 1000);
		}
	}

	public interface StorageCallback {
		void onChanged ();
		void onLoaded ();
	}
}
