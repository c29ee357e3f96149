/*
 * Builds and caches an index of device images grouped by parent directory, as MediaBox objects,
 * from a MediaStore query. scanMediaStore fills temporary maps and then merges them into
 * directoryIds (display position to box id) and mediaBoxes (box id to box) under a lock on
 * directoryIds, which the readers and clearCache also take. A content observer debounces
 * MediaStore changes, clears the cache, notifies StorageCallbacks and starts refreshInBackground.
 * When that finishes, it either notifies the callbacks again or clears the cache if the observer
 * was released in the meantime. saveState and restoreState persist both maps through a Parcel
 * written to a private file.
 */
package com.obnovo.hdwallpaper.imagewarehouse;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.obnovo.hdwallpaper.spirit.data.MediaBox;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;
import com.obnovo.hdwallpaper.system.AppLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;

/**
 * Process-wide singleton obtained through getInstance. The refreshing flag is set while a
 * background scan is pending, and it blocks both new scans and observer-triggered reloads.
 */
public class ImageWarehouse {
	private static ImageWarehouse instance = null;
	/**
	 * Maps a list position to a box id. Position 0 is the all-images box, and positions are handed
	 * out consecutively in scan order, which getBoxAt relies on. This map is also the lock object
	 * for both maps.
	 */
	private Map<Integer, String> directoryIds = new HashMap<Integer, String>(); // boxIds
	/**
	 * Keyed by MediaBox.getId(). Directory lookups in scanMediaStore use the getDirectoryKey
	 * value.
	 */
	private Map<String, MediaBox> mediaBoxes = new HashMap<String, MediaBox>();
	private MediaContentObserver contentObserver = null;
	private List<StorageCallback> callbacks = new ArrayList<StorageCallback>();
	private boolean refreshing = false;

	private ImageWarehouse() {
		// do nothing
	}

	private File getSaveFile(Context context) {
		return new File(context.getFilesDir(), "save_images.data");
	}

	/**
	 * Queries external images newest first and skips rows with an empty path or MIME type, as well
	 * as GIFs when isGif says so. The first accepted row creates the all-images box at position 0,
	 * and each new directory key creates a box at the next position. Every accepted path is added
	 * both to the all-images box and to its directory box.
	 */
	private void scanMediaStore(Context context) {
		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String[] projection = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE };

		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor = contentResolver.query(uri, projection, null, null, MediaStore.Images.Media.DATE_ADDED + " desc");

		// A null cursor leaves the cache unchanged.
		if (cursor == null) {
			return;
		}

