/*
 * Writes tagged log lines to Android logcat and to rotating text files in the app's log directory,
 * and can zip that directory for export. The static block sets up a java.util.logging Logger with
 * a FileHandler. If that setup throws an IOException, logger stays null and every log method
 * writes only to logcat. Each level method builds its file line through convertLog, which uses
 * getStackOffset to find the caller's file and line. The toLogString helpers turn intents, bundles
 * and SendMsg objects into one-line text.
 */
package dd.watchmaster.common.util;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import dd.watchmaster.common.Cons;
import dd.watchmaster.common.ContextProvider;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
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

@SuppressWarnings("ALL")
public class WmLogger {

    public enum TAG {
        UI, WEATHER, LOGIN, WATCH_COMMUNICATE, API, ETC, DRAW, BILLING
    }

    // 로그파일 최대 용량(512kb)
    private static final int LOG_FILE_SIZE_LIMIT = 1024 * 512;
    // 로그파일 최대 개수
    private static final int LOG_FILE_MAX_COUNT = 4;
    // 로그파일 명
    private static final String LOG_FILE_NAME = "Log%g.txt";

    private static final int MIN_STACK_OFFSET = 5;
    private static FileHandler fileHandler;
    private static Logger logger;
    // adb log
    private static boolean isAdbLog = true;
    /**
     * Shared by the file formatter together with date, which is reset to the current time before
     * each record is formatted.
     */
    private static final SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm:ss.SSS: ",
            Locale.US);
    private static final Date date = new Date();

    static {
        // Needs ContextProvider to supply a context the first time this class is used. Only
        // IOException is caught, so any other failure here stops the class from loading.
        try {
            String path = ContextProvider.getContext().getFilesDir() + File.separator + "log";
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdir();
            }
            // Log%g.txt expands to Log0.txt through Log3.txt. Once the current file passes 512 KB,
            // the handler rotates to a fresh file and keeps at most four. The true flag makes it
            // append to existing files after a restart.
            fileHandler = new FileHandler(path + File.separator + LOG_FILE_NAME,
                    LOG_FILE_SIZE_LIMIT,
                    LOG_FILE_MAX_COUNT, true);
            // Drops the level and logger name and adds only a month-day time stamp with
            // milliseconds. convertLog already ends each message with a newline.
            fileHandler.setFormatter(new Formatter() {
                @Override
                public String format(LogRecord record) {
                    date.setTime(System.currentTimeMillis());
                    StringBuilder msg = new StringBuilder(80);
                    msg.append(formatter.format(date));
                    msg.append(record.getMessage());
                    return msg.toString();
                }
            });
            logger = Logger.getLogger(WmLogger.class.getName());
            logger.addHandler(fileHandler);
            logger.setLevel(Level.ALL);
            // Keeps records out of the parent handlers, so they go only to the file.
            logger.setUseParentHandlers(false);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Produces lines such as V/WATCH_COMMUNICATE(1234) [Foo.java:42]: text, always with the V/
     * prefix whatever the level. Binder.getCallingPid returns this process's own pid when it is
     * not handling a binder call.
     */
    private static String convertLog(TAG tag, String msg) {
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        int offset = getStackOffset(stackTraceElements);
        msg = String.format("V/%s(%d) [%s:%d]: %s\n", tag.name(), Binder.getCallingPid(),
                stackTraceElements[offset].getFileName(),
                stackTraceElements[offset].getLineNumber(), msg);
        return msg;
    }

    /**
     * d, i and v all write their file records at INFO level. Only e and w use SEVERE and WARNING.
     */
    public static void d(TAG tag, String msg) {
        try {
            if (logger != null) {
                logger.log(Level.INFO, convertLog(tag, msg));
            }
            if (isAdbLog) {
                Log.d(tag.name(), msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 로그파일 디렉토리를 압축하여 새로 만들기.
    private static File directoryZip(File directory, String zipFilePath) {
        // Each file in the directory becomes a top-level entry under its own name, copied in 1 KB
        // chunks. Any IOException returns null, and the finally block closes whatever streams are
        // left, where closing one that is already closed does no harm.
        FileOutputStream fos = null;
        ZipOutputStream zos = null;
        FileInputStream fis = null;
        try {
            File zipFile = new File(zipFilePath);
            fos = new FileOutputStream(zipFile);
            zos = new ZipOutputStream(fos);

            File[] allFiles = directory.listFiles();
            for (int i = 0; i < allFiles.length; i++) {
                int len;
                byte[] buf = new byte[1024];

                fis = new FileInputStream(allFiles[i]);
                zos.putNextEntry(new ZipEntry(allFiles[i].getName()));

                while ((len = fis.read(buf)) > 0) {
                    zos.write(buf, 0, len);
                }
                zos.closeEntry();
                fis.close();
            }
            // Closing the zip stream writes the archive's central directory, so the returned file
            // is complete.
            zos.close();
            return zipFile;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(fis);
            closeQuietly(zos);
            closeQuietly(fos);
        }
    }

    /**
     * Swallows the IOException from close so that cleanup in a finally block can't replace the
     * method's own result.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null)
            return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    public static void e(TAG tag, String msg) {
        try {
            if (logger != null) {
                logger.log(Level.SEVERE, convertLog(tag, msg));
            }
            if (isAdbLog) {
                Log.e(tag.name(), msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the text after the last dot. A name with no dot gives lastIndexOf -1 and comes back
     * whole.
     */
    private static String getSimpleClassName(String className) {
        int lastDot = className.lastIndexOf(".");

        return className.substring(lastDot + 1);
    }

    /**
     * Returns one less than the first index from 5 upward whose frame is not
     * java.util.logging.Logger. When trace[5] is already a non-Logger frame, the result is 4, the
     * frame that convertLog reads. If no frame qualifies, it returns -1. Indexing with -1 then
     * throws inside the calling log method's try, which prints the exception and skips both
     * outputs.
     */
    private static int getStackOffset(StackTraceElement[] trace) {
        for (int i = MIN_STACK_OFFSET; i < trace.length; i++) {
            if (!trace[i].getClassName().equals(Logger.class.getName()))
                return i - 1;
        }
        return -1;
    }

    public static void i(TAG tag, String msg) {
        try {
            if (logger != null) {
                logger.log(Level.INFO, convertLog(tag, msg));
            }
            if (isAdbLog) {
                Log.i(tag.name(), msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null only when the log directory doesn't exist. The zip goes into the files
     * directory beside the log directory rather than inside it, so it is not zipped into itself.
     * Its name is the device ID, then _log, then a yyMMddHHmmss timestamp.
     */
    public static File makeLogsFile() {
        File dir = new File(ContextProvider.getContext().getFilesDir() + File.separator + "log");
        if (!dir.exists() && !dir.isDirectory()) {
            return null;
        }
        SimpleDateFormat sf = new SimpleDateFormat("yyMMddHHmmss");
        return directoryZip(dir,
                ContextProvider.getContext().getFilesDir() + File.separator + Cons.getDeviceId() + "_log" + sf.format(new Date()) + ".zip");
    }

    /**
     * Switches logcat output only; file logging goes on either way.
     */
    public static void setDebug(boolean mode) {
        if (mode)
            isAdbLog = true;
        else
            isAdbLog = false;
    }

    /**
     * A null intent gives null, but an exception while reading it gives the string NULL. Output
     * looks like Action:X / Bundle:{a:1, b:2}, and the Bundle part is omitted when there are no
     * extras.
     */
    public static String toLogString(Intent intent) {
        if (intent == null)
            return null;

        try {
            StringBuffer buffer = new StringBuffer();
            buffer.append("Action:" + intent.getAction());

            Bundle bundle = intent.getExtras();

            if (bundle != null) {
                buffer.append(" / ");
                buffer.append(toLogString(bundle));
            }

            return buffer.toString();

        } catch (Exception ex) {
        }

        return "NULL";
    }

    /**
     * isFirst keeps the comma off the first pair, so keys a and b give Bundle:{a:1, b:2}. A null
     * bundle or an exception gives NULL.
     */
    public static String toLogString(Bundle bundle) {
        if (bundle != null) {
            try {
                StringBuffer buffer = new StringBuffer();
                buffer.append("Bundle:{");
                boolean isFirst = true;
                for (String key : bundle.keySet()) {
                    if (!isFirst)
                        buffer.append(", ");

                    buffer.append(key + ":" + bundle.get(key));

                    isFirst = false;
                }
                buffer.append("}");

                return buffer.toString();
            } catch (Exception ex) {
            }
        }
        return "NULL";
    }

    /**
     * A message with no key throws on name() and yields NULL. An empty map omits the Extras part
     * and leaves just MessageKey:NAME.
     */
    public static String toLogString(SendMsg msg) {
        if (msg == null)
            return null;

        try {
            StringBuffer buffer = new StringBuffer();
            buffer.append("MessageKey:" + msg.getKey().name());

            if (msg.getMap() != null && (msg.getMap().size() > 0)) {
                buffer.append(" / Extras:{");
                boolean isFirst = true;
                for (String key : msg.getMap().keySet()) {
                    Object value = msg.getMap().get(key);

                    if (!isFirst)
                        buffer.append(", ");

                    buffer.append(key + ":" + value);

                    isFirst = false;
                }
                buffer.append("}");
            }
            return buffer.toString();
        } catch (Exception ex) {
        }

        return "NULL";
    }

    public static void v(TAG tag, String msg) {
        try {
            if (logger != null) {
                logger.log(Level.INFO, convertLog(tag, msg));
            }
            if (isAdbLog) {
                Log.v(tag.name(), msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void w(TAG tag, String msg) {
        try {
            if (logger != null) {
                logger.log(Level.WARNING, convertLog(tag, msg));
            }
            if (isAdbLog) {
                Log.w(tag.name(), msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the full stack trace to the file with the timestamp only, with no tag or caller
     * prefix. When adb logging is on, it also prints the trace through printStackTrace rather than
     * under the tag. A null throwable is ignored.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void e(TAG tag, Throwable e) {
        if (e == null)
            return;
        try {
            if (logger != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                PrintStream ps = new PrintStream(baos);
                e.printStackTrace(ps);
                String ex = new String(baos.toByteArray(), Charset.forName("UTF-8"));
                logger.log(Level.SEVERE, ex);
            }
            if (isAdbLog) {
                e.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
