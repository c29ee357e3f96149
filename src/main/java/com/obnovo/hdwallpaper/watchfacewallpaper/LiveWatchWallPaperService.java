/*
 * Runs an animated watch face as the live wallpaper, redrawn by a 50 ms loop on a shared
 * main-thread Handler. Each engine builds a ClockWidgetPainter from the saved preview or installed
 * watch-face settings and draws the face over an optional background bitmap. The loop runs
 * frameRunnable, then playWatchFace, then drawFrame, and drawFrame posts the next run. Visibility
 * changes start and stop the loop. A broadcast receiver feeds battery and timezone changes into
 * the shared InstantData and expression cache. The last engine created is held in a static field,
 * so a new engine first drops the old one's painter.
 */
package com.obnovo.hdwallpaper.watchfacewallpaper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.obnovo.hdwallpaper.gcm.BusActivityEvent;
import com.obnovo.hdwallpaper.spirit.firebasecrash.FirebaseCrashLog;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;
import com.obnovo.hdwallpaper.system.RxBus;

import dd.watchmaster.common.ContextProvider;
import dd.watchmaster.common.watchface.ClockWidgetPainter;
import dd.watchmaster.common.watchface.ClockWidgetUtil;
import dd.watchmaster.common.watchface.ExpressionUtil;
import dd.watchmaster.common.watchface.watchdata.Custom;
import dd.watchmaster.common.watchface.watchdata.InstantData;
import dd.watchmaster.common.watchface.watchdata.WatchData;
import dd.watchmaster.common.weather.WeatherInfo;

import java.io.File;
import java.io.FileDescriptor;
import java.io.PrintWriter;

public class LiveWatchWallPaperService extends WallpaperService
{
	/**
	 * Created during static initialisation with no Looper argument, so it posts to the looper of
	 * the thread that first loads this class. Every engine schedules its frames and resets on this
	 * one handler.
	 */
	static final Handler mainHandler = new Handler();
	/**
	 * Holds only the most recently created engine. Both onCreateEngine and the engines' onDestroy
	 * read and clear it.
	 */
	private static WatchfaceWallPaperEngine engine = null;

	@Override protected void dump(FileDescriptor fd, PrintWriter writer, String[] args)
	{
		super.dump(fd, writer, args);
	}

	@Override public void onCreate()
	{
		super.onCreate();
	}

	@Override public WallpaperService.Engine onCreateEngine()
	{
		try
		{
			// Drops the previous engine's painter and watch-face draw cache before the static
			// reference is replaced. If construction throws, the catch leaves the field unchanged
			// and the previous reference is returned.
			if (engine != null) engine.releasePainter();
			engine = new WatchfaceWallPaperEngine();
		}
		catch (Exception e)
		{
			FirebaseCrashLog.logMessage("LiveWatchWallPaperService onCreateEngine Exception");
			FirebaseCrashLog.logException(e);
		}
		return engine;
	}

	@Override public void onDestroy()
	{
		super.onDestroy();
		// Tears down the current engine's receiver, frame callbacks, painter and background bitmap
		// before the static reference is cleared.
		if (engine != null) engine.onDestroy();
		engine = null;

	}

	@Override public void onRebind(Intent intent)
	{
		super.onRebind(intent);
	}

	@Override public int onStartCommand(Intent intent, int flags, int startId)
	{
		return super.onStartCommand(intent, flags, startId);
	}

	@Override public void onTaskRemoved(Intent rootIntent)
	{
		super.onTaskRemoved(rootIntent);
	}

	@Override public boolean onUnbind(Intent intent)
	{
		return super.onUnbind(intent);
	}

	class WatchfaceWallPaperEngine extends Engine
	{
		/**
		 * Rebuilt by playWatchFace whenever a reload is needed and dropped by releasePainter. A
		 * null value makes the next frame rebuild it.
		 */
		private ClockWidgetPainter painter = null;
		private Custom customization = null;

