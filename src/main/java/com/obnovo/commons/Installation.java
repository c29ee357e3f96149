/*
 * Gives the app one identifier per installation. The first call writes a random UUID string to a
 * file named INSTALLATION in the app's files directory. Its content is then read once per process
 * and kept in memory for every later call.
 */
package com.obnovo.commons;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public final class Installation {
	private static String cachedId;

	/**
	 * @return A unique ID for this installation.
	 *         Each time obtain return the cached ID cache in memory
	 */
	@SuppressWarnings({"unused", "WeakerAccess"})
	public synchronized static String getInstallationId(Context context) {
		// The method is synchronized, so concurrent first calls cannot both create the file. A
		// read or write error is rethrown as IllegalStateException and leaves the cache null, so a
		// later call tries again.
		if (cachedId == null) {
			final File inStallationFile = new File(context.getFilesDir(), "INSTALLATION");
			try {
				if (!inStallationFile.exists()) {
					writeInstallationId(inStallationFile);
				}
				cachedId = readInstallationId(inStallationFile);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return cachedId;
	}

	private static String readInstallationId(final File file) throws IOException {
		RandomAccessFile reader = new RandomAccessFile(file, "r");
		// The whole file is taken as the ID. Its length is cast to int, which fits the
		// 36-character UUID string this class writes.
		byte[] bytes = new byte[(int) reader.length()];
		reader.readFully(bytes);
		reader.close();
		return new String(bytes);
	}

	private static void writeInstallationId(final File idFile)
			throws IOException {
		FileOutputStream out = new FileOutputStream(idFile);
		String id = UUID.randomUUID().toString();
		out.write(id.getBytes());
		out.close();
	}
}
