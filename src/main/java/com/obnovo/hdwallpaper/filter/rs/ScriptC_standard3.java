/*
 * Wraps a compiled RenderScript kernel read from a raw resource and exposes its seven globals as
 * setters that call setVar on fixed slot numbers before caching the value in Java. runForEach only
 * launches after confirming that input and output both use the U8_4 element and have identical
 * shape. Globals set before runForEach are the values that launch reads, because each setter
 * writes straight into the script.
 */
package com.obnovo.hdwallpaper.filter.rs;

import android.content.res.Resources;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.Script;
import android.renderscript.ScriptC;
import android.renderscript.Type;

public class ScriptC_standard3 extends ScriptC {
    /**
     * Java copies of the script globals. They are assigned after setVar returns, so a failed
     * setVar leaves the previous copy in place.
     */
    private Allocation lookupTable;
    private Allocation curveTable;
    private Allocation extraTable;

    private int imageHeight;
    private int imageWidth;
    private int textureWidth;
    private int textureHeight;

    private Element intElement;
    private Element allocationElement;
    /**
     * The four-channel unsigned-byte element that both allocations given to runForEach must be
     * compatible with.
     */
    private Element pixelElement;

    /**
     * Slot numbers must match the script's global order: image width 0, image height 1, lookup
     * table 2, curve table 3, extra table 4, texture width 5, texture height 6. The script is
     * updated before the Java copy is cached.
     */
    public synchronized void setImageHeight(int value) {
        setVar(1, value);
        this.imageHeight = value;
    }

    public synchronized void setCurveTable(Allocation table) {
        setVar(3, table);
        this.curveTable = table;
    }

    public synchronized void setExtraTable(Allocation table) {
        setVar(4, table);
        this.extraTable = table;
    }

    public synchronized void setImageWidth(int value) {
        setVar(0, value);
        this.imageWidth = value;
    }

    public synchronized void setLookupTable(Allocation table) {
        setVar(2, table);
        this.lookupTable = table;
    }

    public synchronized void setTextureHeight(int value) {
        setVar(6, value);
        this.textureHeight = value;
    }

    public synchronized void setTextureWidth(int value) {
        setVar(5, value);
        this.textureWidth = value;
    }

    /**
     * Resolves the raw resource named standard3 in the application package; if the name is absent,
     * getIdentifier yields 0 and that id goes to the loading constructor.
     */
    public ScriptC_standard3(RenderScript rs) {
        this(rs, rs.getApplicationContext().getResources(), rs.getApplicationContext().getResources().getIdentifier("standard3", "raw", rs.getApplicationContext().getPackageName()));
    }

    /**
     * Loads the script from the resource id, then creates the elements kept for later checks.
     */
    public ScriptC_standard3(RenderScript rs, Resources resources, int resourceId) {
        super(rs, resources, resourceId);
        this.intElement = Element.I32(rs);
        this.allocationElement = Element.ALLOCATION(rs);
        this.pixelElement = Element.U8_4(rs);
    }

    /**
     * Null launch options mean the kernel covers every cell of the allocations.
     */
    public void runForEach(Allocation ain, Allocation aout) {
        runForEach(ain, aout, null);
    }

    public void runForEach(Allocation ain, Allocation aout, Script.LaunchOptions launchOptions) {
        Element e = ain.getType().getElement();
        // The element checks come first, so a mismatched allocation throws RSRuntimeException
        // without the kernel being run.
        if (!e.isCompatible(this.pixelElement)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        e = aout.getType().getElement();
        if (!e.isCompatible(this.pixelElement)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type typeIn = ain.getType();
        Type typeOut = aout.getType();
        // Input and output must agree on count, X, Y, Z, faces and mipmaps. A 512x512 input with a
        // 512x256 output, for instance, fails on Y and throws.
        if (typeIn.getCount() != typeOut.getCount()
                || typeIn.getX() != typeOut.getX()
                || typeIn.getY() != typeOut.getY()
                || typeIn.getZ() != typeOut.getZ()
                || typeIn.hasFaces() != typeOut.hasFaces()
                || typeIn.hasMipmaps() != typeOut.hasMipmaps()) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        // Launches root kernel slot 0, with no packed user data.
        forEach(0, ain, aout, null, launchOptions);
    }
}
