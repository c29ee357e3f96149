/*
 * Turns raw touches on a view into tap commands. onTouch passes every event to a GestureDetector
 * that calls back into this class. The down and single-tap-up callbacks forward a type, integer
 * coordinates and the event time to the listener, so a tap yields TAP_TYPE_TOUCH and then
 * TAP_TYPE_TAP.
 */
package dd.watchmaster.common.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class OnTapDetector implements View.OnTouchListener, GestureDetector.OnGestureListener{
    public static final int TAP_TYPE_TOUCH = 0;
    public static final int TAP_TYPE_TOUCH_CANCEL = 1;
    public static final int TAP_TYPE_TAP = 2;

    Context context;
    GestureDetector gestureDetector;

    OnTapCommandListener onTapCommandListener;

    public OnTapDetector(Context context, OnTapCommandListener onTapCommandListener) {
        this.context = context;
        gestureDetector = new GestureDetector(context, this);
        this.onTapCommandListener = onTapCommandListener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Returning true keeps the view delivering the rest of the gesture; without it the up
        // event, which triggers onSingleTapUp, would not arrive.
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // The cast truncates coordinates, so an x of 12.7 is reported as 12.
        onTapCommandListener.onTapCommand(TAP_TYPE_TOUCH, (int) e.getX(), (int) e.getY(), e.getEventTime());

        // The return value has no effect, because onTouch ignores what the detector returns.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Sent on finger up when the detector counts the gesture as a single tap.
        onTapCommandListener.onTapCommand(TAP_TYPE_TAP, (int) e.getX(), (int) e.getY(), e.getEventTime());

        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    public interface OnTapCommandListener {

        public void onTapCommand(int tapType, int x, int y, long eventTime);

    }
}
