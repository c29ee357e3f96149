/*
 * Base for the screens drawn in ambient mode. The caller sets the display flags and the ambient
 * mode through setters, and subclasses override draw and read the flags back. The base draw does
 * nothing.
 */
package dd.watchmaster.common.watchface.ambient;

import android.graphics.Canvas;
import android.graphics.Typeface;

import dd.watchmaster.common.watchface.AmbientManager;

public class AmbientScreen {
	private static final Typeface boldTypeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
	private static final Typeface regularTypeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
	private boolean burnInProtection;
	private boolean lowBitAmbient;
	private boolean round;
	private AmbientManager.Ambient mode;

	public void setBurnInProtection(boolean burnInProtection) {
		this.burnInProtection = burnInProtection;
	}

	public void setLowBitAmbient(boolean lowBitAmbient) {
		this.lowBitAmbient = lowBitAmbient;
	}

	public void setRound(boolean round) {
		this.round = round;
	}

	public void setMode(AmbientManager.Ambient mode) {
		this.mode = mode;
	}

	public boolean isLowBitAmbient() {
		return lowBitAmbient;
	}

	public void draw(Canvas canvas) {
	}

	/**
	 * Subclasses use this to choose a layout, such as 12-hour digits in AmbientSimpleDigital.
	 */
	public AmbientManager.Ambient getMode() {
		return mode;
	}
}
