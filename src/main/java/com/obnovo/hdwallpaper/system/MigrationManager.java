/*
 * Moves legacy favorites into the current favorites store once. Migration is needed while the
 * legacy backgrounds directory exists and has no ".migrated" marker file. startMigrationIfNeeded
 * then opens MigrationActivity, which is expected to call runMigration. runMigration works on an
 * AsyncTask: it fetches current records for the legacy ids in blocking batches of 100, saves them,
 * deletes the legacy cache and writes the marker. Progress goes to the Handler as message what
 * values from 0 to 100, an error is sent with what = -1, and getResult decodes either one.
 */
package com.obnovo.hdwallpaper.system;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.toolbox.RequestFuture;
import com.obnovo.hdwallpaper.activity.MigrationActivity;
import com.obnovo.hdwallpaper.spirit.data.Background;
import com.obnovo.hdwallpaper.spirit.data.Backgrounds;
import com.obnovo.hdwallpaper.spirit.legacy.data.LegacyBackground;
import com.obnovo.hdwallpaper.spirit.legacy.manager.LegacyFavoritesManager;
import com.obnovo.hdwallpaper.spirit.legacy.manager.LegacyPathManager;
import com.obnovo.hdwallpaper.spirit.manager.FavoritesManager;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.ParamFactory;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public final class MigrationManager {

	private static final MigrationManager instance = new MigrationManager();

	private MigrationManager(){}

	//--------------------------------------------------------------------------
	public static MigrationManager getInstance(){
		return instance;
	}

	//--------------------------------------------------------------------------
	private static File getMigratedMarker(){
		return new File(LegacyPathManager.getInstance().getBackgroundsDirectory(), "/" + ".migrated");
	}

	private static boolean needsMigration(){
		return LegacyPathManager.getInstance().getBackgroundsDirectory().isDirectory() && !getMigratedMarker().isFile();
	}

	private void cleanupLegacyData(){
		// Only the legacy cache directory is deleted. The marker written next is what stops a
		// second run.
		FileUtils.deleteQuietly(LegacyPathManager.getInstance().getCacheDirectory());
		createMigratedMarker();
	}

	public boolean startMigrationIfNeeded(Activity activity){
		if(!needsMigration()){
			return false;
		}
		activity.startActivity(MigrationActivity.createIntent(activity));
		return true;
	}

	//--------------------------------------------------------------------------
	public void runMigration(final Context context, final Handler progressHandler){
		new AsyncTask<Void, Void, Void>(){
			@Override
			protected Void doInBackground(Void[] params) {
				try{
					// Favorites migration is mapped onto 0–40% of the overall progress.
					migrateFavorites(progressHandler, 0.0f, 0.4f);

					//Update progress bar to show we're doing some type of work
					progressHandler.sendEmptyMessage(80);

					cleanupLegacyData();
					progressHandler.sendEmptyMessage(100);
				} catch(Exception ex){
					Bundle data = new Bundle();
					// The exception travels in the Bundle under KEY_EXCEPTION with what = -1, and
					// getResult rethrows it on the receiving side.
					data.putSerializable("KEY_EXCEPTION", ex);
					Message msg = Message.obtain();
					msg.what = -1;
					msg.setData(data);
					progressHandler.sendMessage(msg);
				}
				return null;
			}
		}.execute();
	}

	public void createMigratedMarker(){
		try{
			File migratedMarker = getMigratedMarker();
			if(!migratedMarker.exists()){
				// Opening and closing the stream creates an empty marker file. A failure is
				// ignored, which leaves migration pending for the next check.
				IOUtils.closeQuietly(FileUtils.openOutputStream(migratedMarker));
			}
		} catch(Exception ex){
			//do nothing
		}
	}

	public int getResult(Message msg) throws Exception{
		// Any what other than -1 is returned as a progress percentage.
		if(msg.what != -1){
			return msg.what;
		}
		if(msg.getData() == null){
			throw new Exception("Unknown");
		}
		Exception error = (Exception) msg.getData().getSerializable("KEY_EXCEPTION");
		throw error;
	}

	//--------------------------------------------------------------------------
	private void migrateFavorites(Handler progressHandler, float startPercent, float endPercent) throws InterruptedException, ExecutionException{
		sendProgress(progressHandler, startPercent, endPercent, 0);
		int page = 0;
		List<LegacyBackground> favorites = LegacyFavoritesManager.getInstance().getBackgrounds();
		// An empty legacy list jumps straight to 100% of this step and leaves the current
		// favorites untouched.
		if(favorites.size() == 0){
			//No favorites, nothing to migrate
			sendProgress(progressHandler, startPercent, endPercent, 1.0f);
			return;
		}

		float targetPercent = 0.1f;
		// This is 0.7 divided by the number of batches, rounded up by integer division. For
		// example, 250 favorites give (250+99)/100 = 3 batches, so each batch advances about 0.233
		// from the starting 0.1.
		float targetDeltaPercent = 0.7f / ((favorites.size() + 99) / 100);

		LinkedList<Background> backgrounds = new LinkedList<Background>();
		while(true){
			sendProgress(progressHandler, startPercent, endPercent, targetPercent);
			targetPercent += targetDeltaPercent;
			String ids = buildIdBatch(favorites, page, 100);
			// The loop ends when the offset passes the list size and the batch is empty. It also
			// ends early if every id in a batch was stripped to nothing.
			if(TextUtils.isEmpty(ids)){
				break;
			}

			Backgrounds backgroundList = fetchBackgrounds(ids);
			backgrounds.addAll(backgroundList.getBackgroundsList());
			page += 100;
		}

		sendProgress(progressHandler, startPercent, endPercent, 0.8f);
		// All fetched batches, in request order, replace the current favorites and are then
		// written to preferences.
		FavoritesManager.getInstance().setFavorites(backgrounds);
		sendProgress(progressHandler, startPercent, endPercent, 1.0f);
		FavoritesManager.getInstance().saveToPreferences();
	}

	private static void sendProgress(Handler handler, float startPercent, float endPercent, float progressPercent) {
		// Maps a sub-step fraction into the caller's range. For example, a range of 0 to 0.4 at
		// fraction 0.5 gives 0.2, which is sent as 20.
		int progress = Math.round((startPercent + (endPercent - startPercent) * progressPercent) * 100.0f);
		handler.sendEmptyMessage(progress);
	}

	private static String buildIdBatch(List<LegacyBackground> favorites, int offset, int numItems) {
		int start = offset;
		// end is clamped to the list size, so a partial last batch works and an offset at or past
		// the end yields an empty string.
		int end = Math.min(favorites.size(), offset + numItems);

		List<String> ids = new LinkedList<String>();
		for(int i=start;i<end;i++){
			ids.add(favorites.get(i).getId());
		}

		String value = TextUtils.join(",", ids);

		// Ids are expected to be digits joined by commas. Any other characters are removed, and
		// the cleaned value is posted as a report to "dev".
		if(value.matches("[0-9,]*") == false){
			value = value.replaceAll("[^0-9,]", "");
			SlackMessage.postMessage("dev", "'ids' issue: " + value);
		}

		return value;
	}

	private static Backgrounds fetchBackgrounds(String ids) throws InterruptedException, ExecutionException {
		RequestFuture<Backgrounds> future = RequestFuture.newFuture();

		Requests.requestByPostGuest(UrlFactory.migrateUrl(), ParamFactory.paramsForIds(ids), Backgrounds.class, future, future);
		// get blocks the background thread until the response arrives. A failed request throws
		// ExecutionException, which ends the migration through runMigration's catch.
		return future.get();
	}
}
