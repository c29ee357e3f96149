/*
 * Draws the ambient time as two centred lines of digits, hours above and minutes below, in gray.
 * Text size and the gap between the lines depend on whether the device reports the watch feature.
 * The simple_digital mode shows a 12-hour clock, and every other mode shows the hour as stored.
 */
package dd.watchmaster.common.watchface.ambient;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.format.Time;

public class AmbientSimpleDigital extends AmbientScreen {
	private static final Typeface boldTypeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
	private static final Typeface regularTypeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
	private final Time time = new Time();
	private Paint paint = new Paint();
	private final float gap;

	public AmbientSimpleDigital(Context context) {
		paint.setColor(Color.GRAY);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WATCH)) {//Android wear
			// On a watch the size is 60 times (density + 0.5), so a density of 2 gives 150-pixel
			// text and a gap of 25.
			paint.setTextSize((float) (60 * (context.getResources().getDisplayMetrics().density + 0.5)));
			gap = (float) (10 * (context.getResources().getDisplayMetrics().density + 0.5));
		} else {
			paint.setTextSize(120);
			gap = 20;
		}
	}

	@Override
	public void setBurnInProtection(boolean burnInProtection) {
		super.setBurnInProtection(burnInProtection);
		paint.setTypeface(burnInProtection ? regularTypeface : boldTypeface);
	}

	@Override
	public void draw(Canvas canvas) {
		time.setToNow();
		int hour = time.hour;
		switch (super.getMode()) {
			case simple_digital:
				// For simple_digital, hour 13 becomes 1 and hour 0 becomes 12.
				hour = hour % 12;
				if (hour == 0) {
					hour = 12;
				}
				break;
			default:
				break;
		}
		String hourString = String.format("%02d", hour);
		String minString = String.format("%02d", time.minute);

		Rect hourRect = new Rect();
		paint.getTextBounds(hourString, 0, hourString.length(), hourRect);

		Rect minRect = new Rect();
		paint.getTextBounds(minString, 0, minString.length(), minRect);

		// Hours are always drawn bold and minutes regular, replacing the typeface chosen in
		// setBurnInProtection.
		paint.setTypeface(boldTypeface);
		// The hour baseline sits one gap above the vertical centre, and the minute baseline sits
		// one minute-text height below it.
		canvas.drawText(hourString, (canvas.getWidth() / 2), (canvas.getHeight() / 2) - gap, paint);
		paint.setTypeface(regularTypeface);
		canvas.drawText(minString, (canvas.getWidth() / 2), ((canvas.getHeight() / 2) + minRect.height()), paint);
	}
}
