/*
 * Keeps one process-wide Context that static callers fetch; getContext throws
 * ExceptionInInitializerError until initialize has set the ready flag.
 */
package dd.watchmaster.common;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

public class ContextProvider {
    private final AtomicBoolean initialized = new AtomicBoolean(false);

    private Context context;

    private static ContextProvider instance = new ContextProvider();

    /**
     * Once a non-null context is stored, later calls return at the first check and never replace
     * it.
     */
    public synchronized static void initialize(Context context) {
        if(getInstance().initialized.get() && getInstance().context != null) {
            return;
        }

        getInstance().initialized.set(false);

        if(getInstance().context == null) {
            getInstance().context = context;
            getInstance().initialized.set(true);
        }
    }

    private static ContextProvider getInstance() {
        return instance;
    }

    public synchronized static Context getContext() {
        if(!getInstance().initialized.get()) {
            throw new ExceptionInInitializerError("context provider must be initialized.");
        }

        return getInstance().context;
    }
}