		int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		int mimetypeIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE);

		String fullName = "";
		String mimeType = "";

		int dir_id = 0;

		String dir_key;
		MediaBox dir;
		MediaBox allImages = null;

		// Built without the lock, so readers are blocked only during the final putAll.
		Map<Integer, String> tempDirectoryIds = new HashMap<Integer, String>();
		Map<String, MediaBox> tempMediaBoxes = new HashMap<String, MediaBox>();

		while (cursor.moveToNext()) {
			fullName = cursor.getString(dataIndex);
			mimeType = cursor.getString(mimetypeIndex);

			if (!TextUtils.isEmpty(fullName) && !TextUtils.isEmpty(mimeType) && !isGif(context, mimeType)) {

				if (allImages == null) {
					allImages = new MediaBox("ALL_Device_Image", false);
					allImages.setSortKey("ALL");
					tempMediaBoxes.put(allImages.getId(), allImages);
					tempDirectoryIds.put(dir_id, allImages.getId());
					dir_id++;
				}

				// For /storage/emulated/0/DCIM/a.jpg the display name is DCIM and the key is
				// _storage_emulated_0_DCIM_.
				String toDisplayName = getDirectoryName(fullName);

				dir_key = getDirectoryKey(fullName);

				dir = tempMediaBoxes.get(dir_key);

				if (dir == null) {
					Boolean isRemove = isRemovableStorage(fullName);

					dir = new MediaBox(dir_key, isRemove);
					dir.setSortKey(toDisplayName);
					tempMediaBoxes.put(dir.getId(), dir);

					// The "OGQ" folder on internal storage is placed right after the all-images box
					if (toDisplayName.equals("OGQ") && !isRemove) {

						// Shifts every existing position except 0 up by one to free position 1.
						// With {0: all, 1: A, 2: B} and dir_id 3 the result is {0: all, 1: OGQ, 2:
						// A, 3: B}, and dir_id becomes 4, so positions stay consecutive.
						Map<Integer, String> tempIds = new HashMap<Integer, String>();
						tempIds.putAll(tempDirectoryIds);
						tempDirectoryIds.clear();

						for (int key : tempIds.keySet()) {
							if (key == 0) {
								tempDirectoryIds.put(key, tempIds.get(key));
							}
							else {
								tempDirectoryIds.put(key + 1, tempIds.get(key));
							}
						}

						dir_id++;
						tempIds.clear();
						tempDirectoryIds.put(1, dir.getId());
					}
					else {
						tempDirectoryIds.put(dir_id, dir.getId());
						dir_id++;
					}
				}
				allImages.addPath(fullName);
				dir.addPath(fullName);
			}
		}

		// putAll merges rather than replaces, so earlier entries are kept. refreshInBackground
		// only scans when mediaBoxes is empty.
		synchronized (directoryIds) {
			directoryIds.putAll(tempDirectoryIds);
			mediaBoxes.putAll(tempMediaBoxes);
		}

		tempMediaBoxes.clear();
		tempDirectoryIds.clear();

		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * Registers at most one observer. The anonymous Handler is created on the calling thread,
	 * which must have a Looper, and handleMessage runs on that thread.
	 */
	public void registerMediaObserver(final Context context) {
		if (contentObserver != null) {
			return;
		}
		contentObserver = new MediaContentObserver(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// A change that arrives during a scan is dropped, so the cache is not cleared
				// while the scan is filling it.
				if (refreshing) {
					return;
				}

				// Clears the cache before notifying, so callbacks see an empty warehouse. It then
				// rescans, because mediaBoxes is now empty.
				ImageWarehouse.this.clearCache();
				for (StorageCallback callback : callbacks) {
					callback.onStorageChanged();
				}
				ImageWarehouse.this.refreshInBackground(context);
			}
		});
		context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, contentObserver);
	}

	public void startObserving(final Context context) {
		registerMediaObserver(context);
	}

	/**
	 * Synchronized together with the refreshing check, so two callers cannot both start a task.
	 * The flag is reset in onPostExecute on the main thread.
	 */
	public synchronized void refreshInBackground(final Context context) {
		if (refreshing) {
			return;
		}
		refreshing = true;
		AsyncTask<Void, Void, Exception> refreshTask = new AsyncTask<Void, Void, Exception>() {

			@Override
			protected Exception doInBackground(Void... params) {
				// Skips the query when boxes are already loaded, for example after restoreState.
				// Only an empty cache is rescanned.
				if (mediaBoxes.size() <= 0) {
					scanMediaStore(context);
				}

				return null;
			}

			@Override
			protected void onPostExecute(Exception result) {
				super.onPostExecute(result);
				refreshing = false;
				// A null observer means release or unregisterMediaObserver ran during the scan, so
				// the fresh results are discarded instead of reported.
				if (contentObserver == null) {
					clearCache();
				}
				else {
					for (StorageCallback callback : callbacks) {
						callback.onRefreshFinished();
					}
				}
			}

		};
		refreshTask.execute();
	}

	/**
	 * Returns null when the file is missing or unreadable, and restoreState treats that as nothing
	 * to restore.
	 */
	public byte[] readSaveFile(Context context) {
		byte[] bytes = null;
		try {
			bytes = FileUtils.readFileToByteArray(getSaveFile(context));
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		return bytes;
	}

	public void unregisterMediaObserver(Context context) {
		if (contentObserver == null) {
			return;
		}

		context.getContentResolver().unregisterContentObserver(contentObserver);
		contentObserver = null;
	}

	public void addCallback(StorageCallback callback) {
		if (callback == null) {
			return;
		}

		callbacks.add(callback);
	}

	public synchronized static ImageWarehouse getInstance() {
		if (instance == null) {
			instance = new ImageWarehouse();
		}

		return instance;
	}

	/**
	 * Clears each box's paths before dropping the maps, while holding the same lock as the
	 * readers.
	 */
	private void clearCache() {
		synchronized (directoryIds) {
			for (String s : mediaBoxes.keySet()) {
				MediaBox box = mediaBoxes.get(s);
				if (box != null) {
					box.clearPaths();
				}
			}
			mediaBoxes.clear();
			directoryIds.clear();
		}
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	/**
	 * Marshals writeState's output and stores the bytes in the private save file, not in outState.
	 * outState only decides whether saving happens at all.
	 */
	public void saveState(Context context, Bundle outState) {
		if (outState == null) {
			return;
		}

		Parcel parcel = Parcel.obtain();

		writeState(parcel);

		byte[] bytes = parcel.marshall();
		parcel.recycle();

		writeSaveFile(context, bytes);
	}

	public void removeCallback(StorageCallback callback) {
		if (callback == null) {
			return;
		}
		callbacks.remove(callback);
	}

	/**
	 * When a scan is in flight the cache is left alone. The observer is now null, so onPostExecute
	 * clears the cache instead.
	 */
	public void release(Context context) {
		callbacks.clear();
		unregisterMediaObserver(context);
		if (!(refreshing)) {
			clearCache();
		}
	}

	public int getBoxCount() {
		return mediaBoxes.size();
	}

	/**
	 * Joins every path segment except the file name, each followed by an underscore. Distinct
	 * directories that share a name therefore get distinct keys: /sdcard/DCIM/x.jpg gives
	 * _sdcard_DCIM_.
	 */
	private String getDirectoryKey(String fullName) {
		String[] splitName = fullName.split("/");
		StringBuffer key = new StringBuffer();
		for (int i = 0; i < splitName.length - 1; i++) {
			key.append(splitName[i] + "_");
		}
		return key.toString();
	}

	/**
	 * Returns the segment just before the file name. Paths with fewer than two segments are logged
	 * first, and the Crashlytics key records the last path seen.
	 */
	private String getDirectoryName(String fullName) {
		String[] splitName = fullName.split("/");
		try {
			if (splitName == null) {
				AppLogger.getInstance().logInfo(AppLogger.TAG.UI, "DirectoryName : " + fullName);
			}
			else if (splitName != null && splitName.length < 2) {
				AppLogger.getInstance().logInfo(AppLogger.TAG.UI, "DirectoryName : " + fullName);
			}

		}
		catch (Exception e) {
		}
		Crashlytics.setString("last_func", "ImageWarehouse::getDirectoryName() | fullName = " + fullName);
		return splitName[splitName.length - 2];
	}

	/**
	 * Only paths that begin with /storage/emulated/ count as non-removable. Anything else,
	 * including shorter paths, is treated as removable.
	 */
	private Boolean isRemovableStorage(String fullName) {
		String[] splitName = fullName.split("/");
		boolean returnValue;

		if (splitName.length >= 3) {
			if (splitName[1].equals("storage") && splitName[2].equals("emulated")) {
				returnValue = false;
			}
			else {
				returnValue = true;
			}
		}
		else {
			returnValue = true;
		}

		return returnValue;
	}

	/**
	 * Looks a box up by position. An index at or beyond the number of positions yields null.
	 */
	public MediaBox getBoxAt(int index) {
		synchronized (directoryIds) {
			if (directoryIds.size() <= index) {
				return null;
			}

			return mediaBoxes.get(directoryIds.get(index));
		}
	}

	public MediaBox getBox(String id) {
		synchronized (directoryIds) {
			return mediaBoxes.get(id);
		}
	}

	/**
	 * A null bundle means a fresh start, so any stale save file is deleted. Otherwise the saved
	 * bytes are unmarshalled and handed to readState from position 0.
	 */
	public void restoreState(Context context, Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			FileUtils.deleteQuietly(getSaveFile(context));
			return;
		}

		byte[] bytes = readSaveFile(context);
		if (bytes == null) {
			return;
		}

		Parcel parcel = Parcel.obtain();
		parcel.unmarshall(bytes, 0, bytes.length);
		parcel.setDataPosition(0);

		readState(context, parcel);

		parcel.recycle();
	}

	/**
	 * Reads fields in writeState's order: the observer flag, then the position count and pairs,
	 * then the box count and pairs. A flag of 1 re-registers the observer. A count of -1, written
	 * during a refresh, skips both loops and leaves the maps as they are.
	 */
	void readState(Context context, Parcel state) {
		synchronized (directoryIds) {
			if (state.readInt() >= 1) {
				registerMediaObserver(context);
			}

			int count = state.readInt();
			if (count >= 0) {
				for (int i = 0; i < count; i++) {
					int index = state.readInt();
					String id = state.readString();
					directoryIds.put(index, id);
				}
			}

			// Every box is stored with its id, so the id count is used for the boxes as well
			if (state.readInt() >= 0) {
				for (int i = 0; i < count; i++) {
					String id = state.readString();
					MediaBox box = (MediaBox) state.readValue(MediaBox.class.getClassLoader());
					mediaBoxes.put(id, box);
				}
			}
		}
	}

	void writeState(Parcel state) {
		int intVal;

		if (contentObserver != null) {
			intVal = 1;
		}
		else {
			intVal = 0;
		}
		state.writeInt(intVal);

		// During a scan the maps are incomplete, so -1 counts are written instead of their
		// contents.
		if (refreshing) {
			state.writeInt(-1);
			state.writeInt(-1);
			return;
		}

		intVal = directoryIds.size();
		state.writeInt(intVal);

		if (intVal > 0) {
			for (int key : directoryIds.keySet()) {
				state.writeInt(key);
				state.writeString(directoryIds.get(key));
			}
		}

		intVal = mediaBoxes.size();
		state.writeInt(intVal);

		if (intVal > 0) {
			for (String key : mediaBoxes.keySet()) {
				state.writeString(key);
				state.writeValue(mediaBoxes.get(key));
			}
		}
	}

	/**
	 * Failures are only printed; a missing file then makes the next restoreState restore nothing.
	 */
	public void writeSaveFile(Context context, byte[] data) {
		try {
			FileUtils.writeByteArrayToFile(getSaveFile(context), data);
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	class MediaContentObserver extends ContentObserver {

		private Handler handler = null;

		public MediaContentObserver(Handler handler) {
			super(handler);
			this.handler = handler;
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);

			if (handler == null) {
				return;
			}

			// Coalesce bursts of changes into one delayed message
			handler.removeMessages(1);
			// Each change cancels the pending message and posts a new one, so the reload runs one
			// second after the last change in a burst.
			handler.sendEmptyMessageDelayed(1, 1000L);
		}
	}

	/**
	 * True only for image/gif when UrlFactory.isBetaServer returns false; otherwise GIFs stay in
	 * the index.
	 */
	private boolean isGif(Context context, String mimeType) {
		boolean result = false;
		if (mimeType != null && mimeType.equals("image/gif") && !UrlFactory.isBetaServer(context)) {
			result = true;
		}

		return result;
	}

	/**
	 * onStorageChanged fires after a media change has cleared the cache. onRefreshFinished fires
	 * on the main thread when a scan completes while the observer is still registered.
	 */
	public interface StorageCallback {
		public void onStorageChanged();

		public void onRefreshFinished();
	}
}