		/**
		 * Top-left is the clock-matrix translation and the size is the face's configured width and
		 * height. It is computed on each reload.
		 */
		private RectF clockRect = new RectF();
		/**
		 * Screen area where the face is drawn and where taps are accepted. The top-left comes from
		 * offsetMatrix and the size is the preview width and height from the settings.
		 */
		private RectF touchRect = new RectF();
		private Paint paint = new Paint();
		/**
		 * Loaded from the saved image matrix and used to place both the clock and the background
		 * image.
		 */
		private Matrix matrix = new Matrix();
		private Matrix offsetMatrix = new Matrix();
		private boolean receiverRegistered = false;
		private boolean refreshPending = false;

		private boolean ignoreNetworkEvents = false;

		private boolean ambientMode = false;
		private boolean roundScreen = true;
		/**
		 * Set on every painter reload, so loadBackgroundImage decodes the background again even
		 * when a cached bitmap exists.
		 */
		private boolean bitmapDirty = false;
		/**
		 * Forces a painter load on the very first frame, even when a painter is present.
		 */
		private boolean firstFrame = true;

		private Bitmap backgroundBitmap = null;
		/**
		 * Absolute path built from the watch-face directory and the settings' image name. A null
		 * value makes loadBackgroundImage free the cached bitmap.
		 */
		private String backgroundPath = null;

		/**
		 * Start of the 15-minute window in which playWatchFace reuses the cached weather.
		 */
		private long weatherTimestamp = 0;
		private WeatherInfo primaryWeather = null;
		private WeatherInfo secondaryWeather = null;

		/**
		 * Becomes true on the second and later surface size change. Once set, playWatchFace draws
		 * before the reload step instead of after the weather step.
		 */
		private boolean surfaceResized = false;
		private int surfaceWidth = 0;
		private int surfaceHeight = 0;

		private final Runnable frameRunnable = new Runnable()
		{
			@Override public void run()
			{
				playWatchFace();
			}
		};

		private final Runnable resetRunnable = new Runnable()
		{
			@Override public void run()
			{
				onFrameDone();
			}
		};

		public WatchfaceWallPaperEngine()
		{
			try
			{
				// Must run before any watch-face helper uses ContextProvider. The loop started
				// below depends on this.
				ContextProvider.initialize(getApplicationContext());
				weatherTimestamp = System.currentTimeMillis();
				// Chooses the unit preference by mode: the installed-face setting when no preview
				// file is stored, otherwise the preview setting.
				updateState(PreferencesManager.getInstance().getWatchfacePreviewLdwFileName(getApplicationContext()) == null ? PreferencesManager.getInstance().isWeatherSystem(getApplicationContext()) : PreferencesManager.getInstance().isPreviewWeatherSystem(getApplicationContext()));
				// Starts the frame loop 50 ms after construction, before the surface may be ready.
				// playWatchFace returns at once while the engine is not visible.
				mainHandler.postDelayed(frameRunnable, 50);
			}
			catch (Exception e)
			{
				FirebaseCrashLog.logMessage("WatchfaceWallPaperEngine WatchfaceWallPaperEngine Exception");
				FirebaseCrashLog.logException(e);
			}
		}

		/**
		 * Receives the actions added in registerScreenReceiver on the main thread. Any exception
		 * is logged and swallowed, so a bad intent cannot crash the wallpaper.
		 */
		final BroadcastReceiver screenReceiver = new BroadcastReceiver()
		{
			@Override public void onReceive(Context context, Intent intent)
			{
				if (intent == null) return;
				try
				{
					if (intent.getAction() == null) return;

					if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED))
					{
						// The same level and status feed both the phone and the watch fields, so
						// faces that show either get the device battery.
						int[] batteryInfo = parseBattery(intent);
						InstantData.getInstance().globalBatteryPhone = batteryInfo[0];
						InstantData.getInstance().globalBatteryStatusPhone = batteryInfo[1];
						InstantData.getInstance().globalBatteryWatch = batteryInfo[0];
						InstantData.getInstance().globalBatteryStatusWatch = batteryInfo[1];
					}
					else if (intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED))
					{
						// A timezone change clears cached expression results, so time-based values
						// are evaluated again with the new zone.
						ExpressionUtil.clearCache();
					}
					else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
					{
						if (ignoreNetworkEvents) return;
						ConnectivityManager cm = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));

