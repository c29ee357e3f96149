/*
 * Base live-wallpaper service whose engine loads one wallpaper bitmap and keeps a horizontal
 * position, offsetX, in the range 0 to 1. When touch or auto scrolling is enabled, the engine
 * splits that range into pageCount pages and moves between them by drags, flings and snap
 * animations driven by a ScrollerCompat. Otherwise it follows the launcher's offsets. Every change
 * ends in scheduleRedraw, which posts redraw to the engine's handler; subclasses supply
 * createEngine and the actual redraw. Bitmap loading and release are guarded by lock, and
 * onTrimMemory forwards to the most recently created engine.
 */
package com.obnovo.hdwallpaper.live;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.ComponentCallbacks2;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.widget.ScrollerCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewConfiguration;

import com.obnovo.commons.DisplayManager;
import com.obnovo.commons.utils.BitmapUtils;
import com.obnovo.commons.utils.PathUtils;
import com.obnovo.hdwallpaper.live.preferences.PreferencesManager;
import com.obnovo.hdwallpaper.live.receiver.StatsWallpaperReceiver;
import com.obnovo.hdwallpaper.spirit.system.GestureDetectorUtils;

import java.io.File;
import java.io.IOException;

@SuppressLint("ServiceCast")
public abstract class LiveWallpaperServiceBase extends WallpaperService {

	protected WallpaperManager wallpaperManager;

	protected float touchSlop;

	/**
	 * Holds only the last engine returned by onCreateEngine, so trim requests reach that engine
	 * alone.
	 */
	protected EngineBase engine;

	@Override
	public void onCreate() {
		super.onCreate();
		wallpaperManager = (WallpaperManager) getSystemService(WALLPAPER_SERVICE);
		ViewConfiguration configuration = ViewConfiguration.get(this);
		touchSlop = configuration.getScaledTouchSlop();
		PreferencesManager.getInstance().initSimulatedScrolling(this);
		StatsWallpaperReceiver.scheduleAlarm(this);
	}

	@Override
	public Engine onCreateEngine() {
		engine = createEngine();
		return engine;
	}

	@Override
	public void onTrimMemory(int level) {
		if (engine != null) {
			engine.releaseBitmapOnTrim(level);
		}
	}

	protected abstract EngineBase createEngine();

	protected abstract class EngineBase extends Engine {

		private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onDown(MotionEvent e) {
				// Records where the drag started, for the snap decision in onTouchEvent, and stops
				// any running snap so the finger takes over.
				touchStartOffset = offsetX;
				if (scroller != null && !scroller.isFinished()) {
					scroller.abortAnimation();
				}
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				try {
					float horizontalDelta = e2.getX() - e1.getX();
					// Only flings wider than the scaled touch slop turn the page, and moving right
					// goes to the previous page. flingHandled then stops onTouchEvent from
					// snapping a second time.
					if (Math.abs(horizontalDelta) > LiveWallpaperServiceBase.this.touchSlop) {
						flingHandled = true;
						scrollToPage(horizontalDelta > 0 ? -1 : 1);
					}
					return true;
				} catch (Exception e) {
					return false;
				}
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is positive when the finger moves left, so the offset grows.
				// scrollFactor converts pixels to offset, and the result is clamped to 0..1.
				offsetX = Math.max(Math.min(offsetX + distanceX * scrollFactor, 1f), 0f);
				scheduleRedraw();
				return true;
			}

		};

		protected boolean autoScrollEnabled;
		protected boolean touchEnabled;

		protected int autoScrollSpeed;

		protected int bitmapWidth = -1;
		protected int bitmapHeight = -1;

		protected float fitScale;

		protected boolean visible = true;

		protected Bitmap wallpaperBitmap;

		protected float offsetX;
		protected float offsetY;
		/**
		 * Offset at the last down event; -1 before any touch.
		 */
		protected float touchStartOffset = -1f;

		protected float pageStep;
		/**
		 * Offset change per pixel dragged.
		 */
		protected float scrollFactor;
		protected int currentPage;
		protected int pageCount;

		protected ScrollerCompat scroller;
		protected boolean flingHandled;

		protected GestureDetectorCompat gestureDetector;

		protected boolean redrawPending;

		/**
		 * Bound to the Looper of the thread that constructs the engine, so redraws run on that
		 * thread.
		 */
		protected Handler handler = new Handler();

		/**
		 * Guards bitmap loading, and its release on trim and on destroy.
		 */
		protected final Object lock = new Object();

		public EngineBase() {
			super();

			applyPreferences();

			scroller = ScrollerCompat.create(LiveWallpaperServiceBase.this);
			gestureDetector = new GestureDetectorCompat(LiveWallpaperServiceBase.this, gestureListener);
			// The detector's touch slop is set to 0 through GestureDetectorUtils; the fling path
			// applies its own slop check instead.
			GestureDetectorUtils.setTouchSlop(gestureDetector, 0);
		}

