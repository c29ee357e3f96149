package com.obnovo.hdwallpaper.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.obnovo.commons.view.MeasuredImageView;
import com.obnovo.hdwallpaper.event.EventManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * ImageView with a dropping snow effect
 *
 */
public class SnowImageView extends MeasuredImageView {
    /**
     * Grows by 0.01 per frame. At about 30 frames a second the sway period is 2π / 0.01 ≈ 628
     * frames, roughly 21 seconds.
     */
    private float angle; //  To give the snow a swaying appearance
    private float density; //  Changes with display density (dpi)
    private Paint paint; //  The color and style of snow

    /**
     * Stays null until the first spring frame, then holds one decoded bitmap per event drawable.
     */
    private List<Bitmap> bitmaps = null;

    //  An ArrayList is used to hold all of the snowflakes (Particles) on screen
    private ArrayList<Particle> particles = new ArrayList<>(25);

    /**
     * While set, both draw methods return before creating or moving particles and schedule no next
     * frame, so the animation halts.
     */
    private boolean stopped = true; //  Nothing is drawn while this is set

    /**
     * Reused for every particle so drawing allocates nothing per frame.
     */
    private RectF bounds = new RectF();

    public SnowImageView(Context context) {
        super(context);
        init(context);
    }

    public SnowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SnowImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xccffffff);

        //  Read the display density to scale the snowflake size
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        Display d = wm.getDefaultDisplay();
        d.getMetrics(metrics);
        density = metrics.density;
    }

    /**
     * Bitmaps are decoded before the stopped check, so they load on the first spring frame even
     * while stopped.
     */
    private void drawBitmaps(Canvas canvas) {
        if (bitmaps == null) {
            bitmaps = new ArrayList<>();

            for (int dri : EventManager.getEventDrawables()) {
                Bitmap b = BitmapFactory.decodeResource(getResources(), dri);
                bitmaps.add(b);
            }
        }

        if (stopped) return;
        else {
            //  We need the width & height of the canvas so the Particles can work
            int vwidth = canvas.getWidth();
            // Particles are created once, from the canvas size of the first running frame, and are
            // not rescaled if the view later changes size.
            int vheight = canvas.getHeight();

            //  If the ArrayList is empty we need to create the Particles
            if (particles.size() == 0) {

                //  Create 25 Particles
                for (int i = 0; i < 25; i++) {

                    //  Create a new Particle
                    Particle p = new Particle();

                    //  Random point on the screen
                    p.x = (float) Math.random() * vwidth;
                    p.y = (float) Math.random() * vheight;

                    //  Size of the snowflake will be between 1.0 and 5.0 dp
                    p.radius = (float) (1 + Math.random() * 4) * density;

                    //  Random phase offset for the falling speed
                    p.phase = (float) Math.random() * 25;

                    //  Add the particle to the ArrayList to be drawn
                    particles.add(p);
                }
            }

            // Bitmaps are handed out in turn. With 3 bitmaps, particle k uses bitmap k % 3.
            int i = 0;
            int count = bitmaps.size();

            //  For every Particle...
            for (Particle p : particles) {

                //  ...set a new radius...
                bounds.set(p.x - p.radius, p.y - p.radius, p.x + p.radius, p.y + p.radius);

                //  ...then draw it onto the canvas, cycling through the bitmaps
                canvas.drawBitmap(bitmaps.get(i), null, bounds, paint);

                i++;
                if (i >= count) {
                    i = 0;
                }
            }

            //  Change the Particles to add movement to the snowflakes
            updateParticles(vwidth, vheight);

            //  Invalidate so the onDraw will be called again
            postInvalidateDelayed(33);
        }
    }

    /**
     * Same life cycle as drawBitmaps, but each particle is a filled circle.
     */
    private void drawSnow(Canvas canvas) {
        if (stopped) return;
        else {
            //  We need the width & height of the canvas so the Particles can work
            int vwidth = canvas.getWidth();
            int vheight = canvas.getHeight();

            //  If the ArrayList is empty we need to create the Particles
            if (particles.size() == 0) {

                //  Create 25 Particles
                for (int i = 0; i < 25; i++) {

                    //  Create a new Particle
                    Particle p = new Particle();

                    //  Random point on the screen
                    p.x = (float) Math.random() * vwidth;
                    p.y = (float) Math.random() * vheight;

                    //  Size of the snowflake will be between 1.0 and 5.0 dp
                    p.radius = (float) (1 + Math.random() * 4) * density;

                    //  Random phase offset for the falling speed
                    p.phase = (float) Math.random() * 25;

                    //  Add the particle to the ArrayList to be drawn
                    particles.add(p);
                }
            }

            //  For every Particle...
            for (Particle p : particles) {

                //  ...set a new radius...
                bounds.set(p.x - p.radius, p.y - p.radius, p.x + p.radius, p.y + p.radius);

                //  ...then draw it onto the canvas
                canvas.drawOval(bounds, paint);
            }

            //  Change the Particles to add movement to the snowflakes
            updateParticles(vwidth, vheight);

            //  Invalidate so the onDraw will be called again
            postInvalidateDelayed(33);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Drops the references to the decoded bitmaps when the view leaves its window.
        if (bitmaps != null && bitmaps.size() > 0)
            bitmaps.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Needed because a switch on a null String throws NullPointerException.
        if (EventManager.getCurrentEventName() == null)
            return;

        // Any other event name draws nothing and schedules no frames.
        switch (EventManager.getCurrentEventName()) {
            case "christmas":
                drawSnow(canvas);
                break;

            case "spring":
                drawBitmaps(canvas);
                break;
        }
    }

    //  Moves the Particles
    private void updateParticles(int vwidth, int vheight) {
        angle += 0.01f;

        for (int i = 0; i < particles.size(); i++) {

            //  Get the ith Particle
            Particle p = particles.get(i);

            //  Change the point's y value based on angle/radius
            p.y += (1 + Math.cos(angle + p.phase)) + p.radius / 2;

            //  Change the point's x value
            //  Using sin makes a nice swaying effect
            p.x += Math.sin(angle) * 2;

            //  When a Particle leaves the screen on the left, the right or the bottom,
            //  it is placed back at the top or at one of the sides.
            if (p.x > vwidth + 5 || p.x < -5 || p.y > vheight) {
                //  If the ith Particle isn't a multiple of 3
                if (i % 3 > 0) {
                    //  Put the particle at the top of the screen at a random place
                    p.x = (float) Math.random() * vwidth;
                    // Starts above the top edge so the flake slides into view instead of
                    // appearing.
                    p.y = -10.0f;
                } else {
                    //  otherwise if sin is positive do this
                    //  if swaying right...
                    if (Math.sin(angle) > 0) {
                        //  ...place snowball on left
                        p.x = -5.0f;
                        p.y = (float) Math.random() * vheight;

                    } else {
                        //  ...otherwise place on right
                        p.x = vwidth + 5.0f;
                        p.y = (float) Math.random() * vheight;
                    }
                }
            }
        }
    }

    /**
     * Coordinates and radius are in canvas pixels.
     */
    private static class Particle {
        //  Position of the particle
        float x;
        float y;
        float radius;

        //  Phase offset added to the swaying angle
        float phase;
    }
}
