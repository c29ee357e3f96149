/*
 * Live wallpaper service that plays a GIF, whose path is stored in preferences, as an animated
 * wallpaper. Each engine decodes the file with android.graphics.Movie. When Movie reports a zero
 * duration, the GIF is fetched through Glide, re-encoded frame by frame with GifDecoder and
 * GifEncoder into files/gifedit, and decoded again. Drawing runs on the shared static handler:
 * becoming visible schedules frameRunnable after 1000 ms, and each drawFrame reschedules itself
 * every 40 ms while the engine is visible and error-free. drawFrame also reloads the movie
 * whenever preferences flag a changed URL. Destroying the service deletes the gifedit directory.
 */
package com.obnovo.hdwallpaper.gifwallpaper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obnovo.commons.GlideApp;
import com.obnovo.commons.GlideRequest;
import com.obnovo.commons.utils.PathUtils;
import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.activity.AttachCompleteActivity;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;
import com.waynejo.androidndkgif.GifDecoder;
import com.waynejo.androidndkgif.GifEncoder;

import java.io.File;
import java.io.FileDescriptor;
import java.io.InputStream;
import java.io.PrintWriter;


public class GifLiveWallPaperService extends WallpaperService {
    private static GifWallPaperEngine engine = null;
    /**
     * One Handler is shared by all engines. Callbacks are removed by the identity of each engine's
     * own frameRunnable, so one engine never cancels another engine's frames.
     */
    final static Handler handler = new Handler();


    @Override
    protected void dump(FileDescriptor fd, PrintWriter writer, String[] args){

        super.dump(fd,writer,args);
    }

    @Override
    public void onCreate(){
        super.onCreate();
    }

    @Override
    public Engine onCreateEngine() {
        return new GifWallPaperEngine();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

        if(engine != null) {
            engine.onDestroy();
        }
        engine=null;

        // Removes the re-encoded GIF cache, so the next engine that needs a copy must fetch and
        // re-encode the GIF again.
        PathUtils.deleteDir(getApplicationContext(), "gifedit");
    }

