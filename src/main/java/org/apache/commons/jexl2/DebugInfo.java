/*
 * Keeps a name, a line and a column; b() returns the toString text and a() returns this.
 */
package org.apache.commons.jexl2;

public class DebugInfo implements JexlInfo {

    private final String c;

    private final int a;

    private final int b;

    public DebugInfo(String name, int line, int column) {
		this.c = name;
		this.a = line;
		this.b = column;
    }

    @Override
    public String b() {
		return toString();
    }

    @Override
    public DebugInfo a() {
		return this;
    }

    public int c() {
		return b;
    }

    public String d() {
		return c;
    }

    @Override
    public String toString() {
		// A null name becomes empty. A column appears only after a positive line: ("x",3,7) gives
		// x@3:7, while ("x",0,7) gives x.
		StringBuilder strb = new StringBuilder(c == null ? "" : c);

		if (a > 0) {
		    strb.append("@");
		    strb.append(a);
		    if (b > 0) {
				strb.append(":");
				strb.append(b);
		    }
		}

		return strb.toString();
    }
}
