/*
 * Draws the wallpaper bitmap as a full-screen OpenGL ES texture whose visible window slides
 * horizontally, either following a scroller in touch mode or bouncing between the edges on its
 * own. EngineGL builds a renderer and an EGL config chooser in its constructor and hands them to
 * the base engine, which applies them once its GL view exists. The renderer uploads the texture
 * when the surface is created and sets up a pixel-sized orthographic projection when the surface
 * changes. On each frame it turns offsetX into the texture window that gets drawn.
 */
package com.obnovo.hdwallpaper.live;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.obnovo.commons.DisplayManager;
import com.obnovo.commons.utils.ToastUtils;

import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

public class LiveWallpaperServiceGL extends LiveWallpaperServiceGLBase
{
    private float scale = 1.0f;

    @Override
    public void onCreate() {
        super.onCreate();
        // Converts 0.25 dp to pixels, so auto-scroll steps grow with screen density.
        this.scale = DisplayManager.getInstance().dpToPx(this, 0.25f);
    }

    @Override
    protected EngineBase createEngine() {
        return new EngineGL();
    }

    protected class EngineGL extends EngineGLBase
    {
        private GLSurfaceView.Renderer renderer;

        public EngineGL() {
            this.renderer = new GLSurfaceView.Renderer() {
                private int viewWidth;
                private int viewHeight;
                private FloatBuffer texCoordBuffer;
                private FloatBuffer vertexBuffer;
                private float scaleX;
                private float scaleY;
                private float scrollDirection = 1.0f;

                // Creates and binds one linear-filtered texture from the bitmap; it stays bound,
                // and onDrawFrame samples from it.
                private int loadTexture(final GL10 gl10, final Bitmap bitmap) {
                    final int[] textureIds = {
                            0
                    };
                    gl10.glGenTextures(1, textureIds, 0);
                    gl10.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
                    gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
                    gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
                    GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
                    return textureIds[0];
                }

                @Override
                public void onDrawFrame(final GL10 gl10) {
                    if (touchEnabled) {
                        // In touch mode offsetX follows scroller.getCurrX() divided by 100000 while
                        // scroller.isFinished() is false. Otherwise offsetX is left as it was.
                        if (scroller != null && !scroller.isFinished()) {
                            scroller.computeScrollOffset();
                            offsetX = scroller.getCurrX() / 100000.0f;
                        }
                    }
                    else if (autoScrollEnabled) {
                        // Auto-scroll back and forth between the two edges
                        offsetX += scrollFactor * autoScrollSpeed * scrollDirection * getOuter().scale;
                        // Reaching either edge clamps offsetX into 0..1 and flips scrollDirection,
                        // so the window bounces; e.g. 0.998 plus a 0.005 step gives 1.003, which
                        // is clamped to 1 with direction -1.
                        if (offsetX < 0.0f) {
                            offsetX = 0.0f;
                            scrollDirection = 1.0f;
                        }
                        else if (offsetX > 1.0f) {
                            offsetX = 1.0f;
                            scrollDirection = -1.0f;
                        }
                    }
                    gl10.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
                    // offsetX from 0 to 1 places a window of width scaleX inside the texture: with
                    // scaleX 0.5 and offsetX 0.5, windowLeft is 0.25 and the window spans 0.25 to
                    // 0.75; offsetX 1 puts its right edge at 1.
                    final float windowLeft = offsetX * (1.0f - scaleX);
                    // Rebuilt every frame because the window moves; t runs from 0 at the bitmap's
                    // top to 1 at its bottom, matching the downward y axis set in
                    // onSurfaceChanged.
                    texCoordBuffer = createRectBuffer2d(windowLeft, 0.0f, scaleX + windowLeft, 1.0f);
                    gl10.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
                    gl10.glEnableClientState(GL10.GL_VERTEX_ARRAY);
                    gl10.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
                    // Four vertices drawn as a triangle strip form two triangles that cover the
                    // whole view.
                    gl10.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
                    gl10.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
                    gl10.glDisableClientState(GL10.GL_VERTEX_ARRAY);
                }

                @Override
                public void onSurfaceChanged(final GL10 gl10, final int width, final int height) {
                    // Clamped to at least 1 so the vertex rectangle and the scales below are never
                    // built from a zero size.
                    viewWidth = Math.max(width, 1);
                    viewHeight = Math.max(height, 1);
                    gl10.glViewport(0, 0, width, height);
                    gl10.glMatrixMode(GL10.GL_PROJECTION);
                    gl10.glLoadIdentity();
                    // Maps GL units to pixels with y growing downward: the origin is at the top
                    // left and height is at the bottom.
                    GLU.gluOrtho2D(gl10, 0.0f, width, height, 0.0f);
                    gl10.glMatrixMode(GL10.GL_MODELVIEW);
                    gl10.glLoadIdentity();
                    vertexBuffer = createRectBuffer3d(0.0f, 0.0f, viewWidth, viewHeight, 0.0f);
                    // The fraction of the fitted bitmap's width that the view shows; e.g. a 1080
                    // px view over a 2160 px bitmap at fitScale 1 gives 0.5.
                    scaleX = viewWidth / (fitScale * bitmapWidth);
                    scaleY = viewHeight / (fitScale * bitmapHeight);
                }

                @Override
                public void onSurfaceCreated(final GL10 gl10, final EGLConfig eglConfig) {
                    // Holding lock keeps the bitmap check, the reload and the texture upload
                    // together with respect to other code that holds the same lock.
                    synchronized (lock) {
                        try {
                            if (wallpaperBitmap == null || wallpaperBitmap.isRecycled()) {
                                reloadBitmap();
                            }
                            loadTexture(gl10, wallpaperBitmap);
                        }
                        catch (Exception ex) {
                            // onSurfaceCreated runs on the GL thread, so the toast is posted to
                            // the main looper to be shown there.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.makeText(LiveWallpaperServiceGL.this.getApplicationContext(), Toast.LENGTH_SHORT,
                                            "An unknown error has occurred.\nPlease try again later.", new Object[0]).show();
                                }
                            });
                        }
                    }
                    gl10.glEnable(GL10.GL_TEXTURE_2D);
                    gl10.glEnable(GL10.GL_VERTEX_ARRAY);
                }
            };
            // Registered before setRenderer because GLSurfaceView accepts a config chooser only
            // before a renderer is set; the base engine replays queued calls in this same order.
            this.setEGLConfigChooser(new GLSurfaceView.EGLConfigChooser() {
                // Ask for a config with sample buffers first, then fall back to any config
                @Override
                public EGLConfig chooseConfig(final EGL10 egl10, final EGLDisplay eglDisplay) {
                    final int[] attribs = {
                            EGL10.EGL_SAMPLE_BUFFERS, 1,
                            EGL10.EGL_NONE
                    };
                    final EGLConfig[] configs = new EGLConfig[1];
                    final int[] configCount = {
                            0
                    };
                    // configCount receives the number of matching configs. Only the first match is
                    // kept in configs.
                    egl10.eglChooseConfig(eglDisplay, attribs, configs, 1,
                            configCount);
                    // With no multisampled config, retry with an empty attribute list, failing
                    // only if the display offers no config at all.
                    if (configCount[0] == 0) {
                        egl10.eglChooseConfig(eglDisplay, new int[]{
                                EGL10.EGL_NONE
                        }, configs, 1, configCount);
                        if (configCount[0] == 0) {
                            throw new RuntimeException("Couldn't choose an opengl config");
                        }
                    }
                    return configs[0];
                }
            });
            this.setRenderer(this.renderer);
            // Continuous mode redraws every frame, which the scrolling needs; the base engine
            // pauses the view while the wallpaper is hidden.
            this.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        }

        /**
         * Left empty because continuous rendering already draws every frame.
         */
        @Override
        protected void scheduleRedraw() {
        }

        /**
         * Lets the renderer, an anonymous class inside this engine, read the service's scale.
         */
        final LiveWallpaperServiceGL getOuter() {
            return LiveWallpaperServiceGL.this;
        }
    }
}
