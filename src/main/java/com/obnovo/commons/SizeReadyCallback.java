/*
 * Receives the width and height in pixels that SizeDeterminer found for a view.
 */
package com.obnovo.commons;

import android.view.View;

public interface SizeReadyCallback {

    void onSizeReady(View view, int width, int height);
}
