/*
 * Hands a view's size to a callback right away when the view already has positive width and height
 * or positive layout params; otherwise it waits for the next global layout pass. The view is held
 * weakly, so nothing is delivered once it has been collected. Only one pending callback is kept,
 * and a later deferred request replaces it. On the first layout pass the listener removes itself
 * and clears the callback, so a deferred request is answered at most once.
 */
package com.obnovo.commons;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class SizeDeterminer implements ViewTreeObserver.OnGlobalLayoutListener {

    private final WeakReference<View> viewRef;
    private SizeReadyCallback callback;

    public SizeDeterminer(View view) {
        viewRef = new WeakReference<>(view);
    }

    public void getSize(SizeReadyCallback cb) {
        getSize(cb, false);
    }

    /**
     * Passing true skips both immediate checks and always waits for a layout pass; if the observer
     * is no longer alive, the callback is stored but never called.
     */
    public void getSize(SizeReadyCallback cb, boolean ignoreMeasuredSizes) {
        View view = viewRef.get();
        if (view == null) {
            return;
        }

        if (hasSize(view) && !ignoreMeasuredSizes) {
            cb.onSizeReady(view, view.getWidth(), view.getHeight());
        } else if (hasLayoutSize(view) && !ignoreMeasuredSizes) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Only positive values get here, so MATCH_PARENT (-1) and WRAP_CONTENT (-2) never
            // reach the callback.
            cb.onSizeReady(view, params.width, params.height);
        } else {
            callback = cb;
            ViewTreeObserver observer = view.getViewTreeObserver();
            if (observer.isAlive()) {
                observer.addOnGlobalLayoutListener(this);
            }
        }
    }

    private static boolean hasSize(View view) {
        return view.getWidth() > 0 && view.getHeight() > 0;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onGlobalLayout() {
        View view = viewRef.get();
        if (view == null) {
            return;
        }
        ViewTreeObserver observer = view.getViewTreeObserver();
        if (observer.isAlive()) {
            // Devices before Jelly Bean only have the older removal method name.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                observer.removeGlobalOnLayoutListener(this);
            } else {
                observer.removeOnGlobalLayoutListener(this);
            }
        }
        // If the view still has no positive size after layout, the callback is dropped without
        // being called.
        if (callback != null) {
            if (hasSize(view)) {
                callback.onSizeReady(view, view.getWidth(), view.getHeight());
            } else if (hasLayoutSize(view)) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                callback.onSizeReady(view, params.width, params.height);
            }
            callback = null;
        }
    }

    private static boolean hasLayoutSize(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        return layoutParams != null && layoutParams.width > 0 && layoutParams.height > 0;
    }
}
