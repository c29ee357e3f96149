/*
 * Tracks whether the soft keyboard is showing by listening to global layout passes of the
 * activity's decor view. On each pass it compares the visible display frame with the full display
 * height, and it calls the listener only when the visible state actually flips. keyboardVisible
 * holds the last reported state, and unregisterListener detaches the layout listener.
 */
package com.obnovo.hdwallpaper.system;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardChecker {

	private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

		public void onGlobalLayout() {
			synchronized (this) {
				Rect rect = new Rect();
				decorView.getWindowVisibleDisplayFrame(rect);
				// The bottom of the visible frame serves as the usable height. On Android P and
				// later, the top display-cutout safe inset is taken off it.
				int screenHeight = rect.bottom;
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
					if(decorView.getRootWindowInsets() != null){
						DisplayCutout cutout = decorView.getRootWindowInsets().getDisplayCutout();
						if(cutout != null){
							int topSafe = cutout.getSafeInsetTop();
							screenHeight -= topSafe;
						}
					}
				}

				// Example: with a display height of 2000 and a frame bottom of 1200, the
				// difference is 800. If the content view's bottom padding is not 800, the keyboard
				// is reported as visible. A difference of 0 always means hidden.
				int bottomPadding = decorView.getContext().getResources().getDisplayMetrics().heightPixels - screenHeight;
				if(bottomPadding != 0){
					// A difference equal to the content view's bottom padding means no keyboard: a
					// hide is reported if the keyboard was visible.
					if(contentView.getPaddingBottom() != bottomPadding){
						if(keyboardVisible == false){
							keyboardVisible = true;
							visibleListener.onVisibilityChanged(true);
						}
					} else if(keyboardVisible == true){
						keyboardVisible = false;
						visibleListener.onVisibilityChanged(false);
					}
				} else {
					if(keyboardVisible == true){
						keyboardVisible = false;
						visibleListener.onVisibilityChanged(false);
					}
				}
			}
		}
	};

	private View decorView = null;
	private View contentView = null;
	private boolean keyboardVisible = false;

	//--------------------------------------------------------------------------
	public interface OnKeyboardVisibleListener{
		public void onVisibilityChanged(boolean isVisible);
	}

	//--------------------------------------------------------------------------
	private OnKeyboardVisibleListener visibleListener;

	//--------------------------------------------------------------------------
	public KeyboardChecker(Activity activity, View view, OnKeyboardVisibleListener listener){
		decorView = activity.getWindow().getDecorView();
		contentView = view;
		visibleListener = listener;
		keyboardVisible = false;
		decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
	}

	public boolean isKeyboardVisible(){
		return keyboardVisible;
	}

	public void unregisterListener(){
		// removeGlobalOnLayoutListener is the older name of the same removal call, for platforms
		// below Jelly Bean.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			decorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
		} else {
			decorView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
		}
	}

}
