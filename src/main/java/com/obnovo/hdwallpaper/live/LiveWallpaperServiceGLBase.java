/*
 * Lets a wallpaper engine render through GLSurfaceView although the view is never placed in a
 * window. EngineGLBase creates the view on the first onSurfaceCreated, points its getHolder at the
 * engine's own surface holder, and forwards the surface and visibility callbacks to it. Calls that
 * arrive before the view exists are queued under viewLock, replayed in arrival order right after
 * the view is made, and then cleared. The static helpers pack rectangle corners into direct float
 * buffers in the layout that glVertexPointer and glTexCoordPointer read.
 */
package com.obnovo.hdwallpaper.live;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

public abstract class LiveWallpaperServiceGLBase extends LiveWallpaperServiceBase
{
    protected static FloatBuffer toFloatBuffer(final float[] array) {
        // GL reads client arrays from native memory, so the buffer is direct, 4 bytes per float,
        // in native byte order.
        final ByteBuffer byteBuffer = ByteBuffer.allocateDirect(4 * array.length);
        byteBuffer.order(ByteOrder.nativeOrder());
        final FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();
        // put leaves the position at the end, so it is reset to 0 next; otherwise GL would read
        // nothing from the start of the buffer.
        floatBuffer.put(array);
        ((Buffer)floatBuffer).position(0);
        return floatBuffer;
    }

    /**
     * Corners in the order (left, bottom), (right, bottom), (left, top), (right, top), matching
     * createRectBuffer3d so vertex and texture coordinates pair up.
     */
    protected static FloatBuffer createRectBuffer2d(final float left, final float top, final float right, final float bottom) {
        return toFloatBuffer(new float[]{
                left, bottom,
                right, bottom,
                left, top,
                right, top
        });
    }

    /**
     * Same four corners as createRectBuffer2d, each at depth z.
     */
    protected static FloatBuffer createRectBuffer3d(final float left, final float top, final float right, final float bottom, final float z) {
        // Three floats per corner, (left, bottom, z), (right, bottom, z), (left, top, z), (right,
        // top, z), laid out in sequence regardless of the line breaks.
        return toFloatBuffer(new float[]{
                left, bottom,
                z, right,
                bottom, z,
                left, top,
                z, right,
                top, z
        });
    }

    /**
     * A GL view that is never attached to a window, so it is never detached from one either:
     * onDestroy ends its GL thread and context as detaching would.
     */
    private static class GLView extends GLSurfaceView
    {
        GLView(final Context context) {
            super(context);
        }

        void onDestroy() {
            onDetachedFromWindow();
        }
    }

    protected class EngineGLBase extends EngineBase
    {
        /**
         * Guards glView, renderMode and pendingActions between the engine callbacks and the
         * setters.
         */
        private final Object viewLock;
        private GLView glView;
        private int renderMode;
        // Calls made before the GL view exists are queued and replayed once it is created
        private List<Runnable> pendingActions;

        protected EngineGLBase() {
            super();
            this.viewLock = new Object();
            this.glView = null;
            this.pendingActions = new ArrayList<>();
        }

        /**
         * Applied at once when the view exists; otherwise queued as a call to this same method,
         * which by replay time finds the view and takes the first branch.
         */
        public void setRenderMode(final int renderMode) {
            synchronized (this.viewLock) {
                if (this.glView != null) {
                    this.glView.setRenderMode(renderMode);
                }
                else {
                    this.renderMode = renderMode;
                    this.pendingActions.add(new Runnable() {
                        @Override
                        public void run() {
                            setRenderMode(renderMode);
                        }
                    });
                }
            }
        }

        @Override
        public void onSurfaceChanged(final SurfaceHolder surfaceHolder, final int format, final int width, final int height) {
            super.onSurfaceChanged(surfaceHolder, format, width, height);
            synchronized (this.viewLock) {
                if (this.glView != null) {
                    this.glView.surfaceChanged(surfaceHolder, format, width, height);
                }
                else {
                    // The queued runnable reads glView when it runs, after onSurfaceCreated has
                    // assigned it.
                    this.pendingActions.add(new Runnable() {
                        @Override
                        public void run() {
                            glView.surfaceChanged(surfaceHolder, format, width, height);
                        }
                    });
                }
            }
        }

        @Override
        public void onSurfaceCreated(final SurfaceHolder surfaceHolder) {
            super.onSurfaceCreated(surfaceHolder);
            synchronized (this.viewLock) {
                if (this.glView == null) {
                    // getHolder is overridden so that GLSurfaceView and its GL thread use the
                    // wallpaper's surface holder rather than a surface of their own.
                    this.glView = new GLView(LiveWallpaperServiceGLBase.this) {
                        @Override
                        public SurfaceHolder getHolder() {
                            return EngineGLBase.this.getSurfaceHolder();
                        }
                    };
                    // Replay runs while viewLock is held; setters that re-enter it don't block
                    // because Java monitors are reentrant, and each one now sees a non-null
                    // glView.
                    for (final Runnable runnable : this.pendingActions) {
                        runnable.run();
                    }
                    this.pendingActions.clear();
                }
                // Runs for every surface, including later ones, so the view learns of each new
                // surface and not only the first.
                this.glView.surfaceCreated(surfaceHolder);
            }
        }

        @Override
        public void onSurfaceDestroyed(final SurfaceHolder surfaceHolder) {
            super.onSurfaceDestroyed(surfaceHolder);
            synchronized (this.viewLock) {
                // Nothing is queued when no view exists, since no surface has been handed to one.
                if (this.glView != null) {
                    this.glView.surfaceDestroyed(surfaceHolder);
                }
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            synchronized (this.viewLock) {
                if (this.glView != null) {
                    // Only done if the view was ever created.
                    this.glView.onDestroy();
                }
            }
        }

        @Override
        public void onVisibilityChanged(final boolean visible) {
            super.onVisibilityChanged(visible);
            synchronized (this.viewLock) {
                if (this.glView != null) {
                    // Resuming and pausing the view starts and stops its GL thread's rendering, so
                    // a hidden wallpaper stops drawing frames.
                    if (visible) {
                        this.glView.onResume();
                    }
                    else {
                        this.glView.onPause();
                    }
                }
                else {
                    this.pendingActions.add(new Runnable() {
                        @Override
                        public void run() {
                            if (visible) {
                                glView.onResume();
                            }
                            else {
                                glView.onPause();
                            }
                        }
                    });
                }
            }
        }

        public void setRenderer(final GLSurfaceView.Renderer renderer) {
            synchronized (this.viewLock) {
                if (this.glView != null) {
                    this.glView.setRenderer(renderer);
                    // A renderer set while the engine is hidden is paused at once, so a continuous
                    // renderer doesn't draw in the background.
                    if (!this.isVisible()) {
                        this.glView.onPause();
                    }
                }
                else {
                    this.pendingActions.add(new Runnable() {
                        @Override
                        public void run() {
                            setRenderer(renderer);
                        }
                    });
                }
            }
        }

        public void setEGLConfigChooser(final GLSurfaceView.EGLConfigChooser eglConfigChooser) {
            synchronized (this.viewLock) {
                if (this.glView != null) {
                    this.glView.setEGLConfigChooser(eglConfigChooser);
                }
                else {
                    this.pendingActions.add(new Runnable() {
                        @Override
                        public void run() {
                            setEGLConfigChooser(eglConfigChooser);
                        }
                    });
                }
            }
        }
    }
}