		/**
		 * Returns the screen size.
		 * @return screen size
		 */
		private Point getScreenSize() {
			return DisplayManager.getInstance().getRealSize(LiveWallpaperServiceBase.this);
		}

		int readAutoScrollSpeed() {
			return PreferencesManager.getInstance().getAutoScrollingSpeed(LiveWallpaperServiceBase.this);
		}

		int getPageCount() {
			return PreferencesManager.getInstance().getSimulatedScrollingScreens(LiveWallpaperServiceBase.this);
		}

		protected File getWallpaperFile() {
			File privateDir = PathUtils.getPrivateDir(getApplicationContext(), null);
			privateDir.mkdirs();
			return new File(privateDir, "wallpaper.png");
		}

		protected Bitmap loadBitmap() {
			Bitmap bitmap;
			// In preview, the current system wallpaper is taken from WallpaperManager and saved to
			// wallpaper.png, so the running wallpaper later decodes that file. Outside preview the
			// file comes first, and WallpaperManager is the fallback.
			if (isPreview()) {
				bitmap = LiveWallpaperServiceCompat.getBitmap(wallpaperManager);
				saveBitmap(bitmap);

			} else {
				bitmap = BitmapFactory.decodeFile(getWallpaperFile().getPath());
				if (bitmap == null) {
					bitmap = LiveWallpaperServiceCompat.getBitmap(wallpaperManager);
				}
			}
			return bitmap;
		}

		protected void scheduleRedraw() {
			handler.post(new Runnable() {

				@Override
				public void run() {
					redraw();
				}

			});
		}

		protected void redraw() {
		}

		protected void applyPreferences() {
			autoScrollEnabled = readAutoScrollEnabled();
			touchEnabled = readTouchEnabled();
			autoScrollSpeed = readAutoScrollSpeed();

			pageCount = getPageCount();
			if (touchEnabled || autoScrollEnabled) {
				// Example: 5 pages give pageStep 0.25, a start at page 2 and offsetX 0.5. On a
				// 1080-pixel-wide screen scrollFactor is 0.25/1080, so dragging one screen width
				// moves one page.
				pageStep = 1f / (pageCount - 1);
				scrollFactor = pageStep / getScreenSize().x;
				currentPage = pageCount / 2;
				offsetX = currentPage * pageStep;
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				setOffsetNotificationsEnabled(true);
			}
			// Touch events reach onTouchEvent only when simulated scrolling is on.
			setTouchEventsEnabled(touchEnabled);
		}

		protected void reloadBitmap() {
			// A null bitmap from loadBitmap fails at getWidth and takes the same path as an
			// exception. The sizes go back to -1 and WallpaperManager.clear is called, with its
			// IOException ignored.
			Exception error = null;
			try {
				wallpaperBitmap = null;
				bitmapWidth = bitmapHeight = -1;

				wallpaperBitmap = loadBitmap();
				bitmapWidth = wallpaperBitmap.getWidth();
				bitmapHeight = wallpaperBitmap.getHeight();
			} catch (Exception e) {
				error = e;
			}

			if (error != null) {
				// Loading failed: reset the bitmap state and clear the wallpaper
				wallpaperBitmap = null;
				bitmapWidth = bitmapHeight = -1;
				try {
					wallpaperManager.clear();
				} catch (IOException ioe) {
				}
			}
		}

		protected void reloadBitmapLocked() {
			synchronized (lock) {
				reloadBitmap();
			}
		}

		boolean readAutoScrollEnabled() {
			return PreferencesManager.getInstance().isAutoScrolling(LiveWallpaperServiceBase.this);
		}

		boolean readTouchEnabled() {
			return PreferencesManager.getInstance().isSimulatedScrolling(LiveWallpaperServiceBase.this);
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			setupSurface(surfaceHolder);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			synchronized (lock) {
				wallpaperBitmap = null;
				LiveWallpaperServiceCompat.forgetLoadedWallpaper(wallpaperManager);
			}
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
			// With its own scrolling the engine ignores launcher offsets. In preview the image is
			// held at the center.
			if (autoScrollEnabled || touchEnabled) {
				return;
			}
			if (isPreview()) {
				xOffset = yOffset = .5f;
			}
			// redrawPending is set only on a real change, which lets redraw skip identical frames.
			if (offsetX != xOffset || offsetY != yOffset) {
				offsetX = xOffset;
				offsetY = yOffset;
				redrawPending = true;
			}
			scheduleRedraw();
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
			super.onSurfaceChanged(surfaceHolder, format, width, height);
			// fitScale never falls below 1. Example: a 1080x1920 surface and a 2160x1920 bitmap
			// give scaleX 0.5 and scaleY 1, so fitScale is 1 and the extra width is left for
			// panning.
			float scaleX = width / (float) bitmapWidth;
			float scaleY = height / (float) bitmapHeight;
			fitScale = maxOf(scaleX, scaleY, 1f);
			scheduleRedraw();
		}

