package com.peltadex.groundy;

import java.util.ArrayList;

/**
 * The private constructor allows creation only inside this class. Handlers are only ever appended.
 */
public final class CallbacksManager {

    private final ArrayList<TaskHandler> handlers = new ArrayList<TaskHandler>();

    void addHandler(TaskHandler handler) {
        handlers.add(handler);
    }

    private CallbacksManager() {}

}
