/*
 * Draws an ambient analog face by rotating an hour-hand bitmap and a minute-hand bitmap about the
 * canvas centre. The hand bounds are given for a 320-pixel canvas and are scaled on the first draw
 * to the real canvas width.
 */
package dd.watchmaster.common.watchface.ambient;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.os.Build;
import android.text.format.Time;

import dd.watchmaster.common.R;

import org.apache.commons.lang3.StringUtils;

public class AmbientSimpleAnalog extends AmbientScreen {
	private final Bitmap hourHand;
	private final Bitmap minuteHand;
	private final Time time = new Time();
	private final Rect hourBounds;
	private final Rect minuteBounds;
	private int center;
	private Paint paint;

	public AmbientSimpleAnalog(Context context) {
		super();
		hourHand = BitmapFactory.decodeResource(context.getResources(), R.drawable.simple_hour);
		minuteHand = BitmapFactory.decodeResource(context.getResources(), R.drawable.simple_min);
		// Both rectangles are centred on x = 160, the midpoint of the 320-pixel reference canvas.
		hourBounds = new Rect(160 - 5, 61, 160 + 5, 166);
		minuteBounds = new Rect(160 - 3, 20, 160 + 3, 155);
		paint = new Paint();
		// No setter can run before this point, so lowBitAmbient is still false and smoothing is
		// enabled here.
		if (!isLowBitAmbient()) {
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
		}
		// Tint the hand bitmaps white on "tetra" devices
		if (StringUtils.startsWith(Build.DEVICE, "tetra")) {
			paint.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN));
		}
	}

	@Override
	public void draw(Canvas canvas) {
		int w = canvas.getWidth();
		int h = canvas.getHeight();
		time.setToNow();

		// A zero centre means no draw has run yet, so the scaling happens only once. For a
		// 400-pixel canvas the factor is 0.8 and hourBounds.left becomes 155 / 0.8 = 193.75,
		// stored as 193 because Rect fields are ints.
		if (center == 0) {
			center = canvas.getWidth() / 2;
			float factor = (float) 320 / (float) canvas.getWidth();
			hourBounds.left /= factor;
			hourBounds.right /= factor;
			hourBounds.top /= factor;
			hourBounds.bottom /= factor;
			minuteBounds.left /= factor;
			minuteBounds.right /= factor;
			minuteBounds.top /= factor;
			minuteBounds.bottom /= factor;

		}

		double hour = time.hour;
		double min = time.minute;
		canvas.save();
		// Each hour is 30 degrees and each minute adds 0.5, so 3:30 rotates the hour hand 105
		// degrees; hours 12-23 add a further full turn, which draws the same.
		canvas.rotate((float) (hour * 360.0 / 12.0 + min * 360.0 / 60.0 / 12.0), center, center);
		canvas.drawBitmap(hourHand, null, hourBounds, paint);
		canvas.restore();

		min = time.minute;
		double sec = time.second;
		canvas.save();
		// Each minute is 6 degrees and each second adds 0.1, so 30 minutes 30 seconds rotates the
		// minute hand 183 degrees.
		canvas.rotate((float) (min * 360.0 / 60.0 + sec * (360.0 / (60.0 * 60.0f))), center, center);
		canvas.drawBitmap(minuteHand, null, minuteBounds, paint);
		canvas.restore();
	}
}