    @Override
    public void onRebind(Intent intent){
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent){
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public boolean onUnbind(Intent intent){
        return super.onUnbind(intent);
    }



    class GifWallPaperEngine extends Engine {

        private Movie movie = null;
        /**
         * Loop length in ms as reported by Movie. A value of 0 means Movie cannot play the GIF,
         * and it triggers re-encoding.
         */
        private int duration;
        private int surfaceWidth;
        private int surfaceHeight = 0;
        private long lastFrameTime;
        /**
         * A value of -1 means no frame has been timed yet, and updateElapsedTime then starts the
         * clock.
         */
        private int elapsedTime = -1;

        /**
         * An empty URL leaves movie null, and drawMovie then only fills the surface with black.
         */
        public GifWallPaperEngine(){
            super();
            try{
                String url = PreferencesManager.getInstance().getGifSetAsWallpaperUrl(getApplicationContext());

                if(TextUtils.isEmpty(url)){
                    return;
                }

                Uri uri;
                if( !url.contains("file://"))
                    uri = Uri.parse( "file://" + url );
                else
                    uri = Uri.parse( url );

                InputStream is = getContentResolver().openInputStream(uri);

                movie = Movie.decodeStream(is);

                if (is != null) {
                    is.close();
                }

                // If decodeStream returned null, this line throws, the exception is caught below,
                // and movie stays null.
                duration =movie.duration();

                // Movie 로 재생할 수 없는 GIF 는 다시 인코딩한다.
                if(duration == 0)
                    editGifFile(url);

            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Outside preview only, reacts once to a newly set GIF wallpaper. If the toss flag is set,
         * it shows a toast. Otherwise it opens AttachCompleteActivity, but only when more than
         * 15000 ms have passed since the stored last boot time and the set flag is on. Both flags
         * are then cleared, so a later engine creation shows nothing.
         */
        @Override
        public void onCreate(SurfaceHolder surfaceHolder){
            super.onCreate(surfaceHolder);
            try {
                if (!isPreview())
                {
                    String url = PreferencesManager.getInstance().getGifSetAsWallpaperUrl(getApplicationContext());

                    if(TextUtils.isEmpty(url)) {
                        return;
                    }

                    Uri uri = null;
                    if(!url.contains("file://"))
                        uri = Uri.parse("file://" + url);
                    else
                        uri = Uri.parse(url);

                    if (PreferencesManager.getInstance().isGifTossWallpaper(getApplicationContext())) {
                        ToastUtils.makeInfo(getApplicationContext(), Toast.LENGTH_SHORT, R.string.attach_complete_text_2, new Object[0]).show();
                    } else if (System.currentTimeMillis() - PreferencesManager.getInstance().getLastBootTime(getApplicationContext()) > 15000
                            && PreferencesManager.getInstance().isGifWallpaperSet(getApplicationContext())) {
                        Intent dialogIntent = AttachCompleteActivity.createIntent(getApplicationContext(), 3, url, "GIF", 0);
                        // An activity started from a service context needs FLAG_ACTIVITY_NEW_TASK.
                        dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplicationContext().startActivity(dialogIntent);
                    }
                    PreferencesManager.getInstance().setGifTossWallpaper(getApplicationContext(), false);
                    PreferencesManager.getInstance().setGifWallpaperSet(getApplicationContext(), false);
                }
            }catch(Exception e) {}
        }

        /**
         * Cancels only this engine's pending frame and leaves other engines' callbacks on the
         * shared handler.
         */
        @Override
        public void onDestroy(){
            super.onDestroy();

            try{
                if(handler != null)
                    handler.removeCallbacks(frameRunnable);
            }catch(Exception e){}
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset){
            super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height)
        {
            super.onSurfaceChanged(holder, format, width, height);
            try{
                this.surfaceWidth = width;
                this.surfaceHeight = height;
            }catch(Exception e){}
        }

        /**
         * Becoming visible starts the draw loop after 1000 ms, and hiding cancels the pending
         * frame. Several visible calls can queue more than one frame, but drawFrame removes every
         * pending copy before reposting, so the loop falls back to a single frame.
         */
        @Override
        public void onVisibilityChanged(boolean visible)
        {
            super.onVisibilityChanged(visible);
            try{
                if(visible){
                    if(handler != null)
                        handler.postDelayed(frameRunnable, 1000);
                }else{
                    if(handler != null)
                        handler.removeCallbacks(frameRunnable);
                }
            }catch(Exception e){}
        }

        private final Runnable frameRunnable = new Runnable() {
            @Override
            public void run() {
                drawFrame();
            }
        };

        /**
         * Re-encodes a GIF that Movie gave a zero duration. The copy is cached under files/gifedit,
         * named after the URL as findCachedGif describes, and reused when present.
         */
        private void editGifFile(final String url) {
            Log.d("[CBK] GifLiveWallPaperService", "onCreateEngine() - EditGifFile2() - url : " + url);
            try {
                if (TextUtils.isEmpty(url)) {
                    return;
                }

                // A cached copy is decoded directly, and the loop restarts after 40 ms without any
                // download.
                String cachedPath = findCachedGif(url);
                if (cachedPath != null && cachedPath.length() > 0) {
                    movie = Movie.decodeFile(cachedPath);
                    duration = movie.duration();

                    handler.removeCallbacks(frameRunnable);
                    handler.postDelayed(frameRunnable, 40);
                }else {
                        // Otherwise Glide fetches the GIF as a File, with DATA disk caching so the
                        // raw source bytes are cached. Re-encoding happens in onResourceReady.
                        GlideRequest<File> request = GlideApp.with(getApplicationContext())
                                .asFile()
                                .load(url);

                        request.diskCacheStrategy(DiskCacheStrategy.DATA);
                        request.listener(new RequestListener<File>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                                // On failure nothing is re-encoded, and the movie keeps its zero
                                // duration.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(File downloadedFile, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                                try {
                                    // The whole gifedit directory is cleared first, so only the
                                    // newest re-encoded GIF stays on disk.
                                    PathUtils.deleteDir(getApplicationContext(), "gifedit");

                                    GifDecoder decoder = new GifDecoder();
                                    decoder.load(downloadedFile.getAbsolutePath());

                                    GifEncoder encoder = new GifEncoder();
                                    int count = decoder.frameNum();

                                    String path = buildGifPath(url);
                                    encoder.init(decoder.width(), decoder.height(), path, GifEncoder.EncodingType.ENCODING_TYPE_NORMAL_LOW_MEMORY);
                                    encoder.setThreadCount(3);
                                    for (int i = 0; i < count; i++) {
                                        Bitmap frame = decoder.frame(i);
                                        // Encoding stops at the first missing frame, so the output
                                        // keeps only the frames before it.
                                        if (frame == null) break;

                                        Log.d("[CBK] GifLiveWallPaperService", "onCreateEngine() - EditGifFile2() - current : " + i);

                                        int delay = decoder.delay(i);
                                        // A frame delay of zero or less becomes 100 ms. For
                                        // example, delays 0 and 50 become 100 and 50.
                                        delay = delay <= 0 ? 100 : delay;

                                        encoder.encodeFrame(frame, delay);
                                    }
                                    encoder.close();

                                    // Movie reads the file only after close has finished writing
                                    // it.
                                    movie = Movie.decodeFile(path);
                                    duration = movie.duration();

                                    // The loop is restarted here because drawFrame returns without
                                    // rescheduling when it hands a zero-duration GIF to
                                    // editGifFile.
                                    handler.removeCallbacks(frameRunnable);
                                    handler.postDelayed(frameRunnable, 40);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return false;
                            }
                        }).submit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The cache key is the last path segment prefixed with a hash of the whole URL, so URLs
         * ending in the same name use different files. Returns null when no cached copy exists.
         */
        private String findCachedGif(final String url) {
            // For a URL ending in /cat.gif, the name is the hex form of the URL's hashCode, an
            // underscore, and cat.gif. A URL with no '/' uses the whole string, because
            // lastIndexOf returns -1.
            String fileName = Integer.toHexString(url.hashCode()) + "_" + url.substring(url.lastIndexOf('/') + 1);

            File directory = new File(getApplicationContext().getFilesDir(), "gifedit");

            File gifFile = new File(directory.getPath() + '/' + fileName);
            if (gifFile.exists())
                return gifFile.getPath();
            else
                return null;
        }

        /**
         * This must build the same name as findCachedGif, so that a file written here is found on
         * the next lookup. It also creates the directory.
         */
        private String buildGifPath(final String url) {
            String fileName = Integer.toHexString(url.hashCode()) + "_" + url.substring(url.lastIndexOf('/') + 1);

            File directory = new File(getApplicationContext().getFilesDir(), "gifedit");
            directory.mkdirs();

            return new File(directory.getPath() + '/' + fileName).getPath();
        }

        /**
         * Draws one frame and schedules the next. When preferences flag a new URL, it first loads
         * that GIF. A zero duration hands off to editGifFile and returns without drawing or
         * rescheduling.
         */
        private void drawFrame(){

            boolean error = false;
            if(frameRunnable != null){
                if(PreferencesManager.getInstance().isGifSetAsWallpaperChange(getApplicationContext())){
                    String changedUrl = PreferencesManager.getInstance().getGifSetAsWallpaperUrl(getApplicationContext());

                    if(TextUtils.isEmpty(changedUrl)){
                        return;
                    }
                    Uri uri;
                    if( !changedUrl.contains("file://"))
                        uri = Uri.parse( "file://" + changedUrl );
                    else
                        uri = Uri.parse( changedUrl );

                    try{
                        // The flag is cleared before the file is opened, so a failed load is not
                        // retried on later frames. Setting error still lets the old movie draw
                        // once, but it stops rescheduling until the wallpaper becomes visible
                        // again.
                        PreferencesManager.getInstance().setGifSetAsWallpaperChange(getApplicationContext(), false);
                        InputStream is = getContentResolver().openInputStream(uri);
                        movie = Movie.decodeStream(is);

                        if (is != null) {
                            is.close();
                        }

                        duration =movie.duration();

                        if(duration == 0){
                            editGifFile(changedUrl);

                            return;
                        }

                    }catch (Exception e){
                        error = true;
                    }
                }
            }

            SurfaceHolder holder = null;
            Canvas canvas = null;
            try{
                updateElapsedTime();

                holder = getSurfaceHolder();
                // lockCanvas can return null, for example before the surface is ready. In that
                // case nothing is drawn, but the loop continues.
                canvas =holder.lockCanvas();

                if(canvas != null ){
                    drawMovie(canvas);
                }
            } catch(Exception e){
                error = true;
            } finally{
                // The canvas is posted whenever it was locked, even if drawing threw.
                if(canvas != null && holder != null )
                    holder.unlockCanvasAndPost(canvas);
            }

            try{
                // Removing before posting keeps at most one pending frame per engine. A 40 ms
                // delay gives about 25 frames per second.
                handler.removeCallbacks(frameRunnable);
                if(isVisible() && !error){
                    handler.postDelayed(frameRunnable, 40);
                }
            }catch(Exception e){}
        }

        /**
         * lastFrameTime is set only on the first call, so later calls measure the time since the
         * start, modulo duration. For example, 2500 ms after the start, a 1000 ms GIF is at 500.
         * With a duration of 0 the modulo throws, and elapsedTime keeps its previous value.
         */
        private void updateElapsedTime(){
            try{
                if(elapsedTime == -1){
                    elapsedTime = 0;
                    lastFrameTime = SystemClock.uptimeMillis();
                }else{
                    elapsedTime= (int)((SystemClock.uptimeMillis() - lastFrameTime) % duration);
                }
            }catch(Exception e){}
        }

        /**
         * Scales the GIF so its longer side fills the surface, centres it on the other axis, and
         * draws it over black. Square GIFs take the width branch. Offsets are in unscaled GIF
         * units because the canvas is already scaled. For example, a 500x250 GIF on a 1000x2000
         * surface gets scale 2 and a scaled height of 500. That gives top = (2000 - 500) / 4 =
         * 375, which lands at 750 px after scaling and leaves 750 px below.
         */
        private void drawMovie(Canvas canvas){
            float scale;
            int left = 0, top = 0;

            try{
                canvas.save();
                canvas.drawColor(Color.BLACK);

                if(movie != null){
                    if ( movie.width() >= movie.height()) {
                        scale = (surfaceWidth / (movie.width() * 1f));

                        canvas.scale(scale, scale);
                        top = (int) (((surfaceHeight) - (int) ((movie.height() * scale))) / (scale * 2));
                    } else {
                        scale = (surfaceHeight / (movie.height() * 1f));

                        canvas.scale(scale, scale);
                        left = (int) (((surfaceWidth) - (int) ((movie.width() * scale))) / (scale * 2));
                    }

                    movie.setTime(elapsedTime);
                    movie.draw(canvas, left, top);
                }

                canvas.restore();
            }catch(Exception e){}
        }


    }

}