		private float maxOf(float value1, float value2, float value3) {
			return Math.max(value1, Math.max(value2, value3));
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
			super.onSurfaceDestroyed(surfaceHolder);
			if (scroller != null && !scroller.isFinished()) {
				scroller.abortAnimation();
			}
		}

		@Override
		public void onSurfaceRedrawNeeded(SurfaceHolder surfaceHolder) {
			super.onSurfaceRedrawNeeded(surfaceHolder);
			scheduleRedraw();
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			if (!touchEnabled) {
				return;
			}

			// Every touch forces the next redraw to draw.
			redrawPending = true;

			gestureDetector.onTouchEvent(event);

			int action = event.getAction() & MotionEvent.ACTION_MASK;
			switch (action) {
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if (!flingHandled) {
						// Without a fling, a drag past 31% of a page moves one page in the drag's
						// direction; otherwise the view snaps back. With pageStep 0.25 the
						// threshold is 0.0775.
						if (Math.abs(offsetX - touchStartOffset) > pageStep * 0.31f) {
							scrollToPage(offsetX - touchStartOffset > 0 ? 1 : -1);
						} else {
							scrollToPage(0);
						}
					}
					flingHandled = false;

					break;
			}
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			if (this.visible != visible) {
				this.visible = visible;
				if (visible) {
					// Counts each change from hidden to visible.
					WallpaperCount.getInstance().incrementCount(LiveWallpaperServiceBase.this);

					// Dirty preferences are reapplied and the surface is set up again. Only the
					// non-preview engine clears the flag, so a preview leaves it set for the
					// running wallpaper to pick up.
					if (PreferencesManager.getInstance().isDirty(LiveWallpaperServiceBase.this)) {
						applyPreferences();
						setupSurface(getSurfaceHolder());
						if (isPreview() && !touchEnabled) {
							// Center the image in Preview mode
							offsetX = .5f;
						}
						redrawPending = true;
						if (!isPreview()) {
							PreferencesManager.getInstance().setDirty(LiveWallpaperServiceBase.this, false);
						}
					}

					scheduleRedraw();
				} else {
					if (scroller != null && !scroller.isFinished()) {
						scroller.abortAnimation();
					}
				}
			}
		}

		/**
		 * Scroll to the corresponding page.
		 * 
		 * @param direction Scroll direction (-1, 0, 1)
		 */
		private void scrollToPage(int direction) {
			// The page is clamped to 0..pageCount-1. The scroller works in integers, so offsets
			// are scaled by 100000: going from offsetX 0.5 to page 3 with pageStep 0.25 runs from
			// 50000 by 25000 over 550 ms.
			currentPage += direction;
			if (currentPage < 0) {
				currentPage = 0;
			} else if (currentPage > pageCount - 1) {
				currentPage = pageCount - 1;
			}

			float targetOffset = currentPage * pageStep;
			int delta = Math.round((targetOffset - offsetX) * 100000f);
			scroller.startScroll(Math.round(offsetX * 100000f), 0, delta, 0, 550);
			scheduleRedraw();
		}

		protected void releaseBitmapOnTrim(int level) {
			synchronized (lock) {
				// A null bitmap is reloaded on the next redraw.
				if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
					if (wallpaperBitmap != null) {
						wallpaperBitmap.recycle();
						wallpaperBitmap = null;
						LiveWallpaperServiceCompat.forgetLoadedWallpaper(wallpaperManager);
					}
				}
			}
		}

		protected void setupSurface(SurfaceHolder surfaceHolder) {
			Point screenSize = getScreenSize();
			// Reloads only while the bitmap size is unknown. If loading fails, the screen size is
			// used so that fitScale stays finite.
			if (bitmapWidth <= 0 || bitmapHeight <= 0) {
				LiveWallpaperServiceCompat.forgetLoadedWallpaper(wallpaperManager);
				reloadBitmapLocked();
				if (bitmapWidth <= 0 || bitmapHeight <= 0) {
					bitmapWidth = screenSize.x;
					bitmapHeight = screenSize.y;
				}
			}
			surfaceHolder.setSizeFromLayout();
		}

		/**
		 * Save bitmap 
		 * 
		 * @param bitmap bitmap to store in the wallpaper file
		 */
		protected void saveBitmap(Bitmap bitmap) {
			try {
				BitmapUtils.saveBitmap(bitmap, getWallpaperFile(), Bitmap.CompressFormat.PNG, 100);
			} catch (IOException e) {
				// Best effort; loadBitmap() falls back to the wallpaper manager.
			}
		}

	}

}