						if (cm != null)
						{
							NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
							// Only a connected Wi-Fi or mobile network posts resetRunnable. A
							// disconnect does nothing.
							if (wifiNetwork != null && wifiNetwork.isConnected())
							{
								// Handle WIFI connected event
								if (mainHandler != null) mainHandler.post(resetRunnable);
								return;
							}

							NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
							if (mobileNetwork != null && mobileNetwork.isConnected())
							{
								// Handle mobile data connected event
								if (mainHandler != null) mainHandler.post(resetRunnable);
								return;
							}
						}
					}

					// This check stands apart from the else-if chain, but an intent has only one
					// action, so at most one branch runs.
					if (intent.getAction().equals(LocationManager.PROVIDERS_CHANGED_ACTION))
					{
						if (ignoreNetworkEvents) return;
						LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
						boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
						boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
						if (isGPSEnabled || isNetworkEnabled)
						{
							if (mainHandler != null)
								mainHandler.post(resetRunnable);
						}
					}

				}
				catch (Exception e)
				{
					FirebaseCrashLog.logMessage("WatchfaceWallPaperEngine onReceive Exception");
					FirebaseCrashLog.logException(e);
				}
			}
		};

		@Override public void onCreate(SurfaceHolder surfaceHolder)
		{
			super.onCreate(surfaceHolder);

			try
			{
				setTouchEventsEnabled(true);
				registerScreenReceiver();
				// A preview engine posts a crop-request result on the app's RxBus, while an
				// installed wallpaper sets the flag that makes playWatchFace reload the painter on
				// its next frame.
				if (isPreview())
				{
					Intent event = new Intent();
					BusActivityEvent busEvent = new BusActivityEvent(event, Activity.RESULT_OK, BusActivityEvent.REQUEST_CODE_CROP);
					RxBus.getInstance().post(busEvent);
				}
				else
				{
					PreferencesManager.getInstance().setWatchfaceSetAsWallpaper(getApplicationContext(), true);
				}
			}
			catch (Exception e)
			{
				FirebaseCrashLog.logMessage("WatchfaceWallPaperEngine onCreate Exception");
				FirebaseCrashLog.logException(e);
			}
		}

		@Override public void onDestroy()
		{
			super.onDestroy();
			try
			{
				matrix = null;
				offsetMatrix = null;
				touchRect = null;
				// Clears the static engine, which may be a newer engine than this one, and drops
				// its painter. This engine's own painter is released further down.
				if (engine != null)
				{
					engine.releasePainter();
					engine = null;
				}
				unregisterScreenReceiver();
				if (mainHandler != null)
				{
					// Removing both runnables keeps a pending frame from running on an engine that
					// is being destroyed.
					mainHandler.removeCallbacks(frameRunnable);
					mainHandler.removeCallbacks(resetRunnable);
				}
				releasePainter();
				if (backgroundBitmap != null)
				{
					backgroundBitmap.recycle();
					backgroundBitmap = null;
				}
			}
			catch (Exception e)
			{
				FirebaseCrashLog.logMessage("WatchfaceWallPaperEngine onDestroy Exception");
				FirebaseCrashLog.logException(e);
			}
		}

		@Override public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset)
		{
			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
		}

		@Override public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height)
		{
			super.onSurfaceChanged(holder, format, width, height);
			// Size starts at 0x0, so the first callback only records the dimensions. Any later
			// callback also marks the surface as resized.
			if (surfaceWidth == 0 && surfaceHeight == 0)
			{
				surfaceWidth = width;
				surfaceHeight = height;
			}
			else
			{
				surfaceResized = true;
				surfaceWidth = width;
				surfaceHeight = height;
			}
		}

		@Override public void onTouchEvent(MotionEvent event)
		{
			try
			{
				super.onTouchEvent(event);
				if(event != null && painter!=null )
				{
					// Only ACTION_DOWN inside touchRect is passed on, in face-local pixels. For
					// example, a tap at (350, 600) with touchRect at left 100 and top 200 reaches
					// onSingleTap as (250, 400).
					if(event.getAction() == MotionEvent.ACTION_DOWN)
					{
						if(event.getX() < touchRect.left) return;
						if(event.getX() > touchRect.right) return;
						if(event.getY() < touchRect.top) return;
						if(event.getY() > touchRect.bottom) return;

						painter.getWatchData().onSingleTap((int) (event.getX() - touchRect.left), (int) (event.getY() - touchRect.top), event.getEventTime());
					}
				}
			}
			catch (Exception e)
			{
				FirebaseCrashLog.logMessage("WatchfaceWallPaperEngine onTouchEvent Exception");
				FirebaseCrashLog.logException(e);
			}
		}

		@Override public void onVisibilityChanged(boolean visible)
		{
			super.onVisibilityChanged(visible);
			try
			{
				if (visible)
				{
					// A preview without a stored preview file has nothing to load, so the loop is
					// not started.
					if (isPreview() && (PreferencesManager.getInstance().getWatchfacePreviewLdwFileName(getApplicationContext()) == null))
					{
						return;
					}
					mainHandler.postDelayed(frameRunnable, 50);
				}
				else
				{
					if (mainHandler != null)
						mainHandler.removeCallbacks(frameRunnable);
					// Hiding the wallpaper drops the painter, so the next visible frame rebuilds
					// it from the current settings.
					releasePainter();
				}
			}
			catch (Exception e)
			{
				FirebaseCrashLog.logMessage("WatchfaceWallPaperEngine onVisibilityChanged Exception");
				FirebaseCrashLog.logException(e);
			}
		}

		private void registerScreenReceiver()
		{
			// Guarded by the flag so each engine registers only once. The flag is set only after
			// registration succeeds.
			if (receiverRegistered) return;

			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
			// Battery-changed is a sticky broadcast, so the receiver gets the current level right
			// after it registers.
			filter.addAction(Intent.ACTION_BATTERY_CHANGED);
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
			try
			{
				getApplicationContext().registerReceiver(screenReceiver, filter);
				receiverRegistered = true;
			}
			catch (Exception e)
			{
				FirebaseCrashLog.logMessage("WatchfaceWallPaperEngine registerReceiver Exception");
				FirebaseCrashLog.logException(e);
			}
		}

		private void unregisterScreenReceiver()
		{
			receiverRegistered = false;
			getApplicationContext().unregisterReceiver(screenReceiver);
		}

		private synchronized void updateState(boolean isCelsius)
		{
		}

		private void playWatchFace()
		{
			try
			{
				// Returning here without posting again ends the loop until onVisibilityChanged
				// restarts it.
				if (!isVisible()) return;
				if (surfaceResized)
				{
					synchronized (this)
					{
						drawFrame();
					}
				}

				// Reloads on the first frame, after releasePainter has run, or while the
				// set-as-wallpaper flag is on. For the installed wallpaper the flag is cleared
				// below, so one set causes one reload.
				if ( firstFrame || painter == null || (PreferencesManager.getInstance().isWatchfaceSetAsWallpaper(getApplicationContext())))
				{
					firstFrame = false;
					bitmapDirty = true;

					if ((PreferencesManager.getInstance().isWatchfaceSetAsWallpaper(getApplicationContext())) && (!isPreview()))
					{
						PreferencesManager.getInstance().setWatchfaceSetAsWallpaper(getApplicationContext(), false);
					}

					// Frees the old painter's draw cache under the engine lock before a new
					// painter is built.
					releasePainter();

					String configPath = null;
					File watchFaceRoot = null;
					LiveWatchFileUtils reader = new LiveWatchFileUtils();
					if (isPreview())
					{
						configPath = PreferencesManager.getInstance().getWatchfacePreviewLdwFileName(getApplicationContext());
						watchFaceRoot = ClockWidgetUtil.getLivewallpaperPreviewDir(getApplicationContext());
						reader.loadSettings(getApplicationContext(), true);
					}
					else
					{
						configPath = PreferencesManager.getInstance().getWatchfaceLdwFileName(getApplicationContext());
						watchFaceRoot = ClockWidgetUtil.getLivewallpaperDir(getApplicationContext());
						reader.loadSettings(getApplicationContext(), false);
					}

					ambientMode = reader.isAmbientMode();
					roundScreen = reader.getRound();
					String bgPath = reader.getBackgroundImageName();
					float[] clockMatrixF = reader.getImageMatrix();
					float[] clockOffsetMatrixF = reader.getLayoutMatrix();
					matrix.setValues(clockMatrixF);
					offsetMatrix.setValues(clockOffsetMatrixF);
					// Mapping an empty rectangle at the origin gives only the matrix translation.
					// For example, a translation of (100, 200) with width 400 and height 400 gives
					// clockRect (100, 200, 500, 600).
					clockRect.set(0, 0, 0, 0);
					matrix.mapRect(clockRect);
					clockRect.right = clockRect.left + reader.getWidth();
					clockRect.bottom = clockRect.top + reader.getHeight();
					touchRect.set(0, 0, 0, 0);
					offsetMatrix.mapRect(touchRect);
					touchRect.right = touchRect.left + reader.getPreviewWidth();
					touchRect.bottom = touchRect.top + reader.getPreviewHeight();
					// The rectangles are already updated, but without a directory nothing can be
					// loaded, so the frame is retried after 50 ms.
					if (watchFaceRoot == null)
					{
						mainHandler.removeCallbacks(frameRunnable);
						mainHandler.postDelayed(frameRunnable, 50);
						return;
					}
					if (bgPath != null && !bgPath.isEmpty())
					{
						backgroundPath = watchFaceRoot.getPath() + "/" + bgPath;
					}
					else
					{
						backgroundPath = null;
					}

					if (customization != null)
					{
						customization = null;
					}

					WatchData watchData = ClockWidgetUtil.loadWatchData(getApplicationContext(), watchFaceRoot);
					// A failed load stops the loop instead of retrying. It starts again on the
					// next visibility change.
					if (watchData == null)
					{
						FirebaseCrashLog.logMessage("WatchfaceWallPaperEngine WatchData NULL Exception");
						if (mainHandler != null)
							mainHandler.removeCallbacks(frameRunnable);
						return;
					}
					painter = new ClockWidgetPainter(getApplicationContext(), watchData);
					// Customization is resolved against the new painter's watch data and the saved
					// configuration path, so it must follow the painter's construction.
					customization = Custom.getCustomizationFull(getApplicationContext(), painter.getWatchData(), configPath);

					painter.setAmbient(ambientMode);
					// Runs after setAmbient so visibility is applied with the ambient state that
					// was just set.
					Custom.updateCustomVisibility(painter.getWatchData(), painter.getAmbientManager());
					if (roundScreen)
					{
						InstantData.getInstance().setCurrentScreenShape(InstantData.ScreenShape.round);
					}
					else
					{
						InstantData.getInstance().setCurrentScreenShape(InstantData.ScreenShape.square);
					}
				}
			}
			catch (Exception e)
			{
				FirebaseCrashLog.logMessage("WatchfaceWallPaperEngine WatchFacePlay1 Exception");
				FirebaseCrashLog.logException(e);
				if (mainHandler != null)
					mainHandler.removeCallbacks(frameRunnable);
				return;
			}

			try
			{
				// Cached weather is used only while both entries exist and are at most 15 * 60 *
				// 1000 = 900000 ms old. The unit preference then picks the primary entry for
				// Celsius or the secondary one otherwise.
				if (primaryWeather != null && secondaryWeather != null && (System.currentTimeMillis() - weatherTimestamp <= 15 * 60 * 1000))
				{
					boolean isCelsius;
					if (isPreview())
					{
						isCelsius = PreferencesManager.getInstance().isPreviewWeatherSystem(getApplicationContext());
					}
					else
					{
						isCelsius = PreferencesManager.getInstance().isWeatherSystem(getApplicationContext());
					}
					if (isCelsius)
					{
						if (primaryWeather != null)
						{
							InstantData.getInstance().setWeatherCurrent(primaryWeather);
							InstantData.getInstance().weatherCurrent.setIsCelsius(isCelsius);
						}
					}
					else
					{
						if (secondaryWeather != null)
						{
							InstantData.getInstance().setWeatherCurrent(secondaryWeather);
							InstantData.getInstance().weatherCurrent.setIsCelsius(isCelsius);
						}
					}
				}
				else
				{
					// A stale or missing cache asks updateState for the entry that is missing,
					// with true for the primary one and false for the secondary one. When both
					// exist, the current unit preference is used.
					if (primaryWeather == null)
					{
						updateState(true);
					}
					else if (secondaryWeather == null)
					{
						updateState(false);
					}
					else
					{
						if (isPreview())
						{
							updateState(PreferencesManager.getInstance().isPreviewWeatherSystem(getApplicationContext()));
						}
						else
						{
							updateState(PreferencesManager.getInstance().isWeatherSystem(getApplicationContext()));
						}
					}
				}
			}
			catch (Exception e)
			{
				FirebaseCrashLog.logMessage("WatchfaceWallPaperEngine WatchFacePlay2 Exception");
				FirebaseCrashLog.logException(e);
				if (mainHandler != null)
					mainHandler.removeCallbacks(frameRunnable);
				return;
			}

			if (!surfaceResized)
			{
				synchronized (this)
				{
					drawFrame();
				}
			}
		}

		/**
		 * Synchronized on the engine, the same monitor releasePainter uses, so the painter cannot
		 * be released in the middle of a frame.
		 */
		private synchronized void drawFrame()
		{
			SurfaceHolder holder = null;
			Canvas c = null;
			// Cleared only when the body finishes without an exception. A failed frame therefore
			// does not post the next one, which stops the loop.
			boolean needsMoreTime = true;
			try
			{
				holder = getSurfaceHolder();
				if (holder.getSurface().isValid())
				{
					c = holder.lockCanvas();
				}
				if (c != null)
				{
					c.save();
					c.drawColor(Color.BLACK);

					Bitmap bg = loadBackgroundImage();
					if (bg != null)
					{
						Rect dst = new Rect();
						dst.left = 0;
						dst.top = 0;
						int rootDeg = 0;
						WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
						// Maps the display rotation to the opposite angle: ROTATION_90 gives 270
						// and ROTATION_270 gives 90.
						switch (windowManager.getDefaultDisplay().getRotation())
						{
							case Surface.ROTATION_90:
								rootDeg = 270;
								break;
							case Surface.ROTATION_180:
								rootDeg = 180;
								break;
							case Surface.ROTATION_270:
								rootDeg = 90;
								break;
							case Surface.ROTATION_0:
								rootDeg = 0;
								break;
						}
						if (surfaceResized)
						{
							switch (rootDeg)
							{
								case 90:
									// The rotation pivot is (height/2, height/2), and it is
									// applied only after the surface has been resized at least
									// once.
									c.rotate(-90, surfaceHeight / 2, surfaceHeight / 2);
									break;
								case 180:
									break;
								case 270:
									c.rotate(270, surfaceHeight / 2, surfaceHeight / 2);
									break;
								case 0:
									break;

							}
						}
						// The destination always uses the shorter side as width and the longer
						// side as height. For example, 1920x1080 and 1080x1920 both give a
						// 1080x1920 rectangle.
						if (surfaceWidth >= surfaceHeight)
						{
							dst.right = surfaceHeight;
							dst.bottom = surfaceWidth;
						}
						else
						{
							dst.right = surfaceWidth;
							dst.bottom = surfaceHeight;
						}

						c.drawBitmap(bg, null, dst, paint);
					}
					if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_UNDEFINED)
					{
						Rect dst = new Rect();
						dst.left = (int) touchRect.left;
						dst.top = (int) touchRect.top;
						dst.right = (int) touchRect.right;
						dst.bottom = (int) touchRect.bottom;
						if (roundScreen)
						{
							// Round faces get a new circular-masked copy, which is recycled once
							// it has been drawn.
							Bitmap faceBitmap = getCropCircle(dst);
							if (faceBitmap != null)
							{
								c.drawBitmap(faceBitmap, null, dst, paint);
								faceBitmap.recycle();
							}
						}
						else
						{
							Bitmap faceBitmap = getRectangleBitmap(dst);
							if (faceBitmap != null)
							{
								c.drawBitmap(faceBitmap, null, dst, paint);
							}
						}
					}
					c.restore();
				}
				needsMoreTime = false;
			}
			catch (Exception e)
			{
				FirebaseCrashLog.logMessage("WatchfaceWallPaperEngine drawFrame()1 Exception");
				FirebaseCrashLog.logException(e);
			}
			finally
			{
				if (c != null && holder != null)
				{
					try
					{
						// If posting the canvas fails, the loop is stopped and the rescheduling
						// step below is skipped.
						holder.unlockCanvasAndPost(c);
					}
					catch (Exception e)
					{
						if (mainHandler != null)
							mainHandler.removeCallbacks(frameRunnable);
						return;
					}
				}
			}
			try
			{
				// Reschedule the next redraw
				mainHandler.removeCallbacks(frameRunnable);
				if (isVisible() && !needsMoreTime)
				{
					mainHandler.postDelayed(frameRunnable, 50);
				}
			}
			catch (Exception e)
			{
				FirebaseCrashLog.logMessage("WatchfaceWallPaperEngine drawFrame()2 Exception");
				FirebaseCrashLog.logException(e);
			}
		}

		private void onFrameDone()
		{
			refreshPending = false;
		}

		public void releasePainter()
		{
			// This locks on the engine, the same monitor drawFrame uses.
			synchronized (this)
			{
				// The painter is dropped only when it still has watch data. Its draw cache is
				// reset first.
				if (painter != null && painter.getWatchData() != null)
				{
					painter.getWatchData().drawCacheInit();
					painter = null;
				}
			}
		}

		public int[] parseBattery(Intent batteryIntent)
		{
			// Are we charging / charged?
			int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
			int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);

			int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			// Scales the raw level to a percentage. For example, level 45 with scale 50 gives 100
			// * 45 / 50 = 90. A scale of 0 throws, and the receiver's catch logs it.
			level = (100 * level / scale);

			return new int[]{level, status};
		}

		public Bitmap getRectangleBitmap(Rect rect)
		{
			Bitmap dst = null;
			try
			{
				// Returns the painter's bitmap for the given rectangle, or null after logging when
				// rendering throws, including when there is no painter.
				dst = painter.renderBitmap(rect);
			}
			catch (Exception e)
			{
				FirebaseCrashLog.logMessage("WatchfaceWallPaperEngine getRectangle Exception");
				FirebaseCrashLog.logException(e);
				return null;
			}
			return dst;
		}

		public Bitmap getCropCircle(Rect rect)
		{
			Bitmap output = null;
			try
			{
				if (painter == null) return null;
				if (painter.getWatchData() == null) return null;

				Bitmap src = painter.renderBitmap(rect);

				Rect bounds = new Rect();
				bounds.left = 0;
				bounds.top = 0;
				bounds.right = src.getWidth();
				bounds.bottom = src.getHeight();
				output = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(output);
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				canvas.drawARGB(0, 0, 0, 0);
				// Draws an opaque disc whose diameter is the bitmap width. SRC_IN then keeps the
				// rendered pixels only inside that disc, and everything outside stays transparent.
				canvas.drawCircle(src.getWidth() / 2, src.getWidth() / 2, src.getWidth() / 2, paint);
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
				canvas.drawBitmap(src, bounds, bounds, paint);
			}
			catch (Exception e)
			{
				FirebaseCrashLog.logMessage("WatchfaceWallPaperEngine getCropCircle Exception");
				FirebaseCrashLog.logException(e);
			}
			// Returns null when there is no painter or when rendering or masking fails.
			return output;
		}

		public Bitmap loadBackgroundImage()
		{
			try
			{
				if (backgroundPath == null || backgroundPath.isEmpty())
				{
					if (backgroundBitmap != null)
					{
						backgroundBitmap.recycle();
						backgroundBitmap = null;
					}
				}
				else
				{
					// Reuses the cached bitmap until a painter reload sets bitmapDirty. A null
					// cache also forces a decode.
					if (backgroundBitmap == null || bitmapDirty)
					{
						if (backgroundBitmap != null)
						{
							backgroundBitmap.recycle();
							backgroundBitmap = null;
						}
						Bitmap bcSrc = null;
						try
						{
							File f = new File(backgroundPath);
							BitmapFactory.Options opts = new BitmapFactory.Options();
							// A sample size of 2 decodes the file at half its width and half its
							// height, which is a quarter of the pixels.
							opts.inSampleSize = 2;
							bcSrc = BitmapFactory.decodeFile(f.getPath(), opts);
							if (bcSrc == null)
							{
								// Returning on a failed decode leaves bitmapDirty set, so the next
								// frame tries to decode again.
								return null;
							}

							if (surfaceWidth >= surfaceHeight)
							{
								// The bitmap has the portrait size that drawFrame uses as its
								// destination, and the image is placed in it with the clock
								// matrix.
								backgroundBitmap = Bitmap.createBitmap(surfaceHeight, surfaceWidth, Bitmap.Config.ARGB_8888);
							}
							else
							{
								backgroundBitmap = Bitmap.createBitmap(surfaceWidth, surfaceHeight, Bitmap.Config.ARGB_8888);
							}
							Canvas c = new Canvas(backgroundBitmap);
							Paint p = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
							c.drawBitmap(bcSrc, matrix, p);
						}
						catch (OutOfMemoryError e)
						{
							// When memory runs out, both bitmaps are freed and the method returns
							// null. bitmapDirty is still cleared, but the null cache makes the
							// next call decode again.
							if (backgroundBitmap != null)
							{
								if (!backgroundBitmap.isRecycled())
								{
									backgroundBitmap.recycle();
									backgroundBitmap = null;
								}
							}
							if (bcSrc != null)
							{
								if (!bcSrc.isRecycled())
								{
									bcSrc.recycle();
									bcSrc = null;
								}
							}
						}
						if (bcSrc != null)
						{
							if (!bcSrc.isRecycled())
							{
								bcSrc.recycle();
								bcSrc = null;
							}
						}
						bitmapDirty = false;
					}
				}
			}
			catch (Exception e)
			{
				FirebaseCrashLog.logMessage("WatchfaceWallPaperEngine getBGImage Exception");
				FirebaseCrashLog.logException(e);
			}
			return backgroundBitmap;
		}
	}
}
