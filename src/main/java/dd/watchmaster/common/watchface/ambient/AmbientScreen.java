package dd.watchmaster.common.watchface.ambient;

import android.graphics.Canvas;
import android.graphics.Typeface;

import dd.watchmaster.common.watchface.AmbientManager;

/**
 * Base class for ambient-mode renderers that holds flags set by the owner. draw does nothing here,
 * so subclasses override it.
 */
public class AmbientScreen {
	private static final Typeface boldTypeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
	private static final Typeface regularTypeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
	private boolean ambient;
	private boolean showSeconds;
	private boolean burnInProtection;
	private AmbientManager.Ambient mode;

	public void setAmbient(boolean ambient) {
		this.ambient = ambient;
	}

	public void setShowSeconds(boolean showSeconds) {
		this.showSeconds = showSeconds;
	}

	public void setBurnInProtection(boolean burnInProtection) {
		this.burnInProtection = burnInProtection;
	}

	public void setMode(AmbientManager.Ambient mode) {
		this.mode = mode;
	}

	public boolean getShowSeconds() {
		return showSeconds;
	}

	public void draw(Canvas canvas) {
	}

	public AmbientManager.Ambient getMode() {
		return mode;
	}
}
