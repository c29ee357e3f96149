/*
 * Canvas engine for the live wallpaper. Each redraw advances any running page animation, skips the
 * draw when size, rotation and content are unchanged, reloads a missing bitmap, and paints it
 * scaled by fitScale and panned by offsetX and offsetY. While the scroller runs, redraw reposts
 * itself, which forms the animation loop.
 */
package com.obnovo.hdwallpaper.live;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.WindowManager;

/**
 * A live wallpaper service that draws the wallpaper on a canvas.
 * 
 */
@SuppressLint("ServiceCast")
public class LiveWallpaperServiceCanvas extends LiveWallpaperServiceBase {
	
	@Override
	protected LiveWallpaperServiceBase.EngineBase createEngine() {
		return new EngineCanvas();
	}

	protected class EngineCanvas extends EngineBase {
		/**
		 * -1 forces the first redraw to run setupSurface and to draw.
		 */
		protected int lastRotation = -1;
		protected int lastWidth = -1;
		protected int lastHeight = -1;
		protected boolean surfaceDestroyed;

		protected EngineCanvas() {
			super();
		}

		/**
		 * Redraws
		 */
		@Override
		protected void redraw() {
			// While the scroller is not finished, the offset comes from its getCurrX(), divided by the
			// 100000 factor used in scrollToPage.
			if (touchEnabled && scroller != null && !scroller.isFinished()) {
				scroller.computeScrollOffset();
				offsetX = scroller.getCurrX() / 100000f;
				redrawPending = true;
			}

			try {
				SurfaceHolder holder = getSurfaceHolder();

				int rotation = getDisplayRotation();
				// A rotation change re-runs setupSurface before the frame size is read.
				if (rotation != lastRotation) {
					setupSurface(holder);
				}

				Rect frame = holder.getSurfaceFrame();
				int width = frame.width();
				int height = frame.height();

				if (width == lastWidth && height == lastHeight && rotation == lastRotation && !redrawPending) {
					return;
				}
				lastRotation = rotation;

				// A bitmap released on trim is reloaded here. If reloading fails, nothing is drawn
				// and redrawPending stays set, so the next redraw retries.
				if (wallpaperBitmap == null) {
					wallpaperManager.forgetLoadedWallpaper();
					reloadBitmapLocked();
					if (wallpaperBitmap == null) {
						return;
					}
				}

				redrawPending = false;
				lastWidth = width;
				lastHeight = height;

				if (!surfaceDestroyed) {
					drawBitmap(holder, width, height);
				}
			} catch (Exception e) {
				// Swallow
			}

			if (touchEnabled && scroller != null && !scroller.isFinished()) {
				scheduleRedraw();
			}
		}

		private int getDisplayRotation() {
			return ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder surfaceHolder) {
			super.onSurfaceCreated(surfaceHolder);
			// Resetting the cached size forces the next redraw to draw on the new surface.
			lastWidth = lastHeight = -1;
			surfaceDestroyed = false;
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
			super.onSurfaceDestroyed(surfaceHolder);
			lastWidth = lastHeight = -1;
			surfaceDestroyed = true;
		}

		protected void drawBitmap(SurfaceHolder holder, int width, int height) {
			int bitmapWidth = this.bitmapWidth;
			float scaleX = fitScale;
			int bitmapHeight = this.bitmapHeight;
			float scaleY = fitScale;

			// Starts centered, then pans only along an axis where the bitmap is larger than the
			// surface. Example: width 1080, bitmap 2160 and fitScale 1 give a starting translate
			// of -540. offsetX 0 adds 540 to show the left edge, and offsetX 1 gives -1080 to show
			// the right edge.
			float scaledTranslateX = (width - bitmapWidth * scaleX) / 2f;
			float scaledTranslateY = (height - bitmapHeight * scaleY) / 2f;

			int diffX = width - bitmapWidth;
			int diffY = height - bitmapHeight;

			if (diffX < 0) {
				scaledTranslateX += diffX * (offsetX - .5f);
			}
			if (diffY < 0) {
				scaledTranslateY += diffY * (offsetY - .5f);
			}

			Canvas canvas = holder.lockCanvas();
			if (canvas != null) {
				try {
					canvas.save();
					canvas.scale(scaleX, scaleY);
					canvas.translate(scaledTranslateX, scaledTranslateY);
					canvas.drawBitmap(wallpaperBitmap, 0, 0, null);
					canvas.restore();
				} finally {
					// The canvas is always posted back, even if drawing throws.
					holder.unlockCanvasAndPost(canvas);
				}
			}
		}

	}

}
