/*
 * Writes tagged log lines to rotating text files in the app's private log directory through a
 * java.util.logging Logger, and can pack those files into a zip or delete such zips. init must run
 * once with a context before anything goes to a file; until then logInfo, logError and
 * logException skip the file and reach logcat only when logToConsole is set. The logging methods
 * catch their own exceptions and print them rather than throwing.
 */
package com.obnovo.hdwallpaper.system;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class AppLogger {

    // also write to logcat; never switched on
    private static boolean logToConsole;
    /**
     * Eagerly created single instance; init and the archive methods read its context through
     * getInstance.
     */
    private static AppLogger instance = new AppLogger();
    private Logger logger;
    private FileHandler fileHandler;
    private Context context = null;
    /**
     * One formatter and one Date are reused for every record the file handler writes.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS: ", Locale.US);
    private Date date = new Date();

    public static AppLogger getInstance() {
        return instance;
    }

    public void init(Context context) {
        try {
            // Only the first context is kept; later calls do nothing, so the file handler is
            // created once.
            if (getInstance().context == null) {
                getInstance().context = context;
                initFileLogger();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initFileLogger() {
        try {
            if (context == null)
                return;

            String logDir = context.getFilesDir() + File.separator + "log";

            File pathLog = new File(logDir);
            if (!pathLog.exists())
                pathLog.mkdir();

            // Files are named Log0.txt to Log3.txt, each rotated at 512 KiB (524,288 bytes), so at
            // most four files and about 2 MiB are kept; append true continues the existing files
            // across runs.
            fileHandler = new FileHandler(logDir + File.separator + "Log%g.txt", 512 * 1024, 4, true);
            fileHandler.setFormatter(new Formatter() {
                @Override
                public String format(LogRecord record) {
                    date.setTime(System.currentTimeMillis());
                    // The record's level and logger name are dropped; only the time stamp and the
                    // already formatted message are written, and the line break comes from
                    // formatMessage.
                    return new StringBuilder(80).append(dateFormat.format(date)).append(record.getMessage()).toString();
                }
            });

            logger = Logger.getLogger(AppLogger.class.getName());
            logger.addHandler(fileHandler);
            logger.setLevel(Level.ALL);
            // Keeps records from also going to the root logger's handlers.
            logger.setUseParentHandlers(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Zips the log directory into the files directory under a name of log, a yyMMddHHmmss time
     * stamp and .zip, returning that file or null.
     */
    public File exportLogArchive() {
        File pathLog = new File(getInstance().context.getFilesDir() + File.separator + "log");
        if (pathLog.exists() || pathLog.isDirectory()) {

            SimpleDateFormat dFormat = new SimpleDateFormat("yyMMddHHmmss");
            return zipFiles(pathLog, getInstance().context.getFilesDir() + File.separator + "log" + dFormat.format(new Date()) + ".zip");
        }
        return null;
    }

    public void deleteLogArchives() {
        try {
            // Removes each file in the files directory whose name contains .zip anywhere, not only
            // archives made by exportLogArchive; failures are ignored.
            String[] filePaths = getInstance().context.getFilesDir().list();
            if (filePaths != null && filePaths.length > 0) {
                for (int i = 0; i < filePaths.length; i++) {
                    if (filePaths[i] != null && filePaths[i].contains(".zip")) {
                        File zipFile = new File(getInstance().context.getFilesDir(), filePaths[i]);
                        zipFile.delete();
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Each file in directory becomes a flat entry under its own name, copied in 1024-byte chunks;
     * the zip stream is closed before the file stream, and any exception yields null.
     */
    private File zipFiles(File directory, String zipfile) {
        try {
            File outFile = new File(zipfile);
            FileOutputStream dest = new FileOutputStream(outFile);
            ZipOutputStream out = new ZipOutputStream(dest);
            try {
                File[] fileList = directory.listFiles(); // Zip으로 압축할 파일 혹은 디렉토리를 지정한다.

                // Zip으로 압축할 디렉토리 안에 파일이 존재할 때까지
                for (int i = 0; i < fileList.length; i++) {
                    byte buffer[] = new byte[1024];
                    FileInputStream fi = new FileInputStream(fileList[i]);
                    try {
                        // ZIP파일 안에 들어가는 각각의 Entry의 이름을 결정한다.
                        out.putNextEntry(new ZipEntry(fileList[i].getName()));

                        // 파일의 내용을 ZIP파일에 작성한다.
                        int len;
                        while ((len = fi.read(buffer)) > 0) {
                            out.write(buffer, 0, len);
                        }

                        out.closeEntry();
                    } finally {
                        fi.close();
                    }
                }
            } finally {
                try {
                    out.close();
                } finally {
                    dest.close();
                }
            }
            return outFile;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void logInfo(TAG tag, String message) {
        try {
            if (logger != null) {
                logger.log(Level.INFO, formatMessage(tag, message));
            }
            if (logToConsole) {
                Log.d(tag.name(), message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logError(TAG tag, String message) {
        try {
            if (logger != null) {
                logger.log(Level.SEVERE, formatMessage(tag, message));
            }
            if (logToConsole) {
                Log.e(tag.name(), message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void logException(TAG tag, Throwable throwable) {
        if (throwable == null)
            return;

        try {
            if (logger != null) {
                // The whole stack trace is rendered into a UTF-8 string and logged at SEVERE
                // without formatMessage, so the tag and caller location are not written to the
                // file.
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                throwable.printStackTrace(new PrintStream(os));
                String content = new String(os.toByteArray(), Charset.forName("UTF-8"));

                logger.log(Level.SEVERE, content);
            }
            if (logToConsole) {
                throwable.printStackTrace();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private String formatMessage(TAG tag, String message) {
        StackTraceElement stackTrace[] = Thread.currentThread().getStackTrace();

        int callerIndex = findCallerIndex(stackTrace);
        // Gives lines such as V/UI(pid) [Caller.java:42]: message followed by a line break, with
        // the pid taken from Binder.getCallingPid.
        return String.format("V/%s(%d) [%s:%d]: %s\n", tag.name(), Binder.getCallingPid(), stackTrace[callerIndex].getFileName(), Integer.valueOf(stackTrace[callerIndex].getLineNumber()), message);
    }

    /**
     * Starting at frame 5, skips frames whose class is java.util.logging.Logger and returns the
     * index one before the first other frame; if frame 5 is not Logger the result is 4, and -1
     * comes back if the stack ends first.
     */
    private int findCallerIndex(StackTraceElement[] stackTrace) {
        int i = 5;
        do {
            if (i >= stackTrace.length) {
                return -1;
            }
            if (!stackTrace[i].getClassName().equals(Logger.class.getName())) {
                return i - 1;
            }
            i++;
        } while (true);
    }


    public enum TAG {
        UI, BILLING
    }
}
