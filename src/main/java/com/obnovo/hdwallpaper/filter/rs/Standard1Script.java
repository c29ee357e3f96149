/*
 * Builds the standard1 script with a 65,536-byte lookup table and a 768-byte curve table, binds
 * both to the script, and fills them from streams. Use create rather than the constructor: the
 * constructor alone leaves both allocations null, so the read methods would fail on them.
 */
package com.obnovo.hdwallpaper.filter.rs;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public final class Standard1Script extends ScriptC_standard1 {
    private Allocation lookupAllocation;
    private Allocation curveAllocation;

    public Standard1Script(RenderScript renderScript) {
        super(renderScript);
    }

    public static Standard1Script create(RenderScript renderScript) {
        Standard1Script result = new Standard1Script(renderScript);
        // One unsigned byte per entry: 256 × 256 = 65,536 entries.
        result.lookupAllocation = Allocation.createSized(renderScript,Element.U8(renderScript),256 * 256);
        // 256 × 3 = 768 one-byte entries.
        result.curveAllocation = Allocation.createSized(renderScript,Element.U8(renderScript),256 * 3);

        // The script holds these allocations, so later copies into them take effect without
        // calling the setters again.
        result.setLookupTable(result.lookupAllocation);
        result.setCurveTable(result.curveAllocation);

        return result;
    }

    public void readLookupTable(InputStream inputStream) {
        try {
            byte[] data = new byte[256 * 256];
            // readFully throws EOFException if the stream ends before the array is full. The empty
            // catch swallows it, and the table keeps its earlier contents.
            IOUtils.readFully(inputStream, data);
            this.lookupAllocation.copyFromUnchecked(data);
        } catch(IOException exception) {
        }
    }

    public void readCurveTable(InputStream inputStream) {
        try {
            byte[] data = new byte[256 * 3];
            IOUtils.readFully(inputStream, data);
            this.curveAllocation.copyFromUnchecked(data);
        } catch(IOException exception) {
        }
    }

    /**
     * Goes through runForEach so the inherited element and shape checks still apply.
     */
    public void forEach(Allocation in, Allocation out) {
        super.runForEach(in, out);
    }
}
