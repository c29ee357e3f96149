/*
 * Keeps an engine, the source text and a parsed ASTJexlScript. It evaluates by getting an
 * Interpreter from the engine for the context and passing it parts of the tree.
 */
package org.apache.commons.jexl2;

import org.apache.commons.jexl2.parser.ASTJexlScript;

public class ExpressionImpl implements Expression, Script {

    protected final JexlEngine a;

    protected final String b;

    protected final ASTJexlScript c;

    protected ExpressionImpl(JexlEngine engine, String expression, ASTJexlScript root) {
		this.a = engine;
		this.b = expression;
		this.c = root;
    }

    @Override
    public Object a(JexlContext context) {
		// Returns null before any interpreter is created when c.e() is below 1.
		if (c.e() < 1) {
			return null;
		}
		Interpreter interpreter = a.a(context);
		// The cast passes a null array rather than a one-element array holding null.
		interpreter.a(c.a((Object[]) null));
		return interpreter.a(c.a(0));
    }

    @Override
    public String toString() {
		String exprStr = a();
		return exprStr == null ? "" : exprStr;
    }

    public String a() {
		return b;
    }

    @Override
    public Object a(JexlContext context, Object... args) {
		Interpreter interpreter = a.a(context);
		interpreter.a(c.a(args));
		return interpreter.a(c);
    }
}
