/*
 * Puts a wrapper around the Window.Callback of an AppCompatActivity's window so that menu key
 * events reach the activity's dispatchKeyEvent before the original callback. The window is reached
 * by reading private support-library fields through reflection. If any step fails, install leaves
 * the callback unchanged.
 */
package com.obnovo.hdwallpaper.system;

import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.WindowCallbackWrapper;
import android.view.KeyEvent;
import android.view.Window;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public final class MenuKeyInterceptor {

	private static Object getDelegate(AppCompatActivity activity) throws IllegalAccessException, NoSuchFieldException{
		// Reads AppCompatActivity's private mDelegate field.
		Field delegateField = AppCompatActivity.class.getDeclaredField("mDelegate");
		delegateField.setAccessible(true);
		return delegateField.get(activity);
	}

	private static Window getActivityWindow(AppCompatActivity activity) throws IllegalAccessException, NoSuchFieldException{
		Object decorProvider = getDelegate(activity);
		Field decorField;
		// mWindow is looked up two superclasses above the delegate's class on Honeycomb and later,
		// and one superclass above it otherwise. This depends on the delegate's class layout.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			decorField = decorProvider.getClass().getSuperclass().getSuperclass().getDeclaredField("mWindow");
		} else {
			decorField = decorProvider.getClass().getSuperclass().getDeclaredField("mWindow");
		}
		decorField.setAccessible(true);
		return (Window) decorField.get(decorProvider);
	}
	//--------------------------------------------------------------------------
	private static class CustomWindowCallback extends WindowCallbackWrapper {

		/**
		 * A weak reference lets the activity be collected. After that, every event passes straight
		 * to the wrapped callback.
		 */
		private WeakReference<AppCompatActivity> activityRef;

		public CustomWindowCallback(Window.Callback callback, AppCompatActivity activity) {
			super(callback);
			activityRef = new WeakReference<AppCompatActivity>(activity);
		}

		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			AppCompatActivity activity = activityRef.get();
			if(activity == null){
				return super.dispatchKeyEvent(event);
			}

			if(event.getKeyCode() == KeyEvent.KEYCODE_MENU){
				// A menu key the activity handles is consumed here. Any other key, or an unhandled
				// menu key, goes to the original callback.
				if(activity.dispatchKeyEvent(event) == true){
					return true;
				}
			}
			return super.dispatchKeyEvent(event);
		}
	}

	public static void install(AppCompatActivity activity){
		try{
			Window window = MenuKeyInterceptor.getActivityWindow(activity);
			Window.Callback callback = window.getCallback();
			window.setCallback(new CustomWindowCallback(callback, activity));
		} catch(Exception ex){
			//empty
		}
	}
}
