/*
 * A Gson JsonParseException whose getMessage appends a separately set text after a semicolon. With
 * message "bad" and setMessage("ctx") it reads "bad;ctx"; if setMessage is never called, it reads
 * "bad;null".
 */
package dd.watchmaster.common.util;

import com.google.gson.JsonParseException;

public class LoggedJsonException extends JsonParseException {
    private String message;

    public LoggedJsonException(String msg) {
        super(msg);
    }

    /**
     * The inherited Throwable implementation calls getMessage, so the localized text includes the
     * suffix too.
     */
    public String getLocalizedMessage() {
        return super.getLocalizedMessage();
    }

    public String getMessage() {
        return super.getMessage() + ";" + message;
    }

    public void setMessage(String str) {
        message = str;
    }

    public LoggedJsonException(String paramString, Throwable paramThrowable) {
        super(paramString, paramThrowable);
    }

    public LoggedJsonException(Throwable paramThrowable) {
        super(paramThrowable);
    }
}
