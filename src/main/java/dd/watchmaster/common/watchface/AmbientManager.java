/*
 * Picks an ambient-mode renderer from the selected mode, keeps it cached, and passes display flags
 * on to it. draw builds the renderer on the first call after a mode change, copies the stored
 * burn-in, low-bit and round flags into it, then paints black and hands the canvas over.
 * setAmbientMode drops the cached renderer so that the next draw rebuilds it. The flag setters
 * update both the stored value and any live renderer, so the order of calls doesn't matter.
 */
package dd.watchmaster.common.watchface;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

import dd.watchmaster.common.watchface.ambient.AmbientScreen;
import dd.watchmaster.common.watchface.ambient.AmbientSimpleAnalog;
import dd.watchmaster.common.watchface.ambient.AmbientSimpleDigital;

public class AmbientManager {

    private final Context context;
    /**
     * Stays null until it is set or read; getAmbient turns null into normal.
     */
    private Ambient ambientMode;
    /**
     * The cached renderer; null means the next draw must build it again.
     */
    private AmbientScreen screen;
    private boolean burnInProtection;
    private boolean lowBitAmbient;
    /**
     * True until setRound says otherwise, so a renderer built before any setRound call draws for a
     * round screen.
     */
    private boolean round = true;

    public AmbientManager(Context context) {
        this.context = context;
    }

    public void draw(Canvas canvas) {

        // ClockWidgetPainter reaches this only for modes other than normal, gray and
        // normal_hour_min, which leaves the three cases below that build a screen.
        if (screen == null) {
            switch (getAmbient()) {
                case simple_digital:
                    screen = new AmbientSimpleDigital(context);
                    // One class serves both digital modes, so the mode it is given is the only
                    // thing that tells simple_digital from simple_digital_24.
                    screen.setMode(getAmbient());
                    break;
                case simple_analog:
                    screen = new AmbientSimpleAnalog(context);
                    break;
                case simple_digital_24:
                    screen = new AmbientSimpleDigital(context);
                    screen.setMode(getAmbient());
                    break;
            }

            // The setters only store the flags while no screen exists, so a new screen must be
            // given them here.
            screen.setBurnInProtection(this.burnInProtection);
            screen.setLowBitAmbient(this.lowBitAmbient);
            screen.setRound(this.round);
        }

        // Opaque black drawn with SRC_OVER covers everything already on the canvas before the
        // screen paints.
        canvas.drawColor(Color.BLACK, PorterDuff.Mode.SRC_OVER);

        screen.draw(canvas);
    }

    public Ambient getAmbient() {
        if (ambientMode == null) {
            ambientMode = Ambient.normal;
        }
        return this.ambientMode;
    }

    public boolean isLowBitAmbient() {
        return lowBitAmbient;
    }

    public boolean isRound() {
        return round;
    }

    /**
     * Unlike setAmbientMode, this leaves the cached screen in place.
     */
    public void reset() {
        ambientMode = Ambient.normal;
    }

    /**
     * Enum.valueOf is case-sensitive: "simple_analog" selects simple_analog, while "Simple_Analog"
     * or "analog" falls back to defaultMode.
     */
    public void setAmbientMode(String ambientString, Ambient defaultMode) {
        Ambient ambientMode;
        try {
            ambientMode = Ambient.valueOf(ambientString);
        } catch (IllegalArgumentException e) {
            ambientMode = defaultMode;
        }
        this.setAmbientMode(ambientMode);
    }

    public void setBurnInProtection(boolean mode) {
        if(screen!=null) {
            screen.setBurnInProtection(mode);
        }
        // Stored as well, so a screen built later by draw also gets it.
        this.burnInProtection = mode;
    }

    public void setLowBitAmbient(boolean mode) {
        if(screen!=null) {
            this.screen.setLowBitAmbient(mode);
        }
        this.lowBitAmbient = mode;
    }

    public void setRound(boolean round) {
        this.round = round;
        if(screen!=null) {
            this.screen.setRound(round);
        }
    }

    public void setAmbientMode(Ambient ambientMode) {
        this.ambientMode = ambientMode;
        // Clearing the screen makes the next draw build the right class, for example when
        // switching from simple_analog to simple_digital.
        this.screen = null;
    }

    public enum Ambient {
        normal, gray, normal_hour_min, simple_digital, simple_analog, simple_digital_24

    }

}
