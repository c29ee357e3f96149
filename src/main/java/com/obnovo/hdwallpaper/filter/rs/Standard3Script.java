/*
 * Builds the standard3 script with a 256×256-byte lookup table and a 512×512×3-byte curve table,
 * binds both to the script, and loads the lookup table from a stream. Create instances through
 * create; the bare constructor leaves the allocations null.
 */
package com.obnovo.hdwallpaper.filter.rs;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public final class Standard3Script extends ScriptC_standard3 {
    private Allocation lookupAllocation;
    private Allocation curveAllocation;

    public Standard3Script(RenderScript renderScript) {
        super(renderScript);
    }

    public static Standard3Script create(RenderScript renderScript) {
        Standard3Script result = new Standard3Script(renderScript);
        result.lookupAllocation = Allocation.createSized(renderScript,Element.U8(renderScript),256 * 256);
        // 512 × 512 × 3 = 786,432 one-byte entries, bound as the curve table.
        result.curveAllocation = Allocation.createSized(renderScript,Element.U8(renderScript),512 * 512 * 3);

        // The script holds these allocations, so later copies into them reach it without calling
        // the setters again.
        result.setLookupTable(result.lookupAllocation);
        result.setCurveTable(result.curveAllocation);
        return result;
    }

    public void readLookupTable(InputStream inputStream) {
        try {
            byte[] data = new byte[256 * 256];
            // If the stream has fewer than 65,536 bytes, readFully throws; the exception is
            // swallowed and the table is left unchanged.
            IOUtils.readFully(inputStream, data);
            this.lookupAllocation.copyFromUnchecked(data);
        } catch(IOException exception) {
        }
    }

    /**
     * Delegates to runForEach, which checks element type and shape before launching.
     */
    public void forEach(Allocation in, Allocation out) {
        super.runForEach(in, out);
    }
}
