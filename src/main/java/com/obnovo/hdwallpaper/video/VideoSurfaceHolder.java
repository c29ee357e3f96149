/*
 * Wraps another SurfaceHolder and passes each call through to it, with three exceptions: fixed
 * sizes are turned into layout sizing, any surface type becomes push buffers, and keep-screen-on
 * requests are dropped.
 */
package com.obnovo.hdwallpaper.video;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

public class VideoSurfaceHolder implements SurfaceHolder {

    /**
     * Assigned only by the constructor. If it is null, every forwarded call throws a
     * NullPointerException.
     */
    private SurfaceHolder holder;

    public VideoSurfaceHolder(SurfaceHolder holder) {
        this.holder = holder;
    }


    @Override
    public void addCallback(Callback callback) {
        holder.addCallback(callback);
    }

    @Override
    public Surface getSurface() {
        return holder.getSurface();
    }

    @Override
    public Rect getSurfaceFrame() {
        return holder.getSurfaceFrame();
    }

    @Override
    public boolean isCreating() {
        return holder.isCreating();
    }

    @Override
    public Canvas lockCanvas() {
        return holder.lockCanvas();
    }

    @Override
    public void removeCallback(Callback callback) {
        holder.removeCallback(callback);
    }

    @Override
    public void setFixedSize(int width, int height) {
        // the requested size is ignored, the surface always follows the layout
        holder.setSizeFromLayout();
    }

    @Override
    public void setFormat(int format) {
        holder.setFormat(format);
    }

    /**
     * The flag is never passed to the wrapped holder, so its own keep-screen-on setting stays as
     * it was.
     */
    @Override
    public void setKeepScreenOn(boolean screenOn) {
    }

    @Override
    public void setSizeFromLayout() {
        holder.setSizeFromLayout();
    }

    @Override
    public void setType(int type) {
        // the requested type is ignored, push buffers are always used
        holder.setType(SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
        holder.unlockCanvasAndPost(canvas);
    }

    @Override
    public Canvas lockCanvas(Rect dirty) {
        return holder.lockCanvas(dirty);
    }
}
