/*
 * Chainable null checks: each call throws NullPointerException naming the argument, or returns
 * this for the next check.
 */
package com.obnovo.commons;

/**
 * 用来灵活地抛出NPE
 */
@SuppressWarnings("unused")
public final class NPE {
	public NPE checkNotNull(final Object object, final String name) {
		if (object == null) {
			throw new NullPointerException("[" + name + "] cannot be null");
		}

		return this;
	}
}
