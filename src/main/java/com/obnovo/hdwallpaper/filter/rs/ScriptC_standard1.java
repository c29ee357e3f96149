package com.obnovo.hdwallpaper.filter.rs;

import android.content.res.Resources;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.Script;
import android.renderscript.ScriptC;
import android.renderscript.Type;

/**
 * Java binding for the "standard1" script. Setters push values into script globals by slot number,
 * and runForEach launches kernel 0 over four-byte (U8_4) pixels.
 */
public class ScriptC_standard1 extends ScriptC {
    private Allocation lookupTable;

    private Allocation curveTable;

    private Allocation extraTable;

    private int intensity;
    private int level;
    private int mode;
    private int flag;

    private Element intElement;
    private Element allocationElement;
    private Element pixelElement;

    /**
     * Slot numbers must match the script's global order: level 0, intensity 1, lookup table 2,
     * curve table 3, extra table 4, mode 5, flag 6. The script is updated before the Java copy is
     * cached.
     */
    public synchronized void setIntensity(int i) {
        setVar(1, i);
        this.intensity = i;
    }

    public synchronized void setCurveTable(Allocation a) {
        setVar(3, a);
        this.curveTable = a;
    }

    public synchronized void setExtraTable(Allocation a) {
        setVar(4, a);
        this.extraTable = a;
    }

    public synchronized void setLevel(int l) {
        setVar(0, l);
        this.level = l;
    }

    public synchronized void setLookupTable(Allocation a) {
        setVar(2, a);
        this.lookupTable = a;
    }

    public synchronized void setFlag(int f) {
        setVar(6, f);
        this.flag = f;
    }

    public synchronized void setMode(int m) {
        setVar(5, m);
        this.mode = m;
    }

    /**
     * Resolves the raw resource named "standard1" in the application's package. getIdentifier
     * returns 0 if no such resource exists.
     */
    public ScriptC_standard1(RenderScript rs) {
        this(rs, rs.getApplicationContext().getResources(), rs.getApplicationContext().getResources().getIdentifier("standard1", "raw", rs.getApplicationContext().getPackageName()));
    }

    public ScriptC_standard1(RenderScript rs, Resources resources, int i) {
        super(rs, resources, i);
        this.intElement = Element.I32(rs);
        this.allocationElement = Element.ALLOCATION(rs);
        this.pixelElement = Element.U8_4(rs);
    }

    public void runForEach(Allocation ain, Allocation aout) {
        runForEach(ain, aout, null);
    }

    public void runForEach(Allocation ain, Allocation aout, Script.LaunchOptions launchOptions) {
        Element e = ain.getType().getElement();
        // Both allocations must hold U8_4 elements. Anything else is rejected before the launch.
        if (!e.isCompatible(this.pixelElement)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        e = aout.getType().getElement();
        if (!e.isCompatible(this.pixelElement)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type elementIn = ain.getType();
        Type elementOut = aout.getType();
        // Input and output must have the same shape, including the face and mipmap flags, so that
        // each input cell has a matching output cell.
        if (elementIn.getCount() != elementOut.getCount()
                || elementIn.getX() != elementOut.getX()
                || elementIn.getY() != elementOut.getY()
                || elementIn.getZ() != elementOut.getZ()
                || elementIn.hasFaces() != elementOut.hasFaces()
                || elementIn.hasMipmaps() != elementOut.hasMipmaps()) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        // Launches kernel slot 0 with no user data. Null launch options cover the whole
        // allocation.
        forEach(0, ain, aout, null, launchOptions);
    }
}
