/*
 * Writes to Android's log under the tag Commons: either a throwable with the message EXCEPTION, or
 * a debug line built with String.format.
 */
package com.obnovo.commons;

/**
 * @noinspection unused, WeakerAccess
 */
public final class Log {
	public static int error(final Throwable x) {
		return android.util.Log.e("Commons", "EXCEPTION", x);
	}

	@SuppressWarnings("SameReturnValue")
	public static int debug(final String format, final Object... args) {
		return android.util.Log.d("Commons", String.format(format, args));
	}
}
